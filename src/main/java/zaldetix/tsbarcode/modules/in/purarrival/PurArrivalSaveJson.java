/*
 * Extends the base save payload by adding a fixed vt_id to the header object of the JSON that
 * BaseSaveJo builds.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;

public class PurArrivalSaveJson extends BaseSaveJo {

    public PurArrivalSaveJson(FormFiller filler) {
        super(filler);
    }

    @Override
    public String generateHeadJson(String uuid, String saveIndicator) {
        // Parses the base head JSON, adds vt_id "8169" to its "head" object and serializes it
        // again. Other members pass through unchanged.
        String headJson = super.generateHeadJson(uuid, saveIndicator);
        JsonObject assembler = getRootJo(headJson);
        JsonObject headObj = assembler.getAsJsonObject("head");
        headObj.addProperty("vt_id", "8169");
        assembler.add("head", headObj);
        return assembler.toString();
    }

}
