/*
 * Drives the header screen of an outsourcing rejection bill. It tags the session with this bill's
 * identity and adapts the shared header form. The user can then fill the header by scanning, by
 * picking a source bill, or by restoring a paused bill. Field actions go through
 * OutsourcingRejectionReferHandler, and its picker replies come back through onActivityResult
 * under request code 22. The scan button saves the header and opens OutsourcingRejectionBodyAct
 * under code 23. That screen's reply, code 24, writes warehouse and extra header values back into
 * the form. sessionStore, referHelper, formConfigs and billInfo come from the base class.
 */
package zaldetix.tsbarcode.modules.in.outsourcingrejection;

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

import com.google.gson.JsonObject;

import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.in.outsource.OutsourceSaveJo;
import zaldetix.tsbarcode.modules.in.outsource.head.OMHeadConfigActActivity;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class OutsourcingRejectionHeadAct extends BaseHeadAct {

    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditText barcode;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.scan)
    Button scan;
    @BindView(R.id.pause)
    Button pause;
    @BindView(R.id.unpause)
    Button unpause;
    @BindView(R.id.img_filter)
    ImageView imgFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outsourcing_rejection_head;
    }

    @Override
    protected void initListeners() {

        // The bill type label, doc type and bill number are stored in the session, so any later
        // reader of sessionStore sees this bill's identity.
        sessionStore.setBillType( "委外拒收单");
        sessionStore.setDocType("BCWWArrH");
        sessionStore.setBillNo("97");

    }

    @Override
    protected void loadFormConfigs() {
        // The base list is loaded first and then trimmed. The cpocode row is removed only when it
        // is present; a negative index means it is absent.
        super.loadFormConfigs();

        int index = FormConfig.getPosiByFieldName("cpocode", formConfigs);
        if (index >= 0)
            formConfigs.remove(index);

        // Renaming ccode to outSourcingRejection is what makes the case in
        // OutsourcingRejectionReferHandler.dispatchFieldAction match this row, and canmodify lets
        // the user type a code into it. Every row named ccode is renamed, not only the first one.
        for (int i = 0; i < formConfigs.size(); i++) {
            if (formConfigs.get(i).getFieldname().equals("ccode")) {
                formConfigs.get(i).setFieldname("outSourcingRejection");
                formConfigs.get(i).setCanmodify(true);
            }
        }


    }

    @Override
    protected void initViews() {

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
        barcode.setOnKeyListener(new BarcodeKeyListener());
        scCompat.setOnCheckedChangeListener((compoundButton, b) -> onScanCheckChanged(compoundButton, b));
        // The switch state is read once here. Later changes go through onScanCheckChanged, which
        // only updates the red-mode styling of the toolbar and scan button.
        sessionStore.ccodeMode = scCompat.isChecked();

        // Hands the barcode field and the switch to the base class through its fields.
        barcodeEdit = barcode;
        redSwitch = scCompat;
        barcode.requestFocus();
    }

    private void onNavigationClicked(View v) {
        exitHelper.confirmExit();
    }

    private void onScanCheckChanged(CompoundButton compoundButton, boolean b) {
        setRedMode(b, toolbar, scan);
    }

    @Override
    protected void initHelpers() {
        // The handler receives referHelper as its FormFiller callback. A refer query that yields
        // exactly one row is therefore reported to referHelper directly, without opening a picker
        // screen.
        scanHandler = new OutsourcingRejectionReferHandler(activity, referHelper);
    }

    @Override
    protected BillConfig createBillConfig() {
        // The bill part is HEAD. The refer handler compares the bill part against HEAD to choose
        // between list and detail requests.
        return new BillConfig(BillConfig.BillPart.HEAD)
                        .setBusType("SA")
                        .setBred(false)
                        .setRdInOrOut(1)
                ;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 22/101 is the reply from ReferListAct, which the refer handler opens with code 22. The
        // chosen row fills the outSourcingRejection field from its ccode, and the bill is marked
        // as referencing a source bill.
        if (requestCode == 22 && resultCode == 101) {

            billInfo.setRefer(true);
            billInfo.setCsource("委外到货单");
            noContent = referHelper.handleIntentSelection(data,
                    "outSourcingRejection",
                    "ccode");
            sessionStore.setCodeField("outSourcingRejection");
            // The scan cache is reset once a new source bill has been chosen.
            clearScanCache();
        }
        //获取二维码信息
        String rfidCode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        // A non-null code goes into the barcode box when that box has focus and is handled as a
        // scan. Otherwise the code is written into the currently selected form field.
        if (rfidCode != null) {
            if (barcode.isFocused()) {
                barcode.setText(rfidCode);
                TextFieldUtils.selectAllText(barcode);
                onBarcodeScanned(barcode);
            } else {
                referHelper.setSelectedContent(rfidCode);
            }
        }

        //选择供应商
        if (resultCode == 1002 && requestCode == 1001) {
            // Vendor picker reply. The vendor is applied only when the form has a cvencode row,
            // and that row is selected first so the quiet setter targets it.
            Vendor vendor=(Vendor) data.getSerializableExtra("data");
            int cvencodeposi = FormConfig.getPosiByFieldName("cvencode", formConfigs);
            if (cvencodeposi >= 0) {
                referHelper.setSelectedIndex(cvencodeposi);
                referHelper.setVendorQuietly(vendor);
            }
        }


        // 23/24 is the return from OutsourcingRejectionBodyAct. The head extra carries the header
        // JSON, and brefer says whether the bill was built by reference.
        if (requestCode == 23 && resultCode == 24) {
            String head = data.getStringExtra("head");
            String bRefer = data.getStringExtra("brefer");
            //是否参照生单
            JsonObject jo = JsonUtils.parseObject(head);
            billInfo.setRefer(CommonUtils.toBoolean(bRefer));
            billInfo.setCsource(JsonUtils.getString(jo,"csource"));
            //回显表头仓库
            String cwhname = JsonUtils.getString(jo, "cwhname");
            String cwhcode = JsonUtils.getString(jo, "cwhcode");
            boolean bwhpos = JsonUtils.getBoolean(jo, "bWhPos");
            boolean bproxywh = JsonUtils.getBoolean(jo, "bProxyWh");
            // The warehouse is written back only when a code came back. The matching row's text
            // and its adapter position are then refreshed.
            if (!TextUtils.isEmpty(cwhcode)) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig formConfig = formConfigs.get(i);
                    if (formConfig.getFieldname().equals("cwhcode")) {
                        referHelper.setWarehouseQuietly(new WareHouse(cwhcode, cwhname, bwhpos, bproxywh));
                        formConfig.setEdContent(cwhname);
                        formAdapter.notifyItemChanged(i);
                    }
                }
            }



            // The whole header object is also handed to referHelper as a string map of extras.
            Map map = JsonUtils.parseStringMap(jo);
            referHelper.setExtras(map);
        }
    }


    @OnClick({R.id.img_filter, R.id.scan, R.id.pause, R.id.unpause, R.id.img_scan})
    public void onViewClicked(View view) {
        // All five clickable views arrive here. scan saves the header and opens the body under
        // code 23. pause saves without leaving the screen. unpause restores a cached bill and is
        // given the switch.
        switch (view.getId()) {
            case R.id.img_filter:
                Intent intent = new Intent(this, OMHeadConfigActActivity.class);
                startActivity(intent);
                break;
            case R.id.scan:
                saveAndJump(new OutsourceSaveJo(referHelper), this, OutsourcingRejectionBodyAct.class, 23);
                break;
            case R.id.pause:
                confirmSave(new OutsourceSaveJo(referHelper));
                break;
            case R.id.unpause:
                loadCachedBill(scCompat);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(this.activity);
                break;
        }
    }

    @Override
    public void onItemSelect(View view, int position) {
        super.onItemSelect(view, position);
    }

    /**
     * Enter in the barcode box is treated as a completed scan. Returning false for any other view
     * leaves the key to default handling.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    onBarcodeScanned(barcode);
                    return true;

            }
            return false;
        }
    }
}
