/*
 * Provides a text view that the user can drag around the screen with a finger. Each move event
 * shifts the view by how far the finger travelled since the previous event. The view is then
 * placed directly with layout(), clamped so that it stays inside the display width and height read
 * in the constructors.
 */
package zaldetix.tsbarcode.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class MoveTextView extends androidx.appcompat.widget.AppCompatTextView {

    private int downX = 0;
    private int downY = 0;
    /**
     * These defaults are replaced by the display's pixel size in every constructor.
     */
    private int maxRight = 720;
    private int maxBottom = 1080;

    public MoveTextView(final Context context) {
        super(context);
        maxRight = context.getResources().getDisplayMetrics().widthPixels;
        maxBottom = context.getResources().getDisplayMetrics().heightPixels;
    }

    public MoveTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        maxRight = context.getResources().getDisplayMetrics().widthPixels;
        maxBottom = context.getResources().getDisplayMetrics().heightPixels;
    }

    public MoveTextView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxRight = context.getResources().getDisplayMetrics().widthPixels;
        maxBottom = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, so coordinates
                // relative to the view would shift under the finger.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the last event, not from the first touch, because
                // downX and downY are reset after each move.
                int moveX = (int) event.getRawX() - downX;
                int moveY = (int) event.getRawY() - downY;

                int left = getLeft()+moveX;
                int top = getTop()+moveY;
                int right = getRight()+moveX;
                int bottom = getBottom()+moveY;

                //以下四个if防止移动控件超界
                if(left<0) {
                    left = 0;
                    right = left+getWidth();
                }

                if(right>maxRight) {
                    right = maxRight;
                    left = right-getWidth();
                }

                if(top<0) {
                    top = 0;
                    bottom = top+getHeight();
                }

                if(bottom>maxBottom) {
                    bottom = maxBottom;
                    top = bottom-getHeight();
                }
                this.layout(left, top, right, bottom);

                // Resetting the reference point makes the next move event apply only the new
                // distance.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            default:
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the view keeps getting
        // the move events that follow.
        return true;
    }
}
