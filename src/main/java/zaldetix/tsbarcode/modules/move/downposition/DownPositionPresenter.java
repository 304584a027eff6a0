/*
 * Turns the field the user is editing on a form into server lookups, and then fills the form or
 * shows a picker. dispatchFieldAction is the entry point: it reads the inherited fieldName and
 * content and routes to one of several handlers. The order fields call the picking refer service
 * through openVendorPicker (a list) or queryByScan (a detail), while queryBySelection fetches the
 * detail for an order chosen elsewhere. The warehouse, batch and position handlers call ServerApi.
 * The suggested-position picker reads the items list given through setItems. Each handler either
 * writes a single result straight into formController or opens a BottomSheetFragment whose click
 * handler writes the chosen entry and dismisses the sheet.
 */
package zaldetix.tsbarcode.modules.move.downposition;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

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
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.ProposePosition;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.network.api.picking.PickingRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Uses fieldName, content, activity, formController, billTypeCodes, requestCallback, isPending,
 * getCurrentRow and applyLoadedData without declaring them, so they come from ReferFieldHelper.
 */
public class DownPositionPresenter extends ReferFieldHelper {
    /**
     * Rows that openProjectClassPicker reads for suggested positions. That method removes rows
     * from this list in place, so it must be mutable. Until setItems is called it is empty, and
     * the picker only shows its no-data toast.
     */
    List<Map<String, Object>> items;

