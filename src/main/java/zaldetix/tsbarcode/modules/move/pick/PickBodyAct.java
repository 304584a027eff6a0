/*
 * Runs an inspection screen for e-commerce orders. The user first picks an express or ship
 * document, which the presenter loads into the body rows. The user then scans item barcodes, which
 * are looked up on the server and matched against those rows, and enters quantities before
 * submitting the whole inspection. Scans enter through the Enter key on edBarcode or through a
 * camera scan result, pass through queryBatches, and end in updateAmountDisplay, which refreshes
 * the form and totals the matched rows into the two summary fields. Quantity entry runs
 * checkPosition before checkAndSave, and the save button runs checkBeforeSave before
 * submitInspection, all sharing bodyRows, scannedRows, positionInfo and sessionStore from the base
 * class.
 */
package zaldetix.tsbarcode.modules.move.pick;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.format.DateTimeParseException;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.saleout.SaleOutRequests;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Implements two interfaces named ResultCallback, one from the base cursor package and one from
 * this package; the cast in initBodyData picks the base one for barcodeHelper, while onResult and
 * onResultSelected belong to the pick callbacks.
 */
public class PickBodyAct extends BaseBodyAct implements ResultCallback, zaldetix.tsbarcode.modules.move.pick.ResultCallback {

    /**
     * Shows the summed iscanedquantity of the rows matched by the latest scan or save.
     */
    @BindView(R.id.ed_yi)
    EditText edYi;
    /**
     * Shows the summed iquantity of the same matched rows, so it can be compared with edYi.
     */
    @BindView(R.id.ed_yin)
    EditText edYin;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_save)
    Button btSave;
    /**
     * Opens the unit picker through onConfirmClick, and is also registered as button3 in
     * getViewHolder.
     */
    @BindView(2131296482)
    Button btnUnit;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(2131297191)
    RecyclerView rv;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(2131297388)
    Toolbar toolbar;
    /**
     * Created in getFormView and used afterwards by queryBatches, onJsonResult and
     * onActivityResult to load and hold document detail.
     */
    private MovePickPresenter presenter;
    /**
     * Set to 1 for an express-code selection or 2 for a ship-code selection just before loadDetail
     * is called with it.
     */
    private int pickType;

    /**
     * Tags the session with the document, source and bill type used by the shared save and lookup
     * code.
     */
    @Override
    protected void initFields() {
        sessionStore.setDocType("BCEBOrderOut");
        sessionStore.setSourceType("BCEBOrderOut");
        sessionStore.setBillType("电商订单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_body;
    }

    /**
     * Re-reads the module toggle whenever the screen comes back to the front, so the save label
     * follows the current setting.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initBadges();
    }

    /**
     * The label depends on the same module toggle that submitInspection sends as bautofh, so the
     * button text matches what the request asks the server to do.
     */
    private void initBadges() {
        if (ModuleConfigDao.isModuleOpen("验货自动发货")) {
            btSave.setText(getString(R.string.Inspection_delivery));
        } else {
            btSave.setText(getString(R.string.Inspection));
        }
    }

    /**
     * Left empty because the listeners are wired in loadData and setupList.
     */
    @Override
    protected void setupListeners() {
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> this.onBackClicked(view));
        // The back arrow goes through checkBatchRule, so leaving with loaded or scanned rows asks
        // for confirmation, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBatchRule();

            }
        });
        // One listener class serves all four fields and dispatches on the view id when Enter is
        // pressed.
        edBarcode.setOnKeyListener(new EnterKeyListener());
        edNum.setOnKeyListener(new EnterKeyListener());
        edNumpcs.setOnKeyListener(new EnterKeyListener());
        edConversion.setOnKeyListener(new EnterKeyListener());
        initBadges();
        // Gives the barcode field focus first, so the first scan lands there and onActivityResult
        // routes a camera scan to the lookup.
        edBarcode.requestFocus();

    }

    /**
     * Enter in the barcode field starts a lookup, while Enter in a quantity or conversion field
     * validates and then saves; returning false for any other view leaves the key to default
     * handling.
     */
    private class EnterKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    queryBatches();
                    break;
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    // Saving is attempted only after checkPosition passes every row, quantity and
                    // shelf-life check.
                    if (checkPosition()) {
                        checkAndSave();
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    private void onBackClicked(View view){
        finish();
    }

    /**
     * Fixes the slot mapping used throughout the class: editText1 is the barcode, editText2 the
     * quantity, editText3 the piece count and editText4 the conversion, so changing this order
     * changes what every viewHolder reference means.
     */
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

    /**
     * Builds the form list, its scrolling and drag sorting, then attaches the input watchers and
     * focus handlers before loading body data.
     */
    @Override
    public void setupList(RecyclerView rv) {
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);
        formAdapter.setOnRvEnterKeyListener(this);
        formAdapter.setOnRvEditFocusListener(this);
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        rv.setHasFixedSize(true);
        rv.setFitsSystemWindows(true);
        rv.setItemViewCacheSize(0);
        rv.setAdapter(formAdapter);
        // Scrolls a target row to the top of the list rather than the nearest edge.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        setupDragSort(formAdapter, rv);
        // Attaches the input watchers to the quantity, piece-count and conversion fields.
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);
        // Every field in editTexts gets the activity's focus handler; the barcode field's handler
        // is replaced further down.
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setOnFocusChangeListener(this);
        }
        viewHolder.button3.setOnClickListener(view -> this.onConfirmClick(view));
        // In serial mode the quantity field is kept equal to the number of scanned serials.
        viewHolder.editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String num = s.toString();
                // Acts only while viewHolder.isLoading() is true; otherwise the typed value is
                // left alone.
                if (!viewHolder.isLoading()) {
                    return;
                }
                if (!TextUtils.isEmpty(num)) {
                    double v = Double.parseDouble(s.toString());
                    // In serial mode the quantity follows the number of scanned serials
                    if (fieldNames != null) {
                        // With 3 serials in fieldNames, typing 5 resets the text to "3" and moves
                        // the cursor to the end; setText fires this watcher again, but the value
                        // then equals the size, so it stops.
                        if (v != fieldNames.size()) {
                            viewHolder.editText2.setText(String.valueOf(fieldNames.size()));
                            TextFieldUtils.moveCursorToEnd(viewHolder.editText2);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focusing the barcode field clears the selected row index to -1, so the next scan is not
        // tied to the previously selected row.
        viewHolder.editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                positionInfo.setSelectedIndex(-1);
            }
        });
        // Must run after the adapter is set, because initBodyData wraps formAdapter in
        // MovePickForm.
        initBodyData();
    }

    /**
     * Does nothing until units have been loaded for the current item.
     */
    private void onConfirmClick(View view) {
        if (viewHolder.units == null) {
            return;
        }
        showUnitPicker();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    /**
     * Replaces dataManager with a MovePickForm over the current adapter; the cast makes
     * barcodeHelper report through the base ResultCallback methods of this activity.
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        dataManager = new MovePickForm(formAdapter);
        barcodeHelper.setRequestCallback((ResultCallback) this);
    }

    /**
     * Creates the presenter over positionInfo and registers this activity as its pick listener, so
     * presenter results come back to onResult and onResultSelected.
     */
    @Override
    protected ReferFieldHelper getFormView() {
        presenter = new MovePickPresenter(activity, positionInfo);
        presenter.setPickListener(this);
        return presenter;
    }

    /**
     * Merges the maps in order, so a key present in several maps takes its value from the later
     * one: unit values override position fields, which override row and input fields; ccheckperson
     * is set last.
     */
    @Override
    public HashMap<String, Object> getRowMap(int position) {
        HashMap<String, Object> r = new HashMap<String, Object>();
        r.putAll(dataManager.getFormValues(formConfigs));
        r.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        r.putAll(dataManager.getRowFields(position));
        r.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        r.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        r.put("ccheckperson", User.getInstance().getUsername());// 配服审核人
        return r;
    }

    /*
        扫描商品二维码
     */
    @Override
    protected void queryBatches() {
        // 验货校验商品批次货位
        boolean needpos = ModuleConfigDao.isModuleOpen("验货校验商品批次货位");
        // The fields used to match a scanned item to body rows start from the match_condition
        // resource array.
        String[] stringArray = APP.getInstance().getResources().getStringArray(
                R.array.match_condition);
        List<String> list = new ArrayList<>();
        for (String str : stringArray) {
            list.add(str);
        }
        // With the batch-location module off, cbatch is dropped from matching; with it on,
        // cposcode is added, so the scanned location must also match.
        if (!needpos) {
            list.remove("cbatch");
        } else {
            list.add("cposcode");
        }
        // The match fields are set before the empty-barcode check, so they are updated even when
        // the method returns early.
        dataManager.setMatchFields(list);
        String barcode = TextFieldUtils.getTrimmedText(edBarcode);
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        // The scan is compared against the express and ship codes already shown on the form before
        // being treated as an item barcode.
        String curExpressNo = FormConfig.getEdContentByFieldname("EBExpressCode", formConfigs);
        String curShipCode = FormConfig.getEdContentByFieldname("EBDlCode", formConfigs);
        // The express code is compared ignoring case, the ship code exactly. A ship-code match
        // reloads detail as type 2 using the current ship code.
        if (barcode.equalsIgnoreCase(curExpressNo)) {
            // Scanning the current express code again opens the field picker instead of an item
            // lookup.
            presenter.openFieldPicker(barcode);
        } else if(TextUtils.equals(barcode,curShipCode)) {
            presenter.loadDetail(2, curShipCode);
        } else {
            /*业务处理：扫描商品码，验货发货*/
            if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, TextFieldUtils.getTrimmedText(viewHolder.editText1), scannedRows)) {
                dismissLoading();
                showMessageDialog(activity, R.string.bar_has_scan);
                TextFieldUtils.selectAllText(viewHolder.editText1);
                return;
            }
            // Refreshes the rows in dataManager before the lookup, so matching uses the latest
            // body rows.
            if (bodyRows != null)
                dataManager.setRows(bodyRows);
            // Keeps the scanned code in lastBarcode and passes it as both barcode arguments of the
            // stock query.
            lastBarcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
            // On success the result flows into updateAmountDisplay; on error the barcode text is
            // selected for an immediate rescan and a warning sound plays.
            ServerApi.queryBarcodeStockIn(lastBarcode, lastBarcode, false, new BaseObserver<JsonObject>(activity, "请等待...") {
                @Override
                public void onSuccess(JsonObject r) {
                    updateAmountDisplay(r);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    viewHolder.editText1.selectAll();
                    cache.playWarning();
                }
            });
        }
    }

    /**
     * Loads the lookup into a BillDocument, refreshes the form, rebuilds the shelf-life helper
     * from the barcode row and then totals the matched rows. For example, matched rows with
     * iquantity 2 and 3 and iscanedquantity 1 and 0 show edYin "5.0" and edYi "1.0", because a
     * Double is concatenated. A null selection returns after the form refresh with the totals
     * unchanged.
     */
    protected void updateAmountDisplay(JsonObject r) {
        BillDocument bd = new BillDocument();
        bd.load(r);
        dataManager.bindPositionInfo(positionInfo);
        refreshFormByResult(r);
        // commonHelper is replaced on every successful lookup, and checkPosition reads the current
        // one for the shelf-life checks.
        commonHelper = new ShelfLifeInfo(bd.getBarcodeRow());
        duplicateChecker.resetFormState(commonHelper.getInvQuality(), formAdapter);
        duplicateChecker.setBatchFreeVisibility(bd.getBarcodeRow(), formAdapter);
        List<Integer> positions = dataManager.getSelectedIndices();
        if (positions == null) {
            return;
        }
        Double allqutity = 0.00;
        Double alliscanedquantity = 0.00;
        for (int i = 0; i < positions.size(); i++) {
            Map<String, Object> row = bodyRows.get(positions.get(i).intValue());
            allqutity += CommonUtils.getDoubleValue(row, "iquantity");
            alliscanedquantity += CommonUtils.getDoubleValue(row, "iscanedquantity");
        }
        edYin.setText(allqutity + "");
        edYi.setText(alliscanedquantity + "");
    }


    /**
     * Runs handleAction(1) first, then appends the new rows to bodyRows and hands the same list to
     * both dataManager and the presenter, so all three work on one list.
     */
    @Override
    public void onJsonResult(JsonObject mainData, JsonArray bodyArray) {
        List<Map<String, Object>> list = JsonUtils.toMapList(bodyArray);
        handleAction(1);
        bodyRows.addAll(list);
        dataManager.setRows(bodyRows);
        presenter.setDataList(bodyRows);
        refreshBadge();
    }

    /**
     * A camera scan goes to the barcode lookup when the barcode or quantity field has focus, and
     * otherwise becomes the selected content of the current form row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String obarcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (obarcode != null) {
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(obarcode);
                queryBatches();
            } else {
                positionInfo.setSelectedContent(obarcode);
            }
        }
        // Document selections arrive with result code 101; onResultSelected feeds this same path
        // by calling it with 101 directly.
        if (resultCode == 101) {
            switch (requestCode) {
                /** 快递单码 */
                case 41:
                    // Loads the chosen document's detail and marks billHelper as referencing a
                    // source with the matching source label.
                    pickType = 1;
                    String cexpresscode = positionInfo.handleIntentSelection(data, BusinessState.getInstance().getCodeField(), "cexpresscode");
                    presenter.loadDetail(pickType, cexpresscode);
                    billHelper.setRefer(true);
                    billHelper.setCsource("快递单号");
                    break;
                /** 发货单码 */
                case 42:
                    pickType = 2;
                    String cshipcode = positionInfo.handleIntentSelection(data, BusinessState.getInstance().getCodeField(), "cshipcode");
                    presenter.loadDetail(pickType, cshipcode);
                    billHelper.setRefer(true);
                    billHelper.setCsource("电商发货单");
                    break;
            }
        }

    }

    @OnClick({R.id.setting, R.id.bt_task, R.id.bt_detail, R.id.bt_save, R.id.serial, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, PickSettingAct.class);
                break;
            case R.id.bt_detail:
                /*查看明细*/
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            // The save button submits only when checkBeforeSave passes.
            case R.id.bt_save:
                /*保存数据*/
                if (!checkBeforeSave()) {
                    return;
                }
                submitInspection();
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_task:
                /*查看任务*/
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
        }

    }

    /**
     * 提交验货
     */
    private void submitInspection() {
        // Decides whether the inspection passes. In sampling mode one row with a scanned quantity
        // above 0 and no more than expected is enough: rows (expected 5, scanned 0) and (4, 2)
        // pass on the second row. Otherwise every row must match exactly: expected 5 against
        // scanned 4 fails. With no rows, full mode passes and sampling mode fails.
        boolean isall = true;
        // The sampling flag on the form is compared with the localized yes string, so it must hold
        // that exact text.
        String issam = FormConfig.getEdContentByFieldname("IsSamInsPection", formConfigs);
        // Checks the rows held in sessionStore.cartRowsA, not bodyRows.
        List<Map<String, Object>> data = sessionStore.cartRowsA;
        if (issam.equals(getString(R.string.yes))) {
            // Passes as soon as one row has a scanned quantity within its expected quantity
            isall = false;
            for (Map<String, Object> map : data) {
                Double inquantity = Double.valueOf(map.get("inquantity").toString());
                Double iscanedquantity = Double.valueOf(map.get("iscanedquantity").toString());
                if (iscanedquantity > 0.0) {
                    if (iscanedquantity <= inquantity) {
                        isall = true;
                        break;
                    }
                }
            }
        } else {
            for (Map<String, Object> map : data) {
                Double inquantity = Double.valueOf(map.get("inquantity").toString());
                Double iscanedquantity = Double.valueOf(map.get("iscanedquantity").toString());
                // Double.equals compares the exact values, so 5.0 and 5.0 match, while any
                // fractional difference fails the inspection.
                if (!inquantity.equals(iscanedquantity)) {
                    isall = false;
                    break;
                }
            }
        }

        if (isall) {
            // Builds the ship-confirm request from the selected document's extras, adding the
            // auto-delivery toggle and the current user code as checker.
            Map<String, Object> map = positionInfo.getExtras();
            String shopid = CommonUtils.getStringValue(map, "cshopid");
            String id = CommonUtils.getStringValue(map, "id");
            String cexpresscode = CommonUtils.getStringValue(map, "cexpresscode");
            String ctradecode = CommonUtils.getStringValue(map, "ctradecode");
            String ccheckperson = User.getInstance().getUsercode();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("bautofh", ModuleConfigDao.isModuleOpen("验货自动发货"));
            jsonObject.addProperty("shopid", shopid);
            jsonObject.addProperty("cexpresscode", cexpresscode);
            jsonObject.addProperty("ctradecode", ctradecode);
            jsonObject.addProperty("id", id);
            jsonObject.addProperty("ccheckperson", ccheckperson);//配服审核人
            SaleOutRequests.confirmEbTradeShip(this, jsonObject, this);
        } else {
            showTextDialog(this, getString(R.string.Inspection_failed));
        }
    }

    /**
     * Forwards the ship-confirm outcome to showConfirmDialog.
     */
    @Override
    public void onDialogResult(String msg, boolean isPass, JsonObject data) {
        showConfirmDialog(this, msg, isPass, data);
    }

    /**
     * On a pass, the scan prefix is cleared and handleAction(1) runs at once, and pressing OK also
     * clears both totals and resets the form. On a failure the message and data are saved as a
     * voucher through CrashLogger, and OK only dismisses the dialog.
     */
    protected void showConfirmDialog(Context context, String msg, final boolean isPass, JsonObject data) {
        showNoticeDialog(
                activity,
                false,
                msg,
                getString(R.string.ok),
                getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        if (isPass) {
                            BusinessState.getInstance().setScanPrefix("");
                            edYin.getText().clear();
                            edYi.getText().clear();
                            resetForm();
                        }
                    }
                },
                null);
        if (isPass) {
            BusinessState.getInstance().setScanPrefix("");
            handleAction(1);
        } else {
            // 出错保存凭证
            CrashLogger logger = new CrashLogger();
            logger.saveVoucher(msg, data);
        }
    }

    /**
     * Reuses the onActivityResult selection path, passing result code 101 and the intent from
     * createResultIntent.
     */
    @Override
    public void onResultSelected(int requestCode) {
        onActivityResult(requestCode, 101, createResultIntent());
    }

    /**
     * For type 1 with at least one row and loaded extras, the first row's express code must equal
     * the selected document's code; a mismatch shows a toast and returns. Any other type, null
     * extras or an empty list does nothing.
     */
    @Override
    public void onResult(int type, JsonObject text, JsonArray dataList) {
        final Map<String, Object> first = positionInfo.getExtras();
        if (type == 1 && first != null && dataList.size() > 0) {
            String tempcexpresscode = JsonUtils.getString(dataList.get(0).getAsJsonObject(), "cexpresscode");
            String shipexpresscode = CommonUtils.getStringValue(first, "cexpresscode");
            if (!TextUtils.equals(tempcexpresscode, shipexpresscode)) {
                Toast.makeText(this, getString(R.string.Inconsistent_express_bill), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /*业务处理1：如果开启了批次货位管理处理*/
    @Override
    public void checkAndSave() {
        // When table option K is on, the server first checks the user's access to the scanned
        // item's code; only code "0" saves and recomputes the totals, and any other code shows the
        // server message. With option K off the save and recompute run directly.
        if (sessionStore.tableOptions.isOptionK()) {
            JsonObject row = dataManager.jsonHelper.getBarcodeRow();
            String invcode = JsonUtils.getString(row, "cinvcode");
            // 检测是否开启了批位管理
            JsonArray array = new JsonArray();
            array.add(invcode);
            JsonObject params = new JsonObject();
            params.add("cinvcodes", array);
            ServerApi.checkUserInventoryAuth(params, new BaseObserver<JsonObject>(activity) {
                @Override
                public void onSuccess(JsonObject r) throws IOException {
                    String code = JsonUtils.getString(r, "code");
                    String msg = JsonUtils.getString(r, "msg");
                    if (code.equals("0")) {
                        confirmAndSave2();
                        // After confirmAndSave2 the totals are recomputed from the matched rows
                        // with the same sums as updateAmountDisplay.
                        List<Integer> positions = dataManager.getSelectedIndices();
                        if (positions == null) {
                            return;
                        }
                        Double allqutity = 0.00;
                        Double alliscanedquantity = 0.00;
                        for (int i = 0; i < positions.size(); i++) {
                            Map<String, Object> row = bodyRows.get(positions.get(i).intValue());
                            allqutity += CommonUtils.getDoubleValue(row, "iquantity");
                            alliscanedquantity += CommonUtils.getDoubleValue(row, "iscanedquantity");
                        }
                        edYin.setText(allqutity + "");
                        edYi.setText(alliscanedquantity + "");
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
            confirmAndSave2();
            List<Integer> positions = dataManager.getSelectedIndices();
            if (positions == null) {
                return;
            }
            Double allqutity = 0.00;
            Double alliscanedquantity = 0.00;
            for (int i = 0; i < positions.size(); i++) {
                Map<String, Object> row = bodyRows.get(positions.get(i).intValue());
                allqutity += CommonUtils.getDoubleValue(row, "iquantity");
                alliscanedquantity += CommonUtils.getDoubleValue(row, "iscanedquantity");
            }
            edYin.setText(allqutity + "");
            edYi.setText(alliscanedquantity + "");
        }
    }

    /**
     * 电商采集新增校验
     */
    private boolean checkPosition() {
        // Runs the checks in order and stops with a message at the first failure: no source
        // selected, scan matching no task row, missing required fields, quantity over the allowed
        // amount, and then shelf-life dates.
        List<Integer> positions = dataManager.getSelectedIndices();
        if (duplicateChecker.isListNull(positions)) {
            ToastUtils.showLongToast(R.string.Please_select_source_No);
            return false;
        }
        // An empty list differs from null: a document is loaded, but the scanned item matched none
        // of its rows, so the user is warned and may reset the form.
        if (positions.isEmpty()) {
            cache.playWarning();
            showNoticeDialog(
                    activity,
                    false,
                    getString(R.string.not_in_task),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            resetForm();
                        }
                    },
                    null);
            // Returns focus to the barcode field so the user can scan again.
            viewHolder.editText1.requestFocus();
            return false;
        }
        for (Integer i : positions) {
            Map<String, Object> someData = bodyRows.get(i);
            // 检查是否有必录
            if (!checkNotEmptyFields(someData))
                return false;
        }
        String num = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        // Rejects the entry when the entered quantity would exceed what the matched rows allow
        // under the current quantity mode.
        if (!duplicateChecker.checkScanQuantity(scanHelper, num, dataManager, bodyRows, positions, useCustomQty)) {
            showMessageDialog(activity, R.string.num_over_flow);
            return false;
        }
        ShelfLifeInfo h = commonHelper;
        // Shelf-life checks run only for items with shelf-life control: the dates must load from
        // the form, the expiry is recalculated, an empty valid date or a date that fails to parse
        // is rejected, and on success the dates are written back to the form.
        if (h.getInvQuality()) {
            if (!h.loadDatesFrom(formConfigs)) {
                showMessageDialog(activity, R.string.toast_bzqerror);
                return false;
            }
            try {
                h.recalcExpiryFromValid();
                if (TextUtils.isEmpty(h.getValidDate())) {
                    showMessageDialog(activity, R.string.toast_sxrinotnull);
                    return false;
                }
            } catch (DateTimeParseException ex) {
                ex.printStackTrace();
                showMessageDialog(activity, R.string.toast_riqigeshierror);
                return false;
            }
            h.syncDatesToForm(formConfigs, formAdapter);
        }
        return true;
    }

    /**
     * Resets the session store on resume whenever it reports ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sessionStore.isReady()) {
            sessionStore.reset();
        }
    }

    /**
     * Clears the shared body and scanned lists when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bodyRows.clear();
        scannedRows.clear();
    }

    /**
     * Leaves at once when both lists are empty; otherwise it asks first, OK finishes the screen
     * and cancel keeps it open with its data.
     */
    private void checkBatchRule() {
        if (scannedRows.size() <= 0 && bodyRows.size() <= 0) {
            finish();
            return;
        }
        showNoticeDialog(
                activity,
                false,
                getString(R.string.Exit_data_will_be_cleared),
                getString(R.string.ok),
                getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                },
                null);
    }

    /**
     * The hardware back button follows the same confirm-before-exit path as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        checkBatchRule();
    }
}
