/*
 * Builds the header JSON for a purchase stock-in voucher from fields inherited from BaseSaveJo.
 * initDefault must run first: it merges form-config defaults with values from the selected vendor,
 * warehouse, department and other references, serializes this object's fields, and stores the
 * result in headNode. generateHeadJson then adds flag fields to headNode and wraps it with the
 * conversion SQL and the voucher flags.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.bean.CexchBean;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 采购入库头部构建分支
 * 构建采购入库单的表头JSON，包含采购相关的特有字段
 */
class PurchaseInHeadBuilder extends BaseSaveJo {

    PurchaseInHeadBuilder(FormFiller formFiller) {
        super(formFiller);
    }

    @Override
    public void initDefault() {
        // Every config field with non-empty content seeds the header map with that content.
        List<FormConfig> formConfig = referReceiver.getFormConfigs();
        Map<String, Object> jo = new HashMap<>();
        List<String> codeList = Arrays.asList(APP.getInstance().getResources().getStringArray(R.array.billTypeCode));
        for (int i = 0; i < formConfig.size(); i++) {
            String key = formConfig.get(i).getFieldname();
            String edContent = formConfig.get(i).getEdContent();
            if (!TextUtils.isEmpty(edContent)) {
                jo.put(key, edContent);
            }
            // When the source is "库存" and BusinessState has no code field set, fields named in the
            // billTypeCode resource array are forced to empty strings, overriding their configured
            // content.
            if (csource.equals("库存")) {
                if (TextUtils.isEmpty(BusinessState.getInstance().getCodeField())) {
                    if (codeList.contains(key)) {
                        jo.put(key, "");
                    }
                }
            }
        }

        // Each Optional chain falls back to an empty string, or to false for the two warehouse
        // flags, when the reference is not selected.
        cmaker = User.getInstance().getUsername();
        ddate = User.getInstance().getLogin_date();
        cvencode = com.annimon.stream.Optional.ofNullable(referReceiver.vendor).map(Vendor::getcVenCode).orElse("");
        cvenname = com.annimon.stream.Optional.ofNullable(referReceiver.vendor).map(Vendor::getcVenName).orElse("");
        cwhcode = com.annimon.stream.Optional.ofNullable(referReceiver.warehouse).map(WareHouse::getCWhCode).orElse("");
        cwhname = com.annimon.stream.Optional.ofNullable(referReceiver.warehouse).map(WareHouse::getCWhName).orElse("");
        bProxyWh = com.annimon.stream.Optional.ofNullable(referReceiver.warehouse).map(WareHouse::isBProxyWh).orElse(false);
        bWhPos = com.annimon.stream.Optional.ofNullable(referReceiver.warehouse).map(WareHouse::isBWhPos).orElse(false);
        cdepcode = com.annimon.stream.Optional.ofNullable(referReceiver.defaultDepartment).map(Department::getCDepCode).orElse("");
        cdepname = com.annimon.stream.Optional.ofNullable(referReceiver.defaultDepartment).map(Department::getCDepName).orElse("");
        // 获取收发类别
        crdcode = com.annimon.stream.Optional.ofNullable(referReceiver.rdType).map(RdType::getCRdCode).orElse("");
        // 采购类型
        cptcode = com.annimon.stream.Optional.ofNullable(referReceiver.purType).map(PurType::getCPtCode).orElse("");
        cptname = com.annimon.stream.Optional.ofNullable(referReceiver.purType).map(PurType::getCPtName).orElse("");
        // 业务员信息
        cpersoncode = com.annimon.stream.Optional.ofNullable(referReceiver.person).map(Person::getcPersonCode).orElse("");
        cpersonname = com.annimon.stream.Optional.ofNullable(referReceiver.person).map(Person::getcPersonName).orElse("");
        // 业务类型
        cbustype = com.annimon.stream.Optional.ofNullable(referReceiver.busType).map(BusType::getBussinesstype).orElse("");
        cexch_code = com.annimon.stream.Optional.ofNullable(referReceiver.exchBean).map(CexchBean::getCexch_code).orElse("");
        // Customer, sale type and multilayer are copied only when they are selected; otherwise
        // these fields keep the values they already hold.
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

        // Serializes this object with the shared Gson and overlays each non-empty value onto the
        // config defaults, so a selected reference wins while an empty field leaves the default in
        // place. For example, if config gives cwhcode "01" and no warehouse is chosen, cwhcode
        // serializes as "" and "01" stays.
        JsonObject gson = AutoIdHelper.gson.toJsonTree(this).getAsJsonObject();
        Map<String, Object> extra = JsonUtils.parseStringMap(gson);
        Set<String> keys = extra.keySet();
        for (String key : keys) {
            String value = CommonUtils.getStringValue(extra, key);
            if (!TextUtils.isEmpty(value)) {
                jo.put(key, value);
            }
        }
        this.headNode = JsonUtils.toJsonObject(jo);
    }

    /**
     * Needs headNode from initDefault and writes the flags into it in place. The result holds
     * "head", "headerConversionSql" set to sql, "brefer", "bred", "baudit" and "barrautoinspect",
     * plus whatever buildU8Config adds.
     */
    @Override
    public String generateHeadJson(String headJson, String sql) {
        JsonObject json = new JsonObject();
        headNode.addProperty("isUppershelf", isUppershelf);
        headNode.addProperty("isDownPicking", isDownPicking);
        // baudit is written twice: as isAutoAuit inside the head and as baudit at the top level.
        headNode.addProperty("isAutoAuit", baudit);
        headNode.addProperty("iswfontrolled", "0"); // 表头字段
        json.add("head", headNode);
        json.addProperty("headerConversionSql", sql);
        json.addProperty("brefer", brefer);
        json.addProperty("bred", bred);
        json.addProperty("baudit", baudit);
        json.addProperty("barrautoinspect", barrautoinspect);
        buildU8Config(json);
        return json.toString();
    }
}
