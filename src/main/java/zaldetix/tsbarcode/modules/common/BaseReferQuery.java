/*
 * Base for reference queries that pull rows from a source document into the bill being edited. The
 * fill methods turn selected JSON rows into comma-joined key, item-code and sub-id strings; the
 * vendor checks keep a shared params map so that later selections must match the first vendor
 * recorded. mergeHead and buildHead rewrite the head JSON held by the current ActObiter. mergeHead
 * calls the subclass hook applyParams on the merged map before writing it back. modeFlag is fixed
 * once in the constructor from BusinessState.
 */
package zaldetix.tsbarcode.modules.common;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public abstract class BaseReferQuery {

    /**
     * Key value for the query: set directly, from one JSON field, or as a comma-joined list of
     * distinct values from an array.
     */
    protected String value;
    /**
     * Comma-joined distinct csrcsubid values, skipping "0"; stays empty until an array fill
     * succeeds.
     */
    protected String subIds = "";
    protected String invCodes;
    protected String source;
    protected int modeFlag;
    /**
     * Shared by both vendor checks: holds "vendor" (the first accepted vendor), plus the latest
     * "cinvcode" and "cdepcode".
     */
    protected HashMap<String, String> params;
    protected String docNo;

    /**
     * 当前是否定制的保存方法
     */
    protected boolean isSaved;
    /**
     * 是否为批量参照
     */
    protected boolean batchMode;

    /**
     * modeFlag is read from BusinessState only here, so a later change of ccodeMode does not
     * affect an existing query.
     */
    public BaseReferQuery(boolean isSaved) {
        this.isSaved = isSaved;
        params = new HashMap<>();
        if (BusinessState.getInstance().ccodeMode) {
            modeFlag = 1;
        } else {
            modeFlag = 0;
        }
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    /**
     * Returns false and leaves value unchanged when the key is missing or empty; otherwise stores
     * it and returns true.
     */
    public boolean fillFromJson(String key, JsonObject json) {
        String arg = JsonUtils.getString(json, key);
        if (TextUtils.isEmpty(arg)) {
            return false;
        }
        this.value = arg;
        return this.value.equals(arg);
    }

    /**
     * Collects the distinct values of key, cinvcode and csrcsubid in first-seen order and joins
     * each list with commas. E.g. rows {key "A", cinvcode "I1", csrcsubid "0"} and {key "A",
     * cinvcode "I2", csrcsubid "7"} give value "A", invCodes "I1,I2", subIds "7".
     */
    public boolean fillFromArray(String key, JsonArray jsonArray) {
        String result = "";
        List<String> list = new ArrayList<>();
        List<String> sublist = new ArrayList<>();
        List<String> invlist = new ArrayList<>();
        if (jsonArray.size() > 0) {
            for (int ii = 0; ii < jsonArray.size(); ii++) {
                JsonObject json = jsonArray.get(ii).getAsJsonObject();
                String arg = JsonUtils.getString(json, key);
                if (!list.contains(arg)) {
                    list.add(arg);
                }
                String invcode = JsonUtils.getString(json, "cinvcode");
                if (!invlist.contains(invcode)) {
                    invlist.add(invcode);
                }
                String subid = JsonUtils.getString(json, "csrcsubid");
                if (!subid.equals("0") && !sublist.contains(subid)) {
                    sublist.add(JsonUtils.getString(json, "csrcsubid"));
                }
            }
        }
        String invst = "";
        for (int ii = 0; ii < invlist.size(); ii++) {
            if (ii == 0) {
                invst += invlist.get(ii);
            } else {
                invst += "," + invlist.get(ii);
            }
        }
        for (int ii = 0; ii < list.size(); ii++) {
            if (ii == 0) {
                result += list.get(ii);
            } else {
                result += "," + list.get(ii);
            }
        }
        String substring = "";
        for (int ii = 0; ii < sublist.size(); ii++) {
            if (ii == 0) {
                substring += sublist.get(ii);
            } else {
                substring += "," + sublist.get(ii);
            }
        }
        // An empty array gives an empty result, so the method returns false and no field is
        // changed.
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        this.invCodes = invst;
        this.value = result;
        this.subIds = substring;
        return this.value.equals(result);
    }

    /**
     * Same collection and joining as fillFromArray, but it also records the source document.
     */
    public boolean fillFromArrayWithSource(String key, JsonArray jsonArray, String source) {
        String result = "";
        List<String> list = new ArrayList<>();
        List<String> sublist = new ArrayList<>();
        List<String> invlist = new ArrayList<>();
        if (jsonArray.size() > 0) {
            for (int ii = 0; ii < jsonArray.size(); ii++) {
                JsonObject json = jsonArray.get(ii).getAsJsonObject();
                String arg = JsonUtils.getString(json, key);
                if (!list.contains(arg)) {
                    list.add(arg);
                }
                String invcode = JsonUtils.getString(json, "cinvcode");
                if (!invlist.contains(invcode)) {
                    invlist.add(invcode);
                }
                String subid = JsonUtils.getString(json, "csrcsubid");
                if (!subid.equals("0") && !sublist.contains(subid)) {
                    sublist.add(JsonUtils.getString(json, "csrcsubid"));
                }
            }
        }
        String invst = "";
        for (int ii = 0; ii < invlist.size(); ii++) {
            if (ii == 0) {
                invst += invlist.get(ii);
            } else {
                invst += "," + invlist.get(ii);
            }
        }
        for (int ii = 0; ii < list.size(); ii++) {
            if (ii == 0) {
                result += list.get(ii);
            } else {
                result += "," + list.get(ii);
            }
        }
        String substring = "";
        for (int ii = 0; ii < sublist.size(); ii++) {
            if (ii == 0) {
                substring += sublist.get(ii);
            } else {
                substring += "," + sublist.get(ii);
            }
        }
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        // source is set only on success, together with the other three fields.
        this.source = source;
        this.invCodes = invst;
        this.value = result;
        this.subIds = substring;
        return this.value.equals(result);
    }

    /**
     * 通常检测供应商是否一致
     */
    public boolean checkVendor(JsonObject json, String vendor) {
        // On the first call with a non-empty item code and vendor, the vendor is recorded and the
        // call returns true; later calls return true only if the vendor matches it, ignoring case.
        // An empty item code or vendor returns false and leaves the recorded vendor alone.
        String invcode = JsonUtils.getString(json, "cinvcode");
        // cdepcode is overwritten on every call, even when the check then fails.
        params.put("cdepcode", JsonUtils.getString(json, "cdepcode"));
        if (!TextUtils.isEmpty(invcode) && !TextUtils.isEmpty(vendor)) {
            // 当前已经存在，比对是不是相同供应商的记录
            String oldVendor = CommonUtils.getStringValue(this.params, "vendor");
            if (TextUtils.isEmpty(oldVendor)) {
                this.params.put("cinvcode", invcode);
                this.params.put("vendor", vendor);
                return true;
            } else {
                this.params.put("cinvcode", invcode);
                return oldVendor.equalsIgnoreCase(vendor);
            }
        }
        return false;
    }

    /**
     * 通常检测供应商是否一致
     */
    public boolean checkVendorDirect(String invcode, String depcode, String vendor) {
        // Unlike checkVendor, the department code is stored only once a vendor is already
        // recorded, so the first accepted call leaves cdepcode unset.
        if (!TextUtils.isEmpty(invcode) && !TextUtils.isEmpty(vendor)) {
            // 当前已经存在，比对是不是相同供应商的记录
            String oldVendor = CommonUtils.getStringValue(this.params, "vendor");
            if (TextUtils.isEmpty(oldVendor)) {
                this.params.put("cinvcode", invcode);
                this.params.put("vendor", vendor);
                return true;
            } else {
                this.params.put("cdepcode", depcode);
                this.params.put("cinvcode", invcode);
                return oldVendor.equalsIgnoreCase(vendor);
            }

        }
        return false;
    }

    /**
     * Hook that mergeHead calls with the merged head map before turning it back into JSON;
     * subclasses change that map in place.
     */
    public abstract void applyParams(Map<String, Object> bodyFilter);

    /**
     * In batch mode only cordercode is blanked and the body is ignored. Otherwise the first row of
     * the body's "head" array, or of its "body" array, is the base; each non-empty field of the
     * current head overrides it. Subclass params and a "defines" object are then applied, the
     * result replaces the head, and brefer is set to true.
     */
    public void mergeHead(JsonObject body, ActObiter current) {
        if (batchMode) {
            JsonObject headJson = new JsonParser().parse(current.getHeadJson()).getAsJsonObject();
            JsonObject head = headJson.get("head").getAsJsonObject();

            if (head.has("cordercode")) {
                head.addProperty("cordercode", "");
            }

            headJson.add("head", head);
            current.setHeadJson(headJson.toString());
            return;
        }
        JsonObject headJson = new JsonParser().parse(current.getHeadJson()).getAsJsonObject();
        JsonObject head = headJson.get("head").getAsJsonObject();

        JsonArray array = null;
        if (body.has("head")) {
            array = body.get("head").getAsJsonArray();
        } else if (body.has("body")) {
            array = body.get("body").getAsJsonArray();
        }

        // With no referenced row the current head is left untouched.
        if (array == null || array.size() <= 0) {
            return;
        }
        JsonObject resp = array.get(0).getAsJsonObject();

        Map<String, Object> map = JsonUtils.parseStringMap(head);
        Map<String, Object> map1 = JsonUtils.parseStringMap(resp);
        // For the 采购入库 bill type the current csource and cbustype are dropped before merging, so
        // the values from the referenced row are kept.
        if (BusinessState.getInstance().getBillType().equals("采购入库")) {
            if (map.containsKey("csource")) {
                map.remove("csource");
            }
            if (map.containsKey("cbustype")) {
                map.remove("cbustype");
            }
        }

        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            String stringValue = CommonUtils.getStringValue(map, entry.getKey());
            // An empty current value does not overwrite; e.g. current cmemo "" and referenced
            // cmemo "x" keep "x".
            if (!TextUtils.isEmpty(stringValue)) {
                map1.put(entry.getKey(), entry.getValue());
            }
        }

        applyParams(map1);

        JsonObject headRespJson = AutoIdHelper.gson.toJsonTree(map1).getAsJsonObject();

        collectDefines(headRespJson);

        head = headRespJson;

        headJson.add("head", head);
        headJson.addProperty("brefer", true);
        current.setHeadJson(headJson.toString());
    }

    /**
     * Adds the head field descriptors from head's "head" array to the shared cartRowsB, skipping
     * any whose sycode is already present (ignoring case). It then rewrites the current head: the
     * 采购入库 fields are removed, a conversion SQL is added and brefer is set.
     */
    public void buildHead(JsonObject head, ActObiter current) {
        List<Map<String, Object>> fields = JsonUtils.toMapList(JsonUtils.getArray(head, "head"));
        List<Map<String, Object>> cartRowsB = BusinessState.getInstance().cartRowsB;
        for (Map<String, Object> obj : fields) {
            // 只添加尚未包含相同 sycode 的表头字段
            String key = CommonUtils.getStringValue(obj, "sycode");
            boolean contains = false;

            // This loop reads the same list that entries are added to, so a repeated sycode within
            // fields is also skipped.
            for (Map<String, Object> ss : cartRowsB) {
                if (CommonUtils.getStringValue(ss, "sycode").equalsIgnoreCase(key)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                BusinessState.getInstance().cartRowsB.add(obj);
            }
        }

        JsonObject headJson = new JsonParser().parse(current.getHeadJson()).getAsJsonObject();
        JsonObject headRespJson = headJson.get("head").getAsJsonObject();
        if (BusinessState.getInstance().getBillType().equals("采购入库")) {
            if (headRespJson.has("csource")) {
                headRespJson.remove("csource");
            }
            if (headRespJson.has("cbustype")) {
                headRespJson.remove("cbustype");
            }
        }
        // The SQL is stored at the top level of the head JSON, next to "head", not inside it.
        headJson.addProperty("headerConversionSql", SqlQueries.selectVoucherFields(BusinessState.getInstance().getCodeField(), "BCPurH"));
        // The head is passed through a string map and rebuilt with the shared Gson before it is
        // stored back.
        JsonObject head1 = AutoIdHelper.gson.toJsonTree(JsonUtils.parseStringMap(headRespJson)).getAsJsonObject();
        headJson.add("head", head1);
        headJson.addProperty("brefer", true);
        current.setHeadJson(headJson.toString());
    }

    /**
     * Requires a "body" array. For each row, iquantity fills inquantity and inum fills innum only
     * when the target is missing or JSON null; existing values are kept.
     */
    public void normalizeQuantity(JsonObject jsonObject) {
        JsonArray head = jsonObject.get("body").getAsJsonArray();

        for (int i = 0; i < head.size(); i++) {
            JsonObject element = head.get(i).getAsJsonObject();

            if (!element.has("inquantity") || element.get("inquantity").isJsonNull()) {
                element.add("inquantity", element.get("iquantity"));
            }

            if (!element.has("innum") || element.get("innum").isJsonNull()) {
                element.add("innum", element.get("inum"));
            }

        }
    }

    /**
     * 收集define 的值
     */
    public void collectDefines(JsonObject jsonObject) {
        // Copies every entry whose key contains "cdefine" and whose text value is non-empty into a
        // "defines" object on the same JSON; e.g. cdefine1 "A" and cdefine2 "" give defines
        // {cdefine1: "A"}. Nothing is added when no entry qualifies.
        JsonObject defines = new JsonObject();
        Map<String, Object> stringObjectMap = JsonUtils.parseStringMap(jsonObject);
        Set<Map.Entry<String, Object>> entries = stringObjectMap.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String s = String.valueOf(entry.getValue());
            if (entry.getKey().contains("cdefine") && !TextUtils.isEmpty(s)) {
                defines.addProperty(entry.getKey(), s);
            }
        }

        if (defines.size() > 0) {
            jsonObject.add("defines", defines);
        }
    }
}
