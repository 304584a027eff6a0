/*
 * Turns taps on a purchase-arrival form's reference fields into server queries and routes the
 * replies. dispatchFieldAction picks a path for each field. openVendorPicker, openCustomerPicker
 * and openFieldPicker each build a request JSON from the inherited dataMode, content and
 * fieldCache, the form's vendor and purchase type, and a date window taken from ModuleConfigDao or
 * the login date. In header mode, reply rows are stored as BusinessState header JSON and then
 * either passed to requestCallback or shown in ReferListAct for a result. In body mode the reply
 * goes to applyLoadedData.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.BillConfig.BillPart;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.DateUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Adds purchase-arrival field handling on top of ReferFieldHelper, whose inherited fieldName,
 * content, dataMode, fieldCache, activity and requestCallback drive every path below.
 */
public class PurArrivalPresenter extends ReferFieldHelper {
    /**
     * Holds the same FormFiller given to the superclass, so its vendor, purType and form configs
     * can be read by the request builders and the yes/no toggle.
     */
    FormFiller formHost;

    public PurArrivalPresenter(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
        formHost = formFiller;

    }

    /**
     * formHost stays null here, so the paths that read it need an instance built with the
     * two-argument constructor.
     */
    public PurArrivalPresenter() {
    }

    @Override
    public void dispatchFieldAction() {
        // The superclass runs first. After that, an empty fieldName ends the dispatch, and names
        // the switch does not match fall through with no action.
        super.dispatchFieldAction();

        if (TextUtils.isEmpty(fieldName)) {
            return;
        }

        switch (fieldName) {
            case "ccode":
                // Each branch is gated by a per-user flow check under "KC01"; without that flow
                // only a toast is shown and no request is made.
                if (BarcodeFlowDao.hasFlowByUser("KC01", "KC010103")) {
                    // Empty input asks openCustomerPicker for a list with an empty code. A typed
                    // code goes to openCustomerPicker when the bred flag is 1, and otherwise to
                    // openFieldPicker, which sends it as ccode.
                    if (TextUtils.isEmpty(content)) {
                        openCustomerPicker("");
                    } else {
                        if (dataMode.getBredFlag() == 1) {
                            openCustomerPicker(content);
                        } else {
                            openFieldPicker(content);
                        }
                    }
                } else
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));

