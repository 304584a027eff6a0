/*
 * Provides two click guards whose static state is shared by every caller. isFastClick rejects a
 * repeat click on the same view id within an interval (500 ms by default), measured on the wall
 * clock. checkMultiClick keeps the last five tap times on the uptime clock and fires its listener
 * when all five fall within the interval (1000 ms through doClick).
 */
package zaldetix.tsbarcode.util;

import android.os.SystemClock;
import android.view.View;

public class ClickUtils {

    private static long lastClickTime;
    private static int lastClickViewId;
    private static long[] clickTimes = new long[5];

    public interface OnMultiClickListener {
        void onMultiClick();
    }


    public static boolean isFastClick(View view) {
        return isFastClick(view, 500);
    }


    public static boolean isFastClick(View view, long intervalTime) {
        long currentClickTime = System.currentTimeMillis();
        int viewId = view.getId();
        long intervalClickTime = currentClickTime - lastClickTime;
        // For example, with an accepted click at 1000 on the same view and a new click at 1300
        // with a 500 interval, the gap is 300, so the method returns true. lastClickTime stays at
        // 1000, so later taps are measured from the last accepted click.
        if ((0 < intervalClickTime && intervalClickTime < intervalTime) && (viewId == lastClickViewId)) {
            return true;
        }
        lastClickTime = currentClickTime;
        lastClickViewId = viewId;
        return false;
    }

    public static void doClick(OnMultiClickListener onMultiClickListener) {
        checkMultiClick(1000, onMultiClickListener);
    }

    public static void checkMultiClick(long intervalTime, OnMultiClickListener onMultiClickListener) {

        // Shifts every entry one slot left, dropping the oldest, so the newest time can go in the
        // last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);

        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

        // clickTimes[0] holds the fifth-most-recent tap. Taps at 100, 300, 500, 700 and 900 with a
        // 1000 interval pass, because 100 >= 900 - 1000.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - intervalTime)) {
            // Clearing the history means a sixth quick tap does not fire again at once.
            clickTimes = new long[5];
            if (onMultiClickListener != null) {
                onMultiClickListener.onMultiClick();
            }
        }

    }
}
