/*
 * Drives the head screen of a transfer bill, where the user fills in warehouses, departments and
 * source documents before moving on to the body screen. The lifecycle overrides put bill
 * identifiers into sessionStore, create the scan presenter, wire the toolbar, switch and barcode
 * field, and save a default date filter from 15 days back to today. Form values are kept in
 * formConfigs and changed through referHelper; both, along with sessionStore, billInfo, noContent
 * and selectSql, come from BaseHeadAct. Reference pickers and the QR scanner send their results to
 * onActivityResult, and the buttons save the head, resume a cached bill or validate it and open
 * TraBody2143Activity.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.move.transfer.headsetting.TraHeadConfigAct;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

/**
 * Relies on BaseHeadAct for the form list, helpers and save or jump methods; this class only fills
 * in the transfer-specific parts.
 */
public class TraHead2143Activity extends BaseHeadAct {
    // --- UI binding ---

    @BindView(2131297388)
    Toolbar toolbar;
    @BindView(2131296707)
    EditText edBarcode;
    @BindView(2131297191)
    RecyclerView rv;
    @BindView(2131296856)
    ImageView imgScan;
    @BindView(R.id.bt_scan)
    Button btScan;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(2131296855)
    ImageView imgFilter;

    // --- filter date range ---

    private int endYear, endMonth, endDay;
    /**
     * Set in loadForm from Calendar, so the months are zero-based like Calendar.MONTH.
     */
    private int startYear, startMonth, startDay;

