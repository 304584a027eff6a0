/*
 * Runs the incoming-inspection scan screen. A scanned barcode is looked up with
 * ServerApi.queryBarcodeStockIn and matched against the task rows in bodyRows. The form held in
 * formConfigs and positionInfo is then filled from it, and checkQty is set to the summed
 * inquantity of the selected task rows. Choices of test style, batch result and sampling method
 * lock, unlock and prefill quantity fields, and the dialogs opened by showQuantityDialog recompute
 * related quantities against checkQty and fdtquantity. checkAndSave runs checkBeforeSubmit and
 * then confirmAndSave2, which adds a detail row to scannedRows through addItem; setupListeners
 * later turns scannedRows into vouchers for QmService.fastAdd. switchModel picks the mode: on,
 * each scan adds a row whose quantity comes from edNum and the spinner choice, and rows are merged
 * per inventory before submission; off, one row per scan is kept and replaced on re-save through
 * detailUuid.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.IncomingInspection;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.HashMap;
import java.util.Iterator;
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
import zaldetix.tsbarcode.communication.net.api.qm.QmService;
import zaldetix.tsbarcode.communication.api.ServerApi;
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

public class IncomingInspectionActivity extends BaseBodyAct implements ResultCallback {

    /**
     * Opens the detail list of scannedRows through MenuNavigator.startDetailAct from
     * onViewClicked. getViewHolder also registers it in the shared view holder as button2.
     */
    @BindView(R.id.bt_detail)
    Button btDetail;
    /**
     * Adds the current scan to the detail through checkAndSave. onModelSwitched shows it only
     * while switchModel is off; in combined mode rows are added by pressing Enter on a quantity
     * field, or by the 扫码即存 path at the end of updateAmountDisplay.
     */
    @BindView(R.id.bt_insertDetail)
    Button btinsertDetail;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Barcode input, exposed as viewHolder.editText1, which queryBatches, confirmAndSave2 and
     * checkBeforeSubmit read. Enter here runs queryBatches, and a camera scan result is written
     * here by onActivityResult before the same lookup.
     */
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    /**
     * Container of spChooseModel; onModelSwitched makes it visible only while switchModel is on.
     */
    @BindView(R.id.ll_choose_model)
    LinearLayout llChooseModel;
    /**
     * Quantity of a single scan in combined mode, exposed as viewHolder.editText2. confirmAndSave2
     * requires a positive number here when switchModel is on. The form-mode quantity dialogs copy
     * the accepted quantity into it, and a watcher set up in setupList can force its text to the
     * serial count.
     */
    @BindView(R.id.ed_num)
    EditText edNum;
    /**
     * Second quantity input, exposed as viewHolder.editText3. getRowMap reads it together with
     * edBarcode and edNum through dataManager.getInputValues. Enter here adds the row through
     * checkAndSave.
     */
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    /**
     * Conversion input, exposed as viewHolder.editText4. getRowMap passes it to
     * dataManager.getUnitValues together with the chosen unit and the loaded unit list.
     */
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.bt_save)
    Button btSave;
    @BindView(R.id.ib_serial)
    ImageButton serial;
    /**
     * Opens the task list over bodyRows through MenuNavigator.startTaskAct.
     */
    @BindView(R.id.bt_task)
    Button btTask;
    /**
     * Unit picker button, exposed as viewHolder.button3; setupList sends its click to onUnitClick.
     */
    @BindView(R.id.bt_unit)
    Button btnUnit;

    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.iv_setting)
    ImageView setting;
    /**
     * Mode switch read throughout the class. On means combined mode: a per-scan quantity with a
     * pass, fail or concession choice, and rows merged on save. Off means form mode: one
     * form-driven row per scan. onModelSwitched refuses to change it once a scan has been looked
     * up or saved.
     */
    @BindView(R.id.switch_model)
    SwitchCompat switchModel;
    /**
     * Choice among statusItems for combined mode. confirmAndSave2 reads the selected text to
     * decide which quantity field receives edNum. The listener set in loadData keeps
     * positionInfo's batch result in step with the choice.
     */
    @BindView(R.id.sp_choose_model)
    Spinner spChooseModel;
    /**
     * Created by getFormView and kept so that initBodyData can attach its FormValueListener and
     * onActivityResult can call loadDetail on it. Both calls need getFormView to have run first.
     */
    IncomingInspectionForm form;
    int scanIndex = 0;
    /**
     * Spinner texts. Their positions 0, 1 and 2 are the cases of the spinner listener in loadData.
     * The text 让步 is looked up by applyBatchResult and compared in updateAmountDisplay.
     */
    private String[] statusItems;
    /**
     * Key that ties a detail row to the scan that made it, stored in the row as detail_uuid.
     * updateAmountDisplay makes a new one per lookup, and in form mode it reuses the key of an
     * earlier row with the same inventory. In form mode confirmAndSave2 removes rows carrying this
     * key before adding, so saving the same scan twice replaces its row.
     */
    private String detailUuid;
    /**
     * Backs spChooseModel; applyBatchResult calls getPosition on it to move the spinner to 让步.
     */
    private ArrayAdapter<String> statusAdapter;

    /**
     * Total inquantity of the selected task rows, recomputed from zero on each lookup in
     * updateAmountDisplay and 0 before the first one. The quantity dialogs use it as their upper
     * bound and as the base of derived quantities, applyDtMethod multiplies it by the rate, and
     * confirmAndSave2 writes it into the row as fquantity.
     */
    double checkQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFields() {
        // Sets the session's document identifiers before the screen loads. The same 104 is also
        // the voucher type sent by setupListeners and the type passed to form.loadDetail in
        // onActivityResult.
        sessionStore.setDocType("BCQM03H");
        sessionStore.setSourceType("BCQM03H");
        sessionStore.setBillType("来料检验");
        sessionStore.setDocNote("KC22");
        sessionStore.setBillNo("104");
    }

    /**
     * Wires the toolbar, the mode switch, the status spinner and Enter handling for the four
     * inputs. Focus starts on the barcode field, so a hardware scanner's first read lands there.
     */
    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        edBarcode.requestFocus();
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        switchModel.setOnCheckedChangeListener((buttonView, isChecked) -> onModelSwitched(buttonView, isChecked));

        // This order defines the spinner positions handled in the switch below: 0 for 合格, 1 for
        // 不合格 and 2 for 让步.
        statusItems = new String[]{"合格", "不合格", "让步"};
        statusAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, statusItems);
        spChooseModel.setAdapter(statusAdapter);
        spChooseModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 rewrite the batch result only when the form currently shows
                // 让步接收. They turn it into 接收 with code 0 or 不接收 with code 1; any other current
                // result stays as it is. Position 2 sets 让步接收 with code 2 whatever the form held.
                // For example, with 让步接收 shown and 不合格 picked, positionInfo receives a
                // ComeCheckCHK of 1 and 不接收.
                switch (position) {
                    case 0://合格
                        if (FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs).equals("让步接收")) {
                            int i = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
                            // Each positionInfo setter in this file is preceded by setSelectedIndex
                            // with the form row of the field being set. Keep that pairing when
                            // adding fields.
                            positionInfo.setSelectedIndex(i);
                            // Codes 0, 1 and 2 are the same batch-result codes that
                            // applyServerConfig maps and that applyBatchCheck switches on.
                            ComeCheckCHK checkCHK = new ComeCheckCHK();
                            checkCHK.ccode = "0";
                            checkCHK.cname = "接收";
                            positionInfo.setComeCheckChk(checkCHK);
                        }

                        break;
                    case 1://不合格
                        if (FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs).equals("让步接收")) {
                            int i = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
                            positionInfo.setSelectedIndex(i);
                            ComeCheckCHK checkCHK = new ComeCheckCHK();
                            checkCHK.ccode = "1";
                            checkCHK.cname = "不接收";
                            positionInfo.setComeCheckChk(checkCHK);
                        }
                        break;
                    // No guard here: picking 让步 replaces whatever batch result the form held, even
                    // an empty one.
                    case 2:
                        //让步
                        int i = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);

                        positionInfo.setSelectedIndex(i);
                        ComeCheckCHK checkCHK = new ComeCheckCHK();
                        checkCHK.ccode = "2";
                        checkCHK.cname = "让步接收";
                        positionInfo.setComeCheckChk(checkCHK);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each field gets its own BarcodeKeyListener instance, and handleEnter switches on the
        // view id, so one class serves all four fields.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
    }


    /**
     * 点击toolbar返回键响应
     */
    private void onNavigationClick(View v) {
        // The toolbar back arrow goes through the same exit confirmation as the hardware back key
        // in onBackPressed.
        confirmExit();
    }

    /**
     * 模式选择监听
     */
    private void onModelSwitched(CompoundButton v, boolean isChecked) {
        // setChecked calls made by code, including the revert below, also reach this listener.
        // Only a change made by the user's touch passes this check, so the revert does not run the
        // rest of the method again.
        if (!v.isPressed()) {
            return;
        }
        // Once rows are in the detail the mode is fixed, because confirmAndSave2 and
        // setupListeners build and submit combined rows and form rows differently.
        if (scannedRows.size() > 0) {
            showTextDialog(activity, "您已扫描条码并保存到明细中无法修改状态");
            //不修改改变的状态
            switchModel.setChecked(!isChecked);
            return;
        }
        // updateAmountDisplay adds one entry to getFilteredRecords for each successful lookup, and
        // queryBatches clears the list before each new lookup. A scan that has been looked up but
        // not yet saved therefore also blocks the switch.
        if (dataManager.getFilteredRecords() != null && dataManager.getFilteredRecords().size() > 0) {
            showTextDialog(activity, "已扫描条码信息，无法修改状态");
            //不修改改变的状态
            switchModel.setChecked(!isChecked);
            return;
        }

        // On shows the quantity inputs and the spinner and hides the add-to-detail button; off
        // does the reverse.
        if (isChecked) {
            findViewById(R.id.textView4).setVisibility(View.VISIBLE);
            findViewById(R.id.ed_numpcs).setVisibility(View.VISIBLE);
            findViewById(R.id.textView2).setVisibility(View.VISIBLE);
            findViewById(R.id.textView3).setVisibility(View.VISIBLE);
            findViewById(R.id.ed_conversion).setVisibility(View.VISIBLE);
            findViewById(R.id.ed_num).setVisibility(View.VISIBLE);
            findViewById(R.id.editText4).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_insertDetail).setVisibility(View.GONE);
            llChooseModel.setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.textView4).setVisibility(View.GONE);
            findViewById(R.id.ed_numpcs).setVisibility(View.GONE);
            findViewById(R.id.textView2).setVisibility(View.GONE);
            findViewById(R.id.textView3).setVisibility(View.GONE);
            findViewById(R.id.ed_conversion).setVisibility(View.GONE);
            findViewById(R.id.ed_num).setVisibility(View.GONE);
            findViewById(R.id.editText4).setVisibility(View.GONE);
            findViewById(R.id.bt_insertDetail).setVisibility(View.VISIBLE);
            llChooseModel.setVisibility(View.GONE);
        }
        // Blanks and redraws the seven sample and result quantity fields below, so values computed
        // under the previous mode are not carried into a row built under the new one.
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

    /**
     * 设置表头表体
     */
    @Override
    public void setupList(RecyclerView view) {
        // Builds the form list over formConfigs, hooks up the view holder's inputs and the unit
        // button, and ends with initBodyData, which needs formAdapter to exist. formAdapter
        // reports item clicks, Enter keys and focus changes back to this activity.
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);
        formAdapter.setOnRvEnterKeyListener(this);

        formAdapter.setOnRvEditFocusListener(this);
        layoutManager = new LinearLayoutManager(this);
        view.setLayoutManager(layoutManager);
        view.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        view.setHasFixedSize(true);
        view.setFitsSystemWindows(true);

        view.setItemViewCacheSize(0);
        view.setAdapter(formAdapter);

        // Scrolls a target row to the top of the list instead of the nearest edge.
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        setupDragSort(formAdapter, view);

        // viewHolder.editText2, 3 and 4 are edNum, edNumpcs and edConversion, as mapped in
        // getViewHolder.
        headViews = new InputTextWatcher(viewHolder.editText2);
        bodyViews = new InputTextWatcher(viewHolder.editText3);
        barcodeWatcher = new InputTextWatcher(viewHolder.editText4);

        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).setOnFocusChangeListener(this);
        }

        viewHolder.button3.setOnClickListener(v -> onUnitClick(v));
        //扫描数量保持与已扫条码数一致
        viewHolder.editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String scanCode = s.toString();
                if (viewHolder.isLoading() && !TextUtils.isEmpty(scanCode)) {
                    double scanCount = Double.parseDouble(s.toString());
                    if (fieldNames != null && scanCount != fieldNames.size()) {
                        viewHolder.editText2.setText(CommonUtils.trimTrailingZeros(String.valueOf(fieldNames.size())));
                        TextFieldUtils.moveCursorToEnd(viewHolder.editText2);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs last because IncomingInspectionBusiness is built over formAdapter, which is created
        // at the top of this method.
        initBodyData();


    }

    /**
     * 单位拾取
     */
    private void onUnitClick(View v) {
        // Does nothing until the unit list in viewHolder.units has been loaded.
        if (viewHolder.units == null) return;
        showUnitPicker();
    }

    /**
     * After the base class has handled the confirmed input, fregquantity, fconquantiy and
     * fdisquantity get a decimal number keyboard. Other fields keep whatever input type the base
     * class set.
     */
    @Override
    public void onInputConfirm(View v, boolean hasFocus, String fieldName, int position, EditText holder, String newValue) {
        super.onInputConfirm(v, hasFocus, fieldName, position, holder, newValue);
        if (fieldName.equals("fregquantity")) {
            holder.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (fieldName.equals("fconquantiy")) {
            holder.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (fieldName.equals("fdisquantity")) {
            holder.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }



    /**
     * Maps this screen's views onto the shared ViewBinder slots used by BaseBodyAct: editText1 is
     * the barcode, editText2 the quantity, editText3 edNumpcs and editText4 edConversion. button1
     * is the task list, button2 the detail list and button3 the unit picker.
     */
    @Override
    protected ViewBinder getViewHolder() {
        return new ViewBinder().setEditText1(edBarcode).setEditText2(edNum).setEditText3(edNumpcs)
                .setEditText4(edConversion).setImageButton(serial).setButton1(btTask)
                .setButton2(btDetail).setButton3(btnUnit);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    /**
     * Creates the form helper over positionInfo and keeps it in the form field for the listener
     * set up in initBodyData and the task loading in onActivityResult.
     */
    @Override
    protected ReferFieldHelper getFormView() {
        form = new IncomingInspectionForm(activity, positionInfo);
        return form;
    }

    /**
     * Calls the base setup first. It then creates the business helper over formAdapter, registers
     * this activity as the barcode helper's request callback, and routes form selections to the
     * apply methods and the quantity dialogs.
     */
    @Override
    public void initBodyData() {
        super.initBodyData();
        dataManager = new IncomingInspectionBusiness(formAdapter);
        barcodeHelper.setRequestCallback(this);

        form.setListener(new IncomingInspectionForm.FormValueListener() {
            @Override
            public void onValueSelectedWithName(String fieldName, String selectedValue, String selectedName) {
                // Only these three field names react; a selection on any other coded field changes
                // nothing here. The names arrive capitalised, unlike the lower-case field names
                // used with formConfigs.
                switch (fieldName) {
                    case "ITestStyle":
                        applyTestStyle(selectedValue, selectedName);
                        break;

                    case "IBatchCHKResult":
                        applyBatchCheck(selectedValue, selectedName);
                        break;
                    case "IDtMethod":
                        applyDtMethod(selectedValue, selectedName);
                        break;
                }
            }

            @Override
            public void onValueSelected(String fieldName, String fieldValue) {
                // fdtquantity and fdtrate open their dialog in both modes. The other quantity
                // fields open one only in form mode, since combined mode takes quantities from
                // edNum. The second argument is what showQuantityDialog uses as the field name.
                if (fieldName.equals("fdtquantity") || fieldName.equals("fdtrate")) {
                    showQuantityDialog(fieldValue);
                } else {
                    if (!switchModel.isChecked()) {
                        showQuantityDialog(fieldValue);
                    }
                }
            }
        });
    }

    /**
     * 检验方式
     */
    private void applyTestStyle(String selectedValue, String selectedName) {
        // Only the names 全检, 破坏性抽检 and 非破坏性抽检 change anything. Any other name, including an empty
        // one or 免检, leaves positionInfo.comeCheckStyle and every field as they were. selectedValue is
        // stored as the code without being checked.
        if (selectedName.equals("全检")) {
            // 全检: the sampling-plan and sample-count fields below are blanked and locked, the
            // batch result included. The lot quantities and the concession approver, date and
            // reason fields stay open.
            positionInfo.comeCheckStyle.ccode = selectedValue;
            positionInfo.comeCheckStyle.cname = selectedName;
            //破坏性抽检数量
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
            //抽检方法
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

            // In form mode the whole lot starts as accepted: fregquantity takes the fquantity
            // text. A lot of 50 therefore shows 50 accepted until a dialog changes it. In combined
            // mode it stays blank, because quantities come from edNum.
            if(!switchModel.isChecked()){
                String fquantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity);
            }
            // fregquantity opens again right after being blanked above, so the prefilled value can
            // be adjusted.
            formAdapter.setFieldEditable(true, "fregquantity");
            formAdapter.setFieldState(true,false,"fdisquantity");
            formAdapter.setFieldState(true,false,"fconquantiy");

            formAdapter.setFieldEditable(true, "cyieldername");
            formAdapter.setFieldEditable(true, "dyielddate");
            formAdapter.setFieldEditable(true, "creasonname");
        } else if (selectedName.equals("破坏性抽检")) {
            // 破坏性抽检: the sampling-plan fields idtstyle, cinslevel, faql, iac and ire are blanked
            // and locked. The check unit, sampling method, rate and the four sample counts open
            // up.
            positionInfo.comeCheckStyle.ccode = selectedValue;
            positionInfo.comeCheckStyle.cname = selectedName;
            //抽检方式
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
            formAdapter.setFieldState(true,false,"fdisubreakquantity");
            formAdapter.setFieldState(true,false,"fdisbreakquantity");
            formAdapter.setFieldState(true,false,"fregubreakquantity");
            formAdapter.setFieldState(true,false,"fregbreakquantity");

            // The current result text is applied again so the field locks match it. An empty or
            // unknown text makes applyBatchResult change nothing.
            String checkResultName = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
            applyBatchResult(checkResultName);
        } else if (selectedName.equals("非破坏性抽检")) {
            // 非破坏性抽检: the same as the branch above, except that fregubreakquantity and
            // fregbreakquantity are blanked and locked instead of opened.
            positionInfo.comeCheckStyle.ccode = selectedValue;
            positionInfo.comeCheckStyle.cname = selectedName;
            //抽检方式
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
            formAdapter.setFieldState(true,false,"fdisubreakquantity");
            formAdapter.setFieldState(true,false,"fdisbreakquantity");

            FormConfig.setEdContentByFieldname("fregubreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregubreakquantity");
            FormConfig.setEdContentByFieldname("fregbreakquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregbreakquantity");

            String checkResultName = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
            applyBatchResult(checkResultName);
        }
    }

    /**
     * 检验结果
     */
    private void applyBatchResult(String fieldValue) {
        // Adjusts locks and prefills from the batch result's display text; any other text,
        // including an empty one, leaves the form unchanged. 接收: the concession fields are cleared
        // and locked. In form mode the lot quantity becomes the accepted quantity and fdtquantity
        // is copied into fdisubreakquantity; fquantity 100 and fdtquantity 10 give fregquantity
        // 100 and fdisubreakquantity 10.
        if (fieldValue.equals("接收")) {
            formAdapter.setFieldState(true,false,"fdisubreakquantity");
            formAdapter.setFieldState(true,false,"fdisbreakquantity");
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

            String conQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            if(!switchModel.isChecked()){
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, conQty);
            }
            formAdapter.setFieldEditable(false, "fregquantity");
            String dtRate = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
           if(!switchModel.isChecked()){
               FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, dtRate);
           }
            formAdapter.setFieldEditable(false, "fdisquantity");
        } else if (fieldValue.equals("不接收")) {
            // 不接收: the concession and accepted fields are cleared and locked. In form mode the
            // whole lot quantity moves to fdisquantity, so fquantity 100 gives fdisquantity 100.
            formAdapter.setFieldState(true,false,"fdisubreakquantity");
            formAdapter.setFieldState(true,false,"fdisbreakquantity");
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
            //合格库存
            formAdapter.setFieldEditable(false, "fregquantity");
            FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregnum");
            FormConfig.setEdContentByFieldname("fregnum", formConfigs, "");
            //直接将检验数量的值映射成不合格数量即可
            String conQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            if(!switchModel.isChecked()){
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, conQty);
            }
            formAdapter.setFieldEditable(false, "fdisquantity");
        } else if (fieldValue.equals("让步接收")) {
            // 让步接收: the spinner moves to 让步, which runs the spinner listener's 让步 case when the
            // selection changes. The approver, approval date and reason fields open, while the
            // accepted quantity fields are cleared and the verifier and maker fields are locked.
            spChooseModel.setSelection(statusAdapter.getPosition("让步"));
            formAdapter.setFieldState(true,false,"fdisubreakquantity");
            formAdapter.setFieldState(true,false,"fdisbreakquantity");

            formAdapter.setFieldEditable(false, "fregquantity");
            FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
            formAdapter.setFieldEditable(false, "fregnum");
            FormConfig.setEdContentByFieldname("fregnum", formConfigs, "");
            formAdapter.setFieldEditable(false, "fdisquantity");
            formAdapter.setFieldEditable(false,"fconquantiy");
            formAdapter.setFieldEditable(true,"cyieldername");
            formAdapter.setFieldEditable(true,"dyielddate");
            formAdapter.setFieldEditable(true,"creasonname");
            formAdapter.setFieldEditable(false, "cverifier");
            formAdapter.setFieldEditable(false, "cmaker");
        }
    }

    /**
     * 检验判定
     */
    private void applyBatchCheck(String selectedValue, String selectedName) {
        //样本不合格数
        String disquantity = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);

        // In form mode, recomputes the result quantities from checkQty and the sample fail count
        // in fdisbreakquantity, then lets applyBatchResult set the locks; combined mode skips the
        // arithmetic. With checkQty 100 and fdisbreakquantity 4: code 0 writes fregquantity 96.0
        // and fdisquantity 4, code 1 writes fdisquantity 100.0 and blanks the other two, and code
        // 2 writes fdisquantity 4 and fconquantiy 96.0.
        if (!switchModel.isChecked()) {
            // Numbers are turned into text by Java's double-to-string conversion, so 96 shows as
            // 96.0. An empty fdisbreakquantity leaves fregquantity and fdisquantity untouched in
            // this branch.
            if (selectedValue.equals("0")) {//接收
                if (!TextUtils.isEmpty(disquantity)) {
                    double dis = Double.parseDouble(disquantity);
                    double regQty = checkQty - dis;
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "" + regQty);
                    formAdapter.refreshField("fregquantity");
                    //不良品数量应该变化
                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, disquantity);
                    formAdapter.refreshField("fdisquantity");

                }
                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else if (selectedValue.equals("1")) {//拒收
                // Rejection puts the whole checkQty into fdisquantity and clears the accepted and
                // concession quantities.
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + checkQty);
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else if (selectedValue.equals("2")) {//让步
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, disquantity);
                formAdapter.refreshField("fdisquantity");
                if (!TextUtils.isEmpty(disquantity)) {
                    double dis = Double.parseDouble(disquantity);
                    double fcoquantity = checkQty - dis;
                    FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + fcoquantity);
                    formAdapter.refreshField("fconquantiy");
                } else {
                    // With no sample failures entered, the whole checkQty becomes the concession
                    // quantity, for example 100.0.
                    FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + checkQty);
                    formAdapter.refreshField("fconquantiy");
                }
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
            }
        }
        // Runs after the arithmetic. In form mode its 接收 branch copies the fquantity text over the
        // fregquantity just computed.
        applyBatchResult(selectedName);
    }


    /**
     * 抽检方法
     */
    private void applyDtMethod(String selectedValue, String selectedName) {
        // Sets the sampling method from its code, then blanks and redraws the sample counts,
        // result quantities and concession details at the end, whatever the code. Codes other than
        // 0 to 3 leave positionInfo's method alone but still clear those fields. That includes the
        // empty code that fillFormFromJson passes when the row has no idtmethod. The name argument
        // plays no part in this method.
        ComeCheckMethod dt = new ComeCheckMethod();
        //比例
        if (selectedValue.equals("0")) {
            // Proportional method: the rate is read from the scanned header JSON, not from the
            // form. The sample size is checkQty times the rate over 100, so rate 10 with checkQty
            // 200 gives fdtrate 10.0 and fdtquantity 20.0.
            double dtRate = JsonUtils.getDouble(dataManager.getHeaderJson(), "fdtrate");

            int index = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(index);
            Double dtQuantity = Double.valueOf(dtRate) / 100;
            double displayDtRate = checkQty * dtQuantity;
            FormConfig.setEdContentByFieldname("fdtrate", formConfigs, "" + dtRate);
            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, "" + displayDtRate);
            FormConfig.setEdContentByFieldname("idtmethod", formConfigs, "比例");
            dt.ccode = "0";
            dt.cname = "比例";
            positionInfo.setComeCheckMethod(dt);
            formAdapter.setFieldState(true, false, "fdtrate");
            formAdapter.setFieldState(true, false, "fdtquantity");

            //定量
        } else if (selectedValue.equals("1")) {

            // Fixed-quantity method: the rate and sample size are blanked, to be typed through the
            // fdtrate and fdtquantity dialogs.
            int index = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(index);

            FormConfig.setEdContentByFieldname("fdtrate", formConfigs, "");
            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, "");
            FormConfig.setEdContentByFieldname("idtmethod", formConfigs, "定量");
            dt.ccode = "1";
            dt.cname = "定量";
            positionInfo.setComeCheckMethod(dt);
            formAdapter.setFieldState(true, false, "fdtrate");
            formAdapter.setFieldState(true, false, "fdtquantity");


            //国标
        } else if (selectedValue.equals("2")) {
            // Codes 2 and 3 only record the method. fdtrate and fdtquantity keep their current
            // text, because the clearing at the end does not touch them.
            int index = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(index);

            dt.ccode = "2";
            dt.cname = "国标";
            positionInfo.setComeCheckMethod(dt);


            //自定义
        } else if (selectedValue.equals("3")) {
            int index = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            positionInfo.setSelectedIndex(index);

            dt.ccode = "3";
            dt.cname = "自定义抽检规则";
            positionInfo.setComeCheckMethod(dt);

        }
        //抽检方法变化，其余的都得跟着变化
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

    /**
     * 根据检验方式和字段弹出数量输入框
     */
    private void showQuantityDialog(String fieldName) {


        // The style is read as display text, 全检, 破坏性抽检 or 非破坏性抽检, not as a code; with any other
        // text no dialog opens. For the two sample-count fields the confirm handler also depends
        // on the batch result text, and with an empty result nothing opens.
        String testStyle = FormConfig.getEdContentByFieldname("iteststyle", formConfigs);
        if (TextUtils.isEmpty(testStyle)) {
            ToastUtils.showLongToast("请选择检验方式");
            return;
        }
        // 全检 offers dialogs for the concession, defective and accepted quantities. Each confirm
        // handler rebalances the other two against checkQty.
        if (testStyle.equals("全检")) {
            if (fieldName.equals("fconquantiy")) {
                // layout_divide_dialog supplies the number field ed_quantity and the label
                // textView16. The field is prefilled with the field's current form text, and
                // Cancel just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("让步数量");
                String conQty = FormConfig.getEdContentByFieldname("fconquantiy", formConfigs);
                edInputQuantity.setText(conQty);
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmConcessionQty(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (fieldName.equals("fdisquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("不良品数量");
                String disQty = FormConfig.getEdContentByFieldname("fdisquantity", formConfigs);
                edInputQuantity.setText(disQty);
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmDefectiveQty(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (fieldName.equals("fregquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("合格接收数量");
                String regQty = FormConfig.getEdContentByFieldname("fregquantity", formConfigs);
                edInputQuantity.setText(regQty);
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmAcceptQty(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }

        } else if (testStyle.equals("破坏性抽检")) {
            // 破坏性抽检 covers the fields labelled 样本破坏数 and 样本合格破坏数, the sample size, the sample pass
            // and fail counts and the sampling rate.
            if (fieldName.equals("fregubreakquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                String breakQty = FormConfig.getEdContentByFieldname("fregubreakquantity", formConfigs);
                edInputQuantity.setText(breakQty);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("样本破坏数");
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakSampleBad(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (fieldName.equals("fregbreakquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                String breakQty = FormConfig.getEdContentByFieldname("fregbreakquantity", formConfigs);
                edInputQuantity.setText(breakQty);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("样本合格破坏数");
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakPassBad(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
            // A separate if after the chain above. The field names differ, so at most one dialog
            // opens per call.
            if (fieldName.equals("fdtquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                //抽检量
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                String breakQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                edInputQuantity.setText(breakQty);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("抽检量");
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmTestQty(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (fieldName.equals("fdisubreakquantity")) {
                // The pass-count dialog, labelled 样本合格数, has one handler per batch result text.
                // Each handler derives the fail count and the lot quantities in its own way.
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakAcceptSample(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakRejectSample(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakConcessionSample(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                }

            } else if (fieldName.equals("fdisbreakquantity")) {
                // The fail-count dialog, labelled 样本不合格数, also picks its handler from the batch
                // result text.
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本不合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakBadAccept(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本不合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakBadReject(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本不合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmBreakBadConcession(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                }

            } else if (fieldName.equals("fdtrate")) {
                // Rate dialog in percent; confirmTestRate derives fdtquantity from the confirmed
                // rate.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                //抽检率
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                String breakQty = FormConfig.getEdContentByFieldname("fdtrate", formConfigs);
                edInputQuantity.setText(breakQty);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("抽检率(%)");
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmTestRate(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
        } else if (testStyle.equals("非破坏性抽检")) {
            // 非破坏性抽检 offers the sample size, pass count, fail count and rate dialogs, without the
            // two 破坏数 dialogs.
            if (fieldName.equals("fdtquantity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                //抽检量
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                String breakQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                edInputQuantity.setText(breakQty);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("抽检量");
                builder.setView(view);

                // Keeps the sample size a tidy decimal while typing. setText inside onTextChanged
                // runs the watcher again, and on that pass the text already conforms, so nothing
                // more changes.
                edInputQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Cuts the text to two decimals: 1.234 becomes 1.23, with the cursor at
                        // the end.
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0,
                                        s.toString().indexOf(".") + 3);
                                edInputQuantity.setText(s);
                                edInputQuantity.setSelection(s.length());
                            }
                        }
                        // A lone dot becomes 0. with the cursor after the dot.
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            edInputQuantity.setText(s);
                            edInputQuantity.setSelection(2);
                        }

                        // A leading zero followed by another digit collapses to 0, so 05 becomes 0
                        // while 0.5 stays.
                        if (s.toString().startsWith("0")
                                && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                edInputQuantity.setText(s.subSequence(0, 1));
                                edInputQuantity.setSelection(1);
                            }
                        }
                    }


                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakTestQty(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            } else if (fieldName.equals("fdisubreakquantity")) {
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakAcceptSample(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakRejectSample(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakConcessionSample(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                }

            } else if (fieldName.equals("fdisbreakquantity")) {
                String checkResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
                if (checkResult.equals("接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本不合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakBadAccept(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("不接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本不合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakBadReject(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                } else if (checkResult.equals("让步接收")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                    //样本数量
                    final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                    TextFieldUtils.moveCursorToEnd(edInputQuantity);
                    String breakQty = FormConfig.getEdContentByFieldname("fdisbreakquantity", formConfigs);
                    edInputQuantity.setText(breakQty);
                    TextView tv = view.findViewById(R.id.textView16);
                    tv.setText("样本不合格数");
                    builder.setView(view);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakBadConcession(edInputQuantity, dialog, which));
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.show();
                }

            } else if (fieldName.equals("fdtrate")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog);
                @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(R.layout.layout_divide_dialog, null);
                //抽检率
                final EditText edInputQuantity = view.findViewById(R.id.ed_quantity);
                TextFieldUtils.moveCursorToEnd(edInputQuantity);
                String breakQty = FormConfig.getEdContentByFieldname("fdtrate", formConfigs);
                edInputQuantity.setText(breakQty);
                TextView tv = view.findViewById(R.id.textView16);
                tv.setText("抽检率(%)");
                builder.setView(view);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> confirmNonBreakTestRate(edInputQuantity, dialog, which));
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
        }
    }

    /**
     * 让步数量
     */
    private void confirmConcessionQty(EditText edInputQuantity, DialogInterface dialog, int which) {

        // Accepts a concession quantity up to checkQty and rebalances the accepted and defective
        // quantities so the three add up to checkQty. Empty text and the exact text 0 are refused,
        // while a text such as 0.0 passes this check.
        if (!edInputQuantity.getText().toString().equals("") && !edInputQuantity.getText().toString().equals("0")) {
            double fconQty = Double.valueOf(edInputQuantity.getText().toString());
            if (fconQty > checkQty) {
                ToastUtils.showLongToast("不能超过报检数量");
                return;
            }
            String regQTy = FormConfig.getEdContentByFieldname("fregquantity", formConfigs);
            // With no accepted quantity yet, the rest is defective: checkQty 100 and concession 30
            // give fdisquantity 70.0, and a remainder of zero leaves it blank.
            if (TextUtils.isEmpty(regQTy)) {
                double unQuality = NumberUtils.subtract(checkQty, fconQty);
                if (unQuality == 0) {
                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                } else {
                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + unQuality);
                }
            } else {
                // If accepted plus concession reaches checkQty, accepted is cut to the remainder
                // and defective is blanked: 100, accepted 90 and concession 20 give accepted 80.0.
                // Otherwise the gap goes to defective: accepted 70 and concession 20 give
                // defective 10.0.
                double regQty = Double.parseDouble(regQTy);
                double sum = NumberUtils.add(fconQty,regQty);
                if (sum >= checkQty) {
                    double unQuality = NumberUtils.subtract(checkQty, fconQty);


                    if (unQuality == 0) {
                        FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                    } else {
                        FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "" + unQuality);
                    }
                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs,"");
                } else {
                    double unQuality = NumberUtils.subtract(checkQty, sum);

                    if (unQuality == 0) {
                        FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                    } else {
                        FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + unQuality);
                    }
                }
            }
            FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + fconQty);
            // edNum mirrors the accepted quantity once the dialog is confirmed.
            edNum.setText(FormConfig.getEdContentByFieldname("fregquantity", formConfigs));
            formAdapter.refreshField("fregquantity");
            formAdapter.refreshField("fdisquantity");
            formAdapter.refreshField("fconquantiy");
            dialog.dismiss();
        } else {
            ToastUtils.showLongToast("不能为空或者为0");
        }
    }

    /**
     * 不良品数量
     */
    private void confirmDefectiveQty(EditText edInputQuantity, DialogInterface dialog, int which) {

        // Accepts a defective quantity up to checkQty and recomputes the accepted quantity from
        // what is left after the concession. Empty text and the exact text 0 are refused.
        if (!edInputQuantity.getText().toString().equals("") && !edInputQuantity.getText().toString().equals("0")) {
            double disQty = Double.valueOf(edInputQuantity.getText().toString());
            if (disQty > checkQty) {
                ToastUtils.showLongToast("不能超过报检数量");
                return;
            }
            String regFQTy = FormConfig.getEdContentByFieldname("fconquantiy", formConfigs);
            // With no concession, accepted is checkQty minus defective, blank when zero: 100 and
            // 25 give 75.0.
            if (TextUtils.isEmpty(regFQTy)) {


                double unQuality = NumberUtils.subtract(checkQty, disQty);
                if (unQuality == 0) {
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                } else {
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "" + unQuality);
                }
            } else {
                // With a concession, accepted becomes checkQty minus concession and defective when
                // their sum fits: 100, 10 and 5 give 85.0. A sum above checkQty leaves the
                // accepted and concession fields as they were.
                double regFTy = Double.parseDouble(regFQTy);
                double sum = NumberUtils.add(regFTy,disQty);

                if (checkQty >= sum) {
                    double unQuality = NumberUtils.subtract(checkQty, sum);
                    if (regFTy == 0) {
                        FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                    } else {
                        FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "" + regFTy);
                    }
                    if (unQuality == 0) {
                        FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                    } else {
                        FormConfig.setEdContentByFieldname("fregquantity", formConfigs, unQuality + "");
                    }

                }
            }

            String regT = FormConfig.getEdContentByFieldname("fregquantity", formConfigs);
            edNum.setText(regT);

            // disQty can only be zero here through a text such as 0.0, which passes the text check
            // above.
            if (disQty == 0) {
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
            } else {
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + disQty);
            }

            formAdapter.refreshField("fdisquantity");
            formAdapter.refreshField("fregquantity");
            formAdapter.refreshField("fconquantiy");

            dialog.dismiss();

        } else {
            ToastUtils.showLongToast("不能为空或者为0");
        }

    }

    /**
     * 合格接收数量
     */
    private void confirmAcceptQty(EditText edInputQuantity, DialogInterface dialog, int which) {

        // Accepts an accepted quantity up to checkQty and recomputes the defective quantity from
        // what remains.
        if (!edInputQuantity.getText().toString().equals("") && !edInputQuantity.getText().toString().equals("0")) {
            double conQty = Double.valueOf(edInputQuantity.getText().toString());
            if (conQty > checkQty) {
                ToastUtils.showLongToast("不能超过报检数量");
                return;
            }
            String conTQty = FormConfig.getEdContentByFieldname("fconquantiy", formConfigs);
            if (TextUtils.isEmpty(conTQty)) {


                // Without a concession, defective becomes checkQty minus accepted. When the
                // accepted quantity equals checkQty, fdisquantity keeps its previous text.
                if (checkQty > conQty) {
                    double unQuality = NumberUtils.subtract(checkQty, conQty);
                    FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, unQuality == 0 ? "" : unQuality + "");
                }
            } else {
                double conT = Double.parseDouble(conTQty);
                double sum = NumberUtils.add(conQty,conT);

                // With a concession that fits, defective is checkQty minus accepted minus
                // concession: 100, 80 and 10 give 10.0. If the sum exceeds checkQty, both fields
                // are left as they were.
                if (checkQty >= sum) {
                    double unqty = NumberUtils.subtract(checkQty, sum);
                    if (unqty == 0) {
                        FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                    } else {
                        FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, unqty + "");
                    }
                    if (conT == 0) {
                        FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                    } else {
                        FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, conT + "");
                    }
                }
            }

            // edNum shows the accepted quantity as a double string, for example 80.0.
            edNum.setText(conQty + "");
            if (conQty == 0) {
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
            } else {
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, conQty + "");
            }
            formAdapter.refreshField("fregquantity");

            formAdapter.refreshField("fdisquantity");
            formAdapter.refreshField("fconquantiy");

            dialog.dismiss();

        } else {
            ToastUtils.showLongToast("不能为空或者为0");
        }

    }

    /**
     * 破坏性样本破坏数
     */
    private void confirmBreakSampleBad(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Stores the 样本破坏数 count only if it does not exceed the sample size fdtquantity. When
        // fdtquantity is empty there is no upper bound.
        if (!edInputQuantity.getText().toString().equals("") && !edInputQuantity.getText().toString().equals("0")) {
            double sampleBad = Double.valueOf(edInputQuantity.getText().toString());

            String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
            if (!TextUtils.isEmpty(testQty)) {
                double testQuantity = Double.parseDouble(testQty);
                if (sampleBad > testQuantity) {
                    ToastUtils.showLongToast("样本破坏数必须小于等于“抽检量”");
                    return;
                }
            }


            // The count is stored as typed, not reformatted.
            FormConfig.setEdContentByFieldname("fregubreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fregubreakquantity");
            dialog.dismiss();
        } else {
            ToastUtils.showLongToast("不能为空或者为0");
        }
    }

    /**
     * 破坏性样本合格破坏数
     */
    private void confirmBreakPassBad(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Bounds the 样本合格破坏数 count by the sample pass count and by the 样本破坏数 count, each only when
        // filled. With a pass count of 8 and 破坏数 5, entering 6 is refused by the second check.
        if (!edInputQuantity.getText().toString().equals("") && !edInputQuantity.getText().toString().equals("0")) {
            double qualifiedSampleDamage = Double.valueOf(edInputQuantity.getText().toString());
            String disSubQty = FormConfig.getEdContentByFieldname("fdisubreakquantity", formConfigs);
            String regBadQty = FormConfig.getEdContentByFieldname("fregubreakquantity", formConfigs);
            if (!TextUtils.isEmpty(disSubQty)) {
                double disSubQuantity = Double.parseDouble(disSubQty);
                if (qualifiedSampleDamage > disSubQuantity) {
                    ToastUtils.showLongToast("样本合格破坏数必须小于等于“样本合格数”");
                    return;
                }

            }
            if (!TextUtils.isEmpty(regBadQty)) {
                double regBQuantity = Double.parseDouble(regBadQty);
                if (qualifiedSampleDamage > regBQuantity) {
                    ToastUtils.showLongToast("样本合格破坏数必须小于等于“样本破坏数”");
                    return;
                }
            }
            FormConfig.setEdContentByFieldname("fregbreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fregbreakquantity");
            dialog.dismiss();
        } else {
            ToastUtils.showLongToast("不能为空或者为0");
        }
    }

    /**
     * 抽检量
     */
    private void confirmTestQty(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Sets the sample size, capped at checkQty. For the proportional method, code 0, the rate
        // follows: 20 out of checkQty 200 gives fdtrate 10.0. Other methods, or no method, keep
        // the rate text.
        if (!edInputQuantity.getText().toString().equals("") && !edInputQuantity.getText().toString().equals("0")) {
            double testQty = Double.valueOf(edInputQuantity.getText().toString());
            if (testQty > checkQty) {
                ToastUtils.showLongToast("不能超过报检数量");
                return;
            }
            //抽检量改变，抽检率跟着改变

            if (positionInfo.comeCheckMethod != null) {
                // comeCheckMethod is null until a sampling method has been set on positionInfo,
                // and in that case no rate is computed.
                if (positionInfo.comeCheckMethod.ccode.equals("0")) {
                    if (checkQty != 0) {
                        double displayDtRate = testQty / checkQty * 100;
                        FormConfig.setEdContentByFieldname("fdtrate", formConfigs, displayDtRate + "");
                    }
                }
            }
            // fdtquantity keeps the typed text, while fdtrate holds a computed double string.
            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdtquantity");
            formAdapter.refreshField("fdtrate");
            dialog.dismiss();
        } else {
            ToastUtils.showLongToast("不能为空或者为0");
        }
    }

    /**
     * 破坏性样本合格数 接收
     */
    private void confirmBreakAcceptSample(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Used under the 接收 result. From the sample pass count it derives the sample fail count
        // and the lot's defective and accepted quantities. Zero passes are allowed. When
        // fdtquantity is empty, nothing is written and the dialog just closes.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }

        double sampleQuality = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            double testQuality = Double.parseDouble(testQty);
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            if (sampleQuality > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (sampleQuality == 0) {
                // No sample passed: the whole sample fails, the lot quantity fquantity becomes
                // defective and the result text switches to 不接收. Only the text changes;
                // positionInfo.comeCheckChk is not touched here.
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");

                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                formAdapter.refreshField("ibatchchkresult");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
            } else if (sampleQuality == testQuality) {
                // The whole sample passed: the fail counts are blanked and the whole lot quantity
                // is accepted.
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
            } else {
                // Partial pass: the fail count is the sample size minus the passes, and the same
                // number is taken off the lot. With fquantity 100, fdtquantity 10 and 8 passes,
                // the fail count and fdisquantity are 2.0 and fregquantity is 98.0. An empty
                // fquantity leaves fregquantity alone.
                double badQuantity = NumberUtils.subtract(testQuality, sampleQuality);
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, badQuantity == 0 ? "" : badQuantity + "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, badQuantity == 0 ? "" : badQuantity + "");
                formAdapter.refreshField("fdisquantity");
                if (!TextUtils.isEmpty(regQty)) {
                    double reQuantity = Double.parseDouble(regQty);
                    double fquantity = NumberUtils.subtract(reQuantity,badQuantity);
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity == 0 ? "" : fquantity + "");
                    formAdapter.refreshField("fregquantity");
                }
            }

            // The typed pass count is stored last, after the derived fields.
            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisubreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 破坏性样本合格数 不接收
     */
    private void confirmBreakRejectSample(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Used under the 不接收 result. It derives the sample fail count from the pass count, and a
        // partial pass still rejects the whole lot.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double badSamplesQuality = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuality = Double.parseDouble(testQty);
            if (badSamplesQuality > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (badSamplesQuality == 0) {
                // No passes: the same figures as the 接收 handler's zero case, but the result text
                // is not changed.
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
            } else if (badSamplesQuality == testQuality) {
                // A full pass flips the result text to 接收 and accepts the whole fquantity.
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
            } else {
                // A partial pass keeps the rejection: checkQty 100, sample 10 and 7 passes give a
                // fail count of 3.0 and fdisquantity 100.0, while fregquantity keeps its text.
                double unAcceQuality = NumberUtils.subtract(testQuality, badSamplesQuality);

                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, unAcceQuality == 0 ? "" : unAcceQuality + "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, checkQty + "");
                formAdapter.refreshField("fdisquantity");
            }
            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisubreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 破坏性样本合格数 让步接收
     */
    private void confirmBreakConcessionSample(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Used under the 让步接收 result: the sample failures become defective and the rest of
        // checkQty becomes the concession quantity.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double sampleQualityQty = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuality = Double.parseDouble(testQty);
            if (sampleQualityQty > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (sampleQualityQty == 0) {
                // No passes: the lot quantity is defective, the accepted and concession quantities
                // are blanked, and the result text stays 让步接收.
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisbreakquantity");
                //合格数量
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else if (sampleQualityQty == testQuality) {
                // Full pass: the result text becomes 接收 and the concession is cleared, while
                // fregquantity is left as it was.
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else {
                // Partial pass: checkQty 100, sample 10 and 6 passes give a fail count and
                // fdisquantity of 4.0 and fconquantiy 96.0.
                double bad = NumberUtils.subtract(testQuality, sampleQualityQty);
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, bad == 0 ? "" : bad + "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, bad == 0 ? "" : bad + "");
                formAdapter.refreshField("fdisquantity");

                double conFquantity = NumberUtils.subtract(checkQty, bad);
                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs,  conFquantity+"");
                formAdapter.refreshField("fconquantiy");
            }

            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisubreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 破坏性样本不合格数 接收
     */
    private void confirmBreakBadAccept(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Used under the 接收 result; the mirror of confirmBreakAcceptSample, starting from the fail
        // count. The pass count is the sample size minus the failures, and the failures are taken
        // off the lot.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double sampleBad = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuality = Double.parseDouble(testQty);
            if (sampleBad > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (sampleBad == 0) {
                // No failures: the whole sample passes and the whole lot is accepted.
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
            } else if (sampleBad == testQuality) {
                // Every sample failed: the result text becomes 不接收, and fdisquantity takes the
                // failure count itself rather than the lot quantity.
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisubreakquantity");
                //合格数应该减
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs,"");
                formAdapter.refreshField("fregquantity");
                //不合格数应该加
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, sampleBad + "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                formAdapter.refreshField("ibatchchkresult");
            } else {
                // Partial failure: fquantity 100, sample 10 and 3 failures give a pass count of
                // 7.0, fdisquantity 3.0 and fregquantity 97.0.
                double sampleAccept = NumberUtils.subtract(testQuality, sampleBad);
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, sampleAccept == 0 ? "" : sampleAccept + "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs,  sampleBad==0?"":sampleBad+"");
                formAdapter.refreshField("fdisquantity");
                if (!TextUtils.isEmpty(regQty)) {
                    double regQuality = Double.parseDouble(regQty);
                    double fquantity = NumberUtils.subtract(regQuality, sampleBad);
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity == 0 ? "" : fquantity + "");
                    formAdapter.refreshField("fregquantity");
                }
            }

            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisbreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 破坏性样本不合格数 不接收
     */
    private void confirmBreakBadReject(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Used under the 不接收 result, starting from the fail count.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double badQuantity = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuantity = Double.parseDouble(testQty);
            if (badQuantity > testQuantity) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (badQuantity == 0) {
                // No failures flip the result text to 接收 and accept the whole lot quantity.
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");

                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");
            } else if (badQuantity == testQuantity) {
                // Every sample failed: the lot quantity fquantity becomes defective and nothing is
                // accepted.
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");
            } else {
                // A partial failure keeps the rejection: sample 10 with 4 failures gives a pass
                // count of 6.0, and fdisquantity equals checkQty, for example 100.0.
                double unTestQuality = NumberUtils.subtract(testQuantity, badQuantity);
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, unTestQuality == 0 ? "" : unTestQuality + "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + checkQty);
                formAdapter.refreshField("fdisquantity");

            }

            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisbreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 破坏性样本不合格数 让步接收
     */
    private void confirmBreakBadConcession(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Used under the 让步接收 result, starting from the fail count. The two extremes switch the
        // result text, while the middle case only records the failures.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double concessionQuantity = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuantity = Double.parseDouble(testQty);
            if (concessionQuantity > testQuantity) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (concessionQuantity == 0) {
                // No failures: result 接收, the whole sample passing and the whole lot accepted.
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
            } else if (concessionQuantity == testQuantity) {
                //检验结果应该是不接收
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, edInputQuantity.getText().toString());
                formAdapter.refreshField("fdisquantity");

                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else {
                // Partial failure: sample 10 with 2 failures gives a pass count of 8.0 and
                // fdisquantity 2.0, while fconquantiy keeps its current text.
                double unTestQuality = NumberUtils.subtract(testQuantity, concessionQuantity);
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, unTestQuality == 0 ? "" : unTestQuality + "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + concessionQuantity);
                formAdapter.refreshField("fdisquantity");

            }

            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisbreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 抽检率
     */
    private void confirmTestRate(EditText edInputQuantity, DialogInterface dialog, int which) {
        // Takes a sampling rate in percent and refuses empty text and values above 100; zero is
        // accepted. The sample size becomes checkQty times the rate over 100, so checkQty 250 at 8
        // gives fdtquantity 20.0. The rate itself is stored as typed.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("抽检率不能为空");
            return;
        }
        double testRate = Double.valueOf(edInputQuantity.getText().toString());
        if (testRate > 100) {
            ToastUtils.showLongToast("抽检率不能大于100");
            return;
        }
        double displayDtRate = checkQty * (testRate / 100);
        FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, displayDtRate + "");
        formAdapter.refreshField("fdtquantity");

        // The rate keeps the user's text, while fdtquantity holds the computed double string.
        FormConfig.setEdContentByFieldname("fdtrate", formConfigs, edInputQuantity.getText().toString());
        formAdapter.refreshField("fdtrate");
        dialog.dismiss();
    }

    /**
     * 非破坏性抽检量
     */
    private void confirmNonBreakTestQty(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same rule as confirmTestQty for 非破坏性抽检. The rate is the sample size divided by
        // checkQty times 100, computed through NumberUtils.divide and multiply.
        if (!edInputQuantity.getText().toString().equals("") && !edInputQuantity.getText().toString().equals("0")) {
            double testQty = Double.valueOf(edInputQuantity.getText().toString());
            if (testQty > checkQty) {
                ToastUtils.showLongToast("不能超过报检数量");
                return;
            }
            //抽检量改变，抽检率跟着改变
            if (positionInfo.comeCheckMethod != null) {
                if (positionInfo.comeCheckMethod.ccode.equals("0")) {
                    if (checkQty != 0) {
                        double testQuantity = NumberUtils.divide(testQty, checkQty);
                        double displayDtRate = NumberUtils.multiply(testQuantity,100);
                        FormConfig.setEdContentByFieldname("fdtrate", formConfigs, displayDtRate + "");
                    }
                }
            }
            FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdtquantity");
            formAdapter.refreshField("fdtrate");
            dialog.dismiss();
        } else {
            ToastUtils.showLongToast("不能为空或者为0");
        }
    }

    /**
     * 非破坏性样本合格数 接收
     */
    private void confirmNonBreakAcceptSample(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same derivation as confirmBreakAcceptSample under 接收. With fquantity 60, sample 6
        // and 5 passes, the fail count and fdisquantity are 1.0 and fregquantity is 59.0. Zero
        // passes switch the result text to 不接收.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double sampleQualityQty = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            double testQuality = Double.parseDouble(testQty);
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            if (sampleQualityQty > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (sampleQualityQty == 0) {
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
            } else if (sampleQualityQty == testQuality) {
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");

                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
            } else {
                double badQuantity = NumberUtils.subtract(testQuality, sampleQualityQty);
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, badQuantity == 0 ? "" : badQuantity + "");

                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, badQuantity == 0 ? "" : badQuantity + "");
                formAdapter.refreshField("fdisquantity");
                if (!TextUtils.isEmpty(regQty)) {
                    double regQuality = Double.parseDouble(regQty);
                    double fquantity = NumberUtils.subtract(regQuality, badQuantity);
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity == 0 ? "" : fquantity + "");
                    formAdapter.refreshField("fregquantity");
                }
            }
            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisubreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 非破坏性样本合格数 不接收
     */
    private void confirmNonBreakRejectSample(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same derivation as confirmBreakRejectSample under 不接收. Sample 6 with 4 passes gives
        // a fail count of 2.0 and fdisquantity equal to checkQty. A full pass switches the result
        // text to 接收 and accepts fquantity.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double sampleBad = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuality = Double.parseDouble(testQty);

            if (sampleBad > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (sampleBad == 0) {
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisbreakquantity");
                //不合格
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
            } else if (sampleBad == testQuality) {
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");

                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");

            } else {
                //不接收数量
                double unAcceQuality = NumberUtils.subtract(testQuality, sampleBad);
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, unAcceQuality == 0 ? "" : unAcceQuality + "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + checkQty);
                formAdapter.refreshField("fdisquantity");
            }
            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisubreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 非破坏性样本合格数 让步接收
     */
    private void confirmNonBreakConcessionSample(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same derivation as confirmBreakConcessionSample under 让步接收. checkQty 60, sample 6
        // and 5 passes give a fail count and fdisquantity of 1.0 and fconquantiy 59.0.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double sampleQualityQty = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuality = Double.parseDouble(testQty);
            if (sampleQualityQty > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (sampleQualityQty == 0) {
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisbreakquantity");
                //合格数量
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else if (sampleQualityQty == testQuality) {
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else {
                double bad = NumberUtils.subtract(testQuality, sampleQualityQty);
                FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, bad == 0 ? "" : bad + "");
                formAdapter.refreshField("fdisbreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, bad == 0 ? "" : bad + "");
                formAdapter.refreshField("fdisquantity");

                double conFquantity = NumberUtils.subtract(checkQty, bad);
                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, conFquantity + "");
                formAdapter.refreshField("fconquantiy");
            }
            FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisubreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 非破坏性样本不合格数 接收
     */
    private void confirmNonBreakBadAccept(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same derivation as confirmBreakBadAccept. fquantity 60, sample 6 and 2 failures give
        // a pass count of 4.0, fdisquantity 2.0 and fregquantity 58.0. Failures equal to the
        // sample size switch the result text to 不接收.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double sampleBad = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuality = Double.parseDouble(testQty);
            if (sampleBad > testQuality) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (sampleBad == 0) {
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
            } else if (sampleBad == testQuality) {
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, sampleBad + "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                formAdapter.refreshField("ibatchchkresult");
            } else {
                double sampleAccept = NumberUtils.subtract(testQuality, sampleBad);
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, sampleAccept == 0 ? "" : sampleAccept + "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, sampleBad == 0 ? "" : sampleBad + "");
                formAdapter.refreshField("fdisquantity");
                if (!TextUtils.isEmpty(regQty)) {
                    double regQuality = Double.parseDouble(regQty);
                    double fquantity = NumberUtils.subtract(regQuality, sampleBad);
                    FormConfig.setEdContentByFieldname("fregquantity", formConfigs, fquantity == 0 ? "" : fquantity + "");
                    formAdapter.refreshField("fregquantity");
                }
            }
            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisbreakquantity");
        }

        dialog.dismiss();
    }

    /**
     * 非破坏性样本不合格数 不接收
     */
    private void confirmNonBreakBadReject(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same derivation as confirmBreakBadReject. Zero failures switch the text to 接收 and
        // accept fquantity. Failures equal to the sample size make fquantity defective, and a
        // partial failure sets fdisquantity to checkQty.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double badQuantity = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
            double testQuantity = Double.parseDouble(testQty);
            if (badQuantity > testQuantity) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (badQuantity == 0) {
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");
            } else if (badQuantity == testQuantity) {
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, regQty);
                formAdapter.refreshField("fdisquantity");
            } else {
                double unTestQuality = NumberUtils.subtract(testQuantity, badQuantity);
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, unTestQuality == 0 ? "" : unTestQuality + "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + checkQty);
                formAdapter.refreshField("fdisquantity");
            }
            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisbreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 非破坏性样本不合格数 让步接收
     */
    private void confirmNonBreakBadConcession(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same derivation as confirmBreakBadConcession. Zero failures give 接收. Failures equal
        // to the sample size give 不接收, with fdisquantity set to that count. Otherwise only the
        // pass count and fdisquantity change.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("不能为空");
            return;
        }
        double concessionQuality = Double.valueOf(edInputQuantity.getText().toString());
        String testQty = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
        if (!TextUtils.isEmpty(testQty)) {
            String regQty = FormConfig.getEdContentByFieldname("fquantity", formConfigs);

            double testQuantity = Double.parseDouble(testQty);
            if (concessionQuality > testQuantity) {
                ToastUtils.showLongToast("不能超过抽检数量");
                return;
            } else if (concessionQuality == 0) {
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, testQty);
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, regQty);
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "");
                formAdapter.refreshField("fdisquantity");
            } else if (concessionQuality == testQuantity) {
                //检验结果应该是不接收
                FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "不接收");
                formAdapter.refreshField("ibatchchkresult");

                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fregquantity", formConfigs, "");
                formAdapter.refreshField("fregquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, edInputQuantity.getText().toString());
                formAdapter.refreshField("fdisquantity");

                FormConfig.setEdContentByFieldname("fconquantiy", formConfigs, "");
                formAdapter.refreshField("fconquantiy");
            } else {
                double unTestQuantity = NumberUtils.subtract(testQuantity, concessionQuality);
                FormConfig.setEdContentByFieldname("fdisubreakquantity", formConfigs, unTestQuantity == 0 ? "" : unTestQuantity + "");
                formAdapter.refreshField("fdisubreakquantity");
                FormConfig.setEdContentByFieldname("fdisquantity", formConfigs, "" + concessionQuality);
                formAdapter.refreshField("fdisquantity");
            }
            FormConfig.setEdContentByFieldname("fdisbreakquantity", formConfigs, edInputQuantity.getText().toString());
            formAdapter.refreshField("fdisbreakquantity");
        }
        dialog.dismiss();
    }

    /**
     * 非破坏性抽检率
     */
    private void confirmNonBreakTestRate(EditText edInputQuantity, DialogInterface dialog, int which) {
        // The same rule as confirmTestRate: checkQty 40 at 25 percent gives fdtquantity 10.0.
        if (edInputQuantity.getText().toString().equals("")) {
            ToastUtils.showLongToast("抽检率不能为空");
            return;
        }
        double testRate = Double.valueOf(edInputQuantity.getText().toString());
        if (testRate > 100) {
            ToastUtils.showLongToast("抽检率不能大于100");
            return;
        }
        double displayDtRate = checkQty * (testRate / 100);
        FormConfig.setEdContentByFieldname("fdtquantity", formConfigs, displayDtRate + "");
        formAdapter.refreshField("fdtquantity");

        FormConfig.setEdContentByFieldname("fdtrate", formConfigs, edInputQuantity.getText().toString());
        formAdapter.refreshField("fdtrate");
        dialog.dismiss();
    }

    /**
     * 将任务行中的非空值填入表头对应字段
     */
    private void setFormField(Map map, String key) {
        // Copies a task-row value into the form field of the same name when it is non-null and
        // non-empty; otherwise the field keeps its text. updateAmountDisplay calls it once per
        // selected row, so the last selected row that has a value wins.
        if (map.get(key) != null && !map.get(key).toString().equals("")) {
            FormConfig.setEdContentByFieldname(key, formConfigs,
                    map.get(key).toString());
        }

    }

    /**
     * Builds a detail row by layering maps in this order: the scanned cinvcode and barcode, the
     * form values, the three inputs, the row at selectedPosition, the position fields, the unit
     * values and the serial fields. A key found in several layers keeps the value of the last one.
     */
    @Override
    public HashMap<String, Object> getRowMap(int selectedPosition) {
        HashMap<String, Object> quantityMap = new HashMap<>();
        //扫描到的存货编码
        String cinvcode = JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode");
        quantityMap.put("cinvcode", cinvcode);
        String barcode = JsonUtils.getString(dataManager.getHeaderJson(), "barcode");
        quantityMap.put("barcode", barcode);
        Map<String, Object> formData = dataManager.getFormValues(formConfigs);
        quantityMap.putAll(formData);
        Map<String, Object> count = dataManager.getInputValues(edBarcode, edNum, edNumpcs);
        quantityMap.putAll(count);
        Map<String, Object> row = dataManager.getRowFields(selectedPosition);
        quantityMap.putAll(row);
        Map<String, Object> position = dataManager.getPositionFields(positionInfo.currentPosition, formConfigs);
        quantityMap.putAll(position);
        //换算率和辅助单位以及辅助数量放值
        Map<String, Object> unit = dataManager.getUnitValues(this.unit, viewHolder.units, edConversion);
        quantityMap.putAll(unit);
        Map<String, Object> fieldMap = dataManager.getSerialFields(fieldNames);
        quantityMap.putAll(fieldMap);
        return quantityMap;
    }

    /**
     * Checks the form, builds the row map and adds it to the detail. The checks run in order and
     * stop at the first failure: barcode and looked-up header, test style, inspection project,
     * inspector, department, and under 让步接收 the approver, approval date and reason. Each check
     * needs both the form text and the matching positionInfo object.
     */
    @Override
    public void confirmAndSave2() {
        String text = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        if (!duplicateChecker.isNotEmpty(text) || dataManager.getHeaderJson() == null) {
            showMessageDialog(activity, R.string.edbarcode_not_null);
            return;
        }

        //检验方式
        String testStyle = FormConfig.getEdContentByFieldname("iteststyle", formConfigs);
        if (testStyle.equals("") || positionInfo.comeCheckStyle == null) {
            ToastUtils.showShortToast("请选择检验方式");
            return;
        }

        //检验方案
        String checkRule = FormConfig.getEdContentByFieldname("cprojectname", formConfigs);
        if (checkRule.equals("") || positionInfo.qmCheckProject == null) {
            ToastUtils.showShortToast("请选择质量检验方案");
            return;
        }

        //检验员
        String checkPerson = FormConfig.getEdContentByFieldname("ccheckpersonname", formConfigs);
        if (TextUtils.isEmpty(checkPerson) || positionInfo.person == null) {
            ToastUtils.showShortToast("请选择检验员");
            return;
        }
        //检验部门
        String depName = FormConfig.getEdContentByFieldname("cdepname", formConfigs);
        if (TextUtils.isEmpty(depName) || positionInfo.getDepartment() == null) {
            ToastUtils.showShortToast("请选择检验部门");
            return;
        }

        //检验结果为"让步接收"时则"让步核准人"、"让步核准日期"、"让步原因"必填
        String testResult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
        if (testResult.equals("让步接收")) {
            String ycYielderName = FormConfig.getEdContentByFieldname("cyieldername", formConfigs);
            if (positionInfo.getComeCheckHzr() == null || TextUtils.isEmpty(ycYielderName)) {
                ToastUtils.showShortToast("请选择让步接收核准人");
                return;
            }
            String dYieldDate = FormConfig.getEdContentByFieldname("dyielddate", formConfigs);
            if (TextUtils.isEmpty(dYieldDate)) {
                ToastUtils.showShortToast("请选择让步接收核准日期");
                return;
            }
            String creason = FormConfig.getEdContentByFieldname("creasonname", formConfigs);
            if (positionInfo.getRejectsCase() == null || TextUtils.isEmpty(creason)) {
                ToastUtils.showShortToast("请选择让步接收原因");
                return;
            }
        }
        // getRowMap is given position 0 here. The rows actually added are copies of selected task
        // rows further down, and this map's values overwrite theirs.
        HashMap<String, Object> map = getRowMap(0);

        //选择的判定类型
        String acceptNum = "";
        // Combined mode: edNum holds this scan's quantity, and the spinner text decides whether it
        // counts as passed, failed or concession.
        if (switchModel.isChecked()) {
            acceptNum = spChooseModel.getSelectedItem().toString();
            String checkNum = TextFieldUtils.getTrimmedText(edNum);
            //判空
            if (!duplicateChecker.isPositiveNumber(checkNum)) {
                showMessageDialog(activity, R.string.num_not_null);
                return;
            }
            // kk is this scan's quantity, compared below against the sample size and the totals
            // already judged.
            double kk = Double.parseDouble(checkNum);
            // For the sampling styles, the entered quantity may not exceed the sample size
            // fdtquantity, and an empty sample size stops the save.
            if (!testStyle.equals("全检")) {
                String fdtquantity= FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                if(TextUtils.isEmpty(fdtquantity)){
                    ToastUtils.showLongToast("抽检数量不能为空");
                    return;
                }else {
                    if(kk > Double.parseDouble(fdtquantity)){
                        ToastUtils.showLongToast("数量不能大于抽检数量");
                        return;
                    }
                }
            }
            String invCode = JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode");
            //存货编码相同时，检验方式和批检验结果必须与明细一致
            String errorMessage = "";
            boolean isValid = true;
            for (Map<String, Object> item : scannedRows) {
                if (invCode.equalsIgnoreCase(CommonUtils.getStringValue(item, "cinvcode"))) {
                    /*
                    检验方式
                     */
                    String iteststyle = CommonUtils.getStringValue(item, "iteststyleName");
                    /*
                    检验结果
                     */
                    String ibatchchkresult = CommonUtils.getStringValue(item, "ibatchchkresultName");
                    // Compared by display name and ignoring case, against the names earlier calls
                    // stored in their rows under iteststyleName and ibatchchkresultName.
                    if (!testStyle.equalsIgnoreCase(iteststyle)) {
                        isValid = false;
                        errorMessage = "与明细里相同存货，检验方式不一致";
                        break;
                    } else if (!testResult.equalsIgnoreCase(ibatchchkresult)) {
                        isValid = false;
                        errorMessage = "与明细里相同存货，批检验结果不一致";
                        break;
                    }

                }
            }

            if (!isValid) {
                ToastUtils.showLongToast(errorMessage);
                return;
            }

            // Totals of what earlier detail rows for this inventory already judged, grouped by the
            // style each row was saved with.
            Double qualifiedQty = 0.0;
            Double unqualifiedQty = 0.0;
            Double qualifiedBreakQty = 0.0;
            Double unqualifiedBreakQty = 0.0;
            Double sampleBreakQty = 0.0;
            Double qualifiedSampleBreakQty = 0.0;
            Double concessionBreakQty = 0.0;
            //汇总明细中相同存货已判定的数量
            for (Map<String, Object> item : scannedRows) {
                if (invCode.equalsIgnoreCase(CommonUtils.getStringValue(item, "cinvcode"))) {
                    /*
                    检验方式
                     */
                    String iteststyle = CommonUtils.getStringValue(item, "iteststyleName");
                    // For 全检 rows the accepted and defective quantities are summed.
                    if (iteststyle.equals("全检")) {
                        unqualifiedQty += CommonUtils.getDoubleValue(item, "fdisquantity");
                        qualifiedQty += CommonUtils.getDoubleValue(item, "fregquantity");
                    } else if (iteststyle.equals("破坏性抽检")) {
                        //样本合格数
                        qualifiedBreakQty += CommonUtils.getDoubleValue(item, "fdisubreakquantity");
                        //样本不合格数
                        unqualifiedBreakQty += CommonUtils.getDoubleValue(item, "fdisbreakquantity");
                        //样本破坏数
                        sampleBreakQty += CommonUtils.getDoubleValue(item, "fregubreakquantity");
                        //样本合格破坏数
                        qualifiedSampleBreakQty += CommonUtils.getDoubleValue(item, "fregbreakquantity");
                        //让步
                        concessionBreakQty += CommonUtils.getDoubleValue(item, "fconquantiy");

                    } else if (iteststyle.equals("非破坏性抽检")) {
                        //样本合格数
                        qualifiedBreakQty += CommonUtils.getDoubleValue(item, "fdisubreakquantity");
                        //样本不合格数
                        unqualifiedBreakQty += CommonUtils.getDoubleValue(item, "fdisbreakquantity");
                        //让步
                        concessionBreakQty += CommonUtils.getDoubleValue(item, "fconquantiy");
                    }

                }
            }
            // 全检: earlier judged quantities plus this one may not exceed the lot quantity. With
            // fquantity 100, earlier rows holding 60 accepted and 10 defective, and 40 entered,
            // the total is 110 and the save stops. An empty fquantity ends the save without a
            // message.
            if (testStyle.equals("全检")) {
                String quantity = FormConfig.getEdContentByFieldname("fquantity", formConfigs);
                if (TextUtils.isEmpty(quantity)) {
                    return;
                } else {
                    if (unqualifiedQty + qualifiedQty + kk > Double.parseDouble(quantity)) {
                        ToastUtils.showLongToast("数量不能大于报检数量");
                        return;
                    }
                    // The entered text goes into the field matching the spinner: 合格 into
                    // fregquantity, 不合格 into fdisquantity and 让步 into fconquantiy.
                    if (acceptNum.equals("合格")) {
                        map.put("fregquantity", checkNum);
                    } else if (acceptNum.equals("不合格")) {
                        map.put("fdisquantity", checkNum);
                    } else if (acceptNum.equals("让步")) {
                        map.put("fconquantiy", checkNum);
                    }


                }
            } else if (testStyle.equals("破坏性抽检")) {
                //让步 不合格 合格
                String USAMPLINGQTY = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                // The cap for 破坏性抽检 is the sample size. Earlier passes of 6, 1 failure and 0
                // concession, plus 4 entered, make 11, which is above a sample of 10, so the save
                // stops. An empty fdtquantity ends the save without a message.
                if (TextUtils.isEmpty(USAMPLINGQTY)) {
                    return;
                } else {
                    //已经判定的数量不能超过抽检数量
                    if (qualifiedBreakQty + unqualifiedBreakQty + concessionBreakQty + kk > Double.parseDouble(USAMPLINGQTY)) {
                        ToastUtils.showLongToast("数量不能大于抽检数量");
                        return;
                    }
                    // Passes go into fdisubreakquantity, failures into fdisbreakquantity and
                    // concession into fconquantiy.
                    if (acceptNum.equals("合格")) {
                        map.put("fdisubreakquantity", checkNum);
                    } else if (acceptNum.equals("不合格")) {
                        map.put("fdisbreakquantity", checkNum);
                    } else if (acceptNum.equals("让步")) {
                        map.put("fconquantiy", checkNum);
                    }
                }
            } else if (testStyle.equals("非破坏性抽检")) {
                //让步 不合格 合格
                String USAMPLINGQTY = FormConfig.getEdContentByFieldname("fdtquantity", formConfigs);
                if (TextUtils.isEmpty(USAMPLINGQTY)) {
                    return;
                } else {
                    // The same cap on the sample size as the 破坏性抽检 branch.
                    if (qualifiedBreakQty + unqualifiedBreakQty + concessionBreakQty + kk > Double.parseDouble(USAMPLINGQTY)) {
                        ToastUtils.showLongToast("数量不能大于抽检数量");
                        return;
                    }
                    if (acceptNum.equals("合格")) {
                        map.put("fdisubreakquantity", checkNum);
                    } else if (acceptNum.equals("不合格")) {
                        map.put("fdisbreakquantity", checkNum);
                    } else if (acceptNum.equals("让步")) {
                        map.put("fconquantiy", checkNum);
                    }
                }
            }

        } else {
            // Form mode: the row saved earlier for this scan, matched by detail_uuid, is removed,
            // so the new row replaces it instead of adding a second one.
            if (scannedRows.size() > 0) {
                Iterator<Map<String, Object>> rowIterator = scannedRows.iterator();
                while (rowIterator.hasNext()) {
                    if (CommonUtils.getStringValue(rowIterator.next(), "detail_uuid").equals(detailUuid)) {
                        rowIterator.remove();
                    }
                }
            }
        }

        // A fresh scan tag is stored in the session and written into the row as scanCodeTag below.
        sessionStore.setScanValue(UUID.randomUUID().toString());
        map.put("editprop", "A");

        //存储选择的是合格、不合格还是让步
        if (!TextUtils.isEmpty(acceptNum)) {
            map.put("selectType", acceptNum);
        }
        // The positionInfo selections are copied as code and name pairs. A null selection leaves
        // whatever getRowMap put under those keys, and the rule selection fills both crule and
        // itestrule keys.
        if (positionInfo.comeCheckRule != null) {
            map.put("crulecode", positionInfo.comeCheckRule.ccode);
            map.put("crulename", positionInfo.comeCheckRule.cname);
        }
        if (positionInfo.warehouse != null) {
            map.put("cwhcode", positionInfo.warehouse.getCWhCode());
            map.put("cwhname", positionInfo.warehouse.getCWhName());
        }
        if (positionInfo.vendor != null) {
            //供应商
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
        // The form shows bexigency as text; 否 is stored as boolean false, which
        // updateAmountDisplay reads back with getBooleanValue.
        if(map.containsKey("bexigency") && CommonUtils.getStringValue(map,"bexigency").equals("否")) {
            map.put("bexigency",false);
        }
        // fquantity is replaced by checkQty as a double string, for example 50.0, whatever the
        // form showed.
        map.put("fquantity", "" + checkQty);

        // Fixed voucher values written into the row.
        map.put("cvouchtype", "QM03");
        map.put("ivtid", "353");
        map.put("BMERGECHECKFLAG", 1);
        map.put("ccheckcode", "0000000001");

        map.put("scanCodeTag", sessionStore.getScanValue());
        map.put("detail_uuid", detailUuid);

        // Combined mode adds at most one row, using the first selected task row that still has
        // open quantity. num is the lot quantity for 全检 and the sample size otherwise, taken from
        // getRowMap of the first selected row.
        List<Integer> selectedIndexes = dataManager.getSelectedIndices();
        if (switchModel.isChecked()) {
            double num;

            HashMap<String, Object> firstSelectedRow = getRowMap(selectedIndexes.get(0));
            if(testStyle.equals("全检")){
                num = CommonUtils.getDoubleValue(firstSelectedRow, "fquantity");
            }else{
                num = CommonUtils.getDoubleValue(firstSelectedRow, "fdtquantity");
            }

            for (int i = 0; i < selectedIndexes.size(); i++) {
                HashMap<String, Object> rowMap = new HashMap<>(bodyRows.get(selectedIndexes.get(i)));
                List<String> taskBodyId = new ArrayList<>();
                // The key column comes from AutoIdHelper.resolveAutoIdMode. The same call names
                // one of the two merge keys in mergeRowsByKey.
                taskBodyId.add(CommonUtils.getStringValue(rowMap, AutoIdHelper.resolveAutoIdMode()));
                map.put("srcbodyid", taskBodyId);
                map.put("taskId", taskBodyId);

                // A task row is skipped when inquantity is not positive, or when iscanedquantity
                // already covers it.
                Double inquantity = CommonUtils.getDoubleValue(rowMap, "inquantity");
                // iscanedquantity passes through the session formatter before being parsed.
                Double ciscaned = Double.parseDouble(sessionStore.getDebitAcc().format(CommonUtils.getStringValue(rowMap, "iscanedquantity")));
                if (inquantity <= 0) {
                    continue;
                }
                if (ciscaned > 0) {
                    //数量减去已扫描的数量
                    double c = NumberUtils.subtract(inquantity.doubleValue(), ciscaned.doubleValue());
                    if (c <= 0) {
                        continue;
                    }
                    // If num exceeds the open quantity of the first usable row, the loop stops
                    // without adding and the message below appears. For example, num 50 against a
                    // row with 40 ordered and nothing scanned adds nothing.
                    if (num > c) {
                        break;
                    }
                    // The map is merged over the copied task row, so its values replace the row's
                    // values for shared keys.
                    rowMap.putAll(map);
                    addItem(rowMap, true);
                } else {
                    if (num > inquantity) {
                        break;
                    }
                    rowMap.putAll(map);
                    addItem(rowMap, true);
                }
                // Setting num to 0 marks success, so the message below is skipped.
                num = 0;
                break;
            }

            if (num > 0) {
                ToastUtils.showLongToast("数量大于报检数量");
            }
        } else {
            // Form mode adds one row built on the first selected task row. Its srcbodyid and
            // taskId list the key of every selected row.
            HashMap<String, Object> firstSelectedRow = new HashMap<>(bodyRows.get(selectedIndexes.get(0)));

            List<String> taskBodyIds = new ArrayList<>();
            for (int i = 0; i < selectedIndexes.size(); i++) {
                taskBodyIds.add(CommonUtils.getStringValue(bodyRows.get(selectedIndexes.get(i)), AutoIdHelper.resolveAutoIdMode()));
            }
            map.put("srcbodyid", taskBodyIds);
            map.put("taskId", taskBodyIds);
            firstSelectedRow.putAll(map);
            addItem(firstSelectedRow, true);
        }
    }

    /**
     * Submits the detail as vouchers through QmService.fastAdd. Nothing is sent when scannedRows
     * is empty. The rows pass through JsonUtils into addcards first, and the voucher heads are
     * built from addcards.
     */
    @Override
    protected void setupListeners() {
        if (scannedRows.isEmpty()) {
            showTextDialog(activity, getString(R.string.no_data_save));
            return;
        }
        JsonArray scanVoucherArray = JsonUtils.toJsonArray(new ArrayList<>(scannedRows));
        List<Map<String, Object>> addcards = new ArrayList<>(JsonUtils.toMapList(scanVoucherArray));

        if (switchModel.isChecked()) {
            // Combined mode merges rows that share inventory and task key, then recomputes the lot
            // quantities from the summed sample counts.
            List<Map<String, Object>> cards = mergeRowsByKey(addcards);
            JsonObject map = new JsonObject();
            map.addProperty("cvouchtype", "104");

            JsonArray vouchers = new JsonArray();
            // Set when a merged row's sample counts do not add up to its sample size.
            boolean isBreak = false;
            for (Map<String, Object> rowData : cards) {
                //存货编码
                String cinvcode = CommonUtils.getStringValue(rowData, "cinvcode");
                //转换率
                Double fchangrate = CommonUtils.getDoubleValue(rowData, "fchangrate");
                //抽检量
                Double dtQuantity = CommonUtils.getDoubleValue(rowData, "fdtquantity");
                //样本合格数
                Double sampleQualifiedQty = CommonUtils.getDoubleValue(rowData, "fdisubreakquantity");
                //样本不合格数
                Double sampleUnqualifiedQty = CommonUtils.getDoubleValue(rowData, "fdisbreakquantity");
                //不合格数
                Double disquantity = CommonUtils.getDoubleValue(rowData, "fdisquantity");
                //报检数量
                Double iquantity = CommonUtils.getDoubleValue(rowData, "fquantity");
                //批检结果
                String ibatchchkresultname = CommonUtils.getStringValue(rowData, "ibatchchkresultName");

                // fnum is the lot quantity over the conversion rate; 100 at rate 4 gives 25.0. It
                // is skipped when either value is zero or negative.
                if (iquantity > 0 && fchangrate > 0) {
                    rowData.put("fnum", iquantity / fchangrate);
                }
                String iteststylename = CommonUtils.getStringValue(rowData, "iteststyleName");

                // 全检: accepted is the lot minus defective, for example 100 - 12 = 88.
                if (iteststylename.equals("全检")) {
                    if (iquantity > 0) {
                        rowData.put("fregquantity", iquantity - disquantity);
                    }
                } else if (iteststylename.equals("破坏性抽检")) {
                    // Sampling styles: the sample failures are taken off the lot and become the
                    // defective quantity, and passes plus failures must equal the sample size.
                    // With fquantity 100, fdtquantity 10, 8 passes and 2 failures, fregquantity is
                    // 98 and fdisquantity 2. A split of 8 and 1 stops the save with a message
                    // naming the inventory.
                    if (iquantity > 0) {
                        rowData.put("fregquantity", iquantity - sampleUnqualifiedQty);
                    }
                    rowData.put("fdisquantity", sampleUnqualifiedQty);
                    if (sampleQualifiedQty.doubleValue() + sampleUnqualifiedQty.doubleValue() != dtQuantity.doubleValue()) {
                        // isBreak makes the method return after the loop, so no voucher is sent
                        // when any merged row fails the check.
                        isBreak = true;
                        ToastUtils.showLongToast("存货" + cinvcode + "，合格数加样本不合格数不等于抽检量，不能保存");
                        break;
                    }
                } else if (iteststylename.equals("非破坏性抽检")) {
                    if (iquantity > 0) {
                        rowData.put("fregquantity", iquantity - sampleUnqualifiedQty);
                    }

                    rowData.put("fdisquantity", sampleUnqualifiedQty);

                    if (sampleQualifiedQty.doubleValue() + sampleUnqualifiedQty.doubleValue() != dtQuantity.doubleValue()) {
                        isBreak = true;
                        ToastUtils.showLongToast("存货" + cinvcode + "，合格数加样本不合格数不等于抽检量，不能保存");
                        break;
                    }
                }
                // 不接收 overrides the style's figures: nothing accepted and the whole lot defective.
                if (ibatchchkresultname.equals("不接收")) {
                    rowData.put("fregquantity", "0");
                    rowData.put("fdisquantity", iquantity);
                }

                Double disqty = CommonUtils.getDoubleValue(rowData, "fdisquantity");
                // fdisnum and fregnum are the quantities over the conversion rate, set only when
                // both the quantity and the rate are positive.
                if (disqty > 0 && fchangrate > 0) {
                    rowData.put("fdisnum", disqty / fchangrate);
                }
                Double regqty = CommonUtils.getDoubleValue(rowData, "fregquantity");
                if (regqty > 0 && fchangrate > 0) {
                    rowData.put("fregnum", regqty / fchangrate);
                }
                rowData.remove("corufts");
                JsonObject card = new JsonObject();
                // Each voucher has the row as head, a body holding one empty object, a dash-less
                // upper-case UUID as guid, and the flags below.
                card.add("head", JsonUtils.toJsonObject(rowData));
                JsonArray details = new JsonArray();
                JsonObject body = new JsonObject();
                details.add(body);
                card.add("body", details);
                card.addProperty("guid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                card.addProperty("brefer", true);
                card.addProperty("bred", false);
                card.addProperty("baudit", true);
                card.addProperty("printername", PrefUtil.getString("print"));
                // barcodescandetails is built from the whole addcards list, not only this merged
                // row, so each voucher carries every scanned row.
                card.add("barcodescandetails", buildDetailJson(addcards, card));
                // context carries the current User serialised by AutoIdHelper.JsonConverter.
                card.addProperty("context", AutoIdHelper.JsonConverter.toJson(User.getInstance()));
                vouchers.add(card);
            }
            if (isBreak) {
                return;
            }
            map.add("vouchers", vouchers);
            // This activity is passed as the callback that receives the outcome of the submission.
            QmService.fastAdd(this, map, this);
        } else {
            // Form mode sends one voucher per detail row, with no merging and no sample-count
            // check; only the secondary quantities are added.
            JsonObject map = new JsonObject();
            map.addProperty("cvouchtype", "104");

            JsonArray vouchers = new JsonArray();
            for (Map addcard : addcards) {
                //转换率
                Double fchangrate = CommonUtils.getDoubleValue(addcard, "fchangrate");
                //合格品数量
                Double regqty = CommonUtils.getDoubleValue(addcard, "fregquantity");
                //不合格品数量
                Double disqty = CommonUtils.getDoubleValue(addcard, "fdisquantity");
                //报检数量
                Double iquantity = CommonUtils.getDoubleValue(addcard, "fquantity");

                if (regqty > 0 && fchangrate > 0) {
                    addcard.put("fregnum", regqty / fchangrate);
                }
                if (disqty > 0 && fchangrate > 0) {
                    addcard.put("fdisnum", disqty / fchangrate);
                }
                if (iquantity > 0 && fchangrate > 0) {
                    addcard.put("fnum", iquantity / fchangrate);
                }
                JsonObject card = new JsonObject();
                card.add("head", JsonUtils.toJsonObject(addcard));
                JsonArray details = new JsonArray();
                JsonObject body = new JsonObject();
                details.add(body);
                card.add("body", details);
                card.addProperty("guid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                card.addProperty("brefer", true);
                card.addProperty("bred", false);
                card.addProperty("baudit", true);
                card.addProperty("printername", PrefUtil.getString("print"));
                card.add("barcodescandetails", buildDetailJson(addcards, card));
                card.addProperty("context", AutoIdHelper.JsonConverter.toJson(User.getInstance()));
                vouchers.add(card);
            }
            map.add("vouchers", vouchers);
            QmService.fastAdd(this, map, this);
        }
    }

    /**
     * Handles an entered barcode. Field-code barcodes and position barcodes fill form fields
     * locally, while any other barcode is cleaned and looked up on the server, and the result
     * continues in updateAmountDisplay.
     */
    @Override
    protected void queryBatches() {
        // Clearing the filtered records lets onModelSwitched change mode again until this lookup
        // succeeds.
        dataManager.getFilteredRecords().clear();
        // A task must be loaded first; bodyRows is filled by onJsonResult.
        if (bodyRows.size() == 0) {
            ToastUtils.showShortToast(R.string.checkno_not_null);
        } else {
            String iteststyle = TextFieldUtils.getTrimmedText(edBarcode);
            if (TextUtils.isEmpty(iteststyle)) {
                ToastUtils.showShortToast(R.string.edbarcode_not_null);
                return;
            }

            // If the barcode's code maps to a field present on the form, the barcode text is
            // cleared, the barcode helper is pointed at that field, and no server lookup follows.
            BarcodeInfo barcodeInfo = new BarcodeInfo(iteststyle);
            String field = BillModuleCode.getFieldCode(barcodeInfo.getCode());
            if (FormConfig.getPosiByFieldName(field, formConfigs) >= 0) {
                edBarcode.getText().clear();
                barcodeHelper.setFieldName(field);

                // ProCode returns at once. Any other field code also ends here, since nothing
                // follows the switch in this branch.
                switch (field) {
                    case "ProCode":
                        return;
                }

            } else {
                // With the position-prefix option on, a barcode starting with the configured
                // prefix goes into the cposition field when the form has one, and the lookup
                // stops.
                if (PrefConfig.getInstance().positionStart) {
                    String p = PrefConfig.getInstance().startChar;
                    String barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                    if (barcode.startsWith(p)) {
                        final int length = p.length();
                        int index = FormConfig.getPosiByFieldName("cposition", formConfigs);
                        if (index >= 0) {
                            updateField(index, barcode, true, "barcode");
                            viewHolder.editText1.setText("");
                            return;
                        }
                    }
                }

                // Affixes are stripped before the lookup; the cleaned text is shown and also kept
                // as gtin.
                barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                barcode = CommonUtils.stripBarcodeAffixes(barcode);
                viewHolder.editText1.setText(barcode);
                gtin = barcode;

                if (PrefConfig.getInstance().readScan) {
                    boolean flag = StringUtils.isGs1Barcode(barcode);
                    if (displayRows.size() != 0) {
                        displayRows.clear();
                    }

                    // With readScan on, a code that passes isGs1Barcode but fails GS1 parsing ends
                    // the lookup.
                    if (flag && !parseGs1Barcode()) return;
                }

                if (bodyRows != null) {
                    dataManager.setRows(bodyRows);
                }

                // The BillDocument built in onSuccess is not passed on; updateAmountDisplay loads
                // its own from the same JSON.
                ServerApi.queryBarcodeStockIn(gtin, barcode, false, new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
                    @Override
                    public void onSuccess(JsonObject jo) {
                        BillDocument billDocument = new BillDocument();
                        billDocument.load(jo);
                        updateAmountDisplay(jo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the barcode text is selected, so the next scan replaces it,
                        // and the cache is released.
                        viewHolder.editText1.selectAll();
                        cache.release();
                    }
                });
            }
        }
    }

    /**
     * Applies a successful lookup. It checks task membership and duplicates, fills the form from
     * the barcode row and sums checkQty over the selected task rows. Depending on the mode it then
     * restores values from an earlier row of the same inventory.
     */
    protected void updateAmountDisplay(JsonObject items) {
        BillDocument billDocument = new BillDocument();
        billDocument.load(items);
        Map<String, Object> map = new HashMap<>();
        String cinvcode = JsonUtils.getString(billDocument.getBarcodeRow(), "cinvcode");
        map.put("cinvcode", cinvcode);
        // This entry is what onModelSwitched checks to lock the mode.
        dataManager.getFilteredRecords().add(map);

        // With mode 0 the barcode must match a task row; checkNotInTask shows the message when it
        // does not.
        if (mode == 0 && !checkNotInTask()) {
            dismissLoading();
            return;
        }

        // In combined mode a barcode may be added only once; the comparison with earlier rows
        // ignores case.
        if (switchModel.isChecked()) {//只扫描组合才做
            String barCode = JsonUtils.getString(billDocument.getBarcodeRow(), "barcode");
            for (Map<String, Object> scannedItem : scannedRows) {
                if (CommonUtils.getStringValue(scannedItem, "barcode").equalsIgnoreCase(barCode)) {
                    ToastUtils.showLongToast("该条码已扫描");
                    return;
                }
            }
        }
        dataManager.bindPositionInfo(positionInfo);

        refreshFormByResult(items);
        commonHelper = new ShelfLifeInfo(billDocument.getBarcodeRow());
        // The barcode row's shelf-life data goes to duplicateChecker, which resets the form state
        // and sets the batch field visibility.
        duplicateChecker.resetFormState(commonHelper.getInvQuality(), formAdapter);
        duplicateChecker.setBatchFreeVisibility(billDocument.getBarcodeRow(), formAdapter);
        if (PrefConfig.getInstance().readScan) {
            applyGs1Fields();
        }

        // Each lookup starts a new detail key, which form mode may swap below for the key of an
        // existing row.
        detailUuid = UUID.randomUUID().toString();

        List<Integer> selectedIndexes = dataManager.getSelectedIndices();
        checkQty = 0.0;
        // checkQty sums inquantity over the selected task rows and skips empty texts, so rows of
        // 30, empty and 20 give 50.0.
        for (int i = 0; i < selectedIndexes.size(); i++) {
            String inquantity = bodyRows.get(selectedIndexes.get(i)).get("inquantity").toString();
            if (!inquantity.equals("")) {
                double quantity = Double.valueOf((bodyRows.get(selectedIndexes.get(i)).get("inquantity")).toString());
                //报检总数
                checkQty += quantity;
            }

            setFormField(bodyRows.get(selectedIndexes.get(i)), "cinspectperson");
            //报验时间
            setFormField(bodyRows.get(selectedIndexes.get(i)), "cinspecttime");
            //报验日期
            setFormField(bodyRows.get(selectedIndexes.get(i)), "dinspectdate");
            //供应商
            setFormField(bodyRows.get(selectedIndexes.get(i)), "cvenname");
            setFormField(bodyRows.get(selectedIndexes.get(i)), "cvencode");
            setFormField(bodyRows.get(selectedIndexes.get(i)), "cvenabbname");

            setFormField(bodyRows.get(selectedIndexes.get(i)), "bexigency");
            setFormField(bodyRows.get(selectedIndexes.get(i)), "cwhname");
            setFormField(bodyRows.get(selectedIndexes.get(i)), "cwhcode");
            setFormField(bodyRows.get(selectedIndexes.get(i)), "sourcecode");

            setFormField(bodyRows.get(selectedIndexes.get(i)), "csysbarcode");
        }
        // Set after the loop, so bexigency reads 否 whatever the task rows held.
        FormConfig.setEdContentByFieldname("bexigency", formConfigs, "否");
        // fquantity takes checkQty through positionInfo and is locked, so the lot quantity cannot
        // be typed.
        positionInfo.setFieldContent("" + checkQty, "fquantity");
        formAdapter.setFieldEditable(false, "fquantity");

        // Runs after checkQty has been summed, which applyDtMethod inside fillFormFromJson uses.
        fillFormFromJson(billDocument.getBarcodeRow());
        //这里需要比对存货编码
        if (!switchModel.isChecked()) {
            // Form mode: if the detail already has a row for this inventory, the form is refilled
            // from it and its detail_uuid is reused, so the next save replaces that row. With no
            // detail rows, or with no matching row, the form keeps the values from the barcode
            // row.
            if (scannedRows.size() > 0) {
                int idx = -1;
                for (int i = 0; i < scannedRows.size(); i++) {
                    if (CommonUtils.getStringValue(scannedRows.get(i), "cinvcode").equals(JsonUtils.getString(billDocument.getBarcodeRow(), "cinvcode"))) {
                        idx = i;
                        break;
                    }
                }

                if (idx > -1) {
                    Map<String, Object> barCodeMap = scannedRows.get(idx);
                    fillFormFromJson(JsonUtils.toJsonObject(barCodeMap));

                    detailUuid = CommonUtils.getStringValue(barCodeMap, "detail_uuid");
                    // A stored boolean false for bexigency is shown as 否.
                    if (barCodeMap.containsKey("bexigency") && !CommonUtils.getBooleanValue(barCodeMap, "bexigency")) {
                        FormConfig.setEdContentByFieldname("bexigency", formConfigs, "否");
                    }

                    // Other stored values are copied back into the form fields of the same name.
                    // bexigency and the five coded fields listed here are skipped.
                    for (int j = 0; j < formConfigs.size(); j++) {
                        if (barCodeMap.containsKey(formConfigs.get(j).getFieldname()) && !formConfigs.get(j).getFieldname().equals("bexigency")
                                && !formConfigs.get(j).getFieldname().equals("idtmethod")
                                && !formConfigs.get(j).getFieldname().equals("idtstyle")
                                && !formConfigs.get(j).getFieldname().equals("iteststyle")
                                && !formConfigs.get(j).getFieldname().equals("ibatchchkresult")
                                && !formConfigs.get(j).getFieldname().equals("idisbreakqtydealtype")) {
                            formConfigs.get(j).setEdContent(CommonUtils.getStringValue(barCodeMap, formConfigs.get(j).getFieldname()));
                        }
                    }
                    // Redraws the whole form at once after the bulk copy.
                    formAdapter.notifyItemRangeChanged(0, formConfigs.size());
                }
                return;
            }
        } else {
            // Combined mode: an earlier row of the same inventory fixes the method, result and
            // style of this scan.
            restoreFromScanned(JsonUtils.getString(billDocument.getBarcodeRow(), "cinvcode"));
            // A 让步 spinner choice overrides the restored batch result with 让步接收.
            String selection = spChooseModel.getSelectedItem().toString();
            if (selection.equals("让步")) {
                int index = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
                positionInfo.setSelectedIndex(index);
                ComeCheckCHK checkCHK = new ComeCheckCHK();
                checkCHK.ccode = "2";
                checkCHK.cname = "让步接收";
                positionInfo.setComeCheckChk(checkCHK);
            }
            // With the 扫码即存 module on, each combined-mode scan is saved at once through
            // checkBeforeSubmit and confirmAndSave2, without the checkUserInventoryAuth check in checkAndSave.
            if (ModuleConfigDao.isModuleOpen("扫码即存") && checkBeforeSubmit()) {
                confirmAndSave2();
            }
        }
    }

    /**
     * Fills the form from a barcode or detail row, in this order: coded selections through
     * applyServerConfig, the sampling method, project, department and check unit. The test style
     * comes last, and its 全检 branch can blank what the earlier steps filled, including the fdtrate
     * and fdtquantity that applyDtMethod just computed.
     */
    private void fillFormFromJson(JsonObject orderItem) {
        //服务器配置参数
        applyServerConfig(orderItem);
        //抽检方法
        applyDtMethod(JsonUtils.getString(orderItem, "idtmethod"), "");
        //质量检验方案
        ComCheck_QMCheckProject project = new ComCheck_QMCheckProject();
        // The project is taken from the row even when its values are empty, unlike the department
        // below.
        project.setID(JsonUtils.getString(orderItem, "projectid"));
        project.setCname(JsonUtils.getString(orderItem, "cprojectname"));
        project.setCcode(JsonUtils.getString(orderItem, "cprojectcode"));
        positionInfo.setQmCheckProject(project);
        //检验部门
        String cdepname = JsonUtils.getString(orderItem, "cdepname");
        String cdepcode = JsonUtils.getString(orderItem, "cdepcode");
        // The department is set only when both code and name are present; otherwise positionInfo
        // keeps the one it had.
        if (!TextUtils.isEmpty(cdepcode) && !TextUtils.isEmpty(cdepname)) {
            Department department = new Department();
            department.setCDepName(cdepname);
            department.setCDepCode(cdepcode);
            positionInfo.setDepartment(department);
        }
        //检验单位
        String ccheckunit = JsonUtils.getString(orderItem, "ccheckunit");

        if (viewHolder.units != null) {
            form.setUnits(viewHolder.units);

            // Looks up the row's check unit code among the loaded units. On a match, the unit and
            // its exchange rate go into positionInfo and fcheckrate; with several matches the last
            // one wins.
            for (int i = 0; i < viewHolder.units.size(); i++) {
                if (viewHolder.units.get(i).getCComunitCode().equals(ccheckunit)) {
                    CheckUnit checkUnit = new CheckUnit();
                    checkUnit.setCcheckunitname(viewHolder.units.get(i).getCComUnitName());
                    checkUnit.setCcheckunit(viewHolder.units.get(i).getCComunitCode());
                    checkUnit.setIchangrate(viewHolder.units.get(i).getIChangRate());
                    checkUnit.setIgrouptype(viewHolder.units.get(i).getIGroupType());
                    positionInfo.setCheckUnit(checkUnit);
                    double fdtquantity = viewHolder.units.get(i).getIChangRate();
                    //检验单位转换率
                    FormConfig.setEdContentByFieldname("fcheckrate", formConfigs, String.valueOf(fdtquantity));
                }
            }
        }
        // The branch taken in applyTestStyle is chosen by the cteststyle name, not by the
        // iteststyle code.
        applyTestStyle(JsonUtils.getString(orderItem, "iteststyle"), JsonUtils.getString(orderItem, "cteststyle"));
    }

    /**
     * 明细中已有相同存货时沿用其抽检方法、检验结果和检验方式
     */
    private void restoreFromScanned(String cInvCode) {
        // Copies the sampling method, batch result and test style of the first detail row with the
        // same inventory, compared ignoring case, into positionInfo, then locks the method and
        // style fields. With no such row the three fields are unlocked. This keeps combined-mode
        // scans in line with the consistency check in confirmAndSave2.
        int index = -1;
        //有存货就说明扫入过
        if (scannedRows.size() > 0) {
            for (int i = 0; i < scannedRows.size(); i++) {
                if (CommonUtils.getStringValue(scannedRows.get(i), "cinvcode").equalsIgnoreCase(cInvCode)) {
                    index = i;
                    break;
                }
            }
        }
        if (index > -1) {
            Map<String, Object> item = scannedRows.get(index);
            int dtIndex = FormConfig.getPosiByFieldName("idtmethod", formConfigs);
            ComeCheckMethod dtMethod = new ComeCheckMethod();
            dtMethod.ccode = CommonUtils.getStringValue(item, "idtmethod");
            dtMethod.cname = CommonUtils.getStringValue(item, "idtmethodName");
            positionInfo.setSelectedIndex(dtIndex);
            positionInfo.setComeCheckMethod(dtMethod);


            int checkIndex = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
            ComeCheckCHK checkCHK = new ComeCheckCHK();
            checkCHK.ccode = CommonUtils.getStringValue(item, "ibatchchkresult");
            checkCHK.cname = CommonUtils.getStringValue(item, "ibatchchkresultName");
            positionInfo.setSelectedIndex(checkIndex);
            positionInfo.setComeCheckChk(checkCHK);


            int testIndex = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
            ComeCheckStyle checkStyle = new ComeCheckStyle();
            checkStyle.ccode = CommonUtils.getStringValue(item, "iteststyle");
            checkStyle.cname = CommonUtils.getStringValue(item, "iteststyleName");
            positionInfo.setSelectedIndex(testIndex);
            positionInfo.setComeCheckStyle(checkStyle);

            // The batch result field is not locked here, only the method and the style.
            formAdapter.setFieldEditable(false,"idtmethod");
            formAdapter.setFieldEditable(false,"iteststyle");
        }else{
            formAdapter.setFieldEditable(true,"idtmethod");
            formAdapter.setFieldEditable(true,"ibatchchkresult");
            formAdapter.setFieldEditable(true,"iteststyle");
        }
    }

    /**
     * 根据条码信息设置检验相关字段
     */
    public void applyServerConfig(JsonObject o) {
        // Turns the codes in a barcode or detail row into positionInfo selections. Unknown codes
        // leave the matching selection unchanged. A missing document type, batch result or
        // break-handling code gets a default.
        if (o.has("iteststyle") && !o.get("iteststyle").isJsonNull()) {
            ComeCheckStyle checkStyle = new ComeCheckStyle();
            // Test style 0 (全检) clears and locks the batch result, 1 (免检) fixes it to 接收, and 2 or
            // 3 default it to 接收 but leave it editable.
            switch (o.get("iteststyle").getAsString()) {
                case "0":
                    int index = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    checkStyle.ccode = "0";
                    checkStyle.cname = "全检";
                    positionInfo.setSelectedIndex(index);
                    positionInfo.setComeCheckStyle(checkStyle);
                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "");
                    formAdapter.setFieldEditable(false, "ibatchchkresult");
                    break;
                case "1":
                    int index1 = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    positionInfo.setSelectedIndex(index1);
                    checkStyle.ccode = "1";
                    checkStyle.cname = "免检";
                    positionInfo.setComeCheckStyle(checkStyle);
                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                    formAdapter.setFieldEditable(false, "ibatchchkresult");
                    break;
                case "2":
                    int index2 = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    positionInfo.setSelectedIndex(index2);
                    checkStyle.ccode = "2";
                    checkStyle.cname = "破坏性抽检";
                    positionInfo.setComeCheckStyle(checkStyle);
                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                    formAdapter.setFieldEditable(true, "ibatchchkresult");
                    break;
                case "3":
                    int index3 = FormConfig.getPosiByFieldName("iteststyle", formConfigs);
                    positionInfo.setSelectedIndex(index3);
                    checkStyle.ccode = "3";
                    checkStyle.cname = "非破坏性抽检";
                    positionInfo.setComeCheckStyle(checkStyle);
                    FormConfig.setEdContentByFieldname("ibatchchkresult", formConfigs, "接收");
                    formAdapter.setFieldEditable(true, "ibatchchkresult");
                    break;


            }
        }

        //检验规则
        if (o.has("itestrule") && !o.get("itestrule").isJsonNull()) {
            // Rule codes 0 and 1 are mapped; any other code only sets the selected row index.
            ComeCheckRule checkRule = new ComeCheckRule();
            int index = FormConfig.getPosiByFieldName("itestrule", formConfigs);
            positionInfo.setSelectedIndex(index);
            switch (o.get("itestrule").getAsString()) {
                case "0":
                    checkRule.ccode = "0";
                    checkRule.cname = "按存货";
                    positionInfo.setComeCheckRule(checkRule);
                    break;
                case "1":
                    checkRule.ccode = "1";
                    checkRule.cname = "按指标";
                    positionInfo.setComeCheckRule(checkRule);
                    break;
            }

        }
        //抽样方式
        if (o.has("idtstyle") && !o.get("idtstyle").isJsonNull()) {
            // Sampling style codes 0 to 2 are mapped; any other code only sets the selected row
            // index.
            ComeCheckIDtstyle idtstyle = new ComeCheckIDtstyle();
            int index = FormConfig.getPosiByFieldName("idtstyle", formConfigs);
            positionInfo.setSelectedIndex(index);
            switch (o.get("idtstyle").getAsString()) {
                case "0":
                    idtstyle.ccode = "0";
                    idtstyle.cname = "正常";
                    positionInfo.setComeCheckIdtStyle(idtstyle);
                    break;
                case "1":
                    idtstyle.ccode = "1";
                    idtstyle.cname = "加严";
                    positionInfo.setComeCheckIdtStyle(idtstyle);
                    break;
                case "2":
                    idtstyle.ccode = "2";
                    idtstyle.cname = "放宽";
                    positionInfo.setComeCheckIdtStyle(idtstyle);
                    break;
            }
        }

        ComeCheckBean checkType = new ComeCheckBean();
        // Without a cchecktypecode the type defaults to ARR, 采购检验. An unlisted code sets the
        // selected row index but no type.
        if (o.has("cchecktypecode") && !o.get("cchecktypecode").isJsonNull()) {
            //单据类型
            int index = FormConfig.getPosiByFieldName("cchecktypecode", formConfigs);
            positionInfo.setSelectedIndex(index);
            String type = o.get("cchecktypecode").getAsString();
            switch (type) {
                case "ARR"://采购检验
                    checkType.ccode = "ARR";
                    checkType.cname = "采购检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "SUB"://委外检验
                    checkType.ccode = "SUB";
                    checkType.cname = "委外检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "PRO"://产品检验
                    checkType.ccode = "PRO";
                    checkType.cname = "产品检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "PCS": //工序检验
                    checkType.ccode = "PCS";
                    checkType.cname = "工序检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "PER": //在库检验
                    checkType.ccode = "PER";
                    checkType.cname = "在库检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "ISS": //发货检验
                    checkType.ccode = "ISS";
                    checkType.cname = "发货检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "RET"://退货检验
                    checkType.ccode = "RET";
                    checkType.cname = "退货检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "SAM"://留样检验
                    checkType.ccode = "SAM";
                    checkType.cname = "留样检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "OTH"://其他检验
                    checkType.ccode = "OTH";
                    checkType.cname = "其他检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "IMP"://进口检验
                    checkType.ccode = "IMP";
                    checkType.cname = "进口检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "PSB"://工序委外检验
                    checkType.ccode = "PSB";
                    checkType.cname = "工序委外检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "EXP"://出口发货检验
                    checkType.ccode = "EXP";
                    checkType.cname = "出口发货检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
                case "ERT"://出口退货检验
                    checkType.ccode = "ERT";
                    checkType.cname = "出口退货检验";
                    positionInfo.setComeCheckBean(checkType);
                    break;
            }
        } else {
            //采购检验
            checkType.ccode = "ARR";
            checkType.cname = "采购检验";
            positionInfo.setComeCheckBean(checkType);
        }

        ComeCheckCHK stockCheck = new ComeCheckCHK();
        // Without a result code, the current form text decides, and the test-style block above may
        // just have set that text. For example, style 2 with no result code yields 接收, code 0.
        if (o.has("ibatchchkresult") && !o.get("ibatchchkresult").isJsonNull()) {
            int index = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
            positionInfo.setSelectedIndex(index);
            String checkBatchResult = o.get("ibatchchkresult").getAsString();
            switch (checkBatchResult) {
                case "0"://接收
                    stockCheck.ccode = "0";
                    stockCheck.cname = "接收";
                    positionInfo.setComeCheckChk(stockCheck);
                    break;
                case "1"://不接收
                    stockCheck.ccode = "1";
                    stockCheck.cname = "不接收";
                    positionInfo.setComeCheckChk(stockCheck);
                    break;
                case "2"://让步接收
                    stockCheck.ccode = "2";
                    stockCheck.cname = "让步接收";
                    positionInfo.setComeCheckChk(stockCheck);
                    break;
            }
        } else {
            String ibatchchkresult = FormConfig.getEdContentByFieldname("ibatchchkresult", formConfigs);
            int idx1 = FormConfig.getPosiByFieldName("ibatchchkresult", formConfigs);
            positionInfo.setSelectedIndex(idx1);
            if (!ibatchchkresult.isEmpty()) {
                switch (ibatchchkresult) {
                    case "接收":
                        stockCheck.ccode = "0";
                        stockCheck.cname = "接收";
                        positionInfo.setComeCheckChk(stockCheck);
                        break;
                    case "不接收":
                        stockCheck.ccode = "1";
                        stockCheck.cname = "不接收";
                        positionInfo.setComeCheckChk(stockCheck);
                        break;
                    case "让步接收":
                        stockCheck.ccode = "2";
                        stockCheck.cname = "让步接收";
                        positionInfo.setComeCheckChk(stockCheck);
                        break;
                }

            }
        }

        // Without a break-handling code, code 1, 做不良品处理, is the default.
        if (o.has("idisbreakqtydealtype") && !o.get("idisbreakqtydealtype").isJsonNull()) {
            ComeCheckISBREAK isbreak = new ComeCheckISBREAK();
            int index = FormConfig.getPosiByFieldName("idisbreakqtydealtype", formConfigs);
            positionInfo.setSelectedIndex(index);
            String dealType = o.get("idisbreakqtydealtype").getAsString();
            switch (dealType) {
                case "0":
                    isbreak.ccode = "0";
                    isbreak.cname = "按合格品处理";
                    positionInfo.setComeCheckIsBreak(isbreak);
                    break;
                case "1":
                    isbreak.ccode = "1";
                    isbreak.cname = "做不良品处理";
                    positionInfo.setComeCheckIsBreak(isbreak);
                    break;
            }
        } else {
            ComeCheckISBREAK isbreak = new ComeCheckISBREAK();
            int index = FormConfig.getPosiByFieldName("idisbreakqtydealtype", formConfigs);
            positionInfo.setSelectedIndex(index);
            isbreak.ccode = "1";
            isbreak.cname = "做不良品处理";
            positionInfo.setComeCheckIsBreak(isbreak);

        }

    }

    /**
     * Replays a selection as an activity result with resultCode 101, so requestCode 700 goes
     * through the task-loading branch of onActivityResult.
     */
    @Override
    public void onResultSelected(int requestCode) {
        onActivityResult(requestCode, 101, createResultIntent());
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (sessionStore.isReady()) sessionStore.reset();
    }

    /**
     * Clears the task and detail rows when the screen is destroyed, so unsaved scans are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bodyRows.clear();
        scannedRows.clear();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * 退出确定框
     */
    public void confirmExit() {
        // Asks before leaving only when task or detail rows exist; otherwise the activity finishes
        // at once.
        if (scannedRows.size() > 0 || bodyRows.size() > 0) {
            showNoticeDialog(activity, false, getString(R.string.Exit_data_will_be_cleared), getString(R.string.ok), getString(R.string.cancel)
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result puts the code into the barcode field and runs the same lookup as pressing
        // Enter.
        String barcodeInfo = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcodeInfo != null) {
            edBarcode.setText(barcodeInfo);
            queryBatches();
        }
        // For request 700 the form is reset, and form.loadDetail is called with voucher
        // type 104 and the chosen cinspectcode. The warehouse fields are then locked.
        if (resultCode == 101 && requestCode == 700) {
            resetForm();
            String localCode = positionInfo.handleIntentSelection(data, "cinspectcode", "cinspectcode");
            form.loadDetail("104", localCode);
            billHelper.setRefer(true);
            billHelper.setCsource("报检单号");
            formAdapter.setFieldEditable(false, "cwhcode");
            formAdapter.setFieldEditable(false, "cwhname");
            BusinessState.getInstance().setCodeField("cinspectcode");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_incoming_inspection;
    }

    /**
     * Receives a loaded task. Position rows go to the form helper when the response has any. The
     * records are appended to bodyRows rather than replacing them and handed to dataManager, and
     * then the badge count is refreshed.
     */
    @Override
    public void onJsonResult(final JsonObject jo, final JsonArray mjaRecords) {
        JsonArray jlaPosition = JsonUtils.getArray(jo, "position");
        if (jlaPosition.size() > 0) {
            listData = JsonUtils.toMapList(jlaPosition);
            form.setRows(listData);
        }
        List<Map<String, Object>> records = JsonUtils.toMapList(mjaRecords);
        handleAction(1);
        bodyRows.addAll(records);
        dataManager.setRows(bodyRows);
        refreshBadge();
    }

    /**
     * Ends a save: the saving flag is cleared and the message is shown. When fromServer is true
     * the scan prefix is cleared and success is signalled. Otherwise the voucher and the reason
     * are kept through CrashLogger.saveVoucher and failure is signalled.
     */
    @Override
    public void onDialogResult(String reason, boolean fromServer, JsonObject sourceJson) {
        sessionStore.setSaving(false);
        showErrorDialog(this, reason, fromServer);
        if (fromServer) {
            BusinessState.getInstance().setScanPrefix("");
            handleAction(1);
            notifySuccess();
        } else {
            new CrashLogger().saveVoucher(reason, sourceJson);
            notifyFailure();
        }
    }

    /**
     * bt_insertDetail goes through checkAndSave, the same path as Enter on a quantity field, while
     * bt_save runs the base save.
     */
    @OnClick({R.id.iv_setting, R.id.bt_task, R.id.bt_detail, R.id.bt_save,
            R.id.bt_insertDetail, R.id.ib_serial, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;

            case R.id.bt_insertDetail:
                /*
                 *检查是否在任务中
                 */
                checkAndSave();
                break;

            case R.id.bt_save:
                save();
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, InspectionSettingActivity.class);
                break;
        }
    }

    @Override
    public void checkAndSave() {
        // With the permission check on, the inventory goes to checkUserInventoryAuth first, and the row is
        // added only when code is "0"; any other code shows the server message. Off, it is skipped.
        if (sessionStore.tableOptions.isOptionH()) {
            //获取表体
            String cinvcode = JsonUtils.getString(dataManager.jsonHelper.getJson(), "cinvcode");
            // The inventory code from the business helper's JSON is sent as a one-element
            // cinvcodes array.
            JsonArray MA_Array = new JsonArray();
            MA_Array.add(cinvcode);
            JsonObject MProp = new JsonObject();
            MProp.add("cinvcodes", MA_Array);

            ServerApi.checkUserInventoryAuth(MProp, new BaseObserver<JsonObject>(activity) {
                @Override
                public void onSuccess(JsonObject jo) throws IOException {
                    String code = JsonUtils.getString(jo, "code");
                    String message = JsonUtils.getString(jo, "msg");
                    if (code.equals("0")) {
                        if (checkBeforeSubmit()) {
                            confirmAndSave2();
                        }
                    } else {
                        ToastUtils.showLongToast(message);
                    }
                }
                // A network failure shows the exception message and adds no row.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtils.showLongToast(e.getMessage());
                }
            });
        } else {
            if (checkBeforeSubmit()) {
                confirmAndSave2();
            }
        }
    }

    /**
     * Checks before a row is added: a barcode with a looked-up header, a task selection list that
     * exists and is not empty, and no missing required field in any selected task row. The first
     * failure shows a message and returns false.
     */
    private boolean checkBeforeSubmit() {
        String barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);

        if (!duplicateChecker.isNotEmpty(barcode) || dataManager.getHeaderJson() == null) {
            showMessageDialog(activity, R.string.edbarcode_not_null);
            return false;
        }
        List<Integer> indexes = dataManager.getSelectedIndices();
        // A null list means no source document was chosen, while an empty one means the scan
        // matched no task row.
        if (duplicateChecker.isListNull(indexes)) {
            ToastUtils.showLongToast(R.string.Please_select_source_No);
            return false;
        }

        // On an empty selection the cache is released and focus returns to the barcode field for
        // the next scan.
        if (indexes.isEmpty()) {
            cache.release();
            showTextDialog(activity, "不在任务列表中");
            viewHolder.editText1.requestFocus();
            return false;
        }

        for (Integer index : indexes) {
            // The first selected task row that fails checkNotEmptyFields stops the check.
            if (!checkNotEmptyFields(bodyRows.get(index))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when the selection list is null, so the lookup continues. An empty selection
     * stops it unless the bill type is 盘点单.
     */
    @Override
    protected boolean checkNotInTask() {
        List<Integer> indexes = dataManager.getSelectedIndices();
        if (duplicateChecker.isListNull(indexes)) {
            return true;
        }
        if (!BusinessState.getInstance().getBillType().equals("盘点单") && indexes.isEmpty()) {
            showTextDialog(activity, getString(R.string.not_in_task));
            viewHolder.editText1.requestFocus();
            return false;
        }
        return true;

    }

    /**
     * Enter on the barcode field runs the lookup, and Enter on the three quantity fields adds the
     * row. Other views return false, so the key gets its normal handling.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode:
                    queryBatches();
                    return true;
                case R.id.ed_conversion:
                case R.id.ed_num:
                case R.id.ed_numpcs:
                    checkAndSave();
                    return true;
            }
            return false;
        }
    }

    /**
     * 构造条码扫描明细
     */
    public JsonObject buildDetailJson(List<Map<String, Object>> scanList, JsonObject map) {
        // Builds the barcodescandetails object of a voucher: one entry per scanned row, plus
        // device, user and red-flag data. Only bred is read from the map argument, and
        // setupListeners sets it to false.
        JsonObject finalMap = new JsonObject();
        JsonArray detailList = new JsonArray();
        JsonObject items;
        for (Map<String, Object> scan : scanList) {
            items = new JsonObject();

            for (Map.Entry<String, Object> entry : scan.entrySet()) {
                if (!entry.getKey().equals("srcbodyid") && !entry.getKey().equals("taskId") && !entry.getKey().equals("yhrowid")
                        && !entry.getKey().equals("scanCodeTag") && !TextUtils.isEmpty(CommonUtils.toSafeString(entry.getValue()))) {
                    // The task-link keys and empty values are skipped, and the rest is written as
                    // strings, so 12.5 arrives as 12.5 in text and false as false. The five
                    // quantity fields are then reformatted by JsonUtils.
                    items.addProperty(entry.getKey(), "" + entry.getValue());
                }
            }
            //数量格式化
            JsonUtils.formatNumberField(items, "innum");
            JsonUtils.formatNumberField(items, "inum");
            JsonUtils.formatNumberField(items, "inquantity");
            JsonUtils.formatNumberField(items, "iquantity");
            JsonUtils.formatNumberField(items, "iinvexchrate");
            detailList.add(items);
        }

        finalMap.add("details", detailList);
        finalMap.addProperty("computername", DeviceInfo.getDeviceModel());
        finalMap.addProperty("ip", DeviceInfo.getWifiIpAddress());
        finalMap.addProperty("dmaketime", User.getInstance().getLogin_date());
        finalMap.addProperty("cmaker", User.getInstance().getUsername());
        finalMap.addProperty("isred", Boolean.valueOf(JsonUtils.getBoolean(map, "bred")));
        return finalMap;
    }

    /**
     * 合并list重复存货的值
     */
    public List<Map<String, Object>> mergeRowsByKey(List<Map<String, Object>> addcards) {
        // Combines rows whose cinvcode and task key, named by resolveAutoIdMode, match. It sums
        // six sample and result quantities and keeps the first row's other values. Rows with the
        // same inventory and task key and fdisubreakquantity 3 and 2 become one row with 5, while
        // a row with a different task key stays separate.
        List<Map<String, Object>> cards = new ArrayList<>();

        // The input passes through JsonUtils before merging, and the merged rows are new HashMaps
        // built from the results.
        JsonArray scanVoucherArray = JsonUtils.toJsonArray(new ArrayList<>(addcards));
        List<Map<String, Object>> addcards1 = new ArrayList<>(JsonUtils.toMapList(scanVoucherArray));

        //获取要去重的key集合
        List<String> keyList = new ArrayList<>();
        keyList.add("cinvcode");
        keyList.add(AutoIdHelper.resolveAutoIdMode());

        for (Map<String, Object> item : addcards1) {
            //结果list为空，直接存入
            if (cards.isEmpty()) {
                Map<String, Object> map1 = new HashMap<>(item);
                cards.add(map1);
            } else {
                //查找key值都相同的已合并行
                boolean isSwapped = false;
                int index = -1;
                Map<String, Object> currentMapZA = null;
                for (int i = 0; i < cards.size(); i++) {
                    Map<String, Object> map1 = cards.get(i);
                    //遍历字段
                    boolean isValid = false;
                    for (String key : keyList) {
                        String scanValue = CommonUtils.getStringValue(map1, key);
                        String value = CommonUtils.getStringValue(item, key);
                        // A key that is empty in both rows is skipped. If every key is empty in
                        // both, isValid stays false and the rows are not merged.
                        if (TextUtils.isEmpty(scanValue) && TextUtils.isEmpty(value)) {//两个都为空 不处理
                            continue;
                        }
                        isValid = scanValue.equals(value);
                        if (!isValid) {
                            break;
                        }
                    }
                    if (isValid) {
                        isSwapped = true;
                        index = i;
                        currentMapZA = map1;
                        break;
                    }
                }

                if (isSwapped) {
                    //样本合格数
                    Double scanAcceptance = CommonUtils.getDoubleValue(item, "fdisubreakquantity");
                    Double acceptance = CommonUtils.getDoubleValue(currentMapZA, "fdisubreakquantity");
                    // Each sum is reformatted through BusinessState's getDebitAcc formatter before
                    // being stored.
                    BigDecimal acceptanceQty = new BigDecimal(NumberUtils.add(scanAcceptance, acceptance));
                    currentMapZA.put("fdisubreakquantity", BusinessState.getInstance().getDebitAcc().format(acceptanceQty.toPlainString()));

                    //样本不合格数
                    Double scanDisBadQty = CommonUtils.getDoubleValue(item, "fdisbreakquantity");
                    Double disBadQty = CommonUtils.getDoubleValue(currentMapZA, "fdisbreakquantity");
                    BigDecimal disbreakQty = new BigDecimal(NumberUtils.add(scanDisBadQty, disBadQty));
                    currentMapZA.put("fdisbreakquantity", BusinessState.getInstance().getDebitAcc().format(disbreakQty.toPlainString()));

                    //样本破坏数
                    Double scanBreakQty = CommonUtils.getDoubleValue(item, "fregubreakquantity");
                    Double breakQty = CommonUtils.getDoubleValue(currentMapZA, "fregubreakquantity");
                    BigDecimal regubreakqty = new BigDecimal(NumberUtils.add(scanBreakQty, breakQty));
                    currentMapZA.put("fregubreakquantity", BusinessState.getInstance().getDebitAcc().format(regubreakqty.toPlainString()));

                    //样本合格破坏数
                    Double scanAcqualityQty = CommonUtils.getDoubleValue(item, "fregbreakquantity");
                    Double acQualityQty = CommonUtils.getDoubleValue(currentMapZA, "fregbreakquantity");
                    BigDecimal regbreakqty = new BigDecimal(NumberUtils.add(scanAcqualityQty, acQualityQty));
                    currentMapZA.put("fregbreakquantity", BusinessState.getInstance().getDebitAcc().format(regbreakqty.toPlainString()));

                    //不合格
                    Double scanDisqty = CommonUtils.getDoubleValue(item, "fdisquantity");
                    Double disqty = CommonUtils.getDoubleValue(currentMapZA, "fdisquantity");
                    BigDecimal disquantity = new BigDecimal(NumberUtils.add(scanDisqty, disqty));
                    currentMapZA.put("fdisquantity", BusinessState.getInstance().getDebitAcc().format(disquantity.toPlainString()));

                    //让步
                    Double scanFconqty = CommonUtils.getDoubleValue(item, "fconquantiy");
                    Double fconqty = CommonUtils.getDoubleValue(currentMapZA, "fconquantiy");
                    BigDecimal fconqtys = new BigDecimal(NumberUtils.add(scanFconqty, fconqty));
                    currentMapZA.put("fconquantiy", BusinessState.getInstance().getDebitAcc().format(fconqtys.toPlainString()));
                } else {
                    Map<String, Object> firstCop = new HashMap<>(item);
                    cards.add(firstCop);
                }
            }
        }
        return cards;
    }

    /**
     * Spreads each detail row's iquantity over the task rows listed in its srcbodyid and records
     * progress in iscanedquantity. The quantity column is inquantity, the configured quantityType
     * when useCustomQty is set, or iquantity for tracked codes; the last of these tests that
     * applies wins.
     */
    @Override
    public void allocateBySrcBody() {
        String qtyName = "inquantity";
        if (useCustomQty) {
            qtyName = BusinessState.getInstance().quantityType;
        }
        if (BusinessState.getInstance().isTrackedCode()) {
            qtyName = "iquantity";
        }
        List<Map<String, Object>> qcList = sessionStore.cartRowsA;
        List<Map<String, Object>> detailRows = sessionStore.cartRowsC;
        for (Map<String, Object> qc : qcList) {
            // Every task row starts from zero, so each call recomputes the allocation instead of
            // adding to an earlier one.
            qc.put("iscanedquantity", 0d);
        }
        // With no task rows or no detail rows there is nothing to allocate, and only the reset
        // above takes effect.
        if (qcList.isEmpty() || detailRows.isEmpty()) {
            return;
        }
        for (Map<String, Object> detail : detailRows) {
            List<String> ids = (List<String>) detail.get("srcbodyid");
            if (ids == null || ids.isEmpty()) {
                continue;
            }
            // Detail rows with no source ids or a non-positive quantity are skipped.
            Double detailQty = Double.valueOf(detail.get("iquantity").toString());
            if (detailQty <= 0) {
                continue;
            }
            List<String> cards = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> map1 = TableHelper.findRowByKey(id, qcList);
                if (map1 == null) {
                    continue;
                }
                Double qc = Double.valueOf(map1.get(qtyName).toString());
                Double finished = Double.valueOf(map1.get("iscanedquantity").toString());
                // Open quantity is the absolute task quantity minus what is already scanned. A
                // task row with nothing open is skipped, except for the BCStocktackH document
                // type.
                double a = Double.valueOf(Math.abs(qc));
                double b = finished;
                double c = a - b;
                if (!BusinessState.getInstance().getDocType().equals("BCStocktackH")) {
                    if (c == 0) {
                        continue;
                    }
                }
                cards.add(id);
                // If this task row can take the rest, the rest is booked and allocation stops;
                // otherwise the row is filled and the remainder moves on. A detail of 15 over rows
                // of 10 and 10 books 10 and then 5.
                if (c >= detailQty) {
                    map1.put("iscanedquantity", sessionStore.getDebitAcc().format(finished + detailQty));
                    detailQty = 0d;
                    break;
                }
                map1.put("iscanedquantity", sessionStore.getDebitAcc().format(finished + c));
                detailQty = detailQty - c;
            }
            // srcbodyid is narrowed to the ids actually used only when the whole quantity was
            // placed. With 15 against a single row of 10, 5 stays unplaced and the list is
            // unchanged.
            if (detailQty == 0) {
                detail.put("srcbodyid", cards);
            }
        }
    }
}
