/*
 * Drives a stocktaking body-entry screen. The user scans or types a barcode, the server is queried
 * for that barcode's row, and each accepted line is uploaded to the open count voucher before
 * being merged into the local list of scanned rows. A scan enters through the key listener, the
 * scan-result handler or requestBarcode, may pass an extra checkBarcode call, and ends in
 * applyBarcodeResult, with the returned row kept in editBody. confirmAndSave2 then builds the row
 * with getRowMap, rejects serials already in the cart, and hands it to saveScannedItem, which
 * chooses addItem (new line) or submitItem (existing line). State is shared through editBody, the
 * inherited scannedRows list and the BusinessState singleton (line count, supplier name, voucher
 * id, header list), so a barcode query must set editBody before any save step runs.
 */
package zaldetix.tsbarcode.modules.stocktracking;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.JsonFormatter;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.bean.Stockbean;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.stocktracking.StockTrackingHelper;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.stocktracking.scansetting.ScanSetting_Stock;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Stocktaking variant of the shared body screen. The form configs, adapter, row lists, data
 * manager and view holder used below are inherited fields that these overrides read and fill in.
 */
public class StockTrackingBodyAct extends BaseBodyAct {

    /**
     * ButterKnife injects the views below by id, so each id must exist in the layout returned by
     * getLayoutId, and the fields are usable only after binding.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.edBarcode)
    EditText edBarcode;
    @BindView(R.id.btnUnit)
    Button btnUnit;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.edNum)
    EditText edNum;
    @BindView(R.id.edNumpcs)
    EditText edNumpcs;
    @BindView(R.id.edConversion)
    EditText edConversion;
    @BindView(R.id.rvBody)
    RecyclerView rv;
    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.btn_setting)
    ImageView setting;

    /**
     * The task and detail buttons reach the view holder as button1 and button2 through
     * getViewHolder.
     */
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    /**
     * Barcode row taken from the last successful barcode query. Every success path of
     * requestBarcode replaces it before calling applyBarcodeResult. saveScannedItem, addItem and
     * submitItem add properties to it and send it as the only body line. saveScannedItem
     * dereferences it at once, so a query must have set it first or the save throws.
     */
    protected JsonObject editBody;


    @Override
    public int getLayoutId() {
        return R.layout.activity_check_body;
    }


    @Override
    protected void initFields() {
        sessionStore.setSourceType("BCStocktackD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    /**
     * The base list setup runs first, so formConfigs is already filled. Then, when the business
     * default-quantity setting is the string "0", the cposition entry is removed so the form no
     * longer carries a position field.
     */
    @Override
    public void setupList(RecyclerView recyclerView) {
        super.setupList(recyclerView);
        if (BusinessState.getInstance().getDefaultQty().equals("0")) {
            for (int j = 0; j < formConfigs.size(); j++) {
                if (formConfigs.get(j).getFieldname().equals("cposition")) {
                    formConfigs.remove(j);
                }
            }
        }
    }


    /**
     * Only delegates to the base loader; the stock-specific trimming of the field list happens
     * later in setupList.
     */
    @Override
    protected void loadFormConfigs() {
        super.loadFormConfigs();


    }

    /**
     * Wires the screen after layout. All four entry fields share the Enter handling in
     * BarcodeKeyListener, and focus starts on the barcode field so typed or scanned input lands
     * there first.
     */
    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The navigation listener is attached after setSupportActionBar, because that call
        // installs the toolbar's own navigation handling. The back arrow then closes the screen
        // through onConfirmClick.
        toolbar.setNavigationOnClickListener(view -> StockTrackingBodyAct.this.onConfirmClick(view));
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
        edBarcode.requestFocus();


    }

    /**
     * Leaves the screen with finish only; nothing is uploaded from here.
     */
    private void onConfirmClick(View view) {

        finish();
    }


    /**
     * The base initialisation runs first and these assignments follow. The stock-tracking data
     * manager (bound to formAdapter) and validator therefore replace whatever the base call left
     * in these fields.
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        this.dataManager = new StockTrackingBusiness(this.formAdapter);
        this.duplicateChecker = new StockTrackingValidator();
    }

    /**
     * The reference helper is bound to the shared positionInfo, which getRowMap and
     * applyBarcodeResult later read for the chosen position and vendor.
     */
    @Override
    protected ReferFieldHelper getFormView() {

        return new ReferFieldHelper(activity, positionInfo);
    }

    /**
     * Sends the whole voucher. The data manager merges the header JSON with scannedRows into a
     * save payload, the payload passes through updateAmountDisplay, and
     * StockTrackingHelper.saveTracking posts it with this screen as the callback.
     */
    @Override
    protected void setupListeners() {

        StockTrackingHelper.saveTracking(this, this.updateAmountDisplay(this.dataManager.buildSaveJson(this.actObiter.getHeadJson(), this.scannedRows)), this);

    }

    // Copies each body row's iquantity/inum into icvcquantity/icvcnum before saving.
    private JsonObject updateAmountDisplay(JsonObject data) {
        // Only the first voucher's body is rewritten, and an empty vouchers array returns the data
        // unchanged. Example: a body row with iquantity "12" and inum "3" leaves with icvcquantity
        // "12" and icvcnum "3".
        JsonArray list = data.get("vouchers").getAsJsonArray();
        if (list.size() > 0) {
            JsonArray vouch = ((JsonObject) list.get(0)).get("body").getAsJsonArray();
            for (int i = 0; i < vouch.size(); i++) {
                JsonObject body = vouch.get(i).getAsJsonObject();
                // Each body row must carry both iquantity and inum. JsonObject.get returns null
                // for a missing key, and getAsString on that null would throw.
                String numExt = body.get("iquantity").getAsString();
                String num = body.get("inum").getAsString();
                body.addProperty("icvcquantity", numExt);
                body.addProperty("icvcnum", num);

            }
        }
        return data;

    }

    /**
     * The slot order gives the generic view holder its meaning. editText1 is the barcode field and
     * editText4 the conversion rate, which requestBarcode, confirmAndSave2, addItem and submitItem
     * read through viewHolder.
     */
    @Override
    protected ViewBinder getViewHolder() {
        return new ViewBinder()
                .setEditText1(edBarcode)
                .setEditText2(edNum)
                .setEditText3(edNumpcs)
                .setEditText4(edConversion)
                .setImageButton(serial)
                .setButton1(btTask)
                .setButton2(btDetail)
                .setButton3(btnUnit);
    }


    /**
     * Request code 22 with result code 21 brings back a list under serials_back, and that list
     * replaces fieldNames. Its size becomes the quantity, and syncQuantity recomputes the linked
     * fields from the first three registered edit texts and the current unit. Example: three
     * returned serials set edNum to "3".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == 21) {
            this.fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(this.fieldNames.size()));
            this.dataManager.syncQuantity(this.editTexts.get(0), this.editTexts.get(1), this.editTexts.get(2), this.edNum.getId(), this.unit);
        }

        // Scan results are parsed for any request code, including after the serial branch above; a
        // null result leaves everything unchanged.
        String resu = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (resu != null) {

            // Focus decides where a scanned value goes. With neither the barcode nor the quantity
            // field focused, it becomes the position helper's selected content. Otherwise it
            // replaces the barcode text and starts a batch query.
            if (!edBarcode.isFocused() && !edNum.isFocused()) {
                this.positionInfo.setSelectedContent(resu);
            } else {
                edBarcode.setText(resu);
                queryBatches();
            }
        }
    }

    /**
     * Click dispatch for the toolbar and form buttons; each launcher receives the current state it
     * needs to show.
     */
    @OnClick({R.id.btn_setting, R.id.img_scan, R.id.bt_task, R.id.bt_detail, R.id.bt_save, R.id.serial})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:

                this.startActivity(new Intent(this, ScanSetting_Stock.class));

                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;

            // The serial screen receives the current serial list and the form configs.
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, this.fieldNames, formConfigs);
                break;

