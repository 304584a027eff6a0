/*
 * Runs the head screen of a material-out bill. It fills the source-document fields from picker and
 * scan results, and it turns some head toggles on and off through the presenter set up in
 * initHelpers. A picker result with result code 101 marks the bill as referred and sets its source
 * type and code field. It then either takes one selection or gathers several scanned row barcodes
 * into comma-joined order numbers, upstream IDs and system barcodes, held in noContent, noId and
 * rowBarCode. Those three values go into a MatOutSaveJo when the user pauses the bill or opens the
 * body screen with request code 23. Result code 24 from that screen returns a head JSON whose
 * warehouse fills the cwhcode row.
 */
package zaldetix.tsbarcode.modules.out.matout;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * @desc 材料出库单
 */
public class MOHeadAct extends BaseHeadAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.img_filter)
    ImageView imgFilter;
    @BindView(R.id.bt_scan)
    Button btScan;
    /**
     * The red-bill switch; its state goes to setRedMode, and it is also handed to the base class
     * as redSwitch in initViews.
     */
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    /**
     * Head JSON returned by the body screen (request 23, result 24); bt_scan compares its
     * MaterialSet with the form value to detect a changed set count.
     */
    private JsonObject headJson;
    //为了保存当前扫描实体信息
    List<HashMap> arHas = new ArrayList<>();
    //上游单据ID
    List<String> iIDs = new ArrayList<>();
    //系统条码
    List<String> sourceiIDs = new ArrayList<>();
    //单号
    List<String> rcodes = new ArrayList<>();
    //临时缓存列表
    List<HashMap> new_arList = new ArrayList<>();
    /**
     * Upstream detail IDs gathered by collectSubBarcodes, kept apart from iIDs so the two scan
     * modes do not mix.
     */
    List<String> new_iIDs = new ArrayList<>();
    /**
     * System barcodes ("cbsysbarcode") gathered by collectSubBarcodes, joined into rowBarCode.
     */
    List<String> new_rcodes = new ArrayList<>();

    /**
     * The presenter is stored as scanHandler, and its flags multiScan, scanByRowBarcode and
     * billTypeCodes steer onActivityResult, onItemSelect and the scan buttons later on.
     */
    @Override
    protected void initHelpers() {
        MaterialOutPresenter helper = new MaterialOutPresenter(activity, referHelper);
        helper.setListener(new MaterialOutPresenter.SelectionListener() {
            @Override
            public void onValueSelected(String fileName) {
                // Flips the field between yes and no, and saves the new state to the "执行完未关闭"
                // module switch so that it persists.
                if (fileName.equals("IsShowClosed")) {//处理执行完未关闭字段
                    String content = FormConfig.getEdContentByFieldname(fileName, formConfigs);
                    if (content.equals(getString(R.string.no))) {//选否赋值为是
                        referHelper.setSelectedContent(getString(R.string.yes));
                        ModuleConfigDao.saveModuleSwitch("执行完未关闭", true, true);
                    } else {//否则赋值为否
                        referHelper.setSelectedContent(getString(R.string.no));
                        ModuleConfigDao.saveModuleSwitch("执行完未关闭", false, true);
                    }
                } else if ("biscomplement".equals(fileName)) {//处理冲补标识字段
                    String s = FormConfig.getEdContentByFieldname(fileName, formConfigs);
                    if (s.equals(activity.getString(R.string.yes))) {//选是赋值为否
                        referHelper.setSelectedContent(activity.getString(R.string.no));
                    } else if (s.equals(activity.getString(R.string.no))) {//选否赋值为是
                        referHelper.setSelectedContent(activity.getString(R.string.yes));
                    }
                } else if ("IsBWMaterial".equals(fileName)) {//处理IsBWMaterial字段
                    String content = FormConfig.getEdContentByFieldname(fileName, formConfigs);
                    int posi = FormConfig.getPosiByFieldName(fileName, formConfigs);
                    sessionStore.reset();
                    noContent = "";
                    billInfo.setRefer(false);
                    billInfo.setCsource("生产订单");
                    sessionStore.setBodyJson((com.google.gson.JsonArray) null);
                    referHelper.setExtras((Map) null);
                    if (content.equals(activity.getString(R.string.yes))) {//选是赋值为否
                        // posi is the IsBWMaterial row position, passed as the selected index
                        // before the new content is written.
                        referHelper.setSelectedIndex(posi);
                        referHelper.setSelectedContent(activity.getString(R.string.no));
                        //清除单据类型字段内容，设为可修改
                        String[] sa = APP.getInstance().getResources().getStringArray(R.array.billTypeCode);
                        for (int i = 0; i < formConfigs.size(); i++) {
                            for (int j = 0; j < sa.length; j++) {
                                if (formConfigs.get(i).getFieldname().equals(sa[j])) {
                                    formConfigs.get(i).setEdContent("");
                                    formConfigs.get(i).setCanmodify(true);
                                    formConfigs.get(i).setEdIsCanEdit(true);
                                    formAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    } else if (content.equals(activity.getString(R.string.no))) {//选否赋值为是
                        referHelper.setSelectedIndex(posi);
                        referHelper.setSelectedContent(activity.getString(R.string.yes));
                        //清除单据类型字段内容，设为不可修改
                        String[] sa = APP.getInstance().getResources().getStringArray(R.array.billTypeCode);
                        for (int i = 0; i < formConfigs.size(); i++) {
                            for (int j = 0; j < sa.length; j++) {
                                if (formConfigs.get(i).getFieldname().equals(sa[j])) {
                                    formConfigs.get(i).setEdContent("");
                                    formConfigs.get(i).setCanmodify(false);
                                    formConfigs.get(i).setEdIsCanEdit(false);
                                    formAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
            }
        });
        this.scanHandler = helper;
    }

    /**
     * The super call runs first; then the source fields, the scan text and the warehouse are
     * handled in that order by the blocks below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 fills the source fields. The request code chooses which source
        // document type, code field and quantity field apply.
        if (resultCode == 101) {
            switch (requestCode) {
                // Reference from another material-out bill keyed on ccode. The set count is
                // emptied and locked because the picked document brings its own content.
                case 34://材料出库
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("材料出库单");
                    sessionStore.setCodeField("ccode");
                    noContent = referHelper.handleIntentSelection(data, "ccode", "ccode");
                    //单据类型带过来赋值后，清空套数
                    FormConfig.setEdContentByFieldname("MaterialSet", formConfigs, "");
                    formAdapter.setFieldEditable(false, "MaterialSet");
                    refreshBusinessType();
                    clearScanCache();//清空缓存
                    break;
                // Requisition reference. The multi-barcode path runs only when both the
                // "pref_scanbar_many" preference and scanHandler.multiScan are on; otherwise one
                // selection is taken.
                case 102:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("领料申请单");
                    sessionStore.setCodeField("MaterialApp");
                    selectSql = SqlQueries.selectVoucherFields("MaterialApp", "BCMaOutH");
                    //判断是否扫条码和扫描行条码多次
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        addBarcodeRows(data, "MaterialApp", "ccode", "");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "MaterialApp", "ccode");
                    }
                    // For a red bill (bredFlag 1), the quantity is read from "iquantity".
                    if (billInfo.getBredFlag() == 1) {//红字单据
                        sessionStore.setQuantityType("iquantity");
                    }
                    //单据类型带过来赋值后，清空套数
                    FormConfig.setEdContentByFieldname("MaterialSet", formConfigs, "");
                    formAdapter.setFieldEditable(false, "MaterialSet");
                    refreshBusinessType();
                    clearScanCache();//清空缓存
                    break;
                // Same flow as case 102, but with "ReplenishApp" as the source field.
                case 103:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("子件补料申请单");
                    sessionStore.setCodeField("ReplenishApp");
                    selectSql = SqlQueries.selectVoucherFields("ReplenishApp", "BCMaOutH");
                    //判断是否扫条码和扫描行条码多次
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        addBarcodeRows(data, "ReplenishApp", "ccode", "");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "ReplenishApp", "ccode");
                    }
                    if (billInfo.getBredFlag() == 1) {//红字单据
                        sessionStore.setQuantityType("iquantity");
                    }
                    //单据类型带过来赋值后，清空套数
                    FormConfig.setEdContentByFieldname("MaterialSet", formConfigs, "");
                    formAdapter.setFieldEditable(false, "MaterialSet");
                    refreshBusinessType();
                    clearScanCache();//清空缓存
                    break;
                // Outsourcing order reference with detail IDs in "modetailsid". When scanning by
                // row barcode, a barcode with a quantity flag goes to collectSubBarcodes, which
                // accepts a single order. Otherwise the multi-order preference chooses between
                // addBarcodeRows and a single selection.
                case 201://委外订单
                    sessionStore.setReferred(true);//是否参照
                    billInfo.setRefer(true);
                    billInfo.setCsource("委外订单");
                    sessionStore.setCodeField("Outsourcing");//设置来源
                    if (billInfo.getBredFlag() == 1)
                        sessionStore.setQuantityType("iquantity");//红字
                    selectSql = SqlQueries.selectVoucherFields("Outsourcing", "BCMaOutH");
                    if (scanHandler.scanByRowBarcode) {
                        BarcodeInfo barcodeModel = new BarcodeInfo(edBarcode.getText().toString());//获取条码结构模型
                        if (barcodeModel.hasQuantityFlag()) {//通过模型判断条码类型
                            collectSubBarcodes(data, "Outsourcing", "ccode", "modetailsid");
                        } else {
                            if (PrefUtil.getBoolean("pref_scanbar_many", false)) {//判断是否多订单
                                addBarcodeRows(data, "Outsourcing", "ccode", "modetailsid");
                            } else {//一个订单
                                // Clearing the barcode text and rowBarCode drops leftover scan
                                // state, so only this selection's order and its joined detail IDs
                                // are kept.
                                edBarcode.getText().clear();
                                rowBarCode = "";
                                noContent = referHelper.handleIntentSelection(data, "Outsourcing", "ccode");
                                noId = referHelper.joinIntentValues(data, "modetailsid");
                            }
                        }
                    } else {
                        edBarcode.getText().clear();
                        rowBarCode = "";
                        noContent = referHelper.handleIntentSelection(data, "Outsourcing", "ccode");
                        noId = referHelper.joinIntentValues(data, "modetailsid");
                    }
                    refreshBusinessType();
                    clearScanCache();//清空缓存
                    break;
                // Production order reference, which follows the same branches as case 201 with
                // "mocode" and "modid". A red bill reads "ireceivedqty" as its quantity.
                case 202://生产订单
                    sessionStore.setReferred(true);//是否参照
                    billInfo.setRefer(true);
                    billInfo.setCsource("生产订单");
                    sessionStore.setCodeField("cmpocode");//设置来源
                    if (billInfo.getBredFlag() == 1)
                        sessionStore.setQuantityType("ireceivedqty");//红字
                    selectSql = SqlQueries.selectVoucherFields("cmpocode", "BCMaOutH");
                    if (scanHandler.scanByRowBarcode) {
                        BarcodeInfo barcodeModel = new BarcodeInfo(edBarcode.getText().toString());//获取条码结构模型
                        if (barcodeModel.hasQuantityFlag()) {//通过模型判断条码类型
                            collectSubBarcodes(data, "cmpocode", "mocode", "modid");
                        } else {
                            //判断是否扫条码和扫描行条码多次
                            if (PrefUtil.getBoolean("pref_scanbar_many", false)) {
                                addBarcodeRows(data, "cmpocode", "mocode", "modid");
                            } else {//一个订单
                                edBarcode.getText().clear();
                                rowBarCode = "";
                                noContent = referHelper.handleIntentSelection(data, "cmpocode", "mocode");
                                noId = referHelper.joinIntentValues(data, "modid");
                            }
                        }
                    } else {//一个订单
                        edBarcode.getText().clear();
                        rowBarCode = "";
                        noContent = referHelper.handleIntentSelection(data, "cmpocode", "mocode");
                        noId = referHelper.joinIntentValues(data, "modid");
                    }
                    refreshBusinessType();
                    clearScanCache();//清空缓存
                    break;
            }
        }
        //解析扫描返回值
        String eventData = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (eventData != null) {
            //如果是光标聚焦状态，直接扫码
            if (edBarcode.isFocused()) {
                edBarcode.setText(eventData);//扫码后填入内容
                TextFieldUtils.selectAllText(edBarcode);//全选
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(eventData);
            }
        }

        // Return from the body screen opened with request 23. Its "head" extra replaces headJson,
        // and "brefer" sets the referred flag.
        if (23 == requestCode && resultCode == 24) {
            String editable = data.getStringExtra("head");
            final JsonObject headJo = JsonUtils.parseObject(editable);//表头信息
            headJson = headJo;
            String editable1 = data.getStringExtra("brefer");
            final JsonObject headJo1 = JsonUtils.parseObject(editable);//转换表头信息

            //设置表头信息
            billInfo.setRefer(CommonUtils.toBoolean(editable1));
            billInfo.setCsource(JsonUtils.getString(headJo1, "csource"));//源单
            String cwhname = JsonUtils.getString(headJo1, "cwhname");
            String cwhcode = JsonUtils.getString(headJo1, "cwhcode");
            boolean bwhpos = JsonUtils.getBoolean(headJo1, "bWhPos");//仓库是否启用货位管理标志
            boolean bproxywh = JsonUtils.getBoolean(headJo1, "bProxyWh");//是否多货位管理仓标志
            // Without a warehouse code the method stops here, after headJson and the source have
            // already been updated.
            if (TextUtils.isEmpty(cwhcode)) {
                return;
            }
            // Only the cwhcode row is updated. The warehouse object, with its location flags, goes
            // to referHelper, and the row shows the warehouse name.
            for (int i = 0; i < formConfigs.size(); i++) {
                FormConfig formConfig = formConfigs.get(i);
                if (formConfig.getFieldname().equals("cwhcode")) {
                    referHelper.setWarehouseQuietly(new WareHouse(cwhcode, cwhname, bwhpos, bproxywh));
                    formConfig.setEdContent(cwhname);
                    formAdapter.notifyItemChanged(i);
                }
            }

        }
    }

    /**
     * Fixed identifiers for this bill kind, set on the session store before any save or query uses
     * them.
     */
    @Override
    protected void initListeners() {
        sessionStore.setBillType("材料出库");
        sessionStore.setDocType("BCMaOutH");
        sessionStore.setDocNote("KC11");
        sessionStore.setBillNo("11");
    }

    /**
     * The base form is reloaded first. Then the references and every scan cache are reset, so the
     * next scans start from empty lists.
     */
    @Override
    protected void loadForm() {
        super.loadForm();
        noId = "";
        rowBarCode = "";
        new_arList.clear();
        arHas.clear();
        iIDs.clear();
        rcodes.clear();
        sourceiIDs.clear();
        new_iIDs.clear();
        new_rcodes.clear();
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onNavClick(view));
        // Turning the red-bill switch on or off may clear cart rows, so a change that would leave
        // existing rows behind needs confirmation.
        scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // While the "关联生产订单" module is open, red bills are refused. setChecked(false) runs
                // this listener again with false, and that pass goes through the else branch.
                if (checked && ModuleConfigDao.isModuleOpen("关联生产订单")) {
                    setRedMode(false, toolbar, btScan);
                    scCompat.setChecked(false);
                    showTextDialog(MOHeadAct.this, "红字单据不支持关联");
                } else {
                    // The mode is applied at once when ccodeMode already equals the requested
                    // state, or when both carts (cartRowsC, cartRowsA) are empty.
                    if (sessionStore.ccodeMode == checked || (sessionStore.cartRowsC.size() <= 0 && sessionStore.cartRowsA.size() <= 0)) {
                        setRedMode(checked, toolbar, btScan);
                    } else {
                        // Confirm clears the session lists and fields and then applies the new
                        // mode. Cancel puts the switch and the mode back to their previous state.
                        showNoticeDialog(activity, false, getString(R.string.Do_you_want_to_toggle_the_switch), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //清空数据
                                sessionStore.clearLists();
                                initFields();
                                setRedMode(checked, toolbar, btScan);
                                dialog.dismiss();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                scCompat.setChecked(!checked);
                                setRedMode(!checked, toolbar, btScan);
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
        // The base class also gets the barcode field as barcodeEdit and the switch as redSwitch.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        barcodeEdit = edBarcode;
        redSwitch = scCompat;
        // Saves the "生产订单行不清" module switch as true each time the views are set up.
        ModuleConfigDao.saveModuleSwitch("生产订单行不清", true, false);
        // Focus starts on the barcode field, so a scan result with no field selected goes through
        // onBarcodeScanned.
        edBarcode.requestFocus();
    }

    private void onNavClick(View view) {
        exitHelper.confirmExit();
    }

    /**
     * Head part of an outbound bill, with red mode off at the start; the switch changes it at run
     * time.
     */
    @Override
    protected BillConfig createBillConfig() {
        return new BillConfig(BillConfig.BillPart.HEAD)
                .setBred(false)
                .setRdInOrOut(0);
    }

    /**
     * Enter on ed_barcode processes the barcode and returns true; for any other view it returns
     * false.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode:
                    onBarcodeScanned(edBarcode);
                    return true;
            }
            return false;
        }
    }

    /**
     * After the base handling, the set-count field switches to numeric input.
     */
    @Override
    public void onInputConfirm(View view, boolean hasChanged, String fieldName, int position, EditText imagedEdit, String content) {
        super.onInputConfirm(view, hasChanged, fieldName, position, imagedEdit, content);
        if (fieldName.equals("MaterialSet")) {
            imagedEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    protected void setupHelpers() {
        super.setupHelpers();
    }

    /**
     * Each save or jump builds a new MatOutSaveJo from referHelper with the current noId and
     * rowBarCode, so the joined scan results travel with the head.
     */
    @OnClick({R.id.bt_pause, R.id.bt_unpause, R.id.bt_scan, R.id.img_scan, R.id.img_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_pause:
                MatOutSaveJo jo = new MatOutSaveJo(referHelper);
                jo.setNoId(noId);
                jo.setRowBarcode(rowBarCode);
                confirmSave(jo);
                break;
            case R.id.bt_unpause:
                loadCachedBill(scCompat);
                break;
            case R.id.bt_scan:
                // Once a referred bill has scanned documents, linking is refused before any save.
                if (sessionStore.isReferred() && hasScannedDocs()) {
                    showTextDialog(this, "已选择单据不能关联");
                    return;
                }
                // The set-count checks apply only to outsourcing sources, or to production-order
                // sources while the link module is closed.
                if (sessionStore.getSourceType().equals("Outsourcing")
                        || (sessionStore.getSourceType().equals("cmpocode") && !ModuleConfigDao.isModuleOpen("关联生产订单"))) {

                    String msetQty = FormConfig.getEdContentByFieldname("MaterialSet", formConfigs);
                    // An empty set count passes. A filled one must be above 0, so "0" or "-1"
                    // stops with a toast.
                    if (!TextUtils.isEmpty(msetQty) && Double.parseDouble(msetQty) <= 0) {
                        ToastUtils.showLongToast("领料套数必须大于0");
                        return;
                    }

                    // headJson exists only after a return from the body screen. Example: it holds
                    // MaterialSet "2", the user typed "3", and cart A has rows, so the dialog
                    // appears. Yes drops the MaterialSet extra, clears both carts and jumps. No
                    // restores "2" and jumps.
                    if (headJson != null) {
                        String msetQty1 = JsonUtils.getString(headJson, "MaterialSet");
                        if (!msetQty.equals(msetQty1)) {
                            if (sessionStore.cartRowsA.size() > 0) {
                                showNoticeDialog(activity, true, "已存在扫描任务，如修改套数，需要重新加载单据任务，是否清空数据重新扫描？", getString(R.string.yes), getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        if (referHelper.getExtras() != null) {
                                            referHelper.getExtras().remove("MaterialSet");
                                        }
                                        sessionStore.cartRowsA.clear();
                                        sessionStore.cartRowsC.clear();
                                        MatOutSaveJo jo = new MatOutSaveJo(referHelper);
                                        jo.setNoId(noId);
                                        jo.setRowBarcode(rowBarCode);
                                        saveAndJump(jo, MOHeadAct.this, MOBodyAct.class, 23);
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        FormConfig.setEdContentByFieldname("MaterialSet", formConfigs, msetQty1);
                                        formAdapter.refreshField("MaterialSet");
                                        MatOutSaveJo jo = new MatOutSaveJo(referHelper);
                                        jo.setNoId(noId);
                                        jo.setRowBarcode(rowBarCode);
                                        saveAndJump(jo, MOHeadAct.this, MOBodyAct.class, 23);
                                    }
                                });
                                // Returns so that the default jump below does not run a second
                                // time after the dialog's own jump.
                                return;
                            }
                        }
                    }
                }
                // With the link module open, the code field is forced to cmpocode before jumping.
                if (ModuleConfigDao.isModuleOpen("关联生产订单")) {
                    sessionStore.setCodeField("cmpocode");
                }
                MatOutSaveJo jo2 = new MatOutSaveJo(referHelper);
                jo2.setNoId(noId);
                jo2.setRowBarcode(rowBarCode);
                // Request code 23 makes the body screen's result 24 come back to onActivityResult.
                saveAndJump(jo2, this, MOBodyAct.class, 23);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.img_filter:
                // Opens the head configuration screen.
                startActivity(new Intent(this, MoHeadConfigAct.class));
                break;
        }
    }

    @Override
    public void onItemSelect(View v, int position) {
        // While the link module is open, fields listed in billTypeCodes cannot be chosen.
        if (ModuleConfigDao.isModuleOpen("关联生产订单") && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname())) {
            showTextDialog(activity, "已经关联单据,请不要选择单据");
        } else {
            super.onItemSelect(v, position);
        }
    }

    /**
     * 用来多订单和多订单多明细单据扫描
     *
     * @param data       intent--Handler接收
     * @param billno     来源单据字段名
     * @param no         字段名
     * @param pkidDearil 上游单据ID
     */
    public void addBarcodeRows(Intent data, String billno, String no, String pkidDearil) {
        // The selection map is built before the barcode is read. The loop below then decides
        // whether the map enters arHas.
        String content = FormConfig.getEdContentByFieldname(billno, formConfigs);
        HashMap s1 = referHelper.buildSelectionMap(data, billno, no);
        // The trimmed row barcode is the key for duplicates. A barcode already in arHas, in any
        // letter case, is not added again, but handleIntentSelection still runs for it.
        String rowbar = TextFieldUtils.getTrimmedText(edBarcode);
        s1.put("rowBar", rowbar);
        // str starts as this scan's order number, and the join loop below replaces it with every
        // cached order number.
        String str = s1.get("no").toString();
        boolean tag = true;
        int j = 0;
        // Example: arHas holds a row barcode "ab12" and "AB12" is scanned; tag becomes false and
        // no entry is added.
        if (arHas.size() != 0) {
            for (j = 0; j < arHas.size(); j++) {
                HashMap map = arHas.get(j);//获取扫描实体信息
                String s = map.get("rowBar").toString();
                if (s.equalsIgnoreCase(rowbar)) {
                    tag = false;
                    break;//跳出for循环
                }
            }
        }
        if (tag) arHas.add(s1);
        referHelper.handleIntentSelection(data, billno, no);
        // Every call rebuilds the three lists from all of arHas. contains() checks keep them free
        // of duplicates, so entries seen before are not added twice. Empty upstream IDs are
        // skipped; system barcodes are added without that check.
        for (int i = 0; i < arHas.size(); i++) {
            String cinvcode = CommonUtils.getStringValue(arHas.get(i), "no");
            if (!rcodes.contains(cinvcode)) rcodes.add(cinvcode);
            Map map = (Map) arHas.get(i).get(cinvcode);
            String s = CommonUtils.getStringValue(map, pkidDearil);
            if (!TextUtils.isEmpty(s) && !iIDs.contains(s)) iIDs.add(s);
            String iID = CommonUtils.getStringValue(map, "cbsysbarcode");
            if (!sourceiIDs.contains(iID)) sourceiIDs.add(iID);
        }
        // The lists are joined with commas in scan order; for example, rcodes [A, B] gives "A,B".
        // An empty iIDs leaves ids null, and noId becomes null.
        for (int i = 0; i < rcodes.size(); i++) {
            if (i == 0) str = rcodes.get(i);
            else str += "," + rcodes.get(i);
        }
        String sc1 = null;
        String ids = null;
        for (int i = 0; i < iIDs.size(); i++) {
            if (i == 0) ids = iIDs.get(i);
            else ids += "," + iIDs.get(i);
        }
        for (int i = 0; i < sourceiIDs.size(); i++) {
            if (i == 0) sc1 = sourceiIDs.get(i);
            else sc1 += "," + sourceiIDs.get(i);
        }
        //保存单号、系统条码和上游单据ID
        noContent = str;
        sessionStore.setCodeField(billno);
        rowBarCode = sc1;
        noId = ids;
        FormConfig.setEdContentByFieldname(billno, formConfigs, str);
    }

    /**
     * After the base teardown, all seven scan lists are emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!arHas.isEmpty()) arHas.clear();
        if (!rcodes.isEmpty()) rcodes.clear();
        if (!iIDs.isEmpty()) iIDs.clear();
        if (!sourceiIDs.isEmpty()) sourceiIDs.clear();
        if (!new_arList.isEmpty()) new_arList.clear();
        if (!new_iIDs.isEmpty()) new_iIDs.clear();
        if (!new_rcodes.isEmpty()) new_rcodes.clear();
    }

    /**
     * 用来子件扫描
     *
     * @param data       intent--Handler接收
     * @param billno     来源单据字段名
     * @param no         字段名
     * @param pkidDearil 上游单据ID
     */
    public void collectSubBarcodes(Intent data, String billno, String no, String pkidDearil) {
        // Works like addBarcodeRows, but it uses the new_ lists and accepts scans from one order
        // only.
        HashMap s1 = referHelper.buildSelectionMap(data, billno, no);
        String rowbar = TextFieldUtils.getTrimmedText(edBarcode);//获取条码编辑框
        s1.put("rowBar", rowbar);
        String str = s1.get("no").toString();//获取单号
        boolean tag = true;
        // Every cached entry must have this scan's order number. The first mismatch shows a toast,
        // clears the barcode and returns before anything is cached or selected. Example: cached
        // order X, scanned order Y, so the scan is rejected.
        if (new_arList.size() != 0) {
            for (int j = 0; j < new_arList.size(); j++) {
                HashMap map = new_arList.get(j);
                String s = map.get("no").toString();
                String s2 = map.get("rowBar").toString();
                if (!str.equalsIgnoreCase(s)) {
                    ToastUtils.showLongToast("不支持跨订单号扫描单据行条码");
                    edBarcode.getText().clear();
                    return;
                }
                // A duplicate row barcode does not end the loop, so the order check still runs on
                // the remaining entries.
                if (s2.equalsIgnoreCase(rowbar)) tag = false;
            }
        }
        if (tag) new_arList.add(s1);
        referHelper.handleIntentSelection(data, billno, no);
        // All entries share the order str, so each nested map is read under that key.
        for (int i = 0; i < new_arList.size(); i++) {
            Map map = (Map) new_arList.get(i).get(str);
            String s = CommonUtils.getStringValue(map, pkidDearil);
            if (!TextUtils.isEmpty(s) && !new_iIDs.contains(s)) new_iIDs.add(s);
            String iID = CommonUtils.getStringValue(map, "cbsysbarcode");
            if (!new_rcodes.contains(iID)) new_rcodes.add(iID);
        }
        String sc1 = null;
        String ids = null;
        // The joins work as in addBarcodeRows. Example: new_iIDs [7, 9] gives "7,9", and an empty
        // list leaves ids null.
        for (int i = 0; i < new_iIDs.size(); i++) {
            if (i == 0) ids = new_iIDs.get(i);
            else ids += "," + new_iIDs.get(i);
        }
        for (int i = 0; i < new_rcodes.size(); i++) {
            if (i == 0) sc1 = new_rcodes.get(i);
            else sc1 += "," + new_rcodes.get(i);
        }
        //保存单号、系统条码和上游单据ID
        noContent = str;
        sessionStore.setCodeField(billno);
        rowBarCode = sc1;
        noId = ids;
        FormConfig.setEdContentByFieldname(billno, formConfigs, str);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mat_out;
    }
}
