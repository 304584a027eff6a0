package zaldetix.tsbarcode.ui.expandrv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

/**
 * RecyclerView adapter over a flat list whose ExpandableItem rows can be opened. The list given
 * to it is used itself, not copied: expanding a row inserts its children into that list right
 * after it, and collapsing removes them, so positions reported by the rows are positions in the
 * caller's list. Subclasses map each item to a view type (getItemViewType(Object)) and create the
 * row holder for a type (createViewHolder).
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List dataList;
    /** The view types met so far; RecyclerView gets a type's index in this list. */
    private final List<Object> viewTypes = new ArrayList<>();
    private OnExpandListener expandListener;

    public interface OnExpandListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    public BaseExpandableAdapter(List data) {
        this.dataList = data;
    }

    public abstract BaseViewHolder2<Object> createViewHolder(Object viewType);

    public abstract Object getItemViewType(Object item);

    public void setOnExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    /** Shows another list (used itself, like the constructor's). */
    public void setData(List data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType(dataList.get(position));
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder2<Object> item = createViewHolder(viewTypes.get(viewType));
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutId(), parent, false);
        ItemHolder holder = new ItemHolder(view, item);
        item.attach(this, holder);
        item.bindViews(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).item.bindData(dataList.get(position), position);
    }

    /** Opens the row at position, inserting its children after it. */
    @SuppressWarnings("unchecked")
    public void expand(int position) {
        Object o = dataList.get(position);
        if (!(o instanceof ExpandableItem) || ((ExpandableItem) o).isExpanded()) {
            return;
        }
        ExpandableItem item = (ExpandableItem) o;
        item.setExpanded(true);
        List<?> children = item.getChildItemList();
        if (children != null && !children.isEmpty()) {
            dataList.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
        if (expandListener != null) {
            expandListener.onListItemExpanded(position);
        }
    }

    /** Closes the row at position, removing its children (and theirs, if open) from the list. */
    public void collapse(int position) {
        Object o = dataList.get(position);
        if (!(o instanceof ExpandableItem) || !((ExpandableItem) o).isExpanded()) {
            return;
        }
        ExpandableItem item = (ExpandableItem) o;
        item.setExpanded(false);
        List<?> children = item.getChildItemList();
        int count = 0;
        if (children != null) {
            for (Object child : children) {
                int next = position + 1 + count;
                if (next >= dataList.size() || dataList.get(next) != child) {
                    break;
                }
                if (child instanceof ExpandableItem && ((ExpandableItem) child).isExpanded()) {
                    collapse(next);
                }
                count++;
            }
        }
        if (count > 0) {
            dataList.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(position + 1, count);
        }
        if (expandListener != null) {
            expandListener.onListItemCollapsed(position);
        }
    }

    /** Closes every open row, so the list holds only the rows it was given. */
    public void collapseAll() {
        if (dataList == null) {
            return;
        }
        for (int i = dataList.size() - 1; i >= 0; i--) {
            Object o = dataList.get(i);
            if (o instanceof ExpandableItem && ((ExpandableItem) o).isExpanded()) {
                collapse(i);
            }
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final BaseViewHolder2<Object> item;

        ItemHolder(View itemView, BaseViewHolder2<Object> item) {
            super(itemView);
            this.item = item;
        }
    }
}
