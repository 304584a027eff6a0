/*
 * Shows stock-take rows in a list: getView inflates the stockitem layout and fills it from the
 * item's number, state, scanned and unscanned counts and check date. The state text is coloured by
 * comparing it with four string resources. Built rows are reused by position, so callers must call
 * notifyDataSetChanged after items change for the rows to be rebuilt.
 */
package zaldetix.tsbarcode.ext.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.model.StockItemBean;

/**
 * Adapter for stock-take rows. Each position's row is inflated once and then held in viewMap
 * until the data set is next reported changed.
 */
public class StockItemAdapter extends ArrayAdapter<StockItemBean> {
    /**
     * Keyed by list position, not by item, so the row built for position 3 is returned for
     * position 3 until cleared, whatever item sits there later.
     */
    private Map<Integer,View> viewMap = new HashMap<Integer,View>();
    Activity activity;
    public StockItemAdapter(Activity context, List<StockItemBean> objects) {
        // Resource id 0 is passed because getView inflates its own layout and never falls back to
        // the base class's row.
        super(context, 0, objects);
        activity=context;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cleared before the base call so the redraw it triggers rebuilds every row from current
        // data.
        viewMap.clear();
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is not used. A view already built for this position is returned unchanged,
        // so later edits to that item are not redrawn until notifyDataSetChanged is called.
        View v= viewMap.get(position);
        if(v==null){
        	v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.stockitem, null);
            final StockItemBean item = getItem(position);
            TextView num = (TextView) v.findViewById(R.id.num);
            TextView state = (TextView) v.findViewById(R.id.state);
            TextView scannum = (TextView) v.findViewById(R.id.scan_num);
            TextView noscannum = (TextView) v.findViewById(R.id.noscan_num);
            TextView stockdate = (TextView) v.findViewById(R.id.stockdate);

            num.setText(item.sNum);
            // A state equal to none of the four resource strings keeps the layout's default text
            // colour.
            if(item.state.equals(activity.getResources().getString(R.string.unstockover)))
            	state.setTextColor(Color.GREEN);
            else if(item.state.equals(activity.getResources().getString(R.string.isstockover)))
                state.setTextColor(Color.BLACK);
            else if(item.state.equals(activity.getResources().getString(R.string.isuploadnostock)))
            	state.setTextColor(Color.BLUE);
            else if(item.state.equals(activity.getResources().getString(R.string.isnotdowncard)))
                state.setTextColor(Color.RED);
            state.setText(item.state);
            // Appending an empty string turns each count into a String, so setText shows it as
            // text.
            scannum.setText(item.isStockNum+"");
            noscannum.setText(item.unStockNum+"");
            // Drops a midnight time part and the spaces around it; any other time of day is kept.
            stockdate.setText(item.dCheckDate.replace("00:00:00","").trim());
            viewMap.put(position,v);
        }
        return v;
    }
}
