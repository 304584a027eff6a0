/*
 * Handles picker actions on the outsource form. After the base dispatch, the field name chooses
 * the action: cpocode and ccode each require a user flow permission and then query a refer or list
 * service, and bgsp flips between yes and no. For the head part, query results are stored in the
 * BusinessState singleton. A single row with a callback set is selected at once through
 * requestCallback.onResultSelected; otherwise ReferListAct opens for a result under the same
 * request code. For the body part, results go to applyLoadedData instead.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 委外单查询参照
 */
public class OutsourceReferPresenter extends ReferFieldHelper {
    OutsourceReferPresenter(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    @Override
    public void dispatchFieldAction() {
        super.dispatchFieldAction();
        // A null fieldName must stop here, because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(fieldName)) return;
        switch (fieldName) {
            case "cpocode":
                // Without this flow permission only a toast is shown and no request is sent.
                if (BarcodeFlowDao.hasFlowByUser("KC010510", "KC0105100101")) {
                    // A bred flag of 1 selects source type 6, and any other value selects 5.
                    if (dataMode.getBredFlag() == 1) {
                        openFieldPicker("6");
                    } else {
                        openFieldPicker("5");
                    }
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "ccode":
                if (BarcodeFlowDao.hasFlowByUser("KC010510", "KC0105100102")) {
                    // A bred flag of 1 uses source type 7, which sends the typed content as
                    // carrcode. Otherwise empty content lists all open documents, and non-empty
                    // content looks up that one code.
                    if (dataMode.getBredFlag() == 1) {
                        openFieldPicker("7");
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            openProjectClassPicker();
                        } else {
                            openVendorPicker(content);
                        }
                    }
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "bgsp":
                // toggles the field between "yes" and "no"
                String contentByFieldName = FormConfig.getEdContentByFieldname(fieldName, formController.getFormConfigs());
                // If the stored content is neither the localized yes nor no string, nothing
                // changes.
                if (contentByFieldName.equals(activity.getString(R.string.yes))) {
                    // Three stores are kept in step: the controller's selected content,
                    // BusinessState's yes text and the form config entry.
                    formController.setSelectedContent(activity.getString(R.string.no));
                    BusinessState.getInstance().setYesText(activity.getString(R.string.no));
                    FormConfig.setEdContentByFieldname(fieldName, formController.getFormConfigs(), activity.getString(R.string.no));
                } else if (contentByFieldName.equals(activity.getString(R.string.no))) {
                    formController.setSelectedContent(activity.getString(R.string.yes));
                    BusinessState.getInstance().setYesText(activity.getString(R.string.yes));
                    FormConfig.setEdContentByFieldname(fieldName, formController.getFormConfigs(), activity.getString(R.string.yes));
                }
                break;
        }
    }


    private void openFieldPicker(final String type) {
        JsonObject jo = new JsonObject();
        jo.addProperty("vouchertype", "98");
        jo.addProperty("sourcetype", type);
        // The head part asks for a list and the body part for detail rows.
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            jo.addProperty("gettype", "list");
        } else {
            jo.addProperty("gettype", "detail");
        }

        JsonObject object = new JsonObject();
        if (dataMode.getBredFlag() == 1) {
            jo.addProperty("sourcetype", type);
        }
        // bred is sent as the numeric flag read from dataMode.
        object.addProperty("bred", dataMode.getBredFlag());
        // Only type 7 sends content under carrcode; types 5 and 6 send it as ccode.
        if (type.equals("7")) {
            object.addProperty("carrcode", content);
        } else {
            object.addProperty("ccode", content);
        }

        jo.add("params", object);
        PurchaseArrivalRequests.getPurchaseArrivalRefer(jo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(jsonObject, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    // Zero rows, several rows or no callback all fall through to the list screen.
                    if (array.size() == 1 && requestCallback != null) {
                        // single result: select it directly with the request code of the source type
                        int requestCode = 0;
                        // Example: a bred flag of 1 on cpocode gives type "6", so the single row
                        // is selected with code 242, the same code the list screen would use.
                        switch (type) {
                            case "5":
                                requestCode = 23;
                                break;
                            case "6":
                                requestCode = 242;
                                break;
                            case "7":
                                requestCode = 241;
                                break;
                        }
                        requestCallback.onResultSelected(requestCode);
                        return;
                    } else {
                        Intent intent = new Intent(OutsourceReferPresenter.this.activity, ReferListAct.class);
                        switch (type) {
                            case "5":
                                // Type 5 passes RFConfig the ccode key, four column names and the
                                // must_the_same message; types 6 and 7 pass only ccode and
                                // cvencode.
                                List<String> needFetchIds = new ArrayList<>();
                                needFetchIds.add("cbustype");
                                needFetchIds.add("cexch_name");//币种
                                needFetchIds.add("itaxrate");
                                needFetchIds.add("cvencode");//供应商编码
                                intent.putExtra("rfconfig", new RFConfig("ccode", needFetchIds, activity.getString(R.string.must_the_same)));
                                activity.startActivityForResult(intent, 23);
                                break;
                            case "6":
                                intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                                activity.startActivityForResult(intent, 242);
                                break;
                            case "7":
                                intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                                activity.startActivityForResult(intent, 241);
                                break;
                        }

                    }
                }
                // Body-part results are not stored in BusinessState; the whole response object is
                // handed to applyLoadedData.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }
            }
        });
    }

    /**
     * Lists open documents for the current bred flag, sending an empty ccode, and uses request
     * code 24 for both the direct selection and the list screen.
     */
    private void openProjectClassPicker() {
        JsonObject jo = new JsonObject();
        jo.addProperty("cgettype", "list");
        jo.addProperty("ccode", "");
        JsonObject object = new JsonObject();
        object.addProperty("bred", dataMode.getBredFlag());
        jo.add("params", object);
        jo.addProperty("istatus", "开立");
        // The fully qualified name is needed because the imported PurchaseArrivalRequests is a
        // different class with the same simple name.
        zaldetix.tsbarcode.communication.network.api.purchasearrival.PurchaseArrivalRequests.listPurchaseArrival(jo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {

                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(jsonObject, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    if (array.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(24);
                        return;
                    } else {
                        Intent intent = new Intent(OutsourceReferPresenter.this.activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                        activity.startActivityForResult(intent, 24);
                    }
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }

            }
        });
    }


    /**
     * Fetches one document by the typed code and reads its rows from the head array rather than
     * list.
     */
    private void openVendorPicker(String content) {
        JsonObject jo = new JsonObject();
        jo.addProperty("cgettype", "DETAIL");
        jo.addProperty("ccode", content);
        JsonObject object = new JsonObject();
        object.addProperty("bred", dataMode.getBredFlag());
        jo.add("params", object);
        jo.addProperty("istatus", "开立");
        PurchaseArrivalRequests.getPurchaseArrival(jo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject data) {

                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(data, "head");
                    BusinessState state = BusinessState.getInstance();
                    state.setHeaderJson(array);
                    if (array.size() == 1 && requestCallback != null) {
                        // Request code 22 is used when BusinessState's doc type is BCArrH, and 24
                        // otherwise, for both the direct selection and the list screen.
                        if (state.getDocType().equals("BCArrH")) {
                            requestCallback.onResultSelected(22);
                        } else {
                            requestCallback.onResultSelected(24);
                        }
                        return;
                    } else {
                        Intent intent = new Intent(OutsourceReferPresenter.this.activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                        if (state.getDocType().equals("BCArrH")) {
                            activity.startActivityForResult(intent, 22);
                        } else {
                            activity.startActivityForResult(intent, 24);
                        }
                    }
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(data);
                }
            }
        });

    }
}
