// Stand-in for XUI's KeyboardUtils (com.xuexiang.xui.utils), which no registry serves: show and hide the soft
// keyboard.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses an edit, then asks the input manager to show the keyboard; hiding goes by window token.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    public static void showSoftInput(EditText edit) {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInputClearFocus(EditText edit) {
        hideSoftInput(edit);
        edit.clearFocus();
    }
}
