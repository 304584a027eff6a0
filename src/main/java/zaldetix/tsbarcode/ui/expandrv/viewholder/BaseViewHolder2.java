package zaldetix.tsbarcode.ui.expandrv.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import zaldetix.tsbarcode.ui.expandrv.adapter.BaseExpandableAdapter;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

/**
 * One row type of a BaseExpandableAdapter. The adapter inflates getLayoutId(), hands the view to
 * bindViews once, and calls bindData for every row shown in it. A row whose data is an
 * ExpandableItem can open and close its children with expandView/collapseView (toggleExpand picks
 * one), which also turns the arrow through animateArrow.
 */
public abstract class BaseViewHolder2<T> {

    private BaseExpandableAdapter adapter;
    private RecyclerView.ViewHolder holder;
    private T data;

    public abstract int getLayoutId();

    public abstract void bindViews(View itemView);

    /** Called by the adapter when it creates the row view. */
    public void attach(BaseExpandableAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /** Subclasses show the row here and must call super first. */
    public void bindData(T data, int position) {
        this.data = data;
    }

    /** The bound data as an ExpandableItem; it must be one. */
    public ExpandableItem getExpandableItem() {
        return (ExpandableItem) data;
    }

    /** The row's current position in the adapter's list. */
    public int getItemPosition() {
        return holder.getAdapterPosition();
    }

    public void expandView() {
        int position = getItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.expand(position);
        animateArrow(true);
    }

    public void collapseView() {
        int position = getItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.collapse(position);
        animateArrow(false);
    }

    protected void toggleExpand() {
        if (getExpandableItem().isExpanded()) {
            collapseView();
        } else {
            expandView();
        }
    }

    /** Puts the arrow back to its collapsed look; rows with an arrow override it. */
    public void resetArrow() {
    }

    /** Turns the arrow up (expanded) or down; rows with an arrow override it. */
    public void animateArrow(boolean shouldRotateUp) {
    }
}
