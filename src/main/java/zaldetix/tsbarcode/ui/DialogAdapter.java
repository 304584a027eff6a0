/*
 * Shows a list of dialogBean records in a RecyclerView, one row per record, with each row's four
 * text views filled from the matching record. RecyclerView calls onCreateViewHolder, which
 * inflates the row layout and wraps it in a ViewHolder. It then calls onBindViewHolder for each
 * visible position, which copies that record's fields into the holder. The list is shared by
 * reference with whoever passed it in.
 */
package zaldetix.tsbarcode.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.referbean.dialogBean;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
    private List<dialogBean> items;

    public interface ItemClickListener {
    }

    private ItemClickListener itemClickListener;  //自定义接口回调

    public DialogAdapter(List<dialogBean> items){
        this.items=items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public DialogAdapter.ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // The row view is inflated with no parent argument.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_rv_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Reads the record at position and sets number, name, quantity and batch text in that order;
     * the position must be below getItemCount.
     */
    public void bindItem(ViewHolder holder, int position) {
        dialogBean items_n=items.get(position);
        holder.noText.setText(items_n.getNo());
        holder.nameText.setText(items_n.getName());
        holder.numberText.setText(items_n.getNum());
        holder.cbatchText.setText(items_n.getCbatch());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bindItem is never reached for it.
        return items!=null?items.size():0;
    }

    /**
     * Finds the four TextViews once per inflated row, so rebinding a reused row only changes their
     * text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView noText;
        TextView nameText;
        TextView numberText;
        TextView cbatchText;
        public ViewHolder(View view){
            super(view);
            noText = view.findViewById(R.id.tv_no);
            nameText = view.findViewById(R.id.tv_name);
            numberText = view.findViewById(R.id.tv_number);
            cbatchText = view.findViewById(R.id.tv_cbatch);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }



}
