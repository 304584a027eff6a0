/*
 * Runs a case-combining scan screen: scanning a box code loads that box's rows as the task list,
 * and item barcodes scanned afterwards are checked against the box before they are added as
 * scanned detail rows. A scan goes from the barcode field's Enter key to processScan, which calls
 * requestBarcodeCheck; the server reply then passes through the box checks to applyBarcodeResult
 * and refreshFormByResult, which branch on the returned mode, and may end in confirmAndSave2. The
 * fields box, bodyRows and scannedRows hold the session; pause writes them to a local cache under
 * headCode, and unpause reads them back. Save turns scannedRows into one voucher with
 * buildSubmitBody and posts it with ServerApi.updateBoxUp.
 */
package zaldetix.tsbarcode.modules.whtask.combineCases;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.threeten.bp.format.DateTimeParseException;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.UnitCtrl;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.CacheDatabase;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.InvSerialInfo;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.SubmitPayloadBuilder;
import zaldetix.tsbarcode.modules.common.UnpauseOpenBoxAct;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.device.DeviceInfo;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Implements ResultCallback so initBodyData can register this activity with barcodeHelper; its
 * onResultSelected does nothing.
 */
public class CombineCasesActivity extends BaseBodyAct implements ResultCallback {
    @BindView(R.id.imgScan)
    ImageView imgScan;
    @BindView(R.id.edNum)
    EditText edNum;
    @BindView(R.id.edNumpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.btSave)
    Button btSave;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.btn_unit)
    Button btnUnit;
    /**
     * Switch shown checked and disabled from the start, so the user never toggles it;
     * refreshFormByResult unchecks it when a box loads, a successful submit checks it again, and
     * pause or unpause stores and restores its state.
     */
    @BindView(R.id.sc_compat)
    SwitchCompat isOut;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.setting)
    ImageView setting;
    /**
     * Key under which pause writes cache rows and unpause looks them up, so it must stay the same
     * between the two for saved sessions to be found.
     */
    String headCode = "并箱";
    /**
     * Target box document: null until a box code loads, set again by a later box code or by
     * unpause, and set back to null after a successful submit; item scans and confirmAndSave2
     * refuse to proceed while it is null.
     */
    BillDocument box;
    /**
     * Saved with pause and read back on unpause as a JSON string value; no other code here writes
     * it.
     */
    private String bizType;

    @Override
    protected void initFields() {
        // Fixes the document identifiers on the shared session store before any scan, so later
        // submissions carry this screen's type codes.
        sessionStore.setDocType("BCBOXDOWN");
        sessionStore.setBillType("并箱");
        sessionStore.setBillNo("99");
        sessionStore.setDocNote("BCBOXDOWN");
        sessionStore.setSourceType("BCBOXDOWN");
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::goBack);
        // The navigation arrow routes through initBadges, which asks for confirmation before
        // leaving while task or scanned rows exist.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBadges();
            }
        });
        // The same Enter handler is placed on all four inputs; ScanKeyListener chooses the action
        // from the id of the view that got the key.
        edBarcode.setOnKeyListener(new ScanKeyListener());
        edNum.setOnKeyListener(new ScanKeyListener());
        edNumpcs.setOnKeyListener(new ScanKeyListener());
        edConversion.setOnKeyListener(new ScanKeyListener());
        isOut.setChecked(true);
        isOut.setEnabled(false);
        edBarcode.requestFocus();
        btPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only works when task rows exist; the check uses sessionStore.cartRowsA,
                // but what gets serialized is bodyRows and scannedRows.
                if (sessionStore.cartRowsA != null && sessionStore.cartRowsA.size() > 0) {
                    showNoticeDialog(activity, false, getString(R.string.Suspend_or_not), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            CacheDatabase cache = new CacheDatabase(CombineCasesActivity.this);
                            Gson gson = new Gson();
                            String user = User.getInstance().getUsername();
                            // Each part is stored as its own JSON string (task rows, detail rows,
                            // switch state, bizType, box) so unpause can parse each back to its
                            // type; the switch becomes "true" or "false", which
                            // Boolean.parseBoolean reads back.
                            String task = gson.toJson(bodyRows);
                            String detail = gson.toJson(scannedRows);
                            String isOutS = gson.toJson(isOut.isChecked());
                            String bizTypes = gson.toJson(bizType);
                            String boxS = gson.toJson(box);
                            cache.insertSimpleCache(user, headCode, task, detail, isOutS, bizTypes, boxS);
                            dialog.dismiss();
                            // Once the cache write is done, a second dialog is shown, and
                            // confirming it closes the screen; the rows in memory stay as they
                            // were until onDestroy.
                            showNoticeDialog(CombineCasesActivity.this, false, getString(R.string.Hang_up), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, null);
                        }
                    }, null);
                } else {
                    ToastUtils.showShortToast(getString(R.string.have_no_save_data));
                }
            }
        });
        btUnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheDatabase cache = new CacheDatabase(CombineCasesActivity.this);
                List<CacheBean> cacheBeanList = cache.queryOutByHeadcode(headCode);
                // With exactly one cached session it is restored here directly; with several, the
                // user picks one in UnpauseOpenBoxAct, and the choice comes back to
                // onActivityResult under request 111.
                if (cacheBeanList.size() > 0) {
                    if (cacheBeanList.size() == 1) {
                        CacheBean cacheBeanS = cacheBeanList.get(0);
                        String id = cacheBeanS.getId();
                        String user = cacheBeanS.getUser();
                        String task = cacheBeanS.getTask();
                        String detail = cacheBeanS.getDetail();
                        String isChecked = cacheBeanS.getIsOut();
                        String type = cacheBeanS.getType();
                        String box_cbarcode = cacheBeanS.getBox();
                        // A session paused before any box was scanned stores a serialized null, so
                        // box is overwritten only when text is present.
                        if (box_cbarcode != null && !TextUtils.isEmpty(box_cbarcode)) {
                            Gson gson = new Gson();
                            CombineCasesActivity.this.box = gson.fromJson(box_cbarcode, BillDocument.class);
                        }
                        JsonArray jsonTask = null;
                        try {
                            jsonTask = JsonUtils.parseArray(task);
                            // On restore, bodyRows and scannedRows are set to the very same lists
                            // as sessionStore.cartRowsA and cartRowsC, so changes to either side
                            // show up in both.
                            sessionStore.cartRowsA = JsonUtils.toMapList(jsonTask);
                            bodyRows = sessionStore.cartRowsA;
                            JsonArray jsonDetail = null;
                            jsonDetail = JsonUtils.parseArray(detail);
                            sessionStore.cartRowsC = JsonUtils.toMapList(jsonDetail);
                            scannedRows = sessionStore.cartRowsC;

                            boolean boolIsChecked = Boolean.parseBoolean(isChecked);
                            isOut.setChecked(boolIsChecked);
                            isOut.setEnabled(false);
                            bizType = new Gson().fromJson(type, String.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handleAction(2);
                        ToastUtils.showShortToast(getString(R.string.unpause_success));
                        // The cache entry is deleted after restore, so one pause can be resumed
                        // only once; an empty id skips the delete.
                        if (!id.equalsIgnoreCase("")) {
                            cache.deleteById(id);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("headcode", headCode);
                        intent.setClass(CombineCasesActivity.this, UnpauseOpenBoxAct.class);
                        startActivityForResult(intent, 111);
                    }
                } else {
                    ToastUtils.showShortToast(getString(R.string.have_no_save_data));
                }
            }
        });
    }

    /**
     * Method reference target for the toolbar's navigation click; it just closes the activity.
     */
    private void goBack(View view) {
        finish();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Index mapping used across the base class: editText1 is the barcode, editText2 the main
        // quantity, editText3 the piece quantity, editText4 the conversion rate, and button3 the
        // unit button.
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
    public void setupList(RecyclerView listView) {
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);
        formAdapter.setOnRvEnterKeyListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        listView.setHasFixedSize(true);
        listView.setAdapter(formAdapter);
        setupDragSort(formAdapter, listView);
        // Watchers are attached to the quantity, piece and conversion fields, so edits in one can
        // be reflected in the others by the shared InputTextWatcher logic.
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setOnFocusChangeListener(this);
        }
        // The unit button opens the picker only once a scan has filled viewHolder.units; before
        // that, tapping it does nothing.
        viewHolder.button3.setOnClickListener(this::onConfirmClick);
        viewHolder.editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String numStr = s.toString();
                // When the item is serialized (refreshFormByResult sets loading from the serial
                // flag), the quantity must equal the number of chosen serials: with 3 serials,
                // typing 5 is reset to "3" and the cursor moves to the end; text that is not a
                // number is left alone.
                if (viewHolder.isLoading() && !TextUtils.isEmpty(numStr)) {
                    double num;
                    try {
                        num = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (fieldNames != null && num != fieldNames.size()) {
                        viewHolder.editText2.setText(String.valueOf(fieldNames.size()));
                        TextFieldUtils.moveCursorToEnd(viewHolder.editText2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Must run after the adapter and watchers exist, because initBodyData creates dataManager
        // from formAdapter.
        initBodyData();
    }

    /**
     * 有单位列表时打开单位选择
     */
    private void onConfirmClick(View v) {
        // viewHolder.units stays null until refreshFormByResult builds it from a server reply.
        if (viewHolder.units == null) {
            return;
        }
        showUnitPicker();
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new CombineCasesPresenter(activity, positionInfo);
    }

    /**
     * 定义扫码Map集合，传入现有的值到接口
     */
    @Override
    public HashMap<String, Object> getRowMap(int srcbodyid) {
        // Later putAll calls overwrite earlier keys: a key returned by both the form values and
        // the input fields takes the input field's value, and unit values override both.
        HashMap<String, Object> map = new HashMap<>();

        map.putAll(dataManager.getFormValues(formConfigs));
        map.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));

        return map;
    }

    @Override
    protected void applyBarcodeResult(JsonObject barcodeResult, boolean needSave) {
        // The position info must be bound before refreshFormByResult, which reads the header and
        // then replaces positionInfo with the one dataManager holds.
        dataManager.bindPositionInfo(positionInfo);
        BillDocument barcodeHelper = new BillDocument();
        barcodeHelper.load(barcodeResult);
        refreshFormByResult(barcodeResult);

        // Shelf-life dates are recalculated only when the item is quality-tracked, the quality
        // option is enabled, and the form has the needed date fields; a date that fails to parse
        // leaves the form dates as loaded, and they are still synced back.
        commonHelper = new ShelfLifeInfo(barcodeHelper.getBarcodeRow());
        if (commonHelper.getInvQuality() && PrefConfig.getInstance().quality) {
            if (commonHelper.loadDatesFrom(formConfigs)) {
                try {
                    commonHelper.recalcExpiryFromValid();
                } catch (DateTimeParseException parseEx) {
                    // ignored in UI flow
                }
                commonHelper.syncDatesToForm(formConfigs, formAdapter);
            }
        }

        // GS1 fields parsed earlier in processScan are written into the form only after the form
        // has been refreshed from the server reply, so they are not overwritten by it.
        if (PrefConfig.getInstance().readScan) {
            applyGs1Fields();
        }

        // Automatic saving happens only when requested and voucherType is none of 1, 2 or 4.
        if (needSave && dataManager.voucherType != 1 && dataManager.voucherType != 2 && dataManager.voucherType != 4) {
            confirmAndSave2();
        }
    }

    /**
     * 处理条码扫描结果
     *
     * @param enterPressed true：扫码成功后直接保存
     */
    @Override
    protected void processScan(boolean enterPressed, boolean posiChk) {
        // The emptiness check reads edBarcode, and the value is then taken from
        // viewHolder.editText1, which getViewHolder maps to the same field.
        if (TextUtils.isEmpty(TextFieldUtils.getTrimmedText(edBarcode))) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        gtin = barcode;

        // displayRows is cleared before each GS1 parse so values from the previous scan do not
        // carry over; a GS1 code that fails to parse ends the scan without a server call.
        if (PrefConfig.getInstance().readScan) {
            boolean isGS1 = StringUtils.isGs1Barcode(barcode);
            if (displayRows.size() != 0) {
                displayRows.clear();
            }
            if (isGS1 && !parseGs1Barcode()) {
                return;
            }
        }

        // A scan starting with the configured prefix counts as a position code: with prefix "W",
        // scanning "W01-02" puts the whole text "W01-02" into the cposition field, clears the
        // barcode, and skips the server. If the form has no cposition field, the text is sent as
        // an ordinary barcode.
        if (PrefConfig.getInstance().positionStart) {
            String programPrefix = PrefConfig.getInstance().startChar;
            String posiBarCode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
            if (posiBarCode.startsWith(programPrefix)) {
                programPrefix.length();
                int posiIndex = FormConfig.getPosiByFieldName("cposition", formConfigs);
                if (posiIndex >= 0) {
                    updateField(posiIndex, posiBarCode, true, "barcode");
                    viewHolder.editText1.setText("");
                    return;
                }
            }
        }

        // When the local limits fail, the loading indicator is dismissed and no server request is
        // made.
        if (!checkScanLimits()) {
            dismissLoading();
            return;
        }
        requestBarcodeCheck(gtin, barcode, new BaseObserver<JsonObject>(activity, "请等待...") {
            @Override
            public void onSuccess(JsonObject barcodeResult) {
                BillDocument barcodeHelper = new BillDocument();
                barcodeHelper.load(barcodeResult);
                String cbarcode = JsonUtils.getString(barcodeHelper.getBarcodeRow(), "localbarcode");

                // 校验扫描条码是否符合条件
                if (barcodeHelper.getBarcodeType() == 0) {
                    // An item can only be added to a box that has already been loaded, so a task
                    // with no rows is rejected the same way as a missing box.
                    if (box == null || bodyRows == null || bodyRows.size() == 0) {
                        ToastUtils.showLongToast("请先扫描箱码");
                        dismissLoading();
                        return;
                    }
                    String barcode = JsonUtils.getString(barcodeHelper.getBarcodeRow(), "cbarcode");
                    // 分录存在相同的条码， 不能重复并入
                    JsonArray barcodeList = box.getBarcodeList();
                    // Compares the scanned row's cbarcode with each box row's barcode, ignoring
                    // case, so an item that is already in the box cannot be merged a second time.
                    for (int i = 0; i < barcodeList.size(); i++) {
                        String barcodeSS = JsonUtils.getString(barcodeList.get(i).getAsJsonObject(), "barcode");
                        if (barcode.equalsIgnoreCase(barcodeSS)) {
                            ToastUtils.showLongToast("该条码在箱中已存在不能重复并入");
                            dismissLoading();
                            return;
                        }
                    }
                    Map boxMap = JsonUtils.parseStringMap(barcodeHelper.getBarcodeRow());
                    // For a box of type 10, the item must also match at least one task row via
                    // matchRows; otherwise it is rejected as not being in the box.
                    if (box.getBarcodeType() == 10 && dataManager.matchRows(bodyRows, boxMap, false, "", false).isEmpty()) {
                        ToastUtils.showLongToast("不是箱内的存货");
                        dismissLoading();
                        return;
                    }
                    // Unless table option B is set, a barcode already in scannedRows is refused
                    // and its text selected so the next scan replaces it.
                    if (!sessionStore.tableOptions.isOptionB()) {
                        if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, cbarcode, scannedRows)) {
                            dismissLoading();
                            showMessageDialog(activity, R.string.bar_has_scan);
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            return;
                        }
                    }
                }
                // enterPressed is passed on as needSave, so with the scan-and-save module on, a
                // valid scan is saved without pressing the save step.
                applyBarcodeResult(barcodeResult, enterPressed);
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // On a request error the barcode text is selected, so the next scan overwrites it,
                // and a warning sound plays.
                viewHolder.editText1.selectAll();
                cache.playWarning();
            }
        });
    }

    /**
     * Handles Enter from the four inputs: Enter in the barcode field starts a scan, Enter in one
     * of the listed quantity or conversion ids confirms the row, and any other view returns false
     * so the key goes on through normal handling.
     */
    private class ScanKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View view) {
            if (view.getId() == R.id.ed_barcode) {
                // 获取焦点，且按下的是回车键
                processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck);
                return true;
            } else if (view.getId() == R.id.ed_num || view.getId() == R.id.ed_numpcs || view.getId() == R.id.ed_conversion) {
                confirmAndSave2();
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 22 with result 21 carries the chosen serial list; its size becomes the quantity,
        // and the related quantity fields are then synced through dataManager.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        String resultMsg = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (resultMsg != null) {
            // A camera scan result goes to the barcode field, followed by queryBatches, when the
            // barcode or quantity field has focus; otherwise it fills the selected position field.
            if (!edBarcode.isFocused() && !edNum.isFocused()) {
                positionInfo.setSelectedContent(resultMsg);
            } else {
                edBarcode.setText(resultMsg);
                queryBatches();
            }

        }
        // Request 111 with result 121 returns the id of the cached session picked in
        // UnpauseOpenBoxAct; it is restored the same way as the single-entry path in loadData.
        if (requestCode == 111 && resultCode == 121) {
            CacheDatabase cache = new CacheDatabase(this);
            String id = data.getStringExtra("id").toString();
            List<CacheBean> cacheBeanList = cache.queryOutByHeadcodeAndId(headCode, id);

            CacheBean cacheBeanS = cacheBeanList.get(0);
            String user = cacheBeanS.getUser();
            String task = cacheBeanS.getTask();
            String detail = cacheBeanS.getDetail();
            String isChecked = cacheBeanS.getIsOut();
            String type = cacheBeanS.getType();
            String box_cbarcode = cacheBeanS.getBox();
            if (box_cbarcode != null && !TextUtils.isEmpty(box_cbarcode)) {
                Gson gson = new Gson();
                CombineCasesActivity.this.box = gson.fromJson(box_cbarcode, BillDocument.class);
            }
            JsonArray jsonTask = null;
            try {
                jsonTask = JsonUtils.parseArray(task);
                sessionStore.cartRowsA = JsonUtils.toMapList(jsonTask);
                bodyRows = sessionStore.cartRowsA;
                JsonArray jsonDetail = null;
                jsonDetail = JsonUtils.parseArray(detail);
                sessionStore.cartRowsC = JsonUtils.toMapList(jsonDetail);
                scannedRows = sessionStore.cartRowsC;

                boolean boolIsChecked = Boolean.parseBoolean(isChecked);
                CombineCasesActivity.this.isOut.setChecked(boolIsChecked);
                CombineCasesActivity.this.isOut.setEnabled(false);
                bizType = new Gson().fromJson(type, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handleAction(2);
            ToastUtils.showShortToast(getString(R.string.unpause_success));
            if (!id.equalsIgnoreCase("")) {
                cache.deleteById(id);
            }
        }
    }

    private void requestBarcodeCheck(String gtin, String barcodeText,
                                     io.reactivex.Observer<JsonObject> callback) {
        JsonObject params = new JsonObject();

        // Line breaks are removed from the barcode sent to the server, while localbarcode keeps
        // the scanned text unchanged.
        params.addProperty("barcode", TextFieldUtils.stripLineBreaks(gtin));
        params.addProperty("localbarcode", barcodeText);
        params.addProperty("bred", Boolean.valueOf(false));
        params.addProperty("isstockin", "1");
        params.addProperty("bbox", Boolean.valueOf(true));
        PrefConfig config = PrefConfig.getInstance();
        if (config.barStatus) {
            params.addProperty("bcheckstatus", Boolean.valueOf(true));
        }
        // The solution list follows the enabled options in the order checked here: with archives
        // and archives-invcode on and resolve off, it becomes ["1", "2"].
        List<String> barSolution = new ArrayList<>();
        if (config.supportArchives) {
            barSolution.add("1");
        }
        if (config.supportResolve) {
            barSolution.add("3");
        }
        if (config.supportArchivesInvcode) {
            barSolution.add("2");
        }

        params.add("barsolution",
                AutoIdHelper.gson.toJsonTree(barSolution));
        ServerApi.getBarcode(params, callback);
    }

    @Override
    protected void refreshFormByResult(JsonObject barcodeResult) {
        // mode decides what the scan was: 0 loads a single item into the form, 2 or 10 loads a box
        // as the new task, and 1 is an empty box, which is refused.
        mode = dataManager.initFromHeader(barcodeResult);
        positionInfo = dataManager.getPositionInfo();
        // Units are rebuilt on every reply, before any branch runs, so the unit picker always
        // offers the units of the latest scan.
        viewHolder.units = Unit.createUnitList(dataManager.getUnitJsonArray());
        chooseUnit(viewHolder.units);
        switch (mode) {
            case 0:
                // barcodeHelper here is the inherited field, not the local one created in
                // applyBarcodeResult or in processScan.
                barcodeHelper.setCurrentRow(dataManager.getHeaderJson());
                InvSerialInfo serialInfo = new InvSerialInfo(dataManager.getHeaderJson());
                viewHolder.setLoading(serialInfo.serialized);

                // 启用序列号
                if (serialInfo.serialized) {
                    // A serialized item that already carries its serial number gets it filled in
                    // and the serial button hidden; otherwise the button is shown so serials can
                    // be picked, which leads back to onActivityResult with request 22.
                    if (serialInfo.hasInvSn) {
                        setScannedCode(serialInfo.getInvSn());
                        viewHolder.imageButton.setVisibility((Button.INVISIBLE));
                    } else {
                        viewHolder.imageButton.setVisibility(Button.VISIBLE);
                    }
                } else {
                    viewHolder.imageButton.setVisibility(Button.INVISIBLE);
                }
                // UnitCtrl takes the chosen unit before init, so the quantities it derives from
                // the header are in that unit.
                UnitCtrl unitCtrl = dataManager.getUnitCtrl();
                unitCtrl.unit = unit;
                unitCtrl.init(dataManager.getHeaderJson());

                // toPlainString avoids scientific notation before formatting, so a value such as
                // "1E+2" becomes "100" rather than staying as exponent text.
                viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(
                        sessionStore.getDebitAcc().format(
                                new BigDecimal(unitCtrl.iquantity).toPlainString())));
                viewHolder.editText3.setText(CommonUtils.trimTrailingZeros(
                        sessionStore.getCreditAcc().format(
                                new BigDecimal(unitCtrl.inum).toPlainString())));
                // The conversion field is filled only when the reply has a conversion rate;
                // otherwise it keeps its previous text.
                if (!TextUtils.isEmpty(unitCtrl.ichangerate)) {
                    viewHolder.editText4.setText(CommonUtils.trimTrailingZeros(
                            sessionStore.getCashAcc().format(
                                    new BigDecimal(unitCtrl.ichangerate).toPlainString())));
                }
                TextFieldUtils.selectAllText(viewHolder.editText2);
                // After an item scan, focus moves to a configured field when focus mode is on;
                // with scan-and-save open, setFocusField gets an empty name, and otherwise the
                // form scrolls to its default position.
                if (PrefConfig.getInstance().focus) { // 聚焦到指定字段
                    if (ModuleConfigDao.isModuleOpen("扫码即存")) {
                        formAdapter.setFocusField("", false);
                    } else {
                        scrollToField(-1);
                    }
                } else if (PrefConfig.getInstance().scanFixed) {  // 扫描后是否全选录入框数据
                    TextFieldUtils.selectAllText(viewHolder.editText1);
                }
                break;
            case 2:
            case 10:

                String cboxcode = viewHolder.editText1.getText().toString();
                JsonArray barcodeList = barcodeResult.getAsJsonArray("barcode");

                // Every row must report bboxmultilayer "0"; at the first other value the loop
                // stops and the whole box is rejected, though rows checked before it already carry
                // cboxcode and barcodeType.
                boolean flag = true;
                for (int i = 0; i < barcodeList.size(); i++) {
                    JsonObject rowMap = barcodeList.get(i).getAsJsonObject();
                    String value = JsonUtils.getString(rowMap, "bboxmultilayer");
                    if (value.equals("0")) {
                        // Each box row is tagged with the scanned box text and the mode, so later
                        // rows know which box and which kind of code they came from.
                        rowMap.addProperty("cboxcode", cboxcode);
                        rowMap.addProperty("barcodeType", mode);
                    } else {
                        flag = false;
                        break;
                    }
                }
                if (!flag) {
                    ToastUtils.showLongToast("不支持多层装箱的箱码进行并箱操作");
                    dismissLoading();
                    return;
                }
                barcodeResult.add("barcode", barcodeList);
                isOut.setChecked(false);
                // The new box takes effect only when its rows are loaded. Cancelling keeps the old
                // box with its task and detail rows.
                final BillDocument newBox = new BillDocument();
                newBox.load(barcodeResult);
                // When a task is already loaded, the user must confirm before it is replaced;
                // confirming clears both task and scanned rows, while cancelling leaves the old
                // box and its rows in place.
                if (bodyRows != null && bodyRows.size() > 0) {
                    showNoticeDialog(activity, true, getString(R.string.The_box_code_task_already_exists), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            box = newBox;
                            List<Map<String, Object>> objects = JsonUtils.toMapList(box.getBarcodeList());
                            if (bodyRows != null && bodyRows.size() > 0) {
                                bodyRows.clear();
                            }
                            if (scannedRows != null && scannedRows.size() > 0) {
                                scannedRows.clear();
                            }
                            // bodyRows gets the new box rows after being cleared; the badge shows
                            // their count, and countScanned refreshes the scanned total, which is
                            // zero after the clear.
                            bodyRows.addAll(objects);
                            if (bodyRows != null) {
                                badge.setBadgeNumber(bodyRows.size());
                            }
                            if (scannedRows != null) {
                                countScanned();
                            }
                            viewHolder.editText1.getText().clear();
                            cache.playOk();
                            dialog.dismiss();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Without an existing task, the box is taken at once; allocateBySrcBody runs
                    // on this path, while the confirm path calls countScanned instead.
                    box = newBox;
                    List<Map<String, Object>> objects = JsonUtils.toMapList(box.getBarcodeList());
                    if (bodyRows != null && bodyRows.size() > 0) {
                        bodyRows.clear();
                    }
                    if (scannedRows != null && scannedRows.size() > 0) {
                        scannedRows.clear();
                    }
                    bodyRows.addAll(objects);
                    if (bodyRows != null) {
                        badge.setBadgeNumber(bodyRows.size());
                    }
                    viewHolder.editText1.getText().clear();

                    cache.playOk();
                    allocateBySrcBody();
                }

                break;
            case 1:
                ToastUtils.showLongToast("空箱子不支持并箱");
                dismissLoading();
                break;
        }
    }

    @OnClick({R.id.setting, R.id.bt_detail, R.id.bt_task, R.id.btSave, R.id.serial, R.id.imgScan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_save:
                // Save sends only scanned detail rows; with none, a toast is shown and nothing is
                // posted.
                if (scannedRows != null && scannedRows.size() != 0) {
                    // 构建单据数据
                    SubmitPayloadBuilder tran = new SubmitPayloadBuilder();
                    // Works on a copy of scannedRows, so the loops below do not iterate over the
                    // live list.
                    List<Map<String, Object>> list = new ArrayList<>(scannedRows);
                    JsonArray detailArray = new JsonArray();
                    // 批量处理每一行数据
                    if (list.size() > 0) {
                        for (Map<String, Object> oneMap : list) {
                            JsonObject row = new JsonObject();
                            // 使用entrySet遍历
                            Iterator<Map.Entry<String, Object>> it = oneMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, Object> entry = it.next();
                                // Null values and values that print as empty are left out of the
                                // row, and every kept value is sent as a string, for example 2.0
                                // becomes "2.0".
                                if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue() + "")) {
                                    continue;
                                }
                                row.addProperty(entry.getKey(), entry.getValue() + "");
                            }
                            // setParams receives the source map before the add calls, so the
                            // custom, free and batch fields they append are read from that map.
                            tran.setParams(oneMap);
                            // 添加"自定义项"
                            tran.addInvDefines(row);
                            // 添加"自定义项"
                            tran.addDefines(row);
                            // 添加"自由项"
                            tran.addFrees(row);
                            // 批次属性
                            tran.addBatchProperties(row);
                            detailArray.add(row);
                        }
                    }
                    JsonArray vouchersArray = new JsonArray();
                    JsonObject form = new JsonObject();

                    String cmaker = User.getInstance().getUsername();
                    JsonObject head = new JsonObject();
                    head.addProperty("cmaker", cmaker);
                    form.add("head", head);
                    // The guid is reused while BusinessState still holds one, so a retry after a
                    // failed reply sends the same guid. A new one is 32 uppercase hex characters,
                    // a UUID without dashes, and a successful save clears it.
                    String guid = BusinessState.getInstance().scanValue;
                    if (guid.equals("")) {
                        guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                        BusinessState.getInstance().setScanValue(guid);
                    }
                    form.addProperty("guid", guid);
                    form.addProperty("printername", PrefUtil.getString("print"));
                    // buildSubmitBody reads "bred" from the form, which this code has not set at
                    // that point.
                    form.add("barcodescandetails", buildSubmitBody(list, form));
                    form.addProperty("brefer", Boolean.valueOf(false));
                    form.add("context", AutoIdHelper.gson.toJsonTree(User.getInstance()));
                    form.add("body", detailArray);

                    vouchersArray.add(form);

                    JsonObject submitObj = new JsonObject();
                    submitObj.add("vouchers", vouchersArray);

                    ServerApi.updateBoxUp(submitObj,
                            new BaseObserver<JsonObject>(this, "提交数据中..") {
                                @Override
                                public void onSuccess(JsonObject result) throws IOException {
                                    System.out.println("result--->" + result.toString());
                                    String msg = result.get("msg").getAsString();
                                    String checkNum = result.get("code").getAsString();
                                    // A code of "-1" counts as failure and keeps the box, rows and
                                    // guid for a retry; any other code resets the session and
                                    // form. The server message is shown either way.
                                    if (!checkNum.equalsIgnoreCase("-1")) {
                                        CombineCasesActivity.this.box = null;
                                        handleAction(1);
                                        isOut.setChecked(true);
                                        BusinessState.getInstance().setScanValue("");
                                        resetForm();
                                    }
                                    showNoticeDialog(activity, false, msg, getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }, null);
                                }
                            });
                } else {
                    ToastUtils.showLongToast("没有需要保存数据");
                }
                break;
            case R.id.serial:
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
        }
    }

    @Override
    public void initBodyData() {
        super.initBodyData();
        // dataManager is replaced with the combine-cases resolver after the base setup, so all
        // later data calls use its rules; the callback is registered here because barcodeHelper
        // exists only after super.initBodyData.
        dataManager = new CombineCasesCodeResolver(formAdapter);
        barcodeHelper.setRequestCallback((ResultCallback) this);
    }

    @Override
    public void confirmAndSave2() {
        // A row can be saved only into a loaded box, because the box's cboxcode is written into
        // it.
        if (box == null) {
            showTextDialog(this, "请扫描箱码");
            return;
        }
        // Every confirm stores a fresh UUID, with dashes, as the session scan value, and
        // barcodeParams is cleared so no parameters carry over from the previous row.
        sessionStore.setScanValue(UUID.randomUUID().toString());
        barcodeParams.clear();

        HashMap<String, Object> map = new HashMap<>();
        // The header JSON goes in first, then the form and input values overwrite matching keys,
        // and finally cboxcode is forced to the box's own code.
        map.putAll(JsonUtils.parseStringMap(dataManager.getHeaderJson()));
        // 添加表单值
        map.putAll(getRowMap(-1));
        map.put("cboxcode", JsonUtils.getString(box.getBarcodeRow(), "cboxcode"));

        fillScanParams(map);
        // putRow runs after fillScanParams so it sees the final parameters.
        dataManager.putRow(map);

        addItem(map, true);
        syncPendingScans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A session store that reports ready is reset whenever the screen resumes, including on
        // return from the task, detail or settings screens.
        if (sessionStore.isReady()) {
            sessionStore.reset();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_combine_cases;
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing in place also empties the session store lists when these point at the same
        // lists, as they do after an unpause.
        bodyRows.clear();
        scannedRows.clear();
    }

    private void initBadges() {

        // Leaves straight away when both lists are empty; otherwise a confirmation warns that the
        // data will be cleared, and confirming closes the screen.
        if (scannedRows.size() <= 0 && bodyRows.size() <= 0) {
            finish();
        } else {
            showNoticeDialog(activity, false, getString(R.string.Exit_data_will_be_cleared), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    finish();
                }
            }, null);
        }
    }


    /**
     * 构建提交数据体
     *
     * @return {@link JsonObject}
     */
    public JsonObject buildSubmitBody(List<Map<String, Object>> list,
                                 JsonObject form) {
        JsonObject body = new JsonObject();
        JsonArray details = new JsonArray();
        for (Map<String, Object> map : list) {
            JsonObject detail = new JsonObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Internal keys (srcbodyid, taskId, yhrowid, scanCodeTag) and empty values are
                // dropped from each detail, and the remaining values are sent as strings.
                if (!entry.getKey().equals("srcbodyid") && !entry.getKey().equals("taskId") && !entry.getKey().equals("yhrowid")
                        && !entry.getKey().equals("scanCodeTag") && !TextUtils.isEmpty(CommonUtils.toSafeString(entry.getValue()))) {
                    detail.addProperty(entry.getKey(), entry.getValue()+"");
                }
            }
            // After the strings are copied, the quantity, piece and exchange-rate fields are
            // rewritten as numbers through formatNumberField.
            JsonUtils.formatNumberField(detail, "innum");
            JsonUtils.formatNumberField(detail, "inum");
            JsonUtils.formatNumberField(detail, "inquantity");
            JsonUtils.formatNumberField(detail, "iquantity");
            JsonUtils.formatNumberField(detail, "iinvexchrate");
            details.add(detail);
        }
        body.add("details", details);
        // The device model, Wi-Fi IP, login date and user name are added once for the whole body,
        // not for each detail.
        body.addProperty("computername", DeviceInfo.getDeviceModel());
        body.addProperty("ip", DeviceInfo.getWifiIpAddress());
        body.addProperty("dmaketime", User.getInstance().getLogin_date());
        body.addProperty("cmaker", User.getInstance().getUsername());
        // isred is taken from the form's "bred" value and not from brefer, which the caller sets
        // after this method returns.
        boolean bredValue = JsonUtils.getBoolean(form, "bred");
        body.addProperty("isred", Boolean.valueOf(bredValue));
        return body;
    }

    /**
     * The back key goes through the same check as the toolbar arrow, so unsaved rows are never
     * dropped without a prompt.
     */
    @Override
    public void onBackPressed() {
        // 返回
        initBadges();
    }

    @Override
    public void onResultSelected(int position) {

    }

}
