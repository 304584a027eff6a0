/*
 * Screen for entering the body rows of a bill whose source type is "BCOthInD". Barcodes arrive
 * through the Enter key or a camera scan result. In scan-and-save mode they are queued on
 * scanProcessor; otherwise a batch lookup runs. Rows the user picks on the task screen come back
 * in onActivityResult, where each one is copied into scannedRows with its quantity and source ids.
 * Saving sends the head JSON and scannedRows through OtherInRequests, and onAfterSave then sends
 * the audit request. Leaving by the toolbar or Back returns the parsed head and brefer with result
 * code 24.
 */
package zaldetix.tsbarcode.modules.in.otherin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import zaldetix.tsbarcode.communication.otherin.OtherInRequests;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class OIBodyAct extends BaseBodyAct {

    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edBarcode)
    EditText edBarcode;
    @BindView(R.id.imgScan)
    ImageView imgScan;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_pop)
    Button btPop;
    @BindView(R.id.btSave)
    Button btSave;
    @BindView(R.id.edNumpcs)
    EditText edNumpcs;
    @BindView(R.id.edConversion)
    EditText edConversion;
    @BindView(R.id.edNum)
    EditText edNum;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.btnUnit)
    Button btnUnit;

    @Override
    protected void initFields() {
        // Writes the source type into the shared BusinessState, where other code reading the
        // session sees it.
        BusinessState.getInstance().setSourceType("BCOthInD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon returns the head to the caller instead of just closing.
        toolbar.setNavigationOnClickListener(view -> {
            onConfirmClick(view);
        });

        // Each field gets its own listener. handleEnter tells the fields apart by view id.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View view) {
        finishWithHead();
    }

    @Override
    protected ViewBinder getViewHolder() {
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

    @Override
    public void initBodyData() {
        super.initBodyData();
        // Created after the base initialisation and handed formAdapter. Every later call on
        // dataManager in this class depends on it.
        dataManager = new OtherInBusiness(formAdapter);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new OtherInReferBusiness(activity, positionInfo);
    }

    @Override
    protected void setupListeners() {
        // Despite its name, this sends the save request: the head JSON plus every scanned row,
        // with this activity as the callback.
        OtherInRequests.saveOtherIn(OIBodyAct.this, dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows), this);
    }

    @Override
    protected void onAfterSave() {
        // The audit request carries the no-content value, the head JSON and the same scannedRows.
        OtherInRequests.auditOtherIn(OIBodyAct.this, dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A serial list comes back from the serial screen. edNum is set to its size, for example
        // "3" for three serials, and syncQuantity then recomputes the linked quantity fields from
        // that value.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcode != null) {
            // With the barcode or quantity field focused, the scan is treated as an item barcode.
            // Otherwise it fills the position selector.
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(barcode);
                // This is the same scan-and-save test used by handleEnter, so camera and keyboard
                // input behave alike.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(barcode);
                } else {
                    queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(barcode);
            }
        }
        // The task screen returns the indices of the chosen bodyRows. Each one becomes one new
        // entry in scannedRows.
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> indexlist = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < indexlist.size(); i++) {
                // Each added row gets a fresh UUID as the session scan value, which is then
                // stamped on it as scanCodeTag.
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> taskmap = bodyRows.get(indexlist.get(i));

                String totalQty;
                // For tracked codes the full iquantity is taken. Otherwise inquantity is used, or
                // the field named by quantityType when useCustomQty is set. Either way the
                // bodyRows entry itself is marked with iscanedquantity. For example, inquantity
                // "5" gives iscanedquantity "5" on the task row and iquantity "5" on the new row.
                if (BusinessState.getInstance().isTrackedCode()) {
                    String allqty = CommonUtils.getStringValue(taskmap, "iquantity");
                    totalQty = allqty;
                    taskmap.put("iscanedquantity", totalQty);
                } else {
                    totalQty = CommonUtils.getStringValue(taskmap, "inquantity");
                    if (useCustomQty) {
                        totalQty = CommonUtils.getStringValue(taskmap, BusinessState.getInstance().quantityType);
                    }
                    taskmap.put("iscanedquantity", totalQty);
                }
                // The source row id is read under the key chosen by
                // AutoIdHelper.resolveAutoIdMode(). The one-element list is stored as both
                // srcbodyid and taskId.
                String srcRowId = CommonUtils.getStringValue(taskmap, AutoIdHelper.resolveAutoIdMode());
                HashMap<String, Object> scanmapNew = new HashMap<>(taskmap);
                List<String> srcbodyiids = new ArrayList<>();
                srcbodyiids.add(srcRowId);
                // Position fields are merged only when the form config has non-empty content for
                // cposition.
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))) {
                    scanmapNew.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
                }
                // A positive finexcess is copied onto the new row and flags it with isoverflow.
                Double finexcess = CommonUtils.getDoubleValue(taskmap, "finexcess");
                if (finexcess > 0) {
                    scanmapNew.put("finexcess", finexcess);
                    scanmapNew.put("isoverflow", true);
                }
                scanmapNew.put("iquantity", totalQty);
                scanmapNew.put("scanCodeTag", sessionStore.getScanValue());
                scanmapNew.put("srcbodyid", srcbodyiids);
                scanmapNew.put("taskId", srcbodyiids);
                scannedRows.add(scanmapNew);
            }
        }
    }

    @Override
    protected void applyBarcodeResult(JsonObject json, boolean quantityLimit) {
        // The default warehouse is saved and a BillDocument is loaded from the same json before
        // the base class applies it. The consistency check then compares against that document.
        saveDefaultWarehouse(json, quantityLimit);
        BillDocument billDocument = new BillDocument();
        billDocument.load(json);
        super.applyBarcodeResult(json, quantityLimit);
        checkWarehouseConsistent(billDocument);
    }

    @OnClick({R.id.setting, R.id.imgScan, R.id.bt_task, R.id.bt_detail, R.id.bt_pop, R.id.btSave, R.id.serial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.imgScan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_pop:
                submitPopUpData();
                break;
            case R.id.btSave:
                // Saving goes ahead only when isWarehouseFilled() returns true.
                if (isWarehouseFilled()) {
                    save();
                }
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, fieldNames,formConfigs);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getRowMap(int index) {
        // Later putAll calls overwrite earlier keys. Form values are the weakest, and the common
        // fields added last win any clash.
        HashMap<String, Object> rowMap = new HashMap<>();
        rowMap.putAll(dataManager.getFormValues(formConfigs));
        rowMap.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        // A negative index means no task row: the batch, quality and serial flags come from
        // dataManager fields instead of a row's own fields.
        if (index < 0) {
            rowMap.put("binvbatch", dataManager.getFieldValue("binvbatch"));
            rowMap.put("binvquality", dataManager.getFieldValue("binvquality"));
            rowMap.put("bserial", dataManager.getFieldValue("bserial"));
        } else {
            rowMap.putAll(dataManager.getRowFields(index));
        }
        rowMap.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        rowMap.putAll(dataManager.getPositionFields(positionInfo.currentPosition,formConfigs));
        rowMap.putAll(dataManager.getSerialFields(fieldNames));
        rowMap.putAll(dataManager.getCommonFields(commonHelper));
        return rowMap;
    }

    @Override
    public void onBackPressed() {
        // finishWithHead sets result 24 and calls finish before the base Back handling runs.
        finishWithHead();
        super.onBackPressed();
    }

    public void finishWithHead(){
        // Expects the head JSON to hold a "head" object and a "brefer" value. Both are passed back
        // as strings.
        JsonObject jsonObject = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = jsonObject.getAsJsonObject("head");
        String brefer = JsonUtils.getString(jsonObject,"brefer");
        Intent data = new Intent();
        data.putExtra("head",head.toString());
        data.putExtra("brefer",brefer);
        setResult(24, data);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oibody;
    }

    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            // Enter in any quantity field runs checkAndSave. Enter in the barcode field either
            // queues the trimmed text and clears the field, or runs queryBatches. The key counts
            // as consumed only for these four fields.
            switch (view.getId()) {
                case R.id.edNumpcs:
                case R.id.edConversion:
                case R.id.edNum:
                    checkAndSave();
                    return true;
                case R.id.edBarcode:
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    return true;
            }
            return false;
        }
    }
}
