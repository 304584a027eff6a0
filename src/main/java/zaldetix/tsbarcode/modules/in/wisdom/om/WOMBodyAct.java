/*
 * Drives a scanning screen that fills the body rows of a bill, using the header passed in the
 * "intent_obiter" extra, then saves and audits the bill through PurchaseArrivalRequests. The
 * "isAssociateOm" preference chooses between two paths. When it is off, scans go through the base
 * class submitScan and the data loader is set up once at start. When it is on, each barcode is
 * queried with ServerApi.queryBarcodeStockIn and checked against the vendors and inventory codes
 * already in scannedRows, and only then is the loader set up. Loader results come back through
 * onJsonResult and refreshFormByResult, which fill the form, pick a unit, prefill the quantity and
 * update the count line. The numbered handleAction steps are the resets these paths share, and a
 * successful save clears the rows and closes the screen after four seconds.
 */
package zaldetix.tsbarcode.modules.in.wisdom.om;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.UnitCtrl;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.network.api.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.communication.callback.ErrorHandler;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Fields used below but not declared here, such as scannedRows, bodyRows, formConfigs,
 * dataManager, barcodeHelper and viewHolder, are inherited from BaseBodyAct.
 */
public class WOMBodyAct extends BaseBodyAct {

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
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_scan_num)
    TextView tvScanNum;
    /**
     * Read once in initBodyData from the "isAssociateOm" preference; it selects the branch in
     * queryBatches, onJsonResult, refreshFormByResult, setupListeners and the refreshTotals
     * filter.
     */
    boolean associateOm;
    /**
     * Set only when a barcode's vendor is already in scannedRows; true means its inventory code is
     * also there, and onJsonResult then skips appending the loaded rows so the same item's rows
     * are not added twice.
     */
    boolean supplierMatched;
    /**
     * The cdefine32 text saved by handleAction(4) and written back at the end of
     * refreshFormByResult when saveDefineOM is on; null until the first reset.
     */
    String defineValue;
    /**
     * Inventory code of the last barcode queried on the associated path; stays null on the other
     * path, so onResume never refreshes totals there.
     */
    String invCode;
    /**
     * Body-part bill settings handed to the loader; setupListeners marks it as referenced and sets
     * its source label before building the header JSON.
     */
    BillConfig business;


    /**
     * One instance is attached to each of the four input fields; the switch on the view id decides
     * what Enter does, and returning true consumes the key.
     */
    private class EnterKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                // If a quantity is already typed and the view holder is in loading state (set when
                // the header's bserial flag is true), Enter saves the pending row instead of
                // running a new query.
                case R.id.ed_barcode:
                    // Step 4 resets the per-scan form fields and quantity inputs before a new query,
                    // keeping cdefine32 when saveDefineOM is on.
                    if (!TextUtils.isEmpty(edNum.getText().toString()) && viewHolder.isLoading()) {
                        edNum.setEnabled(true);
                        edNum.setFocusable(true);
                        checkRepeatAndSave();
                    } else {
                        handleAction(4);
                        edNum.setEnabled(true);
                        edNum.setFocusable(true);
                        queryBatches();

                    }
                    return true;
                // Enter in any quantity field saves the current row through checkRepeatAndSave.
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    checkRepeatAndSave();
                    return true;
            }
            // Views other than the four fields leave the event unconsumed.
            return false;
        }
    }

    @Override
    protected void initFields() {
        // Stores the body source type on the shared BusinessState singleton; the matching header
        // table "BCWWArrH" is used in setupListeners.
        BusinessState.getInstance().setSourceType("BCWWArrD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }


    @Override
    public void loadData() {

        // 设置ToolBar

        setSupportActionBar(toolbar);
        // The navigation icon only finishes the activity, so unsaved scans are not sent.
        toolbar.setNavigationOnClickListener(this::onConfirmClick);


        // 设置输入框回车监听事件
        edBarcode.setOnKeyListener(new EnterKeyListener());
        // Each field gets its own listener, but they all run the same switch on the view id.
        edNum.setOnKeyListener(new EnterKeyListener());
        edNumpcs.setOnKeyListener(new EnterKeyListener());
        edConversion.setOnKeyListener(new EnterKeyListener());

        // 默认聚焦条码编辑框
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View v) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wisdom_om_body;
    }

    @Override
    protected ViewBinder getViewHolder() {
        // These slots are what handleAction and setUnit use: editText1 is the barcode, editText2
        // the quantity, editText3 the pieces, editText4 the conversion rate and button3 the unit.
        // Changing the order here changes which view each step touches.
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
        // actObiter comes from the "intent_obiter" extra and is dereferenced below, so the screen
        // needs that extra to start.
        scanHelper = new ScanOptions();
        scannedRows = sessionStore.cartRowsC;
        associateOm = PrefUtil.getBoolean("isAssociateOm");
        dataManager = new WOMFormAdapter(formAdapter);
        actObiter = getIntent().getParcelableExtra("intent_obiter");
        positionInfo = new FormFiller(formAdapter, this);
        barcodeHelper = new WOMDataLoader(activity, positionInfo);
        barcodeHelper.setResultCallback(this);
        business = new BillConfig(BillConfig.BillPart.BODY);
        barcodeHelper.setDataMode(business);
        // The loader gets the header JSON first. On the non-associated path it is set up right
        // away from the code field and the bill number content. On the associated path setup waits
        // until queryBatches knows the barcode's inventory code and vendor.
        barcodeHelper.loadHeadJson(actObiter.getHeadJson());
        if (!associateOm) {
            barcodeHelper
                    .setup(BusinessState.getInstance().getCodeField(), actObiter.getNoContent())
                    .dispatchFieldAction();
        }
        duplicateChecker = new FormValidator();


    }

    @Override
    protected ReferFieldHelper getFormView() {
        // Returns a fresh WOMDataLoader, separate from barcodeHelper, that shares the same
        // positionInfo.
        return new WOMDataLoader(activity, positionInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count line when returning from another screen, but only after an
        // associated scan has set invCode.
        if (invCode != null) {
            refreshTotals(associateOm);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending four-second finish timer, so its callback cannot dismiss a dialog
        // or finish the screen after it is destroyed.
        if (delayFinishDisposable != null) {
            delayFinishDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDialogResult(String content, boolean isSuccess, JsonObject resultJson) {
        // On success the rows are cleared first, and then a timer dismisses the result dialog and
        // closes the screen. On failure the content and JSON go to CrashLogger.saveVoucher.
        if (isSuccess) {
            handleAction(1);
            delayFinishDisposable = Observable.timer(4L, TimeUnit.SECONDS)
                    .compose(ResponseTransformer.applySchedulers())
                    .subscribe((Long time) -> {
                        resultDialog.dismiss();
                        finish();
                    });
        } else {
            new CrashLogger().saveVoucher(content, resultJson);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onInitComplete() {
        super.onInitComplete();
        // A null row list means no task rows were loaded. The line is then filled with zeros
        // directly, because refreshTotals would iterate bodyRows.
        bodyRows = BusinessState.getInstance().cartRowsA;
        if (bodyRows == null)
            tvScanNum.setText("总量 0 | 已扫 0 | 未扫 0 | 扫描次数 0");
        else
            refreshTotals(associateOm);
    }

    /**
     * Shared by the save and audit observers: it is written in onNext and read in onComplete, so
     * it holds the result of the latest request.
     */
    boolean saveSuccess = false;
    com.xuexiang.xui.widget.dialog.LoadingDialog progressDialog;
    MaterialDialog resultDialog;
    String resultMessage;
    /**
     * Handle to the delayed finish started in onDialogResult, kept so onDestroy can cancel it.
     */
    Disposable delayFinishDisposable;

    @Override
    protected void setupListeners() {
        // On the associated path the header JSON is built by WOMSaveJo from the bill number and
        // the voucher fields of "cpocode" in "BCWWArrH". Otherwise the header JSON from the intent
        // is used as it is.
        JsonObject saveJson;
        if (associateOm) {
            WOMSaveJo saveJo = new WOMSaveJo(positionInfo);
            business.setRefer(true);
            business.setCsource("委外订单");
            saveJo.initDefMember(business);
            String voucherFields = SqlQueries.selectVoucherFields("cpocode", "BCWWArrH");
            String headJson = saveJo.generateHeadJson(actObiter.getNoContent(), voucherFields);
            saveJson = dataManager.buildSaveJson(headJson, scannedRows);
        } else {
            saveJson = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
        }
        // A second variable is needed because saveJson is assigned in two branches and is not
        // effectively final, so the anonymous observer could not capture it.
        JsonObject requestJson = saveJson;

        // The loading dialog opens on subscribe, and onNext shows the server message. onComplete
        // then continues to showSaveResult only when issuccess was true.
        PurchaseArrivalRequests.addPurchaseArrival(requestJson, new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                progressDialog = DialogUtils.createLoadingDialog(activity, getString(R.string.Saving_data));
                progressDialog.show();
            }

            @Override
            public void onNext(Object response) {
                handleResult((JsonObject) response);
            }

            public void handleResult(JsonObject response) {
                progressDialog.dismiss();
                // The response must carry both "issuccess" and "msg": JsonObject.get returns null
                // for a missing key, and getAsBoolean or getAsString would then throw.
                saveSuccess = response.get("issuccess").getAsBoolean();
                resultMessage = response.get("msg").getAsString();
                resultDialog = new MaterialDialog.Builder(activity)
                        .content(response.get("msg").getAsString())
                        .positiveText(R.string.ok)
                        .show();
            }

            @Override
            public void onError(Throwable throwable) {
                progressDialog.dismiss();
                // RxJava does not call onComplete after onError, so a failed request never reaches
                // showSaveResult.
                new ErrorHandler(throwable);
            }

            @Override
            public void onComplete() {

                if (saveSuccess) {
                    showSaveResult(true, resultMessage, requestJson);
                }
            }
        });


    }

    @Override
    protected void onAfterSave() {
        // Builds audit parameters from the bill number, the intent header JSON and scannedRows,
        // then runs the same dialog flow as the save. It reuses progressDialog, saveSuccess and
        // resultMessage, and passes auditJson on.
        JsonObject auditJson = dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows);
        PurchaseArrivalRequests.auditPurchaseArrival(auditJson, new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                progressDialog = DialogUtils.createLoadingDialog(activity, getString(R.string.Auditing_data));
                progressDialog.show();
            }

            @Override
            public void onNext(Object response) {
                handleResult((JsonObject) response);
            }

            public void handleResult(JsonObject response) {
                progressDialog.dismiss();
                saveSuccess = response.get("issuccess").getAsBoolean();
                resultMessage = response.get("msg").getAsString();
                resultDialog = new MaterialDialog.Builder(activity)
                        .content(response.get("msg").getAsString())
                        .positiveText(R.string.ok)
                        .show();
            }

            @Override
            public void onError(Throwable throwable) {
                progressDialog.dismiss();
                new ErrorHandler(throwable);
            }

            @Override
            public void onComplete() {

                if (saveSuccess) {
                    showSaveResult(true, resultMessage, auditJson);
                }
            }
        });

    }

    @SuppressLint("SetTextI18n")
    public void showSaveResult(boolean success, String msg, JsonObject resultJson) {
        if (success) {
            // Success marks BusinessState ready and takes the clear-and-close path in
            // onDialogResult. The count line is reset to zeros whether or not the call succeeded.
            BusinessState.getInstance().setReady(true);
            onDialogResult(msg, true, resultJson);
        }
        tvScanNum.setText(getString(R.string.total) + "0" + " | " + getString(R.string.Sweep) + "0" + " | " + getString(
                R.string.unSweep) + "0" + " | " + getString(R.string.Scanning_times) + "0");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 22 with result 21 returns the scanned serial list; the quantity becomes its
        // size, so three serials set the quantity to "3".
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
        }
        // Request 1001 with result 1002 only recomputes the count line.
        if (requestCode == 1001 && resultCode == 1002) {
            refreshTotals(associateOm);
        }
        // This check runs for every result, independently of the two above; any non-null scanned
        // text fills the barcode field and starts a query.
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcode != null) {
            edBarcode.setText(barcode);
            queryBatches();
        }
    }

    @OnClick({R.id.setting, R.id.bt_task, R.id.bt_detail, R.id.bt_save, R.id.serial, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_task:
                // The task screen gets bodyRows, while the detail screen gets the rows scanned so
                // far.
                MenuNavigator.startTaskAct(this, bodyRows, useCustomQty);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(this, scannedRows, useCustomQty);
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
            default:
                break;
        }
    }


    @Override
    public HashMap<String, Object> getRowMap(int rowNo) {
        HashMap<String, Object> map = new HashMap<>();
        map.putAll(dataManager.getFormValues(formConfigs));
        map.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        map.putAll(dataManager.getRowFields(rowNo));
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        map.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        map.putAll(dataManager.getSerialFields(fieldNames));
        map.putAll(dataManager.getCommonFields(commonHelper));
        // Copies irowno into ivouchrowno after all merges, so a row with irowno "3" also gets
        // ivouchrowno "3".
        map.put("ivouchrowno", CommonUtils.getStringValue(map, "irowno"));
        return map;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setUnit(Unit unit) {
        // The unit's group type decides which inputs are editable: type 0 only the quantity, type
        // 1 quantity and pieces plus the rate, type 2 all three. In scan-save mode they are
        // disabled. Any other type leaves the inputs as they are but still sets the button text.
        boolean isScanSaveMode = isScanSaveMode();
        this.unit = unit;
        viewHolder.button3.setText(unit.getCComUnitName());
        switch (unit.getIGroupType()) {
            case 0:
                if (isScanSaveMode) {
                    viewHolder.editText2.setEnabled(false);
                } else {
                    viewHolder.editText2.setEnabled(true);
                }
                break;
            case 1:
                boolean enabled;
                if (isScanSaveMode) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                setUnitInputs(Boolean.valueOf(enabled), unit);
                break;
            case 2:
                if (isScanSaveMode) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                setInputsEnabled(enabled);
                break;
            default:
                break;
        }

    }

    public void setUnitInputs(Boolean isEnabled, Unit unit) {
        viewHolder.editText2.setEnabled(isEnabled);
        viewHolder.editText3.setEnabled(isEnabled);
        com.annimon.stream.Optional
                .ofNullable(Double.valueOf(unit.getIChangRate()))
                .ifPresent((rate) -> {
                    showChangeRate(unit, rate);
                });
    }

    private void showChangeRate(Unit unit, Double rate) {
        // Writes the unit's raw rate text into the conversion field; a rate of 1.5 appears as
        // "1.5".
        viewHolder.editText4.setText("" + unit.getIChangRate());
    }

    public void setInputsEnabled(Boolean isEnabled) {
        viewHolder.editText2.setEnabled(isEnabled);
        viewHolder.editText3.setEnabled(isEnabled);
        viewHolder.editText4.setEnabled(isEnabled);
    }

    @Override
    protected void handleAction(int action) {
        switch (action) {
            case 0:
                if (!isScanSaveMode()) {
                    formAdapter.notifyItemRangeChanged(0, formConfigs.size());
                    viewHolder.editText2.setText("");
                    viewHolder.editText3.setText("");
                    viewHolder.editText4.setText("");
                    viewHolder.button3.setEnabled(false);
                    viewHolder.imageButton.setVisibility(View.INVISIBLE);
                }
                viewHolder.editText1.requestFocus();
                viewHolder.editText1.setText("");
                fieldNames = null;
                allocateBySrcBody();
                refreshTotals(associateOm);

                cache.playOk();
                break;
            case 1: //保存后清空扫描记录和表体行
                // Action 1 empties both lists in place, so the shared session lists they reference
                // are emptied too.
                scannedRows.clear();
                bodyRows.clear();
                break;
            case 2:
                // Action 2 is used for serial-controlled items: the quantity is locked and the
                // serial button is shown, so the quantity comes back from the serial screen.
                viewHolder.editText2.setEnabled(false);
                viewHolder.imageButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                // 开启 saveDefineOM 时保留 cdefine32 的内容
                for (FormConfig config : formConfigs) {
                    // The preference is read once per form field. With it on, a cdefine32 of "L01"
                    // is kept and saved into defineValue while every other field becomes ""; with
                    // it off, all fields are blanked.
                    if (PrefUtil.getBoolean("saveDefineOM")) {
                        if (config.getFieldname().equals("cdefine32")) {
                            config.setEdContent(config.getEdContent());
                            defineValue = config.getEdContent();
                        } else {
                            config.setEdContent("");
                        }
                    } else {
                        config.setEdContent("");
                    }
                }
                formAdapter.notifyItemRangeChanged(0, formConfigs.size());
                viewHolder.editText2.setText("");
                viewHolder.editText3.setText("");
                viewHolder.editText4.setText("");
                viewHolder.imageButton.setVisibility(View.INVISIBLE);
            default:
                break;
        }

    }

    @Override
    public void onJsonResult(JsonObject result, JsonArray barcodes) {
        // On the non-associated path the base class handles the result. On the associated path the
        // loaded rows replace sessionStore.cartRowsA, and they become bodyRows when none exist
        // yet.
        if (!associateOm) {
            super.onJsonResult(result, barcodes);
            refreshTotals(associateOm);
        } else {
            sessionStore.cartRowsA = JsonUtils.toMapList(barcodes);
            if (bodyRows == null || bodyRows.size() == 0) {
                bodyRows = sessionStore.cartRowsA;
                refreshTotals(true);
                return;
            } else if (!supplierMatched) {
                bodyRows.addAll(sessionStore.cartRowsA);
                refreshTotals(associateOm);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void refreshTotals(boolean associateOm) {
        double total = 0.0D;
        double scanned = 0.0D;

        // bodyRows must be non-null here; the quantities are parsed through toString, so they may
        // be stored as numbers or as numeric strings.
        for (int row = 0; row < bodyRows.size(); ++row) {
            if (associateOm) {
                if (bodyRows.get(row).get("cinvcode").equals(invCode)) {
                    total += Double.valueOf(bodyRows.get(row).get("inquantity").toString());
                    scanned += Double.valueOf(bodyRows.get(row).get("iscanedquantity").toString());
                }
            } else {
                // Every form field is checked for each row; an empty cinvcode field matches
                // nothing, so the totals stay 0.
                for (FormConfig config : formConfigs) {
                    if (config.getFieldname().equals("cinvcode") && !TextUtils.isEmpty(config.getEdContent())) {
                        String edContent = config.getEdContent();
                        if (bodyRows.get(row).get("cinvcode").equals(edContent)) {
                            total += Double.valueOf(bodyRows.get(row).get("inquantity").toString());
                            scanned += Double.valueOf(bodyRows.get(row).get("iscanedquantity").toString());
                        }
                    }
                }
            }
        }


        tvScanNum.setText(
                getString(R.string.total)
                        + total
                        + " | "
                        + getString(R.string.Sweep)
                        + scanned
                        + " | "
                        + getString(R.string.unSweep)
                        + (total - scanned)
                        + " | "
                        + getString(R.string.Scanning_times)
                        + scannedRows.size()
        );

    }

    @Override
    protected void refreshFormByResult(JsonObject result) {
        // On the non-associated path the base fill runs first. The form's cdefine37 is then taken
        // from rows matching the form's cinvcode, and the last matching row wins.
        if (!associateOm) {
            super.refreshFormByResult(result);
            for (FormConfig config : formConfigs) {
                if (config.getFieldname().equals("cinvcode") && !TextUtils.isEmpty(config.getEdContent())) {
                    String edContent = config.getEdContent();
                    for (int row = 0; row < bodyRows.size(); ++row) {
                        if (bodyRows.get(row).get("cinvcode").equals(edContent) && bodyRows.get(row).get("cdefine37") != null) {
                            String define37 = bodyRows.get(row).get("cdefine37").toString();
                            for (FormConfig target : formConfigs) {
                                if (target.getFieldname().equals("cdefine37")) {
                                    target.setEdContent(define37);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (bodyRows != null) {
                // A nonzero result from initFromHeader stops all further filling.
                if (dataManager.initFromHeader(result) != 0) {
                    return;
                }

                // Loads the rows and builds the unit list. For group type 2 the first non-main
                // unit is chosen; if every unit is main, no unit is set. Any other type uses the
                // first unit.
                dataManager.loadRows(bodyRows);
                viewHolder.units = Unit.createUnitList(dataManager.getUnitJsonArray());
                if (viewHolder.units.size() > 0) {
                    Unit first = viewHolder.units.get(0);
                    if (first.getIGroupType() == 2) {
                        // 取第一个非主计量单位
                        for (Unit candidate : viewHolder.units) {
                            if (!candidate.isBMainUnit()) {
                                setUnit(candidate);
                                break;
                            }
                        }
                    } else {
                        setUnit(first);
                    }
                }

                barcodeHelper.setCurrentRow(dataManager.getHeaderJson());
                // Boolean.valueOf on a string is true only for "true", ignoring case. That turns
                // on the loading state that makes Enter in the barcode field save, and it locks
                // the quantity through action 2.
                if (Boolean.valueOf(JsonUtils.getString(dataManager.getHeaderJson(), "bserial")).booleanValue()) {
                    viewHolder.setLoading(true);
                    handleAction(2);
                } else {
                    viewHolder.editText2.setEnabled(true);
                    viewHolder.setLoading(false);
                }

                UnitCtrl unitCtrl = dataManager.getUnitCtrl();
                // Prefills the quantity from UnitCtrl.iquantity with the session's number format
                // and moves the cursor to the end, so Enter saves straight away.
                viewHolder.editText2.setText(sessionStore.getDebitAcc().format(Double.valueOf(unitCtrl.iquantity)));
                TextFieldUtils.focusAndMoveToEnd(viewHolder.editText2);
                if (bodyRows.size() != 0) {
                    for (int row = 0; row < bodyRows.size(); ++row) {
                        // Copies cdefine37 from rows matching the scanned inventory code into the
                        // form; the last matching row wins.
                        if (bodyRows.get(row).get("cinvcode").equals(invCode) && bodyRows.get(row).get("cdefine37") != null) {
                            String define37 = bodyRows.get(row).get("cdefine37").toString();
                            for (FormConfig config : formConfigs) {
                                if (config.getFieldname().equals("cdefine37")) {
                                    config.setEdContent(define37);
                                }
                            }
                        }
                    }
                }
            } else {
                // No body rows on the associated path means nothing to fill, so only the barcode
                // field is cleared.
                edBarcode.setText("");
            }
        }
        // Runs after both paths, but is skipped by the early return above; it puts back the
        // cdefine32 text saved by handleAction(4).
        if (PrefUtil.getBoolean("saveDefineOM")) {
            for (FormConfig config : formConfigs) {
                if (config.getFieldname().equals("cdefine32")) {
                    config.setEdContent(defineValue);
                }
            }
        }
    }

    @Override
    protected void queryBatches() {
        // When the scan limits fail, the loading indicator is closed and no query is sent.
        if (!checkScanLimits()) {
            dismissLoading();
            return;
        }
        if (associateOm) {
            ServerApi.queryBarcodeStockIn(TextFieldUtils.getTrimmedText(edBarcode), TextFieldUtils.getTrimmedText(edBarcode), actObiter.isRed(), new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
                @Override
                public void onSuccess(JsonObject result) {
                    commonHelper = new ShelfLifeInfo(result);

                    JsonArray array = result.getAsJsonArray("barcode");
                    // The response's "barcode" array must have at least one entry; only the first
                    // entry's cinvcode and vendor are used.
                    invCode = array.get(0).getAsJsonObject().get("cinvcode").getAsString();
                    String vendor = array.get(0).getAsJsonObject().get("vendor").getAsString();

                    // Merge rules: an empty scan list sets up the loader for this item. For a
                    // vendor already present, a new item also sets up the loader, while a known
                    // item only submits the barcode. A different vendor is refused with a toast
                    // and nothing is submitted.
                    if (scannedRows.size() == 0) {
                        barcodeHelper
                                .setupFull(BusinessState.getInstance().getCodeField(), invCode, vendor, associateOm)
                                .dispatchFieldAction();
                        initBadges();
                    } else if (TableHelper.containsVendorCode(vendor, scannedRows)) {
                        supplierMatched = TableHelper.containsInventoryCode(invCode, scannedRows);
                        if (!supplierMatched) {
                            barcodeHelper
                                    .setupFull(BusinessState.getInstance().getCodeField(), invCode, vendor, associateOm)
                                    .dispatchFieldAction();
                            initBadges();
                        } else {
                            initBadges();
                        }
                    } else {
                        ToastUtils.showLongToast(R.string.not_merge_orders_suppliers);
                    }
                }

            });
        } else {
            super.submitScan(isScanSaveMode());
        }
    }

    protected void initBadges() {
        // Stores the trimmed barcode in the inherited barcode field and queries it again. The
        // reply's localbarcode is taken from the barcode row through BillDocument.
        barcode = TextFieldUtils.getTrimmedText(edBarcode);
        boolean isRed = actObiter.isRed();
        ServerApi.queryBarcodeStockIn(barcode, barcode, isRed, new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
            @Override
            public void onSuccess(JsonObject response) {
                BillDocument document = new BillDocument();
                document.load(response);
                String localBarcode = JsonUtils.getString(document.getBarcodeRow(), "localbarcode");
                // When the serviceBarCheck setting is on, the barcode is checked through
                // submitBarcode with the local barcode. Otherwise the result is applied directly.
                if (PrefConfig.getInstance().serviceBarCheck) {
                    submitBarcode(response, localBarcode, actObiter.isRed(), isScanSaveMode());
                } else {
                    applyBarcodeResult(response, isScanSaveMode());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // After the base error handling, the barcode field is cleared for the next scan.
                edBarcode.setText("");
            }
        });
    }

    private boolean isScanSaveMode() {
        // Looks up the module setting on every call, so a change made on the settings screen takes
        // effect at the next scan.
        return ModuleConfigDao.isModuleOpen("扫码即存");
    }

}
