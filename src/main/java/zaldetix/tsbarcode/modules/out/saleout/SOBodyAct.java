/*
 * Drives the sale-out scan screen, where barcodes and quantities are entered and collected into
 * scannedRows before they are submitted. Enter on the barcode field either queues the code in
 * scanProcessor, when the "扫码即存" switch and continueFlag are both on, or runs queryBatches; Enter
 * on a quantity field runs checkAndSave. Rows also arrive from the task picker through
 * onActivityResult. setupListeners builds the save JSON and hands it to SaleOutHelper.saveOrder,
 * onAfterSave sends the audit request, and onDialogResult reports either outcome through
 * showErrorDialog. Leaving by back or by the toolbar returns the head JSON to the caller with
 * result code 24.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.Message;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.saleout2.SaleOutHelper;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * The activity passes itself as the DialogCallback to both the save and the audit calls on
 * SaleOutHelper.
 */
public class SOBodyAct extends BaseBodyAct implements DialogCallback {

    @BindView(2131297388)
    Toolbar toolbar;
    @BindView(2131296707)
    EditText edBarcode;
    @BindView(2131296856)
    ImageView imgScan;
    @BindView(2131297191)
    RecyclerView rv;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(2131296437)
    Button btSave;
    @BindView(2131296719)
    EditText edNumpcs;
    @BindView(2131296713)
    EditText edConversion;
    @BindView(2131296718)
    EditText edNum;
    @BindView(2131297256)
    ImageButton serial;
    @BindView(2131296482)
    Button btnUnit;
    @BindView(R.id.ed_limit_num)
    EditText edLimitNum;
    @BindView(R.id.tv_had_scan)
    TextView tvHadScan;
    @BindView(2131297257)
    ImageView setting;

