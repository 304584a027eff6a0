/*
 * Drives the body screen of a stock transfer document, where barcodes are scanned, quantities
 * entered and matched against upstream task rows, and then the document is saved and audited. A
 * barcode can come from the Enter key, a camera scan result or the scan-and-save queue. It is
 * checked with the server together with the head's in and out warehouse codes, then filtered by
 * the warehouse limits in applyBarcodeResult. Entered quantities go through checkAndSave and
 * checkRepeatAndSave, which can ask the server for inventory rights and compare against task
 * totals before the base save runs. The task rows (bodyRows), the scanned records (scannedRows),
 * sessionStore and dataManager are shared across these steps. Saving builds the JSON off the UI
 * thread, and onAfterSave then sends the audit request.
 */
package zaldetix.tsbarcode.modules.move.transfer;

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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.transfer.TransferHelper;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Transfer-specific body screen; the fields below are bound by ButterKnife and most are handed to
 * the base class through getViewHolder.
 */
public class TraBodyAct extends BaseBodyAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.tv_had_scan)
    TextView tvHadScan;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.ed_limit_num)
    EditText edLimitNum;
    @BindView(R.id.btn_unit)
    Button btnUnit;

    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.setting)
    ImageView setting;
    /**
     * Routes the Enter key from the four input fields; returning true consumes the key so the base
     * handling does not also act on it.
     */
    private class EditKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            // On the barcode field, Enter either feeds the scan queue or runs a normal lookup; on
            // any of the three quantity fields it starts the save checks.
            switch (v.getId()) {
                case R.id.ed_barcode:
                    // The text is read before the field is cleared, then queued in the scan
                    // dialog, which is shown.
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        // editText1 is the barcode field, per getViewHolder; it is emptied right
                        // after reading so the next scan starts clean.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    return true;
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    checkAndSave();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Tags this screen's records with the source type used by the shared session store.
     */
    @Override
    protected void initFields() {
        sessionStore.setSourceType("BCTransD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    /**
     * Wires the toolbar and key listeners, then focuses the barcode field so scanner input lands
     * there first.
     */
    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> {
            onConfirmClick(v);
        });

        // Each field gets its own listener instance, but they all share the same routing by view
        // id.
        edBarcode.setOnKeyListener(new EditKeyListener());
        edNum.setOnKeyListener(new EditKeyListener());
        edNumpcs.setOnKeyListener(new EditKeyListener());
        edConversion.setOnKeyListener(new EditKeyListener());

        edBarcode.requestFocus();
    }

    private void onConfirmClick(View v) {
        finish();
    }

    /**
     * Maps the widgets to the generic slots the base class uses: editText1 is barcode, editText2
     * quantity, editText3 pieces, editText4 conversion rate and editText5 limit; other code in
     * this screen refers to these slots by those names.
     */
    @Override
    protected ViewBinder getViewHolder() {
        return new ViewBinder().setEditText1(edBarcode).setEditText2(edNum).
                setEditText3(edNumpcs).setEditText4(edConversion).setEditText5(edLimitNum).
                setTextView(tvHadScan).setImageButton(serial).setButton1(btTask).setButton2(btDetail).setButton3(btnUnit);
    }

    /**
     * Runs the base setup first, then installs the transfer-specific form helper around
     * formAdapter as dataManager.
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        dataManager = new TransferFormHelper(formAdapter);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new TransferReferPresenter(activity, positionInfo);
    }

    /**
     * Builds the save payload from the head JSON and scanned rows on a worker thread, then posts
     * the server call back to the UI thread; the loading dialog is passed along so the save helper
     * can close it.
     */
    @Override
    protected void setupListeners() {
        com.xuexiang.xui.widget.dialog.LoadingDialog loadingDialog = DialogUtils.createLoadingDialog(this, "正在处理数据...");
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject transferJson = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TransferHelper.saveTransfer(TraBodyAct.this, transferJson, TraBodyAct.this, loadingDialog);
                    }
                });
            }
        }).start();
    }

    /**
     * After a successful save, the audit request is built from the same head JSON and scanned rows
     * plus the document number content.
     */
    @Override
    protected void onAfterSave() {
        TransferHelper.auditTransfer(this, dataManager.buildAuditParams(actObiter.getNoContent(),
                actObiter.getHeadJson(), scannedRows), this);
    }

    /**
     * Three independent result checks run in sequence; each request/result code pair is tested on
     * its own, and the scan parser is consulted for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22/21 is the serial-number screen returning; the quantity becomes the number of serials,
        // e.g. three serials set the quantity field to 3, and the linked pieces and conversion
        // fields are then recalculated.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        String scanResult = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (scanResult != null) {
            // A scan result counts as a barcode only when the barcode or quantity field has focus;
            // otherwise it fills whichever position field is selected.
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(scanResult);
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(scanResult);
                } else {
                    queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(scanResult);
            }
        }

        // 2001/2002 is the task picker returning: each chosen task row is marked fully scanned and
        // a copy is appended to scannedRows as a new scanned record.
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> taskIndexes = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < taskIndexes.size(); i++) {
                // Every picked row gets a fresh random scan tag, so the records added in one pick
                // can be told apart.
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> map = bodyRows.get(taskIndexes.get(i));
                String quantity;
                // For tracked codes the full iquantity is taken; otherwise inquantity, or the
                // configured quantity field when useCustomQty is set.
                if (BusinessState.getInstance().isTrackedCode()) {
                    quantity = CommonUtils.getStringValue(map, "iquantity");
                    map.put("iscanedquantity", quantity);
                } else {
                    quantity = CommonUtils.getStringValue(map, "inquantity");
                    if (useCustomQty) {
                        quantity = CommonUtils.getStringValue(map, BusinessState.getInstance().quantityType);
                    }
                    map.put("iscanedquantity", quantity);
                }
                // The row's own id, read under the current auto-id mode, becomes the single source
                // body id and task id of the copy.
                String id = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
                Map<String, Object> map1 = new HashMap(map);
                List<String> ids = new ArrayList<>();
                ids.add(id);
                map1.put("iquantity", quantity);
                map1.put("scanCodeTag", sessionStore.getScanValue());
                map1.put("srcbodyid", ids);
                map1.put("taskId", ids);
                scannedRows.add(map1);
            }
        }
    }

    /**
     * Dispatches the toolbar and bottom button clicks.
     */
    @OnClick({R.id.serial, R.id.bt_detail, R.id.bt_task, R.id.bt_save, R.id.setting, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.serial:
                //序列号管理
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_task:
                // The task list is limited to the out warehouse code from the head, together with
                // the current warehouse position.
                String limitCode = getHeadField("cowhcode");
                MenuNavigator.startTaskActWithWarehouse(activity, bodyRows, useCustomQty, String.valueOf(boWhPos), limitCode);
                break;
            case R.id.bt_save:
                save();
                break;
            case R.id.setting:
                //扫码设置
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            default:
                break;
        }
    }

    /**
     * With option E on, the barcode row's inventory code is first sent to the server for a user
     * rights check; only a response code of "0" continues to checkRepeatAndSave, and any other
     * code shows the server message and stops.
     */
    @Override
    public void checkAndSave() {
        if (sessionStore.tableOptions.isOptionE()) {
            String invcode = JsonUtils.getString(dataManager.jsonHelper.getBarcodeRow(), "cinvcode");
            JsonArray invcodes = new JsonArray();
            invcodes.add(invcode);
            JsonObject object = new JsonObject();
            object.add("cinvcodes", invcodes);
            ServerApi.checkUserInventoryAuth(object, new BaseObserver<JsonObject>(activity) {
                @Override
                public void onSuccess(JsonObject jsonObject) throws IOException {
                    String code = JsonUtils.getString(jsonObject, "code");
                    String msg = JsonUtils.getString(jsonObject, "msg");
                    if (code.equals("0")) {
                        checkRepeatAndSave();
                    } else {
                        ToastUtils.showLongToast(msg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtils.showLongToast(e.getMessage());
                }
            });
        } else {
            checkRepeatAndSave();
        }
    }

    /**
     * Only when the code field is cmpocode are entries checked against the selected task rows;
     * other code fields go straight to the base check.
     */
    @Override
    public void checkRepeatAndSave() {
        if (sessionStore.getCodeField().equals("cmpocode")) {
            String iqtyEditText = TextFieldUtils.getTrimmedText(viewHolder.editText2);

            String quantityRegExp;
            // Accepts digits with an optional single fractional part, e.g. "12" or "3.50", but not
            // "-1", ".5" or "1,5"; anything else ends the check with no save.
            quantityRegExp = "^[0-9]+([.]{1}[0-9]+){0,1}$";
            //正则字符串
            if (!Pattern.matches(quantityRegExp, iqtyEditText.trim())) {
                return;
            }

            // The selected task indices are the rows the current barcode matched; an empty or null
            // list means it matched no task.
            List<Integer> taskIndex = dataManager.getSelectedIndices();
            if (taskIndex != null && taskIndex.size() > 0) {
                BigDecimal tempTotal = new BigDecimal(0);

                BigDecimal hadTaskIndex = new BigDecimal(0);

                BigDecimal noTaskIndex = new BigDecimal(0);

                // Sums three totals over the matched rows: absolute planned quantity, absolute
                // already-scanned quantity and absolute received quantity.
                for (Integer index : taskIndex) {

                    Map<String, Object> bodyItem = bodyRows.get(index);

                    // Long values are rewritten as doubles in the row itself, so later reads of
                    // these keys see a double.
                    if (bodyItem.get("inquantity") instanceof Long) {
                        Long quantityStr = (Long) bodyItem.get("inquantity");
                        if (quantityStr == null) {
                            return;
                        }
                        bodyItem.put("inquantity", quantityStr.doubleValue());
                    }
                    if (bodyItem.get("iscanedquantity") instanceof Long) {
                        Long quantityStr = (Long) bodyItem.get("iscanedquantity");
                        if (quantityStr == null) {
                            return;
                        }
                        bodyItem.put("iscanedquantity", quantityStr.doubleValue());
                    }

                    Double iqty = NumberUtils.round(CommonUtils.toDouble(bodyItem.get("inquantity")), 9);
                    Double tempValue = NumberUtils.round(CommonUtils.toDouble(bodyItem.get("iscanedquantity")), 9);
                    Double noValue = NumberUtils.round(CommonUtils.toDouble(bodyItem.get("ireceivedqty")), 9);

                    tempTotal = NumberUtils.add(Math.abs(iqty), tempTotal);
                    hadTaskIndex = NumberUtils.add(Math.abs(tempValue), hadTaskIndex);
                    noTaskIndex = NumberUtils.add(Math.abs(noValue), noTaskIndex);
                }

                // Compares entered plus already scanned against the planned total. Example:
                // planned 10, scanned 6, entered 5 gives 11, which is over 10, so the user is
                // asked whether to split the quantity.
                BigDecimal subtract = NumberUtils.add(Math.abs(Double.parseDouble(iqtyEditText)), hadTaskIndex);
                if (subtract.doubleValue() > tempTotal.doubleValue()) {
                    final double taskValue = tempTotal.doubleValue();
                    BigDecimal finalTempTotal = tempTotal;
                    BigDecimal finalHadTaskIndex = hadTaskIndex;
                    showNoticeDialog(this, true, getString(R.string.Inventory_quantity_exceeds_upstream_document) + taskValue + getString(R.string.do_you_want_to_unpack), getString(R.string.yes), getString(R.string.no),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog,
                                                    @NonNull DialogAction dialogAction) {
                                    // On "yes" the quantity field is cut to the remainder (10 - 6
                                    // = 4 in the example) and saved; if nothing remains, the
                                    // dialog just closes and nothing is saved.
                                    if (finalTempTotal.doubleValue() > finalHadTaskIndex.doubleValue()) {
                                        BigDecimal difValue = NumberUtils.subtractDecimal(finalTempTotal.doubleValue(), finalHadTaskIndex.doubleValue());
                                        viewHolder.editText2.setText(BusinessState.getInstance().getDebitAcc().format(difValue.toPlainString()));
                                        checkRepeatAndSaveBase();
                                    }
                                    materialDialog.dismiss();
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog,
                                                    @NonNull DialogAction dialogAction) {
                                    // On "no" a second dialog asks for confirmation, and its
                                    // confirm button saves the full entered quantity anyway.
                                    materialDialog.dismiss();
                                    showNoticeDialog(activity, true, getString(R.string.Inventory_quantity_exceeds_upstream_document) + taskValue + getString(R.string.Is_it_entered),
                                            getString(R.string.yes), "", new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog,
                                                                    @NonNull DialogAction dialogAction) {
                                                    checkRepeatAndSaveBase();
                                                    materialDialog.dismiss();
                                                }
                                            }, null);
                                }
                            });
                } else {
                    checkRepeatAndSaveBase();
                }
            } else {
                // With no matching task rows, a dialog lists the mismatches, its button resets the
                // form, and focus returns to the barcode field.
                DialogUtils.showDetailDialog(activity, getString(R.string.not_in_task), dataManager.getMismatchSummary(),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog,
                                                @NonNull DialogAction dialogAction) {
                                resetForm();
                                materialDialog.dismiss();
                            }
                        }).show();
                viewHolder.editText1.requestFocus();
            }
        } else {
            checkRepeatAndSaveBase();
        }
    }

    /**
     * Calls the base check directly, bypassing the task-quantity logic overridden above.
     */
    private void checkRepeatAndSaveBase() {
        super.checkRepeatAndSave();
    }

    /**
     * With option F on, the barcode row's warehouse limit must be non-empty and must contain both
     * the in and out warehouse codes from the head; each failure shows a toast and drops the
     * barcode. The test is a substring match, so a limit such as "01,02" passes for in "01" and
     * out "02".
     */
    @Override
    protected void applyBarcodeResult(JsonObject result, boolean hasSrcState) {
        BillDocument billDoc = new BillDocument();
        billDoc.load(result);
        if (sessionStore.tableOptions.isOptionF()) {
            String limitCode = JsonUtils.getString(billDoc.getBarcodeRow(), "whcodelimit");
            String inWarehouseCode = getHeadField("ciwhcode");
            String outWarehouseCode = getHeadField("cowhcode");
            if (TextUtils.isEmpty(limitCode)) {
                ToastUtils.showLongToast(getString(R.string.checkWareInv_toast));
                return;
            }
            if (TextUtils.isEmpty(inWarehouseCode)) {
                ToastUtils.showLongToast(getString(R.string.traheadact_ciwh_toast));
                return;
            }
            if (!limitCode.contains(inWarehouseCode)) {
                ToastUtils.showLongToast(getString(R.string.checkWareInv_toast));
                return;
            }
            if (TextUtils.isEmpty(outWarehouseCode)) {
                ToastUtils.showLongToast(getString(R.string.traheadact_cowh_toast));
                return;
            }
            if (!limitCode.contains(outWarehouseCode)) {
                ToastUtils.showLongToast(getString(R.string.checkWareInv_toast));
                return;
            }
        }
        super.applyBarcodeResult(result, hasSrcState);
    }

    /**
     * Builds a save row from several sources; putAll runs in this order, so a key present in a
     * later source overwrites the earlier value.
     */
    @Override
    public HashMap<String, Object> getRowMap(int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.putAll(dataManager.getFormValues(formConfigs));
        map.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        map.putAll(dataManager.getRowFields(index));
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        map.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        map.putAll(dataManager.getOutPositionFields(positionInfo.senderPosition));
        map.putAll(dataManager.getInPositionFields(positionInfo.receiverPosition));
        map.putAll(dataManager.getSerialFields(fieldNames));
        map.putAll(dataManager.getCommonFields(commonHelper));
        return map;
    }

    /**
     * Sends the barcode, document type and red flag to the server together with the head's out and
     * in warehouse codes, which are read from the "head" object of the head JSON.
     */
    @Override
    protected void submitBarcode(JsonObject json, String barcode, boolean isFifo, boolean scanCodeTag) {
        JsonObject object = new JsonObject();
        object.addProperty("cvouchtype", sessionStore.getBillNo());
        object.addProperty("barcode", barcode);
        object.addProperty("bred", isFifo);

        JsonObject params = new JsonObject();
        String headJson = actObiter.getHeadJson();
        JsonObject asJsonObject = new JsonParser().parse(headJson).getAsJsonObject()
                .get("head").getAsJsonObject();
        params.addProperty("cowhcode", JsonUtils.getString(asJsonObject, "cowhcode"));
        params.addProperty("ciwhcode", JsonUtils.getString(asJsonObject, "ciwhcode"));
        object.add("params", params);

        ServerApi.checkBarcode(object, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                handleSaveResult(result, json, scanCodeTag);
            }
            @Override
            public void onError(Throwable e) {
                // On failure the loading view is closed, the error message is shown and its OK
                // button clears the barcode field.
                dismissLoading();
                showNoticeDialog(activity, true, e.getMessage(), getString(R.string.ok),
                        "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                viewHolder.editText1.getText().clear();
                                materialDialog.dismiss();
                            }
                        }, null);
                super.onError(e);
            }
        });
    }

    /**
     * When position checking is on, the out position's form value is either recorded under
     * coutposname or that field is removed, before the base validation runs.
     */
    @Override
    protected boolean validateScanInput() {
        /*
         * 开启货位检查时，记录或移除转出货位名称
         * */
        if (PrefConfig.getInstance().checkPosOpen) {
            if (sessionStore.isOutPositionOpen()) {
                String value = FormConfig.getEdContentByFieldname("coutposcode", formConfigs);
                Map<String, Object> map = new HashMap<>();
                map.put("coutposname", value);
                dataManager.getFilteredRecords().add(map);
            } else {
                dataManager.removeField("coutposname");
            }
        }
        return super.validateScanInput();
    }

    /**
     * 分摊数量
     */
    @Override
    public void allocateQuantity(double taskValue, List<Integer> indices) {
        if (sessionStore.getCodeField().equals("cmpocode")) {
            if (bodyRows == null || !(bodyRows.size() > 0)) {
                return;
            }
            // Quantities come from the row map of the first selected index, while the source id
            // and task row come from the last one.
            HashMap<String, Object> rowMap = getRowMap(indices.get(0));
            Map<String, Object> currentItem = bodyRows.get(indices.get(indices.size() - 1));

            //用户界面输的数量
            String quantityStr = CommonUtils.getStringValue(rowMap, "iquantity");
            String numStr = CommonUtils.getStringValue(rowMap, "inum");
            String bodiesQuantityStr = CommonUtils.getStringValue(rowMap, "iinvexchrate");

            double xiexingQuantity = 0.0d;
            double iNum = 0.0d;
            double pcsByNum = 0.0d;
            // Empty strings leave the values at 0; non-empty text is parsed through BigDecimal.
            // Both pcsByNum and iInvExchRate are read from iinvexchrate.
            if (!TextUtils.isEmpty(quantityStr)) {
                xiexingQuantity = (new BigDecimal(quantityStr)).doubleValue();
            }
            if (!TextUtils.isEmpty(numStr)) {
                iNum = (new BigDecimal(numStr)).doubleValue();
            }
            if (!TextUtils.isEmpty(bodiesQuantityStr)) {
                pcsByNum = (new BigDecimal(bodiesQuantityStr)).doubleValue();
            }
            double iInvExchRate = CommonUtils.getDoubleValue(rowMap, "iinvexchrate");
            List<String> srcbodyidarray = new ArrayList<>();
            String srcbodyid = CommonUtils.getStringValue(currentItem, AutoIdHelper.resolveAutoIdMode());
            srcbodyidarray.add(srcbodyid);
            // rowMap1 is a copy of the task row carrying the overflow switch, overflow ratio and
            // source id, and is passed to applyQuantity when the row is new.
            HashMap<String, Object> rowMap1 = new HashMap<>(currentItem);
            rowMap1.put("isoverflow", scanHelper.isEnabled());
            rowMap1.put("finexcess", scanHelper.getRatio());
            rowMap1.put("srcbodyid", srcbodyidarray);
            rowMap1.put("taskId", srcbodyidarray);

            // The new record is filled from the last index's row map and the scan parameters, then
            // stored through putRow before the duplicate lookup.
            HashMap<String, Object> map = dataManager.createRowMap();
            map.putAll(getRowMap(indices.get(indices.size() - 1)));
            fillScanParams(map);
            dataManager.putRow(map);

            // If a scanned record with this source id already matches, its quantities are
            // increased; otherwise a new record gets the task value and the number derived from
            // the exchange rate.
            int prevIndex = findMatchingRow(srcbodyid, scannedRows, map);
            if (prevIndex != -1) {
                updateRowQuantity(prevIndex, xiexingQuantity, iNum, pcsByNum, taskValue, scannedRows);
            } else {
                applyQuantity(map, taskValue, calcNumber(iInvExchRate, taskValue), iInvExchRate, rowMap1);
            }
            handleAction(0);
        } else {
            super.allocateQuantity(taskValue, indices);
        }
    }

    /**
     * For cmpocode the task badges are rebuilt from all scanned records instead of using the base
     * allocation.
     */
    @Override
    public void allocateBySrcBody() {
        if (sessionStore.getCodeField().equals("cmpocode")) {
            initBadges();
        } else {
            super.allocateBySrcBody();
        }
    }

    /**
     * 按已扫记录重新计算任务的已扫数量
     */
    public void initBadges() {
        String iQuantity = "inquantity";
        if (useCustomQty) {
            iQuantity = BusinessState.getInstance().quantityType;
        }
        // A tracked code overrides useCustomQty and always measures against iquantity.
        if (BusinessState.getInstance().isTrackedCode()) {
            iQuantity = "iquantity";
        }
        List<Map<String, Object>> tempList = sessionStore.cartRowsA;
        List<Map<String, Object>> result = sessionStore.cartRowsC;
        // Zeroing happens before the empty check, so with no scanned records every task row ends
        // up with zero scanned.
        for (Map<String, Object> map : tempList) {
            //将本地显示的已扫数量归0
            map.put("iscanedquantity", 0.0);
        }
        if (tempList.isEmpty() || result.isEmpty()) {
            return;
        }
        for (Map<String, Object> map : result) {
            List<String> strList = (List<String>) map.get("srcbodyid");
            if (strList != null && !strList.isEmpty()) {
                //已扫数量
                Double tempQuantity = Double.valueOf(map.get("iquantity").toString());
                // Records with zero, negative or NaN quantity are skipped.
                if (!(tempQuantity > 0)) {
                    // 若不大于0则直接取下一个
                    continue;
                }
                //根据已扫过的保存的src_id重新设定已扫数量
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < strList.size(); i++) {
                    Map<String, Object> desMap = TableHelper.findRowByKey(strList.get(i),
                            tempList);
                    if (desMap == null) {
                        //目标map里没有当前id
                        continue;
                    }
                    String iQuantityStr = desMap.get(iQuantity).toString();
                    String iScanQuantityStr = desMap.get("iscanedquantity").toString();
                    Double iquantity = Double.valueOf(iQuantityStr);
                    Double iScanedQuantity = Double.valueOf(iScanQuantityStr);
                    double iqty = Double.valueOf(Math.abs(iquantity));
                    //计算剩余可扫数量
                    double remainQuantity = iqty - iScanedQuantity;
                    // Outside the BCStocktackH document type, rows with nothing left are skipped;
                    // for that type they still take part.
                    if (!BusinessState.getInstance().getDocType().equals("BCStocktackH")) {
                        if (remainQuantity <= 0) {
                            continue;
                        }
                    }
                    ids.add(strList.get(i));
                    // Example: record quantity 7 with ids [a, b], a planned 5 and b planned 4,
                    // both unscanned: a gets 5 and 2 carries over, b gets 2 and the count reaches
                    // 0.
                    if (remainQuantity >= tempQuantity) {
                        desMap.put("iscanedquantity", sessionStore.getDebitAcc().format(iScanedQuantity + tempQuantity));
                        tempQuantity = 0d;
                    } else {
                        desMap.put("iscanedquantity", sessionStore.getDebitAcc().format(iScanedQuantity + remainQuantity));
                        tempQuantity = tempQuantity - remainQuantity;
                    }
                    if (tempQuantity == 0) {
                        // Once the quantity is used up, the record's srcbodyid is narrowed to the
                        // ids that actually received some of it.
                        map.put("srcbodyid", ids);
                        break;
                    }
                }

                if (tempQuantity == 0) {
                    continue;
                }

                // Any quantity left after every id is full is added in one step to the last id's
                // task row only, so that row can go over its plan.
                for (int i = 0; i < strList.size(); i++) {
                    if (i == (strList.size() - 1)) {
                        Map<String, Object> item = TableHelper.findRowByKey(strList.get(i), tempList);
                        if (item == null) {
                            break;
                        }
                        double quantity = CommonUtils.getDoubleValue(item, "iscanedquantity");
                        double sub = NumberUtils.add(quantity, tempQuantity);
                        item.put("iscanedquantity", sessionStore.getDebitAcc().format(sub));
                    }
                }
            }
        }
    }

    /**
     * Supplies the transfer body layout that the bound views above are taken from.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tra_body;
    }
}
