/*
 * Queries outsource-order detail rows filtered by vendor and inventory code and tags the shared
 * parameter map with the outsource-order source label.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * 委外订单
 */
public class OutsourceDetailQuery extends BaseReferQuery {
    public OutsourceDetailQuery(boolean byUser) {
        super(byUser);
    }

    /**
     * Sends vouchertype 98, gettype DETAIL and sourcetype 5, with bred 0 and the vendor and
     * cinvcode values read from the inherited params map; the response goes straight to the
     * caller's observer, with no handling here.
     */
    public void collectDefines(Observer<JsonObject> observer) {
        JsonObject jo = new JsonObject();
        jo.addProperty("vouchertype", "98");
        jo.addProperty("gettype", "DETAIL");
        jo.addProperty("sourcetype", "5");
        JsonObject object = new JsonObject();
        object.addProperty("bred", 0);
        object.addProperty("cVenCode", CommonUtils.getStringValue(params, "vendor"));
        object.addProperty("cinvcode", CommonUtils.getStringValue(params, "cinvcode"));
        jo.add("params", object);
        PurchaseArrivalRequests.getPurchaseArrivalRefer(jo, observer);
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        // put replaces any csource value already in the map.
        params.put("csource", "委外订单");
    }
}
