/*
 * Finishes the given activity, but first asks for confirmation when the shared BusinessState's
 * cartRowsC list is not empty. The dialog cannot be cancelled, so the user must press OK or
 * Cancel. OK dismisses the dialog and finishes the activity. Cancel has no callback, so the
 * activity stays open.
 */
package zaldetix.tsbarcode.base.abs;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;

public class ExitHelper {
    private Activity activity;

    public ExitHelper(Activity activity) {
        this.activity = activity;
    }

    public void confirmExit() {
        // Ask before leaving when there is unsaved data
        if (BusinessState.getInstance().cartRowsC.size() > 0) {
            new MaterialDialog.Builder(this.activity).content(this.activity.getString(R.string.exit_clear_data)).positiveText(this.activity.getString(R.string.ok)).negativeText(this.activity.getString(R.string.cancel)).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    ExitHelper.this.finishActivity();
                }
            }).onNegative(null).cancelable(false).show();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        this.activity.finish();
    }
}
