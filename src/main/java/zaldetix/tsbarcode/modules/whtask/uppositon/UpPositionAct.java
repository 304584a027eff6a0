/*
 * Runs a put-away scanning screen that matches scanned item barcodes against the rows of a
 * referenced inbound or sales-outbound document and posts the chosen storage positions. A barcode
 * entered in edBarcode goes to queryBatches. If it is a document number, a picker opens for that
 * source document. Otherwise the server is queried and the answer reaches applyBarcodeResult,
 * either directly or after PositionReferHelper has loaded the matching document through
 * onOrderData. A chosen document sets sourceType, voucherCode and billHelper and replaces bodyRows
 * in place. Saving runs checkAndSave, an optional permission request, checkPosition and
 * confirmAndSave2, while setupListeners builds and posts the position payload. Pause and unpause
 * write this state to a CacheDatabase row and read it back through restoreCache.
 */
package zaldetix.tsbarcode.modules.whtask.uppositon;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.Referbean;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.network.api.picking.PickingRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.communication.db.CacheDatabase;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.SubmitPayloadBuilder;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.UnpauseAct;
import zaldetix.tsbarcode.modules.common.billcode.BillModuleCode;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Fields used here but not declared, such as bodyRows, scannedRows, formConfigs, positionInfo,
 * dataManager, billHelper and sessionStore, are inherited from BaseBodyAct. The class registers
 * itself as the ResultCallback both with barcodeHelper in initBodyData and with
 * PickingRequests.updatePosition.
 */
public class UpPositionAct extends BaseBodyAct implements ResultCallback {


