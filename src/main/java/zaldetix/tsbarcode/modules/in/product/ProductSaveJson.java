/*
 * Extends the base save JSON by setting the head's cmaker after the base has built it.
 */
package zaldetix.tsbarcode.modules.in.product;

import com.google.gson.JsonObject;

import java.util.Map;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.CommonUtils;

public class ProductSaveJson extends BaseSaveJo {

    ProductSaveJson(FormFiller formAdapter, String todoWrite) {
        super(formAdapter, todoWrite);
    }

    ProductSaveJson(FormFiller formAdapter) {
        super(formAdapter);
    }

    @Override
    public String generateHeadJson(String headJson, String bodyJson) {
        // The base output is parsed back so its head can be edited, and the result is serialized
        // again.
        String json = super.generateHeadJson(headJson, bodyJson);
        JsonObject jo = getRootJo(json);
        JsonObject head = jo.getAsJsonObject("head");
        Map<String, Object> receiver = referReceiver.getExtras();
        // cmaker comes from the refer extras' "cmaker" key, else their "maker" key, else the
        // logged-in username. A present key wins even if its value is empty, and without extras
        // the username is used directly.
        if (receiver != null) {
            String cmaker = User.getInstance().getUsername();
            if (receiver.containsKey("cmaker")) {
                cmaker = CommonUtils.getStringValue(receiver, "cmaker");
            } else if (receiver.containsKey("maker")) {
                cmaker = CommonUtils.getStringValue(receiver, "maker");
            }
            head.addProperty("cmaker", cmaker);
        } else {
            head.addProperty("cmaker", User.getInstance().getUsername());
        }
        jo.add("head", head);
        return jo.toString();
    }
}
