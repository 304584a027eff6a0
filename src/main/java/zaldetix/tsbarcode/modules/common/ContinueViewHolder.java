/*
 * Shows one ContinueBean title row in an expandable list. bindViews looks up the views once and
 * wires the clicks; bindData resets the arrow, sets the item name and, in xmMode, hides the detail
 * block for xm beans that have elements. A row click passes the item position to the listener,
 * while an arrow click only toggles expansion in the base holder.
 */
package zaldetix.tsbarcode.modules.common;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.ContinueBean;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class ContinueViewHolder extends BaseViewHolder2 implements View.OnClickListener {
    private TextView invNameView;
    private ImageView arrowView;
    RelativeLayout detailItem;
    /**
     * Receives row clicks; it stays null until setListener is called, and clicks before that are
     * ignored.
     */
    private ExpandableAdapterImpl.OnTitleModelClickListener listener;
    public Activity activity;

    public ContinueViewHolder(Activity activity) {
        this.activity = activity;
    }

    public void setListener(final ExpandableAdapterImpl.OnTitleModelClickListener listener) {
        this.listener = listener;
    }

    public ExpandableAdapterImpl.OnTitleModelClickListener getListener() {
        return listener;
    }

    @Override
    public void bindViews(View view) {
        view.setOnClickListener(this);
        detailItem= (RelativeLayout) view.findViewById(R.id.detailItem);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        // The arrow toggles expansion directly and does not notify the listener.
        arrowView.setOnClickListener(v -> onArrowClick(v));
        invNameView = (TextView) view.findViewById(R.id.invname);
    }


    private void onArrowClick(View view) {
        toggleExpand();
    }

    @Override
    public void resetArrow() {
        // The image is cleared before arrow_down is set again, and rotation is reset so a recycled
        // row does not keep the angle from an earlier animation.
        arrowView.setImageResource(0);
        arrowView.setImageResource(R.drawable.arrow_down);
        arrowView.setRotation(0);
    }

    @Override
    public void animateArrow(boolean shouldRotateUp) {
        // Opening rotates 0 to 180 degrees and closing 180 to 0, over 300 ms.
        final float start = shouldRotateUp ? 0 : 180;
        final float end = shouldRotateUp ? 180 : 0;


        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION, start, end);
        animator.setDuration(300);
        animator.start();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bindData(Object obj, int position) {
        super.bindData(obj, position);
        resetArrow();
        ContinueBean elementBean = (ContinueBean) obj;
        // Outside xmMode the detail item's layout params are never changed here.
        if(PrefConfig.getInstance().xmMode){
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // An xm bean with elements gets a zero-sized, gone detail item; e.g. isXm with 3
            // elements is hidden, while isXm with 0 elements is shown at full width.
            if(elementBean.isXm==true && elementBean.elements.size()!=0){
                params.height=0;
                params.width=0;
                detailItem.setVisibility(View.GONE);
                detailItem.setLayoutParams(params);
            }else{
                params.height=RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width=RecyclerView.LayoutParams.MATCH_PARENT;
                detailItem.setVisibility(View.VISIBLE);
                detailItem.setLayoutParams(params);
            }
        }

        invNameView.setText(elementBean.invname);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.OnTitleModelClick(getItemPosition());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_continue;
    }
}
