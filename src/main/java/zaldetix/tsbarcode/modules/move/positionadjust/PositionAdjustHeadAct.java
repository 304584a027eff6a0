/*
 * Runs the header step of a location adjustment: it tags the session with this bill type, sets up
 * the toolbar and barcode field, and handles four buttons. Scanning saves the header through a
 * PositionAdjustSaveHelper and opens PositionAdjustBodyAct with request code 23. Pausing saves
 * without leaving the screen, and resuming loads a cached bill. Scans use the same
 * PositionPickerHandler class as the body screen.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.EditTextWithDel;

public class PositionAdjustHeadAct extends BaseHeadAct {
    @BindView(2131297388)
    Toolbar toolbar;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(2131297191)
    RecyclerView rv;
    @BindView(R.id.bt_scan)
    Button btScan;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(2131296707)
    EditTextWithDel edBarcode;
    @BindView(2131296856)
    ImageView imgScan;

    @Override protected void initListeners() {
        // Session identifiers that the rest of the flow reads for this bill; the body screen later
        // adds its own source type.
        sessionStore.setBillType("货位调整");
        sessionStore.setDocType("BCAdjustH");
        sessionStore.setDocNote("KC19");
        sessionStore.setBillNo("19");
    }

    @Override
    protected void initHelpers() {
        // Scan input on this screen goes through referHelper rather than the body's positionInfo.
        scanHandler = new PositionPickerHandler(this, referHelper);
    }

    @Override protected void initViews() {
        //设置toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//让导航按钮显示出来
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        // The switch is hidden but keeps its listener, so setRedMode still runs if its checked
        // state is changed in code.
        scCompat.setVisibility(View.GONE);
        scCompat.setOnCheckedChangeListener(
                (compoundButton, isChecked) -> onScanCheckChanged(compoundButton, isChecked));

        // Hands the bound views to the base-class fields used by shared head logic.
        barcodeEdit = edBarcode;
        redSwitch = scCompat;
        edBarcode.requestFocus();
    }
    private void onNavigationClick(View view) {
        finish();
    }

    private void onScanCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        setRedMode(isChecked, toolbar, btScan);
    }

    @Override protected BillConfig createBillConfig() {
        return new BillConfig(BillConfig.BillPart.HEAD);
    }

    @Override protected RecyclerView getRecyclerView() {
        return rv;
    }

    @OnClick({R.id.img_scan, R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_scan:
                // A fresh save helper is built on each click; 23 is the request code used to open
                // the body screen.
                saveAndJump(new PositionAdjustSaveHelper(referHelper), this, PositionAdjustBodyAct.class,23);
                break;
            case R.id.bt_pause:
                confirmSave(new PositionAdjustSaveHelper(referHelper));
                break;
            case R.id.bt_unpause:
                loadCachedBill(scCompat);
                break;
        }
    }
    @Override protected int getLayoutId() {
        return R.layout.activity_position_adjust_head;
    }
}
