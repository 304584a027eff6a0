/*
 * Feeds a list of TraceDetail records to a RecyclerView as a vertical timeline. Each row is
 * inflated from item_trace. getItemViewType marks the first position as 0 and every other position
 * as 1, and onBindViewHolder uses that to hide the connecting line and pick a distinct dot for the
 * top row. Rows forward taps to an optional OnItemClickListener along with the record at that
 * position. Callers set data through setItems and empty it through clearItems, and both refresh
 * the whole list.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;

public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount returns zero before any data arrives.
     */
    private List<TraceDetail> items = new ArrayList<>(1);
    private OnItemClickListener listener;

    public TraceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces any earlier listener. Passing null turns tap forwarding off, since the click
     * handler checks for null.
     */
    public void setLinearLayoutOnClick(OnItemClickListener listener){
        this.listener = listener;

    }

    public interface OnItemClickListener {
        void onItemClick(TraceDetail item);
    }

    /**
     * Keeps the caller's list itself rather than a copy. A later clearItems therefore empties the
     * caller's list as well, and changes the caller makes show up after the next refresh.
     */
    protected void setItems(List<TraceDetail> items) {
        this.items = items;
        notifyDataSetChanged();

    }

    protected void clearItems() {
        // Does nothing, not even a refresh, when the list is null or already empty.
        if (items != null && items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // For a list of three records, position 0 gets type 0 (hidden top line, first dot) and
        // positions 1 and 2 get type 1 (visible line, normal dot). Both branches set the line's
        // visibility because holders are recycled. A holder last used for the top row must have
        // its line shown again.
        if (getItemViewType(position) == 0) {
            viewHolder.topLineView.setVisibility(View.INVISIBLE);
            viewHolder.acceptTimeView.setTextColor(0xFF555555);
            viewHolder.acceptStationView.setTextColor(0xFF555555);
            viewHolder.typeView.setTextColor(0xFF555555);
            viewHolder.makerView.setTextColor(0xFF555555);
            viewHolder.vencusNameView.setTextColor(0xFF555555);
            viewHolder.acceptStationsView.setTextColor(0xFF555555);
            viewHolder.typesView.setTextColor(0xFF555555);
            viewHolder.makersView.setTextColor(0xFF555555);
            viewHolder.vencusNamesView.setTextColor(0xFF555555);
            viewHolder.dotView.setBackgroundResource(R.drawable.timelline_dot_first);
        } else if (getItemViewType(position) == 1) {
            viewHolder.topLineView.setVisibility(View.VISIBLE);
            viewHolder.acceptTimeView.setTextColor(0xFF555555);
            viewHolder.acceptStationView.setTextColor(0xFF555555);
            viewHolder.typeView.setTextColor(0xFF555555);
            viewHolder.makerView.setTextColor(0xFF555555);
            viewHolder.vencusNameView.setTextColor(0xFF555555);
            viewHolder.acceptStationsView.setTextColor(0xFF555555);
            viewHolder.typesView.setTextColor(0xFF555555);
            viewHolder.makersView.setTextColor(0xFF555555);
            viewHolder.vencusNamesView.setTextColor(0xFF555555);
            viewHolder.dotView.setBackgroundResource(R.drawable.timelline_dot_normal);
        }

        // The listener captures the position given at bind time and looks up the item in the
        // current list when the row is tapped.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(items.get(position));
                }
            }
        });
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView acceptTimeView;
        private TextView acceptStationView;
        private TextView topLineView;
        private TextView dotView;
        private TextView typeView;
        private TextView makerView;
        private TextView vencusNameView;
        private TextView acceptStationsView;
        private TextView typesView;
        private TextView makersView;
        private TextView vencusNamesView;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            acceptTimeView = itemView.findViewById(R.id.tvAcceptTime);
            acceptStationView = itemView.findViewById(R.id.tvAcceptStation);
            topLineView = itemView.findViewById(R.id.tvTopLine);
            dotView = itemView.findViewById(R.id.tvDot);
            typeView = itemView.findViewById(R.id.tvType);
            makerView = itemView.findViewById(R.id.tvcmaker);
            vencusNameView = itemView.findViewById(R.id.tvcvencusname);
            acceptStationsView = itemView.findViewById(R.id.tvAcceptStations);
            typesView = itemView.findViewById(R.id.tvTypes);
            makersView = itemView.findViewById(R.id.tvcmakers);
            vencusNamesView = itemView.findViewById(R.id.tvcvencusnames);
        }

        /**
         * Only five text views are filled from the record. The line, the dot and the plural-named
         * views get no text here.
         */
        public void bind(final TraceDetail item) {
            acceptTimeView.setText(item.getValue7());
            acceptStationView.setText(item.getValue12());
            typeView.setText(item.getValue2());
            makerView.setText(item.getValue14());
            vencusNameView.setText(item.getValue11());
        }
    }
}
