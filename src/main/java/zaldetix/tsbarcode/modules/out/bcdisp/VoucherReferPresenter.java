/*
 * Handles the lookup fields of the barcode outbound voucher form. dispatchFieldAction sends the
 * current field to one of several pickers, and each picker builds a Gson request and sends it
 * through DispatchRequests or ServerApi. Warehouse and currency lookups fill formController at
 * once when exactly one row comes back, and otherwise show a searchable bottom sheet. Document
 * lookups depend on the bill part. On the header they store the rows in BusinessState, then either
 * report a request code to requestCallback or start ReferListAct for a result: 801 for cdlcode,
 * 802 for csocode and 804 for cRefDLCode. On the body they pass the response to applyLoadedData.
 */
package zaldetix.tsbarcode.modules.out.bcdisp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.BillConfig.BillPart;
import zaldetix.tsbarcode.business.bean.CexchBean;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.network.api.dispatch.DispatchRequests;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 条码出库参照Presenter
 */

public class VoucherReferPresenter extends ReferFieldHelper {
    /**
     * Optional observer for warehouse choices. While it is null, a chosen warehouse still goes to
     * formController, but no one is told about it.
     */
    private WareHouseListener listener;

    public void setListener(WareHouseListener listener) {
        this.listener = listener;
    }

    public VoucherReferPresenter() {
    }

    public VoucherReferPresenter(AppCompatActivity activity, FormFiller formController) {
        super(activity, formController);
    }

