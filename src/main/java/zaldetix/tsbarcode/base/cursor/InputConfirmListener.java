/*
 * Reports a confirmed input: OK or not, tag, row position, field and entered text.
 */
package zaldetix.tsbarcode.base.cursor;

import android.view.View;
import android.widget.EditText;

public interface InputConfirmListener {
    void onInputConfirm(View view, boolean okPressed, String tag, int position, EditText editText, String value);
}
