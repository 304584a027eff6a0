/*
 * Runs the head screen of an other-inbound bill. The user fills head fields, optionally pulls a
 * source bill, then scans to save the head and open the body screen. Pull lists opened by
 * OtherInReferBusiness report back to onActivityResult with request code 33 or 43, and the pick is
 * stored in noContent, billNo and the session store. The scan and park buttons serialise the head
 * with OtherInSaveJson, carrying billNo as noID. The body screen's reply (request 23, result 24)
 * restores the refer flag, source name and warehouse. The red/blue switch asks for confirmation
 * before resetting the session when either cart holds rows.
 */
package zaldetix.tsbarcode.modules.in.otherin;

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
import zaldetix.tsbarcode.modules.in.otherin.head.OIConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class OIHeadAct extends BaseHeadAct {

    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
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
    @BindView(R.id.img_filter)
    ImageView imgFilter;
    /**
     * These three lists are emptied every time initFields runs, including after a confirmed
     * red/blue switch.
     */
    List<HashMap> cAlist = new ArrayList<>();
    List<String> billList = new ArrayList<>();
    List<String> flagList = new ArrayList<>();

    @Override
    protected void initHelpers() {
        // scanHandler becomes an OtherInReferBusiness built with referHelper as its form filler,
        // so this screen's field actions get the ccode and bbackcode pulls defined in that class.
        scanHandler = new OtherInReferBusiness(activity, referHelper);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 101 with request 33 or 43 carries a pick from the ReferListAct lists that
        // OtherInReferBusiness opens under those codes.
        if (resultCode == 101) {
            switch (requestCode) {
                case 33://其他入库单拉单
                    billInfo.setRefer(true);
                    billInfo.setCsource("其他入库单");
                    String ccode = referHelper.handleIntentSelection(data, "ccode", "ccode");
                    noContent = ccode;
                    sessionStore.setCodeField("ccode");
                    break;
                case 43://借出归还单拉单
                    billInfo.setRefer(true);
                    billInfo.setCsource("借出归还单");
                    // Unlike case 33, this case also fills billNo from the id values in data; the
                    // scan and park buttons later send billNo as the head's noID.
                    String bbackcode = referHelper.handleIntentSelection(data, "bbackcode", "ccode");
                    noContent = bbackcode;
                    billNo = referHelper.joinIntentValues(data, "id");
                    sessionStore.setCodeField("bbackcode");
                    break;
            }


        }
        //扫码返回结果处理
        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
        if (result != null) {
            // Scanned text goes into the barcode box and is processed at once only while that box
            // has focus; otherwise it is handed to referHelper as selected content.
            if (edBarcode.isFocused()) {
                edBarcode.setText(result);
                TextFieldUtils.focusAndMoveToEnd(edBarcode);
                onBarcodeScanned(edBarcode);
            } else {
                referHelper.setSelectedContent(result);
            }
        }
        // Request 23 is the body screen opened by the scan button; result 24 returns the head JSON
        // and a brefer string, which are used to restore state on this head screen.
        if (requestCode == 23 && resultCode == 24) {//扫码后返回的头数据处理
            String head = data.getStringExtra("head");
            String brefer = data.getStringExtra("brefer");
            JsonObject rootJo = JsonUtils.parseObject(head);
            billInfo.setRefer(CommonUtils.toBoolean(brefer));
            billInfo.setCsource(JsonUtils.getString(rootJo, "csource"));

            String cwhname = JsonUtils.getString(rootJo, "cwhname");
            String cwhcode = JsonUtils.getString(rootJo, "cwhcode");
            boolean bWhPos = JsonUtils.getBoolean(rootJo, "bWhPos");
            boolean bProxyWh = JsonUtils.getBoolean(rootJo, "bProxyWh");
            // The warehouse is restored only when a cwhcode came back. Each form row named cwhcode
            // then shows the warehouse name and is redrawn.
            if (!TextUtils.isEmpty(cwhcode)) {
                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig formConfig = formConfigs.get(i);
                    if (formConfig.getFieldname().equals("cwhcode")) {
                        referHelper.setWarehouseQuietly(new WareHouse(cwhcode, cwhname, bWhPos, bProxyWh));
                        formConfig.setEdContent(cwhname);
                        formAdapter.notifyItemChanged(i);
                    }
                }
            }
        }

    }

    @Override
    protected void initListeners() {
        sessionStore.setBillType("其他入库");
        sessionStore.setDocType("BCOthInH");
        sessionStore.setDocNote("KC08");
        sessionStore.setBillNo("08");
        sessionStore.statusText = "";
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        // ================================
        // 红蓝单切换
        // ================================
        scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The dialog appears only when the mode really changes and either cart holds rows;
                // otherwise nothing can be lost, so the mode is applied directly.
                if (sessionStore.ccodeMode != isChecked &&
                        (sessionStore.cartRowsC.size() > 0 || sessionStore.cartRowsA.size() > 0)) {
                    showNoticeDialog(activity,
                            false,
                            getString(R.string.Do_you_want_to_toggle_the_switch),
                            getString(R.string.ok),
                            getString(R.string.cancel),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Confirming wipes the session and the form fields before the
                                    // new mode is applied.
                                    sessionStore.reset();
                                    initFields();
                                    setRedMode(isChecked, toolbar, btScan);
                                    dialog.dismiss();
                                }
                            },
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // setChecked fires this listener again with the old value. The
                                    // mode is set back to the old value as well.
                                    scCompat.setChecked(!isChecked);
                                    setRedMode(!isChecked, toolbar, btScan);
                                    dialog.dismiss();
                                }
                            }
                    );
                } else {
                    setRedMode(isChecked, toolbar, btScan);
                }
            }
        });
        // ================================
        // 条码输入框监听
        // ================================
        edBarcode.setOnKeyListener(new BarcodeKeyListener());

        // 设置条码输入框引用
        barcodeEdit = edBarcode;
        // 设置红蓝单切换引用
        redSwitch = scCompat;

        // Starting with focus in the barcode box means a later scan result is written there and
        // processed, rather than passed to referHelper.
        edBarcode.requestFocus();
    }

    // ================================
    // 条码键盘监听类
    // ================================
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            // Only Enter in the barcode box is consumed and treated as a finished scan; for other
            // views the method returns false.
            if (v.getId() == R.id.ed_barcode) {
                onBarcodeScanned(edBarcode);
                return true;
            }
            return false;
        }
    }

    private void onNavigationClick(View v) {
        exitHelper.confirmExit();
    }

    // ================================
    // 构建配置
    // ================================
    @Override
    protected BillConfig createBillConfig() {
        // This describes the screen to the base class as the HEAD part, not red (bred false), with
        // rdInOrOut 1.
        return new BillConfig(BillConfig.BillPart.HEAD)
                .setBred(false)
                .setRdInOrOut(1);
    }

    // ================================
    // 子类实现获取 RecyclerView
    // ================================
    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @OnClick({R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause, R.id.img_scan, R.id.img_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_scan: {//进行扫码
                // Scan saves the head with billNo as noID, then opens OIBodyAct with request 23,
                // whose reply is handled in onActivityResult.
                OtherInSaveJson saveJson = new OtherInSaveJson(referHelper);
                saveJson.setNoId(billNo);
                saveAndJump(saveJson, this, OIBodyAct.class, 23);
                break;
            }
            case R.id.bt_pause: {//暂存
                // Park builds the same head JSON, including noID, but hands it to confirmSave
                // instead of opening the body.
                OtherInSaveJson saveJson = new OtherInSaveJson(referHelper);
                saveJson.setNoId(billNo);
                confirmSave(saveJson);
                break;
            }
            case R.id.bt_unpause://解除暂存
                loadCachedBill(scCompat);
                break;
            case R.id.img_scan://扫码
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.img_filter://设置
                startActivity(new Intent(activity, OIConfigAct.class));
                break;
        }
    }

    @Override
    protected void initFields() {
        // The base fields are reset first, then this screen's three lists.
        super.initFields();
        cAlist.clear();
        billList.clear();
        flagList.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oihead;
    }
}
