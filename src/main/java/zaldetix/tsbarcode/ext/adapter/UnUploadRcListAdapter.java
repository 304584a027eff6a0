/*
 * Binds stock cards that are not yet uploaded into RecyclerView rows, each with a summary and a
 * collapsible detail panel. onCreateViewHolder inflates item_expand. onBindViewHolder fills the
 * summary, builds the detail text from the card's set fields, and restores the panel from the
 * card's expanded flag. The expand button goes through toggleLayoutExpand, and its result is
 * written back to the card, so a recycled row shows the right state when it is bound again. Click
 * and long-click callbacks come from the base adapter and are attached on each bind.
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
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.ViewAnimation;
import zaldetix.tsbarcode.ext.widget.ARecyclerBaseAdapter;

/**
 * 卡片未上传列表展示
 */
public class UnUploadRcListAdapter extends ARecyclerBaseAdapter<UnUploadRcListAdapter.MyViewHolder, StockCardBean> {

    /**
     * Used for inflation and for the label string resources.
     */
    Context mContext;

    public UnUploadRcListAdapter(Context context, List<StockCardBean> objects) {
        super(context, objects);
        mContext = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView des;
        public TextView name;
        public TextView num;
        public ImageButton bt_expand;
        public TextView depart;
        public TextView type;
        public TextView model;
        public TextView site;
        public LinearLayout lyt_expand;
        /**
         * Holds the same view the base ViewHolder keeps as itemView; the click handlers below use
         * this field.
         */
        View itemView;

        public MyViewHolder(View v) {
            super(v);
            itemView=v;
            name = (TextView) v.findViewById(R.id.name);
            num = (TextView) v.findViewById(R.id.num);
            depart = (TextView) v.findViewById(R.id.depart);
            type = (TextView) v.findViewById(R.id.type);
            site = (TextView) v.findViewById(R.id.site);
            lyt_expand = (LinearLayout) v.findViewById(R.id.lyt_expand);
            bt_expand = (ImageButton) v.findViewById(R.id.bt_expand);
            model = (TextView) v.findViewById(R.id.modle);
            des = (TextView) v.findViewById(R.id.des);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView adds the view itself.
        MyViewHolder vh = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_expand, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final StockCardBean p = mList.get(position);
        holder.num.setText(p.scardnum);
        holder.depart.setText(p.sdeptnames);
        holder.site.setText(p.ssite);
        holder.type.setText(p.stypenum);
        holder.model.setText(p.sstyle);

        // Flips the card's flag: a collapsed card expands with animation, an expanded one
        // collapses, and the new value is saved on the list entry.
        holder.bt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = toggleLayoutExpand(!p.expanded, v, holder.lyt_expand);
                mList.get(position).expanded = show;
            }
        });

        // Set without animation because a recycled holder may still show the panel state of the
        // card it held before.
        if (p.expanded) {
            holder.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            holder.lyt_expand.setVisibility(View.GONE);
        }

        // Applied on each bind so every panel, new or recycled, is full width, as tall as its
        // content, and stacks its children vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.lyt_expand.setLayoutParams(params);
        holder.lyt_expand.setOrientation(LinearLayout.VERTICAL);// 设置空间底下

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each detail line is a label resource followed by the value, and a field that is null or
        // holds the text "null" is left out; a card whose only set field is scardnum gets the
        // card-number line alone.
        List<String> ss = new ArrayList<>();
        if (p.scardnum != null && !p.scardnum.equals("null"))
            ss.add(mContext.getString(R.string.Card_number) + p.scardnum);
        if (p.sprojectname != null && !p.sprojectname.equals("null"))
            ss.add(mContext.getString(R.string.Project_Name) + p.sprojectname);
        if (p.dstartdate != null && !p.dstartdate.equals("null")) {
            // The trimmed date is stored back on the card, so later binds find nothing to remove
            // and show the same text; a value ending in T00:00:00 keeps only the part before it.
            p.dstartdate = p.dstartdate.replace("T00:00:00", "");
            ss.add(mContext.getString(R.string.Start_date) + p.dstartdate);
        }
        if (p.dinputdate != null && !p.dinputdate.equals("null")) {
            p.dinputdate = p.dinputdate.replace("T00:00:00", "");
            ss.add(mContext.getString(R.string.Entry_date) + p.dinputdate);
        }
        if (p.scurrency != null && !p.scurrency.equals("null"))
            ss.add(mContext.getString(R.string.Currency_name) + p.scurrency);
        if (p.cvencode != null && !p.cvencode.equals("null"))
            ss.add(mContext.getString(R.string.Supplier_Code) + p.cvencode);
        if (p.dpurdate != null && !p.dpurdate.equals("null")) {
            p.dpurdate = p.dpurdate.replace("T00:00:00", "");
            ss.add(mContext.getString(R.string.Date_of_purchase) + p.dpurdate);
        }
        if (p.sseriesnum != null && !p.sseriesnum.equals("null"))
            ss.add(mContext.getString(R.string.Serial_number) + p.sseriesnum);
        if (p.scommoditycode != null && !p.scommoditycode.equals("null"))
            ss.add(mContext.getString(R.string.Commodity_code) + p.scommoditycode);
        if (p.dblvalue != null && !p.dblvalue.equals("null"))
            ss.add(mContext.getString(R.string.Original_value) + p.dblvalue);
        if (p.stypename != null && !p.stypename.equals("null"))
            ss.add(mContext.getString(R.string.Business_type) + p.stypename);
        
        // Every line, the last one too, ends with a newline; with no lines the detail text is
        // empty.
        String s = "";
        for (int i = 0; i < ss.size(); i++) {
            s = s + ss.get(i) + "\n";
        }
        holder.des.setText(s);
        holder.name.setText(mList.get(position).sassetname);
        // The arrow is set to match the restored flag on each bind.
        Tools.toggleArrow(p.expanded, holder.bt_expand, false);
        // Attached only when a listener was set before binding; getLayoutPosition is read at click
        // time, so the reported position follows the row's current place.
        if (onItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView,holder.getLayoutPosition());
                }
            });
        }
        if(onItemLongClickListener != null){
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.itemView,holder.getLayoutPosition());
                    // Returning true consumes the long click.
                    return true;
                }});
        }
    }

    /**
     * Animates the arrow and panel toward show, then returns show unchanged for the caller to
     * store on the card.
     */
    private boolean toggleLayoutExpand(boolean show, View view, View lyt_expand) {
        Tools.toggleArrow(show, view);
        if (show) {
            ViewAnimation.expand(lyt_expand);
        } else {
            ViewAnimation.collapse(lyt_expand);
        }
        return show;
    }
}
