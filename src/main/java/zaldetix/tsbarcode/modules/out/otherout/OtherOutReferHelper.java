/*
 * Answers reference-field actions on the other-out form by fetching candidate documents from the
 * server, then either applies a single result directly or opens ReferListAct for the user to
 * choose. dispatchFieldAction routes the ccode field to one of three lookups and boutcode to
 * openFieldPicker. Each lookup builds a JSON request, and its callback stores head results in
 * BusinessState before picking, or passes body results to applyLoadedData. Head picks return under
 * request code 701 from the ccode lookups and 702 from openFieldPicker.
 */
package zaldetix.tsbarcode.modules.out.otherout;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.otherout.OtherOutRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

@SuppressWarnings("unchecked")
public class OtherOutReferHelper extends ReferFieldHelper {
    public OtherOutReferHelper(){
    }
    OtherOutReferHelper(AppCompatActivity activity, FormFiller filler){
        super(activity,filler);
    }

    @Override
    public void dispatchFieldAction() {
        // The base dispatch runs first; the cases below add lookups only for the field names this
        // form handles, and any other name does nothing more here.
        super.dispatchFieldAction();
        if (TextUtils.isEmpty(this.fieldName))
            return;

        switch (this.fieldName) {
            case "ccode":
                // The ccode lookups run only when this flow check with the two codes passes;
                // otherwise a toast is shown and nothing is requested.
                if (BarcodeFlowDao.hasFlowByUser("KC16", "KC160102")) {
                    // Routing works by state. A non-empty statusText with empty content goes to
                    // the customer lookup using statusText, empty content alone lists documents,
                    // and typed content fetches that code directly. Example: an empty statusText
                    // with typed content sends the content to openVendorPicker.
                    if (!TextUtils.isEmpty(BusinessState.getInstance().statusText) &&
                            TextUtils.isEmpty(this.content)) {
                        this.openCustomerPicker(BusinessState.getInstance().statusText);
                    } else {
                        if (TextUtils.isEmpty(this.content))
                            this.openProjectClassPicker();
                        else
                            this.openVendorPicker(this.content);
                    }
                }else{
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "boutcode":
                // Passes the typed content as the code, which may be empty; openFieldPicker sends
                // it unchanged.
                this.openFieldPicker(this.content);
                break;
        }
    }

    public void openFieldPicker(String cCode) {
        // A bred flag of 1 is refused before any request, so neither head nor body lookups run for
        // it.
        if (this.dataMode.getBredFlag() == 1) {
            ToastUtils.showLongToast(activity.getString(R.string.The_document_does_not_support_red_letters));
            return;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("sourcetype", "HYJCGH001");

        JsonObject params = new JsonObject();
        params.addProperty("bred", this.dataMode.getBredFlag());
        params.addProperty("ccode", cCode);

        // With the date filter off, both bounds are sent as empty strings rather than omitted, so
        // the request always carries both keys.
        if (ModuleConfigDao.isDateFilterEnabled()){
            params.addProperty("bodatefrom", ModuleConfigDao.getStartDateValue());
            params.addProperty("bodateto", ModuleConfigDao.getEndDateValue());
        }else{
            params.addProperty("bodatefrom", "");
            params.addProperty("bodateto", "");
        }

        // Head mode asks for a list; body mode asks for the detail of the current header,
        // identified by its noID value from headData.
        if (this.dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            jo.addProperty("gettype", "list");
        } else {
            jo.addProperty("gettype", "detail");
            params.addProperty("id", JsonUtils.getString(this.headData, "noID"));
        }
        jo.add("params", params);
        jo.addProperty("parastring", "");
        jo.addProperty("istatus", "\u5f00\u7acb");

        // Success handling depends on the bill part at callback time; a part that is neither head
        // nor body leaves the result unused.
        OtherOutRequests.getBorrowOutInfo(jo, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray results = JsonUtils.getArray(jo, "Table");
                    // When results.size() is 0, the no-data toast is shown and the method returns
                    // before setHeaderJson, so the stored header stays as it was.
                    if (results.size() ==0){
                        ToastUtils.showLongToast(activity.getString(R.string.get_no_data));
                        return;
                    }

                    BusinessState.getInstance().setHeaderJson(results);
                    // When results.size() is 1 and a callback is set, the result is taken at once
                    // with code 702. Otherwise the user picks in ReferListAct under the same code.
                    if(results.size()==1 && requestCallback!=null) {
                        requestCallback.onResultSelected(702);
                    }else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                        activity.startActivityForResult(intent, 702);
                    }
                }
                // Body responses are passed whole to applyLoadedData.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jo);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // In body mode a failure shows the message in a one-button dialog whose OK closes
                // the activity; in head mode only the base error handling runs.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    // The activity check guards against a callback arriving after the helper has
                    // lost its activity.
                    if(OtherOutReferHelper.this.activity==null)
                        return;
                    OtherOutReferHelper.this.showConfirmDialog(OtherOutReferHelper.this.activity,false,throwable.getMessage(),OtherOutReferHelper.this.activity.getString(R.string.ok),"", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    },null);
                }
            }
        });
    }

    /**
     * Looks up documents by the given business code as a list. Only head mode uses the answer, and
     * there is no error override, so failures get only the base handling.
     */
    private void openCustomerPicker(String buscode) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cgettype", "list");
        jo.addProperty("ccode", "");
        jo.addProperty("cbuscode", buscode);
        jo.addProperty("cBusType", "\u8c03\u62e8\u51fa\u5e93");

        JsonObject params = new JsonObject();
        params.addProperty("bred", this.dataMode.getBredFlag());
        jo.add("params", params);

        jo.addProperty("istatus", "\u5f00\u7acb");

        OtherOutRequests.getOtherOutList(jo, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray results = JsonUtils.getArray(jo, "list");
                    // The method continues only when results.size() is 1. statusText is cleared
                    // first, so the next ccode action no longer takes the customer route. Any
                    // other result does nothing.
                    if (results.size() == 1) {
                        BusinessState.getInstance().statusText = "";
                        String ccode = JsonUtils.getString(results.get(0).getAsJsonObject(), "ccode");
                        openVendorPicker(ccode);
                    }
                }
            }
        });
    }

    /**
     * Lists candidate documents with an empty code; in head mode the current warehouse code is
     * added to the request.
     */
    private void openProjectClassPicker() {
        JsonObject jo = new JsonObject();
        jo.addProperty("cgettype", "List");
        if (this.dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            // The warehouse code is sent only when a warehouse object is set and the form's
            // cwhcode field has text; otherwise an empty code is sent.
            jo.addProperty("cwhcode",
                    formController.warehouse != null
                            && !TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()))
                            ? formController.warehouse.getCWhCode() : "");
        }
        jo.addProperty("ccode", "");

        JsonObject params = new JsonObject();
        params.addProperty("bred", this.dataMode.getBredFlag());
        jo.add("params", params);

        jo.addProperty("istatus", "\u5f00\u7acb");
        OtherOutRequests.getOtherOutList(jo, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray results = JsonUtils.getArray(jo, "list");
                    // The list is stored and the picker opens for any result count, returning
                    // under code 701.
                    BusinessState.getInstance().setHeaderJson(results);

                    Intent intent = new Intent(activity, ReferListAct.class);
                    intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                    activity.startActivityForResult(intent, 701);
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jo);
                }
            }
        });
    }

    /**
     * Fetches the detail of one document by code. In head mode a single result with a callback set
     * is taken at once with code 701. Any other count opens ReferListAct with the cvencode config
     * under the same code. Body mode applies the response directly.
     */
    public void openVendorPicker(String ccode) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cgettype", "DETAIL");
        jo.addProperty("ccode", ccode);

        JsonObject params = new JsonObject();
        params.addProperty("bred", this.dataMode.getBredFlag());
        jo.add("params", params);

        jo.addProperty("istatus", "\u5f00\u7acb");
        OtherOutRequests.getOtherOut(jo, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray results = JsonUtils.getArray(jo, "head");
                    BusinessState.getInstance().setHeaderJson(results);
                    if (results.size()==1 && requestCallback != null) {
                        requestCallback.onResultSelected(701);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                        activity.startActivityForResult(intent, 701);
                    }
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jo);
                }
            }


            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Error handling matches openFieldPicker: body mode shows the message and closes
                // the activity on OK.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    if(OtherOutReferHelper.this.activity==null)
                        return;
                    OtherOutReferHelper.this.showConfirmDialog(OtherOutReferHelper.this.activity,false,throwable.getMessage(),OtherOutReferHelper.this.activity.getString(R.string.ok),"", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    },null);
                }
            }
        });
    }
}
