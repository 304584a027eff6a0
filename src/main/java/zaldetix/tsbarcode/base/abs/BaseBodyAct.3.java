package zaldetix.tsbarcode.base.abs;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.s;
import com.stream.api.Optional;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.Message;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.callback.CrashLogger;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

/**
 * Base screen for scanning voucher body rows. It splits a scanned quantity across source rows,
 * keeps serial numbers in step with the split quantities, drives the save flow and wires the
 * quantity, auxiliary-number and rate inputs.
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {

    protected List<FormConfig> formConfigs;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView.SmoothScroller smoothScroller;
    protected ShelfLifeInfo commonHelper;
    protected FormAdapter formAdapter;
    protected ArrayList<String> fieldNames;
    protected List<Map<String, Object>> bodyRows;
    protected List<Map<String, Object>> scannedRows;
    protected List<EditText> editTexts;
    protected HashMap<String, String> barcodeParams = new LinkedHashMap<String, String>();
    protected String barcode;
    protected BadgeView badgeView, badge;
    protected ActObiter actObiter;
    protected ReferFieldHelper barcodeHelper;
    protected boolean useCustomQty = false;
    protected InputTextWatcher headViews;
    protected InputTextWatcher bodyViews;
    protected ScanOptions scanHelper;
    protected InputTextWatcher barcodeWatcher;
    protected ViewBinder viewHolder;
    protected VoucherScanHelper dataManager;
    protected FormFiller positionInfo;
    protected Unit unit;

    /**
     * Only message code 1 is handled; every other code is ignored. The activity reference is
     * passed to WeakHandler rather than held here directly.
     */
    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct act) {
            super(act);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message message) {
            if (message.what == 1) {
                act.handleRefresh();
            }
        }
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
            this.dataManager.addScanRecord(scanItem);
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
    public void updateRowQuantity(int rowIndex, double iquantity, double inum, double iexchangerate, double index2, List<Map<String, Object>> list) {
        double _iquantity, _inum, _iexchangerate;
        Map<String, Object> map = list.get(rowIndex);
        //计算主数量的值
        double number = CommonUtils.getDoubleValue(map, "iquantity"); //当前实发数量值
        number = NumberUtils.divide(number, index2);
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
            // Otherwise the divided value becomes the quantity, and the auxiliary number is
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
            } catch (s jsonException) {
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
            if (sessionStore.isConfirmMode()) {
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
        if (APP.isDebug()) {
            sessionStore.setSaving(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v.getId() == viewHolder.qtyInput.getId()) {
                viewHolder.qtyInput.addTextChangedListener(headViews);
            }
            if (v.getId() == viewHolder.numInput.getId()) {
                viewHolder.numInput.addTextChangedListener(bodyViews);
            }
            if (v.getId() == viewHolder.rateInput.getId()) {
                viewHolder.rateInput.addTextChangedListener(barcodeWatcher);
            }
        } else {
            if (v.getId() == viewHolder.qtyInput.getId()) {
                viewHolder.qtyInput.removeTextChangedListener(headViews);
            }
            if (v.getId() == viewHolder.numInput.getId()) {
                viewHolder.numInput.removeTextChangedListener(bodyViews);
            }
            if (v.getId() == viewHolder.rateInput.getId()) {
                viewHolder.rateInput.removeTextChangedListener(barcodeWatcher);
            }
        }
    }

    public List<EditText> getEditTexts() {
        // The order quantity, number, rate matches the argument order used with editTexts in
        // onUnitSelected.
        List<EditText> list = new ArrayList<EditText>(3);
        list.add(viewHolder.qtyInput);
        list.add(viewHolder.numInput);
        list.add(viewHolder.rateInput);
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
                TextFieldUtils.focusAndMoveToEnd(viewHolder.qtyInput);
                TextFieldUtils.moveCursorToEnd(viewHolder.qtyInput);
                TextFieldUtils.selectAllText(viewHolder.qtyInput);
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
                TextFieldUtils.focusAndMoveToEnd(viewHolder.qtyInput);
                TextFieldUtils.moveCursorToEnd(viewHolder.qtyInput);
                TextFieldUtils.selectAllText(viewHolder.qtyInput);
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
        barcodeHelper.setup(fieldName, value, extra).setDateListener(commonHelper).setPending(execute).dispatchFieldAction();
    }

    /**
     * 接收返回的表体数据
     */
    @Override
    public void onJsonResult(JsonObject result, com.google.gson.g dataJsonE) {
        // bodyRows and sessionStore.bodyList refer to the same list after this, so changes through
        // either are seen by both.
        sessionStore.bodyList = JsonUtils.toMapList(dataJsonE);
        bodyRows = sessionStore.bodyList;
        if (bodyRows != null) {
            this.dataManager.setScanRecords(bodyRows);
        }
        refreshBadge(); //刷新状态
    }

    /**
     * 更新扫码状态
     **/
    protected void refreshBadge() {
        badge.a(bodyRows.size());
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
            EventBus.getDefault().c(new Message("1"));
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
            cache.onSuccess();
        }
    }

    public void notifyFailure() {
        if (cache != null) {
            cache.onFailure();
        }
    }

    @SuppressLint("SetTextI18n")
    protected void setUnit(Unit value) {
        unit = value;
        viewHolder.unitText.setText(unit.getCComUnitName()); //显示单位信息
        // Group type 0 allows only the main quantity and clears the number and rate. Type 1 uses a
        // fixed rate that cannot be edited. Type 2 uses a floating rate that can be edited, and
        // the unit is locked.
        switch (unit.getIGroupType()) {
            case 0:
                viewHolder.qtyInput.setEnabled(true);
                viewHolder.numInput.setEnabled(false);
                viewHolder.numInput.setText("");
                viewHolder.unitText.setEnabled(true);
                viewHolder.rateInput.setEnabled(false);
                viewHolder.rateInput.setText("");
                break;

            case 1:
                viewHolder.qtyInput.setEnabled(true);
                viewHolder.numInput.setEnabled(true);
                viewHolder.rateInput.setEnabled(false);
                viewHolder.unitText.setEnabled(true);
                Optional.ofNullable(Double.valueOf(unit.getIChangRate())).ifPresent(rate -> applyFixedRate(rate));
                break;

            case 2:
                viewHolder.qtyInput.setEnabled(true);
                viewHolder.numInput.setEnabled(true);
                viewHolder.rateInput.setEnabled(true);
                viewHolder.unitText.setEnabled(false);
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
            String rateString = sessionStore.getNumberFormat().format(rate);
            if (!TextUtils.isEmpty(rateString))
                viewHolder.rateInput.setText((new BigDecimal(sessionStore.getNumberFormat().format(rateString))).toPlainString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //浮动换算率
    private void applyFloatingRate(Double rate) {
        // Same steps as applyFixedRate, but a formatting or parse failure here is not caught.
        String rateString = sessionStore.getNumberFormat().format(rate);
        if (!TextUtils.isEmpty(rateString))
            viewHolder.rateInput.setText((new BigDecimal(sessionStore.getNumberFormat().format(rateString))).toPlainString());
    }

    /**
     * @description 弹出选择当前计量单位对话框
     */
    protected void showUnitPicker() {
        String[] units = Unit.createUnitStringArray(viewHolder.unitList);
        // 选中当前计量单位对应的索引
        String currentUnit = viewHolder.unitText.getText().toString();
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
                .e();
    }

    /**
     * setUnit must run first, because fillFieldsForUnit reads the newly set unit. Returning true
     * keeps the choice.
     */
    private boolean onUnitSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        setUnit(viewHolder.unitList.get(which));
        try {
            dataManager.fillFieldsForUnit(editTexts.get(0), editTexts.get(1), editTexts.get(2), viewHolder.qtyInput.getId(), unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
        return true;
    }
}
