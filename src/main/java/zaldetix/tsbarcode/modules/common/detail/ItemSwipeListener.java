/*
 * Implemented by whoever owns the list, and called by DetailItemTouchHelperCallback with the
 * adapter position.
 */
package zaldetix.tsbarcode.modules.common.detail;

// 列表条目被滑动移除时回调其位置
public interface ItemSwipeListener {
    void onItemSwiped(int position);
}
