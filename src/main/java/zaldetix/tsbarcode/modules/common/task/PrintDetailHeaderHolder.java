/*
 * Binds one group header of an expandable list to a PrintDetailTitle, showing its inventory name,
 * code, scanned and required quantities and a checkbox, and reports row taps and checkbox changes
 * to optional listeners by adapter position. bindViews must run before bindData, because bindData
 * writes into the views that bindViews looks up. setCheckBoxVisible only has an effect when it is
 * called before bindViews. The checkbox state is written back into the bound title, checking it
 * collapses an open group, and opening the group through the arrow clears the check.
 */
package zaldetix.tsbarcode.modules.common.task;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.PrintDetailTitle;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class PrintDetailHeaderHolder extends BaseViewHolder2 implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener 
{

    private ImageView arrowView;
    private TextView invCodeView;
    private TextView invNameView;
    private TextView hadScanView;
    private TextView mustScanView;
    private CheckBox checkBox;

    private PrintDetailTitle titleData;
    private ExpandableAdapterImpl.OnTitleModelClickListener titleClickListener;
    private ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxClickListener;
    BusinessState dataManager = BusinessState.getInstance();

    /**
     * Read only inside bindViews, so changing it later leaves an already bound checkbox as it is.
     */
    private boolean checkBoxVisible = true;

    public PrintDetailHeaderHolder(Activity activity) {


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
        mustScanView =  itemView.findViewById(R.id.must_scan);

        checkBox =  itemView.findViewById(R.id.cb);
        if (!checkBoxVisible) {
            checkBox.setVisibility(View.GONE);
        }
        // Registered even when the checkbox is hidden, so changes made from code, as in bindData
        // and toggleExpand, still run onCheckedChanged.
        checkBox.setOnCheckedChangeListener(this);


    }


    private void onArrowClicked(View view) {
        this.toggleExpand();
    }

    @Override
    protected void toggleExpand() {
        if (this.getExpandableItem().isExpanded()) {
            collapseView();
        } else {
            expandView();
            // If the box was checked, clearing it fires onCheckedChanged, which stores false in
            // the title and notifies the checkbox listener. Because the new state is unchecked,
            // that callback does not collapse the group again.
            checkBox.setChecked(false);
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
        // Assigned before setChecked below, because setChecked can fire onCheckedChanged, which
        // writes into titleData. In the other order the flag would land on the previously bound
        // title.
        titleData = (PrintDetailTitle) data;
        invNameView.setText(titleData.invname);
        invCodeView.setText(titleData.invcode);
        // When the stored flag differs from the box's current state, this fires onCheckedChanged.
        // The checkbox listener then hears about the restored state, and a checked title collapses
        // an expanded group.
        checkBox.setChecked(titleData.isChecked);

        hadScanView.setText(titleData.hadScan);
        mustScanView.setText(titleData.mustScan);
    }

    @Override
    public void onClick(View v) {
        // Without a title listener a row tap does nothing, not even collapsing.
        if (titleClickListener != null) {
            if (this.getExpandableItem().isExpanded()) {
                // Collapsing happens before the listener is called with the position.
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
        return R.layout.print_detail_header;
    }


}
