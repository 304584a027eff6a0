/*
 * Runs a product-inspection screen. A scanned barcode is looked up on the server, matched to the
 * selected inspection tasks and shown as a form of quality fields. Confirmed entries are stored as
 * detail rows in scannedRows and finally posted as inspection vouchers. A scan flows through
 * queryBatches, updateAmountDisplay and applyBarcodeInfo, which set totalQuantity and fill
 * formConfigs and positionInfo, the two pieces of state that nearly every method reads and writes.
 * The switchModel toggle picks whole-lot mode, where showQuantityDialog edits the lot split and
 * each confirm replaces the item's row, or per-entry mode, where each confirm adds one amount of
 * the spinner's type and setupListeners merges rows before sending.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.CheckUnit;
import zaldetix.tsbarcode.business.referbean.ComCheck_QMCheckProject;
import zaldetix.tsbarcode.business.referbean.ComeCheckBean;
import zaldetix.tsbarcode.business.referbean.ComeCheckCHK;
import zaldetix.tsbarcode.business.referbean.ComeCheckIDtstyle;
import zaldetix.tsbarcode.business.referbean.ComeCheckISBREAK;
import zaldetix.tsbarcode.business.referbean.ComeCheckMethod;
import zaldetix.tsbarcode.business.referbean.ComeCheckRule;
import zaldetix.tsbarcode.business.referbean.ComeCheckStyle;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.net.api.qm.QmService;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.billcode.BillModuleCode;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.qualitytesting.fastInspect.InspectionSettingActivity;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.device.DeviceInfo;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Screen class for product inspection. Base-class hooks such as initFields, loadData, setupList,
 * getFormView and initBodyData are overridden here. initBodyData registers the activity with
 * barcodeHelper as its request callback, which is what ResultCallback is implemented for.
 */
public class ProductInspectionActivity extends BaseBodyAct implements ResultCallback {
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;


    /**
     * Bound by numeric id. onViewClicked routes that same id to save(), so the two numbers must
     * stay equal.
     */
    @BindView(2131296437)
    Button btSave;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;


    /**
     * Scan input. viewHolder.editText1 refers to this field everywhere else, and
     * BarcodeKeyListener matches this binding's id so that Enter here runs queryBatches.
     */
    @BindView(2131296707)
    EditText edBarcode;
    /**
     * Amount for one per-entry confirm. It sits in viewHolder.editText2, confirmAndSave2 reads its
     * trimmed text as the quantity to add, and the TextWatcher added in setupList may rewrite it
     * while viewHolder is loading.
     */
    @BindView(2131296718)
    EditText edNum;
    /**
     * Shown only in per-entry mode, together with edNum and edConversion. Pressing Enter here
     * saves through checkAndSave, because BarcodeKeyListener lists this binding's id.
     */
    @BindView(2131296719)
    EditText edNumpcs;


    @BindView(2131296856)
    ImageView imgScan;
    @BindView(2131296482)
    Button btnUnit;

    @BindView(2131297256)
    ImageButton serial;
    @BindView(2131297388)
    Toolbar toolbar;
    @BindView(R.id.bt_insertDetail)
    Button btinsertDetail;
    @BindView(2131297257)
    ImageView setting;
    /**
     * Mode toggle read by most methods: checked means per-entry mode, unchecked means whole-lot
     * mode. onSwitchChanged refuses changes once any data exists.
     */
    @BindView(R.id.switch_model)
    SwitchCompat switchModel;
    /**
     * Holds the 合格/不合格/让步 spinner and is visible only in per-entry mode.
     */
    @BindView(R.id.ll_choose_model)
    LinearLayout llChooseModel;

    /**
     * Key that ties a scan to the detail row it produces. updateAmountDisplay gives each scan a
     * fresh UUID, or in whole-lot mode reuses the detail_uuid of a saved row with the same item
     * code. confirmAndSave2 stamps the key on the row and, in whole-lot mode, first drops rows
     * carrying it, so the item's row is replaced rather than duplicated.
     */
    private String detailUuid;
    @BindView(R.id.sp_choose_model)
    Spinner spChooseModel;

    @BindView(2131297191)
    RecyclerView rv;
    /**
     * Assigned only in getFormView. initBodyData and applyBarcodeInfo dereference it, so
     * getFormView must have run before either of them.
     */
    ProductInspectRefer formHelper;

    /**
     * Kept as a field because verifyGs1Barcode uses getPosition("让步") on it to move the spinner.
     */
    private ArrayAdapter<String> optionAdapter;
    /**
     * The spinner listener switches on positions 0, 1 and 2. Reordering these labels changes which
     * batch result each position writes, and confirmAndSave2 also compares the selected label
     * text.
     */
    private String[] options;
    @BindView(2131296713)
    EditText edConversion;
    int counter = 0;
    /**
     * Sum of inquantity over the currently selected task rows, rebuilt on every accepted scan in
     * updateAmountDisplay; rows with empty inquantity add nothing. It serves as the 报检数量 cap in
     * the dialogs and in confirmAndSave2, as the base for a rate-derived sample size, and as the
     * fquantity text on every saved row. For example, selected rows of 60 and 40 give 100.0. It
     * stays 0 until the first scan.
     */
    double totalQuantity = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Registers this screen's fixed identifiers in sessionStore before the layout is used. The
     * same code serves as both document type and source type. The "105" set as bill number is the
     * same string that setupListeners sends as cvouchtype and onActivityResult passes to
     * loadDetail.
     */
    @Override
    protected void initFields() {
        sessionStore.setDocType("BCQM04H");
        sessionStore.setSourceType("BCQM04H");
        sessionStore.setBillType("成品检验");
        sessionStore.setDocNote("KC24");
        sessionStore.setBillNo("105");


    }

