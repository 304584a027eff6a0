/*
 * Settings screen for the sales-out head. On open it reads four module switches from
 * ModuleConfigDao into two check boxes and two radio buttons, and only OK writes them back before
 * closing. Ticking the box-code-only option shows a warning: OK keeps it ticked and Cancel unticks
 * it. Back and the cancel button close without saving.
 */
package zaldetix.tsbarcode.modules.out.saleout;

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
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;

public class SOHeadConfigAct extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_BoxCodeOnly)
    CheckBox cbBoxCodeOnly;
    @BindView(R.id.cb_write)
    CheckBox cbWrite;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_yes)
    RadioButton rbYes;
    @BindView(R.id.rb_no)
    RadioButton rbNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sohead_config;
    }

    @Override
    protected void initData(Bundle bundle) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        // cbWrite is filled here rather than in initFields. Both run on open, so every control
        // starts from the stored switches.
        boolean cs = ModuleConfigDao.isModuleOpen("根据销售出库单回写发货单数量");
        cbWrite.setChecked(cs);
        initFields();

    }

    private void onBackClick(View view) {
        finish();
    }


    private void initFields() {

        // rbYes and rbNo are each set from their own stored switch. These are the same two records
        // that SOHeadAct's switch handler checks and may create.
        boolean mp = ModuleConfigDao.isModuleOpen("已开发票退货");
        rbYes.setChecked(mp);
        boolean mn = ModuleConfigDao.isModuleOpen("未开发票退货");
        rbNo.setChecked(mn);
        boolean box = ModuleConfigDao.isModuleOpen("保存时仅传箱码");

        cbBoxCodeOnly.setChecked(box);

    }


    @OnClick({R.id.cb_BoxCodeOnly, R.id.btn_cancel, R.id.btn_ok, R.id.cb_write})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // No action on click; cbWrite's state is read only when OK saves.
            case R.id.cb_write:
                break;
            case R.id.cb_BoxCodeOnly:
                // Only ticking asks for confirmation, and unticking goes through silently. The box
                // is already ticked when the dialog shows, so Cancel is what reverts it.
                if (cbBoxCodeOnly.isChecked()) {
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.iconRes(R.drawable.icon_warning)
                            .title(R.string.warn)
                            .content(R.string.Please_be_careful)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive((dialog, action) -> onWarnConfirm(dialog, action))
                            .onNegative((dialog, action) -> onWarnCancel(dialog, action))
                            .show();
                }
                break;
            case R.id.btn_ok:
                // The two check boxes go through saveModuleSwitch. saveModuleConfigs then writes
                // both radio states as separate records.
                ModuleConfigDao.saveModuleSwitch("保存时仅传箱码", cbBoxCodeOnly.isChecked(), true);
                ModuleConfigDao.saveModuleSwitch("根据销售出库单回写发货单数量", cbWrite.isChecked(), true);
                saveModuleConfigs();
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void onWarnConfirm(MaterialDialog dialog, DialogAction which) {
        cbBoxCodeOnly.setChecked(true);
    }

    private void onWarnCancel(MaterialDialog dialog, DialogAction which) {

        cbBoxCodeOnly.setChecked(false);
    }

    /**
     * Builds one ModuleConfig per radio button under sessionStore's doc type and saves it, so an
     * unchecked button is stored as closed rather than left unchanged.
     */
    private void saveModuleConfigs() {
        ModuleConfig rb = new ModuleConfig();
        rb.setModuleName(sessionStore.getDocType());
        rb.setCategoryDescription("已开发票退货");
        if (rbYes.isChecked()) {
            rb.setOpen(true);
        } else {
            rb.setOpen(false);
        }
        ModuleConfigDao.saveConfig(rb);
        ModuleConfig rbr = new ModuleConfig();
        rbr.setModuleName(sessionStore.getDocType());
        rbr.setCategoryDescription("未开发票退货");
        if (rbNo.isChecked()) {
            rbr.setOpen(true);
        } else {
            rbr.setOpen(false);
        }
        ModuleConfigDao.saveConfig(rbr);
    }
}
