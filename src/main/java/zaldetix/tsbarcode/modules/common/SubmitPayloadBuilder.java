/*
 * Builds parts of a save request. addSerials and addPositions turn detail rows, held as maps, into
 * "serials" and "positions" arrays on the caller's body, and the bill type from the BusinessState
 * singleton decides whether they run and which fields they write. addFrees, addBatchProperties,
 * addInvDefines and addDefines copy selected entries of the params map into named objects on the
 * body, so setParams must come first; otherwise iterating the null map throws. Every add method
 * puts its key on the body only when it produced at least one entry. The two buildRequest methods
 * turn the rows into a "details" array and add device, maker and red-flag fields.
 */
package zaldetix.tsbarcode.modules.common;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.device.DeviceInfo;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 保存时请求体构建器。
 *
 * <p>构建提交请求体中的 {@code serials}、{@code positions}、{@code invfrees}、
 * {@code batchproperty}、{@code invdefines}、{@code defines} 子项，以及明细请求体。</p>
 */
public class SubmitPayloadBuilder {

    /** 扩展字段参数集合 */
    private Map<String, Object> params;

    public SubmitPayloadBuilder() {}

    /**
     * 设置用于构建扩展字段子项的参数集合。
     */
    public void setParams(Map<String, Object> params) {
        // The map is stored by reference, so later changes by the caller show up in the next add
        // call.
        this.params = params;
    }

