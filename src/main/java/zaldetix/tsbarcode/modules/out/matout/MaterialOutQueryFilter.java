/*
 * Refer-query helper that ties material-out detail queries to a single source production order.
 * fillFromJson scans rows and adopts the first accepted row's csrccode as value. collectDefines
 * then requests voucher type "11", source "0" detail rows for that mocode, adding the subIds as
 * MoDids when they are present. Calling fillFromJson before collectDefines is what gives value its
 * code.
 */
package zaldetix.tsbarcode.modules.out.matout;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.Map;

import zaldetix.tsbarcode.communication.network.api.materialout.MaterialOutRequests;
import zaldetix.tsbarcode.modules.common.BaseReferQuery;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class MaterialOutQueryFilter extends BaseReferQuery {

    public MaterialOutQueryFilter(boolean isBred) {
        super(isBred);
    }

    /**
     * Adds nothing to the map, so the shared parameters pass through unchanged.
     */
    @Override
    public void applyParams(Map<String, Object> params) {

    }

    public void collectDefines(Observer<JsonObject> callback) {
        final JsonObject req = new JsonObject();
        req.addProperty("vouchertype", "11");
        req.addProperty("sourcetype", "0");
        req.addProperty("gettype", "detail");
        final JsonObject params = new JsonObject();
        if (!TextUtils.isEmpty(subIds))
            params.addProperty("MoDids", subIds);
        params.addProperty("mocode", value);
        params.addProperty("bred", false);

        req.add("params", params);
        MaterialOutRequests.getReferMaterialOut(req, callback);
    }

    @Override
    public boolean fillFromJson(String cCodeName, JsonObject current) {
        // Rejects rows whose cCodeName field is not the fixed source literal or that have no
        // csrccode. If the first accepted row has csrccode "MO01", value becomes "MO01" and true
        // is returned; a later row with "MO02" returns false, and one with "MO01" returns true.
        if (!"生产订单".equals(JsonUtils.getString(current, cCodeName)))
            return false;
        final String csrccode = JsonUtils.getString(current, "csrccode");
        if (TextUtils.isEmpty(csrccode))
            return false;
        else {
            if (TextUtils.isEmpty(value)) {
                value = csrccode;
                return true;
            } else {
                return value.equals(csrccode);
            }
        }
    }
}
