package zaldetix.tsbarcode.base.abs;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.textview.badge.BadgeView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.SimpleTextWatcher;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.Message;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {
    protected FormAdapter formAdapter;
    protected ViewBinder viewHolder;
    protected ReferFieldHelper barcodeHelper;

    //商品条码
    protected String barcode;
    //GTIN
    protected String gtin;
    //前段分析后的条码参数集合
    protected HashMap<String, String> barcodeParams = new LinkedHashMap<>();
    protected RecyclerView.SmoothScroller smoothScroller;

    //输入变化时是否自动换算数量
    private boolean autoFill = true;

    //保质期字段处理助手
    protected ShelfLifeInfo commonHelper;

    //扫码业务处理助手
    protected VoucherScanHelper dataManager;
    // 数据校验器-校验重货
    protected FormValidator duplicateChecker;

    //表头处理助手-处理仓库等信息变化
    protected FormFiller positionInfo;

    //当前业务关联单据信息
    protected ActObiter actObiter;

    //工作表头字段集合
    protected List<FormConfig> formConfigs;

    //存放当前表体记录
    protected List<Map<String, Object>> scannedRows;
    //任务记录集合
    protected List<Map<String, Object>> bodyRows;

    //用于保存条码后去除一些特殊字符的字符串
    protected ArrayList<String> fieldNames;

    //保存当前页面处理的条码的单位
    protected Unit unit;
    //当前任务行显示信息
    protected List<Map<String, String>> displayRows = new ArrayList<>();

    protected List<EditText> editTexts;

    //数量输入框输入监听事件
    protected InputTextWatcher barcodeWatcher;
    //单位角标
    protected BadgeView badgeView;

    /**
     * When true, allocation reads BusinessState.quantityType instead of inquantity, unless
     * useTaskQuantity selects iquantity.
     */
    protected boolean useCustomQty = false;


    /**
     * 重置表单并清空输入框
     */
    public void resetForm() {
        if (viewHolder.barcodeInput != null) viewHolder.barcodeInput.getText().clear();

        // This shallow copy of the list is taken before the reload so the loop below can read the
        // previous cposition and ProOrderRow content.
        ArrayList<FormConfig> headItems = new ArrayList<>(formConfigs);

        //重新加载单据头配置项
        loadFormConfigs();

        //重新加载单据头默认值
        loadHeadDefaults();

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


        formAdapter.setItems(formConfigs);
        formAdapter.notifyItemRangeChanged(0, formConfigs.size());


        // The helpers are rebound after setItems so they work on the reloaded configs. The head
        // object is cleared so the next scan starts without one.
        dataManager.bindAdapter(formAdapter);

        // 重新绑定处理器
        positionInfo.bindAdapter(formAdapter);
        positionInfo.setHeadObject(null);
        barcodeHelper.setFormFiller(positionInfo);


        if (viewHolder.quantityInput != null) viewHolder.quantityInput.getText().clear();


        if (viewHolder.unitView != null) {
            viewHolder.selectedUnit = null;
            viewHolder.unitView.setText(getString(R.string.unit));
        }

        if (viewHolder.pieceInput != null) viewHolder.pieceInput.getText().clear();
        if (viewHolder.auxQuantityInput != null) viewHolder.auxQuantityInput.getText().clear();
        if (viewHolder.extraInput != null) viewHolder.extraInput.getText().clear();


        viewHolder.barcodeInput.requestFocus();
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

        if (duplicateChecker.hasDuplicates()) {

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
                scanned = NumberUtils.addDecimal(Math.abs(CommonUtils.getDoubleValue(scannedRows.get(k), "iquantity")), scanned);
            }

            for (int k = 0; k < bodyRows.size(); k++) {

                total = NumberUtils.addDecimal(Math.abs(CommonUtils.getDoubleValue(bodyRows.get(k), "inquantity")), total);
            }

            // A mismatch only shows the dialog. It does not return false, so the remaining checks
            // run and the save can go on.
            if (total.compareTo(scanned) != 0)
                showTextDialog(activity, getString(R.string.input_quantity_inconsistent_with_quantity_in_task));
        }

        /** 检测 必输字段是否完整 */
        List<FormConfig> items = FormConfigDao.parseFormConfigs(BusinessState.getInstance().getDocType());

        //采购入库，供应商是表体上的字段，所以这里要检测当前表体供应商字段是否已输入
        if (sessionStore.getBusinessName().equals("采购入库")) {
            if (actObiter != null) {

                //获取任务行中数据与输入行某个供货字段一样的记录作为本次的供应商
                JsonObject jsonObject = new JsonParser().parse(actObiter.getHeadJson()).getAsJsonObject().get("head").getAsJsonObject();

                // scannedRows cannot be empty here because the earlier check already returned.
                String sycode = CommonUtils.getStringValue(scannedRows.get(0), "sycode");
                Map<String, Object> currentRowMap = new HashMap<>();

                // This takes the first input row when either sycode is empty; otherwise it takes
                // the first row whose sycode matches, ignoring case. With no match, only the head
                // fields are checked.
                for (Map<String, Object> mapItem : sessionStore.inputRows) {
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
                currentRowMap.putAll(JsonUtils.toMap(jsonObject));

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
            if (viewHolder.isQuantityLocked()) {

                if (editText.getId() == viewHolder.quantityInput.getId()) {

                    if (!TextUtils.isEmpty(s.toString())) {
                        //扫描后又手动修改数量时，数量保持为已扫条码数
                        double quantity = Double.parseDouble(s.toString());
                        if (fieldNames != null) {
                            if (quantity != fieldNames.size()) {
                                // setText fires this watcher again; the second pass sees a
                                // matching count and makes no change. Unit conversion runs on both
                                // passes.
                                viewHolder.quantityInput.setText(fieldNames.size() + "");
                                TextFieldUtils.moveCursorToEnd(viewHolder.quantityInput);
                            }
                        }
                    }
                }

            }
            if (autoFill) {

                // The id of the edited field tells the conversion which of the three inputs is the
                // source.
                dataManager.convertQuantities(editTexts.get(0), editTexts.get(1), editTexts.get(2), editText.getId(), unit);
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
        String itBarCode = CommonUtils.normalizeCode(barcode);
        fieldNames.add(itBarCode);
    }


    /**
     * 根据表体分配数量
     */
    public void allocateBySrcBody() {

        //根据配置选择计算可用数量的字段
        String useQuantityType = "inquantity";

        if (useCustomQty) useQuantityType = BusinessState.getInstance().quantityType;

        // This is applied last, so useTaskQuantity overrides a custom quantity type.
        if (BusinessState.getInstance().useTaskQuantity()) useQuantityType = "iquantity";

        // 获取任务中的数据，分配时，需要减去已分配的数量
        List<Map<String, Object>> like = sessionStore.taskRows;
        List<Map<String, Object>> presetRows = sessionStore.presetRows;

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

                Map<String, Object> map = TableHelper.findRow(srcBodyId, like);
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
                        map.put("iscanedquantity", sessionStore.getNumberFormat().format(isalry));
                        ablow = 0d;
                        break;

                    } else {
                        isalry = NumberUtils.add(isalry, aqty);
                        map.put("iscanedquantity", sessionStore.getNumberFormat().format(isalry));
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

        if (BusinessState.getInstance().useTaskQuantity()) useQuantityType = "iquantity";

        // 获取任务中的数据，分配时，需要减去已分配的数量
        List<Map<String, Object>> like = sessionStore.taskRows;
        List<Map<String, Object>> presetRows = sessionStore.presetRows;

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

                Map<String, Object> map = TableHelper.findRow(srcBodyId, like);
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
                        Map<String, Object> map = TableHelper.findRow(srcTaskIds.get(k), like);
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
                                map.put("iscanedquantity", sessionStore.getNumberFormat().format(scannedQuantity));
                                ablow = 0d;
                                break;//数量分配完毕
                            } else {

                                scannedQuantity = NumberUtils.add(scannedQuantity, useableQuantity);
                                map.put("iscanedquantity", sessionStore.getNumberFormat().format(scannedQuantity));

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
        viewHolder.barcodeInput.setText("");
        viewHolder.quantityInput.setText("");
        // The quantity, piece, unit and auxiliary inputs stay disabled until something enables
        // them again.
        viewHolder.quantityInput.setEnabled(false);
        viewHolder.pieceInput.setEnabled(false);
        viewHolder.unitView.setEnabled(false);

        viewHolder.auxQuantityInput.setEnabled(false);

        viewHolder.pieceInput.setText("");
        viewHolder.auxQuantityInput.setText("");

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
            if (barcodeInfo.isTagCode()) {
                barcodeInfo.extractCode();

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
                            String invCode = CommonUtils.toStringValue(csysbarcodeMap.get("cinvcode"));

                            if (!TextUtils.isEmpty(invCode)) {
                                flag = true;
                                sessionStore.tagScanned = true;
                                // Tag codes are cleared, but tagCodeMaps keeps growing with each
                                // matched tag.
                                dataManager.getTagCodes().clear();
                                Map<String, Object> maps = new HashMap<>();
                                maps.put(matchCb, barcode);
                                dataManager.getTagCodeMaps().add(maps);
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
                    if (TextUtils.isEmpty(JsonUtils.getStringValue(mjv, "cwhcode"))) {
                        mjv.addProperty("cwhcode", msg.getWareHouse().getCWhCode());
                        mjv.addProperty("cwhname", msg.getWareHouse().getCWhName());
                        mjv.addProperty("bWhPos", msg.getWareHouse().isBWhPos());
                        mjv.addProperty("bProxyWh", msg.getWareHouse().isBProxyWh());
                        json.add("head", mjv);

                        WareHouse warehouse = msg.getWareHouse();
                        warehouse.setBProxyWh(msg.getWareHouse().isBProxyWh());

                        positionInfo.setWareHouse(warehouse);

                        // actObiter must get the new head before refreshHead, because refreshHead
                        // reads it back from actObiter.
                        actObiter.setHeadJson(json.toString());

                        barcodeHelper.setHeadJson(json.toString());

                        duplicateChecker.refreshHead(actObiter.getHeadJson(), formAdapter, positionInfo);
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
            String valueA = JsonUtils.getStringValue(jsonA, fieldName);
            String valueB = JsonUtils.getStringValue(jsonB, fieldName);

            if (!valueA.equals(valueB)) return false;
        }
        return true;
    }

    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct act) {
            super(act);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message msg) {
            // Only what == 1 is handled; it moves focus back to the barcode input.
            if (msg.what == 1) {
                act.focusBarcodeInput();
            }
        }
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
