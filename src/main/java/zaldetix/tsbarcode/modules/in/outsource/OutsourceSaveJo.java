/*
 * Adds the current user's name as cmaker to the head JSON built by BaseSaveJo.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.modules.common.FormFiller;

public class OutsourceSaveJo extends BaseSaveJo {
    public OutsourceSaveJo(FormFiller formFiller) {
        super(formFiller);
    }

    @Override
    public String generateHeadJson(String type, String code) {
        // Parses the base class's JSON string, writes cmaker into its head object and serialises
        // it again; the base output must contain a head object.
        JsonObject jo = getRootJo(super.generateHeadJson(type, code));
        JsonObject head = jo.getAsJsonObject("head");
        head.addProperty("cmaker", User.getInstance().getUsername());
        jo.add("head", head);
        return jo.toString();
    }

}
