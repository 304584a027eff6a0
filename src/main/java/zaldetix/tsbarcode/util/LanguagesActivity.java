/*
 * Lets the user choose English or Chinese with two radio buttons, and tapping a language's row
 * checks its button. Checking a button calls switchLanguage, which clears four cached menu and
 * grid tables only when the choice differs from the stored "Language" preference (default "zh").
 * It then passes the language and region codes to LocaleHelper and finishes the activity. The
 * toolbar's up button and Back both re-apply the stored language and close the screen.
 */
package zaldetix.tsbarcode.util;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;

public class LanguagesActivity extends AppCompatActivity {

    private RadioButton ra, rb;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.act_languages);
        Toolbar toolbar = findViewById(R.id.toolbar);
        RelativeLayout enLayout = findViewById(R.id.rl_en);
        RelativeLayout zhLayout = findViewById(R.id.rl_zh);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-applying the stored language skips the table clearing but still calls
                // LocaleHelper before finishing.
                String oldLanguage = PrefUtil.getString("Language", "zh");
                switchLanguage(oldLanguage);
            }
        });
        ra = findViewById(R.id.rb_en);
        rb = findViewById(R.id.rb_zh);

        String language = PrefUtil.getString("Language", "zh");
        // A stored value other than "en" or "zh" leaves both buttons unchecked.
        switch (language) {
            case "en":
                // The initial state is set before the listeners are attached, so opening the
                // screen does not trigger switchLanguage.
                ra.setChecked(true);
                break;
            case "zh":
                rb.setChecked(true);
                break;
        }
        ra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other button keeps only one checked. The other button's
                    // listener ignores the change because isChecked is false.
                    rb.setChecked(false);
                    switchLanguage("en");
                }
            }
        });
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ra.setChecked(false);
                    switchLanguage("zh");
                }
            }
        });
        enLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking a button that is already checked fires no change event, so tapping the
                // current language's row does nothing.
                ra.setChecked(true);
            }
        });
        zhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb.setChecked(true);
            }
        });
    }

    private void switchLanguage(String language) {
        String oldLanguage = PrefUtil.getString("Language", "zh");
        // For example, with "zh" stored, choosing "en" clears the four tables, while choosing "zh"
        // again leaves them alone.
        if (!language.equals(oldLanguage)) {
            DatabaseManager.clearTable("GridConfig");
            DatabaseManager.clearTable("main_menu");
            DatabaseManager.clearTable("child_menu");
            DatabaseManager.clearTable("comm_menu");
        }
        if (language.equals("zh")) {
            LocaleHelper.setLanguage(LanguagesActivity.this, language, "ZH");
        } else if (language.equals("en")) {
            LocaleHelper.setLanguage(LanguagesActivity.this, language, "US");
        }
        // Every path through here ends the activity, even for a language matching neither branch.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; switchLanguage's finish() closes the screen
        // instead.
        String oldLanguage = PrefUtil.getString("Language", "zh");
        switchLanguage(oldLanguage);
    }
}
