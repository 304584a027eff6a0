/*
 * Draws one parent row of the detail list from a DetailExpandItem and wires its taps. A row tap
 * goes to the title listener with the row's position, an arrow tap toggles expansion, and a tap on
 * the serial link opens SerialAct for a result. bindViews must run before bindData, since bindData
 * writes to the views it looks up. Global state from PrefConfig and BusinessState decides whether
 * special rows collapse, whether the arrow, barcode and count views are hidden, and which extras
 * SerialAct receives.
 */
package zaldetix.tsbarcode.modules.common.detail;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.serialno.SerialAct;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;
import zaldetix.tsbarcode.util.CommonUtils;

public class DetailViewHolder extends BaseViewHolder2 implements View.OnClickListener {
    private ConstraintLayout detailLayout;
    /**
     * Used as the Context of the SerialAct intent and to start that screen for a result.
     */
    public Activity activity;
    private TextView nameView;
    private TextView barcodeView;
    private TextView scannedView;
    private TextView serialView;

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
        // The row and the arrow get separate handlers, so a tap on the arrow toggles expansion
        // without reporting a title click.
        itemView.setOnClickListener(this);
        detailLayout = itemView.findViewById(R.id.detailItem);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this::onArrowClicked);
        nameView = itemView.findViewById(R.id.invname);
        barcodeView = itemView.findViewById(R.id.tv_bar);
        scannedView = itemView.findViewById(R.id.had_scan);
        serialView = itemView.findViewById(R.id.had_sn);


    }

    public DetailViewHolder(Activity activity) {
        this.activity = activity;
    }

    private void onArrowClicked(View arrow) {
        toggleExpand();
    }

    @Override
    public void resetArrow() {
        // The rotation is reset because holders are reused and may still carry an angle left by
        // animateArrow.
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
        DetailExpandItem bean = (DetailExpandItem) o;
        // Only in xmMode: a special row with at least one child is set to 0 by 0 and hidden. Any
        // other row gets full width and wrapped height back, which a reused holder needs when it
        // last showed a hidden row.
        if (PrefConfig.getInstance().xmMode) {
            androidx.recyclerview.widget.RecyclerView.LayoutParams params = new
                    androidx.recyclerview.widget.RecyclerView.LayoutParams(androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT,
                    androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT);
            if (bean.special && bean.children.size() != 0) {
                params.height = 0;
                params.width = 0;
                detailLayout.setVisibility(View.GONE);
                detailLayout.setLayoutParams(params);
            } else {
                params.height = androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT;
                detailLayout.setVisibility(View.VISIBLE);
                detailLayout.setLayoutParams(params);
            }
        }

        // INVISIBLE keeps the arrow's space, so the row's layout does not shift.
        if (bean.hideArrow) {
            arrowView.setVisibility(View.INVISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
        // When the bill type equals this fixed value, the arrow, barcode and count views are set
        // GONE, overriding the arrow visibility chosen just above.
        if ((BusinessState.getInstance()
                .getBillType()
                .equals("条码关联"))) {
            arrowView.setVisibility(View.GONE);
            barcodeView.setVisibility(View.GONE);
            scannedView.setVisibility(View.GONE);
        }

        nameView.setText(bean.title);
        barcodeView.setText(bean.subtitle);
        // The date text goes through the formatter from BusinessState.getDebitAcc, then through
        // trimTrailingZeros, before it is shown in the scanned view.
        scannedView.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getDebitAcc().format(bean.date)));
        // Only highlighted rows show the serial link.
        if (bean.isHighlighted()) {
            serialView.setVisibility(View.VISIBLE);
        } else {
            serialView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so the captured bean is always the item this reused
        // holder shows now.
        serialView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String title = bean.title;
                String barcode = bean.subtitle;
                final Intent intent = new Intent(activity, SerialAct.class);
                intent.putExtra("cinvname", title);
                intent.putExtra("barcode", barcode);
                intent.putExtra("cinvcode",bean.code);

                // The st extra is added only when the bill type matches this value, ignoring case.
                if (BusinessState.getInstance().getBillType().equalsIgnoreCase("盘点单")) {
                    intent.putExtra("st", 1);
                }
                // taskhasaserial is set only when tracked codes are on and the cart holds at least
                // one row.
                if (BusinessState.getInstance().isTrackedCode() && BusinessState.getInstance().getCartRows().size() > 0) {
                    intent.putExtra("taskhasaserial", true);
                }
                intent.putExtra("type", 1);
                intent.putExtra("pos", bean.position);
                intent.putExtra("isxm", bean.special);
                intent.putStringArrayListExtra("serials_back", bean.serials);
                // Request code 22 identifies this launch when its result comes back to the
                // activity.
                activity.startActivityForResult(intent,22);

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener receives only the position, so it must look up the item itself.
            listener.OnTitleModelClick(getItemPosition());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_detail;
    }


}
