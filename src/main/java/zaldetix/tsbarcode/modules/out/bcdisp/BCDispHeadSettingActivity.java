/*
 * Shows a settings screen for the current document type with two radio options and one checkbox,
 * each tied to a module-config category key. On creation, initFields reads each key's open flag
 * through ModuleConfigDao to preset the controls. OK writes all three flags back as new
 * ModuleConfig records keyed by the BusinessState document type, then closes. Turning the checkbox
 * on goes through a warning dialog whose buttons decide its final state. Cancel and the toolbar's
 * navigation icon close without saving.
 */
package zaldetix.tsbarcode.modules.out.bcdisp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;

public class BCDispHeadSettingActivity extends BaseAct {
    /**
     * These view fields are assigned by BCDispHeadSettingActivity_ViewBinding and set back to null
     * by its unbind, so they are only usable while the binding is active.
     */
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.cb_BoxCodeOnly)
    CheckBox cbBoxCodeOnly;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.rb_yes)
    RadioButton rbYes;
    @BindView(R.id.rb_no)
    RadioButton rbNo;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bcdisp_head_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        // Navigation closes the screen just like the Cancel button, so nothing on screen is saved.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        initFields();
    }

    private void onNavigationClick(View unused) {
        finish();
    }

    private void initFields() {
        // Each flag is looked up by its category key alone. The two radio keys are read
        // separately, so if both report open, the later rbNo.setChecked wins inside the
        // RadioGroup. If neither does, no option starts selected.
        boolean isOpen = ModuleConfigDao.isModuleOpen("\u5df2\u5f00\u53d1\u7968\u9000\u8d27");
        rbYes.setChecked(isOpen);

        isOpen = ModuleConfigDao.isModuleOpen("\u672a\u5f00\u53d1\u7968\u9000\u8d27");
        rbNo.setChecked(isOpen);

        isOpen = ModuleConfigDao.isModuleOpen("\u4fdd\u5b58\u65f6\u4ec5\u4f20\u7bb1\u7801");
        cbBoxCodeOnly.setChecked(isOpen);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok, R.id.cb_BoxCodeOnly})
    public void onViewClicked(View view) {
        // All three bound views share this handler, so the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // Saving comes before finish so the stored flags are written while this screen
                // still holds the chosen state.
                saveSettings();
                finish();
                break;
            // The click is delivered after the checkbox has already toggled, so isChecked is the
            // new state. Only a change to checked prompts, and unchecking takes effect without
            // confirmation.
            case R.id.cb_BoxCodeOnly:
                // Ask for confirmation before enabling the box-code-only option
                if (cbBoxCodeOnly.isChecked()) {
                    // The dialog's buttons set the box again: OK keeps it checked and Cancel
                    // unchecks it, so it stays on only after confirmation.
                    new MaterialDialog.Builder(this)
                            .iconRes(R.drawable.icon_warning)
                            .title(R.string.warn)
                            .content(R.string.Please_be_careful)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(this::onWarningConfirmed)
                            .onNegative(this::onWarningCancelled)
                            .show();
                }
        }
    }

    private void onWarningConfirmed(MaterialDialog dialog, DialogAction which) {
        cbBoxCodeOnly.setChecked(true);
    }

    private void onWarningCancelled(MaterialDialog dialog, DialogAction which) {
        cbBoxCodeOnly.setChecked(false);
    }

    /**
     * Writes three separate records, each a fresh ModuleConfig that uses the current document type
     * as module name. Because the radio buttons share a group, at most one of the first two is
     * saved as open; if no option is selected, both are saved as closed.
     */
    private void saveSettings() {
        ModuleConfig config = new ModuleConfig();
        config.setModuleName(BusinessState.getInstance().getDocType());
        config.setCategoryDescription("\u5df2\u5f00\u53d1\u7968\u9000\u8d27");
        if (rbYes.isChecked()) {
            config.setOpen(true);
        } else {
            config.setOpen(false);
        }
        ModuleConfigDao.saveConfig(config);

        config = new ModuleConfig();
        config.setModuleName(BusinessState.getInstance().getDocType());
        config.setCategoryDescription("\u672a\u5f00\u53d1\u7968\u9000\u8d27");
        if (rbNo.isChecked()) {
            config.setOpen(true);
        } else {
            config.setOpen(false);
        }
        ModuleConfigDao.saveConfig(config);

        config = new ModuleConfig();
        config.setModuleName(BusinessState.getInstance().getDocType());
        config.setCategoryDescription("\u4fdd\u5b58\u65f6\u4ec5\u4f20\u7bb1\u7801");
        config.setOpen(cbBoxCodeOnly.isChecked());
        ModuleConfigDao.saveConfig(config);
    }
}
