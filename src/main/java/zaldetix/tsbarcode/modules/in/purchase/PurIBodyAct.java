/*
 * Runs the body screen of a stock-in receipt: barcodes that are typed, scanned or returned by the
 * scan screen are checked against the header vendor, linked to a source document, and turned into
 * task rows in bodyRows and scanned rows in scannedRows. initBodyData must run before any scan,
 * because it builds dataManager, the shuttle submitter and the seven link queries. The order in
 * which those queries are tested with isSaved() decides which path applyBarcodeResult takes.
 * Source lookups are asynchronous; their callbacks fill bodyRows through onJsonResult,
 * openSourceDocument or submitShuttle, and on the success paths hand the barcode to the base
 * class's applyBarcodeResult. Saving sends the header plus scannedRows through PurStockInHelper,
 * onAfterSave then audits, and leaving the screen returns the header as result 24.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Shares bodyRows (task rows), scannedRows (rows already scanned), formConfigs, fieldNames and
 * sessionStore with BaseBodyAct, and overrides its hooks to plug in source-document linking and
 * vendor checks.
 */
public class PurIBodyAct extends BaseBodyAct {

    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_unit)
    Button btnUnit;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_pop)
    Button btPop;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.serial)
    ImageButton serial;
    /**
     * Created in initBodyData; submitShuttle uses it both to request a shuttle document and to
     * merge the returned rows into bodyRows.
     */
    ReceivingDispatcher submitter;
    /**
     * Replaced with a new collector on every promptInspection or openSourceDocument call, so a
     * callback always reads the collector built from the rows of its own lookup.
     */
    BondedItemCollector qualityInspector;

    /**
     * Each of the seven link queries is built in initBodyData from its own module switch. Only the
     * first one whose isSaved() is true is used, in the order blindReceiver, outsourceReceiver,
     * inspectionLinker, orderLinker, arrivalLinker, outsourceOrderLinker, outsourceArrivalLinker.
     */
    private PurchaseArrivalDetailQuery blindReceiver;

    private PurVendorDetailQuery outsourceReceiver;

    private PurTransferDetailQuery inspectionLinker;
    private PurchaseOrderDetailQuery orderLinker;

    private PurOrderDetailQuery arrivalLinker;

    private SubcontractOrderDetailQuery outsourceOrderLinker;

    private OutsourceDetailQuery outsourceArrivalLinker;

    /**
     * Sent as ischeckmaterialofout on Outsourcing saves when getOptionTextI() is "1". Starts true
     * and is set to false only by the retry in onDialogResult; nothing in this class sets it back
     * to true, so later saves on the same screen also send false.
     */
    boolean checkMaterial = true;
    private int lastIndex = 0;


    // 设置模块编码
    @Override
    protected void initFields() {
        // Sets the starting source type, which getRowMap, applyBarcodeResult, onJsonResult and
        // onActivityResult all switch on. No case in those methods matches this starting value, so
        // until something replaces it the base field handling applies.
        sessionStore.setSourceType( "BCPurD");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        // Registers the toolbar as the action bar before the navigation listener is attached to
        // it.
        setSupportActionBar(toolbar);
        // The back arrow does not simply close the screen: it goes through initBadges, which
        // returns the header to the caller and then finishes.
        toolbar.setNavigationOnClickListener(view -> onConfirmClick(view));
        // Each of the four input fields gets its own KeyHandler, so Enter is handled according to
        // whichever field raised it.
        edBarcode.setOnKeyListener(new KeyHandler());
        edNum.setOnKeyListener(new KeyHandler());
        edNumpcs.setOnKeyListener(new KeyHandler());
        edConversion.setOnKeyListener(new KeyHandler());
        edBarcode.requestFocus();
    }

    private class KeyHandler extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            // Enter in the barcode field starts a lookup; Enter in any quantity field starts a
            // save attempt. Returning true consumes the key so it does not reach the default
            // handling.
            switch (v.getId()) {
                case R.id.ed_barcode:
                    if (touchTracker != null) touchTracker.cancel();
                    // 扫码即存且连续扫码时直接处理条码，否则查询
                    if (!ModuleConfigDao.isModuleOpen("扫码即存") || !PrefConfig.getInstance().continueFlag) {
                        queryBatches();
                    } else {
                        // viewHolder.editText1 is edBarcode, as bound in getViewHolder. Clearing
                        // the field right after reading it leaves it ready for the next scan while
                        // scanProcessor handles the queued value.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    }
                    return true;
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    // The same save check runs from any of the three quantity fields, so pressing
                    // Enter after the last edited value is enough.
                    checkAndSave();
                    return true;
            }
            // Keys from any other view are not consumed and keep their default behaviour.
            return false;
        }
    }

    /**
     * Used for the toolbar navigation. The view argument is not read; the whole job is done by
     * initBadges.
     */
    private void onConfirmClick(View v) {
        // 返回时回传表头数据
        initBadges();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Maps this layout's widgets onto the generic slots the base class uses: editText1 to
        // editText4 for barcode, quantity, piece count and conversion rate, and button3 for the
        // unit button. KeyHandler depends on editText1 being the barcode field.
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

    @Override
    public void initBodyData() {
        // The base initialisation runs first, because formAdapter, which is passed to
        // PurchaseBaseForm below, comes from the base class.
        super.initBodyData();
        submitter = new ReceivingDispatcher(activity);
        dataManager = new PurchaseBaseForm(formAdapter);

        // Stores the 校验需求跟踪 switch before the link queries are created.
        ModuleConfigDao.saveModuleSwitch("校验需求跟踪", true, false);

        // 盲目收货,委外收货,关联检验单,关联采购订单,关联到货单,关联委外订单,关联委外到货单
        boolean bValidBarCode = ModuleConfigDao.isModuleOpen("盲目收货");
        // Each switch is read once here and passed to its query's constructor. The query's
        // isSaved() then decides the barcode path in applyBarcodeResult and the merge path in
        // onJsonResult.
        blindReceiver = new PurchaseArrivalDetailQuery(bValidBarCode);

        boolean bValidBarCode1 = ModuleConfigDao.isModuleOpen("盲目委外收货");
        outsourceReceiver = new PurVendorDetailQuery(bValidBarCode1);

        boolean bValidBarCode7 = ModuleConfigDao.isModuleOpen("关联检验单");
        inspectionLinker = new PurTransferDetailQuery(bValidBarCode7);
        boolean bValidBarCode2 = ModuleConfigDao.isModuleOpen("关联采购订单");
        orderLinker = new PurchaseOrderDetailQuery(bValidBarCode2);
        boolean bValidBarCode3 = ModuleConfigDao.isModuleOpen("关联到货单");
        arrivalLinker = new PurOrderDetailQuery(bValidBarCode3);

        boolean bValidBarCode5 = ModuleConfigDao.isModuleOpen("关联委外订单");
        outsourceOrderLinker = new SubcontractOrderDetailQuery(bValidBarCode5);

        boolean bValidBarCode6 = ModuleConfigDao.isModuleOpen("关联委外到货单");
        outsourceArrivalLinker = new OutsourceDetailQuery(bValidBarCode6);

    }

    @Override
    protected ReferFieldHelper getFormView() {
        return new PurchaseReferPresenter(activity, positionInfo);
    }

    @Override
    protected boolean validateScanInput() {
        // The extra check applies only in the blindReceiver mode; in every other mode the base
        // validation decides alone.
        if (!blindReceiver.isSaved()) {
            return super.validateScanInput();
        }
        // In blindReceiver mode at least one task row must already exist, since that mode links
        // each barcode to rows already loaded. With no rows, a dialog is shown and the scan is
        // refused.
        if (bodyRows.size() > 0) {
            return super.validateScanInput();
        } else {
            showTextDialog(activity, "未关联到可用单据,不可进行扫描操作");
            return false;
        }
    }

    /**
     * 保存单据
     */
    @Override
    protected void setupListeners() {
        // 构建报文
        JsonObject jsonObject = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
        // 委外订单写入是否校验材料
        if (sessionStore.getSourceType().equals("Outsourcing")) {
            // Only Outsourcing documents carry the material-check flag, and it is written into the
            // request just built, before it is sent.
            updateAmountDisplay(jsonObject);
        }
        // Passes this activity as the result callback, so a failure comes back through
        // onDialogResult; onAfterSave then performs the audit step.
        PurStockInHelper.saveOrder(this, jsonObject, this);
    }

    @Override
    protected void onAfterSave() {
        // Builds audit parameters from the document number, the header JSON and the same
        // scannedRows that were saved.
        PurStockInHelper.auditOrder(this, dataManager.buildAuditParams(actObiter.getNoContent(), actObiter.getHeadJson(), scannedRows), this);
    }

    @Override
    public void onDialogResult(String message, boolean isSuccess, JsonObject jsonObject) {
        // Clears the saving state before any branch runs, so both a retry and a new save can
        // start.
        sessionStore.setSaving(false);
        if (!isSuccess) {

            // Only this shortage message on an Outsourcing document can be retried. The retry is
            // offered only when getOptionTextI() is "1"; every other failure goes to the base
            // handling.
            if (message.contains("子件发料不足") && sessionStore.getSourceType().equals("Outsourcing")) {
                // Runs the failure notification before asking the user whether to retry.
                notifyFailure();
                if (sessionStore.tableOptions.getOptionTextI().equals("1")) {
                    showNoticeDialog(activity, false, message, getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            // Turns off the material check for the retry: updateAmountDisplay
                            // writes this value when the option is "1", so the repeated save sends
                            // ischeckmaterialofout false.
                            checkMaterial = false;
                            // Goes through the full save path again, which rebuilds the request
                            // and calls updateAmountDisplay once more.
                            save();
                        }
                    }, null);
                } else {
                    // Option values other than "1" offer no retry and use the standard failure
                    // display.
                    super.onDialogResult(message, isSuccess, jsonObject);
                }
            } else {
                super.onDialogResult(message, isSuccess, jsonObject);
            }
        } else {
            super.onDialogResult(message, isSuccess, jsonObject);
        }
    }

    // 按校验选项写入是否校验委外材料
    private void updateAmountDisplay(JsonObject headJson) {
        // Only the first voucher is changed, and an empty array leaves the request unchanged. A
        // getOptionTextI() value other than "0", "1" or "2" adds no flag.
        JsonArray vouchers = headJson.getAsJsonArray("vouchers");
        // The flag is written into the request passed in, so it travels with the save request
        // unchanged apart from this property.
        if (vouchers.size() > 0) {
            // Example: with option "2", vouchers[0] gets ischeckmaterialofout true whatever
            // checkMaterial holds; with option "1" after a retry it gets false.
            JsonObject voucherObj = vouchers.get(0).getAsJsonObject();
            if (sessionStore.tableOptions.getOptionTextI().equals("0")) { //无需校验
                voucherObj.addProperty("ischeckmaterialofout", false);

            } else if (sessionStore.tableOptions.getOptionTextI().equals("1")) { //手动校验
                voucherObj.addProperty("ischeckmaterialofout", checkMaterial);

            } else if (sessionStore.tableOptions.getOptionTextI().equals("2")) { //自动校验
                voucherObj.addProperty("ischeckmaterialofout", true);
            }
        }
    }

    /**
     * body map 对象一行record
     *
     * @param i 序号
     */
    @Override
    public HashMap<String, Object> getRowMap(int i) {
        // Later putAll calls replace keys set by earlier ones, so position, serial and common
        // fields win over form and input values of the same name. The source-type cases below are
        // applied last.
        HashMap<String, Object> map = new HashMap<>();
        // 构建基础行参数
        map.putAll(dataManager.getFormValues(formConfigs));
        map.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        map.putAll(dataManager.getRowFields(i));
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        map.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        map.putAll(dataManager.getSerialFields(fieldNames));
        map.putAll(dataManager.getCommonFields(commonHelper));

        // Source-type keys come from row i of bodyRows, the task list, not from the input fields,
        // so i must be a valid task index.
        if (!TextUtils.isEmpty(sessionStore.getSourceType())) {
            switch (sessionStore.getSourceType()) {
                // carvcode has no statements of its own and falls through into the cqcarvcode
                // case, so both source types copy ioritaxcost into iunitcost and ioritaxcost.
                case "carvcode":
                    // 采购到货单
                case "cqcarvcode":
                    map.put("iunitcost",TableHelper.getCellValue(i, "ioritaxcost", bodyRows));
                    map.put("ioritaxcost",TableHelper.getCellValue(i,"ioritaxcost", bodyRows));
                    break;
                case "Outsourcing":
                    // 委外订单
                    map.put("cpoid",TableHelper.getCellValue(i, "ccode", bodyRows));
                    break;
                case "cchkcode":
                    // 来料检验单
                    map.put("itaxrate",TableHelper.getCellValue(i,"itaxrate", bodyRows));

                    map.put("iunitcost",TableHelper.getCellValue(i,"iunitcost", bodyRows));
                    // fcost feeds both facost and ioricost, and the check code, checking person
                    // and sourcecode (as cbarvcode) are copied from the task row as well.
                    map.put("facost",TableHelper.getCellValue(i,"fcost", bodyRows));
                    map.put("ioricost",TableHelper.getCellValue(i,"fcost", bodyRows));

                    // 来料检验单号和检验人
                    map.put("ccheckcode",TableHelper.getCellValue(i,"ccheckcode", bodyRows));
                    map.put("ccheckpersoncode",TableHelper.getCellValue(i,"ccheckpersoncode", bodyRows));
                    map.put("cbarvcode",TableHelper.getCellValue(i,"sourcecode", bodyRows));
                    // isotype is forced to 0, and id, autoid and cpocode are removed after the
                    // merge, so any values the helpers put under those keys are not sent for
                    // incoming-inspection rows.
                    map.put("isotype",0);
                    map.remove("id");
                    map.remove("autoid");
                    map.remove("cpocode");
                    break;
                case "OutsourcingArrival":
                    // 委外到货单
                    map.put("cbarvcode",TableHelper.getCellValue(i,"ccode", bodyRows));
                    break;
            }
        }

        return map;
    }

    @Override
    protected void applyBarcodeResult(JsonObject jsonObject, boolean isGetOverValues) {
        // 保存默认仓
        saveDefaultWarehouse(jsonObject, isGetOverValues);
        // Parses the barcode response into a BillDocument. The warehouse check runs before any
        // vendor check or source lookup.
        BillDocument barcodeObj = new BillDocument();
        barcodeObj.load(jsonObject);
        checkWarehouseConsistent(barcodeObj);
        // The barcode row supplies the quality-check flag, the source document type, the source
        // line id and the source document code used by every path below.
        JsonObject barcodeRecord = barcodeObj.getBarcodeRow();

        boolean iFlag = JsonUtils.getBoolean(barcodeRecord, "bPropertyCheck");
        String srcVouchType = JsonUtils.getString(barcodeRecord, "csrcvouchtype");
        String csrcsubid = JsonUtils.getString(barcodeRecord, "csrcsubid");
        String csrccode = JsonUtils.getString(barcodeRecord, "csrccode");
        // 添加关联单据类型
        if (TextUtils.isEmpty(srcVouchType)) {
            // A barcode without a source type takes its type from the first saved link query,
            // tested in the order purchase order, arrival note, outsourcing order, outsourcing
            // arrival. If none is saved, the type stays empty.
            if (orderLinker.isSaved()) {
                //关联采购订单
                srcVouchType = "采购订单";
            } else if (arrivalLinker.isSaved()) {
                //关联到货单
                srcVouchType = "采购到货单";
            } else if (outsourceOrderLinker.isSaved()) {
                //关联委外订单
                srcVouchType = "委外订单";
            } else if (outsourceArrivalLinker.isSaved()) {
                //关联委外到货单
                srcVouchType = "委外到货单";
            }
        } else {
            // An ASN barcode also gives blindReceiver the ASN arrival code as its document number,
            // whichever mode is active.
            if (srcVouchType.equals("采购ASN单")) {
                //关联ASN单
               String asnCode = JsonUtils.getString(barcodeRecord, "asnarrcode");
                // Only the 采购ASN单 source type sets this document number here.
                blindReceiver.setDocNo(asnCode);
            }
        }
        // srcVouchType is reassigned above, so the anonymous callbacks below cannot capture it;
        // this copy is never reassigned and can be captured.
        String vouchType = srcVouchType;

        // 供应商选择逻辑
        String cwhcode = JsonUtils.getString(barcodeRecord, "cinvcode");
        // cwhcode actually holds the barcode's cinvcode; it is passed on to submitShuttle under
        // that name.
        String vmiencode =JsonUtils.getString(barcodeRecord, "cvmivencode");
        String cvencode = JsonUtils.getString(barcodeRecord, "cvencode");
        String cvename = JsonUtils.getString(barcodeRecord, "cvenname");
        String cdepcode =JsonUtils.getString(barcodeObj.getBarcodeRow(), "cdepcode");

        // The header vendor is read from the current header JSON and is the reference for every
        // vendor rule below.
        JsonObject head = JsonUtils.parseObject(actObiter.getHeadJson()).getAsJsonObject("head");
        String vencode =JsonUtils.getString(head, "cvencode");
        String venname =JsonUtils.getString(head, "cvenname");
        // Barcode types 4 and 5 take the header vendor without any check. Type 0 is a single item
        // code, and any other type is treated as a box code with several rows.
        if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4 ) {
            cvencode = vencode;
        } else if ( barcodeObj.getBarcodeType()== 0) {
            // 条码供应商、条码VMI供应商、表头供应商  先校验
            if(TextUtils.isEmpty(vencode)){
                // When the header has no vendor, a barcode vendor is kept as it is. Only when the
                // barcode vendor is empty is the VMI vendor used, which may itself be empty.
                if(!TextUtils.isEmpty(cvencode)){
                }else {
                    cvencode=vmiencode;
                }
            }else {
                // Example with header vendor V1: a barcode vendor of v1 matches ignoring case and
                // becomes V1; a barcode vendor of V2 shows a toast and the barcode is dropped.
                // With no barcode vendor, a VMI vendor of V1 is accepted, a VMI vendor of X is
                // rejected, and no VMI vendor falls back to V1.
                if(!TextUtils.isEmpty(cvencode)){
                    if(cvencode.equalsIgnoreCase(vencode)){
                        cvencode=vencode;
                    }else {
                        Toast.makeText(activity,"条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else {
                    // 条码VMI供应商 判断
                    if(!TextUtils.isEmpty(vmiencode)){
                        if(vmiencode.equalsIgnoreCase(vencode)){
                            cvencode=vencode;
                        }else {
                            Toast.makeText(activity,"条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                            return;

                        }
                    } else {
                        cvencode=vencode;
                    }
                }
            }
        } else { // 条码为箱码
            // venCode and venName keep the last non-empty vendor seen in the box. numVenCode
            // counts the rows that have no vendor.
            String venCode="";
            String venName="";
            int numVenCode=0;

            // 箱码内各行供应商须与第一行一致
            for (int i=0;i<barcodeObj.getBarcodeList().size();i++) {
                // Every row is compared with the first row's vendor, ignoring case, so the box
                // passes only when all rows share the first row's vendor. For example, rows V1, V1
                // and an empty vendor fail on the third row.
                String venCode1=JsonUtils.getString(barcodeObj.getBarcodeList().get(0).getAsJsonObject(),"cvencode");
                JsonObject row=barcodeObj.getBarcodeList().get(i).getAsJsonObject();
                String venCode2=JsonUtils.getString(row,"cvencode");
                String venName2=JsonUtils.getString(row,"cvenname");
                // 统计无供应商的行
                if (TextUtils.isEmpty(venCode2)) {
                    // A vendorless row is counted but still compared with the first row's vendor
                    // in the check below.
                    numVenCode++;
                }else{
                    venCode=venCode2;
                    venName=venName2;
                }
                if(!venCode1.equalsIgnoreCase(venCode2)){
                    ToastUtils.showLongToast("箱码里供应商不一致");
                    return;
                }
            }
            // 表头无供应商且箱码也无供应商时，须在表头选择供应商
            if (TextUtils.isEmpty(vencode)) {
                // When every row lacks a vendor, which includes an empty box list, the header must
                // supply one. Otherwise, an empty barcode-row vendor falls back to the VMI vendor.
                if(numVenCode==barcodeObj.getBarcodeList().size()){
                    ToastUtils.showLongToast("表头请选择供应商");
                    return;
                }else if (TextUtils.isEmpty(cvencode)) {
                    cvencode=vmiencode;
                }
            } else {
                // With a header vendor, the box is rejected only when some row has a vendor and
                // the last one seen differs from the header, ignoring case. In all other cases the
                // header vendor is used.
                if (numVenCode!=barcodeObj.getBarcodeList().size() && !venCode.equalsIgnoreCase(vencode)) {
                    Toast.makeText(activity,"条码供应商与表头供应商不一致", Toast.LENGTH_LONG).show();
                    return;
                }else {
                    cvencode=vencode;
                }
            }

        }


        // 盲目收货：条码后校验
        if (blindReceiver.isSaved()) {
            // In every link mode, barcode types 4 and 5 skip source linking and go straight to the
            // base handling.
            if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4) {
                super.applyBarcodeResult(jsonObject, isGetOverValues);
                return;
            }
            // checkVendor decides, from the barcode row and the resolved vendor, whether linking
            // may go ahead. A false result ends in the 关联单据失败 dialog.
            if (blindReceiver.checkVendor(barcodeObj.getBarcodeRow(), cvencode)) {
                // Copied into a variable that is not reassigned, so the anonymous observer below
                // can capture the vendor resolved above.
                String finalCvencode = cvencode;
                blindReceiver.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        // normalizeQuantity runs before the body array is read, so the rows used
                        // below carry the adjusted quantities.
                        blindReceiver.normalizeQuantity(json);
                        JsonArray jsonArray = json.get("body").getAsJsonArray();
                        // A non-empty shuttleMode means the user has already chosen in this
                        // session: "1" keeps creating shuttle documents and "0" keeps plain
                        // linking. A non-empty value other than these two does nothing and
                        // returns.
                        if (!TextUtils.isEmpty(sessionStore.shuttleMode)) {
                            if (sessionStore.shuttleMode.equals("1")) {
                                List<String> cvencodes = new ArrayList<>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    String cemVenCode = JsonUtils.getString(jsonArray.get(i).getAsJsonObject(), "ccode");
                                    if (!cvencodes.contains(cemVenCode)) {
                                        cvencodes.add(cemVenCode);
                                    }
                                }
                                // Joins the distinct ccode values in order of first appearance.
                                // For example, rows A, B, A give "A,B", which becomes the document
                                // list for the shuttle request.
                                String venCodes = "";
                                for (int i = 0; i < cvencodes.size(); i++) {
                                    if (i == 0) {
                                        venCodes += cvencodes.get(i);
                                    } else {
                                        venCodes += "," + cvencodes.get(i);
                                    }

                                }
                                // 生成穿梭单
                                submitShuttle(venCodes, "采购到货单", cwhcode, finalCvencode, "盲目收货", jsonObject, isGetOverValues);
                            } else if (sessionStore.shuttleMode.equals("0")) {
                                // The plain-linking path first drops shuttle rows from the task
                                // list, so shuttle rows and linked rows never stay mixed.
                                Iterator<Map<String, Object>> iterator = bodyRows.iterator();
                                while (iterator.hasNext()) {
                                    Map<String, Object> row = iterator.next();
                                    if (CommonUtils.getBooleanValue(row, "isShuttle")) {
                                        iterator.remove();
                                    }
                                }
                                // Records the choice, so later barcodes take this same path
                                // without being asked again.
                                sessionStore.shuttleMode = "0";
                                // onJsonResult adds the new source rows and, in blindReceiver
                                // mode, merges the source header.
                                onJsonResult(json, jsonArray);
                                // The source line id is recorded only when the barcode's source is
                                // an arrival note. An empty or "0" id still adds an empty map.
                                if (vouchType.equals("采购到货单")) {
                                    Map<String, Object> idMap = new HashMap<>();
                                    if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                                        idMap.put("bodyautoid", csrcsubid);
                                    }
                                    dataManager.getFilteredRecords().add(idMap);
                                }
                                PurIBodyAct.super.applyBarcodeResult(jsonObject, isGetOverValues);
                            }
                            return;
                        }
                        // With no earlier choice, barcodes whose bPropertyCheck flag is set get a
                        // dialog: confirm creates a shuttle document, cancel links the rows
                        // plainly. Barcodes without the flag are linked plainly at once.
                        if (iFlag) { //质检属性
                            showNoticeDialog(activity, true, getString(R.string.Quality_inspection),
                                    getString(R.string.ok), getString(R.string.cancel),
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            List<String> cvencodes = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.size(); i++) {
                                                String cemVenCode = JsonUtils.getString(jsonArray.get(i).getAsJsonObject(), "ccode");
                                                if (!cvencodes.contains(cemVenCode)) {
                                                    cvencodes.add(cemVenCode);
                                                }
                                            }
                                            String vencodes = "";
                                            for (int i = 0; i < cvencodes.size(); i++) {
                                                if (i == 0) {
                                                    vencodes += cvencodes.get(i);
                                                } else {
                                                    vencodes += "," + cvencodes.get(i);
                                                }

                                            }
                                            // 生成穿梭单
                                            submitShuttle(vencodes, "采购到货单", cwhcode, finalCvencode, "盲目收货", jsonObject, isGetOverValues);
                                            dialog.dismiss();

                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Declining the shuttle does the same work as
                                            // shuttleMode "0": shuttle rows are removed, the
                                            // choice is stored as "0", and the rows are linked.
                                            Iterator<Map<String, Object>> iterator = bodyRows.iterator();
                                            while (iterator.hasNext()) {
                                                Map<String, Object> row = iterator.next();
                                                if (CommonUtils.getBooleanValue(row, "isShuttle")) {
                                                    iterator.remove();
                                                }
                                            }
                                            sessionStore.shuttleMode = "0";
                                            onJsonResult(json, jsonArray);
                                            if (vouchType.equals("采购到货单")) {
                                                Map<String, Object> idMap = new HashMap<>();
                                                if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                                                    idMap.put("bodyautoid", csrcsubid);
                                                }
                                                dataManager.getFilteredRecords().add(idMap);
                                            }
                                            PurIBodyAct.super.applyBarcodeResult(jsonObject, isGetOverValues);
                                            dialog.dismiss();
                                        }
                                    });
                            } else {
                                // Barcodes without the quality-check flag follow the plain-linking
                                // path without asking.
                                Iterator<Map<String, Object>> iterator = bodyRows.iterator();
                                while (iterator.hasNext()) {
                                    Map<String, Object> row = iterator.next();
                                    if (CommonUtils.getBooleanValue(row, "isShuttle")) {
                                        iterator.remove();
                                    }
                                }
                                sessionStore.shuttleMode = "0";
                                onJsonResult(json, jsonArray);
                                if (vouchType.equals("采购到货单")) {
                                    Map<String, Object> idMap = new HashMap<>();
                                    if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                                        idMap.put("bodyautoid", csrcsubid);
                                    }
                                    dataManager.getFilteredRecords().add(idMap);
                                }
                                PurIBodyAct.super.applyBarcodeResult(jsonObject, isGetOverValues);
                            }
                        }
                });
            } else {
                // Reached when checkVendor refuses; the barcode is not added.
                showTextDialog(activity, "关联单据失败");
            }
            // The blindReceiver mode never falls through to the later modes or to the unlinked
            // source-type handling.
            return;
        }
        // 委外收货：条码后校验
        if (outsourceReceiver.isSaved()) {
            if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4) {
                super.applyBarcodeResult(jsonObject, isGetOverValues);
                return;
            }
            // Same vendor check as the blindReceiver mode, but this mode has no shuttle choice.
            if (outsourceReceiver.checkVendor(barcodeObj.getBarcodeRow(), cvencode)) {
                outsourceReceiver.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        outsourceReceiver.normalizeQuantity(json);
                        JsonArray jsonArray = json.get("body").getAsJsonArray();
                        // Rows are merged before the source id is recorded, and the id is recorded
                        // only for outsourcing arrival or outsourcing order sources, keyed
                        // bodyautoid in both cases.
                        onJsonResult(json, jsonArray);
                        if (vouchType.equals("委外到货单")) {
                            Map<String, Object> idMap = new HashMap<>();
                            if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                                idMap.put("bodyautoid", csrcsubid);
                            }
                            dataManager.getFilteredRecords().add(idMap);
                        } else if (vouchType.equals("委外订单")) {
                            Map<String, Object> idMap = new HashMap<>();
                            if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                                idMap.put("bodyautoid", csrcsubid);
                            }
                            dataManager.getFilteredRecords().add(idMap);
                        }
                        PurIBodyAct.super.applyBarcodeResult(jsonObject, isGetOverValues);
                    }
                });

            } else {
                showTextDialog(activity, "关联单据失败");
            }
            return;
        }

        // 关联检验单：条码后校验
        if (inspectionLinker.isSaved()) {
            if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4) {
                super.applyBarcodeResult(jsonObject, isGetOverValues);
                return;
            }
            // fillFromArray reads csrccode from every row of the barcode list; a false result ends
            // in the failure dialog without a lookup.
            if (inspectionLinker.fillFromArray("csrccode", barcodeObj.getBarcodeList())) {
                inspectionLinker.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        // Every listed header field of the fetched inspection document must agree
                        // with the cached header wherever both have a value; otherwise the barcode
                        // is rejected with a toast.
                        List<String> sameFields = new ArrayList<>();
                        sameFields.add("cwhcode");
                        sameFields.add("cvencode");
                        sameFields.add("cdepcode");
                        sameFields.add("cpersoncode");
                        sameFields.add("cbustype");
                        sameFields.add("cptcode");
                        sameFields.add("idiscounttaxtype");
                        sameFields.add("cexch_name");
                        sameFields.add("iflowid");
                        boolean flag = checkSameHeadFields(sameFields, json);

                        if (!flag) {
                            ToastUtils.showLongToast(getString(R.string.must_the_sames));
                            return;
                        }
                        JsonArray headArray = json.get("head").getAsJsonArray();
                        // In this mode the head array, not a body array, is passed to
                        // openSourceDocument as the source rows.
                        openSourceDocument(vouchType, json, headArray, jsonObject, isGetOverValues);
                    }
                });

            } else {
                showTextDialog(activity, "关联单据失败");
            }
            return;
        }
        // 采购订单
        if (orderLinker.isSaved()) {
            if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4) {
                super.applyBarcodeResult(jsonObject, isGetOverValues);
                return;
            }
            // The purchase-order lookup shows the Get_purchase_order text through its observer
            // while the request runs.
            if (orderLinker.fillFromArray("csrccode", barcodeObj.getBarcodeList())) {
                orderLinker.collectDefines(new BaseObserver<JsonObject>(activity, getString(R.string.Get_purchase_order)) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        orderLinker.normalizeQuantity(json);
                        JsonArray jsonArray = json.get("body").getAsJsonArray();
                        openSourceDocument(vouchType, json, jsonArray, jsonObject, isGetOverValues);
                    }
                });
            } else {
                showTextDialog(activity, "关联单据失败");
            }
            return;
        }

        // 采购到货单
        if (arrivalLinker.isSaved()) {
            if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4) {
                super.applyBarcodeResult(jsonObject, isGetOverValues);
                return;
            }
            // ASN barcodes, those with iasnflag 1 and source type 采购ASN单, are linked through the
            // ASN arrival code, with 采购到货单 as the source type. An ASN barcode that has no arrival
            // code cannot be received directly.
            if (vouchType.equals("采购ASN单") && JsonUtils.getInt(barcodeRecord, "iasnflag") == 1) {
                // 采购ASN单校验
                if (!TextUtils.isEmpty(JsonUtils.getString(barcodeRecord, "asnarrcode"))) {
                    if (arrivalLinker.fillFromArrayWithSource("asnarrcode", barcodeObj.getBarcodeList(),
                            "采购到货单")) {
                        arrivalLinker.queryDetailFromJson(barcodeObj.getBarcodeList(), new BaseObserver<JsonObject>(activity) {
                            @Override
                            public void onSuccess(JsonObject json) {
                                arrivalLinker.normalizeQuantity(json);
                                JsonArray jsonArray = json.get("body").getAsJsonArray();
                                openSourceDocument(vouchType, json, jsonArray, jsonObject, isGetOverValues);
                            }

                        });
                    } else {
                        showTextDialog(activity, "关联单据失败");
                    }
                } else {
                    // Shown when the ASN barcode carries no asnarrcode.
                    ToastUtils.showLongToast("采购ASN单生成的存货条码不能直接入库");
                }
                return;
            }

            // Non-ASN barcodes are matched on csrccode using the barcode's own source type. The
            // details are queried from the barcode list itself.
            if (arrivalLinker.fillFromArrayWithSource("csrccode", barcodeObj.getBarcodeList(),
                    vouchType)) {
                arrivalLinker.queryDetailFromJson(barcodeObj.getBarcodeList(), new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        arrivalLinker.normalizeQuantity(json);
                        JsonArray jsonArray = json.get("body").getAsJsonArray();
                        openSourceDocument(vouchType, json, jsonArray, jsonObject, isGetOverValues);
                    }
                });

            } else {
                showTextDialog(activity, "关联单据失败");
            }
            return;
        }

        //关联委外订单
        if (outsourceOrderLinker.isSaved()) {
            if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4) {
                super.applyBarcodeResult(jsonObject, isGetOverValues);
                return;
            }
            if (outsourceOrderLinker.fillFromArray("csrccode", barcodeObj.getBarcodeList())) {
                outsourceOrderLinker.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        outsourceOrderLinker.normalizeQuantity(json);
                        JsonArray jsonArray = json.get("body").getAsJsonArray();
                        openSourceDocument(vouchType, json, jsonArray, jsonObject, isGetOverValues);

                    }
                });
            } else {
                showTextDialog(activity, "关联单据失败");
            }
            return;
        }

        // 关联委外到货单
        if (outsourceArrivalLinker.isSaved()) {
            if (barcodeObj.getBarcodeType() == 5 || barcodeObj.getBarcodeType() == 4) {
                super.applyBarcodeResult(jsonObject, isGetOverValues);
                return;
            }
            // Same fill-then-lookup pattern as the other modes, with the barcode's source type
            // passed along.
            if (outsourceArrivalLinker.fillFromArrayWithSource("csrccode", barcodeObj.getBarcodeList(),
                    vouchType)) {
                outsourceArrivalLinker.collectDefines(new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        outsourceArrivalLinker.normalizeQuantity(json);
                        JsonArray jsonArray = json.get("body").getAsJsonArray();
                        openSourceDocument(vouchType, json, jsonArray, jsonObject, isGetOverValues);
                    }
                });

            } else {
                showTextDialog(activity, "关联单据失败");
            }
            return;
        }

        // 未启用关联校验时按来源类型记录来源单据信息
        if (sessionStore.getSourceType().equals("carvcode") || sessionStore.getSourceType().equals("cqcarvcode")) {
            // Reached only when no link query is saved: the source ids are recorded for later
            // filtering and the barcode goes to the base handling at the end. For arrival-note
            // screens, an ASN barcode records just its ASN arrival code under ccode.
            if (JsonUtils.getInt(barcodeRecord, "iasnflag") == 1) {
                Map<String, Object> idMap = new HashMap<>();
                idMap.put("ccode", JsonUtils.getString(barcodeRecord, "asnarrcode"));
                dataManager.getFilteredRecords().add(idMap);
            } else if (barcodeObj.getBarcodeType() == 0) {
                // On arrival-note screens, a purchase-order source records the line id as iposid
                // and the code as cpoid, while an arrival-note source uses bodyautoid and ccode.
                // Barcodes whose type is not 0 record nothing here.
                if (vouchType.equals("采购订单")) {
                    Map<String, Object> idMap = new HashMap<>();
                    if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                        //记录子表id
                        idMap.put("iposid", csrcsubid);
                    }
                    if (!TextUtils.isEmpty(csrccode)) {
                        idMap.put("cpoid", csrccode);
                    }
                    dataManager.getFilteredRecords().add(idMap);
                } else if (vouchType.equals("采购到货单")) {
                    Map<String, Object> idMap = new HashMap<>();
                    if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                        idMap.put("bodyautoid", csrcsubid);
                    }
                    if (!TextUtils.isEmpty(csrccode)) {
                        idMap.put("ccode", csrccode);
                    }
                    dataManager.getFilteredRecords().add(idMap);
                }
            }
         } else if (sessionStore.getSourceType().equals("OutsourcingArrival")) {
            // 委外到货单
            if (barcodeObj.getBarcodeType() == 0) {
                if (vouchType.equals("委外订单")) {
                    Map<String, Object> idMap = new HashMap<>();
                    if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                        //记录子表id
                        idMap.put("iposid", csrcsubid);
                    }
                    if (!TextUtils.isEmpty(csrccode)) {
                        idMap.put("cpoid", csrccode);
                    }
                    dataManager.getFilteredRecords().add(idMap);
                } else if (vouchType.equals("委外到货单")) {
                    Map<String, Object> idMap = new HashMap<>();
                    if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                        idMap.put("bodyautoid", csrcsubid);
                    }
                    if (!TextUtils.isEmpty(csrccode)) {
                        idMap.put("ccode", csrccode);
                    }
                    dataManager.getFilteredRecords().add(idMap);
                }
            }
        } else if (sessionStore.getSourceType().equals("cordercode")) {
            // 采购订单
            if (vouchType.equals("采购订单")) {
                Map<String, Object> idMap = new HashMap<>();
                if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                    //记录子表id
                    idMap.put("bodyautoid", csrcsubid);
                }
                if (!TextUtils.isEmpty(csrccode)) {
                    idMap.put("ccode", csrccode);
                }
                dataManager.getFilteredRecords().add(idMap);
            }
        }  else if (sessionStore.getSourceType().equals("Outsourcing")) {
            // 委外订单
            Map<String, Object> idMap = new HashMap<>();
            // On Outsourcing screens a map is added for every barcode, whatever its type or source
            // type, even when both values are empty.
            if (!TextUtils.isEmpty(csrcsubid) && !csrcsubid.equals("0")) {
                //记录子表id
                idMap.put("bodyautoid", csrcsubid);
            }
            if (!TextUtils.isEmpty(csrccode)) {
                idMap.put("ccode", csrccode);
            }
            dataManager.getFilteredRecords().add(idMap);
        }

        // Reached by every unlinked barcode once its ids have been recorded.
        super.applyBarcodeResult(jsonObject, isGetOverValues);
    }

    /**
     * 将来源单据行加入任务，并校验供应商是否一致
     */
    @Override
    public void onJsonResult(JsonObject json, JsonArray jsonArray) {
        // Adds the rows of a source lookup to the task list, checking vendors, then merges the
        // source header into the active link query or, if none is active, offers incoming
        // inspection.
        List<Map<String, Object>> bodyList = JsonUtils.toMapList(jsonArray);
        boolean contrastResult = true;
        boolean venCodeResult = false;
        // Processes result rows in order and stops at the first row whose vendor differs from the
        // first row's vendor. Rows handled before that point may already have been added.
        for (Map<String, Object> resultRow : bodyList) {
            String rowId = CommonUtils.getStringValue(resultRow, AutoIdHelper.resolveAutoIdMode());
            String resultVenCode = CommonUtils.getStringValue(resultRow, "cvencode");
            // Read inside the loop, so an empty result array never reaches get(0).
            String firstResultVenCode = CommonUtils.getStringValue(bodyList.get(0), "cvencode");
            boolean idResult = false;
            // Scans task rows until one has the same id, meaning the row is already present, or
            // one with another id has a different vendor, which clears contrastResult. With no
            // task rows, every result row counts as new.
            for (Map<String, Object> bodyRow : bodyRows) {
                Log.e("-----任务----", bodyRow.toString());
                String cAutoid = CommonUtils.getStringValue(bodyRow, AutoIdHelper.resolveAutoIdMode());
                String cvencode = CommonUtils.getStringValue(bodyRow, "cvencode");
                // Example: with task row 10 for vendor A, result row 10 is found and skipped.
                // Result row 11 for vendor A passes row 10 and is added. Result row 12 for vendor
                // B hits row 10 first and clears contrastResult.
                if (cAutoid.equals(rowId)) {
                    idResult = true;
                    break;
                } else {
                    //记录有不同的供应商
                    if (resultVenCode.equals(cvencode)) continue;
                    // contrastResult is never set back to true, so once any row conflicts, no
                    // later row in the result is added.
                    contrastResult = false;
                    break;
                }
            }

            // Checked after the task-row scan, so a row with a vendor different from the first row
            // is not added, and processing stops.
            if (!firstResultVenCode.equals(resultVenCode)) {
                venCodeResult = true;
                break;
            }
            // New rows get their excess quantity adjusted before joining bodyRows, and they take
            // part in the comparison for the following result rows.
            if (!idResult && contrastResult) {
                calcExcessNum(resultRow);
                bodyRows.add(resultRow);
            }
        }
        // 任务里供应商不一致
        if (!contrastResult) {
            showTextDialog(activity, "当前供应商和任务里的供应商不一致");
        }
        // 返回的数据的供应商不一致
        if (venCodeResult) {
            showTextDialog(activity, "来源单据里供应商不一致");
        }
        // Only the first saved link query merges the header and switches to batch mode; each
        // branch then pushes bodyRows to dataManager and refreshes the badge.
        if (blindReceiver.isSaved()) {
            blindReceiver.mergeHead(json, actObiter);
            blindReceiver.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();
        } else if (outsourceReceiver.isSaved()) {
            outsourceReceiver.mergeHead(json, actObiter);
            outsourceReceiver.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();

        } else if (inspectionLinker.isSaved()) {
            inspectionLinker.mergeHead(json, actObiter);
            inspectionLinker.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();

        } else if (orderLinker.isSaved()) {
            orderLinker.mergeHead(json, actObiter);
            orderLinker.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();
        } else if (arrivalLinker.isSaved()) {
            arrivalLinker.mergeHead(json, actObiter);
            arrivalLinker.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();
        }  else if (outsourceOrderLinker.isSaved()) {
            outsourceOrderLinker.mergeHead(json, actObiter);
            outsourceOrderLinker.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();
        } else if (outsourceArrivalLinker.isSaved()) {
            outsourceArrivalLinker.mergeHead(json, actObiter);
            outsourceArrivalLinker.setBatchMode(true);
            dataManager.setRows(bodyRows);
            refreshBadge();
        } else if (!arrivalLinker.isSaved() && sessionStore.getSourceType().equalsIgnoreCase("carvcode")) {
            promptInspection("采购到货单", bodyList);

        } else if (!orderLinker.isSaved() && sessionStore.getSourceType().equalsIgnoreCase("cordercode")) {
            promptInspection("采购订单", bodyList);

        } else if (!outsourceArrivalLinker.isSaved() && sessionStore.getSourceType().equalsIgnoreCase("OutsourcingArrival")) {
            promptInspection("委外到货单", bodyList);
        } else if (!outsourceOrderLinker.isSaved() && sessionStore.getSourceType().equalsIgnoreCase("Outsourcing")) {
            promptInspection("委外订单", bodyList);
        } else {
            dataManager.setRows(bodyRows);
            refreshBadge();
        }

    }

    // 允许超额时重新计算 inquantity
    private void calcExcessNum(Map<String, Object> record) {
        // inexcessflag "1" allows receipt beyond the ordered quantity; any other value leaves the
        // row unchanged.
        String inexcessflag = CommonUtils.getStringValue(record, "inexcessflag"); //是否允许超额 0 不允许 1允许

        if (inexcessflag.equals("1")) {
            Double inexcessQty = CommonUtils.getDoubleValue(record, "inexcessQty");
            Double qty = CommonUtils.getDoubleValue(record, "iqty");
            Double rQty = CommonUtils.getDoubleValue(record, "ireceivedqty");

            // Applies only when an excess allowance exists and the received quantity has reached
            // the ordered quantity. Example: iqty 100, ireceivedqty 105 and inexcessQty 20 give
            // 105 − 100 = 5 and inquantity 20 − 5 = 15.
            if (inexcessQty > 0 && rQty >= qty) {
                double rate = NumberUtils.subtract((double) rQty, (double) qty);
                double mValue = NumberUtils.subtract((double) inexcessQty, rate);
                // Overwrites inquantity with the excess still available, so a fully used allowance
                // gives 0.
                record.put("inquantity", mValue);
            }
        }
    }

    /**
     * 来料质检
     *
     * @param sourceType 来源单据类型
     */
    private void promptInspection(String sourceType, List<Map<String, Object>> rows) {
        // The collector is built from the newly fetched rows; hasItems decides whether the
        // quality-inspection question is asked at all.
        qualityInspector = new BondedItemCollector(this, rows);
        if (qualityInspector.hasItems()) {
            showNoticeDialog(activity, false, getString(R.string.Quality_inspection), getString(R.string.yes), getString(R.string.no),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Queries with an empty inventory code, unlike openSourceDocument,
                            // which passes the barcode's cinvcode.
                            qualityInspector.queryByCodes("", barcodeHelper, new BaseObserver<JsonObject>(activity) {
                                @Override
                                public void onSuccess(JsonObject json) {
                                    // The recorded source ids are cleared before the bonded items
                                    // are merged, so the ids recorded for plain linking are
                                    // dropped. The false argument is the opposite of the one
                                    // openSourceDocument passes.
                                    dataManager.getFilteredRecords().clear();
                                    qualityInspector.mergeBondedItems(json, bodyRows, actObiter, false);
                                    dataManager.setRows(bodyRows);
                                    refreshBadge();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Runs the base error handling first, then explains that the
                                    // inspection document could not be fetched.
                                    super.onError(e);
                                    showNoticeDialog(activity, false,
                                            getString(R.string.The_task_has_quality_inspection_attribute_but_the_inspection_document_is_not_obtained),
                                            getString(R.string.ok), "",
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Confirming empties the task list and closes the
                                                    // screen, so no half-linked task rows remain.
                                                    bodyRows.clear();
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }, null);
                                }
                            });
                            dialog.dismiss();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Answering no removes the bonded rows of this lookup from bodyRows
                            // before refreshing.
                            qualityInspector.filterNonBonded(bodyRows, rows);
                            dataManager.setRows(bodyRows);
                            refreshBadge();
                            dialog.dismiss();
                        }
                    });
        } else {
            // With nothing to inspect, the rows are pushed and the badge refreshed directly.
            dataManager.setRows(bodyRows);
            refreshBadge();
        }
    }

    /**
     * 判断来源单据表头与已缓存表头的指定字段是否一致
     */
    private boolean checkSameHeadFields(List<String> arrays, JsonObject json) {
        try {
            // Works on a copy of the field list, so the caller's list is not read again after this
            // point.
            List<String> fields = new ArrayList<>(arrays);
            JsonArray headsArray = json.get("head").getAsJsonArray();
            // The first head becomes the cached form data when nothing is cached yet, or when its
            // csource differs from the cached one. In both cases the comparison below is against
            // itself and passes.
            if (sessionStore.getFormData() == null) {
                sessionStore.setFormData(headsArray.get(0).getAsJsonObject());
            } else {
                String o1 = JsonUtils.getString(sessionStore.getFormData(), "csource");
                String o2 = JsonUtils.getString(headsArray.get(0).getAsJsonObject(), "csource");
                // 来源类型不同时缓存新的表头
                if (!o2.equals(o1)) {
                    sessionStore.setFormData(headsArray.get(0).getAsJsonObject());
                }
            }
            // Only the first head object is compared. A field that is empty on either side is
            // skipped, so one missing value never causes a mismatch.
            for (int j = 0; j < fields.size(); j++) {
                JsonObject typeJson2 = headsArray.get(0).getAsJsonObject();
                String o11 = JsonUtils.getString(sessionStore.getFormData(), fields.get(j));
                String o21 = JsonUtils.getString(typeJson2, fields.get(j));
                // Example: a cached cvencode of V1 against an incoming V2 returns false; a cached
                // V1 against an empty incoming value passes.
                if (!TextUtils.isEmpty(o21) && !TextUtils.isEmpty(o11) && (!o11.equals(o21))) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing or empty head array, is only printed, and the
            // method then reports the fields as matching.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 关联来源单据：有质检属性时生成穿梭单，否则记录来源单据信息
     *
     * @param sourceType 来源单据类型
     * @param records    来源单据行
     */
    private void openSourceDocument(String sourceType, JsonObject resValues, JsonArray records, JsonObject jsonObject, boolean isGetOverValues) {
        // The barcode response is parsed again here, because this method runs inside asynchronous
        // callbacks.
        BillDocument barcode = new BillDocument();
        barcode.load(jsonObject);
        String cinvcode = JsonUtils.getString(barcode.getBarcodeRow(), "cinvcode");
        List<Map<String, Object>> RowMaps = JsonUtils.toMapList(records);
        // If the source rows contain items for incoming inspection, the barcode joins a shuttle
        // document. Otherwise the source ids are recorded and the rows are linked plainly.
        qualityInspector = new BondedItemCollector(this, RowMaps);
        if (qualityInspector.hasItems()) {
            // Shuttle linking is refused when any current task row is not a shuttle row; an empty
            // task list passes.
            for (Map<String, Object> bodyRow : bodyRows) {
                if (!CommonUtils.getBooleanValue(bodyRow, "isShuttle")) {
                    ToastUtils.showLongToast(getString(R.string.cannot_in_no));
                    return;
                }
            }
            // Bonded items are fetched for the barcode's inventory code only.
            qualityInspector.queryByCodes(cinvcode, barcodeHelper, new BaseObserver<JsonObject>(activity) {
                @Override
                public void onSuccess(JsonObject json) {
                    // Marks the session as holding shuttle rows, clears the plain-linking ids, and
                    // merges with true before the base barcode handling.
                    sessionStore.shuttleFlag = true;
                    dataManager.getFilteredRecords().clear();
                    qualityInspector.mergeBondedItems(json, bodyRows, actObiter, true);
                    dataManager.setRows(bodyRows);
                    PurIBodyAct.super.applyBarcodeResult(jsonObject, isGetOverValues);
                    refreshBadge();
                }

                @Override
                public void onError(Throwable e) {
                    // Runs the base error handling, then shows the have_Shuttle_not_get message;
                    // nothing is added.
                    super.onError(e);
                    showTextDialog(activity, getString(R.string.have_Shuttle_not_get));
                }
            });
        } else {
            // The reverse rule: once any shuttle row exists, plain linking is refused.
            for (Map<String, Object> bodyRow : bodyRows) {
                //  生成穿梭单后不能再次关联
                if (CommonUtils.getBooleanValue(bodyRow, "isShuttle")) {
                    ToastUtils.showLongToast(getString(R.string.cannot_in));
                    return;
                }
            }
            JsonArray head = resValues.get("head").getAsJsonArray();

            // ccode and csubid are read from the barcode row, not from the fetched source rows.
            String ccode = JsonUtils.getString(barcode.getBarcodeRow(), "csrccode"); //来源单据号
            String csubid = JsonUtils.getString(barcode.getBarcodeRow(), "csrcsubid");

            // For purchase-order sources, each cart row in BusinessState must have the same
            // csource as the fetched header. An empty cart passes, and the message names the first
            // cart row that differs.
            if (sourceType.equals("采购订单")) {
                boolean checkSourceType = true;
                Map<String, Object> idMap = new HashMap<>();
                if (head != null && head.size() > 0) {
                    String source = JsonUtils.getString(head.get(0).getAsJsonObject(), "csource");//表头来源类型
                    // 校验来源类型
                    List<Map<String, Object>> bodyDatasH = BusinessState.getInstance().cartRowsB;
                    // After a mismatch, type holds that row's csource, which is why it is declared
                    // outside the loop.
                    String type = "";
                    for (Map<String, Object> bodyData : bodyDatasH) {
                        type = CommonUtils.getStringValue(bodyData, "csource");
                        if (!source.equals(type)) {
                            checkSourceType = false;
                            break;
                        }
                    }
                    if (!checkSourceType) {
                        showTextDialog(activity, "当前单据类型【" + source + "】,与现有表头单据类型【" + type + "】不一致,不允许操作!");
                        return;
                    }
                    // An arrival-note header switches the code field to carvcode, and its line id
                    // is then stored as iposid instead of bodyautoid.
                    if (source.equals("采购到货单")) {
                        sessionStore.setCodeField("carvcode");
                    }

                    // An empty or "0" line id is not stored, but cpoid is still added and the map
                    // is still recorded.
                    if (!TextUtils.isEmpty(csubid) && !csubid.equals("0")) {
                        if (source.equals("采购到货单")) {
                            //记录子表id
                            idMap.put("iposid", csubid);
                        } else {
                            idMap.put("bodyautoid", csubid);
                        }
                    }
                }
                idMap.put("cpoid", ccode);
                dataManager.getFilteredRecords().add(idMap);
            } else if (sourceType.equals("委外订单")) {
                // Outsourcing orders follow the same csource and line-id rules, with 委外到货单
                // selecting OutsourcingArrival and iposid.
                boolean checkSourceType = true;
                Map<String, Object> idMap = new HashMap<>();
                if (head != null && head.size() > 0) {
                    String source = JsonUtils.getString(head.get(0).getAsJsonObject(), "csource");//表头来源类型
                    // 校验来源类型
                    List<Map<String, Object>> bodyDatasH = BusinessState.getInstance().cartRowsB;
                    String type = "";
                    for (Map<String, Object> bodyData : bodyDatasH) {
                        type = CommonUtils.getStringValue(bodyData, "csource");
                        if (!source.equals(type)) {
                            checkSourceType = false;
                            break;
                        }
                    }
                    if (!checkSourceType) {
                        showTextDialog(activity, "当前单据类型【" + source + "】,与现有表头单据类型【" + type + "】不一致,不允许操作!");
                        return;
                    }
                    if (source.equals("委外到货单")) {
                        sessionStore.setCodeField("OutsourcingArrival");
                    }
                    if (!TextUtils.isEmpty(csubid) && !csubid.equals("0")) {
                        if (source.equals("委外到货单")) {
                            //记录子表id
                            idMap.put("iposid", csubid);
                        } else {
                            idMap.put("bodyautoid", csubid);
                        }
                    }
                }
                idMap.put("cpoid", ccode);
                dataManager.getFilteredRecords().add(idMap);

            }

            // 采购到货单、委外到货单
            else if (sourceType.equals("采购到货单") || sourceType.equals("委外到货单")) {
                // Arrival sources record bodyautoid and ccode only when they have values; an empty
                // map is still added.
                Map<String, Object> idMap = new HashMap<>();
                if (!TextUtils.isEmpty(csubid) && !csubid.equals("0")) {
                    idMap.put("bodyautoid", csubid);
                }
                if (!TextUtils.isEmpty(ccode)) {
                    idMap.put("ccode", ccode);
                }
                dataManager.getFilteredRecords().add(idMap);

            } else if (sourceType.equals("采购ASN单")) {
                // ASN sources are identified by the barcode's ASN arrival code.
                Map<String, Object> idMap = new HashMap<>();
                idMap.put("ccode", JsonUtils.getString(barcode.getBarcodeRow(), "asnarrcode"));
                dataManager.getFilteredRecords().add(idMap);
            } else if (sourceType.equals("来料检验单")) {
                // Incoming-inspection sources record the source code as ccheckcode.
                Map<String, Object> idMap = new HashMap<>();
                if (!TextUtils.isEmpty(ccode)) {
                    idMap.put("ccheckcode", ccode);
                }
                dataManager.getFilteredRecords().add(idMap);
            }
            // Clears the shuttle flag before the rows are merged and the barcode reaches the base
            // handling.
            sessionStore.shuttleFlag = false;
            // The rows are merged before the base handling runs for the barcode.
            onJsonResult(resValues, records);
            super.applyBarcodeResult(jsonObject, isGetOverValues);
        }
    }

    /**
     * 生成穿梭单
     *
     * @param vouchCodes 单据号
     * @param vouchType  单据类型
     * @param cwhcode    存货编码
     * @param cvencode   供应商
     * @param vouchName  业务名称
     */
    public void submitShuttle(String vouchCodes, String vouchType, String cwhcode, String cvencode, String vouchName, JsonObject jsonObject, boolean isGetOverValues) {
        // vouchCodes is the comma-joined list from the blindReceiver callback, and cwhcode carries
        // the barcode's cinvcode.
        submitter.dispatchReceive(vouchCodes, vouchType, cwhcode, cvencode, vouchName, barcodeHelper, new BaseObserver<JsonObject>(activity) {

            @Override
            public void onSuccess(JsonObject json) {
                // On success, every non-shuttle row is removed, so the task list holds only
                // shuttle rows before the new ones are merged.
                Iterator<Map<String, Object>> iterator = bodyRows.iterator();
                while (iterator.hasNext()) {
                    Map<String, Object> row = iterator.next();
                    if (!CommonUtils.getBooleanValue(row, "isShuttle")) {
                        iterator.remove();
                    }
                }
                // Stores shuttle mode "1", so later blindReceiver barcodes create shuttle
                // documents without asking.
                sessionStore.shuttleMode = "1";
                sessionStore.shuttleFlag = true;
                submitter.mergeReceiveItems(vouchType, json, bodyRows, actObiter);
                // The base barcode handling runs after the rows are merged, so the barcode can
                // match the new shuttle rows.
                PurIBodyAct.super.applyBarcodeResult(jsonObject, isGetOverValues);
                refreshBadge();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure no rows are removed or merged and the shuttle state stays as it was;
                // only the message is shown.
                showTextDialog(activity, getString(R.string.have_Shuttle_not_get));
            }
        });
    }

    // 处理序列号、扫码及任务选择的回传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base result handling runs first, and all three checks below are tested independently on
        // the same result.
        super.onActivityResult(requestCode, resultCode, data);
        final boolean enableScanCommands = ModuleConfigDao.isModuleOpen("扫码即存");

        // The serial screen returns a list; its size becomes the quantity, and syncQuantity then
        // updates the related fields, passing the quantity field's id as the field that changed.
        if (requestCode == 22 && resultCode == 21) {
            // 序列号回传列表
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(
                    editTexts.get(0),
                    editTexts.get(1),
                    editTexts.get(2),
                    edNum.getId(),
                    unit);
        }

        // 扫码界面回传条码值
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        // The barcode field gets a scan result when it or the quantity field has focus. Otherwise
        // the result fills the storage position.
        if (barcode != null) {
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(barcode);
                // 扫码即存且连续扫码时直接处理条码，否则查询
                if (enableScanCommands && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(barcode);
                } else {
                    queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(barcode);
            }
        }

        // 任务列表中选中的行加入扫码明细
        if (requestCode == 2001 && resultCode == 2002) {
            // Each selected task index becomes one scanned row, with a fresh UUID as its
            // scanCodeTag, so rows from one selection can be told apart.
            ArrayList<Integer> taskIndex = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < taskIndex.size(); i++) {
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> currentRow = bodyRows.get(taskIndex.get(i));

                String quantity = "";
                // Tracked codes scan the row's iquantity. Otherwise inquantity is used, or, with
                // custom quantities, the field named by quantityType.
                if (BusinessState.getInstance().isTrackedCode() ) {
                    quantity = CommonUtils.getStringValue(currentRow, "iquantity");
                    currentRow.put("iscanedquantity", quantity);
                } else {

                    quantity = CommonUtils.getStringValue(currentRow, "inquantity");
                    if (useCustomQty) {
                        quantity = CommonUtils.getStringValue(currentRow, BusinessState.getInstance().quantityType);

                        String inum = "";
                        Double iinvexchrate = CommonUtils.getDoubleValue(currentRow, "iinvexchrate");
                        // inum is written only when the quantity is positive and the exchange rate
                        // is positive; it is computed by calcNumber and formatted with
                        // getCreditAcc.
                        if (!TextUtils.isEmpty(quantity) && Double.parseDouble(quantity) > 0 && iinvexchrate > 0) {
                            double mValues = calcNumber(iinvexchrate, Double.parseDouble(quantity));
                            inum = sessionStore.getCreditAcc().format(mValues);

                            currentRow.put("inum", inum);
                        }
                    }
                    // iscanedquantity, and inum above, are written into the task row itself before
                    // it is copied, so both the task row and the new scanned row carry them.
                    currentRow.put("iscanedquantity", quantity);
                }

                String id = CommonUtils.getStringValue(currentRow, AutoIdHelper.resolveAutoIdMode());
                // A copy is made, so the fields added below stay off the task row.
                Map<String, Object> mapRow = new HashMap<>(currentRow);
                List<String> _keys = new ArrayList<>();
                _keys.add(id);

                // 有库位字段时带入库位内容
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))) {
                    // Position fields are added only when the form configures cposition.
                    mapRow.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
                }

                // 判断表体记录是否有超额字段带过来
                Double finexcess = CommonUtils.getDoubleValue(currentRow, "finexcess");
                // A positive finexcess marks the scanned row as over the ordered quantity.
                if (finexcess > 0) {
                    mapRow.put("finexcess", finexcess);
                    mapRow.put("isoverflow", true);
                }

                mapRow.put("iquantity", quantity);
                mapRow.put("scanCodeTag", sessionStore.getScanValue());
                // srcbodyid and taskId share one list holding the task row's id, so the scanned
                // row points back to its task row.
                mapRow.put("srcbodyid", _keys);
                mapRow.put("taskId", _keys);

                // 按来源单据类型补充字段
                if (!TextUtils.isEmpty(sessionStore.getSourceType())) {
                    // Mirrors the source-type fields of getRowMap, reading them from the task row
                    // directly.
                    switch (sessionStore.getSourceType()) {
                        case "carvcode":
                        case "cqcarvcode":
                            mapRow.put("iunitcost",CommonUtils.getStringValue(currentRow, "ioritaxcost"));
                            mapRow.put("ioritaxcost",CommonUtils.getStringValue(currentRow,"ioritaxcost"));
                            break;
                        case "Outsourcing":
                            mapRow.put("cpoid",CommonUtils.getStringValue(currentRow, "ccode"));
                            break;
                        case "cchkcode":
                            mapRow.put("itaxrate",CommonUtils.getStringValue(currentRow, "itaxrate"));
                            mapRow.put("iunitcost",CommonUtils.getStringValue(currentRow, "iunitcost"));
                            mapRow.put("ioricost",CommonUtils.getStringValue(currentRow,"fcost"));
                            mapRow.put("facost",CommonUtils.getStringValue(currentRow, "fcost"));
                            mapRow.put("ccheckcode",CommonUtils.getStringValue(currentRow, "ccheckcode"));
                            mapRow.put("ccheckpersoncode",CommonUtils.getStringValue(currentRow,"ccheckpersoncode"));
                            mapRow.put("cbarvcode",CommonUtils.getStringValue(currentRow, "sourcecode"));
                            // Task-list rows for incoming inspection also set imergecheckautoid to
                            // -1.
                            mapRow.put("imergecheckautoid", -1);
                            mapRow.put("isotype", 0);
                            mapRow.remove("id");
                            mapRow.remove("autoid");
                            mapRow.remove("cpocode");
                            break;
                        case "OutsourcingArrival":
                            mapRow.put("cbarvcode",CommonUtils.getStringValue(currentRow, "ccode"));
                            // Outsourcing-arrival rows also carry the source date as dbarvdate.
                            mapRow.put("dbarvdate",CommonUtils.getStringValue(currentRow, "ddate"));
                            break;
                    }
                }

                scannedRows.add(mapRow);

            }
        }


    }

    @Override
    public void onBackPressed() {
        // initBadges sets result 24 and finishes before the base back handling runs.
        initBadges();
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pur_in_body;
    }

    public void initBadges() {
        // Both the header and brefer are read from the current header JSON, so the caller receives
        // the latest header edits.
        JsonObject root = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = root.getAsJsonObject("head");
        String brefer = JsonUtils.getString(root, "brefer");
        Intent intent = new Intent();
        intent.putExtra("head", head.toString());
        intent.putExtra("brefer", brefer);
        // Result code 24 carries the header and brefer back to the calling screen.
        setResult(24, intent);
        finish();
    }

    @OnClick({R.id.bt_pop, R.id.bt_detail, R.id.setting, R.id.bt_task, R.id.bt_save,
            R.id.serial, R.id.img_scan})
    public void onViewClicked(View view) {
        // The task and detail lists open with the current rows and the custom-quantity flag, and
        // the serial screen opens with the current serial list.
        switch (view.getId()) {
            case R.id.bt_task:
                // 任务列表
                MenuNavigator.startTaskAct(activity,bodyRows,useCustomQty);
                break;
            case R.id.bt_detail:
                // 扫码明细
                MenuNavigator.startDetailAct(activity,scannedRows,useCustomQty);
                break;
            case R.id.setting:
                // The InsertBarCheck form value is stored in the session before the scan-settings
                // screen opens.
                sessionStore.setInsertBarCheck(FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs));
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity,fieldNames, formConfigs);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_pop:
                submitPopUpData();
                break;
            case R.id.bt_save:
                // Save runs only when isWarehouseFilled allows it; otherwise nothing happens.
                if (isWarehouseFilled()) {
                    save();
                }
                break;
        }
    }

}
