/*
 * Edits the head-level settings for the current document type: a time filter checkbox with start
 * and end dates, and the box-code checkbox. initData sets up the toolbar and fills the controls
 * from ModuleConfigDao. The date buttons open a picker that writes the chosen date into the button
 * text. OK writes every control back under the same keys and then closes, while Cancel or the back
 * arrow closes without saving. Checking the box-code checkbox asks for confirmation first.
 */
package zaldetix.tsbarcode.modules.out.otherout;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.time.LocalDate;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.modules.common.LoginDatePicker;

public class OOHeadConfigAct extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_timeFilter)
    CheckBox cbTimeFilter;
    @BindView(R.id.btn_startTime)
    Button btnStartTime;
    @BindView(R.id.btn_endTime)
    Button btnEndTime;
    @BindView(R.id.cb_BoxCodeOnly)
    CheckBox cbBoxCodeOnly;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;


    @Override
    protected void initData(Bundle bundle) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        initFields();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void initFields() {
        // The four keys read here are the same ones saveConfig writes, so a rename must change
        // both places.
        cbTimeFilter.setChecked(ModuleConfigDao.isModuleOpen("\u65f6\u95f4\u7b5b\u9009"));
        // The button label holds the stored date text as is and is what saveConfig writes back, so
        // it is the only holder of the date.
        btnStartTime.setText(ModuleConfigDao.getCurrentModuleContent("\u8d77\u59cb\u65f6\u95f4"));
        btnEndTime.setText(ModuleConfigDao.getCurrentModuleContent("\u622a\u6b62\u65f6\u95f4"));
        cbBoxCodeOnly.setChecked(ModuleConfigDao.isModuleOpen("\u4fdd\u5b58\u65f6\u4ec5\u4f20\u7bb1\u7801"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_o_o_head_config;
    }

    @OnClick({R.id.btn_ok, R.id.cb_BoxCodeOnly, R.id.btn_cancel, R.id.btn_startTime, R.id.btn_endTime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_startTime:
                showDatePicker(btnStartTime);
                break;
            case R.id.btn_endTime:
                showDatePicker(btnEndTime);
                break;
            case R.id.btn_ok:
                // Saving comes before finish, so the values are stored before the activity closes.
                saveConfig();
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.cb_BoxCodeOnly:
                // The click has already toggled the box, so isChecked true means it was just
                // switched on; switching it off needs no confirmation.
                if (cbBoxCodeOnly.isChecked()) {
                    // Positive keeps it checked, while negative and cancelling the dialog both
                    // uncheck it, so the box stays on only after explicit confirmation.
                    new MaterialDialog.Builder(this)
                            .iconRes(R.drawable.icon_warning)
                            .title(R.string.warn)
                            .content(R.string.Please_be_careful)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(this::onWarnConfirm)
                            .onNegative(this::onWarnCancel)
                            .cancelListener(dialog -> cbBoxCodeOnly.setChecked(false))
                            .show();
                }
                break;
        }
    }

    private void onWarnConfirm(MaterialDialog dialog, DialogAction which) {
        cbBoxCodeOnly.setChecked(true);
    }

    private void onWarnCancel(MaterialDialog dialog, DialogAction which) {
        cbBoxCodeOnly.setChecked(false);
    }

    private void saveConfig() {
        // The box-code checkbox goes through saveModuleSwitch, while the other three go through
        // saveModuleConfig. The time filter keeps its state in the open flag with empty content,
        // and the two dates keep theirs in the content with the flag false.
        ModuleConfigDao.saveModuleSwitch("\u4fdd\u5b58\u65f6\u4ec5\u4f20\u7bb1\u7801", cbBoxCodeOnly.isChecked(), true);
        saveModuleConfig("\u65f6\u95f4\u7b5b\u9009", cbTimeFilter.isChecked(), "");
        saveModuleConfig("\u8d77\u59cb\u65f6\u95f4", false, btnStartTime.getText().toString());
        saveModuleConfig("\u622a\u6b62\u65f6\u95f4", false, btnEndTime.getText().toString());
    }

    private void showDatePicker(final TextView dateView) {
        LoginDatePicker datePicker = new LoginDatePicker(this, new DatePickerDialog.OnDateSetListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePickerDialog months start at 0, hence the +1 (index 0 becomes month 1);
                // toString gives ISO yyyy-MM-dd, the text later saved as the date content.
                LocalDate date = LocalDate.of(year, monthOfYear + 1, dayOfMonth);
                dateView.setText(date.toString());
            }
        });
        datePicker.showDialog();
    }

    private void saveModuleConfig(String point, boolean valueBool, String valueStr) {
        ModuleConfig moduleConfig = new ModuleConfig();
        // Each entry is tagged with the current document type plus the point string, so settings
        // are stored per document type.
        moduleConfig.setModuleName(BusinessState.getInstance().getDocType());
        moduleConfig.setCategoryDescription(point);
        moduleConfig.setOpen(valueBool);
        moduleConfig.setCategoryContent(valueStr);
        ModuleConfigDao.saveConfig(moduleConfig);
    }
}
