/*
 * Turns the cursor's current row into one object of type T.
 */
package zaldetix.tsbarcode.base.cursor;

import android.database.Cursor;

public interface CursorMapper<T> {
    T createByCursor(Cursor cursor);
}
