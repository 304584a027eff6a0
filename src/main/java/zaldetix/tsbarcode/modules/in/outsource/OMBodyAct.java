/*
 * Runs the outsourced-receipt body screen: it takes scanned barcodes, matches them to body rows,
 * collects scanned rows, then saves and audits the voucher. A barcode entered by key or camera
 * goes to queryBatches or the scan queue, and results come back through applyBarcodeResult. From
 * there saveDefaultWarehouse settles the warehouse and checkSourceAndSave sets the bgsp field,
 * optionally links a source document, and then hands the barcode to the base class. Saving builds
 * the voucher JSON in setupListeners, and onDialogResult may retry once on a material shortage.
 * onAfterSave then audits. bodyRows, scannedRows, formConfigs, sessionStore and positionInfo are
 * shared by all these steps.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.JsonFormatter;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.network.api.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 委外订单单据管理
 */
public class OMBodyAct extends BaseBodyAct implements DialogCallback {

    /**
     * Views bound by ButterKnife. The four EditTexts also get a BarcodeKeyHandler in loadData and
     * are handed to ViewBinder in getViewHolder.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.imgScan)
    ImageView imgScan;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.btn_unit)
    Button btnUnit;
    /**
     * Built in initBodyData from the "关联委外订单" switch. When its isSaved() is true,
     * checkSourceAndSave sends every barcode through its source-code lookup before the barcode is
     * applied, and onJsonResult merges its head.
     */
    private OutsourceDetailRequest childAssociator;
    /**
     * Built from the "盲目委外收货" switch. It is consulted only when childAssociator is not saved, so
     * the two linking paths never both run for one barcode.
     */
    private OutsourceDetailQuery consignAssociator;
    private boolean linkOutsourceOrder; // 是否关联委外订单
    /**
     * Sent as ischeckmaterialofout when the control type is "1". The save button sets it back to
     * true, and it becomes false only after the user confirms the shortage dialog.
     */
    boolean materialCheckEnabled = true;
    /**
     * Incremented on each shortage failure, so only the first shortage after a manual save offers
     * the confirm-and-retry dialog.
     */
    private int shortageRetryCount = 0; // 缺料提示标记：0=首次未提示过，1=已提示过一次

