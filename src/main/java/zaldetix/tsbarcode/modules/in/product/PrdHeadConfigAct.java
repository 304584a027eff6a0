/*
 * Shows three checkboxes whose states are loaded from and saved back to module switches through
 * ModuleConfigDao. initData fills the boxes, keeps the loaded order-link and inspection-link
 * values, and then attaches listeners that keep those two links exclusive, each allowed only when
 * BarcodeFlowDao finds a given flow for the user. On OK, initFields saves all three boxes and
 * closes. If either link changed and the session still holds cart rows, the user must first agree
 * to clear them.
 */
package zaldetix.tsbarcode.modules.in.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class PrdHeadConfigAct extends BaseAct {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_prd_order)
    CheckBox cbPrdOrder;
    @BindView(R.id.cb_scdd)
    CheckBox cbScdd;
    @BindView(R.id.cb_prd_check)
    CheckBox cbPrdCheck;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;

    /**
     * 关联生产订单的配置
     */
    private boolean linkPrdOrder;
    /**
     * 关联检验单的配置
     */
    private boolean linkInspection;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prd_head_config;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // The loaded value is kept so the OK handler can tell whether the user changed this link.
        linkPrdOrder = ModuleConfigDao.isModuleOpen("\u5173\u8054\u751f\u4ea7\u8ba2\u5355");
        cbPrdOrder.setChecked(linkPrdOrder);
        // This switch has no saved copy, so changing only this box never triggers the cart prompt
        // on OK.
        boolean scdd = ModuleConfigDao.isModuleOpen("\u6267\u884c\u5b8c\u672a\u5173\u95ed");
        cbScdd.setChecked(scdd);
        linkInspection = ModuleConfigDao.isModuleOpen("\u5173\u8054\u68c0\u9a8c\u5355");
        cbPrdCheck.setChecked(linkInspection);

        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // runs no flow check and does not clear the other box.
        cbPrdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Turning inspection on is allowed only if the user has this flow; the order
                    // link is then unchecked, keeping the two links exclusive. Unchecking the box
                    // is not checked.
                    boolean inspection = BarcodeFlowDao.hasFlowByUser("KC03", "KC030104");
                    if (inspection)
                        cbPrdOrder.setChecked(false);
                    else {
                        // Reverting fires this listener again with false, which the if above
                        // ignores, so this does not loop.
                        cbPrdCheck.setChecked(false);
                        ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                    }
                }
            }
        });
        cbPrdOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {//自动要求关闭检验关联
                    // This follows the same rule as the inspection box but checks a different flow
                    // code; turning the order link on unchecks the inspection link.
                    boolean orderSwitch = BarcodeFlowDao.hasFlowByUser("KC03", "KC030102");
                    if (orderSwitch)
                        cbPrdCheck.setChecked(false);
                    else {
                        cbPrdOrder.setChecked(false);
                        ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                    }
                }
            }
        });

    }

    private void onNavigationClick(View view) {
        finish();
    }


    /**
     * The order checkbox is routed here too, but no case matches its id, so its clicks do nothing
     * in this method; its rule is in the checked-change listener.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_ok, R.id.cb_prd_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // Only the two link boxes are compared. Example: the loaded values are order=true
                // and inspection=false. The user ticks inspection, which clears order, so both
                // differ and the cart check below runs.
                if ((linkPrdOrder == cbPrdOrder.isChecked()) && (linkInspection == cbPrdCheck.isChecked())) {
                    initFields();
                } else {
                    // Cart rows built under the old link settings must be dropped with the user's
                    // consent before the change is saved. Answering no leaves the screen open and
                    // saves nothing.
                    if (sessionStore.cartRowsA.size() > 0 || sessionStore.cartRowsC.size() > 0) {
                        showNoticeDialog(this, true, getString(R.string.This_detail_has_been_delegated),
                                getString(R.string.yes), getString(R.string.no),
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        sessionStore.cartRowsC.clear();
                                        sessionStore.cartRowsA.clear();
                                        initFields();
                                        dialog.dismiss();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        initFields();
                    }
                }
                break;
        }
    }

    /**
     * Writes all three switches from the current box states, including unchanged ones, and then
     * closes the screen.
     */
    private void initFields() {
        ModuleConfigDao.saveModuleSwitch("\u5173\u8054\u751f\u4ea7\u8ba2\u5355", cbPrdOrder.isChecked(), true);
        ModuleConfigDao.saveModuleSwitch("\u5173\u8054\u68c0\u9a8c\u5355", cbPrdCheck.isChecked(), true);
        ModuleConfigDao.saveModuleSwitch("\u6267\u884c\u5b8c\u672a\u5173\u95ed", cbScdd.isChecked(), true);
        finish();
    }
}
