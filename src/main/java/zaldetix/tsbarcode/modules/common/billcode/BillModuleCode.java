/*
 * Maps the short tag at the start of a scanned bill number to the Chinese name of the business
 * module that handles it and to the field that holds the number in that module. Several tags serve
 * more than one module, so lookups walk the constants in declaration order and return the first
 * match. getModuleName and getName match on the tag alone, while getFieldCode and getbillTag also
 * require the module to equal the current bill type from BusinessState, so one scanned tag can
 * resolve to different fields depending on the active business.
 */
package zaldetix.tsbarcode.modules.common.billcode;

import android.text.TextUtils;
import zaldetix.tsbarcode.business.config.BusinessState;

/**
 * 描述：单据号条码标识符
 */
public enum BillModuleCode {

    /**
     * Declaration order decides results for shared tags: "mo21" appears in FIX_CODE, PRD_CMPOCODE,
     * MO_CMPOCODE and TRA_CMPOCODE, so a tag-only lookup of "mo21" returns "装箱" because FIX_CODE
     * comes first.
     */
    FIX_CODE("mo21", "装箱", "scCode"),
    FIX_FHCODE("sa01", "装箱", "fhCode"),
    FIX_FHCODE_("sa53", "装箱", "fhCode"),
    FIX_FHCODE_SO("st32", "装箱", "xsCode"),
    PUR_CODE("st01", "采购入库", "ccode"),
    PUR_ORDER("pupo", "采购入库", "cordercode"),
    PUR_OUTSOURCE("ommo", "采购入库","Outsourcing"),
    PUR_CCHKCODE("qmlj", "采购入库", "cchkcode"),
    PUR_CARVCODE("pudh", "采购入库", "carvcode"),
    PUR_CARVCODE_RED("puth", "采购入库", "carvcode"),
    PUR_CUNGOODCODE("qmlr", "采购入库", "cUnGoodCode"),
    PUR_OUTSOURCINGARRIVAL("omdh", "采购入库", "OutsourcingArrival"),
    PUR_OUTSOURCINGARRIVAL2("omth", "采购入库", "OutsourcingArrival"),
    PUR_QCCODE("GS01", "采购入库", "qccode"),
    PUR_PNCODE("GS16", "采购入库", "pncode"),
    /**
     * This reuses tag "pudh" from PUR_CARVCODE with a different module, so getFieldCode yields
     * "carvcode" under "采购入库" and "ccode" under "到货单".
     */
    PUR_ARRIVAL_CARVCODE("pudh", "到货单", "ccode"),
    PUR_ARRIVAL_ORDER("pupo", "到货单", "cpocode"),
    OM_ARRIVAL_CARVCODE("omdh", "委外到货单", "ccode"),
    OM_ARRIVAL_ORDER("ommo", "委外到货单", "cpocode"),
    PRD_CCODE("st10", "成品入库", "ccode"),
    PRD_CMPOCODE("mo21", "成品入库", "cmpocode"),
    PRD_CHECKCODE("QMCJ", "成品入库", "cchkcode"),
    SO_ARR("sa01", "销售出库", "iarriveid"),
    SO_TUI("sa03", "销售出库", "iarriveid"),
    SO_ARR1("sa53", "销售出库", "iarriveid"),
    SO_CCODE("st32", "销售出库", "ccode"),
    SO_QCCODE("GS04", "销售出库", "qccode"),
    SO_PNCODE("GS16", "销售出库", "pncode"),
    DISP_CDLCODE("sa01", "发货单", "cdlcode"),
    SO_ARRCODE("sa17", "发货单", "csocode"),
    OO_CODE("st09", "其他出库", "ccode"),
    OO_CODE1("st12", "其他出库", "ccode"),
    OO_CODE2("stjc", "其他出库", "boutcode"),
    OI_CODE("st08", "其他入库", "ccode"),
    OI_CODE1("st12", "其他入库", "ccode"),
    OI_CODE2("stcg", "其他入库", "bbackcode"),
    MO_CODE("st11", "材料出库", "ccode"),
    MO_CMPOCODE("mo21", "材料出库", "cmpocode"),
    MO_MATERIALAPP("st64", "材料出库", "MaterialApp"),
    MO_OUTSOURCING("ommo", "材料出库", "Outsourcing"),
    MO_ReplenishApp("MO39", "材料出库", "ReplenishApp"),
    TRA("st12", "调拨单", "DbCode"),
    TRA_CMPOCODE("mo21", "调拨单", "cmpocode"),
    TRA_APPLY("st62", "调拨单", "ctranrequestcode"),
    TRA_PUR_CODE("st01", "调拨单", "PurInCode"),
    TRA_OUTS_CODE("ommo", "调拨单", "Outsourcing"),
    DOWN_POSITION_1("KCKC06", "拣货单", "downOrder"),
    DOWN_POSITION_2("st11", "拣货单", "MaOut"),
    DOWN_POSITION_3("st32", "拣货单", "SaOut"),
    DOWN_POSITION_4("st09", "拣货单", "OtOut"),
    DOWN_POSITION_5("sa01", "拣货单", "FhOut"),
    DOWN_POSITION_6("sa53", "拣货单", "OutsourcingFhOut"),
    STOCKTRACK("st18", "盘点单", "ccvcode"),
    STOCKTRACK1("st01", "上架", "PuCode"),
    STOCKTRACK2("st10", "上架", "ProCode"),
    STOCKTRACK3("st08", "上架", "OtCode"),
    STOCKTRACK4("st32", "上架", "SaCode"),
    JUSHOU_CARVCODE("pudh", "拒收单", "refusecode"),
    OutsourcingRejection("omdh", "委外拒收单", "outSourcingRejection"),
    INCOMINGREJECT_CHECK("qmlj", "来料不良品处理", "cchkcode"),
    PROJECTSREJECT_CHECK("qmlj", "产品不良品处理", "cchkcode");

