/*
 * createDialog builds the dialog with its layout already set. setMessage depends on this, because
 * it looks up the text view inside that content.
 */
package zaldetix.tsbarcode.ext.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import zaldetix.tsbarcode.R;

/**
 * Spinner with a line of text (layout customprogressdialog), shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setContentView(R.layout.customprogressdialog);
        return dialog;
    }

    /**
     * Use only on a dialog made by createDialog, since the text view exists only after
     * setContentView. Returns this so calls can be chained.
     */
    public CustomProgressDialog setMessage(String message) {
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
        return this;
    }
}