    /**
     * Butter Knife binds these views from activity_uphead. getViewHolder passes the same widgets
     * to the base class under generic names, so viewHolder.editText1 and edBarcode are one widget,
     * and likewise editText2 to editText4 are edNum, edNumpcs and edConversion.
     */
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.btn_unit)
    Button btnUnit;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.bt_save)
    Button btSave;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Holds the number of the referenced source document, as returned by handleSelectedRows or
     * handleIntentSelection. Together with sourceType just below (empty for a self-made bill,
     * otherwise "01", "08", "10" or "32"), it is saved by pause and restored by restoreCache.
     * setupListeners writes sourceType into the request, and onDialogResult resets it to empty
     * after a successful submit.
     */
    private String voucherCode; //单据号
    //""为自制单
    //"01":采购入库单
    //"08":其他入库单
    //"10":成品入库单
    //"32":销售出库单
    private String sourceType = "";
    /**
     * Created in getFormView from positionInfo and bodyRows. It receives the filtered position
     * rows and the inventory rows from applyBarcodeResult and onJsonResult, opens the document
     * pickers, and reports a loaded document back through onOrderData or onOrderError.
     */
    PositionReferHelper presenter;//参照表单帮助类

    /**
     * Marks the session as a BCUpPosition document, for both document type and source type, and
     * sets the bill type label "上架", which the base class uses for this screen.
     */
    @Override
    protected void initFields() {
        sessionStore.setDocType("BCUpPosition");
        sessionStore.setSourceType("BCUpPosition");
        sessionStore.setBillType("上架");

    }

    /**
     * The toolbar's navigation arrow goes through initBadges, the same path as the hardware back
     * key, so leaving with rows present always asks for confirmation first. Each of the four
     * inputs gets its own InputKeyListener, which routes Enter by view id.
     */
    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initBadges();
            }
        });

        edBarcode.setOnKeyListener(new InputKeyListener());
        edNum.setOnKeyListener(new InputKeyListener());
        edNumpcs.setOnKeyListener(new InputKeyListener());
        edConversion.setOnKeyListener(new InputKeyListener());
        // The barcode field takes focus first, so scanner input lands there.
        edBarcode.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uphead;
    }

    /**
     * Builds the form list from formConfigs. The same formConfigs list is later cleared and
     * refilled, not replaced, in restoreCache, which keeps it the object handed to this adapter.
     */
    @Override
    public void setupList(RecyclerView rvMain) {
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);
        formAdapter.setOnRvEnterKeyListener(this);
        layoutManager = new LinearLayoutManager(this);
        rvMain.setLayoutManager(layoutManager);
        rvMain.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        rvMain.setHasFixedSize(true);
        rvMain.setFitsSystemWindows(true);
        //item缓存
        rvMain.setItemViewCacheSize(0);
        // With an item view cache size of 0, rows scrolled off screen are rebound on return, so
        // edits made to formConfigs elsewhere show up once the adapter is notified.
        rvMain.setAdapter(formAdapter);
        ///设置到达指定位置的方法，使到达的指定位置置于顶部
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        setupDragSort(formAdapter, rvMain);
        // These watchers are attached to the quantity, piece-count and conversion inputs, which
        // are editText2, editText3 and editText4 in getViewHolder.
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);
        //设置listener
        for (int i = 0; i < this.editTexts.size(); i++) {
            //获得焦点时文本全选
            this.editTexts.get(i).setOnFocusChangeListener(this);
        }
        // The unit button opens the unit picker through onConfirmClick, which does nothing until
        // viewHolder.units has been loaded.
        viewHolder.button3.setOnClickListener(this::onConfirmClick);

        // While viewHolder.isLoading() is true and the field is not empty, the quantity is forced
        // to equal the number of collected serials. For example, with 3 serials in fieldNames,
        // typing 5 sets the field back to "3". The setText call fires this watcher again, but the
        // value then equals the count, so the change stops there.
        viewHolder.editText2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amountStr = s.toString();
                // 过滤空内容（防止数字框为空时报错）
                if (!viewHolder.isLoading() || TextUtils.isEmpty(amountStr)) {
                    return;
                }

                double amount = Double.parseDouble(s.toString());
                // 数量须与序列号个数一致
                if (fieldNames != null && amount != fieldNames.size()) {

                    // formatQuantity turns the serial count into text without a trailing ".0", so
                    // 3 becomes "3".
                    viewHolder.editText2.setText(formatQuantity(Double.valueOf(String.valueOf(fieldNames.size()))));
                    TextFieldUtils.moveCursorToEnd(viewHolder.editText2);  // 光标移到末尾
                }


            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Must run after formAdapter exists, because initBodyData builds UpPositionBusiness around
        // formAdapter.
        initBodyData();

    }

    /**
     * Returns early while no unit list has been fetched, so the picker is never shown empty.
     */
    private void onConfirmClick(View v) {
        if (viewHolder.units == null) {
            return;
        }
        showUnitPicker();
    }

    /**
     * The order of these setters defines the generic names the base class reads: editText1 is the
     * barcode field, editText2 the quantity field, editText3 the piece-count field and editText4
     * the conversion field. Button3 is the unit button and the image button is the serial button.
     */
    @Override
    protected ViewBinder getViewHolder() {
        return new ViewBinder()
                .setEditText1(edBarcode)
                .setEditText2(edNum)
                .setEditText3(edNumpcs)
                .setEditText4(edConversion).setImageButton(serial)
                .setButton1(btTask).setButton2(btDetail).setButton3(btnUnit);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }


    /**
     * Creates the refer helper and registers the callback that runs once a source document has
     * been loaded for a scanned barcode. The callback stores the header, configures the bill from
     * the document type, fills in missing inbound quantities and then applies the barcode.
     */
    @Override
    protected ReferFieldHelper getFormView() {
        presenter = new PositionReferHelper(activity, positionInfo, bodyRows);
        presenter.setCallback(new PositionReferHelper.PositionCallback() {
            @Override
            public void onOrderData(JsonObject jo, JsonObject barcodeJson, boolean autoSaveMode) {
                // The document's head array is kept in the session store; the body array supplies
                // the type code and the new task rows.
                JsonArray headJsonArray = JsonUtils.getArray(jo, "head");
                sessionStore.setHeaderJson(headJsonArray);
                JsonArray bodyaryData = JsonUtils.getArray(jo, "body");

                // The type is read from the first body row only. An empty body, or a code other
                // than the four handled, matches no case, so sourceType, voucherCode and
                // billHelper keep their previous values.
                String cVouchType = "";
                if (bodyaryData.size() > 0) {
                    JsonObject jo1 = bodyaryData.get(0).getAsJsonObject();
                    cVouchType = JsonUtils.getString(jo1, "cVouchType");
                }

                switch (cVouchType) {
                    case "01":
                        // Only index 0, the first row, is passed as the selection, and the value
                        // handleSelectedRows returns becomes voucherCode.
                        List<Integer> flag1 = new ArrayList<>();
                        flag1.add(0);
                        BusinessState.getInstance().setCodeField("PuCode");
                        voucherCode = positionInfo.handleSelectedRows(flag1, "PuCode", "cCode");
                        billHelper.setRefer(true);
                        billHelper.setCsource("采购入库单");
                        // The audit flag depends on whether a barcode flow exists for the given
                        // pair of codes. setupListeners later sends it as "baudit".
                        billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC02", "KC0204"));
                        sourceType = "01";
                        // Once a source document is referenced, the warehouse field is made
                        // read-only, so the warehouse comes from the document.
                        formAdapter.setFieldEditable(false, "cwhcode");
                        break;
                    case "08":
                        List<Integer> flag2 = new ArrayList<>();
                        flag2.add(0);
                        BusinessState.getInstance().setCodeField("ProCode");
                        voucherCode = positionInfo.handleSelectedRows(flag2, "OtCode", "cCode");
                        billHelper.setRefer(true);
                        billHelper.setCsource("其他入库单");
                        billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC08", "KC0804"));
                        sourceType = "08";
                        formAdapter.setFieldEditable(false, "cwhcode");
                        break;
                    case "10":
                        List<Integer> flag3 = new ArrayList<>();
                        flag3.add(0);
                        BusinessState.getInstance().setCodeField("OtCode");
                        voucherCode = positionInfo.handleSelectedRows(flag3, "ProCode", "cCode");
                        billHelper.setRefer(true);
                        billHelper.setCsource("成品入库单");
                        billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC03", "KC0304"));
                        sourceType = "10";
                        formAdapter.setFieldEditable(false, "cwhcode");
                        break;
                    case "32":
                        List<Integer> flag4 = new ArrayList<>();
                        flag4.add(0);
                        BusinessState.getInstance().setCodeField("SaCode");
                        voucherCode = positionInfo.handleSelectedRows(flag4, "SaCode", "cCode");
                        // Only the sales-outbound type sets useCustomQty. That flag is passed to
                        // the task and detail screens and to checkScanQuantity in checkPosition.
                        useCustomQty = true;
                        billHelper.setRefer(true);
                        billHelper.setCsource("销售出库单");
                        billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC10", "KC1003"));
                        sourceType = "32";
                        formAdapter.setFieldEditable(false, "cwhcode");
                        break;

                }

                // Task rows come from "body" when the response has one; otherwise the "head" array
                // is used as the rows.
                JsonArray entriesArray;
                if (jo.has("body")) {
                    entriesArray = jo.get("body").getAsJsonArray();
                } else {
                    entriesArray = jo.get("head").getAsJsonArray();
                }
                //缺少入库数量时取单据数量
                for (int i = 0; i < entriesArray.size(); i++) {
                    JsonObject ob = entriesArray.get(i).getAsJsonObject();
                    // A missing or JSON-null inquantity is copied from iquantity, and innum is
                    // copied from inum in the same way. For example, {"iquantity":5} becomes
                    // {"iquantity":5,"inquantity":5}. If the source key is also absent, Gson
                    // stores a JSON null.
                    if (!ob.has("inquantity") || (ob.has("inquantity") && ob.get("inquantity").isJsonNull())) {
                        ob.add("inquantity", ob.get("iquantity"));
                    }
                    if (!ob.has("innum") || (ob.has("innum") && ob.get("innum").isJsonNull())) {
                        ob.add("innum", ob.get("inum"));
                    }
                }

                // onJsonResult must run first. It replaces bodyRows and listData, which
                // applyBarcodeResult then filters and totals for the scanned item.
                onJsonResult(jo, entriesArray);
                applyBarcodeResult(barcodeJson, autoSaveMode);
            }

            @Override
            public void onOrderError(JsonObject barcodeJson, boolean autoSaveMode) {
                applyBarcodeResult(barcodeJson, autoSaveMode);
            }


        });
        return presenter;

    }

    /**
     * Replaces the base data manager with UpPositionBusiness bound to this form's adapter, and
     * makes this activity the result callback of barcodeHelper.
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        dataManager = new UpPositionBusiness(formAdapter);
        barcodeHelper.setResultCallback(this);
    }

    /**
     * Builds one save row from the selected task row. Maps are merged in order, so a key set later
     * wins. The explicit cwhcode, cwhname, id and irowno overwrite same-named keys from the
     * earlier builders, and getSerialFields, applied last, overrides all of them.
     */
    @Override
    public HashMap<String, Object> getRowMap(int position) {
        HashMap<String, Object> hm = new HashMap<>();
        hm.putAll(dataManager.getFormValues(formConfigs));
        hm.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        hm.putAll(dataManager.getRowFields(position));
        hm.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        hm.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));

        //BCUpPosition字段
        hm.put("cwhcode", positionInfo.warehouse.getCWhCode());
        hm.put("cwhname", positionInfo.warehouse.getCWhName());
        hm.put("id", CommonUtils.getStringValue(bodyRows.get(position), "ID"));
        hm.put("irowno", CommonUtils.getStringValue(bodyRows.get(position), "irowno"));
        hm.putAll(dataManager.getSerialFields(fieldNames));
        return hm;

    }


    /**
     * Builds and posts the put-away request. The header fields come from the document extras and
     * the warehouse; "positions" is built from scanned rows; serials and the flags follow; and
     * "barcodescandetails" is built from all scanned rows.
     */
    @Override
    protected void setupListeners() {
        // The document extras supply the header's ccode and ID values.
        Map formMap = positionInfo.getExtras();
        JsonObject formjo = new JsonObject();
        // Works on a copy, so removing rows that carry a GeneratingBoxCode leaves scannedRows
        // unchanged. Box rows are left out of "positions" and addSerials, yet the full scannedRows
        // still reaches buildRequest below.
        List<Map<String, Object>> rows = new ArrayList<>(scannedRows);
        Iterator<Map<String, Object>> rowsIterator = rows.iterator();
        while (rowsIterator.hasNext()) {
            Map row = rowsIterator.next();
            String boxcode = CommonUtils.getStringValue(row, "GeneratingBoxCode");
            if (!TextUtils.isEmpty(boxcode)) {
                rowsIterator.remove();
            }
        }
        formjo.addProperty("sourcetype", sourceType);
        formjo.addProperty("ccode", CommonUtils.getStringValue(formMap, "cCode"));
        formjo.addProperty("id", CommonUtils.getStringValue(formMap, "ID"));
        // Sends an empty warehouse code when no warehouse is selected, rather than failing.
        formjo.addProperty("cwhcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
        JsonArray bza = new JsonArray();
        List<Map<String, Object>> resultRows = new ArrayList<>(rows);
        // Rows are merged by the data manager's group fields only when the mergerRow preference is
        // on and the add-line setting is off. Otherwise each scanned row becomes its own position
        // entry.
        if (PrefConfig.getInstance().mergerRow && !BusinessState.getInstance().soundSettings.isSmAddLine()) {
            resultRows = dataManager.groupByFields(resultRows, dataManager.getGroupFields());
        }

        for (Map ma : resultRows) {
            // The first row without a cposition value ends the method before anything is posted,
            // so every sent row needs a position.
            if (TextUtils.isEmpty(ma.get("cposition") + "")) {
                return;
            } else {
                JsonObject joz = new JsonObject();
                // The row number is looked up by matching autoid against bodyRows. If several rows
                // match, the last one wins; if none match, the entry has no "irowno" key.
                String autoid = CommonUtils.getStringValue(ma, "autoid");
                for (int i = 0; i < bodyRows.size(); i++) {
                    Map<String, Object> baseRow = bodyRows.get(i);
                    if (autoid.equals(CommonUtils.getStringValue(baseRow, "autoid"))) {
                        joz.addProperty("irowno", CommonUtils.getStringValue(baseRow, "irowno"));
                    }
                }
                joz.addProperty("cposcode", CommonUtils.getStringValue(ma, "cposcode"));
                joz.addProperty("iquantity", CommonUtils.getStringValue(ma, "iquantity"));
                joz.addProperty("inum", CommonUtils.getStringValue(ma, "inum"));
                joz.addProperty("cinvcode", CommonUtils.getStringValue(ma, "cinvcode"));
                joz.addProperty("cwhcode", CommonUtils.getStringValue(ma, "cwhcode"));
                bza.add(joz);
            }
        }
        // The "positions" key is added only when at least one entry was built.
        if (bza.size() > 0) {
            formjo.add("positions", bza);
        }

        // addSerials receives the copy with box rows removed and writes into formjo, which is why
        // the flags set below can overwrite keys it wrote.
        SubmitPayloadBuilder producer = new SubmitPayloadBuilder();
        producer.addSerials(rows, formjo, true, false);

        // These are set after addSerials, and addProperty replaces an existing key, so they win
        // over anything of the same name that addSerials wrote. bred and bredvouch are true only
        // for source type "32".
        formjo.addProperty("baudit", billHelper.isAudit());
        if (sourceType.equals("32")) {
            formjo.addProperty("bred", true);
            formjo.addProperty("bredvouch", true);
        } else {
            formjo.addProperty("bred", false);
            formjo.addProperty("bredvouch", false);
        }
        //是否上传已扫记录
        if (PrefConfig.getInstance().savePos) {
            // When savePos is off, "isinsposscandt" is left out instead of being sent as false.
            formjo.addProperty("isinsposscandt", true);
        }
        // The scan details are built from every scanned row, box rows included, and nested under
        // "barcodescandetails".
        JsonObject barcodeScans = producer.buildRequest(scannedRows, formjo);
        formjo.add("barcodescandetails", barcodeScans);
        // The activity is passed both as the context and as the callback that receives the
        // server's answer.
        PickingRequests.updatePosition(this, formjo, this);
    }


    /**
     * Feeds a selection into onActivityResult with result code 101, so it takes the same branch as
     * a returned picker. For example, type 320 runs the sales-outbound case.
     */
    @Override
    public void onResultSelected(int type) {
        this.onActivityResult(type, 101, createResultIntent());
    }

    //先判断是否要进行份数检测，再进行保存
    @Override
    public void checkAndSave() {

        // With option D on, the server is first asked whether the user may handle the scanned
        // item's cinvcode. A "code" of "0" continues to confirmIfValid; any other code shows "msg"
        // and nothing is saved. The save therefore continues inside the asynchronous callback.
        if (sessionStore.tableOptions.isOptionD()) {
            String cinvcode = JsonUtils.getString(dataManager.jsonHelper.getBarcodeRow(), "cinvcode");
            JsonArray cinvcodes = new JsonArray();
            cinvcodes.add(cinvcode);

            JsonObject jo = new JsonObject();
            jo.add("cinvcodes", cinvcodes);

            ServerApi.checkUserInventoryAuth(jo, new BaseObserver<JsonObject>(activity) {
                @Override
                public void onSuccess(JsonObject jsonObject) throws IOException {
                    String code = JsonUtils.getString(jsonObject, "code");
                    String msg = JsonUtils.getString(jsonObject, "msg");
                    if (code.equals("0")) {
                        confirmIfValid();
                    } else {
                        ToastUtils.showLongToast(msg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed permission request shows the error text and stops the save.
                    super.onError(e);
                    ToastUtils.showLongToast(e.getMessage());
                }
            });

        } else {
            confirmIfValid();
        }
    }

    /**
     * Runs the full validation in checkPosition and saves only when it passes.
     */
    private void confirmIfValid() {
        boolean positionValid = checkPosition();
        if (positionValid) {
            confirmAndSave2();
        }
    }

    /**
     * Adds nothing to the base behaviour; kept as the single entry point that confirmIfValid
     * calls.
     */
    @Override
    public void confirmAndSave2() {
        super.confirmAndSave2();
    }

    @Override
    protected void queryBatches() {
        // The "扫码即存" module setting is passed through as the autoSaveMode / reuseLastOrder flag
        // that ends in processBarcodeResult.
        boolean checkQuantity = ModuleConfigDao.isModuleOpen("扫码即存");
        //条码内容非空判断
        String line = TextFieldUtils.getTrimmedText(edBarcode);
        if (TextUtils.isEmpty(line)) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        //判断是否为单据编号
        BarcodeInfo barcodeBean = new BarcodeInfo(line);
        // The barcode's code part is mapped to a field code. If formConfigs has a field with that
        // name (PuCode, OtCode, ProCode or SaCode), the scan is treated as a document number
        // rather than an item.
        String code = BillModuleCode.getFieldCode(barcodeBean.getCode());
        int posi = FormConfig.getPosiByFieldName(code, formConfigs);
        if (posi >= 0) {
            // The input is cleared and the field name remembered before the picker opens, so the
            // next scan starts empty.
            edBarcode.getText().clear();
            barcodeHelper.setFieldName(code);

            switch (code) {
                case "PuCode":
                    billHelper.setRefer(true);
                    billHelper.setCsource("采购入库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC02", "KC0204"));

                    sourceType = "01";
                    // Each document-number case sets the bill source, the audit flag and
                    // sourceType, then opens the picker with the type code and the number read
                    // from the barcode.
                    presenter.openCustomerPicker("01", barcodeBean.getName());
                    formAdapter.setFieldEditable(false, "cwhcode");
                    break;
                case "OtCode":
                    billHelper.setRefer(true);
                    billHelper.setCsource("其他入库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC08", "KC0804"));

                    sourceType = "08";
                    presenter.openCustomerPicker("08", barcodeBean.getName());
                    formAdapter.setFieldEditable(false, "cwhcode");
                    break;
                case "ProCode":
                    billHelper.setRefer(true);
                    billHelper.setCsource("产成品入库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC03", "KC0304"));

                    sourceType = "10";
                    presenter.openCustomerPicker("10", barcodeBean.getName());
                    formAdapter.setFieldEditable(false, "cwhcode");
                    break;
                case "SaCode":
                    billHelper.setRefer(true);
                    useCustomQty = true;
                    billHelper.setCsource("销售出库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC10", "KC1003"));

                    sourceType = "32";
                    presenter.openCustomerPicker("32", barcodeBean.getName());
                    formAdapter.setFieldEditable(false, "cwhcode");
                    break;

            }
            // A document-number scan never reaches the barcode query below.
            return;
        } else {

            // With positionStart on, a barcode that begins with startChar is a location. The whole
            // text, prefix included, goes into the cposition field, and the input is cleared
            // without querying the server. For example, with prefix "KW", a scan of "KW-01" sets
            // cposition to "KW-01".
            if (PrefConfig.getInstance().positionStart) {//条码直设置库位
                String startPrefix = PrefConfig.getInstance().startChar;
                String barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                if (barcode.startsWith(startPrefix)) {
                    int start = startPrefix.length();
                    int temp = FormConfig.getPosiByFieldName("cposition", formConfigs);
                    if (temp >= 0) {
                        updateField(temp, barcode, true, "barcode");
                        viewHolder.editText1.setText("");
                        return;
                    }
                }
            }

            //校验条码是否重复
            if (duplicateChecker.checkBarcodeScanned(
                    PrefConfig.getInstance().localBarCheck,
                    TextFieldUtils.getTrimmedText(viewHolder.editText1),
                    scannedRows)) {
                // The first duplicate check runs on the raw input text against scannedRows before
                // any network call, obeying the localBarCheck preference.
                dismissLoading();
                showMessageDialog(activity, R.string.bar_has_scan);
                TextFieldUtils.selectAllText(viewHolder.editText1);
                return;
            }
            // The stripped barcode is written back to the input, so later reads of editText1,
            // including loadOrderByBarcode, see the stripped value. gtin is taken here, before any
            // GS1 parsing.
            barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
            barcode = CommonUtils.stripBarcodeAffixes(barcode);
            viewHolder.editText1.setText(barcode);
            gtin = barcode;
            //是否是二维码
            if (PrefConfig.getInstance().readScan) {
                // With readScan on, displayRows is emptied on every scan. A GS1 barcode is then
                // parsed, and a failed parse stops the scan before the server query.
                boolean isGS1 = StringUtils.isGs1Barcode(barcode);
                if (displayRows.size() != 0) {
                    displayRows.clear();
                }
                if (isGS1) {
                    // 是二维码，则要进行转化版
                    boolean result = parseGs1Barcode();
                    if (!result)
                        return;
                }
            }


            // The data manager is given the current task rows before the query, so the result is
            // matched against them.
            if (bodyRows != null) {
                dataManager.setRows(bodyRows);
            }

            // Sends gtin, the stripped text captured above, together with the barcode. The loading
            // dialog uses the please-wait text.
            ServerApi.queryBarcodeStockIn(gtin, barcode, false, new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    BillDocument jsonDecorator;
                    jsonDecorator = new BillDocument();
                    jsonDecorator.load(jsonObject);
                    String localBarcode = JsonUtils.getString(jsonDecorator.getBarcodeRow(), "localbarcode");
                    String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
                    //看否校验条码重复
                    if (jsonDecorator.getBarcodeType() == 0 && !sessionStore.tableOptions.isOptionB()) {
                        if (!TextUtils.isEmpty(isRepeat)) {
                            if (isRepeat.equals(getString(R.string.no))) {//检测重复
                                if (duplicateChecker.checkBarcodeScanned(true, localBarcode, scannedRows)) {
                                    dismissLoading();
                                    showTextDialog(activity, getString(R.string.bar_has_scan));
                                    TextFieldUtils.selectAllText(viewHolder.editText1);
                                    return;
                                }
                            }
                        } else {
                            if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, localBarcode, scannedRows)) {
                                dismissLoading();
                                showTextDialog(activity, getString(R.string.bar_has_scan));
                                TextFieldUtils.selectAllText(viewHolder.editText1);
                                return;
                            }
                        }
                    }
                    // With the "条码关联入库单" module on, the helper first loads the source document for
                    // this barcode and continues in onOrderData or onOrderError. Otherwise the
                    // result is applied directly to the current rows.
                    if (ModuleConfigDao.isModuleOpen("条码关联入库单")) {
                        presenter.loadOrderByBarcode(viewHolder.editText1.getText().toString(), jsonObject, checkQuantity);
                    } else {
                        applyBarcodeResult(jsonObject, checkQuantity);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On failure, the barcode text is selected so the next scan replaces it, and a
                    // warning sound plays.
                    viewHolder.editText1.selectAll();
                    cache.playWarning();
                }

            });
        }
    }



    @OnClick({R.id.bt_pause, R.id.bt_unpause, R.id.bt_save, R.id.bt_task, R.id.bt_detail, R.id.serial, R.id.img_scan, R.id.setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_unpause:
                // Cached pauses are looked up by document type. A single entry is restored at
                // once; several open UnpauseAct under request 111, whose answer is handled in
                // onActivityResult.
                CacheDatabase cacheDatabase = new CacheDatabase(UpPositionAct.this);
                String headcode = BusinessState.getInstance().getDocType();
                List<CacheBean> noticeBeans = cacheDatabase.queryByHeadcode(headcode);
                if (noticeBeans.size() > 0) {
                    if (noticeBeans.size() == 1) {
                        CacheBean b = noticeBeans.get(0);
                        restoreCache(cacheDatabase, b, b.getId());
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("headcode", headcode);
                        intent.setClass(UpPositionAct.this, UnpauseAct.class);
                        startActivityForResult(intent, 111);
                    }
                } else {
                    ToastUtils.showShortToast(R.string.have_no_save_data);
                }
                break;
            case R.id.bt_pause:
                // Pausing needs task rows in cartRowsA. After the user confirms, all state is
                // written to the cache first; the second dialog then only decides when the
                // activity closes. Cancel passes a null callback, so cancelling changes nothing.
                if (sessionStore.cartRowsA != null && sessionStore.cartRowsA.size() > 0) {
                    showNoticeDialog(activity, false, activity.getString(R.string.Suspend_or_not), getString(R.string.ok), getString(R.string.cancel),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    CacheDatabase cacheDatabase = new CacheDatabase(UpPositionAct.this);
                                    Gson gson = new Gson();
                                    String username = User.getInstance().getUsername();
                                    String bodyt = gson.toJson(bodyRows);
                                    String bod = gson.toJson(scannedRows);
                                    Referbean referbean = new Referbean();
                                    String reft = "";
                                    // The refer data, meaning batch, warehouse and current
                                    // position, is serialised only when positionInfo exists;
                                    // otherwise an empty string is stored.
                                    if (positionInfo != null) {
                                        referbean.setBatch(positionInfo.batch);
                                        referbean.setWareHouse(positionInfo.warehouse);
                                        referbean.setPositioninfo(positionInfo.currentPosition);
                                        reft = gson.toJson(referbean);
                                    }
                                    String formConfigt = "";
                                    if (formConfigs.size() > 0) {
                                        formConfigt = gson.toJson(formConfigs);
                                    }
                                    String billt = "";
                                    if (billHelper != null) {
                                        billt = gson.toJson(billHelper);
                                    }
                                    String listDt = "";
                                    if (listData.size() > 0) {
                                        listDt = gson.toJson(listData);
                                    }

                                    String billfield = BusinessState.getInstance().getCodeField();
                                    Map formMap = positionInfo.getExtras();

                                    String headrv = "";
                                    if (positionInfo.getExtras() != null) {
                                        headrv = gson.toJson(formMap);
                                    }
                                    cacheDatabase.insertDetailCache(username, BusinessState.getInstance().getDocType(), bodyt, bod, reft, formConfigt, billt, listDt, sourceType, billfield,
                                            voucherCode, headrv);
                                    // The first dialog is dismissed before the second is shown, so
                                    // only one notice is on screen at a time.
                                    dialog.dismiss();
                                    showNoticeDialog(UpPositionAct.this, false, getString(R.string.Hang_up), getString(R.string.ok), getString(R.string.cancel),
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }, null);
                                }
                            }, null);
                } else {
                    ToastUtils.showShortToast(getString(R.string.have_no_save_data));


                }

                break;
            case R.id.bt_save:
                save();
                break;
            case R.id.bt_detail:
                // The detail and task screens receive the live lists and the useCustomQty flag set
                // by the sales-outbound paths.
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.serial:
                // The serial screen gets the current serial list and form fields; the
                // "serials_back" list handled in onActivityResult replaces fieldNames.
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;

            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(UpPositionAct.this, ScanConfigAct.class);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds a paused session from a cache row. The voucher code, source type, extras, code
     * field and lists are set right away. The refer data, bill config and form fields are set
     * after a 200 ms delay, and the cache row is deleted once the data is restored.
     */
    private void restoreCache(CacheDatabase cacheDatabase, CacheBean cacheBean, String id) {
        String positionlist;
        String re;
        String bil;
        String headrv;
        voucherCode = cacheBean.getNoContent();
        sourceType = cacheBean.getSourcetype();
        String sourceData = cacheBean.getSourceData();
        // Empty source data leaves the current extras untouched.
        if (!TextUtils.isEmpty(sourceData)) {
            JsonObject jo = JsonUtils.parseObject(sourceData);
            Map refMap = JsonUtils.parseStringMap(jo);
            positionInfo.setExtras(refMap);
        }
        String billFiled = cacheBean.getBillfield();
        BusinessState.getInstance().setCodeField(billFiled);
        String bodyt = cacheBean.getTask();
        if (!TextUtils.isEmpty(bodyt)) {

            // The cached task and scan lists are parsed into maps and become the session's lists
            // as well.
            JsonArray bodyJa = new JsonParser().parse(bodyt).getAsJsonArray();
            List<Map<String, Object>> bodyRowsMap = JsonUtils.toMapList(bodyJa);
            // bodyRows and sessionStore.cartRowsA become the same list here, as do scannedRows and
            // sessionStore.cartRowsC below.
            sessionStore.cartRowsA = bodyRowsMap;
            bodyRows = sessionStore.cartRowsA;
        }
        String bod = cacheBean.getDetail();
        if (!TextUtils.isEmpty(bod)) {

            JsonArray bodJA = new JsonParser().parse(bod).getAsJsonArray();
            List<Map<String, Object>> scanBodyRowsMap = JsonUtils.toMapList(bodJA);
            sessionStore.cartRowsC = scanBodyRowsMap;
            scannedRows = sessionStore.cartRowsC;
        }
        positionlist = cacheBean.getPositionlist();
        if (!TextUtils.isEmpty(positionlist)) {

            JsonArray positionJA = new JsonParser().parse(positionlist).getAsJsonArray();
            // An empty cached position list keeps the current list and does not reset the helper's
            // rows.
            if (positionJA.size() > 0) {

                listData = JsonUtils.toMapList(positionJA);

                presenter.setPositionRows(listData);
            }

        }

        re = cacheBean.getRe();
        bil = cacheBean.getBill();
        headrv = cacheBean.getHeadrvdata();
        //刷新界面
        countScanned();
        // Counts and badges are refreshed from the restored lists before the delayed part runs.
        dataManager.setRows(bodyRows);
        refreshBadge();
        // The form-side state is applied 200 ms later on the main thread. Warehouse, batch and
        // position are overwritten only when the cached value is non-null, and billHelper only
        // when a bill string was cached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(re)) {
                    Referbean referbean = gson.fromJson(re, Referbean.class);
                    if (referbean.getWareHouse() != null) {
                        positionInfo.setWarehouse(referbean.getWareHouse());
                    }
                    if (referbean.getBatch() != null) {
                        positionInfo.setBatch(referbean.getBatch());
                    }
                    if (referbean.getPositioninfo() != null) {
                        positionInfo.setCurrentPosition(referbean.getPositioninfo());
                    }
                }
                if (!TextUtils.isEmpty(bil)) {
                    billHelper = gson.fromJson(bil, BillConfig.class);
                }

                // Clearing and refilling keeps the list object that was passed to FormAdapter in
                // setupList, and notifyDataSetChanged then redraws every field.
                formConfigs.clear();
                formConfigs.addAll(gson.fromJson(headrv, new TypeToken<List<FormConfig>>() {
                }.getType()));
                formAdapter.notifyDataSetChanged();
            }
        }, 200);


        // The success toast appears before the delayed restore has run.
        ToastUtils.showShortToast(R.string.unpause_success);
        //判断传入的id是否为空
        if (!id.equalsIgnoreCase("")) {
            // The row is deleted after restoring, so the same pause cannot be restored twice. An
            // empty id skips the delete.
            cacheDatabase.deleteById(id);
        }
    }

    /**
     * Handles a loaded document. Its positions become listData, and its rows replace bodyRows in
     * place, which keeps the list shared with the refer helper. Scanned rows that no longer belong
     * to any task row are then dropped.
     */
    @Override
    public void onJsonResult(JsonObject jo, JsonArray entriesArray) {
        JsonArray positionsArray = JsonUtils.getArray(jo, "position");
        if (positionsArray.size() > 0) {
            listData = JsonUtils.toMapList(positionsArray);

            presenter.setPositionRows(listData);

        }
        List<Map<String, Object>> bodyList = JsonUtils.toMapList(entriesArray);
        bodyRows.clear();
        bodyRows.addAll(bodyList);

        for (Iterator<Map<String, Object>> iterator = scannedRows.iterator(); iterator.hasNext(); ) {
            Map<String, Object> map = iterator.next();
            // The key compared is whichever field AutoIdHelper.resolveAutoIdMode names. For
            // example, a scanned row whose key is 7 survives only if some new task row also has 7.
            String scanField = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
            boolean isThere = false;
            for (int i = 0; i < bodyRows.size(); i++) {
                if (scanField.equals(CommonUtils.getStringValue(bodyRows.get(i), AutoIdHelper.resolveAutoIdMode()))) {
                    isThere = true;
                }
            }
            if (!isThere) {

                iterator.remove();
            }
        }


        countScanned();
        //更新角标数量
        if (bodyRows != null) {
            // The badge shows the number of task rows.
            badge.setBadgeNumber(bodyRows.size());
        }
        dataManager.setRows(bodyRows);
        refreshBadge();

    }

    /**
     * The blocks below are separate if statements, not else branches, so one result can match more
     * than one of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == 21) {
            // The returned serial list replaces fieldNames and sets the quantity to its size, for
            // example "4" for four serials. syncQuantity then recomputes the related inputs from
            // the quantity field for the current unit.
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        // A non-null scan result from the camera is put into the barcode field and queried as if
        // it had been typed.
        String resultBarcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (resultBarcode != null) {
            edBarcode.setText(resultBarcode);
            queryBatches();

        }
        // Result code 101 carries a document picked for request 1, 8, 10 or 320, which map to
        // source types "01", "08", "10" and "32". onResultSelected reaches this same path.
        if (resultCode == 101) {
            switch (requestCode) {
                case 1:
                    voucherCode = positionInfo.handleIntentSelection(data, "PuCode", "cCode");

                    // After a document is chosen, the other document-number fields are locked, so
                    // only one source can be referenced.
                    if (!voucherCode.equals("")) {
                        formAdapter.setFieldEditable(false, "ProCode");
                        formAdapter.setFieldEditable(false, "OtCode");
                        formAdapter.setFieldEditable(false, "SaCode");
                    }
                    presenter.openDepartmentPicker("01", voucherCode);
                    billHelper.setRefer(true);
                    billHelper.setCsource("采购入库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC02", "KC0204"));

                    sourceType = "01";
                    formAdapter.setFieldEditable(false, "cwhcode");
                    BusinessState.getInstance().setCodeField("PuCode");
                    break;
                case 8://引用其他入库单
                    voucherCode = positionInfo.handleIntentSelection(data, "OtCode", "cCode");

                    if (!voucherCode.equals("")) {
                        formAdapter.setFieldEditable(false, "ProCode");
                        formAdapter.setFieldEditable(false, "PuCode");
                        formAdapter.setFieldEditable(false, "SaCode");

                    }
                    presenter.openDepartmentPicker("08", voucherCode);
                    billHelper.setRefer(true);
                    billHelper.setCsource("其他入库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC08", "KC0804"));

                    sourceType = "08";
                    formAdapter.setFieldEditable(false, "cwhcode");
                    BusinessState.getInstance().setCodeField("ProCode");
                    break;
                case 10:
                    voucherCode = positionInfo.handleIntentSelection(data, "ProCode", "cCode");

                    if (!voucherCode.equals("")) {
                        formAdapter.setFieldEditable(false, "OtCode");
                        formAdapter.setFieldEditable(false, "PuCode");
                        formAdapter.setFieldEditable(false, "SaCode");

                    }
                    presenter.openDepartmentPicker("10", voucherCode);
                    billHelper.setRefer(true);
                    billHelper.setCsource("成品入库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC03", "KC0304"));

                    sourceType = "10";
                    formAdapter.setFieldEditable(false, "cwhcode");
                    BusinessState.getInstance().setCodeField("OtCode");
                    break;
                case 320:
                    voucherCode = positionInfo.handleIntentSelection(data, "SaCode", "cCode");

                    if (!voucherCode.equals("")) {
                        formAdapter.setFieldEditable(false, "ProCode");
                        formAdapter.setFieldEditable(false, "OtCode");
                        formAdapter.setFieldEditable(false, "PuCode");

                    }
                    useCustomQty = true;
                    presenter.openDepartmentPicker("32", voucherCode);
                    billHelper.setRefer(true);
                    billHelper.setCsource("销售出库单");
                    billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC10", "KC1003"));

                    sourceType = "32";
                    formAdapter.setFieldEditable(false, "cwhcode");
                    BusinessState.getInstance().setCodeField("SaCode");
                    break;
            }
        }
        //订单被暂存数据跳转过来后，恢复传入的数据和界面显示
        if (requestCode == 111 && resultCode == 121) {
            CacheDatabase cacheDatabase = new CacheDatabase(UpPositionAct.this);
            String headcode = BusinessState.getInstance().getDocType();
            // The entry whose id matches is restored; if none matches, the first entry for this
            // document type is used.
            String id = data.getStringExtra("id").toString();
            List<CacheBean> cacheBeans = cacheDatabase.queryByHeadcode(headcode);
            CacheBean cacheBean = cacheBeans.get(0);
            // 恢复所选的挂单
            for (CacheBean bean : cacheBeans) {
                if (id.equals(bean.getId())) {
                    cacheBean = bean;
                    break;
                }
            }
            restoreCache(cacheDatabase, cacheBean, id);

        }

    }

    /**
     * Checks run in this order: a selection exists, it is not empty, a warehouse is set, and a
     * position is set. Then every selected row must have its required fields and the same
     * warehouse. After that come the scanned quantity, the serial count and, for GS1 codes, a
     * final duplicate check. Each failure shows its own message and returns false.
     */
    private boolean checkPosition() {
        List<Integer> check = dataManager.getSelectedIndices();
        // A null index list means no source document is referenced, while an empty list means the
        // scanned item is not in the task.
        if (duplicateChecker.isListNull(check)) {
            ToastUtils.showLongToast(R.string.Please_select_source_No);
            return false;
        } else {
            if (check.isEmpty()) {
                showTextDialog(activity, getString(R.string.not_in_task));
                viewHolder.editText1.requestFocus();
                return false;
            } else {


                String cwhcode = FormConfig.getEdContentByFieldname("cwhcode", formConfigs);

                if (TextUtils.isEmpty(cwhcode.trim())) {
                    showMessageDialog(activity, R.string.warehose);
                    return false;
                }
                // Both the position object and the text of the cposition field must be present.
                if (positionInfo.getCurrentPosition() == null || TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))) {
                    showMessageDialog(activity, R.string.position_not_correct);
                    return false;
                }

                Map row;
                for (int i = 0; i < check.size(); i++) {
                    row = bodyRows.get(check.get(i));
                    boolean notEmpty = checkNotEmptyFields(row);
                    if (!notEmpty) {
                        return false;
                    }
                    // Each selected row's cwhname must equal the text in the form's warehouse
                    // field.
                    String cwhcodev = cwhcode;
                    String dataField0 = row.get("cwhname").toString();
                    if (!cwhcodev.equals(dataField0)) {
                        showMessageDialog(activity, R.string.position_not_cwh);
                        return false;
                    }
                }

                //计算份数进行对比
                String sum = TextFieldUtils.getTrimmedText(viewHolder.editText2);
                // checkScanQuantity compares the typed quantity with the selected rows' remaining
                // amounts, using useCustomQty for sales-outbound documents.
                boolean numcheck = duplicateChecker.checkScanQuantity(scanHelper, sum, dataManager, bodyRows, check, useCustomQty);
                if (!numcheck) {
                    showMessageDialog(activity, R.string.num_over_flow);
                    return false;
                } else {

                    // The quantity must agree with the collected serial list; otherwise the
                    // serial-required message is shown.
                    boolean isSame = duplicateChecker.checkQuantityMatchesList(viewHolder.isLoading(), fieldNames,
                            TextFieldUtils.getTrimmedText(viewHolder.editText2));
                    if (isSame) {

                        // For GS1 codes with readScan on and option B off, the session's scanned
                        // barcode is checked against scannedRows again, using the same IsRepeat
                        // rule as in queryBatches.
                        String localbarcode = CommonUtils.getStringValue(dataManager.getFormValues(), "localbarcode");
                        boolean isGs1 = StringUtils.isGs1Barcode(localbarcode);
                        String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
                        //看否校验条码重复
                        if (PrefConfig.getInstance().readScan && isGs1 && !sessionStore.tableOptions.isOptionB()) {

                            if (!TextUtils.isEmpty(isRepeat)) {
                                if (isRepeat.equals(getString(R.string.no))) {//检测重复
                                    if (duplicateChecker.checkBarcodeScanned(true, sessionStore.getScanBarcode(), scannedRows)) {
                                        dismissLoading();
                                        showMessageDialog(activity, R.string.bar_has_scan);
                                        TextFieldUtils.selectAllText(viewHolder.editText1);
                                        return false;
                                    }
                                }
                            } else {
                                if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getScanBarcode(), scannedRows)) {
                                    dismissLoading();
                                    showMessageDialog(activity, R.string.bar_has_scan);
                                    TextFieldUtils.selectAllText(viewHolder.editText1);
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else {
                        showMessageDialog(activity, R.string.serial_not_null);
                        return false;
                    }
                }
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen resets the session store only when it reports itself ready.
        if (sessionStore.isReady()) {
            sessionStore.reset();
        }
    }

    //页面销毁，释放资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After restoreCache, bodyRows and scannedRows are the same lists as sessionStore.cartRowsA
        // and cartRowsC, so clearing them here empties those too.
        bodyRows.clear();
        scannedRows.clear();

    }

    //重载返回按钮的点击事件，返回键
    public void initBadges() {
        // Closes at once when both lists are empty; otherwise asks first, because leaving discards
        // the scanned and task rows.
        if (scannedRows.size() > 0 || bodyRows.size() > 0) {
            showNoticeDialog(activity, false, activity.getString(R.string.Exit_data_will_be_cleared), getString(R.string.ok), getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();

                        }
                    }, null);
        } else {
            finish();
        }
    }

    //返回键
    @Override
    public void onBackPressed() {
        // Routes the back key to the same exit confirmation as the toolbar arrow.
        initBadges();

    }

    // 获取扫描框输入条码内容，并进行拆分根据条码内容查询物料信息
    @Override
    protected void applyBarcodeResult(JsonObject barcodeJson, boolean reuseLastOrder) {
        // Fills the form for a scanned item. It sets up shelf-life and batch or free-item
        // visibility, chooses the positions that fit the form, and writes two totals: "sup", the
        // task quantity at the matching position, and "doup", the quantity already scanned for
        // this item and batch. It then hands over to processBarcodeResult.
        BillDocument barcodeDoc = new BillDocument();
        barcodeDoc.load(barcodeJson);
        positionInfo.setGson(barcodeDoc.getBarcodeRow());
        dataManager.bindPositionInfo(positionInfo);
        refreshFormByResult(barcodeJson);
        commonHelper = new ShelfLifeInfo(barcodeDoc.getBarcodeRow());

        duplicateChecker.resetFormState(commonHelper.getInvQuality(), formAdapter);
        duplicateChecker.setBatchFreeVisibility(barcodeDoc.getBarcodeRow(), formAdapter);
        if (PrefConfig.getInstance().readScan) {
            applyGs1Fields();
        }
        // Positions are filtered against the current form values. The first remaining position's
        // name is shown in cPosName.
        List<Map<String, Object>> tempListC = dataManager.filterPositions(listData, formConfigs);
        presenter.setPositionRows(tempListC);
        presenter.setInventoryRows(bodyRows);
        if (tempListC.size() > 0) {
            String cposName = CommonUtils.getStringValue(tempListC.get(0), "cposname");
            FormConfig.setEdContentByFieldname("cPosName", formConfigs, cposName);

        }
        // The barcode row must contain cinvcode. The batch is taken from the barcode and falls
        // back to the form's cbatch field when empty.
        String cinvcode = barcodeDoc.getBarcodeRow().get("cinvcode").getAsString().toString();
        String cbatch = "";
        if (barcodeDoc.getBarcodeRow().get("cbatch") != null) {
            cbatch = barcodeDoc.getBarcodeRow().get("cbatch").getAsString().toString();
        }


        if (cbatch.equalsIgnoreCase("")) {
            cbatch = FormConfig.getEdContentByFieldname("cbatch", formConfigs);
        }
        double irowSum = 0;
        // doup is reset to "0" first, so an item with no scanned rows shows zero.
        FormConfig.setEdContentByFieldname("doup", formConfigs, "0");
        for (int i = 0; i < bodyRows.size(); i++) {
            if (bodyRows.get(i).get("cinvcode").toString().equalsIgnoreCase(cinvcode)) {

                if (cbatch.equalsIgnoreCase("")) {//表示没有批号
                    if (matchesBaseFields(barcodeDoc.getBarcodeRow(), bodyRows.get(i))) {
                        Double rowQuan = Double.valueOf(bodyRows.get(i).get("iquantity").toString());
                    }
                } else {
                    if (bodyRows.get(i).get("cbatch") != null) {
                        if (bodyRows.get(i).get("cbatch").toString().equalsIgnoreCase(cbatch)) {
                            Double rowQuan = Double.valueOf(bodyRows.get(i).get("iquantity").toString());
                        }
                    }
                }

            }
        }


        // The match keys are the match_condition resource plus cposition. Every cartRowsA row that
        // matchesCondition accepts adds its iquantity to sup. Because the sum is a float, two rows
        // of 2 and 3 are written as "5.0".
        String[] array = APP.getInstance().getResources().getStringArray(R.array.match_condition);
        List<String> cartList = new ArrayList<>();
        for (String string : array) {
            cartList.add(string);
        }
        int size = BusinessState.getInstance().cartRowsA.size();
        List<String> list = new ArrayList<>(cartList);
        list.add("cposition");
        float irowSum_A = 0;
        for (int i = 0; i < size; i++) {
            if (matchesCondition(list, barcodeDoc, BusinessState.getInstance().cartRowsA.get(i))) {

                float rowQuan_AQ = Float.valueOf(BusinessState.getInstance().cartRowsA.get(i).get("iquantity").toString());
                irowSum_A = irowSum_A + rowQuan_AQ;
            }
        }
        FormConfig.setEdContentByFieldname("sup", formConfigs, irowSum_A + "");
        String cposition = FormConfig.getEdContentByFieldname("cposition", formConfigs);
        // The barcode row's cposname is set to the form's cposition text before the result is
        // processed.
        barcodeDoc.getBarcodeRow().addProperty("cposname", cposition);
        irowSum = 0;
        // Scanned rows of the same cinvcode, compared case-insensitively, are summed. Without a
        // batch, the free items must agree through matchesBatch; with a batch, cbatch must be
        // equal. For example, two rows of batch B1 with 2 and 3 give doup "5".
        for (int i = 0; i < scannedRows.size(); i++) {
            if (scannedRows.get(i).get("cinvcode").toString().equalsIgnoreCase(cinvcode)) {

                if (cbatch.equalsIgnoreCase("")) {//表示没有批号
                    if (matchesBatch(barcodeDoc.getBarcodeRow(), scannedRows.get(i))) {
                        Double rowQuan = Double.valueOf(scannedRows.get(i).get("iquantity").toString());
                        irowSum = irowSum + rowQuan;
                    }
                } else {
                    if (scannedRows.get(i).get("cbatch") != null) {
                        if (scannedRows.get(i).get("cbatch").toString().equalsIgnoreCase(cbatch)) {
                            Double rowQuan = Double.valueOf(scannedRows.get(i).get("iquantity").toString());
                            irowSum = irowSum + rowQuan;
                        }
                    }
                }

            }
        }
        FormConfig.setEdContentByFieldname("doup", formConfigs, formatQuantity(irowSum));
        // Runs last, after every form field for this barcode has been written.
        processBarcodeResult(reuseLastOrder, barcodeJson);
    }

    //匹配已校验的条码拼接的字段
    public boolean matchesCondition(List<String> conditions, BillDocument barcodeDoc, Map rowData) {
        for (int i = 0; i < conditions.size(); i++) {
            if (rowData.get(conditions.get(i)) != null && !rowData.get(conditions.get(i)).toString().equals("")) {
                String str = CommonUtils.getStringValue(rowData, conditions.get(i)); //条件筛选确认

                JsonObject jo = barcodeDoc.getBarcodeRow();
                updateAmountDisplay(jo);
                System.out.println("jo--->" + jo);
                if (jo.has(conditions.get(i))) {
                    System.out.println("value-2->" + str);
                    System.out.println("value-1->" + jo.get(conditions.get(i)).getAsString());
                }
                if (jo.has(conditions.get(i))) {
                    if (!jo.get(conditions.get(i)).getAsString().equals(str)) {//判断值是否满足，否则不匹配
                        return false;
                    }

                }

            }
        }
        return true;
    }

    /**
     * The fields updateAmountDisplay copies from the form: the free items, the batch and the
     * position.
     */
    String[] arrA = {"cfree1", "cfree2", "cfree3", "cfree4", "cfree5", "cfree6", "cfree7", "cfree8",
            "cfree9", "cfree10", "cbatch", "cposition"};

    // 把表单中已填写的自由项、批号、库位写入条码对象
    public void updateAmountDisplay(JsonObject jo) {

        // Every arrA field with non-empty form text overwrites the same key in jo; empty fields
        // leave jo's existing value.
        List<String> ar = new ArrayList<>();
        for (String positionField : arrA) {
            ar.add(positionField);
        }
        for (int i = 0; i < ar.size(); i++) {//判断是否"",确定是否进行拼接
            if (!FormConfig.getEdContentByFieldname(ar.get(i), formConfigs).equals("")) {
                if (!FormConfig.getEdContentByFieldname(ar.get(i), formConfigs).equals("") && FormConfig.getEdContentByFieldname(ar.get(i), formConfigs) != null) {
                    jo.addProperty(ar.get(i), FormConfig.getEdContentByFieldname(ar.get(i), formConfigs));

                }


            }
        }

    }

    /**
     * The keys matchesBatch compares: the free items plus the batch, without the position.
     */
    String[] str = {"cfree1", "cfree2", "cfree3", "cfree4", "cfree5", "cfree6", "cfree7", "cfree8",
            "cfree9", "cfree10", "cbatch"};

    /**
     * Compares only keys present on both sides, case-insensitively, so a key missing on either
     * side counts as a match. A task cfree1 of "red" matches a scan of "RED".
     */
    public boolean matchesBatch(JsonObject task, Map<String, Object> scan) {
        for (int i = 0; i < str.length; i++) {
            if (task.get(str[i]) != null && scan.get(str[i]) != null) {
                if (!task.get(str[i]).getAsString().toString().equalsIgnoreCase(scan.get(str[i]).toString())) {
                    System.out.println("task-->" + task.get(str[i]).getAsString().toString());
                    System.out.println("task-->" + scan.get(str[i]).toString());
                    return false;
                }


            }
        }
        return true;
    }

    /**
     * The keys matchesBaseFields compares: the free items only.
     */
    String[] string = {"cfree1", "cfree2", "cfree3", "cfree4", "cfree5", "cfree6", "cfree7", "cfree8",
            "cfree9", "cfree10"};

    /**
     * Works like matchesBatch over the free items alone. It returns true when no shared key
     * differs.
     */
    public boolean matchesBaseFields(JsonObject task, Map<String, Object> scan) {
        for (int i = 0; i < string.length; i++) {
            if (task.get(string[i]) != null && scan.get(string[i]) != null) {
                if (!task.get(string[i]).getAsString().toString().equalsIgnoreCase(scan.get(string[i]).toString())) {
                    return false;
                }

            }
        }
        return true;
    }


    @Override
    public void onDialogResult(String tempNumber, boolean noticeDone, JsonObject jo) {
        // On success, the source type and scan prefix are cleared and handleAction(1) runs before
        // the success notice. On failure, the payload is kept through CrashLogger.saveVoucher
        // under tempNumber.
        showErrorDialog(this, tempNumber, noticeDone);
        if (noticeDone) {
            sourceType = "";
            BusinessState.getInstance().setScanPrefix("");
            handleAction(1);
            notifySuccess();
        } else {
            CrashLogger callbacks = new CrashLogger();
            callbacks.saveVoucher(tempNumber, jo);
            notifyFailure();
        }
    }


    //int转String,解决科学计数法的问题，
    public static String formatQuantity(double quantity) {
        // Both sides are scaled by 1000 and truncated, so differences below 0.001 count as whole
        // numbers. 3.0 gives "3"; 2.5 compares 2000 with 2500 and gives "2.5"; 2.0004 compares
        // 2000 with 2000 and gives "2".
        int tempInt = (int) quantity;
        int tempIntMultiplied = tempInt * 1000;

        int quantityMultiplied = (int) (quantity * 1000.0D);

        if (tempIntMultiplied == quantityMultiplied) {
            return String.valueOf(tempInt);
        } else {
            return quantity + "";
        }
    }


    /**
     * Enter in the barcode field starts a query, and Enter in any of the three quantity fields
     * starts the save checks. Other views return false, so their key event is not consumed.
     */
    private class InputKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode:
                    queryBatches();
                    return true;
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    checkAndSave();
                    return true;

            }
            return false;
        }
    }
}
