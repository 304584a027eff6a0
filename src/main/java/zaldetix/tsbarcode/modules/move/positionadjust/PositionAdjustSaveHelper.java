/*
 * Builds the head JSON used to save a position adjustment. It takes the base class's head JSON,
 * parses it, sets the head object's cvouchcode to the number 19 and serializes the whole object
 * again.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;

public class PositionAdjustSaveHelper extends BaseSaveJo {

    public PositionAdjustSaveHelper(FormFiller formController) {
        super(formController);
    }

    @Override
    public String generateHeadJson(String headCommon, String controlResultId) {
        String headJson = super.generateHeadJson(headCommon, controlResultId);
        // The base output must be a JSON object holding a "head" object. Otherwise the parse
        // fails, or head is null and addProperty throws.
        JsonObject jsonObject = new JsonParser().parse(headJson).getAsJsonObject();
        JsonObject head = jsonObject.getAsJsonObject("head");
        head.addProperty("cvouchcode", 19);
        jsonObject.add("head", head);
        return jsonObject.toString();

    }
}
