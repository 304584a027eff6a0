/*
 * Draws a divider after each row of a RecyclerView. getItemOffsets reserves lineWidth pixels below
 * each item (VERTICAL) or to its right (any other orientation value), and onDraw paints a
 * rectangle of the same size into that gap for each attached child. Both methods read the same
 * orientation and lineWidth, so the space reserved and the line drawn always match.
 */
package zaldetix.tsbarcode.ui.expandrv.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin grey divider line between the rows of a list; orientation is LinearLayoutManager.VERTICAL
 * (lines under the rows) or HORIZONTAL (lines right of them).
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int lineWidth;
    private final Paint paint = new Paint();

    public LineItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Half the screen density, truncated, but never under 1 pixel: density 3.0 gives 1.5, so
        // 1; density 4.0 gives 2; density 1.0 gives 0, raised to 1.
        this.lineWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().density / 2));
        paint.setColor(Color.parseColor("#E0E0E0"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, lineWidth);
        } else {
            outRect.set(0, 0, lineWidth, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding translationY keeps the line with its row while item animations move it;
                // the line spans the parent's width inside its horizontal padding.
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + lineWidth, paint);
            } else {
                float left = child.getRight() + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + lineWidth, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
