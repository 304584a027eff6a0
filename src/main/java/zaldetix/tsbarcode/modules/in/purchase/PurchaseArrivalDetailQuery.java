/*
 * Requests purchase arrival detail rows with sourcetype "1", filtered only by the vendor and
 * inventory code in the inherited params, and passes the reply to the observer through
 * PurStockInHelper.getList. Unlike the other query branches, it sends no document number or
 * sub-ids.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * 采购到货单查询分支
 * 按供应商和存货查询采购到货单明细数据
 */
public class PurchaseArrivalDetailQuery extends BaseReferQuery {

    public PurchaseArrivalDetailQuery(boolean isOcr) {
        super(isOcr);
    }

    public void collectDefines(Observer<JsonObject> emitter) {
        JsonObject resrequest = new JsonObject();
        resrequest.addProperty("vouchertype", "01");
        resrequest.addProperty("gettype", "DETAIL");
        resrequest.addProperty("sourcetype", "1");
        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        params.addProperty("cVenCode", CommonUtils.getStringValue(this.params, "vendor"));
        params.addProperty("cinvcode", CommonUtils.getStringValue(this.params, "cinvcode"));
        resrequest.add("params", params);
        PurStockInHelper.getList(resrequest, emitter);
    }

    /**
     * Copies "ccode" into "carvcode" and the row's "id" into "ipurarriveid", so the arrival line
     * is linked by both number and id.
     */
    @Override
    public void applyParams(Map<String, Object> item) {
        item.put("carvcode", CommonUtils.getStringValue(item, "ccode"));
        item.put("ipurarriveid", CommonUtils.getStringValue(item, "id"));
    }
}
