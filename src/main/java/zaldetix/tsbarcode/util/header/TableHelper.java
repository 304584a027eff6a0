/*
 * Reads flags and values from a bill's JSON text, finds and checks rows in lists of row maps, and
 * copies or fills fields between rows. Row matching and the tracked-field list change with the
 * current bill type held by BusinessState, and findRowByKey also takes its match field from
 * AutoIdHelper. The class keeps no state of its own, and each JSON method parses again the text it
 * is given.
 */
package zaldetix.tsbarcode.util.header;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.util.CommonUtils;

public class TableHelper {


    /**
     * 从表头的json字符串对象转为 获得字符串对象
     * @param content
     * @param key
     * @return
     */
    public static String getHeadValue(String content,String key) {
        // The content must be a JSON object that holds a "head" object, otherwise parsing or
        // getAsJsonObject throws. A key that head lacks gives null.
        JsonObject asJsonCnt = new JsonParser().parse(content).getAsJsonObject();
        String headKey = "head";
        JsonObject head = asJsonCnt.get(headKey).getAsJsonObject();
        if (head.has(key)){
            return head.get(key).getAsString();
        }
        return null;
    }

    /**
     * 获取表头的json字符串对象指定的必要条件字段
     * @param content
     * @return
     */
    public static boolean requireHeadFlag(String content, String key) {

        // Unlike getHeadFlag, this looks up the key at the top level rather than under "head", and
        // a missing key throws IllegalArgumentException instead of giving false.
        JsonObject asJsonCnt = new JsonParser().parse(content).getAsJsonObject();
        if (asJsonCnt.has(key)){
            return asJsonCnt.get(key).getAsBoolean();
        }else {
            throw new IllegalArgumentException("表头Json 中没有" + key +"该节点");
        }

    }

    /**
     * 获取表头的json字符串对象指定的必要条件字段
     * @param content
     * @return
     */
    public static boolean getHeadFlag(String content, String key) {
        String headKey = "head";
        JsonObject asJsonCnt = new JsonParser().parse(content).getAsJsonObject();
        JsonObject head = asJsonCnt.get(headKey).getAsJsonObject();
        // A key that head lacks counts as false.
        if (head.has(key)){
            return head.get(key).getAsBoolean();
        }
        return false;
    }

    /**
     * 根据标准码，查找需要新增的行
     * @param code
     * @param invList
     * @return
     */
    public static Map<String, Object> findRowByKey(String code, List<Map<String, Object>> invList) {
        // A null code matches nothing. invList must not be null, and the first matching row is
        // returned, so later rows with the same code are never reached.
        if (code==null){
            return null;
        }
        for (Map<String, Object> rowItem :
                invList) {
            // The default match field comes from AutoIdHelper. For the bill types "拣货单", "上架",
            // "电商订单" and "拆箱" it is replaced by "autoid".
            String codeItem = CommonUtils.getStringValue(rowItem,AutoIdHelper.resolveAutoIdMode());
          //拣货单、上架、电商订单、拆箱按autoid匹配
           if (BusinessState.getInstance().getBillType().equals("拣货单")
                   || BusinessState.getInstance().getBillType().equals("上架")
                   || BusinessState.getInstance().getBillType().equals("电商订单")
                   || BusinessState.getInstance().getBillType().equals("拆箱")){
                codeItem = CommonUtils.getStringValue(rowItem,"autoid");
            }
            if (code.equals(codeItem)){
                return rowItem;
            }
        }
        return null;
    }

    /**
     * Gives "" for a negative index, a null or empty list, an index at or past the end (index 3 in
     * a three-row list), or a key the row lacks. Otherwise the value goes through
     * CommonUtils.toSafeString.
     */
    public static String getCellValue(int org_row_index, String key, List<Map<String, Object>> jsonList) {
        String value = "";
        if (org_row_index<0){
            return value;
        }
        if (jsonList == null || jsonList.size()==0 || org_row_index>=jsonList.size()){
            return value;
        }

        if (jsonList.get(org_row_index).containsKey(key)) {
            value = CommonUtils.toSafeString(jsonList.get(org_row_index).get(key));
        }
        return value;
    }

