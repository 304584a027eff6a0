/*
 * Picks out the define rows whose "bgsp" flag is true and works with them. submitBillCodes joins
 * their distinct ccode values into one comma-separated string and hands it to
 * ProductInspectFlow.fetchCheckDetail. removeBgspItems strips the chosen rows from another list.
 * saveAndRefresh merges the first body row into an ActObiter's head JSON and then sets the
 * business code field to "cchkcode". bgspItems is filled only by the constructor, so every other
 * method works on the rows chosen at construction time.
 */
package zaldetix.tsbarcode.modules.in.product;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * desc   : 检验单处理流程
 */
public class ProductCheckList {

    /**
     * Holds the map objects taken from defines, in their original order; removeBgspItems matches
     * other lists against these entries by equality.
     */
    public List<Map<String, Object>> bgspItems = new ArrayList<>();

    public ProductCheckList(List<Map<String, Object>> defines) {
        for (Map<String, Object> items : defines) {
            boolean bgsp = CommonUtils.getBooleanValue(items, "bgsp");
            if (bgsp) {
                bgspItems.add(items);
            }
        }

    }

    /**
     * 是否已收集变更审批的数据行
     */
    public boolean hasBgspItems() {
        return bgspItems.size() > 0;
    }

    /**
     * 根据变更单收集质检单号
     */
    public void submitBillCodes(String deptCode, ReferFieldHelper flow, Observer<JsonObject> observable) {
        // The flow must be a ProductInspectFlow, otherwise this cast throws.
        ProductInspectFlow helper = (ProductInspectFlow) flow;
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> map : bgspItems) {
            String ccode = CommonUtils.getStringValue(map, "ccode");
            // Keeps each code once. Prefixing a comma lets ",A," match only a whole code already
            // in the builder: for ccodes A, B, A the builder becomes "A,B," and the trailing comma
            // is removed below, giving "A,B". Empty codes are skipped.
            if (!TextUtils.isEmpty(ccode) && !("," + b.toString()).contains("," + ccode + ",")) {
                b.append(ccode).append(",");
            }
        }
        // When no row yields a code, only a toast is shown and no request is sent, so the observer
        // receives nothing.
        if (TextUtils.isEmpty(b.toString())) {
            ToastUtils.showLongToast("未获取到质检单号");
        } else {
            String s = b.deleteCharAt(b.length() - 1).toString();
            helper.fetchCheckDetail(deptCode, s, observable);
        }

    }

    /**
     * 将首条表体数据与ActObiter的表头合并后写回
     */
    protected void applyObiterHead(JsonObject head, ActObiter obiter) {
        if (obiter == null) return;
        JsonArray body = head.getAsJsonArray("body");
        // Only the first body element is used, so head must carry a non-empty "body" array.
        JsonObject b = body.get(0).getAsJsonObject();
        Map<String, Object> parseStringMap = JsonUtils.parseStringMap(b);
        JsonObject headJson = JsonUtils.parseObject(obiter.getHeadJson());
        JsonObject formhead = headJson.getAsJsonObject("head");
        formhead.addProperty("csource", "产品检验单");
        // The form head is merged over the body row, so head values win on shared keys, including
        // the csource set just above.
        parseStringMap.putAll(JsonUtils.parseStringMap(formhead));
        formhead = JsonUtils.toJsonObject(parseStringMap);

        // Runs on the merged object, so cdefine keys that came from the body row also reach
        // "defines".
        putDefineFields(formhead);
        headJson.add("head", formhead);
        obiter.setHeadJson(headJson.toString());
    }

    /**
     * 将头部字段中自定义字段collect到HeadJson
     */
    public void putDefineFields(JsonObject head) {
        JsonObject defines = new JsonObject();
        Map<String, Object> headMap = JsonUtils.parseStringMap(head);
        Iterator<Map.Entry<String, Object>> headIterator = headMap.entrySet().iterator();
        while (headIterator.hasNext()) {
            Map.Entry<String, Object> entry = headIterator.next();
            String value = String.valueOf(entry.getValue());
            // Keys are matched by substring, so any key containing cdefine qualifies; the value is
            // stored in its string form.
            if (entry.getKey().contains("cdefine") && !TextUtils.isEmpty(value)) {
                defines.addProperty(entry.getKey(), value);
            }
        }
        // An empty defines object is never attached, so head then has no "defines" key.
        if (defines.size() > 0) {
            head.add("defines", defines);
        }
    }

    /**
     * 合并表头，并将编码字段设为cchkcode
     */
    public void saveAndRefresh(JsonObject head, List<Map<String, Object>> bodyData, ActObiter obiter) {
        // The code field is set even when obiter is null and the merge returned early.
        applyObiterHead(head, obiter);
        BusinessState.getInstance().setCodeField("cchkcode");
    }


    /**
     * 从列表中删除已收集的变更审批数据行
     */
    public void removeBgspItems(List<Map<String, Object>> unprocessedItems) {
        // removeAll compares by equals, so every element equal to any collected row is removed,
        // duplicates included.
        unprocessedItems.removeAll(bgspItems);
    }

}
