/*
 * Head screen of the incoming-rejects flow, built on BaseHeadAct's template methods: the base
 * class asks for the layout, helpers, listeners, views, list and bill configuration, and this
 * class supplies them. initListeners writes a fixed bill type, document type, note and bill number
 * into the shared session store. initViews wires the toolbar, the scan-mode switch and the Enter
 * key on the barcode field, and hands those views to the base class. Button clicks save the head
 * through a RejectsSaveJo and open IncomingRejectsBodyActivity, confirm a save, reload a cached
 * bill, or start a QR scan whose result comes back through onActivityResult.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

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
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

/**
 * Rejects的head
 */
public class IncomingRejectsHeadActivity extends BaseHeadAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_incoming_rejects_head;
    }

    @Override
    protected void initHelpers() {
        // The rejects presenter handles scanned barcodes and shares referHelper with the save
        // objects created on click.
        scanHandler = new RejectsFormPresenter(activity, referHelper);
    }

    @Override
    protected void initListeners() {
        // These session values are set during setup, before any button can be pressed, so code
        // that later reads the session store sees this bill's identifiers.
        sessionStore.setBillType("来料不良品处理");
        sessionStore.setDocType("BCQM05H");
        sessionStore.setDocNote("KC23");
        sessionStore.setBillNo("106");
    }

    @Override
    protected void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置toolbar
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        scCompat.setOnCheckedChangeListener((compoundButton, b) -> onScanCheckedChanged(compoundButton, b));
        //设置按键监听
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        // Hands the barcode field and the switch to base-class fields, which the inherited loading
        // and scan handling use.
        barcodeEdit = edBarcode;
        redSwitch = scCompat;
    }

    private void onNavigationClick(View view) {
        exitHelper.confirmExit();
    }

    private void onScanCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Toggling the switch recolours the toolbar and the scan button through setRedMode.
        setRedMode(b, toolbar, btScan);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @OnClick({R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_scan:
                //点击生单
                RejectsSaveJo saveJo = new RejectsSaveJo(referHelper);
                saveAndJump(saveJo, this, IncomingRejectsBodyActivity.class, 23);
                break;
            case R.id.bt_pause:
                //点击save
                RejectsSaveJo saveJo2 = new RejectsSaveJo(referHelper);
                confirmSave(saveJo2);
                break;
            case R.id.bt_unpause:
                //点击继续处理
                loadCachedBill(scCompat);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected BillConfig createBillConfig() {
        return new BillConfig(BillConfig.BillPart.HEAD).setBred(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of result code 101 and request code 41 is handled as a returned selection.
        // It marks the bill as referenced, records the source and the code field, and keeps the
        // helper's returned flag in noContent.
        if (resultCode == 101 && requestCode == 41) {
            //表示从到货单中选择回来的
            billInfo.setRefer(true);
            billInfo.setCsource("到货单");
            noContent = referHelper.handleIntentSelection(data, "ccheckcode", "ccheckcode");
            sessionStore.setCodeField("ccheckcode");
        }
        //Scan
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
        if (barcode != null) {
            // When the barcode field is focused, the scan is treated like typed input and
            // processed at once. Otherwise it is passed to referHelper as the selected content.
            if (edBarcode.isFocused()) {
                edBarcode.setText(barcode);
                TextFieldUtils.selectAllText(edBarcode);
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(barcode);
            }
        }
    }

    /**
     * Pressing Enter on the barcode field runs the same path as a scan. Returning false for any
     * other view leaves its key handling to the default.
     */
    private class BarcodeKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    IncomingRejectsHeadActivity.this.onBarcodeScanned(edBarcode);
                    return true;
                default:
                    return false;
            }
        }
    }
}
