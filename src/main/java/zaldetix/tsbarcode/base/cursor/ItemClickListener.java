/*
 * Separate callbacks for a plain click, a long click or a click on a row's child view.
 */
package zaldetix.tsbarcode.base.cursor;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemChildClick(View view, int position);
}
