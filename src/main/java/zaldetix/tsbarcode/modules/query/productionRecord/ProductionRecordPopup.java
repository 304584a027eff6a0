/*
 * Shows a fixed-height dropdown PopupWindow that lists productionRecordSelectVourchBean entries by
 * name. The constructor inflates the layout and wires a ListView to an inner BaseAdapter, so
 * setItems can only be called after construction. The adapter reads the outer items field on every
 * call. Row clicks go straight to the AdapterView.OnItemClickListener passed in by the caller,
 * which receives the clicked position.
 */
package zaldetix.tsbarcode.modules.query.productionRecord;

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

import com.xuexiang.xui.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.productionRecordSelectVourchBean;

public class ProductionRecordPopup extends PopupWindow {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Starts as an empty list, so getCount returns 0 and the popup shows no rows until setItems is
     * called.
     */
    private List<productionRecordSelectVourchBean> items = new ArrayList<>();
    private ListView listView;

    private ProductionRecordAdapter adapter;

    public ProductionRecordPopup(Context context, AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init(listener);
    }

    /**
     * The reference is replaced rather than copied, so the popup shows whatever list the caller
     * passes. notifyDataSetChanged makes the ListView re-query getCount/getView against the new
     * list.
     */
    public void setItems(List<productionRecordSelectVourchBean> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    private void init(AdapterView.OnItemClickListener listener) {
        View rootView = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(rootView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 200 dp is converted to pixels for the screen density, e.g. 400 px at density 2.0; longer
        // lists scroll inside the ListView.
        setHeight(DensityUtils.dp2px(context, 200.0F));
        setFocusable(true);
        // A color of 0 is fully transparent in ARGB, so only the inflated layout is visible behind
        // the rows.
        setBackgroundDrawable(new ColorDrawable(0x0000));

        listView = rootView.findViewById(R.id.listview);
        adapter = new ProductionRecordAdapter();
        listView.setAdapter(adapter);
        // The caller's listener gets the clicked position; parent.getItemAtPosition(position)
        // returns the bean through getItem below.
        listView.setOnItemClickListener(listener);
    }

    /**
     * Caches the row's TextView in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView nameView;
    }

    private class ProductionRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids are not stable across setItems calls.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder is attached as the tag. Otherwise the holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.spiner_production_record_item_layout, null);
                holder.nameView = convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            productionRecordSelectVourchBean item = (productionRecordSelectVourchBean) getItem(position);
            holder.nameView.setText(item.getName());

            return convertView;
        }


    }
}
