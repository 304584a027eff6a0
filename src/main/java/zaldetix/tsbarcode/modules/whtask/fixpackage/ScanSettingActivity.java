/*
 * Edits two positive integers, a box count and a batch-submit count, stored in preferences under
 * "boxNum" and "subNum". On open, saved non-zero values are shown in the fields. Save checks both
 * fields in a fixed order and writes them only when both pass, then closes. Cancel and the toolbar
 * arrow close without writing.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import butterknife.BindView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class ScanSettingActivity extends BaseAct {

    @BindView(R.id.boxNum)
    EditText boxNum;
    @BindView(R.id.submitNum)
    EditText submitNum;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;
    @BindView(R.id.bt_save)
    Button bt_save;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void initData(Bundle savedInstanceState) {
        //设置toolbar
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        // 0 is the default for a missing key, so a field stays blank both when nothing was saved
        // and when 0 was stored.
        int subNum = PrefUtil.getInt("subNum", 0);
        if (subNum != 0) submitNum.setText(subNum + "");
        int bNum = PrefUtil.getInt("boxNum", 0);
        if (bNum != 0) boxNum.setText(bNum + "");
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: blank, then box parse, then submit parse, then positivity.
                // Non-numeric box text shows the same message as a zero box. "-3" parses but is
                // rejected by the positivity test. An out-of-range value such as "99999999999"
                // throws NumberFormatException and gets the parse message. For example, box "12"
                // with submit "0" shows the batch message and saves nothing.
                String box = TextFieldUtils.getTrimmedText(boxNum);
                String submit = TextFieldUtils.getTrimmedText(submitNum);
                if (TextUtils.isEmpty(box) || TextUtils.isEmpty(submit)) {
                    ToastUtils.showLongToast(getString(R.string.box_cannot_be_empty));
                    return;
                } else {
                    Integer b;
                    Integer s;
                    try {
                        b = Integer.valueOf(box);
                    } catch (NumberFormatException e) {
                        ToastUtils.showLongToast(getString(R.string.cannot_be_0));
                        return;
                    }
                    try {
                        s = Integer.valueOf(submit);
                    } catch (NumberFormatException e) {
                        ToastUtils.showLongToast(getString(R.string.submitted_in_batch_cannot_be_0));
                        return;
                    }
                    if (b <= 0) {
                        ToastUtils.showLongToast(getString(R.string.cannot_be_0));
                        return;
                    } else if (s <= 0) {
                        ToastUtils.showLongToast(getString(R.string.submitted_in_batch_cannot_be_0));
                        return;
                    } else {
                        // Both keys are written only after both values pass, so a rejected save
                        // leaves the stored pair unchanged.
                        PrefUtil.putInt("boxNum", b);
                        PrefUtil.putInt("subNum", s);
                    }
                    // Finishing only after a successful write keeps the screen open on any
                    // rejected input.
                    finish();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same effect as cancel: the screen closes without writing.
     */
    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scandialog_setting;
    }
}
