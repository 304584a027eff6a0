/*
 * Drives the header screen of a purchase receipt in a barcode app: the user fills header fields,
 * scans or picks source documents, and then moves on to the line-item screen. The base header
 * activity supplies the form list, the reference helper, the session store and the bill info, and
 * this subclass configures them for purchase receipts. Source documents come back through
 * onActivityResult. Each request code sets the bill source, the query and the session's code
 * field, and writes the chosen document numbers into the form. The bt_scan button saves the header
 * and opens PurIBodyAct with request code 23. When that screen returns result 24, the same
 * onActivityResult restores the header fields from the returned JSON.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.content.Intent;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class PurIHeadAct extends BaseHeadAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.bt_scan)
    Button btScan;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.img_filter)
    ImageView imgFilter;
    @BindView(R.id.rv)
    RecyclerView rv;


    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    protected void initHelpers() {
        // The presenter gets the same referHelper the form uses, so scanned barcodes and form
        // selections update one shared set of reference values; its billTypeCodes and multiScan
        // flags are read later in onItemSelect and onActivityResult.
        scanHandler = new PurchaseReferPresenter(activity, referHelper);
    }

    @Override
    protected BillConfig createBillConfig() {
        // 生成单头对象
        return new BillConfig(BillConfig.BillPart.HEAD)
                .setBred(false)
                .setBusType("PU")
                .setRdInOrOut(1);
    }

    @Override
    protected void onInitComplete() {
        // When the activity is opened with a preselected list under "nos" and a positive
        // "request_code", the start intent is replayed through onActivityResult with result code
        // 101. The screen then behaves as if a selection screen had just returned; for example,
        // request_code 27 runs the purchase-order branch on the intent's own extras.
        ArrayList<Integer> nos = getIntent().getIntegerArrayListExtra("nos");
        int requestCode = getIntent().getIntExtra("request_code", -1);
        if (nos != null && requestCode > 0) {
            onActivityResult(requestCode, 101, getIntent());
        }
    }

    @Override
    protected void initListeners() {
        // 模块、表名与单据类型配置
        sessionStore.setBillType("采购入库");
        sessionStore.setDocType("BCPurH");
        sessionStore.setDocNote("KC02");
        sessionStore.setBillNo( "01");
        sessionStore.lockVendor = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pur_in_head;
    }

    @Override
    public void initViews() {
        // 红蓝字切换通过toolbar反馈
        setSupportActionBar(toolbar);
        // The up arrow is enabled, and navigation clicks go to goBack, which asks for exit
        // confirmation rather than closing the screen at once.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::goBack);
        scCompat.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

                        // Turning the switch on is refused while any of the seven association or
                        // blind-receipt modules is open. setChecked(false) fires this listener
                        // again with checked false, and that second call runs the mode check
                        // below; the dialog then explains the refusal.
                        if (checked) {
                            boolean blindPurchaseWh = ModuleConfigDao.isModuleOpen("盲目收货");
                            boolean blindFReceiving = ModuleConfigDao.isModuleOpen("盲目委外收货");
                            boolean defectiveGoodsNote = ModuleConfigDao.isModuleOpen("关联检验单");
                            boolean orderInLinked = ModuleConfigDao.isModuleOpen("关联采购订单");
                            boolean awareLinked = ModuleConfigDao.isModuleOpen("关联到货单");
                            boolean FOrderInLinked = ModuleConfigDao.isModuleOpen("关联委外订单");
                            boolean FArrialinked = ModuleConfigDao.isModuleOpen("关联委外到货单");
                            if (blindPurchaseWh || blindFReceiving || defectiveGoodsNote || orderInLinked || awareLinked || FOrderInLinked || FArrialinked) {
                                scCompat.setChecked(false);
                                setRedMode(false, toolbar, btScan);
                                showTextDialog(PurIHeadAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                                return;
                            }
                        }

                        // Switching modes while either cart holds rows would mix red and blue
                        // lines, so the user must confirm. Confirming clears both carts, resets
                        // the form and applies the new mode. Cancelling puts the switch back,
                        // which re-enters this listener with the old value, and restores the old
                        // mode.
                        if (sessionStore.ccodeMode != checked && (sessionStore.cartRowsC.size() > 0 || sessionStore.cartRowsA.size() > 0)) {
                            showNoticeDialog(activity, false,
                                    getString(R.string.Do_you_want_to_toggle_the_switch),
                                    getString(R.string.ok), getString(R.string.cancel),
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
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
                        } else {
                            // Nothing is scanned yet, or the mode is unchanged, so the new mode
                            // applies without a prompt.
                            setRedMode(checked, toolbar, btScan);
                        }
                    }
                });

        // The barcode field and the switch are handed to the base class through barcodeEdit and
        // redSwitch, so shared code such as loadCachedBill can read and set them.
        edBarcode.setOnKeyListener(new BarcodeFieldClickListener());
        barcodeEdit = edBarcode;
        redSwitch = scCompat;

        // Focus starts in the barcode field. onActivityResult checks that focus to decide where a
        // returned scan result goes.
        edBarcode.requestFocus();

    }

    /**
     * Bound as the toolbar navigation listener; exitHelper.confirmExit decides whether to leave,
     * so unsaved header data is not dropped silently.
     */
    private void goBack(View v) {
        exitHelper.confirmExit();
    }

    /**
     * Reacts to the Enter key in the barcode field. Once documents have been scanned into the
     * bill, another barcode is refused with a message. Otherwise onBarcodeScanned processes it.
     * Returning true consumes the key; other views fall through and return false.
     */
    private class BarcodeFieldClickListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {

            switch (v.getId()) {
                case R.id.ed_barcode:
                    if (hasScannedDocs()) {
                        showMessageDialog(activity, R.string.Document_has_been_associated);
                    } else {
                        onBarcodeScanned(edBarcode);
                    }
                    return true;
            }
            return false;
        }
    }

    @OnClick({R.id.bt_unpause, R.id.bt_scan, R.id.bt_pause, R.id.img_scan, R.id.img_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_unpause:
                // Resumes a paused bill; the switch is passed along so the cached red/blue state
                // can be shown again.
                loadCachedBill(scCompat);
                break;
            case R.id.bt_scan:
                // A bill that is already referred and has scanned documents cannot be linked to
                // more source documents from here.
                if (sessionStore.isReferred() && hasScannedDocs()) {
                    showTextDialog(this, "已选择单据不能关联");
                    return;
                }

                boolean blindPurchaseWh = ModuleConfigDao.isModuleOpen("盲目收货");
                boolean blindFReceiving = ModuleConfigDao.isModuleOpen("盲目委外收货");
                boolean defectiveGoodsNote = ModuleConfigDao.isModuleOpen("关联检验单");
                boolean orderInLinked = ModuleConfigDao.isModuleOpen("关联采购订单");
                boolean awareLinked = ModuleConfigDao.isModuleOpen("关联到货单");
                boolean FOrderInLinked = ModuleConfigDao.isModuleOpen("关联委外订单");
                boolean FArrialinked = ModuleConfigDao.isModuleOpen("关联委外到货单");
                // Picks the field that identifies the source document for the body screen. Modules
                // are checked in this fixed order and the first open one wins; within a module,
                // the bill's current source chooses between arrival, inspection, order and
                // outsourcing code fields. For example, with "关联采购订单" open and source "来料检验单", the
                // code field becomes "cchkcode". If no module is open, the code field is left
                // unchanged.
                if (blindPurchaseWh) {
                    if (billInfo.getCsource().equals("来料检验单")) {
                        sessionStore.setCodeField("cchkcode");
                    } else {
                        sessionStore.setCodeField("carvcode");
                    }
                } else if (blindFReceiving) {
                    sessionStore.setCodeField("Outsourcing");
                } else if (defectiveGoodsNote) {
                    sessionStore.setCodeField("cchkcode");
                } else if (orderInLinked) {
                    if (billInfo.getCsource().equals("采购到货单")) {
                        sessionStore.setCodeField("carvcode");
                    } else if (billInfo.getCsource().equals("来料检验单")) {
                        sessionStore.setCodeField("cchkcode");
                    } else {
                        //from order
                        sessionStore.setCodeField("cordercode");
                    }

                } else if (awareLinked) {
                    if (billInfo.getCsource().equals("来料检验单")) {
                        sessionStore.setCodeField("cchkcode");
                    } else {
                        sessionStore.setCodeField("carvcode");
                    }

                } else if (FOrderInLinked) {
                    if (billInfo.getCsource().equals("委外到货单")) {
                        sessionStore.setCodeField("OutsourcingArrival");
                    } else {
                        sessionStore.setCodeField("Outsourcing");
                    }

                } else if (FArrialinked) {
                    sessionStore.setCodeField("OutsourcingArrival");
                }

                // Saves the header through a PurchaseInHeadBuilder and starts PurIBodyAct with
                // request code 23; the 23/24 branch of onActivityResult handles the header that
                // screen sends back.
                saveAndJump(new PurchaseInHeadBuilder(referHelper), this, PurIBodyAct.class, 23);
                break;
            case R.id.bt_pause:
                // Saves the current header for later without going to the body screen.
                confirmSave(new PurchaseInHeadBuilder(referHelper));
                break;
            case R.id.img_scan:
                // Opens the camera scanner. Its result comes back through onActivityResult and is
                // read there by ActivityTransitions.parseScanResult.
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.img_filter:
                // Opens the header field configuration screen. No result is read back, so changes
                // take effect through shared configuration, not through this activity.
                startActivity(new Intent(this, PurHeadConfigAct.class));
                break;
        }
    }

    @Override
    public void onItemSelect(View view, int position) {
        // A form field whose name is in the presenter's billTypeCodes holds a linked document
        // number. While any association or blind-receipt module is open, picking such a field only
        // shows the already-associated message. Every other field falls through to the base
        // selection logic. The seven checks reduce to: at least one module open and the field name
        // listed.
        boolean blindPurchaseWh = ModuleConfigDao.isModuleOpen("盲目收货");
        boolean blindFReceiving = ModuleConfigDao.isModuleOpen("盲目委外收货");
        boolean defectiveGoodsNote = ModuleConfigDao.isModuleOpen("关联检验单");
        boolean orderInLinked = ModuleConfigDao.isModuleOpen("关联采购订单");
        boolean awareLinked = ModuleConfigDao.isModuleOpen("关联到货单");
        boolean FOrderInLinked = ModuleConfigDao.isModuleOpen("关联委外订单");
        boolean FArrialinked = ModuleConfigDao.isModuleOpen("关联委外到货单");
        if ((blindPurchaseWh && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname()))
                || (blindFReceiving && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname()))
                || (defectiveGoodsNote && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname()))
                || (orderInLinked && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname()))
                || (awareLinked && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname()))
                || (FOrderInLinked && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname()))
                || (FArrialinked && scanHandler.billTypeCodes.contains(formConfigs.get(position).getFieldname()))) {
            showMessageDialog(activity, R.string.Document_has_been_associated);
        } else {
            super.onItemSelect(view, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its own request codes first. The blocks below add this screen's
        // cases, and more than one block can run for the same result.
        super.onActivityResult(requestCode, resultCode, data);
        // 供应商查询比较特殊
        if (resultCode == 1002 && requestCode == 1001) {
            Vendor vendor = (Vendor) data.getSerializableExtra("data");
            int position = FormConfig.getPosiByFieldName("cvencode", formConfigs);
            if (position >= 0) {
                referHelper.setSelectedIndex(position);
                referHelper.setVendor(vendor);
            }
        }
        // Result 101 means a source document list returned a selection. Each request code maps to
        // one source type, and each branch follows the same order: mark the bill as referred, set
        // csource, build selectSql for the matching code field, fill the form, set the session
        // code field, refresh the business type and clear the scan cache.
        if (resultCode == 101){
            switch (requestCode) {
                case 25:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("采购入库单");
                    selectSql = SqlQueries.selectVoucherFields("ccode", "BCPurH");
                    // With the many-barcode preference on and the presenter in multi-scan mode,
                    // the new numbers are merged into those already in the field. Otherwise the
                    // field is replaced and noContent keeps the value handleIntentSelection
                    // returns.
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "ccode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "ccode", "ccode");
                    }
                    // For this source, and for both arrival branches and the outsourcing-arrival
                    // branch, bills with bred flag 1 count quantities with "iquantity". The other
                    // branches leave the quantity type as it is.
                    if(billInfo.getBredFlag() == 1){
                        sessionStore.setQuantityType("iquantity");
                    }
                    sessionStore.setCodeField("ccode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 228:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("采购到货单");
                    // This arrival branch queries by "carvcode" but fills and tracks the form
                    // field "cqcarvcode", while request 28 uses "carvcode" for both.
                    selectSql = SqlQueries.selectVoucherFields("carvcode", "BCPurH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "cqcarvcode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cqcarvcode", "ccode");
                    }
                    // The arrival branches also keep the joined "id" values of the chosen
                    // documents in noId alongside the numbers.
                    noId =referHelper.joinIntentValues(data,"id");
                    if(billInfo.getBredFlag()==1){
                        sessionStore.setQuantityType("iquantity");
                    }
                    sessionStore.setCodeField("cqcarvcode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 27:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("采购订单");
                    selectSql = SqlQueries.selectVoucherFields("cordercode", "BCPurH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "cordercode", "cpoid");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cordercode", "cpoid");
                    }
                    sessionStore.setCodeField("cordercode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 28:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("采购到货单");
                    selectSql = SqlQueries.selectVoucherFields("carvcode", "BCPurH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "carvcode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "carvcode", "ccode");
                    }
                    noId =referHelper.joinIntentValues(data,"id");
                    if(billInfo.getBredFlag()==1){
                        sessionStore.setQuantityType("iquantity");
                    }
                    sessionStore.setCodeField("carvcode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 33:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("入库验收单");
                    selectSql = SqlQueries.selectVoucherFields("qccode", "BCPurH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "qccode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "qccode", "ccode");
                    }
                    sessionStore.setCodeField("qccode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 29:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("委外订单");
                    selectSql = SqlQueries.selectVoucherFields("Outsourcing", "BCPurH");
                    System.out.println("sel==>" + selectSql.toString());
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "Outsourcing", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "Outsourcing", "ccode");
                    }
                    sessionStore.setCodeField("Outsourcing");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 30:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("委外到货单");
                    selectSql = SqlQueries.selectVoucherFields("OutsourcingArrival", "BCPurH");
                    // Unlike the other branches, outsourcing arrivals are always written with
                    // handleIntentSelection, whatever the multi-scan setting, so the field is
                    // replaced rather than merged.
                    noContent = referHelper.handleIntentSelection(data, "OutsourcingArrival", "ccode");
                    if(billInfo.getBredFlag()==1){
                        sessionStore.setQuantityType("iquantity");
                    }
                    sessionStore.setCodeField("OutsourcingArrival");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 31:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("来料检验单");
                    selectSql = SqlQueries.selectVoucherFields("cchkcode", "BCPurH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "cchkcode", "ccheckcode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cchkcode", "ccheckcode");
                    }
                    sessionStore.setCodeField("cchkcode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 34:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("处理通知单");
                    selectSql = SqlQueries.selectVoucherFields("pncode", "BCPurH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "pncode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "pncode", "ccode");
                    }
                    sessionStore.setCodeField("pncode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 32:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("来料不良品处理单");
                    selectSql = SqlQueries.selectVoucherFields("cUnGoodCode", "BCPurH");
                    System.out.println("sel==>" + selectSql.toString());
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) &&
                            scanHandler.multiScan) {
                        applyScanResult(data, "cUnGoodCode", "crejectcode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cUnGoodCode", "crejectcode");
                    }
                    sessionStore.setCodeField("cUnGoodCode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                default:
                    break;
            }
        }

        // Runs for every result, whatever the request code, and gets a value only when
        // parseScanResult recognises a scanner result. If the barcode field has focus, the text is
        // placed there, selected and processed as a scan. Otherwise it becomes the content of the
        // form field currently selected in referHelper.
        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data,"");
        if (result != null) {
            if (edBarcode.isFocused()) {
                edBarcode.setText(result);
                TextFieldUtils.selectAllText(edBarcode);
                onBarcodeScanned(edBarcode);
            }else{
                referHelper.setSelectedContent(result);
            }
        }

        //订单引单
        if (23 == requestCode
                && resultCode == 24) {
            String head = data.getStringExtra("head");
            String referValue = data.getStringExtra("brefer");
            JsonObject jsonObject = JsonUtils.parseObject(head);

            billInfo.setRefer(CommonUtils.toBoolean(referValue));
            billInfo.setCsource(JsonUtils.getString(jsonObject, "csource"));

            String cbusType = JsonUtils.getString(jsonObject, "cbustype");
            if (!TextUtils.isEmpty(cbusType)) {
                // The business type is first set quietly so later steps see it. "委外加工" also clears
                // the purchase type, because that business type is handled without one.
                referHelper.setBusTypeQuietly(new BusType(cbusType));
                if (cbusType.equals("委外加工")) {
                    referHelper.setPurTypeQuietly(new PurType("", ""));
                }
            }

            String cwhName = JsonUtils.getString(jsonObject, "cwhname");

            String cwhCode = JsonUtils.getString(jsonObject, "cwhcode");

            boolean bwhPos=JsonUtils.getBoolean(jsonObject,"bWhPos");

            boolean bProxyWh=JsonUtils.getBoolean(jsonObject,"bProxyWh");

            String cvenname = JsonUtils.getString(jsonObject, "cvenname");

            String cvencode = JsonUtils.getString(jsonObject, "cvencode");

            // The custom header field names come from the headcdefine resource array. Only form
            // rows named there get a value straight from the JSON; the warehouse, business type
            // and vendor rows are handled by name in the branches below.
            String[] fieldnames = APP.getInstance().getResources().getStringArray(R.array.headcdefine);
            List<String> fieldList = new ArrayList<String>();
            for (String fieldname : fieldnames) {
                fieldList.add(fieldname);
            }

            for (int i = 0; i < formConfigs.size(); i++) {
                FormConfig formConfig = formConfigs.get(i);
                if (formConfig.getFieldname().equals("cwhcode")) {
                    // The warehouse is restored only when a name came back. The code and its two
                    // flags are stored in referHelper, the row shows the name, and that one
                    // adapter row is redrawn.
                    if (!TextUtils.isEmpty(cwhName)) {
                        referHelper.setWarehouseQuietly(new WareHouse(cwhCode, cwhName,bwhPos,bProxyWh));
                        formConfig.setEdContent(cwhName);
                        formAdapter.notifyItemChanged(i);
                    }
                }else if(formConfig.getFieldname().equals("cbustype")){
                    if (!TextUtils.isEmpty(cbusType)) {
                        // setSelectedIndex must come before setBusType because the helper writes
                        // to the selected row. Any open association module then locks the field.
                        // "委外加工" also blanks and locks "cptcode", matching the quiet purchase-type
                        // reset above.
                        referHelper.setSelectedIndex(i);
                        referHelper.setBusType(new BusType(cbusType));
                        boolean defectiveGoodsNote = ModuleConfigDao.isModuleOpen("关联检验单");
                        boolean orderInLinked = ModuleConfigDao.isModuleOpen("关联采购订单");
                        boolean awareLinked = ModuleConfigDao.isModuleOpen("关联到货单");
                        boolean FOrderInLinked = ModuleConfigDao.isModuleOpen("关联委外订单");
                        boolean FArrialinked = ModuleConfigDao.isModuleOpen("关联委外到货单");

                        if(defectiveGoodsNote || orderInLinked || awareLinked || FOrderInLinked || FArrialinked){
                            formAdapter.setFieldEditable(false, "cbustype");
                        }
                        if(cbusType.equals("委外加工")){
                            referHelper.setFieldContent("","cptcode");
                            formAdapter.setFieldEditable(false, "cptcode");
                        }
                    }
                }else if(formConfig.getFieldname().equals("cvencode")) {
                    // A vendor is rebuilt only when both code and name are present; with one
                    // missing, the row keeps its current value. As with the business type, the row
                    // index is selected before setVendor writes to it.
                    if(!TextUtils.isEmpty(cvenname) && !TextUtils.isEmpty(cvencode)){
                        Vendor vendor = new Vendor();
                        vendor.setcVenCode(cvencode);
                        vendor.setcVenName(cvenname);
                        referHelper.setSelectedIndex(i);
                        referHelper.setVendor(vendor);
                    }
                } else {
                    for (String fieldname : fieldList) {
                        if (formConfig.getFieldname().equals(fieldname)) {
                            // A row whose name is missing from the JSON keeps its current content.
                            // The inner loop stops at the first match, so each row is written at
                            // most once.
                            if(jsonObject.has(fieldname)) {
                                formConfig.setEdContent(JsonUtils.getString(jsonObject, fieldname));
                                formAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
            // Every string entry of the returned header is also passed to referHelper as extras,
            // so values without a form row still travel with the bill.
            Map<String, String> hexFields = JsonUtils.parseStringMap(jsonObject);
            referHelper.setExtras((Map) hexFields);

            boolean blindPurchaseReceiving = ModuleConfigDao.isModuleOpen("盲目收货");
            boolean orderInLinked = ModuleConfigDao.isModuleOpen("关联采购订单");
            boolean awareLinked = ModuleConfigDao.isModuleOpen("关联到货单");

            // Java groups this as lockVendor OR (one of the three modules open AND the shared cart
            // A non-empty). So lockVendor alone locks the vendor field; otherwise it is locked
            // only when goods are already linked under blind receipt, order linking or arrival
            // linking.
            if(sessionStore.lockVendor || (blindPurchaseReceiving || orderInLinked || awareLinked) && BusinessState.getInstance().cartRowsA.size() > 0){
                formAdapter.setFieldEditable(false, "cvencode");
            }
        }

    }
    /**
     * 多单扫描时，把新单号合并到编辑框已有的单号中
     */
    public void applyScanResult(Intent data, String fieldName, String idFieldName) {
        // content is the field's current text, read before handleIntentSelection overwrites it.
        // The map supplies the newly chosen numbers under "no", comma-separated when several were
        // picked.
        String content = FormConfig.getEdContentByFieldname(fieldName, formConfigs);
        HashMap<String, Object> map = referHelper.buildSelectionMap(data, fieldName, idFieldName);
        referHelper.handleIntentSelection(data, fieldName, idFieldName);

        String no = map.get("no").toString();
        // Merges without repeating numbers. For example, content "A1,A2" with new "A2,A3" gives
        // "A1,A2,A3"; a single new "A1" against "A1" leaves the text unchanged; a single "B"
        // against "A1" gives "A1,B". With empty content the new numbers are used as they are.
        if (no.contains(",")) {
            if (!content.equals("")) {
                String[] split = no.split(",");
                String merged = content;
                List<String> existing = new ArrayList<String>(Arrays.asList(content.split(",")));
                for (int i = 0; i < split.length; i++) {
                    if (!existing.contains(split[i])) {
                        merged = merged + "," + split[i];
                        existing.add(split[i]);
                    }
                }
                no = merged;
            }
        } else {
            if (!content.equals("") && !Arrays.asList(content.split(",")).contains(no)) {
                no = (content + "," + no);
            }
        }
        // The merged list becomes noContent, the same value the single-select path stores, and is
        // written back into the field, replacing what handleIntentSelection put there.
        this.noContent = no;
        FormConfig.setEdContentByFieldname(fieldName, formConfigs, no);
    }

}
