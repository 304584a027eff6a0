/*
 * Holds one production record as seven private String fields with plain getters and setters; no
 * value is parsed, checked or derived here.
 */
package zaldetix.tsbarcode.business.bean;

public class productionRecordBean {

    private String vid;//单据编码标识
    private String ccode;//单据单号
    private String pdamac;//机器码
    private String cmaker;//制单人
    /**
     * Kept as text with no format enforced, so callers decide how the date is written and read.
     */
    private String ddate;//出单日期
    private String vouchtype;//单据类型
    /**
     * A String, so numeric order needs parsing: compared as text, "10" comes before "9".
     */
    private String rownumber;//行号


    public String getRownumber() {
        return rownumber;
    }

    public void setRownumber(String rownumber) {
        this.rownumber = rownumber;
    }

    public String getVouchtype() {
        return vouchtype;
    }

    public void setVouchtype(String vouchtype) {
        this.vouchtype = vouchtype;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPdamac() {
        return pdamac;
    }

    public void setPdamac(String pdamac) {
        this.pdamac = pdamac;
    }

    public String getCmaker() {
        return cmaker;
    }

    public void setCmaker(String cmaker) {
        this.cmaker = cmaker;
    }

    public String getDdate() {
        return ddate;
    }

    public void setDdate(String ddate) {
        this.ddate = ddate;
    }
}
