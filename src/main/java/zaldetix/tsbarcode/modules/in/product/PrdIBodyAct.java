/*
 * Drives the product-inbound body scan screen: barcodes arrive from the keyboard or a scan result,
 * go through batch lookup, and the result is routed by applyBarcodeResult. There are three routes:
 * linked production order, linked inspection, or plain source-code filtering. Fetched source lines
 * are checked for department consistency and merged into bodyRows, while each scanned line is
 * assembled into scannedRows. Saving builds the JSON on a worker thread and posts it through
 * ProductInRequests; onAfterSave then requests the audit. Leaving the screen hands the head JSON
 * back to the caller with result code 24.
 */
package zaldetix.tsbarcode.modules.in.product;

import android.content.Intent;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.productin.ProductInRequests;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

/**
 * 产品入库单表体扫描页。
 */
public class PrdIBodyAct extends BaseBodyAct {

    /**
     * ButterKnife binds these views. The four edit texts also go into getViewHolder, and each one
     * gets its own BarcodeKeyListener, so Enter on any of them lands in handleEnter.
     */
    @BindView(R.id.bt_detail)    Button  btDetail;
    @BindView(R.id.bt_pop)       Button  btPop;
    @BindView(R.id.bt_save)      Button  btSave;
    @BindView(R.id.bt_task)      Button  btTask;
    @BindView(R.id.btn_unit)     Button  btnUnit;
    @BindView(R.id.ed_barcode)   EditText edBarcode;
    @BindView(R.id.ed_conversion) EditText edConversion;
    @BindView(R.id.ed_num)       EditText edNum;
    @BindView(R.id.ed_numpcs)   EditText edNumpcs;
    @BindView(R.id.img_scan)     ImageView imgScan;
    @BindView(R.id.rv)           RecyclerView rv;
    @BindView(R.id.serial)       ImageButton serial;
    @BindView(R.id.setting)      ImageView   setting;
    @BindView(R.id.toolbar)      Toolbar     toolbar;

    /**
     * Built in initBodyData from the 关联检验单 module switch. Its isSaved state chooses the inspection
     * route in applyBarcodeResult and mergeLines.
     */
    private PrdInRequest inspectHelper;
    /**
     * Checked before inspectHelper everywhere it is tested, so the production-order route wins
     * when both helpers report a saved link.
     */
    ProductMoRefer moHelper;
    /**
     * Replaced by a new instance in each checkQualityInspect or associateOrder call, so it only
     * ever holds the rows of the latest fetch.
     */
    ProductCheckList checkHelper;

    /** 当前条码的 cinvbarcode */
    private String barcode2;
    /** 是否启用成本管理 */
    private boolean costEnabled;
    private List<Map<String, Object>> removedMaps = new ArrayList<>();

