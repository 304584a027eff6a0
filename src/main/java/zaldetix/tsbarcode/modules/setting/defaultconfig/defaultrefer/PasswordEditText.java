/*
 * Password field built on EditTextWithDel that draws an eye icon at its right edge and switches
 * between masked and plain text when that icon is tapped. init reserves right-side space for the
 * icon and loads both bitmaps. onDraw paints the open or closed bitmap according to
 * passwordVisible, and drawClearIcon moves the parent's clear icon so it sits left of the eye.
 * onTouchEvent flips the state on a release inside the icon strip, then always hands the event to
 * the parent.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ui.EditTextWithDel;

public class PasswordEditText
    extends EditTextWithDel {
    private Bitmap openBitmap;
    private Bitmap closeBitmap;
    private final int closeResId = R.drawable.close;
    private final int openResId = R.drawable.open;
    private boolean passwordVisible = false;
    private int iconSize;
    private int iconMargin;

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        // 设置密码输入类型
        this.setSingleLine();
        this.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The eye icon reuses the parent's clear-icon width and interval, so both icons share one
        // size and spacing. setRightOffset then keeps the parent's layout from using that strip.
        this.iconSize = getmWidth_clear();
        this.iconMargin = getInterval();
        // 为眼睛图标预留右侧空间
        setRightOffset(iconSize + iconMargin);
        this.closeBitmap = loadBitmap(this.closeResId, context);
        this.openBitmap = loadBitmap(this.openResId, context);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 确定眼睛图标位置，垂直居中
        int iconLeft = this.getWidth() + this.getScrollX() - iconMargin - iconSize;
        int iconRight = iconLeft + iconSize;
        int iconTop = (this.getHeight() - iconSize) / 2;
        int iconBottom = iconTop + iconSize;

        // A Rect is allocated on every draw, which is why the DrawAllocation lint warning is
        // suppressed above.
        Rect iconRect = new Rect(iconLeft, iconTop, iconRight, iconBottom);

        if (passwordVisible) {
            canvas.drawBitmap(openBitmap, null, iconRect, null);
        } else {
            canvas.drawBitmap(closeBitmap, null, iconRect, null);
        }
    }

    @Override
    protected void drawClearIcon(int dx, Canvas canvas) {
        // x1 is a scale factor from the parent's dx. A dx of 0 gives 1, a full-size icon, and a dx
        // equal to the clear width plus the margin gives 0, no icon. The rect shrinks around its
        // centre, and its right edge sits one icon size and two margins in from the visible edge,
        // which keeps it clear of the eye.
        float x1 = 1 - (float)dx / (float)(getmWidth_clear() + iconMargin);
        float x = getWidth() + getScrollX() - iconMargin  - iconSize - iconMargin ;
        float y = (int) ((getHeight() - x1 * getmWidth_clear()) / 2);
        Rect rect = new Rect((int) (getWidth() + getScrollX() - iconMargin  - iconSize - iconMargin  -  getmWidth_clear() * (x1 + (1 - x1)/2)), (int) ((getHeight() - x1 * getmWidth_clear()) / 2),
                (int)( x - getmWidth_clear() * (1 - x1)/2), (int) (y + x1 * getmWidth_clear()));
        canvas.drawBitmap(getmBitmap_clear(), null, rect, null);

    }

    /**
     * 检测点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit test uses view-relative getX with no scroll offset. With width 300, size 30
            // and margin 10, only a release strictly between x 260 and 290 toggles the state; the
            // vertical position is not checked.
            if (this.getWidth() - iconSize - iconMargin < event.getX() && event.getX() < this.getWidth() - iconMargin) {
                passwordVisible = !passwordVisible;

                if (passwordVisible) {
                    this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    this.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }
        // The parent always gets the event, even after a toggle, so its own touch handling still
        // runs.
        return super.onTouchEvent(event);
    }

}
