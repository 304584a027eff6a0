/*
 * Queries production orders for the refer screen and tags picked rows with the fields the inbound
 * form expects.
 */
package zaldetix.tsbarcode.modules.in.product;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.productin.ProductInRequests;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * desc   : 生产订单参照
 */
public class ProductMoRefer extends BaseReferQuery {

    public ProductMoRefer(boolean batchMode) {
        super(batchMode);
    }

    /**
     * Builds a detail request for voucher type "11", source type "0" from inherited query state:
     * modeFlag as bred, value as the order-code filter, docNo as DeptCode and invCodes as
     * ProInvCode. MoDids is added only for non-empty subIds, and ShowClosed only when that module
     * setting is open. The reply goes to the caller's observer unchanged.
     */
    public void collectDefines(Observer<JsonObject> observable) {
        boolean showclose = ModuleConfigDao.isModuleOpen("执行完未关闭");
        JsonObject jo = new JsonObject();
        jo.addProperty("vouchertype", "11");
        jo.addProperty("sourcetype", "0");
        jo.addProperty("gettype", "DETAIL");
        JsonObject params = new JsonObject();
        params.addProperty("bred", modeFlag);
        params.addProperty("cmocodefrom", value);
        if (showclose) {
            params.addProperty("ShowClosed", 1);
        }
        if (!TextUtils.isEmpty(subIds)) {
            params.addProperty("MoDids", subIds);
        }
        params.addProperty("DeptCode", docNo);
        params.addProperty("ProInvCode", invCodes);
        jo.add("params", params);
        ProductInRequests.getProductInRefer(jo, observable);
    }

    @Override
    public void applyParams(Map<String, Object> map) {
        // Copies mocode into cmpocode and moid into iproorderid and stamps a fixed csource label.
        // The map is changed in place and its original keys remain.
        String mocode = CommonUtils.getStringValue(map, "mocode");
        map.put("cmpocode", mocode);
        String moid = CommonUtils.getStringValue(map, "moid");
        map.put("iproorderid", moid);
        map.put("csource", "生产订单");
    }
}
