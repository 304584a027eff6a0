/*
 * Runs the header screen for document type "BCStocktackH". initListeners seeds sessionStore, and
 * initViews wires the toolbar, the red-mode switch and the barcode field, then hands the field and
 * switch to inherited fields. When a source document is chosen on another screen, onActivityResult
 * fills the inherited billInfo, selectSql, noContent and sessionStore state. Pressing btScan turns
 * that state into header JSON and opens StockTrackingBodyAct, passing the JSON and noContent
 * inside an ActObiter.
 */
package zaldetix.tsbarcode.modules.stocktracking;

import android.content.Intent;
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
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.stocktracking.scansetting.ScanSetting_head;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;

public class StockTrackingHeadAct extends BaseHeadAct {

    @BindView(R.id.bt_pause)
    Button btPause;

    @BindView(R.id.bt_scan)
    Button btScan;

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.bt_unpause)
    Button btUnpause;

    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;

    @BindView(R.id.setting)
    ImageView setting;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ed_barcode)
    EditText edBarcode;

    @BindView(R.id.img_scan)
    ImageView imgScan;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pair requestCode 35 and resultCode 101 is the source-document pick. It marks
        // billInfo as referring to another bill and sets the select SQL for field "ccvcode" of
        // "BCStocktackH". It also keeps the value returned by handleIntentSelection in noContent,
        // which btScan later sends to the body screen.
        if (resultCode == 101 &&
                requestCode == 35) { //取得盘点单号
            billInfo.setRefer(true);
            billInfo.setCsource("盘点单");
            selectSql = SqlQueries.selectVoucherFields("ccvcode", "BCStocktackH");
            noContent = referHelper.handleIntentSelection(data, "ccvcode", "ccvcode");
            sessionStore.setCodeField("ccvcode");
        }

        // Runs for every result, including the code-35 pick. A non-null parse replaces the barcode
        // field's text, and a null leaves the field as it was.
        String barcodeData = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcodeData != null) {
            edBarcode.setText(barcodeData);
        }
    }

    @Override
    protected void initListeners() {
        // Only fills sessionStore with this screen's fixed bill type, document type and bill
        // number; no listener is set here.
        sessionStore.setBillType("盘点单");
        sessionStore.setDocType("BCStocktackH");
        sessionStore.setBillNo("18");
    }


    @Override
    public void initViews() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onNavigeClick(view));
        scCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onCompatClick(buttonView, isChecked));
        edBarcode.setOnKeyListener(new BarcodeKeyListener());

        // Stores the barcode field and the switch in the inherited barcodeEdit and redSwitch, so
        // code outside this class can reach them.
        barcodeEdit = edBarcode;
        redSwitch = scCompat;
        edBarcode.requestFocus(); //焦点放在输入框
    }

    private void onNavigeClick(View view) {
        this.finish();
    }

    private void onCompatClick(CompoundButton buttonView, boolean isChecked) {
        // Forwards the switch state, together with the toolbar and btScan, to the inherited
        // setRedMode.
        setRedMode(isChecked, toolbar, btScan);
    }

    @Override
    protected BillConfig createBillConfig() {
        return new BillConfig(BillConfig.BillPart.HEAD).setBred(false).setRdInOrOut(0);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    /**
     * Each listed id is wired by StockTrackingHeadAct_ViewBinding, which also debounces the
     * clicks. A view id outside the switch does nothing.
     */
    @OnClick({R.id.bt_pause, R.id.bt_scan, R.id.bt_unpause, R.id.img_scan, R.id.setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_pause:
                confirmSave(new StockTrackingSaveJo(referHelper));
                break;
            case R.id.bt_scan:
                // A blank or whitespace-only "ccvcode" header field blocks opening the body screen
                // and shows stock_not_none instead.
                if (FormConfig.getEdContentByFieldname("ccvcode", formConfigs).trim().equals("")) {
                    showMessageDialog(activity, R.string.stock_not_none);
                } else {
                    // billInfo is applied through initDefMember before generateHeadJson builds the
                    // JSON from noContent and selectSql, which the code-35 pick set.
                    StockTrackingSaveJo saveJo = new StockTrackingSaveJo(referHelper); //把当前头部信息转化为json
                    saveJo.initDefMember(billInfo);
                    String jsonHeadStr = saveJo.generateHeadJson(noContent, selectSql);

                    Intent intent = new Intent(this, StockTrackingBodyAct.class);
                    ActObiter iobiter = new ActObiter(jsonHeadStr, noContent);
                    // Publishes noContent through the BusinessState singleton as the supplier
                    // name, where other code can read it.
                    BusinessState.getInstance().setSupplierName(iobiter.getNoContent());

                    // The red flag travels in the ActObiter, so the body screen receives the
                    // header's red mode along with the JSON.
                    iobiter.setRed(billInfo.isBred());
                    intent.putExtra("intent_obiter", iobiter);
                    ActivityTransitions.startIntentWithAnimation(this, intent);
                }
                break;
            case R.id.bt_unpause:
                // Behaves like the toolbar's back arrow. The scCompat argument has no effect
                // because onNavigeClick ignores its parameter.
                this.onNavigeClick(scCompat);
                break;
            case R.id.img_scan:
                // The scan result comes back through onActivityResult, where parseScanResult may
                // place it in edBarcode.
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.setting:
                this.startActivity(new Intent(this, ScanSetting_head.class));
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_check_head;
    }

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

}
