/*
 * Drives the header screen of a transfer bill, where the user fills header fields, scans or picks
 * source documents, and then saves and moves on to TraBodyAct. On setup it writes the bill's
 * identity into sessionStore, builds a TransferReferPresenter over referHelper as scanHandler, and
 * hands the barcode box and red switch to the base class. fillWarehouseAndDept copies warehouses,
 * rd types and departments from the session into matching form fields, but only when auto submit
 * is on. onActivityResult first applies selections returned under result code 101, either
 * replacing a code field or merging new codes into it, and then routes any parsed scan value by
 * focus.
 */
package zaldetix.tsbarcode.modules.move.transfer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class TraHeadAct extends BaseHeadAct {

    @BindView(R.id.imgScan)
    ImageView imgScan;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.bt_scan)
    Button btScan;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;

    @Override
    protected void initListeners() {
        // These session values identify the bill for this screen and are passed as they stand; the
        // bill number is a fixed string.
        sessionStore.setBillType("\u8c03\u62e8\u5355");
        sessionStore.setDocType("BCTransH");
        sessionStore.setDocNote("KC17");

        sessionStore.setBillNo("12");
    }

    @Override
    protected void initHelpers() {
        // The presenter gets the activity and referHelper, and its multiScan flag later decides
        // whether returned selections are appended or replace the field.
        scanHandler = new TransferReferPresenter(activity, referHelper);
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));//返回键


        // The switch is hidden but still gets a listener, and it also goes to base code as
        // redSwitch and to loadCachedBill.
        scCompat.setVisibility(View.GONE);
        scCompat.setOnCheckedChangeListener((compoundButton, b) -> onScanSwitchChanged(compoundButton, b));

        edBarcode.setOnKeyListener(new BarcodeKeyListener());

        // Assigning the base-class fields barcodeEdit and redSwitch hands these two views to
        // shared base code.
        barcodeEdit = edBarcode;
        redSwitch = scCompat;

        edBarcode.requestFocus();//设置edittext视图获取输入焦点
    }

    private void onNavigationClicked(View v) {
        exitHelper.confirmExit();
    }

    //红单开关
    private void onScanSwitchChanged(CompoundButton compoundButton, boolean isRed) {
        // Red mode is applied through the base class, which gets the toolbar and scan button along
        // with the flag.
        setRedMode(isRed, toolbar, btScan);
    }

    // 表头业务配置
    @Override
    protected BillConfig createBillConfig() {
        // The head config sets RdInOrOut to 0, the value that the two rd type blocks in
        // fillWarehouseAndDept check for.
        return new BillConfig(BillConfig.BillPart.HEAD).setRdInOrOut(0);
    }

    @Override
    protected void loadForm() {
        // Only delegates, so this screen loads its form exactly as the base class does.
        super.loadForm();
    }

    //填充单据上的公共仓库和部门字段
    @Override
    protected void fillWarehouseAndDept() {
        // When auto submit is off, no field is prefilled from the session.
        if (!sessionStore.getAutoSubmit())
            return;
        // Each block has the same shape: a null session value, or a field missing from formConfigs
        // (index below 0), skips it; otherwise the field's position is selected and then the
        // matching setter is called.
        WareHouse outWhOfRdUsed = sessionStore.getTraOutWh();
        if (outWhOfRdUsed != null) {
            int index = FormConfig.getPosiByFieldName("cowhcode", formConfigs);
            if (index >= 0) {
                referHelper.setSelectedIndex(index);
                referHelper.setOutWarehouse(outWhOfRdUsed);
            }
        }
        WareHouse intoWhOfRdUsed = sessionStore.getTrainWh();
        if (intoWhOfRdUsed != null) {
            int index = FormConfig.getPosiByFieldName("ciwhcode", formConfigs);
            if (index >= 0) {
                referHelper.setSelectedIndex(index);
                referHelper.setInWarehouse(intoWhOfRdUsed);
            }
        }
        RdType inRdTypeOfRdUsed = sessionStore.getInRdType();
        // The inbound and outbound rd type blocks also need billInfo.getRdInOrOut() to be 0, so
        // with any other value only warehouses and departments are filled.
        if (inRdTypeOfRdUsed != null && billInfo.getRdInOrOut() == 0) {
            int index = FormConfig.getPosiByFieldName("cirdcode", formConfigs);
            if (index >= 0) {
                referHelper.setSelectedIndex(index);
                referHelper.setInRdType(inRdTypeOfRdUsed);
            }
        }
        RdType outRdTypeOfRdUsed = sessionStore.getOutRdType();
        if (outRdTypeOfRdUsed != null && billInfo.getRdInOrOut() == 0) {
            int index = FormConfig.getPosiByFieldName("cordcode", formConfigs);
            if (index >= 0) {
                referHelper.setSelectedIndex(index);
                referHelper.setOrdRdType(outRdTypeOfRdUsed);
            }
        }
        // The source department goes to codepcode and the destination department to cidepcode,
        // matching the out/in order of the warehouses above.
        Department outDepOfRdUsed = sessionStore.getSrcDept();
        if (outDepOfRdUsed != null) {
            int index = FormConfig.getPosiByFieldName("codepcode", formConfigs);
            if (index >= 0) {
                referHelper.setSelectedIndex(index);
                referHelper.setOutDepartment(outDepOfRdUsed);
            }
        }
        Department intoDepOfRdUsed = sessionStore.getDstDept();
        if (intoDepOfRdUsed != null) {
            int index = FormConfig.getPosiByFieldName("cidepcode", formConfigs);
            if (index >= 0) {
                referHelper.setSelectedIndex(index);
                referHelper.setInDepartment(intoDepOfRdUsed);
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // 转单
        if (resultCode == 101) {
            // Every handled case marks the bill as referred, records the code field in the session
            // and clears the scan cache. Cases 501, 503 and 505 also set csource and selectSql and
            // can append. Case 502 sets neither and always replaces. Any other request code
            // changes nothing here.
            switch (reqCode) {
                case 501:
                    billInfo.setRefer(true);
                    billInfo.setCsource("1");
                    // selectSql is built from the code field name and the session's document type,
                    // so it follows whichever source was just picked.
                    selectSql = SqlQueries.selectVoucherFields("ctranrequestcode", sessionStore.getDocType());
                    // Codes are appended to the field only when the preference and the handler's
                    // multiScan flag are both true. Otherwise the field is replaced by the
                    // selection.
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        appendScanResult(data, "ctranrequestcode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "ctranrequestcode", "ccode");
                    }
                    sessionStore.setCodeField("ctranrequestcode");
                    clearScanCache();
                    break;
                case 502:
                    billInfo.setRefer(true);
                    // No append path here: the selection always replaces the DbCode field.
                    noContent = referHelper.handleIntentSelection(data, "DbCode", "ccode");
                    sessionStore.setCodeField("DbCode");
                    clearScanCache();
                    break;

                case 503:
                    billInfo.setRefer(true);
                    billInfo.setCsource("\u751f\u4ea7\u8ba2\u5355");
                    selectSql = SqlQueries.selectVoucherFields("cmpocode", sessionStore.getDocType());
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        appendScanResult(data, "cmpocode", "mocode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cmpocode", "mocode");
                    }
                    sessionStore.setCodeField("cmpocode");
                    clearScanCache();
                    break;
                case 505:
                    billInfo.setRefer(true);
                    billInfo.setCsource("\u59d4\u5916\u8ba2\u5355");
                    selectSql = SqlQueries.selectVoucherFields("Outsourcing", sessionStore.getDocType());
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        appendScanResult(data, "Outsourcing", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "Outsourcing", "ccode");
                    }
                    sessionStore.setCodeField("Outsourcing");
                    clearScanCache();
                    break;
            }
        }

        // 解析扫描结果
        String value = ActivityTransitions.parseScanResult(reqCode, resultCode, data, "");
        // A null value means the result carried no scan. Focus decides where a value goes: into
        // the barcode box, where it is processed at once, or into the form through setSelectedContent.
        if (value != null) {
            // Scan parsing runs for every result, so a 101 result handled above can still carry a
            // scan value.
            if (edBarcode.isFocused()) {
                edBarcode.setText(value);
                TextFieldUtils.selectAllText(edBarcode);
                // The box text is selected before processing, and then the value goes through the
                // same handler that an Enter key press uses.
                onBarcodeScanned(edBarcode);


            } else {
                referHelper.setSelectedContent(value);
            }
        }
    }

    // 条码输入框按键监听
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            // Enter pressed in any other view returns false and is left unhandled; Enter in the
            // barcode box processes its text and returns true.
            if (view.getId() != R.id.ed_barcode) return false;
            onBarcodeScanned(edBarcode);
            return true;
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        // The base class gets the form list from here.
        return rv;
    }

    private void onScanClicked() {
        // The two warehouse fields are checked only when table option L is on. The outbound one is
        // checked first, and the first empty one shows a dialog and stops the save.
        if (sessionStore.tableOptions.isOptionL()) {
            String cowhcode = FormConfig.getEdContentByFieldname("cowhcode", formConfigs);
            String ciwhcode = FormConfig.getEdContentByFieldname("ciwhcode", formConfigs);
            if (TextUtils.isEmpty(cowhcode)) {
                showTextDialog(activity, getString(R.string.traheadact_cowh_toast));
                return;
            }
            if (TextUtils.isEmpty(ciwhcode)) {
                showTextDialog(activity, getString(R.string.traheadact_ciwh_toast));
                return;
            }
        }
        // Unlike the pause button, this save object gets billNo, and after saving the screen jumps
        // to TraBodyAct with request code 23.
        saveAndJump(new TransferSaveJo(referHelper, billNo), this, TraBodyAct.class, 23);

    }

    @OnClick({R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause, R.id.imgScan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_scan:
                onScanClicked();
                break;
            case R.id.bt_pause:
                // Pausing saves through a TransferSaveJo built without a bill number and does not
                // leave the screen.
                confirmSave(new TransferSaveJo(referHelper));
                break;
            case R.id.bt_unpause:
                loadCachedBill(scCompat);
                break;
            case R.id.imgScan:
                // The scan result comes back through onActivityResult, where parseScanResult
                // extracts the value.
                MenuNavigator.startQRScan(activity);
                break;
        }
    }

    /**
     * Merges a newly selected comma list into what the field already holds and drops codes that
     * are already there. Example: field "A,B" with selection "B,C" gives "A,B,C"; field "A" with
     * selection "A" stays "A"; an empty field takes the selection as it is.
     */
    public void appendScanResult(Intent data, String rpCode, String par) {
        // The field is read before handleIntentSelection, because that call rewrites the field.
        String s1 = FormConfig.getEdContentByFieldname(rpCode, formConfigs);
        // The selected code or codes come from the "no" entry of the selection map, as a
        // comma-separated string when there are several.
        String code = referHelper.buildSelectionMap(data, rpCode, par).get("no").toString();
        referHelper.handleIntentSelection(data, rpCode, par);
        if (code.contains(",")) {
            if (!s1.equals("")) {
                String[] s2 = code.split(",");
                for (int i = 0; i < s2.length; i++) {
                    // Wrapping both sides in commas makes the test match whole codes only. With
                    // field "AB", ",AB," does not contain ",A,", so "A" is still appended.
                    if (!("," + s1 + ",").contains("," + s2[i] + ",")) {
                        s1 = s1 + "," + s2[i];
                    }
                }
                // This replaces code only when the field was non-empty; an empty field keeps the
                // selection as returned, including any repeats inside it.
                code = s1;
            }
        } else {
            if (!s1.equals("") && !("," + s1 + ",").contains("," + code + ",")) {
                code = s1 + "," + code;
            }
        }
        // The merged string is written back last, so it overrides whatever handleIntentSelection put in the
        // field.
        noContent = code;
        // The merged string becomes noContent, the session code field and the field text, so all
        // three agree.
        sessionStore.setCodeField(rpCode);
        FormConfig.setEdContentByFieldname(rpCode, formConfigs, code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tra_head;
    }
}
