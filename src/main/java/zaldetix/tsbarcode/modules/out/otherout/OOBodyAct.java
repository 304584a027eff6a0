/*
 * Drives the line-entry screen of an other-outbound bill. Barcodes that are typed, scanned or
 * picked from a task list become row maps in scannedRows, and those rows are then sent as a save
 * request and an audit request through OtherOutRequests. Key handlers and onActivityResult route
 * each input: when the module switch and continueFlag are both on, barcodes are queued in
 * scanProcessor, and otherwise queryBatches resolves them. getRowMap builds one row by layering
 * field groups taken from dataManager. Leaving by back press or by the toolbar both pass through
 * initBadges, which hands the head JSON and refer flag back to the head screen as result 24 and
 * finishes.
 */
package zaldetix.tsbarcode.modules.out.otherout;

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
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.otherout.OtherOutRequests;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class OOBodyAct extends BaseBodyAct {
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.serial)
    ImageButton serial;

    @BindView(R.id.btn_unit)
    Button btnUnit;

    @Override
    protected void initFields() {
        // Stores the body-level source type on the shared BusinessState singleton; the head screen
        // sets the matching head type BCOthOutH on sessionStore.
        BusinessState.getInstance().setSourceType("BCOthOutD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The toolbar back arrow goes through onBackPressed, so it also returns the head data via
        // initBadges.
        toolbar.setNavigationOnClickListener(this::onConfirmClick);
        // Each input gets its own listener instance, but all of them route Enter to handleEnter
        // below, which tells the fields apart by view id.
        edBarcode.setOnKeyListener(new BodyEditKeyListener());
        edNum.setOnKeyListener(new BodyEditKeyListener());
        edNumpcs.setOnKeyListener(new BodyEditKeyListener());
        edConversion.setOnKeyListener(new BodyEditKeyListener());
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View view) {
        onBackPressed();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Slot order matters: editText1 is the barcode field, and BodyEditKeyListener reads it
        // back through viewHolder.editText1 when it queues barcodes.
        return new ViewBinder()
                .setEditText1(edBarcode)
                .setEditText2(edNum)
                .setEditText3(edNumpcs)
                .setEditText4(edConversion)
                .setImageButton(serial)
                .setButton1(btTask)
                .setButton2(btDetail)
                .setButton3(btnUnit)
                ;
    }

    @Override
    public void initBodyData() {
        super.initBodyData();
        // Replaces dataManager with an OtherOutForm over formAdapter after the base setup; every
        // later build, sync and field lookup in this screen goes through it.
        dataManager = new OtherOutForm(formAdapter);
        // Stores a module switch under the escaped name with the flags true and false each time
        // body data is initialised.
        ModuleConfigDao.saveModuleSwitch("\u6821\u9a8c\u9700\u6c42\u8ddf\u8e2a", true, false);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new OtherOutReferHelper(activity, positionInfo);
    }

    @Override
    protected void setupListeners() {
        // Despite its name, this sends the save request; the payload joins the head JSON from
        // actObiter with every row in scannedRows, and this activity receives the callback.
        OtherOutRequests.saveOtherOut(this, dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows), this);
    }

    @Override
    protected void onAfterSave() {
        // Sends the audit request, built from actObiter's no content, the head JSON and the same
        // scannedRows list.
        OtherOutRequests.auditOtherOut(this, dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Serial picker result: replaces fieldNames with the returned list and sets the quantity
        // to its size, so three serials give "3". dataManager then resyncs the related quantity
        // fields, with edNum's id as the changed field.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }

        // A non-null value is scanned content. It goes to the barcode field when the barcode or
        // quantity field has focus, and otherwise to positionInfo as its selected content.
        String scanContent = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (scanContent != null) {
            // With the module switch and continueFlag both on, the barcode is queued in the
            // full-height scan dialog instead of being resolved at once.
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(scanContent);
                //扫码即存
                if (ModuleConfigDao.isModuleOpen("\u626b\u7801\u5373\u5b58") && PrefConfig.getInstance().continueFlag) {
                    // The scan dialog is shown and every barcode is queued in it.
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(scanContent);
                } else {
                    queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(scanContent);
            }
        }

        if (requestCode == 2001 && resultCode == 2002) {
            // Task list result: each chosen index in bodyRows becomes one new row in scannedRows,
            // with its own UUID scan tag.
            ArrayList<Integer> taskIndex = data.getIntegerArrayListExtra("taskIndex");

            for (int i = 0; i < taskIndex.size(); i++) {
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> task = bodyRows.get(taskIndex.get(i));
                String iscanedquantity;
                // The scanned quantity is iquantity for tracked codes. Otherwise it is inquantity,
                // or the field named by BusinessState.quantityType when useCustomQty is set. The
                // value is written into the task map itself, so bodyRows sees it too.
                if (BusinessState.getInstance().isTrackedCode()) {
                    iscanedquantity = CommonUtils.getStringValue(task, "iquantity");
                    task.put("iscanedquantity", iscanedquantity);
                } else {
                    iscanedquantity = CommonUtils.getStringValue(task, "inquantity");
                    if (useCustomQty) {
                        iscanedquantity = CommonUtils.getStringValue(task, BusinessState.getInstance().quantityType);
                    }
                    task.put("iscanedquantity", iscanedquantity);
                }

                // The id field name depends on the auto-id mode; its value is wrapped in a
                // one-element list that is stored under both srcbodyid and taskId.
                String idField = AutoIdHelper.resolveAutoIdMode();
                String value = CommonUtils.getStringValue(task, idField);
                // Shallow copy, so the keys added below go only to the scanned row and not to the
                // task in bodyRows.
                Map<String, Object> copy = new HashMap<>(task);

                List<String> taskId = new ArrayList<>();
                taskId.add(value);

                // Position fields are merged only when the cposition form field holds text.
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))) {
                    Map<String, Object> position = dataManager.getPositionFields(positionInfo.currentPosition, formConfigs);
                    copy.putAll(position);
                }

                // A positive foutexcess, for example 2.5, is copied as finexcess 2.5 and flags the
                // row with isoverflow true; zero or a negative value adds neither key.
                Double excess = CommonUtils.getDoubleValue(task, "foutexcess");
                if (excess > 0d) {
                    copy.put("finexcess", excess);
                    copy.put("isoverflow", true);
                }
                copy.put("iquantity", iscanedquantity);
                copy.put("scanCodeTag", sessionStore.getScanValue());
                copy.put("srcbodyid", taskId);
                copy.put("taskId", taskId);
                scannedRows.add(copy);
            }
        }

        //供应商
        if (resultCode == 1002 && requestCode == 1001) {
            // Vendor picker result. It is applied to positionInfo only when the form has a
            // cvmivencode field; otherwise getPosiByFieldName gives a negative index and the
            // vendor is dropped.
            Vendor vendor = (Vendor) data.getSerializableExtra("data");
            int pos = FormConfig.getPosiByFieldName("cvmivencode", formConfigs);
            if (pos >= 0) {
                positionInfo.setSelectedIndex(pos);
                positionInfo.setVendor(vendor);
            }
        }

    }

    @OnClick({R.id.setting, R.id.bt_save, R.id.bt_task, R.id.bt_detail, R.id.serial, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_save:
                save();
                break;
            case R.id.bt_task:
                // The task list gets the head's bWhPos and cwhcode values along with bodyRows and
                // useCustomQty.
                String needWh = getHeadField("bWhPos");
                String cwhcode = getHeadField("cwhcode");
                MenuNavigator.startTaskActWithWarehouse(activity, bodyRows, useCustomQty, needWh, cwhcode);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
        }
    }

    @Override
    protected void applyBarcodeResult(JsonObject jsonHeadData, boolean isReEdit) {
        // The default warehouse is saved from the head data before the base class applies the
        // barcode result.
        saveDefaultWarehouse(jsonHeadData, isReEdit);
        super.applyBarcodeResult(jsonHeadData, isReEdit);
    }

    @Override
    public HashMap<String, Object> getRowMap(int id) {
        // Groups are merged in this order with putAll, so a key in a later group overwrites the
        // same key from an earlier one; for example, a position field beats a form field of the
        // same name.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.putAll(dataManager.getFormValues(formConfigs));
        hashMap.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        // A negative id takes the three flags binvbatch, binvquality and bserial from
        // dataManager's current values; otherwise all stored fields of row id are merged.
        if (id < 0) {
            hashMap.put("binvbatch", dataManager.getFieldValue("binvbatch"));
            hashMap.put("binvquality", dataManager.getFieldValue("binvquality"));
            hashMap.put("bserial", dataManager.getFieldValue("bserial"));
        } else {
            hashMap.putAll(dataManager.getRowFields(id));
        }
        hashMap.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        hashMap.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        hashMap.putAll(dataManager.getSerialFields(fieldNames));
        hashMap.putAll(dataManager.getCommonFields(commonHelper));
        return hashMap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oobody;
    }

    @Override
    public void onBackPressed() {
        // initBadges sets the result and calls finish before the base back handling runs, so the
        // head screen always receives the head data.
        initBadges();
        super.onBackPressed();
    }

    public void initBadges() {

        // Parses the head JSON and expects a head object inside it, with a brefer value beside it.
        JsonObject asJsonObject = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        //头子表内容数据
        JsonObject head = asJsonObject.getAsJsonObject("head");
        String brefer = JsonUtils.getString(asJsonObject, "brefer");

        Intent intent = new Intent();
        intent.putExtra("head", head.toString());
        intent.putExtra("brefer", brefer);
        // Result code 24 matches the check in OOHeadAct, which opens this screen with request code
        // 23.
        setResult(24, intent);
        finish();
    }


    // Handles the key action on the barcode and quantity inputs
    private class BodyEditKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            // Returning true marks Enter as handled; other views return false, which leaves the
            // key to default handling.
            switch (view.getId()) {
                case R.id.ed_barcode:
                    // Same switch check as for scan results. The trimmed text is cleared from the
                    // field and queued in the scan dialog, which leaves the field ready for the
                    // next barcode.
                    if (ModuleConfigDao.isModuleOpen("\u626b\u7801\u5373\u5b58") && PrefConfig.getInstance().continueFlag) {
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    break;
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                case R.id.ed_num:
                    // Enter in any of the three quantity fields runs checkAndSave.
                    checkAndSave();
                    break;
                default:
                    return false;
            }

            return true;
        }
    }
}