    /**
     * 为每行的每个序列号生成一条记录，写入 serials 子数组。
     * 拒收单、委外拒收单、发货单、到货单不生成。
     */
    public void addSerials(List<Map<String, Object>> rows, JsonObject body, boolean includeAutoId, boolean includeDepartment) {
        // For these four bill types, no serials are written at all, even if rows carry serial
        // lists.
        if (!(BusinessState.getInstance().getBillType().equals("拒收单") ||
                BusinessState.getInstance().getBillType().equals("委外拒收单") ||
                BusinessState.getInstance().getBillType().equals("发货单") ||
                BusinessState.getInstance().getBillType().equals("到货单"))) {
            JsonArray serialList = new JsonArray();
            for (Map<String, Object> row : rows) {
                // Rows with no serials entry or a null one are skipped. The value is cast to
                // ArrayList<String>, so any other type throws ClassCastException. Each serial
                // number yields one record, e.g. a row with three serials gives three records that
                // share its row fields.
                if (row.containsKey("serials") && row.get("serials") != null) {
                    for (String sn : (ArrayList<String>) row.get("serials")) {
                        JsonObject serial = new JsonObject();
                        // autoid is written only when includeAutoId is set and the bill type is
                        // one of these nine. bodyautoid is preferred, and autoid is the fallback
                        // when bodyautoid is empty.
                        if (includeAutoId && (BusinessState.getInstance().getBillType().equals("调拨单") || BusinessState.getInstance().getBillType().equals("采购入库") || BusinessState.getInstance().getBillType().equals("成品入库") || BusinessState.getInstance().getBillType().equals("其他入库") || BusinessState.getInstance().getBillType().equals("销售出库") || BusinessState.getInstance().getBillType().equals("其他出库") || BusinessState.getInstance().getBillType().equals("材料出库")
                                || BusinessState.getInstance().getBillType().equals("拣货单") || BusinessState.getInstance().getBillType().equals("上架"))) {
                            if (!TextUtils.isEmpty(CommonUtils.getStringValue(row, "bodyautoid"))) {
                                serial.addProperty("autoid", CommonUtils.getStringValue(row, "bodyautoid"));
                            } else {
                                serial.addProperty("autoid", CommonUtils.getStringValue(row, "autoid"));
                            }
                        }
                        if (includeDepartment) {
                            serial.addProperty("cdepcode", CommonUtils.getStringValue(row, "cdepcode"));
                        }
                        serial.addProperty("irowno", CommonUtils.getStringValue(row, "irowno"));
                        serial.addProperty("cposcode", CommonUtils.getStringValue(row, "cposcode"));
                        serial.addProperty("cbarcode", CommonUtils.getStringValue(row, "cbarcode"));
                        serial.addProperty("cinvcode", CommonUtils.getStringValue(row, "cinvcode"));
                        serial.addProperty("csn", sn);
                        serial.addProperty("cmemo", "");
                        // Position-adjustment bills also carry the before and after position
                        // codes.
                        if (BusinessState.getInstance().getBillType().equals("货位调整")) {
                            serial.addProperty("cbposcode", CommonUtils.getStringValue(row, "cbposcode"));
                            serial.addProperty("caposcode", CommonUtils.getStringValue(row, "caposcode"));
                        }
                        // For transfer bills, cposcode set above is overwritten with the
                        // out-position code, because JsonObject.addProperty replaces an existing
                        // key.
                        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                            serial.addProperty("cposcode", CommonUtils.getStringValue(row, "coutposcode"));
                            serial.addProperty("coutposcode", CommonUtils.getStringValue(row, "coutposcode"));
                            serial.addProperty("cinposcode", CommonUtils.getStringValue(row, "cinposcode"));
                        }
                        serialList.add(serial);
                    }
                }
            }
            // No empty "serials" array is sent; any existing serials value on the body is left
            // alone.
            if (serialList.size() > 0) {
                body.add("serials", serialList);
            }
        }
    }

    /**
     * 为 cposition 非空的行生成货位记录，写入 positions 子数组。
     * 拒收单、委外拒收单、发货单、到货单或仓库编码为空时不生成。
     */
    public void addPositions(List<Map<String, Object>> rows, JsonObject body, String warehouseCode, boolean includeDepartment) {
        // The same four bill types that skip serials also skip positions.
        if (BusinessState.getInstance().getBillType().equals("拒收单") || BusinessState.getInstance().getBillType().equals("委外拒收单") || BusinessState.getInstance().getBillType().equals("发货单") || BusinessState.getInstance().getBillType().equals("到货单")) {
            return;
        }
        // Positions need a warehouse code, so a null or empty code adds nothing.
        if (TextUtils.isEmpty(warehouseCode)) {
            return;
        }
        JsonArray positionList = new JsonArray();
        for (Map row : rows) {
            // A row qualifies only when cposition is present, non-null and non-empty as text. The
            // record itself stores cposcode, not cposition.
            if ((row.containsKey("cposition") && row.get("cposition") != null) && !TextUtils.isEmpty("" + row.get("cposition"))) {
                JsonObject position = new JsonObject();
                position.addProperty("irowno", CommonUtils.getStringValue(row, "irowno"));
                position.addProperty("cposcode", CommonUtils.getStringValue(row, "cposcode"));
                position.addProperty("iquantity", CommonUtils.getStringValue(row, "iquantity"));
                if (includeDepartment) {
                    position.addProperty("cdepcode", CommonUtils.getStringValue(row, "cdepcode"));
                }
                // The inum count is sent only for rows whose igrouptype reads exactly "2".
                if (CommonUtils.getStringValue(row, "igrouptype").equals("2")) {
                    position.addProperty("inum", CommonUtils.getStringValue(row, "inum"));
                }
                position.addProperty("cinvcode", CommonUtils.getStringValue(row, "cinvcode"));
                // The same warehouse code is stamped on every position record.
                position.addProperty("cwhcode", warehouseCode);
                positionList.add(position);
            }
        }
        if (positionList.size() > 0) {
            body.add("positions", positionList);
        }
    }

    /**
     * 将参数集合中匹配 "cfree" 的项写入 invfrees。
     */
    public void addFrees(JsonObject body) {
        JsonObject frees = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Selection is left to CommonUtils.isEntryMatching with the "cfree" pattern, and
            // values are stored as strings through toSafeString.
            if (CommonUtils.isEntryMatching(entry, "cfree")) {
                frees.addProperty(entry.getKey(), CommonUtils.toSafeString(entry.getValue()));
            }
        }
        if (frees.size() > 0) {
            body.add("invfrees", frees);
        }
    }

    /**
     * 将参数集合中匹配 "cbatchproperty" 的项写入 batchproperty。
     */
    public void addBatchProperties(JsonObject body) {
        JsonObject batchProps = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Same selection scheme as addFrees, using the "cbatchproperty" pattern.
            if (CommonUtils.isEntryMatching(entry, "cbatchproperty")) {
                batchProps.addProperty(entry.getKey(), CommonUtils.toSafeString(entry.getValue()));
            }
        }
        if (batchProps.size() > 0) {
            body.add("batchproperty", batchProps);
        }
    }

    /**
     * 将参数集合中匹配 "cinvdefine" 的项写入 invdefines。
     */
    public void addInvDefines(JsonObject body) {
        JsonObject invDefs = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Same selection scheme as addFrees, using the "cinvdefine" pattern.
            if (CommonUtils.isEntryMatching(entry, "cinvdefine")) {
                invDefs.addProperty(entry.getKey(), CommonUtils.toSafeString(entry.getValue()));
            }
        }
        if (invDefs.size() > 0) {
            body.add("invdefines", invDefs);
        }
    }

    /**
     * 将参数集合中匹配 "cdefine" 的项写入 defines；
     * 键名含数字时，以首个数字起的序号减 21 重新命名为 "cdefine" + 序号。
     */
    public void addDefines(JsonObject body) {
        JsonObject defines = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (CommonUtils.isEntryMatching(entry, "cdefine")) {
                String key = String.valueOf(entry.getKey());
                // Finds the index of the first digit in the key, or -1 when there is none.
                int digitStart = -1;
                for (int i = 0; i < key.length(); i++) {
                    if (Character.isDigit(key.charAt(i))) {
                        digitStart = i;
                        break;
                    }
                }
                // A key with no digit, or whose first character is a digit, keeps its name
                // unchanged.
                if (digitStart > 0) {
                    // Everything from the first digit to the end must parse as an integer, or
                    // Integer.valueOf throws NumberFormatException. For example, "cdefine22" has
                    // digitStart 7, so 22 - 21 = 1 and the output key is "cdefine1". If two keys
                    // map to the same number, the later one in iteration order replaces the
                    // earlier.
                    int suffixNum = Integer.valueOf(key.substring(digitStart)) - 21;
                    defines.addProperty("cdefine" + suffixNum, CommonUtils.toSafeString(entry.getValue()));
                } else {
                    defines.addProperty(entry.getKey(), CommonUtils.toSafeString(entry.getValue()));
                }
            }
        }
        if (defines.size() > 0) {
            body.add("defines", defines);
        }
    }

    /**
     * 构建明细请求体：跳过 srcbodyid/taskId/yhrowid/scanCodeTag 及空值字段，
     * 并附加设备、制单人与红字标记信息。
     */
    public JsonObject buildRequest(List<Map<String, Object>> rows, JsonObject body) {
        JsonObject request = new JsonObject();
        JsonArray details = new JsonArray();
        for (Map<String, Object> row : rows) {
            JsonObject detail = new JsonObject();
            for (Map.Entry entry : row.entrySet()) {
                // Each row becomes one detail. These four keys are dropped, as are values that
                // turn into empty text, and every kept value is written as a string through "" +
                // value, so numbers arrive as text.
                if (!(((String) entry.getKey()).equals("srcbodyid") ||
                        ((String) entry.getKey()).equals("taskId") ||
                        ((String) entry.getKey()).equals("yhrowid") ||
                        ((String) entry.getKey()).equals("scanCodeTag") ||
                        TextUtils.isEmpty(CommonUtils.toSafeString(entry.getValue())))) {
                    detail.addProperty((String) entry.getKey(), "" + entry.getValue());
                }
            }
            // formatNumberField runs only after all values are copied, on these five quantity and
            // rate fields of the finished detail.
            JsonUtils.formatNumberField(detail, "innum");
            JsonUtils.formatNumberField(detail, "inum");
            JsonUtils.formatNumberField(detail, "inquantity");
            JsonUtils.formatNumberField(detail, "iquantity");
            JsonUtils.formatNumberField(detail, "iinvexchrate");
            details.add(detail);
        }
        // The details array keeps the order of rows. An empty row list still sends an empty
        // "details" array.
        request.add("details", details);
        // Device model and Wi-Fi IP come from DeviceInfo, and dmaketime is the User singleton's
        // login date, not the current time.
        request.addProperty("computername", DeviceInfo.getDeviceModel());
        request.addProperty("ip", DeviceInfo.getWifiIpAddress());
        request.addProperty("dmaketime", User.getInstance().getLogin_date());
        request.addProperty("cmaker", User.getInstance().getUsername());
        // The red-bill flag is read from the header body's bred field.
        request.addProperty("isred", Boolean.valueOf(JsonUtils.getBoolean(body, "bred")));
        return request;
    }

    /**
     * 与 {@link #buildRequest(List, JsonObject)} 类似，但每行额外写入表头的 csource 和 cwhcode，
     * 红字标记取自 {@code originalBody}。
     */
    public JsonObject buildRequestWithSource(List<Map<String, Object>> rows, JsonObject body, JsonObject originalBody) {
        JsonObject request = new JsonObject();
        JsonArray details = new JsonArray();
        for (Map<String, Object> row : rows) {
            JsonObject detail = new JsonObject();
            for (Map.Entry entry : row.entrySet()) {
                // Unlike buildRequest, empty values do not stop the header fields from being
                // written; they only keep the entry itself out.
                if (!(((String) entry.getKey()).equals("srcbodyid") ||
                        ((String) entry.getKey()).equals("taskId") ||
                        ((String) entry.getKey()).equals("yhrowid") ||
                        ((String) entry.getKey()).equals("scanCodeTag"))) {
                    // The header's csource and cwhcode are rewritten for each entry that is not
                    // skipped. A row's own non-empty csource or cwhcode therefore survives only
                    // when no later entry in the map's iteration order comes after it. A row whose
                    // keys are all skipped gets neither field.
                    detail.addProperty("csource", JsonUtils.getString(body, "csource"));
                    detail.addProperty("cwhcode", JsonUtils.getString(body, "cwhcode"));
                    if (!TextUtils.isEmpty(CommonUtils.toSafeString(entry.getValue()))) {
                        detail.addProperty((String) entry.getKey(), "" + entry.getValue());
                    }
                }
            }
            JsonUtils.formatNumberField(detail, "innum");
            JsonUtils.formatNumberField(detail, "inum");
            JsonUtils.formatNumberField(detail, "inquantity");
            JsonUtils.formatNumberField(detail, "iquantity");
            JsonUtils.formatNumberField(detail, "iinvexchrate");
            details.add(detail);
        }
        request.add("details", details);
        request.addProperty("computername", DeviceInfo.getDeviceModel());
        request.addProperty("ip", DeviceInfo.getWifiIpAddress());
        request.addProperty("dmaketime", User.getInstance().getLogin_date());
        request.addProperty("cmaker", User.getInstance().getUsername());
        // The red-bill flag comes from originalBody, not from body, so the two headers can differ.
        request.addProperty("isred", Boolean.valueOf(JsonUtils.getBoolean(originalBody, "bred")));
        return request;
    }

    /**
     * 空操作。
     */
    public void reset(JsonObject body) {
    }
}
