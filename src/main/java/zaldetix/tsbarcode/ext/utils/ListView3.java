/*
 * Tracks one gesture at a time in downY. A press records its y only if the list is at the top; a
 * release measures the distance from that y and fires the listener if the list is still at the
 * top; a cancel or a release clears the record. Every event is still passed to ListView, so
 * scrolling works as usual.
 */
package zaldetix.tsbarcode.ext.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh: dragging down by 80 dp or more while the list shows its first
 * row at the top, and letting go, calls the OnRefreshListener.
 */
public class ListView3 extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    /**
     * A value of -1 means no gesture is being tracked.
     */
    private float downY = -1;

    public ListView3(Context context) {
        super(context);
    }

    public ListView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    private boolean isAtTop() {
        // The list is at the top when row 0 is the first visible row and, if any rows are laid
        // out, the top edge of that row is not above the top padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pull = ev.getY() - downY;
                // The 80 dp threshold in pixels: at a density of 2.0, a pull of 160 px or more
                // fires the listener.
                if (downY >= 0 && isAtTop() && pull >= 80 * getResources().getDisplayMetrics().density
                        && refreshListener != null) {
                    refreshListener.onRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
