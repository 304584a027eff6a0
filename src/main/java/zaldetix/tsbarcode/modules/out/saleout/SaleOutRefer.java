/*
 * Reacts to a value entered in a sale-out form field by querying the server and loading the
 * matching reference data. dispatchFieldAction routes by field name: "ccode" goes to
 * openProjectClassPicker or openFieldPicker, while "iarriveid", "qccode" and "pncode" call
 * queryStockOut with source types "0", "1" and "2". In head mode the returned array is stored in
 * the BusinessState singleton. Then either requestCallback is told about a single match, or
 * ReferListAct is opened for a choice. In body mode the result fills the form through
 * applyLoadedData. The static lastWhCode carries a warehouse code from one lookup to a later one.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.saleout2.SaleOutHelper;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class SaleOutRefer extends ReferFieldHelper {
    public SaleOutRefer() { }

    /**
     * Passes the host activity and form filler to the base class; the handlers below use the
     * inherited activity, dataMode, formController, fieldName and content.
     */
    SaleOutRefer(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    @Override
    public void dispatchFieldAction() {
        // Base handling runs before the switch, and with no field name there is nothing to route.
        super.dispatchFieldAction();
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        String fname = fieldName;
        // Field names outside these four cases fall through the switch with no action.
        switch (fname) {
            case "ccode":
                // The order lookup is allowed only when this user has the named barcode flow;
                // otherwise a toast is shown and no request is sent.
                if (BarcodeFlowDao.hasFlowByUser("KC10", "KC100104")) {
                    // An empty value lists open orders filtered by customer and warehouse; a typed
                    // value looks up that one code.
                    if (TextUtils.isEmpty(content)) {
                        openProjectClassPicker();
                    } else {
                        openFieldPicker(content);
                    }
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "iarriveid":
                // A bred flag of 1 is gated by a different flow than other values, but both
                // branches then run the same warehouse selection.
                if (dataMode.getBredFlag() == 1) {
                    if (!BarcodeFlowDao.hasFlowByUser("KC10", "KC100102")) {
                        ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                        break;
                    }

                    // If the form has a warehouse, it is used and remembered in lastWhCode. With
                    // none, the remembered code is reused only when the source type is
                    // "BCSaleOutD" and the code is non-empty. Every other case asks the user to
                    // select a warehouse first.
                    WareHouse wareHouse = formController.getWarehouse();
                    if (wareHouse != null) {
                        Log.e("wareHose", wareHouse.toString());
                        queryStockOut(wareHouse.getCWhCode(), "0", content);
                        // This is recorded when the request is sent, not when it succeeds, so a
                        // later "BCSaleOutD" lookup reuses this code even if this query returned
                        // an error.
                        lastWhCode = wareHouse.getCWhCode();
                    } else if (BusinessState.getInstance().getSourceType() != null) {
                        if (BusinessState.getInstance().getSourceType().equals("BCSaleOutD")) {
                            if (TextUtils.isEmpty(lastWhCode)) {
                                ToastUtils.showShortToast(R.string.first_select_wh);
                            } else {
                                Log.e("wareHose", lastWhCode);
                                queryStockOut(lastWhCode, "0", content);
                            }
                        } else {
                            ToastUtils.showShortToast(R.string.first_select_wh);
                        }
                    } else {
                        ToastUtils.showShortToast(R.string.first_select_wh);
                    }

                } else {
                    if (!BarcodeFlowDao.hasFlowByUser("KC10", "KC100101")) {
                        ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                    }else {
                        WareHouse wareHouse = formController.getWarehouse();
                        if (wareHouse != null) {
                            Log.e("wareHose", wareHouse.toString());
                            queryStockOut(wareHouse.getCWhCode(), "0", content);
                            lastWhCode = wareHouse.getCWhCode();
                        } else if (BusinessState.getInstance().getSourceType() != null) {
                            if (BusinessState.getInstance().getSourceType().equals("BCSaleOutD")) {
                                if (TextUtils.isEmpty(lastWhCode)) {
                                    ToastUtils.showShortToast(R.string.first_select_wh);
                                } else {
                                    Log.e("wareHose", lastWhCode);
                                    queryStockOut(lastWhCode, "0", content);
                                }
                            } else {
                                ToastUtils.showShortToast(R.string.first_select_wh);
                            }
                        } else {
                            ToastUtils.showShortToast(R.string.first_select_wh);
                        }
                    }

                }
                break;
            // Source types "1" and "2" need no flow check and pass an empty warehouse code when
            // none is selected, which queryStockOut then leaves out of the request.
            case "qccode": {
                WareHouse wareHouse = formController.getWarehouse();
                if (null == wareHouse) {
                    queryStockOut("", "1", content);
                } else {
                    queryStockOut(wareHouse.getCWhCode(), "1", content);
                }
                break;
            }
            case "pncode": {
                WareHouse wareHouse = formController.getWarehouse();
                if (null == wareHouse) {
                    queryStockOut("", "2", content);
                } else {
                    queryStockOut(wareHouse.getCWhCode(), "2", content);
                }
                break;
            }
        }
    }
    /**
     * Requests open orders with an empty code. In head mode, the customer and warehouse filters
     * are sent only when the selected object exists and its form field shows text, so a cleared
     * field sends "" even if the object is still set. The "list" array always opens the picker
     * under request code 401, with no single-match shortcut. In body mode the whole result goes to
     * applyLoadedData.
     */
    private void openProjectClassPicker() {
        JsonObject requestJo = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            requestJo.addProperty("cgettype", "list");
            String ccuscode = (formController.customer != null
                    && !TextUtils.isEmpty(
                    FormConfig.getEdContentByFieldname("ccuscode", formController.getFormConfigs())))
                    ? formController.customer.ccuscode : "";
            requestJo.addProperty("ccuscode", ccuscode);
            String cwhcode = (formController.warehouse != null
                    && !TextUtils.isEmpty(
                    FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs())))
                    ? formController.warehouse.getCWhCode() : "";
            requestJo.addProperty("cwhcode", cwhcode);
        } else {
            requestJo.addProperty("cgettype", "DETAIL");
        }
        requestJo.addProperty("ccode", "");
        requestJo.addProperty("istatus", "开立");
        JsonObject paramsJo = new JsonObject();
        paramsJo.addProperty("bred", dataMode.getBredFlag());
        requestJo.add("params", paramsJo);
        SaleOutHelper.getList(requestJo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray list = result.get("list").getAsJsonArray();
                    BusinessState.getInstance().setHeaderJson(list);
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig config = new RFConfig("ccode", "");
                    intent.putExtra("rfconfig", config);
                    activity.startActivityForResult(intent, 401);
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(result);
                }
            }
        });
    }
    /**
     * Looks up one order by code; in this class it is called for a non-empty "ccode" value and
     * from queryStockOut when the server message names a code. In head mode, a single hit with a
     * registered callback is reported as 401 without opening the picker; otherwise ReferListAct
     * lets the user choose.
     */
    public void openFieldPicker(String key) {
        JsonObject requestJo = new JsonObject();
        requestJo.addProperty("ccode", key);
        JsonObject paramsJo = new JsonObject();
        paramsJo.addProperty("bred", dataMode.getBredFlag());
        requestJo.add("params", paramsJo);
        requestJo.addProperty("istatus", "开立");
        SaleOutHelper.get(requestJo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray list = JsonUtils.getArray(result, "head");
                    BusinessState.getInstance().setHeaderJson(list);
                    if (list.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(401);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        RFConfig config = new RFConfig("ccode", "");
                        intent.putExtra("rfconfig", config);
                        activity.startActivityForResult(intent, 401);
                    }
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    // Body mode reads the same "head" array but keeps it as body data before
                    // filling the form.
                    JsonArray bodyArray = JsonUtils.getArray(result, "head");
                    BusinessState.getInstance().setBodyJson(bodyArray);
                    applyLoadedData(result);
                }
            }

            // Only body mode reacts beyond the base handler: the server message is shown in a
            // dialog, and pressing OK dismisses it and finishes the activity.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    // The dialog needs a live activity; without one, only the base handler has
                    // acted.
                    if (activity == null) {
                        return;
                    }
                    showConfirmDialog(activity, false, e.getMessage(),
                            activity.getString(R.string.ok), "",
                            new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }, null);
                }
            }
        });
    }

    /**
     * Builds a refer-detail query for voucher type "32". The sourceType "0", "1" or "2" sets the
     * request's sourcetype and, on success, the request code 203, 204 or 205. Customer and
     * business type default to empty strings when not chosen. The warehouse code is added only
     * when non-empty, and cdlcode only when non-empty and the source is "0".
     */
    private void queryStockOut(String wareHouseCode, String sourceType, String wareTransId) {
        JsonObject requestJo = new JsonObject();
        requestJo.addProperty("vouchertype", "32");
        requestJo.addProperty("sourcetype", sourceType);
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            requestJo.addProperty("gettype", "list");
        } else {
            requestJo.addProperty("gettype", "detail");
        }

        JsonObject paramsJo = new JsonObject();
        paramsJo.addProperty("bred", dataMode.getBredFlag());

        // ReturnType is sent only when the bred flag is 1: as 1 when the module setting is on, and
        // as 0 otherwise.
        if (dataMode.getBredFlag() == 1) {
            // 根据配置取值
            if (ModuleConfigDao.isModuleOpen("已开发票退货")) {
                paramsJo.addProperty("ReturnType", 1);
            } else {
                paramsJo.addProperty("ReturnType", 0);
            }
        }
        String ss = formController.customer != null ? formController.customer.ccuscode : "";
        paramsJo.addProperty("cCusCode", ss);
        ss = formController.busType != null ? formController.busType.getBussinesstype() : "";
        paramsJo.addProperty("cbustype", ss);
        if (!TextUtils.isEmpty(wareHouseCode)) {
            paramsJo.addProperty("cwhcode", wareHouseCode);
        }
        if (!TextUtils.isEmpty(wareTransId) && sourceType.equals("0")) {
            paramsJo.addProperty("cdlcode", wareTransId);
        }

        requestJo.add("params", paramsJo);
        SaleOutHelper.getReferDetail(AutoIdHelper.gson.toJsonTree(requestJo).getAsJsonObject(), new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray list = JsonUtils.getArray(result, "list");
                    if (sourceType.equals("0")) {
                        // an empty list whose message carries a ccode is looked up by that code
                        String customerOrderNo = JsonUtils.getString(result, "msg");
                        if (customerOrderNo.contains("ccode") && customerOrderNo.contains(":")
                                && list.size() == 0) {
                            // For example, the message "ccode:A1" with an empty list splits into
                            // ["ccode", "A1"] and calls openFieldPicker("A1"), returning before
                            // the header is stored. A message with a second colon gives three
                            // parts and falls through to the normal path.
                            String[] split = customerOrderNo.split(":");
                            if (split.length == 2) {
                                openFieldPicker(split[1]);
                                return;
                            }
                        }
                    }
                    // The list is stored before either branch runs, even when empty; an empty list
                    // fails the single-row test, so the picker still opens.
                    BusinessState.getInstance().setHeaderJson(list);
                    // A single row with a registered callback skips the picker; request codes 203,
                    // 204 and 205 tell the caller which source type produced it.
                    if (list.size() == 1 && requestCallback != null) {
                        switch (sourceType) {
                            case "0":
                                requestCallback.onResultSelected(203);
                                break;
                            case "1":
                                requestCallback.onResultSelected(204);
                                break;
                            case "2":
                                requestCallback.onResultSelected(205);
                                break;
                        }
                    } else {
                        // Source "0" opens the picker configured with ("cdlcode", "ccuscode"), the
                        // other two sources with ("ccode", "ccode").
                        Intent intent = new Intent(activity, ReferListAct.class);
                        switch (sourceType) {
                            case "0": {
                                RFConfig config = new RFConfig("cdlcode", "ccuscode");
                                intent.putExtra("rfconfig", config);
                                activity.startActivityForResult(intent, 203);
                                break;
                            }
                            case "1": {
                                RFConfig config = new RFConfig("ccode", "ccode");
                                intent.putExtra("rfconfig", config);
                                activity.startActivityForResult(intent, 204);
                                break;
                            }
                            case "2": {
                                RFConfig config = new RFConfig("ccode", "ccode");
                                intent.putExtra("rfconfig", config);
                                activity.startActivityForResult(intent, 205);
                                break;
                            }
                        }
                    }
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    // Source "0" results first go through putFieldInBody for "cposition" before
                    // being applied; other sources are applied unchanged.
                    switch (sourceType) {
                        case "0":
                            putFieldInBody(result, "cposition");
                            applyLoadedData(result);         // 更新数据到表单
                            break;
                        default:
                            applyLoadedData(result);         // 更新数据到表单
                            break;
                    }
                }
            }

            // Same body-mode dialog handling as in openFieldPicker.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    if (activity == null) {
                        return;
                    }
                    showConfirmDialog(activity, false, e.getMessage(),
                            activity.getString(R.string.ok), "",
                            new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }, null);
                }
            }
        });
    }

    /**
     * Static, so the value outlives any single instance for the life of the process; in this class
     * only the "iarriveid" handler writes it, and it reads it back for "BCSaleOutD" sources.
     */
    public static String lastWhCode = "";
}
