/*
 * Hosts the settings fragment under a toolbar and leaves only after the fragment has reported
 * write permission through setWriteState. Both the Back key and the toolbar's navigation button go
 * through tryFinish, which either finishes with a slide transition or shows a toast.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class NewSettingsAct extends AppCompatActivity implements SettingsFragment.FragmentInteraction {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Starts false; only setWriteState changes it.
     */
    private boolean hasWritePermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        ButterKnife.bind(this);
        setTheme(R.style.AppTheme);
        FragmentManager fm = getFragmentManager();
        // The fragment is added only on a first start; after recreation the restored fragment is
        // reused instead of being stacked a second time.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.root_setting, new SettingsFragment()).commit();
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        tryFinish();
    }


    @Override
    public void setWriteState(String state) {
        // Only "haveWrite" and "noWrite" change the flag; any other string leaves it as it was.
        switch (state) {
            case "haveWrite":
                hasWritePermission = true;
                break;

            case "noWrite":
                hasWritePermission = false;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so that leaving is gated by tryFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryFinish();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    private void tryFinish() {
        if (hasWritePermission) {
            ActivityCompat.finishAfterTransition(this);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            ToastUtils.showShortToast(R.string.Please_fill_in_the_location_prefix_character);
        }
    }
}
