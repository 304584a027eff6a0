/*
 * Shows a date picker dialog that opens on the current user's login date and reports the picked
 * date to the caller's listener; build it, optionally set a title, then call showDialog.
 */
package zaldetix.tsbarcode.modules.common;

import android.app.DatePickerDialog;
import android.content.Context;

import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.ui.DateSetDialog;

public class LoginDatePicker {

    private DateSetDialog dialog;

    public LoginDatePicker(Context context, DatePickerDialog.OnDateSetListener listener) {
        // The login date is parsed as an ISO year-month-day text, so any other form throws
        // DateTimeParseException and no dialog is built.
        org.threeten.bp.LocalDate loginDate = org.threeten.bp.LocalDate.parse(User.getInstance().getLogin_date());
        int year = loginDate.getYear();
        int month = loginDate.getMonthValue();
        int day = loginDate.getDayOfMonth();
        // 对话框的月份从 0 开始
        dialog = new DateSetDialog(context, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, listener, year, month - 1, day);
        dialog.setCancelable(true);
    }

    public void setDialogTitle(String title) {
        dialog.setTitle(title);
    }

    public void showDialog() {
        dialog.show();
    }
}
