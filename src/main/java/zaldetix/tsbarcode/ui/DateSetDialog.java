package zaldetix.tsbarcode.ui;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog in the given theme, opened on year, month (0-based) and day.
 */
public class DateSetDialog extends DatePickerDialog {

    public DateSetDialog(Context context, int themeResId, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }
}
