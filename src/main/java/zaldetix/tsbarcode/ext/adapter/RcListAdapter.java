/*
 * Binds asset card items from the inherited mList into expandable RecyclerView rows. Each bind
 * fills the summary fields and restores the panel's visibility and arrow from the bean's expanded
 * flag. It also builds a multi-line description from whichever optional fields hold a value. The
 * arrow click toggles the panel and stores the state in the bean, while row click and long click
 * go to listeners inherited from ARecyclerBaseAdapter, if they are set when the row is bound.
 */
package zaldetix.tsbarcode.ext.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.ViewAnimation;
import zaldetix.tsbarcode.ext.widget.ARecyclerBaseAdapter;

public class RcListAdapter extends ARecyclerBaseAdapter<RcListAdapter.MyViewHolder, CardItemBean> {

    Context mContext;

    public RcListAdapter(Context context, List<CardItemBean> arrayList) {
        super(context, arrayList);
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with this adapter's stored context, attached later by RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_expand, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The bean at this position in the inherited mList; the number field shows sassetnum, type
        // shows stypenum and model shows sstyle.
        final CardItemBean p = mList.get(position);
        holder.num.setText(p.sassetnum);
        holder.depart.setText(p.sdeptnames);
        holder.site.setText(p.ssite);
        holder.type.setText(p.stypenum);
        holder.model.setText(p.sstyle);

        holder.bt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the stored state and writes the result back into the
                // same bean, so the next tap reverses it.
                boolean show = toggleLayoutExpand(!p.expanded, v, holder.lyt_expand);
                mList.get(position).expanded = show;
            }
        });
        // Set without animation so a recycled holder reflects this bean's state.
        if (p.expanded) {
            holder.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            holder.lyt_expand.setVisibility(View.GONE);
        }

        // The panel is given full width, content height and vertical orientation on every bind.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.lyt_expand.setLayoutParams(layoutParams);
        holder.lyt_expand.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Collects one labelled line per optional field; a field is skipped when it is null or the
        // literal text "null".
        List<String> des = new ArrayList<>();

        if (p.scardnum != null && !p.scardnum.equals("null")) {
            des.add(mContext.getString(R.string.Card_number) + p.scardnum);
        }
        if (p.sprojectname != null && !p.sprojectname.equals("null")) {
            des.add(mContext.getString(R.string.Project_Name) + p.sprojectname);
        }
        if (p.dstartdate != null && !p.dstartdate.equals("null")) {
            // Strips the midnight time suffix so only the date part shows; the bean field itself
            // is overwritten, so the shortened value stays in the bean.
            p.dstartdate = p.dstartdate.replace("T00:00:00", "");
            des.add(mContext.getString(R.string.Start_date) + p.dstartdate);
        }
        if (p.dinputdate != null && !p.dinputdate.equals("null")) {
            p.dinputdate = p.dinputdate.replace("T00:00:00", "");
            des.add(mContext.getString(R.string.Entry_date) + p.dinputdate);
        }
        if (p.scurrency != null && !p.scurrency.equals("null")) {
            des.add(mContext.getString(R.string.Currency_name) + p.scurrency);
        }
        if (p.cvencode != null && !p.cvencode.equals("null")) {
            des.add(mContext.getString(R.string.Supplier_Code) + p.cvencode);
        }
        if (p.dpurdate != null && !p.dpurdate.equals("null")) {
            p.dpurdate = p.dpurdate.replace("T00:00:00", "");
            des.add(mContext.getString(R.string.Date_of_purchase) + p.dpurdate);
        }
        if (p.sseriesnum != null && !p.sseriesnum.equals("null")) {
            des.add(mContext.getString(R.string.Serial_number) + p.sseriesnum);
        }
        if (p.scommoditycode != null && !p.scommoditycode.equals("null")) {
            des.add(mContext.getString(R.string.Commodity_code) + p.scommoditycode);
        }
        if (p.dblvalue != null && !p.dblvalue.equals("null")) {
            des.add(mContext.getString(R.string.Original_value) + p.dblvalue);
        }
        if (p.stypename != null && !p.stypename.equals("null")) {
            des.add(mContext.getString(R.string.Business_type) + p.stypename);
        }

        // Joins the lines with a newline after each, so two entries "A" and "B" give "A\nB\n" and
        // no entries give an empty string.
        String d = "";
        for (int i = 0; i < des.size(); i++) {

            d += des.get(i) + "\n";

        }

        holder.des.setText(d);
        holder.name.setText(mList.get(position).sassetname);
        Tools.toggleArrow(p.expanded, holder.bt_expand, false);
        // Position is read from the holder at click time, not the bound position, so it follows
        // later moves in the layout.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true marks the long press as handled, so the ordinary click does
                    // not also fire.
                    return true;
                }
            });
        }

    }

    /**
     * Rotates the arrow and animates the panel open or closed, returning the requested state for
     * storage.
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


    /**
     * Looks up each row view once; itemView is assigned the same view that the superclass
     * receives.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView num;
        public TextView depart;
        public TextView type;
        public TextView site;
        public TextView model;
        public TextView des;

        public LinearLayout lyt_expand;
        public ImageButton bt_expand;

        public View itemView;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            name = (TextView) view.findViewById(R.id.name);
            num = (TextView) view.findViewById(R.id.num);
            depart = (TextView) view.findViewById(R.id.depart);
            type = (TextView) view.findViewById(R.id.type);
            site = (TextView) view.findViewById(R.id.site);
            lyt_expand = (LinearLayout) view.findViewById(R.id.lyt_expand);
            bt_expand = (ImageButton) view.findViewById(R.id.bt_expand);
            // The model text is found under the id modle as declared in the layout.
            model = (TextView) view.findViewById(R.id.modle);
            des = (TextView) view.findViewById(R.id.des);

        }


    }
}
