/*
 * Lists stock cards that have been uploaded, binding them into RecyclerView rows the same way as
 * the not-yet-uploaded list. onCreateViewHolder inflates item_expand, and onBindViewHolder writes
 * the summary fields, joins the card's non-empty fields into a detail text, and shows or hides the
 * detail panel from the card's expanded flag. Pressing the expand button animates the panel
 * through toggleLayoutExpand and saves the new flag on the card, which keeps the state across
 * holder recycling. Item click and long-click listeners from the base adapter are wired during
 * binding.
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
 * 盘点卡片已上传列表展示
 */
public class UploadRcListAdapter extends ARecyclerBaseAdapter<UploadRcListAdapter.MyViewHolder, StockCardBean> {

    /**
     * Context for inflating rows and reading label strings.
     */
    Context mContext;

    public UploadRcListAdapter(Context context, List<StockCardBean> objects) {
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
         * Set to the same view the base ViewHolder stores; the click handlers read this field.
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
        // The parent is passed for layout measurement, but the view is not attached, since
        // RecyclerView attaches it itself.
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

        // On each press the card's flag is read and inverted, the panel is animated to match, and
        // the result is kept on the list entry.
        holder.bt_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = toggleLayoutExpand(!p.expanded, v, holder.lyt_expand);
                mList.get(position).expanded = show;
            }
        });

        // Shown or hidden directly, with no animation, because a reused holder may carry the panel
        // state of another card.
        if (p.expanded) {
            holder.lyt_expand.setVisibility(View.VISIBLE);
        } else {
            holder.lyt_expand.setVisibility(View.GONE);
        }

        // Reset on each bind, giving the panel full width, content height and a vertical child
        // order, whatever holder it lands in.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.lyt_expand.setLayoutParams(params);
        holder.lyt_expand.setOrientation(LinearLayout.VERTICAL);// 设置空间底下

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Builds one line per field that is neither null nor the text "null", each prefixed with
        // its label; a card with only dblvalue set yields just the original-value line.
        List<String> ss = new ArrayList<>();
        
        if (p.scardnum != null && !p.scardnum.equals("null"))
            ss.add(mContext.getString(R.string.Card_number) + p.scardnum);
        if (p.sprojectname != null && !p.sprojectname.equals("null"))
            ss.add(mContext.getString(R.string.Project_Name) + p.sprojectname);
        if (p.dstartdate != null && !p.dstartdate.equals("null")) {
            // Writing the stripped date back to the card makes repeat binds show the same text; a
            // value ending in T00:00:00 loses that suffix, and other values are unchanged.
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
        
        // Each line ends with a newline, including the last; an empty list gives empty text.
        String s = "";
        for (int i = 0; i < ss.size(); i++) {
            s = s + ss.get(i) + "\n";
        }
        holder.des.setText(s);
        holder.name.setText(mList.get(position).sassetname);
        // Keeps the arrow in step with the restored flag on each bind.
        Tools.toggleArrow(p.expanded, holder.bt_expand, false);
        // Only wired when a listener exists at bind time; the position is read with
        // getLayoutPosition at click time, not taken from the bind.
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
                    // Returning true marks the long click as handled.
                    return true;
                }});
        }
    }

    /**
     * Turns the arrow, expands or collapses the panel with animation, and hands show back for the
     * caller to save.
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
