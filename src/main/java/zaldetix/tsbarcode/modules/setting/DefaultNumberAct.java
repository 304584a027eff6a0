/*
 * Lets the user choose where a default quantity comes from. The three checkboxes cbBarNum, cbDjNum
 * and cbZdyNum act as a group: checking one clears the others, and the last checked one cannot be
 * cleared. cbZdyNum also reveals edNum for a typed quantity. initData reads each option's enabled
 * flag, and the custom text, from ModuleConfigDao under module "setting", then initFields attaches
 * the listeners. OK validates the custom text and writes one config row per checkbox, while cancel
 * and the toolbar navigation close without saving.
 */
package zaldetix.tsbarcode.modules.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

/**
 * 默认数量
 */
public class DefaultNumberAct extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_Num)
    EditText edNum;
    @BindView(R.id.cb_barNum)
    CheckBox cbBarNum;
    @BindView(R.id.cb_djNum)
    CheckBox cbDjNum;
    @BindView(R.id.cb_zdyNum)
    CheckBox cbZdyNum;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_number;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Each flag is read by its own key, and the same three keys are used when saving, so they
        // must match exactly.
        boolean barNum = ModuleConfigDao.isConfigEnabled("setting", "条码内数量");
        cbBarNum.setChecked(barNum);

        boolean djNum = ModuleConfigDao.isConfigEnabled("setting", "上游单据数量");
        cbDjNum.setChecked(djNum);

        boolean zdyNum = ModuleConfigDao.isConfigEnabled("setting", "自定义数量");
        cbZdyNum.setChecked(zdyNum);
        //如果自定义数量选中  则显示 输入数量的edittext
        if ( zdyNum) {
            edNum.setVisibility(View.VISIBLE);
            String configContent = ModuleConfigDao.getConfigContent("setting", "自定义数量");
            edNum.setText(configContent);
        }
        //如果所有都没有被选中，则默认选中第一项
        if (!djNum && !zdyNum) {
            cbBarNum.setChecked(true);
        }
        // Listeners go on after the restored states are set so that loading does not run the
        // exclusion logic.
        initFields();
    }

    private void initFields() {
        cbBarNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                   // CompoundButton updates its state before calling the listener, so when this
                   // clears cbDjNum, that box's listener already sees cbBarNum checked and does
                   // not re-check itself.
                   if (isChecked){
                       cbDjNum.setChecked(false);
                       cbZdyNum.setChecked(false);
                   }else {
                       // Unchecking the only checked box re-checks it; the nested call arrives
                       // with isChecked true and simply clears the others again.
                       if ((!cbDjNum.isChecked())&&(!cbZdyNum.isChecked()))
                            cbBarNum.setChecked(true);
                   }
            }
        });
        cbDjNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    cbBarNum.setChecked(false);
                    cbZdyNum.setChecked(false);
                }else {
                    if ((!cbBarNum.isChecked())&&(!cbZdyNum.isChecked()))
                         cbDjNum.setChecked(true);
                }
            }
        });
        cbZdyNum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    cbBarNum.setChecked(false);
                    cbDjNum.setChecked(false);
                    // The quantity field is shown only while this option is checked.
                    edNum.setVisibility(View.VISIBLE);
                }else {
                    edNum.setVisibility(View.GONE);
                    // Same guard as the other two boxes; the re-check runs the true branch, which
                    // also shows edNum.
                    if ((!cbBarNum.isChecked())&&(!cbDjNum.isChecked())){
                        cbZdyNum.setChecked(true);
                        edNum.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @OnClick({R.id.toolbar, R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                String trimmedText = TextFieldUtils.getTrimmedText(edNum);
                // Validation only runs when the custom option is checked; with another option the
                // edit text is not checked.
                if ( cbZdyNum.isChecked()){
                    // Only applies to the custom option. Empty, "." and any zero such as "0",
                    // "00" or "0.00" are rejected; any other text is saved as entered.
                    if (TextUtils.isEmpty(trimmedText)||trimmedText.equals("0")||trimmedText.equals(".")||trimmedText.matches("0*\\.?0*")){
                        ToastUtils.showShortToast( getString(R.string.Quantity_cannot_be_empty_or_0));
                        // Leaves the switch without saving or finishing, so the screen stays open
                        // for correction.
                        break;
                    }
                }
                // All three options are written, so the unchecked ones are stored as disabled
                // rather than left with stale values.
                saveModuleConfig(cbBarNum, "条码内数量", "");
                saveModuleConfig(cbDjNum, "上游单据数量", "");
                saveModuleConfig(cbZdyNum, "自定义数量", TextFieldUtils.getTrimmedText(edNum));
                finish();
                break;
            default:
                break;
        }
    }
    private void onNavigationClick(View view) {
        finish();
    }
    /**
     * Builds a new ModuleConfig on every call, and content is set only for a checked box. For
     * example, with cbZdyNum checked and "12" typed, its row is saved open with content "12",
     * while the other two rows are saved closed with no content set.
     */
    private void saveModuleConfig(CheckBox cb, String title, String value) {
        ModuleConfig config = new ModuleConfig();
        config.setModuleName("setting");
        config.setCategoryDescription(title);
        if (cb.isChecked()) {
            config.setOpen(true);
            config.setCategoryContent(value);
        } else {
            config.setOpen(false);
        }
        ModuleConfigDao.saveConfig(config);

    }
}
