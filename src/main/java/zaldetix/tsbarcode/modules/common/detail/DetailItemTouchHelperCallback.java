/*
 * Lets a RecyclerView row be swiped left and reports the swiped row's adapter position to an
 * ItemSwipeListener, while drag reordering stays off. It takes effect once attached through an
 * ItemTouchHelper, and removing the row's data is left to the listener.
 */
package zaldetix.tsbarcode.modules.common.detail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DetailItemTouchHelperCallback extends ItemTouchHelper.Callback{


    private ItemSwipeListener swipeListener;

    public DetailItemTouchHelperCallback(ItemSwipeListener mListener) {
        this.swipeListener = mListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        // 0 allows no drag directions, and LEFT is the only swipe direction.
        return makeMovementFlags(0,ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row's data changed
        // before this callback, so the listener has to handle that value.
        swipeListener.onItemSwiped(viewHolder.getAdapterPosition());
    }




}
