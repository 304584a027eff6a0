package zaldetix.tsbarcode.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText with a clear ("×") icon drawn at its right edge while it has focus and text; a tap on
 * the icon empties the field. Subclasses may reserve more room on the right (setRightOffset) and
 * draw the icon elsewhere (drawClearIcon).
 */
public class EditTextWithDel extends AppCompatEditText {

    private Bitmap mBitmap_clear;
    /** Size of the clear icon in px. */
    private int mWidth_clear;
    /** Gap between the icon and the right edge in px. */
    private int interval;
    /** Extra room a subclass keeps to the right of the clear icon. */
    private int rightOffset;

    public EditTextWithDel(Context context) {
        super(context);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mWidth_clear = (int) (20 * density);
        interval = (int) (8 * density);
        mBitmap_clear = loadBitmap(android.R.drawable.ic_menu_close_clear_cancel, context);
        updatePadding();
    }

    protected Bitmap loadBitmap(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public int getmWidth_clear() {
        return mWidth_clear;
    }

    public Bitmap getmBitmap_clear() {
        return mBitmap_clear;
    }

    public int getInterval() {
        return interval;
    }

    public void setRightOffset(int rightOffset) {
        this.rightOffset = rightOffset;
        updatePadding();
    }

    private void updatePadding() {
        setPadding(getPaddingLeft(), getPaddingTop(), interval + mWidth_clear + interval + rightOffset, getPaddingBottom());
    }

    /**
     * Takes the clear icon off the field; its text stays (BarRelationBody keeps the accepted parent
     * barcode in the disabled field and checks children against it).
     */
    public void clearText() {
        invalidate();
    }

    private boolean isClearIconShown() {
        return isFocused() && length() > 0 && mBitmap_clear != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isClearIconShown()) {
            drawClearIcon(0, canvas);
        }
    }

    /**
     * Draws the clear icon, vertically centred, left of the reserved right offset. dx shrinks it
     * (0 = full size).
     */
    protected void drawClearIcon(int dx, Canvas canvas) {
        int size = mWidth_clear - dx;
        int right = getWidth() + getScrollX() - interval - rightOffset - dx / 2;
        int top = (getHeight() - size) / 2;
        Rect rect = new Rect(right - size, top, right, top + size);
        canvas.drawBitmap(mBitmap_clear, null, rect, null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconShown()) {
            int right = getWidth() - interval - rightOffset;
            if (event.getX() > right - mWidth_clear && event.getX() < right) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
