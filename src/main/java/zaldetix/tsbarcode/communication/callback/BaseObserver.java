/*
 * An RxJava Observer base that opens a non-cancelable loading dialog on subscribe and closes it on
 * the first value or error. Subclasses implement onSuccess. An IOException thrown from it is
 * routed through onError, the same path as upstream errors. onError clears the BusinessState lock
 * and passes the throwable to ErrorHandler, which shows a toast and logs it.
 */
package zaldetix.tsbarcode.communication.callback;

import android.content.Context;
import android.text.TextUtils;

import com.xuexiang.xui.widget.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * With a null context showDialog does nothing, so the no-argument constructor never shows a
     * dialog.
     */
    private Context context;
    private LoadingDialog progressDialog;
    /**
     * An empty message also suppresses the dialog, because showDialog requires non-empty text.
     */
    private String message = "";

    protected BaseObserver() {
    }

    protected BaseObserver(Context context) {
        message = context.getString(R.string.getting_ims);
        this.context = context;
    }

    protected BaseObserver(Context context, String message) {
        this.message = message;
        this.context = context;
    }

    /**
     * If the dialog passed in is already loading, showDialog only updates its text and does not
     * open a second one.
     */
    protected BaseObserver(Context context, String message, LoadingDialog progressDialog) {
        this.message = message;
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        showDialog(message);
    }

    @Override
    public void onNext(T t) {
        // The dialog is dismissed before onSuccess runs, so it is already gone if onSuccess opens
        // new UI or throws.
        dismissDialog();
        try {
            onSuccess(t);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        dismissDialog();
        // Only the error path clears the business lock here. onNext clears it only when onSuccess fails.
        BusinessState.getInstance().setLocked(false);
        // ErrorHandler does all its work in its constructor, so creating the instance is the whole
        // call.
        new ErrorHandler(throwable);
    }

    @Override
    public void onComplete() {

    }

    private void showDialog(String msg) {
        try {
            if (context != null && !TextUtils.isEmpty(msg)) {
                if (progressDialog != null && progressDialog.isLoading()) {
                    progressDialog.updateMessage(msg);
                } else {
                    progressDialog = new LoadingDialog(context, msg);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is reset to null after dismissing, so a later subscription builds a fresh dialog.
     * The method does nothing when no dialog is showing.
     */
    public void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(T t) throws IOException;

}
