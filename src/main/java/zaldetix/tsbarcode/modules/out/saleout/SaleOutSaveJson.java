/*
 * Extends the base save payload for sale-out documents. It takes the JSON built by BaseSaveJo,
 * adds a flag from module settings, and fills sale-type and warehouse-position details into its
 * "head" object before returning the text.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import com.annimon.stream.Optional;
import com.google.gson.JsonObject;

import java.util.Map;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.referbean.SaType;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.modules.common.FormFiller;

public class SaleOutSaveJson extends BaseSaveJo {
    SaleOutSaveJson(FormFiller formFiller) {
        super(formFiller);
    }

    @Override
    public String generateHeadJson(String barcodeFlowId, 
                                   String formGroupName) {
        String originalJson = super.generateHeadJson(barcodeFlowId, formGroupName);
        JsonObject paseJo = getRootJo(originalJson);
        // bupdatedispatchqty is always written, and is true only when the module setting is on.
        if (ModuleConfigDao.isModuleOpen("根据销售出库单回写发货单数量")){
            paseJo.addProperty("bupdatedispatchqty", true);
        }else {
            paseJo.addProperty("bupdatedispatchqty", false);
        }
        JsonObject headJo = paseJo.getAsJsonObject("head");
        // Without a selected sale type, both fields become empty strings; only cstcode is written
        // into the head.
        cstcode = Optional.ofNullable(referReceiver.saType).map(SaType::getcSTCode).orElse("");
        cstname = Optional.ofNullable(referReceiver.saType).map(SaType::getcSTName).orElse("");
        Map map = referReceiver.getExtras();
        // bWhPos is copied as its string form only when the extras map holds that key.
        if (map != null && map.containsKey("bWhPos")) {
            headJo.addProperty("bWhPos", map.get("bWhPos").toString());
        }
        headJo.addProperty("cstcode", cstcode);
        paseJo.add("head", headJo);
        return paseJo.toString();
    }
}