    /**
     * 获取需要追踪的key，用于后续赋值
     * @return
     */
    public static List<String> getTrackedFields() {
        // The key order is fixed: serials, the position fields, srcbodyid, taskId, scanCodeTag,
        // cdefine1-16, cfree1-10, then the three bar fields. That makes 36 keys for bill types
        // other than the two handled below.
        List<String> ldKeys = new ArrayList<>();
        ldKeys.add("serials");
        // A "拣货单" bill skips cposition, which leaves 35 keys.
        if (!BusinessState.getInstance().getBillType().equals("拣货单")){
            ldKeys.add("cposition");
        }

        ldKeys.add("cposcode");
        ldKeys.add("cposname");
        ldKeys.add("srcbodyid");

        ldKeys.add("taskId");
        ldKeys.add("scanCodeTag");
        ldKeys.add("cdefine1");
        ldKeys.add("cdefine2");
        ldKeys.add("cdefine3");
        ldKeys.add("cdefine4");
        ldKeys.add("cdefine5");
        ldKeys.add("cdefine6");
        ldKeys.add("cdefine7");
        ldKeys.add("cdefine8");
        ldKeys.add("cdefine9");
        ldKeys.add("cdefine10");
        ldKeys.add("cdefine11");
        ldKeys.add("cdefine12");
        ldKeys.add("cdefine13");
        ldKeys.add("cdefine14");
        ldKeys.add("cdefine15");
        ldKeys.add("cdefine16");

        ldKeys.add("cfree1");
        ldKeys.add("cfree2");
        ldKeys.add("cfree3");
        ldKeys.add("cfree4");
        ldKeys.add("cfree5");
        ldKeys.add("cfree6");
        ldKeys.add("cfree7");
        ldKeys.add("cfree8");
        ldKeys.add("cfree9");
        ldKeys.add("cfree10");

        //发货单不追踪货位相关字段
        if (BusinessState.getInstance().getBillType().equals("发货单")){
            ldKeys.remove("cposition");
            ldKeys.remove("cposcode");
            ldKeys.remove("cposname");
        }
        // The bar fields are added after the removals, so they always end the list.
        ldKeys.add("barType");
        ldKeys.add("barCode");
        ldKeys.add("barId");
        return ldKeys;
    }

    /**
     * 判断供应商存货集合中，是否包含传入的供应商码
     * @param supCode
     * @param invList
     * @return
     */
    public static boolean containsVendorCode(String supCode, List<Map<String, Object>> invList) {

        for (Map<String, Object> rowItem :
                invList) {
            // supCode must not be null because equals is called on it, and invList must not be
            // null either.
            String codeItem= CommonUtils.getStringValue(rowItem,"cvencode");
            if (supCode.equals(codeItem)){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 存货集合中，是否包含传入的存货码
     * @param goodsCode
     * @param invList
     * @return
     */
    public static boolean containsInventoryCode(String goodsCode, List<Map<String, Object>> invList) {

        for (Map<String, Object> rowItem :
                invList) {
            // Same linear scan as containsVendorCode, on "cinvcode". goodsCode and invList must
            // not be null.
            String codeItem= CommonUtils.getStringValue(rowItem,"cinvcode");
            if (goodsCode.equals(codeItem)){
                return true;
            }
        }
        return false;
    }

    /**
     * 复制合并相关字段信息
     * @param row
     * @param headItem
     */
    public static void copyMergeFields(Map<String, Object> row, Map<String, Object> headItem) {
        // Maps each headItem key to the row key that receives it, e.g. headItem "autoid" is
        // written to row "imergecheckautoid". The target keys are distinct, so HashMap iteration
        // order does not change the result.
        Map<String, String> mergeFilterMap = new HashMap<>();
        mergeFilterMap.put("sourceautoid","iarrsid");
        mergeFilterMap.put("sourcecode","sourcecode");
        mergeFilterMap.put("iposid","iposid");
        mergeFilterMap.put("autoid","imergecheckautoid");
        for (Map.Entry<String, String> mergeItem : mergeFilterMap.entrySet()){
            String entryValue= CommonUtils.getStringValue(headItem,mergeItem.getKey());
            // Empty or missing head values are skipped, so the row keeps whatever it already had
            // under that key.
            if (!TextUtils.isEmpty(entryValue)){
                row.put(mergeItem.getValue(),entryValue);
            }
        }
        //把sourcecode的值，拷贝一份到cbarvcode中
        String cbarvcode= CommonUtils.getStringValue(headItem,"sourcecode");
        // When sourcecode is non-empty it ends up in both "sourcecode" and "cbarvcode".
        if (!TextUtils.isEmpty(cbarvcode)) {
            row.put("cbarvcode",cbarvcode);
        }
    }

    /**
     * 取表体（没有表体时取表头）数组，缺失或为null的inquantity、innum分别用iquantity、inum补齐
     * @param asJsonCnt
     * @return
     */
    public static JsonArray normalizeQuantityFields(JsonObject asJsonCnt) {
        JsonArray listResult = null;
        // Uses "head" only when "body" is absent. The object must hold one of the two as an array,
        // or getAsJsonArray throws.
        if (asJsonCnt.has("body")) {
            listResult = asJsonCnt.get("body").getAsJsonArray();
        }else {
            listResult = asJsonCnt.get("head").getAsJsonArray();
        }
        int resultSize = listResult.size();
        for (int i = 0; i < resultSize; i++) {
            JsonObject caiItem = listResult.get(i).getAsJsonObject();
            // Fills inquantity from iquantity only when inquantity is missing or JSON null, e.g.
            // {"iquantity":5} gains "inquantity":5. If iquantity is also absent, Gson stores the
            // null as JSON null.
            if (!caiItem.has("inquantity") || caiItem.get("inquantity").isJsonNull()) {
                caiItem.add("inquantity", caiItem.get("iquantity"));
            }
            if (!caiItem.has("innum") || caiItem.get("innum").isJsonNull()) {
                caiItem.add("innum", caiItem.get("inum"));
            }
        }

        // The items are changed in place, so the returned array is the same one held inside
        // asJsonCnt.
        return listResult;
    }
}