    // --- lifecycle ---

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tra_head2143;
    }

    @Override
    protected void initListeners() {
        // These session values are read again later in this class, for example getDocType when
        // building selectSql for request code 501.
        sessionStore.setBillType("调拨单");
        sessionStore.setDocType("BCTransH");
        sessionStore.setDocNote("KC17");
        sessionStore.setBillNo("12");
    }

    @Override
    protected void initHelpers() {
        // The handler's multiScan decides in onActivityResult whether scanned source codes are
        // merged or replace the field.
        scanHandler = new TransferReferPresenter(activity, referHelper);
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        // The switch is hidden and cannot be tapped, but its listener still runs setRedMode
        // whenever its checked state is changed from code.
        scCompat.setVisibility(View.GONE);
        scCompat.setOnCheckedChangeListener((button, checked) -> onFilterToggled(button, checked));

        edBarcode.setOnKeyListener(new BarcodeFieldHandler());

        // Gives the base class the same barcode field and switch through its barcodeEdit and
        // redSwitch fields.
        barcodeEdit = edBarcode;
        redSwitch = scCompat;

        edBarcode.requestFocus();
    }

    private void onNavigationClick(View v) {
        exitHelper.confirmExit();
    }

    private void onFilterToggled(CompoundButton buttonView, boolean isChecked) {
        setRedMode(isChecked, toolbar, btScan);
    }

    /**
     * Only Enter on ed_barcode is consumed and treated as a finished scan. For any other view it
     * returns false, so the key event is passed on.
     */
    private class BarcodeFieldHandler extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    onBarcodeScanned(edBarcode);
                    return true;
            }
            return false;
        }
    }

    // --- BaseHeadAct template methods ---

    @Override
    protected BillConfig createBillConfig() {
        // Marks this config as the bill head part, which is the part this screen edits.
        return new BillConfig(BillConfig.BillPart.HEAD)
                .setRdInOrOut(0);
    }

    @Override
    protected void loadForm() {
        // The base form loads first; the date entries below are then saved over whatever it stored
        // for the same keys.
        super.loadForm();

        ModuleConfigDao.saveModuleSwitch("时间筛选", true, false);
        //截止时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The end of the range is the current day. The month stays zero-based, so for the third
        // month of the year endMonth is 2.
        endYear = year;
        endMonth = month;
        endDay = day;
        //截止日期
        String endDate = sdf.format(c.getTime());
        ModuleConfigDao.saveModuleConfig("截止时间", true, false, endDate);
        //获取15天前的时间
        //使用Calendar自带的add方法
        c.add(Calendar.DAY_OF_MONTH, -15);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        startYear = year;
        startMonth = month;
        startDay = day;
        String startDate = sdf.format(c.getTime());
        ModuleConfigDao.saveModuleConfig("起始时间", true, false, startDate);
    }

    @Override
    protected void fillWarehouseAndDept() {
        // Without auto-submit nothing is prefilled and the four fields keep what the form already
        // holds.
        if (!sessionStore.getAutoSubmit()) return;

        WareHouse whOut = sessionStore.getTraOutWh();
        if (whOut != null) {
            // Each block selects the form row first and then hands the value to referHelper. A
            // field missing from formConfigs gives a negative index, and that value is skipped
            // without an error.
            int idx = FormConfig.getPosiByFieldName("cowhcode", formConfigs);
            if (idx >= 0) {
                referHelper.setSelectedIndex(idx);
                referHelper.setOutWarehouse(whOut);
            }
        }

        WareHouse whIn = sessionStore.getTrainWh();
        if (whIn != null) {
            int idx = FormConfig.getPosiByFieldName("ciwhcode", formConfigs);
            if (idx >= 0) {
                referHelper.setSelectedIndex(idx);
                referHelper.setInWarehouse(whIn);
            }
        }

        Department deptOut = sessionStore.getSrcDept();
        if (deptOut != null) {
            int idx = FormConfig.getPosiByFieldName("codepcode", formConfigs);
            if (idx >= 0) {
                referHelper.setSelectedIndex(idx);
                referHelper.setOutDepartment(deptOut);
            }
        }

        Department deptIn = sessionStore.getDstDept();
        if (deptIn != null) {
            int idx = FormConfig.getPosiByFieldName("cidepcode", formConfigs);
            if (idx >= 0) {
                referHelper.setSelectedIndex(idx);
                referHelper.setInDepartment(deptIn);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 101 counts as a reference selection; the scan parsing below runs for
        // every result.
        if (resultCode == 101) {
            switch (requestCode) {
                case 501:
                    billInfo.setRefer(true);
                    billInfo.setCsource("1");
                    // The select query uses the session doc type set in initListeners.
                    selectSql = SqlQueries.selectVoucherFields("ctranrequestcode", sessionStore.getDocType());
                    // With "pref_scanbar_many" on and multiScan set, new codes are merged into the
                    // field. Otherwise the field is refilled and noContent takes the fill result.
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        saveScanResult(data, "ctranrequestcode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "ctranrequestcode", "ccode");
                    }
                    sessionStore.setCodeField("ctranrequestcode");
                    break;

                // Unlike the other three cases, this one leaves billInfo's source and selectSql at
                // their previous values.
                case 502:
                    billInfo.setRefer(true);
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        saveScanResult(data, "DbCode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "DbCode", "ccode");
                    }
                    sessionStore.setCodeField("DbCode");
                    break;

                case 503:
                    billInfo.setRefer(true);
                    billInfo.setCsource("生产订单");
                    selectSql = SqlQueries.selectVoucherFields("cmpocode", sessionStore.getDocType());
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        saveScanResult(data, "cmpocode", "mocode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cmpocode", "mocode");
                    }
                    sessionStore.setCodeField("cmpocode");
                    break;

                case 504:
                    billInfo.setRefer(true);
                    billInfo.setCsource("采购入库单");
                    // The source here is a purchase receipt, so the query uses that document type
                    // rather than the session's.
                    selectSql = SqlQueries.selectVoucherFields("ccode", "BCPurH");
                    if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
                        saveScanResult(data, "PurInCode", "ccode");
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "PurInCode", "ccode");
                    }
                    sessionStore.setCodeField("PurInCode");
                    break;

                default:
                    break;
            }
        }

        // Handle barcode scan result from scan activity
        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (result != null) {
            if (edBarcode.isFocused()) {
                edBarcode.setText(result);
                // With the whole text selected, the next scan or keystroke replaces it instead of
                // being appended.
                TextFieldUtils.selectAllText(edBarcode);
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(result);
            }
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    // --- click handling ---

    @OnClick({R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause, R.id.img_scan, R.id.img_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Validate warehouses, then navigate to body
            case R.id.bt_scan:
                // Warehouses are checked only when option L is on. The out warehouse is checked
                // first, and the first empty one shows its dialog and stops the jump.
                if (sessionStore.tableOptions.isOptionL()) {
                    String codeOut = FormConfig.getEdContentByFieldname("cowhcode", formConfigs);
                    String codeIn = FormConfig.getEdContentByFieldname("ciwhcode", formConfigs);
                    if (TextUtils.isEmpty(codeOut)) {
                        showTextDialog(activity, getString(R.string.traheadact_cowh_toast));
                        return;
                    }
                    if (TextUtils.isEmpty(codeIn)) {
                        showTextDialog(activity, getString(R.string.traheadact_ciwh_toast));
                        return;
                    }
                }
                // Saves the head with the bill number and starts the body activity with request
                // code 23.
                saveAndJump(new TransferSaveJo(referHelper, billNo), this, TraBody2143Activity.class, 23);
                break;

            case R.id.bt_pause:
                // Saves the head as a paused bill without a bill number and stays on this screen.
                confirmSave(new TransferSaveJo(referHelper));
                break;

            case R.id.bt_unpause:
                // The switch is passed along to the base class's cached-bill loader.
                loadCachedBill(scCompat);
                break;

            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;

            // Opens the head settings screen
            case R.id.img_filter:
                startActivity(new Intent(activity, TraHeadConfigAct.class));
                break;

            default:
                break;
        }
    }
    /**
     * Merges the scanned codes into the field's existing content and stores the result.
     */
    public void saveScanResult(Intent data, String litemfiled, String bcodefield) {
        // Read before handleIntentSelection, so it still holds the codes from earlier scans.
        String content = FormConfig.getEdContentByFieldname(litemfiled, formConfigs);
        Map map = referHelper.buildSelectionMap(data, litemfiled, bcodefield);
        // The "no" entry holds the newly picked code or codes, joined by commas when several were
        // picked.
        String cinvcode = map.get("no").toString();
        referHelper.handleIntentSelection(data, litemfiled, bcodefield);
        // Example: content "A,B" and new codes "B,C" split into B and C. B already appears in the
        // content and is skipped, C is appended, and the result is "A,B,C". With empty content the
        // new list is kept as it is.
        if (cinvcode.contains(",")) {
            if (!content.equals("")) {
                String[] cinvcodearray = cinvcode.split(",");
                String merged = content;
                for (int i = 0; i < cinvcodearray.length; i++) {
                    if (!merged.contains(cinvcodearray[i])) {
                        merged = merged + "," + cinvcodearray[i];
                    }
                }
                cinvcode = merged;
            }

        } else {
            // For a single code, "A,B" plus "C" becomes "A,B,C", and an empty content leaves just
            // "C".
            if (!content.equals("") && !content.contains(cinvcode)) {
                cinvcode = content + "," + cinvcode;
            }
        }
        // noContent gets the merged list, just as the replace path stores the
        // handleIntentSelection result.
        noContent = cinvcode;
        sessionStore.setCodeField(litemfiled);
        // Overwrites whatever handleIntentSelection just wrote with the merged list.
        FormConfig.setEdContentByFieldname(litemfiled, formConfigs, cinvcode);
    }
}
