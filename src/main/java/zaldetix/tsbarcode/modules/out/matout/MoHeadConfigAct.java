/*
 * Shows two module switches as check boxes, loaded from ModuleConfigDao in initData. Ticking the
 * production-order link is checked against the user's barcode flows at once, so a tick that cannot
 * be used never reaches OK. Butter Knife binds the views and routes the three clicks to
 * onViewClicked. The two switches are written one after the other before the screen finishes.
 */
package zaldetix.tsbarcode.modules.out.matout;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 材料出库表头的扫描设置：关联生产订单、执行完未关闭。Changes are stored only on OK; cancel and back
 * discard them.
 */
public class MoHeadConfigAct extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_prd_order)
    CheckBox cbPrdOrder;
    @BindView(R.id.cb_scdd)
    CheckBox cbScdd;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mo_head_config;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // The boxes open in their stored state, so pressing OK without touching them writes the
        // same values back.
        cbPrdOrder.setChecked(ModuleConfigDao.isModuleOpen("关联生产订单"));
        cbScdd.setChecked(ModuleConfigDao.isModuleOpen("执行完未关闭"));
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * A CheckBox click listener runs after the box has toggled, so isChecked already holds the new
     * state. Only a new tick is checked; unticking always passes.
     */
    @OnClick({R.id.cb_prd_order, R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_prd_order:
                // Linking needs the "参照生产订单" flow of material out; without it the box unchecks.
                if (cbPrdOrder.isChecked() && !BarcodeFlowDao.hasFlowByUser("KC11", "KC110102")) {
                    cbPrdOrder.setChecked(false);
                    ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                ModuleConfigDao.saveModuleSwitch("关联生产订单", cbPrdOrder.isChecked(), true);
                // Both switches are written before finish, so the caller sees both values on its
                // return.
                ModuleConfigDao.saveModuleSwitch("执行完未关闭", cbScdd.isChecked(), true);
                finish();
                break;
        }
    }
}
