package zaldetix.tsbarcode.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * String and barcode checks.
 */
public class StringUtils {

    /**
     * True for a GS1 code in the bracketed form that parseGs1Barcode reads, i.e. one that starts
     * with an application identifier such as "(01)0123(10)AB" or "(17)250131".
     */
    public static boolean isGs1Barcode(String barcode) {
        return !TextUtils.isEmpty(barcode) && barcode.matches("^\\(\\d{2,4}\\)[\\s\\S]*");
    }

    /** True when the text is one or more digits. */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    /** True when the text is a real calendar date in yyyy-MM-dd, so "2025-02-30" is false. */
    public static boolean isValidDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setLenient(false);
        try {
            format.parse(date);
            ParsePosition position = new ParsePosition(0);
            format.parse(date, position);
            return position.getIndex() == date.length();
        } catch (ParseException e) {
            return false;
        }
    }

    /** The first length characters of str; the caller makes sure str is at least that long. */
    public static String cutToLength(String str, int length) {
        return str.substring(0, length);
    }
}
