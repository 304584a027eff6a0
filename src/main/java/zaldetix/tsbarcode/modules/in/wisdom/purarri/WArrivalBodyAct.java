/*
 * Drives the body scanning screen of an arrival bill: barcodes entered in the barcode field or
 * returned by the scan screen are looked up on the server, fill the form and quantity inputs, and
 * are saved as rows in the shared BusinessState lists, with a running summary of ordered, scanned
 * and unscanned quantities. The isAssociatePurArrival preference picks one of two flows. Linked to
 * a purchase order, the lookup sets invCode and vendor, refuses a vendor different from rows
 * already scanned, and appends the order's rows to bodyRows. Otherwise the base class handles the
 * scan. Submitting and auditing both post through PurchaseArrivalRequests and show the server
 * message; on success they clear the rows and close the screen four seconds later.
 */
package zaldetix.tsbarcode.modules.in.wisdom.purarri;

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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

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
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.communication.callback.ErrorHandler;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 来货参照单表体activity
 */

public class WArrivalBodyAct extends BaseBodyAct {
    /**
     * Inventory code of the last barcode looked up in purchase-order mode; it stays null until
     * then, so onResume skips the statistics refresh before the first scan.
     */
    String invCode;
    /**
     * Read once in initBodyData from the isAssociatePurArrival preference; it selects
     * purchase-order handling in most methods below.
     */
    boolean associatePurArrival;
    /**
     * Written by both the submit and the audit observers in onResult and read in their onComplete,
     * so a later call overwrites the earlier outcome.
     */
    boolean saveSucceeded = false;
    /**
     * Dialog showing the last server message; onDelayFinish dismisses it, so a success result must
     * have created it first.
     */
    MaterialDialog resultDialog;
    String resultMessage;
    /**
     * Four-second close timer started after a successful submit or audit.
     */
    Disposable delayFinishDisposable;
    /**
     * Body-part bill configuration handed to the data loader; setupListeners marks it as referring
     * to a purchase order before building the header.
     */
    BillConfig businessFlow;
    @BindView(R.id.tv_scan_num)
    TextView tvScanNum;
    @BindView(R.id.edBarcode)
    EditText edBarcode;
    @BindView(R.id.edNum)
    EditText edNum;
    @BindView(R.id.edNumpcs)
    EditText edNumpcs;
    @BindView(R.id.edConversion)
    EditText edConversion;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.btns_unit)
    Button btnUnit;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.bt_save)
    Button btSave;
    /**
     * Shared by submit and audit: each onSubscribe replaces it, and onResult or onError dismisses
     * it.
     */
    com.xuexiang.xui.widget.dialog.LoadingDialog loadingDialog;
    /**
     * Set in queryBatches when the scanned inventory code already appears in scannedRows;
     * onJsonResult then skips appending the order rows again.
     */
    boolean sameOrderMerged;
    /**
     * Last cdefine32 value kept by handleAction(4) under saveDefinePA, and written back at the end
     * of refreshFormByResult.
     */
    String definedValue;

    @Override
    protected void onResume() {
        super.onResume();
        //关联采购来货刷新条码对应的订单条数
        if (invCode != null) {
            updateScanStats(associatePurArrival);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending close timer so it cannot dismiss the dialog or finish after the
        // activity is gone.
        if (delayFinishDisposable != null) {
            delayFinishDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initFields() {
        BusinessState.getInstance().setSourceType("BCArrD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The navigation arrow only finishes the activity; unsaved rows remain in the shared
        // BusinessState lists.
        toolbar.setNavigationOnClickListener(this::onConfirmClick);
        // Each of the four fields gets its own handler instance, and each routes Enter by view id
        // in handleEnter.
        edBarcode.setOnKeyListener(new BarcodeKeyHandler());
        edNum.setOnKeyListener(new BarcodeKeyHandler());
        edNumpcs.setOnKeyListener(new BarcodeKeyHandler());
        edConversion.setOnKeyListener(new BarcodeKeyHandler());
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View v) {
        finish();
    }

    /**
     * Handles Enter from the four input fields; returning true consumes the key, and any other
     * view id returns false so the key is not handled here.
     */
    private class BarcodeKeyHandler extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.edNumpcs:
                case R.id.edConversion:
                case R.id.edNum:
                    // Enter in the quantity, pieces or conversion field saves the current row
                    // after the duplicate check, without a new lookup.
                    checkRepeatAndSave();
                    return true;
                case R.id.edBarcode:
                    // Saves straight away only when a quantity is present and the unit is
                    // converted; otherwise the values left over from the last barcode are
                    // cleared and the barcode is looked up first.
                    if (!TextUtils.isEmpty(edNum.getText().toString()) && viewHolder.isLoading()) {
                        edNum.setEnabled(true);
                        edNum.setFocusable(true);
                        //调用保存
                        checkRepeatAndSave();
                    } else {
                        // Action 4 clears the form values and quantity fields before the lookup,
                        // keeping cdefine32 when saveDefinePA is on.
                        handleAction(4);
                        edNum.setEnabled(true);
                        edNum.setFocusable(true);
                        //查询条码
                        queryBatches();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Slot order matters: handleAction and setUnit use editText1 to editText4 and button3,
        // which map here to barcode, quantity, pieces, conversion and the unit button.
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
        scanHelper = new ScanOptions();
        // scannedRows is the list held by BusinessState, not a copy, so clearing it in
        // handleAction(1) also clears the shared state.
        scannedRows = BusinessState.getInstance().cartRowsC;
        associatePurArrival = PrefUtil.getBoolean("isAssociatePurArrival");
        dataManager = new WArrivalBusiness(formAdapter);
        actObiter = getIntent().getParcelableExtra("intent_obiter");
        positionInfo = new FormFiller(formAdapter, this);
        barcodeHelper = new WArrivalDataLoader(activity, positionInfo);
        barcodeHelper.setResultCallback(this);
        businessFlow = new BillConfig(BillConfig.BillPart.BODY);
        barcodeHelper.setDataMode(businessFlow);
        barcodeHelper.loadHeadJson(actObiter.getHeadJson());
        // Without a purchase order, the code field is set up from the header at once. In
        // purchase-order mode this waits until a scanned barcode supplies the inventory code and
        // vendor in queryBatches.
        if (!associatePurArrival) {
            barcodeHelper.setup(sessionStore.getCodeField(), actObiter.getNoContent()).dispatchFieldAction();
        }
        duplicateChecker = new FormValidator();
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new WArrivalDataLoader(activity, positionInfo);
    }

    @Override
    public void onDialogResult(String message, boolean enabled, JsonObject json) {
        // Only a successful result clears the rows (action 1) and schedules the close; a failure
        // hands the message and request to CrashLogger.
        if (enabled) {
            handleAction(1);
            delayFinishDisposable = Observable.timer(4L, TimeUnit.SECONDS)
                    .compose(ResponseTransformer.applySchedulers())
                    .subscribe(this::onDelayFinish);
        } else {
            new CrashLogger().saveVoucher(message, json);
        }
    }

    /**
     * Runs four seconds after a success, on the scheduler from ResponseTransformer; the timer
     * value is ignored.
     */
    private void onDelayFinish(Long aLong) throws Exception {
        resultDialog.dismiss();
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onInitComplete() {
        super.onInitComplete();
        //还原保存后数据
        bodyRows = BusinessState.getInstance().cartRowsA;
        // With no stored order rows yet, all counters show zero instead of calling
        // updateScanStats, which iterates bodyRows.
        if (bodyRows == null) {
            tvScanNum.setText(getString(R.string.total) + 0 + " | " + getString(R.string.Sweep) + 0 + " | " + getString(R.string.unSweep) + 0 + " | " + getString(R.string.Scanning_times) + 0);
        } else {
            //关联采购订单时按invcode统计，否则按表单中的存货编码统计
            updateScanStats(associatePurArrival);
        }
    }

    /**
     * Submits the arrival. In purchase-order mode the header is rebuilt as a document that refers
     * to its purchase order, with cpocode from BCArrH; otherwise the header JSON from the intent
     * is sent as is.
     */
    @Override
    protected void setupListeners() {
        JsonObject requestJson;
        if (associatePurArrival) {
            WArrivalJsonBuilder jsonBuilder = new WArrivalJsonBuilder(positionInfo);
            // businessFlow is changed in place, so refer and csource also stay set on the same
            // object the data loader received in initBodyData.
            businessFlow.setRefer(true);
            businessFlow.setCsource("采购订单");
            jsonBuilder.initDefMember(businessFlow);
            String cpoCode = SqlQueries.selectVoucherFields("cpocode", "BCArrH");
            String headJson = jsonBuilder.generateHeadJson(actObiter.getNoContent(), cpoCode);
            requestJson = dataManager.buildSaveJson(headJson, scannedRows);
        } else {
            requestJson = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
        }
        // Final copy for the anonymous observer, which passes it to finishAfterSubmit on success.
        JsonObject request = requestJson;
        PurchaseArrivalRequests.addPurchaseArrival(requestJson, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog appears when the request is subscribed and is dismissed in
                // onResult or onError.
                loadingDialog = DialogUtils.createLoadingDialog(activity, getString(R.string.Saving_data));
                loadingDialog.show();
            }

            @Override
            public void onNext(Object value) {
                onResult((JsonObject) value);
            }

            public void onResult(JsonObject result) {
                loadingDialog.dismiss();
                // The response must contain both issuccess and msg; the message is kept for
                // onComplete and shown right away.
                saveSucceeded = result.get("issuccess").getAsBoolean();
                resultMessage = result.get("msg").getAsString();
                resultDialog = new MaterialDialog.Builder(activity)
                        .content(result.get("msg").getAsString())
                        .positiveText(R.string.ok)
                        .show();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                new ErrorHandler(e);
            }

            @Override
            public void onComplete() {
                // Closing only happens after onNext has reported success; a failure leaves the
                // rows and the message dialog in place.
                if (saveSucceeded) {
                    finishAfterSubmit(true, resultMessage, request);
                }
            }
        });
    }


    @Override
    protected void onAfterSave() {
        // The audit uses the intent's original header JSON even in purchase-order mode, unlike
        // setupListeners.
        JsonObject request = dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows);
        PurchaseArrivalRequests.auditPurchaseArrivalRequest(request, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                loadingDialog = DialogUtils.createLoadingDialog(activity, getString(R.string.Auditing_data));
                loadingDialog.show();
            }

            @Override
            public void onNext(Object value) {
                onResult((JsonObject) value);
            }

            public void onResult(JsonObject result) {
                loadingDialog.dismiss();
                saveSucceeded = result.get("issuccess").getAsBoolean();
                resultMessage = result.get("msg").getAsString();
                resultDialog = new MaterialDialog.Builder(activity)
                        .content(result.get("msg").getAsString())
                        .positiveText(R.string.ok)
                        .show();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                new ErrorHandler(e);
            }

            @Override
            public void onComplete() {
                // Same success handling as the submit: clear the rows and close after the delay.
                if (saveSucceeded) {
                    finishAfterSubmit(true, resultMessage, request);
                }
            }
        });
    }

    //提交成功后的处理,并清零扫码统计
    @SuppressLint("SetTextI18n")
    public void finishAfterSubmit(boolean enabled, String message, JsonObject json) {
        // A success sets the ready flag, clears the rows and starts the close timer; the counters
        // are reset to zero in either case.
        if (enabled) {
            BusinessState.getInstance().setReady(true);
            onDialogResult(message, true, json);
        }
        tvScanNum.setText(getString(R.string.total) + 0 + " | " + getString(R.string.Sweep) + 0 + " | " + getString(R.string.unSweep) + 0 + " | " + getString(R.string.Scanning_times) + 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //序列号码返回
        if (requestCode == 0x16 && resultCode == 0x15) {
            // Serial numbers returned from the serial screen replace fieldNames, and the quantity
            // becomes their count, e.g. three serials give 3.
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
        }
        //刷新扫码统计的条数
        if (requestCode == 0x3E9 && resultCode == 0x3EA) {
            updateScanStats(associatePurArrival);
        }
        // Every result also goes through parseScanResult; a non-null barcode is written to the
        // field and looked up as if it had been typed.
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        //如果获取的条码不为空,逻辑处理.
        if (barcode != null) {
            edBarcode.setText(barcode);
            queryBatches();
        }

    }

    @OnClick({R.id.toolbar, R.id.setting, R.id.bt_detail, R.id.bt_task, R.id.bt_save, R.id.serial, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                //基础设置
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;

            case R.id.bt_detail:
                // The detail screen receives scannedRows, while the task screen below receives
                // bodyRows.
                MenuNavigator.startDetailAct(this, scannedRows, useCustomQty);
                break;

            case R.id.bt_save:
                //保存
                save();
                break;
            case R.id.bt_task:
                //任务单
                MenuNavigator.startTaskAct(this, bodyRows, useCustomQty);
                break;
            case R.id.serial:
                //序列号
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.img_scan:
                //扫描
                MenuNavigator.startQRScan(activity);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getRowMap(int rowNo) {
        // Later putAll calls override earlier ones on duplicate keys, so the order runs from form
        // values through inputs, row, unit, position and serial fields, with the common fields
        // applied last.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(dataManager.getFormValues(formConfigs));
        params.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        params.putAll(dataManager.getRowFields(rowNo));
        params.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        params.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        params.putAll(dataManager.getSerialFields(fieldNames));
        params.putAll(dataManager.getCommonFields(commonHelper));
        // ivouchrowno copies the final irowno value after all the merges.
        params.put("ivouchrowno", CommonUtils.getStringValue(params, "irowno"));
        return params;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setUnit(Unit unit) {
        // enabled means save-on-scan is on, in which case the quantity inputs are locked.
        boolean enabled = isScanSaveEnabled();
        this.unit = unit;
        viewHolder.button3.setText(unit.getCComUnitName());
        // Group type 0 toggles only the quantity; type 1 toggles quantity and pieces and shows the
        // change rate; type 2 toggles quantity, pieces and conversion; other types leave the
        // inputs as they are.
        switch (unit.getIGroupType()) {
            case 0:
                if (enabled) {
                    viewHolder.editText2.setEnabled(false);
                } else {
                    viewHolder.editText2.setEnabled(true);
                }
                break;
            case 1:
                setUnitEnabled(!enabled, unit);
                break;
            case 2:
                setInputsEnabled(!enabled);
                break;
            default:
                break;
        }
        // In serial mode the quantity stays locked whatever the unit, since onActivityResult sets
        // it from the serial count.
        if (viewHolder.isLoading()) {
            viewHolder.editText2.setEnabled(false);
        }
        TextFieldUtils.focusAndMoveToEnd(viewHolder.editText2);
    }

    public void setUnitEnabled(Boolean enabled, Unit unit) {
        viewHolder.editText2.setEnabled(enabled);
        viewHolder.editText3.setEnabled(enabled);
        // Writes the unit's change rate into the conversion field through showChangeRate.
        com.annimon.stream.Optional.ofNullable(Double.valueOf(unit.getIChangRate())).ifPresent(aDouble -> showChangeRate(unit, aDouble));
    }

    private void showChangeRate(Unit changeRate, Double aDouble) {
        viewHolder.editText4.setText(changeRate.getIChangRate() + "");
    }

    /**
     * 控制数量编辑和换算率编辑框的可编辑状态
     */
    public void setInputsEnabled(Boolean enabled) {
        viewHolder.editText2.setEnabled(enabled);
        viewHolder.editText3.setEnabled(enabled);
        viewHolder.editText4.setEnabled(enabled);
    }

    @Override
    protected void handleAction(int action) {
        // Action codes: 1 clears both row lists after a submit, 2 switches to serial entry, 0
        // resets the inputs for the next barcode, and 4 clears the form before a new lookup.
        switch (action) {
            case 1:
                scannedRows.clear();
                bodyRows.clear();
                break;
            case 2:
                //如果启用序列号
                viewHolder.editText2.setEnabled(false);
                viewHolder.imageButton.setVisibility(View.VISIBLE);
                break;
            case 0:
                //未启用扫码即存时清空输入
                if (!isScanSaveEnabled()) {
                    formAdapter.notifyItemRangeChanged(0, formConfigs.size());
                    viewHolder.editText2.setText("");
                    //清除换算率编辑框
                    viewHolder.editText3.setText("");
                    viewHolder.editText4.setText("");
                    viewHolder.button3.setEnabled(false);
                    viewHolder.imageButton.setVisibility(View.INVISIBLE);
                }
                viewHolder.editText1.requestFocus();
                viewHolder.editText1.setText("");
                // Dropping the serial list means the next row starts without serials.
                fieldNames = null;
                allocateBySrcBody();
                updateScanStats(associatePurArrival);
                cache.playOk();
                break;
            case 4:
                //启用saveDefinePA时保留cdefine32的值,其余配置项清空
                for (FormConfig formConfig : formConfigs) {
                    // The preference is read once per form field. With it on, only cdefine32
                    // survives, and its value is remembered in definedValue for
                    // refreshFormByResult.
                    if (PrefUtil.getBoolean("saveDefinePA")) {
                        if (formConfig.getFieldname().equals("cdefine32")) {
                            formConfig.setEdContent(formConfig.getEdContent());
                            definedValue = formConfig.getEdContent();
                        } else {
                            formConfig.setEdContent("");
                        }
                    } else {
                        formConfig.setEdContent("");
                    }
                }
                formAdapter.notifyItemRangeChanged(0, formConfigs.size());
                viewHolder.editText2.setText("");
                //清除换算率编辑框
                viewHolder.editText3.setText("");
                viewHolder.editText4.setText("");
                viewHolder.imageButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onJsonResult(JsonObject unitJson, JsonArray json) {
        // Without a purchase order the base class handles the result; otherwise the returned rows
        // become cartRowsA on the session store.
        if (!associatePurArrival) {
            super.onJsonResult(unitJson, json);
            updateScanStats(associatePurArrival);
        } else {
            sessionStore.cartRowsA = JsonUtils.toMapList(json);
            // The first lookup adopts the rows as bodyRows; later lookups append them unless
            // queryBatches found the inventory code already in scannedRows. Example: after rows
            // for A, a scan of B appends B's rows, while a second scan of A appends nothing.
            if (bodyRows == null || bodyRows.size() == 0) {
                bodyRows = sessionStore.cartRowsA;
                updateScanStats(true);
            } else {
                if (!sameOrderMerged) {
                    //来货单表体赋值
                    bodyRows.addAll(sessionStore.cartRowsA);
                    updateScanStats(associatePurArrival);
                }
            }
        }
    }

    /**
     * 关联采购订单显示应扫、已扫、待扫、次数
     */
    @SuppressLint("SetTextI18n")
    public void updateScanStats(boolean associatePurArrival) {
        // Sums inquantity and iscanedquantity over the bodyRows whose cinvcode matches invCode,
        // or, in the other mode, the form's non-empty cinvcode field; bodyRows must not be null.
        // Example: matching rows 10/4 and 5/1 show total 15.0, scanned 5.0 and unscanned 10.0,
        // with the scan count taken from scannedRows.
        double ireceivedquantity = 0;
        double iscanedquantity = 0;
        for (int i = 0; i < bodyRows.size(); i++) {
            //关联采购订单
            if (associatePurArrival) {
                if (bodyRows.get(i).get("cinvcode").equals(invCode)) {
                    ireceivedquantity += Double.valueOf(bodyRows.get(i).get("inquantity").toString());
                    iscanedquantity += Double.valueOf(bodyRows.get(i).get("iscanedquantity").toString());
                }
            } else {
                for (FormConfig formConfig : formConfigs) {
                    if (formConfig.getFieldname().equals("cinvcode")) {
                        if (!TextUtils.isEmpty(formConfig.getEdContent())) {
                            String cinvcode = formConfig.getEdContent();
                            if (bodyRows.get(i).get("cinvcode").equals(cinvcode)) {
                                ireceivedquantity += Double.valueOf(bodyRows.get(i).get("inquantity").toString());
                                iscanedquantity += Double.valueOf(bodyRows.get(i).get("iscanedquantity").toString());
                            }
                        }
                    }
                }
            }
        }
        //total 已到货件数
        tvScanNum.setText(getString(R.string.total) + ireceivedquantity + " | " + getString(R.string.Sweep) + iscanedquantity + " | " + getString(R.string.unSweep) + (ireceivedquantity - iscanedquantity) + " | " + getString(R.string.Scanning_times) + scannedRows.size());
    }

    @Override
    protected void refreshFormByResult(JsonObject json) {
        //刷新页面
        if (associatePurArrival) {
            // A null bodyRows means no order rows were loaded, so the barcode field is cleared
            // instead of filling the form.
            if (bodyRows != null) {
                // A non-zero result from initFromHeader stops the refresh here and leaves the form
                // unchanged, including the cdefine32 restore at the end.
                if (dataManager.initFromHeader(json) != 0) {
                    return;
                }
                dataManager.loadRows(bodyRows);
                viewHolder.units = Unit.createUnitList(dataManager.getUnitJsonArray());
                //初始化计量单位
                if (viewHolder.units.size() > 0) {
                    Unit firstUnit = viewHolder.units.get(0);
                    if (firstUnit.getIGroupType() == 2) {
                        for (Unit u : viewHolder.units) {
                            if (!u.isBMainUnit()) {
                                setUnit(u);
                                break;
                            }
                        }
                    } else {
                        setUnit(firstUnit);
                    }
                }
                barcodeHelper.setCurrentRow(dataManager.getHeaderJson());
                // bserial is read as text, so only a case-insensitive "true" enables serial mode;
                // any other value disables it.
                Boolean bserial = Boolean.valueOf(JsonUtils.getString(dataManager.getHeaderJson(), "bserial"));
                //判断是否启用序列号
                if (bserial) {
                    viewHolder.setLoading(true);
                    handleAction(2);
                } else {
                    viewHolder.editText2.setEnabled(true);
                    viewHolder.setLoading(false);
                }
                UnitCtrl ctrl = dataManager.getUnitCtrl();
                // The quantity field starts with the unit control's iquantity, formatted through
                // sessionStore.getDebitAcc().
                viewHolder.editText2.setText(sessionStore.getDebitAcc().format(Double.valueOf(ctrl.iquantity)));
                TextFieldUtils.focusAndMoveToEnd(viewHolder.editText2);
                // cdefine37 is copied from the rows of the scanned inventory code that carry it;
                // with several such rows, the last one wins.
                if (bodyRows.size() != 0) {
                    for (int i = 0; i < bodyRows.size(); i++) {
                        //将对应存货行的cdefine37回填到配置项
                        if (bodyRows.get(i).get("cinvcode").equals(invCode) && bodyRows.get(i).get("cdefine37") != null) {
                            String cdefine37 = bodyRows.get(i).get("cdefine37").toString();
                            for (FormConfig formConfig : formConfigs) {
                                if (formConfig.getFieldname().equals("cdefine37")) {
                                    formConfig.setEdContent(cdefine37);
                                }
                            }
                        }
                    }
                }
            } else {
                edBarcode.setText("");
            }
        } else {
            // The base refresh fills the form first; then the same cdefine37 backfill runs, keyed
            // by the form's cinvcode.
            super.refreshFormByResult(json);
            for (FormConfig formConfig : formConfigs) {
                if (formConfig.getFieldname().equals("cinvcode")) {
                    if (!TextUtils.isEmpty(formConfig.getEdContent())) {
                        String cinvcode = formConfig.getEdContent();
                        for (int i = 0; i < bodyRows.size(); i++) {
                            //将对应存货行的cdefine37回填到配置项
                            if (bodyRows.get(i).get("cinvcode").equals(cinvcode) && bodyRows.get(i).get("cdefine37") != null) {
                                String cdefine37 = bodyRows.get(i).get("cdefine37").toString();
                                for (FormConfig formConfig1 : formConfigs) {
                                    if (formConfig1.getFieldname().equals("cdefine37")) {
                                        formConfig1.setEdContent(cdefine37);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //启用saveDefinePA时还原保存的cdefine32值
        if (PrefUtil.getBoolean("saveDefinePA")) {
            for (FormConfig formConfig : formConfigs) {
                if (formConfig.getFieldname().equals("cdefine32")) {
                    // definedValue is null until handleAction(4) has run with the preference on.
                    formConfig.setEdContent(definedValue);
                }
            }
        }
    }

    @Override
    protected void queryBatches() {
        // If the scan limits fail, the method stops before any request and closes the loading
        // indicator.
        if (!checkScanLimits()) {
            dismissLoading();
            return;
        }
        if (associatePurArrival) {
            // The same trimmed barcode is passed as both query arguments.
            ServerApi.queryBarcodeStockIn(TextFieldUtils.getTrimmedText(edBarcode), TextFieldUtils.getTrimmedText(edBarcode), actObiter.isRed(),new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
                @Override
                public void onSuccess(JsonObject json) {
                    //保存效期信息
                    commonHelper = new ShelfLifeInfo(json);
                    JsonArray jsonArray = json.getAsJsonArray("barcode");
                    // Only element 0 of the barcode array is read, so the response must hold at
                    // least one entry with cinvcode and vendor.
                    invCode = jsonArray.get(0).getAsJsonObject().get("cinvcode").getAsString();
                    String cvencode = jsonArray.get(0).getAsJsonObject().get("vendor").getAsString();
                    // With no scanned rows, the reference fields are set up for this inventory
                    // code and vendor. With rows already scanned, a different vendor is refused
                    // with a toast and nothing is loaded.
                    if (scannedRows.size() == 0) {
                        barcodeHelper.setupFull(BusinessState.getInstance().getCodeField(), invCode, cvencode, associatePurArrival).dispatchFieldAction();
                        initBadges();
                    } else {
                        if (!TableHelper.containsVendorCode(cvencode, scannedRows)) {
                            //提示不能合并来货单不同供应商
                            ToastUtils.showLongToast(R.string.not_merge_orders_suppliers);
                        } else {
                            //检查当前存货编码在汇总列表里是否已存在
                            sameOrderMerged = TableHelper.containsInventoryCode(invCode, scannedRows);
                            // An inventory code not yet scanned loads its order rows through
                            // setupFull. A known one goes straight to initBadges, and
                            // sameOrderMerged stops onJsonResult from appending them again.
                            if (!sameOrderMerged) {
                                barcodeHelper.setupFull(BusinessState.getInstance().getCodeField(), invCode, cvencode, associatePurArrival).dispatchFieldAction();
                                initBadges();
                            } else {
                                initBadges();
                            }
                        }
                    }
                }
            });
        } else {
            // Outside purchase-order mode the base class submits the scan, passing the
            // save-on-scan setting.
            super.submitScan(isScanSaveEnabled());
        }

    }

    //按条码查询并处理扫描结果
    protected void initBadges() {
        // Queries the same barcode again and reads localbarcode from the loaded bill document.
        barcode = TextFieldUtils.getTrimmedText(edBarcode);
        ServerApi.queryBarcodeStockIn(barcode,barcode, actObiter.isRed(), new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
            @Override
            public void onSuccess(JsonObject json) {
                BillDocument billDocument = new BillDocument();
                billDocument.load(json);
                //本地Id
                String lBarcode = JsonUtils.getString(billDocument.getBarcodeRow(),"localbarcode");
                // With serviceBarCheck on, the barcode goes through submitBarcode with the local
                // id and the red flag; otherwise the result is applied directly.
                if (PrefConfig.getInstance().serviceBarCheck) {
                    submitBarcode(json,lBarcode,actObiter.isRed(),isScanSaveEnabled());
                }else{
                    applyBarcodeResult(json,isScanSaveEnabled());
                }
            }
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // A failed query clears the barcode field, so the next scan starts empty.
                edBarcode.setText("");
            }
        });
    }

    private boolean isScanSaveEnabled() {
        // Read from the module configuration on each call, so a change in settings applies to the
        // next check.
        return ModuleConfigDao.isModuleOpen("扫码即存");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wisdom_arrival_body;
    }
}
