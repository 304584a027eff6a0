/*
 * Holds a supplier's code, name and abbreviated name as plain fields; callers either build one
 * with code and name or fill it through the setters.
 */
package zaldetix.tsbarcode.business.referbean;

/**
 * Supplier (供应商) reference bean. The no-argument form leaves every field null.
 */
public class Vendor {

    private String cVenCode;
    private String cVenName;
    private String cVenAbbName;

    public Vendor() {
    }

    /**
     * Sets only code and name; the abbreviated name has no setter here, so on this path it stays
     * null.
     */
    public Vendor(String cVenCode, String cVenName) {
        this.cVenCode = cVenCode;
        this.cVenName = cVenName;
    }

    public String getcVenCode() {
        return cVenCode;
    }

    public void setcVenCode(String cVenCode) {
        this.cVenCode = cVenCode;
    }

    public String getcVenName() {
        return cVenName;
    }

    public void setcVenName(String cVenName) {
        this.cVenName = cVenName;
    }

    public String getcVenAbbName() {
        return cVenAbbName;
    }
}
