/*
 * Builds a refer query for arrivals based on a purchase order. applyParams copies the order code
 * in fieldCache to cpocode and tags the source. loadOrderDetail sends a detail request built from
 * the inherited subIds and value, and hands the reply to the given subscriber.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.DateUtils;

/**
 * 按采购订单查询采购到货参照
 */
public class PurOrderArrivalLoader extends BaseReferQuery {

    public PurOrderArrivalLoader(boolean modeConfirmed) {
        super(modeConfirmed);
    }


    @Override
    public void applyParams(Map<String, Object> fieldCache) {
        // cordercode is copied to cpocode, and csource is set to a fixed source label.
        fieldCache.put("cpocode", CommonUtils.getStringValue(fieldCache, "cordercode"));
        fieldCache.put("csource", "采购订单");
    }

    public void loadOrderDetail(boolean modeConfirmed, String fFromDoc, Observer<JsonObject> subscriber) {
        JsonObject data = new JsonObject();

        data.addProperty("vouchertype", "98");
        data.addProperty("sourcetype", "0");
        data.addProperty("gettype", "detail");

        JsonObject paramObject = new JsonObject();

        // Detail row ids are sent as PoDids only when subIds is non-empty and not "0", so "0" acts
        // like having no ids.
        if (!TextUtils.isEmpty(subIds) && !subIds.equals("0")) {
            paramObject.addProperty("PoDids", subIds);
        }

        // The modeConfirmed argument here, not the constructor's, decides the mode. True sends
        // bred 1 and switches sourcetype to "1"; false keeps "0" and sends bred false.
        if (modeConfirmed) {
            paramObject.addProperty("bred", 1);
            data.addProperty("sourcetype", "1");
        } else {
            paramObject.addProperty("bred", false);
        }

        // The order code comes from the inherited value.
        paramObject.addProperty("cpocode", value);

        if (ModuleConfigDao.isDateFilterEnabled()) {
            paramObject.addProperty("arrivedatefrom", ModuleConfigDao.getStartDateValue());
            paramObject.addProperty("arrivedateto", ModuleConfigDao.getEndDateValue());
        } else {
            String loginDate = User.getInstance().getLogin_date();
            paramObject.addProperty("arrivedatefrom", DateUtils.minusDays(loginDate, ModuleConfigDao.getDefaultDays()));
            paramObject.addProperty("arrivedateto", loginDate);
        }

        data.add("params", paramObject);

        PurchaseArrivalRequests.getPurchaseArrivalRefer(data, subscriber);
    }

}
