/*
 * Builds the header JSON for a down-position voucher. initDefault starts from the refer receiver's
 * extras, fills header fields from the logged-in user and the chosen vendor, warehouse,
 * department, receive and purchase types, customer, sale type and multilayer option, then overlays
 * every non-empty field of this object onto that map. The result becomes headNode, loses chandler,
 * dveridate and id, and goes to buildDefinesAndRvContent. generateHeadJson parses the base class's
 * header JSON and serializes it again.
 */
package zaldetix.tsbarcode.modules.move.downposition;

import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper.JsonConverter;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * @Description: 下架单生成凭证
 */
class DownPositionSaveJo extends BaseSaveJo {
    DownPositionSaveJo(FormFiller filler) {
        super(filler);
    }

    @Override
    public String generateHeadJson(String cbustype, String cvouchtype) {
        JsonObject json = getRootJo(super.generateHeadJson(cbustype, cvouchtype));

        json.add("head", json.getAsJsonObject("head"));

        return json.toString();
    }

    @Override
    public void initDefault() {
        // With no extras an empty map is used and ufts keeps its previous value.
        Map<String, Object> referHeadMap = referReceiver.getExtras();
        if (referHeadMap == null) {
            referHeadMap = new HashMap<>();
        } else {
            ufts = CommonUtils.getStringValue(referHeadMap, "ufts");

            if (TextUtils.isEmpty(ufts)) {
                // coufts is the fallback when ufts is missing or empty in the extras.
                ufts = CommonUtils.getStringValue(referHeadMap, "coufts");
            }
        }
        cmaker = User.getInstance().getUsername();//制单人
        ddate = User.getInstance().getLogin_date();//单据日期

        // Each chain yields an empty string, or false for bWhPos, when the refer object is null or
        // its getter returns null.
        cvencode = Optional.ofNullable(referReceiver.vendor)
                .map(Vendor::getcVenCode)
                .orElse("");

        cwhcode = Optional.ofNullable(referReceiver.warehouse)
                .map(WareHouse::getCWhCode)
                .orElse("");

        cwhname = Optional.ofNullable(referReceiver.warehouse)
                .map(WareHouse::getCWhName)
                .orElse("");

        bWhPos = Optional.ofNullable(referReceiver.warehouse)
                .map(WareHouse::isBWhPos)
                .orElse(false);

        cdepcode = Optional.ofNullable(referReceiver.defaultDepartment)
                .map(Department::getCDepCode)
                .orElse("");

        crdcode = Optional.ofNullable(referReceiver.rdType)
                .map(RdType::getCRdCode)
                .orElse("");

        cptcode = Optional.ofNullable(referReceiver.purType)
                .map(PurType::getCPtCode)
                .orElse("");

        cptname = Optional.ofNullable(referReceiver.purType)
                .map(PurType::getCPtName)
                .orElse("");

        // Unlike the chains above, these fields keep their previous values when the refer object
        // is null.
        if (referReceiver.customer != null) {
            ccuscode = referReceiver.customer.ccuscode;
        }

        if (referReceiver.saType != null) {
            cstcode = referReceiver.saType.getcSTCode();
            cstname = referReceiver.saType.getcSTName();
        }

        if (referReceiver.multilayer != null) {
            bmultilayer = referReceiver.multilayer.code;
        }

        //运行时数据覆盖默认的
        Map runTimeMap = JsonUtils.parseStringMap(JsonUtils.parseObject(JsonConverter.toJson(this)));
        for (String key : (Set<String>) runTimeMap.keySet()) {
            String value = CommonUtils.getStringValue(runTimeMap, key);
            if (!TextUtils.isEmpty(value)) {
                referHeadMap.put(key, value);
            }
        }

        headNode = JsonUtils.toJsonObject(referHeadMap);
        // Removed after the merge, so neither the extras nor this object's own fields can put
        // these keys in the header.
        headNode.remove("chandler");
        headNode.remove("dveridate");
        headNode.remove("id");

        buildDefinesAndRvContent(headNode, "");
    }
}
