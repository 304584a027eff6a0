/*
 * Runs the body screen of a reject report. Each scanned barcode and quantity is checked, turned
 * into a row map and collected in scannedRows, and the rows are then posted with the head JSON as
 * one reject document. Picking an inventory item on a list screen fills invCode, changeRate,
 * unitCode and the shelf-life form fields, and getRowMap later reads that state back into every
 * row. The handling method picked in the form decides whether a block of replacement-item fields
 * is editable, and the method coded Sys03 also makes a downgraded quantity mandatory during
 * validation. Task rows arrive through onJsonResult and the task picker, and leaving the screen
 * hands the head JSON back to the caller.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.ProductsRejects;

import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects.InventoryListActivity;
import zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects.RejectsBusinessAdapter;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 功能：不良品报-表体
 */
public class ProductsRejectsBodyActivity extends BaseBodyAct {
    @BindView(R.id.bt_detail)
    Button btDetail;
    @BindView(R.id.btn_unit)
    Button btnUnit;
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
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.btn_save)
    Button btSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.card_setting)
    ImageView setting;
    /**
     * Created in getFormView. Its listener reacts to taps on the inventory-name field and to
     * handling-method choices, and it receives the shelf-life date listener after an item is
     * picked.
     */
    private RejectsFieldHandler presenter;
    /**
     * 存货编码、存货变换率、包装单位ID
     */
    private String invCode;
    /**
     * Rate of the picked inventory item. While it is 0 (nothing picked, or cleared by a non-Sys03
     * handling method), getRowMap writes neither fdimnum nor fdimchangrate.
     */
    private double changeRate = 0;
    /**
     * Taken from the picked record's cpucomunitcode, written as cdimunitid in each row, and reset
     * to empty together with invCode.
     */
    private String unitCode;

    @Override
    protected void initFields() {
        // Tags the shared session with the source type BCQM06B.
        sessionStore.setSourceType("BCQM06B");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    public void loadData() {
        setSupportActionBar(toolbar);
        // The toolbar's back arrow does not just close the screen. It goes through initBadges, so
        // the caller receives the head JSON with result code 24.
        toolbar.setNavigationOnClickListener(view -> onConfirmClick(view));
        // All four inputs use the same listener class. handleEnter dispatches on the view id:
        // Enter in the barcode field queries or queues the code, and Enter in any quantity field
        // tries to save.
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        edNum.setOnKeyListener(new BarcodeKeyListener());
        edNumpcs.setOnKeyListener(new BarcodeKeyListener());
        edConversion.setOnKeyListener(new BarcodeKeyListener());
    }

    private void onConfirmClick(View view) {
        initBadges();
    }

    @Override
    protected ViewBinder getViewHolder() {
        // Fills the slots in this order: editText1 barcode, editText2 quantity, editText3 pieces,
        // editText4 conversion. BarcodeKeyListener and validateScanInput read the fields by slot,
        // so reordering here changes which field each check looks at.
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
        // The reject adapter wraps formAdapter. getRowMap, onJsonResult, validation and saving all
        // go through this dataManager.
        this.dataManager = new RejectsBusinessAdapter(formAdapter);
    }

    @Override
    public void setupList(RecyclerView rv) {
        super.setupList(rv);
        // The screen starts with the replacement-item fields locked and emptied. They open only
        // when the Sys03 handling method is chosen.
        setFieldsEditable(false, false);
    }

    @Override
    protected ReferFieldHelper getFormView() {
        presenter = new RejectsFieldHandler(this.activity, positionInfo);
        presenter.setListener(new RejectsFieldHandler.FieldChangeListener() {
            @Override
            public void onValueChanged(String enName) {
                // Only a change on cdiminvname acts. It opens the inventory list with request code
                // 42, and onActivityResult takes the pick when it comes back with result code 101.
                // Other field names are ignored.
                switch (enName) {
                    case "cdiminvname":
                        // 跳转到存货列表
                        Intent intent = new Intent(activity, InventoryListActivity.class);
                        activity.startActivityForResult(intent, 42);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onHandlingMethodSelected(RejectsHandlingMethod method) {
                // Sys03 (compared case-insensitively) unlocks the field block. Any other method
                // wipes the picked-item state and locks and clears the same fields, so rows built
                // afterwards carry an empty cdiminvcode and cdimunitid and no fdimnum.
                if (method.getCcode().equalsIgnoreCase("Sys03")) {
                    setFieldsEditable(true, true);
                } else {
                    invCode = "";
                    changeRate = 0.0;
                    unitCode = "";
                    setFieldsEditable(false, false);
                }

            }
        });
        return this.presenter;
    }

    @Override
    public HashMap<String, Object> getRowMap(int position) {
        // Builds one body row. The later putAll calls replace earlier keys, so values from the
        // form, the inputs, the task row, the position or the unit take precedence over editprop,
        // cdiminvcode, cdimunitid and fdimnum whenever they carry the same key.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("editprop", "A");
        maps.put("cdiminvcode", invCode);
        maps.put("cdimunitid", unitCode);

        String fdimqualityday = FormConfig.getEdContentByFieldname("fdimquantity", formConfigs);
        // fdimnum is derived only when a downgraded quantity is typed and an item with a nonzero
        // rate is picked. A rate of 0 leaves both keys out. Text that is not a number would make
        // parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(fdimqualityday) && changeRate != 0) {
            maps.put("fdimnum", calcNumber(changeRate, Double.parseDouble(fdimqualityday)));
            maps.put("fdimchangrate", changeRate);
        }
        maps.putAll(dataManager.getFormValues(formConfigs));
        maps.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        maps.putAll(dataManager.getRowFields(position));
        maps.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        maps.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));


        // These copies run after all merges, so fquantity and fnum take whatever iquantity and
        // inum ended up as in the merged map.
        maps.put("fquantity", CommonUtils.getStringValue(maps, "iquantity"));
        maps.put("fnum", CommonUtils.getStringValue(maps, "inum"));
        // Handling method, reason and department come from positionInfo. A missing selection
        // writes empty strings instead of dropping the key. When task rows matched,
        // validateScanInput requires all three selections.
        maps.put("idisposeflow", this.positionInfo.getRejectsHandlingMethod() == null ? "" : this.positionInfo.getRejectsHandlingMethod().getIdisposeflow());
        maps.put("cscrapdiscode", this.positionInfo.getRejectsHandlingMethod() == null ? "" : this.positionInfo.getRejectsHandlingMethod().getCscrapdiscode());
        maps.put("cscrapdisname", this.positionInfo.getRejectsHandlingMethod() == null ? "" : this.positionInfo.getRejectsHandlingMethod().getCscrapdisname());
        maps.put("creasoncode", this.positionInfo.getRejectsCase() == null ? "" : this.positionInfo.getRejectsCase().getCcode());
        maps.put("creasonname", this.positionInfo.getRejectsCase() == null ? "" : this.positionInfo.getRejectsCase().getCname());
        maps.put("cdepcode", this.positionInfo.getDepartment() == null ? "" : this.positionInfo.getDepartment().getCDepCode());
        maps.put("cdepname", this.positionInfo.getDepartment() == null ? "" : this.positionInfo.getDepartment().getCDepName());

        // 有效期计算方式：
        String idimexpiratdatecalcu = CommonUtils.getStringValue(maps, "idimexpiratdatecalcu");
        // Turns the labels written by onActivityResult back into codes: by month (按月) becomes 1,
        // by day (按日) becomes 2. Any other text, including empty, stays a string.
        if (idimexpiratdatecalcu.equals("按月")) {
            maps.put("idimexpiratdatecalcu", 1);
        } else if (idimexpiratdatecalcu.equals("按日")) {
            maps.put("idimexpiratdatecalcu", 2);
        }

        // 保质单位：
        String cdimmassunit = CommonUtils.getStringValue(maps, "cdimmassunit");
        // Same reverse mapping for the shelf-life unit: year 1, month 2, day 3. For example, a
        // form showing 月 gives cdimmassunit 2.
        if (cdimmassunit.equals("年")) {
            maps.put("cdimmassunit", 1);
        } else if (cdimmassunit.equals("月")) {
            maps.put("cdimmassunit", 2);
        } else if (cdimmassunit.equals("日")) {
            maps.put("cdimmassunit", 3);
        }
        return maps;
    }

    @Override
    public void onJsonResult(JsonObject headJson, JsonArray rowsJson) {
        // Merges server task rows into bodyRows by the key that AutoIdHelper.resolveAutoIdMode
        // names, dropping rows whose id already exists. Each new row is added before the next one
        // is checked, so duplicates inside the response are dropped too. Example: local ids A,B
        // and response B,C,C add a single C.
        List<Map<String, Object>> requestRows = JsonUtils.toMapList(rowsJson);

        for (Map<String, Object> requestRow : requestRows) {
            String requestAutoId = CommonUtils.getStringValue(requestRow, AutoIdHelper.resolveAutoIdMode());
            boolean isExist = false;
            for (Map<String, Object> localRow : bodyRows) {
                Log.e("-----任务----", localRow.toString());
                String localAutoId = CommonUtils.getStringValue(localRow, AutoIdHelper.resolveAutoIdMode());
                if (localAutoId.equals(requestAutoId)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                bodyRows.add(requestRow);
            }
        }
        // The adapter gets the merged list, and the badge is refreshed to the new count.
        dataManager.setRows(bodyRows);
        refreshBadge();
    }

    @OnClick({R.id.card_setting, R.id.img_scan, R.id.serial, R.id.btn_save, R.id.bt_task, R.id.bt_detail})
    public void onViewClicked(View view) {
        // Each case either saves or opens a screen: bodyRows go to the task list, scannedRows to
        // the detail list, and fieldNames with formConfigs to the serial screen.
        switch (view.getId()) {
            case R.id.bt_save:
                save();
                break;
            case R.id.bt_task:
                MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.hold_setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case R.id.img_serial:
                MenuNavigator.startSerialAct(activity, fieldNames, formConfigs);
                break;
        }
    }

    @Override
    protected void applyBarcodeResult(JsonObject headJson, boolean hasMore) {
        // Before the base handling runs, the inventory code of the barcode row in the response is
        // appended to the adapter's filtered records. BillDocument.load parses the head JSON to
        // reach that row.
        BillDocument bill = new BillDocument();
        bill.load(headJson);
        Map<String, Object> inventoryItem = new HashMap<>();
        inventoryItem.put("cinvcode", JsonUtils.getString(bill.getBarcodeRow(), "cinvcode"));
        dataManager.getFilteredRecords().add(inventoryItem);
        super.applyBarcodeResult(headJson, hasMore);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Serial selection (request 22, result 21). fieldNames becomes the returned serial list
        // and the quantity field shows its size, e.g. three serials set 3. syncQuantity then
        // recalculates the linked quantity fields.
        if (requestCode == 22 && resultCode == 21) {
            fieldNames = data.getStringArrayListExtra("serials_back");
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        // Inventory pick (request 42, result 101). The bundle's serializable map is the chosen
        // record. Its code, rate and unit are kept for getRowMap, and its name becomes
        // positionInfo's selected content.
        if (resultCode == 101 && requestCode == 42) {
            Bundle bundle = data.getBundleExtra("bundle");
            SerializableMap serializableMap = (SerializableMap) bundle.getSerializable("map");
            Map<String, Object> map = serializableMap.getMap();
            invCode = CommonUtils.getStringValue(map, "cinvcode");
            changeRate = CommonUtils.getDoubleValue(map, "ichangrate");
            unitCode = CommonUtils.getStringValue(map, "cpucomunitcode");
            positionInfo.setSelectedContent(CommonUtils.getStringValue(map, "cinvname"));
            positionInfo.setSelectedContent(CommonUtils.getStringValue(map, "cinvname"));
            // Copies six values from the record into the form fields, matching field names
            // case-insensitively, and refreshes only the rows it changed. fdimchangrate shows the
            // rate as text, e.g. 12.0 for a rate of 12.
            for (int i = 0; i < formConfigs.size(); i++) {
                FormConfig formConfig = formConfigs.get(i);
                if (formConfig.getFieldname().equalsIgnoreCase("cdiminvstd")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(map, "cInvStd"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("cdimcomunitname")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(map, "ccomunitname"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("cdimmassunit")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(map, "cmassunit"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("idimmassdate")) {
                    formConfig.setEdContent(CommonUtils.getStringValue(map, "imassdate"));
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("fdimchangrate")) {
                    formConfig.setEdContent(changeRate + "");
                    formAdapter.notifyItemChanged(i);
                } else if (formConfig.getFieldname().equalsIgnoreCase("cdiminvcode")) {
                    formConfig.setEdContent(invCode);
                    formAdapter.notifyItemChanged(i);
                }
            }
            JsonObject jsonObject = JsonUtils.toJsonObject(map);
            // The ShelfLifeInfo built from the record replaces commonHelper. Only when
            // getInvQuality is true is the date listener installed and the unit and calculation
            // fields rewritten. Otherwise cdimmassunit keeps the raw cmassunit value set in the
            // loop above.
            ShelfLifeInfo shelfLifeInfo = new ShelfLifeInfo(jsonObject);
            this.commonHelper = shelfLifeInfo;
            if (commonHelper.getInvQuality()) {
                this.presenter.setDateListener(commonHelper);

                // 质保信息
                String cmassunit = JsonUtils.getString(jsonObject, "cmassunit");
                String iexpiratdatecalcu = JsonUtils.getString(jsonObject, "iexpiratdatecalcu");
                // Code to label: 1 year, 2 month, 3 day. Any other value is written unchanged.
                // getRowMap reverses this mapping.
                switch (cmassunit) {
                    case "1":
                        cmassunit = "年";
                        break;
                    case "2":
                        cmassunit = "月";
                        break;
                    case "3":
                        cmassunit = "日";
                        break;
                    default:
                        break;
                }
                FormConfig.setEdContentByFieldname("cdimmassunit", formConfigs, cmassunit);
                formAdapter.refreshField("cdimmassunit");


                // 1 becomes by month and 2 by day. Other values leave the field's content alone,
                // but the field is refreshed either way.
                switch (iexpiratdatecalcu) {
                    case "1":
                        FormConfig.setEdContentByFieldname("idimexpiratdatecalcu", formConfigs, "按月");
                        break;
                    case "2":
                        FormConfig.setEdContentByFieldname("idimexpiratdatecalcu", formConfigs, "按日");
                        break;
                    default:
                        break;
                }
                formAdapter.refreshField("idimexpiratdatecalcu");
            }
        }
        // 检验是否启用扫码即存
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (barcode != null) {
            if (edBarcode.isFocused() || edNum.isFocused()) {
                edBarcode.setText(barcode);
                // In scan-and-save mode the scan dialog is shown and the barcode queued in it, as
                // in the key listener; otherwise the barcode only triggers a batch query.
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    this.scanProcessor.showFullHeight();
                    this.scanProcessor.addBarcode(barcode);
                } else {
                    this.queryBatches();
                }
            } else {
                positionInfo.setSelectedContent(barcode);
            }
        }

        // Task picker (request 2001, result 2002) returns indices into bodyRows. Each selected
        // task becomes a new scanned row, so picking the same task in two rounds adds two rows.
        if (requestCode == 2001 && resultCode == 2002) {
            List<Integer> selectIndex = data.getIntegerArrayListExtra("taskIndex");
            for (int i = 0; i < selectIndex.size(); i++) {
                // Every row gets its own random tag, which is stored in the session and then
                // copied into scanCodeTag.
                String uuid = UUID.randomUUID().toString();
                sessionStore.setScanValue(uuid);
                Map<String, Object> item = bodyRows.get(selectIndex.get(i));
                String quantity;
                // Quantity source: in tracked-code mode it is iquantity. Otherwise it is
                // inquantity, or the field named by BusinessState's quantityType when useCustomQty
                // is set. The task row also gets iscanedquantity, so bodyRows changes along with
                // scannedRows.
                if (BusinessState.getInstance().isTrackedCode()) {
                    quantity = CommonUtils.getStringValue(item, "iquantity");
                    item.put("iscanedquantity", quantity);
                } else {
                    quantity = CommonUtils.getStringValue(item, "inquantity");
                    if (useCustomQty) {
                        quantity = CommonUtils.getStringValue(item, BusinessState.getInstance().quantityType);
                    }
                    item.put("iscanedquantity", quantity);
                }

                String inventoryCode = CommonUtils.getStringValue(item, AutoIdHelper.resolveAutoIdMode());
                // A copy keeps the later keys off the task row. srcbodyid and taskId share one
                // single-element list holding the row's auto id. Position fields are added only
                // when the cposition form field has content.
                Map<String, Object> entry = new HashMap<>(item);
                List<String> ids = new ArrayList<>();
                ids.add(inventoryCode);
                if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", this.formConfigs))) {
                    //存货信息、货位
                    entry.putAll(dataManager.getPositionFields(positionInfo.currentPosition, this.formConfigs));
                }
                entry.put("iquantity", quantity);
                entry.put("scanCodeTag", sessionStore.getScanValue());
                entry.put("srcbodyid", ids);
                entry.put("taskId", ids);
                scannedRows.add(entry);
            }
        }
    }

    @Override
    public void onInputConfirm(View view, boolean isEditText, String key, int index, EditText field, String content) {
        super.onInputConfirm(view, isEditText, key, index, field, content);
        // After the base handling, the downgraded-quantity field switches to a decimal keyboard,
        // so the text getRowMap parses is numeric.
        if (key.equals("fdimquantity")) {
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    /**
     * Walks every form config and applies both flags to the 15 replacement-item fields, matched by
     * exact, case-sensitive name. Locking also clears the content, so switching away from Sys03
     * discards what was typed; unlocking keeps the content. Each changed row is refreshed on its
     * own.
     */
    private void setFieldsEditable(boolean editable, boolean modifiable) {
        for (int i = 0; i < formConfigs.size(); i++) {
            FormConfig formConfig = formConfigs.get(i);
            if (formConfig.getFieldname().equals("cdiminvname")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("cdiminvstd")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("cdimcomunitname")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("fdimquantity")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("fdimnum")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("fmatcost")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("cdimbatch")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("idimmassdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("cdimmassunit")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("ddimvdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("cdiminvcode")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("fdimchangrate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("cdimexpirationdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("ddimexpirationdate")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            } else if (formConfig.getFieldname().equals("idimexpiratdatecalcu")) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifiable);
                if (!editable) {
                    formConfig.setEdContent("");
                }
                formAdapter.notifyItemChanged(i);
            }
        }
    }

    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {
                case R.id.ed_barcode:
                    // Scan-and-save mode (module open and continueFlag set): the trimmed code is
                    // taken, the field is cleared for the next scan, and the code is queued in the
                    // full-height scan dialog. Otherwise queryBatches works from the field
                    // content.
                    if (ModuleConfigDao.isModuleOpen("扫码即存")
                            && PrefConfig.getInstance().continueFlag) {
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else {
                        queryBatches();
                    }
                    return true;
                case R.id.ed_num:
                case R.id.ed_numpcs:
                case R.id.ed_conversion:
                    // Enter in any quantity field leads to a save attempt through checkAndSave.
                    checkAndSave();
                    return true;
            }
            // Keys from other views are not consumed, so default key handling continues.
            return false;
        }
    }

    @Override
    protected boolean checkBeforeSave() {
        // Saving goes ahead only when the duplicate checker's flag is unset and at least one
        // scanned row exists. Each failure shows its own dialog.
        if (duplicateChecker.isFlagSet()) {
            showTextDialog(activity, this.getString(R.string.return_head_remake));
            return false;
        }
        if (scannedRows.isEmpty()) {
            showTextDialog(activity, this.getString(R.string.no_data_save));
            return false;
        }
        return true;
    }

    @Override
    protected void setupListeners() {
        // Builds the save body from the head JSON and all scannedRows, marks it with voucher type
        // 106 and posts it. This screen is the callback for the response.
        JsonObject body = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
        body.addProperty("cvouchtype", "106");
        InventoryService.addReject(this, body, this);
    }

    @Override
    public void onBackPressed() {
        // initBadges has already set result 24 and called finish before the base back handling
        // runs.
        initBadges();
        super.onBackPressed();
    }

    public void initBadges () {
        // Expects the head JSON to hold a head object and a brefer value. Both go back to the
        // caller as strings under result code 24.
        JsonObject root = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject();
        JsonObject head = root.getAsJsonObject("head");
        String brefer = JsonUtils.getString(root, "brefer");
        Intent intent = new Intent();
        intent.putExtra("head", head.toString());
        intent.putExtra("brefer",brefer);
        setResult(24,intent);
        finish();
    }

    @Override
    protected boolean validateScanInput() {
        // Checks run in this order: duplicate code, non-empty barcode, positive quantity, quantity
        // length, pieces, unit group, then task matching. The first failure shows its message and
        // returns false.
        String endCode = JsonUtils.getString(dataManager.getHeaderJson(), "localbarcode");
        boolean hasEndCode = CommonUtils.hasText(endCode);
        // 检查码条码是否已存在
        boolean inputEmpty = (PrefConfig.getInstance().readScan && hasEndCode)
                ? duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getScanBarcode(), scannedRows)
                : duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, endCode, scannedRows);
        if (inputEmpty) {
            dismissLoading();
            showMessageDialog(activity, R.string.bar_has_scan);
            TextFieldUtils.clear(viewHolder.editText1);
            return false;
        }
        String barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
        if (!duplicateChecker.isNotEmpty(barcode)) {
            showMessageDialog(activity, R.string.edbarcode_not_null);
            return false;
        }

        String num = TextFieldUtils.getTrimmedText(viewHolder.editText2);
        //验证实收数量是否为0
        if (!duplicateChecker.isPositiveNumber(num)) {
            showMessageDialog(activity, R.string.num_not_null);
            return false;
        }

        //验证实收数量是否超出
        if (!duplicateChecker.isValidLength(num)) {
            showMessageDialog(activity, R.string.num_not_over);
            return false;
        }

        //验证实发件数/换算率
        String numpcs = TextFieldUtils.getTrimmedText(viewHolder.editText3);
        // The pieces field may be empty. A non-empty value must pass isShortCode, or num_over is
        // shown.
        if (TextUtils.isEmpty(numpcs) || duplicateChecker.isShortCode(numpcs)) {
        } else {
            showMessageDialog(activity, R.string.num_over);
            return false;
        }

        //包装单位与耗用件数换算率同时存在
        if (!duplicateChecker.checkGroupInputsFilled(unit, viewHolder.editText3, viewHolder.editText4)) {
            showMessageDialog(activity, R.string.numpcs_or_conversion_not_null);
            return false;
        }
        // 匹配到的任务行
        List<Integer> rowIdList = dataManager.getSelectedIndices();
        // When isListNull holds, the scan is accepted without any task checks.
        if (duplicateChecker.isListNull(rowIdList)) {
            return true;
        } else {
            if (rowIdList != null && !rowIdList.isEmpty()) {
                String convery = TextFieldUtils.getTrimmedText(viewHolder.editText2);
                // scanHelper is disabled before the quantity is checked against the matched task
                // rows.
                scanHelper.setEnabled(false);
                if (duplicateChecker.checkScanQuantity(scanHelper, convery, dataManager, bodyRows, rowIdList, useCustomQty)) {
                    // Once the quantity fits, the reason, department and handling method must be
                    // chosen, in that order, each with its own toast. Sys03 also needs the
                    // downgraded quantity.
                    if (positionInfo.getRejectsCase() ==  null) {
                        ToastUtils.showShortToast("请选择不良品原因");
                        return false;
                    }

                    if (positionInfo.getDepartment() ==  null) {
                        ToastUtils.showShortToast("请选择不良品处理部门");
                        return false;
                    }

                    if (positionInfo.getRejectsHandlingMethod() ==  null) {
                        ToastUtils.showShortToast("请选择不良品处理方式");
                        return false;
                    }
                    String count = FormConfig.getEdContentByFieldname("fdimquantity", formConfigs);
                    if (positionInfo.getRejectsHandlingMethod().getCcode().equalsIgnoreCase("Sys03")) {
                        if (TextUtils.isEmpty(count)) {
                            ToastUtils.showShortToast("请输入降级后数量");
                            return false;
                        }
                    }
                } else {
                    // The quantity exceeds the matched tasks, so the overflow dialog is shown. Any
                    // exception from the dialog is printed and swallowed, and the scan is still
                    // rejected.
                    try {
                        showTextDialog(this.activity, getString(R.string.num_over_flow));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return true;
            } else {
                // 非任务单扫码提示
                showNoticeDialog(this.activity, false,
                        this.getString(R.string.not_in_task),
                        this.getString(R.string.ok),
                        this.getString(R.string.cancel),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                resetForm();
                            }
                        },
                        null);
                // An empty match list means the code belongs to no task. The dialog's confirm
                // button resets the form, focus returns to the barcode field, and the scan is
                // rejected.
                viewHolder.editText1.requestFocus();
                return false;
            }
        }
    }
    @Override
    protected int getLayoutId() {
        // Layout that holds every view bound above.
        return R.layout.activity_products_rejects_body;
    }
}
