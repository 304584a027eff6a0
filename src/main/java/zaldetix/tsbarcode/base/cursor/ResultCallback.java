/*
 * Receives the index of a chosen result. The default method builds an Intent whose integer-list
 * extra "nos" holds the single value 0.
 */
package zaldetix.tsbarcode.base.cursor;

import android.content.Intent;

import java.util.ArrayList;

public interface ResultCallback {
    void onResultSelected(int index);

    default Intent createResultIntent() {
        ArrayList<Integer> nos = new ArrayList<>();
        nos.add(0);
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("nos", nos);
        return intent;
    }
}
