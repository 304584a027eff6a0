/*
 * Handles taps on the reference fields of a position form. dispatchFieldAction routes each tap, by
 * the inherited fieldName and content, to an async server lookup for vouchers, warehouses,
 * batches, positions or suggested positions. Every lookup runs through ServerApi or PickingService
 * with a BaseObserver. On success it either writes a single result straight into the form through
 * formController, or shows a BottomSheetFragment list whose item click writes the chosen value.
 * Voucher lists go to ReferListAct or requestCallback after being stored in BusinessState. The
 * batch picker reads inverotryList, the suggested-position picker reads and prunes mRows, and
 * callback receives barcode order results.
 */
package zaldetix.tsbarcode.modules.whtask.uppositon;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.ProposePosition;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.net.api.picking.PickingService;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class PositionReferHelper extends ReferFieldHelper {
    String[] FiledStr = {"cfree1", "cfree2", "cfree3", "cfree4", "cfree5", "cposname"};
    /**
     * Source rows for the suggested-position picker. openProjectClassPicker removes rows without a
     * cposition from this same list object, so a list passed in through setPositionRows is pruned
     * for the caller too.
     */
    List<Map<String, Object>> mRows = new ArrayList<Map<String, Object>>();
    /**
     * Inventory rows already on the form, used by the batch list click to sum quantities. Each row
     * must carry a cinvcode, and each matching row an iquantity, because both are read with
     * toString without a null check.
     */
    List<Map<String, Object>> inverotryList;
    /**
     * Stays null until setCallback is called; every use checks for null, so without a callback
     * barcode order results only produce toasts.
     */
    PositionCallback callback;//请求加载完数据之后的回调

    /**
     * The rows become inverotryList; mRows starts as an empty list, so the suggested-position
     * picker shows its no-data toast until setPositionRows supplies rows.
     */
    public PositionReferHelper(AppCompatActivity act, FormFiller formFiller, List<Map<String, Object>> rows) {
        super(act, formFiller);
        this.inverotryList = rows;
    }

    public void setInventoryRows(List<Map<String, Object>> inverotryList) {
        this.inverotryList = inverotryList;
    }

    /**
     * Keeps the given list itself, not a copy, so pruning in openProjectClassPicker shows up in
     * the caller's list.
     */
    public void setPositionRows(List<Map<String, Object>> mRows) {
        this.mRows = mRows;
    }

    //维护主表信息的点击
    @Override
    public void dispatchFieldAction() {
        // fieldName and content are inherited state filled before this call; an empty field name
        // makes the tap do nothing.
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        // Every field except cbatch gets the base class handling first, and this switch then adds
        // the screen's own action; cbatch skips the base handling and goes only to
        // openFieldPicker.
        if (!fieldName.equals("cbatch")) {
            super.dispatchFieldAction();
        }
        switch (fieldName) {
            // The four voucher cases share one pattern. The user must have the named flow pair
            // enabled, otherwise only a toast appears. An empty field then lists vouchers of the
            // source type, and a typed code loads that voucher's detail. The source types are "01"
            // for PuCode, "32" for SaCode, "10" for ProCode and "08" for OtCode.
            case "PuCode":
                if (BarcodeFlowDao.hasFlowByUser("KC02", "KC0203")) {
                    if (TextUtils.isEmpty(content)) {
                        openVendorPicker("01");
                    } else {
                        openCustomerPicker("01", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "SaCode":
                if (BarcodeFlowDao.hasFlowByUser("KC10", "KC100201")) {
                    if (TextUtils.isEmpty(content)) {
                        openVendorPicker("32");
                    } else {
                        openCustomerPicker("32", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "ProCode":
                if (BarcodeFlowDao.hasFlowByUser("KC03", "KC0303")) {
                    if (TextUtils.isEmpty(content)) {
                        openVendorPicker("10");
                    } else {
                        openCustomerPicker("10", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "OtCode":
                if (BarcodeFlowDao.hasFlowByUser("KC08", "KC0803")) {
                    if (TextUtils.isEmpty(content)) {
                        openVendorPicker("08");
                    } else {
                        openCustomerPicker("08", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "cposition":
                //获取货位信息
                loadPositions(content, false);
                break;
            case "cPosName":
                //推荐货位编码
                openProjectClassPicker();
                break;
            case "cwhcode":
                //选择仓库
                openWarehousePicker(content);
                break;
            case "cbatch":
                openFieldPicker(content);
                break;
        }
    }

    /**
     * Batch picker for the current item in the selected warehouse. It needs the warehouse text, a
     * selected warehouse object and an item code before it sends cwhcode and cinvcode to
     * getInvBatch. One batch fills the form directly; several open a sheet; none gives a toast.
     */
    public void openFieldPicker(String content) {
        String title = activity.getString(R.string.card_cbatch);
        // A field that already has text returns before any check, so a typed batch is kept and no
        // request is sent.
        if (!TextUtils.isEmpty(content)) return;
        String cwhcode = FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs());
        if (TextUtils.isEmpty(cwhcode)) {
            ToastUtils.showLongToast(R.string.warehouse_toast);
            return;
        }
        // The typed warehouse text is only checked for presence. The code sent is taken from the
        // selected warehouse object, so a warehouse must have been selected.
        if (formController.getWarehouse() == null) {
            ToastUtils.showLongToast(R.string.warehouse_toast);
            return;
        }
        // The code sent comes from the selected warehouse object and replaces the typed text,
        // which was only checked for presence.
        cwhcode = formController.getWarehouse().getCWhCode();
        String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        if (TextUtils.isEmpty(cinvcode)) {
            ToastUtils.showShortToast(R.string.Item_code_cannot_empty);
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("cwhcode", cwhcode);
        json.addProperty("cinvcode", cinvcode);
        // Captured for the click listener, which matches inventory rows against this item code.
        final String finalCinvcode = cinvcode;
        ServerApi.getInvBatch(json, new BaseObserver<JsonObject>(activity,
                activity.getString(R.string.getting_cbatch)) {
            @Override
            public void onSuccess(JsonObject json) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(json);
                List<Batch> batchs = parser.parseList("Table", Batch.class);
                if (batchs == null || batchs.size() == 0) {
                    ToastUtils.showShortToast(R.string.goods_has_no_cbatch);   //参照选择为空
                } else if (batchs.size() == 1) {
                    Batch batch = batchs.get(0);
                    formController.setBatch(batch);       //直接自动赋值了
                } else {//弹出选择框
                    List<Ritem> rs = new ArrayList<>(16);
                    // Each date is parsed and then formatted with the same day-only pattern. Text
                    // after the day part is dropped, and a value that fails to parse leaves date
                    // unchanged. Pudate is read after Otdate, so when both parse, the Pudate value
                    // is shown.
                    SimpleDateFormat inputSFT = new SimpleDateFormat("yyyy-MM-dd");
                    for (Batch b : batchs) {
                        Ritem item = new Ritem();
                        item.colunm1 = b.getCbatch();
                        String date = "";
                        if (b.getOtdate() != null) {
                            String time = b.getOtdate();
                            try {
                                date = inputSFT.format(inputSFT.parse(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (b.getPudate() != null) {
                            String time = b.getPudate();
                            try {
                                date = inputSFT.format(inputSFT.parse(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Columns follow the headers set below: code is the batch, the name column
                        // shows the quantity and the time column shows the date.
                        item.colunm2 = b.getIqty() + "";
                        item.colunm3 = date;
                        rs.add(item);
                    }
                    RItemAdapter rItemAdapter = new RItemAdapter(rs, R.layout.activity_refer_item_list_view, 1);
                    BottomSheetFragment bsFragment = new BottomSheetFragment(rItemAdapter, rs);
                    bsFragment.setTitle(title)
                            .setCode(activity.getString(R.string.string_code))
                            .setName(activity.getString(R.string.amounts))
                            .setTime(activity.getString(R.string.in_wh_date));
                    rItemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int position) {
                            // Sums iquantity over inventory rows with the same item code and the
                            // same non-empty batch, compared without case. For example, rows of 2
                            // and 3.5 for that item and batch store "5.5" via setSub. An empty
                            // batch code matches nothing and stores "0.0".
                            double invNum = 0;
                            for (int i = 0; i < inverotryList.size(); i++) {
                                if (inverotryList.get(i).get("cinvcode").toString().equalsIgnoreCase(finalCinvcode)
                                        && !batchs.get(position).getCbatch().equalsIgnoreCase("")
                                        && inverotryList.get(i).get("cbatch") != null
                                        && inverotryList.get(i).get("cbatch").toString().equalsIgnoreCase(batchs.get(position).getCbatch())) {
                                    invNum += Double.valueOf(inverotryList.get(i).get("iquantity").toString());
                                }
                            }
                            batchs.get(position).setSub(invNum + "");
                            formController.setBatch(batchs.get(position));
                            bsFragment.dismiss();
                        }
                    });
                    bsFragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * Offers the suggested positions built from mRows. One usable proposal is written into the
     * cPosName field directly; otherwise a sheet lists code and name.
     */
    private void openProjectClassPicker() {

        //将只有存货编码没有货位的数据去除
        Iterator<Map<String, Object>> iterator = mRows.iterator();
        // Removes, from mRows itself, every row whose cposition is empty, so later calls start
        // from the pruned list.
        while (iterator.hasNext()) {
            Map<String, Object> item = iterator.next();
            if (TextUtils.isEmpty(CommonUtils.getStringValue(item, "cposition")) && TextUtils.isEmpty(CommonUtils.getStringValue(item, "cposition"))) {
                iterator.remove();
            }
        }
        if (mRows.size() == 0) {
            ToastUtils.showLongToast(R.string.No_data_for_suggested_location);
            return;
        }
        List<ProposePosition> proposals = new ArrayList<>();
        for (int i = 0; i < mRows.size(); i++) {
            Map<String, Object> map = mRows.get(i);
            String cposCode = CommonUtils.getStringValue(map, "cposition");
            String cposname = CommonUtils.getStringValue(map, "cposname");
            // Rows that kept a code but lack a name are skipped here. proposals can therefore be
            // empty while mRows is not, and the else branch then opens an empty sheet.
            if (TextUtils.isEmpty(cposCode) || TextUtils.isEmpty(cposname)) {
                continue;
            }
            ProposePosition proposePosition = new ProposePosition(cposCode, cposname);
            proposals.add(proposePosition);
        }
        // The single-proposal path selects the cPosName field by index and sets its content
        // through formController. The list path below instead writes through
        // FormConfig.setEdContentByFieldname.
        if (proposals.size() == 1) {
            ProposePosition proposePosition = proposals.get(0);
            for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                if (((FormConfig) formController.getFormConfigs().get(i)).getFieldname().equals("cPosName")) {
                    formController.setSelectedIndex(i);
                    formController.setSelectedContent(proposePosition.getCposname());
                    break;
                }
            }
        } else {
            // Each proposal maps to one row in the same order, so a clicked index addresses
            // proposals directly.
            List<Ritem> items = Stream.of(proposals).map((Function<ProposePosition, Ritem>) proposal -> toItem(proposal)).collect(Collectors.toList());
            RItemAdapter rItemAdapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
            BottomSheetFragment bsFragment = new BottomSheetFragment(rItemAdapter, items);
            bsFragment.setTitle(activity.getString(R.string.suggest_position))
                    .setCode(activity.getString(R.string.string_code))
                    .setName(activity.getString(R.string.string_name));

            rItemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
                @Override
                public void onItemSelect(View view, int position) {
                    ProposePosition proposePosition = proposals.get(position);
                    FormConfig.setEdContentByFieldname("cPosName", formController.getFormConfigs(), proposePosition.getCposname());
                    bsFragment.dismiss();
                }
            });
            bsFragment.show(activity.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Puts the position code in the code column and its name in the name column.
     */
    private static Ritem toItem(ProposePosition position) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = position.getCposition();
        ritem.colunm2 = position.getCposname();
        return ritem;
    }

    //选择仓库
    private void openWarehousePicker(String content) {
        // The typed content filters by warehouse code, with an empty name. The two flags ask only
        // for warehouses that hold positions.
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("cwhcode", content);
        paramsJson.addProperty("cwhname", "");
        paramsJson.addProperty("bwhpos", true);
        //过滤出已经维护了货位信息的仓库
        paramsJson.addProperty("bfilterwhpos", true);
        ServerApi.getWarehouse(paramsJson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {

            @Override
            public void onSuccess(JsonObject json) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(json);
                List<WareHouse> houses = parser.parseList("Table", WareHouse.class);
                // Exactly one warehouse is set without a sheet; any other count, zero included,
                // opens the sheet.
                if (houses.size() == 1) {
                    formController.setWarehouse(houses.get(0));
                } else {
                    List<Ritem> items = Stream.of(houses).map((Function<WareHouse, Ritem>) house -> toWareHouseItem(house)).collect(Collectors.toList());
                    RItemAdapter rItemAdapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                    BottomSheetFragment bsFragment = new BottomSheetFragment(rItemAdapter, items);
                    bsFragment.setTitle(activity.getString(R.string.wh))
                            .setCode(activity.getString(R.string.string_code))
                            .setName(activity.getString(R.string.string_name));
                    rItemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int position) {
                            formController.setWarehouse(houses.get(position));
                            bsFragment.dismiss();
                        }
                    });
                    bsFragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            }

            // Code column is the warehouse code, name column the warehouse name, and houses keeps
            // the same order for the click handler.
            private Ritem toWareHouseItem(WareHouse house) {
                Ritem ritem = new Ritem();
                ritem.colunm1 = house.getCWhCode();
                ritem.colunm2 = house.getCWhName();
                return ritem;
            }
        });
    }

    //条码扫描查询订单
    public void loadOrderByBarcode(String barcode, JsonObject paramsJson, boolean isLoaddt) {
        // Only the barcode is sent. paramsJson and isLoaddt are not part of the request and are
        // handed back unchanged to the callback, so the caller can continue its own flow. Each
        // outcome reports once: onOrderData when datas is present, and onOrderError when datas is
        // missing, the code is not "0", or the request fails.
        JsonObject mj = new JsonObject();
        mj.addProperty("barcode", barcode);
        PickingService.queryVoucherByBarcode(mj, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                // A code of "0" marks success; any other code shows the server's msg text and
                // counts as an error.
                if (JsonUtils.getString(json, "code").equals("0")) {
                    JsonObject dataJson = json.getAsJsonObject("datas");
                    if (dataJson == null) {   //已无数据可读取
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        if (callback != null) {
                            callback.onOrderError(paramsJson, isLoaddt);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onOrderData(dataJson, paramsJson, isLoaddt);
                    }
                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(json, "msg"));
                    if (callback != null) {
                        callback.onOrderError(paramsJson, isLoaddt);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base observer's error handling runs before the callback is told of the
                // failure.
                super.onError(e);
                if (callback != null) {
                    callback.onOrderError(paramsJson, isLoaddt);
                }
            }
        });
    }

    //查询供应商
    public void openVendorPicker(String tpye) {
        // Asks for the voucher list ("list") of the given source type for the current user. The
        // barcode, code and maker fields are sent empty, and bred is 1 only for source type "32".
        JsonObject json = new JsonObject();
        json.addProperty("gettype", "list");
        json.addProperty("vouchertype", "100");
        json.addProperty("sourcetype", tpye);
        JsonObject sendjson = new JsonObject();
        sendjson.addProperty("csysbarcode", "");
        sendjson.addProperty("ccode", "");
        if (tpye.equals("32")) {
            sendjson.addProperty("bred", 1);
        } else {
            sendjson.addProperty("bred", 0);
        }
        sendjson.addProperty("cmaker", "");
        sendjson.addProperty("cCurrentAuditor", User.getInstance().getUsercode());// 参数加一个当前操作人
        json.add("params", sendjson);
        PickingService.queryPickingRefer(json, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (JsonUtils.getString(jsonObject, "code").equals("0")) {
                    JsonObject dataJson = jsonObject.getAsJsonObject("datas");
                    if (dataJson == null) {   //已无数据可读取
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    // Vouchers come from datas.list; a missing datas object or an empty list stops
                    // with the same toast, and BusinessState is left untouched.
                    JsonArray bodyArray = JsonUtils.getArray(dataJson, "list");
                    if (bodyArray.size() == 0) {
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    // The list is stored as the header JSON before either branch runs; the direct load
                    // (loadMaps) and the list screen (ReferListAct) both read it there.
                    BusinessState.getInstance().setHeaderJson(bodyArray);
                    //如果只有一个，直接加载明细
                    if (bodyArray.size() == 1 && requestCallback != null) {
                        // One voucher with a requestCallback skips the list screen. The source
                        // type maps to the same int used as the request code below: "01" to 1,
                        // "32" to 320, "10" to 10 and "08" to 8. The result handling therefore
                        // sees one code per source whichever branch ran.
                        switch (tpye) {
                            case "01":
                                requestCallback.onResultSelected(1);
                                break;
                            case "32":
                                requestCallback.onResultSelected(320);
                                break;
                            case "10":
                                requestCallback.onResultSelected(10);
                                break;
                            case "08":
                                requestCallback.onResultSelected(8);
                                break;

                        }
                    } else {
                        // Reached with several vouchers, or with one when requestCallback is null.
                        // Each case opens the list keyed by cCode; a source type outside the four
                        // known values does nothing in either switch.
                        Intent intent = new Intent(activity, ReferListAct.class);
                        switch (tpye) {
                            case "01":
                                intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                                activity.startActivityForResult(intent, 1);
                                break;
                            case "32":
                                intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                                activity.startActivityForResult(intent, 320);
                                break;
                            case "10":
                                intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                                activity.startActivityForResult(intent, 10);
                                break;
                            case "08":
                                intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                                activity.startActivityForResult(intent, 8);
                                break;
                        }
                    }
                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(jsonObject, "msg"));
                }
            }
        });
    }

    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }

    //维护表头仓库
    public void openDepartmentPicker(String sourceType, String propertyValue) {
        // Loads the detail ("DETAIL") of voucher code propertyValue for the given source type. It
        // copies the first body row's warehouse into the cwhcode field and the warehouse object,
        // then passes all data to applyLoadedData. Unlike openCustomerPicker, it neither records
        // the field in BusinessState nor fills header fields.
        JsonObject json = new JsonObject();
        json.addProperty("gettype", "DETAIL");
        json.addProperty("vouchertype", "100");
        json.addProperty("sourcetype", sourceType);
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("csysbarcode", "");
        paramsJson.addProperty("ccode", propertyValue);
        if (sourceType.equals("32")) {
            paramsJson.addProperty("bred", 1);
        } else {
            paramsJson.addProperty("bred", 0);
        }
        paramsJson.addProperty("cmaker", "");
        paramsJson.addProperty("cCurrentAuditor", User.getInstance().getUsercode());// 参数加一个当前操作人
        json.add("params", paramsJson);
        PickingService.queryPickingRefer(json, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (JsonUtils.getString(jsonObject, "code").equals("0")) {
                    JsonObject dataJson = jsonObject.getAsJsonObject("datas");
                    if (dataJson == null) {   //已无数据可读取
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    // Detail rows come from datas.body; the warehouse is taken from the first row
                    // only.
                    JsonArray bodyArray = JsonUtils.getArray(dataJson, "body");
                    if (bodyArray.size() == 0) {
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    System.out.println("json-->" + dataJson.toString());
                    JsonObject bodyJson = bodyArray.get(0).getAsJsonObject();
                    String cwhCode = JsonUtils.getString(bodyJson, "cwhcode");
                    String cwhname = JsonUtils.getString(bodyJson, "cwhname");
                    int index = FormConfig.getPosiByFieldName("cwhcode", formController.getFormConfigs());
                    // Only an index above 0 selects the field, shows the warehouse name and stores
                    // a WareHouse built from the returned code and name.
                    if (index > 0) {
                        formController.setSelectedIndex(index);
                        formController.setSelectedContent(cwhname);
                        formController.setWarehouse(new WareHouse(cwhCode, cwhname));
                    }
                    applyLoadedData(dataJson);
                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(jsonObject, "msg"));
                }
            }
        });
    }

    /**
     * Loads the detail of voucher code propertyValue. The tapped field is first recorded in
     * BusinessState, as the code field when listed in billTypeCodes and as the last code
     * otherwise. This happens before the request, so it holds even when the request fails.
     */
    public void openCustomerPicker(String sourceType, String propertyValue) {
        if (billTypeCodes.contains(fieldName)) {
            BusinessState.getInstance().setCodeField(fieldName);
        } else {
            BusinessState.getInstance().setLastCode(fieldName);
        }
        JsonObject json = new JsonObject();
        json.addProperty("gettype", "DETAIL");
        json.addProperty("vouchertype", "100");
        json.addProperty("sourcetype", sourceType);
        JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty("csysbarcode", "");
        paramsJson.addProperty("ccode", propertyValue);
        if (sourceType.equals("32")) {
            paramsJson.addProperty("bred", 1);
        } else {
            paramsJson.addProperty("bred", 0);
        }
        paramsJson.addProperty("cmaker", "");
        paramsJson.addProperty("cCurrentAuditor", User.getInstance().getUsercode());// 参数加一个当前操作人
        json.add("params", paramsJson);
        PickingService.queryPickingRefer(json, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (JsonUtils.getString(jsonObject, "code").equals("0")) {
                    JsonObject dataJson = jsonObject.getAsJsonObject("datas");
                    if (dataJson == null) {   //已无数据可读取
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    JsonArray bodyArray = JsonUtils.getArray(dataJson, "body");
                    if (bodyArray.size() == 0) {
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    // The head array is read without a presence check, then converted to row maps
                    // for the header fill below.
                    JsonArray headArray = dataJson.get("head").getAsJsonArray();
                    JsonObject bodyJson = bodyArray.get(0).getAsJsonObject();
                    String cwhCode = JsonUtils.getString(bodyJson, "cwhcode");
                    String cwhname = JsonUtils.getString(bodyJson, "cwhname");
                    // Steps run in order: warehouse first, then header fields from head, then the
                    // body through applyLoadedData.
                    int index = FormConfig.getPosiByFieldName("cwhcode", formController.getFormConfigs());
                    if (index > 0) {
                        formController.setSelectedIndex(index);
                        formController.setSelectedContent(cwhname);
                        formController.setWarehouse(new WareHouse(cwhCode, cwhname));
                    }
                    List<Map<String, Object>> rows = JsonUtils.toMapList(headArray);
                    // fieldName is read when the response arrives, so it reflects the helper's
                    // state at that moment.
                    formController.fillFormFromRows(rows, propertyValue, fieldName);
                    applyLoadedData(dataJson);
                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(jsonObject, "msg"));
                }
            }
        });
    }

    //加载货位信息
    private void loadPositions(String content, boolean checked) {
        // Requires warehouse text, with spaces alone counting as empty. The request itself uses
        // the selected warehouse object's code, or an empty string when none is selected.
        String cwhcode = FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()).trim();
        if (TextUtils.isEmpty(cwhcode)) {
            showMessageById(activity, R.string.wh_is_null_cannot_get_postion);
            return;
        }
        FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());
        JsonObject json = new JsonObject();
        json.addProperty("warehouse", formController.getWarehouse() != null ? formController.getWarehouse().getCWhCode() : "");
        json.addProperty("invcode", "");
        // In barcode mode the content is sent as a barcode only when positionStart is on;
        // otherwise no search term is added. Typed input is sent as both position code and name.
        if (sourceTag.equals("barcode")) {
            if (PrefConfig.getInstance().positionStart)
                json.addProperty("barcode", content);
        } else {
            json.addProperty("poscode", content);
            json.addProperty("posname", content);
        }
        System.out.println("json--->" + json.toString());
        ServerApi.getPosition(json, new BaseObserver<JsonObject>(activity, "正在获取货位信息") {
            @Override
            public void onSuccess(JsonObject json) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO);
                List<Position> positions = parser.parseByType(json);
                System.out.println("货位返回json-->" + json.toString());
                // An empty result toasts but does not stop here; without isPending it goes on to
                // open an empty sheet.
                if (positions.size() == 0) {
                    ToastUtils.showShortToast(R.string.postion_isnull);
                }
                // isPending enables auto-fill. Zero positions store an empty Position, and one
                // position is stored without a sheet; both switch branches do the same thing.
                if (isPending) {
                    if (positions.size() == 0) {
                        formController.setCurrentPosition(new Position());
                        return;
                    } else if (positions.size() == 1) { //单点免弹窗填充功能.
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(positions.get(0));
                                break;
                            default:
                                formController.setCurrentPosition(positions.get(0));
                                break;
                        }
                        return;
                    }
                }
                // The name column carries the summed number in brackets when present, for example
                // name "A-01" with sum "12" shows "A-01(12)". The time column shows the batch.
                List<Ritem> items = new ArrayList<>(16);
                for (Position position : positions) {
                    Ritem item = new Ritem();
                    item.colunm1 = position.posiCode;
                    if (!TextUtils.isEmpty(position.posiSumNum)) {
                        item.colunm2 = position.posiName + "(" + position.posiSumNum + ")";
                    } else {
                        item.colunm2 = position.posiName;
                    }
                    item.colunm3 = position.cBatch;
                    items.add(item);
                }
                // Each row remembers its index in positions, so a click maps back through that
                // stored index rather than through the row's place in the adapter list.
                for (int i = 0; i < positions.size(); i++) {
                    items.get(i).setPostion(i);
                }
                RItemAdapter rItemAdapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view, 1);
                // The sheet title is the card formula of the field that was tapped.
                FormConfig item = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
                BottomSheetFragment bsFragment = new BottomSheetFragment(rItemAdapter, items);
                bsFragment.setTitle(item.getCardformula1())
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name))
                        .setTime(activity.getString(R.string.card_cbatch))
                        .setSearchable(true, activity.getString(R.string.find_position));
                // Toggling the switch dismisses this sheet and sends a new request. On reloads
                // with no search term and a checked switch; off reloads with the helper's current
                // content and an unchecked switch.
                bsFragment.setShowSwitch(true);//显示切换按钮
                //设置初始状态
                bsFragment.setChecked(checked);
                //添加点击回调监听器
                bsFragment.setCheckedListener(new BottomSheetFragment.CheckedChangeListener() {
                    @Override
                    public void onCheckedChangeListener(CompoundButton button, boolean state) {
                        bsFragment.dismiss();
                        if (state) {
                            loadPositions("", true);
                        } else {
                            loadPositions(PositionReferHelper.this.content, false);
                        }
                    }
                });
                rItemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        // The clicked row is read from the adapter's current data, and its stored
                        // index selects the Position.
                        Ritem ritem = (Ritem) rItemAdapter.getDataList().get(position);
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(positions.get(ritem.postion));
                                break;
                            default:
                                formController.setCurrentPosition(positions.get(ritem.postion));
                                break;
                        }
                        bsFragment.dismiss();
                    }
                });
                bsFragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Implemented by the caller registered through setCallback; isFirst receives the isLoaddt
     * value given to loadOrderByBarcode.
     */
    interface PositionCallback {
        void onOrderData(JsonObject dataJson, JsonObject paramsJson, boolean isFirst);

        void onOrderError(JsonObject paramsJson, boolean isFirst);
    }
}