    @Override
    protected void initFields() {
        // Records this bill's source type string in the shared session store, the object through
        // which the rest of this screen reads session state.
        sessionStore.setSourceType("BCPrdInD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        // The toolbar's navigation button does not go through onBackPressed. It calls initBadges
        // directly, which hands the head back and finishes.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onConfirmClick);

        // A separate listener instance is created for each field. All four dispatch on the view id
        // inside handleEnter.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());

        // Read once per load. It decides what a department mismatch allows: when false, the user
        // may confirm and merge anyway; when true, only an error dialog is shown.
        costEnabled = BarcodeFlowDao.isCvalueSet("KC03", "是否启用成本管理", "是否启用成本管理");
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View view) {
        // Returns the head to the previous page and closes, the same as initBadges does on back
        // press.
        initBadges();
    }

    // ==================== ViewHolder 注册 ====================

    @Override
    protected ViewBinder getViewHolder() {
        // Registers the input controls with the base class through a fluent ViewBinder. getRowMap
        // and the key listener read the same controls, the latter through viewHolder.editText1.
        return new ViewBinder()
                .setEditText1(edBarcode)
                .setEditText2(edNum)
                .setEditText3(edNumpcs)
                .setEditText4(edConversion)
                .setImageButton(serial)
                .setButton1(btTask)
                .setButton2(btDetail)
                .setButton3(btnUnit);
    }

    // ==================== 业务数据初始化（父类 initBodyData 的钩子） ====================

    @Override
    public void initBodyData() {
        // super runs first; after it, dataManager is replaced with a ProductInspectBusiness
        // wrapping formAdapter, so every later dataManager call uses this subclass's logic.
        super.initBodyData();
        dataManager = new ProductInspectBusiness(formAdapter);
        // Each link switch is read from module config only here. A later config change reaches the
        // helpers only when initBodyData runs again.
        boolean moReq = ModuleConfigDao.isModuleOpen("关联生产订单");
        moHelper = new ProductMoRefer(moReq);
        boolean checkReq = ModuleConfigDao.isModuleOpen("关联检验单");
        inspectHelper = new PrdInRequest(checkReq);
        ModuleConfigDao.saveModuleSwitch("校验需求跟踪", true, false);
    }

    // ==================== 表单视图 ====================

    @Override
    protected ReferFieldHelper getFormView() {
        return new ProductInspectFlow(activity, positionInfo);
    }

    // ==================== 提交 ====================

    @Override
    protected void setupListeners() {
        // This override performs the submit. When the head says inbound is split by department,
        // cdepcode is added to the group fields, but only if the list lacks it, so repeated saves
        // do not add it twice.
        if (getHeadField("IsPrdInByDep").equals(getString(R.string.yes))) {
            if (!dataManager.getGroupFields().contains("cdepcode")) {
                dataManager.getGroupFields().add("cdepcode");
            }
            // The loading dialog is shown on the UI thread before the worker starts, and it is
            // dismissed on the UI thread before the request is posted.
            final com.xuexiang.xui.widget.dialog.LoadingDialog dlg = DialogUtils.createLoadingDialog(this, "正在处理数据...");
            dlg.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Building the save JSON from the head and every scanned row runs off the UI
                    // thread. Only the network call is posted back with runOnUiThread.
                    final JsonObject content = dataManager.buildSaveJson(
                            actObiter.getHeadJson(), scannedRows);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dlg != null && dlg.isLoading()) {
                                dlg.dismiss();
                            }
                            // The department-split path uses the multi-bill save call. The other
                            // branch is identical apart from using saveProductIn.
                            ProductInRequests.saveProductInMulti(PrdIBodyAct.this, content, PrdIBodyAct.this);
                        }
                    });
                }
            }).start();
        } else {
            final com.xuexiang.xui.widget.dialog.LoadingDialog dlg = DialogUtils.createLoadingDialog(this, "正在处理数据...");
            dlg.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JsonObject content = dataManager.buildSaveJson(
                            actObiter.getHeadJson(), scannedRows);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dlg != null && dlg.isLoading()) {
                                dlg.dismiss();
                            }
                            ProductInRequests.saveProductIn(PrdIBodyAct.this, content, PrdIBodyAct.this);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onAfterSave() {
        // Builds the audit parameters from the saved bill number content, the head JSON and the
        // scanned rows, then posts the audit with this activity as the callback.
        JsonObject content = dataManager.buildAuditParams(
                actObiter.getNoContent(),
                actObiter.getHeadJson(), scannedRows);
        ProductInRequests.auditProductIn(
                PrdIBodyAct.this, content, PrdIBodyAct.this);
    }

    // ==================== 页面返回结果 ====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 22 with result 21 is the serial picker. fieldNames is replaced by the returned
        // list, and the number field is set to its size; three serials, for example, gives "3".
        if (requestCode == 22 && resultCode == 21) {
            // 序列号选择返回
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            // The three first edit texts, the number field's id and the current unit go to
            // syncQuantity, so the other quantity fields follow the new count.
            dataManager.syncQuantity(
                    editTexts.get(0),
                    editTexts.get(1),
                    editTexts.get(2),
                    edNum.getId(),
                    unit);
        }
        // parseScanResult is tried for every result code. A non-null value is handled as a scanned
        // barcode.
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcode != null) {
            // When neither the barcode nor the number field has focus, the scan is handed to the
            // position selector instead of being looked up.
            if (!edBarcode.isFocused() && !edNum.isFocused()) {
                positionInfo.setSelectedContent(barcode);
            } else {
                edBarcode.setText(barcode);
                // Continuous mode, which needs both the 扫码即存 module and continueFlag, shows the
                // scan dialog and queues the barcode in it. Otherwise the batch query runs.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(barcode);
                } else {
                    queryBatches();
                }
            }
        }

        // Request 2001 with result 2002 returns indexes into bodyRows chosen in the task list.
        // Each chosen task becomes one scanned row with its own random scan tag.
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> idList = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < idList.size(); i++) {
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> mapTask = bodyRows.get(idList.get(i));
                String iquantity;
                // For tracked codes the task's full iquantity counts as scanned. Otherwise
                // inquantity is used, or, with useCustomQty, the field named by quantityType.
                if (BusinessState.getInstance().isTrackedCode()) {
                    iquantity = CommonUtils.getStringValue(mapTask, "iquantity");
                    mapTask.put("iscanedquantity", iquantity);
                } else {
                    iquantity = CommonUtils.getStringValue(mapTask, "inquantity");
                    if (useCustomQty) {
                        iquantity = CommonUtils.getStringValue(mapTask, BusinessState.getInstance().quantityType);
                        Double invExch = CommonUtils.getDoubleValue(mapTask, "iinvexchrate");
                        // inum is recomputed only when the custom quantity parses above zero and
                        // the exchange rate is positive; "0", "" or a zero rate leave inum
                        // unchanged.
                        if (!TextUtils.isEmpty(iquantity) && Double.parseDouble(iquantity) > 0 && invExch > 0) {
                            double inquan = calcNumber(invExch, Double.parseDouble(iquantity));
                            mapTask.put("inum", sessionStore.getDebitAcc().format(inquan));
                        }
                    }
                    mapTask.put("iscanedquantity", iquantity);
                }
                String bodyId = CommonUtils.getStringValue(mapTask, AutoIdHelper.resolveAutoIdMode());
                // A shallow copy, so the keys put below stay off the task row. The iscanedquantity
                // and inum written above do land on the task row in bodyRows.
                Map<String, Object> maps = new HashMap<>(mapTask);
                List<String> list = new ArrayList<>();
                list.add(bodyId);
                // Position fields are merged only when the cposition form field has content.
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))) {
                    maps.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
                }
                Double finexcess = CommonUtils.getDoubleValue(mapTask, "finexcess");
                // A positive finexcess marks the scanned row as overflow and carries the amount
                // along.
                if (finexcess > 0) {
                    maps.put("finexcess", finexcess);
                    maps.put("isoverflow", true);
                }
                maps.put("iquantity", iquantity);
                maps.put("scanCodeTag", sessionStore.getScanValue());
                // srcbodyid and taskId share the same single-element list holding the task's auto
                // id.
                maps.put("srcbodyid", list);
                maps.put("taskId", list);
                if (!TextUtils.isEmpty(sessionStore.getCodeField())) {
                    switch (sessionStore.getCodeField()) {
                        // For inspection-sourced bills, the task's source line id and source code
                        // are stored under impoids and cmocode.
                        case "cchkcode"://检验单
                            maps.put("impoids", CommonUtils.getStringValue(mapTask, "sourceautoid"));
                            maps.put("cmocode", CommonUtils.getStringValue(mapTask, "sourcecode"));
                            break;
                    }
                }
                // corufts is dropped before the row joins scannedRows, as getRowMap also does.
                maps.remove("corufts");
                scannedRows.add(maps);
            }
        }
    }

    // ==================== 按钮点击 ====================

    @OnClick({R.id.setting, R.id.img_scan, R.id.bt_detail, R.id.bt_pop, R.id.bt_task,
            R.id.bt_save, R.id.serial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                // The InsertBarCheck form value is put into the session before the scan settings
                // page opens.
                sessionStore.setInsertBarCheck(FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs));
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_pop:
                submitPopUpData();
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.bt_save:
                // Save is skipped entirely while the warehouse check fails.
                if (!isWarehouseFilled()) {
                    return;
                }
                save();
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
        }
    }

    // ==================== 组装保存内容 ====================

    @Override
    public HashMap<String, Object> getRowMap(int position) {
        // Layers are applied in a fixed order. A key present in several layers keeps the value of
        // the last one: form values, then inputs, row fields, unit, position, serial and common
        // fields.
        HashMap<String, Object> mapObj = new HashMap<>();
        mapObj.putAll(dataManager.getFormValues(formConfigs));
        mapObj.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        mapObj.putAll(dataManager.getRowFields(position));
        mapObj.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        mapObj.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        mapObj.putAll(dataManager.getSerialFields(fieldNames));
        mapObj.putAll(dataManager.getCommonFields(commonHelper));
        // barcode2 is the cinvbarcode captured by the most recent applyBarcodeResult, so a row
        // built before any scan carries null.
        mapObj.put("cinvbarcode", barcode2);
        if (!TextUtils.isEmpty(sessionStore.getCodeField())) {
            switch (sessionStore.getCodeField()) {
                // Same source mapping as in the task-picker path, but read by position from
                // bodyRows through TableHelper.
                case "cchkcode":
                    mapObj.put("impoids",
                            TableHelper.getCellValue(position, "sourceautoid", bodyRows));
                    mapObj.put("cmocode",
                            TableHelper.getCellValue(position, "sourcecode", bodyRows));
                    break;
            }
        }
        mapObj.remove("corufts");
        return mapObj;
    }

    // ==================== 扫码关联：以子类定制（关联生产订单 / 检验单 / 普通流） ====================

    @Override
    protected void applyBarcodeResult(JsonObject responseJson, boolean isFromTouchSelector) {
        // The default warehouse is stored before the response is loaded, and then the barcode's
        // warehouse is checked for consistency.
        saveDefaultWarehouse(responseJson, isFromTouchSelector);

        BillDocument barcodeHelper = new BillDocument();
        barcodeHelper.load(responseJson);
        checkWarehouseConsistent(barcodeHelper);
        JsonObject barcodeObj = barcodeHelper.getBarcodeRow();

        // These values are captured up front because the asynchronous callbacks below read them
        // after this method has returned.
        barcode2 = JsonUtils.getString(barcodeObj, "cinvbarcode");
        String barcodeDepCode = JsonUtils.getString(barcodeObj, "cdepcode");
        String barcodeSrcCode = JsonUtils.getString(barcodeObj, "csrccode");
        String barcodeSrcSubId = JsonUtils.getString(barcodeObj, "csrcsubid");
        String barcodeSrcVouchType = JsonUtils.getString(barcodeObj, "csrcvouchtype");

        // The head department comes from the "head" object inside the head JSON.
        String headDepCode = JsonUtils.getString(
                JsonUtils.parseObject(actObiter.getHeadJson()).getAsJsonObject("head"), "cdepcode");
        String isByDepIn = getHeadField("IsPrdInByDep");

        // Routes are tried in this order: linked production order, linked inspection, then the
        // session's code field (cmpocode or cchkcode), and finally the base flow.
        boolean isRelated = moHelper.isSaved();
        if (isRelated) {
            // 关联生产订单：条码类型为 4 或 5 时走基类默认流程
            if (barcodeHelper.getBarcodeType() == 5 || barcodeHelper.getBarcodeType() == 4) {
                super.applyBarcodeResult(responseJson, isFromTouchSelector);
                return;
            }
            // The link starts by taking the csrccode values of the barcode list. A false result
            // ends the scan with the failure toast.
            boolean refer = moHelper.fillFromArray("csrccode", barcodeHelper.getBarcodeList());
            if (refer) {
                // An empty flag is treated the same as "no", meaning no split by department.
                if (TextUtils.isEmpty(isByDepIn) || isByDepIn.equals(getString(R.string.no))) {
                    // 不按部门分单
                    if (barcodeHelper.getBarcodeType() == 0) {
                        // Type 0 is a single barcode. With head "D01" and barcode "D02" the scan
                        // stops with a toast; with an empty head and barcode "D02", the doc number
                        // becomes "D02".
                        if (!TextUtils.isEmpty(barcodeDepCode) && !TextUtils.isEmpty(headDepCode) && !TextUtils.equals(barcodeDepCode, headDepCode)) {
                            Toast.makeText(activity, getString(R.string.current_barcode_department_is_inconsistent), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!TextUtils.isEmpty(headDepCode)) {
                            moHelper.setDocNo(headDepCode);
                        } else {
                            moHelper.setDocNo(barcodeDepCode);
                        }
                    } else {
                        // 箱码：箱内条码部门须一致
                        JsonArray barcodeListArray = barcodeHelper.getBarcodeList();
                        String depCode = "";
                        for (int i = 0; i < barcodeListArray.size(); i++) {
                            JsonObject barcodeChildObj = barcodeListArray.get(i).getAsJsonObject();
                            String firstCode = JsonUtils.getString(barcodeListArray.get(0).getAsJsonObject(), "cdepcode");
                            depCode = JsonUtils.getString(barcodeChildObj, "cdepcode");
                            if (!firstCode.equals(depCode)) {
                                Toast.makeText(activity, getString(R.string.current_barcode_department_is_inconsistent), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // The box's department must also match a non-empty head department. The
                        // head value is preferred for the doc number.
                        if (!TextUtils.isEmpty(headDepCode) && !TextUtils.isEmpty(depCode) && !depCode.equals(headDepCode)) {
                            Toast.makeText(activity, "箱内条码部门与表头部门不一致，不能关联生产订单", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!TextUtils.isEmpty(headDepCode)) {
                            moHelper.setDocNo(headDepCode);
                        } else {
                            moHelper.setDocNo(depCode);
                        }
                    }
                } else {
                    // 按部门分单：拼接条码内各部门
                    if (barcodeHelper.getBarcodeType() != 0) {
                        ToastUtils.showLongToast("当前选择多部门分单，不能扫描箱码关联单据");
                        return;
                    }
                    List<String> deps = new ArrayList<>();
                    JsonArray listObjDep = barcodeHelper.getBarcodeList();
                    // Collects distinct non-empty departments in first-seen order. Children "D01",
                    // "D02", "D01" give "D01,D02"; if none are found, the head department is used.
                    for (int depNum = 0; depNum < listObjDep.size(); depNum++) {
                        JsonObject firstObjMainHead = listObjDep.get(depNum).getAsJsonObject();
                        String cdepcode = JsonUtils.getString(firstObjMainHead, "cdepcode");
                        if (!TextUtils.isEmpty(cdepcode) && !deps.contains(cdepcode)) {
                            deps.add(cdepcode);
                        }
                    }
                    String targetDep = "";
                    for (int d = 0; d < deps.size(); d++) {
                        if (d == 0) {
                            targetDep += deps.get(d);
                        } else {
                            targetDep += "," + deps.get(d);
                        }
                    }
                    if (!TextUtils.isEmpty(targetDep)) {
                        moHelper.setDocNo(targetDep);
                    } else {
                        moHelper.setDocNo(headDepCode);
                    }
                }

                // Fetches the production order asynchronously. On success the quantities are
                // normalised and the body array goes to associateOrder, which also runs the base
                // flow.
                moHelper.collectDefines(new BaseObserver<JsonObject>(activity,
                        getString(R.string.Get_production_order)) {
                    @Override
                    public void onSuccess(JsonObject returnObj) {
                        moHelper.normalizeQuantity(returnObj);
                        JsonArray összestmArr = returnObj.get("body").getAsJsonArray();
                        associateOrder(returnObj, összestmArr, responseJson, isFromTouchSelector);
                    }
                });
            } else {
                ToastUtils.showLongToast(R.string.Failed_to_associate_production_order);
            }
            // Returns without calling super, because associateOrder calls the base flow itself
            // once the order is fetched.
            return;

        } else if (inspectHelper.isSaved()) {
            // 关联检验单
            if (barcodeHelper.getBarcodeType() == 5 || barcodeHelper.getBarcodeType() == 4) {
                // 基类默认流
                super.applyBarcodeResult(responseJson, isFromTouchSelector);
                return;
            }
            boolean refer = inspectHelper.fillFromArray("csrccode", barcodeHelper.getBarcodeList());
            if (refer) {
                // Fetches the inspection by the barcode's source voucher type. On success the
                // lines are merged first, then a filter record is added, then the base flow runs.
                inspectHelper.fillFromJson(barcodeSrcVouchType, new BaseObserver<JsonObject>(activity,
                        getString(R.string.Get_inspection_form)) {
                    @Override
                    public void onSuccess(JsonObject returnObj) {
                        inspectHelper.normalizeQuantity(returnObj);
                        JsonArray összestmArr = returnObj.get("body").getAsJsonArray();
                        onJsonResult(returnObj, összestmArr);

                        // The filter keys depend on the source voucher type: an inspection uses
                        // ccheckcode and bodyautoid, a production order uses sourcecode and
                        // sourceautoid. Only type 0 fills them, and a sub id of "0" is left out.
                        if (barcodeSrcVouchType.equals("产品检验单")) {
                            Map<String, Object> maps = new HashMap<>();
                            if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper.getBarcodeType() == 0) {
                                maps.put("ccheckcode", barcodeSrcCode);
                            }
                            if (!TextUtils.isEmpty(barcodeSrcSubId) &&
                                    !barcodeSrcSubId.equals("0") && barcodeHelper.getBarcodeType() == 0) {
                                maps.put("bodyautoid", barcodeSrcSubId);
                            }
                            // For box barcodes the map stays empty but is still added to the
                            // filter records.
                            dataManager.getFilteredRecords().add(maps);
                        } else if (barcodeSrcVouchType.equals("生产订单")) {
                            Map<String, Object> maps = new HashMap<>();
                            if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper.getBarcodeType() == 0) {
                                maps.put("sourcecode", barcodeSrcCode);
                            }
                            if (!TextUtils.isEmpty(barcodeSrcSubId) &&
                                    !barcodeSrcSubId.equals("0") && barcodeHelper.getBarcodeType() == 0) {
                                maps.put("sourceautoid", barcodeSrcSubId);
                            }
                            dataManager.getFilteredRecords().add(maps);
                        }
                        // The outer class's super is used because this code runs inside the
                        // anonymous observer.
                        PrdIBodyAct.super.applyBarcodeResult(responseJson, isFromTouchSelector);
                    }
                });
            } else {
                ToastUtils.showLongToast(getString(R.string.Failed_to_associate_inspection));
            }
            return;
        } else if (sessionStore.getCodeField().equals("cmpocode")) {
            // For the cmpocode field, a filter on ccode and bodyautoid is added only for a single
            // barcode that has a source code.
            if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper.getBarcodeType() == 0) {
                Map<String, Object> maps = new HashMap<>();
                if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper.getBarcodeType() == 0) {
                    maps.put("ccode", barcodeSrcCode);
                }
                if (!TextUtils.isEmpty(barcodeSrcSubId) &&
                        !barcodeSrcSubId.equals("0") && barcodeHelper.getBarcodeType() == 0) {
                    maps.put("bodyautoid", barcodeSrcSubId);
                }
                dataManager.getFilteredRecords().add(maps);
            }
        } else if (sessionStore.getCodeField().equals("cchkcode")) {
            // For the cchkcode field, a filter is added only when the barcode's source is a
            // production order.
            if (barcodeSrcVouchType.equals("生产订单")) {
                Map<String, Object> maps = new HashMap<>();
                if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper.getBarcodeType() == 0) {
                    maps.put("sourcecode", barcodeSrcCode);
                }
                if (!TextUtils.isEmpty(barcodeSrcSubId) &&
                        !barcodeSrcSubId.equals("0") && barcodeHelper.getBarcodeType() == 0) {
                    maps.put("sourceautoid", barcodeSrcSubId);
                }
                dataManager.getFilteredRecords().add(maps);
            }
        }
        // Both code-field routes, and the unlinked case, finish in the base flow.
        super.applyBarcodeResult(responseJson, isFromTouchSelector);
    }

    /**
     * 检查返回行的部门是否一致，再合并到任务行
     */
    @Override
    public void onJsonResult(JsonObject result, JsonArray ts) {
        // Converts the returned lines, checks their departments against each other and against the
        // current body, and then merges them or asks the user first.
        List<Map<String, Object>> list = JsonUtils.toMapList(ts);
        String message = getString(R.string.current_order_line_has_different_departments);

        // For the cmpocode field with no head warehouse, the first returned line that carries a
        // warehouse fills the head and sets the position warehouse quietly.
        if (sessionStore.getCodeField().equals("cmpocode") && TextUtils.isEmpty(getHeadField("cwhcode"))) {
            for (Map<String, Object> map : list) {
                String cwhcode = CommonUtils.getStringValue(map, "cwhcode");
                String cwhname = CommonUtils.getStringValue(map, "cwhname");
                boolean bwhpos = CommonUtils.getBooleanValue(map, "bwhpos");
                if (!TextUtils.isEmpty(cwhcode)) {
                    setHeadField("cwhcode", cwhcode);
                    setHeadField("cwhname", cwhname);
                    setHeadFlag("bWhPos", bwhpos);

                    WareHouse wareHouse = new WareHouse(cwhcode, cwhname, bwhpos);
                    positionInfo.setWarehouseQuietly(wareHouse);
                    break;
                }
            }
        }

        // Stays true only if every returned line has the first line's cdepname and every existing
        // body row has that same cdepname. An empty list leaves it true.
        boolean departDate = true;
        for (Map<String, Object> map : list) {//获取接口返回的map集合数据
        // Example: returned [A, B] fails with the default message, while returned [A, A] against a
        // body row B fails with the task-mismatch message.
        String cdepname = CommonUtils.getStringValue(list.get(0), "cdepname");//获取例表部门商品的第一个部门
            String nowdepname = CommonUtils.getStringValue(map, "cdepname");//获取现有商品的部门
            if (!nowdepname.equals(cdepname)) { departDate = false; break; }
            //单据表体
            if (CommonUtils.isNotEmptyList(bodyRows)) {
                for (Map<String, Object> datum : bodyRows) {
                    String cdepname1 = CommonUtils.getStringValue(datum, "cdepname");
                    if (!nowdepname.equals(cdepname1)) {
                        departDate = false;
                        message = "当前单据部门和任务里部门不一致，不能同时入库！";
                        break;
                    }
                }
            }
            if (!departDate) {
                break;
            }
        }
        String isByDepIn = getHeadField("IsPrdInByDep");
        // When inbound is split by department a mismatch is allowed and the lines merge directly.
        // Otherwise costEnabled decides between a yes/no confirmation and a plain error.
        if ((!departDate) && !isByDepIn.equals(getString(R.string.yes))) {
            if (!costEnabled) {
                showNoticeDialog(this, true, getString(R.string.You_have_selected_documents_from_different_departments),
                        getString(R.string.yes), getString(R.string.no),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // Only the yes button merges; no just closes the dialog and leaves
                                // bodyRows unchanged.
                                mergeLines(result, list);
                                materialDialog.dismiss();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                materialDialog.dismiss();
                            }
                        });
            } else {
                showNoticeDialog(activity, true, message,
                        getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                materialDialog.dismiss();
                            }
                        }, null);
            }
        } else {
            mergeLines(result, list);
        }
    }

    /**
     * Appends only the lines whose auto id, under the key chosen by AutoIdHelper, is not yet in
     * bodyRows. Each appended line gets the excess calculation first.
     */
    private void mergeLines(JsonObject result, List<Map<String, Object>> list) {
        for (Map<String, Object> map : list) {
            String autoIdd = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
            boolean flag = false;
            // bodyRows grows during the loop, so a second returned line whose id equals one just
            // appended is also skipped.
            for (Map<String, Object> mapTask : bodyRows) {
                String bodyautoid = CommonUtils.getStringValue(mapTask, AutoIdHelper.resolveAutoIdMode());
                if (bodyautoid.equals(autoIdd)) { flag = true; break; }
            }
            if (!flag) {
                calcExcessNum(map);
                bodyRows.add(map);
            }
        }

        // The linked routes copy the fetched head into the page, switch their helper to batch mode
        // and push the rows. The unlinked route goes on to the quality-inspection check.
        if (moHelper.isSaved()) {
            moHelper.mergeHead(result, actObiter);
            moHelper.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();
        } else if (inspectHelper.isSaved()) {
            inspectHelper.mergeHead(result, actObiter);
            inspectHelper.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();
        } else {
            checkQualityInspect();
        }
    }

    /**
     * 超收计算
     */
    private void calcExcessNum(Map<String, Object> maps) {
        // Applies only when inexcessflag is "1", the excess is positive and the received quantity
        // has reached iqty.
        if (CommonUtils.getStringValue(maps, "inexcessflag").equals("1")) {//超收标志为1
            Double inexcessqty = CommonUtils.getDoubleValue(maps, "inexcessQty");//超收数
            Double iqty = CommonUtils.getDoubleValue(maps, "iqty");//单据原数量
            Double received = CommonUtils.getDoubleValue(maps, "ireceivedqty");
            if (inexcessqty > 0 && received >= iqty) {
                // inquantity becomes the excess minus what is already over. Example: iqty 100,
                // received 110, excess 20 gives 20 − 10 = 10. Received 130 gives −10.
                double num = NumberUtils.subtract(received, iqty);
                maps.put("inquantity", NumberUtils.subtract(inexcessqty, num));
            }
        }
    }

    // ==================== 质检判断 ====================

    private void checkQualityInspect() {
        // The question is asked only when some rows need inspection and table option M is off;
        // otherwise only the badge is refreshed.
        checkHelper = new ProductCheckList(bodyRows);
        if (checkHelper.hasBgspItems() && !sessionStore.tableOptions.isOptionM()) {
            showNoticeDialog(activity, true, getString(R.string.Is_quality_inspection),
                    getString(R.string.ok), getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {//yes
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog,
                                            @NonNull DialogAction dialogAction) {
                            // An empty department code is passed. The barcodeHelper used here is
                            // the one visible to this class, not the local one built in
                            // applyBarcodeResult.
                            checkHelper.submitBillCodes("",//部门编码
                                    barcodeHelper, new BaseObserver<JsonObject>(activity,
                                            getString(R.string.Obtaining_inspection_order)) {
                                        @Override
                                        public void onSuccess(JsonObject result) {
                                            List<Map<String, Object>> datemap = JsonUtils.toMapList(
                                                    TableHelper.normalizeQuantityFields(result));
                                            // On success the fetched inspection lines replace
                                            // bodyRows completely, and the session is marked as
                                            // inspection-linked.
                                            bodyRows.clear();
                                            bodyRows.addAll(datemap);
                                            checkHelper.saveAndRefresh(result, bodyRows, actObiter);
                                            dataManager.setRows(bodyRows);
                                            sessionStore.inspectionLinked = true;
                                            refreshBadge();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            showNoticeDialog(activity, false,
                                                    getString(R.string.should_not_in),
                                                    getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                            // Confirming the error notice empties bodyRows.
                                                            bodyRows.clear();
                                                            materialDialog.dismiss();
                                                        }
                                                    }, null);
                                        }
                                    });
                            // The dialog closes right after the request is issued, without waiting
                            // for the reply.
                            materialDialog.dismiss();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {//no
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // Declining removes the rows that need inspection and clears every
                            // scanned row, then recounts the badge and the scanned total.
                            checkHelper.removeBgspItems(bodyRows);
                            scannedRows.clear();
                            refreshBadge();
                            badge.setBadgeNumber(bodyRows.size());
                            countScanned();
                            materialDialog.dismiss();
                        }
                    });
        } else {
            refreshBadge();
        }

    }

    /**
     * 关联生产订单：按是否需检验合并返回行
     */
    private void associateOrder(JsonObject result, JsonArray returnArr, JsonObject barcodeResult,
                                boolean isFromTouchSelector) {

        // Reloads the barcode response because this runs in a callback, after the locals of
        // applyBarcodeResult are gone.
        BillDocument barcodeHelper2 = new BillDocument();
        barcodeHelper2.load(barcodeResult);
        String barcodeSrcCode = JsonUtils.getString(barcodeHelper2.getBarcodeRow(), "csrccode");
        String barcodeSrcSubId = JsonUtils.getString(barcodeHelper2.getBarcodeRow(), "csrcsubid");
        String barcodeDepCode = JsonUtils.getString(barcodeHelper2.getBarcodeRow(), "cdepcode");

        List<Map<String, Object>> list = JsonUtils.toMapList(returnArr);
        checkHelper = new ProductCheckList(list);
        // If the order has lines needing inspection, every existing body row must already be
        // flagged isStockIn. The else branch refuses if any row is flagged, so this path does not
        // combine the two kinds of rows.
        if (checkHelper.hasBgspItems()) {
            for (Map<String, Object> map : bodyRows) {
                if (!CommonUtils.getBooleanValue(map, "isStockIn")) {
                    ToastUtils.showLongToast(getString(R.string.cannot_in_no));
                    return;
                }
            }
            checkHelper.submitBillCodes(barcodeDepCode, barcodeHelper, new BaseObserver<JsonObject>(
                    activity,
                    getString(R.string.Obtaining_inspection_order)) {
                @Override
                public void onSuccess(JsonObject result) {
                    List<Map<String, Object>> datemap = JsonUtils.toMapList(TableHelper.normalizeQuantityFields(result));
                    // The same department rule as onJsonResult, but comparing cdepcode instead of
                    // cdepname.
                    boolean departDate = true;
                    String isByDepIn = getHeadField("IsPrdInByDep");
                    String message = getString(R.string.current_order_line_has_different_departments);
                    for (Map<String, Object> map : datemap) {
                        String cdepname = CommonUtils.getStringValue(datemap.get(0), "cdepcode");//获取例表部门商品的第一个部门
                        String nowdepname = CommonUtils.getStringValue(map, "cdepcode");//获取现有商品的部门
                        if (nowdepname.equals(cdepname)) {
                        } else {
                            departDate = false;
                            break;
                        }

                        //单据表体
                        for (Map<String, Object> datum : bodyRows) {
                            String cdepname1 = CommonUtils.getStringValue(datum, "cdepcode");
                            if (nowdepname.equals(cdepname1)) {
                            } else {
                                message = "当前单据部门和任务里部门不一致，不能同时入库！";
                                departDate = false;
                                break;
                            }
                        }
                        if (!departDate) {
                            break;
                        }
                    }
                    if ((!departDate) && !isByDepIn.equals(getString(R.string.yes))) {
                        if (!costEnabled) {
                            showNoticeDialog(activity, false, getString(R.string.You_have_selected_documents_from_different_departments),
                                    getString(R.string.yes), getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                            // Duplicates are detected by the fixed bodyautoid key,
                                            // unlike mergeLines. Appended lines are flagged
                                            // isStockIn.
                                            for (Map<String, Object> map : datemap) {
                                                String autoIdd = CommonUtils.getStringValue(map, "bodyautoid");
                                                boolean flag = false;
                                                for (Map<String, Object> mapTask : bodyRows) {
                                                    String bodyautoid = CommonUtils.getStringValue(mapTask, "bodyautoid");
                                                    if (bodyautoid.equals(autoIdd)) {
                                                        flag = true;
                                                        break;
                                                    }
                                                }
                                                if (!flag) {
                                                    map.put("isStockIn", true);
                                                    bodyRows.add(map);
                                                }
                                            }
                                            dataManager.setRows(bodyRows);
                                            sessionStore.inspectionLinked = true;
                                            checkHelper.saveAndRefresh(result, bodyRows, actObiter);

                                            // After the merge a sourcecode/sourceautoid filter is
                                            // added for single barcodes, and then the base flow
                                            // runs on the original barcode response.
                                            Map<String, Object> maps = new HashMap<>();
                                            if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper2.getBarcodeType() == 0) {
                                                maps.put("sourcecode", barcodeSrcCode);
                                            }
                                            if (!TextUtils.isEmpty(barcodeSrcSubId) &&
                                                    !barcodeSrcSubId.equals("0") && barcodeHelper2.getBarcodeType() == 0) {
                                                maps.put("sourceautoid", barcodeSrcSubId);
                                            }
                                            dataManager.getFilteredRecords().add(maps);
                                            PrdIBodyAct.super.applyBarcodeResult(barcodeResult, isFromTouchSelector);
                                            refreshBadge();
                                            materialDialog.dismiss();
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                            materialDialog.dismiss();
                                        }
                                    });
                        } else {
                            showNoticeDialog(activity, false, message,
                                    getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                            materialDialog.dismiss();
                                        }
                                    }, null);
                        }
                    } else {
                        // With consistent departments, or a department split, this is the same
                        // merge as the confirmed dialog path, without asking.
                        for (Map<String, Object> map : datemap) {
                            String autoIdd = CommonUtils.getStringValue(map, "bodyautoid");
                            boolean flag = false;
                            for (Map<String, Object> mapTask : bodyRows) {
                                String bodyautoid = CommonUtils.getStringValue(mapTask, "bodyautoid");
                                if (bodyautoid.equals(autoIdd)) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                map.put("isStockIn", true);
                                bodyRows.add(map);
                            }
                        }
                        dataManager.setRows(bodyRows);
                        sessionStore.inspectionLinked = true;
                        checkHelper.saveAndRefresh(result, bodyRows, actObiter);

                        Map<String, Object> maps = new HashMap<>();
                        if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper2.getBarcodeType() == 0) {
                            maps.put("sourcecode", barcodeSrcCode);
                        }
                        if (!TextUtils.isEmpty(barcodeSrcSubId) &&
                                !barcodeSrcSubId.equals("0") && barcodeHelper2.getBarcodeType() == 0) {
                            maps.put("sourceautoid", barcodeSrcSubId);
                        }
                        dataManager.getFilteredRecords().add(maps);
                        PrdIBodyAct.super.applyBarcodeResult(barcodeResult, isFromTouchSelector);
                        refreshBadge();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed inspection fetch only shows a text notice. bodyRows and the filters
                    // stay as they were.
                    showTextDialog(activity, getString(R.string.have_Shuttle_not_get));
                }
            });
        } else {
            for (Map<String, Object> map : bodyRows) {
                if (CommonUtils.getBooleanValue(map, "isStockIn")) {
                    ToastUtils.showLongToast(getString(R.string.cannot_in));
                    return;
                }
            }
            // The filter for a production order without inspection uses ccode and the resolved
            // auto id key.
            Map<String, Object> maps = new HashMap<>();
            if (!TextUtils.isEmpty(barcodeSrcCode) && barcodeHelper2.getBarcodeType() == 0) {
                maps.put("ccode", barcodeSrcCode);
            }
            if (!TextUtils.isEmpty(barcodeSrcSubId) &&
                    !barcodeSrcSubId.equals("0") && barcodeHelper2.getBarcodeType() == 0) {
                maps.put(AutoIdHelper.resolveAutoIdMode(), barcodeSrcSubId);
            }
            dataManager.getFilteredRecords().add(maps);
            sessionStore.inspectionLinked = false;
            // onJsonResult may only open a dialog, and the base flow below still runs right away,
            // before the user answers.
            onJsonResult(result, returnArr);
            super.applyBarcodeResult(barcodeResult, isFromTouchSelector);
        }

    }

    // ==================== 返回：返回表头给父页面 ====================

    @Override
    public void onBackPressed() {
        // initBadges already sets the result and calls finish before the default back handling
        // runs.
        initBadges();
        super.onBackPressed();
    }

    /**
     * 把表头回传给上一页并关闭
     */
    public void initBadges() {
        // Parses the head JSON, sends back its "head" object and its brefer value with result code
        // 24, and closes the page.
        JsonObject jsonObj = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject header = jsonObj.getAsJsonObject("head");
        String brefer = JsonUtils.getString(jsonObj, "brefer");
        Intent intent = new Intent();
        intent.putExtra("head", header.toString());
        intent.putExtra("brefer", brefer);
        setResult(24, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this screen by the base class.
        return R.layout.activity_pibody;
    }

    // ==================== 输入键 ====================

    private class BarcodeKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View view) {
            // Enter on the barcode field queues the scan in continuous mode, or else runs the
            // batch lookup. Enter on any quantity field runs checkAndSave.
            switch (view.getId()) {
                case R.id.ed_barcode:
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        // The trimmed text is taken before the field is cleared, so each scan goes
                        // to the queue once and the field is ready for the next one.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    // Returning true consumes Enter. Any other view returns false so default key
                    // handling still applies.
                    return true;
                case R.id.ed_conversion:
                case R.id.ed_num:
                case R.id.ed_numpcs:
                    checkAndSave();
                    return true;
                default:
                    return false;
            }
        }
    }
}
