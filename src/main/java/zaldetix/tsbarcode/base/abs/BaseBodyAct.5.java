package zaldetix.tsbarcode.base.abs;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FieldVisibilityHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.PositionInfo;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {

    protected ShelfLifeInfo commonHelper;
    protected ScanOptions scanHelper;

    protected List<EditText> editTexts;
    protected ArrayList<String> fieldNames;
    protected ReferFieldHelper barcodeHelper;

    protected List<Map<String, Object>> bodyRows;
    protected List<FormConfig> formConfigs;

    /**
     * This holds the last lookup that succeeded. null means there is no item barcode to bind a
     * following code to.
     */
    BillDocument dataHolder;
    protected ActObiter actObiter;
    protected List<Map<String, Object>> scannedRows;
    protected Unit unit;
    protected BadgeView badgeView;
    protected FormAdapter formAdapter;
    protected PositionInfo positionInfo;
    protected VoucherScanHelper dataManager;
    protected ViewBinder viewHolder;
    protected FieldVisibilityHelper duplicateChecker;
    public boolean openState = false;
    public boolean doneState = false;
    protected boolean whPosEnabled = false;
    protected boolean boWhPos = false;
    protected boolean autoPrint = false;
    protected boolean useCustomQty = false;
    protected List<Map<String, Object>> pendingRows = new ArrayList<>();
    protected List<Map<String, String>> displayRows = new ArrayList<>();


    /**
     * Only what == 1 is handled, and it returns focus to the barcode input. Other message codes
     * are ignored.
     */
    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct actual) {
            super(actual);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    act.focusBarcodeInput();
                    break;
                }
            }
        }
    }

    protected void applyBarcodeResult(JsonObject json, boolean forceImport) {
        // whPosEnabled only ever turns on here. Once a warehouse with isBWhPos has been seen, it
        // stays true for later scans, even after the warehouse changes.
        if (!whPosEnabled) {
            if (positionInfo.getWarehouse() != null && positionInfo.getWarehouse().isBWhPos()) {
                whPosEnabled = positionInfo.getWarehouse().isBWhPos();
            }
        }
        // The flags are pushed into dataManager before the result is loaded, so
        // processBarcodeResult at the end works with the current settings. autoPrint goes in as
        // the in-position flag, the same value sent as "biwhpos".
        dataManager.setUseSecondQty(useCustomQty);
        dataManager.setSkipCheck(whPosEnabled);
        dataManager.setOutPosEnabled(boWhPos);
        dataManager.setInPosEnabled(autoPrint);
        dataManager.setPositionHolder(positionInfo);
        BillDocument employed = new BillDocument();
        employed.load(json);

        if (sessionStore.settings.isWhCodeLimit()) {
            String whcodelimit = JsonUtils.getString(employed.getBarcodeRow(), "whcodelimit");
           WareHouse warehouse = positionInfo.getWarehouse();
            if (TextUtils.isEmpty(whcodelimit)) {
                dismissLoading();
                ToastUtils.showLongToast(getResources().getString(R.string.checkWareInv_toast));
                return;
            } else if (warehouse != null && !whcodelimit.contains(warehouse.getCWhCode())) {
                dismissLoading();
                ToastUtils.showLongToast(getResources().getString(R.string.checkWareInv_toast));
                return;
            }
        }

        addDemandParams(employed);

        refreshFormByResult(json);
        commonHelper = new ShelfLifeInfo(employed.getBarcodeRow());
        fillDateFields(commonHelper);

        barcodeHelper.setDateListener(commonHelper);
        // The task check runs only for type 0 barcodes, only on the first row (displayRows empty),
        // with localBarCheck off, and only when localbarcode differs from cinvcode ignoring case.
        // A false result stops the import after closing the loading dialog.
        if (employed.getBarcodeType() == 0) {
            if (displayRows.size() == 0) {
                String localbarcode = JsonUtils.getString(employed.getBarcodeRow(), "localbarcode");
                if (!sessionStore.localBarCheck) {
                    if (!localbarcode.equalsIgnoreCase(JsonUtils.getString(employed.getBarcodeRow(), "cinvcode"))) {
                        if (!checkNotInTask()) {
                            dismissLoading();
                            return;
                        }
                    }
                }
            }
        }
        if (PrefConfig.getInstance().readScan) {
            applyGs1Fields();
        }
        // With the "扫描批号找存货" module open, the cbatch row is selected first and the current batch
        // is then applied again.
        if (ModuleConfigDao.isModuleOpen("扫描批号找存货")) {
            int posi = FormConfig.getPosiByFieldName("cbatch", formConfigs);
            positionInfo.setSelectedIndex(posi);
            positionInfo.setBatch(positionInfo.batch);
        }
        duplicateChecker.updateFieldVisibility(actObiter.getHeadJson(), formAdapter, positionInfo);

        duplicateChecker.setBatchFreeVisibility(employed.getBarcodeRow(), formAdapter);
        fillVendorFields(employed);
        fillHeadFields(employed);
        addBatchAndFreeCodes(employed);

        // This must stay last, after the date, vendor, head and batch fields are filled from the
        // result.
        processBarcodeResult(forceImport, json);
    }

    /**
     * This sends the same request fields as scanBarcode but opens no loading dialog. It then
     * overlays the row data in moData on the form.
     */
    public void fillRowFromServer(int position, String barcode, String uuid, final Map<String, Object> moData, final boolean forceImport, boolean fuyin) {
        JsonObject json = new JsonObject();
        json.addProperty("bWhPos", whPosEnabled);
        json.addProperty("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
        json.addProperty("biwhpos", autoPrint);
        json.addProperty("bowhpos", boWhPos);
        json.addProperty("cowhcode" , getHeadField("cowhcode"));
        json.addProperty("ciwhcode" , getHeadField("ciwhcode"));
        ServerApi.queryBarcodeStockInWithForm(json, barcode, uuid, actObiter.isRed(), new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result) {
                // dataHolder is replaced before applyBarcodeResult runs, and the copy loop below
                // runs even when applyBarcodeResult returns early at the warehouse limit check.
                // Later reads of dataHolder therefore always see this barcode.
                dataHolder = new BillDocument();
                dataHolder.load(result);
                applyBarcodeResult(result, forceImport);
                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig fc = formConfigs.get(i);
                    String fieldname = fc.getFieldname();
                    if ("DocNoOrLine".equals(fieldname)) {
                        // position is zero-based and the line number is shown one-based: position
                        // 0 shows "1".
                        fc.setEdContent((position + 1) + "");
                    } else if ("dvdate".equals(fieldname)) {
                        String value = CommonUtils.getStringValue(moData, fieldname);
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                // Only the first 10 characters are kept. A date-time such as
                                // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Empty values leave
                                // the field unchanged.
                                if (value.length() > 10) {
                                    value = value.substring(0, 10);
                                }
                                fc.setEdContent(value);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } else if ("dmadedate".equals(fieldname)) {
                        String value = CommonUtils.getStringValue(moData, fieldname);
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                if (value.length() > 10) {
                                    value = value.substring(0, 10);
                                }
                                fc.setEdContent(value);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } else if (moData.containsKey(fieldname)) {
                        String value = CommonUtils.getStringValue(moData, fieldname);
                        if (!TextUtils.isEmpty(value)) {
                            fc.setEdContent(value);
                        }
                    }
                }
                // This runs again now that the dates from moData are in the form, so the expiry
                // recalculation uses them.
                fillDateFields(commonHelper);
                // 换算率
                String iinvexchrate = CommonUtils.getStringValue(moData, "changerate");
                // "changerate" wins. "iinvexchrate" is read only when "changerate" is empty.
                if (TextUtils.isEmpty(iinvexchrate)) {
                    iinvexchrate = CommonUtils.getStringValue(moData, "iinvexchrate");
                }
                String innum = CommonUtils.getStringValue(moData, "innum");
                String inquantity = CommonUtils.getStringValue(moData, "inquantity");
                // In second-quantity mode, the sources switch to "iquantity" and "inum".
                if (sessionStore.isUseSecondQty()) {
                    inquantity = CommonUtils.getStringValue(moData, "iquantity");
                    innum = CommonUtils.getStringValue(moData, "inum");
                }
                // The value must parse as a BigDecimal, or a NumberFormatException ends onSuccess
                // here. toPlainString avoids exponent form, so "1.5E+3" is passed on as "1500".
                if (!TextUtils.isEmpty(iinvexchrate)) {
                    viewHolder.rateInput.setText(
                            CommonUtils.trimTrailingZeros((sessionStore.rateFormat().format(new BigDecimal(iinvexchrate).toPlainString())))
                    );
                }
                if (!TextUtils.isEmpty(innum)) {
                    viewHolder.numInput.setText(
                            CommonUtils.trimTrailingZeros((sessionStore.numFormat().format(new BigDecimal(innum).toPlainString())))
                    );
                }
                if (!TextUtils.isEmpty(inquantity)) {
                    viewHolder.qtyInput.setText(
                            CommonUtils.trimTrailingZeros((sessionStore.qtyFormat().format(new BigDecimal(inquantity).toPlainString())))
                    );
                }

                // The rule is fetched again for the item just loaded, and the barcode field is
                // cleared and selected for the next scan.
                if (isInsertBarCheck()) {
                    loadBarcodeRule(JsonUtils.getString(dataHolder.getBarcodeRow(), "cinvcode"));
                    viewHolder.barcodeInput.getText().clear();
                    TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Only shelf-life-managed items get dates. For any other item, or a null helper, both date
     * fields are made read-only.
     */
    private void fillDateFields(ShelfLifeInfo lager) {
        if (lager != null && lager.getInvQuality()) { //有效期管理
            // For the four inbound bill types with the production date preference on, the
            // production date becomes the login date. With the quality preference also on,
            // validity and expiry fields are blanked so they are derived again from it.
            if (sessionStore.getBillType().equals("采购入库")
                    || sessionStore.getBillType().equals("成品入库")
                    || sessionStore.getBillType().equals("其他入库")
                    || sessionStore.getBillType().equals("到货单")) {
                if (PrefConfig.getInstance().productionDate) {
                    String currentDate = User.getInstance().getLogin_date();
                    lager.setProductionDate(currentDate);
                    FormConfig.setEdContentByFieldname("dmadedate", formConfigs, currentDate);
                    formAdapter.refreshField("dmadedate");
                    if (PrefConfig.getInstance().quality) {
                        lager.setValidDate("");
                        FormConfig.setEdContentByFieldname("dvdate", formConfigs,"");
                        FormConfig.setEdContentByFieldname("dexpirationdate", formConfigs,"");
                        FormConfig.setEdContentByFieldname("cexpirationdate", formConfigs,"");
                    }
                }
            }
            if (PrefConfig.getInstance().quality) { //有效期管理
                // Expiry is recalculated only when loadDatesFrom reports usable dates. If the
                // recalculation throws, the error is printed and the form keeps the loaded dates.
                if (lager.loadDatesFrom(formConfigs)) {
                    try {
                        lager.recalcExpiryFromValid();
                        lager.syncDatesToForm(formConfigs, formAdapter);
                    } catch (org.b.a.b.e e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            formAdapter.setFieldEditable(false, "dvdate");
            formAdapter.setFieldEditable(false, "dmadedate");
        }
    }

    /**
     * Only type 0 barcodes are accepted on success. Others are rejected with a dialog.
     */
    public void scanBarcode(String barcode, String uuid, final boolean forceImport, boolean fuyin) {
        JsonObject json = new JsonObject();
        json.addProperty("bWhPos", whPosEnabled);
        json.addProperty("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
        json.addProperty("biwhpos", autoPrint);
        json.addProperty("bowhpos", boWhPos);
        json.addProperty("cowhcode" , getHeadField("cowhcode"));
        json.addProperty("ciwhcode" , getHeadField("ciwhcode"));
        ServerApi.queryBarcodeStockInWithForm(json, barcode, uuid, actObiter.isRed(), new BaseObserver<JsonObject>(activity, "正在获取条码信息...") {
            @Override
            public void onError(Throwable e) {
                dismissDialog();
                viewHolder.barcodeInput.selectAll();
                // A failed lookup on a barcode is handled as a code to bind to the last item
                // barcode that loaded successfully. With nothing loaded yet, the cache is cleared
                // and the user is asked to scan the item barcode first.
                if (dataHolder == null) {
                    cache.clear();
                    showTextDialog(activity, "请先扫描需要绑定的条码");
                } else {
                    if (dataHolder.getBarcodeType() == 0) {
                        if (JsonUtils.getBoolean(dataHolder.getBarcodeRow(), "bserial")) {
                            if (sessionStore.getBarcodeRule() != null) {
                                if (JsonUtils.getBoolean(sessionStore.getBarcodeRule(), "bInvSN")) {
                                    // For a serial-managed item whose rule has bInvSN, the field
                                    // name list is replaced by a new list holding only this
                                    // barcode.
                                    fieldNames = new ArrayList<>();
                                    fieldNames.add(barcode);
                                }
                            }
                        }
                        String foundBarcode1 = null;
                        // Duplicate binding is checked against cbarcode of every scanned row,
                        // ignoring case, and stops at the first match.
                        for (Map<String, Object> mo : scannedRows) {
                            if (CommonUtils.getStringValue(mo, "cbarcode").equalsIgnoreCase(barcode)) {
                                foundBarcode1 = barcode;
                                break;
                            }
                        }
                        if (foundBarcode1 != null) {
                            showTextDialog(activity, getString(R.string.The_barcode_has_been_scanned_please_do_not_bind_repeatedly));
                            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                            return;
                        }
                        sessionStore.setScanBarcode(barcode);

                        // A bound code always counts as quantity 1. The number field is filled
                        // only when the unit has a positive change rate, so a zero or negative
                        // rate leaves it as it was.
                        viewHolder.qtyInput.setText("1");
                        if (unit != null && unit.getIChangRate() > 0) {
                            double num = calcNumber(unit.getIChangRate(), 1);
                            viewHolder.numInput.setText(num + "");
                        }
                        viewHolder.qtyInput.setEnabled(true);
                        viewHolder.qtyInput.requestFocus();
                        viewHolder.qtyInput.selectAll();
                    } else {
                        ToastUtils.showShortToast("采集模式下不支持扫箱码、托码等其他类型条码");
                    }
                }
            }

            @Override
            public void onSuccess(JsonObject result) throws IOException {
                dataHolder = new BillDocument();
                dataHolder.load(result);
                // The rule of the previous item is dropped before each lookup, so a missing or
                // empty rule response leaves it null rather than stale. It is loaded again only
                // for type 0 barcodes.
                sessionStore.setBarcodeRule((JsonObject) null);     //初始化条码规则
                if (dataHolder.getBarcodeType() == 0) {
                    applyBarcodeResult(result, forceImport);
                    loadBarcodeRule(JsonUtils.getString(dataHolder.getBarcodeRow(), "cinvcode"));
                } else {
                    // Clearing dataHolder for box or pallet codes means a following failed lookup
                    // prompts for an item barcode instead of binding to this code.
                    dataHolder = null;
                    showTextDialog(activity, "采集模式下不支持扫箱码、托码等其他类型条码");
                }
            }
        });
    }


    protected void loadBarcodeRule(String cinvcode) {
        JsonObject json = new JsonObject();
        json.addProperty("cinvcode", cinvcode);
        ServerApi.fetchBarcodeRule(json, new BaseObserver<JsonObject>(this, "正在获取条码规则...") {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                // A response without "datas", without "BarCodeRule" or with an empty array leaves
                // the stored rule as it was. Only the first rule is used.
                if (jsonObject.has("datas")) {
                    JsonObject datas = jsonObject.get("datas").getAsJsonObject();
                    if (datas.has("BarCodeRule")) {
                        JsonArray bar = JsonUtils.getArray(datas, "BarCodeRule");
                        if (bar.size() > 0) {
                            //得到规则数据
                            JsonObject barCodetype = bar.get(0).getAsJsonObject();
                            sessionStore.setBarcodeRule(bar.get(0).getAsJsonObject());
                            boolean bInvSN = JsonUtils.getBoolean(barCodetype, "bInvSN");
                            // INVISIBLE hides the serial view but keeps its layout space.
                            if (bInvSN)
                                viewHolder.serialView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }


    // Returns "code" = "true" when the barcode's last scan state allows the current bill type,
    // otherwise "code" = "false" together with the reason in "msg".
    protected Map<String, String> checkBarcodeStatus(JsonObject result) {
        BillDocument employed = new BillDocument();
        employed.load(result);
        Map<String, String> map = new HashMap<>();
        String msg = "";
        boolean checkStatus = true;

        boolean flag = PrefUtil.getBoolean("pref_barStatus");
        // Status checks run only with the "pref_barStatus" preference on. They are skipped for a
        // type 0 barcode whose item barcode type is 2.
        if (flag && (employed.getBarcodeType() != 0 || employed.getInvBarcodeType() != 2)) {  //条码状态校验
            String clastscantype = JsonUtils.getString(employed.getBarcodeRow(), "clastscantype");
            // An empty last scan type is treated the same as "新建".
            if (TextUtils.isEmpty(clastscantype) || clastscantype.equalsIgnoreCase("新建")) {
                // useCustomQty swaps the sides. Without it, a "新建" barcode cannot go to outbound
                // bills. With it, a "新建" barcode cannot go to inbound bills.
                if (!useCustomQty) {

                    if (sessionStore.getBillType().equals("销售出库")
                            || sessionStore.getBillType().equals("材料出库")
                            || BusinessState.getInstance().getBillType().equals("其他出库")) {
                        checkStatus = false;
                        msg = getString(R.string.Current_barcode_status)
                                + "："
                                + "[" + clastscantype + "]"
                                + getString(R.string.not_do)
                                + sessionStore.getBillType();
                    }
                } else {
                    if (sessionStore.getBillType().equals("采购入库")
                            || sessionStore.getBillType().equals("成品入库")
                            || BusinessState.getInstance().getBillType().equals("其他入库")) {
                        checkStatus = false;
                        msg = getString(R.string.Current_barcode_status)
                                + "："
                                + "[" + clastscantype + "]"
                                + getString(R.string.cannot_make_scarlet_letter)
                                + sessionStore.getBillType();
                    }
                }
                // This applies with or without useCustomQty. It does not overlap the bill types
                // rejected above, so at most one message is set.
                if (sessionStore.getBillType().equals("货位调整")
                        || sessionStore.getBillType().equals("调拨单")) {
                    checkStatus = false;
                    msg = getString(R.string.Current_barcode_status)
                            + "："
                            + "[" + clastscantype + "]"
                            + getString(R.string.not_do)
                            + sessionStore.getBillType();
                }
            } else if (clastscantype.equalsIgnoreCase("入库")) {
                if (!useCustomQty) {
                    if (sessionStore.getBillType().equals("采购入库")
                            || sessionStore.getBillType().equals("成品入库")
                            || sessionStore.getBillType().equals("其他入库")
                    ) {
                        checkStatus = false;
                        msg = getString(R.string.Current_barcode_status)
                                + "："
                                + "[" + clastscantype + "]"
                                + getString(R.string.not_do)
                                + sessionStore.getBillType();
                    } else if (sessionStore.getBillType().equals("销售出库")
                            || sessionStore.getBillType().equals("材料出库")
                            || sessionStore.getBillType().equals("发货单")
                            || sessionStore.getBillType().equals("其他出库")
                            || sessionStore.getBillType()
                            .equalsIgnoreCase("货位调整")) {

                        String currentcwhcode = JsonUtils.getString(employed.getBarcodeRow(), "currentcwhcode");
                        String cwhcode = TableHelper.getHeadValue(actObiter.getHeadJson(), "cwhcode");
                        // An empty head warehouse skips the check. Otherwise the barcode's current
                        // warehouse must match it, ignoring case, and an empty current warehouse
                        // fails as "[null]".
                        if (!TextUtils.isEmpty(cwhcode)) {
                            if (TextUtils.isEmpty(currentcwhcode)) {
                                checkStatus = false;
                                msg = getString(R.string.head_wh)
                                        + "[" + cwhcode + "]"
                                        + getString(R.string.and_code_wh)
                                        + "[null]"
                                        + getString(R.string.not_same);
                            } else if (cwhcode.equalsIgnoreCase(currentcwhcode)) {

                            } else {
                                checkStatus = false;
                                msg = getString(R.string.head_wh)
                                        + "[" + cwhcode + "]"
                                        + getString(R.string.and_code_wh)
                                        + "[" + currentcwhcode + "]"
                                        + getString(R.string.not_same);
                            }
                        }
                    } else if (sessionStore.getBillType()
                            .equalsIgnoreCase("调拨单")) {
                        String currentcwhcode = JsonUtils.getString(employed.getBarcodeRow(), "currentcwhcode");
                        // For "调拨单" the barcode must sit in the head's cowhcode warehouse. No
                        // check is made when cowhcode is empty.
                        String cowhcode = TableHelper.getHeadValue(actObiter.getHeadJson(), "cowhcode");
                        if (!TextUtils.isEmpty(cowhcode)
                                && !cowhcode.equalsIgnoreCase(currentcwhcode)) {
                            checkStatus = false;
                            msg = getString(R.string.head_to_wh)
                                    + "[" + cowhcode + "]"
                                    + getString(R.string.and_code_wh)
                                    + "[" + currentcwhcode + "]"
                                    + getString(R.string.not_same);
                        }
                    }
                } else {
                    if (sessionStore.getBillType().equals("销售出库")
                            || sessionStore.getBillType().equals("材料出库")
                            || sessionStore.getBillType().equals("其他出库")) {
                        checkStatus = false;
                        msg = getString(R.string.code_state)
                                + ":"
                                + "[" + clastscantype + "]"
                                + getString(R.string.cannot_make_scarlet_letter)
                                + sessionStore.getBillType();
                    } else if (sessionStore.getBillType().equals("采购入库")
                            || sessionStore.getBillType().equals("其他入库")
                            || sessionStore.getBillType().equals("成品入库")) {
                        String currentcwhcode = JsonUtils.getString(employed.getBarcodeRow(), "currentcwhcode");
                        String cwhcode = TableHelper.getHeadValue(actObiter.getHeadJson(), "cwhcode");
                        if (!TextUtils.isEmpty(cwhcode)) {
                            if (TextUtils.isEmpty(currentcwhcode)) {
                                checkStatus = false;
                                msg = getString(R.string.head_wh)
                                        + "[" + cwhcode + "]"
                                        + getString(R.string.and_code_wh)
                                        + "[null]"
                                        + getString(R.string.not_same);
                            } else if (cwhcode.equalsIgnoreCase(currentcwhcode)) {

                            } else {
                                checkStatus = false;
                                msg = getString(R.string.head_wh)
                                        + "[" + cwhcode + "]"
                                        + getString(R.string.and_code_wh)
                                        + "[" + currentcwhcode + "]"
                                        + getString(R.string.not_same);
                            }
                        }
                    }
                }
            } else if (clastscantype.equalsIgnoreCase("出库")) {
                if (!useCustomQty) {
                    if (sessionStore.getBillType().equals("销售出库")
                            || sessionStore.getBillType().equals("材料出库")
                            || BusinessState.getInstance().getBillType().equals("其他出库")
                            || sessionStore.getBillType().equals("调拨单")
                            || sessionStore.getBillType().equals("货位调整")) {
                        checkStatus = false;
                        msg = getString(R.string.code_state)
                                + ":"
                                + "[" + clastscantype + "]"
                                + getString(R.string.not_do)
                                + sessionStore.getBillType();
                    }
                } else {
                    if (sessionStore.getBillType().equals("采购入库")
                            || sessionStore.getBillType().equals("其他入库")
                            || BusinessState.getInstance().getBillType().equals("成品入库")) {
                        checkStatus = false;
                        msg = getString(R.string.code_state)
                                + ":"
                                + "[" + clastscantype + "]"
                                + getString(R.string.cannot_make_scarlet_letter)
                                + sessionStore.getBillType();
                    }
                }
            }
        }
        // With any rule failing, "code" is "false" and "msg" holds the last message set. With no
        // rule failing, "msg" is absent.
        if (!checkStatus) {
            map.put("code", "false");
            map.put("msg", msg);
            return map;
        }
        map.put("code", "true");
        return map;
    }

}
