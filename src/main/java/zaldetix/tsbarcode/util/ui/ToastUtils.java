/*
 * Shows short or long toasts, from text or a string resource, through one shared Toast field, so a
 * new message replaces the previous one instead of waiting behind it. setApplication must run
 * before any show call, because every toast is built from the stored Application. Exceptions from
 * building or showing are printed and swallowed.
 */
package zaldetix.tsbarcode.util.ui;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Holds the toast last shown. It is null until the first show and again after cancelToast.
     */
    private static Toast toast;
    private static Application application;

    /**
     * 初始化Application
     *
     * @param applicationn
     */
    public static void setApplication(Application applicationn) {
        application = applicationn;
    }

    /**
     * Short Toast
     *
     * @param msg 内容
     */
    public static void showShortToast(String msg) {
        try {
            if (toast == null) {
                // On the first call there is nothing to cancel, so the toast is only created.
                toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
            } else {
                // Cancels the visible toast before making a new one, so quick successive calls
                // show only the latest message.
                toast.cancel();
                toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short Toast
     *
     * @param resId 资源ID
     */
    public static void showShortToast(int resId) {
        try {
            if (toast == null) {
                // Same replace-then-show flow as the text version, with the message read from
                // resId.
                toast = Toast.makeText(application, resId, Toast.LENGTH_SHORT);
            } else {
                toast.cancel();
                toast = Toast.makeText(application, resId, Toast.LENGTH_SHORT);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long Toast
     *
     * @param msg 内容
     */
    public static void showLongToast(String msg) {
        try {
            if (toast == null) {
                // The long variant follows the same replacement rule, using LENGTH_LONG.
                toast = Toast.makeText(application, msg, Toast.LENGTH_LONG);
            } else {
                toast.cancel();
                toast = Toast.makeText(application, msg, Toast.LENGTH_LONG);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long Toast
     *
     * @param resId 资源ID
     */
    public static void showLongToast(int resId) {
        try {
            if (toast == null) {
                // Same flow as the long text version, with the message read from resId.
                toast = Toast.makeText(application, resId, Toast.LENGTH_LONG);
            } else {
                toast.cancel();
                toast = Toast.makeText(application, resId, Toast.LENGTH_LONG);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消显示
     */
    public static void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
                // Cleared so that the next show call takes the fresh-creation branch.
                toast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
