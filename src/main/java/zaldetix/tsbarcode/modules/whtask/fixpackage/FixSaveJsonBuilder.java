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


    /**
     * Rewrites the base head JSON so "ioccasion" becomes a numeric code. Empty text or the first
     * label gives 1, and the other two labels give 2 and 3.
     */
    @Override
    public String generateHeadJson(String from, String formName) {
        String headData = super.generateHeadJson(from, formName);
        JsonParser jsonParser = new JsonParser();
        JsonObject parent = jsonParser.a(headData).l();
        JsonObject jo = parent.e("head"); //表头节点
        String ioccast = JsonUtils.getString(jo, "ioccasion");
        String ioccas = JsonUtils.getString(jo, "csource");
        if (TextUtils.isEmpty(ioccast)) {
            jo.a("ioccasion", 1);
        } else if (ioccast.equals(APP.a().getString(R.string.Packin_before_warehousing))) {
            jo.a("ioccasion", 1);
        } else if (ioccast.equals(APP.a().getString(R.string.Packing_in_warehouse))) {
            jo.a("ioccasion", 2);
        } else if (ioccast.equals(APP.a().getString(R.string.Packing_after_delivery))) {
            jo.a("ioccasion", 3);
        }
        // A csource of "销售出库单" forces code 3, whatever occasion was chosen.
        if (ioccas.equals("销售出库单")) {
            jo.a("ioccasion", 3);
        }
        if (ioccas.equals("发货单")) {
            jo.a("ioccas", ioccast);
        }

        // The edited head replaces the original node before the whole document is serialized.
        parent.a("head", jo);
        return parent.toString();
    }
}
