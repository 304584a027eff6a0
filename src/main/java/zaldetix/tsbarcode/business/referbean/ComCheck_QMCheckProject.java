/*
 * Holds one quality-inspection project record as a mutable bean: identifiers, project code and
 * name, inspection date and people, sixteen custom defines, cost details, stop flag, audit stamps,
 * a print count, a clean version and a system barcode. Every field except the print count is a
 * String, so dates, the timestamp, the cost and the stop flag are carried as text with no parsing
 * or checks. Each field has one getter and one setter that copy the value in or out unchanged.
 * There are no constructors, equals, hashCode or toString, so two instances with equal fields are
 * still different objects.
 */
package zaldetix.tsbarcode.business.referbean;

public class ComCheck_QMCheckProject {
    /**
     * The upper-case field names keep their case through accessors; java.beans.Introspector
     * reports getPROJECTGUID as property PROJECTGUID, not projectguid.
     */
    private String PROJECTGUID;	//项目标识
    private String ID;	//ID
    private String IVTID;	//存货档案主键
    private String CPROJECTCODE;	//报检单代码
    private String CPROJECTNAME;	//报检单名称
    private String CCHKNORMALCODE;	//报检单
    private String DDATE;	//报检日期
    private String CBUILDPERSON;	//报检人
    private String CMAKER;	//检验员
    private String CVOUCHTYPE;	//公式单据
    private String UFTS;	//时间戳
    /**
     * Sixteen define slots follow the same String getter/setter pattern; none is read or combined
     * by this class.
     */
    private String CDEFINE1;	//内部检验定义1
    private String CDEFINE2;	//内部检验定义2
    private String CDEFINE3;	//内部检验定义3
    private String CDEFINE4;	//内部检验定义4
    private String CDEFINE5;	//内部检验定义5
    private String CDEFINE6;	//内部检验定义6
    private String CDEFINE7;	//内部检验定义7
    private String CDEFINE8;	//内部检验定义8
    private String CDEFINE9;	//内部检验定义9
    private String CDEFINE10;	//内部检验定义10
    private String CDEFINE11;	//内部检验定义11
    private String CDEFINE12;	//内部检验定义12
    private String CDEFINE13;	//内部检验定义13
    private String CDEFINE14;	//内部检验定义14
    private String CDEFINE15;	//内部检验定义15
    private String CDEFINE16;	//内部检验定义16
    /**
     * Date and time fields here are strings, so any ordering or comparison done by callers is
     * textual unless they parse them first.
     */
    private String DCOSTDATE;	//检验费用日期
    private String CCOSTTYPE;	//检验费用类型
    private String CCOSTMAKER;	//检验费用维护人
    /**
     * The cost is stored as text, not as a number, so a value such as 12.50 keeps exactly the
     * characters it was given and no rounding happens here.
     */
    private String FCOST;	//检验费用
    private String CDEPCODE;	//内部检验人员所在部门
    private String CCHECKPERSONCODE;	//内部检验人员
    /**
     * Held as a String rather than a boolean, so any text, including empty or null, is accepted as
     * the stop-use state.
     */
    private String BSTOPUSE;	//停用
    private String CMODIFIER;	//修改人
    private String DMODIFYDATE;	//修改日期
    private String DMAKETIME;	//制单时刻
    private String DMODIFYTIME;	//修改时刻
    /**
     * These lower-case fields sit beside the upper-case columns with their own accessors, and
     * nothing links ccode to CPROJECTCODE or cname to CPROJECTNAME; setting one never changes the
     * other.
     */
    private String ccode;
    private String cname;
    /**
     * The only primitive field, so an unset instance reports 0 prints rather than null.
     */
    private int iPrintCount;
    private String CCLEANVER;
    /**
     * Stored and returned as given; nothing here builds or checks the barcode value.
     */
    private String CSYSBARCODE;

