/*
 * Drives the header screen of a "成品入库" bill: it sets the session's bill identity, lets the user
 * link a source document, merges the returned selections into the form and passes scans to the
 * scan handler. onActivityResult is the hub. Picker results (request codes 301, 302, 303 and 3303
 * with result 101) mark the session as referred, set the source label and query, and fill the
 * chosen code field. A parsed scan goes to the barcode field or to the refer helper. The reply
 * from the body screen (23/24) copies header JSON back into the form and the refer helper. The red
 * switch, the buttons and field taps all act on the shared sessionStore, billInfo, formConfigs and
 * referHelper.
 */
package zaldetix.tsbarcode.modules.in.product;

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

import java.util.Arrays;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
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

public class PrdIHeadAct extends BaseHeadAct {
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.bt_scan)
    Button btScan;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.img_filter)
    ImageView imgFilter;

    @Override
    protected void initHelpers() {
        // ProductInspectFlow is built over the same referHelper this screen uses, and its
        // multiScan flag and billTypeCodes set are read later in this class.
        scanHandler = new ProductInspectFlow(activity, referHelper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 101 counts as a picker selection; any other result goes straight to the
        // scan parsing below.
        if (resultCode == 101) {
            switch (requestCode) {
                // Each case runs the same steps in order: mark the session referred, label the
                // source, point selectSql at the header column, write the picked numbers into the
                // field, record that field as the code field, then call refreshBusinessType and
                // clearScanCache.
                case 301:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("生产订单");
                    selectSql = SqlQueries.selectVoucherFields("cmpocode", "BCPrdInH");
                    // Merging into the field is used only when the preference and the handler's
                    // multiScan are both on. Otherwise the picked number replaces the field
                    // content.
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        applyScanResult(data, "cmpocode", "mocode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cmpocode", "mocode");
                    }

                    sessionStore.setCodeField("cmpocode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 302:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("成品入库单");
                    selectSql = SqlQueries.selectVoucherFields("ccode", "BCPrdInH");
                    // Source "成品入库单" always replaces the field content; unlike the other cases it
                    // has no merge path.
                    noContent = referHelper.handleIntentSelection(data, "ccode", "ccode");
                    sessionStore.setCodeField("ccode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 303:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("产品检验单");
                    billInfo.setBusType("成品入库");
                    selectSql = SqlQueries.selectVoucherFields("cchkcode", "BCPrdInH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        applyScanResult(data, "cchkcode", "ccheckcode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cchkcode", "ccheckcode");
                    }
                    sessionStore.setCodeField("cchkcode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                // Same steps as 303, but the source label is left empty and the picked numbers go
                // into clsqccode, while selectSql still selects cchkcode.
                case 3303:
                    sessionStore.setReferred(true);
                    billInfo.setRefer(true);
                    billInfo.setCsource("");
                    billInfo.setBusType("成品入库");
                    selectSql = SqlQueries.selectVoucherFields("cchkcode", "BCPrdInH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        applyScanResult(data, "clsqccode", "ccheckcode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "clsqccode", "ccheckcode");
                    }
                    sessionStore.setCodeField("clsqccode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
            }
        }

        // This runs for every result, including the picker cases above; a non-null result means a
        // scan came back.
        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (result != null) {
            // With the barcode field focused, the scan is treated as typed input and processed at
            // once, and selecting all the text lets the next scan overwrite it. Otherwise the text
            // goes to referHelper.setSelectedContent.
            if (edBarcode.isFocused()) {
                edBarcode.setText(result);
                TextFieldUtils.selectAllText(edBarcode);
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(result);
            }
        }
        // This is the reply from PrdIBodyAct, opened with request code 23 in onViewClicked. It
        // carries the header as a JSON string plus the refer flag as a string.
        if (requestCode == 23 && resultCode == 24) {
            String head = data.getStringExtra("head");
            String brefer = data.getStringExtra("brefer");
            JsonObject headJson = JsonUtils.parseObject(head);
            this.billInfo.setRefer(CommonUtils.toBoolean(brefer));
            this.billInfo.setCsource(JsonUtils.getString(headJson, "csource"));
            String whName = JsonUtils.getString(headJson, "cwhname");
            String whCode = JsonUtils.getString(headJson, "cwhcode");
            boolean whPos = JsonUtils.getBoolean(headJson, "bWhPos");
            boolean proxyWh = JsonUtils.getBoolean(headJson,"bProxyWh");

            // The warehouse is restored only when both code and name are present, and the loop
            // stops at the first cwhcode row either way. notifyItemChanged redraws just that row.
            if (!TextUtils.isEmpty(whCode)) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig item2 = formConfigs.get(i);
                    if (item2.getFieldname().equals("cwhcode")) {
                        if (!TextUtils.isEmpty(whName)) {
                            referHelper.setWarehouseQuietly(new WareHouse(whCode, whName, whPos,proxyWh));
                            item2.setEdContent(whName);
                            formAdapter.notifyItemChanged(i);
                        }
                        break;
                    }

                }
            }


            // The whole header object, not only the warehouse fields, is handed to referHelper as
            // a map.
            Map map = JsonUtils.parseStringMap(headJson);
            referHelper.setExtras(map);
        }

    }


    @Override
    protected void initListeners() {
        // Sets the bill identity used by the rest of the screen; "BCPrdInH" is the same table name
        // passed to selectVoucherFields in onActivityResult. inspectionLinked is reset to false,
        // so the order link in onViewClicked is not suppressed at start.
        sessionStore.setBillType("成品入库");
        sessionStore.setDocType("BCPrdInH");
        sessionStore.setDocNote("KC03");
        sessionStore.setBillNo("10");
        sessionStore.inspectionLinked = false;
    }


    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(PrdIHeadAct.this::onNavigationClicked);

        scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A dialog is shown only when the mode actually changes and either cart list holds
                // rows, because confirming discards those rows.
                if (sessionStore.ccodeMode != isChecked) {
                    if (sessionStore.cartRowsA.size() > 0 || sessionStore.cartRowsC.size() > 0) {
                        showNoticeDialog(activity, false, getString(R.string.Do_you_want_to_toggle_the_switch),
                                getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Confirming clears both carts and the form fields before
                                        // the new mode is applied.
                                        sessionStore.clearLists();
                                        initFields();
                                        setRedMode(isChecked, toolbar, btScan);
                                        dialog.dismiss();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Cancelling flips the switch back. setChecked fires this
                                        // listener again with the old value, and setRedMode
                                        // restores the matching toolbar and button look.
                                        scCompat.setChecked(!isChecked);
                                        setRedMode(!isChecked, toolbar, btScan);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        setRedMode(isChecked, toolbar, btScan);
                    }
                } else {
                    setRedMode(isChecked, toolbar, btScan);
                }
            }
        });

        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        // Stores the field and the switch in the inherited barcodeEdit and redSwitch fields.
        barcodeEdit = edBarcode;
        redSwitch = scCompat;

        edBarcode.requestFocus();
    }

    private void onNavigationClicked(View v) {
        exitHelper.confirmExit();
    }

    /**
     * Only Enter on the barcode field is consumed and returns true. Enter from any other view
     * returns false, so that view handles the key as usual.
     */
    private class BarcodeKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    onBarcodeScanned(edBarcode);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    @Override
    protected void setupHelpers() {
        super.setupHelpers();
    }

    @Override
    protected BillConfig createBillConfig() {
        // Configures the head part with bred set to false and rdInOrOut set to 1.
        return new BillConfig(BillConfig.BillPart.HEAD).setBred(false).setRdInOrOut(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_in_act;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @OnClick({R.id.bt_scan,
            R.id.bt_pause, R.id.bt_unpause, R.id.img_scan, R.id.img_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_scan:
                // 关联

                if (sessionStore.isReferred()) {
                    // Once a source is referred, already scanned documents block a new link, and
                    // the method returns before anything is saved.
                    if (hasScannedDocs()) {
                        showTextDialog(this, "已选择单据不能关联");
                        return;
                    }
                }

                boolean hasProductOrder = ModuleConfigDao.isModuleOpen("关联生产订单");
                boolean hasProductCheck = ModuleConfigDao.isModuleOpen("关联检验单");




                // inspectionLinked can suppress the order link even when the order module is open.
                if (hasProductOrder && !sessionStore.inspectionLinked) {
                    sessionStore.setCodeField("cmpocode");
                }

                // This check runs after the order module, so it wins. For example, with both
                // modules open and inspectionLinked false, the code field ends as cchkcode.
                if (hasProductCheck) {
                    sessionStore.setCodeField("cchkcode");
                }

                // Saves the header with the current billNo and opens PrdIBodyAct with request code
                // 23; its reply is read in onActivityResult.
                saveAndJump(new ProductSaveJson(referHelper,billNo), this, PrdIBodyAct.class, 23);
                break;
            case R.id.bt_pause:
                // Uses the one-argument ProductSaveJson, without billNo, unlike the link path
                // above.
                confirmSave(new ProductSaveJson(referHelper));
                break;
            case R.id.bt_unpause:
                loadCachedBill(scCompat);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.img_filter:
                startActivity(new Intent(this, PrdHeadConfigAct.class));
                break;

        }
    }

    /**
     * A field in billTypeCodes is locked when either refer module is open. The condition reduces to
     * (order || check) && linked.
     */
    @Override
    public void onItemSelect(View v, int pos) {
        boolean hasProductOrder = ModuleConfigDao.isModuleOpen("关联生产订单");
        boolean hasCheck = ModuleConfigDao.isModuleOpen("关联检验单");
        if ((hasProductOrder && scanHandler.billTypeCodes.contains(formConfigs.get(pos).getFieldname())) ||
                hasCheck && scanHandler.billTypeCodes.contains(formConfigs.get(pos).getFieldname())) {
            showMessageDialog(activity, R.string.Document_has_been_associated);
        } else {
            super.onItemSelect(v, pos);
        }
    }

    /**
     * Merges the picked document numbers into the field for type instead of replacing it, then
     * writes the result to noContent, the code field and the form row. Example: field "A,B" with
     * selection "B,C" gives "A,B,C"; field "A,B" with selection "A" stays "A,B"; an empty field
     * simply takes the selection.
     */
    public void applyScanResult(Intent data, String type, String queryType) {
        String edContentByFieldname = FormConfig.getEdContentByFieldname(type, formConfigs);
        Map<String, Object> bodyMap = referHelper.buildSelectionMap(data, type, queryType);
        String no = bodyMap.get("no").toString();
        // The return value is ignored here, because the field content is set from the merged
        // number at the end.
        referHelper.handleIntentSelection(data,type,queryType);
        if (no.contains(",")) {
            if (!edContentByFieldname.equals("")) {
                String[] split = no.split(",");
                // append every selected number that is not in the field yet
                String merged = edContentByFieldname;
                for (int i = 0; i < split.length; i++) {
                    // Each piece is compared with the original field text split on commas, so only
                    // exact matches are skipped: "A1" is still appended when the field holds "A".
                    boolean contains = Arrays.asList(edContentByFieldname.split(",")).contains(split[i]);
                    if (!contains) {
                        merged = merged + "," + split[i];
                    }
                }
                no = merged;
            }
        } else {
            if (!edContentByFieldname.equals("")) {
                boolean contains2 = Arrays.asList(edContentByFieldname.split(",")).contains(no);
                if (!contains2) {
                    no = edContentByFieldname + "," + no;
                }


            }
        }

        noContent = no;
        sessionStore.setCodeField(type);
        FormConfig.setEdContentByFieldname(type, formConfigs, no);
    }

}
