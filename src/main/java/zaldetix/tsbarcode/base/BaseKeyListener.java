/*
 * Key listener base: releasing Enter or the D-pad center key calls handleEnter once, and its
 * result tells the view whether the key was consumed. Other keys and key-downs return false.
 */
package zaldetix.tsbarcode.base;

import android.view.KeyEvent;
import android.view.View;

public abstract class BaseKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            return handleEnter(v);
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
            return handleEnter(v);
        }
        return false;
    }

    public abstract boolean handleEnter(View v);
}
