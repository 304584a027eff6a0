/*
 * Settings screen with one checkbox that turns a module option on or off, stored through
 * ModuleConfigDao. On start it shows the stored state for the category string. OK saves a
 * ModuleConfig for the current document type with the checkbox value and that same category. OK
 * and Cancel both close through ActivityTransitions.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;

public class InspectionSettingActivity extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_save)
    CheckBox cBSave;

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;

    @Override
    protected void initData(Bundle savedInstanceState) {

        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        initFields();
    }

    private void onBackClicked(View v) {
        ActivityTransitions.finishActivityWithTransition(this);
    }

    private void initFields() {

        BusinessState.getInstance().getBillType();
        boolean isOpen = ModuleConfigDao.isModuleOpen("\u626b\u7801\u5373\u5b58");
        // The checkbox starts from the state ModuleConfigDao reports for this category.
        cBSave.setChecked(isOpen);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspection_setting;
    }

    @OnClick({R.id.cb_save, R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        // Clicks on the checkbox match no case. Its state is read only when OK is pressed, so
        // Cancel discards a toggle.
        switch (view.getId()) {

            case R.id.btn_cancel:
                ActivityTransitions.finishActivityWithTransition(this);
                break;
            case R.id.btn_ok:
                ModuleConfig config = new ModuleConfig();
                // The module name comes from BusinessState's document type, so that value has to
                // be set before this screen saves.
                config.setModuleName(BusinessState.getInstance().getDocType());
                config.setOpen(cBSave.isChecked());
                config.setCategoryDescription("\u626b\u7801\u5373\u5b58");

                ModuleConfigDao.saveConfig(config);

                ActivityTransitions.finishActivityWithTransition(this);
                break;
        }

    }
}
