/*
 * Builds the arrival head JSON on top of the parent's basic output. Some fields are copied when
 * purchase orders are associated and a source type is set: vendor, department, tax rate, business
 * type, person and purchase type codes. They come from the first header row that
 * WArrivalDataLoader stored in BusinessState. Otherwise a fixed vt_id is written instead. Both
 * paths then turn on the two inspection flags.
 */
package zaldetix.tsbarcode.modules.in.wisdom.purarri;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 功能描述：生成单据表头json的辅助类
 */
public class WArrivalJsonBuilder extends BaseSaveJo {

  WArrivalJsonBuilder(FormFiller formController) {
    super(formController);
  }

  @Override
  public String generateHeadJson(String foreignIds, String cSource) {
    //父类生成基本json
    String json = super.generateHeadJson(foreignIds, cSource);
    // getRootJo parses the parent's string so that fields can be added before it is serialised
    // again.
    JsonObject retJson = getRootJo(json);
    JsonObject head_json = retJson.getAsJsonObject("head");
    if (PrefUtil.getBoolean("isAssociatePurArrival")
        && !TextUtils.isEmpty(BusinessState.getInstance().getSourceType())) {
      JsonArray item_head = BusinessState.getInstance()
          .getHeaderJson();
      // With an empty header list, the head keeps the parent's values and gets no bgsp.
      if (item_head.size() > 0) {
        JsonObject out = item_head.get(0).getAsJsonObject();
        String cVenCode = JsonUtils.getString(out, "cvencode");
        String cDepCode = JsonUtils.getString(out, "cdepcode");
        String itaxrate = JsonUtils.getString(out, "itaxrate");
        String cbustype = JsonUtils.getString(out, "cbustype");
        String cperson = JsonUtils.getString(out, "cpersoncode");
        String cptcode = JsonUtils.getString(out, "cptcode");
        head_json.addProperty("cvencode", cVenCode);
        head_json.addProperty("cdepcode", cDepCode);
        head_json.addProperty("cbustype", cbustype);
        head_json.addProperty("bgsp", "1");
        head_json.addProperty("itaxrate", itaxrate);
        head_json.addProperty("cpersoncode", cperson);
        head_json.addProperty("cptcode", cptcode);
      }
    } else {
      head_json.addProperty("vt_id", "8169");
    }
    // Writes the modified head back under the same key.
    retJson.add("head", head_json);
    //必检属性
    retJson.addProperty("barrautoinspect", true);
    retJson.addProperty("barrinspectbydetail", true);
    return retJson.toString();
  }
}
