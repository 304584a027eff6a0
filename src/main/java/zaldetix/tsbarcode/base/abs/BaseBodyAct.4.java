package zaldetix.tsbarcode.base.abs;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.m;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.modules.otherAct.BatchSelectActivity;
import zaldetix.tsbarcode.ui.ScanDialog;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.FileUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {
    protected BillConfig billHelper;
    protected ActObiter actObiter;
    protected FormAdapter formAdapter;
    protected VoucherScanHelper dataManager;
    protected FormFiller positionInfo;
    protected ReferFieldHelper barcodeHelper;
    protected BadgeView badge;
    protected ScanOptions scanHelper;
    public boolean checkDate = false;
    public boolean autoAuit = false;
    protected RecyclerView.SmoothScroller smoothScroller;
    protected List<FormConfig> formConfigs;
    protected ArrayList<String> fieldNames;
    protected String barcode;
    protected String gtin;
    protected List<Map<String, Object>> bodyRows;
    protected List<Map<String, Object>> scannedRows;
    protected BodyBinder bodyBinder;
    private Map<String, Object> currentRow;
    protected ScanDialog scanProcessor;
    protected boolean whPosEnabled = false;
    protected boolean boWhPos = false;
    protected boolean autoPrint = false;
    private boolean isLoaded;
    private boolean checkFlag;
    protected boolean useCustomQty = false;
    protected ViewBinder viewHolder;
    protected List<Map<String, String>> displayRows = new ArrayList<>();
    protected BadgeView badgeView;
    protected FormValidator duplicateChecker;
    protected HashMap<String, String> barcodeParams = new LinkedHashMap<>();
    BillDocument dataHolder;

    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {

        public RefreshHandler(BaseBodyAct act) {
            super(act);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    act.focusBarcodeInput();
                    break;
            }
        }
    }

    private Handler uiHandler = new RefreshHandler(this);

    protected void handleAction(int action) {
        switch (action) {
            case 0:
                viewHolder.barcodeInput.getText().clear();
                viewHolder.clearButton.setEnabled(false);
                viewHolder.confirmButton.setEnabled(false);
                viewHolder.emptyView.setVisibility(View.INVISIBLE);
                fieldNames = null;
                sessionStore.getCartRows().clear();
                if (viewHolder.countView != null)
                    viewHolder.countView.setText(String.valueOf(countScanned()));
                countScanned();
                this.dataManager.bind(this.positionInfo, this.formAdapter, this);
                sessionStore.setPartnerName("");
                barcodeParams.clear();
                if (sessionStore.getBillType().equals("装箱") || isInsertBarCheck()) {

                } else {
                    this.dataManager.jsonHelper.setDetailArray((com.google.gson.g) null);
                    this.dataManager.jsonHelper.setHeaderObject((m) null);
                    this.dataManager.jsonHelper.setBodyArray((com.google.gson.g) null);
                    this.dataManager.jsonHelper.setSummaryObject((m) null);
                    this.dataManager.jsonHelper.setExtraObject(null);
                    this.dataManager.jsonHelper.setPackArray((com.google.gson.g) null);
                    this.dataManager.setFormValues(new HashMap());
                    dataHolder = null;
                    this.barcodeHelper.setCurrentRow(null);
                    this.barcodeHelper.setSelectedRow((m) null);
                    sessionStore.setRemoteNo("");
                    sessionStore.setSummaryJson((m) null);
                    currentRow = null;
                    int posi = FormConfig.getPosiByFieldName("cbatch",formConfigs);
                    FormConfig.setEdContentByFieldname("cbatch",formConfigs,"");
                    formAdapter.notifyItemChanged(posi);
                }
                allocateBySrcBody();
                this.cache.clear();
                this.uiHandler.sendEmptyMessageDelayed(1, 400); //自动弹出软件盘

                break;
            case 1:
                sessionStore.clearLists();
                countScanned();
                if (bodyRows != null)
                    badge.a(bodyRows.size());
                break;
            case 2:
                this.badge.a(bodyRows.size());
                countScanned();
                break;
        }
    }

    public void focusBarcodeInput() {
        viewHolder.barcodeInput.requestFocus();
    }

    protected int countScanned() {
        List<String> l = new ArrayList<>();
        int n = 0;
        for (Map<String,Object> row : scannedRows) {
            String boxcode = CommonUtils.getStringValue(row,"GeneratingBoxCode");
            String barcode = CommonUtils.getStringValue(row,"scanCodeTag");
            if (!TextUtils.isEmpty(boxcode)) {
                n++;
            } else {
                if (!TextUtils.isEmpty(barcode)) {
                    if (!l.contains(barcode)) {
                        l.add(barcode);
                        n++;
                    }
                }
            }
        }
        badgeView.a(n);

        return n;
    }

    protected void dismissLoading() {
        this.cache.release();
    }

    protected void queryBatches() {
        if (ModuleConfigDao.isModuleOpen("扫描批号找存货")) {
            m postOrder = new m();
            postOrder.a("cbatch", TextFieldUtils.getTrimmedText(viewHolder.barcodeInput));
            postOrder.a("cinvcode", "");
            postOrder.a("bflag", Boolean.valueOf(false));
            postOrder.a("islike", Boolean.valueOf(false));
            String W = "";
            if (sessionStore.getBillType().equals("其他出库") || sessionStore.getBillType().equals("材料出库") || sessionStore.getBillType().equals("销售出库")) {
                W = getHeadField("cwhcode");
            } else if (sessionStore.getBillType().equals("调拨单")) {
                W = getHeadField("cowhcode");
            }
            postOrder.a("cwhcode", W);
            ServerApi.postOrder(postOrder, new BaseObserver<m>(this.activity, getString(R.string.Get_inventory_in_batches)) {
                @Override
                public void onSuccess(m response) {
                    List<Batch> batch = new ReferParser.ReferListParser(response).parseList("Table", Batch.class);
                    if (batch != null && batch.size() != 0) {
                        if (batch.size() == 1) {

                            Batch bz = batch.get(0);
                            int posi = FormConfig.getPosiByFieldName("cbatch", formConfigs);
                            positionInfo.setSelectedIndex(posi);
                            positionInfo.setBatch(bz);
                            viewHolder.barcodeInput.setText(bz.getCinvcode());
                            boolean b = ModuleConfigDao.isModuleOpen("扫码即存");
                            submitScan(b);
                        } else {
                            Intent intent = new Intent(BaseBodyAct.this.activity, BatchSelectActivity.class);
                            intent.putExtra("data", (Serializable) batch);
                            BaseBodyAct.this.activity.startActivityForResult(intent, 1001);
                        }
                    } else {
                        ToastUtils.showShortToast(R.string.goods_has_no_cinvcode);
                    }
                }
            });
        } else {
            boolean b = ModuleConfigDao.isModuleOpen("扫码即存");
            submitScan(b);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001 && resultCode == 1003) {
            Batch batch = (Batch) intent.getSerializableExtra("data");
            int posi = FormConfig.getPosiByFieldName("cbatch", formConfigs);
            positionInfo.setSelectedIndex(posi);
            positionInfo.setBatch(batch);
            viewHolder.barcodeInput.setText(batch.getCinvcode());
            submitScan(ModuleConfigDao.isModuleOpen("扫码即存"));
        }
        if (requestCode == 10101 && resultCode == 20202) {
            ArrayList<Integer> nos = intent.getIntegerArrayListExtra("nos");
            if (nos != null) {
                List list = (List) com.a.a.f.a(nos)
                        .a((com.a.a.a.c_2<Integer, Map>) integer -> fetchRow(integer)).a(com.a.a.b_2.a());
                if (list.size() > 0) {
                    currentRow = (Map) list.get(0);
                    String vouchCode = CommonUtils.getStringValue(currentRow, "cinvouchcode");
                    String batchCode = CommonUtils.getStringValue(currentRow, "cbatch");
                    if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cbatch", formConfigs))) {
                        positionInfo.setFieldValue(batchCode, "cbatch");
                    }
                    FormConfig.setEdContentByFieldname("cvouchcode", formConfigs, vouchCode);
                    int posi = FormConfig.getPosiByFieldName("cvouchcode", formConfigs);
                    formAdapter.notifyItemChanged(posi);
                }
            }
        }
        if (requestCode == 104 && resultCode == 105) {
            int taskIndex = intent.getIntExtra("taskIndex", -1);
            if (taskIndex >= 0 && taskIndex < bodyRows.size()) {
                Map<String, Object> row = bodyRows.get(taskIndex);
                String invCode = CommonUtils.getStringValue(row, "cinvcode");
                viewHolder.barcodeInput.setText(invCode);
                selectTaskRow(taskIndex, invCode, invCode, row, false, false);
            }
        }
    }

    private static Map fetchRow(Integer n) {
        String l = BusinessState.getInstance().getExtraJson().a(n).l();
        return JsonUtils.toMap(l);
    }

    protected void checkBarcodeArchive(String barcode, String gtin, boolean fg, boolean flag) {
        m postBarscanCheck = new m();
        postBarscanCheck.a("barcode", barcode);
        ServerApi.postSaveDocument(postBarscanCheck, new BaseObserver<m>(this, "条码档案校验...") {
            @Override
            public void onSuccess(m response) {
                if (!JsonUtils.getString(response, "code").equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                    TextFieldUtils.selectAllText(BaseBodyAct.this.viewHolder.barcodeInput);
                } else {
                    BaseBodyAct.this.scanBarcode(barcode, gtin, fg, flag);
                }
            }
        });
    }

    protected void submitScan(boolean flag) {
        processScan(flag, PrefConfig.getInstance().serviceBarCheck);
    }

    protected void processScan(boolean isLoaded, boolean flag) {
        this.isLoaded = isLoaded;
        this.checkFlag = flag;

        dataManager.getFilteredRecords().clear();
        this.sessionStore.allowNegative = false;
        if (handleBarcodeScan()) {
            return;
        }

        barcode = TextFieldUtils.getTrimmedText(viewHolder.barcodeInput);
        this.sessionStore.lastIndex = -1;
        if (sessionStore.confirmed && isLoaded && sessionStore.scanbarList.size() > 0) {
            for (int m = 0; m < sessionStore.scanbarList.size(); m++) {
                scanbar scanbar = sessionStore.scanbarList.get(m);
                if (scanbar.getStatus() == 0) {
                    sessionStore.lastIndex = m;// 用于存储零时变量的下标值
                    barcode = scanbar.getBarcode();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.showLongToast(getString(R.string.edbarcode_not_null));
            return;
        }
        barcode = CommonUtils.stripBarcodeAffixes(barcode);
        viewHolder.barcodeInput.setText(barcode);
        barcode = resolveBarcode(barcode, bodyRows);
        if (barcode.equals(getString(R.string.not_in_the_table_in_the_task))) {
            viewHolder.barcodeInput.selectAll();
            this.cache.release();
            showTextDialog(activity, getString(R.string.not_in_the_table_in_the_task));

        } else {
            gtin = barcode;
            boolean isGs1Code = StringUtils.isGs1Code(barcode);
            if (PrefConfig.getInstance().readGs1BoxCode && PrefConfig.getInstance().readScan && isGs1Code) {
                if (!checkScanLimits()) {
                    dismissLoading();
                    this.scanProcessor.showResult(this.sessionStore.lastIndex, 1, "");
                    return;
                }
                if (bodyRows != null) {
                    dataManager.setScanRecords(bodyRows);
                }
                m postDocument2 = new m();
                postDocument2.a("bWhPos", Boolean.valueOf(whPosEnabled));
                postDocument2.a("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
                postDocument2.a("biwhpos", Boolean.valueOf(autoPrint));
                postDocument2.a("bowhpos", Boolean.valueOf(boWhPos));
                postDocument2.a("cowhcode", getHeadField("cowhcode"));
                postDocument2.a("ciwhcode", getHeadField("ciwhcode"));
                ServerApi.queryBarcodeStockInWithForm(postDocument2, gtin, barcode, actObiter.isRed(), new Observer<m>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(m response) {
                        handleScanResult(BaseBodyAct.this.isLoaded, response);

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (displayRows.size() != 0) {
                            displayRows.clear();
                        }
                        if (PrefUtil.getBoolean("isSegmentScan", true)) {
                            BaseBodyAct.this.isLoaded = false;
                        }
                        if (!parseGs1Barcode()) return;
                        dispatchScan(gtin, barcode, BaseBodyAct.this.isLoaded);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else if (PrefConfig.getInstance().readGs1BoxCode && isGs1Code) {
                if (!checkScanLimits()) {
                    dismissLoading();
                    this.scanProcessor.showResult(this.sessionStore.lastIndex, 1, "");
                    return;
                }
                if (bodyRows != null) {
                    dataManager.setScanRecords(bodyRows);
                }
                m postDocument2 = new m();
                postDocument2.a("bWhPos", Boolean.valueOf(whPosEnabled));
                postDocument2.a("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
                postDocument2.a("biwhpos", Boolean.valueOf(autoPrint));
                postDocument2.a("bowhpos", Boolean.valueOf(boWhPos));
                postDocument2.a("cowhcode", getHeadField("cowhcode"));
                postDocument2.a("ciwhcode", getHeadField("ciwhcode"));
                ServerApi.queryBarcodeStockInWithForm(postDocument2, gtin, barcode, actObiter.isRed(), new Observer<m>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(m response) {
                        handleScanResult(BaseBodyAct.this.isLoaded, response);

                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatchScan(gtin, barcode, BaseBodyAct.this.isLoaded);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            } else if (PrefConfig.getInstance().readScan && isGs1Code) {
                if (displayRows.size() != 0) {
                    displayRows.clear();
                }
                if (PrefUtil.getBoolean("isSegmentScan", true)) {
                    BaseBodyAct.this.isLoaded = false;
                }
                if (!parseGs1Barcode()) return;
                dispatchScan(gtin, barcode, this.isLoaded);

            } else {
                dispatchScan(gtin, barcode, this.isLoaded);
            }
        }
    }

    private void dispatchScan(String barcode, String gtin, boolean fg) {
        if (!checkScanLimits()) {
            dismissLoading();
            this.scanProcessor.showResult(this.sessionStore.lastIndex, 1, "");
            return;
        }
        if (bodyRows != null) {
            dataManager.setScanRecords(bodyRows);
        }
        if (isInsertBarCheck()) {//启用条码档案上传数据
            checkBarcodeArchive(barcode, gtin, fg, checkFlag);
        } else {
            Map map = new HashMap();
            map.put("barcode", barcode);
            Map<String, Object> barcodeInfo = runDexPlugin(FileUtils.externalStorageDir + "/u8sdk/mysdk.jar", "com.zaldetix.mylibrary.Utils", "beforeScan", map);
            if (barcodeInfo == null) {
                requestBarcode(barcode, gtin, fg, checkFlag);
            } else {
                Integer n = (Integer) barcodeInfo.get("code");
                if (n.intValue() == 200) {
                    requestBarcode((String) barcodeInfo.get("barcode"), gtin, fg, checkFlag);
                } else {
                    String error = (String) barcodeInfo.get("error");

                }

            }
        }
    }

    public void requestBarcode(String barcode, String gtin, boolean fg, boolean serviceCheck) {
        m postDocument2 = new m();
        postDocument2.a("bWhPos", Boolean.valueOf(whPosEnabled));
        postDocument2.a("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
        postDocument2.a("biwhpos", Boolean.valueOf(autoPrint));
        postDocument2.a("bowhpos", Boolean.valueOf(boWhPos));
        postDocument2.a("cowhcode", getHeadField("cowhcode"));
        postDocument2.a("ciwhcode", getHeadField("ciwhcode"));
        ServerApi.queryBarcodeStockInWithForm(postDocument2, barcode, gtin, actObiter.isRed(), new BaseObserver<m>(activity, getString(R.string.requestbarcode)) {
            @Override
            public void onSuccess(m response) {
                handleScanResult(fg, response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                BaseBodyAct.this.viewHolder.barcodeInput.selectAll();
                BaseBodyAct.this.cache.release();
                BaseBodyAct.this.updateScanState(e.getMessage());
            }
        });
    }

    private void handleScanResult(boolean fg, m barcodeInfo) {
        Map map = new HashMap();
        map.put("barcodeInfo", barcodeInfo);
        Map<String, Object> params = runDexPlugin(FileUtils.externalStorageDir + "/u8sdk/OpenSdkDex.jar", "com.zaldetix.opensdk.Utils", "afterScan", map);
        if (params == null) {
            validateScanResult(barcodeInfo, fg, checkFlag);
        } else {
            Integer n = (Integer) params.get("code");
            if (n.intValue() == 200) {
                validateScanResult((m) params.get("barcodeInfo"), fg, checkFlag);
            } else {
                com.c.a.f.a("外部类返回数据，扫码后校验错误：" + (String) params.get("error"), new Object[0]);
            }
        }
    }

    private void validateScanResult(m barcodeInfo, boolean fg, boolean serviceCheck) {
        dataHolder = new BillDocument();
        dataHolder.load(barcodeInfo);
        String localCode = JsonUtils.getString(dataHolder.getBarcodeRow(), "localbarcode");

        if ((sessionStore.getBillType().equals("销售出库") || sessionStore.getBillType().equals("调拨单") || sessionStore.getBillType().equals("发货单")) && BusinessState.getInstance().isPrinted()) {
            if (BusinessState.getInstance().isVerified()) {
                if (dataHolder.getBarcodeRow().c("bcusbarcode").c().equals("0")) {
                    viewHolder.barcodeInput.setText("");
                    showMessageDialog(activity, R.string.scan_customer_barcode);
                    return;
                } else {
                    ToastUtils.showShortToast(R.string.Scan_customer_barcode_successfully);
                    m customerJson = dataHolder.getBarcodeRow();
                    customerJson.a("customerBarcode", TextFieldUtils.getTrimmedText(viewHolder.barcodeInput));
                    BusinessState.getInstance().setSummaryJson(customerJson);
                    BusinessState.getInstance().setVerified(false);
                    afterCustomerScan();
                    FormConfig.setEdContentByFieldname("IsBarCheck", BaseBodyAct.this.formConfigs, getString(R.string.yes));
                    BaseBodyAct.this.formAdapter.setFieldEditable(false, "IsBarCheck");
                    return;
                }

            } else {
                if (dataHolder.getBarcodeRow().c("bcusbarcode").c().equals("1")) {
                    viewHolder.barcodeInput.setText("");
                    showMessageDialog(activity, R.string.scan_goods_code);
                    return;
                }
            }
        }

        String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
        int cmBarcodeType = dataHolder.getBarcodeType();
        // Submitted directly unless the repeat setting is missing, then the service check decides
        boolean direct = true;
        if (cmBarcodeType == 0 && !sessionStore.scanState.isActive() && displayRows.size() == 0) {
            if (!TextUtils.isEmpty(isRepeat)) {
                if (isRepeat.equals(getString(R.string.no))) {//不允许重复
                    if (duplicateChecker.checkBarcodeScanned(true, localCode, scannedRows)) {//是否已经扫描过当前条码
                        dismissLoading();
                        TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                        showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                viewHolder.barcodeInput.getText().clear();
                                dialog.dismiss();
                            }
                        }, null);
                        return;
                    }
                }
            } else {
                if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().checkRepeat, localCode, scannedRows)) {//是否已经扫描过当前条码
                    dismissLoading();


                    TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                    showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            viewHolder.barcodeInput.getText().clear();
                            dialog.dismiss();
                        }
                    }, null);
                    return;
                }

            }
        }
        if (!TextUtils.isEmpty(isRepeat)) {
            if (isRepeat.equals(getString(R.string.yes))) {//允许重复
                Map<String, String> resultMsg = checkBarcodeStatus(barcodeInfo);
                if (CommonUtils.getBooleanValue(resultMsg, "code")) {
                    applyBarcodeResult(barcodeInfo, fg);
                } else {
                    dismissLoading();

                    TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                    showNoticeDialog(activity, true, CommonUtils.getStringValue(resultMsg, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            viewHolder.barcodeInput.getText().clear();
                            dialog.dismiss();
                        }
                    }, null);

                }
                return;
            }
        } else {
            direct = serviceCheck;
        }
        if (direct && sessionStore.getBillType().equals("到货单") && !useCustomQty) {
            if (displayRows.size() == 0) {
                submitBarcode(barcodeInfo, localCode, actObiter.isRed(), fg);
            } else {
                Map<String, String> resultMsg = checkBarcodeStatus(barcodeInfo);
                if (CommonUtils.getBooleanValue(resultMsg, "code")) {
                    applyBarcodeResult(barcodeInfo, fg);
                } else {
                    dismissLoading();

                    TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                    showNoticeDialog(activity, true, CommonUtils.getStringValue(resultMsg, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            viewHolder.barcodeInput.getText().clear();
                            dialog.dismiss();
                        }
                    }, null);
                }
            }
        } else if (direct && displayRows.size() == 0 && !sessionStore.isMatrixMode() && !sessionStore.getBillType().equals("拒收单") && !sessionStore.getBillType().equals("委外拒收单")) {
            submitBarcode(barcodeInfo, localCode, actObiter.isRed(), fg);
        } else {
            Map<String, String> resultMsg = checkBarcodeStatus(barcodeInfo);
            if (CommonUtils.getBooleanValue(resultMsg, "code")) {
                applyBarcodeResult(barcodeInfo, fg);
            } else {
                dismissLoading();

                TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                showNoticeDialog(activity, true, CommonUtils.getStringValue(resultMsg, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        viewHolder.barcodeInput.getText().clear();
                        dialog.dismiss();
                    }
                }, null);
            }
        }

    }

}
