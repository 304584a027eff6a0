/*
 * Base activity for the app's screens. onCreate calls onPreCreate, injects the activity through
 * Core.view() and sends the user to login when no index is selected. It then inflates the subclass
 * layout, binds views with ButterKnife and creates the shared helpers. Only after that does it run
 * initData and onInitComplete. Touch dispatch drives a static TouchTracker shared by every
 * subclass, and hides the keyboard on taps outside a focused EditText. The dialog helpers store
 * the newest dialog so that onDestroy can dismiss it.
 */
package zaldetix.tsbarcode.base.abs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.lang.reflect.Method;

import org.framework.Core;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.ItemTouchHelperCallbackImpl;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.SoundPlayer;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.login.LoginAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.util.SelectedIndexHolder;
import zaldetix.tsbarcode.util.TouchTracker;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public abstract class BaseAct extends AppCompatActivity {
    /**
     * Static, so one tracker is shared by every activity that derives from this class. This class
     * only resets, ends or clears it, and guards each use against null.
     */
    protected static TouchTracker touchTracker;
    protected AppCompatActivity activity;
    protected Unbinder unbinder;
    protected ExitHelper exitHelper;
    protected SoundPlayer cache;
    protected BusinessState sessionStore = BusinessState.getInstance();
    private AlertDialog alertDialog;
    /**
     * Holds the most recent dialog from the show helpers. Each call overwrites the previous
     * reference, so onDestroy dismisses only the last one.
     */
    private MaterialDialog dialog;

    /**
     * Inflated in onCreate before ButterKnife binds, so every view a subclass binds must exist in
     * this layout.
     */
    protected abstract int getLayoutId();

    /**
     * Runs after views are bound and after activity, cache and exitHelper are set.
     * savedInstanceState is null on a first creation.
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before injection, so no layout or initFields state exists
        // yet.
        onPreCreate();
        Core.view().injectActivity(this);
        super.onCreate(savedInstanceState);
        // -1 means nothing is selected. gotoLogin only starts LoginAct; it does not finish or
        // return, so this activity still inflates its layout and runs initData.
        if (SelectedIndexHolder.getInstance().getSelectedIndex() == -1) {
            gotoLogin();
        }
        setContentView(getLayoutId());
        // Must follow setContentView, because binding looks views up in the inflated layout.
        unbinder = ButterKnife.bind(this);
        initFields();
        initData(savedInstanceState);
        onInitComplete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 0 is ACTION_DOWN and 1 is ACTION_UP. Every event, including these, still reaches super,
        // so normal touch handling is unchanged.
        switch (ev.getAction()) {
            case 0:
                if (touchTracker != null) {
                    // Each new press restarts the tracker, and the matching release below calls
                    // endTouch.
                    touchTracker.reset();
                }
                View v = getCurrentFocus();
                // Hide the keyboard when tapping outside the focused EditText
                if (isTouchOutsideEditText(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                    break;
                }
                break;
            case 1:
                if (touchTracker != null) {
                    touchTracker.endTouch();
                    break;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void gotoLogin() {
        Intent intent = new Intent(this, LoginAct.class);
        // LoginAct receives the extra key_home_action with the value 9.
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
    }

    protected void onPreCreate() {
    }

    protected void onInitComplete() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the current toast so it does not stay over the next screen.
        ToastUtils.cancelToast();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.activity = null;
        // The cache is created in initFields, so it is set once onCreate has reached that step.
        cache.release();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
        if (this.dialog != null) {
            if (!this.dialog.isCancelled()) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
        if (this.alertDialog != null) {
            if (this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
            }
            this.alertDialog = null;
        }
        // Only the main menu's destruction resets and drops the shared tracker; other screens
        // leave it for the next activity.
        if (this instanceof MainMenuAct && touchTracker != null) {
            touchTracker.reset();
            touchTracker = null;
        }
    }

    @SuppressLint({"SourceLockedOrientationActivity"})
    private void initFields() {
        this.activity = this;
        this.cache = new SoundPlayer();
        this.exitHelper = new ExitHelper(this.activity);
        // 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard starts hidden. The next line's 1 is
        // SCREEN_ORIENTATION_PORTRAIT, which locks every subclass to portrait, hence the lint
        // suppression.
        getWindow().setSoftInputMode(2);
        setRequestedOrientation(1);
    }

    /**
     * If building or showing throws, the trace is printed, no dialog appears and the field keeps
     * its previous reference. The other two show helpers behave the same way.
     */
    public void showMessageDialog(Context context, int resId) {
        try {
            this.dialog = new MaterialDialog.Builder(context).content(resId).positiveText(R.string.ok).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTextDialog(Context context, String message) {
        try {
            this.dialog = new MaterialDialog.Builder(context).content(message).positiveText(R.string.ok).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNoticeDialog(Context context, boolean cancelable, String message, String positiveText, String negativeText, MaterialDialog.SingleButtonCallback okClickCallback, MaterialDialog.SingleButtonCallback noClickCallback) {
        try {
            // When cancelable is false, back presses and outside taps cannot close the dialog, so
            // the user must pick one of the two buttons.
            this.dialog = new MaterialDialog.Builder(context).title(R.string.notice).iconRes(R.drawable.icon_tip).content(message).positiveText(positiveText).negativeText(negativeText).onPositive(okClickCallback).onNegative(noClickCallback).cancelable(cancelable).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Make the overflow menu show its item icons
        if (menu != null && menu.getClass().getSimpleName().equalsIgnoreCase("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", new Class[]{Boolean.TYPE});
                m.setAccessible(true);
                m.invoke(menu, new Object[]{Boolean.valueOf(true)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    protected void setupDragSort(FormAdapter adapter, RecyclerView rv) {
        // ItemTouchHelperCallbackImpl wraps the adapter, so dragged rows are handled by that
        // adapter's move logic.
        new ItemTouchHelper(new ItemTouchHelperCallbackImpl(adapter)).attachToRecyclerView(rv);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) APP.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 2);
        }
    }

    /**
     * With no focus or a non-EditText focus, the result is false and the keyboard stays up.
     * Example: a field at window position (100,200) sized 300x50 spans 100..400 by 200..250, so a
     * touch at (50,220) is outside. Because the bounds use <= and >=, a touch exactly on an edge
     * also counts as outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }
        int[] location = new int[]{0, 0};
        v.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = v.getHeight() + top;
        int right = v.getWidth() + left;
        if (event.getX() <= ((float) left) || event.getX() >= ((float) right) || event.getY() <= ((float) top) || event.getY() >= ((float) bottom)) {
            return true;
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes view inflation for this activity through ViewPump's wrapped context.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }
}
