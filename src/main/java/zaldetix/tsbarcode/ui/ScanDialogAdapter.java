/*
 * Backs a RecyclerView of scanned barcodes with plain TextViews built in code, not inflated
 * layouts. The adapter keeps the caller's list by reference and swaps it only through setData,
 * which rebinds every row. Swipes and long presses are only forwarded by position. The adapter
 * never changes the list itself, so any removal and its notify call must come from the listener's
 * side.
 */
package zaldetix.tsbarcode.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.modules.common.detail.ItemSwipeListener;

/**
 * Rows of the multi-scan dialog: one barcode per row, shown red once its status is not 0 (the scan
 * failed). A swipe (through DetailItemTouchHelperCallback) is passed to the OnSwipedListener, which
 * decides whether the row goes. In edit mode a long press is passed to the OnLongItemClickListener.
 */
public class ScanDialogAdapter extends RecyclerView.Adapter<ScanDialogAdapter.ViewHolder> implements ItemSwipeListener {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<scanbar> data;
    private final Activity activity;
    /**
     * Read when the long press happens, not at bind time, so switching modes affects rows already
     * on screen without rebinding them.
     */
    private boolean editMode;
    private OnLongItemClickListener longItemClickListener;
    private OnSwipedListener swipedListener;

    public interface OnLongItemClickListener {
        void onLongItemClick(int position);
    }

    public interface OnSwipedListener {
        void onSwiped(int position);
    }

    public ScanDialogAdapter(List<scanbar> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    public void setData(List<scanbar> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        this.longItemClickListener = listener;
    }

    public void setOnSwipedListener(OnSwipedListener listener) {
        this.swipedListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(activity);
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px of padding on every side.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        scanbar item = data.get(position);
        holder.barcodeView.setText(item.getBarcode());
        holder.barcodeView.setTextColor(item.getStatus() == 0 ? Color.BLACK : Color.RED);
        // The item's value goes straight to View.setVisibility, so it must be one of the View
        // visibility constants.
        holder.itemView.setVisibility(item.getVisibility());
        // Set again on every bind because holders are recycled between items.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (editMode && longItemClickListener != null) {
                    // Uses the holder's current adapter position rather than the bound one, since
                    // rows may have moved since binding; during a removal this can be NO_POSITION
                    // (-1).
                    longItemClickListener.onLongItemClick(holder.getAdapterPosition());
                    return true;
                }
                // Returning false leaves the long press unconsumed outside edit mode.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onItemSwiped(int position) {
        // With no listener set, a swipe has no effect here.
        if (swipedListener != null) {
            swipedListener.onSwiped(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView barcodeView;

        ViewHolder(TextView itemView) {
            super(itemView);
            barcodeView = itemView;
        }
    }
}
