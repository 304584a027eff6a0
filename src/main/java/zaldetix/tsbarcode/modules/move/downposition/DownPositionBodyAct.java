/*
 * Drives the screen for taking stock down from shelf positions. A source bill is scanned or picked
 * and its rows are loaded; each item barcode scanned afterwards is looked up, checked and added as
 * a scanned quantity against those rows. The sourceType field is set whenever a bill is loaded. It
 * decides the audit flags, the request shape sent on save and how scanned quantities are spread
 * over source rows; "100" marks the picking-list path. bodyRows (source rows), scannedRows
 * (scanned rows), formConfigs (form fields) and positionInfo (warehouse, position, batch, extras)
 * are shared with the base activity. All of them can be suspended to a local cache and restored
 * later.
 */
package zaldetix.tsbarcode.modules.move.downposition;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.format.DateTimeParseException;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.Referbean;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.network.api.picking.PickingRequests;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.CacheDatabase;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.SubmitPayloadBuilder;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.UnpauseAct;
import zaldetix.tsbarcode.modules.common.billcode.BillModuleCode;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 类名：下架单身
 */
public class DownPositionBodyAct extends BaseBodyAct implements ResultCallback {

    /**
     * Created in getFormView and kept here. The same presenter runs the bill queries from
     * processScan and onActivityResult, and it receives the position lists shown for the position
     * field.
     */
    private DownPositionPresenter presenter;
    /**
     * Server code of the loaded source bill: "32", "09", "11", "01", or "100" for a picking list.
     * It starts empty, so the equals checks elsewhere never see null unless a restored cache entry
     * supplies null. It is written by processScan, onActivityResult and restoreCache.
     */
    private String sourceType = "";
    /**
     * Code of the bill chosen on a selection screen. It is written into a suspended cache entry
     * and read back from it on restore.
     */
    private String noContent;

    /**
     * Fixes the session's source type, doc type and bill type for this module. allocateQuantity
     * later compares the bill type "拣货单" set here to choose which source-row key to use.
     */
    @Override
    protected void
    initFields() {
        sessionStore.setSourceType("BCDownPosition");
        sessionStore.setDocType("BCDownPosition");
        sessionStore.setBillType("拣货单");
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;


    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.ed_conversion)
    EditText edConversion;


