/*
 * Binds a TitleData to a parent row view: it shows the code name and checkbox, reports taps on the
 * row to a title listener by position, and toggles expansion when the arrow is tapped. bindViews
 * must run before bindData, because bindData writes into the views that bindViews looks up. The
 * checkbox listener writes back into the TitleData bound last, which is why bindData keeps it in a
 * field. Each bind resets the arrow, and animateArrow rotates it when the row opens or closes.
 */
package zaldetix.tsbarcode.modules.list;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class TitleViewHolder extends BaseViewHolder2 implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.refer_stock_intrack_info_list_parent;
    }

    private ExpandableAdapterImpl.OnTitleModelClickListener clickListener;

    private ImageView arrowView;
    private CheckBox checkBox;
    private TextView codeText;

    public Activity activity;

    // 标题的点击监听
    public void setClickListener(ExpandableAdapterImpl.OnTitleModelClickListener clickListener){
        this.clickListener = clickListener;
    }

    public ExpandableAdapterImpl.OnTitleModelClickListener getClickListener(){
        return clickListener;
    }

    private ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxListener;

    // 复选框的点击监听
    public void setCheckBoxOnClickListener(ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxListener){
        this.checkBoxListener = checkBoxListener;
    }
    public ExpandableAdapterImpl.OnCheckBoxClickListener getCheckBoxListener(){
        return checkBoxListener;
    }

    public TitleViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void bindViews(View itemView) {
        // Tapping anywhere on the row except the arrow and checkbox goes to the same title
        // listener as onClick.
        itemView.setOnClickListener(this::onTitleClicked);
        codeText = itemView.findViewById(R.id.codeName);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener((t) -> onArrowClicked(t));
        checkBox = itemView.findViewById(R.id.cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cButton, boolean isChecked) {
                // Mirrors the user's tick into the model, so the state survives view recycling and
                // the activity can read it when sending.
                data.isChecked = isChecked;
            }
        });

    }

    private void onTitleClicked(View view) {
        if (null != clickListener) {
            // Passes the holder's item position, which indexes the list the adapter is showing at
            // that moment.
            clickListener.OnTitleModelClick(getItemPosition());
        }
    }

    private void onArrowClicked(View view) {
        toggleExpand();
    }

    @Override
    public void resetArrow() {
        arrowView.setImageResource(0);
        arrowView.setImageResource(R.drawable.arrow_down);
        // A recycled row can keep the rotation left by an earlier animation, so rotation is set
        // back to 0 on every bind.
        arrowView.setRotation(0);
    }

    @Override
    public void animateArrow(boolean shouldRotateUp) {
        // The default turns the arrow from 180 to 0 degrees; with shouldRotateUp it turns from 0
        // to 180, over 300 ms either way.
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

    private TitleData data;

    /**
     * 数据绑定<br>
     * 实现进行赋值<br>
     * 为了方便赋值，将obj转化成了TitleData<br>
     * 数据源类要继承ExpandableItem<br>
     *
     * @param obj      数据源
     * @param position 索引
     */
    @Override
    public void bindData(Object obj, int position) {
        super.bindData(obj, position);
        //初始化箭头
        resetArrow();
        // data must be assigned before setChecked, because setChecked fires the change listener,
        // which writes into data; in this order it writes back the same value.
        data = (TitleData) obj;

        codeText.setText( data.codeName);
        checkBox.setChecked(data.isChecked);


    }

    @Override
    public void onClick(View v) {
        if (null != clickListener) {
            clickListener.OnTitleModelClick(getItemPosition());
        }
    }
}
