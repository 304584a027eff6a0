/*
 * Gathers scanned rows into a query for a single vendor. fillFromJson accepts rows that carry both
 * a material and a vendor code, records the first vendor in the inherited params and then rejects
 * rows from any other vendor. collectDefines later sends a detail refer request built from those
 * params. applyParams adds nothing in this class.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Map;

import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.DateUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 按物料和供应商查询采购到货参照
 */
public class PurArrivalVendorLoader extends BaseReferQuery {

    public PurArrivalVendorLoader(boolean modeConfirmed) {
        super(modeConfirmed);
    }

    @Override
    public void applyParams(Map<String, Object> fieldCache) {

    }

    @Override
    public boolean fillFromJson(String key, JsonObject jsonObject) {
        String invCode = JsonUtils.getString(jsonObject, "cinvcode");
        String vendorCode = JsonUtils.getString(jsonObject, "vendor");
        // Rows missing either code are rejected before params are touched.
        if (TextUtils.isEmpty(invCode) || TextUtils.isEmpty(vendorCode)) {
            return false;
        }

        //首次记录供应商，之后只接受同一供应商
        String lastVendor = CommonUtils.getStringValue(params, "vendor");
        // The first accepted row fixes both values. Later matches overwrite cinvcode, so params
        // hold the newest material; for example, rows (A, V01) then (B, v01) leave cinvcode B and
        // vendor V01.
        if (TextUtils.isEmpty(lastVendor)) {
            params.put("cinvcode", invCode);
            params.put("vendor", vendorCode);
            return true;
        }

        // Each later row with a matching vendor stores its material code in params. The vendor
        // check ignores case, so "V01" and "v01" count as the same vendor.
        if (!lastVendor.equalsIgnoreCase(vendorCode)) {
            return false;
        }
        params.put("cinvcode", invCode);
        return true;
    }

    /**
     * Sends a detail refer request with source type "0", bred false and an empty cpocode, filtered
     * by material, vendor and cdepcode from params; this class never writes cdepcode. The reply
     * goes to the caller's subscriber.
     */
    public void collectDefines(io.reactivex.Observer<JsonObject> subscriber) {
        JsonObject data = new JsonObject();
        data.addProperty("vouchertype", "98");
        data.addProperty("sourcetype", "0");
        data.addProperty("gettype", "detail");

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("bred", false);
        paramObject.addProperty("cpocode", "");
        paramObject.addProperty("cinvcode", CommonUtils.getStringValue(params, "cinvcode"));
        paramObject.addProperty("cvencode", CommonUtils.getStringValue(params, "vendor"));
        paramObject.addProperty("cdepcode", CommonUtils.getStringValue(params, "cdepcode"));

        // Same date-window rule as the presenter's vendor request.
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
