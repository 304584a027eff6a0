package zaldetix.tsbarcode.ext.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter base over a list of T held in mList (the list given, not a copy). Subclasses create and
 * bind their holders; a long press on any row goes to the OnItemLongClickListener.
 */
public abstract class ARecyclerBaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    protected Context context;
    protected List<T> mList;
    private OnItemLongClickListener longClickListener;

    public ARecyclerBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.mList = list;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position, @NonNull List<Object> payloads) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) {
                    return false;
                }
                longClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
        super.onBindViewHolder(holder, position, payloads);
    }
}
