package zaldetix.tsbarcode.util;

import android.os.CountDownTimer;

/**
 * Idle timer driven by touches (BaseAct.dispatchTouchEvent): a touch down stops the count, the
 * release starts it again, and when no touch comes for the whole period onFinish runs (e.g. the
 * main menu's automatic logout).
 */
public abstract class TouchTracker extends CountDownTimer {

    public TouchTracker(long idleMillis) {
        super(idleMillis, idleMillis);
    }

    /** Stops the count (touch down). */
    public void reset() {
        cancel();
    }

    /** Starts the count from the beginning (touch up). */
    public void endTouch() {
        cancel();
        start();
    }
}
