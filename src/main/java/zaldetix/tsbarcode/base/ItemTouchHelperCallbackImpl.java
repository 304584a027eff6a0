/*
 * Connects RecyclerView's ItemTouchHelper to an ItemMoveCallback. Rows drag only up and down, with
 * no swipe, and each move is forwarded to the callback as a source and target adapter position.
 * The callback also decides whether a long press starts a drag. Every selection change vibrates
 * briefly, and returning to idle asks the callback to refresh all rows.
 */
package zaldetix.tsbarcode.base;

import android.os.Vibrator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.ItemMoveCallback;

/**
 * ItemTouchHelper CallBack回调
 *
 */
public class ItemTouchHelperCallbackImpl extends ItemTouchHelper.Callback {
    private ItemMoveCallback callback;

    public ItemTouchHelperCallbackImpl(ItemMoveCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //上下拖动
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        //不能左右滑动
        int swipeFlags = 0;
        return makeMovementFlags(dragFlag, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        /*条目移动 交换位置*/
        callback.onItemMove(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so the drag goes on from the
        // target position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //这个不做滑动操作 故空着
    }

    //是否长按时机拖动
    @Override
    public boolean isLongPressDragEnabled() {
        return callback.isDragEnabled();
    }

    //拖动时候震动
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Runs on every state change, both when a drag starts and when it is dropped back to idle,
        // so both vibrate.
        Vibrator vibrator = (Vibrator) APP.getAppContext().getSystemService(APP.getAppContext().VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        super.onSelectedChanged(viewHolder, actionState);
        if (ItemTouchHelper.ACTION_STATE_IDLE == actionState) {
            try {
                // Refreshing after the drop redraws rows in their final order; exceptions are
                // printed and swallowed so the touch handling carries on.
                callback.refreshAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
