/*
 * Turns taps on material-out form fields into server lookups. dispatchFieldAction picks a picker
 * by field name, and for most fields it first checks a per-user flow permission. Each picker
 * builds a JSON request shaped by whether dataMode is on the bill head or the body and by its red
 * flag. In head mode the reply rows are stored in BusinessState and then routed to requestCallback
 * or ReferListAct under a numeric request code that ties them to the matching result handler. In
 * body mode the whole reply goes to applyLoadedData.
 */
package zaldetix.tsbarcode.modules.out.matout;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.BillConfig.BillPart;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.network.api.materialout.MaterialOutRequests;
import zaldetix.tsbarcode.communication.saleout2.SaleOutHelper;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Field-action handler for the material-out form. Most fields are gated by a per-user flow check
 * and open a refer picker. Each picker stores its rows in BusinessState before anything else.
 * Exactly one row with a requestCallback set goes to onResultSelected; otherwise ReferListAct opens
 * with the same request code.
 */
public class MaterialOutPresenter extends ReferFieldHelper {

    /**
     * The stored listener is only consulted for four flag fields in dispatchFieldAction; leaving
     * it null makes taps on those fields do nothing.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private SelectionListener listener;

    /**
     * Implementations receive the tapped field's name as the value argument, not any content typed
     * into it.
     */
    interface SelectionListener {
        void onValueSelected(String value);
    }

    /**
     * Supplies no activity or form filler to the parent, although the picker methods use activity
     * for toasts, dialogs, strings and launching ReferListAct.
     */
    public MaterialOutPresenter() {
    }

    /**
     * The activity given here becomes the owner for the network observers, the toasts and every
     * startActivityForResult call made by the pickers.
     */
    MaterialOutPresenter(AppCompatActivity activity, FormFiller fromFiller) {
        super(activity,fromFiller);
    }

    @Override
    public void dispatchFieldAction() {
        // Parent handling runs first; the switch below then reads the inherited fieldName and
        // content.
        super.dispatchFieldAction();
        // Guards the String switch, which would throw a NullPointerException on a null fieldName;
        // unmatched names fall through the switch and do nothing.
        if (TextUtils.isEmpty(fieldName))
            return;
        switch (fieldName) {
            // With nothing typed, every open bill is listed through openProjectPicker; with a
            // typed code, that bill is fetched directly through openFieldPicker. Without the flow
            // permission only a toast is shown.
            case "ccode":
                if (BarcodeFlowDao.hasFlowByUser("KC11", "KC110104"))
                    if (TextUtils.isEmpty(content))
                        openProjectPicker();
                    else openFieldPicker(content);
                else ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                break;
            // Both fields share one permission and both query source type "0".
            case "sccode":
            case "cmpocode": {
                if (BarcodeFlowDao.hasFlowByUser("KC11", "KC110102"))
                    openVendorPicker("0");
                else ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                break;
            }
            case "Outsourcing": {
                if (BarcodeFlowDao.hasFlowByUser("KC11", "KC11010201"))
                    openVendorPicker("1");
                else ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                break;
            }
            case "MaterialApp": {
                if (BarcodeFlowDao.hasFlowByUser("KC11", "KC110103"))
                    openVendorPicker("2");
                else ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                break;
            }
            case "ReplenishApp": {
                if (BarcodeFlowDao.hasFlowByUser("KC11", "KC11010301"))
                    openVendorPicker("3");
                else ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                break;
            }
            // The only picker reached without a flow-permission check; the typed content becomes
            // the cdlcode filter.
            case "iarriveid": {
                openDepartmentPicker("0", content);
                break;
            }
            // Flag fields open no picker; their name is passed on so the listener can react to the
            // toggle.
            case "ProOrderRow":
            case "IsBWMaterial":
            case "biscomplement":
            case "IsShowClosed":
                if (listener != null) {
                    listener.onValueSelected(fieldName);
                }
                break;
        }
    }