    /**
     * Setters take a parameter named value and assign the field directly, so no this prefix is
     * needed and no shadowing occurs.
     */
    public void setCcode(String value) {
        ccode = value;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCname(String value) {
        cname = value;
    }

    public String getCname() {
        return cname;
    }

    public void setPROJECTGUID(String value) {
        PROJECTGUID = value;
    }

    public String getPROJECTGUID() {
        return PROJECTGUID;
    }

    public void setID(String value) {
        ID = value;
    }

    public String getID() {
        return ID;
    }

    public void setIVTID(String value) {
        IVTID = value;
    }

    public String getIVTID() {
        return IVTID;
    }

    public void setCPROJECTCODE(String value) {
        CPROJECTCODE = value;
    }

    public String getCPROJECTCODE() {
        return CPROJECTCODE;
    }

    public void setCPROJECTNAME(String value) {
        CPROJECTNAME = value;
    }

    public String getCPROJECTNAME() {
        return CPROJECTNAME;
    }

    public void setCCHKNORMALCODE(String value) {
        CCHKNORMALCODE = value;
    }

    public String getCCHKNORMALCODE() {
        return CCHKNORMALCODE;
    }

    public void setDDATE(String value) {
        DDATE = value;
    }

    public String getDDATE() {
        return DDATE;
    }

    public void setCBUILDPERSON(String value) {
        CBUILDPERSON = value;
    }

    public String getCBUILDPERSON() {
        return CBUILDPERSON;
    }

    public void setCMAKER(String value) {
        CMAKER = value;
    }

    public String getCMAKER() {
        return CMAKER;
    }

    public void setCVOUCHTYPE(String value) {
        CVOUCHTYPE = value;
    }

    public String getCVOUCHTYPE() {
        return CVOUCHTYPE;
    }

    public void setUFTS(String value) {
        UFTS = value;
    }

    public String getUFTS() {
        return UFTS;
    }

    /**
     * Each define setter overwrites its slot only; setting CDEFINE1 leaves the other fifteen
     * untouched.
     */
    public void setCDEFINE1(String value) {
        CDEFINE1 = value;
    }

    public String getCDEFINE1() {
        return CDEFINE1;
    }

    public void setCDEFINE2(String value) {
        CDEFINE2 = value;
    }

    public String getCDEFINE2() {
        return CDEFINE2;
    }

    public void setCDEFINE3(String value) {
        CDEFINE3 = value;
    }

    public String getCDEFINE3() {
        return CDEFINE3;
    }

    public void setCDEFINE4(String value) {
        CDEFINE4 = value;
    }

    public String getCDEFINE4() {
        return CDEFINE4;
    }

    public void setCDEFINE5(String value) {
        CDEFINE5 = value;
    }

    public String getCDEFINE5() {
        return CDEFINE5;
    }

    public void setCDEFINE6(String value) {
        CDEFINE6 = value;
    }

    public String getCDEFINE6() {
        return CDEFINE6;
    }

    public void setCDEFINE7(String value) {
        CDEFINE7 = value;
    }

    public String getCDEFINE7() {
        return CDEFINE7;
    }

    public void setCDEFINE8(String value) {
        CDEFINE8 = value;
    }

    public String getCDEFINE8() {
        return CDEFINE8;
    }

    public void setCDEFINE9(String value) {
        CDEFINE9 = value;
    }

    public String getCDEFINE9() {
        return CDEFINE9;
    }

    public void setCDEFINE10(String value) {
        CDEFINE10 = value;
    }

    public String getCDEFINE10() {
        return CDEFINE10;
    }

    public void setCDEFINE11(String value) {
        CDEFINE11 = value;
    }

    public String getCDEFINE11() {
        return CDEFINE11;
    }

    public void setCDEFINE12(String value) {
        CDEFINE12 = value;
    }

    public String getCDEFINE12() {
        return CDEFINE12;
    }

    public void setCDEFINE13(String value) {
        CDEFINE13 = value;
    }

    public String getCDEFINE13() {
        return CDEFINE13;
    }

    public void setCDEFINE14(String value) {
        CDEFINE14 = value;
    }

    public String getCDEFINE14() {
        return CDEFINE14;
    }

    public void setCDEFINE15(String value) {
        CDEFINE15 = value;
    }

    public String getCDEFINE15() {
        return CDEFINE15;
    }

    public void setCDEFINE16(String value) {
        CDEFINE16 = value;
    }

    public String getCDEFINE16() {
        return CDEFINE16;
    }

    public void setDCOSTDATE(String value) {
        DCOSTDATE = value;
    }

    public String getDCOSTDATE() {
        return DCOSTDATE;
    }

    public void setCCOSTTYPE(String value) {
        CCOSTTYPE = value;
    }

    public String getCCOSTTYPE() {
        return CCOSTTYPE;
    }

    public void setCCOSTMAKER(String value) {
        CCOSTMAKER = value;
    }

    public String getCCOSTMAKER() {
        return CCOSTMAKER;
    }

    /**
     * Accepts any string, including one that is not a number; no format check runs here.
     */
    public void setFCOST(String value) {
        FCOST = value;
    }

    public String getFCOST() {
        return FCOST;
    }

    public void setCDEPCODE(String value) {
        CDEPCODE = value;
    }

    public String getCDEPCODE() {
        return CDEPCODE;
    }

    public void setCCHECKPERSONCODE(String value) {
        CCHECKPERSONCODE = value;
    }

    public String getCCHECKPERSONCODE() {
        return CCHECKPERSONCODE;
    }

    public void setBSTOPUSE(String value) {
        BSTOPUSE = value;
    }

    public String getBSTOPUSE() {
        return BSTOPUSE;
    }

    public void setCMODIFIER(String value) {
        CMODIFIER = value;
    }

    public String getCMODIFIER() {
        return CMODIFIER;
    }

    public void setDMODIFYDATE(String value) {
        DMODIFYDATE = value;
    }

    public String getDMODIFYDATE() {
        return DMODIFYDATE;
    }

    public void setDMAKETIME(String value) {
        DMAKETIME = value;
    }

    public String getDMAKETIME() {
        return DMAKETIME;
    }

    public void setDMODIFYTIME(String value) {
        DMODIFYTIME = value;
    }

    public String getDMODIFYTIME() {
        return DMODIFYTIME;
    }

    /**
     * Any int is stored, including negatives; nothing increments the count automatically.
     */
    public void setIPrintCount(int value) {
        iPrintCount = value;
    }

    /**
     * java.beans.Introspector reports this as property IPrintCount, since its first two letters
     * are both uppercase.
     */
    public int getIPrintCount() {
        return iPrintCount;
    }

    public void setCCLEANVER(String value) {
        CCLEANVER = value;
    }

    public String getCCLEANVER() {
        return CCLEANVER;
    }

    public void setCSYSBARCODE(String value) {
        CSYSBARCODE = value;
    }

    public String getCSYSBARCODE() {
        return CSYSBARCODE;
    }


}
