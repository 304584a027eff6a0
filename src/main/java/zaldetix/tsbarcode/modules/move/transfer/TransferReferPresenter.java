/*
 * Handles taps on the reference fields of a transfer form by sending a lookup request and putting
 * the reply into the form or a pick list. dispatchFieldAction runs the base handler first, then
 * picks a lookup by fieldName; most lookups first need a user flow check. Each lookup builds a
 * JSON request whose params always hold the bred flag from dataMode, and sends it through
 * TransferHelper. For the HEAD part, the returned rows are stored in the BusinessState singleton.
 * One row with a callback set goes straight to requestCallback; otherwise ReferListAct opens for a
 * result under the same request code (501–505). For the BODY part, rows may be reshaped before
 * applyLoadedData, and a failed request shows a dialog that closes the activity.
 */
package zaldetix.tsbarcode.modules.move.transfer;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.transfer.TransferHelper;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Maps field names to lookups and uses the activity, dataMode, content, requestCallback and form
 * state it gets from ReferFieldHelper.
 */
public class TransferReferPresenter extends ReferFieldHelper {
    TransferReferPresenter(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    @Override
    public void dispatchFieldAction() {
        // fieldName and content are read only after the base handler has run.
        super.dispatchFieldAction();
        // Returning on a null or empty name keeps the string switch below from receiving null,
        // which would throw.
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        switch (fieldName) {
            case "PurInCode":
                openProjectClassPicker();
                break;
            case "ctranrequestcode":
                // Each gated case asks hasFlowByUser with group "KC17" and its own sub-code; if it
                // returns false, a long toast shows and no request is sent.
                if (BarcodeFlowDao.hasFlowByUser("KC17", "KC170102")) {
                    // Source type "2" sends the typed code as ccode, and a single head row is
                    // reported as request code 501.
                    openDepartmentPicker(content, "2");
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "sccode":
            // Both field names share one lookup: source type "0" sends the code as mocode and
            // reports a single head row as 503.
            case "cmpocode":
                if (BarcodeFlowDao.hasFlowByUser("KC17", "KC170103")) {
                    openDepartmentPicker(content, "0");
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "DbCode":
                if (BarcodeFlowDao.hasFlowByUser("KC17", "KC170104")) {
                    // In the HEAD part DbCode runs the list lookup; in any other part it runs the
                    // detail lookup.
                    if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                        openFieldPicker(content);
                    } else {
                        openVendorPicker(content);
                    }
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "Outsourcing":
                // Outsourcing has no flow check; source type "1" sends the code as ccode and
                // reports 505.
                openDepartmentPicker(content, "1");
                break;
            case "itransflag":
                // toggles the transfer direction; anything unknown becomes forward
                String flag = FormConfig.getEdContentByFieldname(fieldName, formController.getFormConfigs());
                if (flag.equals("正向")) {
                    formController.setSelectedContent("反向");
                } else if (flag.equals("反向")) {
                    formController.setSelectedContent("正向");
                } else {
                    formController.setSelectedContent("正向");
                }
                break;
            default:

        }
    }

    /**
     * Looks up source type "3" for voucher type "12", using content as PurInCodes, an empty
     * csysbarcode and the configured date range, through getReferDetailAlt; the head result uses
     * request code 504.
     */
    public void openProjectClassPicker() {
        //请求参数

        JsonObject reqobj = new JsonObject();
        reqobj.addProperty("vouchertype", "12");
        reqobj.addProperty("sourcetype", "3");
        // HEAD asks for a "list" reply; every other bill part asks for "DETAIL".
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            reqobj.addProperty("gettype", "list");
        } else {
            reqobj.addProperty("gettype", "DETAIL");
        }
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        params.addProperty("PurInCodes", content);
        params.addProperty("csysbarcode", "");
        // Both ends of the date window come from ModuleConfigDao, so the search covers only that
        // configured period.
        params.addProperty("PurInDateFrom", ModuleConfigDao.getStartDateValue());
        params.addProperty("PurInDateTo", ModuleConfigDao.getEndDateValue());
        reqobj.add("params", params);
        //请求数据
        TransferHelper.getReferDetailAlt(reqobj, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The "list" array is stored in BusinessState before any branch, so whichever path
                // follows can read the same rows.
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    String listKey = "list";
                    JsonArray listArray = JsonUtils.getArray(jsonObject, listKey);
                    BusinessState.getInstance().setHeaderJson(listArray);
                    // Only exactly one row with a callback set skips the list screen. Zero rows,
                    // two or more rows, or no callback all open ReferListAct for code 504.
                    if (listArray.size() == 1) {
                        if (requestCallback != null) {
                            requestCallback.onResultSelected(504);
                            return;
                        }
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig mRFConfig = new RFConfig("ccode", "ccode");
                    intent.putExtra("rfconfig", mRFConfig);
                    activity.startActivityForResult(intent, 504);
                }
                // This is a separate check, not an else, so a BODY reply is handed whole to
                // applyLoadedData.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling always runs; the dialog below is added only for the BODY
                // part.
                super.onError(e);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    // With no activity there is nothing to host the dialog, so only the base
                    // handling applies.
                    if (activity == null) {
                        return;
                    }
                    // The dialog has a single confirm button; pressing it dismisses the dialog and
                    // finishes the activity, so a failed body load ends the screen.
                    showConfirmDialog(activity, false, e.getMessage(), activity.getString(R.string.ok),
                            "", new MaterialDialog.SingleButtonCallback() {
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
     * Type selects both sourcetype and the key the code is sent under. For example, type "0" with
     * code "A1" gives params {bred, mocode:"A1"}, while types "1" and "2" use ccode. An empty
     * code, or any other type, sends only bred.
     */
    private void openDepartmentPicker(String code, String type) {
        //请求参数
        JsonObject reqobj = new JsonObject();
        reqobj.addProperty("vouchertype", "12");
        reqobj.addProperty("gettype", "DETAIL");
        reqobj.addProperty("sourcetype", type);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        if (!TextUtils.isEmpty(code)) {
            switch (type) {
                case "0":
                    params.addProperty("mocode", code);
                    break;
                case "1":
                case "2":
                    params.addProperty("ccode", code);
                    break;
                default:

            }
        }


        reqobj.add("params", params);
        //请求数据
        TransferHelper.getReferDetail(reqobj, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {

                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    // Head rows are read from "head" here, not from "list".
                    String listKey = "head";
                    JsonArray listArray = JsonUtils.getArray(jsonObject, listKey);
                    BusinessState.getInstance().setHeaderJson(listArray);
                    // A single row is mapped to a request code by type: "0"→503, "1"→505, "2"→501,
                    // and any other type→0.
                    if (listArray.size() == 1) {
                        if (requestCallback != null) {
                            switch (type) {
                                case "0":
                                    requestCallback.onResultSelected(503);
                                    break;
                                case "1":
                                    requestCallback.onResultSelected(505);
                                    break;
                                case "2":
                                    requestCallback.onResultSelected(501);
                                    break;
                                default:
                                    requestCallback.onResultSelected(0);
                            }
                            return;
                        }
                    }

                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig mRFConfig;
                    int requstCode;
                    // Request codes match the single-row mapping, except that the fallback uses
                    // 501 with a ccode/cvencode list config instead of 0.
                    switch (type) {
                        case "0":
                            requstCode = 503;
                            mRFConfig = new RFConfig("mocode", "");
                            break;
                        case "1":
                            requstCode = 505;
                            mRFConfig = new RFConfig("ccode", "");
                            break;
                        case "2":
                            requstCode = 501;
                            // Type "2" passes four display keys, for out/in department and out/in
                            // warehouse, together with the Cannot_combine_single message string.
                            List<String> displayPredicates = new ArrayList<>();
                            displayPredicates.add("codepcode");
                            displayPredicates.add("cidepcode");
                            displayPredicates.add("cowhcode");
                            displayPredicates.add("ciwhcode");
                            mRFConfig = new RFConfig("ccode", displayPredicates, activity.getString(R.string.Cannot_combine_single));
                            break;
                        default:
                            requstCode = 501;
                            mRFConfig = new RFConfig("ccode", "cvencode");
                            break;

                    }

                    intent.putExtra("rfconfig", mRFConfig);
                    activity.startActivityForResult(intent, requstCode);
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {

                    // Body rows are edited through the objects taken from the "body" array, and
                    // the whole reply is then passed to applyLoadedData.
                    String listKey = "body";
                    JsonArray listArray = JsonUtils.getArray(jsonObject, listKey);
                    int count = listArray.size();
                    for (int k = 0; k < count; k++) {
                        JsonObject obj = listArray.get(k).getAsJsonObject();
                        // Every row gets cbatch set from its ctvbatch value, whatever the type.
                        obj.addProperty("cbatch", JsonUtils.getString(obj, "ctvbatch"));
                        // Types "0" and "1" fill innum and inquantity from funtransnum and
                        // funtransqty; for example, funtransqty "5" gives inquantity "5". Type "2"
                        // instead copies inquantity into iquantity.
                        if (type.equals("0") || type.equals("1")) {
                            obj.addProperty("innum", JsonUtils.getString(obj, "funtransnum"));
                            obj.addProperty("inquantity", JsonUtils.getString(obj, "funtransqty"));

                        } else {
                            obj.addProperty("iquantity", JsonUtils.getString(obj, "inquantity"));
                        }

                        String id = "cinvoucherlineid";
                        // cinvoucherlineid is removed from every row after its other fields are
                        // set.
                        obj.remove(id);
                    }
                    applyLoadedData(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    if (activity == null) {
                        return;
                    }
                    showConfirmDialog(activity, false, e.getMessage(), activity.getString(R.string.ok),
                            "", new MaterialDialog.SingleButtonCallback() {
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
     * Requests a list starting from the given code with a fixed istatus value and an empty
     * cdepcode, through TransferHelper.getList. In the HEAD part, a single row is reported as 502;
     * otherwise ReferListAct opens with ctvcode as both RFConfig values.
     */
    private void openFieldPicker(String code) {
        //请求参数

        JsonObject reqobj = new JsonObject();
        reqobj.addProperty("cgettype", "list");
        reqobj.addProperty("ccodefrom", code);
        reqobj.addProperty("istatus", "开立");
        reqobj.addProperty("cdepcode", "");
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        reqobj.add("params", params);
        //请求数据
        TransferHelper.getList(reqobj, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    String listKey = "list";
                    JsonArray listArray = JsonUtils.getArray(jsonObject, listKey);
                    BusinessState.getInstance().setHeaderJson(listArray);
                    if (listArray.size() == 1) {
                        if (requestCallback != null) {
                            requestCallback.onResultSelected(502);
                            return;
                        }
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig mRFConfig = new RFConfig("ctvcode", "ctvcode");
                    intent.putExtra("rfconfig", mRFConfig);
                    activity.startActivityForResult(intent, 502);
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {

                    applyLoadedData(jsonObject);
                }
            }

        });
    }

    /**
     * Fetches one bill by ccode with a fixed istatus value through TransferHelper.get. The HEAD
     * part uses request code 502 with a ctvcode/cvencode list config; the BODY part reshapes each
     * row, then loads the whole reply.
     */
    private void openVendorPicker(String code) {
        //请求参数

        JsonObject reqobj = new JsonObject();
        reqobj.addProperty("ccode", code);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        reqobj.add("params", params);
        reqobj.addProperty("istatus", "开立");
        //请求数据
        TransferHelper.get(reqobj, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    String listKey = "head";
                    JsonArray listArray = JsonUtils.getArray(jsonObject, listKey);
                    BusinessState.getInstance().setHeaderJson(listArray);
                    if (listArray.size() == 1) {
                        if (requestCallback != null) {
                            requestCallback.onResultSelected(502);
                            return;
                        }
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig mRFConfig = new RFConfig("ctvcode", "cvencode");
                    intent.putExtra("rfconfig", mRFConfig);
                    activity.startActivityForResult(intent, 502);
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    String listKey = "body";
                    JsonArray listArray = JsonUtils.getArray(jsonObject, listKey);
                    int count = listArray.size();
                    for (int k = 0; k < count; k++) {
                        JsonObject obj = listArray.get(k).getAsJsonObject();
                        // Each copyString call pairs two field names on the same row object,
                        // following JsonUtils.copyString's argument order, before the reply is
                        // loaded.
                        JsonUtils.copyString(obj, "itvquantity", obj, "iquantity");
                        JsonUtils.copyString(obj, "innum", obj, "inum");
                        JsonUtils.copyString(obj, "ddisdate", obj, "dvdate");
                    }
                    applyLoadedData(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    if (activity == null) {
                        return;
                    }
                    showConfirmDialog(activity, false, e.getMessage(), activity.getString(R.string.ok),
                            "", new MaterialDialog.SingleButtonCallback() {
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
}
