/*
 * Holds fourteen string values for one record, each stored and returned exactly as given, with no
 * checks or conversion.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

public class TraceDetail {
    /**
     * Each value stays null until its setter is called, so any getter can return null.
     */
    private String value1;
    private String value2;
    private String value3;
    private String value4;
    private String value5;
    private String value6;
    private String value7;
    private String value8;
    private String value9;
    private String value10;
    private String value11;
    private String value12;
    private String value13;
    private String value14;

    /**
     * Returns the stored reference unchanged: null if setValue1 was never called.
     */
    public String getValue1() {
        return value1;
    }

    /**
     * Overwrites any earlier value. Null and empty strings are accepted as they are, and the
     * string is not trimmed. The other setters follow the same rule.
     */
    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public void setValue4(String value4) {
        this.value4 = value4;
    }

    public void setValue5(String value5) {
        this.value5 = value5;
    }

    public void setValue6(String value6) {
        this.value6 = value6;
    }

    public String getValue7() {
        return value7;
    }

    public void setValue7(String value7) {
        this.value7 = value7;
    }

    public void setValue8(String value8) {
        this.value8 = value8;
    }

    public void setValue9(String value9) {
        this.value9 = value9;
    }

    public void setValue10(String value10) {
        this.value10 = value10;
    }

    public String getValue11() {
        return value11;
    }

    public void setValue11(String value11) {
        this.value11 = value11;
    }

    public String getValue12() {
        return value12;
    }

    public void setValue12(String value12) {
        this.value12 = value12;
    }

    public void setValue13(String value13) {
        this.value13 = value13;
    }

    public String getValue14() {
        return value14;
    }

    public void setValue14(String value14) {
        this.value14 = value14;
    }
}
