/*
 * Runs a box-unpacking screen in two phases. It starts in box mode (the switch is on and isBoxMode
 * is false). In this mode a scanned code is looked up with the server as a box, and the box's
 * stock rows are added to bodyRows as task rows. After that first box, isBoxMode turns true, so
 * later scans are resolved as item barcodes. The entered quantity is then spread across the
 * matching task rows as records in scannedRows. Saving sends those records to the server as box
 * splits. Pause and resume write and read both row lists, the switch state and isBoxMode in a
 * local cache keyed by the document type.
 */
package zaldetix.tsbarcode.modules.whtask.openpackage;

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

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.UnitCtrl;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.net.model.UserInfo;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.CacheDatabase;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.UnpauseOpenBoxAct;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.whtask.openpackage.bean.BoxBean;
import zaldetix.tsbarcode.modules.whtask.openpackage.bean.box;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import zaldetix.tsbarcode.util.CommonUtils;

public class OpenPkActivity extends BaseBodyAct implements ResultCallback {
    /**
     * 扫描头部条码
     */
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.btn_save)
    Button btSave;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.btn_unit)
    Button btnUnit;
    @BindView(R.id.sc_compat)
    SwitchCompat isOut;

    // 是否扫码即存
    private boolean isScanAndSave;
    /**
     * False means the next scan in queryBatches is treated as a box code. True means it is treated
     * as an item barcode. A box scan sets it to true, a successful save resets it to false, and
     * pause/resume carry it across sessions.
     */
    private boolean isBoxMode = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_pk;
    }

    @Override
    protected void initFields() {
        // Fixes the document, source and bill identifiers on the session store for this screen,
        // before any data is loaded.
        sessionStore.setDocType("BCBOXDOWN");
        sessionStore.setBillType("拆箱");
        sessionStore.setBillNo("99");
        sessionStore.setSourceType("BCBOXDOWN");
        sessionStore.setDocNote("BCBOXDOWN");
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The navigation listener is set twice. The second call at the next line replaces this
        // one, so the toolbar arrow runs confirmExit.
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        // Enter in the barcode field runs a lookup, and Enter in any of the three quantity fields
        // runs allocation; see InputKeyListener.
        edBarcode.setOnKeyListener(new InputKeyListener());
        edNum.setOnKeyListener(new InputKeyListener());
        edNumpcs.setOnKeyListener(new InputKeyListener());
        edConversion.setOnKeyListener(new InputKeyListener());
        // The switch starts checked, so the first scan is accepted as an outer box code.
        isOut.setChecked(true);
        edBarcode.requestFocus();
        btPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing is offered only when the session task list has rows. With an empty or
                // null list, only a toast is shown.
                if (sessionStore.cartRowsA != null && sessionStore.cartRowsA.size() > 0) {
                    showNoticeDialog(OpenPkActivity.this, false, getString(R.string.Suspend_or_not), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            CacheDatabase cacheDatabase = new CacheDatabase(OpenPkActivity.this);
                            Gson g = new Gson();
                            String username = User.getInstance().getUsername();
                            // bodyRows, scannedRows, the switch state and isBoxMode are each
                            // stored as a separate JSON string. Restore parses them back in the
                            // same order.
                            String taskJson = g.toJson(bodyRows);
                            String scanedJson = g.toJson(scannedRows);
                            String isOutJson = g.toJson(isOut.isChecked());
                            String isBoxModeJson = g.toJson(isBoxMode);
                            // The entry is keyed by user name and the current document type, which
                            // the unpause button later uses to find it.
                            cacheDatabase.insertSimpleCache(username, BusinessState.getInstance().getDocType(), taskJson, scanedJson, isOutJson, isBoxModeJson, "");

                            dialog.dismiss();
                            // A second dialog follows the save. Confirming it closes the screen,
                            // so the paused data lives only in the cache until it is restored.
                            showNoticeDialog(OpenPkActivity.this, false, getString(R.string.Hang_up), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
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
            public void onClick(View v) {
                Gson g = new Gson();
                CacheDatabase cacheDatabase = new CacheDatabase(OpenPkActivity.this);
                String headCode = BusinessState.getInstance().getDocType();
                List<CacheBean> list = cacheDatabase.queryOutByHeadcode(headCode);
                // With exactly one cached entry, it is restored here directly. With more than one,
                // UnpauseOpenBoxAct lets the user choose, and its answer arrives in
                // onActivityResult with request 111 and result 121.
                if (list.size() > 0) {
                    if (list.size() == 1) {
                        CacheBean cacheBean = list.get(0);
                        String id = cacheBean.getId();
                        String username = cacheBean.getUser();
                        String taskJson = cacheBean.getTask();
                        String scanedJson = cacheBean.getDetail();
                        String isOutJson = cacheBean.getIsOut();
                        String isBoxModeJson = cacheBean.getType();
                        try {
                            JsonArray taskArray = JsonUtils.parseArray(taskJson);
                            // After a restore, bodyRows and scannedRows are the same list objects
                            // as sessionStore.cartRowsA and cartRowsC. A change to one shows in
                            // the other.
                            sessionStore.cartRowsA = JsonUtils.toMapList(taskArray);
                            bodyRows = sessionStore.cartRowsA;
                            JsonArray scanedArray = JsonUtils.parseArray(scanedJson);
                            sessionStore.cartRowsC = JsonUtils.toMapList(scanedArray);
                            scannedRows = sessionStore.cartRowsC;
                            boolean isOutBool = Boolean.parseBoolean(isOutJson);
                            // The restored switch is disabled, so the box/item phase can't be
                            // flipped while restored rows are pending.
                            isOut.setChecked(isOutBool);
                            isOut.setEnabled(false);
                            isBoxMode = Boolean.parseBoolean(isBoxModeJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Refreshes the screen from the restored lists, in the same way as after a
                        // box scan.
                        handleAction(2);

                        ToastUtils.showShortToast(getString(R.string.unpause_success));
                        // The restored entry is removed so the same pause can't be restored twice.
                        if (!id.equalsIgnoreCase("")) {
                            cacheDatabase.deleteById(id);
                        }
                    }
                    else {
                        Intent toButton = new Intent();
                        toButton.putExtra("headcode", headCode);
                        toButton.setClass(OpenPkActivity.this, UnpauseOpenBoxAct.class);
                        startActivityForResult(toButton, 111);
                    }
                } else {
                    ToastUtils.showShortToast(getString(R.string.have_no_save_data));
                }


            }
        });


    }

    private void onBackClick(final View view) {
        finish();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Maps this screen's widgets onto the base class's generic slots. editText1 is the
        // barcode, editText2 the quantity, editText3 the pieces, editText4 the conversion rate,
        // and button3 the unit button. setupList and applyBarcodeResult use these slots.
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
    public void setupList(RecyclerView recyclerView) {
        // The adapter must exist before initBodyData runs at the end of this method, because the
        // data manager built there takes it.
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);
        formAdapter.setOnRvEnterKeyListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(formAdapter);
        this.setupDragSort(formAdapter, recyclerView);

        // Watchers are attached to quantity, pieces and conversion so that editing one can update
        // the others through the base class.
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setOnFocusChangeListener(this);
        }
        // The unit button opens the unit picker only after a barcode lookup has filled
        // viewHolder.units.
        viewHolder.button3.setOnClickListener(this::onConfirmClick);
        viewHolder.editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String quantityText = charSequence.toString();
                // While loading, when a serial number list exists, the quantity is forced to the
                // number of serials. For example, with 3 serials returned, typing 5 resets the
                // field to 3 and moves the cursor to the end.
                if (viewHolder.isLoading() && !TextUtils.isEmpty(quantityText)) {
                    double quantity = Double.parseDouble(charSequence.toString());
                    if (fieldNames != null && quantity != fieldNames.size()) {
                        viewHolder.editText2.setText(String.valueOf(fieldNames.size()));
                        TextFieldUtils.moveCursorToEnd(viewHolder.editText2);

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        initBodyData();
    }

    /*
     * 点击后选择单位
     */
    private void onConfirmClick(final View view) {
        // Units are null until applyBarcodeResult builds them from a resolved barcode, so the
        // click is ignored before any item scan.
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
        // Supplies the presenter that edits form fields through the shared positionInfo selection.
        return new OpenPkPresenter(activity, positionInfo);
    }

    /**
     * @param position
     * @return
     */
    @Override
    public HashMap<String, Object> getRowMap(int position) {

        // The position argument is not used. Every call returns the current quantity, pieces and
        // barcode inputs plus the selected unit and conversion rate, so all rows receive the same
        // field values.
        HashMap<String, Object> map = new HashMap<>();
        map.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        return map;
    }

    /**
     * 扫描箱码，查询箱内存货
     */
    @Override
    protected void queryBatches() {
        String boxCode = TextFieldUtils.getTrimmedText(edBarcode);
        if (TextUtils.isEmpty(boxCode)) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
        } else {
            // Hands the current task rows to the data manager before either lookup path runs.
            if (bodyRows != null) {
                dataManager.setRows(bodyRows);
            }
            // After the first box has been loaded, scans go to item resolution instead of box
            // lookup.
            if (isBoxMode) {
                verifyGs1Barcode(boxCode);
            } else {
                queryBoxByCode(boxCode, new BaseObserver<JsonObject>(this, getString(R.string.please_waitting)) {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        String boxcode = edBarcode.getText().toString();
                        // In box phase the switch must still be on. If the user turned it off
                        // before a box was loaded, the scan is rejected with a warning.
                        if (isOut.isChecked()) {
                            JsonArray jsonArray = JsonUtils.getArray(jsonObject, "Table");
                            if (jsonArray.size() > 0) {
                                JsonObject jsonItem = jsonArray.get(0).getAsJsonObject();
                                // Only the first returned row is checked for the multi-layer flag.
                                // When it is "1", nothing is added and the box code stays in the
                                // field.
                                if (JsonUtils.getString(jsonItem, "bboxmultilayer").equals("1")) {
                                    showTextDialog(OpenPkActivity.this, "多层箱码不支持拆箱！");
                                    return;
                                }
                            }
                            List<Map<String, Object>> list = JsonUtils.toMapList(jsonArray);

                            // iunboxqty本次扫描拆箱总数量，iquantity箱内存货数量相加
                            double iunboxqty = 0;
                            double iquantity = 0;
                            // Each box row is tagged with the scanned box code and gets its stock
                            // quantity copied into inquantity. inquantity later serves as the task
                            // quantity for allocation and quantity checks.
                            for (Map<String, Object> location : list) {
                                location.put("cboxcode", boxcode);
                                iunboxqty += CommonUtils.getDoubleValue(location, "iunboxqty");
                                iquantity += CommonUtils.getDoubleValue(location, "iquantity");
                                location.put("inquantity", CommonUtils.getDoubleValue(location, "iquantity"));
                            }

                            // Writes the totals into the form. For example, rows with iunboxqty 2
                            // and 3 and iquantity 10 and 5 give an unbox field of 5 and a quantity
                            // field of 15 + 5 = 20.
                            for (int position = 0; position < formConfigs.size(); position++) {
                                FormConfig config = formConfigs.get(position);
                                String field = config.getFieldname();
                                if (field.equals("iunboxqty")) {
                                    // 这里在field赋值之前，需要改变focusPosition
                                    positionInfo.setSelectedIndex(position);
                                    positionInfo.setSelectedContent(iunboxqty + "");
                                } else if (field.equals("iquantity")) {
                                    positionInfo.setSelectedIndex(position);
                                    positionInfo.setSelectedContent((iquantity + iunboxqty) + "");
                                }
                            }
                            // The box's rows become task rows. The phase then switches: the switch
                            // is turned off and locked, and isBoxMode becomes true, so the next
                            // scan resolves items.
                            bodyRows.addAll(list);
                            handleAction(2);
                            isOut.setEnabled(false);
                            isOut.setChecked(false);
                            cache.playOk();
                            ToastUtils.showLongToast(getString(R.string.box_code) + boxcode + getString(R.string.scan_success));
                            isBoxMode = true;
                            edBarcode.getText().clear();
                        } else {
                            ToastUtils.showLongToast("请将滑块滑到外箱码扫描");
                            cache.playWarning();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed box lookup plays a warning and clears the field so the next
                        // scan starts empty.
                        super.onError(e);
                        cache.playWarning();
                        edBarcode.setText("");
                    }
                });
            }


        }
    }

    public void verifyGs1Barcode(String barcode) {
        // Reads the setting on every scan, so a change to it takes effect on the next barcode.
        this.isScanAndSave = ModuleConfigDao.isModuleOpen("扫码即存");
        this.barcode = CommonUtils.stripBarcodeAffixes(barcode);
        viewHolder.editText1.setText(this.barcode);
        // gtin starts as the whole stripped barcode. The GS1 branch may replace it before the
        // query.
        gtin = this.barcode;

        boolean isGS1 = StringUtils.isGs1Barcode(this.barcode);
        // GS1 parsing happens only when the read-scan setting is on and the code is recognised as
        // GS1. The display rows are cleared first, so fields from an earlier code don't remain.
        if (PrefConfig.getInstance().readScan && isGS1) {
            if (displayRows.size() != 0) {
                displayRows.clear();
            }
            if (PrefUtil.getBoolean("isSegmentScan", true)) {
                isScanAndSave = false;
            }
            // When parsing fails, no server query is made.
            if (!parseGs1Barcode()) {
                return;
            }
        }
        queryBarcodeInfo(gtin, this.barcode, new BaseObserver<JsonObject>(this, getString(R.string.please_waitting)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The scan-and-save flag is read when the response arrives, so the value set above
                // is the one used.
                applyBarcodeResult(jsonObject, isScanAndSave);
            }
        });


    }

    /**
     * 查找与当前条码匹配的任务行下标
     */
    private List<Integer> initBadges() {
        // Returns null, not an empty list, when there are no session task rows or no resolved
        // header. checkQuantity treats that the same as no match.
        if (sessionStore.cartRowsA != null && sessionStore.cartRowsA.size() != 0 && dataManager.getHeaderJson() != null) {
            List<Integer> list = new ArrayList<>();
            List<String> arrayList = new ArrayList<>();
            arrayList.add("barcode");
            arrayList.add("cinvcode");
            JsonObject entries = dataManager.getHeaderJson();
            String localbarcode = JsonUtils.getString(entries, "localbarcode");
            String cinvcode = JsonUtils.getString(entries, "cinvcode");
            String barcode = JsonUtils.getString(entries, "barcode");

            // GS1 codes are compared by the full local barcode, and other codes by the barcode the
            // server returned.
            String scannedBarcode = PrefConfig.getInstance().readScan && StringUtils.isGs1Barcode(localbarcode) ? localbarcode : barcode;
            Map<String, Object> map = new HashMap<>();
            // 过滤条件：扫描的条码值，存货编码
            map.put("barcode", scannedBarcode);
            map.put("cinvcode", cinvcode);
            for (int i = 0; i < bodyRows.size(); i++) {
                // 任务列表行，也就是一般的商品列表
                Map<String, Object> taskRows = bodyRows.get(i);

                // Only keys present both in the resolved header and in this task row take part in
                // the match. If neither barcode nor cinvcode is present in both, tempList is
                // empty, count stays 0, and the row counts as a match.
                List<String> tempList = com.annimon.stream.Stream.of(arrayList)
                        .filter((com.annimon.stream.function.Predicate<String>) x -> (entries.has(x) && taskRows.containsKey(x)))
                        .collect(com.annimon.stream.Collectors.toList());
                List<Map.Entry<String, Object>> collect1 = com.annimon.stream.Stream.of(taskRows)
                        .filter((com.annimon.stream.function.Predicate<Map.Entry<String, Object>>) x -> (tempList.contains(x.getKey())))
                        .collect(com.annimon.stream.Collectors.toList());

                int count = 0;
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String s = entry.getValue().toString();
                    for (Map.Entry<String, Object> item : collect1) {
                        if (key.equalsIgnoreCase(item.getKey())) {
                            // A task row with an empty value for a key accepts any scanned value.
                            // Otherwise the values must be equal, ignoring case.
                            if (item.getValue() == null || TextUtils.isEmpty(item.getValue() + "")) {
                                count++;
                            } else if (s.equalsIgnoreCase(item.getValue() + "")) {
                                count++;
                            }
                            continue;
                        }
                    }
                }
                // 过滤条件表头中包含在任务行里边的只数count
                if (count == tempList.size()) {
                    list.add(i);
                }

            }
            return list;
        }
        return null;
    }

    /**
     * @param result  条码信息
     * @param isScan 是否扫描放入，就是如果是直接扫描放入不需要手动打开save
     */
    @Override
    protected void applyBarcodeResult(JsonObject result, boolean isScan) {
        // The old position info is bound before the header is loaded. The manager's updated copy
        // is read back right after, because later steps and the form presenter use positionInfo.
        dataManager.bindPositionInfo(positionInfo);
        // 构建单据对象
        BillDocument document = new BillDocument();
        document.load(result);
        JsonObject barcodeData = document.getBarcodeRow();
        mode = dataManager.initFromHeader(result);
        positionInfo = dataManager.getPositionInfo();

        // Fills the form from the barcode row, leaving the quantity and unbox fields as they are.
        calcExcessNum(JsonUtils.parseStringMap(document.getBarcodeRow()));
        barcodeHelper.setCurrentRow(dataManager.getHeaderJson());
        viewHolder.units = Unit.createUnitList(dataManager.getUnitJsonArray());
        // 默认单位
        chooseUnit(viewHolder.units);
        // 设置默认的数量、件数、换算率
        UnitCtrl unitCtrl = dataManager.getUnitCtrl();
        unitCtrl.unit = unit;
        unitCtrl.init(dataManager.getHeaderJson());
        // Each value goes through the session's decimal format for its field, and trailing zeros
        // are then trimmed.
        viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(sessionStore.getDebitAcc().format(new BigDecimal(unitCtrl.iquantity).toPlainString())));
        viewHolder.editText3.setText(CommonUtils.trimTrailingZeros(sessionStore.getCreditAcc().format(new BigDecimal(unitCtrl.inum).toPlainString())));
        // The conversion field is left unchanged when the unit control has no rate.
        if (!TextUtils.isEmpty(unitCtrl.ichangerate)) {
            viewHolder.editText4.setText(CommonUtils.trimTrailingZeros(sessionStore.getCashAcc().format(new BigDecimal(unitCtrl.ichangerate).toPlainString())));
        }


        String scannedText = edBarcode.getText().toString();
        String code = JsonUtils.getString(barcodeData, "cinvcode");
        // When the scanned text is exactly the inventory code, the default quantity becomes the
        // remainder of the first task row that is not yet complete. For example, with rows 10/10
        // and 10/4 (task/scanned), the field shows 6. Rows are taken in list order here and are
        // not filtered by inventory code.
        if (scannedText.equalsIgnoreCase(code)){

            for (int i = 0; i < bodyRows.size(); i++) {
                // 任务列表行，也就是一般的商品列表
                Map<String, Object> mmap = bodyRows.get(i);
                Double taskNum = CommonUtils.getDoubleValue(mmap, "inquantity");
                // 商品已经录入的数量
                Double result1 = CommonUtils.getDoubleValue(mmap, "iscanedquantity");
                if (result1 < taskNum) {
                    double remaining = NumberUtils.subtract(taskNum, result1);
                    viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(sessionStore.getDebitAcc().format(new BigDecimal(remaining).toPlainString())));
                    break;
                }
            }
        }


        // Selecting the quantity text lets the operator type a replacement directly.
        TextFieldUtils.selectAllText(viewHolder.editText2);
        if (PrefConfig.getInstance().readScan) {
            applyGs1Fields();
        }
        // With scan-and-save, allocation runs immediately. Otherwise it waits for Enter in a
        // quantity field.
        if (isScan) {
            autoAllocate();
        }

    }

    /**
     * 将输入数量依次分配到匹配的任务行
     */
    private void autoAllocate() {

        // The matching rows must pass the quantity check before anything is added. A fresh UUID
        // then tags every record from this one allocation.
        List<Integer> result = initBadges();
        if (checkQuantity(result)) {
            sessionStore.setScanValue(UUID.randomUUID().toString());
            //生成参数集合
            double quantity = CommonUtils.getDoubleValue(getRowMap(result.get(0)), "iquantity");
            double num = CommonUtils.getDoubleValue(getRowMap(result.get(0)), "inum");
            double iinvexchrate = CommonUtils.getDoubleValue(getRowMap(result.get(0)), "iinvexchrate");
            for (int i = 0; i < result.size(); i++) {
                List<String> list = new ArrayList<>();
                Map<String, Object> taskRows = bodyRows.get(result.get(i));
                list.add(CommonUtils.getStringValue(taskRows, "autoid"));
                Map<String, Object> newdata = JsonUtils.parseStringMap(dataManager.getHeaderJson());
                // 1 表头Scancode
                newdata.put("scanCodeTag", sessionStore.getScanValue());
                // 2 来源任务行id
                newdata.put("srcbodyid", list);
                newdata.put("taskId", list);
                // 3 箱号
                newdata.put("cboxcode", CommonUtils.getStringValue(taskRows, "cboxcode"));
                newdata.put("autoid", CommonUtils.getStringValue(taskRows, "autoid"));
                // 4 传入rowMap 单位数量等信息
                newdata.putAll(getRowMap(result.get(i)));

                Double taskRowsNum = CommonUtils.getDoubleValue(taskRows, "inquantity");
                Double taskRowsScanNum = CommonUtils.getDoubleValue(taskRows, "iscanedquantity");
                // Rows with a task quantity of 0 get nothing. A partly scanned row takes at most
                // its remainder, and a fully scanned one is skipped.
                if (taskRowsNum != 0) {

                    if (taskRowsScanNum> 0) {
                        Double ScanNum = NumberUtils.subtract(taskRowsNum, taskRowsScanNum);
                        if (ScanNum <= 0) {
                            continue;
                        } else if (quantity > ScanNum) {
                            quantity = NumberUtils.subtract(quantity, ScanNum);
                            num = calcNumber(iinvexchrate, ScanNum);
                            newdata.put("iquantity", ScanNum);
                            newdata.put("inum", num);
                            newdata.put("iinvexchrate", iinvexchrate);

                            scannedRows.add(newdata);
                        } else {
                            num = calcNumber(iinvexchrate, quantity);
                            newdata.put("iquantity", quantity);
                            newdata.put("inum", num);
                            newdata.put("iinvexchrate", iinvexchrate);

                            scannedRows.add(newdata);
                            handleAction(0);
                            break;
                        }
                    } else {
                        // 如果数量不超过任务数量
                        if (quantity <= taskRowsNum) {
                            num = calcNumber(iinvexchrate, quantity);
                            newdata.put("iquantity", quantity);
                            newdata.put("inum", num);
                            newdata.put("iinvexchrate", iinvexchrate);

                            scannedRows.add(newdata);
                            handleAction(0);
                            break;
                        } else {
                            quantity = NumberUtils.subtract(quantity, taskRowsNum);
                            num = calcNumber(iinvexchrate, taskRowsNum);
                            newdata.put("iquantity", taskRowsNum);
                            newdata.put("inum", num);
                            newdata.put("iinvexchrate", iinvexchrate);
                            scannedRows.add(newdata);
                        }
                    }


                }
            }

        }
    }

    /**
     * Null rows leave the form untouched.
     */
    public void calcExcessNum(Map<String, Object> rows) {
        if (rows == null) return;
        BusinessState state = BusinessState.getInstance();
        // The line field shows the next record number. For example, 3 scanned records give "4".
        int line = state.cartRowsC.size() + 1;
        for (int i = 0; i < formConfigs.size(); i++) {
            FormConfig config = formConfigs.get(i);
            String fieldName = config.getFieldname();
            if ("DocNoOrLine".equals(fieldName)) {
                config.setEdContent(CommonUtils.toSafeString(line));
            } else if (fieldName.equalsIgnoreCase("iquantity")) {
                continue;
            }
            else if ("iunboxqty".equals(fieldName)){
                continue;
            }

            else if (rows.containsKey(fieldName)) {
                String value = CommonUtils.getStringValue(rows, fieldName);
                config.setEdContent(value);
            }
        }

        // Each field's editable state is reset from its configuration after the copy, and then the
        // whole range is redrawn.
        for (FormConfig form : formConfigs) {
            form.setEdIsCanEdit(form.isCanmodify());
        }
        formAdapter.notifyItemRangeChanged(0, formConfigs.size());
    }


    @OnClick({R.id.setting, R.id.bt_detail, R.id.bt_task, R.id.btn_save, R.id.serial, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.setting:
                // 先启动设置页Act
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_detail:
                // The detail and task screens each receive their own list.
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.bt_save:

                // Works on a copy of scannedRows. Each record becomes one split entry with box
                // code, item barcode, quantity, pieces and source autoid.
                List scannedRows1 = new ArrayList<>(scannedRows);
                List<box> boxs =new ArrayList<>();
                for (int i = 0; i < scannedRows1.size() ; i++) {
                    Map map = (Map) scannedRows1.get(i);

                    String cboxcode = CommonUtils.getStringValue(map, "cboxcode");
                    String cbarcode = CommonUtils.getStringValue(map, "cbarcode");
                    Double iquantity = CommonUtils.getDoubleValue(map, "iquantity");
                    Double inum = CommonUtils.getDoubleValue(map, "inum");
                    String autoid = CommonUtils.getStringValue(map, "autoid");

                    box box = new box(cboxcode, cbarcode, iquantity, inum, autoid);
                    boxs.add(box);
                }
                Gson gson = new Gson();
                BoxBean boxBean = new BoxBean();
                boxBean.boxsplits =  boxs;
                String s = gson.toJson(boxBean);
                // Convert JSON string to JsonObject
                JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();


                // Add key-value pair after conversion
                jsonObject.addProperty("context", AutoIdHelper.JsonConverter.toJson(UserInfo.getInstance()));
                ServerApi.boxBatchSplit(jsonObject, new BaseObserver<JsonObject> (this, "提交数据中..") {
                    @Override
                    public void onSuccess(JsonObject response) throws IOException {
                        String msg = response.get("msg").getAsString();
                        String code = response.get("code").getAsString();
                        // Any code other than "-1" resets the screen to box phase: isBoxMode is
                        // false and the switch is on and enabled. The server message is shown in
                        // both cases, and confirming it closes the screen.
                        if (!code.equalsIgnoreCase("-1")) {
                            isBoxMode = false;
                            isOut.setChecked(true);
                            isOut.setEnabled(true);
                            handleAction(1);
                        }

                        showNoticeDialog(OpenPkActivity.this, false, msg, getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.dismiss();
                                finish();
                            }

                        }, null);


                    }
                });
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            default:
                break;
        }
    }


    @Override
    public void initBodyData() {
        super.initBodyData();
        // The data manager is replaced with this screen's business object after the base setup,
        // and then this activity is registered for barcode helper results.
        dataManager = new OpenPkBusiness(formAdapter);
        barcodeHelper.setResultCallback(this);
    }


    /**
     * 查询箱码信息
     */
    private void queryBoxByCode(String boxcode, io.reactivex.Observer<JsonObject> observable) {
        JsonObject params = new JsonObject();
        // Line breaks from the scanner are removed before the box code is sent.
        params.addProperty("cboxcode", TextFieldUtils.stripLineBreaks(boxcode));
        ServerApi.getBoxDetails(params, observable);
    }

    private boolean checkQuantity(List<Integer> result) {
        String quantityText = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        // The quantity field must hold a positive number before any task rows are examined.
        if (!duplicateChecker.isPositiveNumber(quantityText)) {
            showMessageDialog(activity, R.string.num_not_null);
            return false;
        }
        double quantity = Double.parseDouble(quantityText);
        if (result != null && result.size() > 0) {
            BigDecimal totalQuantity = new BigDecimal(0);
            BigDecimal totalIscanedquantity = new BigDecimal(0);
            // Task and scanned quantities are summed as absolute values over the matching rows.
            // The check fails only when the new quantity plus the scanned total is strictly
            // greater than the task total. For example, tasks 5 and 8 with 3 scanned accept 10 (13
            // = 13) and reject 11 (14 > 13).
            for (int index = 0; index < result.size(); index++) {
                Map<String, Object> taskRows = bodyRows.get(result.get(index));
                Double taskNum1 = CommonUtils.getDoubleValue(taskRows, "inquantity");
                totalQuantity = NumberUtils.add(Math.abs(taskNum1), totalQuantity);
                Double taskNum2 = CommonUtils.getDoubleValue(taskRows, "iscanedquantity");
                totalIscanedquantity = NumberUtils.add(Math.abs(taskNum2), totalIscanedquantity);
            }
            BigDecimal total = NumberUtils.add(quantity, totalIscanedquantity);
            if (total.compareTo(totalQuantity) == 1) {
                ToastUtils.showLongToast("数量超过箱内存货数量");
                dismissLoading();
                return false;
            }
        } else {
            ToastUtils.showLongToast("存货不是箱内存货");
            dismissLoading();
            return false;
        }
        return true;
    }


    /**
     * 查询条码信息
     */
    private void queryBarcodeInfo(String gtin, String barcode, io.reactivex.Observer<JsonObject> observable) {
        JsonObject json = new JsonObject();
        json.addProperty("barcode", TextFieldUtils.stripLineBreaks(gtin));
        json.addProperty("localbarcode", TextFieldUtils.stripLineBreaks(barcode));
        // Fixed lookup flags for this screen. bbox is true and bcheckstatus is added only when the
        // status-check setting is on.
        json.addProperty("bred", Boolean.valueOf(false));
        json.addProperty("isstockin", "1");
        json.addProperty("bbox", Boolean.valueOf(true));
        PrefConfig prefConfig = PrefConfig.getInstance();
        if (prefConfig.barStatus) {
            json.addProperty("bcheckstatus", Boolean.valueOf(true));
        }
        // Resolution modes are added in the order 1, 3, 2 as they are enabled, and sent as a JSON
        // array string. For example, with archives and inventory-code support on, the value is
        // ["1","2"].
        List<String> tempList = new ArrayList<>();
        if (prefConfig.supportArchives) {
            tempList.add("1");
        }
        if (prefConfig.supportResolve) {
            tempList.add("3");
        }
        if (prefConfig.supportArchivesInvcode) {
            tempList.add("2");
        }
        json.addProperty("barsolution", AutoIdHelper.JsonConverter.toJson(tempList));
        ServerApi.getBarcode(json, observable);
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A session that is ready is reset each time the screen returns to the foreground.
        if (sessionStore.isReady()) {
            sessionStore.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When these lists are the session's own instances, as after a restore, clearing them here
        // empties the session cart lists too.
        bodyRows.clear();
        scannedRows.clear();
    }

    private void confirmExit() {
        // Leaving with any task or scanned rows asks first, because the data is lost on exit.
        if (scannedRows.size() > 0 || bodyRows.size() > 0) {
            showNoticeDialog(OpenPkActivity.this, false, getString(R.string.Exit_data_will_be_cleared), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    finish();
                }
            }, null);
        } else {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 序列号扫描返回
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }

        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");

        if (result != null) {
            // A scan result is treated as a barcode when the barcode or quantity field has focus.
            // Otherwise it fills the selected form field.
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(result);
                queryBatches();
            } else {
                positionInfo.setSelectedContent(result);
            }
        }

        // Restores the entry chosen in UnpauseOpenBoxAct, looked up by document type and the
        // returned id, in the same way as the single-entry restore in loadData.
        if(requestCode == 111 && resultCode == 121){
            Gson g = new Gson();
            CacheDatabase cacheDatabase = new CacheDatabase(this);
            String headCode = BusinessState.getInstance().getDocType();
            String id = data.getStringExtra("id").toString();
            List<CacheBean> list = cacheDatabase.queryOutByHeadcodeAndId(headCode, id);
            CacheBean cacheBean = list.get(0);
            String username = cacheBean.getUser();
            String taskJson = cacheBean.getTask();
            String scanedJson = cacheBean.getDetail();
            String isOutJson = cacheBean.getIsOut();
            String isBoxModeJson = cacheBean.getType();
            try {
                JsonArray taskArray = JsonUtils.parseArray(taskJson);
                sessionStore.cartRowsA = JsonUtils.toMapList(taskArray);
                bodyRows = sessionStore.cartRowsA;
                JsonArray scanedArray = JsonUtils.parseArray(scanedJson);
                sessionStore.cartRowsC = JsonUtils.toMapList(scanedArray);
                scannedRows = sessionStore.cartRowsC;
                boolean isOutBool = Boolean.parseBoolean(isOutJson);
                isOut.setChecked(isOutBool);
                isOut.setEnabled(false);
                isBoxMode = Boolean.parseBoolean(isBoxModeJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handleAction(2);

            ToastUtils.showShortToast(getString(R.string.unpause_success));
            if (!id.equalsIgnoreCase("")) {
                cacheDatabase.deleteById(id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onResultSelected(int result) {

    }


    /**
     * Routes Enter keys to the two actions: the barcode field triggers a lookup, the three
     * quantity fields trigger allocation, and any other view is left to the default handling.
     */
    private class InputKeyListener extends BaseKeyListener {


        @Override
        public boolean handleEnter(View v) {

            switch (v.getId()) {

                case R.id.ed_barcode:
                    queryBatches();
                    return true;
                case R.id.ed_num:// 数量
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    autoAllocate();
                    return true;
                default:
                    return false;
            }
        }

    }
}
