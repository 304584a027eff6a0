/*
 * Shows one order row as a header item with the order title, inventory code and name, two child
 * titles, a checkbox and an expand arrow. Checkbox changes are written into the bound row and
 * passed on with the position to the checkbox listener. A tap on the item first notifies the title
 * listener, then flips the checkbox itself. The arrow toggles expansion and rotates between 0 and
 * 180 degrees.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class ReferParentViewHolder extends BaseViewHolder2 implements View.OnClickListener {
    private TextView nameView,invCodeView, invNameView, diyView, leftView, rightView;
    private ImageView arrowView;
    private CheckBox checkBox;
    private ExpandableAdapterImpl.OnTitleModelClickListener titleClickListener;
    private ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxClickListener;

    /**
     * The row currently bound; the checkbox listener writes into it, so it must be set before the
     * checkbox is changed.
     */
    private ReferTitleData row;

    //单项选择效果
    public void setTitleClickListener(ExpandableAdapterImpl.OnTitleModelClickListener listener) {
        titleClickListener = listener;
    }

    public ExpandableAdapterImpl.OnTitleModelClickListener getTitleClickListener(){
        return titleClickListener;
    }

    public void setCheckBoxOnClickListener(ExpandableAdapterImpl.OnCheckBoxClickListener listener){
        checkBoxClickListener = listener;
    }

    public ExpandableAdapterImpl.OnCheckBoxClickListener getCheckBoxClickListener(){
        return checkBoxClickListener;
    }

    @Override
    public void bindViews(View view) {
        view.setOnClickListener((viewX)->onTitleClick(viewX));
        nameView = view.findViewById(R.id.tv_name); //单据号的标题
        invCodeView = view.findViewById(R.id.tv_invcode); //存货编码
        invNameView = view.findViewById(R.id.tv_invname); //存货名称
        diyView = view.findViewById(R.id.tv_diy); //自定义编码
        // The custom code view stays hidden although bindData still fills its text.
        diyView.setVisibility(View.GONE);
        leftView = view.findViewById(R.id.tv_child_left);
        rightView = view.findViewById(R.id.tv_child_right);
        arrowView = view.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener((viewx)->onArrowClick(viewx));
        checkBox = view.findViewById(R.id.cb);
        // Fires for user taps and also for the setChecked calls in bindData and onTitleClick
        // whenever the state actually changes, each time calling the checkbox listener with this
        // position.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                row.isChecked = b;
                if(checkBoxClickListener !=null){
                    checkBoxClickListener.onCheckBoxClick(getItemPosition(), b);
                }
            }
        });
    }

    /**
     * The title listener runs first; in ReferListAct it flips row.isChecked itself. The checkbox
     * is then flipped from its displayed state and the row is set to match, so the row ends up
     * agreeing with the checkbox.
     */
    private void onTitleClick(View view) {
        if(titleClickListener != null){
            titleClickListener.OnTitleModelClick(getItemPosition());
        }
        if(checkBox.isChecked()){
            checkBox.setChecked(false);
            row.isChecked = false;
        }else{
            checkBox.setChecked(true);
            row.isChecked = true;
        }
    }

    private void onArrowClick(View view) {
        toggleExpand();
    }

    @Override
    public void resetArrow() {
        // Resetting the image and rotation makes a reused holder start with a collapsed, downward
        // arrow.
        arrowView.setImageResource(0);
        arrowView.setImageResource(R.drawable.arrow_down);
        arrowView.setRotation(0f);
    }

    @Override
    public void bindData(Object data, int position) {
        super.bindData(data, position);
        resetArrow();
        // The row is assigned before setChecked, so a state change fired during binding updates
        // this row and not the previously bound one.
        row = (ReferTitleData) data;
        nameView.setText(row.title);
        invCodeView.setText(row.invCode);
        invNameView.setText(row.invName);
        diyView.setText(row.diyCode);
        leftView.setText(row.childTitleLeft);
        rightView.setText(row.childTitleRight);
        checkBox.setChecked(row.isChecked);

    }

    @Override
    public void animateArrow(boolean expand) {
        // Expanding turns 0 to 180 degrees and collapsing turns 180 back to 0, over 300 ms.
        float from = expand ? 0f : 180f;
        float to = expand ? 180f : 0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION, from, to);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        if(titleClickListener != null) titleClickListener.OnTitleModelClick(getItemPosition());
    }

    @Override
    public int getLayoutId() {
        return R.layout.refer_list_parent;
    }
}