    // 单据标识符
    private String billTag;
    // 字段名称
    private String fieldCode;
    // 所属单据名称
    private String billModule;

    /**
     * The arguments come in the order tag, module, field, which differs from the field
     * declarations; swapping two arguments would store a module name as a field code.
     */
    BillModuleCode(String billTag, String billModule, String fieldCode) {
        this.billTag = billTag;
        this.billModule = billModule;
        this.fieldCode = fieldCode;
    }

    /**
     * 根据标识符获取单据名称
     */
    public static String getModuleName(String billTag) {
        BillModuleCode[] values = values();
        for (BillModuleCode value : values) {
            // The match ignores case, so "PUDH" and "pudh" both match. A null argument makes
            // equalsIgnoreCase false for every constant, so null returns null.
            if (value.billTag.equalsIgnoreCase(billTag)) {
                return value.billModule;
            }
        }
        return null;
    }

    /**
     * 根据标识符和业务模块获取字段名称
     */
    public static String getFieldCode(String billTag) {
        if (TextUtils.isEmpty(billTag)) {
            return null;
        }
        BillModuleCode[] values = values();
        for (BillModuleCode value : values) {
            // Both tag and current bill type must match. For example, "PUDH" with bill type "到货单"
            // skips PUR_CARVCODE, whose module is "采购入库", and returns "ccode" from
            // PUR_ARRIVAL_CARVCODE. If the bill type matches no constant, null is returned.
            if (value.billTag.equalsIgnoreCase(billTag) && value.billModule.equals(BusinessState.getInstance().getBillType())) {
                return value.fieldCode;
            }
        }
        return null;
    }

    /**
     * 根据标识符和业务模块获取Billtag
     */
    public static String getbillTag(String billTag) {
        if (TextUtils.isEmpty(billTag)) {
            return null;
        }
        BillModuleCode[] values = values();
        for (BillModuleCode value : values) {
            if (value.billTag.equalsIgnoreCase(billTag) && value.billModule.equals(BusinessState.getInstance().getBillType())) {
                // Returns the tag as declared, not as passed in, so "gs01" under "采购入库" comes back
                // as "GS01".
                return value.billTag;
            }
        }
        return null;
    }

    /**
     * Gives the same result as getModuleName but returns early on an empty or null tag instead of
     * scanning.
     */
    public static String getName(String billTag){
        if (TextUtils.isEmpty(billTag)) {
            return null;
        }
        for (BillModuleCode value : values()) {
            if (value.billTag.equalsIgnoreCase(billTag)) {
                return value.billModule;
            }
        }

        return null;
    }
}
