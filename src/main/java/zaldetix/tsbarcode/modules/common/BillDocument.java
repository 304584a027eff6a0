/*
 * Wraps a bill's JSON response. load picks out the first row of the "type" array, along with its
 * barcodetype and invbarcodetype ints. It also takes the barcode array from "barcode" or else
 * "Table1", plus that array's first row, and the packingst, unit and Invposcontrapose arrays.
 * Callers read these cached references through the getters. load never clears fields first, so a
 * key that is absent or null in a later response keeps the value from an earlier load on the same
 * instance. The setters replace single parts without recomputing anything derived from them.
 */
package zaldetix.tsbarcode.modules.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 单据文档包装器
 *
 * 包装 JSON 响应，提供单据字段访问。
 */
public class BillDocument {
    /**
     * Raw response from the last load or setJson; the other fields are not re-parsed when it
     * changes.
     */
    private JsonObject json;
    private JsonObject barcodeRow;
    private JsonArray barcodeList;
    private JsonArray unitList;
    private JsonArray packingList;
    private JsonArray invPosContraposeList;
    private JsonObject typeRow;
    /**
     * Both type ints start at -1 and keep it when load finds no "type" key or an empty type array.
     */
    private int barcodeType = -1;
    private int invBarcodeType = -1;

    public void load(JsonObject json) {
        this.json = json;

        // 解析 type 字段
        if (JsonUtils.hasNonNullValue(json, "type")) {
            // Gson's getAsJsonArray throws IllegalStateException if "type" holds an object or
            // primitive rather than an array, and getAsJsonObject below fails the same way for a
            // non-object element.
            JsonArray typeArray = json.get("type").getAsJsonArray();
            if (typeArray.size() > 0) {
                typeRow = typeArray.get(0).getAsJsonObject();
                barcodeType = JsonUtils.getInt(typeRow, "barcodetype", -1);
                invBarcodeType = JsonUtils.getInt(typeRow, "invbarcodetype", -1);
            }
        }

        // 解析 barcode/Table1 字段
        if (JsonUtils.hasNonNullValue(json, "barcode")) {
            barcodeList = json.get("barcode").getAsJsonArray();
            // An empty array leaves barcodeRow as it was, which is null on a fresh instance.
            if (barcodeList.size() > 0) {
                barcodeRow = barcodeList.get(0).getAsJsonObject();
            }
        } else if (JsonUtils.hasNonNullValue(json, "Table1")) {
            barcodeList = json.get("Table1").getAsJsonArray();
            if (barcodeList.size() > 0) {
                barcodeRow = barcodeList.get(0).getAsJsonObject();
            }
        }

        // 解析 packingst 字段
        if (JsonUtils.hasNonNullValue(json, "packingst")) {
            packingList = json.get("packingst").getAsJsonArray();
        }

        // 解析 unit 字段
        if (JsonUtils.hasNonNullValue(json, "unit")) {
            unitList = json.get("unit").getAsJsonArray();
        }

        // 解析 Invposcontrapose 字段
        if (JsonUtils.hasNonNullValue(json, "Invposcontrapose")) {
            invPosContraposeList = json.get("Invposcontrapose").getAsJsonArray();
        }
    }

    // ==================== Getter/Setter ====================

    public void setJson(JsonObject json) { this.json = json; }
    public JsonObject getJson() { return json; }

    /**
     * Replacing the type row does not update barcodeType or invBarcodeType, which only load sets.
     */
    public void setTypeRow(JsonObject typeRow) { this.typeRow = typeRow; }

    public JsonObject getBarcodeRow() { return barcodeRow; }
    public void setBarcodeRow(JsonObject barcodeRow) { this.barcodeRow = barcodeRow; }

    public JsonArray getBarcodeList() { return barcodeList; }
    public void setBarcodeList(JsonArray barcodeList) { this.barcodeList = barcodeList; }

    public JsonArray getUnitList() { return unitList; }
    public void setUnitList(JsonArray unitList) { this.unitList = unitList; }

    public int getBarcodeType() { return barcodeType; }

    public int getInvBarcodeType() { return invBarcodeType; }

    public JsonArray getPackingList() { return packingList; }

    public void setInvPosContraposeList(JsonArray list) { this.invPosContraposeList = list; }

    /**
     * 获取货位对照列表；为空时返回新的空列表。
     */
    public JsonArray getInvPosContraposeList() {
        // When nothing was loaded, a fresh empty array is returned on every call, so elements
        // added to it are not kept on this object.
        return invPosContraposeList != null ? invPosContraposeList : new JsonArray();
    }
}
