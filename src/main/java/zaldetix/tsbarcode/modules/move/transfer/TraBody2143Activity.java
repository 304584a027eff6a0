/*
 * Runs the body (detail) screen of a warehouse transfer document: scanned barcodes, typed
 * quantities and picked task rows become scanned rows in scannedRows, each tied to source rows in
 * bodyRows by srcbodyid. A barcode is first sent to the server with the head's out and in
 * warehouse codes, and its result can be refused by the warehouse-limit rule in
 * applyBarcodeResult. Quantities are spread over the selected source rows, filling each row's
 * remaining amount before moving on, and serial numbers in fieldNames go along with those
 * quantities. Saving may first pass a server inventory-permission check, then an over-quantity
 * confirmation in source-order mode, then the inherited save; after saving, the document is
 * audited. dataManager, sessionStore and the two row lists are state that all of these steps
 * share.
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
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.transfer.TransferHelper;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Screen subclass of BaseBodyAct that supplies the layout, bound views and transfer helpers, and
 * overrides the save, scan and allocation hooks listed below.
 */
public class TraBody2143Activity extends BaseBodyAct {

    @BindView(R.id.recycler)
    RecyclerView rv;
    @BindView(R.id.iv_search)
    ImageView imgScan;
    /**
     * Bound by raw resource id; the same id in onViewClicked opens the serial-number list.
     */
    @BindView(2131297256)
    ImageButton serial;
    /**
     * Bound by raw resource id; the same id in onViewClicked opens ScanConfigAct.
     */
    @BindView(2131297257)
    ImageView setting;
    /**
     * Bound by raw resource id and handed to the ViewBinder as its third button.
     */
    @BindView(2131296482)
    Button btnUnit;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.ed_limit_num)
    EditText edLimitNum;
    @BindView(R.id.tv_had_scan)
    TextView tvHadScan;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tra_body2143;
    }

    @Override
    protected void initFields() {
        // Tags the session with this screen's transfer-detail source type before the body is
        // loaded.
        sessionStore.setSourceType("BCTransD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The toolbar's back arrow only finishes the screen, so unsaved scans in memory are
        // dropped.
        toolbar.setNavigationOnClickListener(v -> onConfirmClick(v));

        // All four inputs share one listener: Enter in the barcode field runs a lookup, and Enter
        // in any quantity field starts the save chain through checkAndSave.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
        // Barcode field gets focus first so scanner keystrokes land there.
        edBarcode.requestFocus();
    }

    // 关闭当前页面
    private void onConfirmClick(View v) {
        finish();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Slot order matters: viewHolder.editText1 is the barcode and editText2 is the quantity
        // that checkRepeatAndSave reads and the over-quantity dialog rewrites.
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
        // Replaces dataManager with a transfer-specific helper over formAdapter; buildSaveJson,
        // getRowMap, putRow and the audit parameters all go through this instance.
        dataManager = new TransferFormHelper(formAdapter);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        // The form view is the transfer reference presenter bound to positionInfo, whose current,
        // sender and receiver positions feed getRowMap.
        return new TransferReferPresenter(activity, positionInfo);
    }

    @Override
    protected void setupListeners() {

        // With the PurInCode code field, the helper's rows are cleared before the save JSON is
        // built, so only scannedRows and the head go into the request.
        if (sessionStore.getCodeField().equals("PurInCode")) {
            dataManager.setRows(null);
        }
        // Save request combines the head JSON from actObiter with every scanned row; this activity
        // is passed as the callback target, and onAfterSave follows a successful save.
        TransferHelper.saveTransfer(this, dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows), this, null);
    }

    @Override
    protected void onAfterSave() {
        // Audit uses the document number from the head (getNoContent) along with the same head
        // JSON and scanned rows that were saved.
        TransferHelper.auditTransfer(this, dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 22 with result 21, the returned serials_back list replaces fieldNames and
        // its size becomes the quantity; e.g. 3 serials put "3" into edNum, and then syncQuantity
        // recomputes the piece and conversion fields.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }

        // A non-null value means a scan result came back; where it goes depends on which field has
        // focus.
        String value = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (value != null) {
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(value);
                // With the named module switch on and the continuous flag set, the code is queued
                // into scanProcessor instead of being looked up at once, matching the Enter
                // behaviour of the barcode field.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(value);
                } else {
                    queryBatches();
                }
            } else {
                // When focus is not on barcode or quantity, the scanned text is taken as a
                // storage-position selection.
                positionInfo.setSelectedContent(value);
            }
        }
        // Task-picker return: each picked index in bodyRows becomes one fully scanned row in
        // scannedRows.
        if (requestCode == 2001 && resultCode == 2002) {

            ArrayList<Integer> indexs = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < indexs.size(); i++) {
                // A fresh random scan tag per picked row keeps rows from the same pick
                // distinguishable by scanCodeTag.
                String autoid = UUID.randomUUID().toString();
                sessionStore.setScanValue(autoid);
                Map<String, Object> valueM = bodyRows.get(indexs.get(i));
                String num = "";
                // Tracked-code mode takes the row's full iquantity; otherwise inquantity is used,
                // or the configured custom quantity field when useCustomQty is set.
                if (BusinessState.getInstance().isTrackedCode()) {
                    num = CommonUtils.getStringValue(valueM, "iquantity");
                    valueM.put("iscanedquantity", num);

                } else {
                    num = CommonUtils.getStringValue(valueM, "inquantity");

                    if (useCustomQty) {
                        num = CommonUtils.getStringValue(valueM, BusinessState.getInstance().quantityType);
                    }


                    // Written into the source row itself, so bodyRows now shows this row as fully
                    // scanned.
                    valueM.put("iscanedquantity", num);
                }
                String iautoid = CommonUtils.getStringValue(valueM, AutoIdHelper.resolveAutoIdMode());
                // Copied so later edits to the scanned row do not change the source row; srcbodyid
                // and taskId both hold the single source auto id.
                Map<String, Object> map = new HashMap<>(valueM);
                List<String> autoids = new ArrayList<>();
                autoids.add(iautoid);
                map.put("iquantity", num);
                map.put("scanCodeTag", sessionStore.getScanValue());
                map.put("srcbodyid", autoids);
                map.put("taskId", autoids);
                scannedRows.add(map);

            }
        }
    }

    @OnClick({2131297257, R.id.bt_task, R.id.bt_detail, R.id.bt_save, 2131297256, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131297257:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_task:
                String cowhcode = getHeadField("cowhcode");
                // The task picker gets the out-warehouse code from the head so it can show tasks
                // for that warehouse.
                MenuNavigator.startTaskActWithWarehouse(activity, bodyRows, useCustomQty, String.valueOf(boWhPos), cowhcode);
                break;
            case R.id.bt_detail:
                // Detail screen lists what has been scanned so far in scannedRows.
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_save:
                // save() is inherited; the Enter key path goes through checkAndSave instead.
                save();
                break;
            case 2131297256:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.imgScan:
                MenuNavigator.startQRScan(activity);
                break;
        }
    }



    // 开启存货校验时先向后台校验存货，通过后再保存
    @Override
    public void checkAndSave() {
        // With table option E on, the current row's inventory code must pass the server permission
        // check before the repeat and quantity checks run.
        if (sessionStore.tableOptions.isOptionE()) {
            // Only the single inventory code from the helper's current JSON is sent, wrapped in a
            // one-item cinvcodes array.
            String inventory_code = JsonUtils.getString(dataManager.jsonHelper.getJson(), "cinvcode");
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(inventory_code);
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("cinvcodes", jsonArray);

            ServerApi.checkUserInventoryAuth(jsonObject, new BaseObserver<JsonObject>(activity) {
                @Override
                public void onSuccess(JsonObject jsonObject) throws IOException {

                    String code = JsonUtils.getString(jsonObject, "code");
                    String msg = JsonUtils.getString(jsonObject, "msg");
                    // Code "0" continues to checkRepeatAndSave; any other code shows the server
                    // message and the save stops there.
                    if (code.equals("0")) {
                        checkRepeatAndSave();
                    } else {
                        ToastUtils.showLongToast(msg);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On a network or server error the message is shown and no save follows.
                    ToastUtils.showLongToast(e.getMessage());
                }
            });

        } else {
            checkRepeatAndSave();
        }


    }

    /**
     * 数量超出源单提示 取消保存
     */
    @Override
    public void checkRepeatAndSave() {
        //超数保存
        if (sessionStore.getCodeField().equals("cmpocode")) {

            // Quantity typed for this save, read from edNum through the view holder.
            String debitNum = TextFieldUtils.getTrimmedText(viewHolder.editText2);

            // Accepts plain non-negative decimals such as "12" or "12.5"; rejects "", "-1", ".5"
            // and "12.", and a rejected value returns with no message and no save.
            String RegEx = "^[0-9]+([.]{1}[0-9]+){0,1}$"; //数量格式校验仅包含数字和小数点

            //判断数据是否合理
            if (!Pattern.matches(RegEx, debitNum.trim())) {
                return;
            }

            // If no rows are selected, this branch ends without saving.
            List<Integer> selectIndexs = dataManager.getSelectedIndices();
            if (selectIndexs != null && selectIndexs.size() > 0) {
                // One-element arrays let the dialog callbacks below read the totals built in the
                // loop.
                final BigDecimal[] originQty = {new BigDecimal(0.0)};
                final BigDecimal[] congiveQuantity = {new BigDecimal(0.0)};
                final BigDecimal[] cancostquantity = {new BigDecimal(0.0)};

                // 获取源单参考的数量
                for (Integer selectIndex : selectIndexs) {
                    // 获取表体数据
                    final Map<String, Object> otherValueMap = bodyRows.get(selectIndex);
                    // Long quantities in the source row are rewritten as Double in place, so later
                    // reads see one numeric type.
                    if (otherValueMap.get("inquantity") instanceof Long) {
                        Long enterQuantity = (Long) otherValueMap.get("inquantity");
                        if (enterQuantity == null) {
                            return;
                        }
                        otherValueMap.put("inquantity",
                                enterQuantity.doubleValue());
                    }

                    if (otherValueMap.get("iscanedquantity") instanceof Long) {
                        Long itoex = (Long) otherValueMap.get("iscanedquantity");
                        if (itoex == null) {
                            return;
                        }
                        otherValueMap.put("iscanedquantity", itoex.doubleValue());
                    }
                    //源单参考的发货数量  inquantity
                    // 获取其他数量
                    Double a = NumberUtils.round(CommonUtils.toDouble(otherValueMap.get("inquantity")).doubleValue(), 9);
                    Double b = NumberUtils.round(CommonUtils.toDouble(otherValueMap.get("iscanedquantity")).doubleValue(), 9);
                    Double c = NumberUtils.round(CommonUtils.toDouble(otherValueMap.get("ireceivedqty")).doubleValue(), 9);

                    // 累计数量
                    originQty[0] = NumberUtils.add(Math.abs(a), originQty[0]);
                    congiveQuantity[0] = NumberUtils.add(Math.abs(b), congiveQuantity[0]);
                    cancostquantity[0] = NumberUtils.add(Math.abs(c), cancostquantity[0]);
                }

                // 需要校验累计数量（已扫数量和本次输入的数量）
                if (NumberUtils.add(Math.abs(Double.parseDouble(debitNum)), congiveQuantity[0])
                        .doubleValue() > originQty[0].doubleValue()) {
                    // Source total shown in both dialog messages.
                    double sQuantity = originQty[0].doubleValue();
                    // 数量超出源单，还要继续吗？
                    showNoticeDialog(this,
                            true,
                            getString(R.string.Inventory_quantity_exceeds_upstream_document) + sQuantity + getString(R.string.do_you_want_to_unpack),
                            getString(R.string.yes),
                            getString(R.string.no),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // 源单分配参数，修改录入数量
                                    if (originQty[0].doubleValue() > congiveQuantity[0].doubleValue()) {

                                        // 本次数量=总数量-已扫数量，保存
                                        BigDecimal sNQuantity = NumberUtils.subtractDecimal(originQty[0].doubleValue(),
                                                congiveQuantity[0].doubleValue());

                                        viewHolder.editText2.setText(BusinessState.getInstance().getDebitAcc().format(sNQuantity.toPlainString()));
                                        saveWithoutCheck();
                                    }
                                    dialog.dismiss();
                                }
                            },
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // "No" opens a second, single-button confirmation whose yes
                                    // saves the original, over-limit input unchanged.
                                    dialog.dismiss();
                                    showNoticeDialog(activity,
                                            true,
                                            getString(R.string.Inventory_quantity_exceeds_upstream_document) + sQuantity + getString(R.string.Is_it_entered),
                                            getString(R.string.yes),
                                            "",
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    saveWithoutCheck();
                                                    dialog.dismiss();
                                                }
                                            },
                                            null);
                                }
                            });

                } else {
                    // Within the source quantity, the save goes ahead with no prompt.
                    saveWithoutCheck();
                }
            }
        } else {
            // Only the cmpocode code field is checked against the source quantity.
            saveWithoutCheck();
        }
    }

    private void saveWithoutCheck() {
        // Calls the base method directly, so the override above is not entered again and the check
        // runs once per save.
        super.checkRepeatAndSave();
    }

    @Override
    public double distributeQuantity(List<Integer> indexs) {
        // The first selected row supplies the amount to spread (iquantity), the typed piece count
        // (inum) and the exchange rate.
        HashMap<String, Object> valueM = getRowMap(indexs.get(0));
        CommonUtils.getIntValue(valueM, "igrouptype");

        double quantity = CommonUtils.getDoubleValue(valueM, "iquantity");  // 表体数量
        double num = CommonUtils.getDoubleValue(valueM, "inum"); // 表体件数 inum是扫码前输入的值
        double rate = CommonUtils.getDoubleValue(valueM, "iinvexchrate");
        // Baseline field per source row: inquantity, or the custom quantity field, with
        // tracked-code mode forcing iquantity over both.
        String quantity_type = "inquantity";
        if (useCustomQty) {
            quantity_type = BusinessState.getInstance().quantityType;
        }

        if (BusinessState.getInstance().isTrackedCode()) {
            quantity_type = "iquantity";
        }

        // Walks the selected rows in order until the amount reaches zero; whatever is still left
        // is returned to the caller.
        for (int i = 0; i < indexs.size() && quantity != 0.0; i++) {
            List<String> autoids = new ArrayList<>();
            Map<String, Object> map1 = bodyRows.get(indexs.get(i));
            String iautoid = CommonUtils.getStringValue(map1, AutoIdHelper.resolveAutoIdMode());
            autoids.add(iautoid);
            HashMap<String, Object> map = new HashMap<>(map1);
            // For PurInCode the extra map starts empty instead of as a copy of the source row.
            if (sessionStore.getCodeField().equals("PurInCode")) {
                map = new HashMap<>();
            }
            map.put("isoverflow", scanHelper.isEnabled());
            map.put("finexcess", scanHelper.getRatio());
            map.put("srcbodyid", autoids);
            map.put("taskId", autoids);

            // Each pass builds a fresh row from the row map for index i and registers it with
            // dataManager before its quantity is set.
            HashMap<String, Object> valueMap = dataManager.createRowMap();
            valueMap.putAll(getRowMap(indexs.get(i)));
            fillScanParams(valueMap);
            dataManager.putRow(valueMap);
            Double baseQuantity = CommonUtils.getDoubleValue(map1, quantity_type);
            // Scanned quantity passes through the debit-precision formatter and is then parsed, so
            // the formatted text must be numeric.
            String str = sessionStore.getDebitAcc().format(CommonUtils.getStringValue(map1, "iscanedquantity"));
            Double scanedQuantity = Double.parseDouble(str);
            // Source rows with no positive baseline are skipped and receive nothing.
            if (baseQuantity > 0) { //有原始数量
                if (scanedQuantity > 0) { //有已扫描数量
                    // Room left on the row: baseline 10 with 4 scanned leaves 6; if 8 is being
                    // spread, 6 goes here and 2 carries on to the next row.
                    double tmpQuantity = NumberUtils.subtract(baseQuantity, scanedQuantity); //取差值
                    if (tmpQuantity <= 0) { //差值不大于0，不能继续分配
                        continue;
                    }

                    if (quantity > tmpQuantity) {
                        quantity = NumberUtils.subtract(quantity, tmpQuantity);
                        num = calcNumber(rate, tmpQuantity);
                        //批量序列号处理
                        if (fieldNames != null && fieldNames.size() > 0 && fieldNames.size() >= tmpQuantity) {
                            List<String> batchserials = new ArrayList<>();
                            for (int si = 0; si < tmpQuantity; si++) {
                                String serial = fieldNames.get(si);
                                batchserials.add(serial);
                            }
                            valueMap.put("serials", batchserials);
                            for (int j = 0; j < batchserials.size(); j++) {
                                String serial = batchserials.get(j);
                                fieldNames.remove(serial);
                            }
                        }

                        applyQuantity(valueMap, tmpQuantity, num, rate, map);
                    } else {
                        // The rest fits in this row, so it gets the whole remainder; inum is
                        // recomputed only for later rows, because the first row keeps the typed
                        // piece count.
                        valueMap.put("iquantity", quantity);
                        if (i > 0) {
                            valueMap.put("inum", calcNumber(rate, quantity));
                        }
                        removeEmptyCustomFields(valueMap);
                        map.putAll(valueMap);
                        addItem(map, true);
                        return 0.0;
                    }
                } else { //没有扫描数量
                    // Row not yet scanned: an amount up to the baseline is placed here in full,
                    // e.g. 3 of baseline 5, and the method returns 0.
                    if (quantity <= baseQuantity) {
                        if (i > 0) {
                            num = calcNumber(rate, quantity); //重新计算件数
                        }
                        applyQuantity(valueMap, quantity, num, rate, map);
                        handleAction(0);
                        return 0.0;
                    } else {
                        // Amount is larger than the baseline: the row is filled to its baseline,
                        // e.g. 7 against 5 places 5 and leaves 2 for the next row.
                        quantity = NumberUtils.subtract(quantity, baseQuantity);
                        num = calcNumber(rate, baseQuantity);
                        if (fieldNames != null && fieldNames.size() > 0 && fieldNames.size() >= baseQuantity) {
                            List<String> batchserials = new ArrayList<>();
                            for (int si = 0; si < baseQuantity; si++) {
                                String serial = fieldNames.get(si);
                                batchserials.add(serial);
                            }
                            valueMap.put("serials", batchserials);
                            for (int j = 0; j < batchserials.size(); j++) {
                                String serial = batchserials.get(j);
                                fieldNames.remove(serial);
                            }
                        }
                        applyQuantity(valueMap, baseQuantity, num, rate, map);
                    }
                }
            } else {
                continue;
            }
        }
        // Leftover after the last row; e.g. 15 spread over rows with room 6 and 4 returns 5.
        return quantity;
    }

    @Override
    protected void applyBarcodeResult(JsonObject json, boolean isBarcode) {
        BillDocument doc = new BillDocument();
        doc.load(json);
        // With table option F on, the barcode's whcodelimit must be set and contain both the
        // head's in-warehouse and out-warehouse codes; any miss shows a toast and drops the
        // barcode.
        if (sessionStore.tableOptions.isOptionF()) {
            JsonObject barcodeRow = doc.getBarcodeRow();
            String whcode = JsonUtils.getString(barcodeRow, "whcodelimit");
            String ciwh = getHeadField("ciwhcode");
            String cowh = getHeadField("cowhcode");
            if (TextUtils.isEmpty(whcode)) {
                ToastUtils.showLongToast(getString(R.string.checkWareInv_toast));
                return;
            } else {
                if (TextUtils.isEmpty(ciwh)) {
                    ToastUtils.showLongToast(getString(R.string.traheadact_ciwh_toast));
                    return;
                } else {
                    // Substring test on the limit text, e.g. limit "01,02" accepts in-warehouse
                    // "01".
                    if (!whcode.contains(ciwh)) {
                        ToastUtils.showLongToast(getString(R.string.checkWareInv_toast));
                        return;
                    } else {
                        if (TextUtils.isEmpty(cowh)) {
                            ToastUtils.showLongToast(getString(R.string.traheadact_cowh_toast));
                            return;
                        } else {
                            if (whcode.contains(cowh)) {

                            } else {
                                ToastUtils.showLongToast(getString(R.string.checkWareInv_toast));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when option F is off or all warehouse checks passed.
        super.applyBarcodeResult(json, isBarcode);
    }

    @Override
    public HashMap<String, Object> getRowMap(int idx) {
        // Each putAll overwrites earlier keys, so common fields win over serials, positions,
        // units, row fields, typed input and form values, in that order.
        HashMap<String, Object> valueM = new HashMap<>();
        valueM.putAll(dataManager.getFormValues(formConfigs));
        valueM.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        valueM.putAll(dataManager.getRowFields(idx));
        valueM.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        valueM.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        valueM.putAll(dataManager.getOutPositionFields(positionInfo.senderPosition));
        valueM.putAll(dataManager.getInPositionFields(positionInfo.receiverPosition));
        valueM.putAll(dataManager.getSerialFields(fieldNames));
        valueM.putAll(dataManager.getCommonFields(commonHelper));
        return valueM;
    }

    @Override
    protected void submitBarcode(JsonObject basic, String barcode, boolean usePrimaryCode, boolean isBarcode) {
        JsonObject jsonObject = new JsonObject();
        // Lookup request carries the bill type, the barcode and usePrimaryCode as the bred flag.
        jsonObject.addProperty("cvouchtype", sessionStore.getBillNo());
        jsonObject.addProperty("barcode", barcode);
        jsonObject.addProperty("bred", usePrimaryCode);

        JsonObject params = new JsonObject();
        String headData = actObiter.getHeadJson();
        // Head JSON must be an object holding a "head" object; the out and in warehouse codes are
        // read from it and sent under params.
        JsonObject headDocJson =  new JsonParser().parse(headData).getAsJsonObject().get("head").getAsJsonObject();
        String cowhcode = JsonUtils.getString(headDocJson,"cowhcode");
        String ciwhcode = JsonUtils.getString(headDocJson,"ciwhcode");
        params.addProperty("cowhcode",cowhcode);
        params.addProperty("ciwhcode",ciwhcode);

        jsonObject.add("params", params);
        ServerApi.checkBarcode(jsonObject, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject parsMain) {
                // Server reply goes to handleSaveResult together with the original basic data and
                // barcode flag.
                handleSaveResult(parsMain, basic, isBarcode);
            }
        });
    }

    @Override
    protected boolean validateScanInput() {
        // With position checking on, the out position either goes into the filtered records under
        // coutposname or that field is removed, before the base validation runs.
        if (PrefConfig.getInstance().checkPosOpen) {
            //如果出库库位存在，则一起上传
            // 判断是否需要将出库库位传至后台
            if (sessionStore.isOutPositionOpen()) {
                String coutposcode = FormConfig.getEdContentByFieldname("coutposcode", formConfigs);
                Map<String, Object> headMap = new HashMap<>();
                headMap.put("coutposname", coutposcode);
                dataManager.getFilteredRecords().add(headMap);
            } else {
                dataManager.removeField("coutposname");
            }
        }

        return super.validateScanInput();
    }

    /**
     * 分配数量
     */
    @Override
    public void allocateQuantity(double quantity, List<Integer> indexs) {

        // Custom allocation only for the cmpocode code field; every other code field uses the
        // inherited allocation.
        if (sessionStore.getCodeField().equals("cmpocode")) {
            if (bodyRows != null && bodyRows.size() > 0) {
                // Quantity, piece count and rate come from the first selected row, while the last
                // selected source row is the target that receives the scanned row.
                HashMap<String, Object> valueM0 = getRowMap(indexs.get(0));  //获取表头
                Map<String, Object> Map1 = bodyRows.get(indexs.get(indexs.size() - 1)); //获取表体

                String baseQuantitystr = CommonUtils.getStringValue(valueM0, "iquantity");  // 表体数量
                String num = CommonUtils.getStringValue(valueM0, "inum"); // 表体件数 inum是扫码前输入的值
                String rate = CommonUtils.getStringValue(valueM0, "iinvexchrate");

                // Empty strings become zero instead of failing the BigDecimal parse.
                BigDecimal baseQuantityb = !TextUtils.isEmpty(baseQuantitystr) ? new BigDecimal(baseQuantitystr) : new BigDecimal(0);
                BigDecimal numb = !TextUtils.isEmpty(num) ? new BigDecimal(num) : new BigDecimal(0);
                BigDecimal rateb = !TextUtils.isEmpty(rate) ? new BigDecimal(rate) : new BigDecimal(0);

                double baseQuantity = baseQuantityb.doubleValue();
                double number = numb.doubleValue();
                double exchRate = rateb.doubleValue();
                double rate1 = CommonUtils.getDoubleValue(valueM0, "iinvexchrate");

                List<String> autoids = new ArrayList<>();
                String srcbodyId = CommonUtils.getStringValue(Map1, AutoIdHelper.resolveAutoIdMode());
                autoids.add(srcbodyId);
                HashMap<String, Object> map = new HashMap<>(Map1);
                if (sessionStore.getCodeField().equals("PurInCode")) {
                    map = new HashMap<>();
                }

                // Overflow switch and excess ratio from scanHelper travel with the row to the
                // save.
                map.put("isoverflow", scanHelper.isEnabled());
                map.put("finexcess", scanHelper.getRatio());
                map.put("srcbodyid", autoids);
                map.put("taskId", autoids);
                HashMap<String, Object> valueMap = dataManager.createRowMap();
                valueMap.putAll(getRowMap(indexs.get(indexs.size() - 1)));
                fillScanParams(valueMap);
                dataManager.putRow(valueMap);
                // If a scanned row already exists for this source id, its quantity is updated in
                // scannedRows; otherwise a new row gets the quantity and a piece count from the
                // rate.
                int srcbody = findMatchingRow(srcbodyId, scannedRows, valueMap);
                if (srcbody != -1) {
                    updateRowQuantity(srcbody, baseQuantity, number, exchRate, quantity, scannedRows);
                } else {
                    applyQuantity(valueMap, quantity, calcNumber(rate1, quantity), rate1, map);
                }
                handleAction(0);

            }
        } else {
            super.allocateQuantity(quantity, indexs);
        }


    }

    /**
     * 来源单据的数据 分配数量
     */
    @Override
    public void allocateBySrcBody() {
        // In cmpocode mode the source rows' scanned counts are rebuilt from the scanned rows;
        // other code fields use the inherited logic.
        if (sessionStore.getCodeField().equals("cmpocode")) {
            initBadges();
        } else {
            super.allocateBySrcBody();
        }
    }

    /**
     * 用源单来源 分配条码
     */
    public void initBadges() {
        // Field read from each source row as its required amount, chosen the same way as in
        // distributeQuantity.
        String scanQuantityTag = "inquantity";
        if (useCustomQty) {
            scanQuantityTag = BusinessState.getInstance().quantityType;
        }
        if (BusinessState.getInstance().isTrackedCode()) {
            scanQuantityTag = "iquantity";
        }
        List<Map<String, Object>> upperRows = sessionStore.cartRowsA;
        List<Map<String, Object>> lowerRows = sessionStore.cartRowsC;
        // 初始化源单行的iscanedquantity为0
        for (Map<String, Object> upperrow : upperRows) {
            // Every source row is reset to 0 first, so the counts are rebuilt from the scanned
            // rows alone and running the method twice gives the same result.
            upperrow.put("iscanedquantity", 0.0);
        }

        if (!upperRows.isEmpty() && !lowerRows.isEmpty()) {
            for (Map<String, Object> lowerrow : lowerRows) {
                // Scanned rows with no source ids or no positive iquantity add nothing.
                List<String> upperids = (List<String>) lowerrow.get("srcbodyid");
                if (upperids == null || upperids.isEmpty()) {
                    continue;
                }
                // iquantity must be present and numeric as text.
                Double scanable = Double.valueOf(lowerrow.get("iquantity").toString());
                if (scanable <= 0) continue;
                List<String> tmpids = new ArrayList<>();

                for (int i = 0; i < upperids.size(); i++) {
                    Map<String, Object> upperrow = TableHelper.findRowByKey(upperids.get(i), upperRows);
                    if (upperrow == null) {
                        continue;
                    }


                    Double needed = Double.valueOf(upperrow.get(scanQuantityTag).toString());
                    Double dispatched = Double.valueOf(upperrow.get("iscanedquantity").toString());
                    // Room on a source row is its absolute required amount minus what is already
                    // assigned; rows that are already over are skipped.
                    double leftForSplit = Double.valueOf(Math.abs(needed)) - dispatched;
                    if (leftForSplit < 0) {
                        continue;
                    }

                    // Stocktake documents keep rows that have exactly zero room; all other types
                    // skip them.
                    if (!BusinessState.getInstance().getDocType().equals("BCStocktackH")) { // 非盘点单
                        if (leftForSplit == 0) { // 发货数量为0则剔除
                            continue;
                        }
                    }

                    tmpids.add(upperids.get(i));
                    // Example: scanable 7 with source rooms 5 then 4 puts 5 on the first, leaves
                    // 2, then puts 2 on the second and stops.
                    if (leftForSplit >= scanable) { //有更多的已扫描数量拆包，
                        upperrow.put("iscanedquantity", sessionStore.getDebitAcc().format(dispatched + scanable));
                        scanable = 0.0;
                        break;
                    } else {
                        upperrow.put("iscanedquantity", sessionStore.getDebitAcc().format(dispatched + leftForSplit));
                        scanable = scanable - leftForSplit;
                    }
                }

                // When fully spread, the scanned row's srcbodyid shrinks to just the source ids
                // that took a share.
                if (scanable == 0) { //扫描完毕
                    lowerrow.put("srcbodyid", tmpids); //赋值
                } else {
                    // Any remainder is added to the last listed source id, even past its required
                    // amount.
                    for (int i = 0; i < upperids.size(); i++) { //最后一个批次处理
                        if (i == upperids.size() - 1) {
                            Map<String, Object> upperrow = TableHelper.findRowByKey(upperids.get(i), upperRows);
                            if (upperrow == null) {
                                continue;
                            }
                            double finalWxupuseqty = NumberUtils.add(CommonUtils.getDoubleValue(upperrow, "iscanedquantity").doubleValue(),
                                    scanable.doubleValue());
                            upperrow.put("iscanedquantity", sessionStore.getDebitAcc().format(finalWxupuseqty));
                        }
                    }
                }

            }
        }
    }

    //配置监听
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode: //扫描条码
                    if(ModuleConfigDao.isModuleOpen("扫码即存")&&PrefConfig.getInstance().continueFlag){
                        // In continuous mode the field is cleared right away so the next scan
                        // starts empty.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    }else{
                        queryBatches();
                    }
                    // Returning true consumes the Enter key for these fields.
                    return true;
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion: // 回车保存
                    checkAndSave();
                    return true;
            }
            // Other views fall through so the key is handled normally.
            return false;
        }
    }
}
