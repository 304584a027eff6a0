package zaldetix.tsbarcode.modules.common;

import com.google.gson.g;
import com.google.gson.m;

import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 单据文档包装器
 *
 * 包装 JSON 响应，提供单据字段访问。
 */
public class BillDocument {
    private m json;
    private m barcodeRow;
    private g barcodeList;
    private g unitList;
    private g packingList;
    private g invPosContraposeList;
    private m typeRow;
    private int barcodeType = -1;
    private int invBarcodeType = -1;

    /**
     * load never clears fields. A key missing from this json leaves the value from an earlier load
     * or setter in place.
     */
    public void load(m json) {
        this.json = json;

        // 解析 type 字段
        if (JsonUtils.hasNonNullValue(json, "type")) {
            // Only the first type entry is kept. A missing barcodetype or invbarcodetype stays -1.
            g typeArray = json.c("type").m();
            if (typeArray.a() > 0) {
                typeRow = typeArray.a(0).l();
                barcodeType = JsonUtils.getIntOrDefault(typeRow, "barcodetype", -1);
                invBarcodeType = JsonUtils.getIntOrDefault(typeRow, "invbarcodetype", -1);
            }
        }

        // 解析 barcode/Table1 字段
        if (JsonUtils.hasNonNullValue(json, "barcode")) {
            barcodeList = json.c("barcode").m();
            if (barcodeList.a() > 0) {
                // barcodeRow is the first barcode entry. With an empty list it keeps its previous
                // value.
                barcodeRow = barcodeList.a(0).l();
            }
        } else if (JsonUtils.hasNonNullValue(json, "Table1")) {
            barcodeList = json.c("Table1").m();
            if (barcodeList.a() > 0) {
                barcodeRow = barcodeList.a(0).l();
            }
        }

        // 解析 packingst 字段
        if (JsonUtils.hasNonNullValue(json, "packingst")) {
            packingList = json.c("packingst").m();
        }

        // 解析 unit 字段
        if (JsonUtils.hasNonNullValue(json, "unit")) {
            unitList = json.c("unit").m();
        }

        // 解析 Invposcontrapose 字段
        if (JsonUtils.hasNonNullValue(json, "Invposcontrapose")) {
            invPosContraposeList = json.c("Invposcontrapose").m();
        }
    }

    // ==================== Getter/Setter ====================

    public void setJson(m json) { this.json = json; }

    public void setTypeRow(m typeRow) { this.typeRow = typeRow; }

    public m getBarcodeRow() { return barcodeRow; }
    public void setBarcodeRow(m barcodeRow) { this.barcodeRow = barcodeRow; }

    public g getBarcodeList() { return barcodeList; }
    public void setBarcodeList(g barcodeList) { this.barcodeList = barcodeList; }

    public g getUnitList() { return unitList; }
    public void setUnitList(g unitList) { this.unitList = unitList; }

    public int getBarcodeType() { return barcodeType; }

    public int getInvBarcodeType() { return invBarcodeType; }

    public g getPackingList() { return packingList; }

    public void setInvPosContraposeList(g list) { this.invPosContraposeList = list; }

    /**
     * 获取货位对照列表；为空时返回新的空列表。
     */
    public g getInvPosContraposeList() {
        // When unset, each call returns a new empty list. Anything added to that list is not kept.
        return invPosContraposeList != null ? invPosContraposeList : new g();
    }
}
