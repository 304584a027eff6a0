/*
 * Shows a list of items in a focusable popup with a transparent background, 200 dp tall and as
 * wide as its content. Each row is labelled with the item's toString. The caller's item click
 * listener is attached to the list directly, so the position it receives indexes the items list
 * passed in. Nothing here dismisses the popup or records the choice; that is left to the listener.
 */
package zaldetix.tsbarcode.modules.audit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import zaldetix.tsbarcode.R;

public class SpinnerPopup<T> extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept as the given list and not copied. The adapter reads it on every getCount and getView
     * call.
     */
    private List<T> items;
    private ListView listView;
    private SpinnerAdapter adapter;

    public SpinnerPopup(Context context, List<T> items, AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.init(listener);
    }

    private void init(AdapterView.OnItemClickListener listener) {
        View contentView = this.inflater.inflate(R.layout.spiner_window_layout, null);
        this.setContentView(contentView);
        // -2 is WRAP_CONTENT, so the width follows the widest row.
        this.setWidth(-2);
        this.setHeight(com.xuexiang.xui.utils.DensityUtils.dp2px(this.context, 200.0F));
        this.setFocusable(true);
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
        // background shows.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.listView = contentView.findViewById(R.id.listview);
        this.adapter = new SpinnerAdapter();
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(listener);
    }

    private class SpinnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SpinnerPopup.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return SpinnerPopup.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerPopup.ItemHolder holder;
            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // holder stored in their tag, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new SpinnerPopup.ItemHolder();
                convertView = SpinnerPopup.this.inflater.inflate(R.layout.spiner_item_layout, null);
                holder.nameView = convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (SpinnerPopup.ItemHolder) convertView.getTag();
            }

            // A null item would throw here, because toString is called directly.
            holder.nameView.setText(this.getItem(position).toString());
            return convertView;
        }
    }

    private class ItemHolder {
        private TextView nameView;
    }
}
