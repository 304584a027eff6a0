/*
 * Splits a pipe-delimited barcode into a code (third field), a name (fourth field) and an optional
 * positive quantity (fifth field), then builds a display text from them. The one-argument
 * constructor keeps the raw string and parses it at once; the no-argument one leaves every field
 * unset until parse is called.
 */
package zaldetix.tsbarcode.modules.common;

import java.util.regex.Pattern;

public class BarcodeInfo {

    // 是否有数量标记
    private boolean hasQuantity = false;

    private String rawInfo;
    private String code;
    private String name;
    private int quantity;
    private String displayText;

    public BarcodeInfo() {

    }

    public BarcodeInfo(String barcode) {
        rawInfo = barcode;
        parse(barcode);
    }

    public void parse(String barcode) {
        // Input without a pipe, or with fewer than four fields, returns early and leaves every
        // field as it was.
        if (!barcode.contains("|")) {
            return;
        }
        String[] parts = barcode.split("\\|");
        if (parts.length < 4) {
            return;
        }
        code = parts[2];
        name = parts[3];
        if (parts.length > 4) {
            // Only digits with no leading zero pass, e.g. "X|Y|C01|Bolt|12" gives quantity 12 and
            // display text "Bolt|12", while "0" or "012" leave the flag false; a value past the
            // int range such as "99999999999" passes the pattern but is caught below.
            boolean isNumeric = Pattern.matches("^[1-9]\\d*$", parts[4]);
            if (isNumeric) {
                try {
                    quantity = Integer.valueOf(parts[4]);
                    hasQuantity = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    hasQuantity = false;
                }
            } else {
                hasQuantity = false;
            }
        } else {
            hasQuantity = false;
        }

        if (hasQuantity) {
            displayText = name + "|" + quantity;
        } else {
            displayText = name;
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean hasQuantityFlag() {
        return hasQuantity;
    }
}
