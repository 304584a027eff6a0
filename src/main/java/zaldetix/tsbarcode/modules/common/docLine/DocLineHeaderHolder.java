/*
 * Binds one DocLineItem into the line_header row of the expandable list and turns taps into
 * expand, collapse and selection events. bindData must run before any click handler, because
 * toggleExpand and onCheckedChanged write to the item it stores. Taps on the row and on the
 * checkbox both reach onClick, which passes the position to the title listener. Taps on the arrow
 * only expand or collapse. The expand state is read through getExpandableItem, and the selection
 * is kept in item.checked and mirrored in the checkbox.
 */
package zaldetix.tsbarcode.modules.common.docLine;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class DocLineHeaderHolder extends BaseViewHolder2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    BusinessState session;
    protected Activity activity;
    private ExpandableAdapterImpl.OnTitleModelClickListener titleClickListener;

    private ImageView arrowView;

    private TextView nameView;
    private TextView codeView;
    private TextView hadScanView;
    private TextView mustScanView;

    private CheckBox checkBox;
    private ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxClickListener;
    private DocLineItem item;


    /**
     * Only stores references; the views exist once bindViews runs on the inflated row.
     */
    public DocLineHeaderHolder(Activity activity) {
        this.session = BusinessState.getInstance();
        this.activity = activity;
    }

    public void setTitleClickListener(
            ExpandableAdapterImpl.OnTitleModelClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }


    public ExpandableAdapterImpl.OnTitleModelClickListener getTitleClickListener() {
        return titleClickListener;
    }


    public void setCheckBoxOnClickListener(ExpandableAdapterImpl.OnCheckBoxClickListener listener) {
        this.checkBoxClickListener = listener;
    }

    public ExpandableAdapterImpl.OnCheckBoxClickListener getCheckBoxClickListener() {
        return this.checkBoxClickListener;
    }


    @Override
    public int getLayoutId() {
        return R.layout.line_header;
    }

    @Override
    public void bindViews(View itemView) {
        // The checkbox gets this same handler, so a tick on the box is reported the same way as a
        // tap on the row, through onClick.
        itemView.setOnClickListener(this);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this::onArrowClick);
        nameView = itemView.findViewById(R.id.invname);
        codeView = itemView.findViewById(R.id.invcode);
        hadScanView = itemView.findViewById(R.id.had_scan);
        mustScanView = itemView.findViewById(R.id.must_scan);
        checkBox = itemView.findViewById(R.id.cb);
        checkBox.setOnClickListener(this);
    }

    private void onArrowClick(View v) {
        toggleExpand();
    }

    /**
     * Expanding a line clears its checkbox and item.checked with it.
     */
    @Override
    protected void toggleExpand() {
        // Expanding also clears the selection, so an opened line is not left checked; collapsing
        // leaves the checked flag as it is.
        if (getExpandableItem().isExpanded()) {
            collapseView();
        } else {
            expandView();
            checkBox.setChecked(false);
            item.checked = false;
        }
    }

    @Override
    public void resetArrow() {
        // Clearing the image first forces the drawable to be set again, and rotation returns to 0
        // because a recycled holder may keep the angle left by an earlier animation.
        arrowView.setImageResource(0);
        arrowView.setImageResource(R.drawable.arrow_down);
        arrowView.setRotation(0);
    }

    @Override
    public void animateArrow(boolean shouldRotateUp) {
        // Rotating up goes from 0 to 180 degrees and rotating down from 180 back to 0, over 300
        // ms. The arrow jumps if it is not already at the start angle.
        float start = 180.0f;
        float end = 0.0f;

        if (shouldRotateUp) {
            start = 0.0f;
            end = 180.0f;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION, start, end);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void bindData(Object item, int position) {
        super.bindData(item, position);
        resetArrow();
        // Throws ClassCastException if the adapter passes anything other than a DocLineItem.
        this.item = (DocLineItem) item;
        nameView.setText(this.item.name);
        codeView.setText(this.item.code);
        checkBox.setChecked(this.item.checked);
        // The scanned-count view shows remark and the required-count view shows quantity, both as
        // plain strings.
        hadScanView.setText(this.item.remark);
        mustScanView.setText(this.item.quantity);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing at all, not even a collapse.
        if (titleClickListener != null) {
            // An expanded line is collapsed before the listener runs, so toggling its selection
            // also closes it.
            if (getExpandableItem().isExpanded()) {
                collapseView();
            }
            titleClickListener.OnTitleModelClick(getItemPosition());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking collapses an expanded line, the mirror of toggleExpand, where expanding unchecks it.
        item.checked = isChecked;
        if (isChecked && getExpandableItem().isExpanded()) {
            collapseView();
        }
        // item.checked is written before the listener is told, so the listener sees the new value.
        if (checkBoxClickListener != null) {
            checkBoxClickListener.onCheckBoxClick(getItemPosition(), isChecked);
        }
    }
}
