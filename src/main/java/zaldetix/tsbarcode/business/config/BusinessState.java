/*
 * Keeps the working state of one scanning session in a single process-wide object: the open bill
 * (billType, docType, billNo, codeField), its JSON header, body and rows, status flags such as
 * ready, saving and submitted, and default warehouses, departments and receive/dispatch categories
 * for each kind of bill. The first getInstance call builds the object, and its constructor
 * restores those defaults from preferences, where each is stored as JSON. Between bills, reset
 * clears the per-bill fields and empties the row lists in place, while defaults, counters and most
 * flags carry over. isTrackedCode, isCodeMissing and isPurchaseCheck derive scan decisions from
 * codeField with billType, docType and ccodeMode.
 */
package zaldetix.tsbarcode.business.config;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.bean.AccInformation;
import zaldetix.tsbarcode.business.bean.ScanBean;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper.JsonConverter;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.modules.common.keyboard.TableOptions;
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box;
import zaldetix.tsbarcode.util.PrefUtil;

public class BusinessState {
    /**
     * Holder-class idiom: the JVM initializes SingletonHolder, and so builds the instance, only on
     * the first getInstance call, and class initialization guarantees a single instance even if
     * threads race for it.
     */
    private static class SingletonHolder {
        static BusinessState instance = new BusinessState();
    }

    // 获取单例
    public static BusinessState getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Field initializers (the empty lists, "" strings and false flags) have already run when this
     * body starts, so loadDefaults only overwrites the preference-backed fields and the lists
     * begin empty.
     */
    private BusinessState() {
        loadDefaults();
        // loadDefaults does not assign tableOptions and the field has no initializer, so this
        // check passes on construction and every process starts with a fresh TableOptions.
        if (tableOptions == null) {
            tableOptions = new TableOptions();
        }
    }