    public DownPositionPresenter(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
        this.items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so rows that openProjectClassPicker later removes also
     * disappear from the caller's list.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    /**
     * Does nothing when no field is set. For every field except cbatch the superclass handling
     * runs first, then the switch below; a field name with no case gets only the superclass
     * handling.
     */
    @Override
    public void dispatchFieldAction() {

        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        if (!fieldName.equals("cbatch")) {
            super.dispatchFieldAction();
        }
        switch (fieldName) {
            // No permission check for this field. Empty content opens the order list for source
            // type "100"; scanned content is looked up directly as an order code.
            case "downOrder": //调拨订单
                if (TextUtils.isEmpty(content)) {
                    openVendorPicker("100");
                } else {
                    queryByScan("100", content);
                }
                break;
            case "SaOut": //销售出库
                // This case runs only when BarcodeFlowDao.hasFlowByUser accepts the code pair;
                // otherwise it just shows a toast. OtOut and MaOut follow the same pattern, each
                // with its own code pair and source type.
                if (BarcodeFlowDao.hasFlowByUser("KC10", "KC1002")) {
                    if (TextUtils.isEmpty(content)) {
                        openVendorPicker("32");
                    } else {
                        queryByScan("32", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            case "OtOut"://其他出库
                if (BarcodeFlowDao.hasFlowByUser("KC16", "KC1602")) {
                    if (TextUtils.isEmpty(content)) {
                        openVendorPicker("09");
                    } else {
                        queryByScan("09", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;

            case "MaOut": //生产领料
                if (BarcodeFlowDao.hasFlowByUser("KC11", "KC1102")) {
                    if (TextUtils.isEmpty(content)) {
                        openVendorPicker("11");
                    } else {
                        queryByScan("11", content);
                    }
                } else {
                    ToastUtils.showShortToast(activity.getString(R.string.Inspection_not_opened));
                }
                break;
            // Not gated. Source type "01" is also the only one for which the order requests send
            // bred = 1.
            case "PurIn": //采购入库
                if (TextUtils.isEmpty(content)) {
                    openVendorPicker("01");
                } else {
                    queryByScan("01", content);
                }
                break;
            case "cposition": // 仓库货位

                // The typed text is used as the position filter, with the "all positions" switch
                // off.
                loadPositions(content, false);
                break;
            case "cwhcode":
                // The typed text becomes the warehouse code filter; an empty string is sent as is.
                openCustomerPicker(content);
                break;
            case "cPosName":
                openProjectClassPicker();
                break;
            case "cbatch":
                // cbatch is the only field that skips super.dispatchFieldAction, so batch lookup
                // is handled only here.
                openFieldPicker(content);
                break;
        }

    }
    /**
     * Opens the batch picker only when the field is still empty; if a batch was typed, it returns
     * without any request. It needs both the cwhcode field text and the warehouse object, because
     * the request uses the object's code rather than the field text.
     */
    public void openFieldPicker(String content) {
        if(!TextUtils.isEmpty(content)){
            return;
        }
        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()))) {
            ToastUtils.showLongToast(R.string.warehouse_toast);
            return;
        }
       
        if (formController.getWarehouse() == null) {
            ToastUtils.showLongToast(R.string.warehouse_toast);
            return;
        }
        String cwhcode=formController.getWarehouse().getCWhCode();
        String cinvcode=FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        // The batch query is per warehouse and item, so an empty item code stops here with a
        // toast.
        if(TextUtils.isEmpty(cinvcode)){
            ToastUtils.showShortToast(R.string.Item_code_cannot_empty);
            return;
        }
        JsonObject postDataMap = new JsonObject();
        postDataMap.addProperty("cwhcode", cwhcode);
        postDataMap.addProperty("cinvcode", cinvcode);
        ServerApi.getInvBatch(postDataMap, new BaseObserver<JsonObject>(activity,activity.getString(R.string.getting_cbatch)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<Batch> list = parser.parseList("Table", Batch.class);
                // A null or empty parse result ends with a toast and leaves the form unchanged.
                if (list == null || list.size() == 0) {
                    ToastUtils.showShortToast(R.string.goods_has_no_cbatch);
                    return;
                }
                // A single batch is applied directly and no sheet is shown.
                if (list.size() == 1) {
                    Batch batch = list.get(0);
                    formController.setBatch(batch);
                } else {

                    List<Ritem> mList = new ArrayList<>(16);
                    // Parsing and then formatting keeps only the yyyy-MM-dd part of each date
                    // string. If parsing fails, the exception is printed and date keeps its
                    // previous value.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                    for (Batch batch : list) {
                        Ritem ritem = new Ritem();
                        ritem.colunm1 = batch.getCbatch();
                        String date="";
                        if(batch.getOtdate()!=null){
                          String time=  batch.getOtdate();
                            try {
                                 date = formatter.format(formatter.parse(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        // Checked after otdate, so when both dates parse, pudate is what ends up
                        // in colunm3.
                        if(batch.getPudate()!=null){
                            String time=batch.getPudate();
                            try {
                                 date = formatter.format(formatter.parse(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }

                        // Quantity becomes the middle column through string concatenation, and the
                        // date becomes the third column.
                        ritem.colunm2 = batch.getIqty()+"";
                        ritem.colunm3 = date;
                        mList.add(ritem);
                    }
                    RItemAdapter adapter = new RItemAdapter(mList, R.layout.activity_refer_item_list_view,1);

                    BottomSheetFragment sheet = new BottomSheetFragment(adapter, mList);
                    sheet.setTitle(activity.getString(R.string.card_cbatch)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.amounts)).setTime(activity.getString(R.string.in_wh_date));
                   
                    // The click position is used directly as an index into list. This relies on
                    // mList being built one entry per batch in the same order.
                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int position) {
                           
                            Batch batch = list.get(position);
                            formController.setBatch(batch);
                            sheet.dismiss();
                        }
                    });
                    sheet.show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        });
    }
    
    /**
     * Builds suggested positions from items, with no server call. One usable row is written
     * straight into cPosName; otherwise a searchable sheet is shown.
     */
    private void openProjectClassPicker() {
        Iterator<Map<String, Object>> iterator = items.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> map = iterator.next();
            // Drops every row whose cposition is empty. The removal changes the shared items list.
            if (TextUtils.isEmpty(CommonUtils.getStringValue(map, "cposition")) && TextUtils.isEmpty(CommonUtils.getStringValue(map, "cposition"))) {
                iterator.remove();
            }
        }
        if (items.size() == 0) {
            ToastUtils.showLongToast(R.string.No_data_for_suggested_location);
            return;
        }

        // Rows that have a code but no cposname pass the filter above but are skipped here, so
        // list can be shorter than items.
        final List<ProposePosition> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> map = items.get(i);

            String curCode = CommonUtils.getStringValue(map, "cposition");
            String curName = CommonUtils.getStringValue(map, "cposname");
            if (!TextUtils.isEmpty(curCode) && !TextUtils.isEmpty(curName)) {
                list.add(new ProposePosition(curCode, curName));
            }
        }

        // Finds the first form field named cPosName, selects it and sets its content to the name;
        // if no such field exists, nothing is written.
        if (list.size() == 1) {
            ProposePosition head = list.get(0);
            for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                FormConfig sqLite = formController.getFormConfigs().get(i);
                if (sqLite.getFieldname().equals("cPosName")) {
                    formController.setSelectedIndex(i);
                    formController.setSelectedContent(head.getCposname());
                    break;
                }
            }
        } else {
            // Each Ritem stores its index in list, so the click handler can map the tapped adapter
            // entry back to its ProposePosition through postion.
            List<Ritem> infos = Stream.of(list).map(DownPositionPresenter::toItem).collect(Collectors.toList());
            for (int i = 0; i < infos.size(); i++) {
                infos.get(i).setPostion(i);
            }
            RItemAdapter ritemAdapter = new RItemAdapter(infos, R.layout.activity_refer_item_list_view);
            BottomSheetFragment sheet = new BottomSheetFragment(ritemAdapter, infos);
            sheet.setTitle(activity.getString(R.string.suggest_position)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setSearchable(true, activity.getString(R.string.find_wh));

            ritemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
                @Override
                public void onItemSelect(View view, int position) {
                    ProposePosition head = list.get(ritemAdapter.getDataList().get(position).postion);
                    // The multi-choice path writes the name through
                    // FormConfig.setEdContentByFieldname rather than through the selection calls
                    // of the single-item path.
                    FormConfig.setEdContentByFieldname("cPosName", formController.getFormConfigs(), head.getCposname());
                    sheet.dismiss();
                }
            });
            sheet.show(activity.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Code goes in the first column and name in the second, matching the sheet's code and name
     * headings.
     */
    private static Ritem toItem(ProposePosition item) {
        Ritem info = new Ritem();
        info.colunm1 = item.getCposition();
        info.colunm2 = item.getCposname();
        return info;
    }
    /**
     * Queries warehouses by code with an empty name and both position flags set to true. Exactly
     * one result is stored directly; any other count, including zero, opens the sheet.
     */
    private void openCustomerPicker(String content) {
        JsonObject postDataMap = new JsonObject();
        postDataMap.addProperty("cwhcode", content);
        postDataMap.addProperty("cwhname", "");
        postDataMap.addProperty("bwhpos", true);
        postDataMap.addProperty("bfilterwhpos", true);
        ServerApi.getWarehouse(postDataMap, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                WareHouse warehouse = null;//仓库
                final List<WareHouse> houses = parser.parseList("Table", WareHouse.class);
                if (houses.size() == 1) {
                    warehouse = houses.get(0);
                    formController.setWarehouse(warehouse);
                    return;
                }
                // Each entry stores its index so a tap maps back to houses through postion.
                final List<Ritem> list = Stream.of(houses).map(house -> toItem(house)).collect(Collectors.toList());
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setPostion(i);
                }
                RItemAdapter ritemAdapter = new RItemAdapter(list, R.layout.activity_refer_item_list_view);
                BottomSheetFragment sheet = new BottomSheetFragment(ritemAdapter, list);
                sheet.setTitle(activity.getString(R.string.wh)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setSearchable(true, activity.getString(R.string.find_wh));

                ritemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        WareHouse head = houses.get(ritemAdapter.getDataList().get(position).postion);
                        formController.setWarehouse(head);
                        sheet.dismiss();
                    }
                });
                sheet.show(activity.getSupportFragmentManager(), "dialog");
            }

            // Same column layout as the static toItem, but for WareHouse, and local to this
            // observer.
            private Ritem toItem(WareHouse item) {
                Ritem info = new Ritem();
                info.colunm1 = item.getCWhCode();
                info.colunm2 = item.getCWhName();
                return info;
            }
        });
    }

    /**
     * 选择订单
     */
    public void openVendorPicker(final String sourceType) {
        // Records which field started the lookup in the shared BusinessState, as a code field when
        // it is in billTypeCodes and otherwise as the last code, before the request is sent.
        if (billTypeCodes.contains(fieldName)) {
            BusinessState.getInstance().setCodeField(fieldName);
        } else {
            BusinessState.getInstance().setLastCode(fieldName);
        }

        // Asks for an order list: gettype "list", vouchertype is always "100", and sourcetype
        // comes from the caller. Code and barcode are empty, and the current user is sent as
        // cCurrentAuditor.
        JsonObject postDataMap = new JsonObject();
        postDataMap.addProperty("gettype", "list");
        postDataMap.addProperty("vouchertype", "100");
        postDataMap.addProperty("sourcetype", sourceType);

        JsonObject paramsMap = new JsonObject();
        paramsMap.addProperty("csysbarcode", "");
        paramsMap.addProperty("ccode", "");

        // bred is 1 only for source type "01"; every other source type sends 0.
        if (sourceType.equals("01")) {//采购入库单{
            paramsMap.addProperty("bred", 1);
        } else {
            paramsMap.addProperty("bred", 0);
        }

        paramsMap.addProperty("cmaker", "");
        paramsMap.addProperty("cCurrentAuditor", User.getInstance().getUsercode());
        postDataMap.add("params", paramsMap);
        PickingRequests.getPickingRefer(postDataMap, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(final JsonObject jsonObject) {
                // Any response code other than the string "0" shows the server's msg and stops.
                if (!JsonUtils.getString(jsonObject, "code").equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(jsonObject, "msg"));
                    return;
                }

                JsonObject jsonData = jsonObject.getAsJsonObject("datas");
                if (jsonData == null) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }

                JsonArray jsonRoot = JsonUtils.getArray(jsonData, "list");
                if (jsonRoot.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }
                // The list array is stored in BusinessState before the branch below, so it is in
                // place whether the callback path or the list activity follows.
                BusinessState.getInstance().setHeaderJson(jsonRoot);
                // With exactly one order and a callback, no screen opens: the callback gets the
                // request code for the source type, for example "32" gives 37 and "100" gives 38.
                // A source type not listed returns with nothing reported.
                if (jsonRoot.size() == 1 && requestCallback != null) {
                    switch (sourceType) {
                        
                        case "32":
                            requestCallback.onResultSelected(37);
                            break;
                        case "11":
                            requestCallback.onResultSelected(39);
                            break;
                        case "100":
                            requestCallback.onResultSelected(38);
                            break;
                        case "01":
                            requestCallback.onResultSelected(40);
                            break;
                        case "09":
                            requestCallback.onResultSelected(36);
                            break;
                    }
                    return;
                }
                // Reached with several orders, or with one order and no callback. ReferListAct
                // starts with the same request code the callback would have received for that
                // source type; an unlisted source type starts nothing.
                Intent intent = new Intent(activity, ReferListAct.class);
                switch (sourceType) {
                    case "32":
                        intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                        activity.startActivityForResult(intent, 37);
                        break;
                    case "11":
                        intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                        activity.startActivityForResult(intent, 39);
                        break;
                    case "100":
                        intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                        activity.startActivityForResult(intent, 38);
                        break;
                    case "01":
                        intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                        activity.startActivityForResult(intent, 40);
                        break;
                    case "09":
                        intent.putExtra("rfconfig", new RFConfig("cCode", "cCode"));
                        activity.startActivityForResult(intent, 36);
                        break;
                }
            }
        });
    }

    /**
     * Same detail request as queryByScan, but it does not record the calling field and does
     * not fill the form from the head rows.
     */
    public void queryBySelection(final String sourceType,String ccode) {
        JsonObject postDataMap = new JsonObject();
        // Same envelope as openVendorPicker, but it asks for the detail of the given order code.
        postDataMap.addProperty("gettype", "DETAIL");//DETAIL
        postDataMap.addProperty("vouchertype", "100");
        postDataMap.addProperty("sourcetype", sourceType);

        JsonObject paramsMap = new JsonObject();
        paramsMap.addProperty("csysbarcode", "");
        paramsMap.addProperty("ccode", ccode);

        if (sourceType.equals("01")) {//采购入库单{
            paramsMap.addProperty("bred", 1);
        } else {
            paramsMap.addProperty("bred", 0);
        }

        paramsMap.addProperty("cmaker", "");
        paramsMap.addProperty("cCurrentAuditor", User.getInstance().getUsercode());
        postDataMap.add("params", paramsMap);
        PickingRequests.getPickingRefer(postDataMap, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(final JsonObject jsonObject) {
                if (!JsonUtils.getString(jsonObject, "code").equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(jsonObject, "msg"));
                    return;
                }
                JsonObject jsonData = jsonObject.getAsJsonObject("datas");
                if (jsonData == null) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }
                // The body rows must be non-empty; the head rows are not read here.
                JsonArray jsonRoot = JsonUtils.getArray(jsonData, "body");
                if (jsonRoot.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }

                //自动填充仓库
                if(sourceType.equals("100")){
                    // For source type "100", the first body row supplies the warehouse code and
                    // name, which fill the cwhcode field and the stored warehouse.
                    JsonObject jsonObject1 = jsonRoot.get(0).getAsJsonObject();
                    WareHouse warehouse = null;//仓库
                    String ccode = JsonUtils.getString(jsonObject1, "cwhcode");
                    String cname = JsonUtils.getString(jsonObject1, "cwhname");
                    int index=FormConfig.getPosiByFieldName("cwhcode",formController.getFormConfigs());
                    // Only a positive index is written: the field is selected, its content becomes
                    // the warehouse name, and a WareHouse built from code and name is stored.
                    if(index>0){
                        formController.setSelectedIndex(index);
                        formController.setSelectedContent(cname);
                        warehouse = new WareHouse(ccode,cname);
                        formController.setWarehouse(warehouse);
                        
                        
                    }
                }
                // Runs after the warehouse has been set, and receives the whole datas object.
                applyLoadedData(jsonData);
            }
        });
    }
    /**
     * 选择订单
     */
    public void queryByScan(final String sourceType,String ccode) {
        // Records the calling field the same way openVendorPicker does, then requests the detail
        // of the scanned code.
        if (billTypeCodes.contains(fieldName)) {
            BusinessState.getInstance().setCodeField(fieldName);
        } else {
            BusinessState.getInstance().setLastCode(fieldName);
        }

        JsonObject postDataMap = new JsonObject();
        postDataMap.addProperty("gettype", "DETAIL");
        postDataMap.addProperty("vouchertype", "100");
        postDataMap.addProperty("sourcetype", sourceType);

        JsonObject paramsMap = new JsonObject();
        paramsMap.addProperty("csysbarcode", "");
        paramsMap.addProperty("ccode", ccode);

        if (sourceType.equals("01")) {//采购入库单{
            paramsMap.addProperty("bred", 1);
        } else {
            paramsMap.addProperty("bred", 0);
        }

        paramsMap.addProperty("cmaker", "");
        paramsMap.addProperty("cCurrentAuditor", User.getInstance().getUsercode());
        postDataMap.add("params", paramsMap);
        PickingRequests.getPickingRefer(postDataMap, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(final JsonObject jsonObject) {
                if (!JsonUtils.getString(jsonObject, "code").equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(jsonObject, "msg"));
                    return;
                }
                JsonObject jsonData = jsonObject.getAsJsonObject("datas");
                if (jsonData == null) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }
                JsonArray jsonRoot = JsonUtils.getArray(jsonData, "body");
                if (jsonRoot.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }
                // Head rows become maps and fill the form through fillFormFromRows, which is given
                // a key and the calling field name.
                JsonArray head = jsonData.get("head").getAsJsonArray();
                List<Map<String, Object>> rows = JsonUtils.toMapList(head);

                // For "05" and "06" the key is the first head row's cCode rather than the scanned
                // text; dispatchFieldAction itself never passes these source types. If there are
                // no head rows, the form is not filled.
                if (sourceType.equals("05") || sourceType.equals("06")) {
                    if (rows.size() > 0) {
                        Map<String, Object> map = rows.get(0);
                        String key = CommonUtils.getStringValue(map, "cCode");
                        formController.fillFormFromRows(rows, key, fieldName);
                    }
                } else {
                    formController.fillFormFromRows(rows, ccode, fieldName);
                }

                //自动填充仓库
                if(sourceType.equals("100")){
                    // Same warehouse autofill as in queryBySelection, applied after the form has
                    // been filled from the head rows.
                    JsonObject jsonObject1 = jsonRoot.get(0).getAsJsonObject();
                    WareHouse warehouse = null;//仓库
                    String ccode = JsonUtils.getString(jsonObject1, "cwhcode");
                    String cname = JsonUtils.getString(jsonObject1, "cwhname");
                    int index=FormConfig.getPosiByFieldName("cwhcode",formController.getFormConfigs());
                    if(index>0){
                        formController.setSelectedIndex(index);
                        formController.setSelectedContent(cname);
                        warehouse = new WareHouse(ccode,cname);
                        formController.setWarehouse(warehouse);
                    }
                }
                // Runs after both form filling and the warehouse autofill.
                applyLoadedData(jsonData);
            }
        });
    }

    /**
     * 加载货位数据
     */
    private void loadPositions(final String suggest, final boolean isChecked) {
        
        // Builds the position query from the batch field text, the stored warehouse code (empty
        // when none is stored) and suggest, which is sent as both position code and position name.
        String bill = FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());
        String wareHouseCode = "";
        if (formController.getWarehouse() != null) {
            wareHouseCode = formController.getWarehouse().getCWhCode();
        }
        JsonObject params = new JsonObject();
        params.addProperty("warehouse", wareHouseCode);
        params.addProperty("poscode", suggest);
        params.addProperty("posname", suggest);
        params.addProperty("cbatch", bill);
        params.addProperty("bfilterpicpos", true);
        params.addProperty("barcode", "");
        // The ten cfree values are always sent as empty strings.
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
        String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        // Without a current row, the item code is blanked so positions are not filtered by item.
        if (getCurrentRow() == null) {
            cinvcode = "";
        }
        // With suggest empty and the switch on, both invcode and poscode are cleared, which is the
        // call made when the switch is turned on. With suggest empty and the switch off, only the
        // item filters. With text present, the item code and the text both filter.
        if (TextUtils.isEmpty(suggest)) {
            if (isChecked) {
                params.addProperty("invcode", "");
                params.addProperty("poscode", "");
            } else {
                params.addProperty("invcode", cinvcode);
            }
        } else {
            params.addProperty("invcode", cinvcode);
        }
        // When the preference is on and the text starts with the configured start character, the
        // text is sent as barcode and poscode is removed, while posname still carries the text.
        if (PrefConfig.getInstance().positionStart && suggest.startsWith(PrefConfig.getInstance().startChar)) {
            params.addProperty("barcode", suggest);
            params.remove("poscode");
        }
        ServerApi.getPosition(params, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_pos_im)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO);
                List<Position> positions = parser.parseByType(jsonObject);
                
                System.out.println("货位返回json-->" + jsonObject.toString());
                // An empty result shows a toast but does not return, so outside pending mode an
                // empty sheet still opens.
                if (positions.size() == 0) {
                    ToastUtils.showShortToast(R.string.postion_isnull);
                }
                // In pending mode no sheet opens for zero results, and one result is applied
                // directly. The direct fill happens only for cposition; any other field returns
                // without writing anything.
                if (isPending) {
                    if (positions.size() == 0) {
                        return;
                    }

                    if (positions.size() == 1) {
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(positions.get(0));
                                // The warehouse comes from the position itself and is set quietly,
                                // and the cwhcode field shows its name.
                                WareHouse warehouse = new WareHouse(positions.get(0).getcWhCode(), positions.get(0).getcWhname(), true);
                                formController.setWarehouseQuietly(warehouse);
                                formController.setFieldContent(positions.get(0).getcWhname(), "cwhcode");
                                if (!TextUtils.isEmpty(positions.get(0).posiSumNum)) {
                                    // The loop does not break, so every field named iqty, in any
                                    // case, receives the position's sum; the last one stays
                                    // selected.
                                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                        if (formController.getFormConfigs().get(i).getFieldname().equalsIgnoreCase("iqty")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(0).posiSumNum);
                                        }
                                    }
                                }
                                break;
                        }
                        return;
                    }
                }

                // The name column shows the sum in parentheses when there is one, for example
                // posiName "A1" with posiSumNum "5" gives "A1(5)". The batch goes in the third
                // column.
                List<Ritem> list = new ArrayList<>(16);
                for (Position p : positions) {
                    Ritem ritem = new Ritem();
                    ritem.colunm1 = p.posiCode;
                    if (!TextUtils.isEmpty(p.posiSumNum)) {
                        ritem.colunm2 = p.posiName + "(" + p.posiSumNum + ")";
                    } else {
                        ritem.colunm2 = p.posiName;
                    }
                    ritem.colunm3 = p.cBatch;
                    list.add(ritem);
                }
                // Stores each entry's index in positions so a tap maps back through postion.
                for (int i = 0; i < positions.size(); i++) {
                    list.get(i).setPostion(i);
                }
                final RItemAdapter adapter = new RItemAdapter(list, R.layout.activity_refer_item_list_view,1);
                // The sheet title comes from the current field's form configuration, so that
                // configuration must exist for fieldName.
                FormConfig formConfig = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
                BottomSheetFragment sheet = new BottomSheetFragment(adapter, list);
                sheet.setTitle(formConfig.getCardformula1()).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setTime(activity.getString(R.string.card_cbatch)).setSearchable(true, activity.getString(R.string.find_position));

                // Toggling the switch dismisses this sheet and reloads. On calls loadPositions("",
                // true), which clears the item and position filters; off goes back to the field
                // content with the switch off. Each reload builds a new sheet.
                sheet.setShowSwitch(true);
                sheet.setChecked(isChecked);
                sheet.setCheckedListener(new BottomSheetFragment.CheckedChangeListener() {
                    @Override
                    public void onCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
                        sheet.dismiss();
                        if (isChecked) {

                            loadPositions("", true);
                        } else {
                            loadPositions(content, false);
                        }

                    }
                });
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        // A tap on a cposition entry applies the same position, warehouse and iqty
                        // fill as the pending single-result path. For any other field the sheet is
                        // only dismissed.
                        Ritem info = adapter.getDataList().get(position);
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(positions.get(info.postion));
                                WareHouse warehouse = new WareHouse(positions.get(info.postion).getcWhCode(), positions.get(info.postion).getcWhname(), true);
                                formController.setWarehouseQuietly(warehouse);
                                formController.setFieldContent(positions.get(info.postion).getcWhname(), "cwhcode");
                                if (!TextUtils.isEmpty(positions.get(info.postion).posiSumNum)) {
                                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                        if (formController.getFormConfigs().get(i).getFieldname().equalsIgnoreCase("iqty")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(info.postion).posiSumNum);
                                        }
                                    }
                                }
                                break;
                        }
                        sheet.dismiss();
                    }
                });
                sheet.show(activity.getSupportFragmentManager(), "dialog");
            }
        });

    }


}
