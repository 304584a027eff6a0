/*
 * Drives the source-document lookups of a purchase stock-in form: a field action picks a source
 * type, builds a JSON query from form and cache state, and sends it through PurStockInHelper. On
 * the header part, the returned rows go into BusinessState's header JSON, and then either
 * requestCallback gets a request code (when exactly one row returns) or ReferListAct opens for a
 * result with that same code. On the body part, the response goes to applyLoadedData, sometimes
 * after copying header values onto each body row. dataMode.getBill() decides header versus body on
 * both the request and the response side. The public requestDetail methods send fixed detail
 * queries to an observer the caller supplies.
 */
package zaldetix.tsbarcode.modules.in.purchase;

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
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * <pre>
 *     desc   : 单据参照
 * </pre>
 */
public class PurchaseReferPresenter extends ReferFieldHelper {

    /**
     * No-argument constructor; it does not pass an activity or form filler to the helper base.
     */
    public PurchaseReferPresenter() {
    }

    /**
     * The activity starts list pickers and supplies strings, and the form filler is passed to the
     * base class.
     */
    public PurchaseReferPresenter(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    /**
     * Routes a field action to the matching lookup. Most branches first check
     * BarcodeFlowDao.hasFlowByUser with group "KC02" and a per-field code, and show the not-opened
     * toast when that flow is absent; cqcarvcode, qccode and pncode skip that check.
     */
    @Override
    public void dispatchFieldAction() {
        // The base call runs first, and fieldName and content are read only after it returns.
        super.dispatchFieldAction();
        // With no field name there is nothing to route, so the method returns before the switch.
        if (TextUtils.isEmpty(fieldName)) return;
        switch (fieldName) {
            case "cordercode":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020102")) {
                    // Source type "0" looks up orders, filtered by the entered code and the form's
                    // vendor.
                    openDepartmentPicker("0", content);
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "carvcode":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020103")) {
                    // Source type "1" uses the arrival filters built below, including the cached
                    // vendor and inventory values.
                    openDepartmentPicker("1", content);
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "cqcarvcode":
                // Sends source type "6", which shares its request parameters with "1" but returns
                // through request code 228.
                openDepartmentPicker("6", content);
                break;
            case "Outsourcing":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020104")) {
                    // Source type "2" filters by ccodefrom and the form vendor, and its list
                    // picker asks that the chosen rows match on several header fields.
                    openDepartmentPicker("2", content);
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;

            case "OutsourcingArrival":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020105")) {
                    // Source type "3" sends the same parameters as "2", but its list picker keys
                    // on ccode and cvencode only.
                    openDepartmentPicker("3", content);
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "qccode":
                // Source types "A" and "B" both send the content as qccodes and differ only in
                // request code (33 versus 34).
                openDepartmentPicker("A", content);
                break;
            case "pncode":
                openDepartmentPicker("B", content);
                break;
            case "cchkcode":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020106")) {
                    // Only runs when dataMode's bred flag is 0; any other value ends the case
                    // without a lookup or a toast.
                    if (dataMode.getBredFlag() == 0) {
                        // An empty field lists everything under type "4". A typed code uses type
                        // "9" and passes it as ccodes. Example: content "X", bred flag 0, header
                        // part gives sourcetype "9", params ccodes=X, and request code 31
                        // whichever way the result returns.
                        if (TextUtils.isEmpty(content)) {
                            openDepartmentPicker("4", "");
                        } else {
                            openDepartmentPicker("9", content);
                        }
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "cUnGoodCode":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020107")) {
                    if (dataMode.getBredFlag() == 0) {
                        // Type "5" is also limited to bred flag 0, and openDepartmentPicker always
                        // asks for DETAIL for this type.
                        openDepartmentPicker("5", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;

            case "ccode":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020108")) {
                    // With an empty ccode the full list is fetched. With a code, that code is
                    // queried directly, and a single match can skip the list screen.
                    if (TextUtils.isEmpty(content)) {
                        openProjectClassPicker();
                    } else {
                        openFieldPicker(content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            default:
                break;

        }

    }

    /**
     * 请求单据列表并打开参照
     */
    private void openProjectClassPicker() {
        // Builds a query for the document list in header mode, or for detail in body mode, without
        // any specific code.
        JsonObject jsonObject = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            jsonObject.addProperty("cgettype", "list");
            // The vendor code is sent only when the vendor object exists and the form's cvencode
            // field is non-empty. Otherwise an empty string is sent, so a cleared field stops
            // filtering even if the object remains.
            String cvecode = formController.vendor == null || TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cvencode", formController.getFormConfigs()))
                    ? "" : formController.vendor.getcVenCode();
            // The warehouse code follows the same rule, using the cwhcode form field.
            String cwhcode = formController.warehouse == null || TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()))
                    ? "" : formController.warehouse.getCWhCode();
            jsonObject.addProperty("cvencode", cvecode);
            jsonObject.addProperty("cwhcode", cwhcode);

        } else {
            jsonObject.addProperty("cgettype", "DETAIL");
        }
        // The status value is sent for every lookup this method makes, in both header and body
        // mode.
        jsonObject.addProperty("istatus", "开立");
        JsonObject param = new JsonObject();
        // The bred flag is sent inside the nested params object, not at the top level.
        param.addProperty("bred", dataMode.getBredFlag());
        jsonObject.add("params", param);
        // Only onSuccess is overridden here, so failures get just the BaseObserver handling.
        PurStockInHelper.getByCode(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // In header mode the "list" array is stored and the list picker always opens with
                // request code 25, even for a single row.
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray arrIDsArray = JsonUtils.getArray(jsonObject, "list");
                    BusinessState.getInstance().setHeaderJson(arrIDsArray);
                    Intent intent = new Intent(activity, ReferListAct.class);
                    intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                    activity.startActivityForResult(intent, 25);
                }
                // In body mode the whole response goes to applyLoadedData unchanged.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }
            }
        });
    }