    /**
     * Restores warehouses, then departments, then categories, then the auto-submit flag. Each
     * object default is read from its own preference key as a JSON string and parsed by
     * JsonConverter into WareHouse, Department or RdType; lookups are by exact key, so renaming a
     * key here makes the stored value unreachable.
     */
    private void loadDefaults() {
        // 默认仓库
        String defWhJson = PrefUtil.getString("def_wh");
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank value skips parsing
        // and leaves the field null, which the matching getter then returns.
        if (!TextUtils.isEmpty(defWhJson)) {
            defaultWh = JsonConverter.fromJson(defWhJson, WareHouse.class);
        }
        // 默认仓库
        String defPurWhJson = PrefUtil.getString("def_purwh");
        if (!TextUtils.isEmpty(defPurWhJson)) {
            purWh = JsonConverter.fromJson(defPurWhJson, WareHouse.class);
        }
        // 默认仓库
        String defProWhJson = PrefUtil.getString("def_prowh");
        if (!TextUtils.isEmpty(defProWhJson)) {
            prodWh = JsonConverter.fromJson(defProWhJson, WareHouse.class);
        }
        // 默认仓库
        String defOtherInWhJson = PrefUtil.getString("def_otherinwh");
        if (!TextUtils.isEmpty(defOtherInWhJson)) {
            otherInWh = JsonConverter.fromJson(defOtherInWhJson, WareHouse.class);
        }
        // 默认仓库
        String defSoWhJson = PrefUtil.getString("def_sowh");
        if (!TextUtils.isEmpty(defSoWhJson)) {
            soWh = JsonConverter.fromJson(defSoWhJson, WareHouse.class);
        }
        // 默认仓库
        String defMoWhJson = PrefUtil.getString("def_mowh");
        if (!TextUtils.isEmpty(defMoWhJson)) {
            moWh = JsonConverter.fromJson(defMoWhJson, WareHouse.class);
        }
        // 默认仓库
        String defOtherOutWhJson = PrefUtil.getString("def_otheroutwh");
        if (!TextUtils.isEmpty(defOtherOutWhJson)) {
            otherOutWh = JsonConverter.fromJson(defOtherOutWhJson, WareHouse.class);
        }
        // 默认仓库
        String defTrainWhJson = PrefUtil.getString("def_trainwh");
        if (!TextUtils.isEmpty(defTrainWhJson)) {
            trainWh = JsonConverter.fromJson(defTrainWhJson, WareHouse.class);
        }
        // 默认仓库
        String defTrOutWhJson = PrefUtil.getString("def_traoutwh");
        if (!TextUtils.isEmpty(defTrOutWhJson)) {
            traOutWh = JsonConverter.fromJson(defTrOutWhJson, WareHouse.class);
        }

        // 默认部门
        String defDeptJson = PrefUtil.getString("def_dept");
        if (!TextUtils.isEmpty(defDeptJson)) {
            defaultDept = JsonConverter.fromJson(defDeptJson, Department.class);
        }
        // 默认部门
        String defPurDeptJson = PrefUtil.getString("def_purdept");
        if (!TextUtils.isEmpty(defPurDeptJson)) {
            purDept = JsonConverter.fromJson(defPurDeptJson, Department.class);
        }
        // 默认部门
        String defProDeptJson = PrefUtil.getString("def_prodept");
        if (!TextUtils.isEmpty(defProDeptJson)) {
            prodDept = JsonConverter.fromJson(defProDeptJson, Department.class);
        }
        // 默认部门
        String defOtherInDeptJson = PrefUtil.getString("def_otherindept");
        if (!TextUtils.isEmpty(defOtherInDeptJson)) {
            otherInDept = JsonConverter.fromJson(defOtherInDeptJson, Department.class);
        }
        // 默认部门
        String defSoDeptJson = PrefUtil.getString("def_sodept");
        if (!TextUtils.isEmpty(defSoDeptJson)) {
            soDept = JsonConverter.fromJson(defSoDeptJson, Department.class);
        }
        // 默认部门
        String defMoDeptJson = PrefUtil.getString("def_modept");
        if (!TextUtils.isEmpty(defMoDeptJson)) {
            moDept = JsonConverter.fromJson(defMoDeptJson, Department.class);
        }
        // 默认部门
        String defOtherOutDeptJson = PrefUtil.getString("def_otheroutdept");
        if (!TextUtils.isEmpty(defOtherOutDeptJson)) {
            otherOutDept = JsonConverter.fromJson(defOtherOutDeptJson, Department.class);
        }
        // 默认类别
        String rdTypeJson = PrefUtil.getString("def_in_rdtype");
        if (!TextUtils.isEmpty(rdTypeJson)) {
            inRdType = JsonConverter.fromJson(rdTypeJson, RdType.class);
        }
        // 默认类别
        String purInRdTypeJson = PrefUtil.getString("def_pur_in_rdtype");
        if (!TextUtils.isEmpty(purInRdTypeJson)) {
            purInRdType = JsonConverter.fromJson(purInRdTypeJson, RdType.class);
        }
        // 默认类别
        String prdInRdTypeJson = PrefUtil.getString("def_prd_in_rdtype");
        if (!TextUtils.isEmpty(prdInRdTypeJson)) {
            prdInRdType = JsonConverter.fromJson(prdInRdTypeJson, RdType.class);
        }
        // 默认类别
        String otherInRdTypeJson = PrefUtil.getString("def_other_in_in_rdtype");
        if (!TextUtils.isEmpty(otherInRdTypeJson)) {
            otherInRdType = JsonConverter.fromJson(otherInRdTypeJson, RdType.class);
        }
        // 默认类别
        String trainInRdTypeJson = PrefUtil.getString("def_tra_in_rdtype");
        if (!TextUtils.isEmpty(trainInRdTypeJson)) {
            trainInRdType = JsonConverter.fromJson(trainInRdTypeJson, RdType.class);
        }
        // 默认类别
        String outRdTypeJson = PrefUtil.getString("def_out_rdtype");
        if (!TextUtils.isEmpty(outRdTypeJson)) {
            outRdType = JsonConverter.fromJson(outRdTypeJson, RdType.class);
        }
        // 默认类别
        String soOutRdTypeJson = PrefUtil.getString("def_so_out_rdtype");
        if (!TextUtils.isEmpty(soOutRdTypeJson)) {
            soOutRdType = JsonConverter.fromJson(soOutRdTypeJson, RdType.class);
        }
        // 默认类别
        String moOutRdTypeJson = PrefUtil.getString("def_mo_out_rdtype");
        if (!TextUtils.isEmpty(moOutRdTypeJson)) {
            moOutRdType = JsonConverter.fromJson(moOutRdTypeJson, RdType.class);
        }
        // 默认类别
        String otherOutRdTypeJson = PrefUtil.getString("def_other_out_out_rdtype");
        if (!TextUtils.isEmpty(otherOutRdTypeJson)) {
            otherOutRdType = JsonConverter.fromJson(otherOutRdTypeJson, RdType.class);
        }
        // 默认类别
        String traOutRdTypeJson = PrefUtil.getString("def_tra_out_rdtype");
        if (!TextUtils.isEmpty(traOutRdTypeJson)) {
            traOutRdType = JsonConverter.fromJson(traOutRdTypeJson, RdType.class);
        }

        // Unlike the JSON defaults, this flag is always assigned, whatever the stored value is.
        boolean defPrg = PrefUtil.getBoolean("def_programe");
        setAutoSubmit(defPrg);

    }

