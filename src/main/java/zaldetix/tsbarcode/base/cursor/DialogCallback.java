/*
 * Callback for a dialog result, tagged with a table name and a Gson response. Its default
 * showErrorDialog requires the context to be an Activity, because it casts it.
 */
package zaldetix.tsbarcode.base.cursor;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public interface DialogCallback {
    void onDialogResult(String table, boolean positive, JsonObject response);

    default void showErrorDialog(Context context, String message, boolean isUnlock) {
        // Unlocks first, whatever isUnlock is.
        BusinessState.getInstance().setLocked(false);
        if (!((Activity) context).isFinishing()) {
            try {
                new MaterialDialog.Builder(context).content(message).positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only when isUnlock is true does OK close the dialog and finish
                                // the activity.
                                if (isUnlock) {
                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                }
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog cannot be shown, the message still reaches the user as a toast,
                // whatever isUnlock is.
                ToastUtils.showLongToast(message);
            }
        } else if (isUnlock) {
            // The activity is closing, so fall back to a toast
            ToastUtils.showLongToast(message);
        }
        // Runs right after the dialog is shown, not when OK is tapped, so the scan prefix is
        // cleared and the ready flag set while the dialog is still visible.
        if (isUnlock) {
            BusinessState.getInstance().setScanPrefix("");
            BusinessState.getInstance().setReady(true);
        }
    }
}
