/*
 * Lets the user switch a time filter on or off and pick a start and end date for it. On entry,
 * initData reads the stored flag and both date texts from ModuleConfigDao. Date picks change only
 * the button labels. Nothing is written until OK, which saves all three entries; Cancel and back
 * simply close the screen.
 */
package zaldetix.tsbarcode.modules.in.otherin.head;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import zaldetix.tsbarcode.R;

import java.time.LocalDate;

import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.modules.common.LoginDatePicker;

public class OIConfigAct extends BaseAct implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    @BindView(zaldetix.tsbarcode.R.id.toolbar)
    Toolbar toolbar;
    @BindView(zaldetix.tsbarcode.R.id.cb_time_filter)
    CheckBox cbTimeFilter;
    @BindView(zaldetix.tsbarcode.R.id.btnStartTime)
    Button btnStartTime;
    @BindView(zaldetix.tsbarcode.R.id.btnEndTime)
    Button btnEndTime;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(zaldetix.tsbarcode.R.id.btnOk)
    Button btnOk;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The base class is expected to have bound the views before this runs, since every
        // statement here dereferences a bound field.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        cbTimeFilter.setOnCheckedChangeListener(this);
        // The checked-change listener is already registered, so this call fires onCheckedChanged;
        // that method does nothing, so loading the stored state never triggers a write.
        cbTimeFilter.setChecked(ModuleConfigDao.isModuleOpen("时间筛选"));

        // The buttons double as the date display, and the OK handler later reads the dates back
        // from their text.
        btnStartTime.setText(ModuleConfigDao.getCurrentModuleContent("起始时间"));
        btnEndTime.setText(ModuleConfigDao.getCurrentModuleContent("截止时间"));
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Writes the chosen date into the given view, so one picker serves both buttons. DatePicker
     * months are zero-based, so a month index of 0 becomes month 1 before LocalDate formats the
     * date as year-month-day with zero padding.
     */
    private void showDatePicker(final TextView textView) {
        LoginDatePicker picker = new LoginDatePicker(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            @RequiresApi(api = 26)
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                LocalDate localDate = LocalDate.of(year, monthOfYear + 1, dayOfMonth);
                textView.setText(localDate.toString());
            }
        });
        picker.showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case zaldetix.tsbarcode.R.id.btnStartTime:
                showDatePicker(btnStartTime);
                break;
            case zaldetix.tsbarcode.R.id.btnEndTime:
                showDatePicker(btnEndTime);
                break;
            case R.id.btnCancel:  // 处理“取消”按钮的点击事件
                // Leaving here discards any checkbox or date change, because none of them have
                // been persisted yet.
                finish();
                break;
            case zaldetix.tsbarcode.R.id.btnOk:
                // 点击确定时触发保存
                saveModuleConfig("时间筛选", cbTimeFilter.isChecked(), "");
                // The date entries are saved with the open flag false; their value lives in the
                // content string, which is whatever the button shows: the loaded value or a picked
                // date.
                saveModuleConfig("起始时间", false, btnStartTime.getText().toString());
                saveModuleConfig("截止时间", false, btnEndTime.getText().toString());
                finish();  // 处理完成后关闭页面
                break;
        }
    }

    /**
     * Builds one config record keyed by the session's current document type plus the category
     * description, then hands it to the DAO to store.
     */
    private void saveModuleConfig(String categoryDescription, boolean isOpen, String categoryContent) {
        ModuleConfig config = new ModuleConfig();
        config.setModuleName(sessionStore.getDocType());
        config.setCategoryDescription(categoryDescription);
        config.setOpen(isOpen);
        config.setCategoryContent(categoryContent);

        ModuleConfigDao.saveConfig(config);
    }

    @Override
    protected int getLayoutId() {
        return zaldetix.tsbarcode.R.layout.activity_o_i_config;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 勾选状态在点击确定时保存
    }
}
