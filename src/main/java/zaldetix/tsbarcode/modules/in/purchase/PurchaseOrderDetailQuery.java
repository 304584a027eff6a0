/*
 * Requests purchase-order detail rows with sourcetype "0" for the scanned order number, optionally
 * limited to sub-ids, and passes the reply to the observer through PurStockInHelper.getList.
 * applyParams then adds arrival, id and order links to each returned row.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * 采购订单查询分支
 * 根据采购订单号查询明细数据
 */
public class PurchaseOrderDetailQuery extends BaseReferQuery {

    public PurchaseOrderDetailQuery(boolean isOcr) {
        super(isOcr);
    }

    public void collectDefines(Observer<JsonObject> emitter) {
        // The "执行完未关闭" module switch is read on every call; when it is open, ShowClosed 1 is added
        // to the request.
        boolean PoAuditState = ModuleConfigDao.isModuleOpen("执行完未关闭");
        JsonObject resrequest = new JsonObject();
        resrequest.addProperty("vouchertype", "01");
        resrequest.addProperty("gettype", "DETAIL");
        resrequest.addProperty("sourcetype", "0");
        JsonObject params = new JsonObject();
        if (!TextUtils.isEmpty(subIds)) {
            params.addProperty("PoAutoIds", subIds);
        }
        if (PoAuditState) {
            params.addProperty("ShowClosed", 1);
        }
        params.addProperty("bred", 0);
        params.addProperty("cpocodefrom", value);
        // Unlike the other branches, this one sends the vendor under the key "vendor" rather than
        // "cVenCode".
        params.addProperty("vendor", CommonUtils.getStringValue(this.params, "vendor"));
        params.addProperty("cinvcode", CommonUtils.getStringValue(this.params, "cinvcode"));
        resrequest.add("params", params);
        PurStockInHelper.getList(resrequest, emitter);
    }

    /**
     * Writes carvcode from ccode, ipurarriveid from id and cordercode from cpoid into the returned
     * row map itself.
     */
    @Override
    public void applyParams(Map<String, Object> item) {
        item.put("carvcode", CommonUtils.getStringValue(item, "ccode"));
        item.put("ipurarriveid", CommonUtils.getStringValue(item, "id"));
        item.put("cordercode", CommonUtils.getStringValue(item, "cpoid"));
    }
}
