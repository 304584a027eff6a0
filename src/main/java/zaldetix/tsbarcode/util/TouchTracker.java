package zaldetix.tsbarcode.util;

import android.os.CountDownTimer;

/**
 * Idle timer driven by touches (BaseAct.dispatchTouchEvent): a touch down stops the count, the
 * release starts it again, and when no touch comes for the whole period onIdle runs (e.g. the main
 * menu's automatic logout).
 */
public class TouchTracker extends CountDownTimer {

    private final Runnable onIdle;

    public TouchTracker(long idleMillis, Runnable onIdle) {
        super(idleMillis, idleMillis);
        this.onIdle = onIdle;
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

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (onIdle != null) {
            onIdle.run();
        }
    }
}
