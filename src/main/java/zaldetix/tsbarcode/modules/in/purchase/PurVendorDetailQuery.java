/*
 * Requests the DETAIL lines of source type 2 for a purchase stock-in, filtered only by vendor and
 * inventory code rather than by any source voucher code. It hands the request and the caller's
 * observer to PurStockInHelper.getList.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

public class PurVendorDetailQuery extends BaseReferQuery {

    public PurVendorDetailQuery(boolean fromOffline) { super(fromOffline); }

    @Override
    public void applyParams(Map<String, Object> referMap) { }

    public void collectDefines(Observer<JsonObject> emitter) {
        JsonObject define = new JsonObject();
        define.addProperty("vouchertype", "01");
        define.addProperty("gettype", "DETAIL");
        define.addProperty("sourcetype", "2");

        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        // The vendor filter goes out under cVenCode here, whereas the transfer and order queries
        // send it as vendor.
        params.addProperty("cVenCode", CommonUtils.getStringValue(this.params, "vendor"));//供应商
        params.addProperty("cinvcode", CommonUtils.getStringValue(this.params, "cinvcode"));//存货
        define.add("params", params);
        PurStockInHelper.getList(define, emitter);
    }

}
