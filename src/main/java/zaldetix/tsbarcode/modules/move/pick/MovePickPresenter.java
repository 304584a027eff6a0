/*
 * Drives the move-pick form's field actions: each field value is routed to a server lookup, and
 * the reply either fills the form directly or opens a picker list. Express or ship codes fetch a
 * voucher list or a detail voucher through SaleOutRequests. The header rows are stored in the
 * shared BusinessState, and warehouse, batch and rows are written into the form controller.
 * Warehouse, position and batch lookups go through ServerApi. A single result is applied at once,
 * while several are shown in a bottom sheet whose click writes the choice back. Position and batch
 * lookups read the warehouse stored on the form controller, so a warehouse must be chosen first.
 */
package zaldetix.tsbarcode.modules.move.pick;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.saleout.SaleOutRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class MovePickPresenter extends ReferFieldHelper {
    /**
     * Flag of the most recent detail request, 1 for express code and 2 for ship code, written by
     * loadDetail.
     */
    private int pickFlag;
    /**
     * Row maps held for the caller; setDataList replaces the reference rather than copying the
     * rows.
     */
    public List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * Receives the datas object and head rows that openFieldPicker fetches, with result code 1;
     * while it is null the reply is dropped after its checks.
     */
    protected ResultCallback pickListener;

    public MovePickPresenter() {
    }

    public MovePickPresenter(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    public void setDataList(List<Map<String, Object>> list) {
        this.dataList = list;
    }

    /**
     * Routes the inherited fieldName and content to the matching lookup. The base handling runs
     * first for every field except cbatch, so batch selection is left wholly to openVendorPicker;
     * field names not listed in the switch get only the base handling.
     */
    @Override
    public void dispatchFieldAction() {
        // With no field name there is nothing to route, and the base handling is skipped too.
        if (TextUtils.isEmpty(fieldName)) return;
        if (!fieldName.equals("cbatch")) {
            super.dispatchFieldAction();
        }
        switch (fieldName) {
            case "cposition":
                loadPositions(content, false);
                break;
            case "cbatch":
                openVendorPicker(content);
                break;
            case "cwhcode":
                openCustomerPicker(content);
                break;
            case "EBExpressCode":
                // A confirm is needed only when both cart row lists in BusinessState already hold
                // rows. The dialog cannot be cancelled by tapping outside, and its negative button
                // runs no callback.
                if (BusinessState.getInstance().cartRowsA.size() > 0 && BusinessState.getInstance().cartRowsC.size() > 0) {
                    dialog = new MaterialDialog.Builder(activity).content(activity.getString(R.string.already_details)).positiveText(activity.getString(R.string.ok)).negativeText(activity.getString(R.string.cancel)).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog f1, @NonNull DialogAction b_) {
                            f1.dismiss();
                            // Content is read again at click time from the presenter, so an edit
                            // made while the dialog was open is what gets loaded. Empty content
                            // lists all vouchers; otherwise the code is looked up as an express
                            // code (flag 1).
                            if (TextUtils.isEmpty(MovePickPresenter.this.content)) {
                                loadPickList(1);
                            } else {
                                loadDetail(1, MovePickPresenter.this.content);
                            }
                        }
                    }).onNegative(null).cancelable(false).show();
                } else {
                    if (TextUtils.isEmpty(content)) {
                        loadPickList(1);
                    } else {
                        loadDetail(1, content);
                    }
                }
                break;
            case "EBDlCode":
                // Same flow as EBExpressCode, but with flag 2, so the content is sent as a ship
                // code and the list path uses request code 42.
                if (BusinessState.getInstance().cartRowsA.size() > 0 && BusinessState.getInstance().cartRowsC.size() > 0) {
                    dialog = new MaterialDialog.Builder(activity).content(activity.getString(R.string.already_details)).positiveText(activity.getString(R.string.ok)).negativeText(activity.getString(R.string.cancel)).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog f1, @NonNull DialogAction b_) {
                            f1.dismiss();
                            if (TextUtils.isEmpty(MovePickPresenter.this.content)) {
                                loadPickList(2);
                            } else {
                                loadDetail(2, MovePickPresenter.this.content);
                            }
                        }
                    }).onNegative(null).cancelable(false).show();
                } else {
                    if (TextUtils.isEmpty(content)) {
                        loadPickList(2);
                    } else {
                        loadDetail(2, content);
                    }
                }
                break;
            // Toggles the field between the localized yes and no strings: any text other than yes,
            // including empty text, becomes yes.
            case "IsSamInsPection":
                List<FormConfig> list = formController.getFormConfigs();
                String ccusCode = FormConfig.getEdContentByFieldname("IsSamInsPection", list);
                int position = FormConfig.getPosiByFieldName("IsSamInsPection", list);
                if (ccusCode.equals(activity.getString(R.string.yes))) {
                    formController.setSelectedIndex(position);
                    formController.setSelectedContent(activity.getString(R.string.no));
                } else {
                    formController.setSelectedIndex(position);
                    formController.setSelectedContent(activity.getString(R.string.yes));
                }
                break;
        }
    }

    /**
     * Fetches a detail voucher by express code (flag fixed at 1) and hands the datas object and
     * its head array to pickListener instead of filling the form. A reply code other than "0"
     * shows the server msg, and a missing datas or an empty head shows the no-order toast.
     */
    public void openFieldPicker(String code) {
        JsonObject object = new JsonObject();
        object.addProperty("gettype", "DETAIL");
        object.addProperty("vouchertype", "101");
        object.addProperty("sourcetype", "0");
        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        params.addProperty("flag", 1);
        params.addProperty("ctradecode", "");
        params.addProperty("cexpresscode", code);
        params.addProperty("cshipcode", "");
        object.add("params", params);
        Log.e("ml---flag==>", "1");
        Log.e("ml---uploadData==>", object.toString());
        SaleOutRequests.getEbList(object, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) throws IOException {
                Log.e("ml--getPickDataDetail: ", response.toString());
                if (JsonUtils.getString(response, "code").equals("0")) {
                    JsonObject response_data = response.getAsJsonObject("datas");
                    if (response_data == null) {//判断是否有判断数据
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    JsonArray dataArr = JsonUtils.getArray(response_data, "head");
                    // The head array is checked here, whereas loadDetail checks body.
                    if (dataArr.size() == 0) {//判断是否有判断数据
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    if (pickListener != null) pickListener.onResult(1, response_data, dataArr);
                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                    return;
                }
            }
        });
    }

    /**
     * 获取快递明细
     *
     * @param flag 1：cexpresscode，2：cshipcode
     * @param code 按 flag 传入的编码
     */
    public void loadDetail(final int flag, final String code) {
        // Recorded before the request is sent, so it reflects the latest call even if that call's
        // reply never arrives.
        pickFlag = flag;
        JsonObject object = new JsonObject();
        object.addProperty("gettype", "DETAIL");
        object.addProperty("vouchertype", "101");
        object.addProperty("sourcetype", "0");
        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        params.addProperty("flag", flag);
        // The flag picks which code field carries the code, and the other two stay empty. Any flag
        // other than 1 or 2 adds no code fields, so only bred and flag are sent in params.
        switch (flag) {
            case 1:
                params.addProperty("ctradecode", "");
                params.addProperty("cexpresscode", code);
                params.addProperty("cshipcode", "");
                break;
            case 2:
                params.addProperty("ctradecode", "");
                params.addProperty("cexpresscode", "");
                params.addProperty("cshipcode", code);
                break;
            default:
                break;
        }
        object.add("params", params);
        Log.e("ml---flag==>", flag + "");
        Log.e("ml---uploadData==>", object.toString());
        SaleOutRequests.getEbList(object, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) throws IOException {
                Log.e("ml--getPickDataDetail: ", response.toString());
                // Only code "0" counts as success; any other code shows the server's msg text and
                // stops.
                if (JsonUtils.getString(response, "code").equals("0")) {
                    JsonObject response_data = response.getAsJsonObject("datas");
                    if (response_data == null) {//判断是否有判断数据
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    JsonArray dataArr = JsonUtils.getArray(response_data, "body");
                    if (dataArr.size() == 0) {//判断是否有判断数据
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    /**赋值始发仓*/
                    JsonObject dataJo = dataArr.get(0).getAsJsonObject();
                    // The first body row supplies the source warehouse and batch for the whole
                    // form; later rows are not consulted for them.
                    String cwhcode = JsonUtils.getString(dataJo, "cwhcode");
                    String ccwhname = JsonUtils.getString(dataJo, "cwhname");
                    int indexinder = FormConfig.getPosiByFieldName("cwhcode", formController.getFormConfigs());
                    // The warehouse is written only when the cwhcode field is found at a position
                    // above 0. The WareHouse object is stored as well, because position and batch
                    // lookups read its code rather than the field text.
                    if (indexinder > 0) {
                        formController.setSelectedIndex(indexinder);
                        formController.setSelectedContent(ccwhname);
                        formController.setWarehouse(new WareHouse(cwhcode, ccwhname));
                    }
                    /**赋值批次*/
                    int cbatch_indexinder = FormConfig.getPosiByFieldName("cbatch", formController.getFormConfigs());
                    String cbatch = JsonUtils.getString(dataJo, "cbatch");
                    // Same position test as the warehouse; the batch is set as plain text, and no
                    // Batch object is stored.
                    if (cbatch_indexinder > 0) {
                        formController.setSelectedIndex(cbatch_indexinder);
                        formController.setSelectedContent(cbatch);
                    }
                    // The head array is saved in BusinessState and converted to row maps, so the
                    // form controller can fill from them using the looked-up code and the current
                    // field name. applyLoadedData then prepares the body rows for resultCallback.
                    JsonArray array = response_data.get("head").getAsJsonArray();
                    BusinessState.getInstance().setHeaderJson(array);
                    List<Map<String, Object>> list = JsonUtils.toMapList(array);
                    formController.fillFormFromRows(list, code, fieldName);
                    applyLoadedData(response_data);
                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                    return;
                }
            }
        });
    }

    /**
     * 获取快递列表
     *
     * @param flag 1：cexpresscode，2：cshipcode
     */
    public void loadPickList(final int flag) {
        // A list request sends all three code fields empty, so the list is not filtered by any
        // code; gettype list selects the list reply shape.
        JsonObject obj = new JsonObject();
        obj.addProperty("gettype", "list");
        obj.addProperty("vouchertype", "101");
        obj.addProperty("sourcetype", "0");
        JsonObject params = new JsonObject();
        params.addProperty("bred", 0);
        params.addProperty("flag", flag);
        params.addProperty("cexpresscode", "");
        params.addProperty("cshipcode", "");
        params.addProperty("ctradecode", "");
        obj.add("params", params);
        Log.e("ml---flag==>", flag + "");
        Log.e("ml---uploadData==>", obj.toString());
        SaleOutRequests.getEbList(obj, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) throws IOException {
                Log.e("ml--getPickDataList: ", response.toString());
                if (JsonUtils.getString(response, "code").equals("0")) {
                    JsonObject response_data = response.getAsJsonObject("datas");
                    if (response_data == null) {//判断是否有判断数据
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    // List replies carry their rows under Table, not under head or body.
                    JsonArray array = JsonUtils.getArray(response_data, "Table");
                    if (array.size() == 0) {//判断是否有判断数据
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    // Stored before either branch, so the rows are in BusinessState both when the
                    // callback fires and when the list screen opens.
                    BusinessState.getInstance().setHeaderJson(array);
                    // A single row needs no choice: the callback receives the same request code
                    // the list screen is started with, 41 for express code and 42 for ship code.
                    // Without a callback, even one row opens the list.
                    if (array.size() == 1 && requestCallback != null) {
                        switch (flag) {
                            case 1:
                                requestCallback.onResultSelected(41);
                                break;
                            case 2:
                                requestCallback.onResultSelected(42);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    // The RFConfig passes the code column name for the chosen kind, and the
                    // request code matches the one the single-row shortcut reports. A flag other
                    // than 1 or 2 builds the intent but starts nothing.
                    Intent intent = new Intent(activity, ReferListAct.class);
                    switch (flag) {
                        case 1:
                            intent.putExtra("rfconfig", new RFConfig("cexpresscode", "cexpresscode"));
                            activity.startActivityForResult(intent, 41);
                            break;
                        case 2:
                            intent.putExtra("rfconfig", new RFConfig("cshipcode", "cshipcode"));
                            activity.startActivityForResult(intent, 42);
                            break;
                        default:
                            break;
                    }

                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                    return;
                }
            }
        });
    }

    /**
     * 加载始发仓信息
     */
    private void openCustomerPicker(final String filterCode) {
        // Looks up warehouses matching the typed code. Exactly one match is stored on the form
        // controller at once; zero or several matches open a bottom sheet, which is empty for zero
        // matches.
        JsonObject params = new JsonObject();
        params.addProperty("cwhcode", filterCode);
        params.addProperty("cwhname", "");
        params.addProperty("bwhpos", true);
        params.addProperty("bfilterwhpos", false);
        ServerApi.getWarehouse(params, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {
            @Override
            public void onSuccess(JsonObject response) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(response);
                final List<WareHouse> list = parser.parseList("Table", WareHouse.class);
                if (list.size() == 1) {
                    formController.setWarehouse(list.get(0));
                } else {
                    // Each warehouse becomes a two-column row, code then name. The order is kept,
                    // so the index of a clicked row maps straight back to the same WareHouse in
                    // list.
                    final List<Ritem> items = Stream.of(list).map(house -> {
                        Ritem ritem = new Ritem();
                        ritem.colunm1 = house.getCWhCode();
                        ritem.colunm2 = house.getCWhName();
                        return ritem;
                    }).collect(Collectors.toList());
                    RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view, 0);
                    final BottomSheetFragment sheet = new BottomSheetFragment(adapter, items);
                    sheet.setTitle(activity.getString(R.string.wh)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name));
                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int position) {
                            formController.setWarehouse(list.get(position));
                            sheet.dismiss();
                        }
                    });
                    sheet.show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * Loads storage positions for the stored warehouse, filtered by position code, form batch and
     * item code. With getAll true and no filter, both the position and item filters are cleared,
     * so every position of the warehouse is requested. The sheet's switch calls back here to flip
     * between the two modes.
     */
    protected void loadPositions(final String filterCode, final boolean getAll) {
        // The field text only gates the call: if it is blank after trimming, a message is shown
        // and nothing is requested.
        String whCode = FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()).trim();
        if (TextUtils.isEmpty(whCode)) {
            showMessageById(activity, R.string.wh_is_null_cannot_get_postion);
            return;
        }
        String batchCode = FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());
        // The code actually sent comes from the stored WareHouse, not from the field text checked
        // above.
        whCode = formController.getWarehouse().getCWhCode();
        JsonObject params = new JsonObject();
        params.addProperty("warehouse", whCode);//仓库编号
        params.addProperty("poscode", filterCode);
        params.addProperty("cbatch", batchCode);//批号
        params.addProperty("posname", "");
        params.addProperty("barcode", "");//条型码编号
        params.addProperty("cfree1", "");
        params.addProperty("cfree2", "");
        params.addProperty("cfree3", "");
        params.addProperty("cfree4", "");
        params.addProperty("cfree5", "");
        params.addProperty("cfree6", "");
        params.addProperty("cfree7", "");
        params.addProperty("cfree8", "");
        params.addProperty("cfree9", "");
        params.addProperty("cfree10", "");
        String invcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        // Item filter rules: a typed position code always keeps the form's item code. With no
        // position code, getAll clears both the item and position filters; without getAll the item
        // code is kept.
        if (TextUtils.isEmpty(filterCode)) {
            if (getAll) {
                params.addProperty("invcode", "");
                params.addProperty("poscode", "");
            } else {
                params.addProperty("invcode", invcode);//商品编码
            }
        } else {
            params.addProperty("invcode", invcode);//商品编码
        }
        ServerApi.getPosition(params, new BaseObserver<JsonObject>(activity, "正在获取货位信息") {
            @Override
            public void onSuccess(JsonObject response) {
                final ReferParser.ReferListParser parser = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO);
                final List<Position> list = parser.parseByType(response);
                System.out.println("货位返回json-->" + response.toString());
                // An empty result still shows this toast. Outside the pending state the code goes
                // on to open an empty sheet, whose switch can widen the search.
                if (list.size() == 0) {
                    ToastUtils.showShortToast(R.string.postion_isnull);
                }
                // In the inherited pending state the choice is made without a sheet: no result
                // stores an empty Position, and exactly one result is stored directly. Two or more
                // fall through to the sheet, as in the non-pending case.
                if (isPending) {
                    if (list.size() == 0) {
                        formController.setCurrentPosition(new Position());
                        return;
                    }
                    System.out.println("fieldname--->" + fieldName);
                    if (list.size() == 1) {
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(list.get(0));
                                break;
                            default:
                                formController.setCurrentPosition(list.get(0));
                                break;
                        }
                        return;
                    }
                }
                final List<Ritem> items = new ArrayList<>(16);
                for (Position posiw : list) {
                    Ritem ritem = new Ritem();
                    ritem.colunm1 = posiw.posiCode;
                    // The name shows the summed quantity in brackets when the server sends one;
                    // for example, name A1 with sum 12 becomes A1(12).
                    if (!TextUtils.isEmpty(posiw.posiSumNum)) {
                        ritem.colunm2 = posiw.posiName + "(" + posiw.posiSumNum + ")";
                    } else {
                        ritem.colunm2 = posiw.posiName;
                    }
                    ritem.colunm3 = posiw.cBatch;
                    items.add(ritem);
                }
                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view, 1);
                final BottomSheetFragment sheet = new BottomSheetFragment(adapter, items);
                sheet.setTitle(activity.getString(R.string.postion)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setTime(activity.getString(R.string.card_cbatch)).setShowSwitch(true);
                // Any switch change closes this sheet and sends a fresh request. Checked lists all
                // positions; unchecked goes back to filtering by the current content.
                sheet.setCheckedListener((buttonView, isChecked) -> {
                    onSwitchChanged(sheet, buttonView, isChecked);
                });
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(list.get(position));
                                break;
                            default:
                                formController.setCurrentPosition(list.get(position));
                                break;
                        }
                        sheet.dismiss();
                    }
                });
                sheet.show(activity.getSupportFragmentManager(), "dialog");
            }

            private void onSwitchChanged(BottomSheetFragment sheet, CompoundButton buttonView, boolean isChecked) {
                sheet.dismiss();
                if (isChecked) {
                    loadPositions("", true);
                } else {
                    loadPositions(content, false);
                }
            }
        });
    }

    /**
     * Runs only when the batch field is empty, so a typed batch is kept as it is. It needs a
     * warehouse and an item code on the form, and it takes the warehouse code from the stored
     * WareHouse object. One batch is set directly, while several open a sheet of code, quantity
     * and date.
     */
    public void openVendorPicker(String value) {
        if (!TextUtils.isEmpty(value)) return;
        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()))) {
            ToastUtils.showLongToast(R.string.warehouse_toast);
            return;
        }
        String whcode = formController.getWarehouse().getCWhCode();
        String itemCode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        if (TextUtils.isEmpty(itemCode)) {
            ToastUtils.showShortToast(R.string.Item_code_cannot_empty);
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("cwhcode", whcode);
        params.addProperty("cinvcode", itemCode);
        ServerApi.getInvBatch(params, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_cbatch)) {
            @Override
            public void onSuccess(JsonObject response) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(response);
                final List<Batch> list = parser.parseList("Table", Batch.class);
                // A null or empty list ends with a toast and no sheet.
                if (list == null || list.size() == 0) {
                    ToastUtils.showShortToast(R.string.goods_has_no_cbatch);
                    return;
                }
                if (list.size() == 1) {
                    Batch batch = list.get(0);
                    formController.setBatch(batch);
                } else {
                    final List<Ritem> items = new ArrayList<>(16);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    for (Batch rpTable : list) {
                        Ritem ritem = new Ritem();
                        ritem.colunm1 = rpTable.getCbatch();
                        // Date column: a parsable otdate is used first, and a parsable pudate then
                        // overrides it; if neither parses, the column stays empty. Parsing reads
                        // the leading year-month-day, and re-formatting drops anything after it,
                        // such as a time part.
                        String date = "";
                        if (rpTable.getOtdate() != null) {
                            String ds = rpTable.getOtdate();
                            try {
                                date = sdf.format(sdf.parse(ds));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (rpTable.getPudate() != null) {
                            String ds = rpTable.getPudate();
                            try {
                                date = sdf.format(sdf.parse(ds));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // The quantity is shown as text through string concatenation.
                        ritem.colunm2 = "" + rpTable.getIqty();
                        ritem.colunm3 = date;
                        items.add(ritem);
                    }
                    RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view, 1);
                    final BottomSheetFragment sheet = new BottomSheetFragment(adapter, items);
                    sheet.setTitle(activity.getString(R.string.card_cbatch)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.amounts)).setTime(activity.getString(R.string.in_wh_date));
                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int position) {
                            formController.setBatch(list.get(position));
                            sheet.dismiss();
                        }
                    });
                    sheet.show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * Gives each row an inquantity and innum when they are missing or JSON null, copying them from
     * iquantity and inum. The datas object and rows then go to resultCallback. Rows are changed in
     * place, so the datas object the callback gets carries the same edits. body is used when
     * present, otherwise head.
     */
    @Override
    protected void applyLoadedData(JsonObject response_data) {
        JsonArray array;
        if (response_data.has("body")) {
            array = response_data.get("body").getAsJsonArray();
        } else {
            array = response_data.get("head").getAsJsonArray();
        }

        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();
            if (!object.has("inquantity") || object.get("inquantity").isJsonNull()) {
                // If iquantity is absent too, Gson stores JSON null under inquantity.
                object.add("inquantity", object.get("iquantity"));
            }
            if (!object.has("innum") || object.get("innum").isJsonNull()) {
                object.add("innum", object.get("inum"));
            }
        }

        if (resultCallback != null) resultCallback.onJsonResult(response_data, array);
    }

    /**
     * Must be set before an openFieldPicker reply is handled, because the listener is read only at
     * that point.
     */
    public void setPickListener(ResultCallback listener) {
        this.pickListener = listener;
    }
}
