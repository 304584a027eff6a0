/*
 * Loads the detail lines of one outsource order, identified by the inherited value field and
 * optionally narrowed to sub-ids, and prepares the parameter map from its ccode entry.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * 委外订单
 */
public class OutsourceDetailRequest extends BaseReferQuery {
    public OutsourceDetailRequest(boolean byUser) {
        super(byUser);
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        // Copies the map's own ccode entry into cpocode; the read happens before the put, so both
        // keys end up holding the same string.
        params.put("cpocode", CommonUtils.getStringValue(params, "ccode"));
        params.put("csource", "委外订单");
    }

    public void queryDetail(Observer<JsonObject> observer, boolean skipBoMustQty) {
        JsonObject jo = new JsonObject();
        // skipBoMustQty picks the source type: false sends 5, true sends 6.
        if (!skipBoMustQty) {
            jo.addProperty("sourcetype", "5");
        } else {
            jo.addProperty("sourcetype", "6");
        }
        jo.addProperty("vouchertype", "98");
        jo.addProperty("gettype", "detail");
        JsonObject object = new JsonObject();
        // OmDIds is sent only when subIds is neither null nor empty.
        if (!TextUtils.isEmpty(subIds)) {
            object.addProperty("OmDIds", subIds);
        }
        // bred is sent here as the boolean false, while the query class sends the number 0.
        object.addProperty("bred", false);
        object.addProperty("cCode", value);
        jo.add("params", object);
        PurchaseArrivalRequests.getPurchaseArrivalRefer(jo, observer);
    }

}
