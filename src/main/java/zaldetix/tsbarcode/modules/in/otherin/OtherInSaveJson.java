/*
 * Builds the head JSON saved when an other-inbound bill is scanned or parked. It takes the base
 * head JSON and adds noID, which must be set through setNoId before generation.
 */
package zaldetix.tsbarcode.modules.in.otherin;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;

/**
 * 其他入库单扫条码，保存的表头JSON类
 */
public class OtherInSaveJson extends BaseSaveJo {

    private String noId;

    OtherInSaveJson(FormFiller formFillHelper) {
        super(formFillHelper);
    }

    public void setNoId(String noId) {
        this.noId = noId;
    }

    @Override
    public String generateHeadJson(String tableLinfo, String purchaseStyle) {
        String json = super.generateHeadJson(tableLinfo, purchaseStyle);
        JsonObject jsonObject = getRootJo(json);
        JsonObject jsonHead = jsonObject.get("head").getAsJsonObject();
        // If setNoId was never called, Gson writes noID as JSON null.
        jsonHead.addProperty("noID", noId);
        jsonObject.add("head", jsonHead);
        return jsonObject.toString();
    }
}
