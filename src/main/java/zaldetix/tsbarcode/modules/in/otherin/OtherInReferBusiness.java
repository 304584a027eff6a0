/*
 * Handles the pull (拉单) fields of an other-inbound bill. For a ccode or bbackcode action it builds
 * a Gson request with dataMode's red flag and istatus 开立, sends it through OtherInRequests, and
 * then selects, lists or loads the result. openFieldPicker, openProjectClassPicker and
 * openCustomerPicker ask for a list on the HEAD part and for detail otherwise; openVendorPicker
 * always asks for detail. HEAD replies in openFieldPicker, openProjectClassPicker and
 * openVendorPicker are stored in BusinessState as header JSON. The pick then goes to
 * requestCallback or to ReferListAct under request code 43 or 33, which OIHeadAct reads. BODY
 * replies go to applyLoadedData.
 */
package zaldetix.tsbarcode.modules.in.otherin;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.otherin.OtherInRequests;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 其他入库 拉单业务逻辑
 */
public class OtherInReferBusiness extends ReferFieldHelper {

    public OtherInReferBusiness() {
        super();
    }

    /**
     * OIHeadAct uses this constructor, passing its referHelper as the form filler.
     */
    OtherInReferBusiness(AppCompatActivity activity, FormFiller formController) {
        super(activity, formController);
    }

