/*
 * Reacts to taps on product inbound form fields by querying ProductInRequests and routing the
 * reply by whether the current form part is the head or the body. In head mode the returned rows
 * replace the header JSON in BusinessState. For the field and department queries, a single row
 * goes straight to requestCallback; otherwise ReferListAct may be opened for a result under a
 * request code. In body mode the reply goes through applyLoadedData, sometimes after fields are
 * renamed. dispatchFieldAction chooses the query, gated by per-user flow checks, and
 * fetchCheckDetail serves ProductCheckList through the caller's own observer.
 */
package zaldetix.tsbarcode.modules.in.product;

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
import zaldetix.tsbarcode.communication.productin.ProductInRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class ProductInspectFlow extends ReferFieldHelper {

    public ProductInspectFlow() {
    }

    ProductInspectFlow(AppCompatActivity activity, FormFiller formController) {
        super(activity, formController);
    }

    /**
     * Runs after the base dispatch, whose fieldName and content drive the switch. An empty field
     * name ends here, and fields other than the listed cases are ignored.
     */
    @Override
    public void dispatchFieldAction() {
        super.dispatchFieldAction();
        System.out.println("filename-->" + fieldName);
        if (TextUtils.isEmpty(fieldName)) return;
        switch (fieldName) {
            // Loads production orders through source type "0", passing the field text as a filter;
            // when the flow check fails, a toast is shown instead.
            case "cmpocode": //生产单号
                boolean flowOpen_1 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030102");
                if (flowOpen_1) {
                    openDepartmentPicker("0", content);
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;

            // No flow check guards this branch; it queries only when the bred flag is not 1.
            case "clsqccode":
                if (dataMode.getBredFlag() != 1) {
                    openDepartmentPicker("4", content);
                }
                break;

            // Needs both the flow check and a bred flag other than 1. With flag 1 nothing happens
            // and no toast is shown.
            case "cchkcode":
                boolean flowOpen = BarcodeFlowDao.hasFlowByUser("KC03", "KC030104");
                if (flowOpen) {
                    if (dataMode.getBredFlag() != 1) {
                        openDepartmentPicker("1", content);
                    }
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;

            // An empty field lists records for selection, while a typed code fetches that record's
            // detail directly.
            case "ccode":
                boolean scxglkjy_flow_open = BarcodeFlowDao.hasFlowByUser("KC03", "KC030103");
                if (scxglkjy_flow_open) {
                    if (TextUtils.isEmpty(content)) {
                        openProjectClassPicker();
                    } else {
                        openFieldPicker(content);
                    }
                } else {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;

            // Flips the stored yes/no text; any other value is left as it is.
            case "IsPrdInByDep":
                String IsPrdInByDep = FormConfig.getEdContentByFieldname(fieldName, formController.getFormConfigs());
                if (IsPrdInByDep.equals(activity.getString(R.string.yes))) {
                    formController.setSelectedContent(activity.getString(R.string.no));
                } else if (IsPrdInByDep.equals(activity.getString(R.string.no))) {
                    formController.setSelectedContent(activity.getString(R.string.yes));
                }
                break;
        }
    }

    /**
     * Head mode asks for a list and sends the warehouse code only when a warehouse object exists
     * and the form's cwhcode field is not empty, otherwise an empty string. Body mode asks for
     * detail. ccode is always sent empty, so no single record is targeted.
     */
    protected void openProjectClassPicker() {
        final JsonObject request = new JsonObject();
        final JsonObject params = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            request.addProperty("cgettype", "list");
            request.addProperty("cwhcode",
                    formController.warehouse != null && !TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs())) ?
                            formController.warehouse.getCWhCode() : "");
        } else {
            request.addProperty("cgettype", "DETAIL");
        }
        request.addProperty("ccode", "");
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        request.addProperty("istatus", "开立");
        // The form part is checked again when the reply arrives. A head reply replaces the stored
        // header JSON and always opens ReferListAct under 302, even for one row. A body reply is
        // applied to the form.
        ProductInRequests.getProductInList(request, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject t) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray head = JsonUtils.getArray(t, "list");
                    BusinessState.getInstance().setHeaderJson(head);
                    Intent intent = new Intent(ProductInspectFlow.this.activity, ReferListAct.class);
                    intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                    ProductInspectFlow.this.activity.startActivityForResult(intent, 302);
                }

                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(t);
                }
            }

        });
    }

    /**
     * Fetches one record by the given code as detail, with the same bred flag and status as the
     * list request.
     */
    protected void openFieldPicker(String code) {
        final JsonObject request = new JsonObject();
        final JsonObject params = new JsonObject();
        request.addProperty("cgettype", "DETAIL");
        request.addProperty("ccode", code);
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        request.addProperty("istatus", "开立");
        ProductInRequests.getProductIn(request, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject t) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray head = JsonUtils.getArray(t, "head");
                    BusinessState.getInstance().setHeaderJson(head);
                    // A single row skips the list screen and reports 302 straight to
                    // requestCallback. Without a callback, the list opens even for one row.
                    if (head.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(302);
                        return;
                    }
                    Intent intent = new Intent(ProductInspectFlow.this.activity, ReferListAct.class);
                    intent.putExtra("rfconfig", new RFConfig("mocode", "cvencode"));
                    ProductInspectFlow.this.activity.startActivityForResult(intent, 302);
                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(t);
                }

            }

            // In body mode a failure shows a dialog whose OK button closes the activity; head mode
            // relies only on the base error handling.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {

                    if (activity == null) return;
                    showConfirmDialog(activity, false, e.getMessage(),
                            activity.getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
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
     * orderTp is sent as sourcetype and decides which parameter carries fieldContent: "0" uses
     * cmocodefrom, "1" ccodefrom and "3" chkcode, while "2" sends none. DeptCode falls back to an
     * empty string when there is no default department.
     */
    public void openDepartmentPicker(String orderTp, String fieldContent) {
        boolean showclose = ModuleConfigDao.isModuleOpen("执行完未关闭");
        final JsonObject request = new JsonObject();
        final JsonObject params = new JsonObject();
        request.addProperty("vouchertype", "10");
        request.addProperty("sourcetype", orderTp);
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            request.addProperty("gettype", "list");
        } else {
            request.addProperty("gettype", "DETAIL");
        }
        params.addProperty("bred", dataMode.getBredFlag()); //蓝红冲标志
        params.addProperty("DeptCode", formController.defaultDepartment == null ? "" : formController.defaultDepartment.getCDepCode());
        if (!TextUtils.isEmpty(fieldContent)) {
            switch (orderTp) {
                case "0":
                    params.addProperty("cmocodefrom", fieldContent);
                    break;
                case "1":
                    params.addProperty("ccodefrom", fieldContent);
                    break;
                case "2":
                    break;
                case "3":
                    params.addProperty("chkcode", fieldContent);
                    break;

            }
        }

        // Type "4" is handled outside the switch, so ccheckcode is set even when fieldContent is
        // empty, and cmocode is sent blank.
        if (orderTp.equals("4")) {
            params.addProperty("ccheckcode", fieldContent);
            params.addProperty("cmocode", "");
        }
        // ShowClosed is sent only when that module setting is open; otherwise the key is absent.
        if (showclose) {
            params.addProperty("ShowClosed", 1);
        }
        request.add("params", params);
        ProductInRequests.getProductInRefer(request, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject t) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray head = JsonUtils.getArray(t, "list");
                    BusinessState.getInstance().setHeaderJson(head);
                    // With one row and a callback, the row is reported under its type's request
                    // code: 301 for "0", 303 for "1", 3303 for "4", and 0 for any other type.
                    if (head.size() == 1 && requestCallback != null) {
                        int requestCode = 0;
                        switch (orderTp) {
                            case "0":
                                requestCode = 301;
                                break;
                            case "1":
                                requestCode = 303;
                                // Copies the inspecting department code and name into cdepcode and
                                // cdepname. This happens only on the single-row path, not for rows
                                // picked from the list below.
                                for (int i = 0, size = head.size(); i < size; i++) {
                                    JsonObject jO = head.get(i).getAsJsonObject();
                                    String cdepcode = JsonUtils.getString(jO, "cinspectdepcode");
                                    String cdepname = JsonUtils.getString(jO, "cinspectdepname");
                                    jO.addProperty("cdepcode", cdepcode);
                                    jO.addProperty("cdepname", cdepname);
                                }

                                break;
                            case "2":
                                break;
                            case "4":
                                requestCode = 3303;
                                for (int i = 0, size = head.size(); i < size; i++) {
                                    JsonObject jO = head.get(i).getAsJsonObject();
                                    String cdepcode = JsonUtils.getString(jO, "cinspectdepcode");
                                    String cdepname = JsonUtils.getString(jO, "cinspectdepname");
                                    jO.addProperty("cdepcode", cdepcode);
                                    jO.addProperty("cdepname", cdepname);
                                }

                                break;
                        }
                        requestCallback.onResultSelected(requestCode);
                        return;
                    }
                    // Several rows, zero rows or a missing callback land here. The list screen
                    // opens only for types "0", "1" and "4"; types "2" and "3" open nothing.
                    Intent intent = new Intent(ProductInspectFlow.this.activity, ReferListAct.class);
                    switch (orderTp) {
                        case "0":
                            intent.putExtra("rfconfig", new RFConfig("mocode", "cvencode"));
                            ProductInspectFlow.this.activity.startActivityForResult(intent, 301);
                            break;
                        case "1":
                            intent.putExtra("rfconfig", new RFConfig("ccheckcode", "cvencode"));
                            ProductInspectFlow.this.activity.startActivityForResult(intent, 303);
                            break;
                        case "4":
                            intent.putExtra("rfconfig", new RFConfig("ccheckcode", "cvencode"));
                            ProductInspectFlow.this.activity.startActivityForResult(intent, 3303);
                            break;
                    }

                }
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    switch (orderTp) {
                        case "0":
                            // For production orders, once head has at least one row, each body
                            // row's own ccode is copied into prdmocode and cmocode. An empty head
                            // leaves the body unchanged.
                            JsonArray head = JsonUtils.getArray(t, "head");
                            if (head.size() > 0) {
                                JsonObject jO = head.get(0).getAsJsonObject();
                                String mocode = JsonUtils.getString(jO, "mocode");
                                JsonArray body = t.getAsJsonArray("body");
                                for (int i = 0, size = body.size(); i < size; i++) {
                                    JsonObject json = body.get(i).getAsJsonObject();
                                    String ccode = JsonUtils.getString(json, "ccode");
                                    json.addProperty("prdmocode", ccode);
                                    json.addProperty("cmocode", ccode);
                                }
                            }

                            applyLoadedData(t);
                            break;
                        case "1":
                            // Each head row gets inquantity, innum and changerate copied from
                            // fquantity, fnum and fchangrate and loses corufts before the reply is
                            // applied.
                            JsonArray head2 = JsonUtils.getArray(t, "head");
                            for (int i = 0, size = head2.size(); i < size; i++) {
                                JsonObject jO = head2.get(i).getAsJsonObject();
                                String fquantity = JsonUtils.getString(jO, "fquantity");
                                String fnum = JsonUtils.getString(jO, "fnum");
                                String fchangrate = JsonUtils.getString(jO, "fchangrate");
                                jO.addProperty("inquantity", fquantity);
                                jO.addProperty("innum", fnum);
                                jO.addProperty("changerate", fchangrate);
                                jO.remove("corufts");
                            }


                            applyLoadedData(t);
                            break;
                        case "4":
                            applyLoadedData(t);
                            break;
                        // Every branch ends in applyLoadedData, so unlisted types still fill the
                        // body unchanged.
                        default:
                            applyLoadedData(t);
                            break;

                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {

                    if (activity == null) return;
                    showConfirmDialog(activity, false, e.getMessage(),
                            activity.getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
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
     * Called by ProductCheckList.submitBillCodes with a comma-joined list such as "A,B". It sends
     * a detail request for source type "3" and hands the raw reply to the caller's observer, so
     * none of this class's head/body routing runs.
     */
    public void fetchCheckDetail(String deptCode, String code, io.reactivex.Observer<JsonObject> observer) {
        JsonObject head = new JsonObject();
        JsonObject body = new JsonObject();
        head.addProperty("vouchertype", "10");
        head.addProperty("sourcetype", "3");
        head.addProperty("gettype", "DETAIL");
        body.addProperty("bred", dataMode.getBredFlag()); //蓝红冲标志
        body.addProperty("DeptCode", deptCode);
        body.addProperty("chkcode", code);
        head.add("params", body);
        ProductInRequests.getProductInRefer(head, observer);
    }
}
