/*
 * Reports which list position was selected, together with the view involved.
 */
package zaldetix.tsbarcode.base.cursor;

import android.view.View;

public interface ItemSelectListener {
    void onItemSelect(View view, int position);
}
