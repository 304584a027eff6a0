/*
 * Handles the outsourcing rejection source field of the header or body form. It queries refer data
 * through PurchaseArrivalRequests and then either reports a single match directly or opens a
 * picker list. dispatchFieldAction selects the field. openFieldPicker builds the request and
 * handles the reply differently for the header part and the body part. fieldName, content,
 * dataMode, activity and requestCallback come from ReferFieldHelper.
 */
package zaldetix.tsbarcode.modules.in.outsourcingrejection;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class OutsourcingRejectionReferHandler extends ReferFieldHelper {

    OutsourcingRejectionReferHandler(AppCompatActivity activity, FormFiller requestCallback) {
        super(activity, requestCallback);
    }

    @Override
    public void dispatchFieldAction() {
        super.dispatchFieldAction();
        // Base handling runs first. When no field is selected, there is nothing more to do.
        if (TextUtils.isEmpty(fieldName)) return;

        switch (fieldName) {
            // Matches the row that OutsourcingRejectionHeadAct renames from ccode. Both branches
            // make the same request with source type 8.
            case "outSourcingRejection":
                if (TextUtils.isEmpty(content)) {
                    openFieldPicker("8");
                } else {
                    openFieldPicker("8");
                }
                break;
        }
    }


    private void openFieldPicker(String sourceType) {
        JsonObject request = new JsonObject();
        request.addProperty("vouchertype", "98");
        request.addProperty("sourcetype", sourceType);

        //根据当前模式改变获取方式
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            request.addProperty("gettype", "list");
        } else {
            request.addProperty("gettype", "detail");
        }

        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        // Only source type 8 sends the typed content, under the name carrcode.
        if(sourceType.equals("8"))
            params.addProperty("carrcode",content);
        request.add("params", params);

        PurchaseArrivalRequests.getPurchaseArrivalRefer(request, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                // In header mode the list is stored in BusinessState. Exactly one row with a
                // callback present is reported with 22, the code the picker also uses. Zero rows,
                // several rows, or a missing callback open ReferListAct with code 22, which
                // OutsourcingRejectionHeadAct handles on result 101. Other source types report 0
                // or open nothing.
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray result = JsonUtils.getArray(jo, "list");
                    BusinessState.getInstance().setHeaderJson(result);
                    if (result.size() == 1 && requestCallback != null) {
                        int afterRequest;
                        switch (sourceType) {
                            case "8":
                                afterRequest = 22;
                                break;
                           default:
                                afterRequest = 0;
                        }
                        requestCallback.onResultSelected(afterRequest);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        switch (sourceType) {
                            case "8":
                                intent.putExtra("rfconfig",new RFConfig("ccode","ccode"));
                                activity.startActivityForResult(intent, 22);
                                break;
                           default:
                        }

                    }
                }
                // In body mode the whole reply is applied to the form.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jo);
                }
            }
        });

    }

}
