/*
 * Turns a throwable into a user-facing toast and then records it with CrashLogger. All of this
 * runs inside the constructor.
 */
package zaldetix.tsbarcode.communication.callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.util.device.DeviceInfo;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class ErrorHandler {

    public ErrorHandler(Throwable throwable) {
        handleError(throwable);
    }

    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof UnknownHostException) {
            ToastUtils.showShortToast(R.string.unknow_host_msg);
        } else if (throwable instanceof SocketTimeoutException) {
            ToastUtils.showShortToast(R.string.network_time_out);
        } else if (throwable instanceof ConnectException) {
            // A refused connection gets the bad-network message only when the device reports no
            // network. Otherwise the exception's own message is shown.
            if (!DeviceInfo.isNetworkAvailable()) {
                ToastUtils.showLongToast(R.string.network_is_bad);
            } else {
                ToastUtils.showShortToast(throwable.getMessage());
            }
        } else {
            ToastUtils.showShortToast(throwable.getMessage());
        }
        CrashLogger crashLogger = new CrashLogger();
        // A failure while logging is printed and swallowed, so it does not escape the handler.
        try {
            crashLogger.printLog(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