                break;
            case "cpocode":
                if (BarcodeFlowDao.hasFlowByUser("KC01", "KC010102")) {
                    // Source type "0" is the one openVendorPicker maps to request code 601 and to
                    // the ReferListAct launch.
                    openVendorPicker("0");
                } else
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));

                break;
            case "bgsp"://是/否切换
                // Two-state toggle: when the stored text is the yes string it becomes no, and the
                // reverse. The selected content, the BusinessState yes text and the form config
                // all get the new value so they stay in step. Any other text leaves all three
                // unchanged.
                String text = FormConfig.getEdContentByFieldname(fieldName, formHost.getFormConfigs());

                if (text.equals(activity.getString(R.string.yes))) {
                    formHost.setSelectedContent(activity.getString(R.string.no));
                    BusinessState.getInstance().setYesText(activity.getString(R.string.no));

                    FormConfig.setEdContentByFieldname(fieldName, formHost.getFormConfigs(), activity.getString(R.string.no));

                } else if (text.equals(activity.getString(R.string.no))) {
                    formHost.setSelectedContent(activity.getString(R.string.yes));
                    BusinessState.getInstance().setYesText(activity.getString(R.string.yes));
                    FormConfig.setEdContentByFieldname(fieldName, formHost.getFormConfigs(), activity.getString(R.string.yes));
                }

                break;
        }
    }

    /**
     * Queries the purchase-arrival refer endpoint with voucher type "98", the given source type
     * and filters from the form. The sourceType argument, not the request's "sourcetype" member,
     * picks the request code below, so when the bred flag rewrites the request to "1" the reply is
     * still handled by the argument's value.
     */
    private void openVendorPicker(String sourceType) {
        JsonObject data = new JsonObject();

        data.addProperty("vouchertype", "98");
        data.addProperty("sourcetype", sourceType);

        // Header mode asks for a list of documents and body mode for detail rows; the same HEAD
        // test decides later how the reply is used.
        if (dataMode.getBill().equals(BillPart.HEAD))
            data.addProperty("gettype", "list");
        else
            data.addProperty("gettype", "detail");

        if (dataMode.getBredFlag() == 1) {
            data.addProperty("sourcetype", "1");
        }

        // The typed content goes out as cpocode, and the purchase type falls back to "" when the
        // form has none. Material and vendor come from the fieldCache keys "cinvcode" and
        // "vendor".
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("bred", dataMode.getBredFlag());
        paramObject.addProperty("cpocode", content);
        //采购类型
        paramObject.addProperty("cptcode", formHost.purType != null ? formHost.purType.getCPtCode() : "");
        //物料
        paramObject.addProperty("cinvcode", CommonUtils.getStringValue(fieldCache, "cinvcode"));
        //供应商
        paramObject.addProperty("cvencode", CommonUtils.getStringValue(fieldCache, "vendor"));

        // In header mode the vendor chosen on the form replaces the fieldCache vendor, or becomes
        // "" when none is chosen.
        if (dataMode.getBill().equals(BillPart.HEAD)) {
            paramObject.addProperty("cvencode", formHost.vendor != null ? formHost.vendor.getcVenCode() : "");
        }

        // Date window: the configured start and end when the filter is enabled. Otherwise it runs
        // from DateUtils.minusDays(loginDate, getDefaultDays()) up to the login date itself.
        if (ModuleConfigDao.isDateFilterEnabled()) {
            paramObject.addProperty("arrivedatefrom", ModuleConfigDao.getStartDateValue());
            paramObject.addProperty("arrivedateto", ModuleConfigDao.getEndDateValue());
        } else {
            String loginDate = User.getInstance().getLogin_date();
            paramObject.addProperty("arrivedatefrom", DateUtils.minusDays(loginDate, ModuleConfigDao.getDefaultDays()));
            paramObject.addProperty("arrivedateto", loginDate);
        }

        data.add("params", paramObject);

        PurchaseArrivalRequests.getPurchaseArrivalRefer(data, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(result, "list");
                    //设置表头数据
                    BusinessState.getInstance().setHeaderJson(array);

                    // Exactly one header row with a registered callback skips the list screen. The
                    // callback gets 601 for source "0" and 0 for any other source; for example,
                    // sourceType "0" with one row calls onResultSelected(601).
                    if (array.size() == 1 && requestCallback != null) {
                        int requestCode;
                        switch (sourceType) {
                            case "0":
                                requestCode = 601;
                                break;
                            default:
                                requestCode = 0;
                        }
                        requestCallback.onResultSelected(requestCode);
                    } else {
                        // Zero or several rows, or a missing callback, lead here, but only source
                        // "0" starts ReferListAct. It passes cordercode as the key, cbustype,
                        // cexch_name and cvencode as the fields the hint text says chosen rows
                        // must share, and request code 601. Other sources start nothing.
                        Intent intent = new Intent(activity, ReferListAct.class);
                        switch (sourceType) {
                            case "0":
                                List<String> list = new ArrayList<>();
                                list.add("cbustype");
                                list.add("cexch_name");
                                list.add("cvencode");

                                intent.putExtra("rfconfig", new RFConfig("cordercode", list, "只能选流程、业务类型、供应商及币种相同的行"));
                                activity.startActivityForResult(intent, 601);
                                break;

                        }
                    }
                }

                // Body mode: for source "0" the "corufts" member is removed from every "body" row
                // before applyLoadedData consumes the reply.
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    if ("0".equals(sourceType)) {
                        JsonArray array = result.get("body").getAsJsonArray();
                        for (int i = 0; i < array.size(); i++) {
                            array.get(i).getAsJsonObject().remove("corufts");
                        }
                    }

                    applyLoadedData(result);


                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Beyond the base observer's handling, body mode shows the error message in a
                // dialog whose OK button dismisses it and finishes the activity. Header mode gets
                // only the base handling, and a null activity skips the dialog.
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
     * Fetches documents by date window, using the refer endpoint when the bred flag is 1 and the
     * list endpoint otherwise. arrCode reaches the request only in the bred case, as cArrCode; the
     * top-level ccode is always sent empty.
     */
    private void openCustomerPicker(String arrCode) {
        JsonObject data = new JsonObject();
        // Header requests ask for lists filtered by the form's vendor, and body requests ask for
        // DETAIL. Both key spellings, cgettype and gettype, are set.
        if (dataMode.getBill().equals(BillPart.HEAD)) {
            data.addProperty("cgettype", "list");
            data.addProperty("gettype", "list");
            data.addProperty("cvencode", formHost.vendor != null ? formHost.vendor.getcVenCode() : "");
        } else {
            data.addProperty("cgettype", "DETAIL");
            data.addProperty("gettype", "DETAIL");
        }

        data.addProperty("ccode", "");

        // Same date-window rule as openVendorPicker, but under the keys ddatefrom and ddateto at
        // the top level rather than inside params.
        if (ModuleConfigDao.isDateFilterEnabled()) {
            data.addProperty("ddatefrom", ModuleConfigDao.getStartDateValue());
            data.addProperty("ddateto", ModuleConfigDao.getEndDateValue());
        } else {
            String loginDate = User.getInstance().getLogin_date();
            data.addProperty("ddatefrom", DateUtils.minusDays(loginDate, ModuleConfigDao.getDefaultDays()));
            data.addProperty("ddateto", loginDate);
        }

        JsonObject paramObject = new JsonObject();

        // The bred flag adds voucher type "98" and source type "2", the same pair openFieldPicker
        // adds.
        if (dataMode.getBredFlag() == 1) {
            data.addProperty("vouchertype", "98");
            data.addProperty("sourcetype", "2");
            paramObject.addProperty("cArrCode", arrCode);
        }
        paramObject.addProperty("bred", dataMode.getBredFlag());

        data.add("params", paramObject);

        // The status filter is a fixed literal; openFieldPicker sends the same one.
        data.addProperty("istatus", "开立");

        System.out.println("json-->" + data.toString());

        // Neither branch overrides onError, so failures here get only BaseObserver's handling,
        // unlike the other two pickers.
        if (dataMode.getBredFlag() == 1) {
            PurchaseArrivalRequests.getPurchaseArrivalRefer(data, new BaseObserver<JsonObject>(activity) {

                @Override
                public void onSuccess(JsonObject result) {
                    // Header replies always open ReferListAct, even for a single row, with request
                    // code 22 for doc type "BCArrH" and 24 otherwise.
                    if (dataMode.getBill().equals(BillPart.HEAD)) {
                        JsonArray array = JsonUtils.getArray(result, "list");
                        //设置表头数据
                        BusinessState.getInstance().setHeaderJson(array);

                        Intent intent = new Intent(activity, ReferListAct.class);
                        // The refer variant passes "ccode" as RFConfig's second argument; the list
                        // variant below passes "cvencode".
                        intent.putExtra("rfconfig", new RFConfig("ccode", "ccode"));
                        if (BusinessState.getInstance().getDocType().equals("BCArrH")) {
                            activity.startActivityForResult(intent, 22);
                        } else {
                            activity.startActivityForResult(intent, 24);
                        }
                    }
                    if (dataMode.getBill().equals(BillPart.BODY)) {
                        applyLoadedData(result);
                    }
                }

            });
        } else {
            PurchaseArrivalRequests.getPurchaseArrivalList(data, new BaseObserver<JsonObject>(activity) {

                @Override
                public void onSuccess(JsonObject result) {
                    if (dataMode.getBill().equals(BillPart.HEAD)) {
                        JsonArray array = JsonUtils.getArray(result, "list");
                        //设置表头数据
                        BusinessState.getInstance().setHeaderJson(array);

                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                        if (BusinessState.getInstance().getDocType().equals("BCArrH")) {
                            activity.startActivityForResult(intent, 22);
                        } else {
                            activity.startActivityForResult(intent, 24);
                        }
                    }
                    if (dataMode.getBill().equals(BillPart.BODY)) {
                        applyLoadedData(result);
                    }
                }

            });
        }
    }

    /**
     * Looks up documents by the given code with DETAIL through getPurchaseArrival. Unlike the
     * other pickers it is public, and it reads header replies from the "head" array rather than
     * "list".
     */
    public void openFieldPicker(final String code) {
        JsonObject data = new JsonObject();
        data.addProperty("cgettype", "DETAIL");
        data.addProperty("ccode", code);

        JsonObject  paramObject = new JsonObject();

        // Bred flag 1 adds the same voucher and source types openCustomerPicker uses; bred itself
        // is sent in params either way.
        if (dataMode.getBredFlag() == 1) {
            data.addProperty("vouchertype", "98");
            data.addProperty("sourcetype", "2");
        }
        paramObject.addProperty("bred", dataMode.getBredFlag());

        data.add("params", paramObject);

        data.addProperty("istatus", "开立");

        PurchaseArrivalRequests.getPurchaseArrival(data, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(result, "head");
                    //设置表头数据
                    BusinessState.getInstance().setHeaderJson(array);

                    // One header row with a callback goes straight to onResultSelected, with 22
                    // for "BCArrH" and 24 otherwise. These are the same codes the ReferListAct
                    // launch below uses.
                    if (array.size() == 1 && requestCallback != null) {
                        if (BusinessState.getInstance().getDocType().equals("BCArrH")) {
                            requestCallback.onResultSelected(22);
                        } else {
                            requestCallback.onResultSelected(24);
                        }
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        intent.putExtra("rfconfig", new RFConfig("ccode", "cvencode"));
                        if (BusinessState.getInstance().getDocType().equals("BCArrH")) {
                            activity.startActivityForResult(intent, 22);
                        } else {
                            activity.startActivityForResult(intent, 24);
                        }
                    }
                }
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    applyLoadedData(result);
                }
            }

            // Mirrors openVendorPicker's error path: body mode shows the message and finishes the
            // activity on OK.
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
