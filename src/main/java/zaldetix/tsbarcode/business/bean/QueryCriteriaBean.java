/*
 * Holds the query screen's criteria as fifteen text fields with getters and setters and no logic.
 * It is Serializable and has only String fields, so the whole object can be written and read back
 * in one piece.
 */
package zaldetix.tsbarcode.business.bean;

import java.io.Serializable;

/**
 * Criteria of the barcode query screen, kept as one object under the "QueryCriteriaBean"
 * preference key. All values are the texts typed or picked on the settings screen.
 */
public class QueryCriteriaBean implements Serializable {
    private String barcode;
    private String cbatch;
    /**
     * begindate and enddate bound a range; each is stored as the raw text given, so no date format
     * or order between them is enforced here.
     */
    private String begindate;
    private String enddate;
    /**
     * beginccode and endccode likewise form a from/to pair kept as separate texts.
     */
    private String beginccode;
    private String endccode;
    /**
     * cvouchtype and cvouchtypeId are independent fields; a setter on one leaves the other
     * unchanged, so callers must set both to keep them matching.
     */
    private String cvouchtype;
    private String cvouchtypeId;
    /**
     * The code and name fields for inventory, warehouse and department are likewise set
     * separately, one per setter.
     */
    private String cinvcode;
    private String cinvname;
    private String cwhcode;
    private String cwhname;
    private String deptcode;
    private String deptname;
    private String cmaker;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        // Setters accept null; a field never set reads back as null, not an empty string.
        this.barcode = barcode;
    }

    public String getCbatch() {
        return cbatch;
    }

    public void setCbatch(String cbatch) {
        this.cbatch = cbatch;
    }

    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getBeginccode() {
        return beginccode;
    }

    public void setBeginccode(String beginccode) {
        this.beginccode = beginccode;
    }

    public String getEndccode() {
        return endccode;
    }

    public void setEndccode(String endccode) {
        this.endccode = endccode;
    }

    public String getCvouchtype() {
        return cvouchtype;
    }

    public void setCvouchtype(String cvouchtype) {
        this.cvouchtype = cvouchtype;
    }

    public String getCvouchtypeId() {
        return cvouchtypeId;
    }

    public void setCvouchtypeId(String cvouchtypeId) {
        this.cvouchtypeId = cvouchtypeId;
    }

    public String getCinvcode() {
        return cinvcode;
    }

    public void setCinvcode(String cinvcode) {
        this.cinvcode = cinvcode;
    }

    public String getCinvname() {
        return cinvname;
    }

    public void setCinvname(String cinvname) {
        this.cinvname = cinvname;
    }

    public String getCwhcode() {
        return cwhcode;
    }

    public void setCwhcode(String cwhcode) {
        this.cwhcode = cwhcode;
    }

    public String getCwhname() {
        return cwhname;
    }

    public void setCwhname(String cwhname) {
        this.cwhname = cwhname;
    }

    public String getDeptcode() {
        return deptcode;
    }

    public void setDeptcode(String deptcode) {
        this.deptcode = deptcode;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getCmaker() {
        return cmaker;
    }

    public void setCmaker(String cmaker) {
        this.cmaker = cmaker;
    }
}
