/*
 * Binds one group header of an expandable list to a PrintPrintTitle, showing its inventory name,
 * code, scanned and required quantities, and reports row taps to an optional listener by adapter
 * position. bindViews looks up no checkbox, so bindData neither shows nor restores a checked
 * state. onCheckedChanged, when it is called, still stores the new state into the bound title,
 * collapses the group on a check and forwards the change to the checkbox listener. bindViews must
 * run before bindData, and bindData before any checked-change callback, because both later steps
 * use what the earlier one set.
 */
package zaldetix.tsbarcode.modules.common.task;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.PrintPrintTitle;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class PrintInCodeHeaderHolder extends BaseViewHolder2 implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ImageView arrowView;

    private TextView invCodeView;
    private TextView invNameView;
    private TextView hadScanView;
    private TextView mustScanView;

    private PrintPrintTitle titleData;
    private ExpandableAdapterImpl.OnTitleModelClickListener titleClickListener;
    private ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxClickListener;
    BusinessState dataManager = BusinessState.getInstance();

    private boolean checkBoxVisible = true;

    public PrintInCodeHeaderHolder(Activity activity) {


        this.activity = activity;
    }


    protected Activity activity;

    public void setTitleClickListener(
            ExpandableAdapterImpl.OnTitleModelClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public ExpandableAdapterImpl.OnTitleModelClickListener getTitleClickListener() {
        return titleClickListener;
    }

    public void setCheckBoxOnClickListener(ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxClickListener) {
        this.checkBoxClickListener = checkBoxClickListener;
    }

    public ExpandableAdapterImpl.OnCheckBoxClickListener getCheckBoxClickListener() {
        return checkBoxClickListener;
    }


    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    @Override
    public void bindViews(final View itemView) {
        itemView.setOnClickListener(this);

        arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        // The arrow has its own listener, so a tap on it toggles the group and does not reach the
        // row's onClick.
        arrowView.setOnClickListener(this::onArrowClicked);

        invNameView =  itemView.findViewById(R.id.invname);
        invCodeView =  itemView.findViewById(R.id.invcode);
        hadScanView =  itemView.findViewById(R.id.had_scan);
        // These fields are filled here and written by bindData, so bindData on an unbound holder
        // would fail on a null view.
        mustScanView =  itemView.findViewById(R.id.must_scan);
    }


    private void onArrowClicked(View view) {
        this.toggleExpand();
    }

    @Override
    protected void toggleExpand() {
        // Expanding here leaves the title's checked flag untouched.
        if (this.getExpandableItem().isExpanded()) {
            collapseView();
        } else {
            expandView();
        }
    }

    /**
     * Reset arrow.
     */
    @Override
    public void resetArrow() {
        this.arrowView.setImageResource(0);
        this.arrowView.setImageResource(R.drawable.arrow_down);
        // Rotates from 180 to 0 degrees, so every rebind animates the arrow back down whatever the
        // group's expanded state.
        this.animateArrow(false);
    }

    @Override
    public void animateArrow(final boolean shouldRotateUp) {
        // Degrees for View.ROTATION: false runs 180 to 0 (pointing down) and true runs 0 to 180
        // (pointing up), each over 300 ms.
        float start = 180;
        float end = 0;
        if (shouldRotateUp) {
            start = 0;
            end = 180;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION, start, end);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void bindData(Object data, int viewPosition) {
        super.bindData(data, viewPosition);
        resetArrow();//重置箭头
        // The cast throws ClassCastException if this holder is handed anything other than a
        // PrintPrintTitle.
        titleData = (PrintPrintTitle) data;
        invNameView.setText(titleData.invname);
        invCodeView.setText(titleData.invcode);

        hadScanView.setText(titleData.hadScan);
        mustScanView.setText(titleData.mustScan);
    }

    @Override
    public void onClick(View v) {
        // Without a title listener a row tap does nothing, not even collapsing; with one, the
        // group is collapsed before the position is passed on.
        if (titleClickListener != null) {
            if (this.getExpandableItem().isExpanded()) {
                this.collapseView();
            }
            titleClickListener.OnTitleModelClick(this.getItemPosition());
        }
    }


    /**
     * checkBox是否改变
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        // Requires bindData to have run, since titleData is only set there.
        titleData.isChecked = isChecked;
        //收缩子项
        if (isChecked) {
            // Only a check collapses the group; unchecking leaves it as it is.
            if (this.getExpandableItem().isExpanded()) {
                this.collapseView();
            }
        }

        if (checkBoxClickListener != null) {
            checkBoxClickListener.onCheckBoxClick(getItemPosition(), isChecked);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.print_in_code_header;
    }


}
