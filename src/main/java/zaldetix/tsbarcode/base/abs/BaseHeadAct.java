/*
 * Base activity for bill-header forms: it turns the field configs of the current document type
 * into a RecyclerView form, fills warehouse, department, rd type and business type defaults from
 * session settings and a server lookup, and routes taps, typed values and scanned barcodes to a
 * field dispatcher. initData runs initExtras, initViews, initListeners, createBillConfig and
 * loadForm in that order, then registers for EventBus messages, which onDestroy unregisters.
 * confirmSave suspends a bill into CacheDatabase, and loadCachedBill or the UnpauseAct result
 * restores it by rebuilding formConfigs, billInfo, the reference selections and the cart row
 * lists. State is shared through sessionStore, the BusinessState singleton and module switches
 * saved with ModuleConfigDao.
 */
package zaldetix.tsbarcode.base.abs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.CheckRt;
import zaldetix.tsbarcode.business.bean.Message;
import zaldetix.tsbarcode.business.bean.Referbean;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Customer;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.CacheDatabase;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.UnpauseAct;
import zaldetix.tsbarcode.modules.common.billcode.BillModuleCode;
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box;
import zaldetix.tsbarcode.util.ClickUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

/**
 * 表头基础类
 */

public abstract class BaseHeadAct extends BaseAct implements ResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener {
    /**
     * Holds the reference objects picked for the header (warehouse, departments, rd types,
     * business type, customer and so on). Every setter call in this class comes after
     * setSelectedIndex with the matching form row, so the index set last decides which row a value
     * belongs to. setupHelpers replaces it, and so does applyReferData when the restored reference
     * JSON is empty.
     */
    protected FormFiller referHelper;
    /**
     * Bill settings passed to the dispatcher as its data mode and read for the red flag and
     * getRdInOrOut. It must exist before loadForm, because setupHelpers and fillWarehouseAndDept
     * read it. A restore replaces it with a fresh createBillConfig result, or with the saved JSON
     * when there is any.
     */
    protected BillConfig billInfo;
    /**
     * One entry per form row. setupRecycler hands this list to the FormAdapter. The restore paths
     * clear and refill it in place rather than assigning a new list, so the list the adapter
     * received stays the same object.
     */
    protected List<FormConfig> formConfigs;
    protected FormAdapter formAdapter;
    /**
     * Created again on every setupRecycler call; scrollToNextField needs it to start the smooth
     * scroll and returns early while it is null.
     */
    protected LinearLayoutManager layoutManager;
    /**
     * May be null; every use in this class checks for null first. When the activity resumes ready,
     * it is turned off, and restoring a cached bill sets it from the saved red flag.
     */
    protected SwitchCompat redSwitch;
    /**
     * Takes a field name and value and performs that field's action. Built in setupHelpers and
     * nulled in onDestroy, so the dispatch methods expect to be called only between those two
     * points.
     */
    protected ReferFieldHelper scanHandler;
    /**
     * Rebuilt with each recycler setup; its snap preference puts the target row at the top of the
     * list.
     */
    protected RecyclerView.SmoothScroller smoothScroller;
    /**
     * Passed to generateHeadJson and stored with a suspended bill; a restore loads it back, and an
     * EventBus message of type "1" clears it.
     */
    protected String noContent;
    /**
     * Random bill number made fresh on each form load: a UUID's 36 characters minus its 4 dashes
     * leave 32 upper-case hex digits.
     */
    public String billNo;
    /**
     * Static, so one value is shared by every instance and outlives the activity; onBarcodeScanned
     * compares each scan with it to tell when a different barcode arrives.
     */
    private static String lastBarcode = "";
    /**
     * Taken from the "noID" key of the restored head JSON; it stays "" unless a cached bill that
     * has the key is restored.
     */
    protected String noId = "";
    /**
     * Taken from the "rowBarCode" key of the restored head JSON, in the same way as noId.
     */
    protected String rowBarCode = "";
    /**
     * Passed along with noContent into the head JSON and stored with a suspended bill so a restore
     * can give it back.
     */
    protected String selectSql;
    /**
     * Cleared when an EventBus reset message arrives, so it must be assigned before a message of
     * type "1" is delivered.
     */
    protected EditText barcodeEdit;
    /**
     * Kept so the next setupRecycler can remove the old divider before adding a new one; without
     * that, each form reload would stack another divider on the same RecyclerView.
     */
    private DividerItemDecoration dividerDecoration;

    /**
     * Rebuilds the form only when sessionStore reports it is ready: the red switch is turned off,
     * the session is reset and loadForm runs, which also makes a new billNo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sessionStore.isReady()) {
            if (redSwitch != null) {
                redSwitch.setChecked(false);
            }
            sessionStore.reset();
            loadForm();
        }
    }

    /**
     * The doc type is read before sessionStore.reset so the current formConfigs can still be saved
     * under it. An empty doc type skips the save. EventBus unregistration mirrors the register
     * call at the end of initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String docType = sessionStore.getDocType();
        if (!TextUtils.isEmpty(docType)) {
            FormConfigDao.saveFormConfigs(docType, formConfigs);
        }
        sessionStore.reset();
        scanHandler = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back does not finish the activity directly; exitHelper.confirmExit decides.
     */
    @Override
    public void onBackPressed() {
        exitHelper.confirmExit();
    }

    /**
     * initViews and initListeners run first because setupRecycler needs getRecyclerView. billInfo
     * is created before loadForm because setupHelpers and fillWarehouseAndDept read it. The
     * EventBus register call comes last, once the form exists for a reset message to act on.
     */
    @Override
    protected void initData(Bundle extras) {
        initExtras(extras);
        initViews();
        initListeners();
        billInfo = createBillConfig();
        loadForm();
        EventBus.getDefault().register(this);
    }

