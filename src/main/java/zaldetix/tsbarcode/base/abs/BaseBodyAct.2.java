package zaldetix.tsbarcode.base.abs;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import com.google.gson.m;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 表体视图 抽象类
 */

public abstract class BaseBodyAct extends BaseAct
        implements
        View.OnFocusChangeListener,
        JsonResultCallback,
        InputConfirmListener,
        ItemActionListener,
        ItemSelectListener,
        DialogCallback {

    protected FormAdapter formAdapter;
    protected VoucherScanHelper dataManager;
    protected ScanOptions scanHelper;
    protected List<FormConfig> formConfigs;
    protected ArrayList<String> fieldNames;
    protected FormFiller positionInfo;
    protected String lastScanCode, lastBarcode, barcodeText, cacheKey;
    protected ViewBinder viewHolder;
    protected List<Map<String, Object>> bodyRows, scannedRows;
    protected Unit unit;//单位对象
    protected boolean whPosEnabled = false, autoPrint = false, useCustomQty = false;
    /**
     * When this map is non-empty, fillScanParams sets cbarcode to the session's current barcode.
     */
    protected HashMap<String, String> barcodeParams = new LinkedHashMap<>();
    protected FormValidator duplicateChecker;
    /**
     * Source of the traceability fields copied in fillScanParams. When it is null, no trace values
     * are written.
     */
    private Map<String, Object> currentRow;

    /**
     * Each call starts a new batch UUID, clears the loading flag and drops the previous batch.
     * This keeps state from an earlier confirmation from reaching this submit.
     */
    public void confirmAndSave2() {
        // 设置调单后的批次
        sessionStore.setBatchUuid(UUID.randomUUID().toString());
        BusinessState instance = BusinessState.getInstance();
        instance.setLoading(false);

        // 清空之前批次号 重新修改标识
        sessionStore.setBatch((Batch) null);

        final List<Integer> selectedMaps = dataManager.getRecords();
        if (BusinessState.getInstance().getBillType().equals("销售出库") || BusinessState.getInstance().getBillType().equals("材料出库")
                || BusinessState.getInstance().getBillType().equals("调拨单") || BusinessState.getInstance().getBillType().equals("装箱单")
                || BusinessState.getInstance().getBillType().equals("其他出库")
        ) {
            // The whole-package check only runs for these outbound bill types, voucher type 0 and
            // batch-enabled sessions. Every other case submits directly without the unpacking
            // flag.
            if (dataManager.voucherType == 0 && sessionStore.isBatchEnabled()) {
                final String unpackingStr = dataManager.getFormValues().get("isunpacking") != null ?
                        dataManager.getFormValues().get("isunpacking").toString() : "";
                final String unpackingtypeStr = dataManager.getFormValues().get("unpackingtype") != null ?
                        dataManager.getFormValues().get("unpackingtype").toString() : "";
                // 判断条码拆包且为整包
                if (unpackingStr.equalsIgnoreCase("true") && unpackingtypeStr.equals("1")) {
                    // 【1】判断是否存在相同条码 报错
                    for (int i = 0; i < scannedRows.size(); i++) {
                        // A barcode may appear again as a normal row. Only a second unpacked row
                        // for the same cbarcode is rejected.
                        if (scannedRows.get(i).get("cbarcode").toString().equals(dataManager.getFormValues().get("cbarcode").toString())) {
                            if (scannedRows.get(i).get("isunpacking") != null && scannedRows.get(i).get("isunpacking").toString().equalsIgnoreCase("true")) {
                                ToastUtils.showShortToast(getString(R.string.Unpacking_barcode_already_exists_in_details));
                                return;
                            }
                        }
                    }

                    // 【2】判断其是否整包
                    final Double barquantity = CommonUtils.getDoubleValue(dataManager.getFormValues(), "iquantity");
                    final Double formquantity = Double.parseDouble(viewHolder.quantityInput.getText().toString());
                    // For non-negative values the long bit patterns sort in the same order as the
                    // numbers, so this compares the typed quantity with the barcode quantity. Less
                    // than the barcode means part of a whole package is being taken.
                    if (Double.doubleToLongBits(formquantity) <
                            Double.doubleToLongBits(barquantity)) {
                        // 提示
                        showNoticeDialog(activity,
                                false,
                                getString(R.string.Input_quantity_is_less_than_barcode_quantity),
                                getString(R.string.ok),
                                getString(R.string.cancel),
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                            @NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                                        // Confirming passes loading=true. submitScan stores that
                                        // in BusinessState before building rows, and
                                        // fillScanParams then marks each new row with
                                        // isunpacking=true.
                                        submitScan(selectedMaps, true);
                                        dialog.dismiss();
                                    }
                                },
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(
                                            @NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                                        submitScan(selectedMaps, false);
                                        dialog.dismiss();
                                    }
                                });
                    }
                    else if (Double.doubleToLongBits(formquantity) >
                            Double.doubleToLongBits(barquantity)) {
                        // 提示
                        showTextDialog(this,
                                getString(R.string.The_quantity_is_greater_than_the_barcode_quantity_and_cannot_be_unpacked));
                    }
                    else {
                        // 数量相等也可以执行
                        submitScan(selectedMaps, false);
                    }
                }
                else {
                    submitScan(selectedMaps, false);
                }
            }
            else {
                submitScan(selectedMaps, false);
            }
        }
        else {
            submitScan(selectedMaps, false);
        }

    }

    /**
     * 单据提交条码到列表
     *
     * @param selectedMaps 选择的行号
     */
    public void submitScan(List<Integer> selectedMaps, boolean loading) {

        // Without header JSON or form values there is nothing to build a row from, so the call
        // does nothing.
        if (dataManager.getHeaderJson() == null ||
                dataManager.getFormValues().size() == 0) {
            return;
        }

        // 不让重复扫描重复的条码
        String localBarcode = CommonUtils.getStringValue(dataManager.getFormValues(), "localbarcode");
        boolean isVibrate = StringUtils.isValid(localBarcode);
        final String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);// 是否重复扫描
        // When scanning reads the barcode directly, the duplicate check uses the session's current
        // barcode. Otherwise it uses localbarcode from the form values.
        if (PrefConfig.getInstance().readScan && isVibrate) {

            // 【1】直接取得条码 判断是否扫描过
            if (!sessionStore.validator.isFlagSet()) {
                // IsRepeat equal to the "no" string forces a strict check. An empty IsRepeat falls
                // back to the localBarCheck preference. Any other value allows repeats.
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat.equals(this.getString(R.string.no))) {
                        // 不允许重复扫描
                        if (duplicateChecker.checkBarcodeScanned(true, sessionStore.getCurrentBarcode(), scannedRows)) {
                            dismissLoading();
                            showTextDialog(activity, sessionStore.getCurrentBarcode() + getString(R.string.bar_has_scan));
                            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                            return;
                        }
                    }
                }
                else {
                    // 扫描条码
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getCurrentBarcode(), scannedRows)) {
                        dismissLoading();
                        showTextDialog(activity, sessionStore.getCurrentBarcode() + getString(R.string.bar_has_scan));
                        TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                        return; // 不继续下走
                    }
                }
            }
        }
        else {// 非扫描时
            if (!sessionStore.validator.isFlagSet()) {
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat.equals(this.getString(R.string.no))) {
                        // 不允许重复扫描
                        if (duplicateChecker.checkBarcodeScanned(true, localBarcode, scannedRows)) {
                            dismissLoading();
                            showMessageDialog(activity, R.string.bar_has_scan);
                            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                            return; // 不继续下走
                        }
                    }
                }
                else {
                    // 扫描条码
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, localBarcode, scannedRows)) {
                        dismissLoading();
                        showMessageDialog(activity, R.string.bar_has_scan);
                        TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                        return; // 不继续下走
                    }
                }
            }
        }

        // This must be set before the rows are built below, because fillScanParams reads
        // BusinessState.loading to decide whether to add isunpacking.
        BusinessState.getInstance().setLoading(loading);

        // With selected body rows, the barcode quantity is spread across them. Without any, one
        // new row is built from getRowMap(-1).
        if (selectedMaps != null && !selectedMaps.isEmpty()) { // 存在选择行时
            double remain = distributeQuantity(selectedMaps);
            // This runs after distribution so the newly added scanned rows also get their piece
            // counts recalculated.
            updateConvertedNum(selectedMaps);
            if (remain > 0) {
                allocateQuantity(remain, selectedMaps); //超量分配
            }
            syncPendingScans(); //同步
        }
        else {
            HashMap<String, Object> newrow = dataManager.createRowMap();
            newrow.putAll(getRowMap(-1));
            fillScanParams(newrow);
            dataManager.putRow(newrow);
            // 更新到界面scannedRows
            addItem(newrow, true);
            syncPendingScans();
        }

        // 生产订单行不清
        if (sessionStore.getBillType().equals("材料出库")
                && !ModuleConfigDao.isEnabled("生产订单行不清")) {
            FormConfig.setEdContentByFieldname("ProOrderRow", formConfigs, "");
            formAdapter.refreshField("ProOrderRow");
            //重置最终提交的行号
            lastScanCode = "";
            lastBarcode = "";
            barcodeText = "";
            cacheKey = "";
        }
    }

    /**
     * 补齐条码信息
     *
     * @param row row
     */
    public void fillScanParams(HashMap<String, Object> row) {
        row.put("scanCodeTag", sessionStore.getScanCodeTag());
        String bProxyWhstr = getHeadField("bProxyWh"); // 是否是委托仓
        String bProxyWh_outstr = getHeadField("bProxyWh_out"); // 是否是委托发货仓
        String bProxyWh_instr = getHeadField("bProxyWh_in"); // 是否是委托收货仓
        // Boolean.valueOf gives false for null or any text other than a case-insensitive "true". A
        // missing head field therefore means not a proxy warehouse.
        final Boolean bProxyWh = Boolean.valueOf(bProxyWhstr); // 是否是委托仓
        final Boolean bProxyWh_out = Boolean.valueOf(bProxyWh_outstr); // 是否是委托发货仓
        final Boolean bProxyWh_in = Boolean.valueOf(bProxyWh_instr); // 是否是委托收货仓
        // VMI条码规则
        if (bProxyWh || bProxyWh_out || bProxyWh_in) {
            // The VMI vendor is only written when a proxy warehouse flag is set and a second
            // vendor has been chosen.
            if (positionInfo.secondVendor != null) {
                row.put("cvmivencode", positionInfo.secondVendor.getcVenCode()); // VMI
                row.put("bVMIUsed", true); // VMI
            }
        }
        if (dataManager.getHeaderJson() != null) {
            final m jj = dataManager.getHeaderJson();

            String barcodeStr = JsonUtils.getString(jj, "localbarcode");
            String cinvaddcode = JsonUtils.getString(jj, "cinvaddcode");
            String cinvstd = JsonUtils.getString(jj, "cinvstd");
            row.put("cbarcode", barcodeStr);

            // When barcode parameters are present, the session's current barcode replaces the
            // localbarcode value written just above.
            if (barcodeParams.size() > 0) {
                row.put("cbarcode", sessionStore.getCurrentBarcode());
            }
            row.put("cinvaddcode", cinvaddcode);
            row.put("cinvstd", cinvstd);
            row.put("ip", User.getInstance().getMsgid());

            final String csrcvouchtype = JsonUtils.getString(jj, "csrcvouchtype");
            final String csrccode = JsonUtils.getString(jj, "csrccode");
            final String csrcsubid = JsonUtils.getString(jj, "csrcsubid");
            final String irowno = JsonUtils.getString(jj, "irowno");

            if (!TextUtils.isEmpty(csrcvouchtype)) {
                row.put("barType", csrcvouchtype);
            }
            if (!TextUtils.isEmpty(csrccode)) {
                row.put("barCode", csrccode);
            }
            // A source sub id of "0" is treated the same as an empty one and is not stored.
            if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                row.put("barId", csrcsubid);
            }
            if (!TextUtils.isEmpty(irowno)) {
                row.put("barRowno", irowno);
            }
            row.put("barcode", JsonUtils.getString(jj, "barcode"));
            row.put("barcodeNumber", JsonUtils.getString(jj, "iquantity"));

            //【1】是否批号管理 是否批次属性档案管理
            boolean bBatch = JsonUtils.getBoolean(jj, "binvbatch");
            final String cbatch = CommonUtils.getStringValue(row, "cbatch");
            final Batch batch = positionInfo.batch;
            // Batch properties are copied only when the item is batch managed and the chosen batch
            // matches the row's cbatch. Only properties that are enabled and still empty on the
            // row are filled.
            if (bBatch && batch != null && !TextUtils.isEmpty(cbatch) && batch.getCbatch().equals(cbatch)) {
                if (JsonUtils.getBoolean(jj, "bbatchproperty1") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty1"))) {
                    row.put("cbatchproperty1", batch.getcBatchProperty1());
                }
                if (JsonUtils.getBoolean(jj, "bbatchproperty2") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty2"))) {
                    row.put("cbatchproperty2", batch.getcBatchProperty2());
                }
                if (JsonUtils.getBoolean(jj, "bbatchproperty3") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty3"))) {
                    row.put("cbatchproperty3", batch.getcBatchProperty3());
                }

                if (JsonUtils.getBoolean(jj, "bbatchproperty4") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty4"))) {
                    row.put("cbatchproperty4", batch.getcBatchProperty4());
                }

                if (JsonUtils.getBoolean(jj, "bbatchproperty5") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty5"))) {
                    row.put("cbatchproperty5", batch.getcBatchProperty5());
                }

                if (JsonUtils.getBoolean(jj, "bbatchproperty6") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty6"))) {
                    row.put("cbatchproperty6", batch.getcBatchProperty6());
                }

                if (JsonUtils.getBoolean(jj, "bbatchproperty7") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty7"))) {
                    row.put("cbatchproperty7", batch.getcBatchProperty7());
                }

                if (JsonUtils.getBoolean(jj, "bbatchproperty8") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty8"))) {
                    row.put("cbatchproperty8", batch.getcBatchProperty8());
                }

                if (JsonUtils.getBoolean(jj, "bbatchproperty9") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty9"))) {
                    row.put("cbatchproperty9", batch.getcBatchProperty9());
                }

                if (JsonUtils.getBoolean(jj, "bbatchproperty10") && TextUtils.isEmpty(CommonUtils.getStringValue(row, "cbatchproperty10"))) {
                    row.put("cbatchproperty10", batch.getcBatchProperty10());
                }
            }

            final String csrpolicy = JsonUtils.getString(jj, "csrpolicy"); // 需求跟踪的类型
            if (!TextUtils.isEmpty(csrpolicy)) {
                row.put("csrpolicy", csrpolicy);
            }

            String demandSeq = "", demandType = "", demandCode = "", demandId = "";
            //需求跟踪 需求跟踪几个字段的赋值
            if ("LP".equalsIgnoreCase(csrpolicy) || "PE".equalsIgnoreCase(csrpolicy)) {
                demandSeq = JsonUtils.getString(jj, "idemandseq"); // 需求跟踪行号
                demandType = JsonUtils.getString(jj, "idemandtype"); // 需求跟踪类型
                demandCode = JsonUtils.getString(jj, "cdemandcode"); // 需求跟踪号
                demandId = JsonUtils.getString(jj, "cdemandid"); // 需求跟踪子表ID
            }

            // The same four demand values go under different keys depending on the bill type. Bill
            // types not listed here get none of them.
            if (sessionStore.getBillType().equals("采购入库") || sessionStore.getBillType().equals("成品入库") || sessionStore.getBillType().equals("其他入库")
                    || sessionStore.getBillType().equals("材料出库") || sessionStore.getBillType().equals("销售出库") || sessionStore.getBillType().equals("其他出库")
            ) {
                if (!TextUtils.isEmpty(demandSeq)) {
                    row.put("isoseq", demandSeq); // 需求跟踪行号
                }
                if (!TextUtils.isEmpty(demandType)) {
                    row.put("isotype", demandType); // 需求跟踪类型
                }
                if (!TextUtils.isEmpty(demandCode)) {
                    row.put("csocode", demandCode); // 需求跟踪号
                }
                if (!TextUtils.isEmpty(demandId)) {
                    row.put("isodid", demandId); // 需求跟踪子表ID
                }
            }
            else if (sessionStore.getBillType().equals("到货单") || sessionStore.getBillType().equals("委外到货单")) {
                if (!TextUtils.isEmpty(demandSeq)) {
                    row.put("isorowno", demandSeq); // 需求跟踪行号
                }
                if (!TextUtils.isEmpty(demandType)) {
                    row.put("sotype", demandType); // 需求跟踪类型
                }
                if (!TextUtils.isEmpty(demandCode)) {
                    row.put("csocode", demandCode); // 需求跟踪号
                }
                if (!TextUtils.isEmpty(demandId)) {
                    row.put("sodid", demandId); // 需求跟踪子表ID
                }
            }
            else if (sessionStore.getBillType().equals("调拨单")) {
                if (!TextUtils.isEmpty(demandSeq)) {
                    row.put("idsoseq", demandSeq); // 需求跟踪行号
                }
                if (!TextUtils.isEmpty(demandType)) {
                    row.put("idsotype", demandType); // 需求跟踪类型
                }
                if (!TextUtils.isEmpty(demandCode)) {
                    row.put("cdsocode", demandCode); // 需求跟踪号
                }
                if (!TextUtils.isEmpty(demandId)) {
                    row.put("idsodid", demandId); // 需求跟踪子表ID
                }
            }

            // 下推赋值 可追溯
            row.remove("cvouchcode");

            if (JsonUtils.getBoolean(jj, "btrack")) { // 可追溯
                if (currentRow != null) {
                    String clotcode = CommonUtils.getStringValue(currentRow, "cvouchcode");
                    String cinvouchcode = CommonUtils.getStringValue(currentRow, "cinvouchcode");
                    String cinvouchtype = CommonUtils.getStringValue(currentRow, "cinvouchtype");
                    String cbvencode = CommonUtils.getStringValue(currentRow, "cbvencode");
                    String cvmivendorcode = CommonUtils.getStringValue(currentRow, "cvmivencode");
                    String cvmivendorname = CommonUtils.getStringValue(currentRow, "cvmivenname");
                    // 单号
                    row.put("cvouchcode", clotcode);
                    row.put("rdsid", clotcode);
                    // 入库批号的单号子表 入库单子表
                    row.put("cinvouchcode", cinvouchcode);
                    row.put("cinvouchtype", cinvouchtype);
                    row.put("cbvencode", cbvencode);
                    row.put("cvmivencode", cvmivendorcode);
                    row.put("cvmivenname", cvmivendorname);
                }
            }

            // A custom inserted barcode uses the partner name as both barcode and cbarcode.
            if (isInsertBarCheck()) { // 插入自定义的条码
                row.put("isBarByCj", "1");
                row.put("barcode", BusinessState.getInstance().getPartnerName());
                row.put("cbarcode", BusinessState.getInstance().getPartnerName());
                if (sessionStore.getBarcodeRule() != null) {
                    boolean bInvSN = JsonUtils.getBoolean(sessionStore.getBarcodeRule(), "bInvSN"); // 是否启用序列号
                    boolean bserial = JsonUtils.getBoolean(jj, "bserial"); // 是否启用序列号
                    row.put("bInvSN", bInvSN);
                    row.put("BarCodeRule", JsonUtils.getString(sessionStore.getBarcodeRule(), "BarCodeRule"));
                    row.put("cLabelCode", JsonUtils.getString(sessionStore.getBarcodeRule(), "cLabelCode"));
                    if (bserial && bInvSN) {
                        row.put("cinvsn", BusinessState.getInstance().getPartnerName());
                    }
                    // The rule enables serial numbers but the item does not. The rule fields are
                    // blanked so that no serial data is sent for this row.
                    if (!bserial && bInvSN) {
                        row.put("bInvSN", "");
                        row.put("BarCodeRule", "");
                        row.put("cLabelCode", "");
                        row.put("cinvsn", "");
                    }
                }
            }
            else {
                row.put("isBarByCj", "0");
            }

        }

        // 客户条码信息帮忙载入（客户条码）
        final m cubarcodeinfo = sessionStore.getCustomerBarcodeInfo();
        // The customer barcode is only added when the session holds customer barcode info.
        if (sessionStore.getCustomerBarcodeInfo() != null) {
            row.put("ccusbarcode", JsonUtils.getString(cubarcodeinfo, "customerBarcode"));
        }

        // 拆码
        if (BusinessState.getInstance().loading) {
            row.put("isunpacking", true);
        }
    }

    /**
     * 更改转换率
     * 根据表体的转换率 修改已扫描行的转换率和件数
     *
     * @param selectedMaps 选择的map
     */
    public void updateConvertedNum(List<Integer> selectedMaps) {
        // Piece counts are only recalculated in box mode, picking or shelving, and only for unit
        // group types 1 or 2.
        if ((sessionStore.isBoxMode()
                || sessionStore.getBillType().equals("拣货单")
                || sessionStore.getBillType().equals("上架")) && unit != null
                && (unit.getIGroupType() == 1 || unit.getIGroupType() == 2)) {
            // Picking in downOrder mode keeps the piece counts as they are.
            if (sessionStore.getBillType().equals("拣货单") && sessionStore.getOrderMode().equals("downOrder")) {
                return;
            }
            for (Map<String, Object> scanMap : scannedRows) {
                List<String> orderingBody = (List<String>) scanMap.get("taskId");
                // Only scanned rows tied to exactly one task id are updated. Rows spread over
                // several body rows are left alone.
                if (orderingBody != null && orderingBody.size() == 1) {
                    for (int j = 0; j < selectedMaps.size(); j++) {
                        final int columnId = selectedMaps.get(j);
                        Map<String, Object> tempBody = bodyRows.get(columnId);
                        String taskId2 = CommonUtils.getStringValue(tempBody, AutoIdHelper.resolveAutoIdMode());
                        if (taskId2.equalsIgnoreCase(orderingBody.get(0))) {
                            //   iquantity  inum
                            final Double convertedNum = CommonUtils.getDoubleValue(tempBody, "iinvexchrate");
                            // An exchange rate of 0 blanks both fields rather than dividing by
                            // zero.
                            if (convertedNum == 0) {
                                scanMap.put("iinvexchrate", "");
                                scanMap.put("inum", "");
                            }
                            else {
                                // The piece count is the quantity divided by the rate. For
                                // example, 24 at a rate of 12 gives inum 2.
                                double inum = CommonUtils.getDoubleValue(scanMap, "iquantity") * ((double) 1 / convertedNum);
                                scanMap.put("iinvexchrate", convertedNum);
                                scanMap.put("inum", BusinessState.getInstance().getCreditAcc().format(inum));//总件数
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 数量分配
     *
     * @param selectedMaps 所有选择的行号
     */
    public double distributeQuantity(List<Integer> selectedMaps) {
        String quantity = "iquantity";
        String inum = "inum";
        String iinvexchrate = "iinvexchrate";
        // The barcode's quantity, piece count and exchange rate are read once, from the first
        // selected row. Empty values count as 0.
        HashMap<String, Object> rows = getRowMap(selectedMaps.get(0));
        int igrouptype = CommonUtils.getIntValue(rows, "igrouptype");

        String iquantity1 = CommonUtils.getStringValue(rows, quantity);
        String inum1 = CommonUtils.getStringValue(rows, inum);
        String iinvexchrate1 = CommonUtils.getStringValue(rows, iinvexchrate);

        double iquantityScanned = 0;
        if (!TextUtils.isEmpty(iquantity1)) {
            iquantityScanned = new BigDecimal(iquantity1).doubleValue();
        }
        double inumScanned = 0;
        if (!TextUtils.isEmpty(inum1)) {
            inumScanned = new BigDecimal(inum1).doubleValue();
        }
        double iinvexchrateScanned = 0;
        if (!TextUtils.isEmpty(iinvexchrate1)) {
            iinvexchrateScanned = new BigDecimal(iinvexchrate1).doubleValue();
        }
        // 表体上取数量的字段
        String bodyQuantity = useCustomQty ? BusinessState.getInstance().quantityType : "inquantity";
        if (BusinessState.getInstance().isTrackedCode()) {
            bodyQuantity = "iquantity";
        }
        // 条码的原始数量
        final double iquantityTotal = iquantityScanned;
        // The loop stops as soon as the whole barcode quantity is placed, so later selected rows
        // are left untouched. A barcode whose quantity is empty or 0 places nothing and returns 0.
        for (int i = 0; i < selectedMaps.size() && iquantityScanned != 0; i++) {
            int rowId = selectedMaps.get(i);
            //扫描条码
            Map<String, Object> map = bodyRows.get(rowId);
            Double quantityBody = CommonUtils.getDoubleValue(map, bodyQuantity);
            Double iquantityScannedBody = CommonUtils.getDoubleValue(map, "iscanedquantity");
            //转换格式
            DecimalFormat format = sessionStore.getNumberFormat();
            // The already-scanned total is rounded with the session number format before it is
            // compared. This keeps float drift such as 9.999999 from making a full row look
            // unfilled.
            String number = format.format(iquantityScannedBody);
            iquantityScannedBody = Double.parseDouble(number);
            // Rows that need nothing, or that are already full, take no share of the barcode.
            if (quantityBody <= 0 || iquantityScannedBody >= quantityBody) {
                // 无需数量或已扫满的行跳过
                continue;
            }

            HashMap<String, Object> rowsM = new HashMap<>(map);
            String taskId2 = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());

            List<String> orderingBody = new ArrayList<>(); // 获取订货表体的autoid  taskId
            orderingBody.add(taskId2);
            // Each placed row records the single body task id it came from. updateConvertedNum
            // later matches rows on that id.
            rowsM.put("isoverflow", scanHelper.isEnabled()); // 是否超量
            rowsM.put("finexcess", scanHelper.getRatio()); //表体上面的超出数量
            rowsM.put("srcbodyid", orderingBody); //来源表体id
            rowsM.put("taskId", orderingBody); //任务id

            // A frozen excess flag of "1" turns off overflow for this row whatever the scan
            // options say.
            if (CommonUtils.getStringValue(rowsM, "inexcessflag").equals("1")) {
                // 冻结状态  不允许超量
                rowsM.put("isoverflow", false); // 是否超量
                rowsM.put("finexcess", 0);
            }


            HashMap<String, Object> rowsSW = dataManager.createRowMap();
            // The scanned row is rebuilt from getRowMap for this row index. Its values are merged
            // over the body copy rowsM, so scanned values win on shared keys.
            rowsSW.putAll(getRowMap(selectedMaps.get(i)));

            //更新条码数据
            fillScanParams(rowsSW);
            dataManager.putRow(rowsSW);
            //本行累计数量超出仍可分配到本行
            if (iquantityScannedBody < quantityBody) {
                //残差
                double residualQty = NumberUtils.residual(quantityBody, iquantityScannedBody);
                // The barcode holds more than this row still needs. The row gets only its
                // residual, and the remainder is carried to the next selected row.
                if (iquantityScanned > residualQty) {
                    // 累计数量超出残差
                    //更新累计数量
                    iquantityScanned = NumberUtils.residual(iquantityScanned, residualQty);

                    inumScanned = calcNumber(iinvexchrateScanned, residualQty);

                    //条码尾数分配
                    takeSerials(rowsSW, residualQty, fieldNames);

                    //更新界面数据
                    applyQuantity(rowsSW, residualQty, inumScanned, iinvexchrateScanned, rowsM);

                }
                else {
                    // 本次全部分配
                    removeEmptyCustomFields(rowsSW);
                    // When nothing has gone to earlier rows, the piece count stays the one read
                    // from the barcode. It is only recalculated from the exchange rate once part
                    // of the quantity has been used.
                    if (iquantityScanned != iquantityTotal) {
                        // 相等 不用计算
                        inumScanned = calcNumber(iinvexchrateScanned, iquantityScanned);
                    }
                    rowsSW.put(quantity, iquantityScanned);
                    rowsSW.put(inum, inumScanned);
                    // 替换料用 赋值替换量
                    if (CommonUtils.getBooleanValue(rowsSW, "isSubstituteMaterial")) {
                        rowsSW.put("isupersedeqty", iquantityScanned);
                        rowsSW.put("inquantity", iquantityScanned);
                        rowsSW.put("innum", inumScanned);
                    }
                    rowsM.putAll(rowsSW);
                    addItem(rowsM, true);
                    // 更新累计数量为0
                    iquantityScanned = 0;
                    // Everything is placed, so the loop ends and the method returns 0. No
                    // over-quantity allocation follows.
                    break;
                }
            }
        }
        // This is the quantity no selected row could take. submitScan passes any positive
        // remainder to allocateQuantity as over-quantity.
        return iquantityScanned;
    }

}
