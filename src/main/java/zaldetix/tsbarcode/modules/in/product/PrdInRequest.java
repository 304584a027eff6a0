/*
 * Builds the refer query for product-in detail rows and sends it through
 * ProductInRequests.getProductInRefer, which reports to the given observer. Fixed voucher, source
 * and fetch types sit at the top level, and the filters go in a nested params object built from
 * docNo and value inherited from BaseReferQuery.
 */
package zaldetix.tsbarcode.modules.in.product;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.productin.ProductInRequests;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;

public class PrdInRequest extends BaseReferQuery {

    public PrdInRequest(boolean isORBillType) {
        super(isORBillType);
    }

    public void fillFromJson(String csource, Observer<JsonObject> observer) {
        JsonObject items = new JsonObject();
        items.addProperty("vouchertype", "10");
        items.addProperty("sourcetype", "3");
        items.addProperty("gettype", "DETAIL");

        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        params.addProperty("DeptCode", docNo);
        // Only source "生产订单" sends value as chkcode; any other source sends it as ccodefrom.
        if (csource.equals("生产订单")) {
            params.addProperty("chkcode", value);
        } else {
            params.addProperty("ccodefrom",value);
        }
        items.add("params", params);

        ProductInRequests.getProductInRefer(items, observer);
    }

    @Override
    public void applyParams(Map<String, Object> param) {
        // Always sets csource to "产品检验单", replacing whatever the caller put there.
        param.put("csource", "产品检验单");
    }
}