    /**
     * Wires the toolbar, the per-entry spinner and the Enter handlers. The barcode field receives
     * focus first, so input from a scanner lands there.
     */
    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        edBarcode.requestFocus();
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        switchModel.setOnCheckedChangeListener(this::onSwitchChanged);
        options = new String[]{"合格", "不合格", "让步"};
        optionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, options);
        spChooseModel.setAdapter(optionAdapter);
        // Maps the per-entry choice onto positionInfo.comeCheckChk. Choosing 让步 always stores 让步接收
        // with code 2. Choosing 合格 or 不合格 only moves the result back to 接收 (code 0) or 不接收 (code
        // 1) when the form's batch-result text currently reads 让步接收, so an explicit 接收 or 不接收 is
        // left alone. No form text is written here, only positionInfo.
        spChooseModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Example: the form reads 让步接收 and the user picks 合格. The stored result
                        // becomes code 0, 接收, while the form text keeps showing 让步接收.
                        String edContentByFieldname = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                        if (edContentByFieldname.equals("让步接收")) {
                            int posi = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
                            // The position is set before setComeCheckChk, the same order used for
                            // every setter on positionInfo in this file.
                            positionInfo.setSelectedIndex(posi);
                            ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
                            comeCheckCHK.ccode = "0";
                            comeCheckCHK.cname = "接收";
                            positionInfo.setComeCheckChk(comeCheckCHK);
                        }

                        break;
                    case 1:
                        // Same check as the 合格 case. A 不合格 pick while the form shows 接收 or 不接收
                        // leaves the stored result unchanged.
                        String edContentByFieldname1 = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                        if (edContentByFieldname1.equals("让步接收")) {
                            int posi = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
                            positionInfo.setSelectedIndex(posi);
                            ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
                            comeCheckCHK.ccode = "1";
                            comeCheckCHK.cname = "不接收";
                            positionInfo.setComeCheckChk(comeCheckCHK);
                        }

                        break;
                    case 2:
                        // This case does not look at the current text. Each time the listener
                        // fires for position 2, including after verifyGs1Barcode moves the spinner
                        // here, 让步接收 is stored again.
                        int posi = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
                        positionInfo.setSelectedIndex(posi);
                        ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
                        comeCheckCHK.ccode = "2";
                        comeCheckCHK.cname = "让步接收";
                        positionInfo.setComeCheckChk(comeCheckCHK);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each field gets its own listener instance. BarcodeKeyListener tells the fields apart by
        // view id, so Enter on the barcode field runs a query and Enter on any of the three
        // quantity fields saves.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
    }

    /**
     * The toolbar's back arrow goes through the same exit check as the system back key, so unsaved
     * tasks or rows are never dropped without a confirmation.
     */
    private void onNavigationClick(View view) {
        initBadges();
    }

    /**
     * Switches between whole-lot mode (off) and per-entry mode (on). Once data exists the mode is
     * locked: saved detail rows, or any barcode already recorded in the filtered records, flip the
     * switch back with a message. confirmAndSave2 and setupListeners treat rows differently per
     * mode, so rows from the two modes cannot be mixed.
     */
    private void onSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only react to changes made by the user
        if (!compoundButton.isPressed()) {
            return;
        }
        // Checked first so that saved rows produce their own message. Only when nothing is saved
        // are the filtered records from earlier scans checked.
        if (scannedRows.size() > 0) {
            showTextDialog(activity, "您已扫描条码并保存到明细中无法修改状态");
            switchModel.setChecked(!isChecked);
        } else {
            if (dataManager.getFilteredRecords() != null && dataManager.getFilteredRecords().size() > 0) {
                showTextDialog(activity, "已扫描条码信息，无法修改状态");
                switchModel.setChecked(!isChecked);
                return;
            }
            // Per-entry mode shows the quantity, count and conversion inputs and the 合格/不合格/让步
            // picker, and hides the insert-detail button. Saving then happens by pressing Enter in
            // a quantity field, or right after a scan when 扫码即存 is on.
            if (isChecked) {
                findViewById(R.id.textView4).setVisibility(View.VISIBLE);
                findViewById(2131296719).setVisibility(View.VISIBLE);
                findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                findViewById(R.id.textView3).setVisibility(View.VISIBLE);
                findViewById(2131296713).setVisibility(View.VISIBLE);
                findViewById(2131296718).setVisibility(View.VISIBLE);
                findViewById(R.id.editText4).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_insertDetail).setVisibility(View.GONE);
                llChooseModel.setVisibility(View.VISIBLE);
            } else {
                // Whole-lot mode hides the per-entry inputs and brings back the insert-detail
                // button, which is its only way to confirm an entry, apart from the dialogs that
                // edit the split.
                findViewById(R.id.textView4).setVisibility(View.GONE);
                findViewById(2131296719).setVisibility(View.GONE);
                findViewById(R.id.textView2).setVisibility(View.GONE);
                findViewById(R.id.textView3).setVisibility(View.GONE);
                findViewById(2131296713).setVisibility(View.GONE);
                findViewById(2131296718).setVisibility(View.GONE);
                findViewById(R.id.editText4).setVisibility(View.GONE);
                findViewById(R.id.bt_insertDetail).setVisibility(View.VISIBLE);
                llChooseModel.setVisibility(View.GONE);
            }
            // After a permitted change, all seven split and sample fields are emptied and redrawn.
            // Whole-lot mode computes them on the form, while per-entry mode takes one amount per
            // confirm, so values left from the other mode would be read wrongly.
            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
            formAdapter.refreshField("fdisubreakquantity");
            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
            formAdapter.refreshField("fdisbreakquantity");
            FormConfig.setEdContentByFieldname("fregubreakquantity", formConfigs, "");
            formAdapter.refreshField("fregubreakquantity");
            FormConfig.setEdContentByFieldname("fregbreakquantity", formConfigs, "");
            formAdapter.refreshField("fregbreakquantity");
            FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
            formAdapter.refreshField("fdisquantity");
            FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
            formAdapter.refreshField("fconquantiy");
            FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
            formAdapter.refreshField("fregquantity");
        }


    }

    /**
     * Builds the form list and the input watchers, then calls initBodyData last, because
     * initBodyData creates dataManager from the formAdapter made here.
     */
    @Override
    public void setupList(RecyclerView rv) {
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);
        formAdapter.setOnRvEnterKeyListener(this);
        formAdapter.setOnRvEditFocusListener(this);
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        rv.setHasFixedSize(true);
        rv.setFitsSystemWindows(true);
        rv.setItemViewCacheSize(0);
        rv.setAdapter(formAdapter);
        // The custom scroller snaps its target row to the top of the list when the form scrolls to
        // a field.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        setupDragSort(formAdapter, rv);
        // The three watchers follow edNum, edNumpcs and edConversion, matching the ViewBinder
        // slots set in getViewHolder.
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);
        // Each EditText in the inherited editTexts list reports focus changes to this activity.
        for (int i = 0; i < editTexts.size(); i++) {
            EditText ed = editTexts.get(i);
            ed.setOnFocusChangeListener(this);
        }
        viewHolder.button3.setOnClickListener(this::onConfirmClick);
        // While viewHolder reports loading, edNum is held to the number of entries in fieldNames.
        // Typing 5 when three entries exist puts 3 back.
        viewHolder.editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (viewHolder.isLoading() && !TextUtils.isEmpty(text)) {
                    double v = Double.parseDouble(s.toString());
                    // Keep the quantity equal to the number of collected entries
                    if (fieldNames != null && v != fieldNames.size()) {
                        // Setting the text fires this watcher again. The second pass stops because
                        // the new value already equals the count.
                        viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(String.valueOf(fieldNames.size())));
                        TextFieldUtils.moveCursorToEnd(viewHolder.editText2);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        initBodyData();
    }

    /**
     * The unit picker opens only after units have been loaded into viewHolder.units. Until then a
     * tap on the unit button does nothing.
     */
    private void onConfirmClick(View v) {
        if (viewHolder.units == null) return;
        showUnitPicker();
    }

    /**
     * After the base handling, the three lot-split fields get a decimal number keypad so that
     * fractional quantities can be typed. Other fields are left as the base call left them.
     */
    @Override
    public void onInputConfirm(View v, boolean isBody, String fieldCode, int index, EditText et, String unit) {
        super.onInputConfirm(v, isBody, fieldCode, index, et, unit);
        if (fieldCode.equals("fregquantity")) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (fieldCode.equals("fconquantiy")) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (fieldCode.equals("fdisquantity")) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

    }

    /**
     * The base class and this screen use the generic slots, so this mapping is what makes
     * editText1 the barcode, editText2 the per-entry amount and button3 the unit button.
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

    @Override
    protected ReferFieldHelper getFormView() {

        // The picker helper is bound to positionInfo, so picks made through it land in the same
        // object that confirmAndSave2 copies into each row. The helper is also kept in formHelper
        // for later calls.
        formHelper = new ProductInspectRefer(activity, positionInfo);
        return formHelper;
    }


    /**
     * Runs the base setup, then creates dataManager on top of formAdapter and makes this activity
     * barcodeHelper's callback. Both must exist before any scan, which is why setupList calls this
     * after building the adapter.
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        dataManager = new ProductInspectionBusiness(formAdapter);
        barcodeHelper.setRequestCallback(this);
        // Form pickers and quantity cells report back through this listener. Choices are routed to
        // the style, batch-result and sampling-method handlers, and taps on quantity cells open
        // showQuantityDialog.
        formHelper.setListener(new ProductInspectRefer.ValueListener() {
            @Override
            public void onValueSelected(String code, String name, String value) {
                // The listener's name argument fills the parameter that each handler calls value,
                // and its value argument fills the one called name. The handlers test their value
                // parameter against codes such as 0 and their name parameter against labels such
                // as 全检 or 接收.
                switch (code) {
                    case "ITestStyle":
                        applyGs1Field(name, value);
                        break;
                    case "IBatchCHKResult":
                        applyDefectResult(name, value);
                        break;
                    case "IDtMethod":
                    {
                        applyInspectionMethod(name, value);
                    }
                    break;
                    default:
                        break;
                }
            }

            // Sample size and sample rate can be edited in both modes. Every other split field
            // opens its dialog only in whole-lot mode, since per-entry mode takes its amounts from
            // edNum in confirmAndSave2.
            @Override
            public void onFieldClick(String field, String value) {
                // The switch uses field, but showQuantityDialog receives value and matches that
                // against field names.
                switch (field) {
                    case "fdtquantity":
                    case "fdtrate":
                        showQuantityDialog(value);
                        break;
                    default:
                        if (!switchModel.isChecked()) {
                            showQuantityDialog(value);
                        }
                        break;
                }
            }
        });


    }

    // 检验方式
    private void applyGs1Field(String value, String name) {
        // Applies an inspection style to the form. Each style first clears and locks the fields it
        // does not use, then unlocks the ones it does. value becomes the style code and name its
        // label, both written into the existing positionInfo.comeCheckStyle object, which
        // therefore must not be null. Any label other than the three handled here changes nothing.
        if (name.equals("全检")) {
            positionInfo.comeCheckStyle.ccode = value;
            positionInfo.comeCheckStyle.cname = name;
            formAdapter.setFieldEditable(false, "fdisubreakquantity");
            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "ibatchchkresult");
            FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "");
            formAdapter.setFieldEditable(false, "fdisbreakquantity");
            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregubreakquantity");
            FormConfig.setEdContentByFieldname("fregubreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregbreakquantity");
            FormConfig.setEdContentByFieldname("fregbreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregquantity");
            FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "idtmethod");
            FormConfig.setEdContentByFieldname("idtmethod", formConfigs, "");
            formAdapter.setFieldEditable(false, "idtstyle");
            FormConfig.setEdContentByFieldname("idtstyle", formConfigs, "");
            formAdapter.setFieldEditable(false, "cinslevel");
            FormConfig.setEdContentByFieldname("cinslevel", formConfigs, "");
            formAdapter.setFieldEditable(false, "faql");
            FormConfig.setEdContentByFieldname("faql", formConfigs, "");
            formAdapter.setFieldEditable(false, "iac");
            FormConfig.setEdContentByFieldname("iac", formConfigs, "");
            formAdapter.setFieldEditable(false, "ire");
            FormConfig.setEdContentByFieldname("ire", formConfigs, "");
            formAdapter.setFieldEditable(false, "ccheckunitname");
            FormConfig.setEdContentByFieldname("ccheckunitname", formConfigs, "");
            formAdapter.setFieldEditable(false, "fcheckrate");
            FormConfig.setEdContentByFieldname("fcheckrate", formConfigs, "");
            formAdapter.setFieldEditable(false, "fdtrate");
            FormConfig.setEdContentByFieldname("fdtrate", formConfigs, "");
            formAdapter.setFieldEditable(false, "fdtquantity");
            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "itestrule");
            FormConfig.setEdContentByFieldname("itestrule", formConfigs, "");

            // The fregquantity clear above runs first. In whole-lot mode the field therefore ends
            // up holding the lot quantity, with everything accepted until the user splits it:
            // fquantity 100 gives fregquantity 100. In per-entry mode it stays empty.
            if (!switchModel.isChecked()) {
                String edContentByFieldname = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, edContentByFieldname);
            }
            // Under 全检 the split is entered through the fregquantity, fdisquantity and fconquantiy
            // dialogs. The 让步 approver, date and reason fields are opened as well.
            formAdapter.setFieldEditable(true, "fregquantity");
            formAdapter.setFieldState(true, false, "fdisquantity");
            formAdapter.setFieldState(true, false, "fconquantiy");
            formAdapter.setFieldEditable(true, "cyieldername");
            formAdapter.setFieldEditable(true, "dyielddate");
            formAdapter.setFieldEditable(true, "creasonname");

        } else if (name.equals("破坏性抽检")) {
            // Destructive sampling clears and locks idtstyle, cinslevel, faql, iac and ire. Unit,
            // method, rate, sample size and all four sample counts become active, including the
            // two destruction counts.
            positionInfo.comeCheckStyle.ccode = value;
            positionInfo.comeCheckStyle.cname = name;
            formAdapter.setFieldEditable(false, "idtstyle");
            FormConfig.setEdContentByFieldname("idtstyle", formConfigs, "");
            formAdapter.setFieldEditable(false, "cinslevel");
            FormConfig.setEdContentByFieldname("cinslevel", formConfigs, "");
            formAdapter.setFieldEditable(false, "faql");
            FormConfig.setEdContentByFieldname("faql", formConfigs, "");
            formAdapter.setFieldEditable(false, "iac");
            FormConfig.setEdContentByFieldname("iac", formConfigs, "");
            formAdapter.setFieldEditable(false, "ire");
            FormConfig.setEdContentByFieldname("ire", formConfigs, "");
            formAdapter.setFieldEditable(true, "ccheckunitname");
            formAdapter.setFieldEditable(true, "idtmethod");
            formAdapter.setFieldEditable(true, "fcheckrate");
            formAdapter.setFieldState(true, false, "fdtrate");
            formAdapter.setFieldState(true, false, "fdtquantity");
            formAdapter.setFieldState(true, false, "fdisubreakquantity");
            formAdapter.setFieldState(true, false, "fdisbreakquantity");
            formAdapter.setFieldState(true, false, "fregubreakquantity");
            formAdapter.setFieldState(true, false, "fregbreakquantity");
            // The current batch-result label is applied again, so the lot fields and locks match
            // it under the new style.
            verifyGs1Barcode(FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs));

        } else if (name.equals("非破坏性抽检")) {
            // Same as destructive sampling, except that the two destruction counts are emptied and
            // locked below. Only sample pass and fail counts are kept, and showQuantityDialog
            // offers no dialogs for the destruction counts under this style.
            positionInfo.comeCheckStyle.ccode = value;
            positionInfo.comeCheckStyle.cname = name;
            formAdapter.setFieldEditable(false, "idtstyle");
            FormConfig.setEdContentByFieldname("idtstyle", formConfigs, "");
            formAdapter.setFieldEditable(false, "cinslevel");
            FormConfig.setEdContentByFieldname("cinslevel", formConfigs, "");
            formAdapter.setFieldEditable(false, "faql");
            FormConfig.setEdContentByFieldname("faql", formConfigs, "");
            formAdapter.setFieldEditable(false, "iac");
            FormConfig.setEdContentByFieldname("iac", formConfigs, "");
            formAdapter.setFieldEditable(false, "ire");
            FormConfig.setEdContentByFieldname("ire", formConfigs, "");
            formAdapter.setFieldEditable(true, "ccheckunitname");
            formAdapter.setFieldEditable(true, "idtmethod");
            formAdapter.setFieldEditable(true, "fcheckrate");
            formAdapter.setFieldState(true, false, "fdtrate");
            formAdapter.setFieldState(true, false, "fdtquantity");
            formAdapter.setFieldState(true, false, "fdisubreakquantity");
            formAdapter.setFieldState(true, false, "fdisbreakquantity");
            FormConfig.setEdContentByFieldname("fregubreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregubreakquantity");
            FormConfig.setEdContentByFieldname("fregbreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregbreakquantity");
            verifyGs1Barcode(FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs));

        }
    }

    // 批检结果
    private void verifyGs1Barcode(String isbatchchkresult) {
        // Sets the lot fields for a batch-result label. Each of the three known results unlocks
        // the sample pass and fail counts. 接收 and 不接收 clear and lock the 让步 amount and its
        // approval fields, while 让步接收 opens them. An empty or unknown label leaves the form alone.
        if (isbatchchkresult.equals("接收")) {

            formAdapter.setFieldState(true, false, "fdisubreakquantity");
            formAdapter.setFieldState(true, false, "fdisbreakquantity");
            formAdapter.setFieldEditable(false, "fconquantiy");
            FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
            formAdapter.setFieldEditable(false, "fconnum");
            FormConfig.setEdContentByFieldname("fconnum", formConfigs, "");
            formAdapter.setFieldEditable(false, "cyieldername");
            FormConfig.setEdContentByFieldname("cyieldername", formConfigs, "");
            formAdapter.setFieldEditable(false, "dyielddate");
            FormConfig.setEdContentByFieldname("dyielddate", formConfigs, "");
            formAdapter.setFieldEditable(false, "creasonname");
            FormConfig.setEdContentByFieldname("creasonname", formConfigs, "");
            // In whole-lot mode, 接收 means the whole lot is accepted, so fquantity 100 gives
            // fregquantity 100. In per-entry mode the amounts come from each confirm instead, so
            // nothing is copied.
            String edContentByFieldname = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            if (!switchModel.isChecked()) {
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, edContentByFieldname);
            }
            formAdapter.setFieldEditable(false, "fregquantity");

            // Also in whole-lot mode only, every sampled unit counts as passed: fdtquantity 20
            // gives fdisubreakquantity 20.
            String edContentByFieldname1 = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
            if (!switchModel.isChecked()) {
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, edContentByFieldname1);
            }
            formAdapter.setFieldEditable(false, "fdisquantity");
        } else if (isbatchchkresult.equals("不接收")) {
            // 不接收 empties the 让步 amount, its approval fields and the accepted amount with its unit
            // count.
            formAdapter.setFieldState(true, false, "fdisubreakquantity");
            formAdapter.setFieldState(true, false, "fdisbreakquantity");
            formAdapter.setFieldEditable(false, "fconquantiy");
            FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
            formAdapter.setFieldEditable(false, "fconnum");
            FormConfig.setEdContentByFieldname("fconnum", formConfigs, "");
            formAdapter.setFieldEditable(false, "cyieldername");
            FormConfig.setEdContentByFieldname("cyieldername", formConfigs, "");
            formAdapter.setFieldEditable(false, "dyielddate");
            FormConfig.setEdContentByFieldname("dyielddate", formConfigs, "");
            formAdapter.setFieldEditable(false, "creasonname");
            FormConfig.setEdContentByFieldname("creasonname", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregquantity");
            FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregnum");
            FormConfig.setEdContentByFieldname("fregnum", formConfigs, "");

            // The whole lot counts as rejected: fquantity 100 puts 100 in fdisquantity, but only
            // in whole-lot mode.
            String edContentByFieldname = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            if (!switchModel.isChecked()) {
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, edContentByFieldname);
            }
            formAdapter.setFieldEditable(false, "fdisquantity");
        } else if (isbatchchkresult.equals("让步接收")) {
            // Keeps the per-entry picker in line with the result. When the selection actually
            // changes, the spinner listener then stores 让步接收 in positionInfo.
            spChooseModel.setSelection(optionAdapter.getPosition("让步"));
            formAdapter.setFieldState(true, false, "fdisubreakquantity");
            formAdapter.setFieldState(true, false, "fdisbreakquantity");
            formAdapter.setFieldEditable(false, "fregquantity");
            FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregnum");
            FormConfig.setEdContentByFieldname("fregnum", formConfigs, "");
            formAdapter.setFieldEditable(false, "fdisquantity");
            formAdapter.setFieldEditable(false, "fconquantiy");

            // These three are opened because confirmAndSave2 refuses a 让步接收 entry without an
            // approver, a date and a reason.
            formAdapter.setFieldEditable(true, "cyieldername");
            formAdapter.setFieldEditable(true, "dyielddate");
            formAdapter.setFieldEditable(true, "creasonname");
            formAdapter.setFieldEditable(false, "cverifier");
            formAdapter.setFieldEditable(false, "cmaker");

        }
    }

    // 批检结果选择后重新分配合格、不合格和让步数量
    private void applyDefectResult(String value, String name) {
        // Redistributes the lot after a new batch result, using totalQuantity and the current
        // sample fail count, in whole-lot mode only. verifyGs1Barcode then applies the matching
        // locks and copies in both modes. value is the result code and name its label.
        String fdisbreakquantity = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);
        if (!switchModel.isChecked()) {
            if (value.equals("0")) {// 0为接收
                // With a sample fail count, the failed units count as rejected and the rest as
                // accepted: total 100 with fdisbreakquantity 5 gives fregquantity 95.0 and
                // fdisquantity 5. Without a fail count the lot fields keep their values, and only
                // the 让步 amount is cleared.
                if (!TextUtils.isEmpty(fdisbreakquantity)) {
                    double fdisbreakquantity1 = Double.parseDouble(fdisbreakquantity);
                    double v = totalQuantity - fdisbreakquantity1;
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "" + v);
                    formAdapter.refreshField("fregquantity");
                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fdisbreakquantity);
                    formAdapter.refreshField("fdisquantity");
                }

                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");


            } else if (value.equals("1")) {
                // 不接收 rejects the whole lot: total 100 puts 100.0 in fdisquantity and clears the
                // accepted and 让步 amounts.
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + totalQuantity);
                formAdapter.refreshField("fdisquantity");

                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else if (value.equals("2")) {
                // 让步接收 keeps the sample failures as rejected and concedes the rest: total 100 with
                // 5 failed gives fconquantiy 95.0. With no fail count the whole 100.0 is conceded.
                // The accepted amount is cleared in both cases.
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fdisbreakquantity);
                formAdapter.refreshField("fdisquantity");


                if (!TextUtils.isEmpty(fdisbreakquantity)) {
                    double fdisbreakquantity1 = Double.parseDouble(fdisbreakquantity);
                    double v = totalQuantity - fdisbreakquantity1;
                    FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + v);
                    formAdapter.refreshField("fconquantiy");
                } else {
                    FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + totalQuantity);
                    formAdapter.refreshField("fconquantiy");
                }

                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");

            }
        }

        // Runs in both modes and with the label, not the code, so the locks match the chosen
        // result even when nothing was redistributed above.
        verifyGs1Barcode(name);


    }

    // 抽检方式计算抽检量
    private void applyInspectionMethod(String value, String name) {


        // Applies a sampling-method code. Code 0, 比例, derives the sample size from a rate. Code 1,
        // 定量, clears rate and size for manual entry. Codes 2 and 3 only record the method. Any
        // other code, such as the empty one from a row without idtmethod, records nothing. In
        // every case the sample counts, the lot split and the 让步 approval fields are emptied
        // afterwards, because they depend on the sample size.
        ComeCheckMethod method = new ComeCheckMethod();
        if (value.equals("0")) {
            // The rate comes from the scanned header, not from the form. Header fdtrate 10 with
            // totalQuantity 200 gives fdtquantity 20.0, and the form shows the rate as 10.0.
            double fdtrate = JsonUtils.getDouble(dataManager.getHeaderJson(), "fdtrate");
            int posi = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(posi);
            // 抽检量 = fdtrate/100 * totalQuantity
            Double yonghu = Double.valueOf(fdtrate);
            Double yanshi = yonghu / 100;
            Double shijian = yanshi * totalQuantity;
            FormConfig.setEdContentByFieldname("fdtrate", formConfigs, "" + fdtrate);
            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, shijian + "");
            FormConfig.setEdContentByFieldname("idtmethod", formConfigs, "比例");
            method.ccode = "0";
            method.cname = "比例";
            positionInfo.setComeCheckMethod(method);
            formAdapter.setFieldState(true, false, "fdtrate");
            formAdapter.setFieldState(true, false, "fdtquantity");


        } else if (value.equals("1")) {

            // 定量 leaves both rate and size empty. The user then types the size in its dialog,
            // where no rate is derived because the method code is not 0.
            int posi = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(posi);
            FormConfig.setEdContentByFieldname("fdtrate", formConfigs, "");
            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, "");
            FormConfig.setEdContentByFieldname("idtmethod", formConfigs, "定量");
            method.ccode = "1";
            method.cname = "定量";
            positionInfo.setComeCheckMethod(method);
            formAdapter.setFieldState(true, false, "fdtrate");
            formAdapter.setFieldState(true, false, "fdtquantity");

        } else if (value.equals("2")) { // 国标
            // For 国标 and 自定义抽检规则 the form's rate and size are neither derived nor cleared; they
            // keep whatever they held.
            int posi = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(posi);
            method.ccode = "2";
            method.cname = "国标";
            positionInfo.setComeCheckMethod(method);
        } else if (value.equals("3")) {
            int posi = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(posi);
            method.ccode = "3";
            method.cname = "自定义抽检规则";
            positionInfo.setComeCheckMethod(method);
        }


        // This clearing is why applyBarcodeInfo applies the method before the style: applyGs1Field
        // runs afterwards and refills what the style needs.
        FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
        formAdapter.refreshField("fdisubreakquantity");
        FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
        formAdapter.refreshField("fdisbreakquantity");
        FormConfig.setEdContentByFieldname("fregubreakquantity", formConfigs, "");
        formAdapter.refreshField("fregubreakquantity");
        FormConfig.setEdContentByFieldname("fregbreakquantity", formConfigs, "");
        formAdapter.refreshField("fregbreakquantity");
        FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
        formAdapter.refreshField("fregquantity");
        FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
        formAdapter.refreshField("fdisquantity");
        FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
        formAdapter.refreshField("fconquantiy");
        FormConfig.setEdContentByFieldname("cyieldername", formConfigs, "");
        formAdapter.refreshField("cyieldername");
        FormConfig.setEdContentByFieldname("dyielddate", formConfigs, "");
        formAdapter.refreshField("dyielddate");
        FormConfig.setEdContentByFieldname("creasonname", formConfigs, "");
        formAdapter.refreshField("creasonname");


    }

    private void showQuantityDialog(String field) {
        // Opens a one-field dialog to edit a form quantity, chosen by inspection style and field.
        // Each dialog starts with the field's current text, checks the entry on OK, then rewrites
        // related fields so that the lot stays split into accepted, rejected and 让步 amounts, or
        // the sample into pass and fail. Nothing opens before a style is chosen, and a style or
        // field without a branch opens nothing.
        String edContentByFieldname = FormConfig.getEdContentByFieldname("iteststyle", formConfigs);
        if (TextUtils.isEmpty(edContentByFieldname)) {
            ToastUtils.showLongToast("请选择检验方式");
            return;
        }
        if (edContentByFieldname.equals("全检")) {


            if (field.equals("fconquantiy")) {


                // All dialogs share layout_divide_dialog: ed_quantity takes the number and
                // textView16 shows the label. An early return after a warning only skips the
                // writes. The AlertDialog button still closes the dialog, so the user reopens it
                // to try again.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("让步数量");
                editText.setText(FormConfig.getEdContentByFieldname("fconquantiy", formConfigs));
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Empty text and the literal text 0 are refused. Other text is parsed as a
                    // double, and an amount above totalQuantity is refused. Throughout these
                    // dialogs a computed result of exactly zero is written as empty text.
                    if (!editText.getText().toString().equals("") && !editText.getText().toString().equals("0")) {
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        if (edNumpcs > totalQuantity) {
                            ToastUtils.showLongToast("不能超过报检数量");
                            return;
                        } else {
                            String edContentByFieldname1 = FormConfig.getEdContentByFieldname("fregquantity", formConfigs);
                            // With no accepted amount, what the 让步 leaves goes to rejected: total
                            // 100 with 让步 10 gives fdisquantity 90.0. With an accepted amount, a
                            // 让步 that would overflow the lot shrinks the accepted amount and
                            // clears rejected, as in accepted 80 with 让步 30 giving accepted 70.0.
                            // Otherwise rejected takes the remainder: accepted 80 with 让步 10 gives
                            // rejected 10.0.
                            if (TextUtils.isEmpty(edContentByFieldname1)) {
                                double result = NumberUtils.subtract(totalQuantity, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result == 0 ? "" : "" + result);
                            } else {
                                double parseDouble = Double.parseDouble(edContentByFieldname1);
                                double fregquantity = NumberUtils.add(edNumpcs, parseDouble);
                                if (fregquantity >= totalQuantity) {
                                    double result = NumberUtils.subtract(totalQuantity, edNumpcs);
                                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, result == 0 ? "" : "" + result);
                                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                } else {
                                    double result = NumberUtils.subtract(totalQuantity, NumberUtils.add(edNumpcs, parseDouble));
                                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result == 0 ? "" : "" + result);
                                }
                            }
                            FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + edNumpcs);
                            // edNum mirrors the accepted amount after the split, so the per-entry
                            // input shows the same figure as the form.
                            edNum.setText(FormConfig.getEdContentByFieldname("fregquantity", formConfigs));
                            formAdapter.refreshField("fregquantity");
                            formAdapter.refreshField("fdisquantity");
                            formAdapter.refreshField("fconquantiy");
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.showLongToast("不能为空或者为0");
                        return;
                    }
                });

                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (field.equals("fdisquantity")) {
                // Same dialog pattern for the rejected amount under 全检, with the label 不良品数量.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("不良品数量");
                editText.setText(FormConfig.getEdContentByFieldname("fdisquantity", formConfigs));
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (!editText.getText().toString().equals("") && !editText.getText().toString().equals("0")) {
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        if (edNumpcs > totalQuantity) {
                            ToastUtils.showLongToast("不能超过报检数量");
                            return;
                        } else {
                            String edContentByFieldname1 = FormConfig.getEdContentByFieldname("fconquantiy", formConfigs);
                            // With no 让步 amount, the accepted amount is the remainder: total 100
                            // with 7 rejected gives 93.0. With a 让步 amount, the remainder after
                            // both is accepted, e.g. 让步 10 and 7 rejected give 83.0, but only when
                            // both fit. If 让步 plus rejected exceed the lot, accepted and 让步 keep
                            // their values and only the rejected amount changes.
                            if (TextUtils.isEmpty(edContentByFieldname1)) {
                                double result = NumberUtils.subtract(totalQuantity, edNumpcs);
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, result == 0 ? "" : "" + result);
                            } else {
                                double parseDouble = Double.parseDouble(edContentByFieldname1);
                                if (totalQuantity >= NumberUtils.add(parseDouble, edNumpcs)) {
                                    double result = NumberUtils.subtract(totalQuantity, NumberUtils.add(parseDouble, edNumpcs));
                                    // The 让步 amount is written back from its parsed value, so "10"
                                    // becomes "10.0"; the figure itself does not change.
                                    FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, parseDouble == 0 ? "" : "" + parseDouble);
                                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, result == 0 ? "" : "" + result);
                                }
                            }
                            String edContentByFieldname2 = FormConfig.getEdContentByFieldname("fregquantity", formConfigs);
                            edNum.setText(edContentByFieldname2);
                            FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, edNumpcs == 0 ? "" : "" + edNumpcs);
                            formAdapter.refreshField("fdisquantity");
                            formAdapter.refreshField("fregquantity");
                            formAdapter.refreshField("fconquantiy");
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.showLongToast("不能为空或者为0");
                        return;
                    }
                });

                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (field.equals("fregquantity")) {
                // Same dialog pattern for the accepted amount under 全检, with the label 合格接收数量.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("合格接收数量");
                editText.setText(FormConfig.getEdContentByFieldname("fregquantity", formConfigs));
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (!editText.getText().toString().equals("") && !editText.getText().toString().equals("0")) {
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        if (edNumpcs > totalQuantity) {
                            ToastUtils.showLongToast("不能超过报检数量");
                            return;
                        } else {
                            String edContentByFieldname1 = FormConfig.getEdContentByFieldname("fconquantiy", formConfigs);
                            // With no 让步 amount, rejected takes the rest only while accepted is
                            // below the lot: total 100 with 93 accepted gives rejected 7.0. An
                            // accepted amount equal to the lot leaves rejected untouched. With a
                            // 让步 amount that fits, rejected becomes the remainder after both.
                            if (TextUtils.isEmpty(edContentByFieldname1)) {
                                if (totalQuantity > edNumpcs) {
                                    double result = NumberUtils.subtract(totalQuantity, edNumpcs);
                                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result == 0 ? "" : "" + result);
                                }
                            } else {
                                double parseDouble = Double.parseDouble(edContentByFieldname1);
                                if (totalQuantity >= NumberUtils.add(edNumpcs, parseDouble)) {
                                    double result = NumberUtils.subtract(totalQuantity, NumberUtils.add(edNumpcs, parseDouble));
                                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result == 0 ? "" : "" + result);
                                    FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, parseDouble == 0 ? "" : "" + parseDouble);
                                }
                            }
                            // edNum receives the double's text, so typing 93 shows 93.0 there,
                            // while the form field gets the same text.
                            edNum.setText(edNumpcs + "");
                            FormConfig.setEdContentByFieldname("fregquantity", formConfigs, edNumpcs == 0 ? "" : "" + edNumpcs);
                            formAdapter.refreshField("fregquantity");
                            formAdapter.refreshField("fdisquantity");
                            formAdapter.refreshField("fconquantiy");
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.showLongToast("不能为空或者为0");
                        return;
                    }
                });

                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
        } else if (edContentByFieldname.equals("破坏性抽检")) {
            // 样本破坏数 may not exceed the sample size when one is set. The typed text is stored as is
            // and does not touch the lot split.
            if (field.equals("fregubreakquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                editText.setText(FormConfig.getEdContentByFieldname("fregubreakquantity", formConfigs));
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("样本破坏数");
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (!editText.getText().toString().equals("") && !editText.getText().toString().equals("0")) {
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            if (edNumpcs > Double.parseDouble(fdtquantity)) {
                                ToastUtils.showLongToast("样本破坏数必须小于等于“抽检量”");
                                return;
                            }
                        }


                        // The value is stored as typed, so "5" stays "5" here, unlike the computed
                        // fields, which hold double text such as "5.0".
                        FormConfig.setEdContentByFieldname("fregubreakquantity", formConfigs, editText.getText().toString());
                        formAdapter.refreshField("fregubreakquantity");
                        dialog.dismiss();
                    } else {
                        ToastUtils.showLongToast("不能为空或者为0");
                    }

                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (field.equals("fregbreakquantity")) {
                // 样本合格破坏数 is checked against both the sample pass count and the destruction count.
                // Each check applies only when that field is filled.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                editText.setText(FormConfig.getEdContentByFieldname("fregbreakquantity", formConfigs));
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("样本合格破坏数");
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (!editText.getText().toString().equals("") && !editText.getText().toString().equals("0")) {
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdisubreakquantity = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
                        String fregubreakquantity = FormConfig.getEdContentByFieldname("fregubreakquantity", formConfigs);
                        // Example: with 17 passed and 5 destroyed, an entry of 6 is refused by the
                        // second check.
                        if (!TextUtils.isEmpty(fdisubreakquantity)) {
                            if (edNumpcs > Double.parseDouble(fdisubreakquantity)) {
                                ToastUtils.showLongToast("样本合格破坏数必须小于等于“样本合格数”");
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(fregubreakquantity)) {
                            if (edNumpcs > Double.parseDouble(fregubreakquantity)) {
                                ToastUtils.showLongToast("样本合格破坏数必须小于等于“样本破坏数”");
                                return;
                            }
                        }


                        FormConfig.setEdContentByFieldname("fregbreakquantity", formConfigs, editText.getText().toString());
                        formAdapter.refreshField("fregbreakquantity");
                        dialog.dismiss();
                    } else {
                        ToastUtils.showLongToast("不能为空或者为0");
                    }

                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }


            // This if chain is separate from the one above but tests different field names, so at
            // most one dialog opens per call.
            if (field.equals("fdtquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                editText.setText(FormConfig.getEdContentByFieldname("fdtquantity", formConfigs));
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("抽检量");
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (!editText.getText().toString().equals("") && !editText.getText().toString().equals("0")) {
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        if (edNumpcs > totalQuantity) {
                            ToastUtils.showLongToast("不能超过报检数量");
                            return;
                        } else {
                            // The rate is recomputed from the entered size only under method 0,
                            // 比例, and only for a non-zero lot, which avoids a division by zero: a
                            // size of 20 out of 200 gives fdtrate 10.0. Under other methods the
                            // rate keeps its value, though both fields are redrawn.
                            if (positionInfo.comeCheckMethod != null) {
                                if (positionInfo.comeCheckMethod.ccode.equals("0")) {
                                    if (totalQuantity != 0) {
                                        // 抽检率 = 抽检量 / 报检数量 * 100
                                        double fdtrate = (edNumpcs / totalQuantity) * 100;
                                        FormConfig.setEdContentByFieldname("fdtrate", formConfigs, "" + fdtrate);
                                    }

                                }
                            }
                            // The size is stored as typed, so later parses in the pass and fail
                            // dialogs read this exact text.
                            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdtquantity");
                            formAdapter.refreshField("fdtrate");
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.showLongToast("不能为空或者为0");
                        return;
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (field.equals("fdisubreakquantity")) {

                // The 样本合格数 dialogs differ by the current batch result. Zero is allowed here,
                // empty text is not, and the count may not exceed the sample size. With no sample
                // size set, the entry is dropped and the dialog just closes. Otherwise the fail
                // count becomes the sample size minus the entered pass count, and the pass count
                // is stored as typed.
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {

                        // Unlike the lot dialogs, 0 is accepted here because zero passes is a
                        // meaningful result.
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        // The sample size is required for every rule below. If fdtquantity is
                        // empty, none of the writes happen.
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            double abq = Double.parseDouble(fdtquantity);
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // All samples failed. 接收 becomes 不接收, the fail count becomes the whole
                            // sample and the lot quantity moves to rejected. Only the form text of
                            // the result changes; positionInfo.comeCheckChk, which confirmAndSave2
                            // copies into the row, is not set here.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                            } else {
                                // Sample failures count straight into the lot's rejected amount.
                                // With a sample of 20 and 17 passed, 3.0 is failed and rejected,
                                // and fquantity 500 leaves 497.0 accepted. The result stays 接收.
                                double result = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisquantity");
                                if (!TextUtils.isEmpty(fquantity)) {
                                    double v = NumberUtils.subtract(Double.parseDouble(fquantity), result);
                                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, v == 0 ? "" : "" + v);
                                    formAdapter.refreshField("fregquantity");
                                }
                            }
                            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisubreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    // Same dialog under 不接收, where a partial pass keeps the whole lot rejected.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No sample passed: the fail count is the whole sample and the lot is
                            // rejected. The result text stays 不接收.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                            } else {
                                // A partial pass leaves the whole lot rejected at totalQuantity.
                                // With a sample of 20, 17 passed and a total of 500, the fail
                                // count is 3.0 and fdisquantity is 500.0.
                                double result = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + totalQuantity);
                                formAdapter.refreshField("fdisquantity");
                            }
                            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisubreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    // Same dialog under 让步接收, where a partial pass turns the non-failed part of
                    // the lot into the 让步 amount.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No sample passed: the lot is rejected from fquantity, and both the
                            // accepted and 让步 amounts are cleared. The result text stays 让步接收.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                                formAdapter.refreshField("fconquantiy");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                                formAdapter.refreshField("fconquantiy");
                            } else {
                                // With a sample of 20 and 18 passed, 2.0 is failed and rejected. A
                                // total of 500 then gives fconquantiy 498.0.
                                double result = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisquantity");
                                // 让步数量 = 报检数量 - 不合格数量
                                double v = NumberUtils.subtract(totalQuantity, result);
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + v);
                                formAdapter.refreshField("fconquantiy");
                            }
                            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisubreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();

                }


            } else if (field.equals("fdisbreakquantity")) {
                // The 样本不合格数 dialogs mirror the pass-count ones. The pass count becomes the sample
                // size minus the entered failures, and the failures are stored as typed.
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本不合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No failures: the pass count becomes the whole sample, the lot is
                            // accepted from fquantity and rejected is cleared.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + edNumpcs);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                                formAdapter.refreshField("ibatchchkresult");
                            } else {
                                // With a sample of 20 and 3 failed, the pass count is 17.0 and
                                // rejected is 3.0. fquantity 500 then leaves 497.0 accepted.
                                double result = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, edNumpcs == 0 ? "" : "" + edNumpcs);
                                formAdapter.refreshField("fdisquantity");
                                if (!TextUtils.isEmpty(fquantity)) {
                                    double v = NumberUtils.subtract(Double.parseDouble(fquantity), edNumpcs);
                                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, v == 0 ? "" : "" + v);
                                    formAdapter.refreshField("fregquantity");
                                }
                            }
                            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisbreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    // Same fail-count dialog under 不接收.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本不合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No failures: the result text switches to 接收 and the whole fquantity
                            // is accepted.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                            } else {
                                // Partial failure leaves the lot rejected at totalQuantity. Only
                                // the pass count is recomputed, e.g. 20 sampled with 3 failed
                                // gives 17.0.
                                double result = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + totalQuantity);
                                formAdapter.refreshField("fdisquantity");
                            }
                            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisbreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    // Same fail-count dialog under 让步接收.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本不合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No failures: the result text switches to 接收, the pass count becomes
                            // the whole sample and the whole fquantity is accepted.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, editText.getText().toString());
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                                formAdapter.refreshField("fconquantiy");
                            } else {
                                // Partial failure sets the pass count and puts the failed count
                                // into rejected, e.g. 20 sampled with 3 failed gives 17.0 and 3.0.
                                // The 让步 amount keeps its earlier value.
                                double result = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, result == 0 ? "" : "" + result);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + edNumpcs);
                                formAdapter.refreshField("fdisquantity");
                            }
                            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisbreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                }
            } else if (field.equals("fdtrate")) { // 抽检率
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                editText.setText(FormConfig.getEdContentByFieldname("fdtrate", formConfigs));
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("抽检率(%)");
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (editText.getText().toString().equals("")) {
                        ToastUtils.showLongToast("抽检率不能为空");
                        return;
                    }

                    // Empty text and rates above 100 are refused. The method is not checked, so a
                    // rate can be set under any method, and the rate is stored as typed.
                    double abq = Double.valueOf(editText.getText().toString());
                    if (abq > 100) {
                        ToastUtils.showLongToast("抽检率不能大于100");
                        return;
                    }
                    // The sample size follows the lot: 15% of 200 gives fdtquantity 30.0, stored
                    // as double text.
                    double result = totalQuantity * (abq / 100);
                    FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, result + "");
                    formAdapter.refreshField("fdtquantity");
                    FormConfig.setEdContentByFieldname("fdtrate", formConfigs, editText.getText().toString());
                    formAdapter.refreshField("fdtrate");
                    dialog.dismiss();
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();

            }
        } else if (edContentByFieldname.equals("非破坏性抽检")) {
            // Non-destructive sampling uses the same size dialog and the same 比例 rate rule as
            // destructive sampling.
            if (field.equals("fdtquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                editText.setText(FormConfig.getEdContentByFieldname("fdtquantity", formConfigs));
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("抽检量");
                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (!editText.getText().toString().equals("") && !editText.getText().toString().equals("0")) {
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        if (edNumpcs > totalQuantity) {
                            ToastUtils.showLongToast("不能超过报检数量");
                            return;
                        } else {
                            if (positionInfo.comeCheckMethod != null) {
                                if (positionInfo.comeCheckMethod.ccode.equals("0")) {
                                    if (totalQuantity != 0) {
                                        // 抽检率 = 抽检量 / 报检数量 * 100
                                        double fdtrate = (edNumpcs / totalQuantity) * 100;
                                        FormConfig.setEdContentByFieldname("fdtrate", formConfigs, "" + fdtrate);
                                    }

                                }
                            }
                            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdtquantity");
                            formAdapter.refreshField("fdtrate");
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.showLongToast("不能为空或者为0");
                        return;
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (field.equals("fdisubreakquantity")) {

                // The non-destructive pass-count dialogs follow the same per-result rules as the
                // destructive ones.
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            double abq = Double.parseDouble(fdtquantity);
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No sample passed: the result text switches to 不接收, the fail count
                            // becomes the whole sample and the lot is rejected.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                            } else {
                                // With a sample of 20 and 16 passed, 4.0 is failed and rejected,
                                // and fquantity 500 leaves 496.0 accepted.
                                double result1 = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisquantity");
                                if (!TextUtils.isEmpty(fquantity)) {
                                    double v = Double.parseDouble(fquantity) - result1;
                                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, v == 0 ? "" : "" + v);
                                    formAdapter.refreshField("fregquantity");
                                }
                            }
                            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisubreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    // Under 不接收, a partial pass keeps the lot rejected at totalQuantity, as in the
                    // destructive case.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No sample passed: the lot is rejected from fquantity and the result
                            // text stays 不接收.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                            } else if (edNumpcs == abq) {
                                // Every sample passed: the result text switches to 接收 and the
                                // whole lot is accepted.
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                            } else {
                                // Partial pass: with a sample of 20 and 15 passed, the fail count
                                // is 5.0 and the whole totalQuantity stays rejected.
                                double result1 = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + totalQuantity);
                                formAdapter.refreshField("fdisquantity");
                            }
                            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisubreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    // Under 让步接收, the non-failed part of the lot becomes the 让步 amount.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            // No sample passed: the lot is rejected from fquantity, and both the
                            // accepted and 让步 amounts are cleared.
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                                formAdapter.refreshField("fconquantiy");
                            } else if (edNumpcs == abq) {
                                // Every sample passed: the result text becomes 接收, and rejected
                                // and 让步 are cleared.
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                                formAdapter.refreshField("fconquantiy");
                            } else {
                                // With a sample of 20 and 18 passed, 2.0 is rejected, and a total
                                // of 500 gives fconquantiy 498.0.
                                double result1 = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisbreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisquantity");
                                // 让步数量 = 报检数量 - 不合格数量
                                double reslut2 = totalQuantity - result1;
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + reslut2);
                                formAdapter.refreshField("fconquantiy");
                            }
                            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisubreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                }


            } else if (field.equals("fdisbreakquantity")) {
                // The non-destructive fail-count dialogs mirror the destructive ones for each
                // result.
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本不合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + edNumpcs);
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                                formAdapter.refreshField("ibatchchkresult");
                            } else {
                                // With a sample of 20 and 3 failed, the pass count is 17.0 and
                                // rejected is 3.0. fquantity 500 leaves 497.0 accepted.
                                double result1 = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, edNumpcs == 0 ? "" : "" + edNumpcs);
                                formAdapter.refreshField("fdisquantity");
                                if (!TextUtils.isEmpty(fquantity)) {
                                    double v = NumberUtils.subtract(Double.parseDouble(fquantity), edNumpcs);
                                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, v == 0 ? "" : "" + v);
                                    formAdapter.refreshField("fregquantity");
                                }
                            }
                            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisbreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    // Under 不接收, zero failures switch the result to 接收, all failures reject
                    // fquantity, and a partial failure keeps totalQuantity rejected.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本不合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fdisquantity");
                            } else {
                                // Partial failure recomputes only the pass count and leaves the
                                // lot rejected at totalQuantity.
                                double result1 = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + totalQuantity);
                                formAdapter.refreshField("fdisquantity");
                            }
                            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisbreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    // Under 让步接收, zero failures switch the result to 接收 and all failures switch it
                    // to 不接收. A partial failure only moves the failed count into rejected.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                    View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                    EditText editText = inflate.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(editText);
                    editText.setText(FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs));
                    TextView tv_view = inflate.findViewById(R.id.textView16);
                    tv_view.setText("样本不合格数");
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (editText.getText().toString().equals("")) {
                            ToastUtils.showLongToast("不能为空");
                            return;
                        }
                        double edNumpcs = Double.valueOf(editText.getText().toString());
                        String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                        if (!TextUtils.isEmpty(fdtquantity)) {
                            String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                            double abq = Double.parseDouble(fdtquantity);
                            if (edNumpcs > abq) {
                                ToastUtils.showLongToast("不能超过抽检数量");
                                return;
                            }
                            if (edNumpcs == 0) {
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, fdtquantity);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                                formAdapter.refreshField("fdisquantity");
                            } else if (edNumpcs == abq) {
                                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                                formAdapter.refreshField("ibatchchkresult");
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                                formAdapter.refreshField("fregquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, editText.getText().toString());
                                formAdapter.refreshField("fdisquantity");
                                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                                formAdapter.refreshField("fconquantiy");
                            } else {
                                // Example: with a sample of 20 and 3 failed, the pass count is
                                // 17.0 and rejected is 3.0. The 让步 amount is not recomputed.
                                double result1 = NumberUtils.subtract(abq, edNumpcs);
                                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, result1 == 0 ? "" : "" + result1);
                                formAdapter.refreshField("fdisubreakquantity");
                                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + edNumpcs);
                                formAdapter.refreshField("fdisquantity");
                            }
                            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, editText.getText().toString());
                            formAdapter.refreshField("fdisbreakquantity");
                        }
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, null);

                    builder.show();
                }


            } else if (field.equals("fdtrate")) { // 抽检率
                // Same rate dialog as under destructive sampling: 15% of 200 gives a sample size
                // of 30.0.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                LayoutInflater layoutInflater = activity.getLayoutInflater();
                View inflate = layoutInflater.inflate(R.layout.layout_divide_dialog, null);
                EditText editText = inflate.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(editText);
                editText.setText(FormConfig.getEdContentByFieldname("fdtrate", formConfigs));
                TextView tv_view = inflate.findViewById(R.id.textView16);
                tv_view.setText("抽检率(%)");

                builder.setView(inflate);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (editText.getText().toString().equals("")) {
                        ToastUtils.showLongToast("抽检率不能为空");
                        return;
                    }
                    double abq = Double.valueOf(editText.getText().toString());
                    if (abq > 100) {
                        ToastUtils.showLongToast("抽检率不能大于100");
                        return;
                    }
                    double result = totalQuantity * (abq / 100);
                    FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, result + "");
                    formAdapter.refreshField("fdtquantity");
                    FormConfig.setEdContentByFieldname("fdtrate", formConfigs, editText.getText().toString());
                    formAdapter.refreshField("fdtrate");
                    dialog.dismiss();
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }

        }
    }

    /**
     * Builds the base field map for a detail row. The sources are added in order, so on a shared
     * key the later source wins: header values, form values, input fields, the chosen task row,
     * position fields, unit values and finally serial fields.
     */
    @Override
    public HashMap<String, Object> getRowMap(int selectedPosition) {
        // Item code and barcode come from the scanned header. Any of the later sources can
        // override them if it carries the same key.
        HashMap<String, Object> basicInfo2 = new HashMap<>();
        basicInfo2.put("cinvcode", JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode"));
        basicInfo2.put("barcode", JsonUtils.getString(dataManager.getHeaderJson(), "barcode"));
        basicInfo2.putAll(dataManager.getFormValues(formConfigs));
        basicInfo2.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        basicInfo2.putAll(dataManager.getRowFields(selectedPosition));
        basicInfo2.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        basicInfo2.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        basicInfo2.putAll(dataManager.getSerialFields(fieldNames));
        return basicInfo2;
    }

    /**
     * Checks the form and adds one detail row to scannedRows through addItem. The required picks
     * are checked in order and the first missing one is reported. Per-entry mode validates edNum
     * and files it under a key chosen by the spinner; whole-lot mode first removes the item's
     * previous row. Both paths then stamp positionInfo's picks and the fixed voucher fields onto
     * the map.
     */
    @Override
    public void confirmAndSave2() {

        String ed_detpatch = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        // An empty barcode field or a missing header means no scan has been resolved yet, so
        // nothing can be saved.
        if (!duplicateChecker.isNotEmpty(ed_detpatch) || dataManager.getHeaderJson() == null) {
            showMessageDialog(activity, R.string.edbarcode_not_null);
            return;
        }


        String descData = FormConfig.getEdContentByFieldname("iteststyle", formConfigs);
        if (descData.equals("")) {
            ToastUtils.showShortToast("请选择检验方式");
            return;
        }
        String edContentByFieldname = FormConfig.getEdContentByFieldname("cprojectname", formConfigs);
        // Both the form text and the object in positionInfo must be present, because the row takes
        // its codes from the object and not from the text.
        if (edContentByFieldname.equals("") || positionInfo.qmCheckProject == null) {
            ToastUtils.showShortToast("请选择质量检验方案");
            return;
        }

        // The inspector and the department follow the same rule: the text and the positionInfo
        // pick must both exist.
        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("ccheckpersonname", formConfigs)) || positionInfo.person == null) {
            ToastUtils.showShortToast("请选择检验员");
            return;
        }

        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cdepname", formConfigs)) || positionInfo.getDepartment() == null) {
            ToastUtils.showShortToast("请选择检验部门");
            return;
        }
        String ibatchchkresult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs); // 批检结果
        // A 让步接收 entry must name an approver, a date and a reason; 接收 and 不接收 skip these checks.
        if (ibatchchkresult.equals("让步接收")) {

            String cyieldername = FormConfig.getEdContentByFieldname("cyieldername", formConfigs);
            if (positionInfo.getComeCheckHzr() == null || TextUtils.isEmpty(cyieldername)) {
                ToastUtils.showShortToast("请选择让步接收核准人");
                return;
            }
            String dyielddate = FormConfig.getEdContentByFieldname("dyielddate", formConfigs);
            if (TextUtils.isEmpty(dyielddate)) {
                ToastUtils.showShortToast("请选择让步接收核准日期");
                return;
            }
            String creasonname = FormConfig.getEdContentByFieldname("creasonname", formConfigs);
            if (positionInfo.getRejectsCase() == null || TextUtils.isEmpty(creasonname)) {
                ToastUtils.showShortToast("请选择让步接收原因");
                return;
            }
        }
        // The base map is built before any mode-specific keys, so the keys put below replace form
        // values of the same name.
        HashMap<String, Object> map = getRowMap(0);
        String selectedType = "";

        // Per-entry path. The spinner label decides which column the edNum amount goes into.
        if (switchModel.isChecked()) {
            selectedType = spChooseModel.getSelectedItem().toString();
            String edNumpcs = TextFieldUtils.getTrimmedText(edNum);
            // edNum must hold a positive number; the text is parsed only after this check.
            if (!duplicateChecker.isPositiveNumber(edNumpcs)) {
                showMessageDialog(activity, R.string.num_not_null);
                return;
            }
            double enterQty = Double.parseDouble(edNumpcs);
            // 当前填写数量不能超过抽检量
            if (!descData.equals("全检")) {
                String fdtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                if (TextUtils.isEmpty(fdtquantity)) {
                    ToastUtils.showLongToast("抽检数量不能为空");
                    return;
                }
                double dpQuantity = Double.parseDouble(fdtquantity);
                if (enterQty > dpQuantity) {
                    ToastUtils.showLongToast("数量不能大于抽检数量");
                    return;
                }
            }
            // All entries for one item must share the inspection style and the batch result,
            // because setupListeners merges them into one voucher head. Item codes are compared
            // ignoring case.
            String cinvCodeStr = JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode");
            boolean flag = true;
            String message = "";
            // 同一存货的明细必须检验方式和批检结果一致
            for (Map<String, Object> item : scannedRows) {
                // Example: an earlier row for this item saved under 全检 blocks a new entry under
                // 破坏性抽检.
                if (cinvCodeStr.equalsIgnoreCase(CommonUtils.getStringValue(item, "cinvcode"))) {
                    String iteststyleName = CommonUtils.getStringValue(item, "iteststyleName");
                    String ibatchchkresultName = CommonUtils.getStringValue(item, "ibatchchkresultName");
                    if (!descData.equalsIgnoreCase(iteststyleName)) {
                        message = "与明细里相同存货，检验方式不一致";
                        flag = false;
                        break;
                    }

                    if (!ibatchchkresult.equalsIgnoreCase(ibatchchkresultName)) {
                        message = "与明细里相同存货，批检验结果不一致";
                        flag = false;
                        break;
                    }
                }
            }

            if (!flag) {
                ToastUtils.showLongToast(message);
                return;
            }


            // Totals of the earlier entries for this item, used below to check that the new amount
            // still fits.
            double fregquantity = 0.0;
            double fconquantiy = 0.0;
            double fdisquantity = 0.0;
            double fregubreakquantity = 0.0;
            double fregbreakquantity = 0.0;
            double fdisubreakquantity = 0.0;// 样本合格数
            double fdisbreakquantity = 0;// 样本不合格数
            // 累计明细中同一存货已录入的数量
            for (Map<String, Object> item : scannedRows) {

                // Earlier entries are summed by each row's own style. For 全检 rows the 不合格, 合格 and
                // 让步 amounts are added.
                if (cinvCodeStr.equalsIgnoreCase(CommonUtils.getStringValue(item, "cinvcode"))) {
                    String iteststyleName = CommonUtils.getStringValue(item, "iteststyleName");
                    if (iteststyleName.equals("全检")) {
                        fdisquantity += CommonUtils.getDoubleValue(item, "fdisquantity");// 不合格
                        fregquantity += CommonUtils.getDoubleValue(item, "fregquantity");// 合格
                        fconquantiy += CommonUtils.getDoubleValue(item, "fconquantiy");// 让步数量
                    } else if (iteststyleName.equals("破坏性抽检")) {
                        fdisubreakquantity += CommonUtils.getDoubleValue(item, "fdisubreakquantity");// 样本合格数
                        fdisbreakquantity += CommonUtils.getDoubleValue(item, "fdisbreakquantity");// 样本不合格数
                        fregubreakquantity += CommonUtils.getDoubleValue(item, "fregubreakquantity");// 样本破坏数
                        fregbreakquantity += CommonUtils.getDoubleValue(item, "fregbreakquantity");// 样本合格破坏数
                        fconquantiy += CommonUtils.getDoubleValue(item, "fconquantiy");// 让步数量

                    } else if (iteststyleName.equals("非破坏性抽检")) {
                        fdisubreakquantity += CommonUtils.getDoubleValue(item, "fdisubreakquantity");// 样本合格数
                        fdisbreakquantity += CommonUtils.getDoubleValue(item, "fdisbreakquantity");// 样本不合格数
                        fconquantiy += CommonUtils.getDoubleValue(item, "fconquantiy");// 让步数量

                    }

                }
            }
            // 全检 entries are capped by the lot quantity fquantity. Earlier 60 accepted and 30
            // rejected plus a new 15 make 105, which exceeds 100 and is refused. An empty
            // fquantity ends the save with no message.
            if (descData.equals("全检")) {
                String ed_dtquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                if (TextUtils.isEmpty(ed_dtquantity)) {
                    return;
                }
                double dpQuantity = Double.parseDouble(ed_dtquantity);
                if (fdisquantity + fregquantity + fconquantiy + enterQty > dpQuantity) {

                    ToastUtils.showLongToast("数量不能大于报检数量");
                    return;
                }
                // The spinner label picks the column that gets the amount. The value put is
                // edNum's trimmed text, not a parsed number.
                if (selectedType.equals("合格")) {
                    map.put("fregquantity", edNumpcs);

                } else if (selectedType.equals("不合格")) {
                    map.put("fdisquantity", edNumpcs);

                } else if (selectedType.equals("让步")) {
                    map.put("fconquantiy", edNumpcs);
                }
            } else if (descData.equals("破坏性抽检")) {
                // Sampling entries are capped by the sample size. With a sample of 20, earlier 12
                // passed and 3 failed plus a new 6 make 21, which is refused. The destruction
                // counts summed above play no part in this cap.
                String ed_dtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                if (TextUtils.isEmpty(ed_dtquantity)) {
                    return;
                }
                double dpQuantity = Double.parseDouble(ed_dtquantity);
                if ((fdisubreakquantity + fdisbreakquantity + fconquantiy + enterQty) > dpQuantity) {
                    ToastUtils.showLongToast("数量不能大于抽检数量");
                    return;
                }
                if (selectedType.equals("合格")) {
                    // For the sampling styles, 合格 and 不合格 go into the sample pass and sample fail
                    // columns, not into fregquantity and fdisquantity. setupListeners derives the lot
                    // figures from these later.
                    map.put("fdisubreakquantity", edNumpcs);

                } else if (selectedType.equals("不合格")) {
                    map.put("fdisbreakquantity", edNumpcs);
                } else if (selectedType.equals("让步")) {
                    map.put("fconquantiy", edNumpcs);
                }
            } else if (descData.equals("非破坏性抽检")) {
                // Non-destructive entries use the same sample-size cap and the same column choice
                // as destructive ones.
                String ed_dtquantity = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                if (TextUtils.isEmpty(ed_dtquantity)) {
                    return;
                }
                double dpQuantity = Double.parseDouble(ed_dtquantity);
                if ((fdisubreakquantity + fdisbreakquantity + fconquantiy + enterQty) > dpQuantity) {
                    ToastUtils.showLongToast("数量不能大于抽检数量");
                    return;
                }
                if (selectedType.equals("合格")) {
                    map.put("fdisubreakquantity", edNumpcs);

                } else if (selectedType.equals("不合格")) {
                    map.put("fdisbreakquantity", edNumpcs);
                } else if (selectedType.equals("让步")) {
                    map.put("fconquantiy", edNumpcs);
                }
            }

        } else {
            // 删除当前明细，重新添加
            List<Map<String, Object>> rows = this.scannedRows;
            // Whole-lot path: the item's previous row, found by detailUuid, is removed before the
            // rebuilt row is added.
            if (rows.size() > 0) {
                // Walking backwards lets remove(i) run without skipping the row that slides into
                // slot i. Every row with the current key is dropped, so confirming the same item
                // again replaces its row.
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (CommonUtils.getStringValue(rows.get(i), "detail_uuid").equals(detailUuid)) {
                        rows.remove(i);
                    }
                }
            }
        }


        // Each confirm stores a fresh scan value in sessionStore, and the row carries it as
        // scanCodeTag.
        sessionStore.setScanValue(UUID.randomUUID().toString());
        map.put("editprop", "A");
        if (!TextUtils.isEmpty(selectedType)) {
            map.put("selectType", selectedType);
        }
        // Each pick is copied only when positionInfo holds it; a missing pick leaves whatever
        // getRowMap put under that key. The inspection rule is written twice, as crulecode and
        // crulename and again as itestrule and itestruleName.
        if (positionInfo.comeCheckRule != null) {
            map.put("crulecode", positionInfo.comeCheckRule.ccode);
            map.put("crulename", positionInfo.comeCheckRule.cname);
        }
        if (positionInfo.warehouse != null) {
            map.put("cwhcode", positionInfo.warehouse.getCWhCode());
            map.put("cwhname", positionInfo.warehouse.getCWhName());
        }
        if (positionInfo.vendor != null) {
            map.put("cvencode", positionInfo.vendor.getcVenCode());
            map.put("cvenname", positionInfo.vendor.getcVenName());
        }
        if (positionInfo.comeCheckStyle != null) {
            map.put("iteststyle", positionInfo.comeCheckStyle.ccode);
            map.put("iteststyleName", positionInfo.comeCheckStyle.cname);
        }
        if (positionInfo.getQmCheckProject() != null) {
            map.put("projectid", positionInfo.getQmCheckProject().getID());
            map.put("cprojectcode", positionInfo.getQmCheckProject().getCcode());
            map.put("cprojectname", positionInfo.getQmCheckProject().getCname());
        }
        if (positionInfo.person != null) {
            map.put("ccheckpersoncode", positionInfo.person.getcPersonCode());
            map.put("ccheckpersonname", positionInfo.person.getcPersonName());
        }
        // The saved batch result comes from positionInfo, not from the form text. Dialogs that
        // only change the text do not change what is saved here.
        if (positionInfo.comeCheckChk != null) {
            map.put("ibatchchkresult", positionInfo.comeCheckChk.ccode);
            map.put("ibatchchkresultName", positionInfo.comeCheckChk.cname);
        }
        if (positionInfo.getCheckUnit() != null) {
            map.put("ccheckunit", positionInfo.getCheckUnit().getCcheckunit());
            map.put("ccheckunitname", positionInfo.getCheckUnit().getCcheckunitname());
        }
        if (positionInfo.comeCheckMethod != null) {
            map.put("idtmethod", positionInfo.comeCheckMethod.ccode);
            map.put("idtmethodName", positionInfo.comeCheckMethod.cname);
        }
        if (positionInfo.comeCheckIdtStyle != null) {
            map.put("idtstyle", positionInfo.comeCheckIdtStyle.ccode);
            map.put("idtstyleName", positionInfo.comeCheckIdtStyle.cname);
        }
        if (positionInfo.comeCheckBean != null) {
            map.put("cchecktypecode", positionInfo.comeCheckBean.ccode);
            map.put("cchecktypename", positionInfo.comeCheckBean.cname);
        }
        if (positionInfo.comeCheckRule != null) {
            map.put("itestrule", positionInfo.comeCheckRule.ccode);
            map.put("itestruleName", positionInfo.comeCheckRule.cname);
        }
        if (positionInfo.getDepartment() != null) {
            map.put("cdepcode", positionInfo.getDepartment().getCDepCode());
            map.put("cdepname", positionInfo.getDepartment().getCDepName());
        }
        if (positionInfo.comeCheckIsBreak != null) {
            map.put("idisbreakqtydealtype", positionInfo.comeCheckIsBreak.ccode);
            map.put("idisbreakqtydealtypeName", positionInfo.comeCheckIsBreak.cname);
        }
        if (positionInfo.getRejectsCase() != null) {
            map.put("creasoncode", positionInfo.getRejectsCase().getCcode());
            map.put("creasonname", positionInfo.getRejectsCase().getCname());
        }
        if (positionInfo.getComeCheckHzr() != null) {
            map.put("cyieldercode", positionInfo.getComeCheckHzr().cyieldercode);
            map.put("cyieldername", positionInfo.getComeCheckHzr().cyieldername);
        }

        // The 是/否 label that updateAmountDisplay wrote into the form is turned back into a flag
        // here.
        String cbyproduct = FormConfig.getEdContentByFieldname("cbyproduct", formConfigs);
        // A form value equal to the yes string is sent as "1", and any other value is sent as "0".
        if (cbyproduct.equals(getString(R.string.yes))) {
            map.put("cbyproduct", "1");
        } else {
            map.put("cbyproduct", "0");
        }
        // bexigency arrives as the form's label. 否 becomes the boolean false, and any other value
        // is left as it is.
        if (map.containsKey("bexigency")) {
            if (CommonUtils.getStringValue(map, "bexigency").equals("否")) {
                map.put("bexigency", false);
            }
        }


        // fquantity is overwritten with totalQuantity's text, e.g. "100.0", whatever the form
        // showed. The constants after it are fixed for every row and are not derived from the
        // form.
        map.put("fquantity", totalQuantity + "");
        map.put("cvouchtype", "QM04");
        map.put("ivtid", "354");
        map.put("BMERGECHECKFLAG", 1);
        map.put("ccheckcode", "0000000001");
        map.put("scanCodeTag", sessionStore.getScanValue());
        map.put("detail_uuid", detailUuid);
        // Per-entry mode relies on checkTaskSelection having ensured a non-empty selection, since
        // it reads the first index below.
        List<Integer> integers = dataManager.getSelectedIndices();
        if (switchModel.isChecked()) {

            // getSelectedIndices must be non-empty here; checkTaskSelection ensures this before
            // every save. dpQuantity is the amount entered in edNum for this entry.
            HashMap<String, Object> taskRow1 = getRowMap(integers.get(0));
            double dpQuantity = Double.parseDouble(TextFieldUtils.getTrimmedText(edNum));

            // This loop adds at most one detail row. Tasks with no positive inquantity, or without
            // room for dpQuantity after earlier scans, are passed over. The first task that can
            // hold dpQuantity takes the row alone and dpQuantity drops to zero.
            for (int i = 0; i < integers.size(); i++) {
                // Each task is tried on its own copy, so a skipped task's body row is never
                // changed. The chosen copy gets the form map laid over it.
                HashMap<String, Object> hashMap = new HashMap<>(bodyRows.get(integers.get(i)));
                List<String> list = new ArrayList<>();

                // srcbodyid and taskId name only the task being tried, read under the key returned
                // by AutoIdHelper.resolveAutoIdMode.
                list.add(CommonUtils.getStringValue(hashMap, AutoIdHelper.resolveAutoIdMode()));
                map.put("srcbodyid", list);
                map.put("taskId", list);

                Double abq = CommonUtils.getDoubleValue(hashMap, "inquantity");
                // The already-scanned amount is passed through sessionStore's number format before
                // being parsed.
                Double iscanedquantity = Double.parseDouble(sessionStore.getDebitAcc().format(CommonUtils.getStringValue(hashMap, "iscanedquantity")));// 已扫数量
                if (abq <= 0) {
                    continue;
                }
                if (iscanedquantity > 0) {
                    // Example: inquantity 100 with 70 already scanned leaves 30. A dpQuantity of
                    // 20 is added against this task, while 40 passes on to the next task.
                    double a = NumberUtils.subtract(abq, iscanedquantity);
                    if (a <= 0) {
                        continue;
                    }
                    if (dpQuantity > a) {
                        continue;
                    } else {
                        hashMap.putAll(map);
                        addItem(hashMap, true);
                        dpQuantity = 0;
                        break;
                    }
                } else {
                    // A task with nothing scanned takes the entry whole if it fits: a task with
                    // inquantity 50 takes an entry of 20, while an entry of 60 moves on to the
                    // next task.
                    if (dpQuantity <= abq) {
                        hashMap.putAll(map);

                        addItem(hashMap, true);
                        dpQuantity = 0;
                        break;
                    } else {
                        continue;
                    }


                }
            }
            // Left over only when no task could take the whole entry. The entry is then not added,
            // and only the message shows.
            if (dpQuantity > 0) {
                ToastUtils.showLongToast("数量大于报检数量");
            }
            // Per-entry mode stops here; the single combined row below belongs to whole-lot mode.
            return;
        }

        // 合并分录的明细
        HashMap<String, Object> taskRow = new HashMap<>(bodyRows.get(integers.get(0)));
        List<String> list = new ArrayList<>();
        // Every selected task's id is listed, so two selected tasks A and B give srcbodyid [A, B]
        // on the one row.
        for (int i = 0; i < integers.size(); i++) {
            String autoid = CommonUtils.getStringValue(bodyRows.get(integers.get(i)), AutoIdHelper.resolveAutoIdMode());
            list.add(autoid);
        }
        map.put("srcbodyid", list);
        map.put("taskId", list);
        taskRow.putAll(map);

        addItem(taskRow, true);

    }

    /**
     * Despite its name, this builds and sends the save request from scannedRows: one voucher per
     * merged item in per-entry mode, or one per detail row in whole-lot mode. Each voucher gets
     * the row as head, a single empty body object, a new GUID, fixed flags, the printer setting
     * and the user context. With no rows it only shows a message.
     */
    @Override
    protected void setupListeners() {
        if (scannedRows.isEmpty()) {
            showTextDialog(activity, getString(R.string.no_data_save));
            return;
        }
        // From here on the method works on list, the rows after a round trip through JsonUtils to
        // JSON and back to maps.
        JsonArray rowsArray = JsonUtils.toJsonArray(new ArrayList(scannedRows));
        List list = new ArrayList<>(JsonUtils.toMapList(rowsArray));
        // Per-entry path: rows for the same item and source row are first summed into one head
        // each by mergeDetails.
        if (switchModel.isChecked()) {
            List<Map<String, Object>> mergedRows = mergeDetails(list);
            JsonObject request = new JsonObject();
            request.addProperty("cvouchtype", "105");
            JsonArray vouchers = new JsonArray();
            for (Map<String, Object> map : mergedRows) {
                String cinvcode = CommonUtils.getStringValue(map, "cinvcode");
                Double changeRate = CommonUtils.getDoubleValue(map, "fchangrate");
                Double sampleQuantity = CommonUtils.getDoubleValue(map, "fdtquantity");
                Double samplePassQuantity = CommonUtils.getDoubleValue(map, "fdisubreakquantity");
                Double sampleFailQuantity = CommonUtils.getDoubleValue(map, "fdisbreakquantity");
                Double disQuantity = CommonUtils.getDoubleValue(map, "fdisquantity");
                Double quantity = CommonUtils.getDoubleValue(map, "fquantity");
                String checkResultName = CommonUtils.getStringValue(map, "ibatchchkresultName");
                // The unit count follows the lot, e.g. fquantity 500 with change rate 10 gives
                // fnum 50.0. It is set only when both values are positive.
                if (quantity > 0.0 && changeRate > 0.0) {
                    map.put("fnum", quantity / changeRate);
                }
                String testStyleName = CommonUtils.getStringValue(map, "iteststyleName");
                if (!testStyleName.equals("全检")) {
                    if (testStyleName.equals("破坏性抽检")) {
                        // Sampling styles derive the lot split from the summed sample failures:
                        // fquantity 500 with 3 failed samples gives fregquantity 497.0 and
                        // fdisquantity 3.0.
                        if (quantity > 0.0) {
                            map.put("fregquantity", quantity - sampleFailQuantity);
                        }
                        map.put("fdisquantity", sampleFailQuantity);
                        // The summed pass and fail counts must equal the sample size; 17 plus 3
                        // against 20 passes. A mismatch aborts the whole save, so no request is
                        // sent even when earlier items were already built.
                        if (samplePassQuantity.doubleValue() + sampleFailQuantity.doubleValue() != sampleQuantity.doubleValue()) {
                            ToastUtils.showLongToast("存货" + cinvcode + "，合格数加样本不合格数不等于抽检量，不能保存");
                            return;
                        }
                    } else if (testStyleName.equals("非破坏性抽检")) {
                        if (quantity > 0.0) {
                            map.put("fregquantity", quantity - sampleFailQuantity);
                        }
                        map.put("fdisquantity", sampleFailQuantity);
                        if (samplePassQuantity.doubleValue() + sampleFailQuantity.doubleValue() != sampleQuantity.doubleValue()) {
                            ToastUtils.showLongToast("存货" + cinvcode + "，合格数加样本不合格数不等于抽检量，不能保存");
                            return;
                        }
                    }
                } else if (quantity > 0.0) {
                    // For 全检, fregquantity = fquantity - fdisquantity - fconquantiy; 100 with 7
                    // rejected and no 让步 gives 93.
                    map.put("fregquantity", quantity - disQuantity - CommonUtils.getDoubleValue(map, "fconquantiy"));
                }
                // 不接收 overrides any derived split: nothing is accepted and the whole fquantity is
                // rejected. It runs after the style rules, so it wins for every style.
                if (checkResultName.equals("不接收")) {
                    map.put("fregquantity", "0");
                    map.put("fdisquantity", quantity);
                }
                // The unit counts use the split as it stands after the overrides, e.g. 497 at
                // change rate 10 gives fregnum 49.7.
                Double newDisQuantity = CommonUtils.getDoubleValue(map, "fdisquantity");
                if (newDisQuantity > 0.0 && changeRate > 0.0) {
                    map.put("fdisnum", newDisQuantity / changeRate);
                }
                Double regQuantity = CommonUtils.getDoubleValue(map, "fregquantity");
                if (regQuantity > 0.0 && changeRate > 0.0) {
                    map.put("fregnum", regQuantity / changeRate);
                }
                // corufts is dropped from the map before it becomes the voucher head.
                map.remove("corufts");
                JsonObject voucher = new JsonObject();
                voucher.add("head", JsonUtils.toJsonObject(map));
                JsonArray body = new JsonArray();
                // The body holds a single empty object; the data travels in the head and in
                // barcodescandetails.
                body.add(new JsonObject());
                voucher.add("body", body);
                // The GUID is a random UUID with the dashes removed, in upper case: 32 hexadecimal
                // characters.
                voucher.addProperty("guid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                voucher.addProperty("brefer", Boolean.valueOf(true));
                voucher.addProperty("bred", Boolean.valueOf(false));
                voucher.addProperty("baudit", Boolean.valueOf(true));
                voucher.addProperty("printername", PrefUtil.getString("print"));
                // Every voucher's detail block is built from the full scanned list, not only from
                // the rows merged into this head. bred is added just before, because
                // buildDetailJson reads it for isred.
                voucher.add("barcodescandetails", buildDetailJson(list, voucher));
                voucher.add("context", AutoIdHelper.JsonConverter.toJsonTree(User.getInstance()));
                vouchers.add(voucher);
            }
            request.add("vouchers", vouchers);
            QmService.fastAdd(this, request, this);
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("cvouchtype", "105");
        JsonArray vouchers = new JsonArray();
        // Whole-lot path: rows are sent as they are, without the sample-sum check. Only fregnum,
        // fdisnum and fnum are added when the change rate is positive, and each voucher's details
        // hold just its own row.
        for (Map map : (List<Map>) list) {
            Double changeRate = CommonUtils.getDoubleValue(map, "fchangrate");
            Double regQuantity = CommonUtils.getDoubleValue(map, "fregquantity");
            Double disQuantity = CommonUtils.getDoubleValue(map, "fdisquantity");
            Double quantity = CommonUtils.getDoubleValue(map, "fquantity");
            if (regQuantity > 0.0 && changeRate > 0.0) {
                map.put("fregnum", regQuantity / changeRate);
            }
            if (disQuantity > 0.0 && changeRate > 0.0) {
                map.put("fdisnum", disQuantity / changeRate);
            }
            if (quantity > 0.0 && changeRate > 0.0) {
                map.put("fnum", quantity / changeRate);
            }
            JsonObject voucher = new JsonObject();
            voucher.add("head", JsonUtils.toJsonObject(map));
            JsonArray body = new JsonArray();
            body.add(new JsonObject());
            voucher.add("body", body);
            voucher.addProperty("guid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            voucher.addProperty("brefer", Boolean.valueOf(true));
            voucher.addProperty("bred", Boolean.valueOf(false));
            voucher.addProperty("baudit", Boolean.valueOf(true));
            voucher.addProperty("printername", PrefUtil.getString("print"));
            voucher.add("barcodescandetails", buildDetailJson(Collections.singletonList(map), voucher));
            voucher.add("context", AutoIdHelper.JsonConverter.toJsonTree(User.getInstance()));
            vouchers.add(voucher);
        }
        request.add("vouchers", vouchers);
        // The same service call as in per-entry mode, with one voucher per detail row.
        QmService.fastAdd(this, request, this);
    }

    // 按存货和来源行合并明细，累加数量
    public List<Map<String, Object>> mergeDetails(List<Map<String, Object>> list) {

        // Groups rows by item code and source-row id, the latter read under the key from
        // AutoIdHelper.resolveAutoIdMode. The first row of each group is kept and the six quantity
        // fields of later rows are added into it; all other fields keep the first row's values.
        // Example: rows (X, 1), (X, 1) and (X, 2) merge into two rows, the first holding the sums
        // of both (X, 1) rows.
        JsonArray jsonArray = JsonUtils.toJsonArray(new ArrayList<>(list));
        List<Map<String, Object>> mapList = new ArrayList<>(JsonUtils.toMapList(jsonArray));


        // The group key is exactly these two fields, checked in order; adding a field here changes
        // which rows are merged.
        List<String> patchStates = new ArrayList<>();
        patchStates.add("cinvcode");
        patchStates.add(AutoIdHelper.resolveAutoIdMode());
        List<Map<String, Object>> mergedRows = new ArrayList<>();

        for (Map<String, Object> row : mapList) {
            if (mergedRows.isEmpty()) {
                // Rows are copied into mergedRows, so adding sums into a group head does not alter
                // the maps in mapList.
                mergedRows.add(new HashMap<>(row));
                continue;
            }

            int matchIndex = -1;

            for (int i = 0; i < mergedRows.size(); i++) {
                Map<String, Object> existing = mergedRows.get(i);
                boolean isSame = false;

                for (String key : patchStates) {
                    String val1 = CommonUtils.getStringValue(existing, key);
                    String val2 = CommonUtils.getStringValue(row, key);

                    // 两个都为空时跳过该字段
                    if (TextUtils.isEmpty(val1) && TextUtils.isEmpty(val2)) {
                        continue;
                    }
                    // A key that is empty in both rows is skipped. If every key is empty in both,
                    // isSame stays false and the row becomes a group of its own.
                    isSame = val1.equals(val2);

                    if (!isSame) {
                        break;
                    }
                }

                // Only the first matching group is used; a row never adds to two groups.
                if (isSame) {
                    matchIndex = i;
                    break;
                }
            }

            if (matchIndex >= 0) {
                Map<String, Object> target = mergedRows.get(matchIndex);

                Double fdisubreakquantity = CommonUtils.getDoubleValue(row, "fdisubreakquantity");
                Double targetFdisubreakquantity = CommonUtils.getDoubleValue(target, "fdisubreakquantity");
                // Sums go through NumberUtils.add and then BigDecimal.toPlainString, so
                // BusinessState's number format receives digits without exponent notation. The
                // result is stored as text.
                BigDecimal fdisubreakquantity1 = new BigDecimal(NumberUtils.add(fdisubreakquantity, targetFdisubreakquantity));
                target.put("fdisubreakquantity", BusinessState.getInstance().getDebitAcc().format(fdisubreakquantity1.toPlainString()));

                Double fdisbreakquantity = CommonUtils.getDoubleValue(row, "fdisbreakquantity");
                Double targetfdisbreakquantity = CommonUtils.getDoubleValue(target, "fdisbreakquantity");
                BigDecimal fdisbreakquantity1 = new BigDecimal(NumberUtils.add(fdisbreakquantity, targetfdisbreakquantity));
                target.put("fdisbreakquantity", BusinessState.getInstance().getDebitAcc().format(fdisbreakquantity1.toPlainString()));

                Double fregubreakquantity = CommonUtils.getDoubleValue(row, "fregubreakquantity");
                Double targetfregubreakquantity = CommonUtils.getDoubleValue(target, "fregubreakquantity");
                BigDecimal fregubreakquantity1 = new BigDecimal(NumberUtils.add(fregubreakquantity, targetfregubreakquantity));
                target.put("fregubreakquantity", BusinessState.getInstance().getDebitAcc().format(fregubreakquantity1.toPlainString()));

                Double fregbreakquantity = CommonUtils.getDoubleValue(row, "fregbreakquantity");
                Double targetfregbreakquantity = CommonUtils.getDoubleValue(target, "fregbreakquantity");
                BigDecimal fregbreakquantity1 = new BigDecimal(NumberUtils.add(fregbreakquantity, targetfregbreakquantity));
                target.put("fregbreakquantity", BusinessState.getInstance().getDebitAcc().format(fregbreakquantity1.toPlainString()));

                Double fdisquantity = CommonUtils.getDoubleValue(row, "fdisquantity");
                Double targetfdisquantity = CommonUtils.getDoubleValue(target, "fdisquantity");
                BigDecimal fdisquantity1 = new BigDecimal(NumberUtils.add(fdisquantity, targetfdisquantity));
                target.put("fdisquantity", BusinessState.getInstance().getDebitAcc().format(fdisquantity1.toPlainString()));

                Double fconquantiy = CommonUtils.getDoubleValue(row, "fconquantiy");
                Double targetfconquantiy = CommonUtils.getDoubleValue(target, "fconquantiy");
                BigDecimal fconquantiy1 = new BigDecimal(NumberUtils.add(fconquantiy, targetfconquantiy));
                target.put("fconquantiy", BusinessState.getInstance().getDebitAcc().format(fconquantiy1.toPlainString()));
            } else {
                // A row with a new key starts a new group as a copy.
                mergedRows.add(new HashMap<>(row));
            }
        }

        return mergedRows;
    }

    /**
     * 按来源行分配明细数量，重新计算任务的已扫数量
     */
    @Override
    public void allocateBySrcBody() {

        // Recomputes each task's iscanedquantity from the detail rows by spreading each row's
        // iquantity over its source tasks in list order. The task quantity field is inquantity, or
        // the configured quantityType when useCustomQty is set.
        String qtyField = "inquantity";
        if (useCustomQty) {
            qtyField = BusinessState.getInstance().quantityType;
        }
        // A tracked code always uses iquantity and overrides either choice above.
        if (BusinessState.getInstance().isTrackedCode()) {
            qtyField = "iquantity";
        }

        List<Map<String, Object>> allTasks = sessionStore.cartRowsA;
        List<Map<String, Object>> detailRows = sessionStore.cartRowsC;
        // 重新计算已扫数量
        for (Map<String, Object> task : allTasks) {
            // Counts are zeroed before the early return, so with no detail rows every task ends at
            // 0.
            task.put("iscanedquantity", 0D);
        }
        if (allTasks.isEmpty() || detailRows.isEmpty()) {
            return;
        }

        for (Map<String, Object> row : detailRows) {
            // Rows without source ids take no part in the allocation.
            List<String> taskIdList = (List<String>) row.get("srcbodyid");
            if (taskIdList == null || taskIdList.isEmpty()) {
                continue;
            }

            // Every detail row with source ids must carry iquantity; rows with zero or less are
            // skipped.
            Double residualQty = Double.valueOf(row.get("iquantity").toString());

            if (residualQty <= 0D) {
                continue;
            }

            List<String> matchedTaskIds = new ArrayList<>();
            for (String allTaskId : taskIdList) {
                // Ids that match no task are passed over and are not recorded as matched.
                Map<String, Object> task = TableHelper.findRowByKey(allTaskId, allTasks);
                if (task == null) {
                    continue;
                }
                // 可用任务数量
                Double taskQty = Double.valueOf(task.get(qtyField).toString());
                // 已扫数量
                Double iscanedQty = Double.valueOf(task.get("iscanedquantity").toString());

                // 剩余可用数量
                double availableQty = Math.abs(taskQty) - iscanedQty;
                // A task with no room left is skipped, except for the BCStocktackH document type,
                // where it is still recorded as matched and takes nothing. The task quantity is
                // taken as an absolute value.
                if (!(BusinessState.getInstance().getDocType().equals("BCStocktackH"))) {
                    if (availableQty == 0D) {
                        continue;
                    }
                }
                matchedTaskIds.add(allTaskId);

                // Example: a row of 50 against task A with 30 free and task B with 40 free fills A
                // up to 30 and puts 20 on B. Counts are stored as formatted text.
                if (availableQty >= residualQty) {
                    task.put("iscanedquantity", sessionStore.getDebitAcc().format(iscanedQty + residualQty));
                    residualQty = 0D;
                    break;
                } else {
                    // The task is filled to its limit and the remainder carries on to the next
                    // listed task.
                    residualQty -= availableQty;
                    task.put("iscanedquantity", sessionStore.getDebitAcc().format((iscanedQty + availableQty)));
                }
            }
            // The ids are narrowed to the tasks actually used only when the whole amount found
            // room, as in the [A, B] example. Otherwise the row keeps its full list.
            if (residualQty == 0D) {
                row.put("srcbodyid", matchedTaskIds);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_inspection;
    }

    @Override
    protected boolean checkNotInTask() {
        // Called from updateAmountDisplay when mode is 0. A null index list from dataManager
        // counts as passing.
        List<Integer> integers = dataManager.getSelectedIndices();
        if (duplicateChecker.isListNull(integers)) {
            return true;
        }
        // An empty list means the scanned item matches no selected task. The notice's OK resets
        // the form, focus returns to the barcode field, and false stops the scan.
        if (integers == null || integers.isEmpty()) {
            showNoticeDialog(activity, false, getString(R.string.not_in_task),
                    getString(R.string.ok), getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            resetForm();
                        }

                    }, null);

            viewHolder.editText1.requestFocus();
            return false;
        }
        return true;
    }

    // 条码扫描明细
    public JsonObject buildDetailJson(List<Map<String, Object>> list, JsonObject json) {
        // Wraps rows as the barcodescandetails block. Each row becomes a flat object of string
        // values without the task-link keys, the scan tag and empty values, and five quantity
        // fields are reformatted. Device model, Wi-Fi address, login date, user name and the
        // voucher's bred flag, as isred, are added once for the whole block.
        JsonObject jsonObject = new JsonObject();
        JsonArray barcodeScanDetails = new JsonArray();

        for (Map<String, Object> map : list) {
            JsonObject details = new JsonObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // srcbodyid and taskId hold lists, and yhrowid and scanCodeTag are left out as
                // well; none of these four keys appear in the details.
                if (entry.getKey().equals("srcbodyid") || entry.getKey().equals("taskId")
                        || entry.getKey().equals("yhrowid")
                        || entry.getKey().equals("scanCodeTag")) {
                    continue;
                }
                // Entries with empty values are omitted entirely rather than sent as empty text.
                if (!TextUtils.isEmpty(CommonUtils.toSafeString(entry.getValue()))) {
                    details.addProperty(entry.getKey(), entry.getValue() + "");
                }
            }
            // Values were written by string concatenation, so 10.0 arrives as "10.0"; these five
            // quantity fields are then reformatted by JsonUtils.
            JsonUtils.formatNumberField(details, "innum");
            JsonUtils.formatNumberField(details, "inum");
            JsonUtils.formatNumberField(details, "inquantity");
            JsonUtils.formatNumberField(details, "iquantity");
            JsonUtils.formatNumberField(details, "iinvexchrate");
            barcodeScanDetails.add(details);
        }
        jsonObject.add("details", barcodeScanDetails);
        // These block-level fields describe the device and the user rather than any single row.
        jsonObject.addProperty("computername", DeviceInfo.getDeviceModel());
        jsonObject.addProperty("ip", DeviceInfo.getWifiIpAddress());
        jsonObject.addProperty("dmaketime", User.getInstance().getLogin_date());
        jsonObject.addProperty("cmaker", User.getInstance().getUsername());
        jsonObject.addProperty("isred", Boolean.valueOf(JsonUtils.getBoolean(json, "bred")));
        return jsonObject;
    }

    /**
     * Handles one scan. It checks that tasks are loaded and the barcode is present, and lets a
     * barcode for a form field or a position prefix fill that field instead. Otherwise it cleans
     * the code, parses it as GS1 when enabled, and asks the server for its stock data, which
     * updateAmountDisplay then handles.
     */
    @Override
    protected void queryBatches() {
        // Emptied first, so the record list that onSwitchChanged checks holds at most the item
        // from this scan.
        dataManager.getFilteredRecords().clear();
        // A source document must have been loaded into bodyRows before a barcode can be matched to
        // tasks.
        if (bodyRows.size() == 0) {
            ToastUtils.showShortToast(R.string.checkno_not_null);
            return;
        }
        String barcodeStr = TextFieldUtils.getTrimmedText(edBarcode);
        if (TextUtils.isEmpty(barcodeStr)) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        BarcodeInfo barcodeInfo = new BarcodeInfo(barcodeStr);
        // A code that maps to a field present on this form is not a product barcode. The input is
        // cleared and barcodeHelper is told which field the next value belongs to.
        String fieldByAlias = BillModuleCode.getFieldCode(barcodeInfo.getCode());
        int rowIndex = FormConfig.getPosiByFieldName(fieldByAlias, formConfigs);
        if (rowIndex >= 0) {
            edBarcode.getText().clear();
            barcodeHelper.setFieldName(fieldByAlias);
            switch (fieldByAlias) {
                case "ProCode":
                    break;
            }
            return;
        }

        // With position scanning enabled, a code starting with the configured start character goes
        // into the cposition field when the form has one, and the scan ends there.
        if (PrefConfig.getInstance().positionStart) {
            String completeString = PrefConfig.getInstance().startChar;
            String proCode = TextFieldUtils.getTrimmedText(viewHolder.editText1);

            if (proCode.startsWith(completeString)) {
                int completeLength = completeString.length();

                String codeStr = "cposition";
                int i = FormConfig.getPosiByFieldName(codeStr, formConfigs);
                if (i >= 0) {
                    updateField(i, proCode, true, "barcode");
                    viewHolder.editText1.setText("");
                    return;
                }

            }
        }

        // The prefix and suffix are stripped, the clean code is put back in the input, and the
        // same code is used as gtin unless GS1 parsing changes it.
        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        String pureBarcode = CommonUtils.stripBarcodeAffixes(barcode);
        viewHolder.editText1.setText(pureBarcode);
        barcode = pureBarcode;
        gtin = barcode;
        // GS1 parsing runs only when readScan is on. A code recognised as GS1 that fails to parse
        // ends the scan.
        if (PrefConfig.getInstance().readScan) {

            // GS1 解析
            boolean isgs1 = StringUtils.isGs1Barcode(barcode);
            if (displayRows.size() != 0) {
                displayRows.clear();
            }
            if (isgs1 && !parseGs1Barcode()) {
                return;
            }
        }
        // dataManager gets the current tasks before the reply arrives, so task matching in
        // updateAmountDisplay sees them.
        if (bodyRows != null) {
            dataManager.setRows(bodyRows);
        }


        // The server reply goes to updateAmountDisplay. The flag passed as false and the wait
        // message belong to this call only.
        ServerApi.queryBarcodeStockIn(gtin, barcode, false, new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
            @Override
            public void onSuccess(JsonObject json) {
                new BillDocument();
                updateAmountDisplay(json);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the barcode text is selected so the next scan replaces it, and a
                // warning sound plays.
                super.onError(e);
                viewHolder.editText1.selectAll();
                cache.playWarning();
            }
        });
    }

    /**
     * Turns the server reply into form state. After the task check and, in per-entry mode, a
     * duplicate-barcode check, it fills the form, picks a new detailUuid, sums the selected tasks
     * into totalQuantity and copies task fields. Then it either reloads the item's saved row in
     * whole-lot mode, or copies the saved picks and may save at once in per-entry mode.
     */
    protected void updateAmountDisplay(JsonObject result) {
        BillDocument doc = new BillDocument();
        doc.load(result);

        Map<String, Object> scanedCache = new HashMap<>();
        scanedCache.put("cinvcode", JsonUtils.getString(doc.getBarcodeRow(), "cinvcode"));
        // The item is recorded before any check, so even a scan refused below locks the mode
        // switch.
        dataManager.getFilteredRecords().add(scanedCache);
        // The task check runs only when mode is 0; dismissLoading is called here because the scan
        // stops early.
        if (mode == 0 && !checkNotInTask()) {
            dismissLoading();
            return;
        }
        // 逐条录入模式下同一条码不能重复扫描
        if (switchModel.isChecked()) {
            // Barcodes are compared ignoring case, and a repeat stops the scan before the form is
            // touched.
            String barcode = JsonUtils.getString(doc.getBarcodeRow(), "barcode");
            for (Map<String, Object> row : scannedRows) {
                String barcode1 = CommonUtils.getStringValue(row, "barcode");
                if (barcode1.equalsIgnoreCase(barcode)) {
                    ToastUtils.showLongToast("该条码已扫描");
                    return;
                }
            }
        }
        // positionInfo is handed to dataManager before the form is refreshed from the reply.
        dataManager.bindPositionInfo(positionInfo);
        refreshFormByResult(result);

        // Shelf-life data from the barcode row sets the form state through duplicateChecker,
        // together with the visibility of the batch-free field.
        this.commonHelper = new ShelfLifeInfo(doc.getBarcodeRow());
        duplicateChecker.resetFormState(commonHelper.getInvQuality(), formAdapter);
        duplicateChecker.setBatchFreeVisibility(doc.getBarcodeRow(), formAdapter);
        if (PrefConfig.getInstance().readScan) {
            applyGs1Fields();
        }
        // A fresh key for each accepted scan; whole-lot mode may replace it below with the saved
        // row's key.
        detailUuid = UUID.randomUUID().toString();
        List<Integer> integers = dataManager.getSelectedIndices();
        // Reset before summing, so a scan against a different selection never adds to the previous
        // total.
        totalQuantity = 0;
        for (int i = 0; i < integers.size(); i++) {
            // Rows with empty inquantity are skipped. A missing key would fail on toString, so
            // every selected row must carry inquantity.
            if (!bodyRows.get(integers.get(i)).get("inquantity").toString().equals("")) {
                double inquantity = Double.valueOf(bodyRows.get(integers.get(i)).get("inquantity").toString());
                totalQuantity += inquantity;
            }

            // On each copied field, a later selected row overwrites an earlier one, unless its
            // value is empty.
            copyMapField(bodyRows.get(integers.get(i)), "cinspectperson");
            copyMapField(bodyRows.get(integers.get(i)), "cinspecttime");
            copyMapField(bodyRows.get(integers.get(i)), "dinspectdate");
            copyMapField(bodyRows.get(integers.get(i)), "cvenname");
            copyMapField(bodyRows.get(integers.get(i)), "cvencode");
            copyMapField(bodyRows.get(integers.get(i)), "cvenabbname");
            copyMapField(bodyRows.get(integers.get(i)), "bexigency");
            copyMapField(bodyRows.get(integers.get(i)), "cwhname");
            copyMapField(bodyRows.get(integers.get(i)), "cwhcode");
            copyMapField(bodyRows.get(integers.get(i)), "sourcecode");
            copyMapField(bodyRows.get(integers.get(i)), "cinspectdepname");
            copyMapField(bodyRows.get(integers.get(i)), "csysbarcode");

            // The last selected row decides: "1" shows 是, any other value shows 否.
            String cbyproduct = CommonUtils.getStringValue(bodyRows.get(integers.get(i)), "cbyproduct");
            if (cbyproduct.equals("1")) {
                FormConfig.setEdContentByFieldname("cbyproduct", formConfigs, "是");
            } else {
                FormConfig.setEdContentByFieldname("cbyproduct", formConfigs, "否");
            }

        }
        // bexigency is set to 否 for every scan; a saved row can override it below in whole-lot
        // mode.
        FormConfig.setEdContentByFieldname("bexigency", formConfigs, "否");
        positionInfo.setFieldContent(totalQuantity + "", "fquantity");
        formAdapter.setFieldEditable(false, "fquantity");


        // The scanned barcode row supplies styles, method, scheme, department and unit first; a
        // saved row may replace them next.
        applyBarcodeInfo(doc.getBarcodeRow());
        if (!switchModel.isChecked()) {
            if (scannedRows.size() > 0) {
                // Whole-lot mode with saved rows: the first row whose item code equals the scanned
                // one, with case taken into account, is looked up.
                int index = -1;
                for (int i = 0; i < scannedRows.size(); i++) {
                    Map<String, Object> row = scannedRows.get(i);
                    String cinvcode = CommonUtils.getStringValue(row, "cinvcode");
                    if (cinvcode.equals(JsonUtils.getString(doc.getBarcodeRow(), "cinvcode"))) {
                        index = i;
                        break;
                    }
                }
                // 已有同一存货的明细时，带出明细中的值
                if (index > -1) {
                    // The saved row's picks are applied again and its detail_uuid is reused, so
                    // the next confirm replaces that row instead of adding another.
                    Map<String, Object> row = scannedRows.get(index);
                    JsonObject ja = JsonUtils.toJsonObject(row);
                    applyBarcodeInfo(ja);
                    detailUuid = CommonUtils.getStringValue(row, "detail_uuid");
                    // A saved false flag puts 否 back in the form; a true one keeps what was set.
                    if (row.containsKey("bexigency")) {
                        if (!CommonUtils.getBooleanValue(row, "bexigency")) {
                            FormConfig.setEdContentByFieldname("bexigency", formConfigs, "否");

                        }
                    }

                    // Saved values are copied into every form field the row holds except the six
                    // coded pick fields, whose codes were already applied through
                    // applyBarcodeInfo. The whole list is then redrawn.
                    for (int j = 0; j < formConfigs.size(); j++) {
                        if (row.containsKey(formConfigs.get(j).getFieldname())) {
                            if (!formConfigs.get(j).getFieldname().equals("bexigency")
                                    && !formConfigs.get(j).getFieldname().equals("idtmethod")
                                    && !formConfigs.get(j).getFieldname().equals("idtstyle")
                                    && !formConfigs.get(j).getFieldname().equals("iteststyle")
                                    && !formConfigs.get(j).getFieldname().equals("ibatchchkresult")
                                    && !formConfigs.get(j).getFieldname().equals("idisbreakqtydealtype")) {


                                formConfigs.get(j).setEdContent(CommonUtils.getStringValue(row, formConfigs.get(j).getFieldname()));
                            }

                        }
                    }
                    formAdapter.notifyItemRangeChanged(0, formConfigs.size());
                }
                // In whole-lot mode a scan never saves by itself; the user confirms with the
                // insert-detail button.
                return;
            }
        } else {
            // Per-entry mode: the item's earlier picks are taken over so that every entry for the
            // item stays consistent.
            syncStateFromDetail(JsonUtils.getString(doc.getBarcodeRow(), "cinvcode"));

            // With the spinner on 让步, the stored result is forced to 让步接收 for this entry, whatever
            // the synced row held.
            String chooseModel = spChooseModel.getSelectedItem().toString();
            if (chooseModel.equals("让步")) {
                int posi = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
                positionInfo.setSelectedIndex(posi);
                ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
                comeCheckCHK.ccode = "2";
                comeCheckCHK.cname = "让步接收";
                positionInfo.setComeCheckChk(comeCheckCHK);
            }

            // With 扫码即存 enabled, the entry is saved right after the scan by calling
            // confirmAndSave2 after checkTaskSelection rather than going through checkAndSave.
            if (ModuleConfigDao.isModuleOpen("扫码即存") && checkTaskSelection()) {
                confirmAndSave2();
            }
        }


    }

    /**
     * Applies a barcode row or a saved row to the form and to positionInfo.
     */
    private void applyBarcodeInfo(JsonObject json) {

        // Codes go first, then the sampling method, whose clearing of the split fields must happen
        // before applyGs1Field refills what the style needs at the end.
        applyTypeSettings(json);


        // 抽检方式
        applyInspectionMethod(JsonUtils.getString(json, "idtmethod"), "");
        // Scheme and department objects are built from whatever the json holds and replace the
        // earlier picks.
        ComCheck_QMCheckProject checkProject = new ComCheck_QMCheckProject();
        checkProject.setID(JsonUtils.getString(json, "projectid"));
        checkProject.setCname(JsonUtils.getString(json, "cprojectname"));
        checkProject.setCcode(JsonUtils.getString(json, "cprojectcode"));

        positionInfo.setQmCheckProject(checkProject);
        Department checkDepartment = new Department();
        checkDepartment.setCDepName(JsonUtils.getString(json, "cdepname"));
        checkDepartment.setCDepCode(JsonUtils.getString(json, "cdepcode"));
        positionInfo.setDepartment(checkDepartment);

        // Example: a unit whose code matches ccheckunit with change rate 12.0 becomes the check
        // unit and puts "12.0" in fcheckrate.
        String unitCode = JsonUtils.getString(json, "ccheckunit");
        // 检验单位
        if (viewHolder.units != null) {
            formHelper.setUnits(viewHolder.units);
            // If several units share the code, the last one wins. If none match, the earlier check
            // unit and fcheckrate stay.
            for (int i = 0; i < viewHolder.units.size(); i++) {
                if (viewHolder.units.get(i).getCComunitCode().equals(unitCode)) {
                    CheckUnit checkUnit = new CheckUnit();
                    checkUnit.setCcheckunitname(viewHolder.units.get(i).getCComUnitName());
                    checkUnit.setCcheckunit(viewHolder.units.get(i).getCComunitCode());
                    checkUnit.setIchangrate(viewHolder.units.get(i).getIChangRate());
                    checkUnit.setIgrouptype(viewHolder.units.get(i).getIGroupType());
                    positionInfo.setCheckUnit(checkUnit);
                    double ichangrate = viewHolder.units.get(i).getIChangRate();
                    FormConfig.setEdContentByFieldname("fcheckrate", formConfigs, String.valueOf(ichangrate));
                }
            }


        }


        // 检验方式
        applyGs1Field(JsonUtils.getString(json, "iteststyle"), JsonUtils.getString(json, "cteststyle"));
    }

    // 明细中已有同一存货时沿用其抽检方式、批检结果和检验方式
    private void syncStateFromDetail(String cinvCode) {


        // Per-entry mode: reuses the sampling method, batch result and inspection style saved on
        // the first detail row whose item code matches ignoring case. Method and style are then
        // locked, so later entries for the item pass confirmAndSave2's consistency check. For an
        // item with no saved row, the three pickers are unlocked.
        List<Map<String, Object>> rows = this.scannedRows;
        int index = -1;

        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            String cinvcode = CommonUtils.getStringValue(row, "cinvcode");

            if (cinvcode.equalsIgnoreCase(cinvCode)) {
                index = i;
                break;
            }
        }

        // The position is set before each pick, in the same order as the other positionInfo
        // setters, so each pick lands on its own field.
        if (index > -1) {
            Map<String, Object> rowData = rows.get(index);
            String idtmethodName = CommonUtils.getStringValue(rowData, "idtmethodName");
            String idtmethod = CommonUtils.getStringValue(rowData, "idtmethod");
            int posiFormConfig = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            ComeCheckMethod comeCheckMethod = new ComeCheckMethod();

            comeCheckMethod.ccode = idtmethod;
            comeCheckMethod.cname = idtmethodName;
            positionInfo.setSelectedIndex(posiFormConfig);
            positionInfo.setComeCheckMethod(comeCheckMethod);

            int FormConfigPosiCheckResult = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
            ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
            comeCheckCHK.ccode = CommonUtils.getStringValue(rowData, "ibatchchkresult");
            comeCheckCHK.cname = CommonUtils.getStringValue(rowData, "ibatchchkresultName");
            positionInfo.setSelectedIndex(FormConfigPosiCheckResult);
            positionInfo.setComeCheckChk(comeCheckCHK);
            int FormConfigPosiCheckMethod = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
            ComeCheckStyle comeCheckStyle = new ComeCheckStyle();
            comeCheckStyle.ccode = CommonUtils.getStringValue(rowData, "iteststyle");
            comeCheckStyle.cname = CommonUtils.getStringValue(rowData, "iteststyleName");
            positionInfo.setSelectedIndex(FormConfigPosiCheckMethod);
            positionInfo.setComeCheckStyle(comeCheckStyle);
            // The batch result is not locked here, so it can still change under per-entry mode,
            // and confirmAndSave2 then refuses a mismatch.
            formAdapter.setFieldEditable(false, "idtmethod");
            formAdapter.setFieldEditable(false, "iteststyle");

        } else {
            // A new item has no saved picks to follow, so the pickers are opened.
            formAdapter.setFieldEditable(true, "idtmethod");
            formAdapter.setFieldEditable(true, "ibatchchkresult");
            formAdapter.setFieldEditable(true, "iteststyle");
        }
    }

    /**
     * Turns codes in a row or a server object into positionInfo picks: style, rule, idtstyle,
     * check type, batch result and the handling of rejects. Each block sets the form list position
     * before storing its pick, and an unknown code stores nothing for that block.
     */
    public void applyTypeSettings(JsonObject mObject) {
        // The style block runs first because the batch-result fallback further down reads the
        // label written here.
        if (mObject.has("iteststyle") && !mObject.get("iteststyle").isJsonNull()) {
            // 检验方式
            ComeCheckStyle comeCheckStyle = new ComeCheckStyle();
            switch (mObject.get("iteststyle").getAsString()) {
                // 全检 clears the batch-result text and locks it, since the full-inspection split is
                // entered directly.
                case "0": { // 全检
                    int posiFormConfig1 = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    comeCheckStyle.ccode = "0";
                    comeCheckStyle.cname = "全检";
                    positionInfo.setSelectedIndex(posiFormConfig1);
                    positionInfo.setComeCheckStyle(comeCheckStyle);
                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "");


                    formAdapter.setFieldEditable(false, "ibatchchkresult");
                    break;
                }
                // 免检 fixes the result at 接收 and locks it.
                case "1": { // 免检
                    int posiFormConfig1 = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    positionInfo.setSelectedIndex(posiFormConfig1);
                    comeCheckStyle.ccode = "1";
                    comeCheckStyle.cname = "免检";
                    positionInfo.setComeCheckStyle(comeCheckStyle);


                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");

                    formAdapter.setFieldEditable(false, "ibatchchkresult");
                    break;
                }
                // Both sampling styles default the result text to 接收 and leave it editable, so
                // sample counts can flip it.
                case "2": { // 破坏性抽检

                    int posiFormConfig1 = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    positionInfo.setSelectedIndex(posiFormConfig1);
                    comeCheckStyle.ccode = "2";
                    comeCheckStyle.cname = "破坏性抽检";
                    positionInfo.setComeCheckStyle(comeCheckStyle);


                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                    formAdapter.setFieldEditable(true, "ibatchchkresult");
                    break;
                }
                case "3": { // 非破坏性抽检

                    int posiFormConfig1 = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    positionInfo.setSelectedIndex(posiFormConfig1);
                    comeCheckStyle.ccode = "3";
                    comeCheckStyle.cname = "非破坏性抽检";
                    positionInfo.setComeCheckStyle(comeCheckStyle);
                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");


                    formAdapter.setFieldEditable(true, "ibatchchkresult");
                    break;
                }
                default:
                    break;
            }
        }
        // 检验规则
        if (mObject.has("itestrule") && !mObject.get("itestrule").isJsonNull()) {
            // The rule position is set even when the code matches neither case.
            ComeCheckRule comeCheckRule = new ComeCheckRule();
            int posiFormConfig1 = FormConfig.getPosiByFieldName("itestrule", formConfigs);
            positionInfo.setSelectedIndex(posiFormConfig1);
            switch (mObject.get("itestrule").getAsString()) {

                case "0": {// 按存货
                    comeCheckRule.ccode = "0";
                    comeCheckRule.cname = "按存货";
                    positionInfo.setComeCheckRule(comeCheckRule);
                    break;
                }
                case "1": {// 按指标
                    comeCheckRule.ccode = "1";
                    comeCheckRule.cname = "按指标";
                    positionInfo.setComeCheckRule(comeCheckRule);
                    break;
                }
                default:
                    break;
            }
        }

        // 检验类型
        if (mObject.has("idtstyle") && !mObject.get("idtstyle").isJsonNull()) {
            // idtstyle codes 0 to 2 map to 正常, 加严 and 放宽; other codes store nothing.
            ComeCheckIDtstyle comeCheckIDtstyle = new ComeCheckIDtstyle();
            int posiFormConfig1 = FormConfig.getPosiByFieldName("idtstyle", formConfigs);
            positionInfo.setSelectedIndex(posiFormConfig1);
            switch (mObject.get("idtstyle").getAsString()) {

                case "0": {// 正常
                    comeCheckIDtstyle.ccode = "0";
                    comeCheckIDtstyle.cname = "正常";
                    positionInfo.setComeCheckIdtStyle(comeCheckIDtstyle);
                    break;
                }
                case "1": {// 加严
                    comeCheckIDtstyle.ccode = "1";
                    comeCheckIDtstyle.cname = "加严";
                    positionInfo.setComeCheckIdtStyle(comeCheckIDtstyle);
                    break;
                }
                case "2": {// 放宽
                    comeCheckIDtstyle.ccode = "2";
                    comeCheckIDtstyle.cname = "放宽";
                    positionInfo.setComeCheckIdtStyle(comeCheckIDtstyle);
                    break;
                }
                default:
                    break;
            }
        }


        // 检验类别
        ComeCheckBean comeCheckBeanOne = new ComeCheckBean();
        // A known check-type code stores its label. An unknown code moves the position but stores
        // nothing.
        if (mObject.has("cchecktypecode") && !mObject.get("cchecktypecode").isJsonNull()) {
            int posiFormConfig1 = FormConfig.getPosiByFieldName("cchecktypecode", formConfigs);
            positionInfo.setSelectedIndex(posiFormConfig1);
            switch (mObject.get("cchecktypecode").getAsString()) {
                case "ARR": {// 采购检验
                    comeCheckBeanOne.ccode = "ARR";
                    comeCheckBeanOne.cname = "采购检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);

                    break;
                }
                case "ERT": {// 出口退货检验
                    comeCheckBeanOne.ccode = "ERT";
                    comeCheckBeanOne.cname = "出口退货检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "EXP": {// 出口发货检验

                    comeCheckBeanOne.ccode = "EXP";
                    comeCheckBeanOne.cname = "出口发货检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "IMP": {// 进口检验
                    comeCheckBeanOne.ccode = "IMP";
                    comeCheckBeanOne.cname = "进口检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "ISS": {// 发货检验
                    comeCheckBeanOne.ccode = "ISS";
                    comeCheckBeanOne.cname = "发货检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "OTH": {// 其他检验

                    comeCheckBeanOne.ccode = "OTH";
                    comeCheckBeanOne.cname = "其他检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "PCS": {// 工序检验
                    comeCheckBeanOne.ccode = "PCS";
                    comeCheckBeanOne.cname = "工序检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "PER": {// 在库检验
                    comeCheckBeanOne.ccode = "PER";
                    comeCheckBeanOne.cname = "在库检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "PRO": {// 产品检验
                    comeCheckBeanOne.ccode = "PRO";
                    comeCheckBeanOne.cname = "产品检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "PSB": {// 工序委外检验
                    comeCheckBeanOne.ccode = "PSB";
                    comeCheckBeanOne.cname = "工序委外检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "RET": {// 退货检验
                    comeCheckBeanOne.ccode = "RET";
                    comeCheckBeanOne.cname = "退货检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "SAM": {// 留样检验
                    comeCheckBeanOne.ccode = "SAM";
                    comeCheckBeanOne.cname = "留样检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                case "SUB": {// 委外检验
                    comeCheckBeanOne.ccode = "SUB";
                    comeCheckBeanOne.cname = "委外检验";
                    positionInfo.setComeCheckBean(comeCheckBeanOne);
                    break;
                }
                default:
                    break;
            }
        } else {
            // Without a check type in the object, 产品检验 is stored as the default.
            comeCheckBeanOne.ccode = "PRO";
            comeCheckBeanOne.cname = "产品检验";
            positionInfo.setComeCheckBean(comeCheckBeanOne);


        }


        // 批检结果
        ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
        // A result code in the object takes precedence over the form label.
        if (mObject.has("ibatchchkresult") && !mObject.get("ibatchchkresult").isJsonNull()) {

            int posiFormConfig1 = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
            positionInfo.setSelectedIndex(posiFormConfig1);
            switch (mObject.get("ibatchchkresult").getAsString()) {
                case "0": { // 接收
                    comeCheckCHK.ccode = "0";
                    comeCheckCHK.cname = "接收";
                    positionInfo.setComeCheckChk(comeCheckCHK);
                    break;
                }
                case "1": {// 不接收
                    comeCheckCHK.ccode = "1";
                    comeCheckCHK.cname = "不接收";
                    positionInfo.setComeCheckChk(comeCheckCHK);

                    break;
                }
                case "2": {// 让步接收
                    comeCheckCHK.ccode = "2";
                    comeCheckCHK.cname = "让步接收";
                    positionInfo.setComeCheckChk(comeCheckCHK);

                    break;
                }
                default:
                    break;
            }
        } else {
            // Without a result in the object, the label written by the style block above is used:
            // style code 2 with no result gives 接收, code 0. An empty label, as after 全检, leaves
            // the earlier pick in place.
            String edContentByFieldname = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
            int posiFormConfig2 = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
            positionInfo.setSelectedIndex(posiFormConfig2);
            if (!edContentByFieldname.isEmpty()) {
                switch (edContentByFieldname) {
                    case "接收": {
                        comeCheckCHK.ccode = "0";
                        comeCheckCHK.cname = "接收";
                        positionInfo.setComeCheckChk(comeCheckCHK);
                        break;
                    }
                    case "不接收": {
                        comeCheckCHK.ccode = "1";
                        comeCheckCHK.cname = "不接收";
                        positionInfo.setComeCheckChk(comeCheckCHK);

                        break;
                    }
                    case "让步接收": {
                        comeCheckCHK.ccode = "2";
                        comeCheckCHK.cname = "让步接收";
                        positionInfo.setComeCheckChk(comeCheckCHK);

                        break;
                    }
                    default:
                        break;
                }
            }


        }

        // 不合格品处理方式
        if (mObject.has("idisbreakqtydealtype") && !mObject.get("idisbreakqtydealtype").isJsonNull()) {
            // Codes 0 and 1 map to 按合格品处理 and 做不良品处理; other codes store nothing.
            ComeCheckISBREAK comeCheckISBREAK = new ComeCheckISBREAK();

            int posiFormConfig5 = FormConfig.getPosiByFieldName("idisbreakqtydealtype", formConfigs);
            positionInfo.setSelectedIndex(posiFormConfig5);
            switch (mObject.get("idisbreakqtydealtype").getAsString()) {
                case "0": { // 按合格品处理
                    comeCheckISBREAK.ccode = "0";
                    comeCheckISBREAK.cname = "按合格品处理";
                    positionInfo.setComeCheckIsBreak(comeCheckISBREAK);
                    break;
                }
                case "1": {// 做不良品处理
                    comeCheckISBREAK.ccode = "1";
                    comeCheckISBREAK.cname = "做不良品处理";
                    positionInfo.setComeCheckIsBreak(comeCheckISBREAK);
                    break;
                }
                default:
                    break;
            }
        } else {
            // Without the field in the object, 做不良品处理 is stored as the default.
            ComeCheckISBREAK comeCheckISBREAK = new ComeCheckISBREAK();

            int posiFormConfig5 = FormConfig.getPosiByFieldName("idisbreakqtydealtype", formConfigs);
            positionInfo.setSelectedIndex(posiFormConfig5);
            comeCheckISBREAK.ccode = "1";
            comeCheckISBREAK.cname = "做不良品处理";
            positionInfo.setComeCheckIsBreak(comeCheckISBREAK);

        }


    }

    @Override
    public void onResultSelected(int fieldId) {

        // A selection result is routed through onActivityResult with result code 101, so a fieldId
        // of 800 reaches the inspection-loading branch there.
        Intent b = createResultIntent();
        onActivityResult(fieldId, 101, b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is reset when the screen resumes and sessionStore reports ready.
        if (sessionStore.isReady()) {
            sessionStore.reset();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Task and detail lists are emptied after the base teardown.
        bodyRows.clear();
        scannedRows.clear();

    }


    /**
     * super is not called, so the back key alone never closes the screen; initBadges decides
     * whether to close.
     */
    @Override
    public void onBackPressed() {
        initBadges();

    }

    public void initBadges() {
        // With no tasks and no rows the screen closes at once. Otherwise a dialog warns that the
        // data will be cleared, and only its OK closes the screen.
        if (scannedRows.size() <= 0 && bodyRows.size() <= 0) {
            finish();
        } else {

            showNoticeDialog(activity, false, getString(R.string.Exit_data_will_be_cleared), getString(R.string.ok),
                    getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }

                    }, null);


        }
    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera scan result is put in the barcode field and queried like a typed scan.
        String bcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (bcode != null) {
            edBarcode.setText(bcode);
            queryBatches();

        }
        // For this request and result pair, the form is reset and the inspection code is passed to
        // formHelper.loadDetail. The bill is then marked as referred with source 报检单号,
        // and the warehouse fields are locked.
        if (resultCode == 101 && requestCode == 800) {
            resetForm();
            String code = "cinspectcode";
            String cinspect = positionInfo.handleIntentSelection(data, code, code);
            formHelper.loadDetail("105", cinspect);
            billHelper.setRefer(true);
            billHelper.setCsource("报检单号");
            formAdapter.setFieldEditable(false, "cwhcode");
            formAdapter.setFieldEditable(false, "cwhname");
            BusinessState.getInstance().setCodeField(code);

        }

    }

    /**
     * Copies a task value into the form only when it is present and non-empty, so an empty value
     * in a later row cannot erase one already copied.
     */
    private void copyMapField(Map taskRow, String field) {
        if (taskRow.get(field) != null) {
            if (!taskRow.get(field).toString().equals("")) {
                FormConfig.setEdContentByFieldname(field, formConfigs, taskRow.get(field).toString());
            }
        }
    }

    @Override
    public void onJsonResult(JsonObject result, JsonArray uiArray) {
        // Position rows, when present, are handed to formHelper for its pickers.
        JsonArray array = JsonUtils.getArray(result, "position");
        if (array.size() > 0) {
            listData = JsonUtils.toMapList(array);
            formHelper.setRows(listData);
        }
        List<Map<String, Object>> maps = JsonUtils.toMapList(uiArray);
        handleAction(1);
        // Task rows are appended, not replaced, so loading a second inspection code adds its tasks
        // to those already loaded.
        bodyRows.addAll(maps);
        dataManager.setRows(bodyRows);
        refreshBadge();
    }

    @Override
    public void onDialogResult(String tip, boolean isSuccess, JsonObject data) {
        // The saving flag is cleared first, so a new save can start after either outcome.
        sessionStore.setSaving(false);
        showErrorDialog(this, tip, isSuccess);
        if (isSuccess) {
            BusinessState.getInstance().setScanPrefix("");
            handleAction(1);
            notifySuccess();
        } else {
            // On failure the message and the returned data are written to the voucher log before
            // the failure notice.
            CrashLogger oops = new CrashLogger();
            oops.saveVoucher(tip, data);
            notifyFailure();
        }
    }


    /**
     * Routes button and image taps. The numeric cases match the ids bound to btSave, imgScan and
     * setting above.
     */
    @OnClick({2131297257, 2131296440, 2131296429, 2131296437, 2131296431, 2131297256, 2131296856})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            // Detail and task screens receive the live lists together with useCustomQty.
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_insertDetail:
                checkAndSave();
                break;
            case 2131296437:
                save();
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case 2131296856:
                MenuNavigator.startQRScan(activity);
                break;
            case 2131297257:
                ActivityTransitions.startActivityWithAnimation(this, InspectionSettingActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for saving a detail row. When table option D is on, the server first checks the
     * user's rights to the item code and only code 0 proceeds. Otherwise the save goes straight
     * on. Either way, checkTaskSelection must pass before confirmAndSave2 runs.
     */
    @Override
    public void checkAndSave() {
        // The item code is read from dataManager's barcode row, so a scan must have been resolved
        // first.
        if (sessionStore.tableOptions.isOptionD()) {
            String invCode = JsonUtils.getString(dataManager.jsonHelper.getBarcodeRow(), "cinvcode");
            JsonArray cinvcodes = new JsonArray();
            cinvcodes.add(invCode);
            JsonObject httpParams = new JsonObject();

            httpParams.add("cinvcodes", cinvcodes);
            ServerApi.checkUserInventoryAuth(httpParams, new BaseObserver<JsonObject>(activity) {
                @Override
                public void onSuccess(JsonObject json) throws IOException {
                    String code = JsonUtils.getString(json, "code");
                    String msg = JsonUtils.getString(json, "msg");
                    if (code.equals("0")) {
                        if (checkTaskSelection()) {
                            confirmAndSave2();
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

            if (checkTaskSelection()) {
                confirmAndSave2();
            }

        }

    }

    /**
     * Guards confirmAndSave2. It needs barcode text, a resolved header and a non-null, non-empty
     * list of selected tasks, and every selected task row must pass checkNotEmptyFields.
     */
    private boolean checkTaskSelection() {
        String ed_detpatch = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        if (!duplicateChecker.isNotEmpty(ed_detpatch) || dataManager.getHeaderJson() == null) {
            showMessageDialog(activity, R.string.edbarcode_not_null);
            return false;
        }

        List<Integer> integers = dataManager.getSelectedIndices();

        // A null list asks the user to choose a source document.
        if (duplicateChecker.isListNull(integers)) {
            ToastUtils.showLongToast(R.string.Please_select_source_No);
            return false;
        }
        // An empty list means the scanned item is not among the tasks: a warning sound plays and
        // focus returns to the barcode field.
        if (integers.isEmpty()) {
            cache.playWarning();
            showTextDialog(activity, "不在任务列表中");
            viewHolder.editText1.requestFocus();
            return false;
        }

        // The first selected row that fails checkNotEmptyFields stops the save.
        for (Integer integer : integers) {
            if (!checkNotEmptyFields(bodyRows.get(integer))) return false;
        }
        return true;
    }

    /**
     * Enter handler shared by the barcode field and the three quantity fields. Its cases must
     * match the numeric ids bound to those fields.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            // true marks Enter as handled. Any other view id returns false and leaves the key to
            // the default handling.
            switch (view.getId()) {
                case 2131296707:
                    queryBatches();
                    return true;
                case 2131296713:
                case 2131296718:
                case 2131296719:
                    checkAndSave();
                    return true;
                default:
                    return false;
            }
        }
    }
}
