/*
 * Extends the base save JSON by rewriting the head's packing occasion from its display text to a
 * numeric code. The head is then returned as a string.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.json.JsonUtils;

class FixSaveJsonBuilder extends BaseSaveJo {
    FixSaveJsonBuilder(FormFiller controller) {
        super(controller);
    }


    @Override
    public String generateHeadJson(String from, String formName) {
        String headData = super.generateHeadJson(from, formName);
        JsonParser jsonParser = new JsonParser();
        JsonObject parent = jsonParser.parse(headData).getAsJsonObject();
        JsonObject jo = parent.getAsJsonObject("head"); //表头节点
        String ioccast = JsonUtils.getString(jo, "ioccasion");
        String ioccas = JsonUtils.getString(jo, "csource");
        // Empty text defaults to 1 here, whereas the reference queries send 0. For example, the
        // Packing_after_delivery text becomes 3, while text matching no label is kept as it was.
        if (TextUtils.isEmpty(ioccast)) {
            jo.addProperty("ioccasion", 1);
        } else if (ioccast.equals(APP.getInstance().getString(R.string.Packin_before_warehousing))) {
            jo.addProperty("ioccasion", 1);
        } else if (ioccast.equals(APP.getInstance().getString(R.string.Packing_in_warehouse))) {
            jo.addProperty("ioccasion", 2);
        } else if (ioccast.equals(APP.getInstance().getString(R.string.Packing_after_delivery))) {
            jo.addProperty("ioccasion", 3);
        }
        // A 销售出库单 source forces occasion 3, overriding the mapping above.
        if (ioccas.equals("销售出库单")) {
            jo.addProperty("ioccasion", 3);
        }
        // For a 发货单 source, the original occasion text is also copied under the key ioccas.
        if (ioccas.equals("发货单")) {
            jo.addProperty("ioccas", ioccast);
        }

        // jo is the same object that parent already holds, so re-adding it keeps the edited head
        // in place.
        parent.add("head", jo);
        return parent.toString();
    }
}
