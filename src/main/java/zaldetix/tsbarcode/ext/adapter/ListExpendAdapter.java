/*
 * Binds asset card items to a RecyclerView, each row showing name and number with a panel that the
 * arrow button expands or collapses. onCreateViewHolder inflates item_expand into an
 * OriginalViewHolder, and onBindViewHolder fills it and sets panel visibility and arrow from the
 * bean's expanded flag. Because holders are recycled, every bind resets visibility and arrow from
 * the bean, and the arrow click stores the new state back into the bean.
 */
package zaldetix.tsbarcode.ext.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.ViewAnimation;

public class ListExpendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list reference, so getItemCount and binding follow changes made to that
     * list.
     */
    private List<CardItemBean> items = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public ListExpendAdapter(Context ctx, List<CardItemBean> items) {
        this.items = items;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false so layout parameters apply and
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expand, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only OriginalViewHolder is ever created, so this check always passes here.
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            final CardItemBean p = items.get(position);
            viewHolder.name.setText(p.sassetname);
            viewHolder.num.setText(p.scardnum);

            viewHolder.bt_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Asks for the opposite of the stored state; p is items.get(position), so
                    // after storing the result the next tap flips it back.
                    boolean show = toggleLayoutExpand(!p.expanded, v, viewHolder.lyt_expand);
                    items.get(position).expanded = show;

                }
            });
            // Visibility is set directly, without animation, so a recycled holder shows this
            // bean's state and not the previous one's.
            if (p.expanded) {
                viewHolder.lyt_expand.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lyt_expand.setVisibility(View.GONE);
            }

            // Sets the arrow to match the stored state on every bind.
            Tools.toggleArrow(p.expanded, viewHolder.bt_expand, false);
        }
    }

    /**
     * Turns the arrow and runs the expand or collapse animation, returning the requested state for
     * the caller to store.
     */
    private boolean toggleLayoutExpand(boolean isExpand, View view, View lyt_expand) {
        Tools.toggleArrow(isExpand, view);
        if (isExpand) {
            ViewAnimation.expand(lyt_expand);
        } else {
            ViewAnimation.collapse(lyt_expand);
        }
        return isExpand;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Finds the row's views once per inflation so binding can reuse them.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView num;
        public TextView depart;
        public TextView type;
        public TextView site;
        public View lyt_expand;
        public ImageButton bt_expand;


        public OriginalViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            num = (TextView) view.findViewById(R.id.num);
            depart = (TextView) view.findViewById(R.id.depart);
            type = (TextView) view.findViewById(R.id.type);
            site = (TextView) view.findViewById(R.id.site);
            lyt_expand = (View) view.findViewById(R.id.lyt_expand);
            bt_expand = (ImageButton) view.findViewById(R.id.bt_expand);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CardItemBean obj, int pos);
    }
}
