/*
 * Holds the account's ERP switches as private fields filled through setters, and the screens query
 * them through the is and get methods. Nothing is read from the server here, so until the setters
 * run every boolean reads false and both text fields read as empty strings. The class has no logic
 * beyond storing and returning values.
 */
package zaldetix.tsbarcode.business.config;

/**
 * ERP parameters of the account, copied from the server's parameter rows by
 * SettingsLoader.fetchSettings; each field is named after the parameter it holds.
 */
public class ServerParams {
    /**
     * Booleans start false, so before the parameter rows are copied in, every switch reads as off.
     */
    private boolean overOrder;//bOverOrder
    private boolean overDispOut;//bOverDispOut
    private boolean barWriteSn;//bBarWriteSN
    /**
     * smAddLine and smAddLineFlag are separate fields; setting one does not touch the other.
     */
    private boolean smAddLine;//bSMAddLine：扫码增行（一行一码）
    private boolean smAddLineFlag;
    private boolean smBoxAddLine;//bSMBOXAddLine
    private boolean allowZero;//bAllowZero：允许零出库
    /**
     * Holds only the outcome of the comparison, not the raw iFloatRateRule value, so any other
     * value collapses to false.
     */
    private boolean floatRateRuleZero;//iFloatRateRule 为 "0"：重量单位按数量算换算率
    private boolean checkWareInv;//bCheckWareInv：按仓库校验条码
    private boolean checkInvPos;//bCheckInvPos
    /**
     * Likewise a yes/no taken from whether the date is set; the date itself is not kept.
     */
    private boolean gspEnabled;//dGSPStartDate 已设置
    private boolean inventoryCheck;//bInventoryCheck（ST）
    private boolean allowSuperSede;//ballowSuperSede
    private boolean kcScanBoxOnces;//bKCScanBoxOnces
    private boolean kcScanOnces;//bKCScanOnces
    private boolean overPuArrivalIn;//bOverPuArrivalIn
    private boolean overOmArrivalIn;//bOverOmArrivalIn
    private boolean overCommissionIn;//bOverCommissionIn
    private boolean overMpOut;//bOverMPOut
    private boolean overMpIn;//bOverMPIn
    private boolean calMassDays;//calmassdays：按保质期计算失效日期
    /**
     * Starts as an empty string rather than null, so getOmControlTypeOfIn can be compared with
     * "0", "1" or "2" without a null check until a setter passes null; a fresh object matches none
     * of the three.
     */
    private String omControlTypeOfIn = "";//iOMControlTypeOfIn：委外入库控制方式 0/1/2
    /**
     * Also starts empty, so an unset start date reads as "" rather than null.
     */
    private String saleStartDate = "";//dSaleStartDate

    /**
     * Setters store the value with no checks, and a later call simply overwrites an earlier one.
     */
    public void setOverOrder(boolean overOrder) {
        this.overOrder = overOrder;
    }

    public boolean isOverDispOut() {
        return overDispOut;
    }

    public void setOverDispOut(boolean overDispOut) {
        this.overDispOut = overDispOut;
    }

    public void setBarWriteSn(boolean barWriteSn) {
        this.barWriteSn = barWriteSn;
    }

    public boolean isSmAddLine() {
        return smAddLine;
    }

    public void setSmAddLine(boolean smAddLine) {
        this.smAddLine = smAddLine;
    }

    public void setSmAddLineFlag(boolean smAddLineFlag) {
        this.smAddLineFlag = smAddLineFlag;
    }

    public void setSmBoxAddLine(boolean smBoxAddLine) {
        this.smBoxAddLine = smBoxAddLine;
    }

    public boolean isAllowZero() {
        return allowZero;
    }

    public void setAllowZero(boolean allowZero) {
        this.allowZero = allowZero;
    }

    public boolean isFloatRateRuleZero() {
        return floatRateRuleZero;
    }

    public void setFloatRateRuleZero(boolean floatRateRuleZero) {
        this.floatRateRuleZero = floatRateRuleZero;
    }

    public boolean isCheckWareInv() {
        return checkWareInv;
    }

    public void setCheckWareInv(boolean checkWareInv) {
        this.checkWareInv = checkWareInv;
    }

    public void setCheckInvPos(boolean checkInvPos) {
        this.checkInvPos = checkInvPos;
    }

    public void setGspEnabled(boolean gspEnabled) {
        this.gspEnabled = gspEnabled;
    }

    public void setInventoryCheck(boolean inventoryCheck) {
        this.inventoryCheck = inventoryCheck;
    }

    public void setAllowSuperSede(boolean allowSuperSede) {
        this.allowSuperSede = allowSuperSede;
    }

    public void setKcScanBoxOnces(boolean kcScanBoxOnces) {
        this.kcScanBoxOnces = kcScanBoxOnces;
    }

    public void setKcScanOnces(boolean kcScanOnces) {
        this.kcScanOnces = kcScanOnces;
    }

    public boolean isOverPuArrivalIn() {
        return overPuArrivalIn;
    }

    public void setOverPuArrivalIn(boolean overPuArrivalIn) {
        this.overPuArrivalIn = overPuArrivalIn;
    }

    public boolean isOverOmArrivalIn() {
        return overOmArrivalIn;
    }

    public void setOverOmArrivalIn(boolean overOmArrivalIn) {
        this.overOmArrivalIn = overOmArrivalIn;
    }

    public void setOverCommissionIn(boolean overCommissionIn) {
        this.overCommissionIn = overCommissionIn;
    }

    public boolean isOverMpOut() {
        return overMpOut;
    }

    public void setOverMpOut(boolean overMpOut) {
        this.overMpOut = overMpOut;
    }

    public boolean isOverMpIn() {
        return overMpIn;
    }

    public void setOverMpIn(boolean overMpIn) {
        this.overMpIn = overMpIn;
    }

    /**
     * Returns the stored switch; it stays false until setCalMassDays(true) runs.
     */
    public boolean isCalMassDays() {
        return calMassDays;
    }

    public void setCalMassDays(boolean calMassDays) {
        this.calMassDays = calMassDays;
    }

    public String getOmControlTypeOfIn() {
        return omControlTypeOfIn;
    }

    /**
     * Stores the text as given, with no check that it is one of 0, 1 or 2.
     */
    public void setOmControlTypeOfIn(String omControlTypeOfIn) {
        this.omControlTypeOfIn = omControlTypeOfIn;
    }

    public void setSaleStartDate(String saleStartDate) {
        this.saleStartDate = saleStartDate;
    }
}
