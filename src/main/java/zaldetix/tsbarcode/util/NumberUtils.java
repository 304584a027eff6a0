package zaldetix.tsbarcode.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on doubles through BigDecimal, so that sums of quantities such as 0.1 + 0.2
 * give 0.3 rather than the binary rounding error of plain double arithmetic.
 */
public class NumberUtils {

    /** Scale of a division result. */
    private static final int DIV_SCALE = 10;

    private static BigDecimal decimal(double value) {
        return new BigDecimal(Double.toString(value));
    }

    public static double add(double v1, double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    /** Adds a double to a running BigDecimal total. */
    public static BigDecimal add(double v1, BigDecimal total) {
        return decimal(v1).add(total);
    }

    public static double subtract(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    /** v1 - v2 as a BigDecimal, for display with toPlainString. */
    public static BigDecimal subtractDecimal(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2));
    }

    public static double multiply(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /** v1 / v2 rounded half up to 10 decimals. A zero divisor throws ArithmeticException. */
    public static double divide(double v1, double v2) {
        return decimal(v1).divide(decimal(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds half up to scale decimals, e.g. round(2.345, 2) = 2.35. */
    public static double round(double value, int scale) {
        return decimal(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
