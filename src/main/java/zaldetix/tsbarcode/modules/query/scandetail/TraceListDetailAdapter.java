/*
 * Shows a list of JSON objects as expandable cards in a RecyclerView. setDataArray swaps in an
 * array and asks for a full refresh. For each position, onBindViewHolder takes that object and has
 * ViewHolder.bind copy its fields into a summary row and a detail panel, then shows or hides the
 * panel from the object's "isShow" flag. A tap flips that flag on the object itself and rebinds
 * the position, so the expanded state lives in the shared JSON data, not in the recycled views.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class TraceListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty array so getItemCount reports 0 before any data is supplied.
     */
    private JsonArray dataArray = new JsonArray();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but never used, so every row is built from the same layout.
        return buildViewHolder(parent, viewType);
    }

    public TraceListDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's array by reference, not a copy. The "isShow" flags written on tap
     * therefore appear in the caller's objects too. Later changes the caller makes to the array
     * are only shown after another notify call.
     */
    protected void setDataArray(JsonArray data) {
        this.dataArray = data;
        notifyDataSetChanged();
    }

    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the root view's layout params be resolved against the list.
        View view = inflater.inflate(R.layout.item_trace_detail, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The item is read at the holder's current adapter position, while the click handler below
        // refreshes the position passed in to this call.
        final JsonObject item = dataArray.get(viewHolder.getAdapterPosition()).getAsJsonObject();
        viewHolder.bind(item);
        // A new listener replaces the old one on every bind. The captured item and holder
        // therefore always belong to the current binding, even after the holder is recycled for
        // another row.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expanded state is kept on the item itself under "isShow"
                if (viewHolder.infoLayout.getVisibility() == View.VISIBLE) {
                    item.addProperty("isShow", false);
                }else {
                    item.addProperty("isShow", true);
                }
                // Only the flag is changed here. The visible change happens in the rebind this
                // triggers, which runs the branch below.
                notifyItemChanged(position);
            }
        });
        // Visibility and arrow are set on every bind from the flag alone. This is what stops a
        // recycled view from carrying another item's expanded state. With true, the panel shows
        // and the arrow uses img_up; with false, the panel is GONE and the arrow uses img_down.
        if (JsonUtils.getBoolean(item, "isShow")){
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            setDrawableResource(R.drawable.img_up, viewHolder.imageShow);
        }else {
            viewHolder.infoLayout.setVisibility(View.GONE);
            setDrawableResource(R.drawable.img_down, viewHolder.imageShow);
        }
    }

    private void setDrawableResource(int resource, ImageView imageView) {
        // Resolves the drawable through the adapter's context on each call; nothing is cached
        // between binds.
        Drawable drawable = context.getResources().getDrawable(resource);
        imageView.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        // The null check lets setDataArray(null) empty the list without throwing here. With a size
        // of 0, RecyclerView binds no rows, so onBindViewHolder never reads a null array.
        return dataArray == null ? 0 : dataArray.size();
    }

    /**
     * Inner class, so each holder is tied to its adapter instance. Every view is looked up once in
     * the constructor, so bind does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        /**
         * The four views with an "s" suffix are only recoloured in bind and never given text.
         */
        private TextView barcode1Text, invCode1Text, invName1Text, quantity1Text;
        private TextView barcode1sText, invCode1sText, invName1sText, quantity1sText;
        private LinearLayout infoLayout;
        private ImageView imageShow;
        /**
         * Detail-panel views. bind fills each one from the JSON key that matches its view id.
         */
        private TextView keyValText,invCodeText,invNameText,comUnitCodeText,invStdText,quantityText,makerText,makeTimeText,whCodeText,whNameText,voucherTypeText,barcodeText,batchText,sourceText,voucherDateText,cusBarcodeText,cusNameText,bCusBarcodeText,demandTypeText,demandCodeText,demandSeqText,demandIdText,free1Text,free2Text,free3Text,free4Text,free5Text,free6Text,free7Text,free8Text,free9Text,free10Text,invDefine1Text,invDefine2Text,invDefine3Text,invDefine4Text,invDefine5Text,invDefine6Text,invDefine7Text,invDefine8Text,invDefine9Text,invDefine10Text,invDefine11Text,invDefine12Text,invDefine13Text,invDefine14Text,invDefine15Text,invDefine16Text;
        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            barcode1Text = view.findViewById(R.id.barcode1);
            invCode1Text = view.findViewById(R.id.cinvcode1);
            invName1Text = view.findViewById(R.id.cinvname1);
            quantity1Text = view.findViewById(R.id.iquantity1);
            barcode1sText = view.findViewById(R.id.barcode1s);
            invCode1sText = view.findViewById(R.id.cinvcode1s);
            invName1sText = view.findViewById(R.id.cinvname1s);
            quantity1sText = view.findViewById(R.id.iquantity1s);
            // The detail panel whose visibility onBindViewHolder switches; imageShow is the arrow
            // beside it.
            infoLayout = view.findViewById(R.id.ll_info);
            imageShow = view.findViewById(R.id.imgShow);
            keyValText = view.findViewById(R.id.keyval);
            invCodeText = view.findViewById(R.id.cinvcode);
            invNameText = view.findViewById(R.id.cinvname);
            comUnitCodeText = view.findViewById(R.id.ccomunitcode);
            invStdText = view.findViewById(R.id.cinvstd);
            quantityText = view.findViewById(R.id.iquantity);
            makerText = view.findViewById(R.id.cmaker);
            makeTimeText = view.findViewById(R.id.dmaketime);
            whCodeText = view.findViewById(R.id.cwhcode);
            whNameText = view.findViewById(R.id.cwhname);
            voucherTypeText = view.findViewById(R.id.cvouchtype);
            barcodeText = view.findViewById(R.id.barcode);
            batchText = view.findViewById(R.id.cbatch);
            sourceText = view.findViewById(R.id.csource);
            voucherDateText = view.findViewById(R.id.voucherdate);
            cusBarcodeText = view.findViewById(R.id.ccusbarcode);
            cusNameText = view.findViewById(R.id.ccusname);
            bCusBarcodeText = view.findViewById(R.id.bcusbarcode);
            demandTypeText = view.findViewById(R.id.idemandtype);
            demandCodeText = view.findViewById(R.id.cdemandcode);
            demandSeqText = view.findViewById(R.id.idemandseq);
            demandIdText = view.findViewById(R.id.cdemandid);
            free1Text = view.findViewById(R.id.cfree1);
            free2Text = view.findViewById(R.id.cfree2);
            free3Text = view.findViewById(R.id.cfree3);
            free4Text = view.findViewById(R.id.cfree4);
            free5Text = view.findViewById(R.id.cfree5);
            free6Text = view.findViewById(R.id.cfree6);
            free7Text = view.findViewById(R.id.cfree7);
            free8Text = view.findViewById(R.id.cfree8);
            free9Text = view.findViewById(R.id.cfree9);
            free10Text = view.findViewById(R.id.cfree10);
            invDefine1Text = view.findViewById(R.id.cinvdefine1);
            invDefine2Text = view.findViewById(R.id.cinvdefine2);
            invDefine3Text = view.findViewById(R.id.cinvdefine3);
            invDefine4Text = view.findViewById(R.id.cinvdefine4);
            invDefine5Text = view.findViewById(R.id.cinvdefine5);
            invDefine6Text = view.findViewById(R.id.cinvdefine6);
            invDefine7Text = view.findViewById(R.id.cinvdefine7);
            invDefine8Text = view.findViewById(R.id.cinvdefine8);
            invDefine9Text = view.findViewById(R.id.cinvdefine9);
            invDefine10Text = view.findViewById(R.id.cinvdefine10);
            invDefine11Text = view.findViewById(R.id.cinvdefine11);
            invDefine12Text = view.findViewById(R.id.cinvdefine12);
            invDefine13Text = view.findViewById(R.id.cinvdefine13);
            invDefine14Text = view.findViewById(R.id.cinvdefine14);
            invDefine15Text = view.findViewById(R.id.cinvdefine15);
            invDefine16Text = view.findViewById(R.id.cinvdefine16);
        }

        /**
         * Every field is rewritten on each bind, which clears text and colour left over from the
         * item the recycled holder showed before.
         */
        public void bind(JsonObject item) {
            // The summary row repeats four values ("barcode", "iquantity", "cinvcode", "cinvname")
            // that also appear in the detail panel below.
            barcode1Text.setText(JsonUtils.getString(item, "barcode"));
            quantity1Text.setText(JsonUtils.getString(item, "iquantity"));
            invCode1Text.setText(JsonUtils.getString(item, "cinvcode"));
            invName1Text.setText(JsonUtils.getString(item, "cinvname"));
            // 0xff555555 is an ARGB int: alpha ff makes it fully opaque, and equal red, green and
            // blue of 0x55 give a dark grey. It is reapplied on every bind, so no holder keeps a
            // different colour.
            barcode1sText.setTextColor(0xff555555);
            quantity1sText.setTextColor(0xff555555);
            invCode1sText.setTextColor(0xff555555);
            invName1sText.setTextColor(0xff555555);
            barcode1Text.setTextColor(0xff555555);
            quantity1Text.setTextColor(0xff555555);
            invCode1Text.setTextColor(0xff555555);
            invName1Text.setTextColor(0xff555555);
            // The detail panel is filled even while it is collapsed, so expanding a card needs
            // only the visibility change in onBindViewHolder.
            keyValText.setText(JsonUtils.getString(item, "keyval"));
            invCodeText.setText(JsonUtils.getString(item, "cinvcode"));
            invNameText.setText(JsonUtils.getString(item, "cinvname"));
            comUnitCodeText.setText(JsonUtils.getString(item, "ccomunitcode"));
            invStdText.setText(JsonUtils.getString(item, "cinvstd"));
            quantityText.setText(JsonUtils.getString(item, "iquantity"));
            makerText.setText(JsonUtils.getString(item, "cmaker"));
            makeTimeText.setText(JsonUtils.getString(item, "dmaketime"));
            whCodeText.setText(JsonUtils.getString(item, "cwhcode"));
            whNameText.setText(JsonUtils.getString(item, "cwhname"));
            voucherTypeText.setText(JsonUtils.getString(item, "cvouchtype"));
            barcodeText.setText(JsonUtils.getString(item, "barcode"));
            batchText.setText(JsonUtils.getString(item, "cbatch"));
            sourceText.setText(JsonUtils.getString(item, "csource"));
            voucherDateText.setText(JsonUtils.getString(item, "voucherdate"));
            cusBarcodeText.setText(JsonUtils.getString(item, "ccusbarcode"));
            cusNameText.setText(JsonUtils.getString(item, "ccusname"));
            bCusBarcodeText.setText(JsonUtils.getString(item, "bcusbarcode"));
            demandTypeText.setText(JsonUtils.getString(item, "idemandtype"));
            demandCodeText.setText(JsonUtils.getString(item, "cdemandcode"));
            demandSeqText.setText(JsonUtils.getString(item, "idemandseq"));
            demandIdText.setText(JsonUtils.getString(item, "cdemandid"));
            free1Text.setText(JsonUtils.getString(item, "cfree1"));
            free2Text.setText(JsonUtils.getString(item, "cfree2"));
            free3Text.setText(JsonUtils.getString(item, "cfree3"));
            free4Text.setText(JsonUtils.getString(item, "cfree4"));
            free5Text.setText(JsonUtils.getString(item, "cfree5"));
            free6Text.setText(JsonUtils.getString(item, "cfree6"));
            free7Text.setText(JsonUtils.getString(item, "cfree7"));
            free8Text.setText(JsonUtils.getString(item, "cfree8"));
            free9Text.setText(JsonUtils.getString(item, "cfree9"));
            free10Text.setText(JsonUtils.getString(item, "cfree10"));
            invDefine1Text.setText(JsonUtils.getString(item, "cinvdefine1"));
            invDefine2Text.setText(JsonUtils.getString(item, "cinvdefine2"));
            invDefine3Text.setText(JsonUtils.getString(item, "cinvdefine3"));
            invDefine4Text.setText(JsonUtils.getString(item, "cinvdefine4"));
            invDefine5Text.setText(JsonUtils.getString(item, "cinvdefine5"));
            invDefine6Text.setText(JsonUtils.getString(item, "cinvdefine6"));
            invDefine7Text.setText(JsonUtils.getString(item, "cinvdefine7"));
            invDefine8Text.setText(JsonUtils.getString(item, "cinvdefine8"));
            invDefine9Text.setText(JsonUtils.getString(item, "cinvdefine9"));
            invDefine10Text.setText(JsonUtils.getString(item, "cinvdefine10"));
            invDefine11Text.setText(JsonUtils.getString(item, "cinvdefine11"));
            invDefine12Text.setText(JsonUtils.getString(item, "cinvdefine12"));
            invDefine13Text.setText(JsonUtils.getString(item, "cinvdefine13"));
            invDefine14Text.setText(JsonUtils.getString(item, "cinvdefine14"));
            invDefine15Text.setText(JsonUtils.getString(item, "cinvdefine15"));
            invDefine16Text.setText(JsonUtils.getString(item, "cinvdefine16"));
        }
    }
}
