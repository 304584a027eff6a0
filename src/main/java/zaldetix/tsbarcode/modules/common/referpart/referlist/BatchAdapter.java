/*
 * Shows Batch items in a list, each row giving the inventory code and the batch. The RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, and these pass the work to createHolder and
 * bindHolder. A row click reports the row view, its current position and the Batch bound to it to
 * the listener set from outside.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.referbean.Batch;

/**
 * RecyclerView的适配器
 *
 */
public class BatchAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Batch> batches;
    private ItemClickListener itemClickListener;

    public BatchAdapter(Context context, List<Batch> modules) {
        this.context = context;
        this.batches = modules;
    }

    /**
     * Replaces the list reference and redraws every row; the list passed in is used as it is.
     */
    public void setBatches(List<Batch> modules) {
        this.batches = modules;
        //这个地方调用可以实时刷新数据
        notifyDataSetChanged();
    }

    public BatchAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_cbatch_item_list_view, parent, false);
        BatchAdapter.ViewHolder holder = new BatchAdapter.ViewHolder(view);
        return holder;
    }
    //绑定数据
    public void bindHolder(final ViewHolder holder, int position) {
        final Batch module = batches.get(position);
        holder.codeView.setText(module.getCinvcode());
        holder.nameView.setText(module.getCbatch());
        // The listener is read while the row is bound, so a listener set after a row was bound
        // takes effect for that row only once it is bound again.
        if (null!=itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, because rows can
                    // move after binding; the Batch comes from the bind-time capture.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position,module);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list from the constructor or from setBatches makes this throw.
        return batches.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            codeView =  itemView.findViewById(R.id.tv_code);
            nameView =  itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int postion,Batch module);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always creates this adapter's own ViewHolder.
        bindHolder((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

}
