/*
 * Builds and sends the reference lookup request for this form and routes the reply. When the field
 * dispatch reaches cpocode, dispatchFieldAction captures a payment term code and calls
 * requestRefer. requestRefer assembles a body whose gettype depends on the bill part, plus a
 * params object filled either from the scanned text (auto fill) or from the typed content and
 * cached field values. A non-auto head reply is stored in the shared BusinessState header list and
 * then either reported straight to the callback when exactly one row matched or shown in a
 * ReferListAct picker. Other replies go to applyLoadedData to fill the form.
 */
package zaldetix.tsbarcode.modules.in.wisdom.om;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.DateUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * Description: 委外到货
 */
public class WOMDataLoader extends ReferFieldHelper {

  /**
   * Payment term code taken from formController.purType when cpocode is dispatched, or an empty
   * string when purType is null; requestRefer sends it only for type "0".
   */
  private String cPtCode;

  WOMDataLoader(AppCompatActivity activity, FormFiller filler) {
    super(activity, filler);
  }

  @Override
  public void dispatchFieldAction() {
    // The base dispatch runs first; this override then acts only when fieldName is non-empty.
    super.dispatchFieldAction();
    if (TextUtils.isEmpty(fieldName)) return;
    switch (fieldName) {
      case "cpocode":
        // 带入付款条件
        cPtCode = formController.purType != null ? formController.purType.getCPtCode() : "";
        // 委外订单
        if (autoFill)
          requestRefer("5", primaryText, secondaryText);
        else
          requestRefer("5", "", "");
        break;
    }
  }

  /**
   * type becomes sourcetype, and cinvcode and cvencode are sent only in auto fill mode. Example: a
   * non-auto head request with type "5" and content X sends gettype "list", sourcetype "5" and
   * params {bred, ccode: X}.
   */
  private void requestRefer(String type, String cinvcode, String cvencode) {
    JsonObject body = new JsonObject();
    body.addProperty("vouchertype", "98");
    body.addProperty("sourcetype", type);
    // Head-part bills ask for a list of candidate documents; any other part asks for detail rows.
    if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
      body.addProperty("gettype", "list");
    } else {
      body.addProperty("gettype", "detail");
    }
    // A red flag of 1 replaces the sourcetype taken from type with "1"; the switch below and the
    // reply handling still branch on the original type.
    if (dataMode.getBredFlag() == 1) {
      body.addProperty("sourcetype", "1");
    }

    JsonObject params = new JsonObject();
    params.addProperty("bred", dataMode.getBredFlag());
    if (autoFill) {
      params.addProperty("cinvcode", cinvcode);
      params.addProperty("cvencode", cvencode);
      // Example: when headData holds arrivedateto, the window sent runs from ten days before that
      // date up to it; without arrivedateto, no date filter is sent.
      String arrivedateto = JsonUtils.getString(headData, "arrivedateto");
      if (!TextUtils.isEmpty(arrivedateto)) {
        params.addProperty("arrivedateto", arrivedateto);
        params.addProperty("arrivedatefrom", DateUtils.minusDays(arrivedateto, 10));
      }
    } else {
      switch (type) {
        case "0":
          params.addProperty("cpocode", content);
          params.addProperty("cptcode", cPtCode);
          params.addProperty("cinvcode", CommonUtils.getStringValue(fieldCache, "cinvcode"));
          params.addProperty("cvencode", CommonUtils.getStringValue(fieldCache, "vendor"));
          // Uses the configured fixed range, or else a range ending at the login date that starts
          // getDefaultDays days earlier.
          if (ModuleConfigDao.isDateFilterEnabled()) {
            params.addProperty("arrivedatefrom", ModuleConfigDao.getStartDateValue());
            params.addProperty("arrivedateto", ModuleConfigDao.getEndDateValue());
          } else {
            String date = User.getInstance().getLogin_date();
            params.addProperty("arrivedatefrom", DateUtils.minusDays(date, ModuleConfigDao.getDefaultDays()));
            params.addProperty("arrivedateto", date);
          }
          break;
        case "5":
          // 委外订单
          params.addProperty("ccode", content);
          break;
      }
    }
    body.add("params", params);
    PurchaseArrivalRequests.getPurchaseArrivalRefer(body, new BaseObserver<JsonObject>(activity) {
      @Override
      public void onSuccess(JsonObject response) {
        // Only a non-auto head request treats the reply as a list to pick from; auto fill and
        // detail replies go to applyLoadedData below.
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD) && !autoFill) {
          JsonArray list = JsonUtils.getArray(response, "list");
          BusinessState.getInstance().setHeaderJson(list);
          // Exactly one row skips the picker and reports the same request code the picker would
          // use, 601 for type "0" and 23 for type "5", the code WOMHeadAct.onActivityResult
          // handles. Zero or several rows, or a missing callback, open the picker instead.
          if (list.size() == 1 && requestCallback != null) {
            switch (type) {
              case "0":
                requestCallback.onResultSelected(601);
                break;
              case "5":
                requestCallback.onResultSelected(23);
                break;
              default:
                requestCallback.onResultSelected(0);
                break;
            }
          } else {
            Intent i = new Intent(activity, ReferListAct.class);
            switch (type) {
              case "0":
                i.putExtra("rfconfig", new RFConfig("cordercode", "cvencode"));
                activity.startActivityForResult(i, 601);
                break;
              case "5":
                i.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                activity.startActivityForResult(i, 23);
                break;
            }
          }
        } else {
          if (autoFill) {
            // In auto fill, the reply's head array replaces the shared header rows that WOMSaveJo
            // later reads.
            BusinessState.getInstance().setHeaderJson(response.getAsJsonArray("head"));
          }

          if ("0".equals(type)) {
            // Rows are edited in place, so applyLoadedData receives the response already without
            // that field.
            JsonArray array = response.get("body").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
              JsonObject obj = array.get(i).getAsJsonObject();
              // 去掉表体记录中的 corufts 字段
              obj.remove("corufts");
            }
          }

          applyLoadedData(response);
        }
      }
    });
  }

}
