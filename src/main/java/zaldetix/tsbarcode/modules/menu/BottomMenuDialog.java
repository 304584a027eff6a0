/*
 * Shows a bottom sheet holding a three-column grid of ChildMenu items that the user can tap,
 * long-press or drag to reorder. The constructor creates the sheet, setChildMenus copies items
 * into the list the adapter shares, and initViews must run before show so that the content view,
 * adapter and drag helper exist. A long press on an item's image turns dragging on, while a long
 * press on its title turns it off, vibrates and forwards to the click listener; a plain tap
 * forwards to the press listener. Drags reorder the shared list in place, and on dismissal that
 * list is passed to ChildMenuDao.updateShowIndexes.
 */
package zaldetix.tsbarcode.modules.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.bean.ChildMenu;
import zaldetix.tsbarcode.communication.db.config.ChildMenuDao;

public class BottomMenuDialog {
    private BottomSheetDialog dialog;
    private Context context;
    /**
     * Read by isLongPressDragEnabled; starts false, so long-press dragging stays off until the
     * image long-click callback sets it.
     */
    private boolean dragEnabled;
    private RecyclerView recyclerView;

    private MainBottomRvAdapter adapter;
    private OnMenuItemClickListener clickListener;
    private OnMenuItemPressListener pressListener;
    /**
     * One list object, shared by reference with the adapter and changed in place by setChildMenus
     * and onMove; it is only assigned here.
     */
    private List<ChildMenu> childMenus = new ArrayList<>();
    private WeakReference<Context> contextRef;

    public BottomMenuDialog(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        this.context = contextRef.get();
        createDialog(this.context);
    }

    private void createDialog(Context context) {
        dialog = new BottomSheetDialog(context);
    }

    /**
     * Clears and refills rather than replacing the list, so the adapter keeps seeing the same
     * object; a null argument throws from addAll.
     */
    public BottomMenuDialog setChildMenus(List<ChildMenu> data) {
        this.childMenus.clear();
        this.childMenus.addAll(data);
        return this;
    }

    /**
     * Must be called before show. It wires the dismiss hook, content view, adapter, listeners and
     * drag helper, in that order.
     */
    BottomMenuDialog initViews() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after any drags, so the order handed over is the order the user left on
                // screen.
                ChildMenuDao.updateShowIndexes(childMenus);
            }
        });
        // The content view has to be set first, or findViewById below would not find bottom_rv.
        dialog.setContentView(R.layout.item_bottom_dialog_rv);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.bottom_rv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new MainBottomRvAdapter(childMenus, R.layout.item_main_menu);
        recyclerView.setAdapter(adapter);
        adapter.setImageLongClickListener(new MainBottomRvAdapter.ImageLongClickListener() {
            @Override
            public void onLongClick2(View v, int position) {
                dragEnabled = true;
            }
        });
        adapter.setTitleLongClickListener(new MainBottomRvAdapter.ItemLongClickListener() {
            @Override
            public void onLongClick3(View v, int position) {
                // Cleared so a later long press does not start a drag until the image is
                // long-pressed again; the vibration and forwarding happen only when a click
                // listener is set.
                dragEnabled = false;
                if (clickListener != null) {
                    Vibrator vibrator = (Vibrator) APP.getInstance()
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(30);
                    clickListener.onClick(v, position);
                }
            }
        });

        adapter.setClickListener(new MainBottomRvAdapter.ItemClickListener() {
            @Override
            public void onClick2(View view, int position) {
                if (pressListener != null) {
                    pressListener.onPress(view, position);
                }
            }
        });
        // Needs recyclerView and adapter, so it has to stay after they are assigned.
        attachDragHelper();
        return this;
    }

    public BottomMenuDialog show() {
        dialog.show();
        // Applied after show, once the sheet's views exist.
        com.xuexiang.xui.utils.WidgetUtils.transparentBottomSheetDialogBackground(dialog);

        return this;
    }

    /**
     * Does nothing if the sheet was never shown or is already closed.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    List<ChildMenu> getChildMenus() {
        if (childMenus == null) {
            throw new NullPointerException("datas 尚未初始化");
        }
        return childMenus;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMenuItemPressListener(OnMenuItemPressListener listener) {
        this.pressListener = listener;
    }

    private void attachDragHelper() {
        // Items may be dragged in all four directions; swipe flags are 0, so no swipe gesture is
        // enabled.
        ItemTouchHelper.Callback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper
                .LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean isLongPressDragEnabled() {
                // Asked by the helper on each long press, so a change to dragEnabled takes effect
                // on the next press.
                return dragEnabled;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                adapter.notifyItemRemoved(position);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView
                    .ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                // Adjacent swaps shift the items in between by one. Moving 1 to 4 swaps (1,2),
                // (2,3), (3,4): the dragged item lands at 4 and the old 2 to 4 move up to 1 to 3.
                // Moving 4 to 1 swaps (4,3), (3,2), (2,1).
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(childMenus, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(childMenus, i, i - 1);
                    }
                }
                // Returning true tells the helper the move was accepted, so it keeps tracking the
                // dragged view at its new position.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                //震动开始拖拽
                Vibrator vibrator = (Vibrator) APP.getInstance()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // Also called with a null holder and the idle state when the drag ends, so the
                // device vibrates at both pickup and drop.
                vibrator.vibrate(30);
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebinds every item once the drop settles, so all cells reflect the reordered
                // list.
                adapter.notifyDataSetChanged();
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Receives the view and adapter position of a title long press.
     */
    interface OnMenuItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Receives the view and adapter position of a plain tap on an item.
     */
    interface OnMenuItemPressListener {
        void onPress(View view, int position);
    }
}
