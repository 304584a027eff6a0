/*
 * Shows serial-number strings in a RecyclerView, one TextView per row, and passes row taps and
 * swipes on to optional listeners. fillItem tags each row's TextView with its position and sets
 * the adapter itself as its click handler. onClick hands that tag to the ItemSelectListener.
 * Swipes arrive through onItemSwiped and go to the OnSwipedListener. If either listener is unset,
 * its event is dropped.
 */
package zaldetix.tsbarcode.modules.common.serialno;

import android.view.View;
import android.widget.TextView;

import com.annimon.stream.Optional;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.modules.common.detail.ItemSwipeListener;

public class SerialRvAdapter extends BaseRvAdapter<String>
        implements ItemSwipeListener {

    private OnSwipedListener swipeListener;
    private ItemSelectListener itemClickListener;

    SerialRvAdapter(List<String> data, int layoutId) {
        super(data, layoutId);
    }

    public void setOnRvItemClickListener(ItemSelectListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void fillItem(BaseViewHolder holder, String s, int position) {
        TextView textView = (TextView) holder.getView(R.id.tv_serial);
        textView.setText(s);

        // the position is read back in notifyItemClick
        textView.setTag(position);
        textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Optional.ofNullable(itemClickListener)
                .ifPresent(listener -> notifyItemClick(v, listener));
    }

    private static void notifyItemClick(View v, ItemSelectListener listener) {
        // Relies on fillItem having tagged the view with an Integer position, which is unboxed
        // here.
        listener.onItemSelect(v, (Integer) (v.getTag()));
    }

    public void setOnSwipedListener(OnSwipedListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void onItemSwiped(int position) {
        if (swipeListener != null) swipeListener.onSwiped(position);
    }

    public interface OnSwipedListener {
        void onSwiped(int position);
    }

}
