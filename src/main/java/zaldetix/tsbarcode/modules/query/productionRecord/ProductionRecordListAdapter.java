/*
 * Adapter that shows production records in a RecyclerView, one row per record in the base
 * adapter's list. onCreateViewHolder inflates the item layout into a ViewHolder that finds its
 * text views once. onBindViewHolder fills those views from the record at that position and trims
 * the date to the part before any "T".
 */
package zaldetix.tsbarcode.modules.query.productionRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.productionRecordBean;
import zaldetix.tsbarcode.ext.widget.ARecyclerBaseAdapter;

public class ProductionRecordListAdapter extends ARecyclerBaseAdapter {


private LayoutInflater inflater;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

public ProductionRecordListAdapter(Context context, List<?> list) {
        super(context, list);

        inflater = LayoutInflater.from(context);
}

/**
 * The second parameter receives the view type from onCreateViewHolder and is not used, so every
 * row uses the same layout.
 */
public ViewHolder createItemHolder(ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.item_production_record,
        parent, false));
}

public void bindItemHolder(@NonNull ViewHolder holder, int position) {
        // Each list element must be a productionRecordBean, or the cast throws.
        productionRecordBean item = (productionRecordBean) mList.get(position);
        holder.vouchTypeText.setText(item.getVouchtype());
        holder.ccodeText.setText(item.getCcode());
        holder.pdamacText.setText(item.getPdamac());
        holder.cmakerText.setText(item.getCmaker());
   // A value shaped "<date>T<time>" shows only the date part. A value of just "T" splits into an
   // empty array, so the raw value is shown instead. ddate must be non-null.
   if(item.getDdate().contains("T")){
       String[] aa = item.getDdate().split("T");
       if(aa.length > 0){
           holder.ddateText.setText(aa[0]);
       }else{
           holder.ddateText.setText(item.getDdate());
       }
   }else{
       holder.ddateText.setText(item.getDdate());
   }

        }

@Override
public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindItemHolder((ViewHolder) holder, position);
        }
public class ViewHolder extends RecyclerView.ViewHolder {

    private TextView vouchTypeText, ccodeText, pdamacText, cmakerText, ddateText;
    private LinearLayout llItem;
    /**
     * The row's views are looked up once here and reused each time the row is bound.
     */
    public ViewHolder(View v) {
        super(v);
        llItem = v.findViewById(R.id.ll_item);
        vouchTypeText = v.findViewById(R.id.tvVouchtype);
        ccodeText = v.findViewById(R.id.tvCcode);
        pdamacText = v.findViewById(R.id.tvPdamac);
        cmakerText = v.findViewById(R.id.tvCmaker);
        ddateText = v.findViewById(R.id.tvDdate);
    }



}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed as createItemHolder's position argument, which ignores it.
        return createItemHolder(parent, viewType);
        }
}
