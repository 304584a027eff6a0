/*
 * expand measures the view's natural height at its parent's width, then grows the layout height
 * from 0 to that value over 200 ms. collapse shrinks the view from its measured height to 0 and
 * then hides it. Both end by restoring WRAP_CONTENT, so later content changes resize the view
 * normally.
 */
package zaldetix.tsbarcode.ext.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expands and collapses a section by animating its height.
 */
public class ViewAnimation {

    public interface AnimListener {
        void onFinish();
    }

    public static void expand(View v) {
        expand(v, null);
    }

    public static void expand(final View v, final AnimListener animListener) {
        // The parent must already be laid out, because its width fixes the width the view is
        // measured at. The unspecified height lets the view report its full height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = v.getMeasuredHeight();
        // The height is set to 0 before the view becomes visible, so it does not appear at full
        // size before the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, targetHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
                if (animListener != null) {
                    animListener.onFinish();
                }
            }
        });
    }

    public static void collapse(final View v) {
        // Starts from getMeasuredHeight, the result of the last measure pass, so the view should
        // already have been laid out.
        animateHeight(v, v.getMeasuredHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden before WRAP_CONTENT is restored, so it does not spring back
                // to full size.
                v.setVisibility(View.GONE);
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
    }

    private static void animateHeight(final View v, int from, int to, AnimatorListenerAdapter end) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout height and requests a new
                // layout so the change shows.
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(end);
        animator.start();
    }
}
