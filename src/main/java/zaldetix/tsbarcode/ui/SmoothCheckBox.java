/*
 * Draws the whole control in onDraw from the checked flag, reusing one Paint and one Path on each
 * frame. Taps and code both go through setChecked, which redraws only when the state actually
 * changes. The default size is a 25 dp square, which the parent's measure spec may shrink.
 */
package zaldetix.tsbarcode.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box: a grey ring when unchecked, a filled circle with a white tick when
 * checked. A tap toggles it while it is enabled.
 */
public class SmoothCheckBox extends View implements Checkable {

    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 3.0 this asks for 75 px, and resolveSize keeps it unless the
        // spec is EXACTLY or a smaller AT_MOST.
        int size = (int) (25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Taking the shorter side keeps the circle inside a non-square view. For a 75 px view,
        // radius is 37.5 and stroke is about 4.7.
        float radius = Math.min(w, h) / 2f;
        float stroke = radius / 8f;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            // A checked but disabled box is filled light grey instead.
            paint.setColor(isEnabled() ? Color.parseColor("#FB4846") : Color.LTGRAY);
            canvas.drawCircle(w / 2f, h / 2f, radius, paint);
            tick.reset();
            // Tick points are fractions of the radius, so the tick scales with the view and stays
            // centred.
            tick.moveTo(w / 2f - radius * 0.45f, h / 2f);
            tick.lineTo(w / 2f - radius * 0.1f, h / 2f + radius * 0.35f);
            tick.lineTo(w / 2f + radius * 0.45f, h / 2f - radius * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#DFDFDF"));
            // The ring is shrunk by half the stroke because the stroke straddles the path;
            // otherwise its outer edge would be clipped at the view bounds.
            canvas.drawCircle(w / 2f, h / 2f, radius - stroke / 2f, paint);
        }
    }
}
