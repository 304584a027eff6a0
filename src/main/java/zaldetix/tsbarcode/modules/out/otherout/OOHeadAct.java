/*
 * Runs the header screen of the other-outbound bill. initListeners fixes the bill identity in
 * sessionStore. onActivityResult takes three kinds of input: a reference selection (result 101 for
 * request 701 or 702), scanned content, and the head data that OOBodyAct returns (request 23,
 * result 24), which restores the refer flag, source and warehouse. The buttons save a draft,
 * reload a cached bill, or save through OtherOutSaver and then open the body screen with request
 * 23. The switch changes red mode, asking first when the new state differs from
 * sessionStore.ccodeMode and a cart list holds rows.
 */
package zaldetix.tsbarcode.modules.out.otherout;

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
import java.util.HashMap;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class OOHeadAct extends BaseHeadAct {

    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_pause)
    Button btPause;
    @BindView(R.id.bt_unpause)
    Button btUnpause;
    @BindView(R.id.bt_scan)
    Button btScan;
    /**
     * These three lists are emptied on every loadForm.
     */
    List<HashMap> scanResults = new ArrayList<>();
    List<String> scannedBarcodes = new ArrayList<>();
    List<String> scannedSerials = new ArrayList<>();

    @Override
    protected void initHelpers() {
        // The scan handler is an OtherOutReferHelper built over the shared referHelper.
        scanHandler = new OtherOutReferHelper(activity, referHelper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //参照
        if (resultCode == 101) {
            // Both reference kinds mark the bill as referenced, record the bill code, refresh the
            // business type and clear the scan cache. Request 702 also collects the joined id
            // values and keys the code under boutcode instead of ccode.
            switch (requestCode) {
                case 701:
                    billInfo.setRefer(true);
                    billInfo.setCsource("\u5e93\u5b58");
                    noContent = referHelper.handleIntentSelection(data, "ccode", "ccode");
                    sessionStore.setCodeField("ccode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
                case 702:
                    billInfo.setRefer(true);
                    billInfo.setCsource("\u501f\u51fa\u501f\u7528\u5355");
                    noContent = referHelper.handleIntentSelection(data, "boutcode", "ccode");
                    noId = referHelper.joinIntentValues(data, "id");
                    sessionStore.setCodeField("boutcode");
                    refreshBusinessType();
                    clearScanCache();
                    break;
            }
        }

        // When the barcode field has focus, scanned content fills it, selects all its text and is
        // processed at once; otherwise it becomes the reference helper's selected content.
        String scanContent = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (scanContent != null) {
            if (edBarcode.isFocused()) {
                edBarcode.setText(scanContent);
                TextFieldUtils.selectAllText(edBarcode);
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(scanContent);
            }
        }

        // Result from the body screen's initBadges: restores refer and csource from the returned
        // head JSON.
        if (23 == requestCode && 24 == resultCode) {

            //获取仓库
            String stringExtra = data.getStringExtra("head");
            String brefer = data.getStringExtra("brefer");

            JsonObject head = JsonUtils.parseObject(stringExtra);
            billInfo.setRefer(CommonUtils.toBoolean(brefer));
            billInfo.setCsource(JsonUtils.getString(head, "csource"));
            String whName = JsonUtils.getString(head, "cwhname");
            String whCode = JsonUtils.getString(head, "cwhcode");
            boolean bWhPos = JsonUtils.getBoolean(head, "bWhPos");
            boolean bProxyWh = JsonUtils.getBoolean(head, "bProxyWh");

            // The warehouse is set only when cwhcode is non-empty. Every form entry named cwhcode
            // then shows the warehouse name, so cwhcode "01" with cwhname "Main" displays "Main",
            // and that row is redrawn.
            if (!TextUtils.isEmpty(whCode)) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig formConfig = formConfigs.get(i);
                    if (formConfig.getFieldname().equals("cwhcode")) {
                        WareHouse wareHouse = new WareHouse(whCode, whName, bWhPos, bProxyWh);
                        referHelper.setWarehouse(wareHouse);
                        formConfig.setEdContent(whName);
                        formAdapter.notifyItemChanged(i);
                    }
                }
            }

        }

    }

    @Override
    protected void initListeners() {
        // Fixes the bill type, doc type, note and number for this kind of bill; the body screen
        // uses the detail type BCOthOutD.
        sessionStore.setBillType("\u5176\u4ed6\u51fa\u5e93");
        sessionStore.setDocType("BCOthOutH");
        sessionStore.setDocNote("KC16");
        sessionStore.setBillNo("09");
        sessionStore.scanPrefix = "";
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Asks only when the switch state differs from ccodeMode and either cart list is
                // non-empty; otherwise the new mode is applied directly.
                if (sessionStore.ccodeMode != isChecked && (sessionStore.cartRowsC.size() > 0 || sessionStore.cartRowsA.size() > 0)) {

                    showNoticeDialog(activity,false,getString(R.string.Do_you_want_to_toggle_the_switch), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // On confirm, both cart lists and the field state are discarded before
                            // the mode switches.
                            sessionStore.clearLists();
                            initFields();
                            setRedMode(isChecked, toolbar, btScan);
                            dialog.dismiss();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // On cancel, the switch is put back and the previous mode is
                            // reapplied.
                            scCompat.setChecked(!isChecked);
                            setRedMode(!isChecked, toolbar, btScan);
                            dialog.dismiss();
                        }
                    });
                } else {
                    setRedMode(isChecked, toolbar, btScan);
                }
            }
        });
        HeadEditKeyListener listener = new HeadEditKeyListener();
        edBarcode.setOnKeyListener(listener);
        // Hands the barcode field and the switch to the base fields barcodeEdit and redSwitch.
        barcodeEdit = edBarcode;
        redSwitch = scCompat;
        edBarcode.requestFocus();
    }


    private void onNavigationClick(View view) {
        // Toolbar navigation asks for exit confirmation through exitHelper.
        exitHelper.confirmExit();
    }

    private class HeadEditKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    // Enter on the barcode field processes it like a scan; other views return
                    // false.
                    onBarcodeScanned(edBarcode);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }


    @Override
    protected BillConfig createBillConfig() {
        // Configures the header part of a bill with bred false and rdInOrOut 0.
        return new BillConfig(BillConfig.BillPart.HEAD).setBred(false).setRdInOrOut(0);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @OnClick({R.id.bt_pause, R.id.bt_unpause, R.id.img_add, R.id.bt_scan, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_pause:
                // Pause saves a draft through confirmSave with an OtherOutSaver; unpause reloads a
                // cached bill and passes it the switch.
                confirmSave(new OtherOutSaver(referHelper));
                break;
            case R.id.bt_unpause:
                loadCachedBill(scCompat);
                break;
            case R.id.img_add:
                startActivity(new Intent(this, OOHeadConfigAct.class));
                break;
            case R.id.bt_scan:
                // Saves the header through OtherOutSaver and opens OOBodyAct with request 23,
                // whose result 24 is handled in onActivityResult.
                saveAndJump(new OtherOutSaver(referHelper), this, OOBodyAct.class, 23);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
        }
    }

    @Override
    protected void loadForm() {
        super.loadForm();
        // Runs after the base reload, so the local scan lists start empty for the new form.
        scanResults.clear();
        scannedBarcodes.clear();
        scannedSerials.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oohead;
    }
}
