/*
 * Builds DETAIL list requests for a purchase stock-in whose lines come from an order or from an
 * arrival, and passes each request with the caller's observer to PurStockInHelper.getList.
 * applyParams adds the keys that the arrival lookup expects. queryDetailFromJson picks which code
 * and row-id keys to send from the inherited source, value and subIds.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

import io.reactivex.Observer;

import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class PurOrderDetailQuery extends BaseReferQuery {

    public PurOrderDetailQuery(boolean fromOffline) {
        super(fromOffline);
    }

    @Override
    public void applyParams(Map<String, Object> referMap) {
        // Copies rather than renames: the original ccode and id entries stay in the map alongside
        // the new keys.
        referMap.put("carvcode", CommonUtils.getStringValue(referMap, "ccode"));
        referMap.put("ipurarriveid", CommonUtils.getStringValue(referMap, "id"));
    }

    public void queryDetailFromJson(JsonArray jList, Observer<JsonObject> emitter) {
        JsonObject define = new JsonObject();
        define.addProperty("vouchertype", "01");
        define.addProperty("gettype", "DETAIL");
        define.addProperty("sourcetype", "1");

        // This local shadows the inherited params, which is why the filters below are read through
        // this.params.
        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        if (source.equals("采购订单")) {
            params.addProperty("cpocodefrom", value);
            params.addProperty("PoAutoIds", subIds);
        } else {
            // row ids are only sent when the first row's source voucher is not an ASN
            List<Map<String, Object>> listMap = JsonUtils.toMapList(jList);
            // Only the first element is inspected, so jList must hold at least one row.
            Map<String, Object> map = listMap.get(0);
            String code = CommonUtils.getStringValue(map, "csrcvouchtype");
            if (!code.equals("采购ASN单")) params.addProperty("ArrAutoIds", subIds);
            params.addProperty("carrcodefrom", value);
        }
        params.addProperty("vendor", CommonUtils.getStringValue(this.params, "vendor"));
        params.addProperty("cinvcode", CommonUtils.getStringValue(this.params, "cinvcode"));
        define.add("params", params);

        PurStockInHelper.getList(define, emitter);
    }

}
