/*
 * Shows a list of site entries, each with a checkbox bound to its ArrayItemBean's ischeck flag.
 * Rows are cached per position in viewMap, and notifyDataSetChanged empties that cache so every
 * row is rebuilt from the beans. Ticking the box or tapping the site text both update the bean, so
 * the beans carry the selection.
 */
package zaldetix.tsbarcode.ext.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.model.ArrayItemBean;

public class ArrayListAdapter extends ArrayAdapter<ArrayItemBean> {

    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    Activity activity;

    public ArrayListAdapter(Activity context, List<ArrayItemBean> items) {
        super(context, 0, items);
        this.activity = context;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing first makes the following redraw build fresh rows that read the current beans.
        viewMap.clear();
        super.notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each position's view is inflated once and cached until the data changes; convertView is never used.
        View view = viewMap.get(position);
        if (view == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            view = inflater.inflate(R.layout.arrayitem, null);
            final ArrayItemBean item = getItem(position);

            TextView depart = (TextView) view.findViewById(R.id.site);

            final AppCompatCheckBox ck = (AppCompatCheckBox) view.findViewById(R.id.ck);

            // Set before the change listener is attached, so this initial check does not write
            // back into the bean.
            if (item.ischeck) {
                ck.setChecked(true);
            } else {
                ck.setChecked(false);
            }
            // Copies each user toggle into the bean, which is where the selection is read from.
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        item.ischeck = true;
                    } else {
                        item.ischeck = false;
                    }

                }
            });

            // Tapping the site text flips the box too; ck.setChecked also fires the change
            // listener above, which sets the same ischeck value.
            depart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.ischeck) {
                        ck.setChecked(false);
                        item.ischeck = false;
                    } else {
                        ck.setChecked(true);
                        item.ischeck = true;
                    }
                }
            });

            // The view named depart is the R.id.site text and shows ssite.
            depart.setText(item.ssite);

            viewMap.put(position, view);
        }

        return view;
    }

}
