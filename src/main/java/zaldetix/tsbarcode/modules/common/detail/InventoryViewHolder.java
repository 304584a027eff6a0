/*
 * Draws one row of the inventory list from an InventoryExpandItem: title, subtitle and the
 * formatted date text, with an arrow that rotates when the row expands or collapses. A tap on the
 * row reports its position to the title listener if one is set, while a tap on the arrow toggles
 * expansion instead. Unlike DetailViewHolder, it reads no display mode or bill type and has no
 * serial link. bindViews must run before bindData, which writes to the views it finds.
 */
package zaldetix.tsbarcode.modules.common.detail;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;
import zaldetix.tsbarcode.util.CommonUtils;

public class InventoryViewHolder extends BaseViewHolder2 implements View.OnClickListener {
    private ConstraintLayout detailLayout;
    public Activity activity;
    private TextView nameView;
    private TextView barcodeView;
    private TextView scannedView;


    /**
     * May stay null, in which case a row tap does nothing.
     */
    private ExpandableAdapterImpl.OnTitleModelClickListener listener;
    private ImageView arrowView;

    public void setListener(ExpandableAdapterImpl.OnTitleModelClickListener listener) {
        this.listener = listener;
    }

    public ExpandableAdapterImpl.OnTitleModelClickListener getListener() {
        return listener;
    }


    @Override
    public void bindViews(View itemView) {
        // The arrow has its own handler, so tapping it toggles expansion without reporting a title
        // click.
        itemView.setOnClickListener(this);
        detailLayout = itemView.findViewById(R.id.detailItem);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this::onArrowClicked);
        nameView = itemView.findViewById(R.id.invname);
        barcodeView = itemView.findViewById(R.id.tv_bar);
        scannedView = itemView.findViewById(R.id.had_scan);

    }

    public InventoryViewHolder(Activity activity) {
        this.activity = activity;
    }

    private void onArrowClicked(View arrow) {
        toggleExpand();
    }

    @Override
    public void resetArrow() {
        // The drawable and rotation are reset because holders are reused and may still show an
        // angle from animateArrow.
        arrowView.setImageResource(0);
        arrowView.setImageResource(R.drawable.arrow_down);
        arrowView.setRotation(0);
    }

    @Override
    public void animateArrow(boolean expanded) {
        // Expanding turns the arrow from 0 to 180 degrees and collapsing turns it back, each over
        // 300 ms.
        float from = 180f, to = 0f;
        if (expanded) {
            from = 0f;
            to = 180f;
        }

        ObjectAnimator rotate = ObjectAnimator.ofFloat(arrowView, View.ROTATION, from, to);
        rotate.setDuration(300);
        rotate.start();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bindData(Object o, int position) {
        super.bindData(o, position);
        resetArrow();
        // 绑定子类的数据
        InventoryExpandItem bean = (InventoryExpandItem) o;


        nameView.setText(bean.title);
        barcodeView.setText(bean.subtitle);
        // The date text passes through the formatter from BusinessState.getDebitAcc and then
        // through trimTrailingZeros before it is shown.
        scannedView.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getDebitAcc().format(bean.date)));

    }

    @Override
    public void onClick(View v) {
        // Only the row position is passed, so the listener looks up the item itself.
        if (listener != null) {
            listener.OnTitleModelClick(getItemPosition());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_inventory_inquiry;
    }


}
