/*
 * Implemented by BaseRvAdapter so drag handling can move rows, refresh them and check whether
 * dragging is allowed.
 */
package zaldetix.tsbarcode.base.cursor;

public interface ItemMoveCallback {
    void onItemMove(int fromPosition, int toPosition);

    void refreshAll();

    boolean isDragEnabled();
}
