/*
 * Runs the scanning screen for the body rows of a material-out document. A barcode typed or
 * scanned into the barcode field is either queued in a scan dialog or looked up, and the source
 * rows the server returns are merged into bodyRows. Picked rows are turned into entries in
 * scannedRows, which are posted with the header from actObiter through MaterialOutRequests and
 * then sent for audit. Child screens (serial numbers, task selection, production-order row,
 * vendor) report back through onActivityResult, keyed by request and result codes, and leave
 * values that getRowMap writes into each row. Reserved batches and complement-material documents
 * replace the base scan and allocation steps, and leaving the screen returns the header JSON with
 * result code 24.
 */
package zaldetix.tsbarcode.modules.out.matout;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.communication.network.api.materialout.MaterialOutRequests;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

/**
 * Registered with barcodeHelper as its request callback in initBodyData, so barcode lookups report
 * back to this activity.
 */
public class MOBodyAct extends BaseBodyAct implements ResultCallback {// 引入代码扫描接口

    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.serial)
    ImageButton serial;// 序列号管理
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.btn_unit)
    Button btnUnit;


    /**
     * Built in initBodyData from the module switch read there. applyBarcodeResult and onJsonResult
     * check its isSaved flag to decide whether the linked-order query runs and whether the
     * response head is merged into the header.
     */
    MaterialOutQueryFilter associatedHelper;

    //region life cycle
    @Override
    protected void initFields() {
        // Records this screen's source-type code in the shared sessionStore, where the base class
        // and helpers that read the session can see it.
        sessionStore.setSourceType("BCMaOutD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }


    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The toolbar's navigation button goes through finishWithResult, the same as the back key,
        // so the edited header is returned either way.
        toolbar.setNavigationOnClickListener(this::onConfirmClick);

        // One listener class serves all four fields; handleEnter tells them apart by view id, so
        // the barcode field looks up or queues a barcode and the three quantity fields save.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
        // Focus starts in the barcode field. onActivityResult checks whether the barcode or
        // quantity field has focus to decide where a camera scan result goes.
        edBarcode.requestFocus();
    }

    private void onConfirmClick(View view) {
        finishWithResult();
    }
    //endregion

    //region initBodyData  上级页面是标题，下级页面是表体数据

    /**
     * initBodyData  明细页
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        // Swaps in the material-out adapter around formAdapter after the base setup, so getRowMap,
        // save, audit and onJsonResult all use its field and row handling.
        dataManager = new MatOutFormAdapter(formAdapter);

        // The switch is read once here, so changing it takes effect only when this body setup runs
        // again.
        boolean isLinked = ModuleConfigDao.isModuleOpen("关联生产订单");
        associatedHelper = new MaterialOutQueryFilter(isLinked);

        //条码操作回调
        barcodeHelper.setRequestCallback(this);
        ModuleConfigDao.saveModuleSwitch("校验需求跟踪", true, false);
    }

    //endregion


    @Override
    protected ReferFieldHelper getFormView() {
        // Picking a form field is handled by the presenter. The listener below only steps in for
        // ProOrderRow, and opens the class picker just when header JSON exists, that is after an
        // inventory barcode has been scanned. Otherwise it shows a toast.
        MaterialOutPresenter materialOutPresenter = new MaterialOutPresenter(activity, positionInfo);
        materialOutPresenter.setListener(new MaterialOutPresenter.SelectionListener() {
            @Override
            public void onValueSelected(String fieldName) {
                // Any field name other than ProOrderRow is ignored by this listener.
                if (fieldName.equals("ProOrderRow")) {
                    if (dataManager.getHeaderJson() != null) {
                        materialOutPresenter.openProjectClassPicker();
                    } else {
                        ToastUtils.showLongToast(getString(R.string.Please_scan_the_inventory_barcode_first));
                    }
                }
            }
        });

        return materialOutPresenter;
    }


    //region overrides

    /**
     * 上传当前页表体数据
     */
    @Override
    protected void setupListeners() {
        // When the ProOrderRow form content is not all digits and bwMaterial equals the localized
        // yes string, the match keys are cleared and replaced by the five inventory and
        // production-order keys. Clearing first matters: otherwise the earlier keys would stay in
        // the list along with the new ones.
        if (!TextUtils.isDigitsOnly(FormConfig.getEdContentByFieldname("ProOrderRow", formConfigs))) {
            if (!TextUtils.isEmpty(bwMaterial) && bwMaterial.equals(getString(R.string.yes))) {
                dataManager.getMatchFields().clear();
                dataManager.getMatchFields().add("cinvcode");
                dataManager.getMatchFields().add("iMPoIds");
                dataManager.getMatchFields().add("cmocode");
                dataManager.getMatchFields().add("imoseq");
                dataManager.getMatchFields().add("invcode");
            }
        }
        // Posts the header JSON plus scannedRows as built by the adapter. This activity is passed
        // as both context and callback, and onAfterSave below sends the audit request for the same
        // rows.
        MaterialOutRequests.addMaterialOut(this, dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows), this);
    }

    @Override
    protected void onAfterSave() {
        // Audit parameters combine the document number from actObiter, the header and scannedRows,
        // so scannedRows must still hold the saved rows when this runs.
        MaterialOutRequests.auditMaterialOut(this, dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows), this);
    }


    @Override
    protected ViewBinder getViewHolder() {
        // The order of slots matters elsewhere: editText1 is read as the barcode in the Enter
        // handler, and editText2 as the entered quantity in the reserved-quantity check in
        // submitScan.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //序列号管理回传
        if (requestCode == 22 && resultCode == 21) {
            // Request 22 with result 21 brings back the chosen serials. fieldNames holds them;
            // getRowMap writes them through getSerialFields, and the serial button passes them
            // back out.
            fieldNames = data.getStringArrayListExtra("serials_back");
            // The quantity becomes the serial count; for example three returned serials set edNum
            // to "3".
            edNum.setText(String.valueOf(fieldNames.size()));
            // Recomputes the linked quantity fields, with edNum given as the field that changed
            // and the current unit used.
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }

        // A non-null value means this result carried a scanned code; for any other result the scan
        // branch is skipped.
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcode != null) {// 条码界面扫描
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(barcode);
                // In scan-and-save mode the barcode is queued in the scan dialog, which is shown,
                // and the batch query is skipped.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(barcode);
                } else {
                    queryBatches();
                }
            } else {// 明细界面扫描
                // When neither the barcode nor the quantity field has focus, the scanned text is
                // placed into the currently selected form field instead.
                positionInfo.setSelectedContent(barcode);
            }
        }
        // Request 2001 with result 2002 returns the indexes of the chosen source rows in bodyRows.
        // Each chosen row is added to scannedRows as a fully scanned line.
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> indexList = data.getIntegerArrayListExtra("taskIndex");
            for (int j = 0; j < indexList.size(); j++) {
                // A fresh scan tag is made for each row, so every row added in this loop carries
                // its own scanCodeTag.
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> map = bodyRows.get(indexList.get(j));
                String qty;
                // Quantity source: iquantity for tracked codes; otherwise inquantity, or the
                // configured quantity column when useCustomQty is set. inum is filled in only when
                // that quantity is positive and the row's exchange rate is above zero.
                if (BusinessState.getInstance().isTrackedCode()) {
                    qty = CommonUtils.getStringValue(map, "iquantity");
                    // iscanedquantity and inum are written to the bodyRows entry itself, because
                    // map is that entry, not a copy.
                    map.put("iscanedquantity", qty);
                } else {
                    qty = CommonUtils.getStringValue(map, "inquantity");
                    if (useCustomQty) {
                        qty = CommonUtils.getStringValue(map, BusinessState.getInstance().quantityType);
                        Double invEchRate = CommonUtils.getDoubleValue(map, "iinvexchrate");
                        if (!TextUtils.isEmpty(qty) && Double.parseDouble(qty) > 0 && invEchRate > 0) {
                            double inum = calcNumber(invEchRate, Double.parseDouble(qty));
                            String inumF = sessionStore.getCreditAcc().format(inum);
                            map.put("inum", inumF);
                        }
                    }
                    map.put("iscanedquantity", qty);
                }
                // The key column chosen by AutoIdHelper identifies the source row. It is wrapped
                // in a list, and that same list object is stored as both srcbodyid and taskId.
                String srcBody = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
                // map1 is a separate map, so the keys put below stay off the bodyRows entry.
                HashMap<String, Object> map1 = new HashMap<>(map);
                List srcbodyid = new ArrayList();
                srcbodyid.add(srcBody);
                // Position fields are merged only when the cposition form field has content.
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))) {
                    map1.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
                }
                // A positive foutexcess on the source row marks the scanned row as allowed to
                // overflow, and the value is copied under the key finexcess.
                Double finexcess = CommonUtils.getDoubleValue(map, "foutexcess");
                if (finexcess > 0) {
                    map1.put("finexcess", finexcess);
                    map1.put("isoverflow", true);
                }
                map1.put("iquantity", qty);
                map1.put("scanCodeTag", sessionStore.getScanValue());
                map1.put("srcbodyid", srcbodyid);
                map1.put("taskId", srcbodyid);
                // The two source checks are independent; if csource contains both labels,
                // ipesotype ends as 8 because that write comes last.
                if (billHelper.getCsource().contains("生产订单"))
                    map1.put("ipesotype", 7);
                if (billHelper.getCsource().contains("委外订单"))
                    map1.put("ipesotype", 8);
                scannedRows.add(map1);
            }
        }
        // Production order row picked (request 66, result 101), also reached through
        // onResultSelected(66). getRowMap later writes lastScanCode, lastBarcode, barcodeText and
        // cacheKey into cmocode, iMPoIds, imoseq and invcode.
        if (resultCode == 101 && requestCode == 66) {
            Map<String, Object> selRow = positionInfo.loadIntentMap(data);
            lastScanCode = CommonUtils.getStringValue(selRow, "Mocode");
            lastBarcode = CommonUtils.getStringValue(selRow, "MoDId");
            barcodeText = CommonUtils.getStringValue(selRow, "MoSeq");
            cacheKey = CommonUtils.getStringValue(selRow, "InvCode");
            String scrow = CommonUtils.getStringValue(selRow, "scrow");
            int pos = FormConfig.getPosiByFieldName("ProOrderRow", formConfigs);
            // Selects the ProOrderRow form field and shows the row's scrow text in it, while the
            // four values above wait for getRowMap.
            positionInfo.setSelectedIndex(pos);
            positionInfo.setSelectedContent(scrow);
        }
        // Request 1001 with result 1002 returns a Vendor. It is shown only when the form has a
        // cvmivencode field, that is when the lookup gives a position of zero or more.
        if (resultCode == 1002 && requestCode == 1001) {
            Vendor vendor = (Vendor) data.getSerializableExtra("data");
            //选择供应商后回显
            int position = FormConfig.getPosiByFieldName("cvmivencode", formConfigs);
            if (position >= 0) {
                positionInfo.setSelectedIndex(position);
                positionInfo.setVendor(vendor);
            }
        }
    }

    @OnClick({R.id.setting, R.id.img_scan, R.id.bt_detail, R.id.bt_task, R.id.bt_save, R.id.serial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                // The scan settings screen opens with the shared transition animation.
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_detail:
                // The detail screen gets the rows scanned so far and the custom-quantity flag.
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_task:
                // The header's bWhPos and cwhcode values are passed along with bodyRows to the
                // task screen.
                String bWhPos = getHeadField("bWhPos");
                String cwhcode = getHeadField("cwhcode");
                MenuNavigator.startTaskActWithWarehouse(activity, bodyRows, useCustomQty, bWhPos, cwhcode);
                break;
            case R.id.bt_save:
                save();
                break;
            case R.id.serial:
                // The serial screen is given the serials chosen so far along with the form
                // configuration.
                MenuNavigator.startSerialAct(activity, fieldNames,formConfigs);
                break;
            default:
                break;
        }
    }

    /**
     * 保存前 获取当前页面输入的 表体 字段信息
     */
    @Override
    public HashMap<String, Object> getRowMap(int index) {
        // Builds the row in layers. Each putAll overwrites keys set before it, so the order sets
        // priority: form values, typed inputs, source-row fields, unit values, position, serials
        // and common fields, then the fixed overrides below.
        HashMap<String, Object> rowMap = new HashMap<>();
        rowMap.putAll(dataManager.getFormValues(formConfigs));
        rowMap.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        rowMap.putAll(dataManager.getRowFields(index));
        rowMap.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        rowMap.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        rowMap.putAll(dataManager.getSerialFields(fieldNames));// 序列号管理
        rowMap.putAll(dataManager.getCommonFields(commonHelper));
        if (billHelper.getCsource().contains("生产订单"))
            rowMap.put("ipesotype", 7);
        // Complement case: when csource has the production-order label, the header's biscomplement
        // is yes and the source row's inquantity cell is exactly the string "0", the order link
        // fields are blanked. A cell reading "0.0" would not match.
        if (billHelper.getCsource().contains("生产订单") && getHeadField("biscomplement").equals(getString(R.string.yes)) && TableHelper.getCellValue(index, "inquantity", bodyRows).equals("0")) {
            rowMap.put("ipesodid", "");
            rowMap.put("ipesotype", "");
            rowMap.put("cpescode", "");
            rowMap.put("ipesoseq", "");
        }
        if (billHelper.getCsource().contains("委外订单"))
            rowMap.put("ipesotype", 8);
        //生产领料单
        if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("ProOrderRow", formConfigs))) {
            rowMap.put("cmocode", lastScanCode);
            rowMap.put("iMPoIds", lastBarcode);
            rowMap.put("imoseq", barcodeText);
            rowMap.put("invcode", cacheKey);
            rowMap.put("bOutMaterials", 1);
        }
        //替代料
        if (sessionStore.tableOptions.isOptionG()) {
            if (bodyRows.size() > 0) {
                int index1 = -1;
                boolean isSame = false;
                String replaceinv = TableHelper.getCellValue(index, "replaceinv", bodyRows);
                if (replaceinv.contains(",")) {
                    String[] strings = replaceinv.split(",");
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i].equalsIgnoreCase(dataManager.getFieldValue("cinvcode"))) {
                            isSame = true;
                            index1 = i;
                            break;
                        }
                    }
                } else {
                    if (replaceinv.equalsIgnoreCase(dataManager.getFieldValue("cinvcode"))) {
                        isSame = true;
                    }
                }
                if (isSame) {
                    String MoallocateSubId = TableHelper.getCellValue(index, "MoallocateSubId", bodyRows);
                    String MoallocateSubIds = null;
                    if (MoallocateSubId.contains(",")) {
                        String[] strings = MoallocateSubId.split(",");
                        if (index1 >= 0 && index1 < strings.length)
                            MoallocateSubIds = strings[index1];
                    } else {
                        MoallocateSubIds = MoallocateSubId;
                    }
                    // A matched substitute row is flagged with bsupersede and linked to the source
                    // row's bodyautoid, and its original order-link fields are blanked.
                    rowMap.put("bsupersede", 1);
                    rowMap.put("isupersedempoids", TableHelper.getCellValue(index, "bodyautoid", bodyRows));
                    rowMap.put("imoallocatesubid", MoallocateSubIds);
                    rowMap.put("impoids", "");
                    rowMap.put("ipesodid", "");
                    rowMap.put("ipesotype", "");
                    rowMap.put("cpesocode", "");
                    rowMap.put("ipesoseq", "");
                    rowMap.put("bcanreplace", "");
                    rowMap.put("isSubstituteMaterial", true);
                }
                // MoallocateSubId is cleared on every row built while the option is on and
                // bodyRows is not empty, whether or not a substitute matched.
                rowMap.put("MoallocateSubId", "");
            }
        }
        return rowMap;
    }


    //endregion


    //region  overrides
    @Override
    protected void applyBarcodeResult(JsonObject obj, boolean isInvBarcode) {
        //保存默认仓库
        saveDefaultWarehouse(obj, isInvBarcode);
        // The server response is loaded into a BillDocument so that the barcode row's source
        // fields can be read.
        BillDocument bill = new BillDocument();
        bill.load(obj);
        JsonUtils.getString(bill.getBarcodeRow(), "csrcvouchtype");
        // The source code is kept in a final local so the asynchronous callback below can record
        // it.
        final String sourceCode = JsonUtils.getString(bill.getBarcodeRow(), "csrccode");
        //需要异步做关联单据处理
        if (associatedHelper.isSaved()) {
            // fillFromJson reports whether the barcode row has enough to query the linked order.
            // If not, a failure dialog is shown and the barcode is not applied.
            boolean canQuery = associatedHelper.fillFromJson("csrcvouchtype", bill.getBarcodeRow());
            if (canQuery) {

                // The base applyBarcodeResult runs inside onSuccess, after the linked rows have
                // been merged and csource has been set. If the query does not succeed, this code
                // does not apply the barcode.
                associatedHelper.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Quantities in the response are adjusted before its body array is merged
                        // through onJsonResult.
                        associatedHelper.normalizeQuantity(data);
                        JsonArray tas = data.get("body").getAsJsonArray();
                        MOBodyAct.this.onJsonResult(data, tas);
                        Map<String, Object> sodcup = new HashMap<>();
                        sodcup.put("ccode", sourceCode);
                        // The header's csource is set to the production-order label after the
                        // linked rows are merged.
                        MOBodyAct.this.setHeadField("csource", "生产订单");
                        // The source code is recorded as a filtered record.
                        dataManager.getFilteredRecords().add(sodcup);
                        // MOBodyAct.super is needed here: inside the observer, a plain super would
                        // refer to BaseObserver.
                        MOBodyAct.super.applyBarcodeResult(obj, isInvBarcode);
                    }
                });
            } else {
                showMessageDialog(activity, R.string.Failed_to_associate_documents);
            }
        } else {
            super.applyBarcodeResult(obj, isInvBarcode);
        }
    }

    /**
     * 材料出库时，先把选中行的 inquantity 合计填入表单
     *
     * @param bill
     */
    @Override
    protected void addBatchAndFreeCodes(BillDocument bill) {
        // For the material-out bill type, the inquantity values of the selected source rows are
        // summed into the form before the base step. For example, selected rows with 2 and 3.5 put
        // "5.5" into the field, and a whole sum is written with a trailing ".0".
        if (sessionStore.getBillType().equals("材料出库") && bodyRows.size() > 0) {
            List list = dataManager.getSelectedIndices();
            if (null != list && list.size() > 0) {
                Double inquantity = 0.0;
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = bodyRows.get((Integer) list.get(i));
                    Double isget = CommonUtils.getDoubleValue(map, "inquantity");
                    inquantity = inquantity + isget;
                }
                FormConfig.setEdContentByFieldname("inquantity", formConfigs, inquantity + "");
            }
        }
        super.addBatchAndFreeCodes(bill);
    }

    @Override
    public void onJsonResult(JsonObject json, JsonArray data) {
        // First pass: each returned row whose auto-id is not yet in bodyRows is appended. For the
        // MaterialApp and cmpocode code fields, a cbatchproperty10 value containing "00:00:00" is
        // cut to its first 10 characters.
        List<Map<String, Object>> data1 = JsonUtils.toMapList(data);
        boolean isSame = false;
        //两张相同单号的单据累计去重
        for (Map<String, Object> map : data1) {
            //任务号
            String srcBody = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
            // The flag is reset for each returned row, so one match does not carry over to the
            // next row.
            isSame = false;
            for (Map<String, Object> map1 : bodyRows) {
                String autoid = CommonUtils.getStringValue(map1, AutoIdHelper.resolveAutoIdMode());
                if (autoid.equals(srcBody)) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                if (sessionStore.getCodeField().equals("MaterialApp") || sessionStore.getCodeField().equals("cmpocode")) {
                    String batch = CommonUtils.getStringValue(map, "cbatchproperty10");
                    if (!TextUtils.isEmpty(batch) && batch.contains("00:00:00"))
                        map.put("cbatchproperty10", batch.substring(0, 10));
                }
                bodyRows.add(map);
            }
        }
        //传出来的部门名称不一样就提示
        boolean isSame1 = false;
        // Second pass checks departments. isSame turns false when a bodyRows entry with a
        // different cdepname is met before the row with the matching id. sameDepartment turns
        // false as soon as a returned row's cdepname differs from that of the first returned row.
        boolean sameDepartment = true;
        isSame = true;
        for (Map<String, Object> map : data1) {
            //任务号
            String srcBody = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
            String dep = CommonUtils.getStringValue(map, "cdepname");
            isSame1 = false;
            for (Map<String, Object> map1 : bodyRows) {
                String autoid = CommonUtils.getStringValue(map1, AutoIdHelper.resolveAutoIdMode());
                String dep1 = CommonUtils.getStringValue(map1, "cdepname");
                if (autoid.equals(srcBody)) {
                    isSame1 = true;
                    break;
                } else {
                    if (!dep.equals(dep1)) {
                        isSame = false;
                        isSame1 = false;
                        break;
                    }
                }
            }
            // This compare ends the pass at the first returned row from another department, so
            // rows after it are not examined.
            if (!CommonUtils.getStringValue(data1.get(0), "cdepname").equals(CommonUtils.getStringValue(map, "cdepname"))) {
                sameDepartment = false;
                break;
            }
            // A row is appended here only when no matching id was found and no department mismatch
            // has been seen.
            if (!isSame1 && isSame) {
                if (sessionStore.getCodeField().equals("MaterialApp") || sessionStore.getCodeField().equals("cmpocode")) {
                    String batch = CommonUtils.getStringValue(map, "cbatchproperty10");
                    if (!TextUtils.isEmpty(batch) && batch.contains("00:00:00"))
                        map.put("cbatchproperty10", batch.substring(0, 10));
                }
                bodyRows.add(map);
            }
        }
        // A department mismatch against the existing rows only shows a text dialog; the rows
        // already added stay in place.
        if (!isSame) {
            String text = getString(R.string.depart_is_not_same);
            showTextDialog(activity, text);
        }
        if (!sameDepartment) {
            String text = getString(R.string.select_same_department_order);
            // For mixed departments in one response, confirming the notice clears bodyRows and
            // closes the screen.
            showNoticeDialog(activity, false, text, getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    bodyRows.clear();
                    dialog.dismiss();
                    finish();
                }
            }, null);
        }
        if (associatedHelper.isSaved()) {
            // When linking is on, the response head is merged into actObiter's header, and the
            // saved flag is kept set.
            associatedHelper.mergeHead(json, actObiter);
            associatedHelper.setSaved(true);
        }
        // The merged list is pushed to the adapter, and the badge count is refreshed.
        dataManager.setRows(bodyRows);
        refreshBadge();
    }

    //endregion

    //region 多仓库 多条码 操作

    /**
     * 以 index 作为请求码、101 作为结果码回调 onActivityResult
     *
     * @param index 请求码
     */
    @Override
    public void onResultSelected(int index) {
        // Reuses the activity-result handling, so for example index 66 reaches the
        // production-order branch through result code 101.
        onActivityResult(index, 101, createResultIntent());
    }


    //endregion

    //region  overrides
    @Override
    public void submitScan(List<Integer> indexList, boolean isCodeScan) {
        // The reserved-quantity check runs only for the MaterialApp code field, with a non-empty
        // selection whose first selected row has pelockedflag "1". Every other case goes straight
        // to the base submitScan.
        if (sessionStore.getCodeField().equals("MaterialApp")) {
            if (null != indexList && indexList.size() > 0) {
                // Only the first selected row's lock state and ids are considered.
                Map<String, Object> map = bodyRows.get(indexList.get(0));
                String pelockedflag = CommonUtils.getStringValue(map, "pelockedflag");
                String bodyautoid = CommonUtils.getStringValue(map, "bodyautoid");
                String pelockedid = CommonUtils.getStringValue(map, "pelockedid");
                // Batch, inventory and the ten free-item values are read from the form, so the
                // check uses what is shown on screen, not the source row.
                String cb = FormConfig.getEdContentByFieldname("cbatch", formConfigs);
                String cinv = FormConfig.getEdContentByFieldname("cinvcode", formConfigs);
                String c1 = FormConfig.getEdContentByFieldname("cfree1", formConfigs);
                String c2 = FormConfig.getEdContentByFieldname("cfree2", formConfigs);
                String c3 = FormConfig.getEdContentByFieldname("cfree3", formConfigs);
                String c4 = FormConfig.getEdContentByFieldname("cfree4", formConfigs);
                String c5 = FormConfig.getEdContentByFieldname("cfree5", formConfigs);
                String c6 = FormConfig.getEdContentByFieldname("cfree6", formConfigs);
                String c7 = FormConfig.getEdContentByFieldname("cfree7", formConfigs);
                String c8 = FormConfig.getEdContentByFieldname("cfree8", formConfigs);
                String c9 = FormConfig.getEdContentByFieldname("cfree9", formConfigs);
                String c10 = FormConfig.getEdContentByFieldname("cfree10", formConfigs);

                //如果批次被预留（锁定），查询预留数量并校验
                if (pelockedflag.equals("1")) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("invcode", cinv);
                    jsonObject.addProperty("pelockedid", pelockedid);
                    jsonObject.addProperty("cbatch", cb);
                    jsonObject.addProperty("cfree1", c1);
                    jsonObject.addProperty("cfree2", c2);
                    jsonObject.addProperty("cfree3", c3);
                    jsonObject.addProperty("cfree4", c4);
                    jsonObject.addProperty("cfree5", c5);
                    jsonObject.addProperty("cfree6", c6);
                    jsonObject.addProperty("cfree7", c7);
                    jsonObject.addProperty("cfree8", c8);
                    jsonObject.addProperty("cfree9", c9);
                    jsonObject.addProperty("cfree10", c10);
                    // Asks the server for the reserved amount of this lock, inventory, batch and
                    // free-item combination.
                    ServerApi.getPELockedInfo(jsonObject, new BaseObserver<JsonObject>(activity) {
                        @Override
                        public void onSuccess(JsonObject data) throws IOException {
                            try {
                                if (data.has("Table")) {
                                    JsonArray array = JsonUtils.getArray(data, "Table");
                                    if (array.size() > 0) {
                                        // The first row of the response's Table array gives the
                                        // reserved quantity.
                                        double iQuantity = JsonUtils.getDouble(array.get(0).getAsJsonObject(), "iQuantity");
                                        Double quantity = 0.0;
                                        // Adds up the quantity already scanned for the same source
                                        // row, batch and ten free items, compared ignoring case.
                                        for (int i = 0; i < scannedRows.size(); i++) {
                                            Map<String, Object> stringObjectMap = scannedRows.get(i);
                                            if (CommonUtils.getStringValue(stringObjectMap, "bodyautoid").equalsIgnoreCase(bodyautoid) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cbatch").equalsIgnoreCase(cb) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree1").equalsIgnoreCase(c1) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree2").equalsIgnoreCase(c2) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree3").equalsIgnoreCase(c3) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree4").equalsIgnoreCase(c4) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree5").equalsIgnoreCase(c5) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree6").equalsIgnoreCase(c6) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree7").equalsIgnoreCase(c7) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree8").equalsIgnoreCase(c8) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree9").equalsIgnoreCase(c9) &&
                                                    CommonUtils.getStringValue(stringObjectMap, "cfree10").equalsIgnoreCase(c10)) {
                                                quantity = quantity + CommonUtils.getDoubleValue(stringObjectMap, "iquantity");
                                            }
                                        }
                                        // The typed quantity comes from editText2. If it is empty,
                                        // nothing is submitted and no message is shown.
                                        String number = TextFieldUtils.getTrimmedText(viewHolder.editText2);
                                        if (!TextUtils.isEmpty(number)) {
                                            Double num = Double.parseDouble(number);
                                            // The entered quantity plus the quantity already
                                            // scanned must not exceed the reserved amount. For
                                            // example, reserved 10 and scanned 6: entering 5 gives
                                            // 11 and is refused, while entering 4 gives exactly 10
                                            // and passes.
                                            if (num + quantity > iQuantity) {
                                                ToastUtils.showLongToast("数量超出预留数量");
                                                return;
                                            }
                                            selectRows(indexList, isCodeScan);
                                        }
                                    } else {
                                        // An empty Table array shows a toast and submits nothing;
                                        // a response with no Table key is silently ignored.
                                        ToastUtils.showLongToast("没有获取到预留数据");
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // If the reserve query fails, the scan is submitted anyway, after the
                            // base error handling.
                            selectRows(indexList, isCodeScan);
                        }
                    });
                } else {
                    super.submitScan(indexList, isCodeScan);
                }
            } else {
                super.submitScan(indexList, isCodeScan);
            }
        } else {
            super.submitScan(indexList, isCodeScan);
        }
    }

    /**
     * 直接走父类的扫码提交
     */
    public void selectRows(List<Integer> indexList, boolean isCodeScan) {
        // Gives the observer callbacks a way to run the base-class submitScan, since a plain super
        // call inside them would bind to BaseObserver.
        super.submitScan(indexList, isCodeScan);
    }

    /**
     * 扫码完成后，分摊数量
     *
     * @param amountLeft 剩余数量
     * @param rows       选中的源单行（需要扫码的行）
     */
    @Override
    public void allocateQuantity(double amountLeft, List<Integer> rows) {
        // cmpocode complement documents, where the header's biscomplement is yes, are allocated
        // here; everything else uses the base allocation. rows must not be empty, because its
        // first and last entries are read.
        if (sessionStore.getCodeField().equals("cmpocode") && getHeadField("biscomplement").equals(getString(R.string.yes))) {
            if (bodyRows != null && bodyRows.size() > 0) {
                // The first selected index supplies the scanned values from the screen, and the
                // matching bodyRows entry is the source row.
                HashMap<String, Object> map = getRowMap(rows.get(0));  //实际扫描的条码
                Map<String, Object> bodyMap = bodyRows.get(rows.get(0));  //源单行
                String qtyStr = CommonUtils.getStringValue(map, "iquantity");
                String numStr = CommonUtils.getStringValue(map, "inum");
                String rateStr = CommonUtils.getStringValue(map, "iinvexchrate");
                Double quantity = 0.0;
                Double num = 0.0;
                Double invExchRate = 0.0;
                // The strings are parsed with BigDecimal, so text that is not a number throws;
                // empty strings leave the values at zero.
                if (!TextUtils.isEmpty(qtyStr)) {
                    quantity = new BigDecimal(qtyStr).doubleValue();
                }
                if (!TextUtils.isEmpty(numStr)) {
                    num = new BigDecimal(numStr).doubleValue();
                }
                if (!TextUtils.isEmpty(rateStr)) {
                    invExchRate = new BigDecimal(rateStr).doubleValue();
                }
                // The same exchange rate is read a second time through getDoubleValue. This copy
                // feeds the new-row path, while invExchRate feeds the duplicate path.
                double iinvexchrate = CommonUtils.getDoubleValue(map, "iinvexchrate");
                //【步骤0】添加表体数据
                List taskId = new ArrayList();  //任务号ID
                String srcBody = CommonUtils.getStringValue(bodyMap, AutoIdHelper.resolveAutoIdMode());
                taskId.add(srcBody);
                HashMap<String, Object> map1 = new HashMap<>(bodyMap);  //页面数据行
                // The copy of the source row takes its overflow flag and ratio from scanHelper,
                // and the single-id list serves as both srcbodyid and taskId.
                map1.put("isoverflow", scanHelper.isEnabled());
                map1.put("finexcess", scanHelper.getRatio());
                map1.put("srcbodyid", taskId);
                map1.put("taskId", taskId);
                //【步骤1】从界面上读取的数据
                HashMap<String, Object> rowMap = dataManager.createRowMap();
                // The row built from the screen uses the last selected index, while the values
                // above came from the first.
                rowMap.putAll(getRowMap(rows.get(rows.size() - 1)));
                fillScanParams(rowMap);
                dataManager.putRow(rowMap);
                /**【步骤2】 查重 */
                int repeatIndex = findMatchingRow(srcBody, scannedRows, rowMap);

                //【步骤3】如果重复就增加或减少数量
                if (repeatIndex != -1) {
                    // A duplicate adjusts the existing scanned row's quantity instead of adding a
                    // new row.
                    updateRowQuantity(repeatIndex, quantity, num, invExchRate, amountLeft, scannedRows);
                } else {
                    /**【步骤4】 应用通用条码数量 */
                    Double inum = calcNumber(iinvexchrate, amountLeft);
                    // A new row gets amountLeft as its quantity and inum derived from the exchange
                    // rate.
                    applyQuantity(rowMap, amountLeft, inum, iinvexchrate, map1);
                }
                // After either path, action 0 is run through handleAction.
                handleAction(0);
            }
        } else {
            super.allocateQuantity(amountLeft, rows);
        }
    }

    /**
     * cmpocode 补料时使用本页的分摊方式
     */
    @Override
    public void allocateBySrcBody( ) {
        // Uses the same condition as allocateQuantity, so complement cmpocode documents get their
        // scanned counts from initBadges below.
        if (sessionStore.getCodeField().equals("cmpocode") && getHeadField("biscomplement").equals(getString(R.string.yes))) {
            initBadges();
        } else {
            super.allocateBySrcBody();
        }
    }


    //endregion

    /**
     * 按已扫描行重新分摊源单行的已扫数量
     */
    public void initBadges( ) {
        // The planned-quantity column is inquantity, or the configured column when useCustomQty is
        // set; tracked codes use iquantity, and that choice overrides the custom one.
        String iqtyfield = "inquantity";
        if (useCustomQty) {
            iqtyfield = BusinessState.getInstance().quantityType;
        }
        if (BusinessState.getInstance().isTrackedCode()) {
            iqtyfield = "iquantity";
        }
        List<Map<String, Object>> sourceData = sessionStore.cartRowsA;
        List<Map<String, Object>> returnData = sessionStore.cartRowsC;
        // Every source row's scanned count is reset first, so the counts are rebuilt from the
        // scanned rows alone.
        for (Map<String, Object> value : sourceData) {
            value.put("iscanedquantity", 0.0);
        }
        // With no source rows or no scanned rows, the reset values are left as they are.
        if (sourceData.isEmpty() || returnData.isEmpty()) return;
        for (Map<String, Object> returnRow : returnData) {
            List<String> bodyIds = (List<String>) returnRow.get("srcbodyid");
            if (bodyIds == null || bodyIds.isEmpty()) continue;
            // Every scanned row with source ids must carry iquantity. Rows whose quantity is zero
            // or negative are skipped.
            Double scanQty = Double.valueOf(returnRow.get("iquantity").toString());
            if (scanQty <= 0) continue; // 数量不必分摊
            List<String> newTaskId = new ArrayList<>();
            for (int i = 0; i < bodyIds.size(); i++) {// 待分摊的源单行
                // Source ids not found in the cart are skipped and not kept in the new id list.
                Map<String, Object> value = TableHelper.findRowByKey(bodyIds.get(i), sourceData);
                if (value == null) {
                    continue;
                }
                Double iquantity2 = Double.valueOf(value.get(iqtyfield).toString());
                Double finitems = Double.valueOf(value.get("iscanedquantity").toString());
                // The room left in a source row is its absolute planned quantity minus what it
                // already holds. Values are stored as formatted strings and read back with
                // Double.valueOf, so the format must stay parseable.
                double leave = Double.valueOf(Math.abs(iquantity2)) - finitems;
                newTaskId.add(bodyIds.get(i));
                // Fills the source rows in order. For example, a scan of 8 against A (planned 5)
                // and B (planned 10) puts 5 into A and 3 into B, then stops with srcbodyid set to
                // [A, B].
                if (leave >= scanQty) {// 一行就可以分摊完毕
                    value.put("iscanedquantity", sessionStore.getDebitAcc().format(finitems + scanQty));
                    scanQty = 0.0;
                    break;
                } else {// 剩余数不够，多行才能分摊完毕
                    value.put("iscanedquantity", sessionStore.getDebitAcc().format(finitems + leave));
                    scanQty -= leave;
                }
            }
            // The exact comparison holds when a row took the whole remainder, or when the
            // subtractions reach exactly zero. srcbodyid is then cut down to the rows actually
            // visited.
            if (scanQty == 0) {
                returnRow.put("srcbodyid", newTaskId);
            } else if (bodyIds.size() > 0 && TableHelper.findRowByKey(bodyIds.get(0), sourceData) != null) {
                // 分摊不完的数量记到第一行
                Map<String, Object> row = TableHelper.findRowByKey(bodyIds.get(0), sourceData);
                Double invexchrate = CommonUtils.getDoubleValue(row, "iscanedquantity");
                // Any remainder goes onto the first source row. For example, a scan of 8 against a
                // single row planned at 5 leaves that row with a scanned count of 8.
                double val = NumberUtils.add(invexchrate, scanQty);
                String numStr1 = sessionStore.getDebitAcc().format(val);
                row.put("iscanedquantity", numStr1);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // finishWithResult already calls finish, and the base back handling runs after it.
        finishWithResult();
        super.onBackPressed();
    }

    public void finishWithResult() {
        // The header JSON must parse to an object that holds a "head" object; that object is
        // returned as a string, together with the root's brefer value.
        JsonObject headroot = (new JsonParser()).parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = headroot.getAsJsonObject("head");
        String brefer = JsonUtils.getString(headroot, "brefer");
        Intent intent = new Intent();
        intent.putExtra("head", head.toString());
        intent.putExtra("brefer", brefer);
        // Result code 24 carries the edited header back to the caller.
        setResult(24, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mat_out_scan;
    }

    /**
     * Enter handling for the four input fields; true consumes the key, while other view ids return
     * false.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    // In scan-and-save mode the barcode is stored in the barcode field of the
                    // activity, the input is cleared for the next scan, and the code is queued in
                    // the scan dialog instead of being looked up.
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        // Without scan-and-save, the barcode is looked up through queryBatches.
                        queryBatches();
                    }
                    return true;
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    // Enter in any quantity field tries to check and save the current row.
                    checkAndSave();
                    return true;
            }
            return false;
        }
    }
}
