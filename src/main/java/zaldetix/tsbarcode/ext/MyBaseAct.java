/*
 * Base activity that, on creation, sets the soft-input mode, hands the activity to
 * Core.view().injectActivity and calls install. On every touch-down it hides the soft keyboard
 * when an EditText has focus and the touch lands outside that field. The subclasses here call
 * super.onCreate before they use their annotated views.
 */
package zaldetix.tsbarcode.ext;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.framework.Core;

public class MyBaseAct extends AppCompatActivity {

    /**
     * Message what value that Search posts, and later matches, to close a progress dialog that has
     * stayed open too long.
     */
    public static int MSG_DISMISS_DIALOG = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, and
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Core.view().injectActivity(this);
        install();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested, so each gesture is checked once at its start. The event is
        // always passed on to super, so hiding the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // view may be null here, but isShouldHideKeyboard returns false for null, so
            // getWindowToken is only reached with a real view.
            if (isShouldHideKeyboard(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时不能隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // No focus, or focus on something other than an EditText, returns false. The bounds use
        // strict comparisons, so a touch exactly on an edge counts as outside; for a field at left
        // 40 with width 200, the keyboard stays open only for x from 41 to 239.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // A null token is skipped. HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it
        // explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void install() {
    }


}