    public JsonObject getFormData() {
        // Plain reference with no copy; reset does not clear it, so the last form's data stays
        // until replaced.
        return formData;
    }

    public void setFormData(JsonObject form) {
        this.formData = form;
    }

    private JsonObject formData;

    public String getYesText() {
        return yesText;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    /**
     * Public as well as behind accessors; starts as "否" (no) until a screen sets it.
     */
    public String yesText = "否";

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    private String docDate = "";

    /**
     * The bill date: a new bill's ddate field takes the login date (FormConfig.createByCursor).
     */
    public String getBillDate() {
        // Read from User on every call rather than cached, so it follows the current login date
        // and is unaffected by reset.
        return User.getInstance().getLogin_date();
    }


    public boolean isScanClosed() {
        return scanClosed;
    }

    public void setScanClosed(boolean scanClosed) {
        this.scanClosed = scanClosed;
    }

    /**
     * reset sets this back to false for each new bill.
     */
    private boolean scanClosed = false;

    public String getDefaultQty() {
        return defaultQty;
    }

    public void setDefaultQty(String defaultQty) {
        this.defaultQty = defaultQty;
    }

    /**
     * Kept as a string starting at "0"; reset does not change it.
     */
    public String defaultQty = "0";


    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Only a setter exists, so readers use the public field; reset leaves it as it is.
     */
    public boolean loading = false;

    /**
     * Returns the live list, not a copy; clearLists empties this same object, so a reference kept
     * by a screen stays valid and simply sees the rows disappear.
     */
    public ArrayList<Map<String, Object>> getCartRows() {
        return cartRows;
    }

    private ArrayList<Map<String, Object>> cartRows = new ArrayList<>();


    public Batch getBatch() {
        return batch;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }

    /**
     * Because isTrackedCode already returns false for an empty codeField, this equals
     * !isTrackedCode(); codeField "DbCode" gives false, while an empty codeField or any name
     * outside the five tracked ones gives true.
     */
    public boolean isCodeMissing() {
        return TextUtils.isEmpty(codeField) || !isTrackedCode();
    }


    /**
     * Decides whether codeField is one of five column names that identify a bill code; field names
     * are compared ignoring case, billType exactly. billType must be non-null here, since equals
     * is called on it.
     */
    public boolean isTrackedCode() {
        if (TextUtils.isEmpty(codeField)) return false;
        // While ccodeMode is on, three combinations count as untracked although their field is on
        // the list: billType "发货单" with cdlcode, and "委外到货单" or "到货单" with ccode. Example:
        // billType "到货单", codeField "CCODE", ccodeMode true returns false; with ccodeMode false
        // the same input falls through and returns true.
        if (billType.equals("发货单") && "cdlcode".equalsIgnoreCase(codeField) && ccodeMode)
            return false;
        if (billType.equals("委外到货单") && "ccode".equalsIgnoreCase(codeField) && ccodeMode)
            return false;
        if (billType.equals("到货单") && "ccode".equalsIgnoreCase(codeField) && ccodeMode)
            return false;
        // Any other billType, or ccodeMode off, reaches this list; a field name outside these five
        // returns false.
        return "ccode".equalsIgnoreCase(codeField) || "DbCode".equalsIgnoreCase(codeField)
                || "cRefPosCode".equalsIgnoreCase(codeField) || "cdlcode".equalsIgnoreCase(codeField)
                || "cRefDLCode".equalsIgnoreCase(codeField);
    }

    public boolean isPurchaseCheck() {
        // Both comparisons ignore case and put the literal first, so a null docType or codeField
        // just yields false.
        return "BCPurH".equalsIgnoreCase(docType) && "cchkcode".equalsIgnoreCase(codeField);
    }

    /* 清除之前的记录 */
    public void reset() {
        // codeField, refCode and lastCode become null rather than "": getCodeField and getRefCode
        // turn null back into "", but getLastCode does not. billType, docType, billNo, the detail
        // and extra arrays, the defaults, the counters and flags such as submitted, saving and
        // verified are left as they were.
        codeField = null;
        // Nulling headerJson and bodyJson lets their getters hand out fresh empty arrays on the
        // next call.
        headerJson = null;
        bodyJson = null;
        refCode = null;
        lastCode = null;
        ready = false;
        rowJson = null;
        // autoFocus returns to true, its initial value, while the other flags in this group return
        // to false.
        autoFocus = true;
        ccodeMode = false;
        scanClosed = false;
        scanning = false;
        lastMessage = "";
        clearLists();
    }

    // 清空所有与此单据相关的缓存行，只做“清空”，不要在这里替换新引用
    public void clearLists() {
        // The isEmpty guards only skip clear on lists already empty; the outcome is the same. Six
        // row lists and both box lists are emptied here, while scanBeans and scanbarList are not
        // part of this.
        if (!cartRowsC.isEmpty()) cartRowsC.clear();
        if (!cartRowsA.isEmpty()) cartRowsA.clear();
        if (!cartRowsD.isEmpty()) cartRowsD.clear();
        if (!cartRowsE.isEmpty()) cartRowsE.clear();
        if (!cartRows.isEmpty()) cartRows.clear();
        if (!cartRowsB.isEmpty()) cartRowsB.clear();
        if (!boxes.isEmpty()) boxes.clear();
        if (!extraBoxes.isEmpty()) extraBoxes.clear();
    }

    public JsonObject getRowJson() {
        return rowJson;
    }

    public void setRowJson(JsonObject rowJson) {
        this.rowJson = rowJson;
    }

    public WareHouse getDefaultWh() {
        return defaultWh;
    }

    public void setDefaultWh(WareHouse defaultWh) {
        this.defaultWh = defaultWh;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private boolean locked = false;//锁定扫描单据前后的设置

    public boolean allowNegative = false;

    public List<ScanBean> getScanBeans() {
        return scanBeans;
    }

    public void setScanBeans(List<ScanBean> scanBeans) {
        this.scanBeans = scanBeans;
    }

    /**
     * setScanBeans swaps the whole list, and neither reset nor clearLists empties it, so beans
     * from a previous bill remain until a caller replaces or clears the list.
     */
    public List<ScanBean> scanBeans = new ArrayList<>();
    public List<Box> boxes = new ArrayList<>();
    public List<Box> extraBoxes = new ArrayList<>();
    public boolean autoFocus = true;
    public boolean editable = false;
    public boolean canPrint = true;

    public void setScanPrefix(String scanPrefix) {
        this.scanPrefix = scanPrefix;
    }

    public String scanPrefix = "";
    public String extraText = "";

    public String getScanValue() {
        return scanValue;
    }

    public void setScanValue(String scanValue) {
        this.scanValue = scanValue;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean submitted = false;
    public boolean cancelled = false;
    public String scanValue = "";//第三方接管扫描的数据

    public boolean verified = false;//Pda后台生成审核状态
    public boolean printed = false;//打印状态
    public JsonObject summaryJson = null;

    public JsonObject getSummaryJson() {
        return summaryJson;
    }

    public void setSummaryJson(JsonObject summaryJson) {
        this.summaryJson = summaryJson;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }


    /**
     * These counters, like lastIndex and selectedIndex, are not touched by reset; in this group
     * only scanning and lastMessage are.
     */
    public int totalCount = 0;
    public int lineCount = 0;
    public boolean scanning = false;
    public String lastMessage = "";
    public int scanCount = 0;

    public String statusText = "";//状态栏的字符

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String ownerName;//货主

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String customerName;//购货单位

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String supplierName;

    public String remoteNo = "";
    public String partnerName = "";
    public String note;//单据备注


    public AccInformation getStockAcc() {
        return stockAcc;
    }

    public void setStockAcc(AccInformation stockAcc) {
        this.stockAcc = stockAcc;
    }

    public AccInformation getDebitAcc() {
        return debitAcc;
    }

    public void setDebitAcc(AccInformation debitAcc) {
        this.debitAcc = debitAcc;
    }

    public AccInformation getCreditAcc() {
        return creditAcc;
    }

    public void setCreditAcc(AccInformation creditAcc) {
        this.creditAcc = creditAcc;
    }

    public AccInformation getCashAcc() {
        return cashAcc;
    }

    public void setCashAcc(AccInformation cashAcc) {
        this.cashAcc = cashAcc;
    }

    private AccInformation stockAcc; //仓库
    private AccInformation creditAcc; //贷方科目
    private AccInformation debitAcc; //借方科目
    private AccInformation cashAcc; //借方科目

    public boolean ccodeMode = false;//联查识别码扫描

    /**
     * Never returns null: a null body, for example after reset, is replaced by a new empty JsonArray that
     * is kept for later calls.
     */
    public JsonArray getBodyJson() {
        if (bodyJson == null) bodyJson = new JsonArray();
        return bodyJson;
    }

    public void setBodyJson(JsonArray bodyJson) {
        this.bodyJson = bodyJson;
    }

    public JsonArray getHeaderJson() {
        // Same lazy creation as getBodyJson: after reset nulls headerJson, the next call stores
        // and returns a new empty array.
        if (headerJson == null) headerJson = new JsonArray();
        return headerJson;
    }

    public void setHeaderJson(JsonArray headerJson) {
        this.headerJson = headerJson;
    }

    private JsonArray bodyJson;
    private JsonArray headerJson;

    public JsonArray getDetailJson() {
        // Created on first use like the header and body, but reset does not null detailJson or
        // extraJson, so their contents carry over into the next bill.
        if (detailJson == null) detailJson = new JsonArray();
        return detailJson;
    }

    public void setDetailJson(JsonArray detailJson) {
        this.detailJson = detailJson;
    }

    public JsonArray getExtraJson() {
        if (extraJson == null) extraJson = new JsonArray();
        return extraJson;
    }

    public void setExtraJson(JsonArray extraJson) {
        this.extraJson = extraJson;
    }

    public JsonObject extra;

    public void setLastSource(String lastSource) {
        this.lastSource = lastSource;
    }

    private JsonArray detailJson;
    private JsonArray extraJson;
    private JsonObject rowJson;
    private String lastSource;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    /**
     * Compared with equals in isTrackedCode, so its exact text matters; reset keeps it.
     */
    private String billType = ""; //单据名称
    /**
     * Starts as "" but reset sets it to null; reading it through getCodeField gives "" in both
     * cases.
     */
    private String codeField = ""; //识别码//列名称
    /**
     * Becomes null after reset, and getLastCode returns it unchanged, so callers see null, not "",
     * once a bill is reset.
     */
    private String lastCode = "";//最新的识别码
    private String refCode = "";
    private String billNo;//编码或订单号

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getLastCode() {
        return lastCode;
    }

    public void setLastCode(String lastCode) {
        this.lastCode = lastCode;
    }

    private String docType = "";

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    private String sourceType = "";

    public String getCodeField() {
        if (codeField == null) return "";
        return codeField;
    }

    public String getRefCode() {
        if (refCode == null) return "";
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private boolean ready = false;

    /**
     * Five more row lists besides cartRows, each public and emptied in place by clearLists.
     */
    public List<Map<String, Object>> cartRowsA = new ArrayList<>();
    public List<Map<String, Object>> cartRowsB = new ArrayList<>();
    public List<Map<String, Object>> cartRowsC = new ArrayList<>();
    public List<Map<String, Object>> cartRowsD = new ArrayList<>();
    public List<Map<String, Object>> cartRowsE = new ArrayList<>();
    /**
     * Starts as "inquantity"; reset does not restore it, so a value set for one bill stays for the
     * next.
     */
    public String quantityType = "inquantity";

    /**
     * loadDefaults fills these from preferences; the setters below only change this object and
     * nothing in this class writes them back, so a changed default lasts only for the life of the
     * process.
     */
    private WareHouse defaultWh;//单据的仓库
    private WareHouse purWh;//采购到货单的仓库
    private WareHouse prodWh;//产成品入库单的仓库
    private WareHouse otherInWh;//其他入库单的仓库
    private WareHouse soWh;//销售出库单的仓库
    private WareHouse moWh;//生产订单出库单的仓库
    private WareHouse otherOutWh;//其他出库单的仓库
    private WareHouse trainWh;//调拨单入库仓库
    private WareHouse traOutWh;//调拨单出库仓库

    private Department defaultDept;//部门
    private Department purDept;//采购到货单
    private Department prodDept;//产成品入库单的
    private Department otherInDept;//其他入库单的
    private Department soDept;//销售出库单的
    private Department moDept;//生产订单出库单的
    private Department otherOutDept;//其他出库单的
    private RdType inRdType;//入库类别
    private RdType purInRdType;//采购入库类别
    private RdType prdInRdType;//产成品入库类别
    private RdType otherInRdType;//其他入库类别
    private RdType outRdType;//出库类别
    private RdType soOutRdType;//销售出库类别
    private RdType moOutRdType;//出库类别
    private RdType otherOutRdType;//其他出库类别
    private RdType trainInRdType;//调拨入库类别
    private RdType traOutRdType;//调拨出库类别
    private String docNote;//单据备注
    /**
     * Unlike the departments above, srcDept and dstDept have no preference key and start null.
     */
    private Department srcDept; //调出部门
    private Department dstDept; //调入部门

    public WareHouse getPurWh() {
        return purWh;
    }

    public void setPurWh(WareHouse purWh) {
        this.purWh = purWh;
    }

    public WareHouse getProdWh() {
        return prodWh;
    }

    public void setProdWh(WareHouse prodWh) {
        this.prodWh = prodWh;
    }

    public WareHouse getOtherInWh() {
        return otherInWh;
    }

    public void setOtherInWh(WareHouse otherInWh) {
        this.otherInWh = otherInWh;
    }

    public WareHouse getSoWh() {
        return soWh;
    }

    public void setSoWh(WareHouse soWh) {
        this.soWh = soWh;
    }

    public WareHouse getMoWh() {
        return moWh;
    }

    public void setMoWh(WareHouse moWh) {
        this.moWh = moWh;
    }

    public WareHouse getOtherOutWh() {
        return otherOutWh;
    }

    public void setOtherOutWh(WareHouse otherOutWh) {
        this.otherOutWh = otherOutWh;
    }

    public WareHouse getTrainWh() {
        return trainWh;
    }

    public void setTrainWh(WareHouse trainWh) {
        this.trainWh = trainWh;
    }

    public WareHouse getTraOutWh() {
        return traOutWh;
    }

    public void setTraOutWh(WareHouse traOutWh) {
        this.traOutWh = traOutWh;
    }

    public RdType getInRdType() {
        return inRdType;
    }

    public void setInRdType(RdType inRdType) {
        this.inRdType = inRdType;
    }

    public RdType getOutRdType() {
        return outRdType;
    }

    public void setOutRdType(RdType outRdType) {
        this.outRdType = outRdType;
    }

    public Department getDefaultDept() {
        return defaultDept;
    }

    public void setDefaultDept(Department defaultDept) {
        this.defaultDept = defaultDept;
    }

    public Department getPurDept() {
        return purDept;
    }

    public void setPurDept(Department purDept) {
        this.purDept = purDept;
    }

    public Department getProdDept() {
        return prodDept;
    }

    public void setProdDept(Department prodDept) {
        this.prodDept = prodDept;
    }

    public Department getOtherInDept() {
        return otherInDept;
    }

    public void setOtherInDept(Department otherInDept) {
        this.otherInDept = otherInDept;
    }

    public Department getSoDept() {
        return soDept;
    }

    public void setSoDept(Department soDept) {
        this.soDept = soDept;
    }

    public Department getMoDept() {
        return moDept;
    }

    public void setMoDept(Department moDept) {
        this.moDept = moDept;
    }

    public Department getOtherOutDept() {
        return otherOutDept;
    }

    public void setOtherOutDept(Department otherOutDept) {
        this.otherOutDept = otherOutDept;
    }

    public void setDocNote(String docNote) {
        this.docNote = docNote;
    }

    /**
     * Named get rather than is; holds the value loadDefaults read from "def_programe" until a
     * setter changes it.
     */
    public boolean getAutoSubmit() {
        return autoSubmit;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    private boolean autoSubmit;


    public void setQuantityType(String quantityType) {
        this.quantityType = quantityType;
    }

    private Batch batch;//批次属性的处理


    public String getRemoteNo() {
        return remoteNo;
    }

    public void setRemoteNo(String remoteNo) {
        this.remoteNo = remoteNo;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Starts at -1, outside any list's index range; reset does not restore it.
     */
    public int lastIndex = -1;
    public boolean confirmed = false;
    public List<scanbar> scanbarList = new ArrayList<>();

    public RdType getPurInRdType() {
        return purInRdType;
    }

    public void setPurInRdType(RdType purInRdType) {
        this.purInRdType = purInRdType;
    }

    public RdType getPrdInRdType() {
        return prdInRdType;
    }

    public void setPrdInRdType(RdType prdInRdType) {
        this.prdInRdType = prdInRdType;
    }

    public RdType getOtherInRdType() {
        return otherInRdType;
    }

    public void setOtherInRdType(RdType otherInRdType) {
        this.otherInRdType = otherInRdType;
    }


    public RdType getSoOutRdType() {
        return soOutRdType;
    }

    public void setSoOutRdType(RdType soOutRdType) {
        this.soOutRdType = soOutRdType;
    }

    public RdType getMoOutRdType() {
        return moOutRdType;
    }

    public void setMoOutRdType(RdType moOutRdType) {
        this.moOutRdType = moOutRdType;
    }

    public RdType getOtherOutRdType() {
        return otherOutRdType;
    }

    public void setOtherOutRdType(RdType otherOutRdType) {
        this.otherOutRdType = otherOutRdType;
    }

    public Department getSrcDept() {
        return srcDept;
    }

    public void setSrcDept(Department srcDept) {
        this.srcDept = srcDept;
    }

    public Department getDstDept() {
        return dstDept;
    }

    public void setDstDept(Department dstDept) {
        this.dstDept = dstDept;
    }

    public RdType getTrainInRdType() {
        return trainInRdType;
    }

    public void setTrainInRdType(RdType trainInRdType) {
        this.trainInRdType = trainInRdType;
    }

    public RdType getTraOutRdType() {
        return traOutRdType;
    }

    public void setTraOutRdType(RdType traOutRdType) {
        this.traOutRdType = traOutRdType;
    }


    public int selectedIndex = -1;
    public boolean saved = false;
    public String lastError = "";


    /**
     * Non-null once the constructor has run, since it creates one; being public, callers may still
     * replace it.
     */
    public TableOptions tableOptions;

    /**
     * The account's ERP parameters, filled by SettingsLoader.fetchSettings.
     */
    public ServerParams soundSettings = new ServerParams();

    /**
     * The form's InsertBarCheck value (是/否): acquisition mode, in which a collection barcode is
     * scanned first and the scanned items are bound to it.
     */
    private String insertBarCheck = "";

    public String getInsertBarCheck() {
        return insertBarCheck;
    }

    public void setInsertBarCheck(String insertBarCheck) {
        this.insertBarCheck = insertBarCheck;
    }

    /**
     * The barcode bound last (a code bound to an item, checked for repeats).
     */
    private String scanBarcode = "";

    public String getScanBarcode() {
        return scanBarcode;
    }

    public void setScanBarcode(String scanBarcode) {
        this.scanBarcode = scanBarcode;
    }

    /**
     * True once the bill was created from a referred (source) bill.
     */
    private boolean referred = false;

    public boolean isReferred() {
        return referred;
    }

    public void setReferred(boolean referred) {
        this.referred = referred;
    }

    /**
     * True while a save is on its way, so a second tap on save is refused.
     */
    private boolean saving = false;

    public boolean isSaving() {
        return saving;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
    }

    /**
     * The barcode rule (BarCodeRule row) of the item scanned last, or null.
     */
    private JsonObject barcodeRule;

    public JsonObject getBarcodeRule() {
        return barcodeRule;
    }

    public void setBarcodeRule(JsonObject barcodeRule) {
        this.barcodeRule = barcodeRule;
    }

    public String getLastSource() {
        return lastSource;
    }

    /**
     * Starts as "" and is not cleared by reset, so it keeps the last value set.
     */
    private String vouchId = "";//盘点单 id

    public String getVouchId() {
        return vouchId;
    }

    public void setVouchId(String vouchId) {
        this.vouchId = vouchId;
    }

    private boolean barcodeChecked = false;

    public boolean isBarcodeChecked() {
        return barcodeChecked;
    }

    public void setBarcodeChecked(boolean barcodeChecked) {
        this.barcodeChecked = barcodeChecked;
    }

    /**
     * These public flags start off or empty, and reset leaves them as they were.
     */
    public boolean inspectionLinked = false;//成品入库已关联检验单
    public boolean lockVendor = false;//供应商不可改
    public String shuttleMode = "";//穿梭入库 "0"/"1"
    public boolean shuttleFlag = false;
    public boolean fillFromSourceRow = false;//数量取源单行
    public boolean tagScanned = false;//扫描的是标签码
    public boolean multiLayer = false;//多层装箱
    public boolean checkRepeat = false;//重码验证（装箱）
    public String currentNo = "";//当前单据号

    /**
     * Modes of the session that nothing in the app switches on: each is always off (false, or "").
     */
    public boolean isBoxMode() {
        return false;
    }

    public boolean isMatrixMode() {
        return false;
    }

    public boolean isBatchEnabled() {
        return false;
    }

    public boolean isViewOnly() {
        return false;
    }

    public boolean isPositionRequired() {
        return false;
    }

    public boolean isRefPositionCheck() {
        return false;
    }

    public boolean needsWarehouse() {
        return false;
    }

    public boolean isExcessIgnored() {
        return false;
    }

    public boolean isSecondQty() {
        return false;
    }

    public boolean isIgnoreInvCode() {
        return false;
    }

    public boolean isOutPositionOpen() {
        return false;
    }

    public String getPositionFlag() {
        return "";
    }

    public String getCountMode() {
        return "";
    }
}
