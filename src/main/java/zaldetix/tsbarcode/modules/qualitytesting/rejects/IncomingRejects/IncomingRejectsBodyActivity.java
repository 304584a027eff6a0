/*
 * Runs the detail screen for handling incoming rejected goods. The user scans barcodes, fills in
 * quantities and a dynamic form, and each accepted scan is collected in scannedRows until all are
 * saved together as one reject document. The form presenter reports picks of the handling method
 * and of form fields. Choosing the method whose code is Sys03 unlocks a block of downgrade fields,
 * and picking an item from InventoryListActivity fills those fields, the shelf-life settings,
 * inventoryCode, changeRate and unitCode. getRowMap turns the current inputs into one row,
 * onActivityResult merges what the item list, serial picker, scanner and task list return, and
 * validateScanInput gates each scan.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.bean.RejectsHandlingMethod;
import zaldetix.tsbarcode.business.bean.SerializableMap;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.net.api.inventory.InventoryService;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 来料不良品处理
 */
public class IncomingRejectsBodyActivity extends BaseBodyAct {
    /**
     * Item code (cinvcode) of the item picked in the item list. getRowMap writes it into every row
     * as cdiminvcode, and choosing any method other than Sys03 resets it to empty.
     */
    private String inventoryCode;
    /**
     * Conversion rate (ichangrate) of the picked item. A value of 0 means no rate is known, and
     * getRowMap then leaves fdimnum and fdimchangrate out of the row.
     */
    private double changeRate = 0;
    /**
     * Unit code (cpucomunitcode) of the picked item, sent in each row as cdimunitid.
     */
    private String unitCode;
    /**
     * Created in getFormView. onActivityResult later gives it the shelf-life date listener when
     * the picked item tracks a quality period.
     */
    private RejectsFormPresenter presenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.btnUnit)
    Button btnUnit;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.ed_conversion)
    EditText edConversion;
    @BindView(R.id.ed_num)
    EditText edNum;
    @BindView(R.id.ed_numpcs)
    EditText edNumpcs;
    @BindView(R.id.serail)
    ImageButton serial;
    @BindView(R.id.bt_save)
    Button btSave;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_incoming_rejects_body;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    /**
     * Handler for the toolbar navigation button. It returns the header to the caller and closes
     * the screen, the same way the back key does.
     */
    private void onConfirmClick(View v) {
        initBadges();
    }

    @Override
    protected void initFields() {
        sessionStore.setSourceType("BCQM05B");
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Maps the concrete views onto the base class's generic slots: editText1 is the barcode,
        // editText2 the quantity, editText3 the piece count and editText4 the conversion.
        // validateScanInput reads the inputs through these slots, so changing the order changes
        // which field each check looks at.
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
        super.initBodyData();
        // Built after super.initBodyData so that it wraps the formAdapter present at that point.
        // getRowMap, onJsonResult and save all go through this adapter.
        dataManager = new RejectsBusinessAdapter(formAdapter);
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The navigation button goes through initBadges, so the caller still receives the header.
        toolbar.setNavigationOnClickListener(this::onConfirmClick);
        // Each field gets its own ScanKeyListener. Enter in the barcode field looks up or queues
        // the barcode, and Enter in any of the other three fields runs checkAndSave.
        edBarcode.setOnKeyListener(new ScanKeyListener());
        edNum.setOnKeyListener(new ScanKeyListener());
        edNumpcs.setOnKeyListener(new ScanKeyListener());
        edConversion.setOnKeyListener(new ScanKeyListener());
    }

    @Override
    public void setupList(RecyclerView rv) {
        super.setupList(rv);
        // The list starts with the downgrade fields locked and empty. Only choosing the Sys03
        // handling method unlocks them.
        setFieldsEditable(false, false);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        presenter = new RejectsFormPresenter(activity, positionInfo);
        // The presenter calls back here when the user picks a form field or a handling method.
        presenter.setRejectsHandlingMethodListener(new RejectsFormPresenter.RejectsSelectionListener() {
            @Override
            public void onCheckCodeSelected(String fieldName) {
                switch (fieldName) {
                    case "cdiminvname":
                        // Opens the item list with request code 42. The chosen item comes back in
                        // onActivityResult with result code 101. Other field names are ignored.
                        Intent intent = new Intent(activity, InventoryListActivity.class);
                        activity.startActivityForResult(intent, 42);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHandlingMethodSelected(RejectsHandlingMethod method) {
                // Sys03 unlocks the downgrade fields. Any other code also clears the picked item's
                // code, rate and unit and empties the fields, so data from an earlier item cannot
                // reach getRowMap.
                if (method.getCcode().equalsIgnoreCase("Sys03")) {
                    setFieldsEditable(true, true);
                } else {
                    inventoryCode = "";
                    changeRate = 0d;
                    unitCode = "";
                    // 修改列表内容
                    setFieldsEditable(false, false);
                }
            }
        });
        return presenter;
    }

    /**
     * Locks or unlocks a fixed set of fifteen downgrade fields, from cdiminvname to
     * idimexpiratdatecalcu. For each one it sets both edit flags, clears the text when locking and
     * redraws that row. Form rows with other names keep their state. Because locking clears the
     * text, unlocking again starts from empty fields.
     */
    private void setFieldsEditable(boolean editable, boolean canmodify) {
        // 修改列表内容
        for (int i = 0; i < formConfigs.size(); i++) {
            FormConfig formConfig = formConfigs.get(i);
            // Every branch does the same three steps and differs only in the field name. A new
            // downgrade field needs one more branch of the same shape.
            if (formConfig.getFieldname().equals("cdiminvname")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("cdiminvstd")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("cdimcomunitname")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("fdimquantity")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("fdimnum")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("fmatcost")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("cdimbatch")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("idimmassdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("cdimmassunit")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("ddimvdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("cdiminvcode")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("fdimchangrate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("cdimexpirationdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("ddimexpirationdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }else if (formConfig.getFieldname().equals("idimexpiratdatecalcu")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(canmodify);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public HashMap<String, Object> getRowMap(int i) {
        // Builds the row for one scan. Later putAll calls overwrite keys that earlier steps
        // already set. So if getFormValues or the other helpers return fdimnum or fdimchangrate,
        // their values replace the ones computed just below.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("editprop", "A");
        dataMap.put("cdiminvcode", inventoryCode);
        dataMap.put("cdimunitid", unitCode);
        // The downgrade count is computed only when the downgrade quantity holds text and an item
        // with a non-zero rate was picked. For example, a quantity of "12" with a rate of 6 calls
        // calcNumber(6.0, 12.0) and stores the rate as 6.0.
        if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("fdimquantity", formConfigs))
             && changeRate != 0d ){
            try {
                double fquantity = Double.parseDouble(FormConfig.getEdContentByFieldname("fdimquantity", formConfigs));
                dataMap.put("fdimnum",calcNumber(changeRate,fquantity));
                dataMap.put("fdimchangrate",changeRate);
            } catch (NumberFormatException ignored) {
                // Non-numeric text leaves fdimnum and fdimchangrate out of the row.
            }
        }
        // Merge order: form values, then the three inputs, then the row fields for index i, then
        // position fields, then unit values.
        dataMap.putAll(dataManager.getFormValues(formConfigs));
        dataMap.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        dataMap.putAll(dataManager.getRowFields(i));
        dataMap.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        dataMap.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));

        // Copies iquantity and inum, which the input and unit helpers filled, into fquantity and
        // fnum for the saved row.
        dataMap.put("fquantity", CommonUtils.getStringValue(dataMap, "iquantity"));
        dataMap.put("fnum", CommonUtils.getStringValue(dataMap, "inum"));

        // Each reject field is set to "" when its header selection is missing. validateScanInput
        // requires all three selections before its final check passes.
        dataMap.put("idisposeflow",positionInfo.getRejectsHandlingMethod()!=null?positionInfo.getRejectsHandlingMethod().getIdisposeflow():"");
        dataMap.put("cscrapdiscode",positionInfo.getRejectsHandlingMethod()!=null?positionInfo.getRejectsHandlingMethod().getCscrapdiscode():"");
        dataMap.put("cscrapdisname",positionInfo.getRejectsHandlingMethod()!=null?positionInfo.getRejectsHandlingMethod().getCscrapdisname():"");
        dataMap.put("creasoncode",positionInfo.getRejectsCase()!=null?positionInfo.getRejectsCase().getCcode():"");
        dataMap.put("creasonname",positionInfo.getRejectsCase()!=null?positionInfo.getRejectsCase().getCname():"");
        dataMap.put("cdepcode",positionInfo.getDepartment()!=null?positionInfo.getDepartment().getCDepCode():"");
        dataMap.put("cdepname",positionInfo.getDepartment()!=null?positionInfo.getDepartment().getCDepName():"");

        // Turns the labels shown in the form back into codes: 按月 becomes 1 and 按日 becomes 2, the
        // reverse of what onActivityResult does. Any other text is kept as typed.
        String  idimexpiratdatecalcu = CommonUtils.getStringValue(dataMap, "idimexpiratdatecalcu");
        if(idimexpiratdatecalcu.equals("按月")){
            dataMap.put("idimexpiratdatecalcu", 1);
        }else if(idimexpiratdatecalcu.equals("按日")){
            dataMap.put("idimexpiratdatecalcu", 2);
        }

        // Reverse of the label mapping applied when an item is picked: 年 becomes 1, 月 becomes 2
        // and 日 becomes 3. Other text is kept unchanged.
        String  cdimmassunit = CommonUtils.getStringValue(dataMap, "cdimmassunit");
        if(cdimmassunit.equals("年")){
            dataMap.put("cdimmassunit", 1);
        }else if(cdimmassunit.equals("月")){
            dataMap.put("cdimmassunit", 2);
        } else if(cdimmassunit.equals("日")){
            dataMap.put("cdimmassunit", 3);
        }

        return dataMap;
    }

    @Override
    public void onJsonResult(JsonObject root, JsonArray dataArray) {
        // Adds server rows to bodyRows and skips any row whose id, read under the key from
        // AutoIdHelper.resolveAutoIdMode, is already there. isInsert becomes true when a match is
        // found, and only rows that never matched are added. For example, with existing ids {5, 7}
        // and incoming {7, 9}, only 9 is added. A repeat inside the same batch is skipped too,
        // because the first copy is already in bodyRows.
        List<Map<String, Object>> mapList = JsonUtils.toMapList(dataArray);
        for (Map<String, Object> map : mapList) {
            // 获取数据的源单子表Id
            String id = CommonUtils.getStringValue(map, AutoIdHelper.resolveAutoIdMode());
            // 默认是插入数据
            boolean isInsert = false;
            // 遍历获取原先存在的数据
            for (Map<String, Object> serverMap : bodyRows) {
                Log.e("-----任务----", serverMap.toString());
                String serverId = CommonUtils.getStringValue(serverMap, AutoIdHelper.resolveAutoIdMode());
                // 如果原先有这条数据，则不再添加
                if (serverId.equals(id)) {
                    isInsert = true;
                    break;
                }
            }
            if (!isInsert) {
                bodyRows.add(map);
            }
        }
        // The adapter gets the whole merged list, not just the new rows.
        dataManager.setRows(bodyRows);
        refreshBadge();
    }

    @OnClick({R.id.setting, R.id.img_scan, R.id.bt_task, R.id.bt_detail, R.id.bt_save, R.id.serail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.serial:
                // 跳转批次/序列号
                MenuNavigator.startSerialAct(activity,fieldNames, formConfigs);
                break;
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.bt_detail:
                // The detail screen shows scannedRows, while the task screen below shows bodyRows,
                // the source rows from the server.
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.bt_save:
                save();
                break;
            case R.id.bt_task:
                // 跳转任务列表界面
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
        }
    }

    @Override
    protected void applyBarcodeResult(JsonObject data, boolean isAll) {
        //二维码传递过来的数据
        BillDocument billDocument = new BillDocument();
        // Records the scanned item's cinvcode among the adapter's filtered records before the base
        // class handles the same scan data.
        billDocument.load(data);

        Map<String,Object> map = new HashMap<>();
        map.put("cinvcode", JsonUtils.getString(billDocument.getBarcodeRow(),"cinvcode"));

        dataManager.getFilteredRecords().add(map);

        super.applyBarcodeResult(data, isAll);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its own results first. Every block below checks its own pair of
        // codes.
        super.onActivityResult(requestCode, resultCode, data);

        // 选择序列号
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }

        if (resultCode == 101 && requestCode == 42) { // 选择存货返回
            //把map从Intent中取出
            SerializableMap map = (SerializableMap) data.getBundleExtra("bundle").getSerializable("map"); //取出序列化的集合
            Map<String, Object> strMap = map.getMap();//在map中取出你需要的map
            // Saves the item's code, rate and unit for getRowMap. They stay in effect until
            // another item is picked or a method other than Sys03 is chosen.
            inventoryCode =CommonUtils.getStringValue(strMap,"cinvcode");
            changeRate = CommonUtils.getDoubleValue(strMap, "ichangrate");
            unitCode =CommonUtils.getStringValue(strMap,"cpucomunitcode");
            positionInfo.setSelectedContent(CommonUtils.getStringValue(strMap, "cinvname"));
            positionInfo.setSelectedContent(CommonUtils.getStringValue(strMap, "cinvname"));

            // 修改列表内容
            for (int i = 0; i < formConfigs.size(); i++) {
                FormConfig formConfig = formConfigs.get(i);
                if (formConfig.getFieldname().equalsIgnoreCase("cdiminvstd")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(strMap, "cInvStd"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("cdimcomunitname")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(strMap, "ccomunitname"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("cdimmassunit")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(strMap, "cmassunit"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("idimmassdate")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(strMap, "imassdate"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("fdimchangrate")) {
                    formConfig.setEdContent(changeRate + "");
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("cdiminvcode")) {
                    formConfig.setEdContent(inventoryCode);
                    formAdapter.notifyItemChanged(i);
                }

            }
            JsonObject json = JsonUtils.toJsonObject(strMap);
            // Replaces commonHelper with shelf-life information built from the same item map. Only
            // when getInvQuality is true does the presenter get the date listener and the two
            // fields below get converted.
            commonHelper = new ShelfLifeInfo(json);
            // 判断是质保期还是批次
            if (commonHelper.getInvQuality()){ // 关联质保期
                this.presenter.setDateListener(this.commonHelper);
                String cmassunit=JsonUtils.getString(json, "cmassunit"); // 保质期换算类型
                String idimexpiratdatecalcu=JsonUtils.getString(json, "iexpiratdatecalcu"); // 有效期推算方式
                // Codes 1, 2 and 3 become the labels 年, 月 and 日 in the form, and any other value
                // is shown as it is. getRowMap turns the labels back into codes.
                switch (cmassunit){ // 更新关联质保期属性
                    case "1":
                        cmassunit="年";
                        break;
                    case "2":
                        cmassunit="月";
                        break;
                    case "3":
                        cmassunit="日";
                        break;
                }
                FormConfig.setEdContentByFieldname("cdimmassunit", formConfigs, cmassunit);
                formAdapter.refreshField("cdimmassunit");

                // Code 1 becomes 按月 and code 2 becomes 按日. For any other code the field keeps its
                // earlier text, but it is still redrawn.
                switch (idimexpiratdatecalcu){ // 更新有效期推算方式属性
                    case "1":
                        FormConfig.setEdContentByFieldname("idimexpiratdatecalcu", formConfigs, "按月");
                        break;
                    case "2":
                        FormConfig.setEdContentByFieldname("idimexpiratdatecalcu", formConfigs, "按日");
                        break;
                }

                formAdapter.refreshField("idimexpiratdatecalcu");
            }
        }

        // Runs for every result, after the blocks above. A non-null scan result goes into the
        // barcode field when the barcode or quantity field has focus, and otherwise becomes the
        // position selection.
        String resultString = ActivityTransitions.parseScanResult(requestCode, resultCode, data,"");

        if (resultString != null){
            if (edBarcode.isFocused()  || edNum.isFocused()) {
                edBarcode.setText(resultString);
                // With the scan-and-save module on and continueFlag set, the barcode is queued in
                // scanProcessor. Otherwise its batches are looked up at once.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(resultString);
                } else {
                    queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(resultString);
            }
        }
        // 添加选中的任务行
        if (requestCode == 2001 && resultCode == 2002) {
            ArrayList<Integer> selectIndex = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < selectIndex.size(); i++) {
                sessionStore.setScanValue(UUID.randomUUID().toString());
                Map<String, Object> tmpRowMap = bodyRows.get(selectIndex.get(i));
                String iquantity=null;
                // For tracked codes the quantity comes from iquantity. Otherwise it comes from
                // inquantity, or from the column named by quantityType when useCustomQty is set.
                // iscanedquantity is written into the bodyRows entry itself, so the task list sees
                // it.
                if (BusinessState.getInstance().isTrackedCode()) {
                    iquantity = CommonUtils.getStringValue(tmpRowMap, "iquantity");
                    tmpRowMap.put("iscanedquantity", iquantity);
                } else {
                    iquantity = CommonUtils.getStringValue(tmpRowMap, "inquantity");
                    // 自定义数据
                    if (useCustomQty){
                        iquantity = CommonUtils.getStringValue(tmpRowMap, BusinessState.getInstance().quantityType);

                    }
                    tmpRowMap.put("iscanedquantity", iquantity);
                }

                String srcbodyid = CommonUtils.getStringValue(tmpRowMap, AutoIdHelper.resolveAutoIdMode());
                // A copy of the task row. Keys put into dataMap below do not change the entry in
                // bodyRows.
                Map<String, Object> dataMap = new HashMap<>(tmpRowMap);

                // srcbodyid and taskId both get a one-element list holding the task row's id.
                List<String> srcbodyid1 = new ArrayList<>();
                srcbodyid1.add(srcbodyid);


                // Position fields are added only when the cposition form field has text.
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", formConfigs))){
                    dataMap.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
                }
                dataMap.put("iquantity", iquantity);
                dataMap.put("scanCodeTag", sessionStore.getScanValue());
                dataMap.put("srcbodyid", srcbodyid1);
                dataMap.put("taskId", srcbodyid1);
                scannedRows.add(dataMap);
            }
        }
    }

    @Override
    public void onInputConfirm(View view, boolean focusChange, String tag_fieldname, int row, EditText editText, String content) {
        // After the base handling, the downgrade quantity field switches to numeric input that
        // allows decimals.
        super.onInputConfirm(view, focusChange, tag_fieldname, row, editText, content);
        switch (tag_fieldname){
            case "fdimquantity":
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;

        }
    }

    @Override
    protected boolean checkBeforeSave() {
        // 判断表头是否有错误信息
        if (duplicateChecker.isFlagSet()) {
            showTextDialog(activity, getString(R.string.return_head_remake));
            return false;
        }
        // 判断明细中是否有数据
        if (scannedRows.isEmpty()) {
            showTextDialog(activity, getString(R.string.no_data_save));
            return false;
        }
        return true;
    }

    @Override
    protected void setupListeners() {
        // 合并数据格式
        JsonObject saveJson = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
        saveJson.addProperty("cvouchtype", "106");
        // 保存
        InventoryService.addReject(this, saveJson, this);
    }

    @Override
    public void onBackPressed() {
        // The header is returned before the base back handling runs. initBadges itself already
        // calls finish.
        initBadges();
        super.onBackPressed();
    }

    /**
     * 将表头数据回传给上一界面并关闭
     */
    public void initBadges() {
        // Expects the header JSON to hold a "head" object. That object is sent back as a string
        // under "head", and the "brefer" value under "brefer", with result code 24.
        JsonObject headJson = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = headJson.getAsJsonObject("head");
        String brefer = JsonUtils.getString(headJson, "brefer");
        Intent intent = new Intent();
        intent.putExtra("head", head.toString());
        intent.putExtra("brefer", brefer);
        setResult(24, intent);
        finish();
    }

    @Override
    protected boolean validateScanInput() {
        // The barcode comes from the adapter's header JSON under localbarcode. When readScan is on
        // and it is a GS1 barcode, the duplicate check uses the session's scanned barcode.
        // Otherwise it uses localbarcode itself.
        String barCode = JsonUtils.getString(dataManager.getHeaderJson(), "localbarcode");
        boolean isBarCode = StringUtils.isGs1Barcode(barCode);
        if (PrefConfig.getInstance().readScan && isBarCode) {
            // 重复性检查
            if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck,
                    sessionStore.getScanBarcode(), scannedRows)) {
                dismissLoading();
                showMessageDialog(activity, R.string.bar_has_scan);
                TextFieldUtils.selectAllText(viewHolder.editText1);
                return false;
            }
        } else {
            // 重复性检查
            if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck,
                    barCode, scannedRows)) {
                dismissLoading();
                showMessageDialog(activity, R.string.bar_has_scan);
                TextFieldUtils.selectAllText(viewHolder.editText1);
                return false;
            }
        }
        // 条码检查
        String barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        if (!duplicateChecker.isNotEmpty(barcode)) {
            showMessageDialog(activity, R.string.edbarcode_not_null);
            return false;
        }
        // 数量检查
        String num = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        if (!duplicateChecker.isPositiveNumber(num)) {
            showMessageDialog(activity, R.string.num_not_null);
            return false;
        }
        if (!duplicateChecker.isValidLength(num)) {
            showMessageDialog(activity, R.string.num_not_over);
            return false;
        }
        // 件数检查
        String numpcs = TextFieldUtils.getTrimmedText(viewHolder.editText3);
        if (!TextUtils.isEmpty(numpcs) && !duplicateChecker.isShortCode(numpcs)) {
            showMessageDialog(activity, R.string.num_over);
            return false;
        }
        if (!duplicateChecker.checkGroupInputsFilled(unit, viewHolder.editText3, viewHolder.editText4)) {
            showMessageDialog(activity, R.string.numpcs_or_conversion_not_null);
            return false;
        }

        // When isListNull reports true, the method returns true here, before the quantity check
        // and the reject-selection checks below.
        List<Integer> selectedIndexes = dataManager.getSelectedIndices();
        if (duplicateChecker.isListNull(selectedIndexes)) {
            return true;
        }
        // A scan that matches no task opens a notice. Confirming it resets the form, and focus
        // goes back to the barcode field.
        if (selectedIndexes == null || selectedIndexes.isEmpty()) {
            showNoticeDialog(activity, false, getString(R.string.not_in_task),
                    getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            resetForm();
                        }
                    }, null);
            viewHolder.editText1.requestFocus();
            return false;
        }

        // 数量和是否超过已选单据的检查
        String quantityText = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        // scanHelper is disabled before the quantity is checked against the selected task rows.
        scanHelper.setEnabled(false);

        // 判断是否可以保存
        if (!duplicateChecker.checkScanQuantity(scanHelper, quantityText, dataManager, bodyRows, selectedIndexes, useCustomQty)) {
            showTextDialog(activity, getString(R.string.num_over_flow));
            return false;
        }
        // The reject reason, handling department and handling method must all be chosen. For the
        // Sys03 method, the downgrade quantity must also be filled in.
        if (positionInfo.getRejectsCase()==null){
            ToastUtils.showLongToast("请选择不良品原因");
            return false;
        }
        if (positionInfo.getDepartment()==null){
            ToastUtils.showLongToast("请选择不良品处理部门");
            return false;
        }
        if (positionInfo.getRejectsHandlingMethod()==null){
            ToastUtils.showLongToast("请选择不良品处理方式");
            return false;
        }
        String fdimquantity= FormConfig.getEdContentByFieldname("fdimquantity", formConfigs);
        if (positionInfo.getRejectsHandlingMethod().getCcode().equalsIgnoreCase("Sys03")){
            if (TextUtils.isEmpty(fdimquantity)){
                ToastUtils.showLongToast("请输入降级后数量");
                return false;
            }
        }


        return true;
    }

    private class ScanKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    // 判断是否开启扫码即存
                    if (ModuleConfigDao.isModuleOpen("扫码即存")
                            && PrefConfig.getInstance().continueFlag) {
                        // In scan-and-save mode the trimmed barcode is read, the field is cleared
                        // for the next scan and the barcode is queued. Otherwise its batches are
                        // looked up right away.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    break;
                // Enter in the conversion, piece count or quantity field runs the full
                // check-and-save path.
                case R.id.ed_conversion:
                case R.id.ed_numpcs:
                case R.id.ed_num:
                    checkAndSave();
                    break;
                default:
                    return false;
            }

            return true;
        }
    }

}