    @Override
    public void dispatchFieldAction() {
        // The base dispatch runs first; then an empty fieldName stops here, and any field other
        // than ccode or bbackcode falls through with no pull.
        super.dispatchFieldAction();
        if (TextUtils.isEmpty(fieldName)) return;
        switch (fieldName) {
            case "ccode"://单据编码
                // The ccode pull runs only when BarcodeFlowDao.hasFlowByUser reports the flow for
                // these two codes; otherwise only a toast is shown.
                if (BarcodeFlowDao.hasFlowByUser("KC08", "KC080105")) {
                    // The branches are tried in order: empty content with a BusinessState
                    // statusText searches by that text; empty content alone lists bills; typed
                    // content is fetched as a bill code.
                    if (!TextUtils.isEmpty(BusinessState.getInstance().statusText) && TextUtils.isEmpty(content)) {
                        openCustomerPicker(BusinessState.getInstance().statusText);
                    } else if (TextUtils.isEmpty(content)) {
                        openProjectClassPicker();
                    } else if (!TextUtils.isEmpty(content)) {
                        openVendorPicker(content);
                    }

                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "bbackcode":
                openFieldPicker(content);
                break;
        }
    }

    public void openFieldPicker(String email) {
        // When the bred flag is 1 (red), the method shows a toast and returns before any request
        // is built.
        if (dataMode.getBredFlag() == 1) {
            ToastUtils.showLongToast(activity.getString(R.string.The_document_does_not_support_red_letters));
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sourcetype", "HYJCGH005");
        JsonObject paramsJsonObj = new JsonObject();
        paramsJsonObj.addProperty("bred", dataMode.getBredFlag());//0是蓝 1是红
        paramsJsonObj.addProperty("ccode", email);

        // With the date filter off, both bounds are still sent, as empty strings.
        if (ModuleConfigDao.isDateFilterEnabled()) {
            paramsJsonObj.addProperty("bbdatefrom", ModuleConfigDao.getStartDateValue());
            paramsJsonObj.addProperty("bbdateto", ModuleConfigDao.getEndDateValue());
        } else {
            paramsJsonObj.addProperty("bbdatefrom", "");
            paramsJsonObj.addProperty("bbdateto", "");
        }
        // HEAD requests a list; any other part requests detail for headData's noID, the key
        // OtherInSaveJson adds to the saved head.
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            jsonObject.addProperty("gettype", "list");
        } else {
            jsonObject.addProperty("gettype", "detail");
            paramsJsonObj.addProperty("id", JsonUtils.getString(headData, "noID"));
        }
        jsonObject.add("params", paramsJsonObj);
        jsonObject.addProperty("parastring", "");
        jsonObject.addProperty("istatus", "开立");
        OtherInRequests.getBorrowOutBackInfo(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject object) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray records = JsonUtils.getArray(object, "Table");
                    // An empty Table array returns before setHeaderJson, so the stored header JSON
                    // keeps its previous value.
                    if (records.size() == 0) {
                        ToastUtils.showLongToast(activity.getString(R.string.get_no_data));
                        return;
                    }
                    BusinessState.getInstance().setHeaderJson(records);
                    // Exactly one record with a callback present goes straight to
                    // onResultSelected(43). One record without a callback, or several records,
                    // opens ReferListAct under request 43.
                    if (records.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(43);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                        activity.startActivityForResult(intent, 43);
                    }
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(object);
                }
            }
        });

    }

    /**
     * This searches by cbuscode taken from the price argument, with cBusType 调拨入库. Only a single
     * HEAD match continues: statusText is cleared, so the next empty ccode action lists bills, and
     * the match is loaded by its ccode. Zero or several matches, and any BODY reply, end silently.
     */
    private void openCustomerPicker(String price) {

        JsonObject jsonObject = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            jsonObject.addProperty("cgettype", "list");
        } else {
            jsonObject.addProperty("cgettype", "DETAIL");
        }
        jsonObject.addProperty("ccode", "");
        jsonObject.addProperty("cbuscode", price);
        jsonObject.addProperty("cBusType", "调拨入库");
        JsonObject param = new JsonObject();
        param.addProperty("bred", dataMode.getBredFlag());//	0是蓝 1是红
        jsonObject.add("params", param);
        jsonObject.addProperty("istatus", "开立");

        OtherInRequests.getOtherInList(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject object) {
                //刷新头部数据
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray records = JsonUtils.getArray(object, "list");
                    if (records.size() == 1) {
                        BusinessState.getInstance().statusText = "";
                        JsonObject jsonObject = records.get(0).getAsJsonObject();
                        String ccode = JsonUtils.getString(jsonObject, "ccode");
                        openVendorPicker(ccode);
                    }
                }
            }
        });
    }

    /**
     * The head list is narrowed by warehouse only when a warehouse object exists and the form's
     * cwhcode field shows text; otherwise cwhcode is sent empty.
     */
    private void openProjectClassPicker() {

        JsonObject jsonObject = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            jsonObject.addProperty("cgettype", "list");

            String cwhcode = "";

            if (formController.warehouse != null && !TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()))) {
                cwhcode = formController.warehouse.getCWhCode();
            }
            jsonObject.addProperty("cwhcode", cwhcode);
        } else {
            jsonObject.addProperty("cgettype", "DETAIL");
        }
        jsonObject.addProperty("ccode", "");
        JsonObject param = new JsonObject();
        param.addProperty("bred", dataMode.getBredFlag());//	0是蓝 1是红
        jsonObject.add("params", param);
        jsonObject.addProperty("istatus", "开立");

        OtherInRequests.getOtherInList(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject object) {
                //刷新头部数据
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    // Unlike openFieldPicker and openVendorPicker, this path opens ReferListAct
                    // under request 33 even when there is only one record.
                    JsonArray records = JsonUtils.getArray(object, "list");
                    BusinessState.getInstance().setHeaderJson(records);
                    Intent intent = new Intent(activity, ReferListAct.class);
                    intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                    activity.startActivityForResult(intent, 33);

                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(object);
                }
            }
        });
    }

    public void openVendorPicker(String code) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cgettype", "DETAIL");
        jsonObject.addProperty("ccode", code);
        JsonObject paramsJsonObj = new JsonObject();
        paramsJsonObj.addProperty("bred", dataMode.getBredFlag());//0是蓝 1是红

        jsonObject.add("params", paramsJsonObj);

        jsonObject.addProperty("parastring", "");
        jsonObject.addProperty("istatus", "开立");
        OtherInRequests.getOtherIn(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject object) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray records = JsonUtils.getArray(object, "head");
                    BusinessState.getInstance().setHeaderJson(records);
                    // A single head whose chandler is non-empty gets only a toast, and the
                    // callback is not called; an empty chandler selects it with code 33. Several
                    // heads, or a missing callback, open ReferListAct with RFConfig
                    // ccode/cvencode.
                    if (records.size() == 1 && requestCallback != null) {
                        if (!TextUtils.isEmpty(JsonUtils.getString(records.get(0).getAsJsonObject(), "chandler")))
                            ToastUtils.showLongToast(activity.getString(R.string.order_is_checked));
                        else requestCallback.onResultSelected(33);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                        activity.startActivityForResult(intent, 33);
                    }
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(object);
                }
            }
        });
    }

}
