/*
 * Binds one header row of an expandable task list: the task title, warehouse name, scanned
 * quantity, a subtitle, an arrow that animates while the group opens or closes, and an optional
 * selection checkbox. bindViews runs once per inflated view and decides, from the session's bill
 * type and the user's add-task-to-detail flag, which widgets show and whether the checkbox is
 * live. bindData then fills the widgets from a TaskItem for each position. Row clicks, checkbox
 * changes and detail-link taps are passed to listeners that the adapter sets. Checking the box and
 * expanding the group cancel each other out.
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
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;
import zaldetix.tsbarcode.util.CommonUtils;

public class TaskHeaderViewHolder extends BaseViewHolder2 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Captures the BusinessState singleton once when the holder is built. Other lines call
     * getInstance() again, so both point at the same object.
     */
    BusinessState session = BusinessState.getInstance();
    public int viewMode = 0;
    public int checkBoxMode = 1;
    /**
     * Read once when the holder is constructed. A later change to the user's setting is not seen
     * by a holder that already exists.
     */
    private final String addTaskToDetailFlag = User.getInstance().getbAddTaskToDetail();

    private TextView hadScanView;
    private TextView invCodeView;
    private TextView mustScanView;
    private TextView invNameView;
    private TextView kcDetailView;
    private TextView titleView;
    private ImageView arrowView;
    private CheckBox checkBox;
    protected Activity activity;
    private TaskItem rowData;
    private ExpandableAdapterImpl.OnTitleModelClickListener titleClickListener;
    private ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxListener;
    private ExpandableAdapterImpl.OnIndexChangeListener itemClickListener;

    /**
     * Only stores the activity. The views are looked up later in bindViews.
     */
    public TaskHeaderViewHolder(Activity activity) {
        this.activity = activity;
    }

    public void setTitleClickListener(ExpandableAdapterImpl.OnTitleModelClickListener onTitleModelClickListener) {
        this.titleClickListener = onTitleModelClickListener;
    }

    public ExpandableAdapterImpl.OnTitleModelClickListener getTitleClickListener() {
        return titleClickListener;
    }

    public void setCheckBoxOnClickListener(ExpandableAdapterImpl.OnCheckBoxClickListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    public ExpandableAdapterImpl.OnCheckBoxClickListener getCheckBoxListener() {
        return checkBoxListener;
    }

    public void setItemClickListener(ExpandableAdapterImpl.OnIndexChangeListener onIndexChangeListener) {
        this.itemClickListener = onIndexChangeListener;
    }

    public ExpandableAdapterImpl.OnIndexChangeListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void bindViews(View convertView) {
        convertView.setOnClickListener(v -> {
            doNothing(v);
        });
        // A tap on the row itself goes to onClick below, which reports getItemPosition() to the
        // title listener.
        convertView.setOnClickListener(this);
        arrowView = convertView.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(v -> onArrowClick(v));
        invNameView = convertView.findViewById(R.id.invname);
        titleView = convertView.findViewById(R.id.textView5);
        invCodeView = convertView.findViewById(R.id.invcode);
        hadScanView = convertView.findViewById(R.id.had_scan);
        mustScanView = convertView.findViewById(R.id.must_scan);
        kcDetailView = convertView.findViewById(R.id.tv_kcDetail);
        // Blanks the title and hides the scanned count in four cases: the bill type equals the
        // first listed name; or it equals the second while the code field is none of scCode,
        // fhCode or xsCode (compared case-insensitively); or it equals the third; or it contains
        // the listed substring.
        if (BusinessState.getInstance().getBillType().equals("并箱")
            || (BusinessState.getInstance().getBillType().equals("装箱") && (!session.getCodeField().equalsIgnoreCase("scCode")
            && !session.getCodeField().equalsIgnoreCase("fhCode") && !session.getCodeField().equalsIgnoreCase("xsCode")))
            || BusinessState.getInstance().getBillType().equals("盘点单") || (BusinessState.getInstance().getBillType().contains("检验"))) {
            titleView.setText("");
            hadScanView.setVisibility(View.GONE);
        }
        // Shows the stock-detail link only for the five listed bill types. For the others this
        // method does not touch its visibility, so the inflated value stays.
        if (BusinessState.getInstance().getBillType().equals("销售出库") || BusinessState.getInstance().getBillType().equals("其他出库")
                || BusinessState.getInstance().getBillType().equals("材料出库") || BusinessState.getInstance().getBillType().equals("发货单") ||
                BusinessState.getInstance().getBillType().equals("拣货单")) {
            kcDetailView.setVisibility(View.VISIBLE);
        }
        checkBox = convertView.findViewById(R.id.cb);
        // For the listed bill types the box is disabled and gets no listener from here, so
        // onCheckedChanged is never invoked through this holder for them.
        if (!session.getBillType().equals("盘点单") && !session.getBillType().equals("拣货单") && !session.getBillType().equals("电商订单")
                && !session.getBillType().equals("装箱") && !session.getBillType().equals("拆箱") && !session.getBillType().equals("并箱") && !session.getBillType().contains("检验")){
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setEnabled(true);
        }else{
            checkBox.setEnabled(false);
        }
        // checkBoxMode is read here, so setCheckBoxMode must be called before bindViews to change
        // visibility. The default of 1 shows the box when the flag is "1".
        if (addTaskToDetailFlag != null && addTaskToDetailFlag.equals("1") && checkBoxMode == 1) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }
    private static void doNothing(View view) {
    }
    private void onArrowClick(View view) {
        toggleExpand();
    }

    @Override
    protected void toggleExpand() {
        // Expanding clears the box. If that changes its state and the listener is attached,
        // onCheckedChanged writes false into rowData and notifies checkBoxListener.
        if (getExpandableItem().isExpanded()) {
            collapseView();
        } else {
            expandView();
            checkBox.setChecked(false);
        }
    }

    @Override
    public void resetArrow() {
        // The drawable is replaced and the rotation left by animateArrow is reset.
        arrowView.setImageResource(0);
        arrowView.setImageResource(R.drawable.arrow_down);
        arrowView.setRotation(0);
    }

    @Override
    public void animateArrow(boolean shouldRotateUp) {
        // When rotating up, the arrow turns from 0 to 180 degrees. Otherwise it turns from 180
        // back to 0. Either way the turn takes 300 ms.
        float start = 180f;
        float end = 0f;
        if (shouldRotateUp) {
            start = 0f;
            end = 180f;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, View.ROTATION, start, end);
        animator.setDuration(300);
        animator.start();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bindData(Object item, int position) {
        // resetArrow runs on every bind, so a recycled view never keeps another row's rotated
        // arrow.
        super.bindData(item, position);
        resetArrow();
        rowData = (TaskItem) item;
        invNameView.setText(rowData.title);
        invCodeView.setText(rowData.warehouseName);
        // rowData is assigned before this call. If the recycled box's state differs from the
        // row's, onCheckedChanged fires here with the row's own value and reports it to
        // checkBoxListener.
        checkBox.setChecked(rowData.checked);
        // INVISIBLE keeps the hidden views' space, so rows with and without a position stay
        // aligned.
        if (rowData.hasPosition) {
            mustScanView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        } else {
            mustScanView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
        // Formats the quantity with the session's getDebitAcc() formatter, then passes the text
        // through CommonUtils.trimTrailingZeros.
        hadScanView.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getDebitAcc().format(rowData.quantity)));
        mustScanView.setText(rowData.subtitle);
        // Reinstalled on every bind so a recycled holder reports the position captured at this
        // bind. The other handlers use getItemPosition() at click time instead.
        kcDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndexChanged(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (titleClickListener != null) {
            titleClickListener.OnTitleModelClick(getItemPosition());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box collapses an open group. Together with toggleExpand, a row is never
        // left both checked and expanded through these handlers.
        rowData.checked = isChecked;
        if (isChecked && getExpandableItem().isExpanded()) {
            collapseView();
        }
        if (checkBoxListener != null) {
            checkBoxListener.onCheckBoxClick(getItemPosition(), isChecked);
        }
    }

    public void setCheckBoxMode(int checkBoxMode) {
            this.checkBoxMode = checkBoxMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_header;
    }
}
