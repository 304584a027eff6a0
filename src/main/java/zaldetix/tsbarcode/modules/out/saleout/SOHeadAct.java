/*
 * Drives the head screen of a sales-out bill. It sets the session's bill identity, lets the user
 * pick a source document through reference screens, and fills the head form before opening the
 * body screen. Picker results come back through onActivityResult, which marks the bill as
 * referenced, records its source label and code field, refreshes the business type and clears the
 * scan cache. A switch toggles red mode and asks for confirmation before dropping carted rows.
 * Returning from the body screen restores the source and warehouse in the head form.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class SOHeadAct extends BaseHeadAct {

    /**
     * Barcode entry field. initViews also stores it as barcodeEdit and gives it focus, and Enter
     * on it runs onBarcodeScanned.
     */
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    /**
     * Red-mode switch. Its initial state seeds sessionStore.ccodeMode, and initViews also stores
     * it as redSwitch.
     */
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_scan)
    Button btScan;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.img_filter)
    ImageView imgFilter;

    /**
     * Creates the scan handler as a SaleOutRefer that shares referHelper. onActivityResult reads
     * its multiScan flag and calls applyCustomerCode on it, so it has to exist before any picker
     * result arrives.
     */
    @Override
    protected void initHelpers() {
        scanHandler = new SaleOutRefer(activity, referHelper);
    }


    /**
     * Three separate checks run in turn: a picker result (resultCode 101) chosen by request code,
     * then any barcode that parseScanResult extracts, then the head sent back by SOBodyAct
     * (request 23, result 24). They are independent ifs, so one call can run more than one of them
     * when the codes fit.
     */
    @Override
    protected void onActivityResult(int fromwhere, int resultCode, Intent intent) {
        super.onActivityResult(fromwhere, resultCode, intent);

        if (resultCode == 101) {
            switch (fromwhere) {
                case 203://发货单
                {
                    // Every picker case first marks the bill as referenced and sets its source
                    // label, and only then applies the selection.
                    billInfo.setRefer(true);
                    billInfo.setCsource("发货单");
                    // Only this case re-checks the skip-audit rule, using the current user's code.
                    billInfo.checkSkipAuditRule(User.getInstance().getUsercode());
                    //准备选表头
                    selectSql = SqlQueries.selectVoucherFields("iarriveid", "BCSaleOutH");

                    // With the many-codes preference on and a handler that allows it, the code is
                    // merged into the field's comma list. Otherwise handleIntentSelection replaces it and
                    // its return value goes to noContent.
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        handleScanResult(intent, "iarriveid", "cdlcode");
                    } else {
                        noContent = referHelper.handleIntentSelection(intent, "iarriveid", "cdlcode");
                    }
                    //带出客户
                    Map<String, Object> dFields = referHelper.getExtras();

                    // The customer code is read from the extras that referHelper holds after the
                    // selection. A missing or empty value leaves the customer untouched.
                    String customerCode = CommonUtils.getStringValue(dFields, "ccuscode");
                    if (!TextUtils.isEmpty(customerCode)) scanHandler.applyCustomerCode(customerCode);
                    // Records which head field holds the source code. This case sets it after the
                    // selection, while the sales-out case sets it before.
                    sessionStore.setCodeField("iarriveid");
                    // Every picker case ends with refreshBusinessType and then clearScanCache, so
                    // the cache is emptied only after the new source is in place.
                    refreshBusinessType();
                    clearScanCache();
                    break;

                }
                // Same flow as the case above, but keyed on qccode and ccode. It has no skip-audit
                // check, no voucher-field query and no customer lookup.
                case 204://退货验收单
                {
                    billInfo.setRefer(true);
                    billInfo.setCsource("退货验收单");

                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        handleScanResult(intent, "qccode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(intent, "qccode", "ccode");
                    }
                    sessionStore.setCodeField("qccode");
                    refreshBusinessType();
                    clearScanCache();
                    break;

                }
                case 205://处理通知单
                {
                    billInfo.setRefer(true);
                    billInfo.setCsource("处理通知单");

                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        handleScanResult(intent, "pncode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(intent, "pncode", "ccode");
                    }
                    sessionStore.setCodeField("pncode");
                    refreshBusinessType();
                    clearScanCache();
                    break;

                }
                // Here the code field is set to ccode before the selection is applied, and ccode
                // serves as both the field name and the column name.
                case 401://销售出库单
                {
                    billInfo.setRefer(true);
                    billInfo.setCsource("销售出库单");
                    sessionStore.setCodeField("ccode");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        handleScanResult(intent, "ccode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(intent, "ccode", "ccode");
                    }
                    refreshBusinessType();
                    clearScanCache();
                    break;
                }
                // Other request codes that come back with result 101 skip the picker handling and
                // go straight to the barcode and body-return checks below.
                default:
                    break;
            }
        }
        // Runs for every result, not only for 101. A null barResult means no barcode came back for
        // this request and result pair.
        String barResult = ActivityTransitions.parseScanResult(fromwhere, resultCode, intent, "");

        if (barResult != null) {
            // When the barcode field has focus, the text is selected in full and processed at
            // once, so the next typed scan replaces it. Otherwise the value goes to the reference
            // field that referHelper currently has selected.
            if (edBarcode.isFocused()) {
                edBarcode.setText(barResult);
                TextFieldUtils.selectAllText(edBarcode);
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(barResult);
            }
        }
        /** SOBodyAct 返回时回传的表头：
         * csource:来源单据类型, cwhcode:仓库code, cwhname:仓库名称, bWhPos、bProxyWh:仓库属性
         * */
        if (23 == fromwhere && resultCode == 24) {
            // The body screen sends the head as a JSON string under head and the reference flag as
            // a string under brefer; CommonUtils.toBoolean turns that string into a boolean.
            String data = intent.getStringExtra("head");
            String refer = intent.getStringExtra("brefer");
            JsonObject js = JsonUtils.parseObject(data);
            billInfo.setRefer(CommonUtils.toBoolean(refer));
            billInfo.setCsource(JsonUtils.getString(js, "csource"));
            String cwhname = JsonUtils.getString(js, "cwhname");
            String cwhcode = JsonUtils.getString(js, "cwhcode");
            boolean bWhPos = JsonUtils.getBoolean(js, "bWhPos");
            boolean bProxyWh = JsonUtils.getBoolean(js, "bProxyWh");

            // When no warehouse code comes back, the head form keeps its current warehouse.
            if (!TextUtils.isEmpty(cwhcode)) {

                // Each form row whose field name is cwhcode gets the returned warehouse, and only
                // that row is redrawn through notifyItemChanged.
                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig cfg = formConfigs.get(i);
                    if (cfg.getFieldname().equals("cwhcode")) {
                        referHelper.setWarehouseQuietly(new WareHouse(cwhcode, cwhname, bWhPos, bProxyWh));
                        cfg.setEdContent(cwhname);
                        formAdapter.notifyItemChanged(i);
                    }
                }
            }


        }

    }


    /**
     * Sets the session's bill type label, doc type BCSaleOutH, doc note and bill number. It also
     * resets the static SaleOutRefer.lastWhCode, so a warehouse code from an earlier bill is not
     * carried over.
     */
    @Override
    protected void initListeners() {

        sessionStore.setBillType("销售出库");
        sessionStore.setDocType("BCSaleOutH");
        sessionStore.setDocNote("KC10");
        sessionStore.setBillNo("32");
        SaleOutRefer.lastWhCode = "";
    }

    @Override
    public void initViews() {

        //-------------顶部状态栏处理----------------------------
        setSupportActionBar(toolbar);
        //设置返回键可用
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull turns a missing action bar into an immediate NullPointerException. The
        // bar is present once setSupportActionBar has installed the toolbar.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));
        scCompat.setOnCheckedChangeListener((button, b) -> onToggleChanged(button, b));
        /********** 添加barcode事件 *************************************/
        BarcodeKeyListener barcodeKeyListener = new BarcodeKeyListener();
        edBarcode.setOnKeyListener(barcodeKeyListener);
        // ccodeMode starts from the switch's initial state. onToggleChanged compares against it to
        // decide whether a change needs confirmation.
        sessionStore.ccodeMode = scCompat.isChecked();
        barcodeEdit = edBarcode;
        // Hands the same two views to the inherited barcodeEdit and redSwitch fields.
        redSwitch = scCompat;
        barcodeEdit.requestFocus();
    }

    private void onBackClick(View view) {
        exitHelper.confirmExit();
    }

    /**
     * Turning the switch on first makes sure at least one of the two module options checked by
     * isModuleOpen is open. When neither is, it saves the second one as open under the current doc
     * type.
     */
    private void onToggleChanged(CompoundButton button, boolean checked) {
        if (checked) {
            //判断是否存在
            boolean mp = ModuleConfigDao.isModuleOpen("已开发票退货");
            boolean mn = ModuleConfigDao.isModuleOpen("未开发票退货");
            if (!mp && !mn) {
                //如果都没有，则增加一个
                ModuleConfig moduleConfig = new ModuleConfig();
                moduleConfig.setModuleName(sessionStore.getDocType());
                moduleConfig.setCategoryDescription("未开发票退货");
                moduleConfig.setOpen(true);
                //保存
                ModuleConfigDao.saveConfig(moduleConfig);
            }
        }
        // Example: ccodeMode is false, the switch is turned on and cartRowsA holds 2 rows, so the
        // dialog shows. OK clears the lists and applies the mode, and Cancel turns the switch
        // back. With both carts empty, setRedMode(true) runs at once.
        if (sessionStore.ccodeMode != checked && (sessionStore.cartRowsC.size() > 0 || sessionStore.cartRowsA.size() > 0)) {
            showNoticeDialog(activity, false, getString(R.string.Do_you_want_to_toggle_the_switch), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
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
                    // setChecked fires this listener again with the old value. ccodeMode already
                    // equals it, so that call goes straight to setRedMode without a dialog.
                    scCompat.setChecked(!checked);
                    setRedMode(!checked, toolbar, btScan);
                    dialog.dismiss();
                }
            });
        } else {
            setRedMode(checked, toolbar, btScan);
        }

    }


    /**
     * Describes the head part of a bill with bred false, rdInOrOut 0 and business type SA.
     */
    @Override
    protected BillConfig createBillConfig() {
        return new BillConfig(BillConfig.BillPart.HEAD)
                .setBred(false)
                .setRdInOrOut(0)
                .setBusType("SA");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }


    /**
     * Scan saves the head through SaleOutSaveJson and opens SOBodyAct with request code 23, the
     * code onActivityResult matches on return. Pause goes through confirmSave. Unpause loads a
     * cached bill and passes the switch to it.
     */
    @OnClick({R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause, R.id.img_scan, R.id.img_filter})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_scan:
                saveAndJump(new SaleOutSaveJson(referHelper), this, SOBodyAct.class, 23);
                break;
            case R.id.bt_pause:
                confirmSave(new SaleOutSaveJson(referHelper));
                break;
            case R.id.bt_unpause:
                loadCachedBill(scCompat);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.img_filter:
                intent = new Intent(activity, SOHeadConfigAct.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Merges the picked codes into the field's comma-separated list without duplicates and stores
     * the result in both noContent and the form field. Example: the field holds A,B and the pick
     * gives B,C, so only C is appended, giving A,B,C. When the field holds A and the pick is A, it
     * stays A. An empty field takes the pick as it is.
     */
    public void handleScanResult(Intent data, final String fieldname, @NonNull String columnName) {
        // The field's value is read before handleIntentSelection runs, so the merge starts from
        // the list that existed before this pick.
        String content = FormConfig.getEdContentByFieldname(fieldname, formConfigs);
        HashMap<String, String> stringStringHashMap = referHelper.buildSelectionMap(data, fieldname, columnName);
        referHelper.handleIntentSelection(data, fieldname, columnName);
        // Expects a no entry in the map, holding one code or a comma-separated run of codes.
        String strct = stringStringHashMap.get("no").toString();
        if (strct.contains(",")) {
            if (!content.equals("")) {
                String[] splact = strct.split(",");
                for (int i = 0; i < splact.length; i++) {
                    // Wrapping both sides in commas makes the check match whole codes only, so a
                    // pick of 12 does not count as present in 123,45.
                    if (!("," + content + ",").contains("," + splact[i] + ",")) {
                        content = content + "," + splact[i];
                    }

                }
                strct = content;

            }
        } else {

            if (!content.equals("") && !("," + content + ",").contains("," + strct + ",")) {
                strct = content + "," + strct;
            }
        }
        noContent = strct;

        FormConfig.setEdContentByFieldname(fieldname, formConfigs, strct);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sales_out;
    }

    /************* 创建关联的Barcode Key Listener *************************/
    private class BarcodeKeyListener extends BaseKeyListener {
        /**
         * Enter on the barcode field runs onBarcodeScanned and returns true. Enter on any other
         * view returns false.
         */
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode:
                    onBarcodeScanned(edBarcode);
                    return true;
                default:
                    return false;
            }
        }
    }
}
