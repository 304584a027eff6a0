/*
 * Scans a bill barcode, loads that bill's detail rows for display, and submits them for audit. In
 * normal mode, processBarcode splits the barcode into a type code and a bill number. It then loads
 * the column layout for that type from the local grid config and asks AuditRequester for the rows.
 * The rows return through onJsonResult, where bindDetails turns them into expandable items and
 * setupRecycler shows them. The check button sends scannedRows to the audit request for billType,
 * and the outcome returns through onDialogResult, which may clear the list. When the switch is on,
 * a scanned barcode instead opens AuditListActivity for that bill.
 */
package zaldetix.tsbarcode.modules.audit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.communication.network.api.materialout.MaterialOutRequests;
import zaldetix.tsbarcode.communication.otherin.OtherInRequests;
import zaldetix.tsbarcode.communication.otherout.OtherOutRequests;
import zaldetix.tsbarcode.communication.productin.ProductInRequests;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.communication.saleout2.SaleOutHelper;
import zaldetix.tsbarcode.communication.transfer.TransferHelper;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.billcode.BillModuleCode;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.expandrv.adapter.BaseExpandableAdapter;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Receives row data from AuditRequester as a JsonResultCallback and audit outcome messages as a
 * DialogCallback.
 */
public class AuditAct extends BaseAct implements View.OnClickListener, JsonResultCallback,
        DialogCallback {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.check)
    Button check;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;

    @BindView(R.id.tv_type)
    TextView tvType;
    /**
     * Popup over typeOptions; picking an entry writes its text into tvType.
     */
    private SpinnerPopup<String> typeDropdown;

    /**
     * Filled in initFields with a single entry, so the dropdown offers one choice.
     */
    private List<String> typeOptions;
    /**
     * Rebuilt by bindDetails on every reply; it stays empty when gridConfigs is empty, even if
     * rows came back.
     */
    List<DetailExpandItem> details;
    ExpandableAdapterImpl adapter;
    List<GridConfig> gridConfigs;
    private AuditRequester presenter;

    /**
     * Bill number and type code from the last accepted barcode; onClick and onJsonResult read them
     * to route the submit and the reply.
     */
    private String billNo;
    private String billType;
    /**
     * Created in initData and replaced by each reply, so the check button always submits the
     * latest rows.
     */
    private List<Map<String, Object>> scannedRows;
    LinearLayoutManager layoutManager;

    /**
     * Mirrors the switch and decides which branch handleBarcodeInput takes.
     */
    private boolean approveMode;

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes typeOptions because the popup was built from that same list.
            typeDropdown.dismiss();
            tvType.setText(typeOptions.get(position));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // tvType's click listener reads typeDropdown only when clicked, so assigning typeDropdown
        // later in this method is early enough.
        initFields();
        // Created here so the size check in onClick never meets a null list before the first
        // reply.
        scannedRows = new ArrayList<>();
        // Enter in the barcode field goes to handleBarcodeInput through BarcodeKeyListener.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edBarcode.requestFocus();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                approveMode = isChecked;
                if (approveMode) {
                    ToastUtils.showLongToast(getString(R.string.transfer_document_approve_miscellaneous));
                    // The type selector is visible only in approve mode, the only mode that reads
                    // tvType.
                    ll_type.setVisibility(View.VISIBLE);
                } else {
                    ll_type.setVisibility(View.GONE);
                }
            }
        });


        // The results of every request go back to onJsonResult, which parses them against the body
        // part of the bill.
        presenter = new AuditRequester();
        presenter.setResultCallback(this);
        presenter.setDataMode(new BillConfig(BillConfig.BillPart.BODY));
        presenter.setActivity(this);

        check.setOnClickListener(this);


        imgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner's answer comes back in onActivityResult.
                MenuNavigator.startQRScan(activity);
            }
        });
        typeDropdown = new SpinnerPopup<>(this, typeOptions, itemClickListener);
        typeDropdown.setOnDismissListener(dismissListener);

    }

    private void onBackClicked(View view) {
        finish();
    }

    private void initFields() {

        typeOptions = new ArrayList<String>();
        // One option only, so the size check below always passes and this entry is preselected.
        typeOptions.add(getString(R.string.allocation));

        if (typeOptions.size() != 0) {
            tvType.setText(typeOptions.get(0));

        }
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The width is set on each open because tvType's width is known only after layout.
                typeDropdown.setWidth(tvType.getWidth());
                typeDropdown.showAsDropDown(tvType);
            }
        });

    }

    @BindView(R.id.ll_type)
    LinearLayout ll_type;

    /**
     * Builds one item per row, with the title as "code - name", the quantity in the date slot and
     * the warehouse as the subtitle. Its children hold one column per visible grid config, and
     * each value is looked up in the row by the column id.
     */
    private void bindDetails(List<Map<String, Object>> scannedRows) {
        details = new ArrayList<>();
        // Without column config no items are built, so the list shows nothing.
        if (CommonUtils.isEmptyList(gridConfigs)) {
            return;
        }
        for (Map<String, Object> row : scannedRows) {
            DetailExpandItem detail = new DetailExpandItem();
            detail.title = CommonUtils.getStringValue(row, "cinvcode")
                    + " - "
                    + CommonUtils.getStringValue(row, "cinvname");
            // Quantity is shown without trailing zeros: 12.50 becomes "12.5", and 100.0 becomes
            // 1E+2 after stripping, which toPlainString prints as "100".
            detail.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(row, "iquantity").doubleValue()).stripTrailingZeros().toPlainString();
            detail.subtitle = CommonUtils.getStringValue(row, "cwhname");

            List<ReferColumnItem> columnList = new ArrayList<>();
            for (GridConfig gc : gridConfigs) {
                // Only configs whose show flag equals exactly 1 become columns.
                boolean isShow = gc.getIsShow() == 1;
                if (!isShow) {
                    continue;
                }
                ReferColumnItem columnItem = new ReferColumnItem();
                columnItem.text = gc.getColumnTextMod();
                columnItem.index = gc.getIn_dex();
                columnItem.tag = gc.getColumnId();
                columnItem.value = CommonUtils.getStringValue(row, columnItem.tag);
                columnList.add(columnItem);
            }
            detail.children = columnList;

            details.add(detail);
        }
    }

    /**
     * Reads the "detail" grid columns for the given voucher type from the local database, and the
     * result replaces gridConfigs.
     */
    private void loadGridConfig(String voucherType) {
        CursorBeanLoader loader = new CursorBeanLoader();
        gridConfigs = loader.loadList(
                SqlQueries.selectGridConfig(voucherType, "detail"), GridConfig.class);
    }

    /**
     * 生成列表
     */
    private void setupRecycler() {
        // A new adapter is made on every reply, so the previous bill's items are dropped.
        adapter = new ExpandableAdapterImpl(details);
        adapter.setOnExpandListener(new BaseExpandableAdapter.OnExpandListener() {
            @Override
            public void onListItemExpanded(int position) {
                Log.d("TAG", "onListItemExpanded: " + position);
            }

            @Override
            public void onListItemCollapsed(int position) {

            }
        });
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }


    @Override
    public void onJsonResult(JsonObject GsonObject, JsonArray GsonArray) {
        // For transfer bills, each reply object has its values copied between the transfer keys
        // and the common keys, such as iquantity, that bindDetails reads.
        if (billType.equals("st12")) {  // 调拨单，单独处理json
            int size = GsonArray.size();
            for (int i = 0; i < size; i++) {
                JsonObject o = GsonArray.get(i).getAsJsonObject();
                JsonUtils.copyString(o, "itvquantity", o, "iquantity");
                JsonUtils.copyString(o, "innum", o, "inum");
                JsonUtils.copyString(o, "ddisdate", o, "dvdate");
            }
        }
        // Replaces the rows that the check button submits.
        scannedRows = JsonUtils.toMapList(GsonArray);
        bindDetails(scannedRows);
        setupRecycler();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.check) {
            // Nothing is submitted until a reply has loaded rows.
            if (scannedRows.size() == 0) {
                return;
            }
            // Builds the request body from the bill number and the loaded rows; the second
            // argument is passed as null.
            JsonObject submitJson = presenter.buildSubmitJson(billNo, null, scannedRows);
            // Each case adds a "baudit" flag, looked up from BarcodeFlowDao for that type's
            // document label, and sends the body to that type's audit request. Replies come back
            // through onDialogResult, and a code with no case sends nothing.
            switch (billType) {
                case "st01"://采购入库
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u91c7\u8d2d\u5165\u5e93")));
                    PurStockInHelper.auditOrder(this, submitJson, this);
                    break;
                case "st10"://产成品入库
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u6210\u54c1\u5165\u5e93")));
                    ProductInRequests.auditProductIn(this, submitJson, this);
                    break;
                case "pudh"://采购到货
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u5230\u8d27\u5355")));
                    PurchaseArrivalRequests.auditPurchaseArrival(this, submitJson, this);
                    break;
                case "st08"://其他入库
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u5176\u4ed6\u5165\u5e93")));
                    OtherInRequests.auditOtherIn(this, submitJson, this);
                    break;
                case "st09"://其他出库
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u5176\u4ed6\u51fa\u5e93")));
                    OtherOutRequests.auditOtherOut(this, submitJson, this);
                    break;
                case "st32"://销售出库
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u9500\u552e\u51fa\u5e93")));
                    SaleOutHelper.auditOrder(this, submitJson, this);
                    break;
                case "st11"://领料出库
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u6750\u6599\u51fa\u5e93")));
                    MaterialOutRequests.auditMaterialOut(this, submitJson, this);
                    break;
                case "omdh"://委外到货单
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u59d4\u5916\u5230\u8d27\u5355")));
                    // Uses the PurchaseArrivalRequests class in the network.api package, not the
                    // one imported for "pudh".
                    zaldetix.tsbarcode.communication.network.api.purchasearrival.PurchaseArrivalRequests.auditPurchaseArrival(this, submitJson, this);
                    break;
                case "st12"://调拨单
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u8c03\u62e8\u5355")));
                    TransferHelper.auditTransfer(this, submitJson, this);
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result means no barcode came back; otherwise the scan is treated like text typed
        // and confirmed with Enter.
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcode != null) {
            edBarcode.setText(barcode);
            // Selecting the text lets the next scan or typing replace it.
            TextFieldUtils.selectAllText(edBarcode);
            handleBarcodeInput();
        }

    }


    /**
     * Shared by the Enter key and the scan result, so both paths follow the current mode.
     */
    private void handleBarcodeInput() {
        if (approveMode) {
            String barcode = TextFieldUtils.getTrimmedText(edBarcode);
            if (TextUtils.isEmpty(barcode)) {
                ToastUtils.showShortToast(R.string.edbarcode_not_null);
                return;
            }
            BarcodeInfo info = new BarcodeInfo(barcode);
            BillModuleCode.getName(info.getCode());
            // In approve mode, billType and billNo are set without the empty checks that
            // processBarcode applies.
            billType = info.getCode();
            billNo = info.getName();
            // tvType is only ever set from typeOptions, which holds just this entry, so in approve
            // mode this passes.
            if (tvType.getText().toString().equals(getString(R.string.allocation))) {
                Intent intent = new Intent(this, AuditListActivity.class);
                // AuditListActivity reads this bill number from the "code" extra.
                intent.putExtra("code", billNo);
                startActivity(intent);
            }
        } else {
            processBarcode(edBarcode);
        }
    }


    @Override
    public void onDialogResult(String msg, boolean clean, JsonObject GsonObject) {

        // Shows the audit message. With clean set, confirming empties the barcode field and the
        // rows and gives the adapter the emptied list.
        showNoticeDialog(this, false, msg, getString(R.string.ok), getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (clean) {
                            edBarcode.setText("");
                            scannedRows.clear();
                            adapter.setData(scannedRows);
                        }
                    }
                }, null);
        if (clean) {
            // The business state is set to ready as soon as a clean result arrives, without
            // waiting for the dialog button.
            BusinessState.getInstance().setReady(true);
        }
    }

    protected void processBarcode(EditText barcode) {
        String code = TextFieldUtils.getTrimmedText(barcode);
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        BarcodeInfo info = new BarcodeInfo(code);
        String name = BillModuleCode.getName(info.getCode());

        // Returns silently if BillModuleCode knows no name for the code, or if either part of the
        // barcode is empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(info.getCode()) || TextUtils.isEmpty(info.getName())) {
            return;
        }
        // Set after the empty check, so a rejected barcode keeps the bill that the submit button
        // uses.
        billType = info.getCode();
        billNo = info.getName();

        // Loaded by module name before the request, so bindDetails has columns when the rows
        // arrive.
        loadGridConfig(name);
        // Each type starts its own presenter lookup, and the rows return through onJsonResult. A
        // code without a case still sets billType, billNo and the grid config but requests
        // nothing.
        switch (info.getCode()) {
            case "st01": presenter.openVendorPicker(info.getName()); break;//采购入库
            case "st10": presenter.openCustomerPicker(info.getName()); break;//产成品入库
            case "pudh": presenter.openPurTypePicker(info.getName()); break;//采购到货
            case "st08": presenter.openBusTypePicker(info.getName()); break;//其他入库
            case "st09": presenter.openSaTypePicker(info.getName()); break;//其他出库
            case "st32": presenter.loadDetail(info.getName()); break;//销售出库
            case "st11": presenter.queryHeadByBarcode(info.getName()); break;//领料出库
            case "omdh": presenter.openPurTypePicker(info.getName()); break;//委外到货单
            case "st12": presenter.openFieldPicker(info.getName()); break;//调拨
        }
    }


    /**
     * 本地的键盘监听
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            // Returns true to consume Enter for the barcode field; for any other view it returns
            // false so the key is handled elsewhere.
            switch (view.getId()) {
                case R.id.ed_barcode:
                    handleBarcodeInput();
                    return true;
            }
            return false;
        }
    }


}
