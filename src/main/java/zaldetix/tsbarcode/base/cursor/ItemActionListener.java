/*
 * Reports an action string triggered on the list row at the given position.
 */
package zaldetix.tsbarcode.base.cursor;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(View view, int position, String action);
}
