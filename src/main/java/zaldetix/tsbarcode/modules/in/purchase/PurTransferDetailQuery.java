/*
 * Requests the DETAIL lines of source type 4 for a purchase stock-in through
 * PurStockInHelper.getList. It uses the inherited value as the source code, along with the
 * inherited vendor and inventory filters, and results reach the observer passed to collectDefines.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

public class PurTransferDetailQuery extends BaseReferQuery {

    public PurTransferDetailQuery(boolean fromOffline) {
        super(fromOffline);
    }

    @Override
    public void applyParams(Map<String, Object> referMap) {
    }

    public void collectDefines(Observer<JsonObject> emitter) {
        JsonObject define = new JsonObject();
        define.addProperty("vouchertype", "01");
        define.addProperty("gettype", "DETAIL");
        define.addProperty("sourcetype", "4");

        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        // Only the source code is sent, with no row-id list alongside it.
        params.addProperty("ccodefrom", value);
        params.addProperty("vendor", CommonUtils.getStringValue(this.params, "vendor"));
        params.addProperty("cinvcode", CommonUtils.getStringValue(this.params, "cinvcode"));
        define.add("params", params);
        PurStockInHelper.getList(define, emitter);
    }

}