    @Override
    protected void initFields() {
        // showErrorDialog compares BusinessState's source type against this same literal before
        // clearing it.
        sessionStore.setSourceType("BCSaleOutD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // Tapping the toolbar navigation icon returns the head to the caller and closes the
        // screen, the same as back.
        toolbar.setNavigationOnClickListener(v -> onConfirmClick(v));
        // One listener class serves all four fields and dispatches on the view id.
        edBarcode.setOnKeyListener(new ScanKeyListener());
        edNum.setOnKeyListener(new ScanKeyListener());
        edNumpcs.setOnKeyListener(new ScanKeyListener());
        edConversion.setOnKeyListener(new ScanKeyListener());
        // Focus starts on the barcode field, which decides where a camera scan result lands in
        // onActivityResult.
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View view) {
        initBadges();
    }

    @Override
    protected ViewBinder getViewHolder() {
        return new ViewBinder()
                .setEditText1(edBarcode)
                .setEditText2(edNum)
                .setEditText3(edNumpcs)
                .setEditText4(edConversion)
                .setEditText5(edLimitNum)
                .setTextView(tvHadScan)
                .setImageButton(serial)
                .setButton1(btTask)
                .setButton2(btDetail)
                .setButton3(btnUnit);
    }

    @Override
    public void initBodyData() {
        super.initBodyData();
        // Assigned after super.initBodyData; the methods below use dataManager to build row maps
        // and the save and audit parameters.
        dataManager = new SOHeadAdapterListener(formAdapter);
        ModuleConfigDao.saveModuleSwitch("校验需求跟踪", true, false);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new SaleOutRefer(activity, positionInfo);
    }


    @Override
    protected void setupListeners() {
        // Parameters are built on a worker thread while the loading dialog shows. The submit
        // itself is posted back to the UI thread, and the same dialog is passed to saveOrder.
        com.xuexiang.xui.widget.dialog.LoadingDialog loading = DialogUtils.createLoadingDialog(this, "正在处理数据...");
        loading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, combining the head JSON from actObiter with
                // scannedRows.
                JsonObject param = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
                SOBodyAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is handed over to saveOrder, so nothing in this
                        // method dismisses it.
                        SaleOutHelper.saveOrder(SOBodyAct.this, param, SOBodyAct.this, loading);
                    }
                });
            }
        }).start();
    }

    @Override
    public void showErrorDialog(Context context, String msg, boolean finish) {
        // The save lock is cleared first, so every path below leaves it reset.
        sessionStore.setSaving(false);
        // When the activity is already finishing, no dialog is shown: a failure message is dropped
        // and only a finishing message becomes a long toast.
        if (!((Activity) context).isFinishing()) {
            showNoticeDialog(activity, false, msg, getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Only a finishing message closes the screen on confirm; otherwise the click
                    // does nothing more here.
                    if (finish) {
                        // The shared source type and SaleOutRefer.lastWhCode are cleared only
                        // while the source type is still "BCSaleOutD", so any other source type is
                        // left untouched.
                        if (BusinessState.getInstance().getSourceType().equals("BCSaleOutD")) {
                            BusinessState.getInstance().setSourceType("");
                            SaleOutRefer.lastWhCode = "";
                        }
                        dialog.dismiss();
                        finish();
                    }
                }
            }, null);
        } else {
            if (finish) {
                ToastUtils.showLongToast(msg);
            }
        }
        // Ready is set whether or not the dialog was shown; onActivityResult reads this flag to
        // choose between iquantity and inquantity for task rows.
        if (finish) {
            BusinessState.getInstance().setReady(true);
        }
    }

    @Override
    protected void applyBarcodeResult(JsonObject data, boolean isTask) {
        // The default warehouse is saved from the result before the base class applies it.
        saveDefaultWarehouse(data, isTask);
        super.applyBarcodeResult(data, isTask);
    }

    @Override
    public void onDialogResult(String msg, boolean finish, JsonObject response) {
        // Both outcomes go through showErrorDialog, so the save lock is reset either way, and
        // finish decides whether the screen closes.
        showErrorDialog(this, msg, finish);
        if (finish) {
            EventBus.getDefault().post(new Message("1"));
            BusinessState.getInstance().setScanPrefix("");
            handleAction(1);
            notifySuccess();
        } else {
            new CrashLogger().saveVoucher(msg, response);
            notifyFailure();
        }
    }

    @Override
    protected void onAfterSave() {
        // Unlike the save, the audit parameters are built and sent on the calling thread.
        JsonObject submitData = dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows);
        SaleOutHelper.auditOrder(this, submitData, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Serial picker result: the returned list replaces fieldNames and its size becomes the
        // quantity. For example, three serials put 3 in edNum before syncQuantity is called with
        // the three edit texts, edNum's id and the unit.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        // Only a non-null barcode is handled; the other request codes below are checked
        // independently of this one.
        if (barcode != null) {
            // A scan lands in the barcode field only while the barcode or quantity field has
            // focus; otherwise it fills the selected form entry in positionInfo.
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(barcode);
                // Continuous mode needs both the "扫码即存" switch and continueFlag. The scan dialog
                // is shown and the barcode queued in it.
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
        // Task picker result: each returned index selects a row of bodyRows and adds one scanned
        // record for it.
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> indexList = ((ArrayList<Integer>) data.getIntegerArrayListExtra("taskIndex"));
            //按选中的任务行生成扫描记录
            for (int i = 0; i < indexList.size(); i++) {
                // Every generated record gets its own UUID tag, which is stored in the session and
                // copied into scanCodeTag.
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> map = bodyRows.get(indexList.get(i));
                String value;
                // When ready, the full iquantity counts as scanned; otherwise inquantity is used,
                // or, with useCustomQty, the field named by BusinessState.defaultQty.
                if (BusinessState.getInstance().isReady()) {
                    value = CommonUtils.getStringValue(map, "iquantity");
                    map.put("iscanedquantity", value);
                } else {
                    value = CommonUtils.getStringValue(map, "inquantity");
                    if (useCustomQty) {
                        value = CommonUtils.getStringValue(map, BusinessState.getInstance().defaultQty);
                        Double invExchRate = CommonUtils.getDoubleValue(map, "iinvexchrate");
                        // inum is filled only when the chosen quantity and the row's iinvexchrate
                        // are both positive; for example, an empty quantity or a rate of 0 leaves
                        // inum unchanged.
                        if (!TextUtils.isEmpty(value) && Double.parseDouble(value) > 0 && invExchRate > 0) {
                            double num = calcNumber(invExchRate, Double.parseDouble(value));
                            map.put("inum", sessionStore.getCreditAcc().format(num));
                        }
                    }
                    // Writes into the bodyRows map itself, so the task list keeps the scanned
                    // quantity.
                    map.put("iscanedquantity", value);
                }
                // The row id key depends on AutoIdHelper's mode, and that single id is sent as
                // both srcbodyid and taskId.
                String keyId = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
                // A copy, so the position, overflow and tag fields added below stay out of
                // bodyRows.
                Map<String, Object> param = new HashMap<>(map);
                List<String> idList = new ArrayList<>();
                idList.add(keyId);
                // Position fields are added only when the form's cposition entry has content.
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))) {
                    param.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
                }
                Double finexcess = CommonUtils.getDoubleValue(map, "foutexcess");
                // A positive foutexcess marks the record as allowed to overflow and carries the
                // amount as finexcess.
                if (finexcess > 0) {
                    param.put("finexcess", finexcess);
                    param.put("isoverflow", true);
                }
                param.put("iquantity", value);
                param.put("scanCodeTag", sessionStore.getScanValue());
                param.put("srcbodyid", idList);
                param.put("taskId", idList);
                scannedRows.add(param);
            }
        }
        if (resultCode == 1002 && requestCode == 1001) {
            Vendor vendor = (Vendor) data.getSerializableExtra("data");
            //当前选中位置设置选中
            int index = FormConfig.getPosiByFieldName("cvmivencode", formConfigs);
            if (index >= 0) {
                positionInfo.setSelectedIndex(index);
                positionInfo.setVendor(vendor);
            }
        }
    }


    @OnClick({2131297257, 2131296440, 2131296429, 2131296437, 2131297256, 2131296856})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case 2131297257:
                // The InsertBarCheck form value is stored in the session before ScanConfigAct
                // opens.
                sessionStore.setInsertBarCheck(FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs));
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case 2131296437:
                save();
                break;
            case 2131297256:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case 2131296856:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_task:
                // The head's bWhPos and cwhcode values are passed to the task picker along with
                // bodyRows.
                String bwhPos = getHeadField("bWhPos");
                String cwhcode = getHeadField("cwhcode");
                MenuNavigator.startTaskActWithWarehouse(activity, bodyRows, useCustomQty, bwhPos, cwhcode);
                break;

        }
    }

    @Override
    public HashMap<String, Object> getRowMap(int position) {
        // The maps are merged in order, so on a shared key the later source wins and the common
        // fields override all the others.
        HashMap<String, Object> map = new HashMap<>();
        map.putAll(dataManager.getFormValues(formConfigs));
        map.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        map.putAll(dataManager.getRowFields(position));
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        map.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        map.putAll(dataManager.getSerialFields(fieldNames));
        map.putAll(dataManager.getCommonFields(commonHelper));
        return map;
    }

    @Override
    public void onBackPressed() {
        // initBadges already sets the result and finishes, so super.onBackPressed then runs on a
        // finishing activity.
        initBadges();
        super.onBackPressed();
    }

    public void initBadges() {
        // Expects actObiter's head JSON to be an object holding a "head" object and a "brefer"
        // value; the caller receives them under the same extra names.
        JsonObject jsonObject = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = jsonObject.getAsJsonObject("head");
        String brefer = JsonUtils.getString(jsonObject, "brefer");

        Intent intent = new Intent();
        intent.putExtra("head", head.toString());
        intent.putExtra("brefer", brefer);
        // The calling screen receives result code 24 together with the head and brefer extras.
        setResult(24, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sale_out_scan;
    }

    private class ScanKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            // Enter on edNum, edNumpcs or edConversion runs checkAndSave, and on edBarcode it
            // starts a lookup; returning false for any other id leaves the key unhandled.
            switch (v.getId()) {
                case 2131296718:
                case 2131296719:
                case 2131296713:
                    checkAndSave();
                    return true;
                case 2131296707:
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        // In continuous mode the field is cleared at once, so the next scan starts
                        // empty while scanProcessor handles the queued code.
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
