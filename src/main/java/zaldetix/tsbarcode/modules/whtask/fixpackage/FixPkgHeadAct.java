/*
 * Runs the header screen of a packing bill. It stamps fixed document identifiers into the shared
 * sessionStore, takes barcodes from the text field or the scanner, and applies selections returned
 * by the source pickers. It checks the header, then saves it and opens a body screen with request
 * 23. When that screen returns, the refer flag, source and warehouse are restored from its "head"
 * JSON. The four session collections (cartRowsA, cartRowsC, boxes, extraBoxes) are shared with
 * other screens, so every exit path and onDestroy empties them.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.CheckRt;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

import static zaldetix.tsbarcode.business.BillConfig.BillPart.HEAD;

public class FixPkgHeadAct extends BaseHeadAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.imgScan)
    ImageView imgScan;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_scan)
    Button btScan;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;

    @Override
    protected void initHelpers() {
        // Builds the scan handler on the same referHelper the form uses, so scanned values and
        // reference selections act on one shared helper state.
        scanHandler = new FixFieldHandler(activity, referHelper);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        // Sets session identifiers rather than listeners, and overwrites them each time this hook
        // runs. The code field starts equal to the doc type and is replaced with scCode, fhCode or
        // xsCode once a source bill is picked in onActivityResult.
        sessionStore.setDocType("BCBOXUPH");
        sessionStore.setBillType("装箱");
        sessionStore.setBillNo("99");
        sessionStore.setCodeField("BCBOXUPH");
    }

    @Override
    protected void initViews() {
        //设置toolbar
        setSupportActionBar(toolbar);
        // requireNonNull throws a NullPointerException if no action bar is installed after
        // setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through fillBusinessType, the same path as back, so pending
        // session rows still trigger the exit confirmation.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        // Stores the field in the inherited barcodeEdit reference and focuses it, so key input
        // lands there when the screen opens.
        barcodeEdit = edBarcode;
        barcodeEdit.requestFocus();
    }

    private void onNavigationClick(View view) {
        fillBusinessType();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A selection counts only when resultCode is 101; requestCode then picks the source type.
        // Each branch sets the refer flag and the csource label, and reads the picked row into
        // noContent using a form field name and a data key. It then switches the session code
        // field and calls clearScanCache.
        if(resultCode == 101) {
            switch (requestCode) {
                case 101://生产订单
                    billInfo.setRefer(true);
                    billInfo.setCsource("生产订单");
                    noContent = referHelper.handleIntentSelection(data, "scCode", "sourcecode");
                    sessionStore.setCodeField("scCode");
                    clearScanCache();
                    break;
                case 102://发货单
                    billInfo.setRefer(true);
                    billInfo.setCsource("发货单");
                    noContent = referHelper.handleIntentSelection(data, "fhCode", "cdlcode");
                    sessionStore.setCodeField("fhCode");
                    clearScanCache();
                    break;
                case 103://销售出库单
                    billInfo.setRefer(true);
                    billInfo.setCsource("销售出库单");
                    // For the sales outbound source, ioccasion is forced to the
                    // packing-after-delivery text and locked against editing before the selection
                    // is read.
                    FormConfig.setEdContentByFieldname("ioccasion",formConfigs,getString(R.string.Packing_after_delivery));
                    formAdapter.setFieldEditable(false,"ioccasion");
                    noContent = referHelper.handleIntentSelection(data, "xsCode", "ccode");
                    sessionStore.setCodeField("xsCode");
                    clearScanCache();
                    break;
            }
        }

        // Independent of the picker block above, so it runs for every result. A non-null code is
        // typed into the barcode field and scanned at once when that field has focus; otherwise it
        // goes to the reference helper's selected content.
        String code = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (code != null) {
            if (edBarcode.isFocused()) {
                edBarcode.setText(code);
                TextFieldUtils.selectAllText(edBarcode);
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(code);
            }
        }
        // Request 23 matches the saveAndJump calls below; result 24 carries the header back. The
        // warehouse is restored only when cwhcode is non-empty. Every form row named cwhname gets
        // the name and is redrawn with notifyItemChanged for its index.
        if (requestCode == 23 && resultCode == 24) {
            String head = data.getStringExtra("head");
            String breferStr = data.getStringExtra("brefer");
            JsonObject jobj = JsonUtils.parseObject(head);
            billInfo.setRefer(CommonUtils.toBoolean(breferStr));
            billInfo.setCsource(JsonUtils.getString(jobj, "csource"));
            String cwhname = JsonUtils.getString(jobj, "cwhname");
            String cwhcode = JsonUtils.getString(jobj, "cwhcode");
            boolean bWhPos = JsonUtils.getBoolean(jobj, "bWhPos");
            if (!TextUtils.isEmpty(cwhcode)) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig formConfig = formConfigs.get(i);
                    if (formConfig.getFieldname().equals("cwhname")) {
                        referHelper.setWarehouseQuietly(new WareHouse(cwhcode, cwhname, bWhPos));
                        formConfig.setEdContent(cwhname);
                        formAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public void clearScanCache() {
        // Clears all four collections only when cartRowsC is empty and cartRowsA has rows. For
        // example, A=3 with C=0 clears everything, A=3 with C=2 keeps everything, and A=0 keeps
        // everything.
        if (sessionStore.cartRowsC.size() == 0 && sessionStore.cartRowsA.size() > 0) {
            sessionStore.cartRowsC.clear();
            sessionStore.cartRowsA.clear();
            sessionStore.boxes.clear();
            sessionStore.extraBoxes.clear();
        }
    }

    @Override
    protected BillConfig createBillConfig() {
        // The header starts with an empty csource. The source label that drives routing in
        // onViewClicked comes from billInfo, which onActivityResult sets.
        return new BillConfig(HEAD)
                .setBred(false)
                .setRdInOrOut(0)
                .setCsource("")
                .setBusType("");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    protected void loadFormConfigs() {
        super.loadFormConfigs();
        // Runs after the base load, so the preset monolayer value replaces whatever was loaded for
        // bmultilayer.
        FormConfig.setEdContentByFieldname("bmultilayer", formConfigs, getString(R.string.monolayer));
    }

    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            // Returning false for other views leaves their Enter key unconsumed.
            if (view.getId() != R.id.ed_barcode) return false;
            onBarcodeScanned(edBarcode);
            return true;
        }
    }

    /**
     * 按钮点击：扫一扫、进入明细、暂存、取单
     */
    @OnClick({R.id.imgScan, R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgScan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_scan:
                //是否允许跳到详细单据
                CheckRt checkRt = referHelper.validateBeforeSave();
                if (!checkRt.isCorrect()) {
                    showTextDialog(activity, checkRt.getMessage());
                } else {
                    int pos = FormConfig.getPosiByFieldName("cwhname", formConfigs);//仓库的序号
                    // The warehouse is required only when warehouses are enabled and the field's
                    // position is 0 or above. A negative position skips the check.
                    if (sessionStore.tableOptions.isOptionL() && pos >= 0) {
                        String warehouse = FormConfig.getEdContentByFieldname("cwhname", formConfigs);//仓库的值
                        if (TextUtils.isEmpty(warehouse)) {
                            showTextDialog(activity, getString(R.string.warehouse_toast));
                            // break leaves the switch, so nothing is saved and no body screen
                            // opens.
                            break;
                        }
                    }
                    FixSaveJsonBuilder fixSaveJsonBuilder = new FixSaveJsonBuilder(referHelper);
                    // Routing by source: the three labels set in onActivityResult open
                    // FixPkgPoducesBodyAct, and any other value, including the empty default,
                    // opens FixPkgsBodyAct.
                    if (billInfo.getCsource().equals("生产订单") || billInfo.getCsource().equals("发货单") || billInfo.getCsource().equals("销售出库单"))
                        saveAndJump(fixSaveJsonBuilder, this, FixPkgPoducesBodyAct.class, 23);
                    else saveAndJump(fixSaveJsonBuilder, this, FixPkgsBodyAct.class, 23);
                }
                break;
            case R.id.bt_pause:
                // Pause saves through confirmSave without the validation and warehouse checks that
                // bt_scan applies.
                FixSaveJsonBuilder fixSaveJsonBuilder = new FixSaveJsonBuilder(referHelper);
                confirmSave(fixSaveJsonBuilder);
                break;
            case R.id.bt_unpause:
                // Casting null to SwitchCompat fixes which loadCachedBill signature is called.
                loadCachedBill((SwitchCompat) null);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fix_package_head;
    }

    @Override
    public void onBackPressed() {
        fillBusinessType();
    }

    public void fillBusinessType() {
        // The confirmation appears only when cartRowsA or extraBoxes has entries; rows only in
        // boxes or cartRowsC exit without asking. Confirming clears and finishes; the other button
        // has a null callback.
        if (sessionStore.cartRowsA.size() > 0 || sessionStore.extraBoxes.size() > 0) {
            showNoticeDialog(activity, false, activity.getString(R.string.exit_clear_data), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    clearAndFinish();
                }
            }, null);
        } else {
            clearAndFinish();
        }
    }

    /**
     * All four collections are cleared before finish, so the next screen using sessionStore starts
     * empty.
     */
    private void clearAndFinish() {
        sessionStore.cartRowsC.clear();
        sessionStore.cartRowsA.clear();
        sessionStore.boxes.clear();
        sessionStore.extraBoxes.clear();
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the collections again, so they are emptied even when the activity is destroyed
        // without going through clearAndFinish.
        super.onDestroy();
        sessionStore.cartRowsC.clear();
        sessionStore.cartRowsA.clear();
        sessionStore.boxes.clear();
        sessionStore.extraBoxes.clear();
    }
}