    /**
     * Routes by fieldName. Every field except cwhcode runs the superclass handling first and then
     * the switch below. cwhcode skips the superclass and only opens the warehouse lookup. A field
     * with no case here gets only the superclass handling, and an empty fieldName does nothing.
     */
    @Override
    public void dispatchFieldAction() {
        if (TextUtils.isEmpty(fieldName)) return;
        if (!fieldName.equals("cwhcode")) {
            super.dispatchFieldAction();
        }
        switch (fieldName) {
            case "cwhcode":
                openPurTypePicker(content);
                break;
            
            case "cdlcode":
                // cdlcode needs the user's KC09/KC090103 flow; without it only a toast appears.
                // With bredFlag 1 the source-type-3 lookup runs whatever the content is. Otherwise
                // empty content lists documents, and typed content fetches that one code; both
                // report under 801.
                if (!BarcodeFlowDao.hasFlowByUser("KC09", "KC090103")) {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));
                } else {
                    if (dataMode.getBredFlag() == 1) {
                        openMultilayerPicker();
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            openPersonPicker();
                        } else {
                            openCustomerPicker(content);
                        }
                    }

                }
                break;

            case "csocode":
                // csocode is gated by the KC090102 flow and always passes source type "0". That is
                // the only type for which openVendorPicker reports 802 or opens a list screen.
                if (!BarcodeFlowDao.hasFlowByUser("KC09", "KC090102")) {
                    ToastUtils.showLongToast(activity.getString(R.string.Inspection_not_opened));

                } else {

                    openVendorPicker("0");
                }
                break;

            case "cRefDLCode":
                // Empty content lists candidates through listRtn, and typed content asks getRtn
                // for that code; both report under 804.
                if (TextUtils.isEmpty(content)) {
                    openProjectPicker();
                } else {
                    openFieldPicker(content);
                }
                break;


            case "cexch_name":
                openProjectClassPicker();
                break;
        }
    }

    /**
     * 外币（汇率）参照
     */
    private void openProjectClassPicker() {

        // Looks up currencies by the typed code, with the name left blank. The chosen bean goes to
        // formController, its name becomes the field text and its rate is written as text into the
        // iexchrate field.
        JsonObject params = new JsonObject();
        params.addProperty("cexch_code", content);
        params.addProperty("cexch_name", "");
        DispatchRequests.getForeignCurrency(params, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                List<CexchBean> list = new ReferParser.ReferListParser(jsonObject).parseList("Table", CexchBean.class);
                // Exactly one match fills the form without a picker. Zero or several matches fall
                // through to the sheet, so an empty result shows an empty list.
                if (list.size() == 1) {

                    formController.setExchBean(list.get(0));
                    formController.setSelectedContent(list.get(0).getCexch_name());
                    formController.setFieldContent("" + list.get(0).getIexchrate(), "iexchrate");
                    return;

                }

                List<Ritem> items = Stream.of(list).map(CexchBean -> {

                    return toRitem(CexchBean);

                }).collect(Collectors.toList());

                // Each Ritem remembers its index in list. The click handler looks up the bean by
                // this stored index, not by the adapter position, so the lookup stays correct when
                // the adapter's data list differs from list in order or length.
                for (int i = 0; i < list.size(); i++) {
                    items.get(i).setPostion(i);
                }

                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                sheetFragment
                        .setTitle(activity.getString(R.string.currency))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name))
                        .setTime(activity.getString(R.string.exchange_rate))
                        .setSearchable(true, activity.getString(R.string.search));

                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        Ritem item = adapter.getDataList().get(position);
                        formController.setExchBean(list.get(item.getPostion()));
                        formController.setSelectedContent(list.get(item.getPostion()).getCexch_name());
                        formController.setFieldContent("" + list.get(item.getPostion()).getIexchrate(), "iexchrate");
                        sheetFragment.dismiss();
                    }
                });
                sheetFragment.show(activity.getSupportFragmentManager(), "dialog");

            }

            // Fills the three sheet columns in the order of the setCode, setName and setTime
            // headers: code, name, then the rate as text.
            private Ritem toRitem(CexchBean CexchBean) {
                Ritem ritem = new Ritem();
                ritem.colunm1 = CexchBean.getCexch_code();
                ritem.colunm2 = CexchBean.getCexch_name();
                ritem.colunm3 = CexchBean.getIexchrate() + "";
                return ritem;
            }

        });

    }


    /**
     * 按单号获取参照单据
     */
    private void openFieldPicker(String cCode) {
        // Fetches the document for one code through getRtn. bred goes inside params, and with
        // bredFlag 1 the top-level sourcetype is set to "3". istatus is always sent as 开立.
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("ccode", cCode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        requestJson.add("params", params);
        if (dataMode.getBredFlag() == 1) {
            requestJson.addProperty("sourcetype", "3");
        }
        requestJson.addProperty("istatus", "开立");
        DispatchRequests.getRtn(requestJson, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {

                // The head rows are stored in BusinessState before either branch below runs, so
                // they are in place whether requestCallback fires or ReferListAct starts.
                if (dataMode.getBill() == BillPart.HEAD) {
                    JsonArray array = JsonUtils.getArray(jsonObject, "head");
                    BusinessState.getInstance().setHeaderJson(array);
                    // One header row plus a registered callback skips the list screen and reports
                    // request code 804 directly. Without a callback, the list opens even for a
                    // single row. The code passed to onResultSelected must match the one used for
                    // startActivityForResult below.
                    if (array.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(804);
                        return;
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    /**
                     * 根据表头返回主键和显示内容
                     */
                    RFConfig config = new RFConfig("ccode", "cvencode");
                    intent.putExtra("rfconfig", config);
                    activity.startActivityForResult(intent, 804);
                }
                // In body mode no list appears and the whole response goes to applyLoadedData. A
                // bill part that is neither HEAD nor BODY does nothing.
                if (dataMode.getBill() == BillPart.BODY) {
                    applyLoadedData(jsonObject);
                }
            }

            // After the base error handling, body mode shows the error message in a confirm
            // dialog, and its OK button also finishes the activity. Header mode gets only the base
            // handling. The null check skips the dialog when no activity is held.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    if (activity == null) return;
                    showConfirmDialog(activity
                            , false
                            , throwable.getMessage()
                            , activity.getString(R.string.ok)
                            , ""
                            , new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }
                            , null);
                }

            }
        });
    }

    /**
     * Lists candidates through listRtn with an empty ccode; cgettype is list on the header and
     * DETAIL on the body. This observer overrides no onError, so failures get only the base
     * observer's handling.
     */
    private void openProjectPicker() {
        JsonObject requestJson = new JsonObject();
        if (dataMode.getBill() == BillPart.HEAD) {
            requestJson.addProperty("cgettype", "list");
        } else {
            requestJson.addProperty("cgettype", "DETAIL");
        }
        requestJson.addProperty("ccode", "");
        JsonObject params = new JsonObject();
        if (dataMode.getBredFlag() == 1) {
            requestJson.addProperty("sourcetype", "3");
        }
        params.addProperty("bred", dataMode.getBredFlag());
        requestJson.add("params", params);
        requestJson.addProperty("istatus", "开立");
        DispatchRequests.listRtn(requestJson, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                if (dataMode.getBill() == BillPart.HEAD) {
                    // Rows come from the list key here rather than from head as in
                    // openFieldPicker. The single-row shortcut and request code 804 are the same.
                    JsonArray array = JsonUtils.getArray(jsonObject, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    if (array.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(804);
                        return;
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    /**
                     * 根据表头返回主键和显示内容
                     */
                    RFConfig config = new RFConfig("cdlcode", "cvencode");
                    intent.putExtra("rfconfig", config);
                    activity.startActivityForResult(intent, 804);
                }
                if (dataMode.getBill() == BillPart.BODY) {
                    applyLoadedData(jsonObject);
                }
            }
        });
    }


    /**
     * Queries getReferDispatch with vouchertype 5. With bredFlag 1 the second sourcetype put
     * replaces the first in the Gson object, so the request carries "2" whatever was passed. The
     * switches below still use the original sourceType argument.
     */
    private void openVendorPicker(String sourceType) {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("vouchertype", "5");
        requestJson.addProperty("sourcetype", sourceType);
        if (dataMode.getBill().equals(BillPart.HEAD)) {
            requestJson.addProperty("gettype", "list");
        } else {
            requestJson.addProperty("gettype", "detail");
        }
        if (dataMode.getBredFlag() == 1) {
            requestJson.addProperty("sourcetype", "2");
        }
        /** 参数json **/
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        // Typed content is sent as csocode for source types "0" and "2"; with empty content,
        // params holds only bred.
        if (!TextUtils.isEmpty(content)) {
            switch (sourceType) {
                case "0":
                    params.addProperty("csocode", content);
                    break;
                case "1":
                    params.addProperty("", content);
                    break;
                case "2":
                    params.addProperty("csocode", content);
                    break;
            }
        }
        requestJson.add("params", params);
        DispatchRequests.getReferDispatch(requestJson, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(jsonObject, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    // With one row and a callback, source type "0" reports 802; any other type
                    // leaves code at 0.
                    if (array.size() == 1 && requestCallback != null) {
                        int code = 0;
                        switch (sourceType) {

                            case "0":
                                code = 802;
                                break;

                        }
                        requestCallback.onResultSelected(code);
                        return;
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    /**
                     * 根据表头返回主键和显示内容
                     */
                    RFConfig config = null;
                    // Only source type "0" opens ReferListAct. Its third RFConfig argument is the
                    // text saying that only rows with the same customer code can be chosen. Other
                    // types open nothing in header mode.
                    switch (sourceType) {

                        case "0":
                            config = new RFConfig("csocode", "ccuscode", "只能选择客户编码相同的行");
                            intent.putExtra("rfconfig", config);
                            activity.startActivityForResult(intent, 802);
                            break;

                    }
                }
                if (dataMode.getBill().equals(BillPart.BODY)) {

                    // Before loading, source-type-0 rows must share one customer. The first
                    // non-empty ccuscode becomes the reference, and the first later row that
                    // differs stops the loop. Example: rows "", "A", "B": row 0 leaves the
                    // reference empty, row 1 sets it to A, and row 2 differs, so the merge is
                    // refused. Rows "A" then "" are refused too.
                    if (sourceType.equals("0") && jsonObject.has("head")) {
                        JsonArray jsonArray = JsonUtils.getArray(jsonObject, "head");
                        String ccuscode = "";
                        boolean interrupt = false;
                        String text = "";
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject1 = jsonArray.get(i).getAsJsonObject();

                            if (TextUtils.isEmpty(ccuscode)) {
                                ccuscode = JsonUtils.getString(jsonObject1, "ccuscode");
                            } else {
                                if (!JsonUtils.getString(jsonObject1, "ccuscode").equals(ccuscode)) {
                                    interrupt = true;
                                    text = "客户编码不一致，不能并单";
                                    break;
                                }
                            }
                        }
                        // On a mismatch, a dialog that can't be cancelled says differing customer
                        // codes can't be merged, and OK finishes the activity. The early return
                        // means applyLoadedData never sees this response.
                        if (interrupt == true) {
                            dialog = new MaterialDialog.Builder(activity).content(text).positiveText(activity.getString(R.string.ok)).negativeText(activity.getString(R.string.cancel)).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }).onNegative(null).cancelable(false).show();
                            return;

                        }

                    }

                    applyLoadedData(jsonObject);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    if (activity == null) return;
                    showConfirmDialog(activity
                            , false
                            , throwable.getMessage()
                            , activity.getString(R.string.ok)
                            , ""
                            , new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }
                            , null);
                }

            }
        });
    }


    /**
     * Fetches dispatch data for one typed code through getDispatch, with the same bred, sourcetype
     * and istatus rules as openFieldPicker. Header rows come from head and are reported under 801,
     * with ccode and cvencode passed to RFConfig.
     */
    private void openCustomerPicker(String cCode) {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("ccode", cCode);
        JsonObject params = new JsonObject();
        if (dataMode.getBredFlag() == 1) {
            requestJson.addProperty("sourcetype", "3");
        }
        params.addProperty("bred", dataMode.getBredFlag());
        requestJson.add("params", params);
        requestJson.addProperty("istatus", "开立");
        DispatchRequests.getDispatch(requestJson, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(jsonObject, "head");
                    BusinessState.getInstance().setHeaderJson(array);
                    if (array.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(801);
                        return;
                    }
                    /**
                     * 根据表头返回主键和显示内容
                     */
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig config = new RFConfig("ccode", "cvencode");
                    intent.putExtra("rfconfig", config);
                    activity.startActivityForResult(intent, 801);
                }
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    if (activity == null) return;
                    showConfirmDialog(activity
                            , false
                            , throwable.getMessage()
                            , activity.getString(R.string.ok)
                            , ""
                            , new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }
                            , null);
                }

            }
        });
    }

    /**
     * Lists dispatch documents through listDispatch with an empty ccode. It sends the form's
     * warehouse code, or an empty string when no warehouse is chosen.
     */
    private void openPersonPicker() {
        JsonObject requestJson = new JsonObject();
        if (dataMode.getBill().equals(BillPart.HEAD)) {
            requestJson.addProperty("cgettype", "list");
        } else {
            requestJson.addProperty("cgettype", "DETAIL");
        }
        requestJson.addProperty("ccode", "");
        JsonObject params = new JsonObject();
        if (dataMode.getBredFlag() == 1) {
            requestJson.addProperty("sourcetype", "3");
        }
        params.addProperty("bred", dataMode.getBredFlag());
        if (formController.getWarehouse() != null)
            params.addProperty("cWhCode", formController.getWarehouse().getCWhCode());
        else params.addProperty("cWhCode", "");
        requestJson.add("params", params);
        requestJson.addProperty("istatus", "开立");
        /**
         * 注意返回的是list
         */
        DispatchRequests.listDispatch(requestJson, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                // This header branch has no single-row shortcut, so ReferListAct opens even for
                // one row; cdlcode is passed as both RFConfig arguments. Errors get only the base
                // observer's handling.
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(jsonObject, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    /**
                     * 根据表头返回主键和显示内容
                     */
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig config = new RFConfig("cdlcode", "cdlcode");
                    intent.putExtra("rfconfig", config);
                    activity.startActivityForResult(intent, 801);
                }
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }
            }
        });
    }

    /**
     * Runs only when bredFlag is 1. It asks getReferDispatch for source type 3 with vouchertype 5,
     * the typed content as cCodeFrom when present, and the form's warehouse code or an empty
     * string.
     */
    private void openMultilayerPicker() {
        JsonObject requestJson = new JsonObject();
        if (dataMode.getBill().equals(BillPart.HEAD)) {
            requestJson.addProperty("gettype", "list");
        } else {
            requestJson.addProperty("gettype", "detail");
        }
        requestJson.addProperty("vouchertype", "5");
        requestJson.addProperty("sourcetype", "3");
        /** 参数json **/
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        if (!TextUtils.isEmpty(content)) {
            params.addProperty("cCodeFrom", content);
        }
        // ReturnType is 1 when the 已开发票退货 module is open and 0 otherwise.
        if (ModuleConfigDao.isModuleOpen("已开发票退货"))
            params.addProperty("ReturnType", 1);
        else params.addProperty("ReturnType", 0);

        if (formController.getWarehouse() != null)
            params.addProperty("cWhCode", formController.getWarehouse().getCWhCode());
        else params.addProperty("cWhCode", "");
        requestJson.add("params", params);
        DispatchRequests.getReferDispatch(requestJson, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                if (dataMode.getBill().equals(BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(jsonObject, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    if (array.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(801);
                        return;
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    /**
                     * 根据表头返回主键和显示内容
                     */
                    RFConfig config = new RFConfig("cdlcode", "cvencode");
                    intent.putExtra("rfconfig", config);
                    activity.startActivityForResult(intent, 801);
                }
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    applyLoadedData(jsonObject);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (dataMode.getBill().equals(BillPart.BODY)) {
                    if (activity == null) return;
                    showConfirmDialog(activity
                            , false
                            , throwable.getMessage()
                            , activity.getString(R.string.ok)
                            , ""
                            , new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }
                            , null);
                }

            }
        });
    }

    /**
     * Looks up warehouses by the typed code. The parameter shadows the inherited content, and
     * dispatchFieldAction passes that same field. bproxywh is added only when the form has a
     * business type equal to 代管采购.
     */
    private void openPurTypePicker(String content) {
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("cwhcode", content);
        /** 参数json **/
        requestJson.addProperty("cwhname", "");
        requestJson.addProperty("bwhpos", "");
        if (null != formController.busType && formController.busType.getBussinesstype().equals("代管采购"))
            requestJson.addProperty("bproxywh", true);
        // Only this lookup passes BaseObserver a getting_wh message string.
        ServerApi.getWarehouse(requestJson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                List<WareHouse> whList = new ReferParser.ReferListParser(jsonObject)
                        .parseList("Table", WareHouse.class);
                // A single match is applied at once and reported to listener. Zero or several
                // matches show the searchable sheet, and an empty result leaves the sheet empty.
                if (whList.size() == 1) {
                    formController.setWarehouse(whList.get(0));
                    if (listener != null)
                        listener.onWareHouseChanged(fieldName, whList.get(0));
                    return;
                }
                List<Ritem> items = Stream.of(whList).map(wareHouse -> {
                    return toRitem(wareHouse);
                }).collect(Collectors.toList());

                // The stored positions let the click handler index whList correctly, whatever the
                // adapter's current list holds.
                for (int i = 0; i < whList.size(); i++) {
                    items.get(i).setPostion(i);
                }
                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);


                BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                sheetFragment
                        .setTitle(activity.getString(R.string.wh))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name))
                        .setSearchable(true, activity.getString(R.string.search));

                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        Ritem item = adapter.getDataList().get(position);
                        formController.setWarehouse(whList.get(item.postion));
                        if (listener != null)
                            listener.onWareHouseChanged(fieldName, whList.get(item.postion));
                        sheetFragment.dismiss();
                    }
                });
                sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            // Only code and name are filled, matching the two column headers set on this sheet.
            private Ritem toRitem(WareHouse wareHouse) {
                Ritem ritem = new Ritem();
                ritem.colunm1 = wareHouse.getCWhCode();
                ritem.colunm2 = wareHouse.getCWhName();
                return ritem;
            }

        });
    }


    /**
     * Receives the field name read at callback time and the warehouse just set on formController.
     * It fires after a single match or after a selection in the sheet.
     */
    interface WareHouseListener {
        void onWareHouseChanged(String fieldKey, WareHouse wareHouse);
    }
}