            // The task screen gets the voucher's body rows, while the detail screen below gets
            // only the locally scanned rows plus the document number.
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, this.bodyRows, this.useCustomQty);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailStockAct(activity, scannedRows, useCustomQty, actObiter.getNoContent());
                break;
            case R.id.bt_save:
                save();
                break;

            default:
                break;
        }
    }


    /**
     * Builds the row to save by layering maps. Each later putAll overwrites earlier keys of the
     * same name, so precedence rises from the task row at index i through form values, barcode and
     * quantity inputs, row fields, unit values, position and serials, up to common fields.
     * confirmAndSave2 passes -1 when no task row is selected.
     */
    @Override
    public HashMap<String, Object> getRowMap(int i) {
        HashMap<String, Object> param = this.dataManager.getTaskRow(i, this.bodyRows);
        param.putAll(this.dataManager.getFormValues(formConfigs));
        param.putAll(this.dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        param.putAll(this.dataManager.getRowFields(i));
        param.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        param.putAll(this.dataManager.getPositionFields(positionInfo.position, formConfigs));
        param.putAll(dataManager.getSerialFields(fieldNames));
        param.putAll(this.dataManager.getCommonFields(this.commonHelper));
        // editprop is forced to "M" after all merges, whatever an earlier map held.
        // saveScannedItem later sets editBody's own editprop separately.
        param.put("editprop", "M");
        // With blind checking on, cinvstd is copied from the data manager's form values. A missing
        // cinvstd there would throw on toString.
        if (PrefUtil.getBoolean("scanSaveCheckBlind")) {
            param.put("cinvstd", this.dataManager.getFormValues().get("cinvstd").toString());
        }
        String bProxyWh = getHeadField("bProxyWh");
        String bProxyWh_out = getHeadField("bProxyWh_out");
        String bProxyWh_in = getHeadField("bProxyWh_in");
        // Boolean.valueOf returns true only for "true" in any letter case, and false for null. Any
        // of the three head flags set to true, together with a chosen vendor, tags the row as VMI
        // with that vendor's code.
        if ((Boolean.valueOf(bProxyWh) || Boolean.valueOf(bProxyWh_out) || Boolean.valueOf(bProxyWh_in)) && (this.positionInfo.vendor != null)) {
            param.put("cvmivencode", this.positionInfo.vendor.getcVenCode());
            param.put("bVMIUsed", true);
        }

        return param;

    }

    /**
     * Recomputes the scanned total each time the screen returns, before the base onResume runs.
     * Rows without a count are skipped. Example: counts "1" and "2.0" add to 3.0, which is shown
     * as "3.0" in iscanedbarcodeqty.
     */
    @Override
    protected void onResume() {


        float Sumardata = 0;
        for (int i = 0; i < this.scannedRows.size(); i++) {
            if (this.scannedRows.get(i).get("count") != null) {

                Sumardata += Float.valueOf(this.scannedRows.get(i).get("count").toString());
            }
        }
        FormConfig.setEdContentByFieldname("iscanedbarcodeqty", this.formConfigs, "" + Sumardata);
        // The int cast truncates, so a sum such as 2.5 is stored as 2. addItem and submitItem then
        // raise lineCount from this value.
        BusinessState.getInstance().lineCount = (int) Sumardata;
        this.formAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * The raw barcode response is kept in BusinessState.extra and also loaded into a BillDocument.
     * When a position with a non-empty code is chosen, that code is written onto the first element
     * of the response's barcode array, which must exist. findMatchedQuantity then supplies the
     * iscanedqty form field, and only that adapter item is refreshed.
     */
    @Override
    protected void applyBarcodeResult(JsonObject data, boolean localCheck) {
        super.applyBarcodeResult(data, localCheck);
        BusinessState.getInstance().extra = data;
        BillDocument doc = new BillDocument();
        doc.load(BusinessState.getInstance().extra);
        if (positionInfo.position != null && !TextUtils.isEmpty(positionInfo.position.posiCode)) {
            if (BusinessState.getInstance().extra != null) {
                JsonArray tks = BusinessState.getInstance().extra.get("barcode").getAsJsonArray();
                tks.get(0).getAsJsonObject().addProperty("cposition", positionInfo.position.posiCode);
            }
        }


        JsonFormatter jsonFormatter = new JsonFormatter();
        String value = JsonFormatter.findMatchedQuantity(doc);
        System.out.println("value->" + value);

        for (int i = 0; i < formConfigs.size(); i++) {
            if (formConfigs.get(i).getFieldname().equals("iscanedqty")) {

                formConfigs.get(i).setEdContent(value);
                formAdapter.notifyItemChanged(i);
            }


        }

    }


    /**
     * The header's red flag goes into the query. Every success path stores the returned barcode
     * row in editBody before applyBarcodeResult, and saveScannedItem later builds on that row.
     */
    @Override
    public void requestBarcode(String barcode, String Edprop, boolean localCheck, boolean addNewLine) {
        // The IsRepeat form field decides the path. Equal to the localized "yes", the result is
        // applied at once. Any other non-empty value always goes through the checkBarcode check
        // first. Empty means the check runs only when addNewLine is set or cinvsn is non-empty.
        ServerApi.queryBarcodeStockIn(barcode, Edprop, this.actObiter.isRed(), new BaseObserver<JsonObject>(this.activity, getString(R.string.requestbarcode)) {

            @Override
            public void onSuccess(JsonObject barcodeResult) {
                final BillDocument billDoc = new BillDocument();
                billDoc.load(barcodeResult);

                // localbarcode is what is sent as barcode to checkBarcode. cinvsn matters only
                // when IsRepeat is empty, where a non-empty value forces that check.
                final String localBST = JsonUtils.getString(billDoc.getBarcodeRow(), "localbarcode");
                final String Invcinvbatch = JsonUtils.getString(billDoc.getBarcodeRow(), "cinvsn");
                String IsRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
                if (!TextUtils.isEmpty(IsRepeat)) {

                    if (IsRepeat.equals(getString(R.string.yes))) {

                        StockTrackingBodyAct.this.editBody = billDoc.getBarcodeRow();
                        applyBarcodeResult(barcodeResult, PrefUtil.getBoolean("scanSaveCheck"));

                    } else {

                        // The check request holds the voucher type from the business bill number,
                        // the local barcode and the red flag. For the bill type compared below,
                        // the document number is also added as ccode inside a nested params
                        // object.
                        JsonObject params = new JsonObject();
                        params.addProperty("cvouchtype", BusinessState.getInstance().getBillNo());
                        params.addProperty("barcode", localBST);
                        params.addProperty("bred", actObiter.isRed());

                        if (BusinessState.getInstance().getBillType().equals("盘点单")) {

                            JsonObject customParams = new JsonObject();
                            customParams.addProperty("ccode", actObiter.getNoContent());
                            params.add("params", customParams);

                        }
                        // The check's own response is never read; on success the original query
                        // response is the one applied. On failure the barcode field is cleared, a
                        // warning plays and a notice shows the error message. Its OK button clears
                        // the field again and closes the notice.
                        ServerApi.checkBarcode(params, new BaseObserver<JsonObject>(activity, getString(R.string.barcodeServiceCheck)) {
                            @Override
                            public void onSuccess(JsonObject barcodeResult2) {

                                StockTrackingBodyAct.this.editBody = billDoc.getBarcodeRow();
                                applyBarcodeResult(barcodeResult, PrefUtil.getBoolean("scanSaveCheck"));
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                viewHolder.editText1.getText().clear();
                                cache.playWarning();

                                showNoticeDialog(activity, true, e.getMessage(), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        viewHolder.editText1.getText().clear();
                                        dialog.dismiss();

                                    }
                                }, null);
                            }

                        });
                    }
                } else {

                    // This is the same check request as in the non-empty IsRepeat branch. Here it
                    // runs only when a new line is requested or the row's cinvsn is non-empty.
                    if (addNewLine || !Invcinvbatch.equalsIgnoreCase("")) {

                        JsonObject params = new JsonObject();
                        params.addProperty("cvouchtype", BusinessState.getInstance().getBillNo());
                        params.addProperty("barcode", localBST);
                        params.addProperty("bred", actObiter.isRed());
                        if (BusinessState.getInstance().getBillType().equals("盘点单")) {

                            JsonObject customParams = new JsonObject();
                            customParams.addProperty("ccode", actObiter.getNoContent());
                            params.add("params", customParams);

                        }

                        ServerApi.checkBarcode(params, new BaseObserver<JsonObject>(activity, getString(R.string.barcodeServiceCheck)) {
                            @Override
                            public void onSuccess(JsonObject barcodeResult2) {

                                StockTrackingBodyAct.this.editBody = billDoc.getBarcodeRow();
                                applyBarcodeResult(barcodeResult, PrefUtil.getBoolean("scanSaveCheck"));
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                viewHolder.editText1.getText().clear();
                                cache.playWarning();

                                showNoticeDialog(activity, true, e.getMessage(), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        viewHolder.editText1.getText().clear();
                                        dialog.dismiss();
                                    }
                                }, null);
                            }
                        });
                    } else {

                        // No check is required on this path, so the row is applied directly.
                        StockTrackingBodyAct.this.editBody = billDoc.getBarcodeRow();
                        applyBarcodeResult(barcodeResult, PrefUtil.getBoolean("scanSaveCheck"));
                    }

                }
            }

            // A failed query keeps the typed barcode but selects it, so the next scan or keystroke
            // replaces it, and plays the warning sound.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewHolder.editText1.selectAll();
                cache.playWarning();
            }

        });
    }


    /**
     * Each call stamps a fresh random scan value on the session. Only the bill type compared below
     * saves anything; for any other type the method ends after the stamp.
     */
    @Override
    public void confirmAndSave2() {
        sessionStore.setScanValue(UUID.randomUUID().toString());
        if (BusinessState.getInstance().getBillType().equals("盘点单")) {
            // On first use, cachedRows is pointed at the same list object as bodyRows, with no
            // copy. saveScannedItem's matchBodyRow later compares against it.
            if (cachedRows.size() == 0) {
                cachedRows = bodyRows;
            }
            HashMap<String, Object> newRow;
            // The first selected index picks the task row for getRowMap; with none selected, the
            // row is built from index -1.
            List<Integer> duplicateIndices = dataManager.getSelectedIndices();

            if ((duplicateIndices != null) && (!duplicateIndices.isEmpty())) {

                newRow = getRowMap(duplicateIndices.get(0));
            } else {

                newRow = getRowMap(-1);
            }
            //扫条码时检查是否扫描了重复的,扫描过则不允许在往上添加,并提示"已经被扫描"
            for (int i = 0; i < BusinessState.getInstance().cartRowsC.size(); i++) {
                // Cart rows are matched by inventory code ignoring case, and only those holding a
                // serials list are searched. Each serial is compared, also ignoring case, with the
                // barcode text. Example: barcode "sn01" matches a stored "SN01", so the save stops
                // with a toast, the loading indicator closes and the inputs are cleared.
                if (BusinessState.getInstance().cartRowsC.get(i).get("cinvcode").toString().equalsIgnoreCase(dataManager.getFormValues().get("cinvcode").toString())) {
                    if (BusinessState.getInstance().cartRowsC.get(i).get("serials") != null) {
                        ArrayList serialItem = (ArrayList) BusinessState.getInstance().cartRowsC.get(i).get("serials");
                        for (int k = 0; k < serialItem.size(); k++) {
                            if (serialItem.get(k).toString().equalsIgnoreCase(viewHolder.editText1.getText().toString())) {
                                ToastUtils.showShortToast(R.string.barcode_has_been_scanned_in_details);
                                dismissLoading();
                                clearInputs();
                                return;
                            }

                        }
                    }
                }
            }
            // Reached only when no cart serial matched the barcode.
            this.saveScannedItem(newRow);
        }
    }


    /**
     * Prepares editBody for upload. editprop starts as "E", and addItem later changes it to "A".
     * The voucher id is looked up before supplierName is overwritten, and that order matters for
     * which header entry is found.
     */
    public void saveScannedItem(final HashMap row) {

        this.editBody.addProperty("editprop", "E");


        // VMI fields exist only when getRowMap added them. bVMIUsed is sent in its string form,
        // and the vendor code is read with CommonUtils.getStringValue.
        if (row.containsKey("bVMIUsed")) {
            if (row.get("bVMIUsed") != null) {
                this.editBody.addProperty("bVMIUsed", row.get("bVMIUsed").toString());
                String cvmivencodel = CommonUtils.getStringValue(row, "cvmivencode");
                this.editBody.addProperty("cvmivencode", cvmivencodel);
            }
        }


        // Each header entry whose ccvcode equals the current supplierName sets the voucher id, so
        // the last match wins and no match leaves the previous id. Every entry must carry ccvcode
        // and id, or getAsString throws.
        for (int i = 0; i < BusinessState.getInstance().getHeaderJson().size(); i++) {
            if (BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("ccvcode").getAsString().equals(BusinessState.getInstance().getSupplierName())) {
                BusinessState.getInstance().setVouchId(BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString());
            }
        }

        // From here on supplierName holds the document number. The blind request sends it as
        // ccode, and addItem and submitItem match it against the header list to find the voucher
        // id.
        BusinessState.getInstance().setSupplierName(this.actObiter.getNoContent());

        // Extra fields from the row are copied first. cbatch is then set explicitly only when the
        // row holds a non-null batch, and otherwise whatever editBody already had stays.
        copyExtraFields(this.editBody, row);
        if ((row.containsKey("cbatch")) && (row.get("cbatch") != null)) {
            this.editBody.addProperty("cbatch", row.get("cbatch").toString());
        }

        // Blind mode: upload the line through getCheckVouchRows first. On success it is submitted as an
        // existing line. On failure the user is asked whether to add it as a new line. The
        // no_prompt preference skips the question and always adds.
        if (PrefUtil.getBoolean("scanSaveCheckBlind")) {

            // The blind request carries the voucher id found above, the document number, and
            // editBody, whose ccvcode is set just before it is attached.
            JsonObject queryOrVerifyBarcodeStockRequest = new JsonObject();
            queryOrVerifyBarcodeStockRequest.addProperty("id", BusinessState.getInstance().getVouchId());
            queryOrVerifyBarcodeStockRequest.addProperty("ccode", BusinessState.getInstance().getSupplierName());
            this.editBody.addProperty("ccvcode", BusinessState.getInstance().getSupplierName());
            queryOrVerifyBarcodeStockRequest.add("bodyparms", this.editBody);
            ServerApi.getCheckVouchRows(queryOrVerifyBarcodeStockRequest, new BaseObserver<JsonObject>(this.activity, "上传盲盘信息...") {

                @Override
                public void onSuccess(JsonObject barcodeResult) throws IOException {

                    submitItem(row);
                }

                @Override
                public void onError(Throwable e) {
                    // The observer's completion and the dialog dismissal both run before the
                    // prompt or the direct add.
                    this.onComplete();
                    dismissDialog();
                    if (!PrefUtil.getBoolean("no_prompt"))
                        showNoticeDialog(activity, false, getString(R.string.This_inventory_not_in_list), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                addItem(row);
                                dialog.dismiss();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.dismiss();
                            }
                        });
                    else
                        addItem(row);

                }


            });
        } else {

            // matchBodyRow compares editBody and the row with cachedRows. A true result brings the
            // not-in-list prompt, whose OK adds the row as a new line and whose cancel only closes
            // the dialog. A false result submits the row directly.
            if (matchBodyRow(this.editBody, row, cachedRows)) {
                showNoticeDialog(activity, false, getString(R.string.This_inventory_not_in_list), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        addItem(row);
                        dialog.dismiss();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        dialog.dismiss();
                    }
                });
            } else {
                submitItem(row);
            }
        }


    }

    /**
     * Uploads editBody as a new voucher line. It is marked "A", given the document number as
     * ccvcode and an empty irowno, and filled with position, batch, system-barcode, quantity and
     * date fields from the row, with absent position or barcode values sent as "". It is then
     * wrapped alone in a Stockbean with badd true and the voucher id, posted with
     * updateVoucherReal, and merged into scannedRows on success.
     */
    private void addItem(final HashMap<String, Object> row) {

        Stockbean mStockbean = new Stockbean();
        List<JsonObject> bodylist = new ArrayList<>();
        String ccwhnameStr;
        // Serials are turned into a JSON array through AutoIdHelper.JsonConverter, so they travel
        // inside the body line.
        if (row.get("serials") != null) {
            ArrayList serialtite = (ArrayList) row.get("serials");
            JsonElement jsonArray = AutoIdHelper.JsonConverter.toJsonTree(serialtite);
            JsonArray jsonArraySerial = jsonArray.getAsJsonArray();
            this.editBody.add("serials", jsonArraySerial);

        }
        this.editBody.addProperty("editprop", "A");
        this.editBody.addProperty("ccvcode", this.actObiter.getNoContent());
        ccwhnameStr = row.containsKey("cbatch") && row.get("cbatch") != null ? row.get("cbatch").toString() : "";

        if (row.containsKey("cposition") && row.get("cposition") != null) {
            this.editBody.addProperty("cposition", row.get("cposition").toString());
        } else {
            this.editBody.addProperty("cposition", "");
        }
        if (row.containsKey("cposname") && row.get("cposname") != null) {
            this.editBody.addProperty("cposname", row.get("cposname").toString());
        } else {
            this.editBody.addProperty("cposname", "");
        }
        if (row.containsKey("cposcode") && row.get("cposcode") != null) {
            this.editBody.addProperty("cposcode", row.get("cposcode").toString());
        } else {
            this.editBody.addProperty("cposcode", "");
        }
        this.editBody.addProperty("cbatch", ccwhnameStr);
        this.editBody.addProperty("irowno", "");
        if (row.containsKey("cbsysbarcode") && row.get("cbsysbarcode") != null) {
            this.editBody.addProperty("cbsysbarcode", row.get("cbsysbarcode").toString());
        } else {
            this.editBody.addProperty("cbsysbarcode", "");
        }
        if (row.get("inum") != null) {
            this.editBody.addProperty("icvcnum", row.get("inum").toString());
        } else {
            this.editBody.addProperty("icvcnum", "");
        }
        // iquantity has no null fallback, unlike inum, so the row must contain it or toString
        // throws.
        this.editBody.addProperty("icvcquantity", row.get("iquantity").toString());
        // The conversion rate is read from editText4 and written both to the body line and to the
        // row, as iinvexchrate and iChangeRate. The local row therefore keeps the rate used for
        // the upload.
        this.editBody.addProperty("iinvexchrate", viewHolder.editText4.getText().toString());
        row.put("iinvexchrate", viewHolder.editText4.getText().toString());
        row.put("iChangeRate", viewHolder.editText4.getText().toString());
        if (row.get("cexpirationdate") != null) {
            this.editBody.addProperty("cexpirationdate", row.get("cexpirationdate").toString());
        }
        if (row.get("ddisdate") != null) {
            this.editBody.addProperty("ddisdate", row.get("ddisdate").toString());
        }
        if (row.get("dmadedate") != null) {
            this.editBody.addProperty("dmadedate", row.get("dmadedate").toString());
        }
        if (row.get("dexpirationdate") != null) {
            this.editBody.addProperty("dexpirationdate", row.get("dexpirationdate").toString());
        }
        if (row.get("dvdate") != null) {
            this.editBody.addProperty("dvdate", row.get("dvdate").toString());
        }

        // Header entries are matched against supplierName, which saveScannedItem has just set to
        // the document number. The last match supplies both the body id and the bean id.
        for (int i = 0; i < BusinessState.getInstance().getHeaderJson().size(); i++) {
            if (BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("ccvcode").getAsString().equals(BusinessState.getInstance().getSupplierName())) {
                this.editBody.addProperty("id", BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString());
                mStockbean.id = BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString();
            }
        }
        bodylist.add(this.editBody);
        mStockbean.body = bodylist;
        mStockbean.ccode = this.actObiter.getNoContent();
        // badd is true here and in submitItem; the two uploads differ in editprop and in the
        // fields set on the line.
        mStockbean.badd = true;
        // Gson round-trip turns the bean into the JsonObject that updateVoucherReal takes.
        Gson gson = new Gson();
        String json = gson.toJson(mStockbean);
        JsonElement el2 = new JsonParser().parse(json);
        JsonObject objs = el2.getAsJsonObject();
        System.out.println("objs-->" + objs);
        // The local list changes only when the response code is "0"; any other code just shows the
        // server's msg.
        ServerApi.updateVoucherReal(objs, new BaseObserver<JsonObject>(this.activity) {

            @Override
            public void onSuccess(JsonObject barcodeResult) {

                if (barcodeResult.get("code").getAsString().equals("0")) {

                    if (row != null) {
                        try {
                            // lineCount is a public counter on the singleton. It rises once per
                            // accepted upload and is written to iscanedbarcodeqty, separately from
                            // the count-based total in onResume.
                            BusinessState.getInstance().lineCount = BusinessState.getInstance().lineCount + 1;
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        System.out.println("detaiitem-->" + String.valueOf(row));
                        FormConfig.setEdContentByFieldname("iscanedbarcodeqty", formConfigs, "" + BusinessState.getInstance().lineCount);
                        formAdapter.notifyDataSetChanged();
                        // fillScanParams runs on the row before the merge, so the merged or
                        // appended row carries what it sets.
                        fillScanParams(row);
                        if (scannedRows.size() > 0) {
                            // A false result means the first scanned row of this inventory agrees
                            // on every compared field, so the new row is folded into an existing
                            // entry. A true result, or an empty list, adds a new entry with count
                            // "1".
                            if (!hasDifferentFree((HashMap) row)) {
                                for (int i = 0; i < scannedRows.size(); i++) {
                                    // Each scanned row with the same inventory code, up to and
                                    // including the one whose barcode matches, has its count
                                    // raised. Counts are floats kept as strings, so "1" becomes
                                    // "2.0".
                                    if (scannedRows.get(i).get("cinvcode").toString().equals(row.get("cinvcode").toString())) {
                                        if (scannedRows.get(i).get("count") == null) {
                                            scannedRows.get(i).put("count", "1");
                                        } else {
                                            float numcount = Float.valueOf(scannedRows.get(i).get("count").toString());
                                            numcount++;

                                            scannedRows.get(i).put("count", "" + numcount);
                                        }
                                    }

                                    // The first row whose cbarcode equals the new one absorbs it.
                                    // Its serial list, which must already be a list when new
                                    // serials arrive, is extended, and iquantity and inum are
                                    // summed. Example: stored iquantity "5.0" plus new "2" gives
                                    // "7.0".
                                    if (scannedRows.get(i).get("cbarcode").toString().equals(row.get("cbarcode").toString())) {
                                        if (row.get("serials") != null) {

                                            ArrayList newserial = (ArrayList) row.get("serials");
                                            ArrayList oldserial = (ArrayList) scannedRows.get(i).get("serials");
                                            oldserial.addAll(newserial);
                                            scannedRows.get(i).put("serials", oldserial);


                                        }


                                        Float quantitydata = Float.valueOf(scannedRows.get(i).get("iquantity").toString()) + Float.valueOf(row.get("iquantity").toString());

                                        scannedRows.get(i).put("iquantity", "" + quantitydata);

                                        Float numdata = Float.valueOf(scannedRows.get(i).get("inum").toString()) + Float.valueOf(row.get("inum").toString());

                                        scannedRows.get(i).put("inum", "" + numdata);


                                        if (row.get("serials") != null) {
                                            clearInputs();
                                        }

                                        handleAction(0);
                                        return;
                                    }
                                }

                                // No barcode matched, so the row is appended without a count of
                                // its own; its inventory's count was already raised in the loop
                                // above.
                                scannedRows.add((HashMap) row);
                            } else {
                                row.put("count", "1");
                                scannedRows.add((HashMap) row);
                            }
                        } else {
                            row.put("count", "1");
                            scannedRows.add((HashMap) row);
                        }
                        if (row.get("serials") != null) {
                            clearInputs();
                        }
                        handleAction(0);


                    }
                }

                // The server's msg is shown for non-zero codes and for appended rows, but not
                // after a merge into an existing barcode entry, because that path returns early.
                Toast.makeText(activity, barcodeResult.get("msg").getAsString(), Toast.LENGTH_SHORT).show();

            }
        });


    }


    /**
     * Uploads editBody as an update to an existing line. editprop stays "E" from saveScannedItem,
     * and ccvcode is the document number. The id, batch, quantities, positions and dates come from
     * the header and the row. Unlike addItem, it sets neither irowno nor cbsysbarcode.
     */
    private void submitItem(final HashMap<String, Object> row) {

        Stockbean mStockbean = new Stockbean();
        List<JsonObject> bodylist = new ArrayList<>();
        String ccwhnameStr;
        if (row.get("serials") != null) {
            ArrayList serialtite = (ArrayList) row.get("serials");
            JsonElement jsonArray = AutoIdHelper.JsonConverter.toJsonTree(serialtite);
            JsonArray jsonArraySerial = jsonArray.getAsJsonArray();
            this.editBody.add("serials", jsonArraySerial);

        }
        this.editBody.addProperty("ccvcode", this.actObiter.getNoContent());
        // The header list is scanned twice with the same test, once for the body id and once for
        // the bean id. In both scans the last entry whose ccvcode equals the document number wins.
        JsonArray matchBodyItems = BusinessState.getInstance().getHeaderJson();
        for (int i = 0; i < matchBodyItems.size(); i++) {
            JsonObject matchBodyItem = matchBodyItems.get(i).getAsJsonObject();
            if (JsonUtils.getString(matchBodyItem, "ccvcode").equals(BusinessState.getInstance().getSupplierName())) {
                this.editBody.addProperty("id", JsonUtils.getString(matchBodyItem, "id"));
            }

        }

        ccwhnameStr = row.get("cbatch") != null ? row.get("cbatch").toString() : "";
        this.editBody.addProperty("cbatch", ccwhnameStr);

        if (row.get("inum") != null) {
            this.editBody.addProperty("icvcnum", row.get("inum").toString());
        } else {
            this.editBody.addProperty("icvcnum", "");
        }
        if (row.containsKey("cposition") && row.get("cposition") != null) {
            this.editBody.addProperty("cposition", row.get("cposition").toString());
        } else {
            this.editBody.addProperty("cposition", "");
        }
        if (row.containsKey("cposname") && row.get("cposname") != null) {
            this.editBody.addProperty("cposname", row.get("cposname").toString());
        } else {
            this.editBody.addProperty("cposname", "");
        }
        if (row.containsKey("cposcode") && row.get("cposcode") != null) {
            this.editBody.addProperty("cposcode", row.get("cposcode").toString());
        } else {
            this.editBody.addProperty("cposcode", "");
        }
        if (row.get("cexpirationdate") != null) {
            this.editBody.addProperty("cexpirationdate", row.get("cexpirationdate").toString());
        }

        if (row.get("ddisdate") != null) {
            this.editBody.addProperty("ddisdate", row.get("ddisdate").toString());
        }
        if (row.get("dmadedate") != null) {
            this.editBody.addProperty("dmadedate", row.get("dmadedate").toString());
        }
        if (row.get("dexpirationdate") != null) {
            this.editBody.addProperty("dexpirationdate", row.get("dexpirationdate").toString());
        }

        if (row.get("dvdate") != null) {
            this.editBody.addProperty("dvdate", row.get("dvdate").toString());
        }
        this.editBody.addProperty("icvcquantity", row.get("iquantity").toString());

        this.editBody.addProperty("iinvexchrate", viewHolder.editText4.getText().toString());
        row.put("iinvexchrate", viewHolder.editText4.getText().toString());
        row.put("iChangeRate", viewHolder.editText4.getText().toString());
        bodylist.add(this.editBody);
        mStockbean.badd = true;
        mStockbean.body = bodylist;
        for (int i = 0; i < matchBodyItems.size(); i++) {
            JsonObject matchBodyItem = matchBodyItems.get(i).getAsJsonObject();
            if (JsonUtils.getString(matchBodyItem, "ccvcode").equals(BusinessState.getInstance().getSupplierName())) {
                mStockbean.id = JsonUtils.getString(matchBodyItem, "id");
            }

        }

        mStockbean.ccode = this.actObiter.getNoContent();
        Gson gson = new Gson();
        String json = "";
        JsonObject objs = null;
        // If building the payload throws JsonSyntaxException, the trace is printed and objs is
        // still null when passed to updateVoucherReal.
        try {
            json = gson.toJson(mStockbean);
            JsonElement el2 = new JsonParser().parse(json);
            objs = el2.getAsJsonObject();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }


        // The success handling matches addItem's. Here the code is read with JsonUtils.getString;
        // on "0" the line count rises and the row is merged into scannedRows or appended.
        ServerApi.updateVoucherReal(objs, new BaseObserver<JsonObject>(this.activity, "正在上传数据...") {

            @Override
            public void onSuccess(JsonObject barcodeResult) {

                if (JsonUtils.getString(barcodeResult, "code").equals("0")) {


                    if (row != null) {

                        try {
                            BusinessState.getInstance().lineCount = BusinessState.getInstance().lineCount + 1;
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        FormConfig.setEdContentByFieldname("iscanedbarcodeqty", formConfigs, "" + BusinessState.getInstance().lineCount);
                        formAdapter.notifyDataSetChanged();
                        fillScanParams(row);
                        if (scannedRows.size() > 0) {
                            if (!hasDifferentFree((HashMap) row)) {
                                for (int i = 0; i < scannedRows.size(); i++) {
                                    if (scannedRows.get(i).get("cinvcode").toString().equals(row.get("cinvcode").toString())) {
                                        if (scannedRows.get(i).get("count") == null) {
                                            scannedRows.get(i).put("count", "1");
                                        } else {
                                            float numcount = Float.valueOf(scannedRows.get(i).get("count").toString());
                                            numcount++;

                                            scannedRows.get(i).put("count", "" + numcount);
                                        }
                                    }

                                    if (scannedRows.get(i).get("cbarcode").toString().equals(row.get("cbarcode").toString())) {
                                        if (row.get("serials") != null) {

                                            ArrayList newserial = (ArrayList) row.get("serials");
                                            ArrayList oldserial = (ArrayList) scannedRows.get(i).get("serials");
                                            oldserial.addAll(newserial);
                                            scannedRows.get(i).put("serials", oldserial);


                                        }


                                        Float quantitydata = Float.valueOf(scannedRows.get(i).get("iquantity").toString()) + Float.valueOf(row.get("iquantity").toString());

                                        scannedRows.get(i).put("iquantity", "" + quantitydata);

                                        Float numdata = Float.valueOf(scannedRows.get(i).get("inum").toString()) + Float.valueOf(row.get("inum").toString());

                                        scannedRows.get(i).put("inum", "" + numdata);


                                        if (row.get("serials") != null) {
                                            clearInputs();
                                        }

                                        handleAction(0);
                                        return;
                                    }
                                }

                                scannedRows.add((HashMap) row);
                            } else {
                                row.put("count", "1");
                                scannedRows.add((HashMap) row);
                            }
                        } else {
                            row.put("count", "1");
                            scannedRows.add((HashMap) row);
                        }
                        if (row.get("serials") != null) {
                            clearInputs();
                        }
                        handleAction(0);

                    }
                }
                // As in addItem, the early return after a merge into an existing barcode entry
                // skips this toast.
                Toast.makeText(activity, barcodeResult.get("msg").getAsString(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    // Returns true when no scanned row of the same inventory matches the row's free items, batch and position.
    private boolean hasDifferentFree(HashMap row) {
        // Only the first scanned row with the same cinvcode is compared, and the method returns on
        // it. A key is compared only when both maps contain it, and a null on either side is first
        // replaced by "" in that map, so null and "" count as equal. Example: a new cfree1 of null
        // and a stored cfree1 of "" both become "" and do not differ.
        for (int i = 0; i < scannedRows.size(); i++) {
            if (scannedRows.get(i).get("cinvcode").toString().equals(row.get("cinvcode").toString())) {
                if ((row.containsKey("cfree1")) && (scannedRows.get(i).containsKey("cfree1"))) {
                    if (row.get("cfree1") == null) {
                        row.put("cfree1", "");
                    }

                    if (scannedRows.get(i).get("cfree1") == null) {
                        scannedRows.get(i).put("cfree1", "");
                    }
                    if (!row.get("cfree1").toString().equals(scannedRows.get(i).get("cfree1").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree2")) && (scannedRows.get(i).containsKey("cfree2"))) {
                    if (row.get("cfree2") == null) {
                        row.put("cfree2", "");
                    }
                    if (scannedRows.get(i).get("cfree2") == null) {
                        scannedRows.get(i).put("cfree2", "");
                    }

                    if (!row.get("cfree2").toString().equals(scannedRows.get(i).get("cfree2").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree3")) && (scannedRows.get(i).containsKey("cfree3"))) {
                    if (row.get("cfree3") == null) {
                        row.put("cfree3", "");
                    }
                    if (scannedRows.get(i).get("cfree3") == null) {
                        scannedRows.get(i).put("cfree3", "");
                    }

                    if (!row.get("cfree3").toString().equals(scannedRows.get(i).get("cfree3").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree4")) && (scannedRows.get(i).containsKey("cfree4"))) {
                    if (row.get("cfree4") == null) {
                        row.put("cfree4", "");
                    }
                    if (scannedRows.get(i).get("cfree4") == null) {
                        scannedRows.get(i).put("cfree4", "");
                    }

                    if (!row.get("cfree4").toString().equals(scannedRows.get(i).get("cfree4").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree5")) && (scannedRows.get(i).containsKey("cfree5"))) {
                    if (row.get("cfree5") == null) {
                        row.put("cfree5", "");
                    }

                    if (scannedRows.get(i).get("cfree5") == null) {
                        scannedRows.get(i).put("cfree5", "");
                    }
                    if (!row.get("cfree5").toString().equals(scannedRows.get(i).get("cfree5").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree6")) && (scannedRows.get(i).containsKey("cfree6"))) {
                    if (row.get("cfree6") == null) {
                        row.put("cfree6", "");
                    }
                    if (scannedRows.get(i).get("cfree6") == null) {
                        scannedRows.get(i).put("cfree6", "");
                    }

                    if (!row.get("cfree6").toString().equals(scannedRows.get(i).get("cfree6").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree7")) && (scannedRows.get(i).containsKey("cfree7"))) {
                    if (row.get("cfree7") == null) {
                        row.put("cfree7", "");
                    }

                    if (scannedRows.get(i).get("cfree7") == null) {
                        scannedRows.get(i).put("cfree7", "");
                    }

                    if (!row.get("cfree7").toString().equals(scannedRows.get(i).get("cfree7").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree8")) && (scannedRows.get(i).containsKey("cfree8"))) {
                    if (row.get("cfree8") == null) {
                        row.put("cfree8", "");
                    }

                    if (scannedRows.get(i).get("cfree8") == null) {
                        scannedRows.get(i).put("cfree8", "");
                    }

                    if (!row.get("cfree8").toString().equals(scannedRows.get(i).get("cfree8").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree9")) && (scannedRows.get(i).containsKey("cfree9"))) {
                    if (row.get("cfree9") == null) {
                        row.put("cfree9", "");
                    }

                    if (scannedRows.get(i).get("cfree9") == null) {
                        scannedRows.get(i).put("cfree9", "");
                    }

                    if (!row.get("cfree9").toString().equals(scannedRows.get(i).get("cfree9").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cfree10")) && (scannedRows.get(i).containsKey("cfree10"))) {
                    if (row.get("cfree10") == null) {
                        row.put("cfree10", "");
                    }

                    if (scannedRows.get(i).get("cfree10") == null) {
                        scannedRows.get(i).put("cfree10", "");
                    }

                    if (!row.get("cfree10").toString().equals(scannedRows.get(i).get("cfree10").toString())) {
                        return true;
                    }
                }
                // Batch, system barcode and position follow the same rule as the ten free items.
                if ((row.containsKey("cbatch")) && (scannedRows.get(i).containsKey("cbatch"))) {
                    if (row.get("cbatch") == null) {
                        row.put("cbatch", "");
                    }

                    if (scannedRows.get(i).get("cbatch") == null) {
                        scannedRows.get(i).put("cbatch", "");
                    }

                    if (!row.get("cbatch").toString().equals(scannedRows.get(i).get("cbatch").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cbsysbarcode")) && (scannedRows.get(i).containsKey("cbsysbarcode"))) {
                    if (row.get("cbsysbarcode") == null) {
                        row.put("cbsysbarcode", "");
                    }

                    if (scannedRows.get(i).get("cbsysbarcode") == null) {
                        scannedRows.get(i).put("cbsysbarcode", "");
                    }

                    if (!row.get("cbsysbarcode").toString().equals(scannedRows.get(i).get("cbsysbarcode").toString())) {
                        return true;
                    }
                }
                if ((row.containsKey("cposition")) && (scannedRows.get(i).containsKey("cposition"))) {
                    if (row.get("cposition") == null) {
                        row.put("cposition", "");
                    }

                    if (scannedRows.get(i).get("cposition") == null) {
                        scannedRows.get(i).put("cposition", "");
                    }

                    if (!row.get("cposition").toString().equals(scannedRows.get(i).get("cposition").toString())) {
                        return true;
                    }


                    // The warehouse code is compared only when both maps hold cposition, the bill
                    // type equals the literal tested here ignoring case, and both maps hold
                    // cwhcode.
                    if ((BusinessState.getInstance().getBillType().equalsIgnoreCase("上架")) && (row.containsKey("cwhcode")) && (scannedRows.get(i).containsKey("cwhcode"))) {
                        if (row.get("cwhcode") == null) {
                            row.put("cwhcode", "");
                        }

                        if (scannedRows.get(i).get("cwhcode") == null) {
                            scannedRows.get(i).put("cwhcode", "");
                        }

                        if (!row.get("cwhcode").toString().equals(scannedRows.get(i).get("cwhcode").toString())) {
                            return true;
                        }
                    }
                }
                // Every key present in both maps agreed, so the new row can join this entry.
                return false;


            }

        }

        // No scanned row has this inventory code, which callers treat as a new entry.
        return true;
    }

    /**
     * Enter handling shared by the four entry fields. It returns true for the ids handled here and
     * false for any other view.
     */
    private class BarcodeKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                // Enter in a quantity or conversion field saves through checkAndSave. Any
                // exception is printed and swallowed, so the key event still returns true.
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    try {
                        checkAndSave();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.ed_barcode:
                    // A new query starts when the quantity field is empty or no request is
                    // loading. It is skipped only when a quantity is already entered and a load is
                    // in progress.
                    if (TextUtils.isEmpty(edNum.getText().toString()) || !viewHolder.isLoading()) {
                        queryBatches();
                    }
                    return true;
            }
            return false;
        }
    }
}
