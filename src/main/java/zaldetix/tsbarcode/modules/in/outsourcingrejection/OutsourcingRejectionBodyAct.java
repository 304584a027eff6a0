/*
 * Drives the body screen of an outsourcing rejection: barcodes, quantities and picked tasks are
 * turned into scanned rows and then posted as a refusal. initFields marks the source type in
 * BusinessState, and initBodyData swaps in an OutsourceBusiness as dataManager, which builds,
 * groups and saves rows from then on. A barcode entered with Enter or from a scan either goes to
 * queryBatches or, when scan-and-save mode is on together with PrefConfig.continueFlag, is queued
 * on scanProcessor. A barcode result passes through saveDefaultWarehouse, which reconciles the
 * warehouse with the form before handing over to the base class. Back and the toolbar arrow both
 * return the head JSON to the caller with result code 24.
 */
package zaldetix.tsbarcode.modules.in.outsourcingrejection;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.network.api.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.in.outsource.OutsourceBusiness;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class OutsourcingRejectionBodyAct extends BaseBodyAct {

    @BindView(2131297191)
    RecyclerView rv;
    @BindView(2131296437)
    Button btSave;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(2131296707)
    EditText edBarcode;
    @BindView(2131296718)
    EditText edNum;
    @BindView(2131296719)
    EditText edNumpcs;
    @BindView(2131296713)
    EditText edConversion;
    @BindView(2131297256)
    ImageButton serial;
    @BindView(2131296482)
    Button btnUnit;
    @BindView(2131296856)
    ImageView imgScan;
    @BindView(2131297257)
    ImageView setting;
    @BindView(2131297388)
    Toolbar toolbar;

    @Override
    protected void initFields() {
        BusinessState.getInstance().setSourceType("BCWWArrD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return this.rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(this.toolbar);
        // The arrow does not simply finish: like Back, it goes through initBadges so the caller
        // receives the head data.
        this.toolbar.setNavigationOnClickListener(view -> onConfirmClick(view));
        // One listener class serves all four fields; handleEnter dispatches on the view id.
        this.edBarcode.setOnKeyListener(new BarcodeKeyListener());
        this.edNum.setOnKeyListener(new BarcodeKeyListener());
        this.edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        this.edConversion.setOnKeyListener(new BarcodeKeyListener());
        // Focus matters later: onActivityResult only writes a scan into the barcode field while
        // this field or the quantity field is focused.
        this.edBarcode.requestFocus();
    }

    private void onConfirmClick(View view) {
        initBadges();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // The slot order is relied on elsewhere: BarcodeKeyListener reads the barcode as
        // viewHolder.editText1, so editText1 must stay the barcode field.
        return new ViewBinder().setEditText1(this.edBarcode).setEditText2(this.edNum).setEditText3(this.edNumpcs).setEditText4(this.edConversion).
                setImageButton(this.serial).setButton1(this.btTask).setButton2(this.btDetail).setButton3(this.btnUnit);
    }

    @Override
    public void initBodyData() {
        super.initBodyData();
        // Replaces whatever the base class set up, so setupListeners, getRowMap and onJsonResult
        // all work through this OutsourceBusiness.
        this.dataManager = new OutsourceBusiness(this.formAdapter);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new OutsourcingRejectionReferHandler(this.activity, this.positionInfo);
    }

    @Override
    protected void setupListeners() {
        // The contains checks keep each key single when this runs more than once. cwhcode goes
        // into both group and match fields, bgsp only into group fields.
        if (!this.dataManager.getGroupFields().contains("cwhcode")) {
            this.dataManager.getGroupFields().add("cwhcode");
        }

        if (!this.dataManager.getMatchFields().contains("cwhcode")) {
            this.dataManager.getMatchFields().add("cwhcode");
        }
        if (!this.dataManager.getGroupFields().contains("bgsp")) {
            this.dataManager.getGroupFields().add("bgsp");
        }
        // Builds the save JSON from the head and every scanned row, then sends it as a refusal;
        // this serves as both the context and the callback of the request.
        PurchaseArrivalRequests.refusePurchaseArrival(this, this.dataManager.buildSaveJson(this.actObiter.getHeadJson(), this.scannedRows), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Serial picker result: the quantity field becomes the serial count, e.g. three serials
        // give "3", then syncQuantity is called with the three quantity inputs.
        if (requestCode == 22 && resultCode == 21) {
            super.fieldNames = data.getStringArrayListExtra("serials_back");
            this.edNum.setText(String.valueOf(super.fieldNames.size()));
            this.dataManager.syncQuantity(this.editTexts.get(0), this.editTexts.get(1), this.editTexts.get(2), this.edNum.getId(), this.unit);
        }
        // parseScanResult yields null for results that are not scans, so for the other request
        // codes this block is skipped.
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcode != null) {
            // When neither the barcode nor the quantity field has focus, the scanned text goes
            // into the form field currently selected in positionInfo instead of being looked up.
            if (!this.edBarcode.isFocused() && !this.edNum.isFocused()) {
                this.positionInfo.setSelectedContent(barcode);
            } else {
                this.edBarcode.setText(barcode);
                // Same mode check as BarcodeKeyListener: with scan-and-save on, the code is
                // queued; otherwise it is looked up straight away.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    this.scanProcessor.showFullHeight();
                    this.scanProcessor.addBarcode(barcode);
                } else {
                    queryBatches();
                }
            }
        }

        // Selected tasks are taken over as fully scanned rows
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> taskIndexes = data.getIntegerArrayListExtra("taskIndex");
            int i = 0;
            while (i < taskIndexes.size()) {
                // Each task gets its own random scan tag, which is copied into its row as
                // scanCodeTag.
                super.sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> task = super.bodyRows.get(taskIndexes.get(i).intValue());
                String quantity;
                // The quantity comes from iquantity for tracked codes, otherwise from inquantity
                // or, with useCustomQty, from the field named by quantityType; e.g. inquantity 5
                // gives "5".
                if (BusinessState.getInstance().isTrackedCode()) {
                    quantity = CommonUtils.getStringValue(task, "iquantity");
                    // This writes into the task held in bodyRows itself, so the task list also
                    // shows the task as fully scanned.
                    task.put("iscanedquantity", quantity);
                } else {
                    quantity = CommonUtils.getStringValue(task, "inquantity");
                    if (super.useCustomQty) {
                        quantity = CommonUtils.getStringValue(task, BusinessState.getInstance().quantityType);
                    }
                    task.put("iscanedquantity", quantity);
                }
                String sourceValue = CommonUtils.getStringValue(task, AutoIdHelper.resolveAutoIdMode());
                // The copy is made after iscanedquantity was set, so the new row carries it as
                // well as every other task field.
                HashMap<String, Object> rowData = new HashMap(task);
                ArrayList<String> sourceList = new ArrayList();
                sourceList.add(sourceValue);
                rowData.put("iquantity", quantity);
                rowData.put("scanCodeTag", super.sessionStore.getScanValue());
                // srcbodyid and taskId share one single-element list holding the task's id under
                // the active auto-id key.
                rowData.put("srcbodyid", sourceList);
                rowData.put("taskId", sourceList);
                // The warehouse is only set when one is chosen; otherwise the row keeps whatever
                // cwhcode the task had.
                if (this.positionInfo.warehouse != null) {
                    rowData.put("cwhcode", this.positionInfo.warehouse.getCWhCode());
                    rowData.put("cwhname", this.positionInfo.warehouse.getCWhName());
                }
                rowData.put("icorid", CommonUtils.getStringValue(task, "bodyautoid"));
                rowData.put("carrivalcode", CommonUtils.getStringValue(task, "ccode"));
                rowData.put("frealquantity", "");
                rowData.put("frealnum", "");
                super.scannedRows.add(rowData);
                i++;
            }
        }

    }

    /**
     * Routes the toolbar and body buttons: settings, task list, detail list, save, QR scan and
     * serial entry each open their screen or action.
     */
    @OnClick({R.id.setting, R.id.bt_task, R.id.bt_detail, R.id.bt_save,R.id.serial,R.id.imgScan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(this.activity, this.scannedRows, this.useCustomQty);
                break;
            case R.id.bt_save:
                save();
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(this.activity, this.bodyRows, this.useCustomQty);
                break;
            case R.id.imgScan:
                MenuNavigator.startQRScan(this.activity);
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(this.activity, super.fieldNames, super.formConfigs);
                break;
        }
    }



    /**
     * Handles Enter on the four input fields; returning true consumes the key.
     */
    private class BarcodeKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode:
                    // Unless scan-and-save mode and continueFlag are both on, Enter looks the
                    // barcode up directly.
                    if (!ModuleConfigDao.isModuleOpen("扫码即存") || !PrefConfig.getInstance().continueFlag) {
                        queryBatches();
                        return true;
                    }
                    // In scan-and-save mode the text is taken, the field is cleared for the next
                    // scan, and the barcode is queued on scanProcessor.
                    OutsourcingRejectionBodyAct.this.barcode = TextFieldUtils.getTrimmedText(OutsourcingRejectionBodyAct.this.viewHolder.editText1);
                    OutsourcingRejectionBodyAct.this.viewHolder.editText1.setText("");
                    OutsourcingRejectionBodyAct.this.scanProcessor.showFullHeight();
                    OutsourcingRejectionBodyAct.this.scanProcessor.addBarcode(OutsourcingRejectionBodyAct.this.barcode);
                    return true;
                case R.id.ed_num:
                case R.id.ed_num_pcs:
                case R.id.ed_price:
                    // Enter on a quantity or price field validates the input and saves the row.
                    checkAndSave();
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public HashMap<String, Object> getRowMap(int rowIndex) {
        // Later putAll calls overwrite earlier keys of the same name, so form values rank lowest
        // and the fixed entries added at the end always win.
        HashMap<String, Object> rowMap = new HashMap();
        rowMap.putAll(this.dataManager.getFormValues(super.formConfigs));
        if (this.positionInfo.warehouse != null) {
            rowMap.put("cwhcode", this.positionInfo.warehouse.getCWhCode());
            rowMap.put("cwhname", this.positionInfo.warehouse.getCWhName());
        }
        rowMap.putAll(this.dataManager.getInputValues(this.edBarcode, this.edNum, this.edNumpcs));
        rowMap.putAll(this.dataManager.getRowFields(rowIndex));
        rowMap.putAll(this.dataManager.getUnitValues(this.unit, this.viewHolder.units, this.edConversion));
        rowMap.putAll(this.dataManager.getPositionFields(this.positionInfo.currentPosition, super.formConfigs));
        rowMap.putAll(this.dataManager.getSerialFields(super.fieldNames));
        rowMap.putAll(this.dataManager.getCommonFields(this.commonHelper));
        // Links the row to its source task: bodyautoid and ccode are read from bodyRows at
        // rowIndex.
        rowMap.put("icorid", TableHelper.getCellValue(rowIndex, "bodyautoid", this.bodyRows));
        rowMap.put("carrivalcode", TableHelper.getCellValue(rowIndex, "ccode", this.bodyRows));
        rowMap.put("frealquantity", "");
        rowMap.put("frealnum", "");
        return rowMap;
    }

    @Override
    protected void applyBarcodeResult(JsonObject jsonResponse, boolean continueLoad) {
        saveDefaultWarehouse(jsonResponse, continueLoad);
    }

    @Override
    public void saveDefaultWarehouse(final JsonObject jsonResponse, final boolean continueLoad) {
        // Reads the warehouse carried by the scanned barcode row; the code and name are both taken
        // from that row.
        BillDocument result = new BillDocument();
        result.load(jsonResponse);
        JsonObject barcodeRow = result.getBarcodeRow();
        String defaultWareHouseCode = JsonUtils.getString(barcodeRow, "cwhcode");
        String defaultWareHouseName = JsonUtils.getString(barcodeRow, "cwhname");
        JsonUtils.getBoolean(barcodeRow, "bBarCodeWhPos");
        // Without a warehouse on the barcode, fall back to the default warehouse
        if (TextUtils.isEmpty(defaultWareHouseCode) && TextUtils.isEmpty(defaultWareHouseName)) {
            defaultWareHouseCode = JsonUtils.getString(barcodeRow, "cdefwarehouse");
            defaultWareHouseName = JsonUtils.getString(barcodeRow, "cdefwarehousename");
            JsonUtils.getBoolean(barcodeRow, "cdefwhpos");
        }
        final String wareHouseCode = defaultWareHouseCode;
        // Without any warehouse code on the barcode, the form is left as it is and loading
        // continues.
        if (!TextUtils.isEmpty(wareHouseCode)) {
            // The form's cwhcode field holds a warehouse name (the branches below put names into
            // it), so it is compared with the barcode's name.
            String rowWareHouseName = FormConfig.getEdContentByFieldname("cwhcode", super.formConfigs);
            if (!TextUtils.isEmpty(rowWareHouseName)) {
                // Example: the form shows A, the barcode says B, and checkBarInWh is on, so a
                // dialog asks; Yes switches form and position to B, No keeps A, and both go on
                // loading.
                if (PrefConfig.getInstance().checkBarInWh && !rowWareHouseName.equals(defaultWareHouseName)) {
                    final String wareHouseName = defaultWareHouseName;
                    showNoticeDialog(this, true, getString(R.string.wh_code) + "[" + defaultWareHouseName + "]" + getString(R.string.and_body_wh) + "[" + rowWareHouseName + "]" + getString(R.string.is_change_wh_code), getString(R.string.yes), getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            FormConfig.setEdContentByFieldname("cwhcode", OutsourcingRejectionBodyAct.this.formConfigs, wareHouseName);
                            WareHouse warehouse = new WareHouse(wareHouseCode, wareHouseName);
                            OutsourcingRejectionBodyAct.this.positionInfo.setWarehouseQuietly(warehouse);
                            OutsourcingRejectionBodyAct.this.continueLoad(jsonResponse, continueLoad);
                            materialDialog.dismiss();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            OutsourcingRejectionBodyAct.this.continueLoad(jsonResponse, continueLoad);
                            materialDialog.dismiss();
                        }
                    });
                    // Returns so that loading continues only from the dialog callbacks, not a
                    // second time here.
                    return;
                }
                continueLoad(jsonResponse, continueLoad);
            } else {
                // An empty form warehouse is filled from the barcode without asking, and
                // positionInfo is updated quietly.
                FormConfig.setEdContentByFieldname("cwhcode", super.formConfigs, defaultWareHouseName);
                WareHouse warehouse = new WareHouse(wareHouseCode, defaultWareHouseName);
                this.positionInfo.setWarehouseQuietly(warehouse);
                continueLoad(jsonResponse, continueLoad);
            }
        } else {
            continueLoad(jsonResponse, continueLoad);
        }
    }

    /**
     * Calls the base applyBarcodeResult directly; calling the overridden applyBarcodeResult from
     * the dialog callbacks would re-enter saveDefaultWarehouse.
     */
    public void continueLoad(JsonObject jsonResponse, boolean continueLoad) {
        super.applyBarcodeResult(jsonResponse, continueLoad);
    }

    @Override
    public void onJsonResult(JsonObject json, JsonArray dataArray) {
        // Append only tasks that are not in the list yet
        for (Map<String, Object> task : JsonUtils.toMapList(dataArray)) {
            String oldSrcId = CommonUtils.getStringValue(task, AutoIdHelper.resolveAutoIdMode());
            boolean isDup = false;
            for (Map<String, Object> item : bodyRows) {
                String newSrcId = CommonUtils.getStringValue(item, AutoIdHelper.resolveAutoIdMode());
                if (newSrcId.equals(oldSrcId)) {
                    isDup = true;
                    break;
                }
            }
            if (!isDup) {
                bodyRows.add(task);
            }
        }
        // Passes the merged list to dataManager and updates the badge count.
        this.dataManager.setRows(this.bodyRows);
        refreshBadge();
    }


    @Override
    public void onBackPressed() {
        // initBadges sets the result before finishing, so the caller gets the head data on Back
        // too.
        initBadges();
        super.onBackPressed();
    }

    public void initBadges() {
        // Expects the head JSON to hold a head object and a brefer value; both are passed back as
        // strings.
        JsonObject headJson = new JsonParser().parse(this.actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = headJson.getAsJsonObject("head");
        String brefers = JsonUtils.getString(headJson, "brefer");
        Intent headData = new Intent();
        headData.putExtra("head", head.toString());
        headData.putExtra("brefer", brefers);

        // Result code 24 carries the head and brefer back to the screen that opened this one.
        setResult(24, headData);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outsourcing_rejection_body;
    }

}
