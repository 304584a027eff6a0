// Stand-in for XUI's BadgeView (com.xuexiang.xui.widget.textview.badge), which no registry serves: draws the number
// in a red circle over the top-right corner of the target view (through the target's overlay).
package com.xuexiang.xui.widget.textview.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BadgeView extends View {
    private View target;
    private int badgeNumber;
    private boolean showShadow = true;
    private final BadgeDrawable drawable = new BadgeDrawable();

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        refresh();
        return this;
    }

    public BadgeView bindTarget(View targetView) {
        if (target != null) {
            target.getOverlay().remove(drawable);
        }
        target = targetView;
        if (target != null) {
            target.getOverlay().add(drawable);
            target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    refresh();
                }
            });
        }
        refresh();
        return this;
    }

    public BadgeView setBadgeNumber(int badgeNum) {
        this.badgeNumber = badgeNum;
        refresh();
        return this;
    }

    private void refresh() {
        if (target == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (18 * density);
        drawable.setBounds(target.getWidth() - size, 0, target.getWidth(), size);
        target.invalidate();
    }

    private final class BadgeDrawable extends Drawable {
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        BadgeDrawable() {
            circle.setColor(Color.RED);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            // 0 hides the badge, as in the library
            if (badgeNumber == 0) {
                return;
            }
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            float radius = getBounds().height() / 2f;
            if (showShadow) {
                circle.setShadowLayer(radius / 4, 0, radius / 8, Color.argb(0x66, 0, 0, 0));
            } else {
                circle.clearShadowLayer();
            }
            canvas.drawCircle(cx, cy, radius, circle);
            text.setTextSize(radius * 1.2f);
            // A negative number is drawn as its digits here, while the library draws a plain dot
            // for it.
            String label = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
            canvas.drawText(label, cx, cy - (text.descent() + text.ascent()) / 2, text);
        }

        @Override
        public void setAlpha(int alpha) {
            circle.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
