/*
 * Loads purchase-arrival reference data from the server when the order-code field is triggered on
 * the arrival form. dispatchFieldAction picks the field, and requestArrivalList builds a request
 * object that holds a nested params object. The response then follows one of two paths. Either it
 * fills the form directly, or it stores a header list in BusinessState and opens a picker whose
 * request code the head screen handles in onActivityResult. The path depends on the bill part
 * (head or body) and on autoFill.
 */
package zaldetix.tsbarcode.modules.in.wisdom.purarri;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.DateUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class WArrivalDataLoader extends ReferFieldHelper {

  /**
   * Purchase type code captured in dispatchFieldAction and sent as cptcode on the next manual
   * order-code request.
   */
  private String ptCode;

  WArrivalDataLoader(AppCompatActivity activity, FormFiller formFiller) {
    super(activity, formFiller);
  }

  @Override
  public void dispatchFieldAction() {
    super.dispatchFieldAction();
    // Checked after the parent's dispatch. An empty name ends here, and any name other than
    // cpocode falls through the switch doing nothing.
    if (TextUtils.isEmpty(fieldName)) {
      return;
    }
    switch (fieldName) {
      case "cpocode":
        // A null purchase type is sent as an empty cptcode instead of failing.
        ptCode = formController.purType != null ? formController.purType.getCPtCode() : "";
        // With autoFill, the inherited primaryText and secondaryText become the item and vendor
        // filters. Without it both are empty, and the manual branch builds its filters from the
        // field cache instead.
        if (autoFill) {
          requestArrivalList("0", primaryText, secondaryText);
        } else {
          requestArrivalList("0", "", "");
        }
        break;
    }
  }

  private void requestArrivalList(String sourcetype, String cInvCode, String cVenCode) {
    JsonObject jo = new JsonObject();
    jo.addProperty("vouchertype", "98");
    jo.addProperty("sourcetype", sourcetype);
    if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
      jo.addProperty("gettype", "list");
    } else {
      jo.addProperty("gettype", "detail");
    }
    // For a red bill (bred flag 1), the request's sourcetype is overwritten with 1. The local
    // sourcetype parameter is unchanged and still drives the switches below and in the callback.
    if (dataMode.getBredFlag() == 1) {
      jo.addProperty("sourcetype", "1");
    }
    JsonObject paramsjo = new JsonObject();
    paramsjo.addProperty("bred", dataMode.getBredFlag());
    if (autoFill) {
      paramsjo.addProperty("cinvcode", cInvCode);
      paramsjo.addProperty("cvencode", cVenCode);
      String arrivedateto = JsonUtils.getString(headData, "arrivedateto");
      // The date window is set only when the head carries an end date, and the start is placed ten
      // years before that date.
      if (!TextUtils.isEmpty(arrivedateto)) {
        paramsjo.addProperty("arrivedateto", arrivedateto);
        paramsjo.addProperty("arrivedatefrom", DateUtils.minusYears(arrivedateto, 10));
      }
    } else {
      //如果不是自动生单
      switch (sourcetype) {
        case "0":
          paramsjo.addProperty("cpocode", content);
          paramsjo.addProperty("cptcode", ptCode);
          paramsjo.addProperty("cinvcode", CommonUtils.getStringValue(fieldCache, "cinvcode"));
          paramsjo.addProperty("cvencode", CommonUtils.getStringValue(fieldCache, "vendor"));
          // When the date filter is enabled, the configured start and end dates are used.
          // Otherwise the window ends at the login date and starts the configured default number
          // of days before it; for example, 7 days gives a one-week window ending on the login
          // date.
          if (ModuleConfigDao.isDateFilterEnabled()) {
            String fromDate = ModuleConfigDao
                .getStartDateValue();
            String toDate = ModuleConfigDao
                .getEndDateValue();
            paramsjo.addProperty("arrivedatefrom", fromDate);
            paramsjo.addProperty("arrivedateto", toDate);
          } else {
            String date = User.getInstance().getLogin_date();
            paramsjo.addProperty("arrivedatefrom",
                DateUtils.minusDays(date, ModuleConfigDao.getDefaultDays()));
            paramsjo.addProperty("arrivedateto", date);
          }
          break;
        case "5":
          paramsjo.addProperty("ccode", content);
          break;
      }
    }
    jo.add("params", paramsjo);
    PurchaseArrivalRequests.getPurchaseArrivalRefer(jo, new BaseObserver<JsonObject>(activity) {
      @Override
      public void onSuccess(JsonObject response) {
        // Body requests and auto-fill requests feed the response straight into the form. Only a
        // manual head request goes on to the list-selection path below.
        if (!dataMode.getBill().equals(BillConfig.BillPart.HEAD) || autoFill) {
          if (autoFill) {
            BusinessState.getInstance().setHeaderJson(response.getAsJsonArray("head"));
          }
          //采购订单来源时移除表体各行的 corufts
          if ("0".equals(sourcetype)) {
            // For purchase-order sources, the corufts key is removed from every body row before
            // the rows reach applyLoadedData.
            JsonArray body = response.get("body").getAsJsonArray();
            for (int i = 0; i < body.size(); i++) {
              JsonObject item = body.get(i).getAsJsonObject();
              item.remove("corufts");
            }
          }
          applyLoadedData(response);
          return;
        }

        JsonArray list = JsonUtils.getArray(response, "list");
        BusinessState.getInstance().setHeaderJson(list);

        //如果只有1个单据
        if (list.size() == 1 && requestCallback != null) {
          int requestCode = 0;
          switch (sourcetype) {
            case "0":
              requestCode = 601;
              break;
            case "5":
              requestCode = 23;
              break;
          }
          requestCallback.onResultSelected(requestCode);
        } else {
          // RFConfig receives the code key (cordercode or ccode) together with cvencode. The
          // chosen row comes back to the head screen's onActivityResult under request code 601 or
          // 23.
          Intent intent = new Intent(activity, ReferListAct.class);
          switch (sourcetype) {
            case "0":
              intent.putExtra("rfconfig", new RFConfig("cordercode", "cvencode"));
              activity.startActivityForResult(intent, 601);
              break;
            case "5":
              intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
              activity.startActivityForResult(intent, 23);
              break;
          }
        }
      }
    });
  }
}
