/*
 * Requests subcontract detail rows with sourcetype "2" for the scanned source number and optional
 * OmDIds sub-ids, filtered by vendor and inventory from the inherited params, and passes the reply
 * to the observer through PurStockInHelper.getList.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * 委外订单查询分支
 * 根据来源单号查询明细数据
 */
public class SubcontractOrderDetailQuery extends BaseReferQuery {

    public SubcontractOrderDetailQuery(boolean isOcr) {
        super(isOcr);
    }

    public void collectDefines(Observer<JsonObject> emitter) {
        JsonObject resrequest = new JsonObject();
        resrequest.addProperty("vouchertype", "01");
        resrequest.addProperty("gettype", "DETAIL");
        resrequest.addProperty("sourcetype", "2");
        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        if (!TextUtils.isEmpty(subIds)) {
            params.addProperty("OmDIds", subIds);
        }
        params.addProperty("ccodefrom", value);
        params.addProperty("cVenCode", CommonUtils.getStringValue(this.params, "vendor"));
        params.addProperty("cinvcode", CommonUtils.getStringValue(this.params, "cinvcode"));
        resrequest.add("params", params);
        PurStockInHelper.getList(resrequest, emitter);
    }

    /**
     * Only cordercode is filled, taken from ccode; unlike the other branches, no carvcode is set.
     */
    @Override
    public void applyParams(Map<String, Object> item) {
        item.put("cordercode", CommonUtils.getStringValue(item, "ccode"));
    }
}
