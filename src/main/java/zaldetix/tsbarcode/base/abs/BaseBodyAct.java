package zaldetix.tsbarcode.base.abs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.annimon.stream.Optional;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import dalvik.system.DexClassLoader;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.SimpleTextWatcher;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.AccInformation;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.Message;
import zaldetix.tsbarcode.business.bean.ScanBean;
import zaldetix.tsbarcode.business.bean.Stockbean;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.UnitCtrl;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.BarcodeFlow;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.ext.datatable.Gs1Bean;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.InvSerialInfo;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.modules.otherAct.BatchSelectActivity;
import zaldetix.tsbarcode.ui.ScanDialog;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.FileUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Base for screens that edit a bill body. The save path runs as a chain in which each step starts
 * the next only when it passes: checkAndSave, checkPosition, checkRepeatAndSave, verifyGs1Barcode,
 * checkBatchRule, checkSpecRule, confirmAndSave, then confirmAndSave2.
 *
 * 表体视图 抽象类
 *
 * Base screen for scanning voucher body rows. It splits a scanned quantity across source rows,
 * keeps serial numbers in step with the split quantities, drives the save flow and wires the
 * quantity, auxiliary-number and rate inputs.
 *
 * 单据体作业页基类 - 扫描流程与表单提交
 * <p>
 * Handles the barcode scan submission and result processing flow:
 * - 解析GS1编码 (parse GS1 barcode)
 * - Build and submit barcode data to server
 * - Adjust form fields based on bill type
 * - Handle scan error callbacks
 *
 * 单据表体节点基类。
 *
 * Base screen for entering body rows of a bill. It refreshes the form from a scan result according
 * to the mode returned by dataManager.
 *
 * 单据表体扫码基类
 *
 * Base for screens that scan against a bill body. It keeps the body rows, the scanned rows and the
 * input fields that the quantity logic and box submission share.
 *
 * Abstract base for screens that scan barcodes into the body rows of a voucher. It holds the
 * header, body and scanned rows and checks each scan before it is added.
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {
    //表头
    //当前业务关联单据信息
    protected ActObiter actObiter;
    /** Current form configuration list. */
    /**
     * Indexes returned by getPosiByFieldName on this list are passed to
     * formAdapter.notifyItemChanged. This relies on the list order matching the adapter positions.
     */
    //工作表头字段集合
    protected List<FormConfig> formConfigs;
    /**
     * This holds the last lookup that succeeded. null means there is no item barcode to bind a
     * following code to.
     */
    BillDocument dataHolder;
    //表体合并序列号
    //用于保存条码后去除一些特殊字符的字符串
    protected ArrayList<String> fieldNames;
    //表体
    //任务记录集合
    protected List<Map<String, Object>> bodyRows;
    // 已扫描条码数据
    /*已扫描数据*/
    //已扫描的表体数据
    //存放当前表体记录
    protected List<Map<String, Object>> scannedRows;
    /** List of EditText views in the form. */
    protected List<EditText> editTexts;
    //单位对象
    //当前包装单位
    //保存当前页面处理的条码的单位
    protected Unit unit;

    /** Common shelf life information helper. */
    //保质期字段处理助手
    protected ShelfLifeInfo commonHelper;
    protected InputTextWatcher headViews;
    protected InputTextWatcher bodyViews;
    //数量输入框输入监听事件
    protected InputTextWatcher barcodeWatcher;
    //单位角标
    protected BadgeView badgeView;
    protected BadgeView badge;
    /** Main adapter for the form list. */
    // 表单适配器
    protected FormAdapter formAdapter;
    protected ReferFieldHelper barcodeHelper;
    /** Fills the selected form field with a value. */
    //表头处理助手-处理仓库等信息变化
    protected FormFiller positionInfo;
    /** Scan helper providing the current header JSON. */
    //扫码业务处理助手
    protected VoucherScanHelper dataManager;
    /** The view holder containing the bound input views. */
    protected ViewBinder viewHolder;
    // 数据校验器-校验重货
    protected FormValidator duplicateChecker;
    //布局管理器
    protected LinearLayoutManager layoutManager;
    // 指定位置 滚动到指定的位置
    protected RecyclerView.SmoothScroller smoothScroller;
    protected List<Map<String, Object>> listData = new ArrayList<>();
    public boolean checkDate = false;
    public boolean autoAuit = false; // 是否自动审核
    public boolean downPicking = false; //是否向下捡货
    /**
     * whPosEnabled gates the reference and current position filling. boWhPos gates the
     * transfer-bill sender and receiver positions, and either one enables the scan-detail
     * position.
     */
    //默认不启用货位
    protected boolean whPosEnabled = false; // 是否启用货位
    /**
     * Turns on filling of the outbound position.
     */
    //非必输货位
    protected boolean boWhPos = false;
    /**
     * When set, the batch check skips sales, other and material outbound bills.
     */
    //自动打印
    protected boolean autoPrint = false;
    protected int mode = 0;
    /**
     * Reverses the trace-code edit state for several bill types in fillVendorFields.
     */
    /**
     * Turns on reading the inbound position from body rows.
     */
    /** 是否使用自定义数量 */
    /**
     * When true, allocation reads BusinessState.quantityType instead of inquantity, unless
     * isTrackedCode selects iquantity.
     */
    protected boolean useCustomQty = false;
    /**
     * Filled from bodyRows on the first box submission only. While it is non-empty it is never
     * refilled, so box matching keeps using the row maps that were present at that point.
     */
    //缓存数据
    protected List<Map<String, Object>> cachedRows = new ArrayList<>();
    /** Parsed GS1 segments, one map per application identifier. */
    //当前任务行显示信息
    protected List<Map<String, String>> displayRows = new ArrayList<>();
    /**
     * When this map is non-empty, fillScanParams sets cbarcode to the session's current barcode.
     */
    /** GS1 identifiers mapped to identifier plus value, in scan order. */
    //前段分析后的条码参数集合
    protected HashMap<String, String> barcodeParams = new LinkedHashMap<>();
    private Handler uiHandler = new RefreshHandler(this);
    /** Scan options configuration helper. */
    //键盘扫描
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
    /**
     * Source of the traceability fields copied in fillScanParams. When it is null, no trace values
     * are written.
     */
    private Map<String, Object> currentRow;
    //输入变化时是否自动换算数量
    private boolean autoFill = true;
    private boolean isLoaded = false;
    private boolean checkFlag;
    /** Current scanned barcode. */
    //商品条码
    protected String barcode;
    /** GTIN (Global Trade Item Number) from barcode. */
    //GTIN
    protected String gtin;
    protected ViewBinder bodyBinder;
    public boolean openState = false;
    public boolean doneState = false;
    protected List<Map<String, Object>> pendingRows = new ArrayList<>();
    private static final int REFRESH_FOCUS = 1;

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
        if (CommonUtils.isNotEmptyList(sessionStore.scanbarList)) {
            sessionStore.scanbarList.clear();
        }
        if (scanProcessor != null) {
            scanProcessor = null;
        }
        if (currentRow != null) {
            currentRow = null;
        }
        if (CommonUtils.isNotEmptyList(sessionStore.getScanBeans())) {
            sessionStore.getScanBeans().clear();
        }
        if (sessionStore.getCartRows() != null) {
            sessionStore.getCartRows().clear();
        }
        // Resets the shared session store so the next screen does not inherit this bill's head,
        // scan code, modes or remark.
        sessionStore.setFormData((JsonObject) null);
        barcodeHelper = null;
        dataHolder=null;
        sessionStore.setScanBarcode("");
        sessionStore.setPartnerName("");
        // -1 means no scan task is selected, which is the same value initData starts with.
        sessionStore.lastIndex = -1;
        sessionStore.setBodyJson((JsonArray) null);
        sessionStore.setScanClosed(false);
        sessionStore.setCancelled(false);
        sessionStore.setNote("");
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
        sessionStore.setVerified(false);
        sessionStore.confirmed=false;
        sessionStore.lastIndex = -1; // 默认清空
        // The confirm callback ignores an empty barcode list. Otherwise it marks the scan as
        // confirmed and queries batches.
        scanProcessor = new ScanDialog(BaseBodyAct.this, new ScanDialog.OnScanConfirmListener() {
            @Override
            public void onConfirm(List<scanbar> barCodes) {
                if (barCodes.size() > 0) {
                    sessionStore.confirmed = true;
                    queryBatches();
                }
            }
        });
    }

    private void initBadges() {
        badgeView = new BadgeView(this);
        badgeView.setShowShadow(true);
        badge = new BadgeView(this);
        badge.setShowShadow(true);
    }

    protected void loadFormConfigs() {
        formConfigs = FormConfigDao.parseFormConfigs(sessionStore.getSourceType());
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
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setOnFocusChangeListener(this);
        }
        viewHolder.button3.setOnClickListener(v -> onConfirmClick(v));
        viewHolder.editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
            dataManager.setRows(bodyRows);
        }
    }

    private void onConfirmClick(View view) {
        // Without a unit panel in the layout, the unit button does nothing.
        if (viewHolder.units == null) {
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
                        && PrefConfig.getInstance().getPos) {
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
                if (ModuleConfigDao.isModuleOpen("\u626b\u7801\u5373\u5b58")) {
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
                if (sessionStore.getSourceType().equals("BCDispD")) {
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
        ServerApi.getScanDataByCode( postBody, new BaseObserver<JsonObject>(activity) {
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
        scannedRows = sessionStore.cartRowsC;
        bodyRows = sessionStore.cartRowsA;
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
                    barcodeHelper.setup(sessionStore.getCodeField(), actObiter.getNoContent()).dispatchFieldAction();
                }
                BusinessState.getInstance().setOwnerName("");
                BusinessState.getInstance().totalCount = 0; // 每次清0
            }
        }
        badgeView.bindTarget(viewHolder.button2);
        badge.bindTarget(viewHolder.button1);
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
        badge.setBadgeNumber(bodyRows.size());
        if (viewHolder.textView != null) {
            viewHolder.textView.setText(String.valueOf(countScanned()));
        }
    }
    protected void syncPendingScans() {
        // A negative index means no task is selected, so nothing is restored.
        if (sessionStore.lastIndex >= 0) {
            scanProcessor.setSelection(sessionStore.lastIndex);
        }
        if (sessionStore.scanbarList.size() > 0) {
            boolean hasPending = false;
            for (int i = 0; i < sessionStore.scanbarList.size(); i++) {
                // A status of 0 counts as pending. Batches are queried again only while at least
                // one task is pending.
                if (sessionStore.scanbarList.get(i).getStatus() == 0) {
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
        scanProcessor.updateStatus(sessionStore.lastIndex, 1, barcode);
        if (sessionStore.scanbarList.size() > 0) {
            boolean hasPending = false;
            for (int i = 0; i < sessionStore.scanbarList.size(); i++) {
                if (sessionStore.scanbarList.get(i).getStatus() == 0) {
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
        if (sessionStore.tableOptions.isOptionH()) {
            String cinvcode = JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode");
            JsonArray array = new JsonArray();
            array.add(cinvcode);
            JsonObject param = new JsonObject();
            param.add("cinvcodes", array);
            ServerApi.checkUserInventoryAuth( param, new BaseObserver<JsonObject>(BaseBodyAct.this, getString(R.string.DataPermissionVerification)) {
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
                ServerApi.getPosition( postData, new BaseObserver<JsonObject>(BaseBodyAct.this, getString(R.string.WarehouseCheck)) {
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
        boolean validate = StringUtils.isGs1Barcode(barcode);
        final String repeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
        if (!TextUtils.isEmpty(repeat) && !repeat.equals(getString(R.string.yes))) {
            isSeqRequired = true;
        }
        if (PrefConfig.getInstance().readScan && validate) {
            if (isSeqRequired && !sessionStore.isBarcodeChecked()) {
                // Skipped when the session already records the barcode as checked.
                verifyGs1Barcode(sessionStore.getScanBarcode());
            } else {
                checkBatchRule();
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
        ServerApi.checkBarcode( postData, new BaseObserver<JsonObject>(activity, getString(R.string.GS1_barcode_service_verification)) {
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
                viewHolder.editText1.selectAll();
                super.onError(e);
            }
        });
    }

    // 检查批号规则
    private void checkBatchRule() {
        if (!duplicateChecker.checkBatchControl(formConfigs)) {
            // With this module enabled, a failed batch rule blocks the save. Without it, the user
            // can confirm and continue to the spec rule.
            if (ModuleConfigDao.isModuleOpen("\u6279\u6b21\u4e25\u683c\u63a7\u5236")) {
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
        if (!duplicateChecker.checkExpiryDate(dataManager.getFormValues(), formConfigs)) {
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
            // Passing isListNull saves at once. Otherwise the user is asked only if the quantity
            // in editText2 exceeds the upstream quantity.
            if (sessionStore.isReferred()) {
                List<Integer> list = dataManager.getSelectedIndices();
                if (duplicateChecker.isListNull(list)) {
                    confirmAndSave2();
                } else {
                    String inputValue = TextFieldUtils.getTrimmedText(viewHolder.editText2);
                    if (dataManager.isOverLimit(bodyRows, list, inputValue, 0, useCustomQty)) {
                        showNoticeDialog(BaseBodyAct.this, false, getString(R.string.The_quantity_exceeds_the_quantity_of_upstream_documents_Do_you_want_to_save_it), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                confirmAndSave2();
                            }
                        }, null);
                    } else {
                        confirmAndSave2();
                    }
                }
            } else {
                confirmAndSave2();
            }
        } else {
            confirmAndSave2();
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

    /**
     * Each call starts a new batch UUID, clears the loading flag and drops the previous batch.
     * This keeps state from an earlier confirmation from reaching this submit.
     */
    public void confirmAndSave2() {
        // 设置调单后的批次
        sessionStore.setScanValue(UUID.randomUUID().toString());
        BusinessState instance = BusinessState.getInstance();
        instance.setLoading(false);

        // 清空之前批次号 重新修改标识
        sessionStore.setBatch((Batch) null);

        final List<Integer> selectedMaps = dataManager.getSelectedIndices();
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
                    final Double formquantity = Double.parseDouble(viewHolder.editText2.getText().toString());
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
        boolean isVibrate = StringUtils.isGs1Barcode(localBarcode);
        final String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);// 是否重复扫描
        // When scanning reads the barcode directly, the duplicate check uses the session's current
        // barcode. Otherwise it uses localbarcode from the form values.
        if (PrefConfig.getInstance().readScan && isVibrate) {

            // 【1】直接取得条码 判断是否扫描过
            if (!sessionStore.tableOptions.isOptionB()) {
                // IsRepeat equal to the "no" string forces a strict check. An empty IsRepeat falls
                // back to the localBarCheck preference. Any other value allows repeats.
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat.equals(this.getString(R.string.no))) {
                        // 不允许重复扫描
                        if (duplicateChecker.checkBarcodeScanned(true, sessionStore.getScanBarcode(), scannedRows)) {
                            dismissLoading();
                            showTextDialog(activity, sessionStore.getScanBarcode() + getString(R.string.bar_has_scan));
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            return;
                        }
                    }
                }
                else {
                    // 扫描条码
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getScanBarcode(), scannedRows)) {
                        dismissLoading();
                        showTextDialog(activity, sessionStore.getScanBarcode() + getString(R.string.bar_has_scan));
                        TextFieldUtils.selectAllText(viewHolder.editText1);
                        return; // 不继续下走
                    }
                }
            }
        }
        else {// 非扫描时
            if (!sessionStore.tableOptions.isOptionB()) {
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat.equals(this.getString(R.string.no))) {
                        // 不允许重复扫描
                        if (duplicateChecker.checkBarcodeScanned(true, localBarcode, scannedRows)) {
                            dismissLoading();
                            showMessageDialog(activity, R.string.bar_has_scan);
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            return; // 不继续下走
                        }
                    }
                }
                else {
                    // 扫描条码
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, localBarcode, scannedRows)) {
                        dismissLoading();
                        showMessageDialog(activity, R.string.bar_has_scan);
                        TextFieldUtils.selectAllText(viewHolder.editText1);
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
                && !ModuleConfigDao.isModuleOpen("生产订单行不清")) {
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
        row.put("scanCodeTag", sessionStore.getScanValue());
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
            final JsonObject jj = dataManager.getHeaderJson();

            String barcodeStr = JsonUtils.getString(jj, "localbarcode");
            String cinvaddcode = JsonUtils.getString(jj, "cinvaddcode");
            String cinvstd = JsonUtils.getString(jj, "cinvstd");
            row.put("cbarcode", barcodeStr);

            // When barcode parameters are present, the session's current barcode replaces the
            // localbarcode value written just above.
            if (barcodeParams.size() > 0) {
                row.put("cbarcode", sessionStore.getScanBarcode());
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
        final JsonObject cubarcodeinfo = sessionStore.getSummaryJson();
        // The customer barcode is only added when the session holds customer barcode info.
        if (sessionStore.getSummaryJson() != null) {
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
            if (sessionStore.getBillType().equals("拣货单") && sessionStore.getLastSource().equals("downOrder")) {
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
            AccInformation format = sessionStore.getDebitAcc();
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
                double residualQty = NumberUtils.subtract(quantityBody, iquantityScannedBody);
                // The barcode holds more than this row still needs. The row gets only its
                // residual, and the remainder is carried to the next selected row.
                if (iquantityScanned > residualQty) {
                    // 累计数量超出残差
                    //更新累计数量
                    iquantityScanned = NumberUtils.subtract(iquantityScanned, residualQty);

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

    /**
     * 按配置自动分配数量的方法
     **/
    public void allocateQuantity(double inquantity, List<Integer> positionArray) {
        // positionArray must not be empty: quantity, auxiliary number and rate are all read from
        // the first selected row only, and reused for every row below.
        HashMap<String, Object> item = getRowMap(positionArray.get(0));
        double _iquantity, _inum, _iexchangerate;
        String iquantity = CommonUtils.getStringValue(item, "iquantity");
        String inum = CommonUtils.getStringValue(item, "inum");
        String iexchangerate = CommonUtils.getStringValue(item, "iinvexchrate");
        //先转换
        if (!TextUtils.isEmpty(iquantity))
            _iquantity = new BigDecimal(iquantity).doubleValue();
        else
            _iquantity = 0;
        if (!TextUtils.isEmpty(inum))
            _inum = new BigDecimal(inum).doubleValue();
        else
            _inum = 0;
        if (!TextUtils.isEmpty(iexchangerate))
            _iexchangerate = new BigDecimal(iexchangerate).doubleValue();
        else
            _iexchangerate = 0;
        // The same key is read twice: once as text into _iexchangerate, and once as a double here
        // for the auxiliary-number calculations.
        double iinvexchrate = CommonUtils.getDoubleValue(item, "iinvexchrate"); //换算率
        int index = 0;
        //遍历所有选择的行
        for (; ; ) {
            if (index >= positionArray.size()) {
                break;
            }
            // Stops as soon as the quantity to distribute is used up, even if selected rows
            // remain.
            if (inquantity <= 0.0D) {
                break;
            }
            int position = positionArray.get(index);
            // The positions in positionArray are indexes into bodyRows.
            Map<String, Object> bodyItem = bodyRows.get(position); //获取指定位置的行记录
            ArrayList<Object> srcbodyid = new ArrayList<Object>();
            String _tagName = CommonUtils.getStringValue(bodyItem, AutoIdHelper.resolveAutoIdMode()); //源单行Id
            srcbodyid.add(_tagName);
            HashMap<String, Object> fill = new HashMap(bodyItem);
            fill.put("isoverflow", this.scanHelper.isEnabled()); //数据设置
            fill.put("finexcess", this.scanHelper.getRatio());
            fill.put("srcbodyid", srcbodyid); //数据设置
            fill.put("taskId", srcbodyid);
            //inexcessflag为1时不允许超入，超入比例为0
            if (CommonUtils.getStringValue(fill, "inexcessflag").equals("1")) {
                fill.put("isoverflow", false); //不允许超出
                fill.put("finexcess", 0);
            }
            boolean isoverflow = CommonUtils.getBooleanValue(fill, "isoverflow"); //是否允许超入
            double finexcess = CommonUtils.getDoubleValue(fill, "finexcess"); //超入比例
            double bodyiquantity = CommonUtils.getDoubleValue(bodyItem, "inquantity");
            // Rows with no required inbound quantity take nothing and are skipped.
            if (bodyiquantity <= 0.0D) {
                index++;
                continue;
            }
            double bodyireceivedqty = CommonUtils.getDoubleValue(bodyItem, "ireceivedqty"); //已入库数量
            double bodyiqty = CommonUtils.getDoubleValue(bodyItem, "iqty"); //要求数量
            double bodyiscaned = CommonUtils.getDoubleValue(bodyItem, "iscanedquantity");
            // Capacity is the required quantity plus the allowed excess, minus what is already
            // received. Example: iqty 100, finexcess 0.1, ireceivedqty 20 gives maxqty 110 - 20 =
            // 90.
            double maxqty = NumberUtils.multiply(bodyiqty, finexcess + 1); //计算超入数量
            maxqty = NumberUtils.subtract(maxqty, bodyireceivedqty); //需要减去入库的数量
            // A row already filled exactly to capacity is skipped before any scan record is
            // created for it.
            if (bodyiscaned == maxqty) {
                index++;
                continue;
            }
            //构造扫描数据
            HashMap<String, Object> scanItem = this.dataManager.createRowMap();
            HashMap<String, Object> scanValues = getRowMap(positionArray.get(index));
            scanItem.putAll(scanValues);
            fillScanParams(scanItem);
            //添加扫描数据
            this.dataManager.putRow(scanItem);
            if (bodyiscaned >= maxqty) {
                index++;
                continue;
            }
            // The row cannot take everything. It is filled to capacity and the rest carries on to
            // the next selected row. Example: maxqty 90, iscanedquantity 60, inquantity 50 gives
            // needQty 30, and 20 carries on.
            if (inquantity > NumberUtils.subtract(maxqty, bodyiscaned)) //扫描数量  > 计算数量
            {
                double needQty = NumberUtils.subtract(maxqty, bodyiscaned); //还能扫描的数量
                inquantity = NumberUtils.subtract(inquantity, needQty);
                double needNum = calcNumber(iinvexchrate, needQty); //计算辅助数量 = 数量 / 换算率
                //根据序列号进行拆单
                int index2 = this.findMatchingRow(_tagName, scannedRows, scanItem); //返回匹配下标
                // An existing scanned row with the same source row id and scanCodeTag is increased
                // rather than adding a second row.
                if (index2 != -1) {
                    returnSerials(scannedRows.get(index2), needQty, fieldNames);
                    this.updateRowQuantity(index2, _iquantity, _inum, _iexchangerate, needQty, scannedRows);
                } else {
                    takeSerials(scanItem, needQty, fieldNames);
                    this.applyQuantity(scanItem, needQty, needNum, iinvexchrate, fill);
                }
            } else {
                // The first row's auxiliary number is reused only when the quantity left equals
                // the first row's quantity. Otherwise it is recomputed from the rate.
                double needNum = _inum;
                if (_iquantity != inquantity)
                    needNum = this.calcNumber(iinvexchrate, inquantity);

                int index2 = this.findMatchingRow(_tagName, scannedRows, scanItem); //返回匹配下标
                if (index2 != -1) {
                    returnSerials(scannedRows.get(index2), inquantity, fieldNames);
                    this.updateRowQuantity(index2, _iquantity, _inum, _iexchangerate, inquantity, scannedRows);
                } else {
                    takeSerials(scanItem, inquantity, fieldNames);
                    this.applyQuantity(scanItem, inquantity, needNum, iinvexchrate, fill);
                }
                // Everything left fits in this row, so distribution ends here.
                break;
            }
            index++;
        }
        // Runs once after distribution, even when no row took any quantity.
        handleAction(0);
    }

    /**
     * Moves the first num serials from the shared pool into the row. num is a double, so a
     * fractional count rounds up: 2.5 takes 3 serials. If the pool holds fewer than num serials,
     * nothing is taken and the row gets no "serials" entry.
     */
    public void takeSerials(Map<String, Object> map, double num, ArrayList<String> fieldNames) {
        if (fieldNames == null || fieldNames.size() <= 0) return;
        //剩余序列号小于当前拆分数量，不进行拆单
        if (fieldNames.size() < num) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        //大于等于当前数量， 取出数量
        for (int i = 0; i < num; i++) {
            list.add(fieldNames.get(i));
        }
        map.put("serials", list);
        //移除选中的序列号
        for (int i = 0; i < list.size(); i++) {
            // Removal is by value, so if a serial appears twice in the pool, only its first
            // occurrence is removed.
            fieldNames.remove(list.get(i));
        }
    }

    /**
     * Adds num more serials from the pool to a row that already has them. A row without a
     * "serials" key is left alone and the pool is untouched. The same rule as takeSerials applies
     * when the pool is too small.
     */
    public void returnSerials(Map<String, Object> map, double num, ArrayList<String> fieldNames) {
        if (!map.containsKey("serials"))
            return;

        ArrayList<String> list1 = (ArrayList<String>) map.get("serials");
        if (fieldNames == null || fieldNames.size() <= 0) return;
        //剩余序列号小于当前拆分数量，不进行拆单
        if (fieldNames.size() < num) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        //大于等于当前数量， 取出数量
        for (int i = 0; i < num; i++) {
            list.add(fieldNames.get(i));
        }
        //移除选中的序列号
        for (int i = 0; i < list.size(); i++) {
            // The pool is reduced before the row's list is checked for null.
            fieldNames.remove(list.get(i));
        }
        if (list1 != null) {
            list1.addAll(list); //追加到该行的序列号中
            map.put("serials", list1);
        }
    }

    /**
     * Despite its name, bodyItem is the copy built in allocateQuantity. The row values are merged
     * into it, so they override the copied source-row fields.
     */
    public void applyQuantity(HashMap<String, Object> rowItem, double _iquantity, double _inum, double iexchangerate, HashMap<String, Object> bodyItem) {
        rowItem.put("iquantity", _iquantity); //实发数量
        rowItem.put("inum", _inum); //实发辅数量
        rowItem.put("iinvexchrate", iexchangerate); //换算率
        //处理替代料号
        if (CommonUtils.getBooleanValue(rowItem, "isSubstituteMaterial")) {
            rowItem.put("isupersedeqty", _iquantity); //替代数量
            rowItem.put("inquantity", _iquantity); //实发数量
            rowItem.put("innum", _inum); //实发辅数量
        }

        removeEmptyCustomFields(rowItem);
        bodyItem.putAll(rowItem);
        addItem(bodyItem, false); //添加到列表中
    }

    /**
     * Only cdefine22 to cdefine37 and cfree1 to cfree10 are checked. Empty values there are
     * dropped, and other empty keys are kept.
     */
    public void removeEmptyCustomFields(HashMap<String, Object> row) {
        for (int i = 22; i <= 37; i++) {
            String name = "cdefine" + i;
            if (TextUtils.isEmpty(CommonUtils.getStringValue(row, name))) {
                row.remove(name);
            }
        }
        for (int i = 1; i <= 10; i++) {
            String name = "cfree" + i;
            if (TextUtils.isEmpty(CommonUtils.getStringValue(row, name))) {
                row.remove(name);
            }
        }
    }

    /**
     * 查找匹配的行
     *
     * @param tagName       源单行id
     * @param list          list列表
     * @param scanHeadMap   条码数据
     */
    public int findMatchingRow(String tagName, List<Map<String, Object>> list, Map<String, Object> scanHeadMap) {
        // Returns -1 when there is no list, the list is empty, or no row matches.
        if (list == null || list.size() == 0) {
            return -1;
        }

        String scanCodeTag = CommonUtils.getStringValue(scanHeadMap, "scanCodeTag");
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            String _scanCodeTag = CommonUtils.getStringValue(map, "scanCodeTag");
            if (map.containsKey("srcbodyid")) {
                ArrayList<String> srcbodyid = (ArrayList<String>) map.get("srcbodyid");
                if (srcbodyid != null && srcbodyid.size() != 0) {
                    String str = srcbodyid.get(0);
                    //根据源单Id匹配
                    if (tagName.equalsIgnoreCase(str) && _scanCodeTag.equals(scanCodeTag)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /***** 更新行数量的方法（分配数量触发）  *****/
    public void updateRowQuantity(int rowIndex, double iquantity, double inum, double iexchangerate, double addedQuantity, List<Map<String, Object>> list) {
        double _iquantity, _inum, _iexchangerate;
        Map<String, Object> map = list.get(rowIndex);
        //计算主数量的值
        double number = CommonUtils.getDoubleValue(map, "iquantity"); //当前实发数量值
        number = NumberUtils.add(number, addedQuantity);
        //数量已经正确，直接更新。
        if (number == iquantity) {
            _iquantity = iquantity;
            _inum = inum;
            _iexchangerate = iexchangerate;
            map.put("iquantity", _iquantity); //实发数量，主
            map.put("inum", _inum); //实发数量，辅
            map.put("iinvexchrate", _iexchangerate); //换算率
            //处理替代料号
            if (CommonUtils.getBooleanValue(map, "isSubstituteMaterial")) {
                map.put("isupersedeqty", _iquantity); //替代数量
                map.put("inquantity", _iquantity); //实发数量
                map.put("innum", _inum); //实发辅数量
            }
        } else {
            //计算主数量
            _iexchangerate = CommonUtils.getDoubleValue(map, "iinvexchrate"); //换算率
            // Otherwise the summed value becomes the quantity, and the auxiliary number is
            // recomputed from the row's own rate.
            _iquantity = number; //实发数量
            _inum = calcNumber(_iexchangerate, _iquantity); //实发辅数量
            map.put("iquantity", _iquantity); //实发数量
            map.put("inum", _inum); //实发辅数量
            map.put("iinvexchrate", _iexchangerate); //换算率
            //处理替代料号
            if (CommonUtils.getBooleanValue(map, "isSubstituteMaterial")) {
                map.put("isupersedeqty", _iquantity); //替代数量
                map.put("inquantity", _iquantity); //实发数量
                map.put("innum", _inum); //实发辅数量
            }
        }
        allocateBySrcBody();
    }

    /**
     * Auxiliary number = quantity / rate, rounded with the credit account format. A zero rate
     * yields 0 rather than dividing. Example: quantity 30, rate 12 gives 2.5 before formatting.
     */
    public double calcNumber(double rate, double quantity) {
        double num = 0.0D;
        if (rate != 0.0D) {
            num = NumberUtils.multiply(quantity, 1.0D / rate);
            num = Double.parseDouble(BusinessState.getInstance().getCreditAcc().format(num));
        }
        return num;
    }

    /**
     * Returns "" when there is no ActObiter or when parsing throws s.
     */
    protected String getHeadField(String key) {
        if (actObiter != null) {
            try {
                JsonObject json = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
                JsonObject head = json.getAsJsonObject("head");
                return JsonUtils.getString(head, key);
            } catch (JsonSyntaxException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Parse errors are not caught here. The updated head is pushed both to the stored bean and to
     * barcodeHelper, so the two stay in step.
     */
    protected void setHeadField(String key, String value) {
        if (actObiter != null) {
            JsonObject root = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
            JsonObject head = root.getAsJsonObject("head");
            head.addProperty(key, value);
            root.add("head", head);
            actObiter.setHeadJson(root.toString()); //更新Bean记录
            barcodeHelper.loadHeadJson(root.toString()); //更新数据
        }
    }

    protected void setHeadFlag(String key, boolean value) {
        if (actObiter != null) {
            JsonObject root = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
            JsonObject head = root.getAsJsonObject("head");
            head.addProperty(key, Boolean.valueOf(value));
            root.add("head", head);
            actObiter.setHeadJson(root.toString()); //更新Bean记录
            barcodeHelper.loadHeadJson(root.toString()); //更新数据
        }
    }

    // 添加至列表
    public void addItem(HashMap<String, Object> item, boolean isBatch) {
        if (item != null) {
            scannedRows.add(item);
            if (isBatch)
                handleAction(0);
            else
                allocateBySrcBody();
        } else {
            dismissLoading(); //隐藏进度条
        }
    }

    /**
     * 执行保存回调，自动保存 或 手动保存模式
     **/
    protected void saveIfAllowed(boolean saved) {
        boolean isSave = saved;
        // Voucher types 1, 2 and 4 never save automatically, whatever saved says.
        if (dataManager.voucherType == 1
                || dataManager.voucherType == 2
                || dataManager.voucherType == 4) //不允许自动保存的单据
            isSave = false;
        if (isSave) checkAndSave(); //允许自动保存
    }

    // 保存操作
    public void save() {
        if (checkBeforeSave()) {
            //避免反复点击保存
            if (sessionStore.isSaving()) {
                //避免用户快速点击保存
                Toast.makeText(activity, "请勿重复点击保存", Toast.LENGTH_LONG).show();
                return;
            }
            sessionStore.setSaving(true);
            //确认保存
            if (sessionStore.isCodeMissing()) {
                //检查是否提示未完成扫码
                if (PrefConfig.getInstance().saveServer && bodyRows.size() > 0) {
                    double qty = 0, iquantity = 0;
                    // Field choice for the required quantity: inquantity by default, then the
                    // custom quantity type, and the tracked-code mode wins over both with
                    // iquantity.
                    String isQty = "inquantity";
                    List<Map<String, Object>> noScan = new ArrayList<>();
                    if (useCustomQty) //使用自定义数量字段
                    {
                        isQty = BusinessState.getInstance().quantityType;
                    }

                    if (BusinessState.getInstance().isTrackedCode())
                        isQty = "iquantity";

                    for (Map item : bodyRows) {
                        double num1 = CommonUtils.getDoubleValue(item, isQty);
                        double num2 = CommonUtils.getDoubleValue(item, "iscanedquantity");
                        qty += num1;
                        iquantity += num2;
                        if (num2 < num1)
                            noScan.add(item);
                    }
                    //提示应扫数量、已扫数量的不同
                    if (iquantity < qty) {
                        String errorCheck = getResources().getString(R.string.savecheck);
                        StringBuilder descr = new StringBuilder();
                        // The list shows every row whose own scanned count is below its required
                        // count.
                        for (Map item : noScan) {
                            String cinvname = CommonUtils.getStringValue(item, "cinvname");
                            double need = CommonUtils.getDoubleValue(item, isQty);//应扫码的数量
                            double active = CommonUtils.getDoubleValue(item, "iscanedquantity"); //已经扫描的数量
                            descr.append(cinvname + "，已扫：" + active + "，应扫：" + need + "\n");
                        }
                        showNoticeDialog(activity, false, descr.toString(), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                setupListeners();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                sessionStore.setSaving(false);
                            }
                        });
                    } else {
                        setupListeners();
                    }

                } else {
                    setupListeners();
                }
            } else {
                //扫码校验
                if (dataManager.isScanNumInvalid(bodyRows)) {
                    sessionStore.setSaving(false);
                    try {
                        showTextDialog(activity, getString(R.string.scan_num_not_correct));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                onAfterSave();
            }
        } else {
            dismissLoading();
        }
        if (APP.isDebuggable()) {
            sessionStore.setSaving(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == viewHolder.editText2.getId()) {
                viewHolder.editText2.addTextChangedListener(headViews);
            }
            if (v.getId() == viewHolder.editText3.getId()) {
                viewHolder.editText3.addTextChangedListener(bodyViews);
            }
            if (v.getId() == viewHolder.editText4.getId()) {
                viewHolder.editText4.addTextChangedListener(barcodeWatcher);
            }
        } else {
            if (v.getId() == viewHolder.editText2.getId()) {
                viewHolder.editText2.removeTextChangedListener(headViews);
            }
            if (v.getId() == viewHolder.editText3.getId()) {
                viewHolder.editText3.removeTextChangedListener(bodyViews);
            }
            if (v.getId() == viewHolder.editText4.getId()) {
                viewHolder.editText4.removeTextChangedListener(barcodeWatcher);
            }
        }
    }

    public List<EditText> getEditTexts() {
        // The order quantity, number, rate matches the argument order used with editTexts in
        // onUnitSelected.
        List<EditText> list = new ArrayList<EditText>(3);
        list.add(viewHolder.editText2);
        list.add(viewHolder.editText3);
        list.add(viewHolder.editText4);
        return list;
    }

    /**
     * 弹出返回扫码编辑界面时的滚动定位
     **/
    public void scrollToField(final int position) {
        try {
            // A non-negative position scrolls after 500 ms. A negative one scrolls at once, and
            // then any editable field with a positive tab index qualifies.
            if (position >= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToFieldNow(position);
                    }
                }, 500);
            } else scrollToFieldNow(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToFieldNow(int position) {
        if (smoothScroller == null || layoutManager == null) return;
        formAdapter.setFocusField("", true); //清除编辑焦点
        // With tbIndex -1 every positive tab index counts as "after" the current field.
        int tbIndex = -1;
        if (position >= 0) tbIndex = formConfigs.get(position).getTabindex();

        List<String> exclude = new ArrayList<>(); //排除的字段
        exclude.add("IsGetPosFromScanDetail");
        exclude.add("IsSamInsPection");
        Map<Integer, Integer> tempMap = new HashMap<>();

        //确定其后的第一个编辑框
        for (int i = 0; i < formConfigs.size(); i++) {
            if (formConfigs.get(i).isEdIsCanEdit() &&
                    formConfigs.get(i).getTabindex() > 0 &&
                    formConfigs.get(i).getTabindex() > tbIndex &&
                    !exclude.contains(formConfigs.get(i).getFieldname())) {
                //存放可编辑且TabIndex更大的字段
                tempMap.put(i, formConfigs.get(i).getTabindex());
            }
        }
        //后面没有可以操作的列表，定位到数量输入框
        if (tempMap.size() == 0) {
            if (editTexts != null && editTexts.size() > 0) {
                TextFieldUtils.focusAndMoveToEnd(viewHolder.editText2);
                TextFieldUtils.moveCursorToEnd(viewHolder.editText2);
                TextFieldUtils.selectAllText(viewHolder.editText2);
            }
            return;
        }

        //map转换成list进行排序
        List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(tempMap.entrySet());
        //升序排序
        Collections.sort(list, (o1, o2) -> compareByValue(o1, o2));
        for (Map.Entry<Integer, Integer> entry : list) {
            //定位到距离最小，TabIndex比当前要大的第一个
            if (entry.getValue() <= tbIndex) continue;
            final int index = entry.getKey();
            smoothScroller.setTargetPosition(index); //（向后）定位到此
            layoutManager.startSmoothScroll(smoothScroller);
            String fieldName = formConfigs.get(index).getFieldname();
            formAdapter.setFocusField(fieldName, true);
            break;
        }
    }

    private static int compareByValue(Map.Entry entry, Map.Entry other) {
        return ((Integer) entry.getValue()).compareTo((Integer) other.getValue());
    }

    @Override
    public void onInputConfirm(View view, boolean focus, String tag, int position, EditText editText, String value) {
        //保存选定项的索引
        positionInfo.setSelectedIndex(position);
        //当选中项焦点时执行
        if (PrefConfig.getInstance().focus && focus) {
            formAdapter.setFocusField(tag, false);
        }
    }

    @Override
    public void onItemAction(View view, int position, String content) {
        //处理确认框弹出后的确认操作
        String fieldName = formConfigs.get(position).getFieldname();
        // When the date helper handles the change, the event is consumed and neither the field
        // update nor the focus move runs.
        if (commonHelper != null && commonHelper.onDateChanged(fieldName, content, formAdapter))
            return;
        updateField(position, content, true);
        //焦点定位关闭时定位到数量输入框
        if (!PrefConfig.getInstance().focus) {
            if (editTexts != null && editTexts.size() > 0) {
                TextFieldUtils.focusAndMoveToEnd(viewHolder.editText2);
                TextFieldUtils.moveCursorToEnd(viewHolder.editText2);
                TextFieldUtils.selectAllText(viewHolder.editText2);
            }
        } else {
            scrollToField(position);	//焦点滚动
        }
    }

    @Override
    public void onItemSelect(View view, int position) {
        updateField(position, "", false);
    }

    /**
     * @description 使用输入框的值更新字段（onItemAction调用）
     */
    protected void updateField(int position, String value, boolean execute) {
        //保存当前选中索引
        positionInfo.setSelectedIndex(position);
        String fieldName = formConfigs.get(position).getFieldname();
        // execute is passed to setPending and controls whether the field action is treated as
        // pending.
        barcodeHelper.setup(fieldName, value).setDateListener(commonHelper).setPending(execute).dispatchFieldAction();
    }

    protected void updateField(int position, String value, boolean execute, String extra) {
        //保存当前选中索引
        positionInfo.setSelectedIndex(position);
        String fieldName = formConfigs.get(position).getFieldname();
        barcodeHelper.setupWithSource(fieldName, value, extra).setDateListener(commonHelper).setPending(execute).dispatchFieldAction();
    }

    /**
     * 接收返回的表体数据
     */
    @Override
    public void onJsonResult(JsonObject result, JsonArray dataJsonE) {
        // bodyRows and sessionStore.cartRowsA refer to the same list after this, so changes through
        // either are seen by both.
        sessionStore.cartRowsA = JsonUtils.toMapList(dataJsonE);
        bodyRows = sessionStore.cartRowsA;
        if (bodyRows != null) {
            this.dataManager.setRows(bodyRows);
        }
        refreshBadge(); //刷新状态
    }

    /**
     * 更新扫码状态
     **/
    protected void refreshBadge() {
        badge.setBadgeNumber(bodyRows.size());
        allocateBySrcBody();
    }

    /**
     * 服务器返回结果，弹出信息框
     */
    @Override
    public void onDialogResult(String fileName, boolean alert, JsonObject message) {
        // The saving flag is cleared before the result is shown, so a new save is possible
        // whatever the outcome.
        sessionStore.setSaving(false);
        showErrorDialog(this, fileName, alert); //弹出提示
        // alert true is the success path: it posts Message "1" and runs handleAction(1). Otherwise
        // the voucher is logged through CrashLogger.
        if (alert) {
            //发布消息
            EventBus.getDefault().post(new Message("1"));
            handleAction(1);
            notifySuccess();
        } else {
            CrashLogger crashLogger = new CrashLogger();
            crashLogger.saveVoucher(fileName, message);
            notifyFailure();
        }
    }

    public void notifySuccess() {
        if (cache != null) {
            cache.playSaveSuccess();
        }
    }

    public void notifyFailure() {
        if (cache != null) {
            cache.playSaveError();
        }
    }

    @SuppressLint("SetTextI18n")
    protected void setUnit(Unit value) {
        unit = value;
        viewHolder.button3.setText(unit.getCComUnitName()); //显示单位信息
        // Group type 0 allows only the main quantity and clears the number and rate. Type 1 uses a
        // fixed rate that cannot be edited. Type 2 uses a floating rate that can be edited, and
        // the unit is locked.
        switch (unit.getIGroupType()) {
            case 0:
                viewHolder.editText2.setEnabled(true);
                viewHolder.editText3.setEnabled(false);
                viewHolder.editText3.setText("");
                viewHolder.button3.setEnabled(true);
                viewHolder.editText4.setEnabled(false);
                viewHolder.editText4.setText("");
                break;

            case 1:
                viewHolder.editText2.setEnabled(true);
                viewHolder.editText3.setEnabled(true);
                viewHolder.editText4.setEnabled(false);
                viewHolder.button3.setEnabled(true);
                Optional.ofNullable(Double.valueOf(unit.getIChangRate())).ifPresent(rate -> applyFixedRate(rate));
                break;

            case 2:
                viewHolder.editText2.setEnabled(true);
                viewHolder.editText3.setEnabled(true);
                viewHolder.editText4.setEnabled(true);
                viewHolder.button3.setEnabled(false);
                Optional.ofNullable(Double.valueOf(unit.getIChangRate())).ifPresent(rate -> applyFloatingRate(rate));
                break;

            default:
                break;
        }
    }

    //固定换算率
    private void applyFixedRate(Double rate) {
        try {
            // The rate is formatted, and the formatted text is formatted again before becoming a
            // BigDecimal. Failures are caught and leave the input as it was.
            String rateString = sessionStore.getCashAcc().format(rate);
            if (!TextUtils.isEmpty(rateString))
                viewHolder.editText4.setText((new BigDecimal(sessionStore.getCashAcc().format(rateString))).toPlainString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //浮动换算率
    private void applyFloatingRate(Double rate) {
        // Same steps as applyFixedRate, but a formatting or parse failure here is not caught.
        String rateString = sessionStore.getCashAcc().format(rate);
        if (!TextUtils.isEmpty(rateString))
            viewHolder.editText4.setText((new BigDecimal(sessionStore.getCashAcc().format(rateString))).toPlainString());
    }

    /**
     * @description 弹出选择当前计量单位对话框
     */
    protected void showUnitPicker() {
        String[] units = Unit.createUnitStringArray(viewHolder.units);
        // 选中当前计量单位对应的索引
        String currentUnit = viewHolder.button3.getText().toString();
        // Falls back to the first unit when the displayed unit is not in the list.
        int selectedIndex = 0;
        for (int index = 0; index < units.length; index++) {
            if (currentUnit.equals(units[index])) {
                selectedIndex = index;
                break;
            }
        }

        int finalSelectedIndex = selectedIndex;
        new MaterialDialog.Builder(this)
                .items(units)
                .itemsCallbackSingleChoice(finalSelectedIndex, (dialog, itemView, which, text) -> onUnitSelected(dialog, itemView, which, text))
                .show();
    }

    /**
     * setUnit must run first, because syncQuantity reads the newly set unit. Returning true
     * keeps the choice.
     */
    private boolean onUnitSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        setUnit(viewHolder.units.get(which));
        try {
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), viewHolder.editText2.getId(), unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
        return true;
    }

    protected void handleAction(int action) {
        switch (action) {
            case 0:
                viewHolder.editText1.getText().clear();
                viewHolder.editText2.setEnabled(false);
                viewHolder.button3.setEnabled(false);
                viewHolder.imageButton.setVisibility(View.INVISIBLE);
                fieldNames = null;
                sessionStore.getCartRows().clear();
                if (viewHolder.textView != null)
                    viewHolder.textView.setText(String.valueOf(countScanned()));
                countScanned();
                this.dataManager.bind(this.positionInfo, this.formAdapter, this);
                sessionStore.setPartnerName("");
                barcodeParams.clear();
                if (sessionStore.getBillType().equals("装箱") || isInsertBarCheck()) {

                } else {
                    this.dataManager.jsonHelper.setBarcodeList((JsonArray) null);
                    this.dataManager.jsonHelper.setBarcodeRow((JsonObject) null);
                    this.dataManager.jsonHelper.setInvPosContraposeList((JsonArray) null);
                    this.dataManager.jsonHelper.setTypeRow((JsonObject) null);
                    this.dataManager.jsonHelper.setJson(null);
                    this.dataManager.jsonHelper.setUnitList((JsonArray) null);
                    this.dataManager.setFormValues(new HashMap());
                    dataHolder = null;
                    this.barcodeHelper.setCurrentRow(null);
                    this.barcodeHelper.setSelectedRow((JsonObject) null);
                    sessionStore.setRemoteNo("");
                    sessionStore.setSummaryJson((JsonObject) null);
                    currentRow = null;
                    int posi = FormConfig.getPosiByFieldName("cbatch",formConfigs);
                    FormConfig.setEdContentByFieldname("cbatch",formConfigs,"");
                    formAdapter.notifyItemChanged(posi);
                }
                allocateBySrcBody();
                this.cache.playOk();
                this.uiHandler.sendEmptyMessageDelayed(1, 400); //自动弹出软件盘

                break;
            case 1:
                sessionStore.clearLists();
                countScanned();
                if (bodyRows != null)
                    badge.setBadgeNumber(bodyRows.size());
                break;
            case 2:
                this.badge.setBadgeNumber(bodyRows.size());
                countScanned();
                break;
        }
    }

    public void focusBarcodeInput() {
        viewHolder.editText1.requestFocus();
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
        badgeView.setBadgeNumber(n);

        return n;
    }

    protected void dismissLoading() {
        this.cache.release();
    }

    protected void queryBatches() {
        if (ModuleConfigDao.isModuleOpen("扫描批号找存货")) {
            JsonObject postOrder = new JsonObject();
            postOrder.addProperty("cbatch", TextFieldUtils.getTrimmedText(viewHolder.editText1));
            postOrder.addProperty("cinvcode", "");
            postOrder.addProperty("bflag", Boolean.valueOf(false));
            postOrder.addProperty("islike", Boolean.valueOf(false));
            String W = "";
            if (sessionStore.getBillType().equals("其他出库") || sessionStore.getBillType().equals("材料出库") || sessionStore.getBillType().equals("销售出库")) {
                W = getHeadField("cwhcode");
            } else if (sessionStore.getBillType().equals("调拨单")) {
                W = getHeadField("cowhcode");
            }
            postOrder.addProperty("cwhcode", W);
            ServerApi.getInvBatch(postOrder, new BaseObserver<JsonObject>(this.activity, getString(R.string.Get_inventory_in_batches)) {
                @Override
                public void onSuccess(JsonObject response) {
                    List<Batch> batch = new ReferParser.ReferListParser(response).parseList("Table", Batch.class);
                    if (batch != null && batch.size() != 0) {
                        if (batch.size() == 1) {

                            Batch bz = batch.get(0);
                            int posi = FormConfig.getPosiByFieldName("cbatch", formConfigs);
                            positionInfo.setSelectedIndex(posi);
                            positionInfo.setBatch(bz);
                            viewHolder.editText1.setText(bz.getCinvcode());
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
            viewHolder.editText1.setText(batch.getCinvcode());
            submitScan(ModuleConfigDao.isModuleOpen("扫码即存"));
        }
        if (requestCode == 10101 && resultCode == 20202) {
            ArrayList<Integer> nos = intent.getIntegerArrayListExtra("nos");
            if (nos != null) {
                List list = (List) com.annimon.stream.Stream.of(nos)
                        .map((com.annimon.stream.function.Function<Integer, Map>) integer -> fetchRow(integer)).collect(com.annimon.stream.Collectors.toList());
                if (list.size() > 0) {
                    currentRow = (Map) list.get(0);
                    String vouchCode = CommonUtils.getStringValue(currentRow, "cinvouchcode");
                    String batchCode = CommonUtils.getStringValue(currentRow, "cbatch");
                    if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cbatch", formConfigs))) {
                        positionInfo.setFieldContent(batchCode, "cbatch");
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
                viewHolder.editText1.setText(invCode);
                fillRowFromServer(taskIndex, invCode, invCode, row, false, false);
            }
        }
    }

    private static Map fetchRow(Integer n) {
        JsonObject l = BusinessState.getInstance().getExtraJson().get(n).getAsJsonObject();
        return JsonUtils.parseStringMap(l);
    }

    protected void checkBarcodeArchive(String barcode, String gtin, boolean fg, boolean flag) {
        JsonObject postBarscanCheck = new JsonObject();
        postBarscanCheck.addProperty("barcode", barcode);
        ServerApi.checkCollectBarCode(postBarscanCheck, new BaseObserver<JsonObject>(this, "条码档案校验...") {
            @Override
            public void onSuccess(JsonObject response) {
                if (!JsonUtils.getString(response, "code").equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                    TextFieldUtils.selectAllText(BaseBodyAct.this.viewHolder.editText1);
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

        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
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
        viewHolder.editText1.setText(barcode);
        barcode = resolveBarcode(barcode, bodyRows);
        if (barcode.equals(getString(R.string.not_in_the_table_in_the_task))) {
            viewHolder.editText1.selectAll();
            this.cache.release();
            showTextDialog(activity, getString(R.string.not_in_the_table_in_the_task));

        } else {
            gtin = barcode;
            boolean isGs1Code = StringUtils.isGs1Barcode(barcode);
            if (PrefConfig.getInstance().readGs1BoxCode && PrefConfig.getInstance().readScan && isGs1Code) {
                if (!checkScanLimits()) {
                    dismissLoading();
                    this.scanProcessor.updateStatus(this.sessionStore.lastIndex, 1, "");
                    return;
                }
                if (bodyRows != null) {
                    dataManager.setRows(bodyRows);
                }
                JsonObject postDocument2 = new JsonObject();
                postDocument2.addProperty("bWhPos", Boolean.valueOf(whPosEnabled));
                postDocument2.addProperty("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
                postDocument2.addProperty("biwhpos", Boolean.valueOf(autoPrint));
                postDocument2.addProperty("bowhpos", Boolean.valueOf(boWhPos));
                postDocument2.addProperty("cowhcode", getHeadField("cowhcode"));
                postDocument2.addProperty("ciwhcode", getHeadField("ciwhcode"));
                ServerApi.queryBarcodeStockInWithForm(postDocument2, gtin, barcode, actObiter.isRed(), new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject response) {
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
                    this.scanProcessor.updateStatus(this.sessionStore.lastIndex, 1, "");
                    return;
                }
                if (bodyRows != null) {
                    dataManager.setRows(bodyRows);
                }
                JsonObject postDocument2 = new JsonObject();
                postDocument2.addProperty("bWhPos", Boolean.valueOf(whPosEnabled));
                postDocument2.addProperty("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
                postDocument2.addProperty("biwhpos", Boolean.valueOf(autoPrint));
                postDocument2.addProperty("bowhpos", Boolean.valueOf(boWhPos));
                postDocument2.addProperty("cowhcode", getHeadField("cowhcode"));
                postDocument2.addProperty("ciwhcode", getHeadField("ciwhcode"));
                ServerApi.queryBarcodeStockInWithForm(postDocument2, gtin, barcode, actObiter.isRed(), new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JsonObject response) {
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
            this.scanProcessor.updateStatus(this.sessionStore.lastIndex, 1, "");
            return;
        }
        if (bodyRows != null) {
            dataManager.setRows(bodyRows);
        }
        if (isInsertBarCheck()) {//启用条码档案上传数据
            checkBarcodeArchive(barcode, gtin, fg, checkFlag);
        } else {
            Map map = new HashMap();
            map.put("barcode", barcode);
            Map<String, Object> barcodeInfo = runDexPlugin(getFilesDir().getAbsolutePath() + "/u8sdk/mysdk.jar", "com.zaldetix.mylibrary.Utils", "beforeScan", map);
            if (barcodeInfo == null) {
                requestBarcode(barcode, gtin, fg, checkFlag);
            } else {
                Integer n = (Integer) barcodeInfo.get("code");
                if (n.intValue() == 200) {
                    requestBarcode((String) barcodeInfo.get("barcode"), gtin, fg, checkFlag);
                } else {
                    String error = (String) barcodeInfo.get("error");
                    dismissLoading();
                    ToastUtils.showLongToast(error);
                }

            }
        }
    }

    public void requestBarcode(String barcode, String gtin, boolean fg, boolean serviceCheck) {
        JsonObject postDocument2 = new JsonObject();
        postDocument2.addProperty("bWhPos", Boolean.valueOf(whPosEnabled));
        postDocument2.addProperty("whcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
        postDocument2.addProperty("biwhpos", Boolean.valueOf(autoPrint));
        postDocument2.addProperty("bowhpos", Boolean.valueOf(boWhPos));
        postDocument2.addProperty("cowhcode", getHeadField("cowhcode"));
        postDocument2.addProperty("ciwhcode", getHeadField("ciwhcode"));
        ServerApi.queryBarcodeStockInWithForm(postDocument2, barcode, gtin, actObiter.isRed(), new BaseObserver<JsonObject>(activity, getString(R.string.requestbarcode)) {
            @Override
            public void onSuccess(JsonObject response) {
                handleScanResult(fg, response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                BaseBodyAct.this.viewHolder.editText1.selectAll();
                BaseBodyAct.this.cache.release();
                BaseBodyAct.this.updateScanState(e.getMessage());
            }
        });
    }

    private void handleScanResult(boolean fg, JsonObject barcodeInfo) {
        Map map = new HashMap();
        map.put("barcodeInfo", barcodeInfo);
        Map<String, Object> params = runDexPlugin(getFilesDir().getAbsolutePath() + "/u8sdk/OpenSdkDex.jar", "com.zaldetix.opensdk.Utils", "afterScan", map);
        if (params == null) {
            validateScanResult(barcodeInfo, fg, checkFlag);
        } else {
            Integer n = (Integer) params.get("code");
            if (n.intValue() == 200) {
                validateScanResult((JsonObject) params.get("barcodeInfo"), fg, checkFlag);
            } else {
                com.orhanobut.logger.Logger.e("外部类返回数据，扫码后校验错误：" + params.get("error"));
            }
        }
    }

    /**
     * A customer barcode was accepted: its text is selected so the goods barcode scanned next
     * replaces it.
     */
    protected void afterCustomerScan() {
        TextFieldUtils.selectAllText(viewHolder.editText1);
    }

    private void validateScanResult(JsonObject barcodeInfo, boolean fg, boolean serviceCheck) {
        dataHolder = new BillDocument();
        dataHolder.load(barcodeInfo);
        String localCode = JsonUtils.getString(dataHolder.getBarcodeRow(), "localbarcode");

        if ((sessionStore.getBillType().equals("销售出库") || sessionStore.getBillType().equals("调拨单") || sessionStore.getBillType().equals("发货单")) && BusinessState.getInstance().isPrinted()) {
            if (BusinessState.getInstance().isVerified()) {
                if (dataHolder.getBarcodeRow().get("bcusbarcode").getAsString().equals("0")) {
                    viewHolder.editText1.setText("");
                    showMessageDialog(activity, R.string.scan_customer_barcode);
                    return;
                } else {
                    ToastUtils.showShortToast(R.string.Scan_customer_barcode_successfully);
                    JsonObject customerJson = dataHolder.getBarcodeRow();
                    customerJson.addProperty("customerBarcode", TextFieldUtils.getTrimmedText(viewHolder.editText1));
                    BusinessState.getInstance().setSummaryJson(customerJson);
                    BusinessState.getInstance().setVerified(false);
                    afterCustomerScan();
                    FormConfig.setEdContentByFieldname("IsBarCheck", BaseBodyAct.this.formConfigs, getString(R.string.yes));
                    BaseBodyAct.this.formAdapter.setFieldEditable(false, "IsBarCheck");
                    return;
                }

            } else {
                if (dataHolder.getBarcodeRow().get("bcusbarcode").getAsString().equals("1")) {
                    viewHolder.editText1.setText("");
                    showMessageDialog(activity, R.string.scan_goods_code);
                    return;
                }
            }
        }

        String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
        int cmBarcodeType = dataHolder.getBarcodeType();
        // Submitted directly unless the repeat setting is missing, then the service check decides
        boolean direct = true;
        if (cmBarcodeType == 0 && !sessionStore.tableOptions.isOptionB() && displayRows.size() == 0) {
            if (!TextUtils.isEmpty(isRepeat)) {
                if (isRepeat.equals(getString(R.string.no))) {//不允许重复
                    if (duplicateChecker.checkBarcodeScanned(true, localCode, scannedRows)) {//是否已经扫描过当前条码
                        dismissLoading();
                        TextFieldUtils.selectAllText(viewHolder.editText1);
                        showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                viewHolder.editText1.getText().clear();
                                dialog.dismiss();
                            }
                        }, null);
                        return;
                    }
                }
            } else {
                if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, localCode, scannedRows)) {//是否已经扫描过当前条码
                    dismissLoading();


                    TextFieldUtils.selectAllText(viewHolder.editText1);
                    showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            viewHolder.editText1.getText().clear();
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

                    TextFieldUtils.selectAllText(viewHolder.editText1);
                    showNoticeDialog(activity, true, CommonUtils.getStringValue(resultMsg, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            viewHolder.editText1.getText().clear();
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

                    TextFieldUtils.selectAllText(viewHolder.editText1);
                    showNoticeDialog(activity, true, CommonUtils.getStringValue(resultMsg, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            viewHolder.editText1.getText().clear();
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

                TextFieldUtils.selectAllText(viewHolder.editText1);
                showNoticeDialog(activity, true, CommonUtils.getStringValue(resultMsg, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        viewHolder.editText1.getText().clear();
                        dialog.dismiss();
                    }
                }, null);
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
        dataManager.bindPositionInfo(positionInfo);
        BillDocument employed = new BillDocument();
        employed.load(json);

        if (sessionStore.tableOptions.isOptionF()) {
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
                if (!PrefConfig.getInstance().localBarCheck) {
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
                if (sessionStore.isSecondQty()) {
                    inquantity = CommonUtils.getStringValue(moData, "iquantity");
                    innum = CommonUtils.getStringValue(moData, "inum");
                }
                // The value must parse as a BigDecimal, or a NumberFormatException ends onSuccess
                // here. toPlainString avoids exponent form, so "1.5E+3" is passed on as "1500".
                if (!TextUtils.isEmpty(iinvexchrate)) {
                    viewHolder.editText4.setText(
                            CommonUtils.trimTrailingZeros((sessionStore.getCashAcc().format(new BigDecimal(iinvexchrate).toPlainString())))
                    );
                }
                if (!TextUtils.isEmpty(innum)) {
                    viewHolder.editText3.setText(
                            CommonUtils.trimTrailingZeros((sessionStore.getCreditAcc().format(new BigDecimal(innum).toPlainString())))
                    );
                }
                if (!TextUtils.isEmpty(inquantity)) {
                    viewHolder.editText2.setText(
                            CommonUtils.trimTrailingZeros((sessionStore.getDebitAcc().format(new BigDecimal(inquantity).toPlainString())))
                    );
                }

                // The rule is fetched again for the item just loaded, and the barcode field is
                // cleared and selected for the next scan.
                if (isInsertBarCheck()) {
                    loadBarcodeRule(JsonUtils.getString(dataHolder.getBarcodeRow(), "cinvcode"));
                    viewHolder.editText1.getText().clear();
                    TextFieldUtils.selectAllText(viewHolder.editText1);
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
                    } catch (org.threeten.bp.format.DateTimeParseException e) {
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
                viewHolder.editText1.selectAll();
                // A failed lookup on a barcode is handled as a code to bind to the last item
                // barcode that loaded successfully. With nothing loaded yet, a warning sounds
                // and the user is asked to scan the item barcode first.
                if (dataHolder == null) {
                    cache.playWarning();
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
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            return;
                        }
                        sessionStore.setScanBarcode(barcode);

                        // A bound code always counts as quantity 1. The number field is filled
                        // only when the unit has a positive change rate, so a zero or negative
                        // rate leaves it as it was.
                        viewHolder.editText2.setText("1");
                        if (unit != null && unit.getIChangRate() > 0) {
                            double num = calcNumber(unit.getIChangRate(), 1);
                            viewHolder.editText3.setText(num + "");
                        }
                        viewHolder.editText2.setEnabled(true);
                        viewHolder.editText2.requestFocus();
                        viewHolder.editText2.selectAll();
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
        ServerApi.getRuleInfo(json, new BaseObserver<JsonObject>(this, "正在获取条码规则...") {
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
                                viewHolder.imageButton.setVisibility(View.INVISIBLE);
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

    /**
     * 解析GS1码 - Parse GS1 barcode data.
     * <p>
     * Splits the scanned barcode into GS1 application identifiers and collects them.
     * When the segments hold no GTIN, they are written into the form right away.
     *
     * @return true if parsing succeeded and GTIN is found
     */
    public boolean parseGs1Barcode() {
        String str = barcode;
        // Semicolon form: the first part is kept as is, and each later part's first two characters
        // become an identifier. For example "(01)0123;10AB;17250131" becomes
        // "(01)0123(10)AB(17)250131". A two-character part yields an identifier with an empty
        // value, and a shorter part is appended raw.
        if (str.contains("(01)") && str.startsWith("(01)") && str.contains(";")) {
            String[] split = str.split(";");
            if (split.length > 1) {
                String str2 = "";
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        str2 = split[i];
                    } else {
                        String str3 = split[i];
                        if (str3.length() == 2) {
                            str2 = str2 + "(" + str3.substring(0, 2) + ")";
                        } else if (str3.length() > 2) {
                            str2 = str2 + "(" + str3.substring(0, 2) + ")" + str3.substring(2, str3.length());
                        } else {
                            str2 = str2 + str3;
                        }
                    }
                }
                if (!TextUtils.isEmpty(str2)) {
                    str = str2;
                }
            }
        }
        String[] stringArray = APP.getInstance().getResources().getStringArray(R.array.GS1);
        List list = new ArrayList();
        for (String str4 : stringArray) {
            list.add(str4);
        }
        for (int i2 = 0; i2 < list.size(); i2++) {
            if (((String) list.get(i2)).equals("(01)") && str.contains((CharSequence) list.get(i2))) {
                // barcodeParams is cleared only when "(01)" is a listed identifier and appears in
                // this barcode. A scan without "(01)" keeps the earlier scan's entries and merges
                // its own into them, so the "(01)" check below can pass on a GTIN from an earlier
                // scan.
                this.barcodeParams.clear();
                break;
            }
        }
        // Group separator characters are removed before the identifiers are split.
        String replace = str.replace("\u001d", "");
        try {
            HashMap hashMap = new HashMap();
            String str5 = "";
            boolean z2 = false;
            // Each pass takes the first "(..)" token and treats the text up to the next "(" as its
            // value, or the rest if no further pair exists. For example "(01)0123(10)AB" gives the
            // rows {(01)=0123} and {(10)=AB}, and barcodeParams maps (01)->"(01)0123" and
            // (10)->"(10)AB". The loop stops when no ")" follows the first "(".
            while (true) {
                int indexOf = replace.indexOf("(");
                int indexOf2 = replace.indexOf(")");
                if (indexOf < 0 || indexOf2 <= indexOf) {
                    break;
                }
                String substring = replace.substring(indexOf, indexOf2 + 1);
                // Only identifiers from the GS1 list are recorded, so only a repeat of a listed
                // identifier is reported as a duplicate. Unlisted tokens are consumed and dropped.
                if (hashMap.containsKey(substring)) {
                    str5 = substring;
                    z2 = true;
                    break;
                }
                String substring2 = replace.substring(indexOf2 + 1, replace.length());
                String substring3 = (!substring2.contains("(") || !substring2.contains(")")) ? substring2.substring(0, substring2.length()) : substring2.substring(0, substring2.indexOf("("));
                replace = substring2.substring(substring3.length());
                for (int i3 = 0; i3 < list.size(); i3++) {
                    if (substring.equals(list.get(i3))) {
                        hashMap.put(substring, substring3);
                        HashMap<String, String> hashMap2 = new HashMap<>();
                        hashMap2.put(substring, substring3);
                        displayRows.add(hashMap2);
                        this.barcodeParams.put(substring, substring + substring3);
                        break;
                    }
                }
            }
            // Rows added before the repeated identifier stay in displayRows.
            if (z2) {
                ToastUtils.showLongToast(getString(R.string.GS1_barcode_rules_cannot_be_repeated) + str5);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(getResources().getString(R.string.gs1message));
        }
        // No listed identifier was found in this or an unapplied earlier scan.
        if (displayRows.size() == 0) {
            ToastUtils.showLongToast(getResources().getString(R.string.gs1message));
            return false;
        }
        boolean z3 = false;
        Iterator<String> it = this.barcodeParams.keySet().iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().equals("(01)")) {
                    z3 = true;
                    break;
                }
            } else {
                break;
            }
        }
        // Without a GTIN in barcodeParams the form is reset as well as reported.
        if (!z3) {
            ToastUtils.showLongToast(getResources().getString(R.string.gs2message));
            resetForm();
            return false;
        }
        // The values are joined in insertion order, which depends on barcodeParams being a
        // LinkedHashMap, e.g. "(01)0123(10)AB". For the semicolon form, the raw scanned text
        // replaces this value.
        String str6 = "";
        Iterator<Map.Entry<String, String>> it2 = this.barcodeParams.entrySet().iterator();
        while (it2.hasNext()) {
            str6 = str6 + it2.next().getValue();
        }
        BusinessState.getInstance().setRemoteNo(str6);
        if (barcode.contains("(01)") && barcode.startsWith("(01)") && barcode.contains(";")) {
            BusinessState.getInstance().setRemoteNo(barcode);
        }
        boolean z4 = false;
        // The GTIN is looked up in displayRows, not barcodeParams. A scan without "(01)" whose
        // barcodeParams still holds an earlier GTIN passes the check above and then goes down the
        // no-GTIN branch here.
        for (Map<String, String> str7 : displayRows) {
            for (String str8 : str7.keySet()) {
                if (str8.equals("(01)")) {
                    gtin = str7.get(str8);
                    z4 = true;
                }
            }
            if (z4) {
                break;
            }
        }
        // With no GTIN among the rows, the fields are written at once and the keyboard is hidden.
        // The result is still false, so callers must not treat false only as a parse error.
        if (!z4) {
            applyGs1Fields();
            InputMethodManager inputMethodManager = (InputMethodManager) viewHolder.editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(viewHolder.editText1.getWindowToken(), 0);
            }
            return false;
        }
        return true;
    }

    /**
     * 解析GS1码 - fill form fields with parsed GS1 data.
     * Iterates over parsed GS1 components and sets corresponding form values.
     */
    public void applyGs1Fields() {
        // Nothing to apply, and focus is left unchanged.
        if (displayRows.size() == 0) {
            return;
        }
        for (Map<String, String> str : displayRows) {
            for (String str2 : str.keySet()) {
                String str3 = str.get(str2);
                switch (str2) {
                    case "(10)":
                        if (JsonUtils.getBoolean(dataManager.getHeaderJson(), "binvbatch")) {
                            int posiByFieldName = FormConfig.getPosiByFieldName("cbatch", formConfigs);
                            // Positions of 0 or below are skipped, so a field at index 0 is never
                            // filled by a GS1 scan.
                            if (posiByFieldName > 0) {
                                positionInfo.setSelectedIndex(posiByFieldName);
                                positionInfo.setSelectedContent(str3);
                            }
                        }
                        break;
                    case "(11)":
                        // Only six digits (YYMMDD) are accepted, and the century is fixed at 20.
                        // For example "250131" becomes "2025-01-31". Any other length or non-digit
                        // text shows gs1scdate, and an impossible date shows gs1scdate2.
                        if (str3.length() == 6 && StringUtils.isNumeric(str3)) {
                            String str4 = "20" + str3;
                            String substring = "";
                            String substring2 = "";
                            String substring3 = "";
                            if (str4.length() == 8) {
                                substring = str4.substring(0, 4);
                                substring2 = str4.substring(4, 6);
                                substring3 = str4.substring(6, 8);
                            }
                            if (!TextUtils.isEmpty(substring) && !TextUtils.isEmpty(substring2) && !TextUtils.isEmpty(substring3)) {
                                String str5 = substring + "-" + substring2 + "-" + substring3;
                                if (!StringUtils.isValidDate(str5)) {
                                    ToastUtils.showLongToast(getResources().getString(R.string.gs1scdate2));
                                    break;
                                }
                                // The helper gets the date only when getInvQuality is true, and
                                // onDateChanged also needs the quality preference. Exceptions from
                                // it are swallowed so the form field is still filled.
                                if (commonHelper != null && commonHelper.getInvQuality()) {
                                    commonHelper.setProductionDate(str5);
                                    if (PrefConfig.getInstance().quality) {
                                        try {
                                            commonHelper.onDateChanged("dmadedate", str5, formAdapter);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                int posiByFieldName2 = FormConfig.getPosiByFieldName("dmadedate", formConfigs);
                                if (posiByFieldName2 > 0) {
                                    positionInfo.setSelectedIndex(posiByFieldName2);
                                    positionInfo.setSelectedContent(str5);
                                }
                            }
                            break;
                        }
                        ToastUtils.showLongToast(getResources().getString(R.string.gs1scdate));
                        break;
                    case "(17)":
                        // Same YYMMDD rule as "(11)", with gs1sxdate and gs1sxdate2 as the
                        // messages.
                        if (str3.length() == 6 && StringUtils.isNumeric(str3)) {
                            String str6 = "20" + str3;
                            String substring4 = "";
                            String substring5 = "";
                            String substring6 = "";
                            if (str6.length() == 8) {
                                substring4 = str6.substring(0, 4);
                                substring5 = str6.substring(4, 6);
                                substring6 = str6.substring(6, 8);
                            }
                            if (!TextUtils.isEmpty(substring4) && !TextUtils.isEmpty(substring5) && !TextUtils.isEmpty(substring6)) {
                                String str7 = substring4 + "-" + substring5 + "-" + substring6;
                                if (!StringUtils.isValidDate(str7)) {
                                    ToastUtils.showLongToast(getResources().getString(R.string.gs1sxdate2));
                                    break;
                                }
                                // When this flow flag is set, the expiry date is recalculated and
                                // both dates are written straight into the form configs. The dates
                                // are not written through positionInfo here. If the quality
                                // conditions fail, nothing is written for "(17)".
                                BarcodeFlow barcodeFlow = BarcodeFlowDao.findByRootLastSecond("KC00))", getString(R.string.Validity_to_back_calculation_expiration_date), getString(R.string.Validity_to_back_calculation_expiration_date));
                                if (barcodeFlow != null && CommonUtils.toBoolean(barcodeFlow.getCvalue())) {
                                    if (commonHelper != null && commonHelper.getInvQuality() && PrefConfig.getInstance().quality) {
                                        try {
                                            String updateDatesFromInput = commonHelper.updateDatesFromInput(str7, formAdapter);
                                            String computeProductionDate = commonHelper.computeProductionDate(updateDatesFromInput);
                                            if (!TextUtils.isEmpty(computeProductionDate)) {
                                                FormConfig.setEdContentByFieldname("dmadedate", formConfigs, computeProductionDate);
                                                formAdapter.notifyItemChanged(FormConfig.getPosiByFieldName("dmadedate", formConfigs));
                                            }
                                            if (!TextUtils.isEmpty(updateDatesFromInput)) {
                                                FormConfig.setEdContentByFieldname("dvdate", formConfigs, updateDatesFromInput);
                                                formAdapter.notifyItemChanged(FormConfig.getPosiByFieldName("dvdate", formConfigs));
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                                if (commonHelper != null && commonHelper.getInvQuality()) {
                                    commonHelper.setValidDate(str7);
                                    if (PrefConfig.getInstance().quality) {
                                        try {
                                            commonHelper.onDateChanged("dvdate", str7, formAdapter);
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                }
                                int posiByFieldName3 = FormConfig.getPosiByFieldName("dvdate", formConfigs);
                                if (posiByFieldName3 > 0) {
                                    positionInfo.setSelectedIndex(posiByFieldName3);
                                    positionInfo.setSelectedContent(str7);
                                }
                            }
                            break;
                        }
                        ToastUtils.showLongToast(getResources().getString(R.string.gs1sxdate));
                        break;
                    case "(21)": {
                        boolean hasBatch = JsonUtils.getBoolean(dataManager.getHeaderJson(), "binvbatch");
                        InvSerialInfo serialInfo = new InvSerialInfo(dataManager.getHeaderJson());
                        // For serialized inventory the value goes to setScannedCode and never to
                        // the batch field.
                        if (serialInfo.serialized) {
                            setScannedCode(str3);
                            break;
                        }
                        // "(21)" fills the batch only when no "(10)" row exists among all rows, so
                        // an explicit batch always wins whatever the order.
                        boolean noGpsSerial = true;
                        Iterator<Map<String, String>> iter = displayRows.iterator();
                        while (iter.hasNext()) {
                            for (String itemParam : iter.next().keySet()) {
                                if (itemParam.equals("(10)")) {
                                    noGpsSerial = false;
                                    break;
                                }
                            }
                        }
                        if (hasBatch && noGpsSerial) {
                            int posiByFieldName4 = FormConfig.getPosiByFieldName("cbatch", formConfigs);
                            if (posiByFieldName4 > 0) {
                                positionInfo.setSelectedIndex(posiByFieldName4);
                                positionInfo.setSelectedContent(str3);
                            }
                        }
                        break;
                    }
                    // "(30)" must be all digits. It is placed in editText1 unchanged.
                    case "(30)":
                        if (!StringUtils.isNumeric(str3)) {
                            ToastUtils.showLongToast(getResources().getString(R.string.gs1number));
                            break;
                        }
                        viewHolder.editText1.setText(str3);
                        break;
                    case "(91)":
                    case "(92)":
                    case "(93)":
                    case "(94)":
                    case "(95)":
                    case "(96)":
                    case "(97)":
                    case "(98)":
                    case "(99)":
                        // The parentheses are stripped, so "(91)" is looked up as "91".
                        applyGs1Field(str2.replace("(", "").replace(")", ""), str3);
                        break;
                    // The last digit of 310n is the number of decimal places. For example "(3102)"
                    // with "001250" gives 1250 / 100 = 12.5. The format keeps up to nine decimals
                    // and drops trailing zeros. A value that cannot be parsed leaves the field
                    // unchanged.
                    case "(3100)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0d));
                        } catch (NumberFormatException e4) {
                            e4.printStackTrace();
                        }
                        break;
                    case "(3101)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 10.0d));
                        } catch (NumberFormatException e5) {
                            e5.printStackTrace();
                        }
                        break;
                    case "(3102)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 100.0d));
                        } catch (NumberFormatException e6) {
                            e6.printStackTrace();
                        }
                        break;
                    case "(3103)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1000.0d));
                        } catch (NumberFormatException e7) {
                            e7.printStackTrace();
                        }
                        break;
                    case "(3104)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 10000.0d));
                        } catch (NumberFormatException e8) {
                            e8.printStackTrace();
                        }
                        break;
                    case "(3105)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 100000.0d));
                        } catch (NumberFormatException e9) {
                            e9.printStackTrace();
                        }
                        break;
                    case "(3106)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1000000.0d));
                        } catch (NumberFormatException e10) {
                            e10.printStackTrace();
                        }
                        break;
                    case "(3107)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0E7d));
                        } catch (NumberFormatException e11) {
                            e11.printStackTrace();
                        }
                        break;
                    case "(3108)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0E8d));
                        } catch (NumberFormatException e12) {
                            e12.printStackTrace();
                        }
                        break;
                    case "(3109)":
                        try {
                            viewHolder.editText1.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0E9d));
                        } catch (NumberFormatException e13) {
                            e13.printStackTrace();
                        }
                        break;
                    case "(01)":
                    default:
                        break;
                }
            }
        }
        // parseGs1Barcode never clears displayRows, so it must be emptied here. Otherwise rows
        // from this scan would be applied again on the next one.
        displayRows.clear();
        // The preference defaults to true when it was never set.
        if (PrefUtil.getBoolean("isSegmentScan", true)) {
            TextFieldUtils.selectAllText(viewHolder.editText1);
            viewHolder.editText1.requestFocus();
        }
        // This runs after the segment focus above, so the semicolon form always ends with focus on
        // editText1.
        String substring7 = sessionStore.getRemoteNo();
        if (!TextUtils.isEmpty(substring7) && substring7.contains("(01)") && substring7.startsWith("(01)") && substring7.contains(";")) {
            TextFieldUtils.selectAllText(viewHolder.editText1);
            viewHolder.editText1.requestFocus();
        }
    }

    /**
     * Sets a form field value based on GS1 field code.
     *
     * @param appId the GS1 application identifier
     * @param value the field value
     */
    private void applyGs1Field(String appId, String value) {
        // Only the first matching row is used. An identifier with no row is ignored.
        List find = Gs1Bean.find(Gs1Bean.class, "Gscode =? ", appId);
        if (find.size() > 0) {
            Gs1Bean config = (Gs1Bean) find.get(0);
            // A "serial" value is used only for serialized inventory and is otherwise dropped. It
            // is never written to a form field.
            if (config.code.equals("serial")) {
                InvSerialInfo serialInfo = new InvSerialInfo(dataManager.getHeaderJson());
                if (serialInfo.serialized) {
                    setScannedCode(value);
                }
            } else {
                int posiByFieldName = FormConfig.getPosiByFieldName(config.code, formConfigs);
                if (posiByFieldName > 0) {
                    positionInfo.setSelectedIndex(posiByFieldName);
                    positionInfo.setSelectedContent(value);
                }
            }
        }
    }

    /**
     * Submits a barcode to the server.
     */
    protected void submitBarcode(JsonObject obj, String barcode, boolean bRed, boolean checkInv) {
        JsonObject barcodeArg = new JsonObject();
        // The server receives the current bill number as cvouchtype and the barcode with line
        // breaks removed.
        barcodeArg.addProperty("cvouchtype", BusinessState.getInstance().getBillNo());
        barcodeArg.addProperty("barcode", TextFieldUtils.stripLineBreaks(barcode));
        barcodeArg.addProperty("bred", Boolean.valueOf(bRed));
        ServerApi.checkBarcode(barcodeArg,
                new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        // obj and checkInv are not sent. They are only handed on to
                        // handleSaveResult.
                        BaseBodyAct.this.handleSaveResult(json, obj, checkInv);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is dismissed before the dialog opens. Confirming it clears
                        // editText1 for the next scan.
                        BaseBodyAct.this.dismissLoading();
                        BaseBodyAct.this.showNoticeDialog(BaseBodyAct.this.activity, true, e.getMessage(), BaseBodyAct.this.getString(R.string.ok), "",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        BaseBodyAct.this.viewHolder.editText1.getText().clear();
                                        dialog.dismiss();
                                    }
                                },
                                null);
                        // The base observer's error handling runs after the dialog is shown.
                        super.onError(e);
                    }
                });
    }

    /**
     * Sets the trace code field state by bill type and fills vendor-related fields.
     */
    private void fillVendorFields(BillDocument result) {
        String billtype;
        if (JsonUtils.getBoolean(result.getBarcodeRow(), "btrack")) {
            billtype = sessionStore.getBillType();
            // The trace-code field state depends on the bill type. For several types, useCustomQty
            // reverses the outcome: outbound types get this state without it, inbound types only
            // with it.
            if (billtype.equals("货位调整") || (billtype.equals("销售出库") && !useCustomQty) || (billtype.equals("材料出库") && !useCustomQty) || (billtype.equals("其他出库") && !useCustomQty) || billtype.equals("发货单") || billtype.equals("调拨单") || billtype.equals("盘点单") || (billtype.equals("采购入库") && useCustomQty) || (billtype.equals("成品入库") && useCustomQty) || (billtype.equals("销售出库") && useCustomQty && sessionStore.getCodeField().equalsIgnoreCase("ccode"))) {
                formAdapter.setFieldState(true, false, "cvouchcode");
            } else {
                formAdapter.setFieldEditable(false, "cvouchcode");
            }
        } else {
            formAdapter.setFieldEditable(false, "cvouchcode");
        }
        String bProxyWh = getHeadField("bProxyWh");
        String bProxyWh_out = getHeadField("bProxyWh_out");
        String bProxyWh_in = getHeadField("bProxyWh_in");
        // The flags are header strings; Boolean.valueOf is true only for "true" in any case, and
        // false for null.
        if (Boolean.valueOf(bProxyWh).booleanValue() || Boolean.valueOf(bProxyWh_out).booleanValue() || Boolean.valueOf(bProxyWh_in).booleanValue()) {
            String string = JsonUtils.getString(result.getBarcodeRow(), "cvenname");
            String string2 = JsonUtils.getString(result.getBarcodeRow(), "cvencode");
            int posiByFieldName = FormConfig.getPosiByFieldName("cvmivencode", formConfigs);
            positionInfo.setSelectedIndex(posiByFieldName);
            positionInfo.setSecondVendor(new Vendor(string2, string));
        } else {
            formAdapter.setFieldEditable(false, "cvmivencode");
        }
    }

    /**
     * Loads the barcode result into a bill document and queries position info.
     * When neither query can be built, the query runs after a 300 ms delay.
     *
     * @param needPrintReceipt flag passed on to the position info query
     * @param headerConfig     barcode result JSON
     */
    protected void processBarcodeResult(boolean needPrintReceipt, JsonObject headerConfig) {
        BillDocument barcodeDoc = new BillDocument();
        barcodeDoc.load(headerConfig);
        JsonObject positionQuery = buildPositionQuery(barcodeDoc);
        JsonObject batchDetail = buildBatchScanDetail(barcodeDoc);
        // Both arguments may be null on the delayed path, and loadPositionInfo still runs with
        // them.
        if (positionQuery != null || batchDetail != null) {
            loadPositionInfo(positionQuery, batchDetail, needPrintReceipt, barcodeDoc);
        } else {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseBodyAct.this.loadPositionInfo(positionQuery, batchDetail, needPrintReceipt, barcodeDoc);
                }
            }, 300L);
        }
    }

    /** 获取货位信息 */
    private void loadPositionInfo(JsonObject queryJson, final JsonObject formData,
                             final boolean isPdaSmMustBatch, final BillDocument cardByBillRule) {
        final com.xuexiang.xui.widget.dialog.LoadingDialog pd =
                new com.xuexiang.xui.widget.dialog.LoadingDialog(this, "正在请求扫码后需要的数据...");

        // onNext only applies data to the form. The follow-up submit or save runs in both onError
        // and onComplete, so it happens once whether the request succeeds or fails.
        ServerApi.submitBatch(queryJson, formData, new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                pd.show();
            }

            @Override
            public void onNext(Object value) {
                JsonObject jsonObject;
                try {
                    // If the response cannot be parsed, it is ignored here.
                    jsonObject = JsonUtils.parseObject(value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                if (jsonObject == null) {
                    return;
                }

                // The kind of response is chosen by the exact "msg" text. Any other message,
                // including an error text, changes nothing, but onComplete still runs the
                // follow-up.
                String msg_code = JsonUtils.getString(jsonObject, "msg");
                if (msg_code.equals("货位信息获得成功！")) {
                    // Both branches expect "datas" to be a JSON object.
                    JsonObject datasJson = jsonObject.get("datas").getAsJsonObject();
                    List<Position> positionList = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO).parseByType(datasJson);
                    // An empty list applies nothing. The handlers call get(0) on the list, so they
                    // rely on this check.
                    if (CommonUtils.isEmptyList(positionList)) {
                        return;
                    }
                    handlePositionResult(positionList, cardByBillRule);
                } else if (msg_code.equals("获得批号信息成功！")) {
                    JsonObject datasJson = jsonObject.get("datas").getAsJsonObject();
                    List<Batch> batchList = new ReferParser.ReferListParser(datasJson).parseList("Table", Batch.class);
                    if (CommonUtils.isEmptyList(batchList)) {
                        return;
                    }
                    handleBatchResult(batchList);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (pd != null && pd.isLoading()) {
                    pd.dismiss();
                }
                // Barcode types 1, 2, 4 and 6 submit inventory codes. Type 0 saves only when
                // isPdaSmMustBatch is set. Keep this branching the same as in onComplete.
                if (cardByBillRule.getBarcodeType() == 1 ||
                        cardByBillRule.getBarcodeType() == 2 ||
                        cardByBillRule.getBarcodeType() == 4 ||
                        cardByBillRule.getBarcodeType() == 6) {
                    submitInventoryCodes(cardByBillRule);
                } else if (cardByBillRule.getBarcodeType() == 5) {
                } else {
                    if (cardByBillRule.getBarcodeType() == 0 && isPdaSmMustBatch) {
                        checkAndSave();
                    }
                }
            }

            @Override
            public void onComplete() {
                if (pd != null && pd.isLoading()) {
                    pd.dismiss();
                }
                if (cardByBillRule.getBarcodeType() == 1 ||
                        cardByBillRule.getBarcodeType() == 2 ||
                        cardByBillRule.getBarcodeType() == 4 ||
                        cardByBillRule.getBarcodeType() == 6) {
                    submitInventoryCodes(cardByBillRule);
                } else if (cardByBillRule.getBarcodeType() == 5) {
                } else {
                    if (cardByBillRule.getBarcodeType() == 0 && isPdaSmMustBatch) {
                        checkAndSave();
                    }
                }
            }
        });
    }

    /** 处理货位查询结果 */
    private void handlePositionResult(List<Position> positionList, BillDocument billDoc) {
        // 主货位
        int mainPosIndex = FormConfig.getPosiByFieldName("cposition", formConfigs);
        if (mainPosIndex >= 0 && !sessionStore.isViewOnly()) {
            // Makes sure position is not null so the keep-last check below can read posiCode.
            if (positionInfo.position == null) positionInfo.position = new Position();
            if (whPosEnabled) {
                String posStrategy = ModuleConfigDao.getCurrentModuleContent("货位项");
                // With the keep-last strategy, a previous position that has a code is shown again.
                // Only the field text is set; the stored position is not replaced.
                if (posStrategy.equals(getString(R.string.Keep_last)) && positionInfo.position != null &&
                        !TextUtils.isEmpty(positionInfo.position.posiCode)) {
                    positionInfo.setSelectedIndex(mainPosIndex);
                    positionInfo.setSelectedContent(positionInfo.position.posiName);
                    return;
                }
                JsonArray cBodyJson = billDoc.getInvPosContraposeList();
                // The first body row with a non-empty cposcode1 wins, even if its name is empty.
                for (int i = 0; i < cBodyJson.size(); i++) {
                    JsonObject bodyJsonObject = cBodyJson.get(i).getAsJsonObject();
                    String posCode = JsonUtils.getString(bodyJsonObject, "cposcode1");
                    String posname = JsonUtils.getString(bodyJsonObject, "cposname1");
                    if (!TextUtils.isEmpty(posCode)) {
                        positionInfo.setSelectedIndex(mainPosIndex);
                        positionInfo.setPosition(new Position(posname, posCode));
                        return;
                    }
                }
                Map cheadJson = JsonUtils.parseStringMap(billDoc.getBarcodeRow());
                String edContent = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);
                String vvaluedefault = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);
                String yesText = APP.getInstance().getString(R.string.yes);
                // The header inbound position is used only when the getPos preference is on and
                // the IsGetPosFromScanDetail field equals the localized "yes", either as entered
                // text or as default. Header sources need both code and name.
                if (PrefConfig.getInstance().getPos &&
                        (edContent.equals(yesText) || vvaluedefault.equals(yesText))) {
                    String inposcode = CommonUtils.getStringValue(cheadJson, "cInposcode");
                    String inposname = CommonUtils.getStringValue(cheadJson, "cInposname");
                    if (!TextUtils.isEmpty(inposcode) && !TextUtils.isEmpty(inposname)) {
                        positionInfo.setSelectedIndex(mainPosIndex);
                        positionInfo.setPosition(new Position(inposname, inposcode));
                        return;
                    }
                }
                String poscode = CommonUtils.getStringValue(cheadJson, "cposcode");
                String posname = CommonUtils.getStringValue(cheadJson, "cposname");
                if (!TextUtils.isEmpty(poscode) && !TextUtils.isEmpty(posname)) {
                    positionInfo.setSelectedIndex(mainPosIndex);
                    positionInfo.setPosition(new Position(posname, poscode));
                    return;
                }
                // positionList has at least one element here; onNext checked this before the call.
                Position firstPos = positionList.get(0);
                if (!TextUtils.isEmpty(firstPos.posiCode) && !TextUtils.isEmpty(firstPos.posiName)) {
                    positionInfo.setSelectedIndex(mainPosIndex);
                    positionInfo.setPosition(new Position(firstPos.posiName, firstPos.posiCode));
                    return;
                }
                String cdefposcode = CommonUtils.getStringValue(cheadJson, "cdefposcode");
                String cdefposname = CommonUtils.getStringValue(cheadJson, "cdefposname");
                if (!TextUtils.isEmpty(cdefposcode) && !TextUtils.isEmpty(cdefposname)) {
                    positionInfo.setSelectedIndex(mainPosIndex);
                    positionInfo.setPosition(new Position(cdefposname, cdefposcode));
                    return;
                }
            }
        }

        // 出库/入库货位
        int outWhIndex = FormConfig.getPosiByFieldName("coutposcode", formConfigs);
        int inWhIndex = FormConfig.getPosiByFieldName("cinposcode", formConfigs);
        if ((outWhIndex >= 0 || inWhIndex >= 0) && !sessionStore.isViewOnly()) {
            // This uses break instead of return, so the outbound position below is still filled
            // after the inbound one.
            if (inWhIndex >= 0 && useCustomQty) {
                JsonArray cBodyJson = billDoc.getInvPosContraposeList();
                for (int i = 0; i < cBodyJson.size(); i++) {
                    JsonObject bodyJsonObject = cBodyJson.get(i).getAsJsonObject();
                    String posCode = JsonUtils.getString(bodyJsonObject, "cposcode2");
                    String posname = JsonUtils.getString(bodyJsonObject, "cposname2");
                    if (!TextUtils.isEmpty(posCode)) {
                        positionInfo.setSelectedIndex(inWhIndex);
                        positionInfo.setReceiverPosition(new Position(posname, posCode));
                        break;
                    }
                }
            }
            Position firstPos = positionList.get(0);
            if (positionInfo.position == null) positionInfo.position = new Position();
            if (positionInfo.senderPosition == null) positionInfo.senderPosition = new Position();
            // The outbound position is filled only when boWhPos is set. It uses the same source
            // order as the main position.
            if (boWhPos && outWhIndex >= 0) {
                String posStrategy = ModuleConfigDao.getCurrentModuleContent("货位项");
                if (posStrategy.equals(getString(R.string.Keep_last)) && positionInfo.getSenderPosition() != null &&
                        !TextUtils.isEmpty(positionInfo.getSenderPosition().posiCode)) {
                    positionInfo.setSelectedIndex(outWhIndex);
                    positionInfo.setSelectedContent(positionInfo.getSenderPosition().posiName);
                    return;
                } else {
                    JsonArray cBodyJson = billDoc.getInvPosContraposeList();
                    for (int i = 0; i < cBodyJson.size(); i++) {
                        JsonObject bodyJsonObject = cBodyJson.get(i).getAsJsonObject();
                        String posCode = JsonUtils.getString(bodyJsonObject, "cposcode1");
                        String posname = JsonUtils.getString(bodyJsonObject, "cposname1");
                        if (!TextUtils.isEmpty(posCode)) {
                            positionInfo.setSelectedIndex(outWhIndex);
                            positionInfo.setSenderPosition(new Position(posname, posCode));
                            return;
                        }
                    }
                    Map cheadJson = JsonUtils.parseStringMap(billDoc.getBarcodeRow());
                    String edContent = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);
                    String vvaluedefault = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);
                    String yesText = APP.getInstance().getString(R.string.yes);
                    if (PrefConfig.getInstance().getPos &&
                            (edContent.equals(yesText) || vvaluedefault.equals(yesText))) {
                        String inposcode = CommonUtils.getStringValue(cheadJson, "cInposcode");
                        String inposname = CommonUtils.getStringValue(cheadJson, "cInposname");
                        if (!TextUtils.isEmpty(inposcode) && !TextUtils.isEmpty(inposname)) {
                            positionInfo.setSelectedIndex(outWhIndex);
                            positionInfo.setSenderPosition(new Position(inposname, inposcode));
                            return;
                        }
                    }
                    String poscode = CommonUtils.getStringValue(cheadJson, "cposcode");
                    String posname = CommonUtils.getStringValue(cheadJson, "cposname");
                    if (!TextUtils.isEmpty(poscode) && !TextUtils.isEmpty(posname)) {
                        positionInfo.setSelectedIndex(outWhIndex);
                        positionInfo.setSenderPosition(new Position(posname, poscode));
                        return;
                    }
                    if (!TextUtils.isEmpty(firstPos.posiCode) && !TextUtils.isEmpty(firstPos.posiName)) {
                        positionInfo.setSelectedIndex(outWhIndex);
                        positionInfo.setSenderPosition(new Position(firstPos.posiName, firstPos.posiCode));
                        return;
                    }
                    String cdefposcode = CommonUtils.getStringValue(cheadJson, "cdefposcode");
                    String cdefposname = CommonUtils.getStringValue(cheadJson, "cdefposname");
                    if (!TextUtils.isEmpty(cdefposcode) && !TextUtils.isEmpty(cdefposname)) {
                        positionInfo.setSelectedIndex(outWhIndex);
                        positionInfo.setSenderPosition(new Position(cdefposname, cdefposcode));
                        return;
                    }
                }
            }
        }

        // The cbposition field does not look at body rows; its sources start with the header.
        int orderPosIndex = FormConfig.getPosiByFieldName("cbposition", formConfigs);
        if (orderPosIndex >= 0) {
            Position firstPos = positionList.get(0);
            if (positionInfo.position == null) positionInfo.position = new Position();
            if (positionInfo.leaderPosition == null) positionInfo.leaderPosition = new Position();
            String posStrategy = ModuleConfigDao.getCurrentModuleContent("货位项");
            if (posStrategy.equals(getString(R.string.Keep_last)) && positionInfo.getLeaderPosition() != null &&
                    !TextUtils.isEmpty(positionInfo.getLeaderPosition().posiCode)) {
                positionInfo.setSelectedIndex(orderPosIndex);
                positionInfo.setSelectedContent(positionInfo.getLeaderPosition().posiName);
            } else {
                Map cheadJson = JsonUtils.parseStringMap(billDoc.getBarcodeRow());
                String edContent = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);
                String vvaluedefault = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);
                String yesText = APP.getInstance().getString(R.string.yes);
                if (PrefConfig.getInstance().getPos &&
                        (edContent.equals(yesText) || vvaluedefault.equals(yesText))) {
                    String inposcode = CommonUtils.getStringValue(cheadJson, "cInposcode");
                    String inposname = CommonUtils.getStringValue(cheadJson, "cInposname");
                    if (!TextUtils.isEmpty(inposcode) && !TextUtils.isEmpty(inposname)) {
                        positionInfo.setSelectedIndex(orderPosIndex);
                        positionInfo.setLeaderPosition(new Position(inposname, inposcode));
                        return;
                    }
                }
                String poscode = CommonUtils.getStringValue(cheadJson, "cposcode");
                String posname = CommonUtils.getStringValue(cheadJson, "cposname");
                if (!TextUtils.isEmpty(poscode) && !TextUtils.isEmpty(posname)) {
                    positionInfo.setSelectedIndex(orderPosIndex);
                    positionInfo.setLeaderPosition(new Position(posname, poscode));
                    return;
                }
                if (!TextUtils.isEmpty(firstPos.posiCode) && !TextUtils.isEmpty(firstPos.posiName)) {
                    positionInfo.setSelectedIndex(orderPosIndex);
                    positionInfo.setLeaderPosition(new Position(firstPos.posiName, firstPos.posiCode));
                    return;
                }
                String cdefposcode = CommonUtils.getStringValue(cheadJson, "cdefposcode");
                String cdefposname = CommonUtils.getStringValue(cheadJson, "cdefposname");
                if (!TextUtils.isEmpty(cdefposcode) && !TextUtils.isEmpty(cdefposname)) {
                    positionInfo.setSelectedIndex(orderPosIndex);
                    positionInfo.setLeaderPosition(new Position(cdefposname, cdefposcode));
                    return;
                }
            }
        }
    }

    /**
     * 处理批号查询结果
     *
     * @param batchList            批号列表
     */
    private void handleBatchResult(List<Batch> batchList) {
        int index = FormConfig.getPosiByFieldName("cRefBatch", formConfigs);
        int batchIndex = FormConfig.getPosiByFieldName("cbatch", formConfigs);
        String tempBatch = FormConfig.getEdContentByFieldname("cbatch", formConfigs);
        // A batch that is not found only shows a toast, and processing goes on. For the three
        // outbound types the check runs only when autoPrint is off.
        if (!TextUtils.isEmpty(tempBatch) &&
                ((sessionStore.getBillType().equals("销售出库") && !autoPrint)
                        || (sessionStore.getBillType().equals("其他出库") && !autoPrint)
                        || (sessionStore.getBillType().equals("材料出库") && !autoPrint)
                        || sessionStore.getBillType().equals("调拨单")
                        || sessionStore.getBillType().equals("货位调整")
                        || sessionStore.getBillType().equals("盘点单"))) {
            boolean batchMatch = false;
            for (int i = 0; i < batchList.size(); i++) {
                // Matching ignores case. The entered batch can match any returned batch.
                if (batchList.get(i).getCbatch().equalsIgnoreCase(tempBatch)) {
                    batchMatch = true;
                    break;
                }
            }
            if (!batchMatch) {
                ToastUtils.showLongToast(getString(R.string.The_batch_does_not_exist_please_check));
            }
        }
        // 条码参照回来的批号
        Batch batch = batchList.get(0);
        if (index >= 0) {
            FormConfig.setEdContentByFieldname("cRefBatch", formConfigs, batch.getCbatch());
            formAdapter.notifyItemChanged(index);
        }
        // 开启了批次先进先出
        if (ModuleConfigDao.isModuleOpen("批次先进先出")) {
            if(!TextUtils.isEmpty(tempBatch)){
                // 比较前面的批号是否是一样的,如果不一样则不允许
                if (!tempBatch.equalsIgnoreCase(batchList.get(0).getCbatch())) {
                    resetForm();
                    showMessageDialog(activity, R.string.current_batch_donot_conform_to_first_in);
                } else {
                    BusinessState.getInstance().setBatch(batch);
                    // 走这个流程后批次的控件需要赋值
                    if (batchIndex > 0) {
                        FormConfig.setEdContentByFieldname("cbatch", formConfigs, batchList.get(0).getCbatch());
                        formAdapter.notifyItemChanged(batchIndex);
                    }
                }
            }else{
                BusinessState.getInstance().setBatch(batch);
                if (batchIndex > 0) {
                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, batchList.get(0).getCbatch());
                    formAdapter.notifyItemChanged(batchIndex);
                }
            }
        }
    }

    /** 构建货位查询 JSON 的参数 */
    private JsonObject buildPositionQuery(BillDocument billDoc) {
        String posStrategy = ModuleConfigDao.getCurrentModuleContent("货位项");
        String houseCode = "";
        if (BusinessState.getInstance().getBillType().equals("上架") ||
                BusinessState.getInstance().getBillType().equals("拣货单")) {
            if (!posStrategy.equals(AutoIdHelper.getCleaningOptions(this)[1]))
                return null;
            if (positionInfo.warehouse != null) {
                houseCode = positionInfo.warehouse.getCWhCode();
            }
        } else {
            if (!posStrategy.equals(AutoIdHelper.getCleaningOptions(this)[1]) || actObiter == null)
                return null;
            JsonObject headJsonObject = JsonUtils.parseObject(actObiter.getHeadJson());
            JsonObject chead = headJsonObject.getAsJsonObject("head");
            // BCTransH documents use the outbound warehouse code cowhcode; all others use cwhcode.
            if (BusinessState.getInstance().getDocType().equalsIgnoreCase("BCTransH")) {
                houseCode = JsonUtils.getString(chead, "cowhcode");
            } else {
                houseCode = JsonUtils.getString(chead, "cwhcode");
            }
        }
        // Entered values are read from the adapter's data, not from formConfigs.
        List<FormConfig> data = formAdapter.getDataList();
        String inventoryCode = FormConfig.getEdContentByFieldname("cinvcode", data);
        JsonObject queryJson = new JsonObject();
        String batchNo = FormConfig.getEdContentByFieldname("cbatch", data);
        // An entered batch takes precedence over the header batch.
        if (!TextUtils.isEmpty(batchNo)) {
            queryJson.addProperty("cbatch", batchNo);
        } else {
            queryJson.addProperty("cbatch", JsonUtils.getString(billDoc.getBarcodeRow(), "cbatch"));
        }
        queryJson.addProperty("invcode", inventoryCode);
        queryJson.addProperty("warehouse", houseCode);
        // The same key set is always sent. Filters that are not used go as empty strings.
        queryJson.addProperty("poscode", "");
        queryJson.addProperty("posname", "");
        queryJson.addProperty("barcode", "");
        queryJson.addProperty("cfree1", "");
        queryJson.addProperty("cfree2", "");
        queryJson.addProperty("cfree3", "");
        queryJson.addProperty("cfree4", "");
        queryJson.addProperty("cfree5", "");
        queryJson.addProperty("cfree6", "");
        queryJson.addProperty("cfree7", "");
        queryJson.addProperty("cfree8", "");
        queryJson.addProperty("cfree9", "");
        queryJson.addProperty("cfree10", "");
        return queryJson;
    }

    /** 构建发送的批号参数 */
    private JsonObject buildBatchScanDetail(BillDocument billDoc) {
        int index = FormConfig.getPosiByFieldName("cRefBatch", formConfigs);
        if (index >= 0) {
            positionInfo.setSelectedIndex(index);
            positionInfo.setSelectedContent("");
        }
        if (billDoc.getBarcodeType() == 0) {
            if ((sessionStore.getBillType().equals("销售出库") && !autoPrint)
                    || (sessionStore.getBillType().equals("其他出库") && !autoPrint)
                    || (sessionStore.getBillType().equals("材料出库") && !autoPrint)
                    || sessionStore.getBillType().equals("调拨单")
                    || sessionStore.getBillType().equals("货位调整")
                    || sessionStore.getBillType().equals("盘点单")) {
                boolean zBatch = JsonUtils.getBoolean(billDoc.getBarcodeRow(), "binvbatch");
                if (!zBatch) {
                    return null;
                }
                // Falls back to the outbound warehouse when cwhcode is empty.
                String cwhcode = getHeadField("cwhcode");
                if (TextUtils.isEmpty(cwhcode)) {
                    cwhcode = getHeadField("cowhcode");
                }
                String edContentByFieldname = FormConfig.getEdContentByFieldname("cinvcode", formConfigs);
                if (TextUtils.isEmpty(edContentByFieldname)) {
                    return null;
                }
                JsonObject queryJson = new JsonObject();
                queryJson.addProperty("cwhcode", cwhcode);
                queryJson.addProperty("cinvcode", edContentByFieldname);
                // Sends an empty position when no main position has been chosen.
                if (positionInfo.position != null) {
                    queryJson.addProperty("position", positionInfo.position.posiCode);
                } else {
                    queryJson.addProperty("position", "");
                }
                JsonArray barcodeArray = barcodeHelper.buildBatchScanDetails(edContentByFieldname);
                queryJson.add("batchscandetails", barcodeArray);
                return queryJson;
            }
        }
        return null;
    }

  /**
   * 填充表头字段
   */
  public void fillHeadFields(BillDocument billDocument) {
    JsonObject poobj = billDocument.getJson();
    String cvmivencode = JsonUtils.getString(poobj, "cvmivencode");
    String cvenname = JsonUtils.getString(poobj, "cvenname");
    String cvencode = JsonUtils.getString(poobj, "cvencode");
    String cdepcode = JsonUtils.getString(poobj, "cdepcode");
    List<FormConfig> fcList = FormConfigDao.parseFormConfigs(BusinessState.getInstance().getDocType());
    JsonParser parser = new JsonParser();
    JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).getAsJsonObject();
    JsonObject objhead = jsonObject.getAsJsonObject("head");
    for (FormConfig fc : fcList) {
      if (fc.getFieldname().equals("cvencode")) {
        if ((TextUtils.isEmpty(cvmivencode) && TextUtils.isEmpty(cvencode)) || !TextUtils.isEmpty(JsonUtils.getString(objhead, "cvencode"))) {
          continue;
        }
        if (!TextUtils.isEmpty(cvmivencode)) {
          setHeadField("cvencode", cvmivencode);
        } else {
          setHeadField("cvencode", cvencode);
        }
        setHeadField("cvenname", cvenname);
      } else if (fc.getFieldname().equals("cdepcode")) {
        if (!TextUtils.isEmpty(cdepcode) && TextUtils.isEmpty(JsonUtils.getString(objhead, "cdepcode"))) {
          setHeadField("cdepcode", cdepcode);
        }
      }
    }
  }

  protected void addDemandParams(BillDocument billDocument) {
    if (BusinessState.getInstance().getBillType().equals("发货单") ||
        BusinessState.getInstance().getBillType().equals("其他出库") ||
        BusinessState.getInstance().getBillType().equals("材料出库") ||
        BusinessState.getInstance().getBillType().equals("销售出库") ||
        BusinessState.getInstance().getBillType().equals("到货单") ||
        BusinessState.getInstance().getBillType().equals("委外到货单") ||
        BusinessState.getInstance().getBillType().equals("采购入库") ||
        BusinessState.getInstance().getBillType().equals("成品入库")) {
      String csrpolicy = JsonUtils.getString(billDocument.getJson(), "csrpolicy");
      String idemandseq = JsonUtils.getString(billDocument.getJson(), "idemandseq");
      String idemandtype = JsonUtils.getString(billDocument.getJson(), "idemandtype");
      String cdemandcode = JsonUtils.getString(billDocument.getJson(), "cdemandcode");
      String cdemandid = JsonUtils.getString(billDocument.getJson(), "cdemandid");
      if ("LP".equalsIgnoreCase(csrpolicy)) {
        Map<String, Object> demandParams = new HashMap<>();
        if (sessionStore.getBillType().equals("到货单") ||
            sessionStore.getBillType().equals("委外到货单")) {
          demandParams.put("isorowno", idemandseq);
          demandParams.put("sotype", idemandtype);
          demandParams.put("csocode", cdemandcode);
          demandParams.put("sodid", cdemandid);
        } else {
          demandParams.put("idemandseq", idemandseq);
          demandParams.put("idemandtype", idemandtype);
          demandParams.put("cdemandcode", cdemandcode);
          demandParams.put("cdemandid", cdemandid);
        }
        dataManager.getFilteredRecords().add(demandParams);
      }
    }
  }

  protected void addBatchAndFreeCodes(BillDocument billDocument) {
    if (BusinessState.getInstance().getBillType().equals("销售出库") ||
        BusinessState.getInstance().getBillType().equals("材料出库") ||
        BusinessState.getInstance().getBillType().equals("其他出库") ||
        BusinessState.getInstance().getBillType().equals("发货单") ||
        BusinessState.getInstance().getBillType().equals("拣货单") ||
        BusinessState.getInstance().getBillType().equals("调拨单") ||
        BusinessState.getInstance().getBillType().equals("盘点单")) {
      JsonObject poobj = billDocument.getBarcodeRow();
      JsonUtils.getBoolean(poobj, "binvbatch");
      String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formConfigs);
      String cbatch = FormConfig.getEdContentByFieldname("cbatch", formConfigs);
      String cfree1 = FormConfig.getEdContentByFieldname("cfree1", formConfigs);
      String cfree2 = FormConfig.getEdContentByFieldname("cfree2", formConfigs);
      String cfree3 = FormConfig.getEdContentByFieldname("cfree3", formConfigs);
      String cfree4 = FormConfig.getEdContentByFieldname("cfree4", formConfigs);
      String cfree5 = FormConfig.getEdContentByFieldname("cfree5", formConfigs);
      String cfree6 = FormConfig.getEdContentByFieldname("cfree6", formConfigs);
      String cfree7 = FormConfig.getEdContentByFieldname("cfree7", formConfigs);
      String cfree8 = FormConfig.getEdContentByFieldname("cfree8", formConfigs);
      String cfree9 = FormConfig.getEdContentByFieldname("cfree9", formConfigs);
      String cfree10 = FormConfig.getEdContentByFieldname("cfree10", formConfigs);
      barcodeHelper.queryStockAndFill(poobj, cinvcode, cbatch, "", "", cfree1, cfree2, cfree3, cfree4,
          cfree5, cfree6, cfree7, cfree8, cfree9, cfree10);
    }
  }

  /**
   * 判断是否需要插入条码校验
   */
  protected boolean isInsertBarCheck() {
    boolean bBarcheck = false;
    if (sessionStore.getBillType().equals("采购入库")
        || sessionStore.getBillType().equals("到货单")
        || sessionStore.getBillType().equals("成品入库")
        || sessionStore.getBillType().equals("委外到货单")
        || sessionStore.getBillType().equals("装箱")) {
      boolean bScanDirect = ModuleConfigDao.isModuleOpen("扫码即存");
      String InsertBarCheck = FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs);
      if (InsertBarCheck.equals(getString(R.string.yes)) && bScanDirect == false) {
        bBarcheck = true;
      }
    }
    return bBarcheck;
  }

  /**
   * 扫描输入货位条码
   */
  protected boolean handleBarcodeScan() {
    PrefConfig appConfig = PrefConfig.getInstance();
    if (!appConfig.positionStart) {
      return false;
    }
    String str3 = appConfig.startChar;
    String cposition = TextFieldUtils.getTrimmedText(viewHolder.editText1);
    if (cposition.toUpperCase().startsWith(str3.toUpperCase())) {
      cposition = cposition.substring(str3.length());
      int currentIndex = -1;
      if (BusinessState.getInstance().getBillType().equals("货位调整")) {
        String value = FormConfig.getEdContentByFieldname("cbposition", formConfigs);
        if (value.equals("")) {
          currentIndex = FormConfig.getPosiByFieldName("cbposition", formConfigs);
        } else {
          String value2 = FormConfig.getEdContentByFieldname("caposition", formConfigs);
          if (value2.equals("")) {
            currentIndex = FormConfig.getPosiByFieldName("caposition", formConfigs);
          }
        }
      } else if (BusinessState.getInstance().getBillType().equals("调拨单")) {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject objhead = jsonObject.getAsJsonObject("head");
        boolean bowhpos = JsonUtils.getBoolean(objhead, "bowhpos");
        boolean biwhpos = JsonUtils.getBoolean(objhead, "biwhpos");
        if (bowhpos) {
          currentIndex = FormConfig.getPosiByFieldName("coutposcode", formConfigs);
        }
        if (biwhpos) {
          currentIndex = FormConfig.getPosiByFieldName("cinposcode", formConfigs);
        }
      } else {
        currentIndex = FormConfig.getPosiByFieldName("cposition", formConfigs);
      }
      if (currentIndex >= 0) {
        updateField(currentIndex, cposition, true, "barcode");
        viewHolder.editText1.setText("");
        return true;
      }
    }
    return false;
  }

  // 从外部 dex 文件加载类并调用其接收 Map 参数的方法
  public Map<String, Object> runDexPlugin(String fillDex, String className, String methodName, Map<String, Object> args) {
    try {
      File dexFile = new File(FileUtils.getParentPath(fillDex), FileUtils.getFileName(fillDex));
      if (dexFile.exists()) {
        DexClassLoader dexClassLoader = new DexClassLoader(
            dexFile.toString(),
            getFilesDir().getAbsolutePath(),
            null,
            ClassLoader.getSystemClassLoader().getParent());
        Class<?> clazz = dexClassLoader.loadClass(className);
        Object instance = clazz.newInstance();
        Method method = clazz.getDeclaredMethod(methodName, Map.class);
        return (Map) FileUtils.unsafeCast(method.invoke(instance, args));
      } else {
        com.orhanobut.logger.Logger.t("文件不存在");
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      com.orhanobut.logger.Logger.t("路径传参错误或外部class不存在");
    } catch (InstantiationException e) {
      e.printStackTrace();
      com.orhanobut.logger.Logger.t("实例化错误");
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      com.orhanobut.logger.Logger.t("方法不存在");
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      com.orhanobut.logger.Logger.t("没有访问权限");
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      com.orhanobut.logger.Logger.t("方法执行出错");
    }
    return null;
  }

  /**
   * 比对条码仓库和表头仓库是否一致
   */
  public void checkWarehouseConsistent(BillDocument billDocument) {
    JsonObject poobj = billDocument.getJson();
    if (BusinessState.getInstance().needsWarehouse() && PrefConfig.getInstance().checkBarInWh) {
      String cwhcode = JsonUtils.getString(poobj, "cwhcode");
      String cwhname = JsonUtils.getString(poobj, "cwhname");
      String cwhcodedefault = JsonUtils.getString(poobj, "cdefwarehouse");
      String cwhnamedefault = JsonUtils.getString(poobj, "cdefwarehousename");
      JsonParser parser = new JsonParser();
      JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).getAsJsonObject();
      JsonObject objhead = jsonObject.getAsJsonObject("head");
      String headwarehouseCode = JsonUtils.getString(objhead, "cwhcode");
      if (!TextUtils.isEmpty(headwarehouseCode)) {  //检查表头和表体的仓库是否一致
        if (!TextUtils.isEmpty(cwhcode)) {
          if (!TextUtils.equals(headwarehouseCode, cwhcode)) {
            ToastUtils.showLongToast(getString(R.string.The_current_barcode_warehouse_and_the_header_warehouse_are_inconsistent));
          }
        } else {
          //表头和默认仓库是否一致
          if (!TextUtils.isEmpty(cwhcodedefault)) {
            if (!TextUtils.equals(headwarehouseCode, cwhcodedefault)) {
              ToastUtils.showLongToast(getString(R.string.default_warehouse_and_receipt_warehouse_inconsistent));
            }
          }
        }
      }
    }
  }

  /**
   * 默认仓库写入表头
   */
  public void saveDefaultWarehouse(JsonObject jsonObject, boolean bBarCodeWhPos) {
    BillDocument billDocument = new BillDocument();
    billDocument.setJson(jsonObject);
    JsonObject poobj = billDocument.getJson();
    JsonParser parser = new JsonParser();
    JsonObject headObject = parser.parse(actObiter.getHeadJson()).getAsJsonObject();
    JsonObject objhead = headObject.getAsJsonObject("head");

    String cwhcode = "";
    String cwhname = "";
    boolean bwhpos = false;
    String headwhcode = JsonUtils.getString(objhead, "cwhcode");
    if (TextUtils.isEmpty(headwhcode)) {
      if (actObiter == null) {
        return;
      }
      cwhcode = JsonUtils.getString(poobj, "cwhcode");
      cwhname = JsonUtils.getString(poobj, "cwhname");
      bwhpos = JsonUtils.getBoolean(poobj, "bBarCodeWhPos");
      if (TextUtils.isEmpty(cwhcode) && TextUtils.isEmpty(cwhname)) {
        cwhcode = JsonUtils.getString(poobj, "cdefwarehouse");
        cwhname = JsonUtils.getString(poobj, "cdefwarehousename");
        bwhpos = JsonUtils.getBoolean(poobj, "cdefwhpos");
      }
      if (TextUtils.isEmpty(cwhcode)) {
        return;
      }
      objhead.addProperty("cwhcode", cwhcode);
      objhead.addProperty("cwhname", cwhname);
      objhead.addProperty("bWhPos", bwhpos);
      headObject.add("head", objhead);
      // 新建Warehouse对象并设置仓库代码和名称
      WareHouse newWarehouse = new WareHouse(cwhcode, cwhname, bwhpos);
      // 将新的仓库对象设置为当前仓库
      positionInfo.setWarehouseQuietly(newWarehouse);
      actObiter.setHeadJson(headObject.toString());
      barcodeHelper.loadHeadJson(headObject.toString());
      duplicateChecker.updateFieldVisibility(actObiter.getHeadJson(), formAdapter, positionInfo);
    }
  }

  /**
   * 判断仓库是否有值
   */
  public boolean isWarehouseFilled() {
    if (sessionStore.needsWarehouse()) {
      JsonParser parser = new JsonParser();
      JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).getAsJsonObject();
      JsonObject objhead = jsonObject.getAsJsonObject("head");
      String cwhcode = JsonUtils.getString(objhead, "cwhcode");

      if (TextUtils.isEmpty(cwhcode)) {
        showMessageDialog(activity, R.string.warehose);
        return false;
      }
    }
    return true;
  }

  protected void handleSaveResult(
      JsonObject responseData, JsonObject poobj, boolean selectBarCode) {
    // 判断响应状态是否成功
    boolean success = responseData.get("issuccess").getAsBoolean();
    if (success) {
      Map<String, String> response = checkBarcodeStatus(poobj);
      if (CommonUtils.getBooleanValue(response, "code")) {
        applyBarcodeResult(poobj, selectBarCode);
      } else {
        dismissLoading();
        showNoticeDialog(activity, true, CommonUtils.getStringValue(response, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            viewHolder.editText1.getText().clear();
            dialog.dismiss();
          }
        }, null);
      }
    } else {
      dismissLoading();
      String msg = responseData.get("msg").getAsString();
      showNoticeDialog(activity, true, msg, getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          viewHolder.editText1.getText().clear();
          dialog.dismiss();
        }
      }, null);
    }
  }

  /**
   * 根据单据类型设置超量上限
   */
  private void updateAmountDisplay(JsonObject poobj) {
    String amountKey = "";

    if (!sessionStore.getBillType().contains("出库") && !sessionStore.getBillType().equals("调拨单")) {
      if (!sessionStore.getBillType().contains("装箱") &&
          !sessionStore.getBillType().contains("入库") &&
          !sessionStore.getBillType().equals("到货单") && !sessionStore.getBillType().equals("委外到货单")) {
        if (sessionStore.getBillType().equals("发货单")) {
          amountKey = "finvoutuplimit";
        }
      } else {
        amountKey = "finexcess";
      }
    } else {
      amountKey = "foutexcess";
      if (sessionStore.getBillType().equals("调拨单")) {
        if (BusinessState.getInstance().getCodeField().equals("ctranrequestcode")) {
          amountKey = "finexcess";
        }
      }
    }

    double cumulativeAmount = JsonUtils.getDouble(poobj, amountKey);

    if (BusinessState.getInstance().getBillType().equals("材料出库")) {
      if (sessionStore.getCodeField().equals("cmpocode") && !sessionStore.soundSettings.isOverMpOut()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillType().equals("销售出库")) {
      if (sessionStore.getCodeField().equals("iarriveid") && !sessionStore.soundSettings.isOverDispOut()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillType().equals("成品入库")) {
      if (sessionStore.getCodeField().equals("cmpocode") && !sessionStore.soundSettings.isOverMpIn()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillType().equals("采购入库") && !useCustomQty) {
      if (sessionStore.getCodeField().equals("carvcode") ? !sessionStore.soundSettings.isOverPuArrivalIn() : sessionStore.getCodeField().equals("OutsourcingArrival") && !sessionStore.soundSettings.isOverOmArrivalIn()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillType().equals("拣货单") ||
        sessionStore.getBillType().equals("电商订单") ||
        sessionStore.getBillType().equals("上架") ||
        sessionStore.getBillType().equals("货位调整")) {
      cumulativeAmount = 0.0;
    } else if (sessionStore.getBillType().equals("调拨单")) {
      String ini = BusinessState.getInstance().getStockAcc().getCvalue();
      if (!BusinessState.getInstance().getCodeField().equals("ctranrequestcode") || !CommonUtils.hasText(ini)) {
        cumulativeAmount = 0.0;
      }
    }

    if (useCustomQty || BusinessState.getInstance().isExcessIgnored()) {
      cumulativeAmount = 0.0;
    }

    if (cumulativeAmount > 0.0) {
      scanHelper.setEnabled(true);
      scanHelper.setRatio(cumulativeAmount);
    } else {
      scanHelper.setEnabled(false);
      scanHelper.setRatio(0.0);
    }
  }

    protected void refreshFormByResult(JsonObject result) {
       // The returned mode selects the branch below. Modes 0, 1, 2, 4 and 5 are handled, and any
       // other value only refreshes units and positionInfo.
       mode=dataManager.initFromHeader(result);
        // positionInfo is reassigned on every call, before any branch reads the kept positions
        // from it.
        positionInfo=dataManager.getPositionInfo();

        viewHolder.units = Unit.createUnitList(dataManager.getUnitJsonArray());
        // Units are rebuilt and chosen for every mode, before the mode-specific filling.
        chooseUnit(viewHolder.units);

        switch (mode) {
            case 0:
                if (actObiter != null) {
                    // The overflow flag from the head JSON decides whether scanHelper is enabled.
                    // Without actObiter, the helper keeps its previous state.
                    boolean bolIsoverflow = JsonUtils.getBoolean(JsonUtils.parseObject(actObiter.getHeadJson()).getAsJsonObject("head"), "isoverflow");
                    scanHelper.setEnabled(bolIsoverflow);
                }


                updateAmountDisplay(dataManager.getHeaderJson());
                barcodeHelper.setCurrentRow(dataManager.getHeaderJson());
                if (sessionStore.isReferred()) {
                    List<Integer> lstInteger = dataManager.getSelectedIndices();
                    // For the "调拨单" bill type, the reference position comes from "coutposname" of
                    // the first matching body row. Other bill types use "cposname", and only when
                    // whPosEnabled. Only index 0 of the matches is read.
                    if (sessionStore.getBillType().equals("调拨单")) {
                        if (lstInteger != null && lstInteger.size() > 0) {
                            String strCoutposname = CommonUtils.getStringValue(bodyRows.get(lstInteger.get(0)), "coutposname");
                            FormConfig.setEdContentByFieldname("cRefPosCode", formConfigs, strCoutposname);
                            int pos = FormConfig.getPosiByFieldName("cRefPosCode", formConfigs);
                            formAdapter.notifyItemChanged(pos);

                        }
                    } else {
                        if (whPosEnabled) {
                            if (lstInteger != null && lstInteger.size() > 0) {
                                String strCposname = CommonUtils.getStringValue(bodyRows.get(lstInteger.get(0)), "cposname");
                                FormConfig.setEdContentByFieldname("cRefPosCode", formConfigs, strCposname);
                                int pos = FormConfig.getPosiByFieldName("cRefPosCode", formConfigs);
                                formAdapter.notifyItemChanged(pos);

                            }
                        }
                    }
                } else {
                    // For "拣货单", the reference position field is not auto-selected.
                    if (!BusinessState.getInstance().getBillType().equals("拣货单")) {
                        barcodeHelper.onFieldSelected(formAdapter, "cRefPosCode");
                    }

                }


                // 是否是序列化商品
                InvSerialInfo invSerialInfoHead = new InvSerialInfo(dataManager.getHeaderJson());

                // Source type "BCArrD" always forces non-serialized handling, whatever the header
                // says.
                if (BusinessState.getInstance().getSourceType().equals("BCArrD")) {
                    invSerialInfoHead.setSerialized(false);

                }

                viewHolder.setLoading(invSerialInfoHead.serialized);
                if (invSerialInfoHead.serialized) {
                    // When the header already holds a serial number, it is filled in directly and
                    // the serial input is hidden. INVISIBLE keeps the layout's space, so the rows
                    // below do not shift.
                    if (invSerialInfoHead.hasInvSn) {
                        setScannedCode(invSerialInfoHead.getInvSn());
                        viewHolder.imageButton.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.imageButton.setVisibility(View.VISIBLE);
                    }
                }else{
                    viewHolder.imageButton.setVisibility(View.INVISIBLE);
                }

                UnitCtrl unitCtrl = dataManager.getUnitCtrl();
                unitCtrl.unit = unit;
                unitCtrl.init(dataManager.getHeaderJson());

                // autoFill stays false while the quantity, assistant quantity and rate fields are
                // written below and updateQuantityFromSetting runs. It is set back to true only
                // after all of them.
                this.autoFill = false;

                // toPlainString avoids exponent notation before formatting. For example, new
                // BigDecimal("1E+3") gives "1000" rather than "1E+3".
                viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(sessionStore.getDebitAcc().format(new BigDecimal(unitCtrl.iquantity).toPlainString())));

                viewHolder.editText2.clearFocus();
                viewHolder.editText3.setText(CommonUtils.trimTrailingZeros(sessionStore.getCreditAcc().format(new BigDecimal(unitCtrl.inum).toPlainString())));

                viewHolder.editText3.clearFocus();
                // Without a rate in the header, the conversion field keeps whatever text it had.
                if (!TextUtils.isEmpty(unitCtrl.ichangerate)) {
                    viewHolder.editText4.setText(CommonUtils.trimTrailingZeros(sessionStore.getCashAcc().format(new BigDecimal(unitCtrl.ichangerate).toPlainString())));
                    viewHolder.editText4.clearFocus();
                }

                // Values from the first source row with an assist unit override the header values
                // set above. The unit is switched only when a unit code equals "cassunit"; the
                // first match wins, and with no match the unit is unchanged. Each quantity field
                // is overwritten only when its source value is non-empty.
                if (sessionStore.fillFromSourceRow) {
                    List<Integer> lstAsInteger = dataManager.findAssistUnitIndices();
                    if (lstAsInteger != null && lstAsInteger.size() > 0) {
                        Map<String, Object> mapAss = bodyRows.get(lstAsInteger.get(0));
                        if (mapAss.containsKey("cassunit") && viewHolder.units != null) {
                            String strCcombcode = CommonUtils.getStringValue(mapAss, "cassunit");
                            // This loop variable hides the unit field; setUnit receives the list
                            // entry.
                            for (Unit unit : viewHolder.units) {
                                if (unit.getCComunitCode().equals(strCcombcode)) {
                                    setUnit(unit);
                                    break;
                                }
                            }

                        }
                        String inquantity = CommonUtils.getStringValue(mapAss, "inquantity");
                        String strInnum = CommonUtils.getStringValue(mapAss, "innum");
                        String strIinvexchrate = CommonUtils.getStringValue(mapAss, "iinvexchrate");
                        if (!TextUtils.isEmpty(inquantity)) {
                            viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(sessionStore.getDebitAcc().format(new BigDecimal(inquantity).toPlainString())));

                        }
                        if (!TextUtils.isEmpty(strInnum)) {
                            viewHolder.editText3.setText(CommonUtils.trimTrailingZeros(sessionStore.getCreditAcc().format(new BigDecimal(strInnum).toPlainString())));

                        }
                        if (!TextUtils.isEmpty(strIinvexchrate)) {
                            viewHolder.editText4.setText(CommonUtils.trimTrailingZeros(sessionStore.getCashAcc().format(new BigDecimal(strIinvexchrate).toPlainString())));

                        }
                    }
                }

                updateQuantityFromSetting();

                this.autoFill = true;

                TextFieldUtils.selectAllText(viewHolder.editText2);

                //是否开启扫码即存
                boolean openScanToStore = ModuleConfigDao.isModuleOpen("扫码即存");

                //设置默认焦点
                if (!PrefConfig.getInstance().focus) {
                    if (PrefConfig.getInstance().scanFixed) {
                        TextFieldUtils.selectAllText(viewHolder.editText1);
                    }
                } else {
                    if (openScanToStore) {
                        formAdapter.setFocusField("", false);
                    } else {
                        scrollToField(-1);
                    }
                }

                // setSelectedRow comes after quantities and focus are settled, and before the
                // insert-bar check clears them.
                barcodeHelper.setSelectedRow(result);

                // This runs last so it overrides the quantity filled above. The row's barcode and
                // quantity are emptied, and quantity stays disabled until something re-enables it.
                if (isInsertBarCheck()) {
                    //清空行条码，数量
                    viewHolder.editText1.getText().clear();
                    viewHolder.editText2.getText().clear();
                    viewHolder.editText2.setEnabled(false);
                    TextFieldUtils.selectAllText(viewHolder.editText1);
                }


                break;
            case 1:
            case 2:
            case 4:

                JsonObject jsonObject = dataManager.getHeaderJson();
                boolean isGetInvFromCustomerDetail = false;

                // Inventory code and name are copied from the header only when the parse type is 1
                // or 2 and the detail flag is 1. Otherwise those fields keep their current
                // content.
                if ((dataManager.jsonHelper.getBarcodeType() == 1 ||
                        dataManager.jsonHelper.getBarcodeType() == 2) && dataManager.jsonHelper.getInvBarcodeType() == 1) {
                    isGetInvFromCustomerDetail = true;
                }
                String strcInvCode = JsonUtils.getString(jsonObject, "cinvcode");
                String strcInvname = JsonUtils.getString(jsonObject, "cinvname");

                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig formConfig = formConfigs.get(i);

                    if (formConfig.getFieldname().equals("cinvcode")) {
                        if (isGetInvFromCustomerDetail) {
                            formConfig.setEdContent(strcInvCode);
                            formAdapter.notifyItemChanged(i);
                        }

                    } else if (formConfig.getFieldname().equals("cinvname")) {
                        if (isGetInvFromCustomerDetail) {
                            formConfig.setEdContent(strcInvname);
                            formAdapter.notifyItemChanged(i);
                        }

                    } else if (formConfig.getFieldname().contains("cfree")) {
                        // 处理自由项更新
                        for (int j = 1; j <= 10; j++) {
                            if (formConfig.getFieldname().equals("cfree" + j)) {
                                boolean result1 = JsonUtils.getBoolean(dataManager.getHeaderJson(), "bfree" + j);
                                if (!result1) {
                                    // 自由项未启用，清空内容
                                    formConfig.setEdContent("");
                                    formAdapter.notifyItemChanged(i);
                                }
                                break;
                            }
                        }
                    }
                }
                String isscandetail = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);

                String strdefaultvalue = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);

                // Either the entered "IsGetPosFromScanDetail" value or its default being yes is
                // enough. The position is taken only when both "cInposcode" and "cInposname" are
                // non-empty.
                if ((whPosEnabled || boWhPos) && PrefConfig.getInstance().getPos && (isscandetail.equals(getString(R.string.yes)) || strdefaultvalue.equals(getString(R.string.yes)))) {
                    int pos = FormConfig.getPosiByFieldName("cRefPosCode", formConfigs);
                    String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                    String strCInposname = JsonUtils.getString(jsonObject, "cInposname");
                    if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                        positionInfo.setSelectedIndex(pos);
                        positionInfo.setSelectedContent(strCInposname);
                    }
                }

                if (BusinessState.getInstance().getBillType().equals("货位调整")) {

                    // Sources for "cbposition" are tried in a fixed priority. First the kept last
                    // leader position, then "cInposcode" from the scan when getPos and the yes
                    // flag allow it, then the header "cposcode", then the default "cdefposcode".
                    // Each break stops at the first source with both code and name non-empty. The
                    // final break ends the loop after the first "cbposition" field even when
                    // nothing matched.
                    for (int i = 0; i < formConfigs.size(); i++) {
                        if (formConfigs.get(i).getFieldname().equals("cbposition")) {
                            //先判断是否开启保持上次内容
                            if (ModuleConfigDao.getCurrentModuleContent("货位项").equals(APP.getInstance().getString(R.string.Keep_last))) {
                                // The kept value is only shown as the selected content. Neither
                                // the field's content nor the leader position is rewritten here.
                                if (positionInfo.getLeaderPosition() != null && !TextUtils.isEmpty(positionInfo.getLeaderPosition().posiCode)) {

                                    positionInfo.setSelectedIndex(i);
                                    positionInfo.setSelectedContent(positionInfo.getLeaderPosition().posiName);
                                    break;
                                }
                            }

                            if (PrefConfig.getInstance().getPos) {
                                if (isscandetail.equals(APP.getInstance().getString(R.string.yes)) || strdefaultvalue.equals(APP.getInstance().getString(R.string.yes))) {
                                    String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                                    String strCInposname = JsonUtils.getString(jsonObject, "cInposname");

                                    if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                                        formConfigs.get(i).setEdContent(strCInposname);
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setLeaderPosition(new Position(strCInposname, strCInposcode));
                                        break;
                                    }
                                }
                            }

                            String strScanDetailcPosCode = JsonUtils.getString(jsonObject, "cposcode");
                            String strScanDetailcPosName = JsonUtils.getString(jsonObject, "cposname");
                            if (!TextUtils.isEmpty(strScanDetailcPosCode) && !TextUtils.isEmpty(strScanDetailcPosName)) {
                                formConfigs.get(i).setEdContent(strScanDetailcPosName);
                                positionInfo.setSelectedIndex(i);
                                positionInfo.setLeaderPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                break;
                            }

                            //根据主档有无默认货位  赋值货位
                            String strCdefposcode = JsonUtils.getString(jsonObject, "cdefposcode");
                            String strCdefposname = JsonUtils.getString(jsonObject, "cdefposname");
                            if (!TextUtils.isEmpty(strCdefposcode) && !TextUtils.isEmpty(strCdefposname)) {
                                formConfigs.get(i).setEdContent(strCdefposname);
                                positionInfo.setSelectedIndex(i);
                                positionInfo.setLeaderPosition(new Position(strCdefposname, strCdefposcode));
                                break;
                            }

                            break;
                        }
                    }
                } else {
                    if (BusinessState.getInstance().getBillType().equals("调拨单")) {  //专用于调拨单
                        for (int i = 0; i < formConfigs.size(); i++) {
                            // Sender position is filled only when boWhPos is set. Priority: kept
                            // last sender, then the first detail row's "cposcode1", then
                            // "cInposcode", then header "cposcode", then "cdefposcode".
                            if (formConfigs.get(i).getFieldname().equalsIgnoreCase("coutposcode") && boWhPos) {

                                //先判断是否开启保持上次内容
                                if (ModuleConfigDao.getCurrentModuleContent("货位项").equals(APP.getInstance().getString(R.string.Keep_last))) {
                                    if (positionInfo.getSenderPosition() != null && !TextUtils.isEmpty(positionInfo.getSenderPosition().posiCode)) {

                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setSelectedContent(positionInfo.getSenderPosition().posiName);
                                        break;
                                    }
                                }


                                boolean bolGetfromd = false;

                                JsonArray detailArray = dataManager.getDetailJsonArray();
                                for (int j = 0; j < detailArray.size(); j++) {
                                    JsonObject detailObject = detailArray.get(j).getAsJsonObject();
                                    String strScanDetailcPosCode1 = JsonUtils.getString(detailObject, "cposcode1");
                                    String strScanDetailcPosName1 = JsonUtils.getString(detailObject, "cposname1");
                                    if (!TextUtils.isEmpty(strScanDetailcPosCode1)) {
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setSenderPosition(new Position(strScanDetailcPosName1, strScanDetailcPosCode1));
                                        bolGetfromd = true;
                                        break;

                                    }
                                }
                                // Breaking here ends the walk over formConfigs, not just this
                                // field. A "cinposcode" field after "coutposcode" is then not
                                // filled on this pass. This applies to every break in this branch.
                                if (bolGetfromd) {
                                    break;
                                }

                                //更具扫描标签，自适应取仓库
                                if (PrefConfig.getInstance().getPos) {
                                    if (isscandetail.equals(APP.getInstance().getString(R.string.yes)) || strdefaultvalue.equals(APP.getInstance().getString(R.string.yes))) {
                                        String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                                        String strCInposname = JsonUtils.getString(jsonObject, "cInposname");

                                        if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                                            formConfigs.get(i).setEdContent(strCInposname);
                                            positionInfo.setSelectedIndex(i);
                                            positionInfo.setSenderPosition(new Position(strCInposname, strCInposcode));
                                            break;
                                        }
                                    }
                                }

                                String strScanDetailcPosCode = JsonUtils.getString(jsonObject, "cposcode");
                                String strScanDetailcPosName = JsonUtils.getString(jsonObject, "cposname");

                                if (!TextUtils.isEmpty(strScanDetailcPosCode) && !TextUtils.isEmpty(strScanDetailcPosName)) {
                                    formConfigs.get(i).setEdContent(strScanDetailcPosName);
                                    positionInfo.setSelectedIndex(i);
                                    positionInfo.setSenderPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                    break;
                                }

                                //根据主档有无默认货位  赋值货位
                                String strCdefposcode = JsonUtils.getString(jsonObject, "cdefposcode");
                                String strCdefposname = JsonUtils.getString(jsonObject, "cdefposname");
                                if (!TextUtils.isEmpty(strCdefposcode) && !TextUtils.isEmpty(strCdefposname)) {
                                    formConfigs.get(i).setEdContent(strCdefposname);
                                    positionInfo.setSelectedIndex(i);
                                    positionInfo.setSenderPosition(new Position(strCdefposname, strCdefposcode));
                                    break;
                                }

                            } else if (formConfigs.get(i).getFieldname().equalsIgnoreCase("cinposcode") && boWhPos) {
                                boolean bolget = false;
                                JsonArray detailArray = dataManager.getDetailJsonArray();
                                for (int j = 0; j < detailArray.size(); j++) {
                                    JsonObject detailObject = detailArray.get(j).getAsJsonObject();
                                    String strScanDetailcPosCode1 = JsonUtils.getString(detailObject, "cposcode2");
                                    String strScanDetailcPosName1 = JsonUtils.getString(detailObject, "cposname2");
                                    if (!TextUtils.isEmpty(strScanDetailcPosCode1)) {
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setReceiverPosition(new Position(strScanDetailcPosName1, strScanDetailcPosCode1));
                                        bolget = true;
                                        break;

                                    }
                                }

                                if (bolget) {
                                    break;
                                }

                            }


                        }


                    } else {
                        if (whPosEnabled) {
                            for (int i = 0; i < formConfigs.size(); i++) {
                                // The field name match ignores case. The priority order is the
                                // same as for the sender position, but it writes currentPosition.
                                if (formConfigs.get(i).getFieldname().equalsIgnoreCase("cposition")) {
                                    //先判断是否开启保持上次内容
                                    if (ModuleConfigDao.getCurrentModuleContent("货位项").equals(APP.getInstance().getString(R.string.Keep_last))) {

                                        if (positionInfo.currentPosition != null && !TextUtils.isEmpty(positionInfo.currentPosition.posiCode)) {
                                            positionInfo.setSelectedIndex(i);
                                            positionInfo.setSelectedContent(positionInfo.currentPosition.posiName);
                                            break;
                                        }
                                    }




                                    boolean bolget = false;
                                    JsonArray detailArray = dataManager.getDetailJsonArray();
                                    for (int j = 0; j < detailArray.size(); j++) {
                                        JsonObject detailObject = detailArray.get(j).getAsJsonObject();
                                        String strScanDetailcPosCode = JsonUtils.getString(detailObject, "cposcode1");
                                        String strScanDetailcPosName = JsonUtils.getString(detailObject, "cposname1");
                                        if (!TextUtils.isEmpty(strScanDetailcPosCode)) {
                                            positionInfo.setSelectedIndex(i);
                                            positionInfo.setCurrentPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                            bolget = true;
                                            break;

                                        }
                                    }


                                    if (bolget) {
                                        break;
                                    }


                                    //更具扫描标签，自适应取仓库
                                    if (PrefConfig.getInstance().getPos) {
                                        if (isscandetail.equals(APP.getInstance().getString(R.string.yes)) || strdefaultvalue.equals(APP.getInstance().getString(R.string.yes))) {
                                            String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                                            String strCInposname = JsonUtils.getString(jsonObject, "cInposname");

                                            if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                                                formConfigs.get(i).setEdContent(strCInposname);
                                                positionInfo.setSelectedIndex(i);
                                                positionInfo.setCurrentPosition(new Position(strCInposname, strCInposcode));
                                                break;
                                            }
                                        }
                                    }

                                    String strScanDetailcPosCode = JsonUtils.getString(jsonObject, "cposcode");
                                    String strScanDetailcPosName = JsonUtils.getString(jsonObject, "cposname");

                                    if (!TextUtils.isEmpty(strScanDetailcPosCode) && !TextUtils.isEmpty(strScanDetailcPosName)) {
                                        formConfigs.get(i).setEdContent(strScanDetailcPosName);
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setCurrentPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                        break;
                                    }

                                    //根据主档有无默认货位  赋值货位
                                    String strCdefposcode = JsonUtils.getString(jsonObject, "cdefposcode");
                                    String strCdefposname = JsonUtils.getString(jsonObject, "cdefposname");
                                    if (!TextUtils.isEmpty(strCdefposcode) && !TextUtils.isEmpty(strCdefposname)) {
                                        formConfigs.get(i).setEdContent(strCdefposname);
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setCurrentPosition(new Position(strCdefposname, strCdefposcode));
                                        break;
                                    }


                                    // Only the first "cposition" field is processed, whether or
                                    // not a source matched.
                                    break;
                                }
                            }
                        }

                    }


                }

                // Row selection runs after positions are set so that it sees the final field
                // contents.
                barcodeHelper.setSelectedRow(result);
                break;
            case 5:
                Boolean bolTrbar = false;

                // Only these three bill types accept a pallet scan, each gated by its own flow key
                // pair. Any other bill type shows a toast and returns, leaving the form as it was
                // after the unit refresh.
                if (sessionStore.getBillType().equals("采购入库")) {
                    if (BarcodeFlowDao.hasFlowByKey("KC02", "KC0202")) {
                        bolTrbar = true;
                    }

                } else if (sessionStore.getBillType().equals("成品入库")) {
                    if (BarcodeFlowDao.hasFlowByKey("KC03", "KC0302")) {
                        bolTrbar = true;
                    }
                } else if (sessionStore.getBillType().equals("其他入库")) {
                    if (BarcodeFlowDao.hasFlowByKey("KC08", "KC0802")) {
                        bolTrbar = true;
                    }

                } else {
                    ToastUtils.showLongToast(R.string.Scan_bracket_is_not_supported);
                                        return;
                }


                if (bolTrbar) {
                    String strTuoBar = JsonUtils.getString(dataManager.getHeaderJson(), "localbarcode");


                    // With "IsScanTBarIn" set to yes, the pallet code is not stored. The "TuoBar"
                    // selection is blanked, unit and quantity inputs are disabled, and the method
                    // returns before setSelectedRow.
                    boolean isScanTBarIn = FormConfig.getEdContentByFieldname("IsScanTBarIn", formConfigs).equals(getString(R.string.yes));
                    if (isScanTBarIn) {
                        ToastUtils.showLongToast(getString(R.string.toast_pop_notfix));
                        int pos = FormConfig.getPosiByFieldName("TuoBar", formConfigs);
                        if (pos >= 0) {
                            positionInfo.setSelectedIndex(pos);
                            positionInfo.setSelectedContent("");
                        }

                        TextFieldUtils.selectAllText(viewHolder.editText1);
                        viewHolder.button3.setEnabled(false);
                        viewHolder.editText2.setEnabled(false);
                        viewHolder.editText3.setEnabled(false);
                        viewHolder.editText4.setEnabled(false);

                        return;
                    }

                    //拖码重复性扫描
                    String strRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs); //有值则按照配置的是否重复扫码 没有配置则按照拆分设置的重复扫码

                    // Duplicate checks run only when the scan option forbids repeats. A non-empty
                    // "IsRepeat" config takes precedence: only its "no" value triggers a strict
                    // check, and any other value skips the check. An empty config falls back to
                    // the localBarCheck preference.
                    if (!sessionStore.tableOptions.isOptionB()) {
                        if (!TextUtils.isEmpty(strRepeat)) {
                            if (strRepeat.equals(getString(R.string.no))) {
                                if (duplicateChecker.checkTuoBarScanned(true, strTuoBar, scannedRows)) {
                                    dismissLoading();
                                    showTextDialog(activity, getString(R.string.bar_has_scan));
                                    TextFieldUtils.selectAllText(viewHolder.editText1);
                                                                        return;
                                }
                            }
                        } else {
                            if(duplicateChecker.checkTuoBarScanned(PrefConfig.getInstance().localBarCheck, strTuoBar, scannedRows)){
                                dismissLoading();
                                showMessageDialog(activity, R.string.bar_has_scan);
                                TextFieldUtils.selectAllText(viewHolder.editText1);
                                                                return;
                            }
                        }
                    }


                    // The "TuoBar" field shows the scanned "localbarcode" from the header.
                    int pos = FormConfig.getPosiByFieldName("TuoBar", formConfigs);
                    positionInfo.setSelectedIndex(pos);
                    positionInfo.setSelectedContent(strTuoBar);

                    viewHolder.editText1.getText().clear();
                    viewHolder.editText2.getText().clear();

                    TextFieldUtils.focusAndMoveToEnd(viewHolder.editText1);

                    // The unit is reset after a pallet scan, and unit and quantity inputs are then
                    // disabled.
                    setUnit(new Unit());

                    //设置拖码  1 找出弹出框的框号为空的行，设置拖码

                    for (int i = 0; i < scannedRows.size(); i++) {
                        Map<String, Object> mapItem = scannedRows.get(i);
                        if (TextUtils.isEmpty(CommonUtils.getStringValue(mapItem, "TuoBar")) && !CommonUtils.getBooleanValue(mapItem, "isPopUp")
                                && TextUtils.isEmpty(CommonUtils.getStringValue(mapItem, "GeneratingBoxCode"))) {
                            mapItem.put("TuoBar", strTuoBar);
                        }


                    }

                    viewHolder.button3.setEnabled(false);
                    viewHolder.editText2.setEnabled(false);
                    viewHolder.editText3.setEnabled(false);
                    viewHolder.editText4.setEnabled(false);

                    barcodeHelper.setSelectedRow(result);
                } else {
                    // With no flow configured for the bill type, only a toast is shown and no
                    // field changes.
                    ToastUtils.showLongToast(getString(R.string.toast_pop));
                }

                break;
            default:
                break;
              }
           }

    /**
     * 判断当前货位仓库与表头仓库是否一致，
     * <p>
     * 再继续处理
     */
    private void checkPosition(final BillDocument document) {
        // Without an actObiter or a current position code there is nothing to compare, so the box
        // scan runs directly.
        if (this.actObiter == null) {
            handleBoxScan(document);
        } else if (this.positionInfo.currentPosition == null || TextUtils.isEmpty(this.positionInfo.currentPosition.posiCode)) {
            handleBoxScan(document);
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("poscode", this.positionInfo.currentPosition.posiCode);
            ServerApi.getPosition(json, new BaseObserver<JsonObject>(this.activity, "正在获取货位信息") {
                @Override
                public void onSuccess(JsonObject result) {
                    final List<?> positions = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO).parseByType(result);
                    if (positions.size() > 0) {
                        // Warehouse codes are compared ignoring case; on a mismatch the scan is
                        // dropped after the toast.
                        if (getHeadField("cwhcode").equalsIgnoreCase(((Position) positions.get(0)).cWhCode)) {
                            BaseBodyAct.this.handleBoxScan(document);
                        } else {
                            ToastUtils.showLongToast("当前货位仓库与表头仓库不一致");
                        }
                    } else {
                        // An empty position result also lets the scan continue; only a position
                        // known to belong to another warehouse stops it.
                        BaseBodyAct.this.handleBoxScan(document);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    // A failed position lookup does not block the scan; the box is handled as if
                    // no warehouse check applied.
                    handleBoxScan(document);
                }
            });
        }
    }

    /**
     * 上传去重后的存货编码,
     * <p>
     * 成功后再检测货位和仓库信息
     */
    private void submitInventoryCodes(final BillDocument document) {
        if (sessionStore.tableOptions.isOptionH()) {
            JsonArray barcodeArray = new JsonArray();
            JsonArray array = document.getBarcodeList();
            for (int index = 0; index < array.size(); index++) {
                String invCode = JsonUtils.getString(array.get(index).getAsJsonObject(), "cinvcode");
                boolean isNotInCodeList = true;
                int k = 0;
                // The linear search keeps first-seen order while dropping repeats, so barcodes A,
                // B, A upload ["A","B"].
                while (k < barcodeArray.size()) {
                    if (invCode.equals(barcodeArray.get(k).getAsString())) {
                        isNotInCodeList = false;
                        break;
                    } else {
                        k++;
                    }
                }
                if (isNotInCodeList) {
                    barcodeArray.add(invCode);
                }
            }
            JsonObject json = new JsonObject();
            json.add("cinvcodes", barcodeArray);
            ServerApi.checkUserInventoryAuth(json, new BaseObserver<JsonObject>(this.activity) {
                @Override
                public void onSuccess(JsonObject result) throws IOException {
                    final String code = JsonUtils.getString(result, "code");
                    final String msg = JsonUtils.getString(result, "msg");
                    // Only code "0" moves on to the position check; any other code shows the
                    // server message and the scan ends here.
                    if (code.equals("0")) {
                        checkPosition(document);
                    } else {
                        ToastUtils.showLongToast(msg);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Unlike a failed position lookup, a failed upload stops the scan.
                    super.onError(e);
                    ToastUtils.showLongToast(e.getMessage());
                }
            });
        } else {
            // With inventory checking off, the upload is skipped and only the position check runs.
            checkPosition(document);
        }
    }

    /**
     * 箱码扫描
     */
    private void handleBoxScan(BillDocument barcodeObj) {
        // A null document or null barcode list falls through to the decode-failure toast at the
        // end.
        if (barcodeObj != null && barcodeObj.getBarcodeList() != null) {

            String noboxdata;
            List<String> ls = new ArrayList<>();
            String[] serialNumArray = APP.getInstance().getResources().getStringArray(R.array.GS1);
            for (String str : serialNumArray) {
                ls.add(str);
            }

            // Type 4 codes are rejected on the three inbound bill types unless the IsScanTBarIn
            // form field is set to something other than the "no" value.
            if (barcodeObj.getBarcodeType() == 4) {
                if (sessionStore.getBillType().equals("采购入库") || sessionStore.getBillType().equals("成品入库") || sessionStore.getBillType().equals("其他入库")) {
                    String s = FormConfig.getEdContentByFieldname("IsScanTBarIn", formConfigs);
                    if (TextUtils.isEmpty(s) || s.equals(getString(R.string.no))) {
                        ToastUtils.showLongToast("该托码已装箱，不能继续上托");
                        return;
                    }
                }

            }
            // The first barcode line stands for the whole box: its inventory code and local box
            // code are used for every check below.
            JsonObject obj = barcodeObj.getBarcodeList().get(0).getAsJsonObject();
            String invCode = JsonUtils.getString(obj, "cinvcode");
            JsonUtils.getString(obj, "cinvname");
            if (TextUtils.isEmpty(invCode)) {
                ToastUtils.showLongToast(getString(R.string.InventoryCannotBeEmpty));
                return;
            }

            // 判断是否重复扫描
            String boxcode = JsonUtils.getString(obj, "localbarcode");
            String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
            // When the session allows repeats, no duplicate check runs. Otherwise a non-empty
            // IsRepeat form field decides. If it is empty, the login setting localBarCheck
            // decides. In both cases the box code is checked first, then every barcode inside the
            // box.
            if (!sessionStore.tableOptions.isOptionB()) {
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat.equals(getString(R.string.no))) { // 不允许扫描重复条码
                        if (duplicateChecker.checkBarcodeScanned(true, boxcode, scannedRows)) {
                            dismissLoading();
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            viewHolder.editText1.getText().clear();
                                            dialog.dismiss();
                                        }
                                    },
                                    null);
                            return;
                        } else {
                            for (int i = 0; i < barcodeObj.getBarcodeList().size(); i++) {
                                JsonObject o = barcodeObj.getBarcodeList().get(i).getAsJsonObject();
                                noboxdata = JsonUtils.getString(o, "barcode");
                                if (duplicateChecker.checkBarcodeScanned(true, noboxdata, scannedRows)) {
                                    dismissLoading();
                                    TextFieldUtils.selectAllText(viewHolder.editText1);
                                    showNoticeDialog(activity, true, "箱内条码" + noboxdata + "" + "已被扫描", getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    viewHolder.editText1.getText().clear();
                                                    dialog.dismiss();
                                                }
                                            },
                                            null);
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    final PrefConfig loginInfo = PrefConfig.getInstance();
                    if (loginInfo.localBarCheck) { // 不允许扫描重复条码
                        if (duplicateChecker.checkBarcodeScanned(true, boxcode, scannedRows)) {
                            dismissLoading();
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            viewHolder.editText1.getText().clear();
                                            dialog.dismiss();
                                        }
                                    },
                                    null);
                            return;
                        } else {
                            for (int i = 0; i < barcodeObj.getBarcodeList().size(); i++) {
                                JsonObject o = barcodeObj.getBarcodeList().get(i).getAsJsonObject();
                                noboxdata = JsonUtils.getString(o, "barcode");
                                if (duplicateChecker.checkBarcodeScanned(true, noboxdata, scannedRows)) {
                                    dismissLoading();
                                    TextFieldUtils.selectAllText(viewHolder.editText1);
                                    showNoticeDialog(activity, true, "箱内条码" + noboxdata + "" + "已被扫描", getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    viewHolder.editText1.getText().clear();
                                                    dialog.dismiss();
                                                }
                                            },
                                            null);
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            if (BusinessState.getInstance().getBillType().equals("货位调整")) {
                String fromposCode = FormConfig.getEdContentByFieldname("caposition", formConfigs);
                if (TextUtils.isEmpty(fromposCode)) {
                    dismissLoading();
                    ToastUtils.showLongToast(R.string.select_location_after_adjustment);
                    return;
                }
            } else if (BusinessState.getInstance().getBillType().equals("上架")) {
                // Putaway and picking bills need source task rows to be loaded before a box can be
                // scanned.
                if (CommonUtils.isEmptyList(bodyRows)) {
                    ToastUtils.showLongToast(R.string.Please_select_source_No);
                    return;
                } else {
                    String position = FormConfig.getEdContentByFieldname("cposition", formConfigs);
                    if (TextUtils.isEmpty(position)) {
                        dismissLoading();
                        ToastUtils.showLongToast(R.string.select_location_first);
                        return;
                    }
                }
            } else if (BusinessState.getInstance().getBillType().equals("拣货单")) {
                if (CommonUtils.isEmptyList(bodyRows)) {
                    ToastUtils.showLongToast(R.string.Please_select_source_No);
                    return;
                } else {
                    String position = FormConfig.getEdContentByFieldname("cposition", formConfigs).trim();
                    if (TextUtils.isEmpty(position)) {
                        showMessageDialog(activity, R.string.position_not_correct);
                        return;
                    } else if (positionInfo.getCurrentPosition() == null) {
                        showMessageDialog(activity, R.string.position_not_correct);
                        return;
                    }
                }

            } else if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                if (boWhPos) {
                    String positionOut = FormConfig.getEdContentByFieldname("coutposcode", formConfigs);

                    // When position checking and reference-position checking are both on, the out
                    // position must equal a non-empty suggested cRefPosCode.
                    if (PrefConfig.getInstance().checkPosOpen) {
                        if (sessionStore.isRefPositionCheck()) {
                            FormConfig fct = FormConfig.getItemByFieldName("cRefPosCode", formConfigs);
                            if (fct != null && !TextUtils.isEmpty(fct.getEdContent())) {
                                if (!TextUtils.equals(positionOut, fct.getEdContent())) {
                                    ToastUtils.showLongToast(R.string.Suggested_location_transfer_out_location_are_inconsistent);
                                    return;
                                }
                            }
                        }
                    }
                }
                final boolean is = autoPrint;
            } else {
                if (whPosEnabled) {
                    if (sessionStore.getBillType().equals("盘点单")) {
                        // Stocktake needs a resolved position unless the session position flag is
                        // "0".
                        if (!sessionStore.getPositionFlag().equals("0")) {
                            String posiction = FormConfig.getEdContentByFieldname("cposition", formConfigs);
                            if (TextUtils.isEmpty(posiction)) {
                                showMessageDialog(activity, R.string.position_not_correct);
                                return;
                            } else if (positionInfo.currentPosition == null) {
                                showMessageDialog(activity, R.string.position_not_correct);
                                return;
                            }
                        }
                    } else {
                        String position = FormConfig.getEdContentByFieldname("cposition", formConfigs);
                        // Other bills need a resolved position only when the session requires it
                        // and neither downPicking nor checkDate is set.
                        if (!downPicking && !checkDate && sessionStore.isPositionRequired()) {
                            if (TextUtils.isEmpty(position)) {
                                showMessageDialog(activity, R.string.position_not_correct);
                                return;
                            } else {
                                if (positionInfo.currentPosition == null) {
                                    showMessageDialog(activity, R.string.position_not_correct);
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            String processName;
            List<Map<String, Object>> barcodeList = JsonUtils.toMapList(barcodeObj.getBarcodeList());
            List<String> currentContent = new ArrayList<>(dataManager.getMatchFields());
            currentContent.add("csrccode");
            currentContent.add("csrcsubid");
            // Box contents are grouped by the match fields plus source code and source line id.
            // The limit check then runs once per group rather than once per barcode.
            List<Map<String, Object>> data = dataManager.groupByFields(new ArrayList<>(barcodeList), currentContent);

            String strSourceType = "inquantity";
            // The demand field defaults to inquantity. A custom quantity field replaces it when
            // useCustomQty is set, and quantity mode overrides both with iquantity.
            if (useCustomQty) {
                strSourceType = BusinessState.getInstance().quantityType;
            }

            if (BusinessState.getInstance().isTrackedCode()) {
                strSourceType = "iquantity";
            }

            processName = getHeadField("csource");
            // 箱内条码
            int boxBarRandom = (int) ((Math.random() * 9 + 1) * 10000);

            // 是否手持wms
            boolean isHandHeld = sessionStore.tableOptions.isOptionN() && (sessionStore.getBillType().equals("销售出库") ||
                    sessionStore.getBillType().equals("材料出库") ||
                    sessionStore.getBillType().equals("其他出库") ||
                    sessionStore.getBillType().equals("采购入库") ||
                    sessionStore.getBillType().equals("成品入库") ||
                    sessionStore.getBillType().equals("其他入库"));

            // Pre-check on grouped lines, run before anything is changed. If any group matches no
            // task row, or exceeds its limit, the whole box is rejected and no row or counter is
            // touched. Stocktake bills skip this check.
            if (CommonUtils.isNotEmptyList(bodyRows) && !sessionStore.getBillType().equals("盘点单")) {
                // 箱内
                for (Map<String, Object> bar : data) {

                    String s = CommonUtils.getDoubleValue(bar, "iquantity").toString();

                    // 箱内超验证
                    dataManager.resetLog();
                    List<Integer> listIndice = dataManager.matchRows(bodyRows, bar, false, processName, true);

                    if (listIndice.size() == 0) {
                        noboxdata = dataManager.getMismatchSummary();
                        DialogUtils.showDetailDialog(this, getString(R.string.goods_in_box_not_in_tasklist), noboxdata, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    }

                    Map<String, Object> m = bodyRows.get(listIndice.get(0));
                    double excessNum = calcExcessNum(m);

                    // Compares the group's total quantity against the matched rows. The excess
                    // allowance is taken from the first matched row only.
                    boolean exceed = dataManager.isOverLimit(bodyRows, listIndice, s, excessNum, useCustomQty);
                    if (exceed) {
                        showMessageDialog(activity, R.string.quantity_in_box_exceeds_upper_limit);
                        return;
                    }
                }
            }
            List<Map<String, Object>> newbarlist = new ArrayList<>();
            Map<String, Object> boxMap = new HashMap<>();
            boxMap.put("boxbarcode", boxcode);
            boxMap.put("cbarcode", boxcode);
            boxMap.put("barcode", boxcode);
            // Marker values tell the box row apart from its child rows, which carry
            // GeneratingBoxCodeChild.
            boxMap.put("GeneratingBoxCode", "GeneratingBoxCode");
            boxMap.put("randomRelevance", boxBarRandom);

            if (positionInfo.currentPosition != null) {
                boxMap.put("cposcode", positionInfo.currentPosition.posiCode);
                boxMap.put("cposname", positionInfo.currentPosition.posiName);
            }

            // The box total is the sum of iquantity over every child line. It is taken before any
            // split.
            Double boxNum = 0.0;
            for (int i = 0; i < barcodeList.size(); i++) {

                boxNum += CommonUtils.getDoubleValue(barcodeList.get(i), "iquantity");
            }
            boxMap.put("boxNum", boxNum);

            double dips;
            // The box row goes into the list first, ahead of its children, and is kept even when
            // child lines are split across task rows.
            newbarlist.add(boxMap);
            for (int i = 0; i < barcodeList.size(); i++) {
                Map<String, Object> barc = barcodeList.get(i);

                // On finished-goods-in bills, a line with a non-zero demand type needs task rows
                // to be present.
                if (!TextUtils.isEmpty(CommonUtils.getStringValue(barc, "idemandtype")) && !CommonUtils.getStringValue(barc, "idemandtype").equals("0") && sessionStore.getBillType().equals("成品入库")) {
                    if (bodyRows == null || bodyRows.size() == 0) {
                        ToastUtils.showLongToast(getString(R.string.Incorrect_requirement_tracking_method));
                        cache.playWarning();
                        return;
                    }
                }

                // The dvdate value is also stored as ddisdate on the child line.
                barc.put("ddisdate", CommonUtils.getStringValue(barc, "dvdate"));

                barc.put("cbarcode", boxcode);
                // On handheld WMS bills each child keeps its own barcode as cbarcode; otherwise
                // cbarcode is the box code.
                if (isHandHeld) {
                    barc.put("cbarcode", CommonUtils.getStringValue(barc, "barcode"));
                }

                barc.put("boxbarcode", boxcode);
                barc.put("iinvexchrate", CommonUtils.getStringValue(barc, "ichangerate"));

                barc.put("issoseq", CommonUtils.getStringValue(barc, "idemandseq"));
                barc.put("issotype", CommonUtils.getStringValue(barc, "idemandtype"));

                barc.put("issocode", CommonUtils.getStringValue(barc, "cdemandcode"));

                barc.put("issodid", CommonUtils.getStringValue(barc, "cdemandid"));

                barc.put("GeneratingBoxCodeChild", "GeneratingBoxCodeChild");
                barc.put("randomRelevance", boxBarRandom);

                String cTuoBar = FormConfig.getEdContentByFieldname("TuoBar", formConfigs);
                if (!TextUtils.isEmpty(cTuoBar)) {
                    barc.put("TuoBar", cTuoBar);
                }

                // 计算序列号
                String barcode = CommonUtils.getStringValue(barc, "barcode");
                if (!TextUtils.isEmpty(CommonUtils.getStringValue(barc, "cinvsn"))) {
                    if (CommonUtils.isEmptyList(bodyRows)) {
                        String inv = CommonUtils.getStringValue(barc, "cinvsn");
                        List<String> invlist = new ArrayList<>();
                        invlist.add(inv);
                        if (invlist.size() > 0) {
                            barc.put("serials", invlist);
                        }
                    }
                } else {
                    if (StringUtils.isGs1Barcode(barcode)) { // GS1码
                        Map<String, String> map = new HashMap<>();
                        boolean isWhile = true;
                        // Walks the GS1 text one "(AI)value" pair at a time. For example,
                        // "(01)123(21)ABC" yields "(01)" with "123", then "(21)" with "ABC". Each
                        // pass cuts the pair off the front. Only AIs found in the resource list
                        // are kept. A repeated AI ends the walk.
                        while (isWhile) {
                            int startIndex = barcode.indexOf("(");
                            int endIndex = barcode.indexOf(")");
                            if (startIndex >= 0 && endIndex > startIndex) {
                                String serialNum = barcode.substring(startIndex, endIndex + 1);
                                if (!map.containsKey(serialNum)) {
                                    String temp = barcode.substring(endIndex + 1, barcode.length());
                                    String e = "";
                                    if (temp.contains("(") && temp.contains(")")) {
                                        e = temp.substring(0, temp.indexOf("("));
                                    } else {
                                        e = temp.substring(0, temp.length());
                                    }
                                    barcode = temp.substring(e.length());
                                    for (int j = 0; j < ls.size(); j++) {
                                        if (serialNum.equals(ls.get(j))) {
                                            map.put(serialNum, e);
                                            break;
                                        }
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                isWhile = false;
                            }
                        }
                        // AI (21) takes precedence over (91) as the serial number. Serials are
                        // attached here only when there are no task rows; with task rows, cinvsn
                        // is turned into serials during field matching.
                        String barcode21 = CommonUtils.getStringValue(map, "(21)");
                        String barcode91 = CommonUtils.getStringValue(map, "(91)");
                        if (!TextUtils.isEmpty(barcode21)) {
                            barc.put("cinvsn", barcode21);
                            if (CommonUtils.isEmptyList(bodyRows)) {
                                List<String> inv = new ArrayList<>();
                                inv.add(barcode21);

                                barc.put("serials", inv);
                            }
                        } else if (!TextUtils.isEmpty(barcode91)) {
                            barc.put("cinvsn", barcode91);
                            if (CommonUtils.isEmptyList(bodyRows)) {
                                List<String> inv = new ArrayList<>();
                                inv.add(barcode91);

                                barc.put("serials", inv);
                            }
                        }
                    }
                }

                // 单据条码扫描时获取表头信息
                if (actObiter != null) {
                    String custom = TableHelper.getHeadValue(actObiter.getHeadJson(), "ccusname");
                    if (CommonUtils.hasText(custom)) {
                        barc.put("ccusname", custom);
                    }

                    String whCode = TableHelper.getHeadValue(actObiter.getHeadJson(), "cwhcode");
                    if (CommonUtils.hasText(whCode)) {
                        barc.put("cwhcode", whCode);
                    }

                }

                if (BusinessState.getInstance().getBillType().equals("货位调整")) {
                    if (positionInfo.leaderPosition != null) {
                        barc.put("cbposcode", positionInfo.leaderPosition.posiCode);
                        barc.put("cbposname", positionInfo.leaderPosition.posiName);
                    }

                    if (positionInfo.keeperPosition != null) {
                        barc.put("caposcode", positionInfo.keeperPosition.posiCode);
                        barc.put("caposname", positionInfo.keeperPosition.posiName);
                    }
                } else if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                    // 转出
                    if (positionInfo.senderPosition != null) {
                        barc.put("coutposcode", positionInfo.senderPosition.posiCode);
                        barc.put("coutposname", positionInfo.senderPosition.posiName);
                    }
                    // Removes the mixed-case keys so that only the lower-case cinposcode and
                    // cinposname remain; map keys are case-sensitive.
                    if (barc.containsKey("cInposcode")) {
                        barc.remove("cInposcode");
                    }
                    if (barc.containsKey("cInposname")) {
                        barc.remove("cInposname");
                    }
                    // 转入
                    if (positionInfo.receiverPosition != null) {
                        barc.put("cinposcode", positionInfo.receiverPosition.posiCode);
                        barc.put("cinposname", positionInfo.receiverPosition.posiName);
                    }
                } else {
                    // 仓位
                    if (positionInfo.currentPosition != null) {
                        barc.put("cposcode", positionInfo.currentPosition.posiCode);
                        barc.put("cposname", positionInfo.currentPosition.posiName);
                        barc.put("cposition", positionInfo.currentPosition.posiCode);
                    }
                }

                // On material-out bills with a production order row chosen, the values cached from
                // the earlier order-row scan are copied into each child line.
                if (sessionStore.getBillType().equals("材料出库")) {
                    String s = FormConfig.getEdContentByFieldname("ProOrderRow", formConfigs);
                    if (!TextUtils.isEmpty(s)) {
                        barc.put("cmocode", lastScanCode);
                        barc.put("iMPoIds", lastBarcode);
                        barc.put("imoseq", barcodeText);
                        barc.put("invcode", cacheKey);
                        barc.put("bOutMaterials", 1);
                    }
                }
            }
            // Stocktake bills hand the box off to submitBoxData and return. No box row is built
            // and scannedRows is not updated here.
            if (sessionStore.getBillType().equals("盘点单")) {
                dataManager.prepareRows(barcodeList, "");
                submitBoxData(boxcode, barcodeList, boxBarRandom);
                return;
            }

            // With no task rows, the prepared child lines are kept exactly as scanned. Otherwise
            // they are replaced by per-task-row copies.
            if (CommonUtils.isEmptyList(bodyRows)) {
                newbarlist.addAll(barcodeList);
            } else {
                for (int j = 0; j < barcodeList.size(); j++) {
                    Map<String, Object> barc = barcodeList.get(j);
                    List<Integer> index;
                    index = dataManager.matchRows(bodyRows, barc, false, processName, true);
                    Map<String, Object> m = bodyRows.get(index.get(0));

                    double excessNum = calcExcessNum(m);
                    Double barQty = CommonUtils.getDoubleValue(barc, "iquantity");
                    Double cgrade = CommonUtils.getDoubleValue(barc, "ichangerate");
                    Double inum = CommonUtils.getDoubleValue(barc, "inum");
                    double wqty = barQty;
                    // Spreads the box line's quantity over the matched task rows in order, filling
                    // each up to its outstanding demand. For example, 30 against rows needing 20
                    // and 15 gives 20 to the first row and 10 to the second. The loop stops once
                    // wqty reaches 0.
                    for (int i = 0; i < index.size() && wqty != 0; i++) {
                        List<String> srcbodyidlist;
                        Map<String, Object> bargrid = bodyRows.get(index.get(i));
                        Double qty = CommonUtils.getDoubleValue(bargrid, strSourceType); // 源数量
                        // The scanned count is passed through the session quantity format before
                        // comparing. This keeps rounding residue from making a full row look
                        // short.
                        Double quanity = Double.parseDouble(sessionStore.getDebitAcc().format(CommonUtils.getDoubleValue(bargrid, "iscanedquantity")));//源已扫描数量
                        if (qty <= 0) {
                            continue;
                        }

                        // 超收限制
                        if (quanity >= qty) {
                            continue;
                        }

                        srcbodyidlist = new ArrayList<>();
                        srcbodyidlist.add(CommonUtils.getStringValue(bargrid, AutoIdHelper.resolveAutoIdMode()));
                        // Each copy starts from the task row and is overlaid with the barcode's
                        // non-empty values. All values are stored as strings, except cinvsn, which
                        // becomes a one-item serials list.
                        HashMap<String, Object> newmap = new HashMap<>(bargrid);

                        // 字段匹配
                        for (Map.Entry<String, Object> m1 : barc.entrySet()) {
                            // Empty barcode values are skipped, so they never blank out a value
                            // taken from the task row.
                            if (m1.getValue() != null && !TextUtils.isEmpty("" + m1.getValue())) {
                                if (m1.getKey().equals("cinvsn")) {
                                    List<String> invlist = new ArrayList<>();
                                    invlist.add("" + m1.getValue());
                                    if (invlist.size() > 0) {
                                        newmap.put("serials", invlist);
                                    }
                                } else {
                                    newmap.put(m1.getKey(), "" + m1.getValue());
                                }

                            }
                        }
                        // 超订单数量
                        if (excessNum > 0) {
                            newmap.put("isoverflow", true);
                            newmap.put("finexcess", excessNum);
                        }
                        // The task row's auto id, chosen by resolveAutoIdMode, is stored both as
                        // srcbodyid and taskId, as a one-item list.
                        newmap.put("srcbodyid", srcbodyidlist);
                        newmap.put("taskId", srcbodyidlist);

                        // 源还差多少
                        if (quanity < qty) {
                            dips = NumberUtils.subtract(qty, quanity);
                            // 源的需求数量大于等于相加数量，相加完成
                            if (wqty <= dips) {
                                Double finnum = inum;
                                // wqty differs from barQty only when earlier rows already took
                                // part of this line. The piece count is then recomputed from the
                                // rate; otherwise the scanned inum is kept as is.
                                if (barQty.doubleValue() != wqty) {
                                    finnum = calcNumber(cgrade, wqty);
                                }

                                newmap.put("iquantity", wqty);
                                newmap.put("inum", finnum);
                                // Writes the new scanned total back into the bodyRows row itself,
                                // so later child lines of the same box see the reduced room.
                                bargrid.put("iscanedquantity", NumberUtils.add(wqty, quanity));

                                newbarlist.add(newmap);
                                wqty = 0.0;
                                break;
                            } else { // 需求没有全部匹配，继续扫描
                                wqty = NumberUtils.subtract(wqty, dips);
                                inum = calcNumber(cgrade, dips);
                                newmap.put("iquantity", dips);
                                newmap.put("inum", inum);

                                bargrid.put("iscanedquantity", NumberUtils.add(dips, quanity));
                                newbarlist.add(newmap);
                            }
                        }
                    }

                    // 剩余数量按超收匹配
                    if (wqty > 0) {
                        // 验证超收
                        boolean over = dataManager.isOverLimit(bodyRows, index, String.valueOf(wqty), excessNum, useCustomQty);
                        // By this point the first pass has already raised iscanedquantity on the
                        // matched rows. allocateByTaskId runs before the error is shown.
                        if (over) {
                            allocateByTaskId();
                            showMessageDialog(activity, R.string.quantity_in_box_exceeds_upper_limit);
                            return;
                        }

                        for (int i = 0; i < index.size() && wqty != 0; i++) {
                            Map<String, Object> bargrid = bodyRows.get(index.get(i));
                            Double qty = CommonUtils.getDoubleValue(bargrid, strSourceType); // 订单行数量
                            if (qty <= 0) {
                                continue;
                            }

                            // 超收限制
                            double quanity = CommonUtils.getDoubleValue(bargrid, "ireceivedqty"); // 已入库数量
                            double threadval1 = CommonUtils.getDoubleValue(bargrid, "iqty"); // 订单行数量
                            double printQuantity = CommonUtils.getDoubleValue(bargrid, "iscanedquantity"); // 已扫描数量

                            // Overflow cap for a row is iqty × (1 + excessNum) minus the already
                            // received ireceivedqty. For example, iqty 100, excessNum 0.1 and
                            // received 20 give a cap of 110 − 20 = 90; with 85 already scanned,
                            // only 5 more fit.
                            threadval1 = NumberUtils.subtract(NumberUtils.multiply(threadval1, (excessNum + 1)), quanity);
                            // An exact match means the row is already at its overflow cap, so it
                            // takes nothing more.
                            if (printQuantity == threadval1) {
                                continue;
                            }

                            List<String> srcbodyidlist = new ArrayList<>();
                            srcbodyidlist.add(CommonUtils.getStringValue(bargrid, AutoIdHelper.resolveAutoIdMode()));
                            HashMap<String, Object> newmap = new HashMap<>(bargrid);

                            // 字段匹配
                            for (Map.Entry<String, Object> m1 : barc.entrySet()) {
                                if (m1.getValue() != null && !TextUtils.isEmpty("" + m1.getValue())) {
                                    newmap.put(m1.getKey(), "" + m1.getValue());
                                }
                            }
                            // 订单超订单数量
                            if (excessNum > 0) {
                                newmap.put("isoverflow", true);
                                newmap.put("finexcess", excessNum);
                            }

                            newmap.put("srcbodyid", srcbodyidlist);
                            newmap.put("taskId", srcbodyidlist);

                            // 源还差多少
                            if (printQuantity < threadval1) {
                                dips = NumberUtils.subtract(threadval1, printQuantity);
                                // 源的需求数量大于等于相加数量，相加完成
                                if (wqty <= dips) {
                                    inum = calcNumber(cgrade, wqty);
                                    newmap.put("iquantity", wqty);
                                    newmap.put("inum", inum);
                                    bargrid.put("iscanedquantity", NumberUtils.add(wqty, printQuantity));
                                    newbarlist.add(newmap);
                                    break;
                                } else { // 需求没有全部匹配，继续扫描
                                    wqty = NumberUtils.subtract(wqty, dips);
                                    inum = calcNumber(cgrade, dips);
                                    newmap.put("iquantity", dips);
                                    newmap.put("inum", inum);
                                    bargrid.put("iscanedquantity", NumberUtils.add(dips, printQuantity));
                                    newbarlist.add(newmap);
                                }
                            }
                        }
                    }
                }
            }

            // Rows are appended only after every check has passed, so a rejected box adds nothing
            // to scannedRows.
            scannedRows.addAll(newbarlist);
            handleAction(0);
            ToastUtils.showShortToast(R.string.box_code_scanSuccess);
            syncPendingScans();

            // After a successful scan the production order row and the cached scan values are
            // cleared, unless the module 生产订单行不清 is open.
            if (sessionStore.getBillType().equals("材料出库")) {
                if (!ModuleConfigDao.isModuleOpen("生产订单行不清")) {
                    FormConfig.setEdContentByFieldname("ProOrderRow", formConfigs, "");
                    formAdapter.refreshField("ProOrderRow");
                    lastScanCode = "";
                    lastBarcode = "";
                    barcodeText = "";
                    cacheKey = "";
                }
            }

        } else {
            ToastUtils.showLongToast(APP.getInstance().getString(R.string.code_resover_failed));
        }
    }

    // Allowed excess quantity of a row for the current bill type; 0 where no excess is allowed.
    private double calcExcessNum(Map<String, Object> map) {
        // Stays empty when the bill type contains neither "出库" nor "入库".
        String field = "";
        if (sessionStore.getBillType().contains("出库")) {
            field = "foutexcess";
        } else if (sessionStore.getBillType().contains("入库")) {
            field = "finexcess";
        }
        double excess = CommonUtils.getDoubleValue(map, field);
        boolean isMaterial = BusinessState.getInstance().getBillType().equals("材料出库");

        double excessNum = 0.0;
        if (isMaterial) {
            // For these three bill types, the excess is dropped to 0 when the bill is driven by
            // that code field and the matching check flag is off.
            if (sessionStore.getCodeField().equals("cmpocode") && !sessionStore.tableOptions.isOptionO()) {
                excess = 0.0;
            }
        } else if (sessionStore.getBillType().equals("销售出库")) {
            if (sessionStore.getCodeField().equals("iarriveid") && !sessionStore.tableOptions.isOptionP()) {
                excess = 0.0;
            }
        } else if (sessionStore.getBillType().equals("成品入库")) {
            if (sessionStore.getCodeField().equals("cmpocode") && !sessionStore.tableOptions.isOptionQ()) {
                excess = 0.0;
            }
        }

        // These four bill types never allow excess; the result stays 0 whatever the row says.
        if (!BusinessState.getInstance().getBillType().equals("拣货单")
                && !BusinessState.getInstance().getBillType().equals("电商订单")
                && !BusinessState.getInstance().getBillType().equals("上架")
                && !BusinessState.getInstance().getBillType().equals("货位调整")) {
            // A transfer allows excess only for request-code bills whose stock account value reads
            // as true.
            if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                String flag = BusinessState.getInstance().getStockAcc().getCvalue();
                if (BusinessState.getInstance().getCodeField().equals("ctranrequestcode")
                        && CommonUtils.toBoolean(flag)) {
                    excessNum = excess;
                }
            } else if (!useCustomQty && !BusinessState.getInstance().isSecondQty()) {
                excessNum = excess;
            }
        }

        return excessNum;
    }

    /**
     * Does nothing while the quantity is locked. The upstream quantity setting takes precedence,
     * and the custom quantity setting is used only when upstream is off.
     */
    private void updateQuantityFromSetting() {
        if (!sessionStore.isLocked()) {
            ModuleConfigDao.isConfigEnabled("setting", "条码内数量");
            boolean isUpstream = ModuleConfigDao.isConfigEnabled("setting", "上游单据数量");
            boolean isCustom = ModuleConfigDao.isConfigEnabled("setting", "自定义数量");
            double rn;

            if (isUpstream) {
                // Show the remaining quantity of the selected rows (ordered minus scanned)
                List<Integer> indices = dataManager.getSelectedIndices();
                // With no selected rows, the quantity input is left as it is and syncQuantity is
                // not called.
                if (indices == null || indices.size() <= 0) {
                    return;
                }

                // Second quantity reads iquantity. Custom quantity without second quantity reads
                // quantityType. Everything else reads inquantity.
                String fieldName = "inquantity";
                if (!useCustomQty || sessionStore.isSecondQty()) {
                    if (sessionStore.isSecondQty()) {
                        fieldName = "iquantity";
                    }
                } else {
                    fieldName = BusinessState.getInstance().quantityType;
                }

                BigDecimal total = new BigDecimal(0);
                BigDecimal scanned = new BigDecimal(0);

                // Absolute values make negative rows count the same as positive ones. For example,
                // rows of 10 and -5 with 3 scanned give a total of 15, a scanned figure of 3, and
                // 12 shown.
                for (int i = 0; i < indices.size(); i++) {
                    Map<String, Object> row = bodyRows.get(indices.get(i));
                    total = NumberUtils.add(
                            Math.abs(CommonUtils.getDoubleValue(row, fieldName)),
                            total);
                    scanned = NumberUtils.add(
                            Math.abs(CommonUtils.getDoubleValue(row, "iscanedquantity")),
                            scanned);
                }

                // Fills in only when the total exceeds the scanned quantity. When the rows are
                // fully or over scanned, the previous text stays, but syncQuantity below still
                // runs.
                if (total.compareTo(scanned) == 1) {
                    rn = NumberUtils.subtract(total.doubleValue(), scanned.doubleValue());
                    viewHolder.editText2.setText(
                            CommonUtils.trimTrailingZeros(
                                    sessionStore.getDebitAcc().format(String.valueOf(rn))));
                }

                // editTexts must hold at least three fields.
                this.dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2),
                        viewHolder.editText2.getId(), this.unit);
                return;
            }
            if (isCustom) {
                String customQty = ModuleConfigDao.getConfigContent("setting", "自定义数量");
                viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(sessionStore.getDebitAcc().format(customQty)));

                this.dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2),
                        viewHolder.editText2.getId(), this.unit);
            }
        }
    }

    /**
     * Sends one detail per box item in a single post. On reply code "0", it adds a box row
     * followed by the items to scannedRows and calls handleAction(0). Reply code "-3" leads to a
     * second post of the same bean with badd set to true.
     */
    private void submitBoxData(String boxCode, List<Map<String, Object>> boxItems, int i) {
        if (cachedRows.size() == 0 && bodyRows != null) {
            cachedRows.addAll(bodyRows);
        }

        List<JsonObject> detailList = new ArrayList<>();
        Stockbean bean = new Stockbean();
        JsonParser parser = new JsonParser();
        // The head JSON must contain head.id. It is parsed once and reused for every detail and
        // for the bean.
        JsonObject headJson = parser.parse(this.actObiter.getHeadJson()).getAsJsonObject();
        for (int y = 0; y < boxItems.size(); y++) {
            JsonObject detail = new JsonObject();
            if (boxItems.get(y).containsKey("cinvcode")) {
                if (boxItems.get(y).get("cinvcode") != null) {
                    detail.addProperty("cinvcode", boxItems.get(y).get("cinvcode").toString());
                }
            }
            // matchBodyRow returns false on a match. Matched items become "E" and keep the body
            // row's autoid. New items become "A" with a blank autoid.
            if (!matchBodyRow(detail, boxItems.get(y), cachedRows)) {
                detail.addProperty("editprop", "E");
            } else {
                detail.addProperty("autoid", "");
                detail.addProperty("editprop", "A");
            }
            // Runs after matching, so the cfree values copied here land on top of those matching
            // wrote. They are the same values whenever a row matched.
            copyExtraFields(detail, boxItems.get(y));
            detail.addProperty("ccvcode", this.actObiter.getNoContent());
            if (boxItems.get(y).containsKey("barcode")) {
                if (boxItems.get(y).get("barcode") != null) {
                    detail.addProperty("barcode", boxItems.get(y).get("barcode").toString());
                }
            }
            if (boxItems.get(y).containsKey("cbarcode")) {
                if (boxItems.get(y).get("cbarcode") != null) {
                    detail.addProperty("cbarcode", boxItems.get(y).get("cbarcode").toString());
                }
            }
            if (boxItems.get(y).containsKey("dmadedate")) {
                if (boxItems.get(y).get("dmadedate") != null) {
                    detail.addProperty("dmadedate", boxItems.get(y).get("dmadedate").toString());
                }
            }
            if (boxItems.get(y).containsKey("dvdate")) {
                if (boxItems.get(y).get("dvdate") != null) {
                    detail.addProperty("dvdate", boxItems.get(y).get("dvdate").toString());
                }
            }
            if (boxItems.get(y).containsKey("dexpirationdate")) {
                if (boxItems.get(y).get("dexpirationdate") != null) {
                    detail.addProperty("dexpirationdate", boxItems.get(y).get("dexpirationdate").toString());
                }
            }

            if (boxItems.get(y).containsKey("cexpirationdate")) {
                if (boxItems.get(y).get("cexpirationdate") != null) {
                    detail.addProperty("cexpirationdate", boxItems.get(y).get("cexpirationdate").toString());
                }
            }
            if (boxItems.get(y).containsKey("cmassunit")) {
                if (boxItems.get(y).get("cmassunit") != null) {
                    detail.addProperty("cmassunit", boxItems.get(y).get("cmassunit").toString());
                }
            }
            if (boxItems.get(y).containsKey("imassdate")) {
                if (boxItems.get(y).get("imassdate") != null) {
                    detail.addProperty("imassdate", boxItems.get(y).get("imassdate").toString());
                }
            }
            if (boxItems.get(y).containsKey("ddisdate")) {
                if (boxItems.get(y).get("ddisdate") != null) {
                    detail.addProperty("ddisdate", boxItems.get(y).get("ddisdate").toString());
                }
            }

            // Written at the end as cbatch, so it replaces the value matching set. Items without a
            // batch send an empty string.
            String batchNo = "";
            if (boxItems.get(y).containsKey("cbatch")) {
                if (boxItems.get(y).get("cbatch") != null) {
                    batchNo = boxItems.get(y).get("cbatch").toString();
                }
            }
            // The position fields and cbsysbarcode are always sent, as an empty string when
            // missing or null. The date and unit fields above are left out instead.
            if (boxItems.get(y).containsKey("cposition")) {
                if (boxItems.get(y).get("cposition") != null) {
                    detail.addProperty("cposition", boxItems.get(y).get("cposition").toString());
                } else {
                    detail.addProperty("cposition", "");
                }
            } else {
                detail.addProperty("cposition", "");
            }
            if (boxItems.get(y).containsKey("cposname")) {
                if (boxItems.get(y).get("cposname") != null) {
                    detail.addProperty("cposname", boxItems.get(y).get("cposname").toString());
                } else {
                    detail.addProperty("cposname", "");
                }
            } else {
                detail.addProperty("cposname", "");
            }
            if (boxItems.get(y).containsKey("cposcode")) {
                if (boxItems.get(y).get("cposcode") != null) {
                    detail.addProperty("cposcode", boxItems.get(y).get("cposcode").toString());
                } else {
                    detail.addProperty("cposcode", "");
                }
            } else {
                detail.addProperty("cposcode", "");
            }

            detail.addProperty("cbatch", batchNo);
            detail.addProperty("irowno", "");
            if (boxItems.get(y).containsKey("cbsysbarcode")) {
                if (boxItems.get(y).get("cbsysbarcode") != null) {
                    detail.addProperty("cbsysbarcode", boxItems.get(y).get("cbsysbarcode").toString());
                } else {
                    detail.addProperty("cbsysbarcode", "");
                }
            } else {
                detail.addProperty("cbsysbarcode", "");
            }
            // icvcnum carries the item's inum, or an empty string when there is none.
            if (boxItems.get(y).get("inum") != null) {
                detail.addProperty("icvcnum", boxItems.get(y).get("inum").toString());
            } else {
                detail.addProperty("icvcnum", "");
            }

            if (boxItems.get(y).containsKey("iquantity")) {
                if (boxItems.get(y).get("iquantity") != null) {
                    detail.addProperty("iquantity", boxItems.get(y).get("iquantity").toString());
                }
            }
            if (boxItems.get(y).containsKey("inum")) {
                if (boxItems.get(y).get("inum") != null) {
                    detail.addProperty("inum", boxItems.get(y).get("inum").toString());
                }
            }

            // Every box item must hold non-null iquantity and iinvexchrate, because both are read
            // without a check.
            detail.addProperty("icvcquantity", boxItems.get(y).get("iquantity").toString());
            detail.addProperty("iinvexchrate", boxItems.get(y).get("iinvexchrate").toString());
            detail.addProperty("id", headJson.get("head").getAsJsonObject().get("id").getAsString());
            detailList.add(detail);
        }

        bean.id = headJson.get("head").getAsJsonObject().get("id").getAsString();
        bean.body = detailList;
        bean.ccode = this.actObiter.getNoContent();
        // The first post always goes out with badd false.
        bean.badd = false;
        Gson gson = new Gson();

        ServerApi.updateVoucherReal(new JsonParser().parse(gson.toJson(bean)).getAsJsonObject(), new BaseObserver<JsonObject>(this.activity) {

            @Override
            public void onSuccess(JsonObject retObj) {
                // With the no_prompt preference set, the retry is sent without asking. Otherwise
                // OK resends and cancel drops the box.
                if (retObj.get("code").getAsString().equals("-3")) {
                    if (!PrefUtil.getBoolean("no_prompt")) {
                        showNoticeDialog(activity, false, retObj.get("msg").getAsString(), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                bean.badd = true;
                                ServerApi.updateVoucherReal(
                                        new JsonParser().parse(gson.toJson(bean)).getAsJsonObject(),
                                        new BaseObserver<JsonObject>(activity) {

                                            @Override
                                            public void onSuccess(JsonObject jsonObject) {
                                                if (jsonObject.get("code").getAsString().equals("0")) {
                                                    Map<String, Object> box = new HashMap<>();
                                                    box.put("boxbarcode", boxCode);
                                                    box.put("cbarcode", boxCode);
                                                    box.put("barcode", boxCode);
                                                    box.put("GeneratingBoxCode", "GeneratingBoxCode");
                                                    // This i is the method argument. The loop below
                                                    // declares its own i, which shadows it only inside
                                                    // the loop.
                                                    box.put("randomRelevance", i);
                                                    if (positionInfo.currentPosition != null) {
                                                        box.put("cposcode", positionInfo.currentPosition.posiCode);
                                                        box.put("cposname", positionInfo.currentPosition.posiName);
                                                    }

                                                    // boxNum is the sum of the items' iquantity. For
                                                    // example, items of 2 and 3.5 give 5.5.
                                                    Double sum = 0.0;
                                                    for (int i = 0; i < boxItems.size(); i++) {
                                                        Map<String, Object> m = boxItems.get(i);
                                                        sum += CommonUtils.getDoubleValue(m, "iquantity");
                                                    }
                                                    box.put("boxNum", sum);


                                                    // The box row always precedes its own items in
                                                    // scannedRows.
                                                    scannedRows.add(box);
                                                    scannedRows.addAll(boxItems);
                                                    handleAction(0);
                                                }

                                                // The server message is shown whether or not the
                                                // retry succeeded.
                                                Toast.makeText(activity, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );
                                dialog.dismiss();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }

                    bean.badd = true;
                    ServerApi.updateVoucherReal(
                            new JsonParser().parse(gson.toJson(bean)).getAsJsonObject(),
                            new BaseObserver<JsonObject>(activity) {
                                @Override
                                public void onSuccess(JsonObject jsonObject) {

                                    if (jsonObject.get("code").getAsString().equals("0")) {
                                        Map<String, Object> box = new HashMap<>();
                                        box.put("boxbarcode", boxCode);
                                        box.put("cbarcode", boxCode);
                                        box.put("barcode", boxCode);
                                        box.put("GeneratingBoxCode", "GeneratingBoxCode");
                                        box.put("randomRelevance", i);
                                        if (positionInfo.currentPosition != null) {
                                            box.put("cposcode", positionInfo.currentPosition.posiCode);
                                            box.put("cposname", positionInfo.currentPosition.posiName);
                                        }

                                        Double sum = 0.0;
                                        for (int i = 0; i < boxItems.size(); i++) {
                                            Map<String, Object> m = boxItems.get(i);
                                            sum += CommonUtils.getDoubleValue(m, "iquantity");
                                        }
                                        box.put("boxNum", sum);

                                        scannedRows.add(box);
                                        scannedRows.addAll(boxItems);
                                        handleAction(0);
                                    }
                                    Toast.makeText(activity, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                } else {
                    if (retObj.get("code").getAsString().equals("0")) {
                        Map<String, Object> box = new HashMap<>();
                        box.put("boxbarcode", boxCode);
                        box.put("cbarcode", boxCode);
                        box.put("barcode", boxCode);
                        box.put("GeneratingBoxCode", "GeneratingBoxCode");
                        box.put("randomRelevance", i);
                        if (positionInfo.currentPosition != null) {
                            box.put("cposcode", positionInfo.currentPosition.posiCode);
                            box.put("cposname", positionInfo.currentPosition.posiName);
                        }

                        Double sum = 0.0;
                        for (int i = 0; i < boxItems.size(); i++) {
                            Map<String, Object> m = boxItems.get(i);
                            sum += CommonUtils.getDoubleValue(m, "iquantity");
                        }
                        box.put("boxNum", sum);

                        scannedRows.add(box);
                        scannedRows.addAll(boxItems);
                        handleAction(0);
                        // A direct success shows a fixed string instead of the server message.
                        ToastUtils.showShortToast(R.string.box_code_scanSuccess);
                    } else {
                        Toast.makeText(activity, retObj.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Copies cfree1–10, cdefine22–37 and cbatchproperty1–10, but only the ones that are present
     * and non-empty. Absent or empty ones are not added at all.
     */
    public void copyExtraFields(JsonObject detail, Map<String, Object> source) {
        for (int i = 1; i <= 10; i++) {
            if (source.containsKey("cfree" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(source, "cfree" + i))) {
                detail.addProperty("cfree" + i, CommonUtils.getStringValue(source, "cfree" + i));
            }
        }

        for (int i = 22; i <= 37; i++) {
            if (source.containsKey("cdefine" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(source, "cdefine" + i))) {
                detail.addProperty("cdefine" + i, CommonUtils.getStringValue(source, "cdefine" + i));
            }
        }

        for (int i = 1; i <= 10; i++) {
            if (source.containsKey("cbatchproperty" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(source, "cbatchproperty" + i))) {
                detail.addProperty("cbatchproperty" + i, CommonUtils.getStringValue(source, "cbatchproperty" + i));
            }
        }
    }

    // Returns false when a matching body row was found (row is edited), true when the row is new.
    public boolean matchBodyRow(JsonObject json, Map<String, Object> map, List<Map<String, Object>> rows) {
        String icvnum = "";
        String icvquantity = "";
        String cassunit = "";

        for (int i = 0; i < rows.size(); i++) {
            // Every row must carry cinvcode, and json must already hold cinvcode. The first row
            // with the same cinvcode that passes isSameBodyRow wins.
            if (rows.get(i).get("cinvcode").equals(json.get("cinvcode").getAsString())) {
                if (isSameBodyRow(json, map, rows.get(i))) {
                    // cassunit, innum and inquantity fall back to an empty string when the row has
                    // none.
                    String assunit = cassunit;
                    if (rows.get(i).get("cassunit") != null) {
                        assunit = rows.get(i).get("cassunit").toString();
                    }

                    String num = icvnum;
                    if (rows.get(i).get("innum") != null) {
                        num = rows.get(i).get("innum").toString();
                    }

                    // A matched row must carry a non-null bodyautoid.
                    String autoid = rows.get(i).get("bodyautoid").toString();

                    String qty = icvquantity;
                    if (rows.get(i).get("inquantity") != null) {
                        qty = rows.get(i).get("inquantity").toString();
                    }

                    json.addProperty("autoid", autoid);
                    json.addProperty("icvnum", num);
                    json.addProperty("icvquantity", qty);
                    json.addProperty("cassunit", assunit);
                    // The autoid is also written back into the source item, so later code can read
                    // it from the map.
                    map.put("autoid", autoid);
                    return false;
                }
            }
        }
        // No match: all four fields and the map's autoid are set to blank.
        json.addProperty("autoid", "");
        json.addProperty("icvnum", "");
        json.addProperty("icvquantity", "");
        json.addProperty("cassunit", "");
        map.put("autoid", "");
        return true;
    }

    /**
     * A row matches when every constraint it carries is met by the item. The method writes irowno
     * and the compared cfree, cbatch and cposition values onto json as it goes, before the outcome
     * is known.
     */
    private boolean isSameBodyRow(JsonObject json, Map<String, Object> map, Map<String, Object> row) {
        json.addProperty("irowno", CommonUtils.getStringValue(row, "irowno"));
        for (int i = 1; i <= 10; i++) {
            // Only non-empty cfree fields on the body row constrain the match. Each one needs an
            // equal, non-empty value on the item.
            if (row.containsKey("cfree" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(row, "cfree" + i))) {
                if (map.containsKey("cfree" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(map, "cfree" + i))) {
                    if (!map.get("cfree" + i).toString().equals(row.get("cfree" + i).toString())) {
                        return false;
                    }
                    json.addProperty("cfree" + i, CommonUtils.getStringValue(map, "cfree" + i));
                } else {
                    return false;
                }
            }
        }

        // Applies only when the head's bproxywh reads as true and the row has a vendor. When the
        // item has no vendor, json's cvencode is used instead. From submitBoxData, json holds only
        // cinvcode at this point, so that fallback fails the row.
        if (Boolean.valueOf(getHeadField("bproxywh")) && row.containsKey("cvmivencode") && row.get("cvmivencode") != null) {
            if (map.containsKey("cvmivencode") && map.get("cvmivencode") != null) {
                if (!CommonUtils.getStringValue(map, "cvmivencode").equals(
                        CommonUtils.getStringValue(row, "cvmivencode"))) {
                    return false;
                }
            } else if (!json.has("cvencode") || json.get("cvencode") == null) {
                return false;
            } else if (!JsonUtils.getString(json, "cvencode").equals(
                    CommonUtils.getStringValue(row, "cvmivencode"))) {
                return false;
            }
        }

        // The body row's batch lives in ccvbatch but is compared with the item's cbatch.
        if (row.containsKey("ccvbatch") && row.get("ccvbatch") != null) {
            if (map.containsKey("cbatch") && map.get("cbatch") != null) {
                if (!map.get("cbatch").toString().equals(row.get("ccvbatch").toString())) {
                    return false;
                }
                json.addProperty("cbatch", CommonUtils.getStringValue(map, "cbatch"));
            } else {
                return false;
            }
        }

        // A body row with a position needs the item to carry the same position.
        if (row.containsKey("cposition") && row.get("cposition") != null) {
            if (map.containsKey("cposition") && map.get("cposition") != null) {
                if (!map.get("cposition").toString().equals(row.get("cposition").toString())) {
                    return false;
                }
                json.addProperty("cposition", CommonUtils.getStringValue(map, "cposition"));
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Submits every scanned row that has a TuoBar and is not yet marked isPopUp as one pop-up save
     * request. It aborts with a message if the rows mix box kinds or if nothing qualifies.
     */
    protected void submitPopUpData(){

        List<Map<String,Object>> list=new ArrayList<>();
        boolean flag = false;
        boolean b = false;
        for(int i=0;i<scannedRows.size();i++){
            Map<String, Object> map = scannedRows.get(i);
            // This looks only at rows with no GeneratingBoxCode that are not yet popped up. flag
            // records a row that has a child box code; b records a row that has none.
            if(TextUtils.isEmpty(CommonUtils.getStringValue(map,"GeneratingBoxCode")) && !CommonUtils.getBooleanValue(map,"isPopUp")){
                if(!TextUtils.isEmpty(CommonUtils.getStringValue(map,"GeneratingBoxCodeChild"))){
                    flag=true;
                }else {
                    b=true;
                }
            }
            String tuoBar=CommonUtils.getStringValue( map,"TuoBar");
            if(!TextUtils.isEmpty(tuoBar)&&!CommonUtils.getBooleanValue(map,"isPopUp")){
                // This writes to the stored scanned row itself, before the copy is made. The row
                // keeps cboxcode even if the submit is aborted or the save fails.
                map.put("cboxcode",tuoBar);
                // The copy lets the bvmiused and source fields below be changed for the request
                // only, without touching the stored row.
                Map<String, Object> popUpMap = new HashMap<>(map);
                if (map.containsKey("bvmiused")) {
                    // bvmiused is reset to 0 only when the row already has that key. It is never
                    // added.
                    popUpMap.put("bvmiused", 0);
                }
                String barType=CommonUtils.getStringValue( map,"barType");//来源单据类型
                String barCode=CommonUtils.getStringValue( map,"barCode");//来源单号
                String barId=CommonUtils.getStringValue( map,"barId");//来源id
                String barRowNo=CommonUtils.getStringValue( map,"barRowno");//来源行号

                // Each source field overwrites the copy only when the row has a non-empty value.
                // Otherwise the copied value stays.
                if (!TextUtils.isEmpty(barType)) {
                    popUpMap.put("cbSource", barType);
                    popUpMap.put("csrcvouchtype",barType);
                }
                if (!TextUtils.isEmpty(barCode)) {
                    popUpMap.put("cSourceCode", barCode);
                }
                if (!TextUtils.isEmpty(barId)) {
                    popUpMap.put("iSourceIds", barId);
                }
                if (!TextUtils.isEmpty(barRowNo)) {
                    popUpMap.put("isourcerowno",barRowNo);
                }
                list.add(popUpMap);
            }
        }

        // Rows with a child box code and rows without one cannot be submitted together.
        if (flag&&b){
            ToastUtils.showLongToast(getString(R.string.not_allow_cargo_box));
            return;
        }

        if (list.size()==0){
            showTextDialog(activity,getString(R.string.not_pop_save_data));
            return;
        }

        JsonParser jsonParser = new JsonParser();
        // The header JSON must hold a "head" object. Otherwise getAsJsonObject fails before any
        // request is sent.
        JsonElement parse = jsonParser.parse(actObiter.getHeadJson());
        JsonObject jsonObject = parse.getAsJsonObject();
        JsonObject head = jsonObject.getAsJsonObject("head");
        // bmultilayer is 0 when any qualifying row lacks a child box code, and 1 otherwise.
        head.addProperty("bmultilayer", b==true?0:1);
        head.addProperty("ivouchertype", 1);
        head.addProperty("ioccasion", 1);
        // When csource is "库存", the fixed ccode value is sent in place of the header's own.
        if (JsonUtils.getString(head, "csource").equals("库存")){
            head.addProperty("ccode", "0000000001");
        }
        jsonObject.add("head",head);
        jsonObject.addProperty("isPop", true);
        ServerApi.addBoxUp(BaseBodyAct.this, dataManager.buildSaveJson(jsonObject.toString(),list), new DialogCallback() {
            @Override
            public void onDialogResult(String msg, boolean success, JsonObject data) {
                if (success){
                    resetForm();
                    showTextDialog(BaseBodyAct.this,msg);
                    // This uses the same TuoBar/isPopUp test as the collection loop, so the rows
                    // that were sent are the ones marked as popped up. Rows are marked only on
                    // success; after a failure the same rows are submitted again next time.
                    for (int i = 0; i < scannedRows.size(); i++) {
                        Map<String, Object> map = scannedRows.get(i);
                        String tuoBar=CommonUtils.getStringValue( map,"TuoBar");
                        if(!TextUtils.isEmpty(tuoBar)&&!CommonUtils.getBooleanValue(map,"isPopUp")){
                            map.put("isPopUp",true);
                        }
                    }
                    // The scan prefix is cleared only after a successful save.
                    BusinessState.getInstance().setScanPrefix("");
                }else {
                    showTextDialog(BaseBodyAct.this,msg);
                }
            }
        });
    }

    //选择合适单位
    protected void chooseUnit(List<Unit>units) {
        // With the barcodeFile preference, the unit is matched by code against the default
        // cassunit. Otherwise it is matched by name, and the default name field depends on the
        // module.
        JsonObject defaults = dataManager.jsonHelper.getBarcodeRow();
        if (PrefConfig.getInstance().barcodeFile){
            String cassunit = JsonUtils.getString(defaults, "cassunit");
            //判断默认辅助单位是否为空
            if (!TextUtils.isEmpty(cassunit)){
                int i;
                for (i = 0; i < units.size(); i++) {
                    if (units.get(i).getCComunitCode().equals(cassunit)){
                        break;
                    }
                }
                // If no unit matches, the loop ends with i equal to the size and the first unit is
                // used.
                setUnit(units.get(i>=units.size()?0:i));
            }else {
                if (units.size()>0) {
                    setUnit(Unit.setDefaultUnit(dataManager.getHeaderJson(), units));
                }
            }
        }else {
            // Modules not listed below leave name empty and fall through to the default unit.
            String billType = sessionStore.getBillType();
            String name="";
            if (billType.equals("到货单") || billType.equals("采购入库")) {
                name=JsonUtils.getString(defaults, "cpucomunitname");
            }
            //销售出库
            if (billType.equals("销售出库")) {
                name=JsonUtils.getString(defaults, "csacomunitname");
            }

            //发货单 其他出库、其他入库、成品入库
            if (billType.equals("发货单") || billType.equals("其他出库") || billType.equals("其他入库") || billType.equals("成品入库")) {
                name=JsonUtils.getString(defaults, "cstcomunitname");
            }
            // With no name, setUnit is called only for a non-empty list. An empty list leaves the
            // current unit unchanged.
            if (!TextUtils.isEmpty(name)) {
                int i;
                for (i = 0; i < units.size(); i++) {
                    if (units.get(i).getCComUnitName().equals(name)){
                        break;
                    }
                }
                setUnit(units.get(i>=units.size()?0:i));
            }else {
                if (units.size() > 0) {
                    setUnit(Unit.setDefaultUnit(dataManager.getHeaderJson(), units));
                }
            }
        }

    }

    //校验扫描的条码
    protected boolean validateScanInput() {
        // Checks run in order, and the first failure shows its message and returns false. A scan
        // with no header or no form values is rejected with no message.
        if (dataManager.getHeaderJson() == null||dataManager.getFormValues().size()==0) return false;
        String barcode = JsonUtils.getString(dataManager.getHeaderJson(), "localbarcode");
        boolean localcode = StringUtils.isGs1Barcode(barcode);
        String repeatValue = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
        //判断此扫描条码的来源过滤在不在本地
        if (PrefConfig.getInstance().readScan&&localcode ){//启用条码来源
            // In strict mode the duplicate check is skipped entirely.
            if (!sessionStore.tableOptions.isOptionR()) {
                //判断条码是否重复
                if (!TextUtils.isEmpty(repeatValue)) {
                    if (repeatValue.equals(getString(R.string.no))) {
                        //判断barcode是否重复
                        if (duplicateChecker.checkBarcodeScanned(true, sessionStore.getScanBarcode(), scannedRows)) {
                            showTextDialog(activity,sessionStore.getScanBarcode() + getString(R.string.bar_has_scan));
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            return false;
                        }
                    }
                } else {
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getScanBarcode(), scannedRows)) {
                        showTextDialog(activity,sessionStore.getScanBarcode() + getString(R.string.bar_has_scan));
                        TextFieldUtils.selectAllText(viewHolder.editText1);
                        return false;
                    }
                }
            }

        }else {
            if (!sessionStore.tableOptions.isOptionR()) {
                //判断条码是否重复
                if (!TextUtils.isEmpty(repeatValue)) {
                    if (repeatValue.equals(getString(R.string.no))) {
                        //判断barcode是否重复
                        if (duplicateChecker.checkBarcodeScanned(true, barcode, scannedRows)) {
                            showMessageDialog(activity,R.string.bar_has_scan);
                            TextFieldUtils.selectAllText(viewHolder.editText1);
                            return false;
                        }
                    }
                } else {
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, barcode, scannedRows)) {
                        showMessageDialog(activity,R.string.bar_has_scan);
                        TextFieldUtils.selectAllText(viewHolder.editText1);
                        return false;
                    }
                }
            }

            // The collection code is required only on the non-local path.
            if (isInsertBarCheck()) {
                //判断归集条码是否为空
                if (TextUtils.isEmpty(sessionStore.getPartnerName())) {
                    showTextDialog(activity, getString(R.string.Collection_barcode_cannot_be_empty));
                    TextFieldUtils.selectAllText(viewHolder.editText1);
                    return false;
                }
            }
        }

        //表头判断
        if (dataManager.getHeaderJson() != null) {
            //是否追踪供应商信息
            if (JsonUtils.getBoolean(dataManager.getHeaderJson(), "btrack")) {
                // When the header tracks btrack, the listed module and useCustomQty combinations
                // require a cvouchcode to be chosen first.
                if ((sessionStore.getBillType().equals("销售出库") && !useCustomQty ) ||
                        (sessionStore.getBillType().equals("材料出库")&&!useCustomQty) ||
                        (sessionStore.getBillType().equals("其他出库")&&!useCustomQty) ||
                        sessionStore.getBillType().equals("调拨单")||sessionStore.getBillType().equals("盘点单")||
                        (sessionStore.getBillType().equals("采购入库") && useCustomQty) ||
                        (sessionStore.getBillType().equals("成品入库") && useCustomQty)) {
                    String cvouchcode = FormConfig.getEdContentByFieldname("cvouchcode", formConfigs);
                    if (TextUtils.isEmpty(cvouchcode)) {
                        showTextDialog(activity, getString(R.string.Please_select_the_corresponding_warehousing_order_number));
                        return false;
                    }
                }
            }
            //存货是否为空判断
            if (TextUtils.isEmpty(JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode"))) {
                ToastUtils.showLongToast(getString(R.string.InventoryCannotBeEmpty));
                return false;
            }
        }



        if (sessionStore.getBillType().equals("材料出库") && !TextUtils.isEmpty(bwMaterial) && bwMaterial.equals(getString(R.string.yes))) {
            String cvouchcode = FormConfig.getEdContentByFieldname("ProOrderRow", formConfigs);
            if (TextUtils.isEmpty(cvouchcode)) {//生产订单行号
                showMessageDialog(activity,R.string.production_order_line_not_empty);
                return false;
            }
        }

        //检查自定义项是否必要
        JsonObject jsonObject = dataManager.getHeaderJson();
        // The form configuration is parsed again from the session on every scan. formConfigs must
        // hold an item for each field name found here.
        List<FormConfig> formConfigs1 = FormConfigDao.parseFormConfigs(sessionStore.getSourceType());
        for (int j = 0; j < formConfigs1.size(); j++) {
          // Only cfree1 to cfree10 and cbatchproperty1 to cbatchproperty10 are checked. For
          // example, cfree3 is required only when the header's bfree3 is true. A name like cfree11
          // contains "cfree" but matches no index, so it is never checked.
          if (formConfigs1.get(j).getFieldname().contains("cfree")){
              for (int i = 1; i <= 10; i++) {
                  if (formConfigs1.get(j).getFieldname().equalsIgnoreCase("cfree" + i)) {
                      FormConfig itemByFieldName = FormConfig.getItemByFieldName(formConfigs1.get(j).getFieldname(), formConfigs);
                      if (formConfigs1.get(j).isIsnull() && JsonUtils.getBoolean(jsonObject, "bfree" + i) && TextUtils.isEmpty(itemByFieldName.getEdContent()) && itemByFieldName.isCanmodify()) {
                          showTextDialog(activity, formConfigs1.get(j).getCardformula1() + getString(R.string.not_null));
                          return false;
                      }
                  }
              }
          }else if (formConfigs1.get(j).getFieldname().contains("cbatchproperty")){
              for (int i = 1; i <= 10; i++) {
                  if (formConfigs1.get(j).getFieldname().equalsIgnoreCase("cbatchproperty" + i)) {
                      FormConfig itemByFieldName = FormConfig.getItemByFieldName(formConfigs1.get(j).getFieldname(), formConfigs);
                      if (formConfigs1.get(j).isIsnull() && JsonUtils.getBoolean(jsonObject, "bbatchproperty" + i) && TextUtils.isEmpty(itemByFieldName.getEdContent()) && itemByFieldName.isCanmodify()) {
                          showTextDialog(activity, formConfigs1.get(j).getCardformula1() + getString(R.string.not_null));
                          return false;
                      }
                  }
              }
          }else {
              // Any other field with isIsnull set must be non-empty, unless its item cannot be
              // modified.
              if (formConfigs1.get(j).isIsnull()){
                  FormConfig itemByFieldName = FormConfig.getItemByFieldName(formConfigs1.get(j).getFieldname(), formConfigs);
                  if (TextUtils.isEmpty(itemByFieldName.getEdContent())&& itemByFieldName.isCanmodify()){
                      showTextDialog(activity, formConfigs1.get(j).getCardformula1() + getString(R.string.not_null));
                      return false;
                  }
              }
          }
        }


        if (!duplicateChecker.checkQuantityMatchesList(viewHolder.isLoading(), fieldNames, TextFieldUtils.getTrimmedText(viewHolder.editText2))) {
            showMessageDialog(activity,R.string.serial_not_null);
            return false;
        }

        if (!duplicateChecker.checkSerialsNotDuplicate(dataManager.getHeaderJson(),viewHolder.isLoading(),fieldNames,scannedRows)){
            showMessageDialog(activity,R.string.serial_already_exists_in_detail);
            return false;
        }

        // The batch check does not apply to these four modules.
        if (!sessionStore.getBillType().equals("到货单")&&!sessionStore.getBillType().equals("委外到货单")
                &&!sessionStore.getBillType().equals("拒收单")&&!sessionStore.getBillType().equals("发货单")){
            if (!duplicateChecker.checkBatchFilled(dataManager.getFormValues(),formConfigs)){
                showMessageDialog(activity,R.string.batch_not_correct);
                return false;
            }
        }

        // When check is true, the position checks below are skipped.
        boolean check=false;

        if (sessionStore.getBillType().equals("采购入库")||sessionStore.getBillType().equals("其他入库")
                ||sessionStore.getBillType().equals("成品入库")){
            if (checkDate&& BusinessState.getInstance().isCodeMissing()){
                check=true;
            }
        }
        //判断是否校验仓库
        if (sessionStore.getBillType().equals("其他出库")||sessionStore.getBillType().equals("销售出库")
                ||sessionStore.getBillType().equals("材料出库")){
            if (TextUtils.isEmpty(getHeadField("cwhcode"))){
                showMessageDialog(activity,R.string.warehouse_toast);
                return false;
            }
            if (downPicking){//复核拣选完成
                check= BusinessState.getInstance().isCodeMissing();
            }
        }
        // && binds tighter than ||, and "上架" never equals "盘点单". So this block runs for every
        // module except "上架".
        if (!sessionStore.getBillType().equals("上架")
                ||sessionStore.getBillType().equals("盘点单")&&sessionStore.getCountMode().equals("1")){
            if (!check){
                if (!duplicateChecker.checkWarehousePosition(actObiter.getHeadJson(), formConfigs, positionInfo)) {
                    showMessageDialog(activity, R.string.position_not_correct);
                    return false;
                }
                if (sessionStore.getBillType().equals("货位调整")){
                    // For "货位调整", the two positions may not have the same code; the comparison
                    // ignores case.
                    if (positionInfo.getLeaderPosition()!=null&&positionInfo.getKeeperPosition()!=null
                            &&positionInfo.getLeaderPosition().getPosiCode().equalsIgnoreCase(positionInfo.getKeeperPosition().getPosiCode())){
                        showMessageDialog(activity,R.string.location_after_adjustment_cannot_be_same);
                        return false;
                    }
                }
            }
        }

        String str = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        if (!duplicateChecker.isNotEmpty(str) && dataManager.getHeaderJson() == null) {
            showMessageDialog(activity,R.string.edbarcode_not_null);
            return false;
        }

        if (!duplicateChecker.checkPositionsFilled(activity, viewHolder.isLoading(), whPosEnabled, boWhPos, autoPrint, positionInfo, formConfigs)) return false;

        String str4 = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        if (!duplicateChecker.isPositiveNumber(str4)) {
            showMessageDialog(activity,R.string.num_not_null);
            return false;
        }

        if (!duplicateChecker.isValidLength(str4)) {
            showMessageDialog(activity,R.string.num_not_over);
            return false;
        }

        String str5 = TextFieldUtils.getTrimmedText(viewHolder.editText3);
        if (!TextUtils.isEmpty(str5)) {
            if (!duplicateChecker.isShortCode(str5)) {
                showMessageDialog(activity,R.string.num_over);
                return false;
            }
        }

        if (!duplicateChecker.checkGroupInputsFilled(unit, viewHolder.editText3, viewHolder.editText4)) {
            showMessageDialog(activity,R.string.numpcs_or_conversion_not_null);
            return false;
        }

        // This check and the next return false without showing a message here.
        if (!duplicateChecker.checkAdjustQuantity(whPosEnabled, positionInfo.getLeaderPosition(), str4)) {
            return false;
        }

        if (!duplicateChecker.checkTransferQuantity(sessionStore.tableOptions.isOptionS(), positionInfo.getSenderPosition(), str4)) {
            return false;
        }

        if (commonHelper.getInvQuality()) {
            //多效期管理
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

            String scrq = FormConfig.getEdContentByFieldname("dmadedate", formConfigs);
            // A production date is required only when a shelf-life unit is set. An expiry date is
            // always required.
            if (!TextUtils.isEmpty(commonHelper.getMassUnit()) && (TextUtils.isEmpty(scrq) || TextUtils.isEmpty(commonHelper.getProductionDate()))) {
                showMessageDialog(activity,R.string.toast_scrinotnull);
                return false;
            }
            String sxrq = FormConfig.getEdContentByFieldname("dvdate", formConfigs);
            if (TextUtils.isEmpty(sxrq) || TextUtils.isEmpty(commonHelper.getValidDate())) {
                showMessageDialog(activity,R.string.toast_sxrinotnull);
                return false;
            }

            // 校验失效日期不能小于生产日期
            try {
                if (!TextUtils.isEmpty(scrq) && !TextUtils.isEmpty(sxrq)) {
                    // Dates are parsed as yyyy-MM-dd. An expiry one day before production is
                    // rejected; the same day passes. A date that cannot be parsed shows the
                    // parser's message and rejects the scan.
                    Date parse = simpleDateFormat1.parse(scrq);
                    Date parse1 = simpleDateFormat1.parse(sxrq);
                    if (parse1.getTime() < parse.getTime()) {
                        showTextDialog(activity,"失效日期不能小于生产日期！");
                        return false;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                showTextDialog(activity,e.getMessage());
                return false;
            }

        }

        //采购入库时简单校验供应商
        if (!BusinessState.getInstance().getBillType().equals("采购入库")&&!BusinessState.getInstance().getBillType().equals("到货单")
                ||duplicateChecker.checkVendorCode(actObiter.getHeadJson(), dataManager.getFormValues())) {
            if (!duplicateChecker.checkTransferPosition(whPosEnabled,
                    PrefConfig.getInstance().checkPosOpen,
                    dataManager.getFilteredRecords(),
                    positionInfo.currentPosition,
                    formConfigs)) {
                return false;
            }

            //判断是否在当前任务
            //能找到相等的则返回该索引
            List<Integer>list=dataManager.getSelectedIndices();
            // A null task list means there is no task restriction. The scan is accepted at once,
            // and the overflow, match and batch checks below are skipped.
            if (duplicateChecker.isListNull(list)) return true;

            //超出数量判断
            if (!duplicateChecker.checkOutQuantity(list, bodyRows, useCustomQty, formConfigs, str4)) return false;

            //序列号是否未填写
            if (!duplicateChecker.checkUnscannedSerials(dataManager.getHeaderJson(), list, bodyRows, sessionStore.cartRowsE,fieldNames)) return false;

            // An empty list means the barcode matches no task row. Only "盘点单" may continue.
            if (list.isEmpty()){
                if (!sessionStore.getBillType().equals("盘点单")) {
                    DialogUtils.showDetailDialog(activity,getString(R.string.not_in_task),dataManager.getMismatchSummary(), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            resetForm();
                            dialog.dismiss();
                        }
                    }).show();
                    // Focus returns to the barcode input while the dialog is showing. Pressing the
                    // dialog button resets the form.
                    viewHolder.editText1.requestFocus();
                    return false;
                }
            }

            //判断必输入项是否已经引用
            for (Integer integer:list){
                // Every matched task row must pass checkNotEmptyFields.
                if (!checkNotEmptyFields(bodyRows.get(integer))) return false;
            }

            //补单时不做现存量判断
            if (!BusinessState.getInstance().getBillType().equals("材料出库")
                    ||!getHeadField("biscomplement").equals(getString(R.string.yes))
                    ||!BusinessState.getInstance().getCodeField().equals("cmpocode")){
                //现存量判断
                String qty = TextFieldUtils.getTrimmedText(viewHolder.editText2);
                if (!duplicateChecker.checkScanQuantity(scanHelper,qty,dataManager,bodyRows,list,useCustomQty)){
                    showTextDialog(activity,getString(R.string.num_over_flow));
                    return false;
                }
            }

            //模糊匹配表单
            if (!duplicateChecker.checkMatchConditions(dataManager.getHeaderJson(),formAdapter, formConfigs)){
                // A failed match clears the scanned barcode so the next scan starts empty.
                viewHolder.editText1.getText().clear();
                return false;
            }

            //判断现有批次所有数量的总和是否超过现存量
            if(!duplicateChecker.checkBatchQuantity(dataManager.getHeaderJson(),formConfigs, viewHolder.editText2.getText().toString())){
                return false;
            }

        } else {
            ToastUtils.showLongToast(R.string.current_barcode_supplier_inconsistent_with_header_supplier);
            return false;
        }
        return true;
    }

    /**
     * Checks the barcode against earlier scans, then the flag, then the maximum count from
     * editText5 against countScanned(). Each failure shows its own message.
     */
    protected boolean checkScanLimits() {
        if (!duplicateChecker.checkScanned(TextFieldUtils.getTrimmedText(viewHolder.editText1))) {
            showTextDialog(activity,getString(R.string.scanbarcode_repeate));
            return false;
        }

        if (duplicateChecker.isFlagSet()) {
            showTextDialog(activity,getString(R.string.return_head_remake));
            return false;
        }

        //最大扫描数量控制
        if (!duplicateChecker.isBelowLimit(viewHolder.editText5, countScanned())){
            showTextDialog(activity,getString(R.string.max_scan_overflow));
            return false;
        }
        return true;
    }

    //检查是否在当前任务
    protected boolean checkNotInTask() {
        // A null list means no task restriction. An empty list rejects the scan, except for "盘点单".
        List<Integer> list = dataManager.getSelectedIndices();
        if (duplicateChecker.isListNull(list)) return true;
        if (list.isEmpty() && !BusinessState.getInstance().getBillType().equals("盘点单")) {
            DialogUtils.showDetailDialog(activity, getString(R.string.not_in_task), dataManager.getMismatchSummary(), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    resetForm();
                    dialog.dismiss();
                }
            }).show();
            viewHolder.editText1.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 重置表单并清空输入框
     */
    public void resetForm() {
        if (viewHolder.editText1 != null) viewHolder.editText1.getText().clear();

        // This shallow copy of the list is taken before the reload so the loop below can read the
        // previous cposition and ProOrderRow content.
        ArrayList<FormConfig> headItems = new ArrayList<>(formConfigs);

        //重新加载单据头配置项
        loadFormConfigs();

        //重新加载单据头默认值
        applyHeadDefaults();

        //如果存在货位，符合配置要求，则进入界面后直接显示上一次保存后记录的货位点

        String cposition = ModuleConfigDao.getCurrentModuleContent("货位项");

        boolean popEnd = ModuleConfigDao.isModuleOpen("生产订单行不清");

        for (int index = 0; index < formConfigs.size(); index++) {
            FormConfig item = formConfigs.get(index);
            // cposition is carried over only when the 货位项 setting equals the third cleaning option
            // from AutoIdHelper.
            if (item.getFieldname().equals("cposition") && cposition.equals(AutoIdHelper.getCleaningOptions(this)[2])) {
                String content = FormConfig.getEdContentByFieldname("cposition", headItems);
                formConfigs.get(index).setEdContent(content);
            }

            // ProOrderRow is carried over only when the 生产订单行不清 module is open.
            if (item.getFieldname().equals("ProOrderRow") && popEnd) {
                String content = FormConfig.getEdContentByFieldname("ProOrderRow", headItems);
                formConfigs.get(index).setEdContent(content);
            }

        }


        formAdapter.setDataList(formConfigs);
        formAdapter.notifyItemRangeChanged(0, formConfigs.size());


        // The helpers are rebound after setDataList so they work on the reloaded configs. The head
        // object is cleared so the next scan starts without one.
        dataManager.bindAdapter(formAdapter);

        // 重新绑定处理器
        positionInfo.setAdapter(formAdapter);
        positionInfo.setGson(null);
        barcodeHelper.setFormController(positionInfo);


        if (viewHolder.editText2 != null) viewHolder.editText2.getText().clear();


        if (viewHolder.button3 != null) {
            viewHolder.units = null;
            viewHolder.button3.setText(getString(R.string.unit));
        }

        if (viewHolder.editText3 != null) viewHolder.editText3.getText().clear();
        if (viewHolder.editText4 != null) viewHolder.editText4.getText().clear();
        if (viewHolder.editText4 != null) viewHolder.editText4.getText().clear();


        viewHolder.editText1.requestFocus();
    }


    /**
     * 信息检测
     * 保存前执行-
     * 1.检测是否存在重货的情况
     * 2.检测表体是否存在记录
     * 3.检测 保存的是 收货 || 发货，按判断，对比收发货的总数量是否一致
     * 4.检测 必输字段是否完整
     * 5.检测 关联记录是否已弹出输入
     */
    protected boolean checkBeforeSave() {
        /** 如果存在重货的情况 */

        if (duplicateChecker.isFlagSet()) {

            // If the dialog fails, the error is only logged and the check still returns false.
            try {
                showTextDialog(activity, getString(R.string.return_head_remake));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 如果表体没有任何记录
         */
        if (scannedRows.isEmpty()) {
            try {
                showTextDialog(activity, getString(R.string.no_data_save));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


        /** 如果保存的是 收货 || 发货，按判断，对比收发货的总数量是否一致 */
        if (BusinessState.getInstance().getRefCode().equals("qccode") ||
                BusinessState.getInstance().getRefCode().equals("pncode")) {

            BigDecimal total = new BigDecimal(0.00);
            BigDecimal scanned = new BigDecimal(0.00);

            for (int k = 0; k < scannedRows.size(); k++) {
                // Absolute values are summed, so signs are ignored: scanned rows of −2 and 3 total
                // 5. Scanned rows are summed on iquantity, task rows on inquantity.
                scanned = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(scannedRows.get(k), "iquantity")), scanned);
            }

            for (int k = 0; k < bodyRows.size(); k++) {

                total = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(bodyRows.get(k), "inquantity")), total);
            }

            // A mismatch only shows the dialog. It does not return false, so the remaining checks
            // run and the save can go on.
            if (total.compareTo(scanned) != 0)
                showTextDialog(activity, getString(R.string.input_quantity_inconsistent_with_quantity_in_task));
        }

        /** 检测 必输字段是否完整 */
        List<FormConfig> items = FormConfigDao.parseFormConfigs(BusinessState.getInstance().getDocType());

        //采购入库，供应商是表体上的字段，所以这里要检测当前表体供应商字段是否已输入
        if (sessionStore.getBillType().equals("采购入库")) {
            if (actObiter != null) {

                //获取任务行中数据与输入行某个供货字段一样的记录作为本次的供应商
                JsonObject jsonObject = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject().get("head").getAsJsonObject();

                // scannedRows cannot be empty here because the earlier check already returned.
                String sycode = CommonUtils.getStringValue(scannedRows.get(0), "sycode");
                Map<String, Object> currentRowMap = new HashMap<>();

                // This takes the first input row when either sycode is empty; otherwise it takes
                // the first row whose sycode matches, ignoring case. With no match, only the head
                // fields are checked.
                for (Map<String, Object> mapItem : sessionStore.cartRowsA) {
                    String currentSycodeValue = CommonUtils.getStringValue(mapItem, "sycode");
                    if (TextUtils.isEmpty(sycode) || TextUtils.isEmpty(currentSycodeValue)) {
                        currentRowMap.putAll(mapItem);
                        break;
                    } else {
                        // 取与表体供应商相同的记录参与检测
                        if (sycode.equalsIgnoreCase(currentSycodeValue)) {
                            currentRowMap.putAll(mapItem);
                            break;
                        }
                    }

                }

                // Head fields are added last, so they override row values that share the same key.
                currentRowMap.putAll(JsonUtils.parseStringMap(jsonObject));

                for (int j = 0; j < items.size(); j++) {
                    //此字段为必输项
                    if (items.get(j).isIsnull()) {
                        // A required field fails when its key is missing or its value is empty.
                        if (!currentRowMap.containsKey(items.get(j).getFieldname()) ||
                                TextUtils.isEmpty(CommonUtils.getStringValue(currentRowMap, items.get(j).getFieldname()))) {
                            showTextDialog(activity, items.get(j).getCardformula1() + getString(R.string.not_null));
                            return false;
                        }
                    }

                }

            }

        } else {
            if (actObiter != null) {

                JsonObject jsonObject = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject().get("head").getAsJsonObject();

                for (int j = 0; j < items.size(); j++) {

                    //此字段为必输项
                    if (items.get(j).isIsnull()) {
                        // Only the key's presence in the head is checked here, so an empty value
                        // passes.
                        if (!jsonObject.has(items.get(j).getFieldname())) {
                            showTextDialog(activity, items.get(j).getCardformula1() + getString(R.string.not_null));
                            return false;
                        }
                    }

                }

            }
        }

        /** 检测是否存在关联记录未弹出输入*/

        for (int k = 0; k < scannedRows.size(); k++) {

            Map<String, Object> rowMap = scannedRows.get(k);

            // Rows carrying a TuoBar value must be flagged isPopUp before the save is allowed.
            if (!TextUtils.isEmpty(CommonUtils.getStringValue(rowMap, "TuoBar"))) {
                //判断是否为弹出记录，没有则弹出提示
                if (!CommonUtils.getBooleanValue(rowMap, "isPopUp")) {
                    showTextDialog(activity, getString(R.string.please_popUp));
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 检测焦点当前行，是否存在为空的值
     */
    protected boolean checkNotEmptyFields(Map<String, Object> rowMap) {
        // Required names that have no matching form config are skipped. The check stops at the
        // first empty field it finds.
        List<String> fields = dataManager.getRequiredFields(rowMap);
        for (String s : fields) {
            for (FormConfig item : formConfigs) {
                if (item.getFieldname().equals(s)) {
                    if (TextUtils.isEmpty(item.getEdContent())) {

                        showTextDialog(activity, "" + item.getCardformula1() + getString(R.string.not_be_null));
                        return false;
                    }
                }
            }
        }

        return true;
    }


    /**
     * 监听数量相关输入框
     */
    public class InputTextWatcher extends SimpleTextWatcher {
        EditText editText;

        public InputTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While quantity is locked, a manual edit to the quantity field is forced back to the
            // count of scanned codes. For example, typing 5 after one scan resets the field to 1.
            if (viewHolder.isLoading()) {

                if (editText.getId() == viewHolder.editText2.getId()) {

                    if (!TextUtils.isEmpty(s.toString())) {
                        //扫描后又手动修改数量时，数量保持为已扫条码数
                        double quantity;
                        try {
                            quantity = Double.parseDouble(s.toString());
                        } catch (NumberFormatException e) {
                            quantity = Double.NaN;
                        }
                        if (fieldNames != null) {
                            if (quantity != fieldNames.size()) {
                                // setText fires this watcher again; the second pass sees a
                                // matching count and makes no change. Unit conversion runs on both
                                // passes.
                                viewHolder.editText2.setText(fieldNames.size() + "");
                                TextFieldUtils.moveCursorToEnd(viewHolder.editText2);
                            }
                        }
                    }
                }

            }
            if (autoFill) {

                // The id of the edited field tells the conversion which of the three inputs is the
                // source.
                dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), editText.getId(), unit);
            }
        }
    }


    /**
     * 存储当前扫码内容
     */
    protected void setScannedCode(String barcode) {
        //一条记录焦点的所有条码
        fieldNames = new ArrayList<>();
        // The list is replaced on every scan, so after this call it holds one normalized code.
        String itBarCode = CommonUtils.stripBarcodeAffixes(barcode);
        fieldNames.add(itBarCode);
    }


    /**
     * 根据表体分配数量
     */
    public void allocateBySrcBody() {

        //根据配置选择计算可用数量的字段
        String useQuantityType = "inquantity";

        if (useCustomQty) useQuantityType = BusinessState.getInstance().quantityType;

        // This is applied last, so isTrackedCode overrides a custom quantity type.
        if (BusinessState.getInstance().isTrackedCode()) useQuantityType = "iquantity";

        // 获取任务中的数据，分配时，需要减去已分配的数量
        List<Map<String, Object>> like = sessionStore.cartRowsA;
        List<Map<String, Object>> presetRows = sessionStore.cartRowsC;

        /**
         * 初始化
         */
        for (Map<String, Object> rowMap : like) {
            // Every task row restarts at 0 before the empty checks below, so earlier allocations
            // are cleared even when nothing is allocated.
            rowMap.put("iscanedquantity", 0.0);
        }

        if (like.isEmpty()) return;

        if (presetRows.isEmpty()) return;


        for (Map<String, Object> map1 : presetRows) {
            List<String> srcBodyIds = (List<String>) map1.get("srcbodyid");
            if (srcBodyIds == null) continue;
            if (srcBodyIds.isEmpty()) continue;

            // iquantity must be present on every preset row. Presets with zero or negative
            // quantity are skipped.
            Double ablow = Double.valueOf(map1.get("iquantity").toString());
            if (ablow <= 0) continue;
            List<String> ids = new ArrayList<>();

            for (String srcBodyId : srcBodyIds) {

                Map<String, Object> map = TableHelper.findRowByKey(srcBodyId, like);
                if (map != null) {

                    Double useqty = Double.valueOf(map.get(useQuantityType).toString());

                    Double isalry = Double.valueOf(map.get("iscanedquantity").toString());

                    // The task quantity is taken as an absolute value, so a negative task row
                    // still offers capacity.
                    double aqty = NumberUtils.subtract(Double.valueOf(Math.abs(useqty)), isalry);


                    //盘点单据即使没有剩余可用数量也参与分配
                    if (!BusinessState.getInstance().getDocType().equals("BCStocktackH") && aqty == 0) continue;

                    ids.add(srcBodyId);

                    // Quantity is filled greedily in srcbodyid order. For example, a preset of 10
                    // with rows having 6 and 8 free puts 6 on the first row and 4 on the second,
                    // and ids then holds both rows.
                    if (aqty >= ablow) {

                        isalry = NumberUtils.add(isalry, ablow);
                        map.put("iscanedquantity", sessionStore.getDebitAcc().format(isalry));
                        ablow = 0d;
                        break;

                    } else {
                        isalry = NumberUtils.add(isalry, aqty);
                        map.put("iscanedquantity", sessionStore.getDebitAcc().format(isalry));
                        ablow = NumberUtils.subtract(ablow, aqty);
                    }

                }
            }


            // srcbodyid is narrowed to the rows used only when the preset was fully placed. If
            // placement was partial, the original list stays.
            if (ablow == 0d) map1.put("srcbodyid", ids);
        }

        allocateByTaskId();
    }

    /**
     * 根据记录行上携带的相关联单号记录进行数量分配
     */
    public void allocateByTaskId() {

        //根据配置选择计算可用数量的字段
        String useQuantityType = "inquantity";

        if (useCustomQty)
            useQuantityType = BusinessState.getInstance().quantityType;

        if (BusinessState.getInstance().isTrackedCode()) useQuantityType = "iquantity";

        // 获取任务中的数据，分配时，需要减去已分配的数量
        List<Map<String, Object>> like = sessionStore.cartRowsA;
        List<Map<String, Object>> presetRows = sessionStore.cartRowsC;

        /**
         * 初始化
         */
        for (Map<String, Object> rowMap : like) {
            // Every task row restarts at 0 before the empty checks below, so earlier allocations
            // are cleared even when nothing is allocated.
            rowMap.put("iscanedquantity", 0.0);
        }

        if (like.isEmpty()) return;

        if (presetRows.isEmpty()) return;

        for (Map<String, Object> map1 : presetRows) {
            List<String> srcTaskIds = (List<String>) map1.get("taskId");
            if (srcTaskIds == null) continue;
            if (srcTaskIds.isEmpty()) continue;

            Double ablow = Double.valueOf(map1.get("iquantity").toString());

            if (ablow <= 0) continue;

            List<String> ids = new ArrayList<>();

            for (String srcBodyId : srcTaskIds) {

                Map<String, Object> map = TableHelper.findRowByKey(srcBodyId, like);
                if (map != null) {
                    Double usableQuantity = Double.valueOf(map.get(useQuantityType).toString());
                    Double scannedQuantity = Double.valueOf(map.get("iscanedquantity").toString());
                    /** 当前明细中，去除已关联数后的可用数量**/
                    double useableQuantity = NumberUtils.subtract(Double.valueOf(Math.abs(usableQuantity)), scannedQuantity);


                    // Unlike the srcbodyid pass, a row is added to ids even when it has nothing
                    // left.
                    ids.add(srcBodyId);
                    if (useableQuantity >= ablow) {
                        scannedQuantity = NumberUtils.add(scannedQuantity, ablow);
                        map.put("iscanedquantity", scannedQuantity);
                        ablow = 0d;
                        break;//数量分配完毕
                    } else {

                        scannedQuantity = NumberUtils.add(scannedQuantity, useableQuantity);
                        map.put("iscanedquantity", scannedQuantity);

                        ablow = NumberUtils.subtract(ablow, useableQuantity);

                    }


                }
            }


            // Any quantity left after the normal pass goes to over-receipt only when isoverflow is
            // true and finexcess is positive. Otherwise the leftover is dropped by setting ablow
            // to 0, so taskId is still rewritten below.
            if (ablow > 0) {

                //允许超收时，按超收比例继续分配剩余数量
                Double usableOver = CommonUtils.getDoubleValue(map1, "finexcess");
                if (CommonUtils.getBooleanValue(map1, "isoverflow") && usableOver > 0) {
                    for (int k = 0; k < srcTaskIds.size(); k++) {
                        Map<String, Object> map = TableHelper.findRowByKey(srcTaskIds.get(k), like);
                        if (map != null) {

                            Double scannedQuantity = Double.valueOf(CommonUtils.getStringValue(map, "iscanedquantity"));
                            Double usableQuantity = Double.valueOf(CommonUtils.getStringValue(map, useQuantityType));
                            Double receivedQuantity = CommonUtils.getDoubleValue(map, "ireceivedqty");
                            //计算实际可用数量
                            Double useableQuantity = NumberUtils.multiply(CommonUtils.getDoubleValue(map, "iqty").doubleValue(), (usableOver + 1));
                            useableQuantity = NumberUtils.subtract(useableQuantity, receivedQuantity);
                            useableQuantity = NumberUtils.subtract(useableQuantity, usableQuantity);

                            if (ablow <= useableQuantity) {
                                scannedQuantity = NumberUtils.add(scannedQuantity, ablow);
                                map.put("iscanedquantity", sessionStore.getDebitAcc().format(scannedQuantity));
                                ablow = 0d;
                                break;//数量分配完毕
                            } else {

                                scannedQuantity = NumberUtils.add(scannedQuantity, useableQuantity);
                                map.put("iscanedquantity", sessionStore.getDebitAcc().format(scannedQuantity));

                                ablow = NumberUtils.subtract(ablow, useableQuantity);

                            }


                        }
                    }
                } else {
                    ablow = 0d;
                }


            }


            // taskId is narrowed to the rows this pass touched only when the whole quantity was
            // placed. If placement was partial, the original list stays.
            if (ablow == 0d) map1.put("taskId", ids);
        }

    }

    /**
     * 更改显示界面，清空输入框数据
     */
    public void clearInputs() {
        viewHolder.editText1.setText("");
        viewHolder.editText2.setText("");
        // The quantity, piece, unit and auxiliary inputs stay disabled until something enables
        // them again.
        viewHolder.editText2.setEnabled(false);
        viewHolder.editText3.setEnabled(false);
        viewHolder.button3.setEnabled(false);

        viewHolder.editText4.setEnabled(false);

        viewHolder.editText3.setText("");
        viewHolder.editText4.setText("");

        for (int i = 0; i < formConfigs.size(); i++) {
            formConfigs.get(i).setEdContent("");
        }

        // A full refresh is needed because every config's content was changed.
        formAdapter.notifyDataSetChanged();
    }

    /**
     * 解析条码信息，返回对应条码所属的存货编码
     * 如果是电子标签条码，这里比对电子标签条码是否在当前任务中存在
     */
    public String resolveBarcode(String barcode, List<Map<String, Object>> csysbarcodes) {

        // A null list or an empty barcode is returned unchanged.
        if (csysbarcodes == null || TextUtils.isEmpty(barcode)) return barcode;


        // Only codes starting with "||" that BarcodeInfo reports as tag codes are matched against
        // the task. All other codes pass through unchanged, as they do when the list is empty.
        if (barcode.startsWith("||")) {
            BarcodeInfo barcodeInfo = new BarcodeInfo(barcode);
            if (barcodeInfo.hasQuantityFlag()) {
                barcodeInfo.getCode();

                if (csysbarcodes.size() > 0) {

                    List<String> keys = new ArrayList<>();
                    keys.add("cbsysbarcode");
                    keys.add("csysbarcode");
                    keys.add("csubsysbarcode");
                    keys.add("cbSysBarCode");

                    //遍历任务记录，条码可能的key与这个数组匹配中的某一个
                    String matchCb = "";

                    // The barcode key is chosen from the first record only, using the first key in
                    // this order that it contains. All records are assumed to use that same key.
                    Map<String, Object> csysbarcodeMap = csysbarcodes.get(0);

                    for (String s : keys) {
                        if (csysbarcodeMap.containsKey(s)) {
                            matchCb = s;
                            break;
                        }
                    }

                    boolean flag = false;
                    //根据匹配到的key遍历所有记录去匹配扫到的条码
                    for (int k = 0; k < csysbarcodes.size(); k++) {
                        csysbarcodeMap = csysbarcodes.get(k);

                        // The full scanned string is compared, ignoring case. On a match the
                        // task's cinvcode replaces the barcode.
                        if (CommonUtils.getStringValue(csysbarcodeMap, matchCb).equalsIgnoreCase(barcode)) {
                            //匹配成功则以存货编码作为条码
                            String invCode = CommonUtils.toSafeString(csysbarcodeMap.get("cinvcode"));

                            if (!TextUtils.isEmpty(invCode)) {
                                flag = true;
                                sessionStore.tagScanned = true;
                                // The filters are replaced by the matched tag alone.
                                dataManager.getFilteredRecords().clear();
                                Map<String, Object> maps = new HashMap<>();
                                maps.put(matchCb, barcode);
                                dataManager.getFilteredRecords().add(maps);
                                barcode = invCode;
                                break;
                            }
                        }
                    }
                    // When no record matches, the localized message is returned in place of a
                    // code, so callers must compare against it.
                    if (!flag) return getString(R.string.not_in_the_table_in_the_task);
                }
            }
        }


        return barcode;
    }


    /**
     * 接收界面传递的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(Message msg) {
        switch (msg.getType()) {
            // Only message type "2" is handled; all other types are ignored.
            case "2":
                //表头没有仓库信息时，用消息中的仓库信息补全表头

                if (actObiter != null) {

                    JsonObject json = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
                    JsonObject mjv = json.getAsJsonObject("head");
                    // Warehouse data from the message fills the head only when the head has no
                    // cwhcode. An existing warehouse is never replaced.
                    if (TextUtils.isEmpty(JsonUtils.getString(mjv, "cwhcode"))) {
                        mjv.addProperty("cwhcode", msg.getWareHouse().getCWhCode());
                        mjv.addProperty("cwhname", msg.getWareHouse().getCWhName());
                        mjv.addProperty("bWhPos", msg.getWareHouse().isBWhPos());
                        mjv.addProperty("bProxyWh", msg.getWareHouse().isBProxyWh());
                        json.add("head", mjv);

                        WareHouse warehouse = msg.getWareHouse();
                        warehouse.setBProxyWh(msg.getWareHouse().isBProxyWh());

                        positionInfo.setWarehouseQuietly(warehouse);

                        // actObiter must get the new head before updateFieldVisibility, because it
                        // reads it back from actObiter.
                        actObiter.setHeadJson(json.toString());

                        barcodeHelper.loadHeadJson(json.toString());

                        duplicateChecker.updateFieldVisibility(actObiter.getHeadJson(), formAdapter, positionInfo);
                    }


                }

                break;
        }
    }


    /**
     * 判断两个json中指定的字段值是否全部相等
     */
    protected boolean jsonFieldsEqual(JsonObject jsonA, JsonObject jsonB, List<String> fieldNames) {
        // An empty field list returns true. Values are compared as strings and are case-sensitive.
        for (String fieldName : fieldNames) {
            String valueA = JsonUtils.getString(jsonA, fieldName);
            String valueB = JsonUtils.getString(jsonB, fieldName);

            if (!valueA.equals(valueB)) return false;
        }
        return true;
    }

    protected abstract void initFields();

    protected abstract ViewBinder getViewHolder();

    protected abstract RecyclerView getRecyclerView();

    protected abstract ReferFieldHelper getFormView();

    protected void onPrepare(Bundle bundle) {
    }

    protected abstract void setupListeners();

    public abstract void loadData();

    public abstract HashMap<String, Object> getRowMap(int position);

    protected void onAfterSave() {
    }

}
