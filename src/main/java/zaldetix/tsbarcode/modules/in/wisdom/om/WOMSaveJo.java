/*
 * Extends the base head JSON used for saving this form. After the base class builds the JSON,
 * generateHeadJson may copy header values from the first row of the shared BusinessState header
 * list. It always sets cmaker to the logged-in user and adds two auto-inspection flags at the
 * root.
 */
package zaldetix.tsbarcode.modules.in.wisdom.om;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class WOMSaveJo extends BaseSaveJo {
  WOMSaveJo(FormFiller filler) {
    super(filler);
  }

  @Override
  public String generateHeadJson(String headJson, String primaryKey) {
    // The base result is parsed back through getRootJo so the head object can be edited and
    // serialized again.
    headJson = super.generateHeadJson(headJson, primaryKey);
    JsonObject saveJo = getRootJo(headJson);
    JsonObject headJo = saveJo.getAsJsonObject("head");

    // Source header values are copied only when isAssociateOm is set, a source type is recorded
    // and the header list has at least one row; every branch sets cmaker to the logged-in
    // username.
    if (PrefUtil.getBoolean("isAssociateOm")) {
      // 关联委外时，带入来源单据表头字段的值
      if (!TextUtils.isEmpty(BusinessState.getInstance().getSourceType())) {
        JsonArray array = BusinessState.getInstance().getHeaderJson();
        if (array.size() > 0) {
          // Only the first row is used. cpersoncode and cptcode fall back to an empty string when
          // absent, while the other five keys are read directly.
          JsonObject rowJo = array.get(0).getAsJsonObject();
          // 汇率
          String iexchrate = rowJo.get("iexchrate").getAsString();
          // 供应商编码
          String vencode = rowJo.get("cvencode").getAsString();
          // 部门编码
          String depcode = rowJo.get("cdepcode").getAsString();
          // 税率
          String itaxrate = rowJo.get("itaxrate").getAsString();
          // 业务类型
          String businessType = rowJo.get("cbustype").getAsString();
          // 业务员
          String personCode =  rowJo.has("cpersoncode") ? JsonUtils.getString(rowJo, "cpersoncode") : "";
          // 付款条件code
          String salePtCode = rowJo.has("cptcode") ? JsonUtils.getString(rowJo, "cptcode") : "";

          headJo.addProperty("cvencode", vencode);
          headJo.addProperty("cdepcode", depcode);
          headJo.addProperty("cbustype", businessType);
          // bgsp is written as "0" whenever source values are copied.
          headJo.addProperty("bgsp", "0");

          headJo.addProperty("itaxrate", itaxrate);
          // 业务员
          headJo.addProperty("cpersoncode", personCode);
          // 付款条件
          headJo.addProperty("cptcode", salePtCode);
          // 汇率
          headJo.addProperty("iexchrate", iexchrate);
          headJo.addProperty("cmaker", User.getInstance().getUsername());
        } else {
          headJo.addProperty("cmaker", User.getInstance().getUsername());
        }
      } else {
        headJo.addProperty("cmaker", User.getInstance().getUsername());
      }
    } else {
      headJo.addProperty("cmaker", User.getInstance().getUsername());
    }

    // Adding under the same key replaces the head entry with the edited object.
    saveJo.add("head", headJo);
    saveJo.addProperty("barrautoinspect", true);
    saveJo.addProperty("barrinspectbydetail", true);
    return saveJo.toString();
  }
}
