package zaldetix.tsbarcode.base.abs;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.ScanBean;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.ui.ScanDialog;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Base for screens that edit a bill body. The save path runs as a chain in which each step starts
 * the next only when it passes: checkAndSave, checkPosition, checkRepeatAndSave, verifyGs1Barcode,
 * checkBatchRule, checkSpecRule, confirmAndSave, then doSave.
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {
    protected ActObiter actObiter;
    protected List<FormConfig> formConfigs;
    BillDocument dataHolder;
    protected ArrayList<String> fieldNames;
    protected List<Map<String, Object>> bodyRows;
    protected List<Map<String, Object>> scannedRows;
    protected List<EditText> editTexts;
    protected Unit unit;

    protected ShelfLifeInfo commonHelper;
    protected FieldWatcher headViews;
    protected FieldWatcher bodyViews;
    protected FieldWatcher barcodeWatcher;
    protected BadgeView badgeView;
    protected BadgeView badge;
    protected FormAdapter formAdapter;
    protected ReferFieldHelper barcodeHelper;
    protected FormFiller positionInfo;
    protected VoucherScanHelper dataManager;
    protected ViewBinder viewHolder;
    protected FormValidator duplicateChecker;
    //布局管理器
    protected LinearLayoutManager layoutManager;
    // 指定位置 滚动到指定的位置
    protected RecyclerView.SmoothScroller smoothScroller;
    protected List<Map<String, Object>> listData = new ArrayList<>();
    public boolean checkDate = false;
    public boolean autoAuit = false; // 是否自动审核
    public boolean downPicking = false; //是否向下捡货
    protected boolean whPosEnabled = false; // 是否启用货位
    protected boolean boWhPos = false;
    protected boolean autoPrint = false;
    protected int mode = 0;
    protected boolean useCustomQty = false;
    protected List<Map<String, Object>> cachedRows = new ArrayList<>();
    protected List<Map<String, String>> displayRows = new ArrayList<>();
    protected HashMap<String, String> barcodeParams = new LinkedHashMap<>();
    private Handler uiHandler = new RefreshHandler(this);
    protected ScanOptions scanHelper;
    protected BillConfig billHelper;
    protected String currentCode;
    protected String currentName;
    protected ScanDialog scanProcessor;
    protected String bwMaterial;
    protected String lastScanCode;
    protected String lastBarcode;
    protected String barcodeText;
    protected String cacheKey;
    private Map<String, Object> currentRow;
    private boolean autoFill = true;
    private boolean isLoaded = false;
    private boolean checkFlag;

    @Override
    protected void onResume() {
        super.onResume();
        refreshSummary();
    }

    @Override
    protected void onDestroy() {
        // Undoes what initData set up. The EventBus registration made in initData is paired with
        // the unregister below.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        final String submitType = BusinessState.getInstance().getSourceType();
        // Edited form values are written back under the current source type. When no source type
        // is set they are not saved.
        if (!TextUtils.isEmpty(submitType)) {
            FormConfigDao.saveFormConfigs(submitType, formConfigs);
        }
        // Drops queued messages so RefreshHandler cannot try to focus the scan input after this
        // screen is gone.
        uiHandler.removeCallbacksAndMessages(null);
        if (layoutManager != null) {
            layoutManager = null;
        }
        if (smoothScroller != null) {
            smoothScroller = null;
        }
        if (CommonUtils.isNotEmptyList(cachedRows)) {
            cachedRows.clear();
        }
        if (CommonUtils.isNotEmptyList(displayRows)) {
            displayRows.clear();
        }
        if (barcodeParams != null) {
            barcodeParams.clear();
            barcodeParams = null;
        }
        if (CommonUtils.isNotEmptyList(sessionStore.scanTasks)) {
            sessionStore.scanTasks.clear();
        }
        if (scanProcessor != null) {
            scanProcessor = null;
        }
        if (currentRow != null) {
            currentRow = null;
        }
        if (CommonUtils.isNotEmptyList(sessionStore.getScanCache())) {
            sessionStore.getScanCache().clear();
        }
        if (sessionStore.getBarcodeCache() != null) {
            sessionStore.getBarcodeCache().clear();
        }
        // Resets the shared session store so the next screen does not inherit this bill's head,
        // scan code, modes or remark.
        sessionStore.setHeadJson((JsonObject) null);
        barcodeHelper = null;
        dataHolder=null;
        sessionStore.setScanCode("");
        sessionStore.setScanName("");
        // -1 means no scan task is selected, which is the same value initData starts with.
        sessionStore.scanIndex = -1;
        sessionStore.setBodyJson((JsonObject) null);
        sessionStore.setBindMode(false);
        sessionStore.setCheckMode(false);
        sessionStore.setRemark("");
    }

    @Override
    protected void initData(Bundle bundle) {
        // The order matters. initBadges must run before setupList, because initBodyData attaches
        // the badges. loadFormConfigs must run before setupList, because applyHeadDefaults and
        // FormAdapter read formConfigs. viewHolder and editTexts must be assigned before setupList
        // uses them. onInitComplete reads scanHelper, which setupList creates through
        // initBodyData.
        onPrepare(bundle);
        EventBus.getDefault().register(this);
        initBadges();
        initFields();
        loadData();
        loadFormConfigs();
        viewHolder = getViewHolder();
        editTexts = getEditTexts();
        setupList(getRecyclerView());
        onInitComplete();
        sessionStore.setContainerMode(false);
        sessionStore.scanConfirmed=false;
        sessionStore.scanIndex = -1; // 默认清空
        // The confirm callback ignores an empty barcode list. Otherwise it marks the scan as
        // confirmed and queries batches.
        scanProcessor = new ScanDialog(BaseBodyAct.this, new ScanDialog.OnScanConfirmListener() {
            @Override
            public void onConfirm(List<scanbar> barCodes) {
                if (barCodes.size() > 0) {
                    sessionStore.scanConfirmed = true;
                    queryBatches();
                }
            }
        });
    }

    private void initBadges() {
        badgeView = new BadgeView(this);
        badgeView.b(true);
        badge = new BadgeView(this);
        badge.b(true);
    }

    protected void loadFormConfigs() {
        formConfigs = FormConfigDao.getFormConfigs(sessionStore.getFormType());
    }

    public void setupList(RecyclerView recyclerView) {
        actObiter = getIntent().getParcelableExtra("intent_obiter");
        final String headJson = actObiter.getHeadJson();
        // These head flags must be read before applyHeadDefaults, which depends on whPosEnabled,
        // boWhPos and bwMaterial.
        whPosEnabled = TableHelper.getHeadFlag(headJson, "bWhPos");
        boWhPos = TableHelper.getHeadFlag(headJson, "bowhpos");
        autoPrint = TableHelper.getHeadFlag(headJson, "biwhpos");
        downPicking = TableHelper.getHeadFlag(headJson, "isDownPicking");
        checkDate = TableHelper.getHeadFlag(headJson, "isUppershelf");
        autoAuit = TableHelper.getHeadFlag(headJson, "isAutoAuit");
        bwMaterial = TableHelper.getHeadValue(headJson, "IsBWMaterial");
        // 按字段设置表单默认值
        applyHeadDefaults();
        // 创建适配器
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(BaseBodyAct.this);
        formAdapter.setOnRvEnterKeyListener(BaseBodyAct.this);
        formAdapter.setOnRvEditFocusListener(BaseBodyAct.this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(formAdapter);
        recyclerView.setFitsSystemWindows(true);
        // With no view cache, rows are rebound each time they scroll back into view, so they
        // always show the current formConfigs.
        recyclerView.setItemViewCacheSize(0);
        // The smooth scroller brings the target row to the top of the list, not just into view.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        setupDragSort(formAdapter, recyclerView);
        // viewHolder must already be assigned here, because its input views are wrapped and its
        // buttons wired.
        headViews = new FieldWatcher(viewHolder.headInput);
        bodyViews = new FieldWatcher(viewHolder.bodyInput);
        barcodeWatcher = new FieldWatcher(viewHolder.extraInput);
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setOnFocusChangeListener(this);
        }
        viewHolder.unitButton.setOnClickListener(v -> onConfirmClick(v));
        viewHolder.scanInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Focusing the scan input clears the selected form row.
                positionInfo.setSelectedIndex(-1);
            }
        });
        // Must run after formAdapter is created, because FormFiller is built on it.
        initBodyData();
        // bodyRows stays null only when the session store holds no body list.
        if (bodyRows != null) {
            dataManager.setScanRecords(bodyRows);
        }
    }

    private void onConfirmClick(View view) {
        // Without a unit panel in the layout, the unit button does nothing.
        if (viewHolder.unitPanel == null) {
            return;
        }
        showUnitPicker();
    }

    /**
     * Fills default contents per field name. For most switches the configured default wins, and an
     * empty default falls back to the "no" string. Some names are matched ignoring case and others
     * exactly, so the exact-match names must keep their case in the config. A null field name
     * would throw here.
     */
    private void applyHeadDefaults() {
        for (int i = 0; i < formConfigs.size(); i++) {
            // Filled only when a warehouse-position flag is on and the preference allows editing.
            // In that case an empty default becomes the "yes" string.
            if (formConfigs.get(i).getFieldname().equalsIgnoreCase("IsGetPosFromScanDetail")) { // 是否根据序列号取货位
                if ((whPosEnabled || boWhPos)
                        && PrefConfig.getInstance().editable) {
                    if (TextUtils.isEmpty(formConfigs.get(i).getVvaluedefault())) {
                        formConfigs.get(i).setEdContent(getString(R.string.yes));
                    } else {
                        formConfigs.get(i).setEdContent(formConfigs.get(i).getVvaluedefault());
                    }
                }
            } else if (formConfigs.get(i).getFieldname().equalsIgnoreCase("IsBarCheck")) {
                if (TextUtils.isEmpty(formConfigs.get(i).getVvaluedefault())) {
                    formConfigs.get(i).setEdContent(getString(R.string.no));
                } else {
                    formConfigs.get(i).setEdContent(formConfigs.get(i).getVvaluedefault());
                }
            } else if (formConfigs.get(i).getFieldname().equalsIgnoreCase("InsertBarCheck")) {
                // While this module is enabled the field is always "no", whatever its configured
                // default.
                if (ModuleConfigDao.isEnabled("\u626b\u7801\u5373\u5b58")) {
                    formConfigs.get(i).setEdContent(getString(R.string.no));
                } else {
                    if (TextUtils.isEmpty(formConfigs.get(i).getVvaluedefault())) {
                        formConfigs.get(i).setEdContent(getString(R.string.no));
                    } else {
                        formConfigs.get(i).setEdContent(formConfigs.get(i).getVvaluedefault());
                    }
                }
            } else if (formConfigs.get(i).getFieldname().equalsIgnoreCase("IsRepeat")) {//是否允许重复序列号
                if (TextUtils.isEmpty(formConfigs.get(i).getVvaluedefault())) {
                    formConfigs.get(i).setEdContent(getString(R.string.no));
                } else {
                    formConfigs.get(i).setEdContent(formConfigs.get(i).getVvaluedefault());
                }
            } else if (formConfigs.get(i).getFieldname().equals("cwhcode")) {
                // Only for the BCDispD form type. The field then receives the head's cwhname
                // value, and is left unchanged when that value is null or empty.
                if (sessionStore.getFormType().equals("BCDispD")) {
                    final String headByLabel = actObiter.getHeadStringOf("cwhname");
                    if (headByLabel != null && !headByLabel.equals("")) {
                        formConfigs.get(i).setEdContent(headByLabel);
                    }
                }
            } else if (formConfigs.get(i).getFieldname().equals("IsScanTBarIn")) {
                if (TextUtils.isEmpty(formConfigs.get(i).getVvaluedefault())) {
                    formConfigs.get(i).setEdContent(getString(R.string.no));
                } else {
                    formConfigs.get(i).setEdContent(formConfigs.get(i).getVvaluedefault());
                }
            } else if (formConfigs.get(i).getFieldname().equals("ProOrderRow")) {//表头默认禁用
                formConfigs.get(i).setEdIsCanEdit(false);
                // The row is always shown as not editable. It also becomes unmodifiable when
                // bwMaterial is empty or equals the "no" string.
                if (TextUtils.isEmpty(bwMaterial) || bwMaterial.equals(getString(R.string.no))) {
                    formConfigs.get(i).setCanmodify(false);
                }
            } else if (formConfigs.get(i).getFieldname().equals("cvouchcode")) {
                formConfigs.get(i).setEdIsCanEdit(false);
            }
        }
    }

    /**
     * 按当前单据类型加载条码明细
     */
    public void handleBillType(String cocde) {
        // Maps the bill type to the source-type code sent to the server. Types not listed load
        // nothing.
        switch (BusinessState.getInstance().getBillType()) {
            case "采购入库":
                loadScanItems(cocde, "01");
                break;
            case "成品入库":
                loadScanItems(cocde, "10");
                break;
            case "其他入库":
                loadScanItems(cocde, "08");
                break;
            case "其他出库":
                loadScanItems(cocde, "09");
                break;
            case "\u6750\u6599\u51fa\u5e93":
                loadScanItems(cocde, "11");
                break;
            case "\u9500\u552e\u51fa\u5e93":
                loadScanItems(cocde, "32");
                break;
            default:
                break;
        }
    }

    /**
     * 按单号和来源类型获取条码明细
     */
    public void loadScanItems(String ccode, String value) {
        JsonObject postBody = new JsonObject();
        postBody.addProperty("ccode", ccode);
        postBody.addProperty("sourcetype", value);
        ServerApi.postProduction( postBody, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) throws IOException {
                // Replaces the scan beans held in BusinessState with the "Table" rows. This
                // happens asynchronously, after the request returns.
                List<ScanBean> bodies=new ReferParser.ReferListParser(json).parseList("Table",ScanBean.class);
                BusinessState.getInstance().setScanBeans(bodies);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void initBodyData() {
        // Both lists refer to the session store's lists rather than copies. Clearing bodyRows
        // below therefore empties the store's body data as well.
        scannedRows = sessionStore.scannedData;
        bodyRows = sessionStore.bodyData;
        scanHelper = new ScanOptions();
        positionInfo = new FormFiller(formAdapter, this);
        positionInfo.setEditable(true);
        barcodeHelper = getFormView();
        barcodeHelper.setResultCallback((JsonResultCallback) this);
        billHelper = new BillConfig(BillConfig.BillPart.BODY);
        if (actObiter != null) {
            billHelper.setCsource(getHeadField("csource"));
        }
        barcodeHelper.setDataMode(billHelper);

        if (actObiter != null) {
            // 读取业务类型
            final String docTypeValue = actObiter.getHeadStringOf("cbustype");
            if (!TextUtils.isEmpty(docTypeValue)) {
                BusType businessType = new BusType();
                businessType.setBussinesstype(docTypeValue);
                positionInfo.setBusTypeQuietly(businessType);
            }
            //  默认仓库
            final String strWhName = actObiter.getHeadStringOf("cwhname");
            final String strWhCode = actObiter.getHeadStringOf("cwhcode");
            final String strWhPos = actObiter.getHeadStringOf("bWhPos");
            if (!TextUtils.isEmpty(strWhCode)) {
                positionInfo.setWarehouseQuietly(new WareHouse(strWhCode, strWhName, CommonUtils.toBoolean(strWhPos)));
            }
            //部门
            final String strDepCode = actObiter.getHeadStringOf("cdepcode");
            final String strDepName = actObiter.getHeadStringOf("cdepname");
            if (!TextUtils.isEmpty(strDepCode) && !TextUtils.isEmpty(strDepName)) {
                Department department = new Department();
                department.setCDepCode(actObiter.getHeadStringOf("cdepcode"));
                department.setCDepName(actObiter.getHeadStringOf("cdepname"));
                positionInfo.setDepartmentQuietly(department);
            }

            // Throws if the head JSON is not a JSON object. A true "bred" flag skips the
            // upstream-quantity check in confirmAndSave.
            useCustomQty = JsonUtils.getBoolean(new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject(), "bred");
            barcodeHelper.loadHeadJson(actObiter.getHeadJson());
            if (PrefConfig.getInstance().scanOpen) {
                handleBillType(actObiter.getNoContent());
            }
            final String docNumber = actObiter.getNoContent();
            // Body rows are reset when the list is empty or a different document is opened.
            // Reopening the same document keeps the rows already scanned.
            if (!TextUtils.isEmpty(docNumber) &&
                    (bodyRows.size() == 0 || !docNumber.equals(sessionStore.currentNo))) {
                sessionStore.currentNo = docNumber;
                if (!BusinessState.getInstance().submitted) {
                    // A submitted bill keeps its rows. Otherwise the body restarts with the
                    // document number stored under the bill code.
                    bodyRows.clear();
                    barcodeHelper.putFieldInBody(sessionStore.getBillCode(), actObiter.getNoContent()).commit();
                }
                BusinessState.getInstance().setOwnerName("");
                BusinessState.getInstance().totalCount = 0; // 每次清0
            }
        }
        badgeView.a(viewHolder.badgeAnchor);
        badge.a(viewHolder.countAnchor);
        duplicateChecker = new FormValidator();
    }

    @Override
    protected void onInitComplete() {
        // scanHelper is created in initBodyData, so it is null until setupList has run.
        dataManager.setScanOptions(scanHelper);
    }
    protected void refreshSummary() {
        allocateBySrcBody();
        countScanned();
        badge.a(bodyRows.size());
        if (viewHolder.countText != null) {
            viewHolder.countText.setText(String.valueOf(countScanned()));
        }
    }
    protected void syncPendingScans() {
        // A negative index means no task is selected, so nothing is restored.
        if (sessionStore.scanIndex >= 0) {
            scanProcessor.setSelection(sessionStore.scanIndex);
        }
        if (sessionStore.scanTasks.size() > 0) {
            boolean hasPending = false;
            for (int i = 0; i < sessionStore.scanTasks.size(); i++) {
                // A status of 0 counts as pending. Batches are queried again only while at least
                // one task is pending.
                if (sessionStore.scanTasks.get(i).getStatus() == 0) {
                    hasPending = true;
                    break;
                }
            }
            if (hasPending) {
                queryBatches();
            }
            return;
        }
    }
    protected void updateScanState(String barcode) {
        // Marks the current task with status 1 and the barcode. Querying continues while any task
        // still has status 0.
        scanProcessor.updateStatus(sessionStore.scanIndex, 1, barcode);
        if (sessionStore.scanTasks.size() > 0) {
            boolean hasPending = false;
            for (int i = 0; i < sessionStore.scanTasks.size(); i++) {
                if (sessionStore.scanTasks.get(i).getStatus() == 0) {
                    hasPending = true;
                    break;
                }
            }
            if (hasPending) {
                queryBatches();
            }
            return;
        }
    }
    public void checkAndSave() {
        // The permission check sends only the header's cinvcode. A server code of "0" passes, and
        // any other code shows the server message and stops the save.
        if (sessionStore.options.needsPermissionCheck()) {
            String cinvcode = JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode");
            JsonArray array = new JsonArray();
            array.add(cinvcode);
            JsonObject param = new JsonObject();
            param.add("cinvcodes", array);
            ServerApi.postAllocation( param, new BaseObserver<JsonObject>(BaseBodyAct.this, getString(R.string.DataPermissionVerification)) {
                @Override
                public void onSuccess(JsonObject json) throws IOException {
                    String code = JsonUtils.getString(json, "code");
                    String msg = JsonUtils.getString(json, "msg");
                    if (code.equals("0")) {
                        checkPosition();
                    } else {
                        ToastUtils.showLongToast(msg);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtils.showLongToast(e.getMessage());
                }
            });
        } else {
            checkPosition();
        }
    }

    private void checkPosition() {
        String cPosition = FormConfig.getEdContentByFieldname("cposition", formConfigs);
        // The position is checked only when the head exists, the cposition field is filled and the
        // current position has a code. In every other case this step passes straight on.
        if (actObiter != null && !TextUtils.isEmpty(cPosition)) {
            if (positionInfo.currentPosition != null && !TextUtils.isEmpty(positionInfo.currentPosition.posiCode)) {
                JsonObject postData = new JsonObject();
                postData.addProperty("poscode", positionInfo.currentPosition.posiCode);
                ServerApi.postScrap( postData, new BaseObserver<JsonObject>(BaseBodyAct.this, getString(R.string.WarehouseCheck)) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        List<Position> result = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO).parseByType(json);
                        if (result.size() > 0) {
                            // The warehouse codes are compared ignoring case. An empty lookup
                            // result is treated as a pass.
                            if (!getHeadField("cwhcode").equalsIgnoreCase(result.get(0).cWhCode)) {
                                ToastUtils.showLongToast("当前货位仓库与表头仓库不一致");
                            } else {
                                checkRepeatAndSave();
                            }
                        } else {
                            checkRepeatAndSave();
                        }
                    }
                });
            } else {
                checkRepeatAndSave();
            }
        } else {
            checkRepeatAndSave();
        }
    }

    public void checkRepeatAndSave() {
        if (!validateScanInput()) {
            dismissLoading();
            return;
        }
        String barcode = JsonUtils.getString(dataManager.getHeaderJson(), "localbarcode"); //获取当前扫码的条码
        // Serial checking starts from the preference. Any IsRepeat content other than the "yes"
        // string forces it on.
        boolean isSeqRequired = PrefConfig.getInstance().serviceBarCheck;
        boolean validate = StringUtils.isValidBarcode(barcode);
        final String repeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
        if (!TextUtils.isEmpty(repeat) && !repeat.equals(getString(R.string.yes))) {
            isSeqRequired = true;
        }
        if (PrefConfig.getInstance().readScan && validate) {
            if (isSeqRequired && !sessionStore.isBarcodeChecked()) {
                // Skipped when the session already records the barcode as checked.
                verifyGs1Barcode(sessionStore.getCurrentBarcode());
            }
        } else {
            checkBatchRule();
        }
    }

    // 调用GS1校验
    private void verifyGs1Barcode(String barcode) {
        JsonObject postData = new JsonObject();
        postData.addProperty("cvouchtype", BusinessState.getInstance().getBillNo());
        postData.addProperty("barcode", barcode);
        postData.addProperty("bred", actObiter.isRed());
        ServerApi.postDownload( postData, new BaseObserver<JsonObject>(activity, getString(R.string.GS1_barcode_service_verification)) {
            @Override
            public void onSuccess(JsonObject json) {
                if (json.get("issuccess").getAsBoolean()) {
                    checkBatchRule();
                } else {
                    dismissLoading();
                    String cMsg = json.get("msg").getAsString();
                    showTextDialog(activity, cMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Selecting the text lets the next scan replace it.
                viewHolder.scanInput.selectAll();
                super.onError(e);
            }
        });
    }

    // 检查批号规则
    private void checkBatchRule() {
        if (!duplicateChecker.validateBatch(formConfigs)) {
            // With this module enabled, a failed batch rule blocks the save. Without it, the user
            // can confirm and continue to the spec rule.
            if (ModuleConfigDao.isEnabled("\u6279\u6b21\u4e25\u683c\u63a7\u5236")) {
                dismissLoading();
                ToastUtils.showLongToast(R.string.cbatchCheck);
                return;
            } else {
                showNoticeDialog(activity, false, getResources().getString(R.string.cbatchCheck2),
                        getString(R.string.ok), getString(R.string.cancel),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                checkSpecRule();
                            }
                        }, null);
                return;
            }
        }
        checkSpecRule();
    }

    private void checkSpecRule() {
        // On a failed spec rule, OK continues the save. Cancel has no callback and ends the chain.
        if (!duplicateChecker.validateSpec(dataManager.getFormValues(), formConfigs)) {
            showNoticeDialog(activity, false, getResources().getString(R.string.spcheck),
                    getString(R.string.ok), getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            confirmAndSave();
                            dialog.dismiss();
                        }
                    }, null);
            return;
        } else {
            confirmAndSave();
        }
    }

    private void confirmAndSave() {
        // 发货单需检查是否超出上游单据数量
        if (sessionStore.getBillType().equals("\u53d1\u8d27\u5355") && !useCustomQty) {
            // Rows are compared against the upstream document only when a source bill exists.
            // Passing validateRows saves at once. Otherwise the user is asked only if the quantity
            // in headInput exceeds the upstream quantity.
            if (sessionStore.hasSourceBill()) {
                List<Integer> list = dataManager.getSelectedIndices();
                if (duplicateChecker.validateRows(list)) {
                    doSave();
                } else {
                    String inputValue = TextFieldUtils.getTrimmedText(viewHolder.headInput);
                    if (dataManager.exceedsUpstreamQty(bodyRows, list, inputValue, useCustomQty)) {
                        showNoticeDialog(BaseBodyAct.this, false, getString(R.string.The_quantity_exceeds_the_quantity_of_upstream_documents_Do_you_want_to_save_it), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                doSave();
                            }
                        }, null);
                    } else {
                        doSave();
                    }
                }
            } else {
                doSave();
            }
        } else {
            doSave();
        }
    }

    // 收到消息 1 时让扫码输入框获取焦点
    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct act) {
            super(act);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message msg) {
            // Any message code other than 1 is ignored.
            if (msg.what == 1) {
                act.focusBarcodeInput();
            }
        }
    }

}