    /**
     * Does the same setup as loadForm except that onInitComplete is not called and the scan prefix
     * is left as it is.
     */
    protected void initFields() {
        loadFormConfigs();
        setupRecycler(getRecyclerView());
        setupHelpers();
        // Chooses the quantity key rows are counted in: "ireceivedqty" for the "采购入库" bill type,
        // "inquantity" for every other type.
        if (sessionStore.getBillType().equals("采购入库")) {
            sessionStore.setQuantityType("ireceivedqty");

        } else {
            sessionStore.setQuantityType("inquantity");
        }
        billNo = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /**
     * Full form rebuild used at start, on resume and on reset messages: field configs, a new
     * adapter, new helpers with defaults, the onInitComplete hook, the quantity key, a new billNo,
     * and finally an empty scan prefix.
     */
    protected void loadForm() {
        loadFormConfigs();
        setupRecycler(getRecyclerView());
        setupHelpers();
        // Subclass hook; it runs after the helpers have filled defaults and before the quantity
        // key and bill number are set.
        onInitComplete();
        if (sessionStore.getBillType().equals("采购入库")) {
            sessionStore.setQuantityType("ireceivedqty");

        } else {
            sessionStore.setQuantityType("inquantity");
        }
        billNo = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessionStore.setScanPrefix("");
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    /**
     * Optional hook that receives the launch extras before any view or form setup runs.
     */
    protected void initExtras(Bundle extras) {
    }

    /**
     * Loads the field configs for BusinessState's doc type and gives four fields a starting value.
     * IsBWMaterial and IsPrdInByDep get R.string.no, and itransflag gets "正向", but only when both
     * the content and the configured default are empty. IsShowClosed is always set from its
     * default: empty or not equal to R.string.yes (case ignored) gives no, an equal default gives
     * yes. In each of those cases the matching "执行完未关闭" module switch is saved as well.
     */
    protected void loadFormConfigs() {
        formConfigs = FormConfigDao.parseFormConfigs(BusinessState.getInstance().getDocType());
        for (FormConfig config : formConfigs) {
            if (config.getFieldname().equals("IsBWMaterial")) {
                if (TextUtils.isEmpty(config.getEdContent()) && TextUtils.isEmpty(config.getVvaluedefault())) {
                    config.setEdContent(getString(R.string.no));
                }
            } else if (config.getFieldname().equals("IsPrdInByDep")) {
                if (TextUtils.isEmpty(config.getEdContent()) && TextUtils.isEmpty(config.getVvaluedefault())) {
                    config.setEdContent(getString(R.string.no));
                }
            } else if (config.getFieldname().equals("itransflag")) {
                if (TextUtils.isEmpty(config.getEdContent()) && TextUtils.isEmpty(config.getVvaluedefault())) {
                    config.setEdContent("正向");
                }
            } else if (config.getFieldname().equals("IsShowClosed")) {
                // Unlike the three fields above, existing content is overwritten here, so the
                // switch and the saved module setting always agree with the configured default.
                if (TextUtils.isEmpty(config.getVvaluedefault())) {
                    config.setEdContent(getString(R.string.no));
                    ModuleConfigDao.saveModuleSwitch("执行完未关闭", false, true);
                } else if (config.getVvaluedefault().equalsIgnoreCase(activity.getString(R.string.yes))) {
                    config.setEdContent(getString(R.string.yes));
                    ModuleConfigDao.saveModuleSwitch("执行完未关闭", true, true);
                } else {
                    config.setEdContent(getString(R.string.no));
                    ModuleConfigDao.saveModuleSwitch("执行完未关闭", false, true);
                }
            }
        }
    }

    /**
     * A new FormAdapter is built on every call over the current formConfigs, with this activity as
     * its click, enter-key and focus listener. These callbacks arrive in onItemSelect,
     * onItemAction and onInputConfirm.
     */
    protected void setupRecycler(RecyclerView recyclerView) {
        formAdapter = new FormAdapter(formConfigs, R.layout.item_form_headorbody_list);
        formAdapter.setOnRvItemClickListener(this);
        formAdapter.setOnRvEnterKeyListener(this);
        formAdapter.setOnRvEditFocusListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (dividerDecoration != null) {
            recyclerView.removeItemDecoration(dividerDecoration);
        }
        dividerDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(formAdapter);
        recyclerView.setFitsSystemWindows(true);
        // A view cache size of 0 makes rows scrolled off screen rebind rather than being reused
        // from the cache.
        recyclerView.setItemViewCacheSize(0);
        smoothScroller = new LinearSmoothScroller(this) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // Drag-to-reorder is set up on the new adapter each time, because the previous adapter is
        // discarded.
        setupDragSort(formAdapter, recyclerView);
    }

    /**
     * referHelper is always new, and so is scanHandler: the one initHelpers sets, else a plain
     * ReferFieldHelper; its data mode and callback are applied on every call. Defaults are filled
     * after the helpers exist; the business type comes last, since its lookup can overwrite the rd
     * type.
     */
    protected void setupHelpers() {
        referHelper = new FormFiller(formAdapter, this);
        referHelper.setEditable(false);
        scanHandler = null;
        initHelpers();
        if (scanHandler == null) {
            scanHandler = new ReferFieldHelper(activity, referHelper);
        }
        scanHandler.setDataMode(billInfo);
        // This activity is the ResultCallback, so results from the dispatcher come back through
        // onResultSelected.
        scanHandler.setRequestCallback(this);
        fillWarehouseAndDept();
        refreshBusinessType();
    }

    protected void initHelpers() {
    }

    /**
     * Drops the C rows only when there are no A rows; while A rows exist, C is kept as it is.
     */
    public void clearScanCache() {
        if (sessionStore.cartRowsA.size() == 0) {
            if (sessionStore.cartRowsC.size() > 0) {
                sessionStore.cartRowsC.clear();
            }
        }
    }

    /**
     * Decides whether the business-type lookup runs. With auto submit off it always runs. With it
     * on, "调拨单" always looks up, and the other six bill types look up only when their configured
     * rd type is missing or has no name. Example: "采购入库" with a named purchase-in rd type skips
     * the lookup and keeps the configured rd type. A bill type outside the list leaves rdTypeObj
     * null and reaches fillBusinessType, which then does nothing for it.
     */
    public void refreshBusinessType() {
        if (sessionStore.getAutoSubmit()) {
            RdType rdTypeObj = null;
            if (sessionStore.getBillType().equals("采购入库")) {
                rdTypeObj = sessionStore.getPurInRdType();
            } else if (sessionStore.getBillType().equals("成品入库")) {
                rdTypeObj = sessionStore.getPrdInRdType();
            } else if (sessionStore.getBillType().equals("其他入库")) {
                rdTypeObj = sessionStore.getOtherInRdType();
            } else if (sessionStore.getBillType().equals("销售出库")) {
                rdTypeObj = sessionStore.getSoOutRdType();
            } else if (sessionStore.getBillType().equals("材料出库")) {
                rdTypeObj = sessionStore.getMoOutRdType();
            } else if (sessionStore.getBillType().equals("其他出库")) {
                rdTypeObj = sessionStore.getOtherOutRdType();
            }
            if (sessionStore.getBillType().equals("调拨单")) {
                fillBusinessType();
            } else if (rdTypeObj == null || TextUtils.isEmpty(rdTypeObj.getCRdName())) {
                fillBusinessType();
            }
        } else {
            fillBusinessType();
        }
    }

    /**
     * Only the seven listed bill types query the server. The current text of the "cbustype" row,
     * when present, becomes the selected business type, and that type's name (or "" when none is
     * set) is sent as the search key.
     */
    private void fillBusinessType() {
        if (sessionStore.getBillType().equals("采购入库") || sessionStore.getBillType().equals("成品入库")
                || sessionStore.getBillType().equals("其他入库") || sessionStore.getBillType().equals("材料出库")
                || sessionStore.getBillType().equals("销售出库") || sessionStore.getBillType().equals("其他出库")
                || sessionStore.getBillType().equals("调拨单")) {

            String instance = FormConfig.getEdContentByFieldname("cbustype", formConfigs);
            int posi = FormConfig.getPosiByFieldName("cbustype", formConfigs);
            // getPosiByFieldName returns a negative value when the form has no such row, so the
            // index is only moved for a real row.
            if (posi >= 0) {
                referHelper.setSelectedIndex(posi);
            }
            if (!TextUtils.isEmpty(instance)) {
                referHelper.setBusType(new BusType(instance));
            }
            BusType busType = referHelper.getBusType();
            String text = "";
            if (busType != null) {
                text = busType.getBussinesstype();
            }
            queryBusinessType(text);
        }
    }

    /**
     * Asks the server for the rd types linked to a voucher type (BusinessState's bill number) and
     * a business-type name, then fills the form from the first entry of datas.list. An empty list
     * changes nothing. Any exception while reading the response is printed and the form keeps what
     * it had.
     */
    public void queryBusinessType(String cBTChName) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("vouchertype", BusinessState.getInstance().getBillNo());
        jsonObj.addProperty("cbtchname", cBTChName);
        ServerApi.getVouchRdContapose(jsonObj, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) {
                try {
                    JsonArray jsonArray = response.get("datas").getAsJsonObject().getAsJsonArray("list");
                    if (jsonArray.size() > 0) {
                        JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                        RdType rdTypeObj = new RdType();
                        BusType typeObj = new BusType();
                        // Inbound bill types get flag 1 with the receive code and name
                        // ("cVRRCode", "cirdname"). The three outbound types below get flag 0 with
                        // the send pair ("cVRSCode", "cordname"). Both go into the "crdcode" row.
                        if (sessionStore.getBillType().equals("采购入库") || sessionStore.getBillType().equals("成品入库") || sessionStore.getBillType().equals("其他入库")) {
                            rdTypeObj.setBRdFlag(1);
                            rdTypeObj.setCRdCode(jsonObject.get("cVRRCode").getAsString());
                            rdTypeObj.setCRdName(jsonObject.get("cirdname").getAsString());
                            int posi = FormConfig.getPosiByFieldName("crdcode", formConfigs);
                            referHelper.setSelectedIndex(posi);
                            referHelper.setRdType(rdTypeObj);
                        } else if (sessionStore.getBillType().equals("材料出库") || sessionStore.getBillType().equals("销售出库") || sessionStore.getBillType().equals("其他出库")) {
                            rdTypeObj.setBRdFlag(0);
                            rdTypeObj.setCRdCode(jsonObject.get("cVRSCode").getAsString());
                            rdTypeObj.setCRdName(jsonObject.get("cordname").getAsString());
                            int posi = FormConfig.getPosiByFieldName("crdcode", formConfigs);
                            referHelper.setSelectedIndex(posi);
                            referHelper.setRdType(rdTypeObj);
                        } else if (sessionStore.getBillType().equals("调拨单")) {
                            RdType inRdTypeObj = sessionStore.getTrainInRdType();
                            RdType outRdTypeObj = sessionStore.getTraOutRdType();
                            if (inRdTypeObj == null || TextUtils.isEmpty(inRdTypeObj.getCRdCode())) {
                                rdTypeObj = new RdType();
                                rdTypeObj.setCRdCode(jsonObject.get("cVRRCode").getAsString());
                                rdTypeObj.setCRdName(jsonObject.get("cirdname").getAsString());
                                int posi = FormConfig.getPosiByFieldName("cirdcode", formConfigs);
                                referHelper.setSelectedIndex(posi);
                                referHelper.setInRdType(rdTypeObj);
                            }
                            if (outRdTypeObj == null || TextUtils.isEmpty(outRdTypeObj.getCRdCode())) {
                                rdTypeObj = new RdType();
                                rdTypeObj.setCRdCode(jsonObject.get("cVRSCode").getAsString());
                                rdTypeObj.setCRdName(jsonObject.get("cordname").getAsString());
                                int posi = FormConfig.getPosiByFieldName("cordcode", formConfigs);
                                referHelper.setSelectedIndex(posi);
                                referHelper.setOrdRdType(rdTypeObj);
                            }
                        }
                        // The business type is set from the response for every bill type, even
                        // after an rd type branch has run, so the "cbustype" row ends up with the
                        // server's name.
                        typeObj.setBussinesstype(jsonObject.get("cBTChName").getAsString());
                        int posi = FormConfig.getPosiByFieldName("cbustype", formConfigs);
                        referHelper.setSelectedIndex(posi);
                        referHelper.setBusType(typeObj);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills default warehouse, department and rd types, but only with auto submit on. For
     * warehouse and department, a configured default is replaced by the bill type's own setting
     * when that has a non-empty code. Example: a default warehouse A and a "采购入库" warehouse B both
     * with codes gives B; if B's code is empty, A is used. Nothing is written when the form has no
     * "cwhcode" or "cdepcode" row.
     */
    protected void fillWarehouseAndDept() {
        WareHouse whDefaultObj = null;
        if (!sessionStore.getAutoSubmit()) {
            return;
        }

        if (sessionStore.getDefaultWh() != null) {
            if (!TextUtils.isEmpty(sessionStore.getDefaultWh().getCWhCode())) {
                whDefaultObj = sessionStore.getDefaultWh();
            }
        }
        if (sessionStore.getBillType().equals("采购入库")) {
            if (sessionStore.getPurWh() != null) {
                if (!TextUtils.isEmpty(sessionStore.getPurWh().getCWhCode())) {
                    whDefaultObj = sessionStore.getPurWh();
                }
            }
        } else if (sessionStore.getBillType().equals("成品入库")) {
            if (sessionStore.getProdWh() != null) {
                if (!TextUtils.isEmpty(sessionStore.getProdWh().getCWhCode())) {
                    whDefaultObj = sessionStore.getProdWh();
                }
            }
        } else if (sessionStore.getBillType().equals("其他入库")) {
            if (sessionStore.getOtherInWh() != null) {
                if (!TextUtils.isEmpty(sessionStore.getOtherInWh().getCWhCode())) {
                    whDefaultObj = sessionStore.getOtherInWh();
                }
            }
        } else if (sessionStore.getBillType().equals("销售出库")) {
            if (sessionStore.getSoWh() != null) {
                if (!TextUtils.isEmpty(sessionStore.getSoWh().getCWhCode())) {
                    whDefaultObj = sessionStore.getSoWh();
                }
            }
        } else if (sessionStore.getBillType().equals("材料出库")) {
            if (sessionStore.getMoWh() != null) {
                if (!TextUtils.isEmpty(sessionStore.getMoWh().getCWhCode())) {
                    whDefaultObj = sessionStore.getMoWh();
                }
            }
        } else if (sessionStore.getBillType().equals("其他出库")) {
            if (sessionStore.getOtherOutWh() != null) {
                if (!TextUtils.isEmpty(sessionStore.getOtherOutWh().getCWhCode())) {
                    whDefaultObj = sessionStore.getOtherOutWh();
                }
            }
        }
        if (whDefaultObj != null) {
            int position = FormConfig.getPosiByFieldName("cwhcode", formConfigs);
            if (position >= 0) {
                referHelper.setSelectedIndex(position);
                referHelper.setWarehouse(whDefaultObj);
            }
        }

        Department departmentDefaultObj = null;
        if (sessionStore.getDefaultDept() != null) {
            if (!TextUtils.isEmpty(sessionStore.getDefaultDept().getCDepCode())) {
                departmentDefaultObj = sessionStore.getDefaultDept();
            }
        }
        if (sessionStore.getBillType().equals("采购入库")) {
            if (sessionStore.getPurDept() != null) {
                if (!TextUtils.isEmpty(sessionStore.getPurDept().getCDepCode())) {
                    departmentDefaultObj = sessionStore.getPurDept();
                }
            }
        } else if (sessionStore.getBillType().equals("成品入库")) {
            if (sessionStore.getProdDept() != null) {
                if (!TextUtils.isEmpty(sessionStore.getProdDept().getCDepCode())) {
                    departmentDefaultObj = sessionStore.getProdDept();
                }
            }
        } else if (sessionStore.getBillType().equals("其他入库")) {
            if (sessionStore.getOtherInDept() != null) {
                if (!TextUtils.isEmpty(sessionStore.getOtherInDept().getCDepCode())) {
                    departmentDefaultObj = sessionStore.getOtherInDept();
                }
            }
        } else if (sessionStore.getBillType().equals("销售出库")) {
            if (sessionStore.getSoDept() != null) {
                if (!TextUtils.isEmpty(sessionStore.getSoDept().getCDepCode())) {
                    departmentDefaultObj = sessionStore.getSoDept();
                }
            }
        } else if (sessionStore.getBillType().equals("材料出库")) {
            if (sessionStore.getMoDept() != null) {
                if (!TextUtils.isEmpty(sessionStore.getMoDept().getCDepCode())) {
                    departmentDefaultObj = sessionStore.getMoDept();
                }
            }
        } else if (sessionStore.getBillType().equals("其他出库")) {
            if (sessionStore.getOtherOutDept() != null) {
                if (!TextUtils.isEmpty(sessionStore.getOtherOutDept().getCDepCode())) {
                    departmentDefaultObj = sessionStore.getOtherOutDept();
                }
            }
        }
        if (departmentDefaultObj != null) {
            int position = FormConfig.getPosiByFieldName("cdepcode", formConfigs);
            if (position >= 0) {
                referHelper.setSelectedIndex(position);
                referHelper.setDefaultDepartment(departmentDefaultObj);
            }
        }

        // The three inbound bill types use their own rd type; any other type falls back to the
        // general in rd type. It is applied only when billInfo marks the bill as inbound
        // (getRdInOrOut equals 1).
        RdType inRdTypeDefaultObj = null;
        if (sessionStore.getBillType().equals("采购入库")) {
            inRdTypeDefaultObj = sessionStore.getPurInRdType();
        } else if (sessionStore.getBillType().equals("成品入库")) {
            inRdTypeDefaultObj = sessionStore.getPrdInRdType();
        } else if (sessionStore.getBillType().equals("其他入库")) {
            inRdTypeDefaultObj = sessionStore.getOtherInRdType();
        } else {
            inRdTypeDefaultObj = sessionStore.getInRdType();
        }
        if (inRdTypeDefaultObj != null) {
            if (billInfo.getRdInOrOut() == 1) {
                int position = FormConfig.getPosiByFieldName("crdcode", formConfigs);
                if (position >= 0) {
                    referHelper.setSelectedIndex(position);
                    referHelper.setRdType(inRdTypeDefaultObj);
                }
            }
        }

        // The outbound counterpart: the three outbound bill types use their own rd type, the rest
        // the general out rd type. It is written to the same "crdcode" row, only for bills with
        // getRdInOrOut equal to 0, so at most one of the two blocks fills the row.
        RdType outRdTypeDefaultObj = null;
        if (sessionStore.getBillType().equals("销售出库")) {
            outRdTypeDefaultObj = sessionStore.getSoOutRdType();
        } else if (sessionStore.getBillType().equals("材料出库")) {
            outRdTypeDefaultObj = sessionStore.getMoOutRdType();
        } else if (sessionStore.getBillType().equals("其他出库")) {
            outRdTypeDefaultObj = sessionStore.getOtherOutRdType();
        } else {
            outRdTypeDefaultObj = sessionStore.getOutRdType();
        }
        if (outRdTypeDefaultObj != null) {
            if (billInfo.getRdInOrOut() == 0) {
                int position = FormConfig.getPosiByFieldName("crdcode", formConfigs);
                if (position >= 0) {
                    referHelper.setSelectedIndex(position);
                    referHelper.setRdType(outRdTypeDefaultObj);
                }
            }
        }
    }

    /**
     * Checks the header before moving to the next screen. Validation failures and, when option L
     * is on and the form has a warehouse row, an empty warehouse both show a dialog and stop.
     * Otherwise the head JSON built from noContent and selectSql travels to the target inside an
     * ActObiter with the red flag, and the target is started for a result with requestCode. The
     * activity parameter hides the field of the same name.
     */
    protected void saveAndJump(BaseSaveJo bodyData, Activity activity, Class<?> target, int requestCode) {
        CheckRt checkRt = referHelper.validateBeforeSave();
        if (!checkRt.isCorrect()) {
            showTextDialog(activity, checkRt.getMessage());
            return;
        }
        if (sessionStore.tableOptions.isOptionL() && FormConfig.getPosiByFieldName("cwhcode", formConfigs) >= 0) {
            if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formConfigs))) {
                showTextDialog(activity, getString(R.string.warehouse_toast));
                return;
            }
        }
        bodyData.initDefMember(billInfo);
        String headJson = bodyData.generateHeadJson(noContent, selectSql);
        Intent i = new Intent(activity, target);
        ActObiter actObitor = new ActObiter(headJson, noContent);
        actObitor.setRed(billInfo.isBred());
        i.putExtra("intent_obiter", actObitor);
        ActivityTransitions.startActivityForResultWithAnimation(this, i, requestCode);
    }

    /**
     * Restores the source-link module switches from the link text saved with a bill. An empty link
     * turns off the doc type's link switches. Otherwise the named switch is turned on; for
     * "BCPurH" the other link switches are turned off so only one stays on, while other doc types
     * turn off fewer or none. Example: "关联采购订单" under "BCPurH" sets that switch on and five others
     * off; under "BCArrH" it turns off only "盲目收货".
     */
    private void applyRelatedOrders(String link) {
        if (TextUtils.isEmpty(link)) {
            if (sessionStore.getDocType().equals("BCPurH")) {
                saveModuleConfig("盲目收货", false);
                saveModuleConfig("盲目委外收货", false);
                saveModuleConfig("关联采购订单", false);
                saveModuleConfig("关联检验单", false);
                saveModuleConfig("关联到货单", false);
                saveModuleConfig("关联委外订单", false);
                saveModuleConfig("关联委外到货单", false);
            } else if (sessionStore.getDocType().equals("BCArrH")) {
                saveModuleConfig("盲目收货", false);
                saveModuleConfig("关联采购订单", false);
            } else if (sessionStore.getDocType().equals("BCPrdInH")) {
                saveModuleConfig("关联生产订单", false);
            } else if (sessionStore.getDocType().equals("BCWWArrH")) {
                saveModuleConfig("关联委外订单", false);
                saveModuleConfig("盲目委外收货", false);
            } else if (sessionStore.getDocType().equals("BCMaOutH")) {
                saveModuleConfig("关联生产订单", false);
            }
        } else {
            if (link.equals("盲目收货")) {
                saveModuleConfig("盲目收货", true);
                if (sessionStore.getDocType().equals("BCPurH")) {
                    saveModuleConfig("关联采购订单", false);
                    saveModuleConfig("关联检验单", false);
                    saveModuleConfig("关联到货单", false);
                    saveModuleConfig("关联委外订单", false);
                    saveModuleConfig("关联委外到货单", false);
                } else if (sessionStore.getDocType().equals("BCArrH")) {
                    saveModuleConfig("关联采购订单", false);
                }
            } else if (link.equals("盲目委外收货")) {
                saveModuleConfig("盲目委外收货", true);
                if (sessionStore.getDocType().equals("BCPurH")) {
                    saveModuleConfig("盲目收货", false);
                    saveModuleConfig("关联采购订单", false);
                    saveModuleConfig("关联检验单", false);
                    saveModuleConfig("关联到货单", false);
                    saveModuleConfig("关联委外订单", false);
                    saveModuleConfig("关联委外到货单", false);
                } else if (sessionStore.getDocType().equals("BCWWArrH")) {
                    saveModuleConfig("关联委外订单", false);
                }
            } else if (link.equals("关联采购订单")) {
                saveModuleConfig("关联采购订单", true);
                if (sessionStore.getDocType().equals("BCPurH")) {
                    saveModuleConfig("盲目收货", false);
                    saveModuleConfig("关联检验单", false);
                    saveModuleConfig("关联到货单", false);
                    saveModuleConfig("关联委外订单", false);
                    saveModuleConfig("关联委外到货单", false);
                } else if (sessionStore.getDocType().equals("BCArrH")) {
                    saveModuleConfig("盲目收货", false);
                }
            } else if (link.equals("关联检验单")) {
                saveModuleConfig("关联检验单", true);
                if (sessionStore.getDocType().equals("BCPurH")) {
                    saveModuleConfig("盲目收货", false);
                    saveModuleConfig("关联采购订单", false);
                    saveModuleConfig("关联到货单", false);
                    saveModuleConfig("关联委外订单", false);
                    saveModuleConfig("关联委外到货单", false);
                }
            } else if (link.equals("关联到货单")) {
                saveModuleConfig("关联到货单", true);
                if (sessionStore.getDocType().equals("BCPurH")) {
                    saveModuleConfig("盲目收货", false);
                    saveModuleConfig("关联采购订单", false);
                    saveModuleConfig("关联检验单", false);
                    saveModuleConfig("关联委外订单", false);
                    saveModuleConfig("关联委外到货单", false);
                }
            } else if (link.equals("关联生产订单")) {
                // No other switch is turned off for this link, whatever the doc type.
                saveModuleConfig("关联生产订单", true);
            } else if (link.equals("关联委外订单")) {
                saveModuleConfig("关联委外订单", true);
                if (sessionStore.getDocType().equals("BCPurH")) {
                    saveModuleConfig("盲目收货", false);
                    saveModuleConfig("关联采购订单", false);
                    saveModuleConfig("关联检验单", false);
                    saveModuleConfig("关联到货单", false);
                    saveModuleConfig("关联委外到货单", false);
                }
            } else if (link.equals("关联委外到货单")) {
                saveModuleConfig("关联委外到货单", true);
                if (sessionStore.getDocType().equals("BCPurH")) {
                    saveModuleConfig("盲目收货", false);
                    saveModuleConfig("关联采购订单", false);
                    saveModuleConfig("关联检验单", false);
                    saveModuleConfig("关联到货单", false);
                    saveModuleConfig("关联委外订单", false);
                }
            }
        }
    }

    /**
     * Saves one on/off module switch under the current doc type as the module name and the given
     * text as its category.
     */
    private void saveModuleConfig(String name, boolean isOpen) {
        ModuleConfig config = new ModuleConfig();
        config.setModuleName(sessionStore.getDocType());
        config.setCategoryDescription(name);
        config.setOpen(isOpen);
        ModuleConfigDao.saveConfig(config);
    }

    protected abstract RecyclerView getRecyclerView();

    protected abstract BillConfig createBillConfig();

    @Override
    protected void onInitComplete() {
    }

    /**
     * Taps that ClickUtils counts as fast repeats are ignored. A tap dispatches the row's field
     * with an empty value and no caching, so the dispatcher acts on the field itself, not on typed
     * text.
     */
    @Override
    public void onItemSelect(View view, int position) {
        if (!ClickUtils.isFastClick(view)) {
            updateFieldValue(position, "", false);
        }
    }

    /**
     * The typed value goes into the row's config first, so the config already holds the text when
     * the dispatcher runs; with the focus preference on, focus then moves to the next field by tab
     * order.
     */
    @Override
    public void onItemAction(View view, int position, String value) {
        formConfigs.get(position).setEdContent(value);
        updateFieldValue(position, value, true);
        if (PrefConfig.getInstance().focus) {
            scrollToNextField(position);
        }
    }

    @Override
    public void onResultSelected(int actionCode) {
        // Passes the action code on as a request code with result code 101. This class's
        // onActivityResult reacts to result codes 1005 and 121 only, so here the call reaches
        // super and any subclass override.
        onActivityResult(actionCode, 101, createResultIntent());
    }


    /**
     * Selects the row and dispatches its field with autoLoad off; the configured data mode is
     * applied again each time, since billInfo can be replaced by a restore.
     */
    protected void updateFieldValue(int position, String value, boolean cacheData) {
        referHelper.setSelectedIndex(position);
        String fieldName = formConfigs.get(position).getFieldname();
        scanHandler.setup(fieldName, value).setDataMode(billInfo)
                .setPending(cacheData).setAutoLoad(false).dispatchFieldAction();
    }

    /**
     * Same as updateFieldValue, but the caller decides autoLoad; onBarcodeScanned passes true.
     */
    protected void updateFieldValueEx(int position, String value, boolean cacheData, boolean previousInput) {
        referHelper.setSelectedIndex(position);
        String fieldName = formConfigs.get(position).getFieldname();
        scanHandler.setup(fieldName, value).setDataMode(billInfo)
                .setPending(cacheData).setAutoLoad(previousInput).dispatchFieldAction();
    }

    /**
     * Keeps billInfo's red flag and sessionStore.ccodeMode in step with the switch state.
     */
    protected void setRedMode(boolean isOpened, Toolbar toolbar, Button button) {
        if (isOpened) {
            billInfo.setBred(true);
            sessionStore.ccodeMode = true;
        } else {
            billInfo.setBred(false);
            sessionStore.ccodeMode = false;
        }
    }


    /**
     * Handles a header barcode. Empty input only shows a toast. While any source-document link
     * mode is on, header barcodes are refused with a dialog. Otherwise the barcode's code is
     * mapped to a field name and row; with no such row the scan is reported as not recognized.
     * Either way, with the focus preference on, focus then moves to the first field in tab order.
     */
    protected void onBarcodeScanned(EditText barcodeEdit) {
        String barcode = TextFieldUtils.getTrimmedText(barcodeEdit);
        if (TextUtils.isEmpty(barcode)) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        if (hasScannedDocs()) {
            showTextDialog(this, getString(R.string.not_scan_document_barcode));
            return;
        }
        // Selecting the whole text means the next scan replaces it instead of appending to it.
        TextFieldUtils.selectAllText(barcodeEdit);
        BarcodeInfo barInfo = new BarcodeInfo(barcode);
        String moduleName = BillModuleCode.getFieldCode(barInfo.getCode());
        int position = FormConfig.getPosiByFieldName(moduleName, formConfigs);
        if (position < 0) {
            ToastUtils.showShortToast(R.string.barcode_not_discern);
        } else {
            String content = barInfo.getName();
            // totalCount takes the barcode quantity only for "材料出库" with a non-zero quantity and
            // code MO21 or ommo (case ignored); otherwise it becomes 0. "采购入库" then overrides this
            // with the quantity, even when it is 0. Example: a "材料出库" scan of code MO21 with
            // quantity 5 gives 5, and code XY gives 0.
            if (barInfo.getQuantity() != 0 && BusinessState.getInstance().getBillType().equalsIgnoreCase("材料出库")) {
                if (barInfo.getCode().equalsIgnoreCase("MO21") || barInfo.getCode().equalsIgnoreCase("ommo")) {
                    BusinessState.getInstance().totalCount = barInfo.getQuantity();
                } else {
                    BusinessState.getInstance().totalCount = 0;
                }
            } else {
                BusinessState.getInstance().totalCount = 0;
            }
            if (BusinessState.getInstance().getBillType().equalsIgnoreCase("采购入库")) {
                BusinessState.getInstance().totalCount = barInfo.getQuantity();
            }
            // For the two "其他" bill types, an st12 barcode stores its name in statusText and, when
            // the form has a "ccode" row, goes to that row with empty content. Any other code
            // clears statusText.
            if (BusinessState.getInstance().getBillType().equals("其他入库") || BusinessState.getInstance().getBillType().equals("其他出库")) {
                if (barInfo.getCode().equalsIgnoreCase("st12")) {
                    sessionStore.statusText = barInfo.getName();
                    int position1 = FormConfig.getPosiByFieldName("ccode", formConfigs);
                    if (position1 >= 0) {
                        content = "";
                        position = position1;
                    }
                } else {
                    sessionStore.statusText = "";
                }
            }
            // The raw barcode, not the parsed name, is kept as the owner name.
            BusinessState.getInstance().setOwnerName(barcode);
            // Caching and autoLoad are both on, unlike a tap.
            updateFieldValueEx(position, content, true, true);
            // The first scan only records the barcode; later scans compare with it. Repeating the
            // same barcode keeps the A and C rows.
            if (TextUtils.isEmpty(lastBarcode)) {
                lastBarcode = barcode;
            } else {
                // A different barcode starts a new scan, so the cached rows are dropped
                if (!barcode.equals(lastBarcode)) {
                    sessionStore.cartRowsC.clear();
                    sessionStore.cartRowsA.clear();
                }
                lastBarcode = barcode;
            }
        }
        if (PrefConfig.getInstance().focus) {
            scrollToNextField(-1);
        }
    }

    /**
     * Reports whether any source-document or blind-receipt switch is on for the bill type. Each of
     * the five listed bill types checks its own set of switches, and any other type gives false.
     * onBarcodeScanned uses a true result to refuse header barcodes.
     */
    public boolean hasScannedDocs() {
        if (sessionStore.getBillType().equals("采购入库")) {
            boolean cfgProp = ModuleConfigDao.isModuleOpen("盲目收货");
            boolean cfgVen = ModuleConfigDao.isModuleOpen("盲目委外收货");
            boolean cfgVenProp = ModuleConfigDao.isModuleOpen("盲目委外收货");
            boolean cfgInsPection = ModuleConfigDao.isModuleOpen("关联检验单");
            boolean cfgPo = ModuleConfigDao.isModuleOpen("关联采购订单");
            boolean cfgPurArrive = ModuleConfigDao.isModuleOpen("关联到货单");
            boolean cfgVenPo = ModuleConfigDao.isModuleOpen("关联委外订单");
            boolean cfgVePAR = ModuleConfigDao.isModuleOpen("关联委外到货单");
            return cfgProp || cfgVen || cfgVenProp || cfgInsPection || cfgPo || cfgPurArrive || cfgVenPo || cfgVePAR;
        } else if (sessionStore.getBillType().equals("成品入库")) {
            boolean cfgPo = ModuleConfigDao.isModuleOpen("关联生产订单");
            boolean cfgInsPection = ModuleConfigDao.isModuleOpen("关联检验单");
            return cfgPo || cfgInsPection;
        } else if (sessionStore.getBillType().equals("采购到货")) {
            boolean cfgPro = ModuleConfigDao.isModuleOpen("盲目收货");
            boolean cfgPurArrive = ModuleConfigDao.isModuleOpen("关联采购订单");
            return cfgPro || cfgPurArrive;
        } else if (sessionStore.getBillType().equals("委外到货")) {
            boolean cfgVen = ModuleConfigDao.isModuleOpen("盲目委外收货");
            boolean cfgPoMO = ModuleConfigDao.isModuleOpen("关联委外订单");
            return cfgVen || cfgPoMO;
        } else if (sessionStore.getBillType().equals("材料出库")) {
            boolean cfgPoMO = ModuleConfigDao.isModuleOpen("关联生产订单");
            if (cfgPoMO) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the first switch that is on, checked in a fixed order, or "" when none is on.
     * confirmSave stores this text as the bill's link, and restoring hands it to
     * applyRelatedOrders, so the same single switch is turned on again.
     */
    public String getScannedDocType() {
        String docType = "";
        if (ModuleConfigDao.isModuleOpen("盲目收货")) {
            docType = "盲目收货";
        } else if (ModuleConfigDao.isModuleOpen("盲目委外收货")) {
            docType = "盲目委外收货";
        } else if (ModuleConfigDao.isModuleOpen("关联采购订单")) {
            docType = "关联采购订单";
        } else if (ModuleConfigDao.isModuleOpen("关联检验单")) {
            docType = "关联检验单";
        } else if (ModuleConfigDao.isModuleOpen("关联到货单")) {
            docType = "关联到货单";
        } else if (ModuleConfigDao.isModuleOpen("关联生产订单")) {
            docType = "关联生产订单";
        } else if (ModuleConfigDao.isModuleOpen("关联委外订单")) {
            docType = "关联委外订单";
        } else if (ModuleConfigDao.isModuleOpen("关联委外到货单")) {
            docType = "关联委外到货单";
        }
        return docType;
    }

    /**
     * Any focus change on a row makes it the selected index for later reference setters. With the
     * focus preference on, gaining focus passes the field to the adapter with false, whereas
     * scrollToNextField passes true.
     */
    @Override
    public void onInputConfirm(View view, boolean hasFocus, String fieldName, int position, EditText editText, String text) {
        referHelper.setSelectedIndex(position);
        if (PrefConfig.getInstance().focus) {
            if (hasFocus) {
                formAdapter.setFocusField(fieldName, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the customer picker: request 1004 with result 1005 puts the returned customer
        // into the header; a null extra changes nothing.
        if (resultCode == 1005) {
            if (requestCode == 1004) {
                Serializable serializi = data.getSerializableExtra("data");
                if (serializi != null) {
                    Customer customerObj = (Customer) serializi;
                    referHelper.setCustomer(customerObj);
                }
            }
        }
        // Result of UnpauseAct, started by loadCachedBill with request 111: result 121 carries the
        // id of the suspended bill to restore. Records are looked up by doc type and id. The two
        // "拒收单" bill types use their fixed names as the key, as confirmSave does when saving, and
        // "装箱" uses the shorter query.
        if (requestCode == 111) {
            if (resultCode == 121) {
                String id = data.getStringExtra("id").toString();
                String docType = BusinessState.getInstance().getDocType();
                CacheDatabase db = new CacheDatabase(this);
                List<CacheBean> results = db.queryFullByHeadcodeAndId(docType, id);
                if (BusinessState.getInstance().getBillType().equals("委外拒收单")) {
                    results = db.queryFullByHeadcodeAndId("委外拒收单", id);
                } else if (BusinessState.getInstance().getBillType().equals("拒收单")) {
                    results = db.queryFullByHeadcodeAndId("拒收单", id);
                } else if (BusinessState.getInstance().getBillType().equals("装箱")) {
                    results = db.queryByHeadcodeAndId(docType, id);
                }
                CacheBean sysCache = results.get(0);
                String _id = sysCache.getId();
                String headjson = sysCache.getHeadjson();

                // The audit source head list, when present, becomes the session body JSON; an
                // empty one leaves the current value.
                String task = sysCache.auditSourceHeadList;
                String headerList = sysCache.headerList;
                if (!TextUtils.isEmpty(task)) {
                    JsonArray mainHead = JsonUtils.parseArray(task);
                    sessionStore.setBodyJson(mainHead);
                }
                noContent = sysCache.getNoContent();
                selectSql = sysCache.getSelsql();
                String field = sysCache.getBillfield();
                String rVData = sysCache.getHeadrvdata();
                String headlist = sysCache.getHeadlist();
                String referbean = sysCache.getRe();
                String billJson = sysCache.getBill();
                String linkText = sysCache.getLink();
                String referenceClose = sysCache.getIsReference();
                // The saved flags are stored as "true"/"false" text; an empty value keeps the
                // session's current setting.
                if (!TextUtils.isEmpty(referenceClose)) {
                    sessionStore.setScanClosed(Boolean.parseBoolean(referenceClose));
                }

                String bPropertyCheck = sysCache.getbPropertyCheck();
                if (!TextUtils.isEmpty(bPropertyCheck)) {
                    sessionStore.scanning = Boolean.parseBoolean(bPropertyCheck);
                }
                String headTasklist = sysCache.getTask();
                // A saved red flag of "1" also restores the quantity key saved for red bills; any
                // other value turns red mode off in the switch, billInfo and ccodeMode.
                if (sysCache.getBred() != null && sysCache.getBred().equals("1")) {
                    sessionStore.quantityType = sysCache.redinquantity;
                    if (redSwitch != null) redSwitch.setChecked(true);
                    billInfo.setBred(true);
                    sessionStore.ccodeMode = true;
                } else {
                    if (redSwitch != null) redSwitch.setChecked(false);
                    billInfo.setBred(false);
                    sessionStore.ccodeMode = false;
                }
                JsonObject header = JsonUtils.parseObject(headjson).getAsJsonObject("head");
                if (header.has("noID")) {
                    noId = JsonUtils.getString(header, "noID");
                }
                if (header.has("rowBarCode")) {
                    rowBarCode = JsonUtils.getString(header, "rowBarCode");
                }
                BusinessState.getInstance().setCodeField(field);
                Gson gson = new Gson();
                // Configs are restored right away from the saved row JSON, and again inside the
                // delayed task below.
                formConfigs.clear();
                formConfigs.addAll(gson.fromJson(rVData, new TypeToken<List<FormConfig>>() {
                }.getType()));
                JsonArray gson_headlist = (JsonArray) gson.fromJson(headlist, new TypeToken<JsonArray>() {
                }.getType());
                BusinessState.getInstance().setHeaderJson(gson_headlist);
                // All three cart lists are cleared first, so a missing saved list leaves its list
                // empty instead of keeping rows from the previous bill.
                BusinessState.getInstance().cartRowsA.clear();
                BusinessState.getInstance().cartRowsC.clear();
                BusinessState.getInstance().cartRowsB.clear();

                String bodyjson = sysCache.getBodyjson();
                if (!TextUtils.isEmpty(bodyjson)) {
                    JsonParser parser = new JsonParser();
                    JsonArray gson_bodylist = parser.parse(bodyjson).getAsJsonArray();
                    BusinessState.getInstance().cartRowsC = JsonUtils.toMapList(gson_bodylist);
                }
                // A saved A list also marks the bill as submitted.
                if (!TextUtils.isEmpty(headTasklist)) {
                    BusinessState.getInstance().setSubmitted(true);
                    JsonParser parser = new JsonParser();
                    JsonArray gson_task = parser.parse(headTasklist).getAsJsonArray();
                    BusinessState.getInstance().cartRowsA = JsonUtils.toMapList(gson_task);
                }
                if (!TextUtils.isEmpty(headerList)) {
                    JsonParser parser = new JsonParser();
                    JsonArray gson_task = parser.parse(headerList).getAsJsonArray();
                    BusinessState.getInstance().cartRowsB = JsonUtils.toMapList(gson_task);
                }
                // Turns on again the source-link switch the bill was saved with.
                applyRelatedOrders(linkText);
                // For "装箱" the box lists are rebuilt from JSON. The detail boxes go to boxes and
                // the task boxes to extraBoxes. Each top-level box reads its own fields,
                // packingst, stocksList and one level of child boxes from "boxList"; the children
                // get no packingst or box list of their own. An empty string skips a list.
                if (BusinessState.getInstance().getBillType().equals("装箱")) {
                    BusinessState.getInstance().extraBoxes.clear();
                    BusinessState.getInstance().boxes.clear();
                    BusinessState.getInstance().setCancelled(true);
                    if (!sysCache.getDetailbox().equals("")) {
                        JsonParser parser = new JsonParser();
                        JsonArray gson_outbox = parser.parse(sysCache.getDetailbox()).getAsJsonArray();
                        if (gson_outbox != null && gson_outbox.size() > 0) {
                            for (int k = 0; k < gson_outbox.size(); k++) {
                                Box boxItem = new Box();
                                List<Box> boxListItem = new ArrayList<>();
                                JsonObject jsonObject = gson_outbox.get(k).getAsJsonObject();
                                String boxBar_ = JsonUtils.getString(jsonObject, "boxBar");
                                boolean isFront_ = JsonUtils.getBoolean(jsonObject, "isFront");
                                int type_ = JsonUtils.getInt(jsonObject, "type");
                                boolean isOutBar_ = JsonUtils.getBoolean(jsonObject, "isOutBar");
                                boolean isFix_ = JsonUtils.getBoolean(jsonObject, "isFix");
                                String flag_ = JsonUtils.getString(jsonObject, "flag");
                                double boxNum_ = JsonUtils.getDouble(jsonObject, "boxNum");

                                List<Map<String, Object>> packingst_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "packingst"));
                                List<Map<String, Object>> stocksList_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "stocksList"));
                                JsonArray g1 = JsonUtils.getArray(jsonObject, "boxList");
                                for (int l = 0; l < g1.size(); l++) {
                                    JsonObject jsonObject1 = g1.get(l).getAsJsonObject();
                                    Box boxItem1 = new Box();
                                    String boxBar2 = JsonUtils.getString(jsonObject1, "boxBar");
                                    boolean isFront2 = JsonUtils.getBoolean(jsonObject1, "isFront");
                                    int type2 = JsonUtils.getInt(jsonObject1, "type");
                                    boolean isOutBar2 = JsonUtils.getBoolean(jsonObject1, "isOutBar");
                                    boolean isFix2 = JsonUtils.getBoolean(jsonObject1, "isFix");
                                    String flag2 = JsonUtils.getString(jsonObject1, "flag");
                                    double boxNum2 = JsonUtils.getDouble(jsonObject1, "boxNum");

                                    List<Map<String, Object>> stockList_1 = JsonUtils.toMapList(JsonUtils.getArray(jsonObject1, "stocksList"));
                                    boxItem1.setBoxBar(boxBar2);
                                    boxItem1.setBoxNum(boxNum2);
                                    boxItem1.setFix(isFix2);
                                    boxItem1.setFront(isFront2);
                                    boxItem1.setFlag(flag2);
                                    boxItem1.setOutBar(isOutBar2);
                                    boxItem1.setType(type2);
                                    boxItem1.setStocksList(stockList_1);
                                    boxListItem.add(boxItem1);
                                }
                                boxItem.setBoxBar(boxBar_);
                                boxItem.setBoxNum(boxNum_);
                                boxItem.setFix(isFix_);
                                boxItem.setFront(isFront_);
                                boxItem.setFlag(flag_);
                                boxItem.setOutBar(isOutBar_);
                                boxItem.setType(type_);
                                boxItem.setStocksList(stocksList_);
                                boxItem.setPackingst(packingst_);
                                boxItem.setBoxList(boxListItem);
                                BusinessState.getInstance().boxes.add(boxItem);
                            }
                        }
                    }

                    if (!sysCache.getTaskbox().equals("")) {
                        JsonParser parser = new JsonParser();
                        JsonArray gson_task = parser.parse(sysCache.getTaskbox()).getAsJsonArray();
                        if (gson_task != null && gson_task.size() > 0) {
                            for (int k = 0; k < gson_task.size(); k++) {
                                Box boxItem = new Box();
                                List<Box> boxListItem = new ArrayList<>();
                                JsonObject jsonObject = gson_task.get(k).getAsJsonObject();
                                String boxBar_ = JsonUtils.getString(jsonObject, "boxBar");
                                boolean isFront_ = JsonUtils.getBoolean(jsonObject, "isFront");
                                int type_ = JsonUtils.getInt(jsonObject, "type");
                                boolean isOutBar_ = JsonUtils.getBoolean(jsonObject, "isOutBar");
                                boolean isFix_ = JsonUtils.getBoolean(jsonObject, "isFix");
                                String flag_ = JsonUtils.getString(jsonObject, "flag");
                                double boxNum_ = JsonUtils.getDouble(jsonObject, "boxNum");

                                List<Map<String, Object>> packingst_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "packingst"));
                                List<Map<String, Object>> stocksList_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "stocksList"));
                                JsonArray g1 = JsonUtils.getArray(jsonObject, "boxList");
                                for (int l = 0; l < g1.size(); l++) {
                                    JsonObject jsonObject1 = g1.get(l).getAsJsonObject();
                                    Box boxItem1 = new Box();
                                    String boxBar2 = JsonUtils.getString(jsonObject1, "boxBar");
                                    boolean isFront2 = JsonUtils.getBoolean(jsonObject1, "isFront");
                                    int type2 = JsonUtils.getInt(jsonObject1, "type");
                                    boolean isOutBar2 = JsonUtils.getBoolean(jsonObject1, "isOutBar");
                                    boolean isFix2 = JsonUtils.getBoolean(jsonObject1, "isFix");
                                    String flag2 = JsonUtils.getString(jsonObject1, "flag");
                                    double boxNum2 = JsonUtils.getDouble(jsonObject1, "boxNum");

                                    List<Map<String, Object>> stockList_1 = JsonUtils.toMapList(JsonUtils.getArray(jsonObject1, "stocksList"));
                                    boxItem1.setBoxBar(boxBar2);
                                    boxItem1.setBoxNum(boxNum2);
                                    boxItem1.setFix(isFix2);
                                    boxItem1.setFront(isFront2);
                                    boxItem1.setFlag(flag2);
                                    boxItem1.setOutBar(isOutBar2);
                                    boxItem1.setType(type2);
                                    boxItem1.setStocksList(stockList_1);
                                    boxListItem.add(boxItem1);
                                }
                                boxItem.setBoxBar(boxBar_);
                                boxItem.setBoxNum(boxNum_);
                                boxItem.setFix(isFix_);
                                boxItem.setFront(isFront_);
                                boxItem.setFlag(flag_);
                                boxItem.setOutBar(isOutBar_);
                                boxItem.setType(type_);
                                boxItem.setStocksList(stocksList_);
                                boxItem.setPackingst(packingst_);
                                boxItem.setBoxList(boxListItem);
                                BusinessState.getInstance().extraBoxes.add(boxItem);
                            }
                        }
                    }
                    // Three saved flags come back from "1"/"0" text, the form confirmSave writes:
                    // "1" gives true, any other non-empty value gives false, and an empty value
                    // leaves the flag unchanged.
                    if (!sysCache.getIsoutboxbar().equals("")) {
                        if (sysCache.getIsoutboxbar().equals("1")) {
                            BusinessState.getInstance().autoFocus = true;
                        } else {
                            BusinessState.getInstance().autoFocus = false;
                        }
                    }
                    if (!sysCache.getIsmultilayer().equals("")) {
                        if (sysCache.getIsmultilayer().equals("1")) {
                            BusinessState.getInstance().editable = true;
                        } else {
                            BusinessState.getInstance().editable = false;
                        }
                    }
                    if (!sysCache.getIscanopen().equals("")) {
                        if (sysCache.getIscanopen().equals("1")) {
                            BusinessState.getInstance().canPrint = true;
                        } else {
                            BusinessState.getInstance().canPrint = false;
                        }
                    }
                }
                String finalBillJson = billJson;
                String finalRVData = rVData;
                // The Handler is created on the thread running onActivityResult and runs the task
                // 200 ms later on that thread. The reference selections, billInfo and configs are
                // applied then, after which the adapter redraws every row. The task works from
                // strings captured here, so the cache row can be deleted before it runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyReferData(referbean);
                        Gson gson = new Gson();
                        billInfo = createBillConfig();
                        if (!TextUtils.isEmpty(finalBillJson)) {
                            billInfo = gson.fromJson(finalBillJson, BillConfig.class);
                        }
                        formConfigs.clear();
                        formConfigs.addAll(
                                gson.fromJson(finalRVData, new TypeToken<List<FormConfig>>() {
                                }.getType())
                        );
                        formAdapter.notifyDataSetChanged();
                    }
                }, 200);
                ToastUtils.showShortToast(R.string.unpause_success);
                // The cache row is deleted once its restore is scheduled, so a suspended bill is
                // restored only once.
                if (!_id.equalsIgnoreCase("")) {
                    db.deleteById(_id);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives EventBus messages on the main thread. Type "1" starts a new bill in place: stock as
     * the source with no reference, an empty barcode field, a reset session that keeps only the
     * red switch state, cleared noContent and extra text, scan-closed off, and a full loadForm.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(Message msg) {
        String msgType = msg.getType();
        switch (msgType) {
            case "1":
                billInfo.setCsource("库存");
                billInfo.setRefer(false);
                barcodeEdit.getText().clear();
                sessionStore.reset();
                sessionStore.ccodeMode = false;
                if (redSwitch != null) {
                    sessionStore.ccodeMode = redSwitch.isChecked();
                }
                noContent = "";
                sessionStore.extraText = "";
                sessionStore.setScanClosed(false);
                loadForm();
                break;
        }
    }

    /**
     * Fields filled by loadFormConfigs are skipped, since they always have a value and would make
     * every form count as filled in. Example: a form whose only text is itransflag = "正向" gives
     * false, and confirmSave then reports that there is nothing to save.
     */
    public boolean hasUserInput() {
        boolean hasContent = false;
        for (int i = 0; i < formConfigs.size(); i++) {
            String fieldName = formConfigs.get(i).getFieldname();
            if (fieldName.equals("IsBWMaterial") || fieldName.equals("IsPrdInByDep") || fieldName.equals("itransflag") || fieldName.equals("IsShowClosed")) {
                continue;
            } else {
                String content = formConfigs.get(i).getEdContent();
                if (content != null && !TextUtils.isEmpty(content)) {
                    hasContent = true;
                    break;
                }
            }
        }
        return hasContent;
    }

    /**
     * Suspends the current bill after the user confirms. Validation runs and the head JSON is
     * built straight away. The rest of the state is read and written to CacheDatabase by a task on
     * this thread 200 ms later, and a second dialog finishes the activity when dismissed. Without
     * user input only a toast is shown.
     */
    public void confirmSave(BaseSaveJo bodyData) {
        if (hasUserInput()) {
            showNoticeDialog(activity, false, getString(R.string.Suspend_or_not), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    CheckRt checkRt = referHelper.validateBeforeSave();
                    if (!checkRt.isCorrect()) {
                        showTextDialog(activity, checkRt.getMessage());
                        return;
                    }
                    bodyData.initDefMember(billInfo);
                    String headJson = bodyData.generateHeadJson(noContent, selectSql);
                    CacheDatabase db = new CacheDatabase(BaseHeadAct.this);
                    Gson gson = new Gson();
                    String username = User.getInstance().getUsername();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String rVData_ = "";
                            String bodyJson = "";
                            String taskJson = "";
                            String headListJson = "";
                            String referJson = "";
                            String billJson = "";
                            String mainHeadList = "";
                            String auditSourceHeadList = "";
                            // Empty collections are stored as "", which the restore paths skip
                            // with isEmpty checks instead of parsing.
                            if (BusinessState.getInstance().cartRowsC.size() > 0) {
                                bodyJson = gson.toJson(BusinessState.getInstance().cartRowsC);
                            }
                            if (BusinessState.getInstance().cartRowsA.size() > 0) {
                                taskJson = gson.toJson(BusinessState.getInstance().cartRowsA);
                            }
                            if (BusinessState.getInstance().cartRowsB.size() > 0) {
                                headListJson = gson.toJson(BusinessState.getInstance().cartRowsB);
                            }
                            if (formConfigs.size() > 0) {
                                rVData_ = gson.toJson(formConfigs);
                            }
                            // The reference selections are stored as JSON of a Referbean snapshot,
                            // which applyReferData turns back into setter calls on restore.
                            if (referHelper != null) {
                                Referbean referbean = buildReferBean();
                                referJson = gson.toJson(referbean);
                            }
                            if (billInfo != null) {
                                billJson = gson.toJson(billInfo);
                            }
                            if (BusinessState.getInstance().getHeaderJson().size() != 0) {
                                mainHeadList = gson.toJson(BusinessState.getInstance().getHeaderJson());
                            }
                            if (BusinessState.getInstance().getBodyJson().size() != 0) {
                                auditSourceHeadList = gson.toJson(BusinessState.getInstance().getBodyJson());
                            }
                            // "装箱" uses the full cache insert with the box lists and three flags
                            // as "1"/"0". The two "拒收单" types are stored under their own names,
                            // and all other bills under the doc type, which are the keys
                            // loadCachedBill and onActivityResult search by.
                            if (BusinessState.getInstance().getBillType().equals("装箱")) {
                                String detailbox = "";
                                String taskbox = "";
                                String isoutboxbar = "";
                                String ismultilayer = "";
                                String iscanopen = "";
                                if (BusinessState.getInstance().boxes.size() > 0) {
                                    detailbox = gson.toJson(BusinessState.getInstance().boxes);
                                }
                                if (BusinessState.getInstance().extraBoxes.size() > 0) {
                                    taskbox = gson.toJson(BusinessState.getInstance().extraBoxes);
                                }
                                if (BusinessState.getInstance().autoFocus) {
                                    isoutboxbar = "1";
                                } else {
                                    isoutboxbar = "0";
                                }
                                if (BusinessState.getInstance().editable) {
                                    ismultilayer = "1";
                                } else {
                                    ismultilayer = "0";
                                }
                                if (BusinessState.getInstance().canPrint) {
                                    iscanopen = "1";
                                } else {
                                    iscanopen = "0";
                                }
                                db.insertFullCache(headJson, bodyJson, username, BusinessState.getInstance().getDocType(),
                                        noContent, selectSql, rVData_, billInfo.getBredFlag() + "", referJson, billJson,
                                        getScannedDocType(), BusinessState.getInstance().getCodeField(),
                                        detailbox, taskbox, isoutboxbar, ismultilayer, iscanopen,
                                        taskJson, mainHeadList, auditSourceHeadList, headListJson);
                            } else if (BusinessState.getInstance().getBillType().equals("委外拒收单")) {
                                db.insertPropertyCache(headJson, bodyJson, username, "委外拒收单",
                                        noContent, selectSql, rVData_, billInfo.getBredFlag() + "", sessionStore.quantityType, referJson, billJson,
                                        getScannedDocType(), sessionStore.isScanClosed() + "", BusinessState.getInstance().getCodeField(),
                                        taskJson, mainHeadList, auditSourceHeadList, headListJson, sessionStore.scanning + "");
                            } else if (BusinessState.getInstance().getBillType().equals("拒收单")) {
                                db.insertPropertyCache(headJson, bodyJson, username, "拒收单",
                                        noContent, selectSql, rVData_, billInfo.getBredFlag() + "", sessionStore.quantityType, referJson, billJson,
                                        getScannedDocType(), sessionStore.isScanClosed() + "", BusinessState.getInstance().getCodeField(),
                                        taskJson, mainHeadList, auditSourceHeadList, headListJson, sessionStore.scanning + "");
                            } else {
                                db.insertPropertyCache(headJson, bodyJson, username, BusinessState.getInstance().getDocType(),
                                        noContent, selectSql, rVData_, billInfo.getBredFlag() + "", sessionStore.quantityType, referJson, billJson,
                                        getScannedDocType(), sessionStore.isScanClosed() + "", BusinessState.getInstance().getCodeField(),
                                        taskJson, mainHeadList, auditSourceHeadList, headListJson, sessionStore.scanning + "");
                            }
                        }
                    }, 200);

                    // The first dialog closes before the confirmation is shown; the activity
                    // finishes only when that confirmation is dismissed.
                    dialog.dismiss();
                    showNoticeDialog(BaseHeadAct.this, false, getString(R.string.Hang_up), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null);
                }
            }, null);
        } else {
            ToastUtils.showShortToast(R.string.not_write_data);
        }
    }

    /**
     * Restores a suspended bill for this doc type. Exactly one cached bill is restored in place;
     * with several, UnpauseAct is opened with request 111 so the user can choose, and
     * onActivityResult restores the chosen one; with none, a toast is shown. The redSwitch
     * parameter hides the field of the same name and is the one updated here.
     */
    public void loadCachedBill(SwitchCompat redSwitch) {
        CacheDatabase db = new CacheDatabase(this);
        String docType = BusinessState.getInstance().getDocType();
        List<CacheBean> cacheList = new ArrayList<>();
        // The same lookup keys as the save: "装箱" uses the doc type with the full query, the two
        // "拒收单" types their own names, everything else the doc type.
        if (BusinessState.getInstance().getBillType().equals("装箱")) {
            cacheList = db.queryByHeadcodeFull(docType);
        } else if (BusinessState.getInstance().getBillType().equals("委外拒收单")) {
            cacheList = db.queryFullByHeadcode("委外拒收单");
        } else if (BusinessState.getInstance().getBillType().equals("拒收单")) {
            cacheList = db.queryFullByHeadcode("拒收单");
        } else {
            cacheList = db.queryFullByHeadcode(docType);
        }
        if (cacheList.size() > 0) {
            if (cacheList.size() == 1) {
                CacheBean sysCache = cacheList.get(0);
                String _id = sysCache.getId();
                String headjson = sysCache.getHeadjson();
                noContent = sysCache.getNoContent();
                String task = sysCache.auditSourceHeadList;
                if (!TextUtils.isEmpty(task)) {
                    JsonArray mainHead = JsonUtils.parseArray(task);
                    sessionStore.setBodyJson(mainHead);
                }
                String field = sysCache.getBillfield();
                String referbean = sysCache.getRe();
                String billJson = sysCache.getBill();
                selectSql = sysCache.getSelsql();
                String rVData = sysCache.getHeadrvdata();
                JsonObject header = JsonUtils.parseObject(headjson).getAsJsonObject("head");
                if (header.has("noID")) {
                    noId = JsonUtils.getString(header, "noID");
                }
                if (header.has("rowBarCode")) {
                    rowBarCode = JsonUtils.getString(header, "rowBarCode");
                }
                String headlist = sysCache.getHeadlist();
                String linkText = sysCache.getLink();
                String referenceClose = sysCache.getIsReference();
                if (!TextUtils.isEmpty(referenceClose)) {
                    sessionStore.setScanClosed(Boolean.parseBoolean(referenceClose));
                }
                String bPropertyCheck = sysCache.getbPropertyCheck();
                if (!TextUtils.isEmpty(bPropertyCheck)) {
                    sessionStore.scanning = Boolean.parseBoolean(bPropertyCheck);
                }
                String headTasklist = sysCache.getTask();
                BusinessState.getInstance().setCodeField(field);
                // Red bills also restore their saved quantity key; otherwise red mode is turned
                // off in the switch, billInfo and ccodeMode.
                if (sysCache.getBred() != null && sysCache.getBred().equals("1")) {
                    if (redSwitch != null) redSwitch.setChecked(true);
                    sessionStore.quantityType = sysCache.redinquantity;
                    billInfo.setBred(true);
                    sessionStore.ccodeMode = true;
                } else {
                    if (redSwitch != null) redSwitch.setChecked(false);
                    billInfo.setBred(false);
                    sessionStore.ccodeMode = false;
                }
                Gson gson = new Gson();
                formConfigs.clear();
                formConfigs.addAll(gson.fromJson(rVData, new TypeToken<List<FormConfig>>() {
                }.getType()));
                JsonArray gson_headlist = (JsonArray) gson.fromJson(headlist, new TypeToken<JsonArray>() {
                }.getType());
                BusinessState.getInstance().setHeaderJson(gson_headlist);
                // Clearing all three lists before filling keeps rows of an earlier bill from
                // mixing with the restored ones.
                BusinessState.getInstance().cartRowsA.clear();
                BusinessState.getInstance().cartRowsC.clear();
                BusinessState.getInstance().cartRowsB.clear();
                if (!TextUtils.isEmpty(headTasklist)) {
                    JsonParser parser = new JsonParser();
                    JsonArray gson_task = parser.parse(headTasklist).getAsJsonArray();
                    BusinessState.getInstance().cartRowsA = JsonUtils.toMapList(gson_task);
                    BusinessState.getInstance().setSubmitted(true);
                }
                String bodyjson = sysCache.getBodyjson();
                if (!TextUtils.isEmpty(bodyjson)) {
                    JsonParser parser = new JsonParser();
                    JsonArray gson_bodylist = parser.parse(bodyjson).getAsJsonArray();
                    BusinessState.getInstance().cartRowsC = JsonUtils.toMapList(gson_bodylist);
                }
                String headListJson = sysCache.getHeaderList();
                if (!TextUtils.isEmpty(headListJson)) {
                    JsonParser parser = new JsonParser();
                    JsonArray gson_bodylist = parser.parse(headListJson).getAsJsonArray();
                    BusinessState.getInstance().cartRowsB = JsonUtils.toMapList(gson_bodylist);
                }
                // Turns on again the source-link switch saved with the bill, turning off the
                // conflicting ones.
                applyRelatedOrders(linkText);
                // Box restore for "装箱", parsed the same way as in onActivityResult: detail boxes
                // into boxes, task boxes into extraBoxes, each with one level of child boxes.
                if (BusinessState.getInstance().getBillType().equals("装箱")) {
                    BusinessState.getInstance().setCancelled(true);
                    BusinessState.getInstance().extraBoxes.clear();
                    BusinessState.getInstance().boxes.clear();
                    if (!sysCache.getDetailbox().equals("")) {
                        JsonParser parser = new JsonParser();
                        JsonArray gson_outbox = parser.parse(sysCache.getDetailbox()).getAsJsonArray();
                        if (gson_outbox != null && gson_outbox.size() > 0) {
                            for (int k = 0; k < gson_outbox.size(); k++) {
                                Box boxItem = new Box();
                                List<Box> boxListItem = new ArrayList<>();
                                JsonObject jsonObject = gson_outbox.get(k).getAsJsonObject();
                                String boxBar_ = JsonUtils.getString(jsonObject, "boxBar");
                                boolean isFront_ = JsonUtils.getBoolean(jsonObject, "isFront");
                                int type_ = JsonUtils.getInt(jsonObject, "type");
                                boolean isOutBar_ = JsonUtils.getBoolean(jsonObject, "isOutBar");
                                boolean isFix_ = JsonUtils.getBoolean(jsonObject, "isFix");
                                String flag_ = JsonUtils.getString(jsonObject, "flag");
                                double boxNum_ = JsonUtils.getDouble(jsonObject, "boxNum");

                                List<Map<String, Object>> packingst_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "packingst"));
                                List<Map<String, Object>> stocksList_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "stocksList"));
                                JsonArray g1 = JsonUtils.getArray(jsonObject, "boxList");
                                for (int l = 0; l < g1.size(); l++) {
                                    JsonObject jsonObject1 = g1.get(l).getAsJsonObject();
                                    Box boxItem1 = new Box();
                                    String boxBar2 = JsonUtils.getString(jsonObject1, "boxBar");
                                    boolean isFront2 = JsonUtils.getBoolean(jsonObject1, "isFront");
                                    int type2 = JsonUtils.getInt(jsonObject1, "type");
                                    boolean isOutBar2 = JsonUtils.getBoolean(jsonObject1, "isOutBar");
                                    boolean isFix2 = JsonUtils.getBoolean(jsonObject1, "isFix");
                                    String flag2 = JsonUtils.getString(jsonObject1, "flag");
                                    double boxNum2 = JsonUtils.getDouble(jsonObject1, "boxNum");

                                    List<Map<String, Object>> stockList_1 = JsonUtils.toMapList(JsonUtils.getArray(jsonObject1, "stocksList"));
                                    boxItem1.setBoxBar(boxBar2);
                                    boxItem1.setBoxNum(boxNum2);
                                    boxItem1.setFix(isFix2);
                                    boxItem1.setFront(isFront2);
                                    boxItem1.setFlag(flag2);
                                    boxItem1.setOutBar(isOutBar2);
                                    boxItem1.setType(type2);
                                    boxItem1.setStocksList(stockList_1);
                                    boxListItem.add(boxItem1);
                                }
                                boxItem.setBoxBar(boxBar_);
                                boxItem.setBoxNum(boxNum_);
                                boxItem.setFix(isFix_);
                                boxItem.setFront(isFront_);
                                boxItem.setFlag(flag_);
                                boxItem.setOutBar(isOutBar_);
                                boxItem.setType(type_);
                                boxItem.setStocksList(stocksList_);
                                boxItem.setPackingst(packingst_);
                                boxItem.setBoxList(boxListItem);
                                BusinessState.getInstance().boxes.add(boxItem);
                            }
                        }
                    }
                    if (!sysCache.getTaskbox().equals("")) {
                        JsonParser parser = new JsonParser();
                        JsonArray gson_task = parser.parse(sysCache.getTaskbox()).getAsJsonArray();
                        if (gson_task != null && gson_task.size() > 0) {
                            for (int k = 0; k < gson_task.size(); k++) {
                                Box boxItem = new Box();
                                List<Box> boxListItem = new ArrayList<>();
                                JsonObject jsonObject = gson_task.get(k).getAsJsonObject();
                                String boxBar_ = JsonUtils.getString(jsonObject, "boxBar");
                                boolean isFront_ = JsonUtils.getBoolean(jsonObject, "isFront");
                                int type_ = JsonUtils.getInt(jsonObject, "type");
                                boolean isOutBar_ = JsonUtils.getBoolean(jsonObject, "isOutBar");
                                boolean isFix_ = JsonUtils.getBoolean(jsonObject, "isFix");
                                String flag_ = JsonUtils.getString(jsonObject, "flag");
                                double boxNum_ = JsonUtils.getDouble(jsonObject, "boxNum");

                                List<Map<String, Object>> packingst_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "packingst"));
                                List<Map<String, Object>> stocksList_ = JsonUtils.toMapList(JsonUtils.getArray(jsonObject, "stocksList"));
                                JsonArray g1 = JsonUtils.getArray(jsonObject, "boxList");
                                for (int l = 0; l < g1.size(); l++) {
                                    JsonObject jsonObject1 = g1.get(l).getAsJsonObject();
                                    Box boxItem1 = new Box();
                                    String boxBar2 = JsonUtils.getString(jsonObject1, "boxBar");
                                    boolean isFront2 = JsonUtils.getBoolean(jsonObject1, "isFront");
                                    int type2 = JsonUtils.getInt(jsonObject1, "type");
                                    boolean isOutBar2 = JsonUtils.getBoolean(jsonObject1, "isOutBar");
                                    boolean isFix2 = JsonUtils.getBoolean(jsonObject1, "isFix");
                                    String flag2 = JsonUtils.getString(jsonObject1, "flag");
                                    double boxNum2 = JsonUtils.getDouble(jsonObject1, "boxNum");

                                    List<Map<String, Object>> stockList_1 = JsonUtils.toMapList(JsonUtils.getArray(jsonObject1, "stocksList"));
                                    boxItem1.setBoxBar(boxBar2);
                                    boxItem1.setBoxNum(boxNum2);
                                    boxItem1.setFix(isFix2);
                                    boxItem1.setFront(isFront2);
                                    boxItem1.setFlag(flag2);
                                    boxItem1.setOutBar(isOutBar2);
                                    boxItem1.setType(type2);
                                    boxItem1.setStocksList(stockList_1);
                                    boxListItem.add(boxItem1);
                                }
                                boxItem.setBoxBar(boxBar_);
                                boxItem.setBoxNum(boxNum_);
                                boxItem.setFix(isFix_);
                                boxItem.setFront(isFront_);
                                boxItem.setFlag(flag_);
                                boxItem.setOutBar(isOutBar_);
                                boxItem.setType(type_);
                                boxItem.setStocksList(stocksList_);
                                boxItem.setPackingst(packingst_);
                                boxItem.setBoxList(boxListItem);
                                BusinessState.getInstance().extraBoxes.add(boxItem);
                            }
                        }
                    }
                    // "1" gives true, other non-empty text false, and empty text keeps the current
                    // flag.
                    if (!sysCache.getIsoutboxbar().equals("")) {
                        if (sysCache.getIsoutboxbar().equals("1")) {
                            BusinessState.getInstance().autoFocus = true;
                        } else {
                            BusinessState.getInstance().autoFocus = false;
                        }
                    }
                    if (!sysCache.getIsmultilayer().equals("")) {
                        if (sysCache.getIsmultilayer().equals("1")) {
                            BusinessState.getInstance().editable = true;
                        } else {
                            BusinessState.getInstance().editable = false;
                        }
                    }
                    if (!sysCache.getIscanopen().equals("")) {
                        if (sysCache.getIscanopen().equals("1")) {
                            BusinessState.getInstance().canPrint = true;
                        } else {
                            BusinessState.getInstance().canPrint = false;
                        }
                    }
                }
                String finalBillJson = billJson;
                String finalRVData = rVData;
                // Reference selections, billInfo and the configs are applied 200 ms later on this
                // thread and the whole list is redrawn. The captured strings stay valid after the
                // cache row is deleted below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyReferData(referbean);
                        Gson gson = new Gson();
                        billInfo = createBillConfig();
                        if (!TextUtils.isEmpty(finalBillJson)) {
                            billInfo = gson.fromJson(finalBillJson, BillConfig.class);
                        }
                        formConfigs.clear();
                        formConfigs.addAll(
                                gson.fromJson(finalRVData, new TypeToken<List<FormConfig>>() {
                                }.getType())
                        );
                        formAdapter.notifyDataSetChanged();
                    }
                }, 200);
                ToastUtils.showShortToast(R.string.unpause_success);
                if (!_id.equalsIgnoreCase("")) {
                    db.deleteById(_id);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("headcode", docType);
                intent.setClass(this, UnpauseAct.class);
                startActivityForResult(intent, 111);
            }
        } else {
            ToastUtils.showShortToast(R.string.have_no_save_data);
        }
    }

    /**
     * Puts saved reference selections back into referHelper. An empty string replaces the helper
     * with a new, non-editable FormFiller, so all earlier selections are dropped. Otherwise each
     * field is set through its setter when saved, or set to null. Multilayer is left unchanged
     * when absent. The selected index is set from the saved position, -1 included.
     */
    public void applyReferData(String referbean) {
        if (TextUtils.isEmpty(referbean)) {
            referHelper = new FormFiller(formAdapter, this);
            referHelper.setEditable(false);
            return;
        }
        Gson gson = new Gson();
        Referbean referbean_ = gson.fromJson(referbean, Referbean.class);
        if (referbean_.getRdType() != null) {
            referHelper.setRdType(referbean_.rdType);
        } else {
            referHelper.rdType = null;
        }
        if (referbean_.getWareHouse() != null) {
            referHelper.setWarehouse(referbean_.wareHouse);
        } else {
            referHelper.warehouse = null;
        }
        if (referbean_.getVendor() != null) {
            referHelper.setVendorQuietly(referbean_.vendor);
        } else {
            referHelper.vendor = null;
        }
        if (referbean_.getBatch() != null) {
            referHelper.setBatch(referbean_.batch);
        } else {
            referHelper.batch = null;
        }
        if (referbean_.getPosi() != -1) {
            referHelper.setSelectedIndex(referbean_.getPosi());
        } else {
            referHelper.setSelectedIndex(-1);
        }
        if (referbean_.getBusType() != null) {
            referHelper.setBusType(referbean_.busType);
        } else {
            referHelper.busType = null;
        }
        if (referbean_.getPerson() != null) {
            referHelper.setPerson(referbean_.person);
        } else {
            referHelper.person = null;
        }
        if (referbean_.getCaPosition() != null) {
            referHelper.setKeeperPosition(referbean_.CaPosition);
        } else {
            referHelper.keeperPosition = null;
        }
        if (referbean_.getCbPosition() != null) {
            referHelper.setLeaderPosition(referbean_.CbPosition);
        } else {
            referHelper.leaderPosition = null;
        }
        if (referbean_.getCinPoscode() != null) {
            referHelper.setReceiverPosition(referbean_.CinPoscode);
        } else {
            referHelper.receiverPosition = null;
        }
        if (referbean_.getCoutPoscode() != null) {
            referHelper.setSenderPosition(referbean_.CoutPoscode);
        } else {
            referHelper.senderPosition = null;
        }
        if (referbean_.getCusPerson() != null) {
            referHelper.setCusPerson(referbean_.cusPerson);
        } else {
            referHelper.cusPerson = null;
        }
        if (referbean_.getCustomer() != null) {
            referHelper.setCustomer(referbean_.customer);
        } else {
            referHelper.customer = null;
        }
        if (referbean_.getDepartment() != null) {
            referHelper.setDefaultDepartment(referbean_.department);
        } else {
            referHelper.defaultDepartment = null;
        }
        // The in/out departments are crossed on purpose: buildReferBean saves outDepartment as
        // inDep and inDepartment as outDep, and the same crossing here puts each value back into
        // the field it came from.
        if (referbean_.getInDep() != null) {
            referHelper.setOutDepartment(referbean_.inDep);
        } else {
            referHelper.outDepartment = null;
        }
        if (referbean_.getInPosition() != null) {
            referHelper.setPosition(referbean_.inPosition);
        } else {
            referHelper.position = null;
        }
        if (referbean_.getInRdType() != null) {
            referHelper.setInRdType(referbean_.inRdType);
        } else {
            referHelper.inRdType = null;
        }

        if (referbean_.getMultilayer() != null) {
            referHelper.setMultilayer(referbean_.multilayer);
        }

        if (referbean_.getOutDep() != null) {
            referHelper.setInDepartment(referbean_.outDep);
        } else {
            referHelper.inDepartment = null;
        }
        if (referbean_.getOutRdType() != null) {
            referHelper.setOrdRdType(referbean_.outRdType);
        } else {
            referHelper.ordRdType = null;
        }
        if (referbean_.getPositioninfo() != null) {
            referHelper.setCurrentPosition(referbean_.positioninfo);
        } else {
            referHelper.currentPosition = null;
        }
        if (referbean_.getPurType() != null) {
            referHelper.setPurType(referbean_.purType);
        } else {
            referHelper.purType = null;
        }
        if (referbean_.getSaType() != null) {
            referHelper.setSaType(referbean_.saType);
        } else {
            referHelper.saType = null;
        }
        if (referbean_.getInWHouse() != null) {
            referHelper.setInWarehouse(referbean_.getInWHouse());
        } else {
            referHelper.inWarehouse = null;
        }

        if (referbean_.getOutWHouse() != null) {
            referHelper.setOutWarehouse(referbean_.getOutWHouse());
        } else {
            referHelper.outWarehouse = null;
        }
        // Extras are saved as JSON object text and parsed back into a map; with none saved, the
        // helper's extras are set to null.
        if (referbean_.getSourceHeadMap() != null) {
            JsonObject mOb = JsonUtils.parseObject(referbean_.getSourceHeadMap());
            Map<String, Object> map = JsonUtils.parseStringMap(mOb);
            referHelper.setExtras(map);
        } else {
            referHelper.setExtras((Map<String, Object>) null);
        }
    }

    /**
     * Takes a snapshot of referHelper's selections for confirmSave, the reverse of applyReferData,
     * with the two departments swapped in the same way. The extras map is stored as JSON object
     * text only when it exists; otherwise the source head map is left unset.
     */
    public Referbean buildReferBean() {
        Referbean referbean = new Referbean();
        referbean.setBatch(referHelper.batch);
        referbean.setBusType(referHelper.busType);
        referbean.setCaPosition(referHelper.keeperPosition);
        referbean.setCbPosition(referHelper.leaderPosition);
        referbean.setCinPoscode(referHelper.receiverPosition);
        referbean.setCoutPoscode(referHelper.senderPosition);
        referbean.setCusPerson(referHelper.cusPerson);
        referbean.setDepartment(referHelper.defaultDepartment);
        referbean.setCustomer(referHelper.customer);
        referbean.setInDep(referHelper.outDepartment);
        referbean.setOutDep(referHelper.inDepartment);
        referbean.setInPosition(referHelper.position);
        referbean.setMultilayer(referHelper.multilayer);
        referbean.setPerson(referHelper.person);
        referbean.setPositioninfo(referHelper.currentPosition);
        referbean.setOutRdType(referHelper.ordRdType);
        referbean.setInRdType(referHelper.inRdType);
        referbean.setInWHouse(referHelper.inWarehouse);
        referbean.setOutWHouse(referHelper.outWarehouse);
        referbean.setRdType(referHelper.rdType);
        referbean.setWareHouse(referHelper.warehouse);
        referbean.setSaType(referHelper.saType);
        referbean.setVendor(referHelper.vendor);
        referbean.setPurType(referHelper.purType);
        Map<String, Object> map = referHelper.getExtras();
        if (map != null) {
            referbean.setSourceHeadMap(JsonUtils.toJsonObject(map).toString());
        }
        return referbean;
    }

    /**
     * Moves focus to the next editable row by tab index. A background thread waits 500 ms and then
     * posts the work to the UI thread, so the form has time to update after the dispatch. A
     * position of -1 starts before every field. Example: from a row with tab index 3, candidates
     * with tab indexes 2, 5 and 4 leave 5 and 4, and the row with 4 is scrolled to and focused.
     */
    public void scrollToNextField(int position) {

        new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smoothScroller == null || layoutManager == null) {
                            return;
                        }
                        // The focus mark is cleared first, so when no candidate is found, no field
                        // stays marked.
                        formAdapter.setFocusField("", true);
                        int currentIndex = -1;
                        if (position >= 0) {
                            currentIndex = formConfigs.get(position).getTabindex();
                        }
                        List<String> exclude = new ArrayList<>();
                        exclude.add("IsGetPosFromScanDetail");
                        exclude.add("IsSamInsPection");
                        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                        // Candidates are editable rows with a positive tab index above the current
                        // one, other than the two excluded fields; the map keys are row positions
                        // and the values their tab indexes.
                        for (int i = 0; i < formConfigs.size(); i++) {
                            if (formConfigs.get(i).isEdIsCanEdit()) {
                                if (formConfigs.get(i).getTabindex() > 0) {
                                    if (formConfigs.get(i).getTabindex() > currentIndex) {
                                        if (!exclude.contains(formConfigs.get(i).getFieldname())) {
                                            map.put(i, formConfigs.get(i).getTabindex());
                                        }
                                    }
                                }
                            }
                        }
                        if (map.size() == 0) {
                            return;
                        } else {
                            List<Map.Entry<Integer, Integer>> list_data = new ArrayList<>(map.entrySet());
                            // Sorting by tab index makes the first entry the closest next field;
                            // the greater-than check repeats the filter, so the loop always stops
                            // at that first entry.
                            Collections.sort(list_data, (o1, o2) -> o1.getValue().compareTo(o2.getValue()));
                            for (Map.Entry<Integer, Integer> entry : list_data) {
                                if (entry.getValue() > currentIndex) {
                                    Integer next_position = entry.getKey();
                                    smoothScroller.setTargetPosition(next_position);
                                    layoutManager.startSmoothScroll(smoothScroller);
                                    String next_field = formConfigs.get(next_position).getFieldname();
                                    formAdapter.setFocusField(next_field, true);
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }


}
