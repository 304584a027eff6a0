/*
 * ViewHolder that remembers each child view it finds by id in a SparseArray, so repeated getView
 * calls on the same row skip findViewById.
 */
package zaldetix.tsbarcode.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView通用ViewHolder, 缓存已查找的子View
 *
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }

    @SuppressWarnings("unchecked")
    public static <T extends BaseViewHolder> T create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches rows itself. The object is always a
        // plain BaseViewHolder, whatever T the caller names.
        return (T) new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        // A null from findViewById is stored but still reads back as null, so a missing id is
        // searched again on each call.
        if (null == view) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }
        return (T) view;
    }
}
