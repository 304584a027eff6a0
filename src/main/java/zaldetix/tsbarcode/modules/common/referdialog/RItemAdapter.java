/*
 * Shows Ritem rows in a list, with colunm2 as the name, colunm1 as the code, and colunm3 as a date
 * only in mode 1. The adapter itself listens for clicks on each row; it reads the row position
 * from the view tag and passes it to the ItemSelectListener.
 */
package zaldetix.tsbarcode.modules.common.referdialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Optional;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.business.bean.Ritem;

public class RItemAdapter extends BaseRvAdapter<Ritem> {

    private ItemSelectListener itemClickListener = null;
    /**
     * 0 hides the date view and 1 shows colunm3; the two-argument constructor keeps 0.
     */
    private int mode = 0;

    public RItemAdapter(List<Ritem> dataList, int layoutRes) {
        super(dataList, layoutRes);
    }

    public RItemAdapter(List<Ritem> dataList, int layoutRes, int mode) {
        super(dataList, layoutRes);
        this.mode = mode;
    }

    public void setOnRvItemClickListener(ItemSelectListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void fillItem(BaseViewHolder holder, Ritem item, int position) {
        LinearLayout li = (LinearLayout) holder.getView(R.id.linear_wh);
        li.setOnClickListener(this);
        // The position is fixed at bind time, and this tag is what onClick reports.
        li.setTag(position);
        TextView v1 = (TextView) holder.getView(R.id.wh_name);
        TextView v2 = (TextView) holder.getView(R.id.wh_code);
        TextView v3 = (TextView) holder.getView(R.id.wh_date);
        v1.setText( item.colunm2 );
        v2.setText( item.colunm1 );
        // Visibility is set in both branches because a recycled holder may still carry the other
        // state.
        if(mode == 1){
            v3.setText(item.colunm3);
            v3.setVisibility(View.VISIBLE);
        }else {
            v3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        // Clicks made before a listener is set are ignored.
        Optional.ofNullable(itemClickListener).ifPresent(m->{
            notifyItemClick(v, m);
        });
    }

    private static void notifyItemClick(final View v, final ItemSelectListener itemClickListener) {
        // The tag is the Integer position set in fillItem; the cast unboxes it.
        itemClickListener.onItemSelect(v, (int) v.getTag());
    }
}