    /**
     * 通过编号打开参照列表
     */
    public void openFieldPicker(String code) {
        // Queries one document by its code. Unlike openProjectClassPicker, header mode reads the
        // "head" array from the response.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ccode", code);
        JsonObject param = new JsonObject();
        param.addProperty("bred", dataMode.getBredFlag());
        jsonObject.add("params", param);
        // Uses the same status value as openProjectClassPicker.
        jsonObject.addProperty("istatus", "开立");
        PurStockInHelper.getByCode(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray arrIDsArray = JsonUtils.getArray(jsonObject, "head");
                    BusinessState.getInstance().setHeaderJson(arrIDsArray);
                    // Exactly one header row with a registered callback reports code 25 directly.
                    // Zero or several rows, or no callback, open the list picker with the same
                    // code 25.
                    if (arrIDsArray.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(25);
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                        activity.startActivityForResult(intent, 25);
                    }
                }
                // In body mode the response is applied as is.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }
            }

            // Errors always reach the base handler first. Only in body mode is there also a dialog
            // with the error message, and its OK button closes the activity. Header mode gets only
            // the base handling.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    // Without an activity there is no context for the dialog, so the handler stops
                    // after the base handling.
                    if (activity == null) {
                        return;
                    }
                    showConfirmDialog(activity, false,
                            throwable.getMessage(),
                            activity.getString(R.string.ok), "", (dialog, which)->{
                                dialog.dismiss();
                                activity.finish();
                            }, null);
                }
            }
        });
    }

    /**
     * 打开来源单据参照列表
     *
     * @param sourcetype      来源类型
     * @param referContentVal 参照单据号
     */
    private void openDepartmentPicker(String sourcetype, String referContentVal) {
        //请求参照数据
        JsonObject jsonObject = new JsonObject();
        // Every source lookup sends the same vouchertype; the sourcetype string chooses which
        // source is queried.
        jsonObject.addProperty("vouchertype", "01");
        // Header mode asks for a list and body mode asks for detail.
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            jsonObject.addProperty("gettype", "list");
        } else {
            jsonObject.addProperty("gettype", "DETAIL");
        }

        // Type "5" always asks for detail, even in header mode, and the header response handler
        // then reads "head" instead of "list" to match.
        if (sourcetype.equals("5")) {
            jsonObject.addProperty("gettype", "DETAIL");
        }
        jsonObject.addProperty("sourcetype", sourcetype);
        JsonObject param = new JsonObject();
        //执行完未关闭
        boolean bIsOpen = ModuleConfigDao.isModuleOpen("执行完未关闭");
        // ShowClosed=1 is added only for type "0", when the module switch is open and the bred
        // flag is 0. In every other case the key is left out.
        if (sourcetype.equals("0")) {
            if (bIsOpen && dataMode.getBredFlag() == 0) {
                param.addProperty("ShowClosed", 1);
            }
        }

        // The bred flag is added to params for every source type.
        param.addProperty("bred", dataMode.getBredFlag());
        switch (sourcetype) {
            case "0":
                // Order lookups send the entered code as cpocodefrom, plus the form vendor's code,
                // or an empty string when no vendor is set.
                param.addProperty("cpocodefrom", referContentVal);
                String cvecode = formController.vendor == null ? "" : formController.vendor.getcVenCode();
                param.addProperty("cvencode", cvecode);
                break;
            case "1":
            case "6":
                // Arrival types "1" and "6" read vendor and cinvcode from fieldCache through
                // CommonUtils.getStringValue.
                param.addProperty("carrcodefrom", referContentVal);
                String vendor = CommonUtils.getStringValue(fieldCache, "vendor");
                param.addProperty("vendor", vendor);
                String cinvcode = CommonUtils.getStringValue(fieldCache, "cinvcode");
                param.addProperty("cinvcode", cinvcode);
                // When BusinessState's totalCount is nonzero, its owner name is sent as
                // cbsysbarcode. Otherwise carrcodefrom is set again from the current field
                // content, which in dispatchFieldAction is the same value passed in.
                if (BusinessState.getInstance().totalCount != 0) {
                    String ownerName = BusinessState.getInstance().getOwnerName();
                    param.addProperty("cbsysbarcode", ownerName);
                } else {
                    param.addProperty("carrcodefrom", content);
                }
                // Unlike the cached "vendor" value above, cvencode comes from the form's vendor
                // object.
                String cvendvec = formController.vendor == null ? "" : formController.vendor.getcVenCode();
                param.addProperty("cvencode", cvendvec);
                break;
            case "2":
            case "3":
            case "4":
                // Types "2", "3" and "4" share one filter: the code as ccodefrom plus the form
                // vendor code.
                param.addProperty("ccodefrom", referContentVal);
                String ven = formController.vendor == null ? "" : formController.vendor.getcVenCode();
                param.addProperty("cvencode", ven);
                break;
            case "A":
                param.addProperty("qccodes", referContentVal);
                break;
            case "B":
                param.addProperty("qccodes", referContentVal);
                break;


            case "5":
                // Type "5" sends only its code, with no vendor filter.
                param.addProperty("crejectcodefrom", referContentVal);
                break;
            case "9":
                // Type "9" passes the typed code as ccodes. Type "4" reaches the "2"/"3" branch
                // above instead, with an empty code.
                param.addProperty("ccodes", referContentVal);
                break;
            default:
                break;

        }

        jsonObject.add("params", param);
        // Unlike the by-code lookups, this goes through PurStockInHelper.getList.
        PurStockInHelper.getList(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    //表头
                    JsonArray arrIDsArray = JsonUtils.getArray(jsonObject, "list");
                    // Type "5" keeps its rows under "head" because its request forced DETAIL mode.
                    if (sourcetype.equals("5")) {
                        arrIDsArray = JsonUtils.getArray(jsonObject, "head");
                    }
                    // The header rows are stored in BusinessState before either branch runs, so
                    // the callback and the list screen both read the same array.
                    BusinessState.getInstance().setHeaderJson(arrIDsArray);
                    // A single row with a registered callback skips the list screen. The request
                    // code tells the callback which source the row came from, and it matches the
                    // code the list screen would use for that type.
                    if (arrIDsArray.size() == 1 && requestCallback != null) {
                        // Stays 0 only for a source type not listed below; all types sent from
                        // dispatchFieldAction have a code.
                        int requestCode = 0;
                        switch (sourcetype) {
                            case "0":
                                requestCode = 27;
                                break;
                            case "1":
                                requestCode = 28;
                                break;
                            case "A":
                                requestCode = 33;
                                break;
                            case "B":
                                requestCode = 34;
                                break;
                            case "2":
                                requestCode = 29;
                                break;
                            case "6":
                                requestCode = 228;
                                break;
                            case "3":
                                requestCode = 30;
                                break;
                            case "4":
                            // Types "4" and "9" share code 31, so whoever handles the result does
                            // not tell them apart.
                            case "9":
                                requestCode = 31;
                                break;
                            case "5":
                                requestCode = 32;
                                break;
                            default:
                                break;
                        }
                        requestCallback.onResultSelected(requestCode);
                    } else {
                        //弹出列表
                        Intent intent = new Intent(activity, ReferListAct.class);
                        switch (sourcetype) {
                            case "0":
                                // Order rows must match on vendor, currency name, tax rate,
                                // discount tax type, business type and flow id. The message shown
                                // when they differ lists these same fields.
                                List<String> headValueField = new ArrayList<>();
                                headValueField.add("cvencode");
                                headValueField.add("cexch_name");
                                headValueField.add("itaxrate");
                                headValueField.add("idiscounttaxtype");
                                headValueField.add("cbustype");
                                headValueField.add("iflowid");
                                intent.putExtra("rfconfig",
                                        new RFConfig("cpoid", headValueField, "只能同时选择供应商、币种、汇率、扣税类别" +
                                                "、业务类型、流程模式相同的行"));
                                activity.startActivityForResult(intent, 27);
                                break;
                            case "1":
                                // Arrival rows (type "1") must match on business type, vendor,
                                // department, person, cptcode, currency name and discount tax
                                // type.
                                List<String> headValueField1 = new ArrayList<>();
                                headValueField1.add("cbustype");
                                headValueField1.add("cvencode");
                                headValueField1.add("cdepcode");
                                headValueField1.add("cpersoncode");
                                headValueField1.add("cptcode");
                                headValueField1.add("cexch_name");
                                headValueField1.add("idiscounttaxtype");
                                intent.putExtra("rfconfig",
                                        new RFConfig("ccode", headValueField1, "只能同时选择供应商、部门、业务员、业务类型、采购类型" +
                                                "、扣税类别、币种、流程模式相同的行"));
                                activity.startActivityForResult(intent, 28);
                                break;
                            case "6":
                                // Type "6" uses the same matching fields and message as "1" but
                                // returns with request code 228.
                                List<String> headValueField2 = new ArrayList<>();
                                headValueField2.add("cbustype");
                                headValueField2.add("cvencode");
                                headValueField2.add("cdepcode");
                                headValueField2.add("cpersoncode");
                                headValueField2.add("cptcode");
                                headValueField2.add("cexch_name");
                                headValueField2.add("idiscounttaxtype");
                                intent.putExtra("rfconfig",
                                        new RFConfig("ccode", headValueField2, "只能同时选择供应商、部门、业务员、业务类型、采购类型" +
                                                "、扣税类别、币种、流程模式相同的行"));
                                activity.startActivityForResult(intent, 228);
                                break;
                            case "2":
                                // Type "2" matches on business type, currency name, tax rate,
                                // vendor and discount tax type, and its message comes from a
                                // string resource.
                                List<String> headValueField3 = new ArrayList<>();
                                headValueField3.add("cbustype");
                                headValueField3.add("cexch_name");
                                headValueField3.add("itaxrate");
                                headValueField3.add("cvencode");
                                headValueField3.add("idiscounttaxtype");
                                intent.putExtra("rfconfig",
                                        new RFConfig("ccode", headValueField3,
                                                activity.getString(R.string.must_the_same)));
                                activity.startActivityForResult(intent, 29);
                                break;
                            case "3":
                                // Types "3", "4"/"9" and "5" use the two-field RFConfig form,
                                // which keys on the document code plus cvencode.
                                intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                                activity.startActivityForResult(intent, 30);
                                break;
                            case "4":
                            case "9":
                                intent.putExtra("rfconfig", new RFConfig("ccheckcode", "cvencode"));
                                activity.startActivityForResult(intent, 31);
                                break;
                            case "5":
                                intent.putExtra("rfconfig", new RFConfig("crejectcode", "cvencode"));
                                activity.startActivityForResult(intent, 32);
                                break;
                            case "A":
                                // Types "A" and "B" use ccode for both RFConfig fields.
                                intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                                activity.startActivityForResult(intent, 33);
                                break;
                            case "B":
                                intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                                activity.startActivityForResult(intent, 34);
                                break;
                            default:
                                break;


                        }
                    }
                }
                // In body mode the header and body arrays are combined before applyLoadedData.
                // Types other than "0", "1" and "6" apply the response unchanged.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    switch (sourcetype) {
                        case "0":
                            // For orders, the first header row's cpoid is copied onto every body
                            // row. An empty head array applies nothing.
                            JsonArray arrIDsArrOne = jsonObject.getAsJsonArray("head");
                            if (arrIDsArrOne.size() > 0) {
                                JsonObject item = arrIDsArrOne.get(0).getAsJsonObject();
                                String cpoid = JsonUtils.getString(item, "cpoid");
                                JsonArray itemArray = jsonObject.getAsJsonArray("body");
                                for (int i = 0; i < itemArray.size(); i++) {
                                    JsonObject tempJson = itemArray.get(i).getAsJsonObject();
                                    tempJson.addProperty("cpoid", cpoid);
                                }
                                applyLoadedData(jsonObject);
                            }
                            break;
                        case "6":
                        case "1":
                            // For arrivals, the first header row's darvdate becomes dbarvdate on
                            // every body row. Each row's own ccode is copied into cbarvcode, which
                            // keeps the source arrival code next to the row.
                            JsonArray arrIDsArr = jsonObject.getAsJsonArray("head");
                            if (arrIDsArr.size() > 0) {
                                JsonObject json = arrIDsArr.get(0).getAsJsonObject();
                                String darvdate = JsonUtils.getString(json, "darvdate");
                                String barvanhuono = JsonUtils.getString(json, "ccode");
                                JsonArray itemArray = jsonObject.getAsJsonArray("body");
                                for (int i = 0; i < itemArray.size(); i++) {
                                    JsonObject tempJson = itemArray.get(i).getAsJsonObject();
                                    String itemscode = JsonUtils.getString(tempJson, "ccode");
                                    tempJson.addProperty("dbarvdate", darvdate);
                                    tempJson.addProperty("cbarvcode", itemscode);
                                }
                                applyLoadedData(jsonObject);
                            }
                            break;
                        default:
                            applyLoadedData(jsonObject);
                            break;


                    }

                }
            }

            // This has the same body-mode error dialog as openFieldPicker: the error message is
            // shown, and OK closes the activity.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    if (activity == null) {
                        return;
                    }
                    showConfirmDialog(activity, false,
                            throwable.getMessage(),
                            activity.getString(R.string.ok), "", (dialog, which)->{
                                dialog.dismiss();
                                activity.finish();
                            }, null);
                }
            }
        });
    }

    /**
     * 按存货和供应商请求分录明细
     */
    public void requestDetailByInvVendor(String cInvCode, String cInvCode2, String cVenCode, io.reactivex.Observer<JsonObject> observer) {
        // Sends a fixed type-"4" detail query, and the result goes straight to the caller's
        // observer rather than to applyLoadedData.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vouchertype", "01");
        jsonObject.addProperty("sourcetype", "4");
        jsonObject.addProperty("gettype", "DETAIL");
        JsonObject param = new JsonObject();
        param.addProperty("bred", dataMode.getBredFlag());
        // The cinvcode filter is taken from the cInvCode2 argument.
        param.addProperty("cinvcode", cInvCode2);
        param.addProperty("cvencode", cVenCode);
        jsonObject.add("params", param);
        PurStockInHelper.getList(jsonObject, observer);
    }

    /**
     * 按到货单号、存货和供应商请求分录明细
     */
    public void requestDetailByArrCodeVendor(String cArrCode, String cInvCode2, String cVenCode, io.reactivex.Observer<JsonObject> observer) {
        // Like requestDetailByInvVendor, with the arrival code added as cArrCodeFrom.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vouchertype", "01");
        jsonObject.addProperty("sourcetype", "4");
        jsonObject.addProperty("gettype", "DETAIL");
        JsonObject param = new JsonObject();
        param.addProperty("bred", dataMode.getBredFlag());
        param.addProperty("cArrCodeFrom", cArrCode);
        param.addProperty("cinvcode", cInvCode2);
        param.addProperty("cvencode", cVenCode);
        jsonObject.add("params", param);
        PurStockInHelper.getList(jsonObject, observer);
    }

    /**
     * 按到货单号和存货请求分录明细
     */
    public void requestDetailByArrCode(String cArrCode, io.reactivex.Observer<JsonObject> observer, String cInvCode2) {
        // Filters by arrival code and inventory code. cvencode is sent as an empty string, not
        // left out.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vouchertype", "01");
        jsonObject.addProperty("sourcetype", "4");
        jsonObject.addProperty("gettype", "DETAIL");
        JsonObject param = new JsonObject();
        param.addProperty("bred", dataMode.getBredFlag());
        param.addProperty("cArrCodeFrom", cArrCode);
        param.addProperty("cinvcode", cInvCode2);
        param.addProperty("cvencode", "");
        jsonObject.add("params", param);
        PurStockInHelper.getList(jsonObject, observer);
    }

    /**
     * 按单据号和存货请求分录明细
     */
    public void requestDetailByCcode(String strCode, io.reactivex.Observer<JsonObject> observer, String cInvCode2) {
        // Filters by document code (ccodefrom) and inventory code. cvencode is sent empty, and the
        // response goes to the caller's observer.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("vouchertype", "01");
        jsonObject.addProperty("sourcetype", "4");
        jsonObject.addProperty("gettype", "DETAIL");
        JsonObject param = new JsonObject();
        param.addProperty("bred", dataMode.getBredFlag());
        param.addProperty("ccodefrom", strCode);
        param.addProperty("cinvcode", cInvCode2);
        param.addProperty("cvencode", "");
        jsonObject.add("params", param);
        PurStockInHelper.getList(jsonObject, observer);

    }

}
