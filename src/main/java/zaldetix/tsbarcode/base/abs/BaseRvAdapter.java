/*
 * Generic RecyclerView adapter over a list of T that uses a single item layout. It creates a
 * BaseViewHolder from layoutResId and binds each row by passing the holder, item and position to
 * the subclass's fillItem. It keeps the list reference it is given rather than a copy. Through
 * ItemMoveCallback, drag handling can swap rows in place and ask whether dragging is enabled.
 */
package zaldetix.tsbarcode.base.abs;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.cursor.ItemMoveCallback;

/**
 * Extends the raw Adapter type, so onBindViewHolder casts each holder to BaseViewHolder.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, ItemMoveCallback {
    protected boolean dragEnabled = true;
    protected List<T> dataList;
    private int layoutResId;

    public abstract void fillItem(BaseViewHolder holder, T t, int i);


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public BaseRvAdapter(List<T> dataList, int layoutResId) {
        this.dataList = dataList;
        this.layoutResId = layoutResId;
    }

    public List<T> getDataList() {
        return this.dataList;
    }

    public void setDataList(List<T> dataList) {
        // Does not notify the view; the caller must trigger a refresh afterwards.
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, but bindHolder, addItem and removeItem assume a non-null
        // list.
        return this.dataList == null ? 0 : this.dataList.size();
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        return BaseViewHolder.create(viewGroup.getContext(), viewGroup, this.layoutResId);
    }

    public void bindHolder(@NonNull BaseViewHolder holder, int position) {
        fillItem(holder, this.dataList.get(position), position);
    }

    /**
     * The method's own T shadows the class's T, so any object is accepted. Lookup uses equals.
     * Rows from pos onward are marked changed so fillItem rebinds them with their new positions.
     */
    public <T> void removeItem(T item) {
        int pos = this.dataList.indexOf(item);
        this.dataList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, getItemCount());
    }

    public void addItem(T item) {
        // New items go to the top. Every row is then marked changed because each one's position
        // shifted by one.
        this.dataList.add(0, item);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries. For example, dragging position 0 to 1 on [A,B,C] gives [B,A,C].
        Collections.swap(this.dataList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void refreshAll() {
        // Rebinds all rows without any structural change, for example so positions shown in rows
        // are current after moves.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public boolean isDragEnabled() {
        return this.dragEnabled;
    }


    @Override
    public void onClick(View view) {
    }
}
