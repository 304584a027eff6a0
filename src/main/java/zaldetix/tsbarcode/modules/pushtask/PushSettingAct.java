/*
 * Settings screen for push polling, with a checkbox for on/off and a field for the interval in
 * seconds, kept in the pref_push and pref_pushtime preferences. Stored values are loaded when the
 * screen is created. OK checks the interval against the 4-second minimum and only then saves both
 * values and closes. Cancel and the toolbar back arrow close without saving.
 */
package zaldetix.tsbarcode.modules.pushtask;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.regex.Pattern;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class PushSettingAct extends AppCompatActivity implements View.OnFocusChangeListener{

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.open)
    CheckBox cbOpen;
    @BindView(R.id.ed_time)
    EditText edTime;
    /**
     * Hint text naming the minimum interval, built once in onCreate.
     */
    String str;
    /**
     * Tracks the checkbox. Each checkbox click updates it, but it is saved only when OK succeeds.
     */
    boolean open = false;
    //推送最短时间间隔
    int pushTime = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        edTime.setOnFocusChangeListener(this);
        str = getString(R.string.shortest_push_interval_is) + pushTime + getString(R.string.Second);
        edTime.setHint(str);
        loadSettings();
    }

    private void onBackClicked(View v) {
        finish();
    }

    @SuppressLint("SetTextI18n")
    @OnClick({R.id.btn_cancel, R.id.btn_ok, R.id.open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:

                String strTime = TextFieldUtils.getTrimmedText(edTime);

                if (TextUtils.isEmpty(strTime)) {
                    ToastUtils.showShortToast(R.string.enter_push_interval);
                    return;
                }

                // The length test runs before Long.parseLong so the parse cannot overflow a long.
                // "99999999999" has 11 digits and is rejected before parsing. "3000000000" has 10
                // digits, parses to 3000000000 and fails the Integer.MAX_VALUE test. Both fall
                // back.
                int time;

                // Only positive integers without a leading zero that fit in an int match. Input like
                // "0", "05", "-3" or "5.5" falls back to pushTime, and that value is written back into the field.
                if (Pattern.matches("^[1-9]\\d*$", strTime)
                        && strTime.length() <= String.valueOf(Integer.MAX_VALUE).length()
                        && Long.parseLong(strTime) <= Integer.MAX_VALUE) {
                    time = Integer.valueOf(strTime);
                }else {
                    time = pushTime;
                    edTime.setText("" + time);
                }

                // Example: "2" parses to 2 and only shows the minimum toast. "abc" becomes 4,
                // passes, and is saved as "4". The literal "4" in the toast matches the pushTime
                // field.
                if (time < pushTime) {
                    ToastUtils.showShortToast(getString(R.string.shortest_push_interval_is) + "4" + getString(R.string.Second));
                } else {
                    // saveSettings reads the field again instead of using time. The fallback
                    // branch has already written a number into the field, so that parse succeeds.
                    saveSettings();
                    finish();
                }


                break;
            case R.id.open:
                open = cbOpen.isChecked();
                break;
            default:
        }
    }


    private void loadSettings() {
        // Expects pref_pushtime to hold integer text; Integer.valueOf throws NumberFormatException
        // otherwise.
        int time = Integer.valueOf(PrefUtil.getString("pref_pushtime"));
        open = PrefUtil.getBoolean("pref_push");
        edTime.setText(String.valueOf(time));
        cbOpen.setChecked(open);
    }

    private void saveSettings() {
        int pushTime = Integer.valueOf(TextFieldUtils.getTrimmedText(edTime));
        PrefUtil.put("pref_pushtime", "" + pushTime);
        PrefUtil.put("pref_push", open);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // On gaining focus the caret moves to the end of the current text, so typing continues
        // after the existing value.
        if (b) {
            int length = edTime.getText().length();
            edTime.setSelection(length);
        }
    }
}
