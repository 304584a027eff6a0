/*
 * Shifts a date string by days, months or years using ThreeTenBP and returns the result in ISO
 * yyyy-MM-dd form. The input may be an ISO date or an ISO date-time containing 'T'; normalizeDate
 * drops the time part first. A string that fails to parse throws DateTimeParseException.
 */
package zaldetix.tsbarcode.util;

public class DateUtils {

    public static String plusDays(String day, int n) {
        return (org.threeten.bp.LocalDate.parse(normalizeDate(day))).plus(org.threeten.bp.Period.ofDays(n)).toString();
    }

    public static String minusDays(String day, int n) {
        return (org.threeten.bp.LocalDate.parse(normalizeDate(day))).minus(org.threeten.bp.Period.ofDays(n)).toString();
    }

    public static String plusMonths(String day, int months) {
        // Month and year steps clamp to the last valid day, so "2024-01-31" plus one month gives
        // "2024-02-29".
        return (org.threeten.bp.LocalDate.parse(normalizeDate(day))).plus(org.threeten.bp.Period.ofMonths(months)).toString();
    }

    public static String minusMonths(String day, int months) {
        return (org.threeten.bp.LocalDate.parse(normalizeDate(day))).minus(org.threeten.bp.Period.ofMonths(months)).toString();
    }

    public static String plusYears(String day, int years) {
        return (org.threeten.bp.LocalDate.parse(normalizeDate(day))).plus(org.threeten.bp.Period.ofYears(years)).toString();
    }

    public static String minusYears(String day, int years) {
        return (org.threeten.bp.LocalDate.parse(normalizeDate(day))).minus(org.threeten.bp.Period.ofYears(years)).toString();
    }

    private static String normalizeDate(String date) {
        // For example, "2024-03-05T10:15:30" becomes "2024-03-05". A null date throws at this
        // line.
        if (date.contains("T")) {
            return org.threeten.bp.LocalDateTime.parse(date).toLocalDate().toString();
        }
        return date;
    }

}
