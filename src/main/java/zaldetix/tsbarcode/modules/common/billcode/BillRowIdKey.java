/*
 * Resolves which source detail-row id key a row-number barcode refers to, from the bill head code
 * and the field that holds the number. Lookup needs an exact, case-sensitive match on both values
 * and returns null when no pair matches.
 */
package zaldetix.tsbarcode.modules.common.billcode;

/**
 * 描述：行序号条码标识符
 */
public enum BillRowIdKey {

    // 入库
    VALUE21("BCArrH", "ccode", "autoid"),
    VALUE20("BCArrH", "cpocode", "iposid"),
    VALUE19("BCWWArrH", "cpocode", "iposid"),
    VALUE18("BCWWArrH", "ccode", "autoid"),
    VALUE15("BCPurH", "carvcode", "iarrsid"),
    VALUE17("BCPurH", "cqcarvcode", "iarrsid"),
    VALUE14("BCPurH", "Outsourcing", "iomodid"),
    VALUE13("BCPurH", "OutsourcingArrival", "iarrsid"),
    VALUE11("BCPurH", "ccode", "autoid"),
    VALUE10("BCPrdInH", "ccode", "autoid"),
    VALUE9("BCPrdInH", "cmpocode", "impoids"),
    VALUE8("BCOthInH", "ccode", "autoid"),
    // 出库
    VALUE7("BCOthOutH", "ccode", "autoid"),
    VALUE6("BCMaOutH", "Outsourcing", "iomodid"),
    VALUE4("BCMaOutH", "MaterialApp", "imaids"),
    VALUE3("BCMaOutH", "ccode", "autoid"),

    VALUE1("BCSaleOutH", "ccode", "autoid"),
    VALUE0("BCSaleOutH", "iarriveid", "idlsid");

    private String moduleHeadCode;
    private String fieldCode;
    private String srcBodyRowIdKey;

    BillRowIdKey(String moduleHeadCode, String fieldCode, String srcBodyRowIdKey) {
        this.moduleHeadCode = moduleHeadCode;
        this.fieldCode = fieldCode;
        this.srcBodyRowIdKey = srcBodyRowIdKey;
    }

    /**
     * 判断当前单据行序列号条码所属来源明细rowIdKey
     */
    public static String getSourceBodyRowIdKey(String moduleHeadCode, String fieldCode) {
        for (BillRowIdKey value : values()) {
            // No head-and-field pair is declared twice, so the order of constants does not change
            // the result. For example, ("BCPurH", "carvcode") gives "iarrsid", and ("bcpurh",
            // "carvcode") gives null.
            if (value.moduleHeadCode.equals(moduleHeadCode) && value.fieldCode.equals(fieldCode)) {
                return value.srcBodyRowIdKey;
            }
        }
        return null;
    }

}