    @Override
    protected void initFields() {
        // Stored in the BusinessState singleton, where other helpers that read the source type
        // will see this value for the whole screen.
        BusinessState.getInstance().setSourceType("BCWWArrD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // Navigating up does the same as back: initBadges returns the head to the caller and
        // finishes.
        toolbar.setNavigationOnClickListener(view -> onConfirmClick(view));

        // All four fields share one handler. Enter on the barcode field starts a lookup, and Enter
        // on any quantity field runs checkAndSave.
        edBarcode.setOnKeyListener(new BarcodeKeyHandler());
        edNum.setOnKeyListener(new BarcodeKeyHandler());
        edNumpcs.setOnKeyListener(new BarcodeKeyHandler());
        edConversion.setOnKeyListener(new BarcodeKeyHandler());

        // Focus starts on the barcode field, which onActivityResult also checks to decide whether
        // a camera result is a barcode.
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View view) {
        initBadges();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // The slot order matters: editText1 must be the barcode field, because BarcodeKeyHandler
        // reads and clears viewHolder.editText1.
        return new ViewBinder().setEditText1(edBarcode).setEditText2(edNum).setEditText3(edNumpcs)
                .setEditText4(edConversion).setImageButton(serial).setButton1(btTask).setButton2(btDetail)
                .setButton3(btnUnit);
    }

    @Override
    public void initBodyData() {
        super.initBodyData();
        // 初始化单据数据管理器
        dataManager = new OutsourceBusiness(formAdapter);
        // This switch is written on every initialisation, before the two switches below are read.
        ModuleConfigDao.saveModuleSwitch("校验需求跟踪", true, false);
        // Read once per initialisation. Besides feeding childAssociator, it also stops
        // checkSourceAndSave from taking bgsp from matching body rows.
        linkOutsourceOrder = ModuleConfigDao.isModuleOpen("关联委外订单");
        childAssociator = new OutsourceDetailRequest(linkOutsourceOrder);
        boolean consignReceive = ModuleConfigDao.isModuleOpen("盲目委外收货");
        consignAssociator = new OutsourceDetailQuery(consignReceive);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new OutsourceReferPresenter(activity, positionInfo);
    }

    @Override
    protected void setupListeners() {
        // The contains checks keep these names from being added twice when save runs again, e.g.
        // on the shortage retry. They must be in place before buildSaveJson reads the lists.
        if (!dataManager.getGroupFields().contains("cwhcode")) {
            dataManager.getGroupFields().add("cwhcode");
        }
        if (!dataManager.getMatchFields().contains("cwhcode")) {
            dataManager.getMatchFields().add("cwhcode");
        }
        if (!dataManager.getGroupFields().contains("bgsp")) {
            dataManager.getGroupFields().add("bgsp");
        }
        // buildSaveJson combines the header JSON with every row collected in scannedRows, using
        // the group and match lists prepared above.
        JsonObject headJson = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
        // With code field ccode or cpocode and ccodeMode set, the voucher goes to the return
        // request and skips updateAmountDisplay, so ischeckmaterialofout is only ever added on the
        // arrival path.
        if ((sessionStore.getCodeField().equals("ccode") || sessionStore.getCodeField().equals("cpocode")) && sessionStore.ccodeMode) {
            PurchaseArrivalRequests.addPurchaseReturn(this, headJson, this);
        } else {
            updateAmountDisplay(headJson);
            PurchaseArrivalRequests.addPurchaseArrival(this, headJson, this);
        }
    }

    /**
     * Sets ischeckmaterialofout on the first voucher only. Control type "0" sends false, "2" sends
     * true, and "1" sends materialCheckEnabled. Any other value, or an empty vouchers array,
     * leaves the voucher unchanged. Example: with type "1", the first save sends true; after the
     * user confirms a shortage it sends false.
     */
    private void updateAmountDisplay(JsonObject json) {
        JsonArray vouchers = json.getAsJsonArray("vouchers");
        if (vouchers.size() > 0) {
            JsonObject voucher = vouchers.get(0).getAsJsonObject();
            if (sessionStore.soundSettings.getOmControlTypeOfIn().equals("0")) {
                voucher.addProperty("ischeckmaterialofout", Boolean.valueOf(false));
            } else if (sessionStore.soundSettings.getOmControlTypeOfIn().equals("1")) {
                voucher.addProperty("ischeckmaterialofout", Boolean.valueOf(materialCheckEnabled));
            } else if (sessionStore.soundSettings.getOmControlTypeOfIn().equals("2")) {
                voucher.addProperty("ischeckmaterialofout", Boolean.valueOf(true));
            }
        }
    }

    @Override
    public void onDialogResult(String message, boolean flag, JsonObject json) {
        // The session lock is cleared on every response, success or failure, before the result is
        // handled.
        sessionStore.setLocked(false);
        if (flag) {
            super.onDialogResult(message, flag, json);
        } else {
            // A shortage is recognised only by this substring in the server message. Every other
            // failure goes straight to the base handler.
            if (message.contains("子件发料不足")) {
                notifyFailure();
                shortageRetryCount++;
                // Trace: with type "1", the first shortage makes the count 1, so the dialog
                // appears; OK sets materialCheckEnabled to false and calls save again. A second
                // shortage makes the count 2 and falls through to the default message. Cancel has
                // no callback, so nothing is retried.
                if (shortageRetryCount == 1 && sessionStore.soundSettings.getOmControlTypeOfIn().equals("1")) {
                    showNoticeDialog(activity, false, message, getString(R.string.ok), getString(R.string.cancel),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    // 第一次提示材料不足后，下次点确定不在检测材料是否不足
                                    materialCheckEnabled = false;
                                    save();
                                }
                            }, null);
                } else {
                    // 第二次的提示走默认提示
                    super.onDialogResult(message, flag, json);
                }
            } else {
                super.onDialogResult(message, flag, json);
            }
        }
    }


    @Override
    protected void onAfterSave() {
        // Runs after a successful save. The audit parameters come from the same header and
        // scannedRows that were saved.
        JsonObject timeSeq = dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows);
        PurchaseArrivalRequests.auditPurchaseArrival(this, timeSeq, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result with request 22 and result 21 carries a "serials_back" list. It replaces
        // fieldNames, and its size becomes the quantity. Example: 5 serials put "5" in edNum, and
        // syncQuantity then updates the related quantity fields from that field.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2),
                    edNum.getId(), unit);
        }
        // parseScanResult returns null for anything that is not a scan result, so this block is
        // tried after every activity result, including the two handled here.
        String scanValue = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (scanValue != null) {
            // The scan counts as a barcode only when the barcode or quantity field has focus.
            // Otherwise the text goes into the currently selected position field.
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(scanValue);
                // Scan-and-save mode needs both the "扫码即存" switch and continueFlag. The barcode is
                // queued in scanProcessor instead of being looked up at once, which is the same
                // test the Enter key uses.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(scanValue);
                } else {
                    queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(scanValue);
            }
        }

        // The task picker returns indexes into bodyRows. Each picked row becomes a scanned row for
        // its full remaining quantity.
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> taskIndex = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < taskIndex.size(); i++) {
                // Each generated row gets a fresh UUID as its scanCodeTag, so rows added in one
                // batch can be told apart.
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> bodyMap = bodyRows.get(taskIndex.get(i));
                String iquantity = "";
                // For tracked codes the scanned quantity is iquantity. Otherwise it is inquantity,
                // or in custom-quantity mode the field named by quantityType. Writing
                // iscanedquantity back into the bodyRows entry is what lets checkSourceAndSave
                // treat that row as fully scanned.
                if (BusinessState.getInstance().isTrackedCode()) {
                    iquantity = CommonUtils.getStringValue(bodyMap, "iquantity");
                    bodyMap.put("iscanedquantity", iquantity);
                } else {
                    // 数量
                    iquantity = CommonUtils.getStringValue(bodyMap, "inquantity");
                    if (useCustomQty) {
                        // 辅助数量
                        iquantity = CommonUtils.getStringValue(bodyMap, BusinessState.getInstance().quantityType);
                        Double iinvexchrate = CommonUtils.getDoubleValue(bodyMap, "iinvexchrate");
                        // The guard prevents parsing an empty string and skips a zero quantity or
                        // zero rate. Only then is inum recomputed through calcNumber and formatted
                        // with getCreditAcc.
                        if (!TextUtils.isEmpty(iquantity) && Double.parseDouble(iquantity) > 0 && iinvexchrate > 0) {
                            double inum = calcNumber(iinvexchrate, Double.parseDouble(iquantity));
                            // 数量
                            bodyMap.put("inum", sessionStore.getCreditAcc().format(inum));
                        }
                    }
                    bodyMap.put("iscanedquantity", iquantity);
                }
                // The row id is read under whichever key AutoIdHelper selects. It becomes the
                // single entry of both srcbodyid and taskId, which link the scanned row back to
                // its body row.
                final String autoIdKey = AutoIdHelper.resolveAutoIdMode();
                String bodyautoid = CommonUtils.getStringValue(bodyMap, autoIdKey);
                // 此map用于添加扫码之后的数据
                Map<String, Object> map = new HashMap<>();
                // A new map is filled, so the keys added below go only into the scanned row and
                // not into the bodyRows entry.
                map.putAll(bodyMap);
                List<String> choiceSrcbodyid = new ArrayList<>();
                choiceSrcbodyid.add(bodyautoid);
                map.put("iquantity", iquantity);
                map.put("scanCodeTag", sessionStore.getScanValue());
                map.put("srcbodyid", choiceSrcbodyid);
                map.put("taskId", choiceSrcbodyid);
                // When a warehouse is cached in positionInfo, it replaces whatever warehouse the
                // body row carried.
                if (positionInfo.warehouse != null) {
                    map.put("cwhcode", positionInfo.warehouse.getCWhCode());
                    map.put("cwhname", positionInfo.warehouse.getCWhName());
                }
                if (!TextUtils.isEmpty(sessionStore.getCodeField())) {
                    // 行带出关联单号和来源单号
                    switch (sessionStore.getCodeField()) {
                        case "cpocode":
                            String code = CommonUtils.getStringValue(bodyMap, "ccode");
                            map.put("cpoid", code);
                            break;
                    }
                }
                // scannedRows is what buildSaveJson and the detail screen read.
                scannedRows.add(map);
            }
        }
    }

    @OnClick({R.id.setting, R.id.bt_detail, R.id.bt_task, R.id.bt_save, R.id.serial, R.id.imgScan})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.bt_save:
                // 重置缺料提示标记
                shortageRetryCount = 0;
                // Each manual save starts with the material check on again, so a confirmation
                // given during an earlier save does not carry over.
                materialCheckEnabled = true;
                save();
                break;
            case R.id.setting:
                // 传递插入条码
                sessionStore.setDocDate(FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs));
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_detail:
                // The detail screen gets the scanned rows, and the task screen further down gets
                // the body rows. The task screen's picked indexes come back to onActivityResult.
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.imgScan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
        }
    }

    @Override
    public HashMap<String, Object> getRowMap(int position) {
        HashMap<String, Object> body = new HashMap<>();
        body.putAll(dataManager.getFormValues(formConfigs));
        if (positionInfo.warehouse != null) {
            body.put("cwhcode", positionInfo.warehouse.getCWhCode());
            body.put("cwhname", positionInfo.warehouse.getCWhName());
        }
        body.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        body.putAll(dataManager.getRowFields(position));
        body.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        body.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        body.putAll(dataManager.getSerialFields(fieldNames));
        body.putAll(dataManager.getCommonFields(commonHelper));


        // bgsp takes the yes text that sessionStore holds, set while the last barcode went through
        // checkSourceAndSave.
        if (!useCustomQty) {
            body.put("bgsp", sessionStore.getYesText());
        }
        if (!TextUtils.isEmpty(sessionStore.getCodeField())) {
            switch (sessionStore.getCodeField()) {
                // For ccode the source code is stored as carrivalcode, but only in custom-quantity
                // mode. For cpocode it is stored as cpoid, and bgsp is dropped when the form has
                // no bgsp field (getPosiByFieldName returns -1).
                case "ccode": // 来源单号
                    if (useCustomQty) {
                        body.put("carrivalcode", TableHelper.getCellValue(position, "ccode", bodyRows));
                    }
                    break;
                case "cpocode": // 委外订单
                    body.put("cpoid", TableHelper.getCellValue(position, "ccode", bodyRows));
                    if (!useCustomQty) {
                        if (FormConfig.getPosiByFieldName("bgsp", formConfigs) == -1) {
                            // 表头没有这个字段
                            body.remove("bgsp");
                        }
                    }
                    break;
            }
        }
        return body;
    }

    @Override
    protected void applyBarcodeResult(JsonObject groupJson, boolean isClearList) {
        // Every barcode result goes through warehouse reconciliation first. Source linking and the
        // base handling follow from there.
        saveDefaultWarehouse(groupJson, isClearList);
    }

    @Override
    public void saveDefaultWarehouse(JsonObject groupJson, boolean isClearList) {
        // The barcode's own warehouse is preferred. Only when both its code and name are empty
        // does the row's default warehouse apply. If no code results, the warehouse step is
        // skipped entirely.
        BillDocument document = new BillDocument();
        document.load(groupJson);
        JsonObject barCell = document.getBarcodeRow();
        // 条码仓库
        String cwhCode = JsonUtils.getString(barCell, "cwhcode");
        String cwhName = JsonUtils.getString(barCell, "cwhname");
        JsonUtils.getBoolean(barCell, "bBarCodeWhPos");
        if (!TextUtils.isEmpty(cwhCode) || !TextUtils.isEmpty(cwhName)) {
        } else {
            // 默认仓库
            cwhCode = JsonUtils.getString(barCell, "cdefwarehouse");
            cwhName = JsonUtils.getString(barCell, "cdefwarehousename");
            JsonUtils.getBoolean(barCell, "cdefwhpos");
        }
        // 里面的仓库和表体的仓库是否一致
        if (!TextUtils.isEmpty(cwhCode)) {
        } else {
            checkSourceAndSave(groupJson, isClearList);
            return;
        }
        // The form's cwhcode field holds the warehouse name, which is why it is compared with
        // cwhName. Example: barcode warehouse "A", form "B", with checkBarInWh on, brings up the
        // dialog. Yes moves the form and cached warehouse to "A"; No keeps "B". Both then continue
        // to checkSourceAndSave.
        String bodyCwhCode = FormConfig.getEdContentByFieldname("cwhcode", formConfigs);
        if (!TextUtils.isEmpty(bodyCwhCode)) {
            // 判断条码仓库是不是和表体仓库一致
            if (!PrefConfig.getInstance().checkBarInWh || bodyCwhCode.equals(cwhName)) {
                checkSourceAndSave(groupJson, isClearList);
            } else {
                // 条码仓库和表体仓库不一致
                String finalCwhCode2 = cwhCode;
                String finalCwhCode1 = cwhName;
                boolean finalIsClearList = isClearList;
                showNoticeDialog(this, true,
                        getString(R.string.wh_code) + "[" + cwhName + "]" +
                                getString(R.string.and_body_wh) + "[" + bodyCwhCode + "]" +
                                getString(R.string.is_change_wh_code), getString(R.string.yes), getString(R.string.no),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // 更新表体仓库数据
                                FormConfig.setEdContentByFieldname("cwhcode", formConfigs, finalCwhCode1);
                                WareHouse CwhCode = new WareHouse(finalCwhCode2, finalCwhCode1);
                                // 更新缓存仓库数据
                                positionInfo.setWarehouse(CwhCode);
                                checkSourceAndSave(groupJson, finalIsClearList);
                                dialog.dismiss();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                checkSourceAndSave(groupJson, finalIsClearList);
                                dialog.dismiss();
                            }
                        });
            }
        } else {
            // 表体仓库为空,将默认仓库带入表体
            FormConfig.setEdContentByFieldname("cwhcode", formConfigs, cwhName);
            WareHouse CwhCode = new WareHouse(cwhCode, cwhName);
            positionInfo.setWarehouse(CwhCode); // 重新缓存仓库数据
            checkSourceAndSave(groupJson, isClearList);
        }
    }

    /**
     * 条码带来源单号，关联统一处理
     */
    public void checkSourceAndSave(JsonObject groupJson, boolean isClearList) {
        // 条码对对象实体
        BillDocument document = new BillDocument();
        document.load(groupJson);
        JsonObject barCell = document.getBarcodeRow();
        boolean isPropertyCheck = JsonUtils.getBoolean(barCell, "bPropertyCheck");
        String csrcsubid = JsonUtils.getString(barCell, "csrcsubid");

        String csrccode = JsonUtils.getString(barCell, "csrccode");
        String vtype = JsonUtils.getString(barCell, "csrcvouchtype");

        // Cleared for each barcode; the branches below write the new value through BusinessState.
        sessionStore.setYesText("");

        if (useCustomQty) {
            FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
            formAdapter.setFieldEditable(false, "bgsp");
        } else if (!TextUtils.isEmpty(sessionStore.getCodeField()) && !linkOutsourceOrder) {
            if (sessionStore.getCodeField().equals("cpocode") || sessionStore.getCodeField().equals("ccode")) {
                // match_condition lists the fields that JsonFormatter.isRowMatching compares
                // between the barcode document and a body row.
                String[] matchCondition = APP.getInstance().getResources().getStringArray(zaldetix.tsbarcode.R.array.match_condition);
                List<String> stringList = new ArrayList<>();
                for (String s : matchCondition) {
                    stringList.add(s);
                }
                ArrayList<String> stringArrayList = new ArrayList<>(stringList);
                new JsonFormatter();
                String bgsp = "-1";
                // 取第一条匹配且未扫完的行
                for (int i = 0; i < bodyRows.size(); i++) {
                    boolean matches = JsonFormatter.isRowMatching(stringArrayList, document, bodyRows.get(i));
                    if (matches) {
                        // A row counts only while its scanned quantity is below the total:
                        // iquantity for tracked codes, inquantity otherwise. Example: 5 scanned of
                        // 10 selects the row; 10 of 10 skips it.
                        double iscanedquantity = CommonUtils.getDoubleValue(bodyRows.get(i), "iscanedquantity");
                        double iquantity = CommonUtils.getDoubleValue(bodyRows.get(i), "inquantity");
                        if (BusinessState.getInstance().isTrackedCode()) {
                            iquantity = CommonUtils.getDoubleValue(bodyRows.get(i), "iquantity");
                        }
                        if (iscanedquantity < iquantity) {
                            bgsp = CommonUtils.getStringValue(bodyRows.get(i), "bgsp");
                            break;
                        }
                    }
                }
                // "-1" means no row was found. A row bgsp of "1" gives "yes" and an editable
                // field. Otherwise the value is "no", and the field stays editable only if the
                // barcode has bPropertyCheck.
                if (!bgsp.equals("-1")) {
                    if (bgsp.equals("1")) {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.yes));
                        formAdapter.setFieldEditable(true, "bgsp");
                        BusinessState.getInstance().setYesText(getString(R.string.yes));
                    } else if (isPropertyCheck) {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                        formAdapter.setFieldEditable(true, "bgsp");
                        BusinessState.getInstance().setYesText(getString(R.string.no));
                    } else {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                        formAdapter.setFieldEditable(false, "bgsp");
                        BusinessState.getInstance().setYesText(getString(R.string.no));
                    }
                } else {
                    // With no matching row, the barcode's bPropertyCheck decides, and its value is
                    // also cached in positionInfo. A missing flag gives "no" and a locked field.
                    if (barCell.has("bPropertyCheck")) {
                        positionInfo.propertyCheck = JsonUtils.getBoolean(barCell, "bPropertyCheck");
                        if (positionInfo.propertyCheck) {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.yes));
                            BusinessState.getInstance().setYesText(getString(R.string.yes));
                            formAdapter.setFieldEditable(true, "bgsp");
                        } else {
                            FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                            BusinessState.getInstance().setYesText(getString(R.string.no));
                            formAdapter.setFieldEditable(false, "bgsp");
                        }
                    } else {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                        formAdapter.setFieldEditable(false, "bgsp");
                        BusinessState.getInstance().setYesText(getString(R.string.no));
                    }
                }
            }
        } else {
            // A non-empty code field with order linking on, or any other code field, falls into
            // this else branch but skips this block, so bgsp keeps its current form content.
            if (TextUtils.isEmpty(sessionStore.getCodeField())) {
                if (barCell.has("bPropertyCheck")) {
                    positionInfo.propertyCheck = JsonUtils.getBoolean(barCell, "bPropertyCheck");
                    if (positionInfo.propertyCheck) {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.yes));
                        BusinessState.getInstance().setYesText(getString(R.string.yes));
                        formAdapter.setFieldEditable(true, "bgsp");
                    } else {
                        FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                        BusinessState.getInstance().setYesText(getString(R.string.no));
                        formAdapter.setFieldEditable(false, "bgsp");
                    }
                } else {
                    // Without the flag, the field is locked but its content is not rewritten.
                    formAdapter.setFieldEditable(false, "bgsp");
                    BusinessState.getInstance().setYesText(getString(R.string.no));
                }
            }
        }
        if (childAssociator.isSaved()) {
            // 如果已关联委外订单
            if (childAssociator.fillFromArray("csrccode", document.getBarcodeList())) {
                // 当前条码包含关联的来源单号：保存关联委外订单信息
                childAssociator.queryDetail(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject response) {

                        childAssociator.normalizeQuantity(response);
                        JsonArray body = response.get("body").getAsJsonArray();
                        // 当表头，明细有相关信息时
                        onJsonResult(response, body);
                        // 关联来源单
                        String srcCode = JsonUtils.getString(document.getBarcodeRow(), "csrccode");
                        Map<String, Object> detailMap = new HashMap<>();
                        // A filter record is added only for type-0 barcodes: ccode from the source
                        // code, and bodyautoid when csrcsubid is set and not "0".
                        if (!TextUtils.isEmpty(srcCode) && document.getBarcodeType() == 0) {
                            detailMap.put("ccode", srcCode);
                        }
                        if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0") && document.getBarcodeType() == 0) {
                            detailMap.put("bodyautoid", csrcsubid);
                        }
                        dataManager.getFilteredRecords().add(detailMap);
                        String[] matchCondition = APP.getInstance().getResources().getStringArray(zaldetix.tsbarcode.R.array.match_condition);
                        List<String> stringList = new ArrayList<>();
                        for (String s : matchCondition) {
                            stringList.add(s);
                        }
                        ArrayList<String> stringArrayList = new ArrayList<>(stringList);
                        new JsonFormatter();
                        String bgsp = "-1";
                        // Unlike the loop before linking, the last matching row sets bgsp here,
                        // and scanned quantities are not checked.
                        for (int i = 0; i < bodyRows.size(); i++) {
                            boolean matches = JsonFormatter.isRowMatching(stringArrayList, document, bodyRows.get(i));
                            if (matches) {
                                bgsp = CommonUtils.getStringValue(bodyRows.get(i), "bgsp");
                            }
                        }
                        if (!bgsp.equals("-1")) {
                            if (bgsp.equals("1")) {
                                FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.yes));
                                formAdapter.setFieldEditable(true, "bgsp");
                                BusinessState.getInstance().setYesText(getString(R.string.yes));
                            } else {
                                if (isPropertyCheck) {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                                    formAdapter.setFieldEditable(true, "bgsp");
                                    BusinessState.getInstance().setYesText(getString(R.string.no));
                                } else {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                                    formAdapter.setFieldEditable(false, "bgsp");
                                    BusinessState.getInstance().setYesText(getString(R.string.no));
                                }
                            }
                        } else {
                            if (barCell.has("bPropertyCheck")) {
                                positionInfo.propertyCheck = JsonUtils.getBoolean(barCell, "bPropertyCheck");
                                if (positionInfo.propertyCheck) {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.yes));
                                    BusinessState.getInstance().setYesText(getString(R.string.yes));
                                    formAdapter.setFieldEditable(true, "bgsp");
                                } else {
                                    FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                                    BusinessState.getInstance().setYesText(getString(R.string.no));
                                    formAdapter.setFieldEditable(false, "bgsp");
                                }
                            } else {
                                FormConfig.setEdContentByFieldname("bgsp", formConfigs, getString(R.string.no));
                                formAdapter.setFieldEditable(false, "bgsp");
                                BusinessState.getInstance().setYesText(getString(R.string.no));
                            }
                        }
                        // OMBodyAct.super reaches BaseBodyAct's applyBarcodeResult from inside the
                        // anonymous observer. Calling applyBarcodeResult plainly would re-enter
                        // the override and run the warehouse check again.
                        OMBodyAct.super.applyBarcodeResult(groupJson, isClearList);
                    }
                }, useCustomQty);
            } else {
                // 当前条码不包含关联的来源单号：无法关联委外订单
                showMessageDialog(activity, R.string.Failed_to_associate_documents);
            }
        } else if (consignAssociator.isSaved()) {
            // The barcode vendor is cvencode, or cvmivencode when that is empty. It is compared
            // case-insensitively with the header vendor; a mismatch shows a toast and the barcode
            // is not applied.
            String cvmivencode = JsonUtils.getString(barCell, "cvmivencode");
            String cvencode1 = JsonUtils.getString(barCell, "cvencode");
            JsonUtils.getString(barCell, "cvenname");
            JsonObject head = JsonUtils.parseObject(actObiter.getHeadJson());
            JsonObject body = head.getAsJsonObject("head");
            String cvencode = JsonUtils.getString(body, "cvencode");
            JsonUtils.getString(body, "cvenname");
            // 校验条码供应商与表头供应商
            if (document.getBarcodeType() == 0) {
                if (!TextUtils.isEmpty(cvencode)) {
                    if (!TextUtils.isEmpty(cvencode1)) {
                        if (!cvencode1.equalsIgnoreCase(cvencode)) {
                            Toast.makeText(activity, "条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(cvmivencode)) {
                            if (!cvmivencode.equalsIgnoreCase(cvencode)) {
                                Toast.makeText(activity, "条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // After the checks pass, the header vendor is used when it is present;
                    // otherwise the barcode's cvencode is used when it is present.
                    cvmivencode = cvencode;
                } else {
                    if (!TextUtils.isEmpty(cvencode1)) {
                        cvmivencode = cvencode1;
                    }
                }
            } else {
                // 箱码验证供应商
                int tag = 0;  // 供应商为空的条码数
                String cvmivencodeAll = "";
                for (int i = 0; i < document.getBarcodeList().size(); i++) {
                    String cvendCode = JsonUtils.getString(document.getBarcodeList().get(0).getAsJsonObject(), "cvencode");
                    JsonObject jsonObject = document.getBarcodeList().get(i).getAsJsonObject();
                    String cvmivencode2 = JsonUtils.getString(jsonObject, "cvencode");
                    JsonUtils.getString(jsonObject, "cvenname");
                    if (TextUtils.isEmpty(cvmivencode2)) {
                        tag = tag + 1;
                    } else {
                        cvmivencodeAll = cvmivencode2;
                    }
                    if (!cvendCode.equalsIgnoreCase(cvmivencode2)) {
                        ToastUtils.showLongToast("箱码里供应商不一致");
                        return;
                    }
                }
                // 表头有供应商
                if (!TextUtils.isEmpty(cvencode)) {
                    if (tag != document.getBarcodeList().size()) {
                        if (!cvmivencodeAll.equalsIgnoreCase(cvencode)) {
                            Toast.makeText(activity, "条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    cvmivencode = cvencode;
                } else {
                    // With no header vendor and no vendor on any barcode, the user is asked to
                    // choose one in the header, and the barcode is dropped.
                    if (tag == document.getBarcodeList().size()) {
                        ToastUtils.showLongToast("表头请选择供应商");
                        return;
                    } else {
                        if (!TextUtils.isEmpty(cvencode1)) {
                            cvmivencode = cvencode1;
                        }
                    }
                }
            }
            // checkVendor decides whether the link goes ahead. On success, rows are merged the
            // same way as for an order link, and the base class then applies the barcode.
            if (consignAssociator.checkVendor(document.getBarcodeRow(), cvmivencode)) {
                consignAssociator.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject response) {
                        consignAssociator.normalizeQuantity(response);
                        JsonArray bodyArray = response.get("body").getAsJsonArray();
                        // 当表头，明细有相关信息时
                        onJsonResult(response, bodyArray);
                        OMBodyAct.super.applyBarcodeResult(groupJson, isClearList);
                    }
                });
            } else {
                showTextDialog(activity, "关联单据失败");
            }
        } else {
            // Without an associator, a type-0 barcode whose source type is "委外订单" still adds a
            // filter record, with modetailsid and ccode, before the base class applies it.
            if (sessionStore.getCodeField().equals("cpocode") && document.getBarcodeType() == 0 && vtype.equals("委外订单")) {
                Map<String, Object> detailMap = new HashMap<>();
                if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                    detailMap.put("modetailsid", csrcsubid);
                }
                if (!TextUtils.isEmpty(csrccode)) {
                    detailMap.put("ccode", csrccode);
                }
                dataManager.getFilteredRecords().add(detailMap);
            }
            // 如果没有关联委外订单
            super.applyBarcodeResult(groupJson, isClearList);
        }

    }

    @Override
    public void onJsonResult(JsonObject response, JsonArray body) {
        // Merges response rows into bodyRows, keyed by the id field AutoIdHelper selects. Rows
        // already present are skipped. Example: body ids 1 and 2 plus response ids 2 and 3 add
        // only 3.
        List<Map<String, Object>> rowMaps = JsonUtils.toMapList(body);
        for (Map<String, Object> map : rowMaps) {
            boolean isMatched = false;
            final String autoIdKey = AutoIdHelper.resolveAutoIdMode();
            String autoId = CommonUtils.getStringValue(map, autoIdKey);
            for (Map<String, Object> map2 : bodyRows) {
                String body_autoId = CommonUtils.getStringValue(map2, autoIdKey);
                if (body_autoId.equals(autoId)) {
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched) {
                bodyRows.add(map);
            }
        }
        // The head is merged by whichever associator is active, in the same order of priority as
        // checkSourceAndSave.
        if (childAssociator.isSaved()) {
            childAssociator.mergeHead(response, actObiter);
            childAssociator.setBatchMode(true);
        } else if (consignAssociator.isSaved()) {
            consignAssociator.mergeHead(response, actObiter);
            consignAssociator.setBatchMode(true);
        }
        // dataManager gets the merged list, and the badge count is refreshed after it.
        dataManager.setRows(bodyRows);
        refreshBadge();
    }

    @Override
    public void onBackPressed() {
        // initBadges already sets the result and finishes. super.onBackPressed runs afterwards.
        initBadges();
        super.onBackPressed();
    }

    public void initBadges() {
        // The "head" object and the top-level "brefer" string are taken from the header JSON and
        // returned to the caller with result code 24.
        JsonParser jsonParser = new JsonParser();
        JsonObject head = jsonParser.parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject headd = head.getAsJsonObject("head");
        String brefer = JsonUtils.getString(head, "brefer");
        Intent intent = new Intent();
        intent.putExtra("head", headd.toString());
        intent.putExtra("brefer", brefer);
        setResult(24, intent);
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_osbody;
    }

    /**
     * Handles Enter for the four input fields and returns true to consume the key. Any other view
     * returns false.
     */
    private class BarcodeKeyHandler extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode:
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        // editText1 is edBarcode, as set in getViewHolder. It is cleared right
                        // away so the next scan starts from an empty field.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    return true;
                case R.id.ed_conversion:
                case R.id.ed_num:
                case R.id.ed_numpcs:
                    checkAndSave();
                    return true;
            }
            return false;
        }
    }
}
