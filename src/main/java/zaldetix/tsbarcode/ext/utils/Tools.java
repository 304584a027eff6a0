package zaldetix.tsbarcode.ext.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import zaldetix.tsbarcode.R;

/**
 * UI helpers of the fixed-asset screens: status bar colour, expand arrows, scrolling to a section.
 */
public class Tools {

    public static void setSystemBarColor(Activity act) {
        act.getWindow().setStatusBarColor(ContextCompat.getColor(act, R.color.colorPrimaryDark));
    }

    /**
     * Turns the arrow to point up when the section is shown.
     */
    public static void toggleArrow(boolean show, View view) {
        toggleArrow(show, view, true);
    }

    public static void toggleArrow(boolean show, View view, boolean delay) {
        float rotation = show ? 180f : 0f;
        if (delay) {
            view.animate().setDuration(200).rotation(rotation);
        } else {
            view.setRotation(rotation);
        }
    }

    public static void nestedScrollTo(final NestedScrollView nested, final View targetView) {
        nested.post(new Runnable() {
            @Override
            public void run() {
                nested.smoothScrollTo(0, targetView.getTop());
            }
        });
    }
}
