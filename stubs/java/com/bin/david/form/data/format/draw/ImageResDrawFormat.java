// Stand-in for SmartTable's ImageResDrawFormat (com.bin.david.form.data.format.draw), which no registry serves: a
// cell drawn as an image resource of a fixed size.
package com.bin.david.form.data.format.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public abstract class ImageResDrawFormat<T> {
    private final int imageWidth;
    private final int imageHeight;

    public ImageResDrawFormat(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    protected abstract Context getContext();

    protected abstract int getResourceID(T t, String value, int position);

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Draws the cell's image centred in rect.
     */
    public void draw(Canvas canvas, Rect rect, T t, String value, int position) {
        int resId = getResourceID(t, value, position);
        if (resId == 0) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable == null) {
            return;
        }
        int left = rect.centerX() - imageWidth / 2;
        int top = rect.centerY() - imageHeight / 2;
        drawable.setBounds(left, top, left + imageWidth, top + imageHeight);
        drawable.draw(canvas);
    }
}