    /**
     * Fetches order rows for the form's default department, or with no department filter when none
     * is set. The rows are stored as detail JSON, not header JSON, and the request code is 66.
     */
    public void openProjectClassPicker() {
        JsonObject req = new JsonObject();
        if (formController.defaultDepartment != null)
            req.addProperty("cdepcode", formController.defaultDepartment.getCDepCode());
        MaterialOutRequests.getMomOrderDetail(req, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                final JsonArray array = JsonUtils.getArray(json, "Table1");
                // An empty reply ends here silently: no picker opens and no callback fires.
                if (array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        final JsonObject order = array.get(i).getAsJsonObject();
                        // Builds a composite display key, so Mocode "MO01" with MoSeq "3" becomes
                        // "MO01|3"; the list below shows this key as its second column.
                        order.addProperty("scrow", JsonUtils.getString(order, "Mocode") + "|" + JsonUtils.getString(order, "MoSeq"));
                    }

                    // Stored before routing so that whatever handles request code 66 can read the
                    // rows from BusinessState.
                    BusinessState.getInstance().setDetailJson(array);
                    // A single row with a registered callback skips the list screen entirely.
                    if (array.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(66);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "scrow"));
                        // Extra marker passed to ReferListAct alongside the rfconfig for this
                        // row-level order list.
                        intent.putExtra("ProOrderRow", "ProOrderRow");
                        activity.startActivityForResult(intent, 66);
                    }
                }
            }
        });
    }

    private void openProjectPicker() {
        final JsonObject req = new JsonObject();
        // Head mode asks for a list of bills, body mode for DETAIL. Only the head request carries
        // a warehouse filter.
        if (dataMode.getBill().equals(BillPart.HEAD)) {
            req.addProperty("cgettype", "list");
            // The warehouse code is sent only when a warehouse object exists and the form's
            // cwhcode field has text; otherwise an empty string is sent, for example when the
            // field was cleared but the warehouse object is still set.
            req.addProperty("cwhcode", formController.warehouse != null && !TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs())) ? formController.warehouse.getCWhCode() : "");
        } else
            req.addProperty("cgettype", "DETAIL");

        // An empty ccode leaves the query unfiltered by bill code, together with the fixed status
        // value below.
        req.addProperty("ccode", "");
        final JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        req.add("params", params);
        req.addProperty("istatus", "开立");
        MaterialOutRequests.listMaterialOut(req, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                // Unlike the other pickers, head mode here always opens the list under request
                // code 34, even when only one bill comes back.
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    final JsonArray array = JsonUtils.getArray(json, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    Intent intent = new Intent(activity, ReferListAct.class);
                    intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                    activity.startActivityForResult(intent, 34);
                }

                // Body mode hands the whole reply, not just an array, to applyLoadedData.
                if (dataMode.getBill().equals(BillPart.BODY))
                    applyLoadedData(json);
            }
        });
    }

    /**
     * Fetches one bill by its code. In head mode a single header row with a callback goes straight
     * to request code 34; otherwise the list opens with cvencode as its second column.
     */
    public void openFieldPicker(String ccode) {
        JsonObject req = new JsonObject();
        req.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        req.add("params", params);
        req.addProperty("istatus", "开立");
        MaterialOutRequests.getMaterialOut(req, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    JsonArray head = JsonUtils.getArray(json, "head");
                    BusinessState.getInstance().setHeaderJson(head);
                    if (head.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(34);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                        activity.startActivityForResult(intent, 34);
                    }
                }
                if (dataMode.getBill().equals(BillPart.BODY))
                    applyLoadedData(json);
            }

            // Parent error handling runs first. In body mode, a one-button dialog then closes the
            // whole activity when dismissed, since the body cannot be filled without the bill.
            // Head-mode errors get only the parent handling.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    // Avoids showing a dialog on an activity reference that is gone.
                    if (activity == null) return;
                    showConfirmDialog(activity, false, e.getMessage(), activity.getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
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

    // sourcetype: "0" production order, "1" outsourcing, "2" material application, "3" replenishment
    private void openVendorPicker(final String sourcetype) {
        // Read from the head form before branching; it only matters for source type "0" in head
        // mode.
        final String biscomplement = FormConfig.getEdContentByFieldname("biscomplement", formController.getFormConfigs());
        // When this module switch is on, ShowClosed is set to 1 below for every source type and
        // mode.
        boolean isNotClosed = ModuleConfigDao.isModuleOpen("执行完未关闭");
        final JsonObject req = new JsonObject();
        req.addProperty("vouchertype", "11");
        req.addProperty("sourcetype", sourcetype);
        // Body requests for production and outsourcing sources carry the head's MaterialSet as
        // mtcount, but only when it is non-empty.
        if (dataMode.getBill().equals(BillPart.BODY)) {
            if (sourcetype.equals("0") || sourcetype.equals("1")) {
                final String MaterialSet = JsonUtils.getString(headData, "MaterialSet");
                if (!TextUtils.isEmpty(MaterialSet))
                    req.addProperty("mtcount", MaterialSet);
            }
        }

        final JsonObject params = new JsonObject();
        // Head mode reads the complement flag from the live form field, while body mode reads it
        // from headData; either way, only source "0" gets ShowClosed from it.
        if (dataMode.getBill().equals(BillPart.HEAD)) {
            req.addProperty("gettype", "list");
            if (sourcetype.equals("0")) {
                if (biscomplement.equals(activity.getString(R.string.yes)))
                    params.addProperty("ShowClosed", 1);
            }
        } else {
            req.addProperty("gettype", "detail");
            if (sourcetype.equals("0")) {
                if (JsonUtils.getString(headData, "biscomplement").equals(activity.getString(R.string.yes)))
                    params.addProperty("ShowClosed", 1);
            }
        }
        params.addProperty("bred", dataMode.getBredFlag());

        if (isNotClosed)
            params.addProperty("ShowClosed", 1);

        if (sourcetype.equals("1")) {
            if (dataMode.getBredFlag() == 1) {
                if (isNotClosed)
                    params.addProperty("ShowClosed", 1);
            }
        } else {
            if (sourcetype.equals("0")) {
                if (dataMode.getBredFlag() == 1) {
                    if (isNotClosed)
                        params.addProperty("ShowClosed", 1);
                }
            }
        }

        // Typed content becomes a source-specific filter; with empty content no code filter is
        // sent and the server lists all candidates.
        if (!TextUtils.isEmpty(content)) {
            switch (sourcetype) {
                case "0":
                    // For production orders, cbsysbarcode first takes ownerName when the bill type
                    // matches and totalCount is non-zero. In body mode it is then replaced,
                    // because Gson's addProperty overwrites an existing key, by headData's
                    // rowBarcode even if that is empty.
                    params.addProperty("mocode", content);
                    if (BusinessState.getInstance().getBillType().equalsIgnoreCase("材料出库") && BusinessState.getInstance().totalCount != 0) {
                        params.addProperty("cbsysbarcode", BusinessState.getInstance().ownerName);
                    }
                    // A non-empty noID from the head narrows the request to those order detail
                    // ids.
                    String noID = JsonUtils.getString(headData, "noID");
                    if (dataMode.getBill().equals(BillPart.BODY)) {
                        params.addProperty("cbsysbarcode", JsonUtils.getString(headData, "rowBarcode"));
                    }
                    if (!TextUtils.isEmpty(noID)) {
                        params.addProperty("modids", noID);
                    }
                    break;
                case "1":
                    // For outsourcing, a non-empty noID is sent as modetailsids instead of the
                    // typed code, so content is used only when noID is empty.
                    String nodID = JsonUtils.getString(headData, "noID");
                    if (BusinessState.getInstance().getBillType().equalsIgnoreCase("材料出库") && BusinessState.getInstance().totalCount != 0) {
                        params.addProperty("cbsysbarcode", BusinessState.getInstance().ownerName);
                        if (dataMode.getBill().equals(BillPart.BODY)) {
                            params.addProperty("cbsysbarcode", JsonUtils.getString(headData, "rowBarcode"));
                        }
                    }
                    if (!TextUtils.isEmpty(nodID)) {
                        params.addProperty("modetailsids", nodID);
                    } else {
                        params.addProperty("ccode", content);
                    }
                    break;
                case "2":
                case "3":
                    params.addProperty("ccode", content);
                    break;
            }
        }

        // Attached after all filters are set; the request is sent as it stands at this point.
        req.add("params", params);
        System.out.println("req--->" + req.toString());

        MaterialOutRequests.getReferMaterialOut(req, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                // Head mode stores the list first. A single row with a callback maps source
                // "0"→202, "1"→201, "2"→102 and "3"→103, the same codes the list screen uses
                // below.
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    final JsonArray array = JsonUtils.getArray(json, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    if (array.size() == 1 && requestCallback != null) {
                        switch (sourcetype) {
                            case "0":
                                requestCallback.onResultSelected(202);
                                break;
                            case "1":
                                requestCallback.onResultSelected(201);
                                break;
                            case "2":
                                requestCallback.onResultSelected(102);
                                break;
                            case "3":
                                requestCallback.onResultSelected(103);
                                break;
                            default:
                                requestCallback.onResultSelected(0);
                                break;
                        }
                    } else {
                        // Stays 0 for any source type outside "0"–"3", in which case no list is
                        // started.
                        int requestCode = 0;
                        Intent intent = new Intent(activity, ReferListAct.class);
                        switch (sourcetype) {
                            case "0":
                                // Only the production-order list allows select-all, and it passes
                                // the not-merge-departments message as a third RFConfig argument,
                                // as sources "2" and "3" do.
                                intent.putExtra("rfconfig", new RFConfig("mocode", "cdepcode", activity.getString(R.string.not_merge_orders_depart)));
                                intent.putExtra("isSelectAll", true);
                                requestCode = 202;
                                break;
                            case "1":
                                intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                                requestCode = 201;
                                break;
                            case "2":
                                intent.putExtra("rfconfig", new RFConfig("ccode", "cdepcode", activity.getString(R.string.not_merge_orders_depart)));
                                requestCode = 102;
                                break;
                            case "3":
                                intent.putExtra("rfconfig", new RFConfig("ccode", "cdepcode", activity.getString(R.string.not_merge_orders_depart)));
                                requestCode = 103;
                                break;
                        }
                        // Skips launching when requestCode is still 0.
                        if (requestCode != 0)
                            activity.startActivityForResult(intent, requestCode);
                    }
                }
                if (dataMode.getBill().equals(BillPart.BODY))
                    applyLoadedData(json);
            }

            // Same failure handling as openFieldPicker: in body mode the dialog closes the
            // activity when dismissed.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    if (activity == null) return;
                    showConfirmDialog(activity, false, e.getMessage(), activity.getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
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
     * Queries voucher type "32" through SaleOutHelper rather than MaterialOutRequests. Only source
     * type "0" is handled, where the code becomes the cdlcode filter; other types send no code
     * filter.
     */
    private void openDepartmentPicker(final String sourceType, String cCode) {
        JsonObject req = new JsonObject();
        req.addProperty("vouchertype", "32");
        req.addProperty("sourcetype", sourceType);
        if (dataMode.getBill().equals(BillPart.HEAD))
            req.addProperty("gettype", "list");
        else req.addProperty("gettype", "detail");
        final JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        if (!TextUtils.isEmpty(cCode))
            switch (sourceType) {
                case "0":
                    params.addProperty("cdlcode", cCode);
                    break;
            }

        req.add("params", params);
        SaleOutHelper.getReferDetail(AutoIdHelper.gson.toJsonTree(req).getAsJsonObject(), new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    final JsonArray array = JsonUtils.getArray(json, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    // For a single row, a source type other than "0" would reach the callback with
                    // code 0.
                    if (array.size() == 1 && requestCallback != null) {
                        int code = 0;
                        switch (sourceType) {
                            case "0":
                                code = 203;
                                break;
                        }
                        requestCallback.onResultSelected(code);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        switch (sourceType) {
                            case "0":
                                // The list shows cdlcode and ccuscode and returns under request
                                // code 203, the same code as the single-row path.
                                intent.putExtra("rfconfig", new RFConfig("cdlcode", "ccuscode"));
                                activity.startActivityForResult(intent, 203);
                                break;
                        }
                    }
                }

                if (dataMode.getBill().equals(BillPart.BODY))
                    applyLoadedData(json);
            }

            // In body mode a failure again ends the activity after the dialog is dismissed.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    if (activity == null) return;
                    showConfirmDialog(activity, false, e.getMessage(), activity.getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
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
