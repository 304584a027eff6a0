/*
 * Builds a detail request for outsourced documents, choosing parameter names by the inherited
 * source text, and sends it through PurStockInHelper.getList so the reply reaches the given
 * observer. applyParams copies a row's "ccode" into "carvcode".
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 委外订单查询分支
 * 根据委外订单/委外到货单号查询明细数据
 */
public class OutsourceDetailQuery extends BaseReferQuery {

    public OutsourceDetailQuery(boolean isOcr) {
        super(isOcr);
    }

    /**
     * The request uses sourcetype "3". For source "委外订单" the scanned value goes into dOmCodeFrom
     * and the sub-ids into OmDIds. For "委外到货单" they go into ccodefrom and OmArrDIds. Any other
     * source shows a mismatch toast and returns without sending anything, so the emitter receives
     * no result.
     */
    public void collectDefines(Observer<JsonObject> emitter) {
        JsonObject resrequest = new JsonObject();
        resrequest.addProperty("vouchertype", "01");
        resrequest.addProperty("gettype", "DETAIL");
        resrequest.addProperty("sourcetype", "3");
        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        if (source.equals("委外订单")) {
            params.addProperty("dOmCodeFrom", value);
            if (!TextUtils.isEmpty(subIds)) {
                params.addProperty("OmDIds", subIds);
            }
        } else if (source.equals("委外到货单")) {
            params.addProperty("ccodefrom", value);
            if (!TextUtils.isEmpty(subIds)) {
                params.addProperty("OmArrDIds", subIds);
            }
        } else {
            ToastUtils.showLongToast("条码单据类型与当前关联单据类型不匹配");
            return;
        }
        // The vendor and inventory filters come from the inherited params map, not from the local
        // request object of the same name.
        params.addProperty("cVenCode", CommonUtils.getStringValue(this.params, "vendor"));
        params.addProperty("cinvcode", CommonUtils.getStringValue(this.params, "cinvcode"));
        resrequest.add("params", params);
        PurStockInHelper.getList(resrequest, emitter);
    }

    @Override
    public void applyParams(Map<String, Object> item) {
        item.put("carvcode", CommonUtils.getStringValue(item, "ccode"));
    }
}