    @BindView(R.id.serial)
    ImageButton serial;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.setting)
    ImageView setting;

    @BindView(R.id.bt_save)
    Button btSave;

    @BindView(R.id.bt_task)
    Button btTask;

    @BindView(R.id.bt_detail)
    Button btDetail;

    @BindView(2131296482)
    Button btnUnit;

    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Runs once the views are bound. All four input fields share one key listener type, so Enter
     * in the barcode field starts a scan and Enter in any quantity field starts a save.
     */
    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // Flipping the switch changes the auto-submit state through setAutoSubmit.
        scCompat.setOnCheckedChangeListener((compoundButton, b) -> onScanCheckedChanged(compoundButton, b));
        // The toolbar's back arrow goes through the same exit confirmation as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    checkPosition();
            }
        });
        edBarcode.setOnKeyListener(new BarcodeKeyListener());//绑定输入事件
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
        // The first scan lands in the barcode field without a tap.
        edBarcode.requestFocus();

    }

    private void onScanCheckedChanged(CompoundButton compoundButton, boolean b) {
        setAutoSubmit(b);
    }



    /**
     * Keeps the bill helper's bred flag and the session's ccodeMode equal to the switch state:
     * both true when it is checked, both false otherwise.
     */
    protected void setAutoSubmit(boolean reScan) {
        if (reScan) {
            billHelper.setBred(true);
            sessionStore.ccodeMode = true;
        } else {
            billHelper.setBred(false);
            sessionStore.ccodeMode = false;
        }
    }
    /**
     * Builds the form list and then the body data. The order matters: initBodyData creates
     * DownPositionForm from formAdapter, so the adapter has to exist before it. This activity is
     * registered as the adapter's click, enter-key and focus listener, so form rows report back
     * here.
     */
    @Override
    public void setupList(RecyclerView rv) {//初始化表单
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);//表单item事件绑定
        formAdapter.setOnRvEnterKeyListener(this);//item回车事件绑定
        formAdapter.setOnRvEditFocusListener(this);//item输入事件绑定
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        rv.setHasFixedSize(true);
        rv.setFitsSystemWindows(true);
        // With a view cache of zero, rows scrolled off screen are rebound rather than reused
        // straight from the cache.
        rv.setItemViewCacheSize(0);
        rv.setAdapter(formAdapter);
        // Smooth scrolling puts the target form row at the top of the list instead of the nearest
        // edge.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        setupDragSort(formAdapter, rv);

        // Watchers go on the quantity, piece-count and conversion fields, in the slots set up by
        // getViewHolder.
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);
        // Every form input gets this activity as its focus listener, so the base class knows which
        // field is active.
        for (int i = 0; i < editTexts.size(); ++i) {//为表单所有输入框设置焦点监听
            editTexts.get(i).setOnFocusChangeListener(this);
        }
        viewHolder.button3.setOnClickListener(v -> onConfirmClick(v));//绑定按钮点击事件
        // While viewHolder.isLoading() is true, the quantity field is forced to equal the number
        // of entered serials. Example: with 3 serials, typing 5 resets the text to "3" and moves
        // the cursor to the end. Text that does not parse as a number is left alone. The setText
        // call fires this listener again, but the value then matches and nothing more changes.
        viewHolder.editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String numText = charSequence.toString();
                if (!viewHolder.isLoading()) return;

                if (!TextUtils.isEmpty(numText)) {
                    // 序列号模式下数量必须等于序列号个数
                    double diff;
                    try {
                        diff = Double.parseDouble(charSequence.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (fieldNames != null && diff != fieldNames.size()) {
                        viewHolder.editText2.setText(String.valueOf(fieldNames.size()));
                        TextFieldUtils.moveCursorToEnd(viewHolder.editText2);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Focusing the barcode field clears the selected form index. applyBarcodeResult sets it
        // again when it writes the sdown and dodown cells.
        viewHolder.editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                positionInfo.setSelectedIndex(-1);
            }
        });
        // Called last, after the adapter, watchers and listeners are in place.
        initBodyData();//初始化表身（BaseBodyAct
    }

    /**
     * The unit picker opens only when units have been loaded for the current item; before that a
     * tap does nothing.
     */
    private void onConfirmClick(View v) {
        if (viewHolder.units == null) return;
        showUnitPicker();
    }


    /**
     * Maps this layout's views onto the generic slots used by the base class and by the code
     * below. editText1 is the barcode, editText2 the quantity, editText3 the piece count,
     * editText4 the conversion rate. button3 is the unit button.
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

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }
    /**
     * The presenter shares the activity's positionInfo, so positions it fills are the ones
     * getRowMap and the save checks read.
     */
    @Override
    protected ReferFieldHelper getFormView() {
        presenter = new DownPositionPresenter(activity, positionInfo);
        return presenter;
    }


    /**
     * After the base setup, the data manager is replaced with a DownPositionForm bound to the form
     * adapter. This activity is registered as the barcode helper's result callback, which is how
     * onJsonResult receives bill query results.
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        dataManager = new DownPositionForm(formAdapter);
        barcodeHelper.setRequestCallback((ResultCallback) this);//注册回调

    }
    /**
     * Merges several maps, and later entries overwrite earlier keys. The order is form values,
     * input fields, the source row, position fields, unit values, then the explicit puts. So
     * iinvexchrate always comes from the conversion field with line breaks removed, even if the
     * unit values set it. positionInfo.warehouse must be set and bodyPosition must index bodyRows,
     * because both are read directly.
     */
    @Override
    public HashMap<String, Object> getRowMap(int bodyPosition) {

        HashMap<String, Object> config = new HashMap<>();
        config.putAll(dataManager.getFormValues(formConfigs));
        config.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        config.putAll(dataManager.getRowFields(bodyPosition));
        config.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        config.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));//配置包装单位(转换率)
        config.put("iinvexchrate", TextFieldUtils.stripLineBreaks(edConversion.getText().toString()));

        config.put("cwhcode", positionInfo.warehouse.getCWhCode());
        config.put("cwhname", positionInfo.warehouse.getCWhName());
        config.put("id", CommonUtils.getStringValue(bodyRows.get(bodyPosition), "ID"));
        // Only non-picking-list sources copy the source row number into irowno; for "100" the key
        // is not put at all.
        if(!sourceType.equals("100")){
        config.put("irowno", CommonUtils.getStringValue(bodyRows.get(bodyPosition), "irowno"));}

        // Serial fields are merged last, so they win over any same-named key above.
        config.putAll(dataManager.getSerialFields(fieldNames));
        return config;
    }

    /**
     * Builds the submit request and sends it with PickingRequests.getPositionsDown; the reply
     * comes back to this activity as the callback. For a picking list ("100") it builds a head
     * object and wraps scannedRows through buildSaveJson. Every other source gets one flat object
     * with a positions array, serial info, baudit, bred and barcodescandetails.
     */
    @Override
    protected void setupListeners() {
        Map pInfo = positionInfo.getExtras();
        JsonObject request = new JsonObject();
        if (sourceType.equals("100")) {
            // The audit flag starts from the barcode-flow setting and is cleared as soon as any
            // cart row is short. Example: inquantity 10 with iscanedquantity 8 sets audit to
            // false. Both values must be present and numeric, because they are parsed directly.
            billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC19", "KC1902"));
            for (Map row : sessionStore.cartRowsA) {
                Double inquantity = Double.valueOf(row.get("inquantity").toString());
                Double iscanedquantity = Double.valueOf(row.get("iscanedquantity").toString());
                if (iscanedquantity < inquantity) {
                    billHelper.setAudit(false);
                    break;
                }
            }
            // This must be added before buildSaveJson is called below.
            dataManager.getGroupFields().add("cposname");
            // The head comes from DownPositionSaveJo. Its "head" object then gets sourcetype plus
            // ccode and id taken from positionInfo extras. The id key here is lower-case "id"; the
            // other branch reads "ID".
            DownPositionSaveJo bo = new DownPositionSaveJo(positionInfo);
            bo.initDefMember(billHelper);
            String headJson = bo.generateHeadJson("", "");
            JsonObject head = JsonUtils.parseObject(headJson);
            JsonObject m100 = head.getAsJsonObject("head");
            m100.addProperty("sourcetype", sourceType);
            m100.addProperty("ccode", CommonUtils.getStringValue(pInfo, "cCode"));
            m100.addProperty("id", CommonUtils.getStringValue(pInfo, "id"));
            // buildSaveJson returns an object with a "vouchers" array. The first voucher is tagged
            // with sourcetype as well, so that array must hold at least one entry.
            request = dataManager.buildSaveJson(head.toString(), scannedRows);//填充数据
            JsonArray vouchers = request.get("vouchers").getAsJsonArray();
            JsonObject firstVoucher = vouchers.get(0).getAsJsonObject();
            firstVoucher.addProperty("sourcetype", sourceType);
        } else {
            // Each source code reads a different flow pair for its audit flag. Any other code
            // leaves the bill helper's current audit value unchanged.
            if(sourceType.equals("11"))
                billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC11", "KC1103"));
            else if(sourceType.equals("32"))
                billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC10", "KC1003"));
            else if(sourceType.equals("09"))
                billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC16", "KC1603"));
            else if(sourceType.equals("01"))
                billHelper.setAudit(BarcodeFlowDao.hasFlowByType("KC02", "KC0204"));
            request.addProperty("sourcetype", sourceType);
            request.addProperty("ccode", CommonUtils.getStringValue(pInfo, "cCode"));
            request.addProperty("id", CommonUtils.getStringValue(pInfo, "ID"));
            // An empty cwhcode is sent when no warehouse is selected.
            request.addProperty("cwhcode", positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "");
            JsonArray positions = new JsonArray();
            // A scanned row with an empty cposition ends the method before anything is sent, so
            // the save shows no message here. A missing key concatenates to the text "null", which
            // is not empty, so only an explicit empty value stops it.
            for (Map row : scannedRows) {
                if(TextUtils.isEmpty(row.get("cposition")+"")){
                    return ;
                }
                JsonObject mp = new JsonObject();
                mp.addProperty("irowno", CommonUtils.getStringValue(row, "irowno"));
                mp.addProperty("cposcode", CommonUtils.getStringValue(row, "cposcode"));
                mp.addProperty("iquantity", CommonUtils.getStringValue(row, "iquantity"));
                mp.addProperty("inum", CommonUtils.getStringValue(row, "inum"));
                mp.addProperty("cinvcode", CommonUtils.getStringValue(row, "cinvcode"));
                mp.addProperty("cwhcode", CommonUtils.getStringValue(row, "cwhcode"));
                positions.add(mp);
            }
            // The positions key is added only when at least one row was collected.
            if (positions.size() > 0) {
                request.add("positions", positions);
            }
            //添加serialinfos
            SubmitPayloadBuilder builder = new SubmitPayloadBuilder();
            builder.addSerials(scannedRows, request, true, false);
            request.addProperty("baudit", Boolean.valueOf(billHelper.isAudit()));
            // bred is true only for source "01", the purchase-receipt source set in processScan
            // and onActivityResult; every other source sends false.
            if(sourceType.equals("01")){
                request.addProperty("bred", Boolean.valueOf(true));
            }else{ request.addProperty("bred", Boolean.valueOf(false));
            }
            request.add("barcodescandetails", builder.buildRequest(scannedRows, request));
        }
        PickingRequests.getPositionsDown(this, request, this);
    }




    /**
     * Reuses onActivityResult with result code 101 and the list position as the request code. A
     * position of 36 to 40 therefore runs the matching bill-selection case there.
     */
    @Override
    public void onResultSelected(int position) {
        Intent intent = createResultIntent();
        onActivityResult(position, 101, intent);
    }


    /**
     * When table option D is on, the server is first asked whether the user may handle the scanned
     * inventory code. Only a reply code of "0" continues to the local checks; any other reply
     * shows the server's message. Without option D the local checks run at once. In both paths
     * initBadges runs only when checkSaveConditions passes.
     */
    @Override
    public void checkAndSave() {
        if (sessionStore.tableOptions.isOptionD()) {
            JsonObject barcodeJson = dataManager.jsonHelper.getJson();
            String cinvcode = JsonUtils.getString(barcodeJson, "cinvcode");
            JsonArray cinvcodes = new JsonArray();
            cinvcodes.add(cinvcode);
            JsonObject m = new JsonObject();
            m.add("cinvcodes", cinvcodes);
            ServerApi.checkUserInventoryAuth(m,
                    new BaseObserver<JsonObject>(activity) {
                        @Override
                        public void onSuccess(JsonObject result) throws IOException {
                            String code = JsonUtils.getString(result, "code");
                            String msg = JsonUtils.getString(result, "msg");
                            if (code.equals("0")) {
                                if (checkSaveConditions()) {
                                    initBadges();
                                }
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
            if (checkSaveConditions()) {
                initBadges();
            }
        }
    }

    /**
     * Compares the suggested position with the selected position before confirmAndSave2, but only
     * for picking lists. With the strict-suggestion module on, a mismatch waits for the user to
     * confirm in a dialog. With it off, a mismatch only shows a toast and the save still runs. A
     * blank suggestion, a missing otherPosition or a non-picking source saves at once.
     */
    private void initBadges() {
        if (sourceType.equals("100")) {
            boolean isPosition = ModuleConfigDao.isModuleOpen("严格控制建议");
            if (isPosition) {//严格按建议货位拣货
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cPosName", formConfigs))) {//判断建议货位是否存在
                    if (positionInfo.otherPosition != null) {
                        // otherPosition is filled in applyBarcodeResult from the first filtered
                        // suggestion. The two are compared by position code only.
                        if (positionInfo.otherPosition.getPosiCode().equals(positionInfo.getCurrentPosition().getPosiCode())) {//判断表单选中的货位和建议货位是否相等
                            confirmAndSave2();
                        } else {
                            showNoticeDialog(this, false,
                                    getString(R.string.Failed_to_issue_according_to_the_suggested_location_continue), getString(R.string.ok), "",
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            confirmAndSave2();
                                        }
                                    },
                                    null);
                        }
                    } else {
                        confirmAndSave2();
                    }
                } else {
                    confirmAndSave2();
                }
            } else {
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cPosName", formConfigs))) {//判断建议货位是否存在
                    if (positionInfo.otherPosition != null) {
                        if (positionInfo.otherPosition.getPosiCode().equals(positionInfo.getCurrentPosition().getPosiCode())) {//判断表单选中的货位和建议货位是否相等

                        } else {
                            ToastUtils.showLongToast("建议货位和拣货货位不一致！");
                        }
                    }
                }
                confirmAndSave2();
            }
        } else {
            confirmAndSave2();
        }
    }

    /**
     * Handles a barcode in one of two ways. If its bill-type code matches a field in formConfigs,
     * it loads that source bill. Otherwise it is treated as an item barcode: GS1 parsing, the
     * shelf-position prefix, limits, then a server lookup.
     */
    @Override
    protected void processScan(boolean isOpen, boolean isLocalCheck) {
        String item = TextFieldUtils.getTrimmedText(edBarcode);
        if (TextUtils.isEmpty(item)) {//判断输入框是否为空（空指针
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        BarcodeInfo barcode = new BarcodeInfo(item);//扫码存储进BarcodeInfo中
        // getPosiByFieldName returns a negative position when the form has no field of that bill
        // type, which sends the scan to the item branch.
        String billType = BillModuleCode.getFieldCode(barcode.getCode());//判断是什么单
        int posi = FormConfig.getPosiByFieldName(billType, formConfigs);//单据类型在formConfigs的位置
        int sourceType = 0;//0拣货单，1、2调拨单，3销售出库单，4其他出库单，5材料出库单，6采购入库单，-1未知
        // FhOut and OutsourcingFhOut are looked up under the SaOut field, so they are accepted
        // whenever the form has a SaOut field.
        if (billType != null && (billType.equals("FhOut") || billType.equals("OutsourcingFhOut"))) {
            posi = FormConfig.getPosiByFieldName("SaOut", formConfigs);//调拨单按销售出库单处理
        }
        if (posi >= 0) {
                // The field is cleared before the query, so a bill barcode is never also looked up
                // as an item.
                edBarcode.getText().clear();//清空输入框
                barcodeHelper.setFieldName(billType);//设置单据类型
                switch (billType) {
                    case "downOrder"://拣货单
                        sourceType = 0;
                        break;
                    case "OutsourcingFhOut":
                        sourceType = 1;
                        break;
                    case "FhOut":
                        sourceType = 2;
                        break;
                    case "SaOut"://销售出库单
                        sourceType = 3;
                        break;
                    case "OtOut"://其他出库单
                        sourceType = 4;
                        break;
                    case "MaOut":
                        sourceType = 5;
                        break;
                    case "PurIn":
                        sourceType = 6;
                        break;
                    default:
                        sourceType = -1;
                        break;
                }
                // Maps the local code to the server source code and starts the query. Codes 1 and
                // 2 both become "32" and rewrite the field name to SaOut, but they query with "06"
                // and "05". Example: a FhOut scan gives code 2, sourceType "32", then
                // queryByScan("05", name). Code -1 matches no case, so an unknown bill type only
                // clears the field.
                switch (sourceType) {
                    case 1:
                        barcodeHelper.setFieldName("SaOut");
                        billHelper.setRefer(true);
                        billHelper.setCsource("销售出库单");
                        this.sourceType = "32";
                        presenter.queryByScan("06", barcode.getName());
                        break;
                    case 2:
                        barcodeHelper.setFieldName("SaOut");
                        billHelper.setRefer(true);
                        billHelper.setCsource("销售出库单");
                        this.sourceType = "32";
                        presenter.queryByScan("05", barcode.getName());
                        break;
                    case 3:
                        billHelper.setRefer(true);
                        billHelper.setCsource("销售出库单");
                        this.sourceType = "32";
                        presenter.queryByScan(this.sourceType, barcode.getName());
                        break;
                    case 4:
                        billHelper.setRefer(true);
                        billHelper.setCsource("其他出库单");
                        this.sourceType = "09";
                        presenter.queryByScan(this.sourceType, barcode.getName());
                        break;
                    case 5:
                        billHelper.setRefer(true);
                        billHelper.setCsource("材料出库单");
                        this.sourceType = "11";
                        presenter.queryByScan(this.sourceType, barcode.getName());
                        break;
                    case 6:
                        billHelper.setRefer(true);
                        billHelper.setCsource("采购入库单");
                        this.sourceType = "01";
                        presenter.queryByScan(this.sourceType, barcode.getName());
                        break;
                    case 0:
                        billHelper.setRefer(true);
                        billHelper.setCsource("拣货单");
                        this.sourceType = "100";
                        presenter.queryByScan(this.sourceType, barcode.getName());
                        break;
                }
        } else {
            // Item branch. barcodeText and gtin start as the same trimmed text; GS1 parsing may
            // change them before the lookup.
            barcodeText = TextFieldUtils.getTrimmedText(viewHolder.editText1);
            gtin = barcodeText;
            // With readScan on, earlier display rows are dropped. A GS1 barcode must parse, or the
            // scan stops. After a successful parse, isOpen is forced to false, which turns off
            // immediate saving for this scan.
            if (PrefConfig.getInstance().readScan) {
                boolean isGS1 = StringUtils.isGs1Barcode(barcodeText);
                if (displayRows.size() != 0) {//扫码列表
                    displayRows.clear();
                }
                if (isGS1) {
                    if (!parseGs1Barcode()) {
                        return;
                    }
                    isOpen = false;
                }
            }
            // Text that starts with the configured prefix is taken as a shelf position. It goes
            // into the cposition form field, the barcode field is cleared and no item lookup runs.
            // This happens only if the form has a cposition field.
            if (PrefConfig.getInstance().positionStart) {//货位条码前缀
                String startChar = PrefConfig.getInstance().startChar;
                String inStr = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                if (inStr.startsWith(startChar)) {
                    startChar.length();
                    posi = FormConfig.getPosiByFieldName("cposition", formConfigs);
                    if (posi >= 0) {
                        updateField(posi, inStr, true, "barcode");
                        viewHolder.editText1.setText("");
                        return;
                    }
                }
            }
            // A failed limit check also hides any loading indicator before returning.
            if (!checkScanLimits()) {
                dismissLoading();
                return;
            }
            // The data manager is given the current source rows before the asynchronous lookup, so
            // the result is matched against them.
            if (bodyRows != null) {
                dataManager.setRows(bodyRows);
            }
            // Copied into an effectively final local so the anonymous observer can read it.
            boolean finalIsOpen = isOpen;
            ServerApi.queryBarcodeStockIn(gtin, barcodeText, false,  new BaseObserver<JsonObject>(activity, "请等待...") {
                @Override
                public void onSuccess(JsonObject result) {
                    BillDocument document = new BillDocument();
                    document.load(result);
                    String isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);//获取重复扫码设置
                    String localBarcode = JsonUtils.getString(document.getBarcodeRow(), "localbarcode");//获取条码
                    int barcodeType = document.getBarcodeType();
                    // Duplicate checks apply only to barcode type 0, with option B off and no
                    // display rows. A non-empty IsRepeat form value checks scannedRows only when
                    // it equals the "no" text, and then always strictly. An empty IsRepeat leaves
                    // the choice to the localBarCheck preference. A duplicate hides loading, shows
                    // a dialog and selects the text for a rescan.
                    if (barcodeType == 0 && !sessionStore.tableOptions.isOptionB() && displayRows.size() == 0) {//检查重复扫码
                        if (!TextUtils.isEmpty(isRepeat)) {
                            if (isRepeat.equals(getString(R.string.no))) {
                                if (duplicateChecker.checkBarcodeScanned(true, localBarcode, scannedRows)) {//内部扫描是否重复扫码
                                    dismissLoading();
                                    showTextDialog(activity, getString(R.string.bar_has_scan));
                                    TextFieldUtils.selectAllText(viewHolder.editText1);
                                    return;
                                }
                            }
                        } else {
                            if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, localBarcode, scannedRows)) {
                                dismissLoading();
                                showTextDialog(activity, getString(R.string.bar_has_scan));
                                TextFieldUtils.selectAllText(viewHolder.editText1);
                                return;
                            }
                        }
                    }
                    boolean scanStatus = true;
                    // Status check, run only when a local check was requested and pref_barStatus
                    // is on. It skips barcodes of type 0 whose inventory type is 2. A barcode last
                    // scanned as "入库" on a non-picking source must sit in the selected warehouse;
                    // codes are compared ignoring case. A mismatch shows the warehouse message and
                    // stops. An empty sourceType skips the warehouse test.
                    if (isLocalCheck && PrefUtil.getBoolean("pref_barStatus")) { //校验条码状态配置
                        if (document.getBarcodeType() != 0 || document.getInvBarcodeType() != 2) {
                            String string = JsonUtils.getString(document.getBarcodeRow(), "clastscantype");//获取最后扫描类型
                            String text = "";
                            if (string.equalsIgnoreCase("入库")) {
                                if (!TextUtils.isEmpty(DownPositionBodyAct.this.sourceType) && !DownPositionBodyAct.this.sourceType.equals("100")) {
                                    String string2 = JsonUtils.getString(document.getBarcodeRow(), "currentcwhcode");
                                    String cwhCode = DownPositionBodyAct.this.positionInfo.getWarehouse() != null ? DownPositionBodyAct.this.positionInfo.getWarehouse().getCWhCode() : "";
                                    if (!cwhCode.equalsIgnoreCase(string2)) {
                                        scanStatus = false;
                                        text = getResources().getString(R.string.downPosition_cwhcode_check);
                                    }
                                }
                            }
                            if (!scanStatus) {//根据条码状态分别处理
                                showTextDialog(activity, text);
                                return;
                            }
                        }
                    }
                    applyBarcodeResult(result, finalIsOpen);
                }

                // On a failed lookup the barcode text is selected so the next scan replaces it,
                // and a warning sound plays.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    viewHolder.editText1.selectAll();
                    cache.playWarning();
                }
            });
        }

    }

    /**
     * Fills the form from the lookup result and resets the shelf-life and batch/free-item state.
     * It then fills the suggested position and writes the summed quantities of the matched rows
     * into the sdown and dodown cells. Batch and free codes are added next, and
     * processBarcodeResult runs last. Nothing is done for positions when no source bill is loaded.
     */
    @Override
    protected void applyBarcodeResult(JsonObject document, boolean isOpen) {
        BillDocument manifest = new BillDocument();
        manifest.load(document);
        dataManager.bindPositionInfo(positionInfo);
        refreshFormByResult(document);
        commonHelper = new ShelfLifeInfo(manifest.getBarcodeRow());//保质期信息
        duplicateChecker.resetFormState(commonHelper.getInvQuality(), formAdapter);
        duplicateChecker.setBatchFreeVisibility(manifest.getBarcodeRow(), formAdapter);//赋值扫码后的条码
        if (PrefConfig.getInstance().readScan) {
            applyGs1Fields();
        }
        if (TextUtils.isEmpty(sourceType)) {
        } else {
            if (sourceType.equals("100")) {
                // otherPosition is reset to an empty Position first. When no listed position
                // matches, the previous suggestion is then not compared in initBadges.
                positionInfo.otherPosition = new Position();
                List<Map<String, Object>> positions = dataManager.filterPositions(listData, formConfigs);
                presenter.setItems(positions);
                if (positions.size() > 0) {
                    // The first filtered position becomes both the displayed cPosName and the
                    // suggestion that initBadges compares against.
                    Map<String, Object> map1 = positions.get(0);
                    String cposname = CommonUtils.getStringValue(map1, "cposname");
                    String cposition = CommonUtils.getStringValue(map1, "cposition");
                    FormConfig.setEdContentByFieldname("cPosName", formConfigs, cposname);//赋值推荐货位
                    positionInfo.otherPosition = new Position(cposname, cposition);
                }
            } else
                presenter.onFieldSelected(formAdapter, "cPosName");
        }

        // Adds the absolute values of the matched rows' required and scanned quantities. Example:
        // inquantity 5 and -3 give 8 in sdown. The cells are written by setting a selected index
        // and then the selected content on positionInfo.
        List<Integer> selectedPositions = dataManager.getSelectedIndices();//获取选择的行
        BigDecimal inquantity = new BigDecimal(0.0);
        BigDecimal iscanedquantity = new BigDecimal(0.0);
        if (selectedPositions != null && selectedPositions.size() > 0) {
            for (int i = 0; i < selectedPositions.size(); i++) {
                Map<String, Object> m = bodyRows.get(selectedPositions.get(i));
                inquantity = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(m, "inquantity").doubleValue()), inquantity);
                iscanedquantity = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(m, "iscanedquantity").doubleValue()), iscanedquantity);
            }
            for (int i = 0; i < formConfigs.size(); ++i) {
                FormConfig c = formConfigs.get(i);
                if (c.getFieldname().equals("sdown")) {
                    positionInfo.setSelectedIndex(i);
                    positionInfo.setSelectedContent(inquantity.toPlainString());
                } else if (c.getFieldname().equals("dodown")) {
                    positionInfo.setSelectedIndex(i);
                    positionInfo.setSelectedContent(iscanedquantity.toPlainString());//为表单赋值
                }
            }
        }
        addBatchAndFreeCodes(manifest);
        processBarcodeResult(isOpen, document);

    }

    /**
     * Receives a bill query result. A non-empty "position" array replaces listData and the
     * presenter's items. The data rows are appended to bodyRows rather than replacing them, so
     * loading a second bill adds to the first. The data manager and badge are then refreshed.
     */
    @Override
    public void onJsonResult(JsonObject result, JsonArray data) {
        JsonArray positions = JsonUtils.getArray(result, "position");
        if (positions.size() > 0) {
            listData = JsonUtils.toMapList(positions);
            presenter.setItems(listData);
        }
        List<Map<String, Object>> mapList = JsonUtils.toMapList(data);
        handleAction(1);
        bodyRows.addAll(mapList);
        dataManager.setRows(bodyRows);
        refreshBadge();
    }

    /**
     * One handler for the toolbar and bottom buttons, told apart by view id.
     */
    @OnClick({R.id.setting, R.id.bt_task, R.id.bt_detail, R.id.bt_save, R.id.serial, R.id.img_scan, R.id.bt_pause, R.id.bt_unpause})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_save:
                this.save();
                break;
            case R.id.bt_task:
                // The task screen receives the selected warehouse code, or an empty string when
                // none is set.
                String cwhcode = positionInfo.warehouse != null ? positionInfo.warehouse.getCWhCode() : "";
                MenuNavigator.startTaskActWithWarehouse(activity, bodyRows, useCustomQty, "true", cwhcode);
                break;
            // Suspend is offered only when the session cart has rows. On confirm, this state is
            // serialized with Gson into one cache row under the user name and doc type: source and
            // scanned rows, warehouse, batch and position, form fields, bill helper, position
            // list, sourceType, code field, noContent and extras. Optional parts are stored as
            // empty strings when missing. A second dialog then closes the screen.
            case R.id.bt_pause:
                if (sessionStore.cartRowsA != null && sessionStore.cartRowsA.size() > 0) {//判断是否有数据
                    showNoticeDialog(activity, false, getString(R.string.Suspend_or_not),
                            getString(R.string.ok), getString(R.string.cancel),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which

                                ) {
                                    CacheDatabase db = new CacheDatabase(DownPositionBodyAct.this);
                                    Gson gson = new Gson();
                                    String BillName = User.getInstance().getUsername();
                                    String bodyRowsString = gson.toJson(bodyRows);
                                    String scannedRowsString = gson.toJson(scannedRows);
                                    String re = "";
                                    if (positionInfo != null) {
                                        Referbean referbean = new Referbean();
                                        referbean.setBatch(positionInfo.batch);
                                        referbean.setWareHouse(positionInfo.warehouse);
                                        referbean.setPositioninfo(positionInfo.currentPosition);
                                        re = gson.toJson(referbean);
                                    }
                                    String headrv = "";
                                    if (formConfigs.size() > 0) {
                                        headrv = gson.toJson(formConfigs);
                                    }
                                    String billfield = "";
                                    if (billHelper != null) {
                                        billfield = gson.toJson(billHelper);
                                    }
                                    String positionList = "";
                                    // listData is read directly here, so it must already exist
                                    // even when no positions were loaded.
                                    if (listData.size() > 0) {
                                        positionList = gson.toJson(listData);
                                    }
                                    String headcode = BusinessState.getInstance().getCodeField();
                                    Map map = positionInfo.getExtras();
                                    String pinfo = "";
                                    if (positionInfo.getExtras() != null) {
                                        pinfo = gson.toJson(map);
                                    }

                                    db.insertDetailCache(BillName, BusinessState.getInstance().getDocType(), bodyRowsString,
                                            scannedRowsString, re, headrv, billfield, positionList, sourceType, headcode, noContent, pinfo);
                                    dialog.dismiss();
                                    showNoticeDialog(DownPositionBodyAct.this, false, getString(R.string.Hang_up),
                                            getString(R.string.ok), getString(R.string.cancel),
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull
                                                                               MaterialDialog dialog, @NonNull
                                                                               DialogAction which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            },
                                            null);
                                }
                            },
                            null);
                } else {
                    ToastUtils.showShortToast(getString(R.string.have_no_save_data));//无保存后的数据
                }
                break;
            // Resume: one cached entry for this doc type is restored at once. Several entries open
            // a chooser under request 111, handled in onActivityResult; none shows a toast.
            case R.id.bt_unpause:
                CacheDatabase db = new CacheDatabase(this);
                String type = BusinessState.getInstance().getDocType();
                List<CacheBean> list = db.queryByHeadcode(type);
                if (list.size() > 0) {
                    if (list.size() == 1) {
                        CacheBean cacheBean = list.get(0);
                        String id = cacheBean.getId();
                        restoreCache(db, cacheBean, id);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("headcode", type);
                        intent.setClass(this, UnpauseAct.class);
                        startActivityForResult(intent, 111);
                    }
                } else {
                    ToastUtils.showShortToast(R.string.have_no_save_data);
                }
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.serial:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
            case R.id.set:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
        }
    }

    /**
     * Restores a suspended entry in the shape written by the pause button. Extras, sourceType,
     * noContent, source and scanned rows, and the position list are set at once. Warehouse, batch,
     * position, bill helper and form fields are applied 200 ms later on this thread's Handler. The
     * cache row is deleted right after the success toast, so an entry can be restored only once.
     */
    private void restoreCache(CacheDatabase db, CacheBean cacheBean, String id) {
        noContent = cacheBean.getNoContent();
        sourceType = cacheBean.getSourcetype();
        String sourceData = cacheBean.getSourceData();
        // Extras are rebuilt as a string map only when source data was stored.
        if (!TextUtils.isEmpty(sourceData)) {
            JsonObject copyFields = JsonUtils.parseObject(sourceData);
            Map billfieldMap = JsonUtils.parseStringMap(copyFields);
            positionInfo.setExtras(billfieldMap);
        }
        String billfield = cacheBean.getBillfield();
        BusinessState.getInstance().setCodeField(billfield);
        String task = cacheBean.getTask();
        if (!TextUtils.isEmpty(task)) {
            JsonArray parseArray = new JsonParser().parse(task).getAsJsonArray();
            sessionStore.cartRowsA = JsonUtils.toMapList(parseArray);
            // bodyRows becomes the same list as sessionStore.cartRowsA. Likewise scannedRows
            // becomes cartRowsC below.
            bodyRows = sessionStore.cartRowsA;
        }
        String detail = cacheBean.getDetail();
        if (!TextUtils.isEmpty(detail)) {
            JsonArray parseArray = new JsonParser().parse(detail).getAsJsonArray();
            sessionStore.cartRowsC = JsonUtils.toMapList(parseArray);
            scannedRows = sessionStore.cartRowsC;
        }
        // The presenter gets the restored positions only when the stored list has entries.
        String positionList = cacheBean.getPositionlist();
        if (!TextUtils.isEmpty(positionList)) {
            JsonArray parseArray = new JsonParser().parse(positionList).getAsJsonArray();
            if (parseArray.size() > 0) {
                listData = JsonUtils.toMapList(parseArray);
                presenter.setItems(listData);
            }
        }
        String re = cacheBean.getRe();
        String bill = cacheBean.getBill();
        String headrv = cacheBean.getHeadrvdata();
        // Counts, row binding and the badge are refreshed before the delayed block. They use the
        // restored rows, but not yet the restored form fields.
        countScanned();
        dataManager.setRows(bodyRows);
        refreshBadge();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Each Referbean part is applied only when present, so missing parts keep their
                // current values. formConfigs is cleared and refilled in place, so the list object
                // stays the same before the adapter is notified.
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(re)) {
                    Referbean referbean = gson.fromJson(re, Referbean.class);
                    if (referbean.getWareHouse() != null) {
                        positionInfo.setWarehouse(referbean.getWareHouse());
                    }
                    if (referbean.getBatch() != null) {
                        positionInfo.setBatch(referbean.getBatch());
                    }
                    if (referbean.getPositioninfo() != null) {
                        positionInfo.setCurrentPosition(referbean.getPositioninfo());
                    }
                }
                if (!TextUtils.isEmpty(bill)) {
                    billHelper = gson.fromJson(bill, BillConfig.class);
                }
                formConfigs.clear();
                List<FormConfig> formConfigs1 = gson.fromJson(headrv, new TypeToken<List<FormConfig>>() {
                }.getType());
                formConfigs.addAll(formConfigs1);
                formAdapter.notifyDataSetChanged();
            }
        }, 200);
        ToastUtils.showShortToast(R.string.unpause_success);
        // Only an entry with a non-empty id is deleted.
        if (!id.equalsIgnoreCase("")) {
            db.deleteById(id);
        }
    }

    /**
     * Handles results from other screens in turn. Serial entry (request 22, result 21) sets the
     * quantity to the serial count and resyncs the quantity fields. A scan goes to the barcode
     * field when the barcode or quantity field has focus, otherwise into the selected form cell.
     * Result 101 is a bill selection, and 111 with 121 is a chosen suspended entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == 21) {
            // data must not be null here, and serials_back must be present, because both are read
            // directly.
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));//获取序列号数量
            dataManager.syncQuantity(
                    editTexts.get(0), editTexts.get(1), editTexts.get(2),
                    edNum.getId(), unit
            );
        }
        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        // Only a non-null scan result is applied. Putting it in the barcode field also runs
        // queryBatches.
        if (result != null) {
            if (edBarcode.isFocused() || edNum.isFocused()) {//判断文本框是否聚焦
                edBarcode.setText(result);
                queryBatches();
            } else {
                positionInfo.setSelectedContent(result);
            }
        }
        // Each request code selects a bill type, its server source code and its source label. 36
        // is OtOut to "09", 37 is SaOut to "32", 38 is downOrder to "100", 39 is MaOut to "11", 40
        // is PurIn to "01". noContent keeps the chosen code and the session records the last
        // source.
        if (resultCode == 101) {
            switch (requestCode) {
                case 37:
                    noContent = positionInfo.handleIntentSelection(data, "SaOut", "cCode");
                    presenter.queryBySelection("32", noContent);
                    billHelper.setRefer(true);
                    billHelper.setCsource("销售出库单");
                    this.sourceType = "32";
                    sessionStore.setLastSource("SaOut");
                    break;
                case 38:
                    noContent = positionInfo.handleIntentSelection(data, "downOrder", "cCode");
                    presenter.queryBySelection("100", noContent);
                    billHelper.setRefer(true);
                    billHelper.setCsource("拣货单");
                    this.sourceType = "100";
                    sessionStore.setLastSource("downOrder");
                    break;
                case 36:
                    noContent = positionInfo.handleIntentSelection(data, "OtOut", "cCode");
                    presenter.queryBySelection("09", noContent);
                    billHelper.setRefer(true);
                    billHelper.setCsource("其他出库单");
                    this.sourceType = "09";
                    sessionStore.setLastSource("OtOut");
                    break;
                case 39:
                    noContent = positionInfo.handleIntentSelection(data, "MaOut", "cCode");
                    presenter.queryBySelection("11", noContent);
                    billHelper.setRefer(true);
                    billHelper.setCsource("材料出库单");
                    this.sourceType = "11";
                    sessionStore.setLastSource("MaOut");
                    break;
                case 40:
                    noContent = positionInfo.handleIntentSelection(data, "PurIn", "cCode");
                    presenter.queryBySelection("01", noContent);
                    billHelper.setRefer(true);
                    billHelper.setCsource("采购入库");
                    this.sourceType = "01";
                    sessionStore.setLastSource("PurIn");
                    break;
            }
        }

        // The chosen id is matched against this doc type's entries. If none matches, the first
        // entry is restored, so the list must not be empty.
        if (requestCode == 111 && resultCode == 121) {
            CacheDatabase db = new CacheDatabase(this);
            String type = BusinessState.getInstance().getDocType();
            String id = data.getStringExtra("id").toString();
            List<CacheBean> list = db.queryByHeadcode(type);
            CacheBean cacheBean = list.get(0);
            // 恢复所选的挂单
            for (CacheBean bean : list) {
                if (id.equals(bean.getId())) {
                    cacheBean = bean;
                    break;
                }
            }
            restoreCache(db, cacheBean, id);
        }
    }

    /**
     * Runs the save checks in order and stops at the first failure with a message. The order is:
     * source rows loaded, a matching row selected, warehouse, position text and object, required
     * fields per row, positive quantity, serial count, quantity limit, shelf-life dates, and a GS1
     * repeat check. It returns true only when all pass.
     */
    private boolean checkSaveConditions() {
        List<Integer> selectedPositions = dataManager.getSelectedIndices();
        // A null or missing list means no bill was loaded, so the user is asked to choose one.
        if (duplicateChecker.isListNull(selectedPositions)) {//判断单据
            ToastUtils.showLongToast(R.string.Please_select_source_No);
            return false;
        }
        // An empty list means the scanned item matched no task row. A warning plays, the mismatch
        // summary is shown, and confirming the dialog clears the form.
        if (selectedPositions.isEmpty()) {
            cache.playWarning();
            DialogUtils.showDetailDialog(activity,
                    getString(R.string.not_in_task),
                    dataManager.getMismatchSummary(),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull
                                                       MaterialDialog dialog, @NonNull
                                                       DialogAction which) {
                            resetForm();
                            dialog.dismiss();
                        }
                    })
                    .show();
            viewHolder.editText1.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formConfigs).trim())) {
            showMessageDialog(activity, R.string.warehose);
            return false;
        }
        // Both the cposition text and positionInfo's current position object must be set; text
        // typed without a resolved position fails.
        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs).trim())
                || positionInfo.getCurrentPosition() == null) {
            showMessageDialog(activity, R.string.position_not_correct);
            return false;
        }
        for (Integer position : selectedPositions) {
            if (!checkNotEmptyFields(bodyRows.get(position))) {
                return false;
            }
        }
        String num = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        if (!duplicateChecker.isPositiveNumber(num)) {
            showMessageDialog(activity, R.string.num_not_null);
            return false;
        }
        if (!duplicateChecker.checkQuantityMatchesList(viewHolder.isLoading(), fieldNames,
                TextFieldUtils.getTrimmedText(viewHolder.editText2))) {
            showMessageDialog(activity, R.string.serial_not_null);
            return false;
        }
        String trimmedText = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        // Both branches run the same check. The scan helper's overflow flag is turned off first,
        // and a false result means the entered quantity exceeds what the selected rows allow.
        if (!sourceType.equals("100")) {
            scanHelper.setEnabled(false);
            boolean overFlow = duplicateChecker.checkScanQuantity(scanHelper, trimmedText, dataManager, bodyRows, selectedPositions, useCustomQty);
            if (!overFlow) {
                showMessageDialog(activity, R.string.num_over_flow);
                return false;
            }
        } else {
            scanHelper.setEnabled(false);
            boolean overFlow = duplicateChecker.checkScanQuantity(scanHelper, trimmedText, dataManager, bodyRows, selectedPositions, useCustomQty);//添加数量方法
            if (!overFlow) {
                showMessageDialog(activity, R.string.num_over_flow);
                return false;
            }
        }
        // Only items with shelf-life control are checked. The dates are read from the form and the
        // expiry is recalculated from the valid date; an empty valid date fails. A date that does
        // not parse shows the date-format message. The recalculated dates are then written back
        // into the form.
        if (commonHelper.getInvQuality()) {
            boolean valid = commonHelper.loadDatesFrom(formConfigs);
            if (!valid) {
                showMessageDialog(activity, R.string.toast_bzqerror);
                return false;
            }
            try {
                commonHelper.recalcExpiryFromValid();
                if (TextUtils.isEmpty(commonHelper.getValidDate())) {
                    showMessageDialog(activity, R.string.toast_sxrinotnull);
                    return false;
                }
            } catch (DateTimeParseException ex) {
                ex.printStackTrace();
                showMessageDialog(activity, R.string.toast_riqigeshierror);
                return false;
            }
            commonHelper.syncDatesToForm(formConfigs, formAdapter);
        }
        // At save time the GS1 repeat check runs again on the session's scan barcode. It follows
        // the same IsRepeat rule as processScan: a "no" value forces a strict check, and an empty
        // value leaves it to the localBarCheck preference.
        boolean localbarcode = StringUtils.isGs1Barcode(CommonUtils.getStringValue(dataManager.getFormValues(), "localbarcode"));
        String isRepeat_1 = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
        if (PrefConfig.getInstance().readScan && localbarcode && !sessionStore.tableOptions.isOptionB()) {
            if(!TextUtils.isEmpty(isRepeat_1)){
                if(isRepeat_1.equals(getString(R.string.no))){
                    if (duplicateChecker.checkBarcodeScanned(true, sessionStore.getScanBarcode(), scannedRows)) {
                        dismissLoading();
                        showMessageDialog(activity, R.string.bar_has_scan);
                        TextFieldUtils.selectAllText(viewHolder.editText1);
                        return false;
                    }
                }
            } else {
                if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getScanBarcode(), scannedRows)) {
                    dismissLoading();
                    showMessageDialog(activity, R.string.bar_has_scan);
                    TextFieldUtils.selectAllText(viewHolder.editText1);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * For non-picking sources the base allocation runs first. Because the if has no braces,
     * everything after it runs for every source. positions must be non-empty, because getRowMap
     * reads index 0 before the size check. Empty quantity strings become "0", and others are
     * normalized through BigDecimal to double text, so "2.50" becomes "2.5".
     */
    @Override
    public void allocateQuantity(double qty, List<Integer> positions) {
        if (!sourceType.equals("100"))//判断单据来源
            super.allocateQuantity(qty, positions);
        HashMap<String, Object> rowMap = getRowMap(positions.get(0));
        String iquantity = CommonUtils.getStringValue(rowMap, "iquantity");
        String inum = CommonUtils.getStringValue(rowMap, "inum");
        String iinvexchrate = CommonUtils.getStringValue(rowMap, "iinvexchrate");
        iquantity = TextUtils.isEmpty(iquantity) ? "0" : new BigDecimal(iquantity).doubleValue() + "";
        inum = TextUtils.isEmpty(inum) ? "0" : new BigDecimal(inum).doubleValue() + "";
        iinvexchrate = TextUtils.isEmpty(iinvexchrate) ? "0" : new BigDecimal(iinvexchrate).doubleValue() + "";
        double conversion = CommonUtils.getDoubleValue(rowMap, "iinvexchrate");
        if (positions.size() > 0) {
            // A quantity of zero or less adds nothing, and the method returns before
            // handleAction(0) runs.
            if (qty <= 0) return;//数量不大于0则结束
            boolean exists = false;
            List<String> bodyIds = new ArrayList<>();
            Map<String, Object> row = bodyRows.get(positions.get(0));
            // initFields sets the bill type to "拣货单", so unless it changes elsewhere the source
            // row is keyed by autoid. Otherwise the key is the mode from AutoIdHelper.
            String srcbodyid = CommonUtils.getStringValue(row,
                    AutoIdHelper.resolveAutoIdMode());//获取表身源单自增字段
            if(BusinessState.getInstance().getBillType().equals("拣货单") || BusinessState.getInstance().getBillType().equals("上架") || BusinessState.getInstance().getBillType().equals("电商订单"))
                srcbodyid = CommonUtils.getStringValue(row,
                        "autoid");
            bodyIds.add(srcbodyid);
            // The copy carries the overflow flag, the excess ratio, and the source id list under
            // both srcbodyid and taskId. It is used only when a new scanned row is added.
            HashMap map = new HashMap(row);//新建map存储表格数据row
            map.put("isoverflow", scanHelper.isEnabled());//isoverflow是表示是否超收
            map.put("finexcess", scanHelper.getRatio());
            map.put("srcbodyid", bodyIds);
            map.put("taskId", bodyIds);
            HashMap<String, Object> deltas = dataManager.createRowMap();
            deltas.putAll(getRowMap(positions.get(0)));
            fillScanParams(deltas);
            dataManager.putRow(deltas);
            double quantity = calcNumber(conversion, qty);
                // When a scanned row for the same source row already matches, its quantities are
                // increased. Otherwise applyQuantity adds a new row built from deltas and the
                // copy.
                int exist = findMatchingRow(srcbodyid, scannedRows, deltas);//处理scanedrows，重复或添加
            if (exist != -1) {
                updateRowQuantity(exist, Double.valueOf(iquantity), Double.valueOf(inum), Double.valueOf(iinvexchrate), qty, scannedRows);
                exists = true;
        }

        if (!exists)//(添加行
            applyQuantity(deltas, qty, quantity, conversion, map);//添加数量

    }
        handleAction(0);
}

    /**
     * Recomputes each source row's scanned quantity from all scanned rows. For non-picking sources
     * the base version runs first, and this code runs afterwards for every source. The quantity
     * column is inquantity, the custom type when useCustomQty is set, or iquantity for tracked
     * codes, which overrides both. Every cart row is reset to 0 before the early return, so empty
     * lists still clear the counts.
     */
    @Override
    public void allocateBySrcBody() {
        if (!sourceType.equals("100"))
            super.allocateBySrcBody();
        String quantityType = "inquantity";
        if (useCustomQty)
            quantityType = BusinessState.getInstance().quantityType;
        if (BusinessState.getInstance().isTrackedCode())
            quantityType = "iquantity";
        List<Map<String, Object>> srcBodies = sessionStore.cartRowsA;
        List<Map<String, Object>> bodies = sessionStore.cartRowsC;
        for (Map srcBody : srcBodies) {
            srcBody.put("iscanedquantity", 0d);
        }
        if (srcBodies.isEmpty() || bodies.isEmpty()) return;
        // Each scanned row fills its source rows in order, each up to its remaining amount.
        // Example: qty 7, source A has 5 left and B has 4, so A gets 5, then B gets 2 and the loop
        // stops. Any leftover after all sources are full is added to the first source row that is
        // found. Rows without ids, or with qty 0 or less, are skipped.
        for (Map body : bodies) {
            List<String> srcBodyIds = (List<String>) body.get("srcbodyid");
            if (srcBodyIds == null || srcBodyIds.isEmpty()) continue;
            Double qty = Double.valueOf(body.get("iquantity").toString());
            if (qty <= 0d) continue;
            List<String> newIds = new ArrayList<>();
            for (String srcBodyId : srcBodyIds) {
                Map srcBody = TableHelper.findRowByKey(srcBodyId, srcBodies);
                if (srcBody == null) continue;
                Double num = Double.valueOf(srcBody.get(quantityType).toString());
                Double canedQty = Double.valueOf(srcBody.get("iscanedquantity").toString());
                double unCanedQty = Double.valueOf(Math.abs(num)) - canedQty;
                newIds.add(srcBodyId);
                if (unCanedQty >= qty) {
                    srcBody.put("iscanedquantity", canedQty + qty);
                    qty = 0d;
                    break;
                } else {
                    srcBody.put("iscanedquantity", canedQty + unCanedQty);
                    qty -= unCanedQty;
                }
            }
            for (int i = 0; i < srcBodyIds.size(); ++i) {
                Map srcBody = TableHelper.findRowByKey(srcBodyIds.get(i), srcBodies);
                if (srcBody == null) continue;
                Double canedQty = Double.valueOf(CommonUtils.getStringValue(srcBody, "iscanedquantity"));
                if (qty > 0d) {
                    srcBody.put("iscanedquantity", canedQty + qty);
                    qty = 0d;
                }
            }
            // srcbodyid is narrowed to the ids actually used, but only once the whole quantity was
            // placed. If none of the ids was found, the original list stays.
            if (qty == 0d) {
                body.put("srcbodyid", newIds);
            }
        }
        if (!sourceType.equals("100"))//对拣货单进行特殊设计
            super.allocateByTaskId();
        allocateByTaskId();
    }

    /**
     * Each time the screen returns to the foreground, the session store is reset when it reports
     * ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sessionStore.isReady()) {
            sessionStore.reset();
        }
    }

    /**
     * Overridden with an empty body, so the call at the end of allocateBySrcBody dispatches here
     * and does nothing.
     */
    @Override
    public void allocateByTaskId() {
    }

    /**
     * Clears both row lists. After a restore these are the session's lists, so the session cart
     * and scanned rows are emptied too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bodyRows.clear();
        scannedRows.clear();
    }


    /**
     * Closes at once when nothing is loaded or scanned; otherwise it asks for confirmation, since
     * leaving drops the data.
     */
    private void checkPosition() {
            if (scannedRows.size() <= 0 && bodyRows.size() <= 0) {
                finish();
            } else
                showNoticeDialog(activity, false, getString(R.string.Exit_data_will_be_cleared),
                        getString(R.string.ok), getString(R.string.cancel),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                finish();
                            }
                        },
                        null);
        }
    @Override
    public void onBackPressed() {
        checkPosition();
    }



    /**
     * Enter in the barcode field runs processScan. Its immediate-save flag comes from the "扫码即存"
     * module and its local-check flag from serviceBarCheck. Enter in the quantity, conversion or
     * piece field runs checkAndSave. Any other view returns false, leaving the key event
     * unhandled.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck);
                    return true;
                case R.id.ed_num:
                case R.id.ed_conversion:
                case R.id.ed_numpcs:
                    checkAndSave();
                    return true;
            }
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_down_position;
    }
}
