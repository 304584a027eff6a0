/*
 * Runs the body-entry screen of a purchase arrival bill. Barcodes come from the barcode field or a
 * camera scan, are checked against the bill head and the task rows, and end up as scanned rows
 * that are saved and then audited. A barcode result enters through applyBarcodeResult, which picks
 * a warehouse in saveDefaultWarehouse. dispatchSource then either loads a receipt-sourced order
 * head (handleAsnSource, loadOrderByCode) or goes straight to applyHeadAndSave, which sets the
 * bgsp field, checks vendors and hands off to a loader or the base class. These steps share
 * bodyRows, scannedRows, positionInfo and the posId/orderCode pair.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Many fields used below, such as dataManager, bodyRows, scannedRows, positionInfo, sessionStore
 * and formConfigs, are inherited from BaseBodyAct rather than declared here.
 */
public class ArrivalBodyAct extends BaseBodyAct {

    /**
     * Read from a module switch in initBodyData and passed to the vendor loader. handleAsnSource
     * reads the same switch again into a local of the same name instead of using this field.
     */
    private boolean batchReceive;
    /**
     * Read from a module switch in initBodyData. When true, the task-row path in onActivityResult
     * does not copy bgsp, and applyHeadAndSave skips deriving bgsp from task rows for the
     * cpocode/ccode code fields.
     */
    private boolean linkPurchaseOrder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_num)
    EditText edNum;

    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.btn_unit)
    Button btnUnit;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_save)
    Button btSave;
    /**
     * When a loader reports isSaved, applyHeadAndSave routes the barcode through it. Both loaders
     * also merge their head into actObiter after source rows arrive.
     */
    PurOrderArrivalLoader orderLinkHelper;
    PurArrivalVendorLoader arrivalSourceHelper;
    /**
     * Filled by loadOrderByCode from the first returned head row, and written into every row by
     * getRowMap while the header iasnflag is 1. dispatchSource clears both before each barcode, so
     * values from an earlier receipt barcode are not reused.
     */
    private String posId = "";
    private String orderCode = "";

    @Override
    protected void initFields() {
        // Stores the source type code in the BusinessState singleton, which this class also reads
        // for the bill type, the tracked-code flag and the quantity type.
        BusinessState.getInstance().setSourceType("BCArrD");
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // Toolbar navigation ends the screen the same way as the back key: initBadges sets the
        // result and finishes.
        toolbar.setNavigationOnClickListener(v -> onConfirmClick(v));
        // The same handler serves all four fields. handleEnter branches on the view id.
        edBarcode.setOnKeyListener(new ScanKeyHandler());
        edNum.setOnKeyListener(new ScanKeyHandler());
        edNumpcs.setOnKeyListener(new ScanKeyHandler());
        edConversion.setOnKeyListener(new ScanKeyHandler());
        // Focus starts on the barcode field, so a scanner's Enter key reaches the ed_barcode
        // branch of ScanKeyHandler.
        edBarcode.requestFocus();
    }

    /**
     * The clicked view is ignored; the screen always returns the head JSON and closes.
     */
    private void onConfirmClick(View view) {
        initBadges();
    }

    @Override
    public void initBodyData() {
        // The base initialization runs first, because the next line wraps formAdapter and expects
        // it to exist.
        super.initBodyData();
        dataManager = new ArrivalFormAdapter(formAdapter);
        batchReceive = ModuleConfigDao.isModuleOpen("盲目收货");
        arrivalSourceHelper = new PurArrivalVendorLoader(batchReceive);
        linkPurchaseOrder = ModuleConfigDao.isModuleOpen("关联采购订单");
        orderLinkHelper = new PurOrderArrivalLoader(linkPurchaseOrder);
        ModuleConfigDao.saveModuleSwitch("校验需求跟踪", true, false);
        // A default warehouse is applied only for this bill type and only when the def_programe
        // preference is on. The def_wh preference holds a WareHouse as JSON; it is parsed into
        // positionInfo and its name shown in the cwhcode field. An empty preference string is
        // skipped.
        if (BusinessState.getInstance().getBillType().equals("到货单")) {
            if (PrefUtil.getBoolean("def_programe")) {
                //获取仓库信息默认赋值
                String def_wh = PrefUtil.getString("def_wh");
                if (!def_wh.equals("")) {
                    WareHouse wareHouse = AutoIdHelper.gson.fromJson(def_wh, WareHouse.class);
                    positionInfo.warehouse = wareHouse;
                    FormConfig.setEdContentByFieldname("cwhcode", formConfigs, wareHouse.getCWhName());
                }
            }
        }

    }

    @Override
    protected void setupListeners() {
        // The contains checks keep repeated saves from adding cwhcode or bgsp twice. They ensure
        // cwhcode is both a grouping and a matching field, and bgsp a grouping field, before the
        // save JSON is built from the head and scannedRows.
        if (!dataManager.getGroupFields().contains("cwhcode")) {
            dataManager.getGroupFields().add("cwhcode");
        }
        if (!dataManager.getMatchFields().contains("cwhcode"))
            dataManager.getMatchFields().add("cwhcode");

        if (!dataManager.getGroupFields().contains("bgsp"))
            dataManager.getGroupFields().add("bgsp");
        final JsonObject json = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);


        // The editable flag selects which save request is sent. This activity is passed as the
        // context and also as the callback.
        if (sessionStore.editable) {
            PurchaseArrivalRequests.saveReturnArrival(this, json, this);
        } else {
            PurchaseArrivalRequests.savePurchaseArrival(this, json, this);
        }
    }


    @Override
    protected void onAfterSave() {
        // Runs after a successful save. The audit request is built from actObiter's getNoContent
        // value, the head JSON and the same scannedRows that were saved.
        final JsonObject json = dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows);
        PurchaseArrivalRequests.auditPurchaseArrival(this, json, this);
    }


    @Override
    protected ReferFieldHelper getFormView() {
        return new PurArrivalPresenter(activity, positionInfo);
    }


    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    protected ViewBinder getViewHolder() {
        return new ViewBinder().setEditText1(edBarcode)
                .setEditText2(edNum).setEditText3(edNumpcs).setEditText4(edConversion)
                .setImageButton(serial).setButton1(btTask).setButton2(btDetail).setButton3(btnUnit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 22 with result 21 carries a serial list back. The list replaces fieldNames and
        // its size becomes the quantity; for example, three serials set edNum to "3". syncQuantity
        // then recomputes the related fields, with edNum's id passed as the changed field.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        // A scan result is checked on every activity result, independently of the serial and task
        // branches around it; a null value means there is nothing to apply.
        final String scanCode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (scanCode != null) {
            // When the barcode or quantity field has focus, the scan is treated as a barcode.
            // Otherwise it fills whichever form field positionInfo has selected.
            if (edBarcode.isFocused() || edNum.isFocused()) { // 界面输入框获取焦点扫码
                edBarcode.setText(scanCode);
                // In immediate-save mode the scan dialog is shown and the barcode queued in it.
                // Otherwise a batch lookup runs.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    // 扫码即存
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(scanCode);

                } else {
                    queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(scanCode);
            }
        }
        // Request 2001 with result 2002 returns the indexes of the task rows the user picked. Each
        // picked row becomes one scanned row for its full remaining quantity, and gets its own
        // UUID scan tag.
        if (requestCode == 2001 && resultCode == 2002) {// 选中的任务行
            ArrayList<Integer> bodyIndex = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < bodyIndex.size(); i++) {
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> mapItem = bodyRows.get(bodyIndex.get(i));
                String remainNum;
                // The remaining quantity comes from iquantity for tracked codes and from
                // inquantity otherwise. It is written back into the task row's iscanedquantity;
                // for example, inquantity 10 gives iscanedquantity "10", so the 10 < 10 test in
                // applyHeadAndSave no longer treats that row as open.
                if (BusinessState.getInstance().isTrackedCode()) {
                    remainNum = CommonUtils.getStringValue(mapItem, "iquantity");
                    mapItem.put("iscanedquantity", remainNum);
                } else {

                    remainNum = CommonUtils.getStringValue(mapItem, "inquantity");
                    // With custom quantities, the configured quantity field replaces inquantity.
                    // The piece count inum is recomputed only when that quantity and the exchange
                    // rate are both positive, using calcNumber and formatted by the session's
                    // getCreditAcc formatter.
                    if (useCustomQty) {
                        remainNum = CommonUtils.getStringValue(mapItem, BusinessState.getInstance().quantityType);
                        final Double parseDouble = CommonUtils.getDoubleValue(mapItem, "iinvexchrate");
                        if (!TextUtils.isEmpty(remainNum) && Double.parseDouble(remainNum) > 0 && parseDouble > 0) {
                            final double number = calcNumber(parseDouble, Double.parseDouble(remainNum));
                            // 更新件数
                            mapItem.put("inum", sessionStore.getCreditAcc().format(number));
                        }
                    }
                    // 剩余可收数
                    mapItem.put("iscanedquantity", remainNum);

                }
                String bodyId = CommonUtils.getStringValue(mapItem, AutoIdHelper.resolveAutoIdMode());
                // The copy keeps the put and remove calls below off the task row itself. Only
                // iscanedquantity and inum were written to the task row above.
                Map<String, Object> item = new HashMap<>(mapItem);
                // One single-element list holding the task row's auto id is shared by both
                // srcbodyid and taskId.
                List<String> value = new ArrayList<>();
                value.add(bodyId);
                item.put("iquantity", remainNum);
                item.put("scanCodeTag", sessionStore.getScanValue());
                item.put("srcbodyid", value);
                item.put("taskId", value);
                // The currently chosen warehouse overrides whatever warehouse the task row
                // carried.
                if (positionInfo.warehouse != null) {
                    item.put("cwhcode", positionInfo.warehouse.getCWhCode());
                    item.put("cwhname", positionInfo.warehouse.getCWhName());
                }
                if (!TextUtils.isEmpty(sessionStore.getCodeField())) {
                    switch (sessionStore.getCodeField()) {
                        // For purchase-order code fields, iposid takes the task row's bodyautoid.
                        // bgsp is copied from the task row only when neither linked purchase
                        // orders nor custom quantities are on.
                        case "cpocode":
                            item.put("iposid", CommonUtils.getStringValue(mapItem, "bodyautoid"));
                            if (!linkPurchaseOrder) {
                                if (!useCustomQty) {
                                    item.put("bgsp", CommonUtils.getStringValue(mapItem, "bgsp"));
                                }
                            }
                            break;
                    }
                }
                // These two keys are dropped from every scanned row, here and in getRowMap.
                item.remove("ufts_source");
                item.remove("corufts");
                scannedRows.add(item);
            }
        }
    }

    @OnClick({R.id.setting, R.id.bt_task, R.id.bt_detail, R.id.bt_save, R.id.serial, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                // The InsertBarCheck form value is saved into the session before the scan settings
                // screen opens.
                sessionStore.setInsertBarCheck(FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs));
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_save:
                save();
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
        }
    }

    /**
     * Each putAll can overwrite keys set by an earlier one, so the order decides which source
     * wins. For example, a cwhcode from getRowFields replaces the warehouse put just before it,
     * and position and common fields override everything earlier.
     */
    @Override
    public HashMap<String, Object> getRowMap(int rowIndex) {
        final HashMap<String, Object> rowMap = new HashMap<>();
        rowMap.putAll(dataManager.getFormValues(formConfigs));
        if (positionInfo.warehouse != null) {
            rowMap.put("cwhcode", positionInfo.warehouse.getCWhCode());
            rowMap.put("cwhname", positionInfo.warehouse.getCWhName());
        }
        rowMap.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        rowMap.putAll(dataManager.getRowFields(rowIndex));
        rowMap.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        rowMap.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        rowMap.putAll(dataManager.getCommonFields(commonHelper));


        // Outside custom-quantity mode, bgsp takes the yes/no text that applyHeadAndSave chose.
        // Under cpocode it is removed again when the form has no bgsp field, which
        // getPosiByFieldName reports as -1.
        if (!useCustomQty) {
            rowMap.put("bgsp", sessionStore.getYesText());
        }
        if (!TextUtils.isEmpty(sessionStore.getCodeField())) {
            switch (sessionStore.getCodeField()) {
                case "cpocode":
                    rowMap.put("iposid", TableHelper.getCellValue(rowIndex, "bodyautoid", bodyRows));


                    if (!useCustomQty) {
                        final int index = FormConfig.getPosiByFieldName("bgsp", formConfigs);
                        if (index == -1) {
                            rowMap.remove("bgsp");
                        }
                    }
                    break;
            }
        }
        rowMap.remove("ufts_source");
        rowMap.remove("corufts");
        // 来源为收货单时，表体写入收货单号及来源订单信息
        if (JsonUtils.getInt(dataManager.getHeaderJson(), "iasnflag") == 1) {
            rowMap.put("asnbillcode", JsonUtils.getString(dataManager.getHeaderJson(), "csrccode"));
            rowMap.put(JsonUtils.getString(dataManager.getHeaderJson(), "dhdbasnbillcode"), JsonUtils.getString(dataManager.getHeaderJson(), "csrccode"));
            rowMap.put(JsonUtils.getString(dataManager.getHeaderJson(), "dhdbasnbillid"), JsonUtils.getString(dataManager.getHeaderJson(), "csrcsubid"));
            rowMap.put("iposid", posId);
            rowMap.put("cordercode", orderCode);

        }
        return rowMap;
    }

    @Override
    protected void applyBarcodeResult(JsonObject result, boolean batchReceive) {
        // 保存默认仓库，如果存在
        saveDefaultWarehouse(result, batchReceive);
    }


    /**
     * Merges source rows into bodyRows for the order-link path, and returns false when vendors
     * conflict. Every row is compared with the first row's cvencode. A row is appended only when
     * no task row shares its auto id and no vendor conflict has been found. Rows appended before a
     * later break stay in bodyRows.
     */
    public boolean checkBodySuppliers(JsonObject call, JsonArray eles) {
        List<Map<String, Object>> rows = JsonUtils.toMapList(eles);
        boolean suppliersConsistent = true;
        boolean hasDifferentSuppliers = false;
        for (Map<String, Object> row : rows) {
            String icode = CommonUtils.getStringValue(row, AutoIdHelper.resolveAutoIdMode());
            String scurcplancode1 = CommonUtils.getStringValue(row, "cvencode");
            // The loop body runs only when rows is non-empty, so element 0 exists whenever it is
            // read.
            String scurcplancode = CommonUtils.getStringValue(rows.get(0), "cvencode");
            boolean hasMatchingSource = false;
            // Task rows are scanned in order, and the first one that either shares the auto id or
            // has a different vendor ends the scan. With an empty bodyRows, the row counts as
            // unmatched and is appended.
            for (Map<String, Object> taskRow : bodyRows) {
                Log.e("-----任务----", taskRow.toString());
                String taskInvCode = CommonUtils.getStringValue(taskRow, AutoIdHelper.resolveAutoIdMode());
                String taskSupplier = CommonUtils.getStringValue(taskRow, "cvencode");
                if (taskInvCode.equals(icode)) {
                    hasMatchingSource = true;
                    break;
                } else if (!scurcplancode1.equals(taskSupplier)) {
                    hasDifferentSuppliers = true;
                    hasMatchingSource = false;
                    break;
                }
            }

            if (!scurcplancode.equals(scurcplancode1)) {
                suppliersConsistent = false;
                break;
            }
            if (!hasMatchingSource && !hasDifferentSuppliers) {
                bodyRows.add(row);
            }
        }
        if (hasDifferentSuppliers) {
            String msg = this.getString(R.string.supplier_is_inconsistent_with_supplier_in_task);
            showTextDialog(activity, msg);
            return false;
        }
        if (!suppliersConsistent) {
            String msg = this.getString(R.string.Inconsistent_suppliers_in_source_documents);
            showTextDialog(activity, msg);
            return false;
        }

        // Only after both checks pass do the active loaders merge the returned head into actObiter
        // and switch to batch mode. dataManager then receives the enlarged bodyRows.
        if (arrivalSourceHelper.isSaved()) {
            arrivalSourceHelper.mergeHead(call, actObiter);
            arrivalSourceHelper.setBatchMode(true);
        }
        if (orderLinkHelper.isSaved()) {
            orderLinkHelper.mergeHead(call, actObiter);
            orderLinkHelper.setBatchMode(true);
        }
        dataManager.setRows(bodyRows);
        refreshBadge();
        return true;
    }

    /**
     * Used by the vendor-loader path. It applies the same matching as checkBodySuppliers, but a
     * conflict only shows a dialog: the head merge, setRows and refreshBadge still run.
     */
    @Override
    public void onJsonResult(JsonObject call, JsonArray eles) {
        List<Map<String, Object>> rows = JsonUtils.toMapList(eles);
        boolean suppliersConsistent = true;
        boolean hasDifferentSuppliers = false;
        for (Map<String, Object> row : rows) {
            String icode = CommonUtils.getStringValue(row, AutoIdHelper.resolveAutoIdMode());
            String scurcplancode1 = CommonUtils.getStringValue(row, "cvencode");
            String scurcplancode = CommonUtils.getStringValue(rows.get(0), "cvencode");
            boolean hasMatchingSource = false;
            for (Map<String, Object> taskRow : bodyRows) {
                Log.e("-----任务----", taskRow.toString());
                String taskInvCode = CommonUtils.getStringValue(taskRow, AutoIdHelper.resolveAutoIdMode());
                String taskSupplier = CommonUtils.getStringValue(taskRow, "cvencode");
                if (taskInvCode.equals(icode)) {
                    hasMatchingSource = true;
                    break;
                } else if (!scurcplancode1.equals(taskSupplier)) {
                    hasDifferentSuppliers = true;
                    hasMatchingSource = false;
                    break;
                }
            }

            if (!scurcplancode.equals(scurcplancode1)) {
                suppliersConsistent = false;
                break;
            }
            if (!hasMatchingSource && !hasDifferentSuppliers) {
                bodyRows.add(row);
            }
        }
        if (hasDifferentSuppliers) {
            String msg = this.getString(R.string.supplier_is_inconsistent_with_supplier_in_task);
            showTextDialog(activity, msg);
        }
        if (!suppliersConsistent) {
            String msg = this.getString(R.string.Inconsistent_suppliers_in_source_documents);
            showTextDialog(activity, msg);
        }

        if (arrivalSourceHelper.isSaved()) {
            arrivalSourceHelper.mergeHead(call, actObiter);
            arrivalSourceHelper.setBatchMode(true);
        }
        if (orderLinkHelper.isSaved()) {
            orderLinkHelper.mergeHead(call, actObiter);
            orderLinkHelper.setBatchMode(true);
        }
        dataManager.setRows(bodyRows);
        refreshBadge();

    }


    @Override
    public void onBackPressed() {
        initBadges();
        super.onBackPressed();
    }

    /**
     * 组合表头数据并返回上一页
     */
    public void initBadges() {

        JsonObject objects = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = objects.getAsJsonObject("head");
        String brefer = JsonUtils.getString(objects, "brefer");
        Intent backIntent = new Intent();
        backIntent.putExtra("head", head.toString());
        backIntent.putExtra("brefer", brefer);
        setResult(24, backIntent);
        finish();
    }


    /**
     * 校验扫码数据和来源匹配
     *
     * @param keywords      校验字段
     * @param barcodeEntity 条码实体
     * @param row           任务行
     * @return 返回是否匹配
     */
    public static boolean matchesTask(List<String> keywords, BillDocument barcodeEntity, Map row, boolean mustSrcSubid) {
        boolean matches = true;
        for (int i = 0; i < keywords.size(); i++) {
            if (row.get(keywords.get(i)) == null || row.get(keywords.get(i)).toString().equals(""))
                continue;
            String fieldValue = CommonUtils.getStringValue(row, keywords.get(i));
            JsonObject barcodeRow = barcodeEntity.getBarcodeRow();
            if (barcodeRow.has(keywords.get(i))) {
                String barcodeValue = barcodeRow.get(keywords.get(i)).getAsString();
                if (!barcodeValue.equals(fieldValue)) {
                    matches = false;
                    break;
                }
            }
            // 需要时校验条码来源子表Id
            if (mustSrcSubid && barcodeRow.has("csrcsubid")) {
                String bodyautoId = CommonUtils.getStringValue(row, "bodyautoid");
                String csrcsubid = barcodeRow.get("csrcsubid").getAsString();
                if (!csrcsubid.equalsIgnoreCase(bodyautoId)) {
                    matches = false;
                    break;
                }
            }
        }
        return matches;
    }

    /**
     * 保存默认按配置的规则仓库显示进表体仓库栏位
     */
    @Override
    public void saveDefaultWarehouse(JsonObject c, boolean d) {
        BillDocument barcodeEntity = new BillDocument();
        barcodeEntity.load(c);
        JsonObject barcode = barcodeEntity.getBarcodeRow();
        String cwhcode = JsonUtils.getString(barcode, "cwhcode");
        String cwhname = JsonUtils.getString(barcode, "cwhname");
        JsonUtils.getBoolean(barcode, "bBarCodeWhPos");
        if (TextUtils.isEmpty(cwhcode) && TextUtils.isEmpty(cwhname)) {
            cwhcode = JsonUtils.getString(barcode, "cdefwarehouse");
            cwhname = JsonUtils.getString(barcode, "cdefwarehousename");
            JsonUtils.getBoolean(barcode, "cdefwhpos");
        }
        // Final copies let the dialog callbacks capture the values chosen above.
        final String whName = cwhname;
        final String whCode = cwhcode;

        // With a barcode warehouse and an empty form field, that warehouse is set directly. With a
        // filled field, the user is asked only when checkBarInWh is on and the names differ; the
        // form field holds the warehouse name, so it is compared with whName.
        if (!TextUtils.isEmpty(whCode)) { // 箱条码存在仓库信息
            String edWhCode = FormConfig.getEdContentByFieldname("cwhcode", formConfigs);
            if (!TextUtils.isEmpty(edWhCode)) {
                if (PrefConfig.getInstance().checkBarInWh &&
                        !edWhCode.equals(whName)) { // 检查条码仓库和界面仓库是否相等
                    showNoticeDialog(ArrivalBodyAct.this, true,
                            this.getString(R.string.wh_code) + "[" + whName + "]" + this.getString(R.string.and_body_wh) + "[" + edWhCode + "]" + this.getString(R.string.is_change_wh_code),
                            getString(R.string.yes), getString(R.string.no),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    final WareHouse wareHouse = new WareHouse(whCode, whName);
                                    positionInfo.setWarehouseQuietly(wareHouse);
                                    positionInfo.setFieldContent(whName, "cwhcode");
                                    dispatchSource(c, d);
                                    materialDialog.dismiss();
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    dispatchSource(c, d);
                                    materialDialog.dismiss();
                                }
                            });
                } else {
                    dispatchSource(c, d);
                }
            } else {
                final WareHouse wareHouse = new WareHouse(whCode, whName);
                positionInfo.setWarehouseQuietly(wareHouse);
                positionInfo.setFieldContent(whName, "cwhcode");
                dispatchSource(c, d);
            }
        } else {
            dispatchSource(c, d);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_arrival_body;
    }


    /**
     * Loads the order head behind a receipt-sourced barcode, with id set to the source sub-id and
     * ccode to the source code. posId and orderCode are stored before any check. Five head fields
     * are then compared in turn: vendor, purchase type, business type, department and person. A
     * conflicting non-empty value shows a toast and returns without saving; an empty head field is
     * filled from the response.
     */
    private void loadOrderByCode(String id, String orderCode, final JsonObject json, boolean batchReceive) {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("ccode", orderCode);
        PurchaseArrivalRequests.getHeadInfoForAsn(body, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject call) {
                JsonArray rows = JsonUtils.getArray(call, "Table");
                if (rows.size() > 0) {
                    JsonObject head = rows.get(0).getAsJsonObject();
                    posId = JsonUtils.getString(head, "iposid");
                    ArrivalBodyAct.this.orderCode = JsonUtils.getString(head, "cordercode");
                    String hCvencode = getHeadField("cvencode");
                    String bCvencode = JsonUtils.getString(head, "cvencode");
                    String cvenabbname = JsonUtils.getString(head, "cvenabbname");
                    if (!TextUtils.isEmpty(hCvencode)) {
                        if (!TextUtils.isEmpty(bCvencode)) {
                            // For example, head cvencode "V01" and response "V02" stop here. A
                            // blank response value never blocks.
                            if (!TextUtils.equals(hCvencode, bCvencode)) {
                                ToastUtils.showLongToast(getString(R.string.Different_suppliers_unable_to_scan));
                                return;
                            }
                        }
                    } else {
                        setHeadField("cvencode", bCvencode);
                        setHeadField("cvenabbname", cvenabbname);
                        // cvenname is filled with the abbreviated name, because the response is
                        // read only for cvenabbname.
                        setHeadField("cvenname", cvenabbname);
                    }
                    String cptcode = getHeadField("cptcode");
                    String cptcode2 = JsonUtils.getString(head, "cptcode");
                    String cptname = JsonUtils.getString(head, "cptname");
                    if (!TextUtils.isEmpty(cptcode)) {
                        if (!TextUtils.isEmpty(cptcode2)) {
                            if (!TextUtils.equals(cptcode, cptcode2)) {
                                ToastUtils.showLongToast(getString(R.string.Different_purchase_type_unable_to_scan));
                                return;
                            }
                        }
                    } else {
                        setHeadField("cptcode", cptcode2);
                        setHeadField("cptname", cptname);
                    }
                    String bustype = getHeadField("cbustype");
                    String bustype2 = JsonUtils.getString(head, "cbustype");
                    if (!TextUtils.isEmpty(bustype)) {
                        if (!TextUtils.isEmpty(bustype2)) {
                            if (!TextUtils.equals(bustype, bustype2)) {
                                ToastUtils.showLongToast(getString(R.string.Different_business_type_unable_to_scan));
                                return;
                            }
                        }
                    } else {
                        setHeadField("cbustype", bustype2);
                    }

                    String cdepcode = getHeadField("cdepcode");
                    String cdepcode2 = JsonUtils.getString(head, "cdepcode");
                    String cdeptname = JsonUtils.getString(head, "cdepname");
                    if (!TextUtils.isEmpty(cdepcode)) {
                        if (!TextUtils.isEmpty(cdepcode2)) {
                            if (!TextUtils.equals(cdepcode, cdepcode2)) {
                                ToastUtils.showLongToast(getString(R.string.Different_departments_unable_to_scan));
                                return;
                            }
                        }
                    } else {
                        setHeadField("cdepcode", cdepcode2);
                        setHeadField("cdepname", cdeptname);
                    }
                    String cpersoncode = getHeadField("cpersoncode");
                    String cpersoncode2 = JsonUtils.getString(head, "cpersoncode");
                    String cpersonname = JsonUtils.getString(head, "cpersonname");
                    if (!TextUtils.isEmpty(cpersoncode)) {
                        if (!TextUtils.isEmpty(cpersoncode2)) {
                            if (!TextUtils.equals(cpersoncode, cpersoncode2)) {
                                ToastUtils.showLongToast(getString(R.string.Different_salesperson_unable_to_scan));
                                return;
                            }
                        }
                    } else {
                        setHeadField("cpersoncode", cpersoncode2);
                        setHeadField("cpersonname", cpersonname);
                    }

                    // Both an accepted response and an empty Table continue to the same head
                    // checks and save.
                    applyHeadAndSave(json, batchReceive);
                } else {
                    applyHeadAndSave(json, batchReceive);
                }
            }

        });
    }

    /**
     * 收货单来源：回写收货单号和行Id后按来源加载订单信息
     */
    public void handleAsnSource(final JsonObject c, final boolean d) {
        final BillDocument barcodeEntity = new BillDocument();
        barcodeEntity.load(c);
        JsonObject barcode = barcodeEntity.getBarcodeRow();
        final boolean batchReceive = ModuleConfigDao.isModuleOpen("盲目收货");
        final boolean linkPurchaseOrder = ModuleConfigDao.isModuleOpen("关联采购订单");
        if (getHeadField("csource").equals("库存") && !batchReceive && !linkPurchaseOrder) {
            final String csrccode = JsonUtils.getString(barcode, "csrccode");
            final String csrcsubid = JsonUtils.getString(barcode, "csrcsubid");
            FormConfig.setEdContentByFieldname(JsonUtils.getString(barcode, "dhdbasnbillcode"), formConfigs, csrccode);
            FormConfig.setEdContentByFieldname(JsonUtils.getString(barcode, "dhdbasnbillid"), formConfigs, csrcsubid);
            setHeadField("iasnflag", "1");
            // The batch flag d is passed through as loadOrderByCode's batchReceive parameter.
            loadOrderByCode(csrcsubid, csrccode, c, d);
        } else {
            ToastUtils.showLongToast(getString(R.string.The_header_cannot_be_associated_with_or_reference_to_the_document));
        }
    }

    /**
     * Clears the receipt link before routing, so only a barcode with iasnflag 1 leads to fresh
     * posId and orderCode values.
     */
    public void dispatchSource(JsonObject c, boolean d) {
        posId = "";
        orderCode = "";
        BillDocument barcodeEntity = new BillDocument();
        barcodeEntity.load(c);
        if (JsonUtils.getInt(barcodeEntity.getBarcodeRow(), "iasnflag") == 1) {
            handleAsnSource(c, d);
        } else {
            applyHeadAndSave(c, d);
        }
    }


    /**
     * Decides the bgsp value and vendor rules for one barcode, then follows one of three exits:
     * the vendor loader, the order-link loader, or the base handling at the end. Every toast path
     * returns before the base class sees the barcode.
     */
    protected void applyHeadAndSave(JsonObject c, boolean d) {
        BillDocument barcodeEntity = new BillDocument();
        barcodeEntity.load(c);
        JsonObject barcode = barcodeEntity.getBarcodeRow();
        String jsonMaster = actObiter.getHeadJson();
        final JsonObject head = JsonUtils.parseObject(jsonMaster).getAsJsonObject("head");
        String hsupcode = JsonUtils.getString(head, "cvencode");
        String bsupcode = JsonUtils.getString(barcode, "cvencode");
        String inv = JsonUtils.getString(barcodeEntity.getBarcodeRow(), "cinvcode");
        String cdepcode = JsonUtils.getString(barcodeEntity.getBarcodeRow(), "cdepcode");
        final boolean bPropertyCheck = JsonUtils.getBoolean(barcode, "bPropertyCheck");
        String csrcsubid = JsonUtils.getString(barcode, "csrcsubid");
        String csrcvouchtype = JsonUtils.getString(barcode, "csrcvouchtype");
        String irowno = JsonUtils.getString(barcode, "irowno");
        // The yes text is cleared first, so a path that sets no bgsp leaves it empty for
        // getRowMap.
        sessionStore.setYesText("");
        // Custom quantities always lock bgsp to "no". Otherwise a cpocode or ccode code field
        // without linked orders takes bgsp from the task rows, and an empty code field checks
        // vendors first. Any other combination skips this block.
        if (useCustomQty) {
            FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
            formAdapter.setFieldEditable(false, "bgsp");
            BusinessState.getInstance().setYesText(this.getString(R.string.no));
        } else if (!TextUtils.isEmpty(sessionStore.getCodeField()) && !linkPurchaseOrder) {
            if (sessionStore.getCodeField().equals("cpocode") || sessionStore.getCodeField().equals("ccode")) {
                String[] matchConditionKeys = APP.getInstance().getResources().getStringArray(R.array.match_condition);
                List<String> matchConditions = new ArrayList<>();
                for (String s : matchConditionKeys) {
                    matchConditions.add(s);
                }
                // "-1" means no open matching task row was found. The first matching row whose
                // scanned quantity is still below its required quantity decides. For example, 4 of
                // 10 scanned takes that row's bgsp, while 10 of 10 is passed over.
                String value = "-1";
                for (int i = 0; i < bodyRows.size(); i++) {

                    if (matchesTask(matchConditions, barcodeEntity, bodyRows.get(i), false)) {
                        Double tempScaned = CommonUtils.getDoubleValue(bodyRows.get(i), "iscanedquantity");
                        Double ITCount = CommonUtils.getDoubleValue(bodyRows.get(i), "inquantity");
                        if (BusinessState.getInstance().isTrackedCode()) {
                            ITCount = CommonUtils.getDoubleValue(bodyRows.get(i), "iquantity");
                        }
                        if (tempScaned < ITCount) { // 数量凑齐后不再匹配
                            final Object paramValue = bodyRows.get(i).get("bgsp");
                            value = CommonUtils.toSafeString(paramValue);
                            break;
                        }
                    }
                }
                System.out.println("value-->" + value);
                if (!value.equals("-1")) {
                    // A task bgsp of "1" shows "yes" and leaves the field editable. Any other
                    // value shows "no", editable only when the barcode's bPropertyCheck is true.
                    if (value.equals("1")) {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.yes));
                        formAdapter.setFieldEditable(true, "bgsp");
                        BusinessState.getInstance().setYesText(this.getString(R.string.yes));
                    } else {
                        if (bPropertyCheck) {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                            formAdapter.setFieldEditable(true, "bgsp");
                            BusinessState.getInstance().setYesText(this.getString(R.string.no));
                        } else {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                            formAdapter.setFieldEditable(false, "bgsp");
                            BusinessState.getInstance().setYesText(this.getString(R.string.no));
                        }
                    }
                } else {
                    // 如果任务 数量凑齐 或者无匹配可能 默认取条码属性状态
                    if (barcode.has("bPropertyCheck")) {
                        positionInfo.propertyCheck = JsonUtils.getBoolean(barcode, "bPropertyCheck");
                        if (positionInfo.propertyCheck) {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.yes));
                            BusinessState.getInstance().setYesText(this.getString(R.string.yes));
                            formAdapter.setFieldEditable(true, "bgsp");
                        } else {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                            BusinessState.getInstance().setYesText(this.getString(R.string.no));
                            formAdapter.setFieldEditable(false, "bgsp");
                        }
                    } else {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                        formAdapter.setFieldEditable(false, "bgsp");
                        BusinessState.getInstance().setYesText(this.getString(R.string.no));
                    }
                }
            }
        } else if (TextUtils.isEmpty(sessionStore.getCodeField())) {
            // 供应商
            if (barcodeEntity.getBarcodeType() == 0) {
                if (!TextUtils.isEmpty(hsupcode) && !TextUtils.isEmpty(bsupcode)) {
                    if (!hsupcode.equalsIgnoreCase(bsupcode)) {
                        Toast.makeText(activity, "条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else {
                String bodyVendor = "";
                int bvencode = 0;
                // v1 is always the first entry's vendor and bodyVendor the last non-empty one seen
                // so far, while bvencode counts blank vendors. For example, ["", "A"] passes at
                // index 0 ("" equals "") but fails at index 1, because "A" differs from the first
                // entry's "".
                for (int i = 0; i < barcodeEntity.getBarcodeList().size(); i++) {
                    String v1 = JsonUtils.getString(barcodeEntity.getBarcodeList().get(0).getAsJsonObject(), "cvencode");
                    String v2 = JsonUtils.getString(barcodeEntity.getBarcodeList().get(i).getAsJsonObject(), "cvencode");
                    if (TextUtils.isEmpty(v2)) {
                        bvencode++;
                    } else {
                        bodyVendor = v2;
                    }
                    if (!v1.equalsIgnoreCase(bodyVendor)) {
                        ToastUtils.showLongToast("箱码里供应商不一致");
                        return;
                    }
                }
                // With no head vendor, an all-blank list asks the user to choose one; otherwise
                // the barcode vendor is adopted locally for later checks. With a head vendor, a
                // mismatch counts only when at least one entry has a vendor.
                if (TextUtils.isEmpty(hsupcode)) {
                    if (bvencode == barcodeEntity.getBarcodeList().size()) {
                        ToastUtils.showLongToast("表头请选择供应商");
                        return;
                    } else if (!TextUtils.isEmpty(bsupcode)) {
                        hsupcode = bsupcode;
                    }
                } else {
                    if (bvencode != barcodeEntity.getBarcodeList().size() && !bodyVendor.equalsIgnoreCase(hsupcode)) {
                        Toast.makeText(activity, "箱码里供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            if (barcode.has("bPropertyCheck")) {
                positionInfo.propertyCheck = JsonUtils.getBoolean(barcode, "bPropertyCheck");
                if (positionInfo.propertyCheck) {
                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.yes));
                    BusinessState.getInstance().setYesText(this.getString(R.string.yes));
                    formAdapter.setFieldEditable(true, "bgsp");
                } else {
                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                    BusinessState.getInstance().setYesText(this.getString(R.string.no));
                    formAdapter.setFieldEditable(false, "bgsp");
                }
            } else {
                FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                formAdapter.setFieldEditable(false, "bgsp");
                BusinessState.getInstance().setYesText(this.getString(R.string.no));
            }
        }
        // The vendor-loader path repeats the vendor checks, and here a single barcode also lends
        // its vendor to an empty head. This hsupcode feeds checkVendorDirect below.
        if (arrivalSourceHelper.isSaved()) {
            if (barcodeEntity.getBarcodeType() == 0) {
                if (!TextUtils.isEmpty(hsupcode)) {
                    if (!TextUtils.isEmpty(bsupcode)) {
                        if (!hsupcode.equalsIgnoreCase(bsupcode)) {
                            Toast.makeText(activity, "条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(bsupcode)) {
                        hsupcode = bsupcode;
                    }
                }
            } else {
                String bodyVendor = "";
                int bvencode = 0;
                for (int i = 0; i < barcodeEntity.getBarcodeList().size(); i++) {
                    String v1 = JsonUtils.getString(barcodeEntity.getBarcodeList().get(0).getAsJsonObject(), "cvencode");
                    String v2 = JsonUtils.getString(barcodeEntity.getBarcodeList().get(i).getAsJsonObject(), "cvencode");
                    if (TextUtils.isEmpty(v2)) {
                        bvencode++;
                    } else {
                        bodyVendor = v2;
                    }
                    if (!v1.equalsIgnoreCase(bodyVendor)) {
                        ToastUtils.showLongToast("箱码里供应商不一致");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(hsupcode)) {
                    if (bvencode != barcodeEntity.getBarcodeList().size() && !bodyVendor.equalsIgnoreCase(hsupcode)) {
                        Toast.makeText(activity, "箱码里供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    if (bvencode == barcodeEntity.getBarcodeList().size()) {
                        ToastUtils.showLongToast("表头请选择供应商");
                        return;
                    } else if (!TextUtils.isEmpty(bsupcode)) {
                        hsupcode = bsupcode;
                    }
                }
            }
            // Task matching here also requires the barcode's csrcsubid to equal the row's
            // bodyautoid. When task rows exist but none is open and matching, bgsp is left as it
            // was.
            if (bodyRows.size() > 0) {
                // 有任务行时按匹配到的任务行的检验规则
                String[] matchConditionKeys = APP.getInstance().getResources().getStringArray(R.array.match_condition);
                List<String> matchConditions = new ArrayList<>();
                for (String s : matchConditionKeys) {
                    matchConditions.add(s);
                }
                String value = "-1";
                for (int i = 0; i < bodyRows.size(); i++) {
                    if (!matchesTask(matchConditions, barcodeEntity, bodyRows.get(i), true)) {
                        continue;
                    }
                    final Double tempScaned = CommonUtils.getDoubleValue(bodyRows.get(i), "iscanedquantity");
                    Double ITCount = CommonUtils.getDoubleValue(bodyRows.get(i), "inquantity");
                    if (BusinessState.getInstance().isTrackedCode()) {
                        ITCount = CommonUtils.getDoubleValue(bodyRows.get(i), "iquantity");
                    }
                    if (tempScaned < ITCount) { // 数量凑齐后不再匹配
                        final Object paramValue = bodyRows.get(i).get("bgsp");
                        value = CommonUtils.toSafeString(paramValue);
                        break;
                    }
                }

                if (!value.equals("-1")) {
                    if (value.equals("1")) {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.yes));
                        formAdapter.setFieldEditable(true, "bgsp");
                        BusinessState.getInstance().setYesText(this.getString(R.string.yes));
                    } else {
                        if (bPropertyCheck) {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                            formAdapter.setFieldEditable(true, "bgsp");
                            BusinessState.getInstance().setYesText(this.getString(R.string.no));
                        } else {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                            formAdapter.setFieldEditable(false, "bgsp");
                            BusinessState.getInstance().setYesText(this.getString(R.string.no));
                        }
                    }
                }
            } else {
                if (barcode.has("bPropertyCheck")) {
                    positionInfo.propertyCheck = JsonUtils.getBoolean(barcode, "bPropertyCheck");
                    if (positionInfo.propertyCheck) {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.yes));
                        BusinessState.getInstance().setYesText(this.getString(R.string.yes));
                        formAdapter.setFieldEditable(true, "bgsp");
                    } else {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                        BusinessState.getInstance().setYesText(this.getString(R.string.no));
                        formAdapter.setFieldEditable(false, "bgsp");
                    }
                } else {
                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, this.getString(R.string.no));
                    formAdapter.setFieldEditable(false, "bgsp");
                    BusinessState.getInstance().setYesText(this.getString(R.string.no));
                }
            }
            // On success, quantities are normalized first. A filter record carries the source
            // sub-id only for a single barcode whose csrcsubid is non-empty and not "0".
            // onJsonResult merges the returned body rows, and only then does the base class handle
            // the barcode.
            if (arrivalSourceHelper.checkVendorDirect(inv, cdepcode, hsupcode)) {
                arrivalSourceHelper.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject call) {
                        arrivalSourceHelper.normalizeQuantity(call);
                        final Map<String, Object> row = new HashMap<>();
                        if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0") && barcodeEntity.getBarcodeType() == 0) {
                            row.put("bodyautoid", csrcsubid);
                        }
                        dataManager.getFilteredRecords().add(row);
                        JsonArray eles = call.get("body").getAsJsonArray();
                        onJsonResult(call, eles);
                        ArrivalBodyAct.super.applyBarcodeResult(c, d);
                    }
                });
            } else {
                showMessageDialog(activity, R.string.Failed_to_associate_documents);
            }
            // Returns so the order-link and default paths never run after the vendor-loader path.
            return;
        }
        // The order-link path checks vendors like the branches above, but an empty head never
        // adopts the barcode's vendor here. fillFromArray reads csrccode from the barcode list,
        // and a false result shows the association failure dialog.
        if (orderLinkHelper.isSaved()) {
            if (barcodeEntity.getBarcodeType() == 0) {
                if (!TextUtils.isEmpty(hsupcode) && !TextUtils.isEmpty(bsupcode)) {
                    if (!hsupcode.equalsIgnoreCase(bsupcode)) {
                        Toast.makeText(activity, "条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else {
                String bodyVendor = "";
                int bvencode = 0;
                for (int i = 0; i < barcodeEntity.getBarcodeList().size(); i++) {
                    String v1 = JsonUtils.getString(barcodeEntity.getBarcodeList().get(0).getAsJsonObject(), "cvencode");
                    String v2 = JsonUtils.getString(barcodeEntity.getBarcodeList().get(i).getAsJsonObject(), "cvencode");
                    if (TextUtils.isEmpty(v2)) {
                        bvencode++;
                    } else {
                        bodyVendor = v2;
                    }
                    if (!v1.equalsIgnoreCase(bodyVendor)) {
                        ToastUtils.showLongToast("箱码里供应商不一致");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(hsupcode)) {
                    if (bvencode != barcodeEntity.getBarcodeList().size() && !bodyVendor.equalsIgnoreCase(hsupcode)) {
                        Toast.makeText(activity, "箱码里供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    if (bvencode == barcodeEntity.getBarcodeList().size()) {
                        ToastUtils.showLongToast("表头请选择供应商");
                        return;
                    }
                }
            }
            if (orderLinkHelper.fillFromArray("csrccode", barcodeEntity.getBarcodeList())) {
                String ccode = orderLinkHelper.getValue();
                orderLinkHelper.loadOrderDetail(useCustomQty, irowno, new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject call) {
                        // 上游表头须与当前表头的业务类型、币种、供应商一致
                        JsonArray arr = JsonUtils.getArray(call, "head");
                        if (arr.size() > 0) {
                            // Unless the head source is "库存", the upstream head must agree with
                            // the current head on business type, currency name and vendor before
                            // any rows are merged.
                            if (!JsonUtils.getString(head, "csource").equals("库存")) {
                                List<String> keywords = new ArrayList<>();
                                keywords.add("cbustype");
                                keywords.add("cexch_name");
                                keywords.add("cvencode");
                                if (!jsonFieldsEqual(head, arr.get(0).getAsJsonObject(), keywords)) {
                                    ToastUtils.showLongToast("只能选业务类型、供应商及币种相同的行并单");
                                    return;
                                }
                            }
                        }
                        orderLinkHelper.normalizeQuantity(call);
                        JsonArray eles = call.get("body").getAsJsonArray();
                        // checkBodySuppliers appends the source rows and shows its own dialog on
                        // conflict, so a false result just stops.
                        boolean checkInvSupplier = checkBodySuppliers(call, eles);
                        if (!checkInvSupplier) {
                            return;
                        }
                        Map row = new HashMap();
                        if (!TextUtils.isEmpty(ccode) && barcodeEntity.getBarcodeType() == 0) {
                            row.put("ccode", ccode);
                        }
                        if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0") && barcodeEntity.getBarcodeType() == 0) {
                            row.put("bodyautoid", csrcsubid);
                        }
                        dataManager.getFilteredRecords().add(row);
                        String[] matchConditionKeys = APP.getInstance().getResources().getStringArray(R.array.match_condition);
                        List<String> matchConditions = new ArrayList<>();
                        for (String s : matchConditionKeys) {
                            matchConditions.add(s);
                        }
                        String propertyMatch = "-1";
                        // There is no break and no quantity test, so the last matching task row
                        // sets propertyMatch, even one that is already fully scanned.
                        for (int i = 0; i < bodyRows.size(); i++) {
                            if (matchesTask(matchConditions, barcodeEntity, bodyRows.get(i), true)) {
                                propertyMatch = CommonUtils.getStringValue(bodyRows.get(i), "bgsp");
                            }
                        }
                        System.out.println("value-->" + propertyMatch);
                        if (!propertyMatch.equals("-1")) {
                            if (propertyMatch.equals("1")) {
                                FormConfig.setEdContentByFieldname("bgsp", formConfigs, ArrivalBodyAct.this.getString(R.string.yes));
                                formAdapter.setFieldEditable(true, "bgsp");
                                BusinessState.getInstance().setYesText(ArrivalBodyAct.this.getString(R.string.yes));
                            } else {
                                if (bPropertyCheck) {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, ArrivalBodyAct.this.getString(R.string.no));
                                    formAdapter.setFieldEditable(true, "bgsp");
                                    BusinessState.getInstance().setYesText(ArrivalBodyAct.this.getString(R.string.no));
                                } else {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, ArrivalBodyAct.this.getString(R.string.no));
                                    formAdapter.setFieldEditable(false, "bgsp");
                                    BusinessState.getInstance().setYesText(ArrivalBodyAct.this.getString(R.string.no));
                                }
                            }
                        } else {
                            if (barcode.has("bPropertyCheck")) {
                                positionInfo.propertyCheck = JsonUtils.getBoolean(barcode, "bPropertyCheck");
                                if (positionInfo.propertyCheck) {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, ArrivalBodyAct.this.getString(R.string.yes));
                                    BusinessState.getInstance().setYesText(ArrivalBodyAct.this.getString(R.string.yes));
                                    formAdapter.setFieldEditable(true, "bgsp");
                                } else {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, ArrivalBodyAct.this.getString(R.string.no));
                                    BusinessState.getInstance().setYesText(ArrivalBodyAct.this.getString(R.string.no));
                                    formAdapter.setFieldEditable(false, "bgsp");
                                }
                            } else {
                                FormConfig.setEdContentByFieldname("bgsp", formConfigs, ArrivalBodyAct.this.getString(R.string.no));
                                formAdapter.setFieldEditable(false, "bgsp");
                                BusinessState.getInstance().setYesText(ArrivalBodyAct.this.getString(R.string.no));
                            }
                        }
                        // The chosen warehouse name is written back into the form field before the
                        // base class takes the barcode.
                        if (positionInfo.warehouse != null) {
                            FormConfig.setEdContentByFieldname("cwhcode", formConfigs, positionInfo.warehouse.getCWhName());
                        }
                        ArrivalBodyAct.super.applyBarcodeResult(c, d);
                    }
                });
            } else {
                showMessageDialog(activity, R.string.Failed_to_associate_documents);
            }
            return;
        }
        if (positionInfo.warehouse != null) {
            FormConfig.setEdContentByFieldname("cwhcode", formConfigs, positionInfo.warehouse.getCWhName());
        }
        // Without a loader, a single barcode sourced from "采购订单" under a cpocode code field adds a
        // filter record. The record holds the source sub-id when it is non-empty and not "0", and
        // the source code when it is non-empty.
        if (sessionStore.getCodeField().equals("cpocode") && barcodeEntity.getBarcodeType() == 0) {
            if (csrcvouchtype.equals("采购订单")) {
                final Map<String, Object> row = new HashMap<>();
                if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                    row.put("bodyautoid", csrcsubid);
                }
                String csrccode = JsonUtils.getString(barcode, "csrccode");
                if (!TextUtils.isEmpty(csrccode)) {
                    row.put("ccode", csrccode);
                }
                dataManager.getFilteredRecords().add(row);
            }
        }
        super.applyBarcodeResult(c, d);
    }

    /**
     * Enter in the barcode field submits the scan, and Enter in any quantity field calls
     * checkAndSave. Returning true consumes the key; any other view returns false and leaves it
     * unhandled.
     */
    private class ScanKeyHandler extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        // The trimmed text is taken before the field is cleared, and the cleared
                        // field is ready for the next scan while the scan dialog queues this one.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    break;
                case R.id.ed_num:
                case R.id.ed_conversion:
                case R.id.ed_numpcs:
                    checkAndSave();
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

}
