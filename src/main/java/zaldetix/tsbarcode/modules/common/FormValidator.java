/*
 * Collects the checks a scan-entry form runs before a row is saved: serial counts against
 * quantity, batch and position stock, required batch, position and group inputs, vendor and expiry
 * rules, and lookups for barcodes already scanned. Most checks read the singleton BusinessState
 * for the current bill type, referral flag and scan data, and ModuleConfigDao or PrefConfig for
 * switches. They compare those values with the edit contents in the FormConfig list or with header
 * JSON flags. Most return true to let the save go on and false to block it; some show a toast or
 * dialog first, others leave messaging to the caller. The visibility methods instead push editable
 * flags into FormAdapter, and since the class keeps no fields its methods can be called in any
 * order.
 */
package zaldetix.tsbarcode.modules.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ScanBean;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 表单验证器
 *
 */
public class FormValidator {


    /**
     * 显示对话框
     *
     */
    public void showDialog(Context context, String message) {
        // Any exception raised while building or showing the dialog is printed and swallowed, so a
        // caller that shows a dialog and then returns false still returns false even if nothing
        // appears.
        try {
            new MaterialDialog.Builder(context)
                    .content(message)
                    .positiveText(R.string.ok)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查输入的数量是否与公共列表的大小匹配
     *
     */
    public boolean checkQuantityMatchesList(boolean hasCommon, List listCommon, String qtyString) {
        //当前界面没有公共属性  返回true  不再进行其余的验证
        if (!hasCommon) {
            // Without common attributes there is no serial list to match, so the check passes at
            // once.
            return true;
        }else{
            // When common serials are expected, a null list or a blank quantity blocks the save.
            if (listCommon == null || TextUtils.isEmpty(qtyString)) {
                return false;
            }else{
                try {
                    //公共序列号数量等于输入数量才能保存
                    double qtyDb = Math.floor(Double.parseDouble(qtyString));
                    // The quantity is floored before comparing, so "3.7" becomes 3.0 and matches a
                    // three-element list, while "2.9" becomes 2.0 and fails against the same list.
                    if (qtyDb != listCommon.size()) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric quantity such as "abc" is printed and treated as a mismatch
                    // rather than thrown to the caller.
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 验证批次数量
     *
     */
    public boolean checkBatchQuantity(JsonObject head, List<FormConfig> formAdapter, String iqtyString) {
        // Only the bill type given by the escaped literal below is checked; every other bill type
        // falls through and passes.
        BusinessState businessState = BusinessState.getInstance();

        //如果单据为调拨单
        if (businessState.getBillType().equalsIgnoreCase("\u8c03\u62e8\u5355")) {
            // All three conditions must hold: the module switch read by name from ModuleConfigDao,
            // the head's binvbatch flag, and a batch stored in BusinessState.
            boolean bBatchFirstIn = ModuleConfigDao.isModuleOpen("\u6279\u6b21\u5148\u8fdb\u5148\u51fa");
            //物料也启用了批次管理
            boolean binvbatch = JsonUtils.getBoolean(head, "binvbatch");
            //批次先进先出开启并且物料启用了批次管理才进行验证
            if (bBatchFirstIn && binvbatch && businessState.getBatch() != null) {
                //编辑框里的批次
                String edContentString = FormConfig.getEdContentByFieldname("cbatch", formAdapter);
                //当前货位当前批次的库存
                double posiIqty = BusinessState.getInstance().getBatch().getIqty();
                //输入的数量
                double iqty = Double.valueOf(iqtyString);
                //要求输入数量必须是批次先进先出的批次  并且  当前输入的批次不能大于当前货位当前批次的库存
                if (!edContentString.equalsIgnoreCase(BusinessState.getInstance().getBatch().getCbatch())) {
                    // First rule: the cbatch field must equal the stored batch ignoring case. The
                    // quantity string is parsed above without a catch, so it must already be
                    // numeric.
                    ToastUtils.showLongToast(R.string.should_not_control);
                    return false;
                } else if (iqty > posiIqty) {
                    // Second rule: only a strictly greater quantity fails; with batch stock 10, an
                    // input of 10 passes and 12 shows the toast and returns false.
                    ToastUtils.showLongToast(R.string.Quantity_cannot_be_greater_than_batch_stock);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检查条码信息与表单内容是否匹配
     *
     */
    public boolean checkMatchConditions(JsonObject head, FormAdapter formAdapter, List<FormConfig> configList) {
        // Applies only to the three bill types given by escaped literals, and only once
        // BusinessState reports the bill as printed; otherwise the check passes.
        if (BusinessState.getInstance().getBillType().equals("\u9500\u552e\u51fa\u5e93") || BusinessState.getInstance().getBillType().equals("\u8c03\u62e8\u5355") || BusinessState.getInstance().getBillType().equals("\u53d1\u8d27\u5355")) {
            if (BusinessState.getInstance().isPrinted()) {
                // A barcode head whose bcusbarcode is "1" is rejected with a prompt to scan the
                // goods code instead.
                String isPackage = JsonUtils.getString(head, "bcusbarcode");
                if (isPackage.equals("1")) {
                    ToastUtils.showLongToast(R.string.scan_goods_code);
                    return false;
                } else {
                    //需要匹配的字段
                    Resources res = APP.getInstance().getResources();
                    // The field names to compare come from the match_condition string-array
                    // resource, so the set can change without touching this code.
                    String[] match_condition = res.getStringArray(R.array.match_condition);
                    List<String> retList = new ArrayList<String>();
                    for (String element : match_condition) {
                        retList.add(element);
                    }
                    // Copies the resource array into a list that the loop below indexes.
                    List conditionList = new ArrayList(retList);
                    for (int i = 0; i < conditionList.size(); i++) {
                        // The row JSON held in BusinessState is turned into a map; a field is
                        // compared only when it has a value both there and in the form, and is
                        // skipped otherwise.
                        Map conditionMap = JsonUtils.parseStringMap(BusinessState.getInstance().getRowJson());
                        //编辑框的内容 不等于 条码信息中对应的内容，返回false
                        if (conditionMap.get(conditionList.get(i).toString()) != null && FormConfig.getEdContentByFieldname(conditionList.get(i).toString(), configList) != null) {
                            // String equality is case-sensitive: a row value "A01" against form
                            // text "A01" passes, against "a01" it fails with the mismatch toast.
                            if (!conditionMap.get(conditionList.get(i).toString()).toString().equals(FormConfig.getEdContentByFieldname(conditionList.get(i).toString(), configList))) {
                                ToastUtils.showLongToast(R.string.Customer_inventory_not_information_match);
                                return false;
                            }
                        }
                    }

                    // These side effects run only after every field agrees: the shared
                    // barcode-checked flag is set and the IsBarCheck field is made editable.
                    BusinessState.getInstance().setBarcodeChecked(true);
                    formAdapter.setFieldEditable(true, "IsBarCheck");
                }
            }
        }
        return true;
    }


    /**
     * 验证批次控制
     *
     */
    public boolean checkBatchControl(List<FormConfig> configList) {
        //批次控制是否开启
        boolean isOpen = ModuleConfigDao.isModuleOpen("\u6279\u6b21\u63a7\u5236");
        //是否存在参照
        int cRefBatchPosition = FormConfig.getPosiByFieldName("cRefBatch", configList);
        // Runs only when the batch-control module is on and a cRefBatch field exists in the list
        // (a position of 0 or more).
        if (isOpen && cRefBatchPosition >= 0) {
            String cbatchString = "", cRefBatchString = "";
            // Field names are matched ignoring case; if a name appears twice, the later entry's
            // content wins.
            for (int i = 0; i < configList.size(); i++) {
                if (configList.get(i).getFieldname().equalsIgnoreCase("cRefBatch")) {
                    cRefBatchString = configList.get(i).getEdContent();
                }
                if (configList.get(i).getFieldname().equalsIgnoreCase("cbatch")) {
                    cbatchString = configList.get(i).getEdContent();
                }
            }
            // Both values start as "", so a missing cbatch field is compared as an empty string;
            // the match ignores case, so "b001" and "B001" pass.
            if (!cbatchString.equalsIgnoreCase(cRefBatchString)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查序列号是否不重复
     *
     */
    public boolean checkSerialsNotDuplicate(JsonObject head, boolean hasCommon, List listCommon, List<Map<String, Object>> body) {
        //当前界面没有公共属性  返回true  不再进行其余的验证
        if (!hasCommon) {
            // Without common attributes there is nothing to check for duplicates.
            return true;
        }else{
            //表体中存在此条码的序列号，不允许保存
            if (listCommon != null && body != null && body.size() > 0) {


                // Every common serial is tested against every body row, so the work grows with
                // serial count times row count.
                for (int i = 0; i < listCommon.size(); i++) {
                    String serial = listCommon.get(i).toString();

                    for (Map<String, Object> bodyPro : body) {
                        @SuppressWarnings("unchecked")
                        ArrayList<String> serials = (ArrayList<String>) bodyPro.get("serials");
                        String cinvcode = CommonUtils.getStringValue(bodyPro, "cinvcode");
                        if (serials != null && serials.size() > 0 && serials.contains(serial)) {
                            //存货编码相同，返回false
                            if (cinvcode.equalsIgnoreCase(JsonUtils.getString(head, "cinvcode"))) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }


    public boolean checkWarehousePosition(String headerTable, List<FormConfig> configList, FormFiller formFiller) {
        // Referred bills skip the position check unless the checkPosOpen preference is set.
        if (BusinessState.getInstance().isReferred() && !PrefConfig.getInstance().checkPosOpen) {
            return true;
        } else if (BusinessState.getInstance().getBillType().equals("\u53d1\u8d27\u5355")) {
            return true;
        } else {
            // headerTable must be JSON with a "head" object; its bWhPos flag says whether
            // positions are managed, and without it nothing further is required.
            boolean bWhPos = JsonUtils.getBoolean(new JsonParser().parse(headerTable).getAsJsonObject().get("head").getAsJsonObject(), "bWhPos");
            if (!bWhPos) {
                return true;
            }
            // Red bills (see isRed) that are also referred are exempt.
            if (isRed(headerTable) && BusinessState.getInstance().isReferred()) {
                return true;
            }
            int size = configList.size();
            for (int i = 0; i < size; i++) {
                FormConfig aConfig = configList.get(i);
                // Only the cposition entry matters. It fails when its text is empty, when
                // FormFiller holds no current position, or when that position has an empty code,
                // so typed text that never resolved to a position still blocks the save.
                switch (aConfig.getFieldname()) {
                    case "cposition":
                        if (bWhPos) {
                            if (TextUtils.isEmpty(aConfig.getEdContent())) {
                                return false;
                            } else {
                                Position position = formFiller.getCurrentPosition();
                                if (position == null) {
                                    return false;
                                }
                                if (TextUtils.isEmpty(position.getPosiCode())) {
                                    return false;
                                }
                            }
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Returns true unless bWhPos is set and the bill type is one of the seven listed; then it
     * checks either the out and in positions or the single cposition, depending on type.
     */
    public boolean checkPositionsFilled(AppCompatActivity activity, boolean bWhPos, boolean bPosition, boolean bowhpos, boolean biwhpos, FormFiller formFiller, List<FormConfig> configList) {
        String billType = BusinessState.getInstance().getBillType();
        if (bWhPos) {
            if (billType.equals("\u91c7\u8d2d\u5165\u5e93") || billType.equals("\u6210\u54c1\u5165\u5e93") || billType.equals("\u5176\u4ed6\u5165\u5e93") || billType.equals("\u9500\u552e\u51fa\u5e93") || billType.equals("\u6750\u6599\u51fa\u5e93") || billType.equals("\u5176\u4ed6\u51fa\u5e93") || billType.equals("\u8c03\u62e8\u5355")) {
                // The bill type given by this literal uses separate out and in positions, switched
                // on by bowhpos and biwhpos; the other six types use cposition.
                if (billType.equals("\u8c03\u62e8\u5355")) {
                    if (bowhpos) {
                        // Three steps, each failing with the same dialog: coutposcode text
                        // present, a sender position in FormFiller, and a non-empty posiCode on
                        // it.
                        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("coutposcode", configList))) {
                            showDialog(activity, activity.getString(R.string.The_serial_number_inventory_must_be_entered_in_the_transfer_position));
                            return false;
                        } else {
                            if (formFiller.getSenderPosition() == null) {
                                showDialog(activity, activity.getString(R.string.The_serial_number_inventory_must_be_entered_in_the_transfer_position));
                                return false;
                            }
                            if (TextUtils.isEmpty(formFiller.getSenderPosition().posiCode)) {
                                showDialog(activity, activity.getString(R.string.The_serial_number_inventory_must_be_entered_in_the_transfer_position));
                                return false;
                            }
                        }
                    }
                    if (biwhpos) {
                        // The same three steps for the inbound side, using cinposcode and the
                        // receiver position.
                        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cinposcode", configList))) {
                            showDialog(activity, activity.getString(R.string.The_serial_number_stock_must_be_entered_and_transferred_into_the_cargo_slot));
                            return false;
                        } else {
                            if (formFiller.getReceiverPosition() == null) {
                                showDialog(activity, activity.getString(R.string.The_serial_number_stock_must_be_entered_and_transferred_into_the_cargo_slot));
                                return false;
                            }
                            if (TextUtils.isEmpty(formFiller.getReceiverPosition().posiCode)) {
                                showDialog(activity, activity.getString(R.string.The_serial_number_stock_must_be_entered_and_transferred_into_the_cargo_slot));
                                return false;
                            }
                        }
                    }
                } else {
                    // For the other listed types, both bPosition and BusinessState's
                    // position-required flag must be set before cposition is demanded.
                    if (bPosition && BusinessState.getInstance().isPositionRequired()) {
                        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", configList))) {
                            showDialog(activity, activity.getString(R.string.serial_must_cposition));
                            return false;
                        } else {
                            if (formFiller.getCurrentPosition() == null) {
                                showDialog(activity, activity.getString(R.string.serial_must_cposition));
                                return false;
                            }
                            if (TextUtils.isEmpty(formFiller.getCurrentPosition().posiCode)) {
                                showDialog(activity, activity.getString(R.string.serial_must_cposition));
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean checkBatchFilled(Map<String, Object> mapLocal, List<FormConfig> configList) {
        // A batch is required only when mapLocal marks the item with binvbatch; TextUtils.isEmpty
        // treats null and "" alike as missing.
        if (CommonUtils.getBooleanValue(mapLocal, "binvbatch")) {
            String batchString = FormConfig.getEdContentByFieldname("cbatch", configList);
            if (TextUtils.isEmpty(batchString)) {
                return false;
            }
        }
        return true;
    }

    public boolean checkVendorCode(String headerTable, Map<String, Object> mapLocal) {
        //货品档案中的供应商
        String cvmivencode = CommonUtils.getStringValue(mapLocal, "cvmivencode");
        //单头头中的供应商
        String headCvencode = TableHelper.getHeadValue(headerTable, "cvencode");
        // The item's vendor and the header's cvencode are compared only when both are present;
        // either one empty passes, and case is ignored, so "v01" matches "V01".
        if (!TextUtils.isEmpty(cvmivencode) && !TextUtils.isEmpty(headCvencode)) {
            if (!cvmivencode.equalsIgnoreCase(headCvencode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes, in place, every map that contains the key at all, whatever its value; removing
     * through the iterator avoids ConcurrentModificationException on the passed list.
     */
    public void removeKeyFromList(String key, List<Map<String, Object>> scanBeanList) {
        Iterator<Map<String, Object>> it = scanBeanList.iterator();
        while (it.hasNext()) {
            Map<String, Object> map = it.next();
            Set<Entry<String, Object>> set = map.entrySet();
            Iterator<Entry<String, Object>> it2 = set.iterator();
            while (it2.hasNext()) {
                Entry<String, Object> key1 = it2.next();
                // Map keys are unique, so at most one entry per map matches and it.remove() runs
                // at most once per outer element.
                if (key1.getKey().equals(key)) {
                    it.remove();
                }

            }
        }
    }

    /**
     * 非调拨单记录或移除货位，调拨单验证推荐货位与调出货位是否一致
     */
    public boolean checkTransferPosition(boolean bowhpos, boolean biwhpos, List<Map<String, Object>> scanBeanList, Position currentPosition, List<FormConfig> configList) {
        // Acts only for referred bills with both bowhpos and biwhpos set; in all other cases it
        // returns true without touching the list.
        if (bowhpos && BusinessState.getInstance().isReferred()) {
            if (biwhpos) {
                //如果不是调拨单
                if (!BusinessState.getInstance().getBillType().equals("\u8c03\u62e8\u5355")) {
                    // For bill types other than the literal, a new map holding only cposition is
                    // appended when a position code exists; otherwise every map carrying cposition
                    // is removed. This branch never fails.
                    if (currentPosition != null && !TextUtils.isEmpty(currentPosition.posiCode)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("cposition", currentPosition.posiCode);
                        scanBeanList.add(map);
                    } else {
                        removeKeyFromList("cposition", scanBeanList);
                    }

                    //验货允许修改货位时移除货位
                    if (ModuleConfigDao.isModuleOpen("\u9a8c\u8d27\u5141\u8bb8\u4fee\u6539\u8d27\u4f4d")) {
                        // When the named module is on, every cposition map is removed afterwards,
                        // including one just appended.
                        removeKeyFromList("cposition", scanBeanList);
                    }
                } else {
                    //推荐货位
                    FormConfig suggestPosition = FormConfig.getItemByFieldName("cRefPosCode", configList);
                    //调出货位
                    String coutPosCode = FormConfig.getEdContentByFieldname("coutposcode", configList);
                    //如果推荐货位不为空  并且  两者不相等  则弹出提示
                    if (suggestPosition != null && !TextUtils.isEmpty(suggestPosition.getEdContent()) && !TextUtils.equals(coutPosCode, suggestPosition.getEdContent())) {
                        ToastUtils.showLongToast(R.string.Suggested_location_transfer_out_location_are_inconsistent);
                        return false;
                    }
                }
            }


        }
        return true;
    }

    /**
     * 货品是否过期
     *
     */
    public boolean checkExpiryDate(Map<String, Object> mapLocal, List<FormConfig> configList) {
        FormConfig aConfig;
        String dvdate = null;
        // The first dvdate field found supplies the expiry date; later duplicates are ignored.
        for (int i = 0; i < configList.size(); i++) {
            aConfig = configList.get(i);
            if (aConfig.getFieldname().equals("dvdate")) {
                dvdate = aConfig.getEdContent();
                break;
            }
        }

        try {
            // With no expiry entered, the item is not date-managed here and the check passes.
            if (!TextUtils.isEmpty(dvdate)) {
                // The bill date from BusinessState and the expiry are parsed with the same
                // yyyy-MM-dd pattern, so both compare at midnight.
                String ddate = BusinessState.getInstance().getBillDate();
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                String currentDate = ddate;
                Date currentDateTest = format.parse(currentDate);
                //当前输入的有效期
                String currentDvDate = dvdate;
                Date dvDate = format.parse(currentDvDate);
                // The millisecond difference is 0 when expiry equals the bill date, which passes;
                // an expiry one day earlier gives a negative value and fails.
                long compareResult = dvDate.getTime() - currentDateTest.getTime();

                //当前货品为效期管理 他的有效期不能小于单据日期
                if (compareResult < 0) {
                    return false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable date shows the parser's message as a toast and blocks the save.
            ToastUtils.showLongToast(e.getMessage());
            return false;
        }

        return true;
    }

    public boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public boolean isPositiveNumber(String s) {
        try {
            // The value is parsed before the emptiness test, so "" throws and ends in false. "0"
            // and "-1" give false, "0.5" gives true, and "abc" gives false.
            double d = Double.valueOf(s);
            return !TextUtils.isEmpty(s) && d > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isValidLength(String s) {
        try {
            // Strings of 0 to 10 characters pass; 11 or more, such as "12345678901", return false.
            if (s.length() < 11) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断条码是否是短条码
     *
     */
    public boolean isShortCode(String barcode) {
        // Everything from the first dot on is dropped before measuring: "12345.678901234" becomes
        // "12345" and counts as short, while "1234567890123.5" becomes 13 characters and does not.
        if (barcode.contains(".")) {
            barcode = barcode.substring(0, barcode.indexOf("."));
        }
        try {
            if (barcode.length() < 11) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 货位调整单数量不能大于  货位现存量
     *
     */
    public boolean checkAdjustQuantity(boolean bwhpos, Position selectedPosition, String iqtyString) {
        // Applies only to the bill type given by the literal with bwhpos set; a null position or
        // an empty posiSumNum passes.
        if (BusinessState.getInstance().getBillType().equals("\u8d27\u4f4d\u8c03\u6574") && bwhpos) {
            if (selectedPosition != null) {
                //货位现存量
                String posiSumnum = selectedPosition.posiSumNum;
                if (!TextUtils.isEmpty(posiSumnum)) {
                    //当前货位的现存量
                    double currentPosiSum = Double.parseDouble(posiSumnum);
                    //输入数量iqty
                    double vouchQtyd = Double.parseDouble(iqtyString);
                    // Only a strictly greater quantity fails: on hand 5 with input 5 passes, input
                    // 6 fails. The quantity is parsed without a catch, so it must be numeric.
                    if (vouchQtyd > currentPosiSum) {
                        ToastUtils.showLongToast(R.string.Quantity_cannot_greater_than_quantity_on_hand_of_location);
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * 验证调拨单数量不能大于货位的现存量
     *
     */
    public boolean checkTransferQuantity(boolean bowhpos, Position selectedPosition, String iqtyString) {
        // Applies to non-referred bills of the literal type, and only when bowhpos is false, in
        // which case the selected position's stock caps the quantity.
        if (BusinessState.getInstance().getBillType().equals("\u8c03\u62e8\u5355")
                && !BusinessState.getInstance().isReferred()) {
            if (!bowhpos) {
                if (selectedPosition != null) {
                    //货位现存量
                    String posiSumnum = selectedPosition.posiSumNum;
                    if (posiSumnum != null && !TextUtils.isEmpty(posiSumnum)) {
                        //当前货位的现存量
                        double currentPosiSum = Double.parseDouble(posiSumnum);
                        //输入数量iqty
                        double vouchQtyd = Double.parseDouble(iqtyString);
                        // With on hand 5, an input of 6 shows the toast and fails, while 5 passes.
                        if (vouchQtyd > currentPosiSum) {
                            ToastUtils.showLongToast(R.string.Quantity_cannot_greater_than_quantity_on_hand_of_location);
                            return false;
                        }
                    }
                }

            }
        }
        return true;
    }

    public boolean checkScanQuantity(ScanOptions scanOptions, String barCode, VoucherScanHelper voucherScanHelper, List<Map<String, Object>> formAdapter, List<Integer> rowsChecked, boolean isFreeCode) {
        //启用容差且容差大于0时按容差判断
        if (scanOptions.isEnabled() && scanOptions.getRatio() > 0) {
            return !voucherScanHelper.isOverLimit(formAdapter, rowsChecked, barCode, scanOptions.getRatio(), isFreeCode);
        } else {
            return !voucherScanHelper.isOverLimit(formAdapter, rowsChecked, barCode, 0.0, isFreeCode);
        }
    }

    /**
     * 未扫描序列号提示
     *
     */
    public boolean checkUnscannedSerials(JsonObject head, List<Integer> rowsChecked, List<Map<String, Object>> body, List<Map<String, Object>> dataSerials, ArrayList<String> barcodeSerials) {
        // Passes at once when the bill is not referred, the head is not serialized per
        // InvSerialInfo, or there are no serial records.
        if (!BusinessState.getInstance().isReferred()
                || !new InvSerialInfo(head).serialized
                || dataSerials.size() <= 0) {
            return true;
        }

        // 分录下序列号
        List<String> allRowsSerials = new ArrayList<String>();
        // rowsChecked holds indexes into body; for each selected row, the cinvsn of every serial
        // record whose ivouchsid equals the row's bodyautoid is collected.
        for (int i = 0; i < rowsChecked.size(); i++) {
            // 拿到每一行
            Map<String, Object> bodyPro = body.get(rowsChecked.get(i).intValue());
            // 分录ID
            String singleBillBodyID = CommonUtils.getStringValue(bodyPro, "bodyautoid");

            // 拿到每个分录ID下的所有序列号
            for (Map<String, Object> dataSerial : dataSerials) {
                String serialIvouchsid = CommonUtils.getStringValue(dataSerial, "ivouchsid");
                if (singleBillBodyID.equals(serialIvouchsid)) {
                    String serialItemString = CommonUtils.getStringValue(dataSerial, "cinvsn");
                    allRowsSerials.add(serialItemString);
                }
            }
        }

        // 本次未扫描到的序列号
        if (allRowsSerials.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            // Each barcode serial missing from the collected set is appended with a comma: barcode
            // serials S1, S2, S3 against collected S1, S3 produce "S2,".
            for (int i = 0; i < barcodeSerials.size(); i++) {
                String barcodeSerialsItem = barcodeSerials.get(i);
                boolean isSave = false;
                for (int j = 0; j < allRowsSerials.size(); j++) {
                    if (barcodeSerialsItem.equals(allRowsSerials.get(j))) {
                        isSave = true;
                    }
                }
                if (!isSave) {
                    buffer.append(barcodeSerialsItem);
                    buffer.append(",");
                }
            }
            if (buffer.length() > 0) {
                // Drops the trailing comma, so the toast lists "S2" between the two resource
                // strings and the save is blocked.
                buffer.deleteCharAt(buffer.length() - 1);
                Resources res = APP.getInstance().getResources();
                ToastUtils.showLongToast(res.getString(R.string.The_current_list_code) + buffer.toString() + res.getString(R.string.The_current_list_code_not_scanned));
                return false;
            }
        }
        return true;
    }

    /**
     * 验证出库数量不能超过可用量
     *
     */
    public boolean checkOutQuantity(List<Integer> checkList, List<Map<String, Object>> body, boolean freegoods, List<FormConfig> configList, String iqtyString) {
        // Applies to the three bill types given by literals when the line is not a free good, zero
        // stock is not allowed in the sound settings, and the bill is not referred.
        if (((BusinessState.getInstance().getBillType().equals("\u9500\u552e\u51fa\u5e93") && !freegoods)
                || (BusinessState.getInstance().getBillType().equals("\u5176\u4ed6\u51fa\u5e93") && !freegoods)
                || (BusinessState.getInstance().getBillType().equals("\u6750\u6599\u51fa\u5e93") && !freegoods))
                && !BusinessState.getInstance().soundSettings.isAllowZero()
                && !BusinessState.getInstance().isReferred()
        ) {
            boolean flag = true;
            // For one bill type with ref code "MaterialApp", a selected row flagged pelockedflag
            // "1" whose scanned quantity is still below inquantity (for example 4 of 10) skips the
            // available-quantity comparison, so the method returns true.
            if (BusinessState.getInstance().getBillType().equals("\u6750\u6599\u51fa\u5e93") && BusinessState.getInstance().getRefCode().equals("MaterialApp")) {
                if (checkList != null && checkList.size() > 0) {
                    for (int i = 0; i < checkList.size(); i++) {
                        Map<String, Object> bodyPro = body.get(checkList.get(i).intValue());
                        //数量
                        Double iquantity = CommonUtils.getDoubleValue(bodyPro, "inquantity");
                        //已扫描数量  表体累计
                        Double iscanedquantity = CommonUtils.getDoubleValue(bodyPro, "iscanedquantity");

                        String isScan = CommonUtils.getStringValue(bodyPro, "pelockedflag");
                        if (isScan.equals("1") && iscanedquantity < iquantity) {
                            flag = false;
                            break;
                        }
                    }
                }
            }

            // The iqty field holds the available quantity; blank or non-numeric text skips the
            // comparison. With available "8", an input of 9 fails and 8 passes.
            if (flag) {
                //编辑框的可用量
                String iqty = FormConfig.getEdContentByFieldname("iqty", configList);
                //可用量不能为空也不能全是空格  还有必须是数字否则直接到下一步
                if (!TextUtils.isEmpty(iqty.trim()) && StringUtils.isNumeric(iqty)) {
                    //编辑框可用量
                    double posiSum = Double.parseDouble(iqty);
                    //输入数量iqty
                    double vouchQtyd = Double.parseDouble(iqtyString);
                    if (vouchQtyd > posiSum) {
                        ToastUtils.showLongToast(R.string.Quantity_cannot_greater_than_quantity_on_hand);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void updateFieldVisibility(String headerTable, FormAdapter formAdapter, FormFiller formFiller) {
        // An empty header leaves all editable flags unchanged.
        if (TextUtils.isEmpty(headerTable)) {
            return;
        }

        JsonObject head = new JsonParser().parse(headerTable).getAsJsonObject().get("head").getAsJsonObject();

        // 货位是否可编辑
        boolean bWhPos = JsonUtils.getBoolean(head, "bWhPos");
        // cposition follows the head's bWhPos. When that is false, a warehouse with its own
        // position flag can still switch it on, never off.
        formAdapter.setFieldEditable(bWhPos, "cposition");
        // 表头未启用货位时，按仓库的货位设置
        if (!bWhPos) {
            if (formFiller.getWarehouse() != null) {
                if (formFiller.getWarehouse().isBWhPos()) {
                    formAdapter.setFieldEditable(formFiller.getWarehouse().isBWhPos(), "cposition");
                }
            }
        }

        // 调拨单货位是否可编辑
        boolean coutposcode = JsonUtils.getBoolean(head, "bowhpos");
        boolean cinposcode = JsonUtils.getBoolean(head, "biwhpos");
        // The out and in position fields follow the head's bowhpos and biwhpos flags
        // independently.
        formAdapter.setFieldEditable(coutposcode, "coutposcode");
        formAdapter.setFieldEditable(cinposcode, "cinposcode");
        if (BusinessState.getInstance().isReferred()) {
            // Runs last, so for referred red bills it overrides the earlier cposition setting and
            // locks the field.
            if (isRed(headerTable)) {
                formAdapter.setFieldEditable(false, "cposition");
            }
        }
    }

    public boolean isRed(String headerTable) {
        if (headerTable != null && !TextUtils.isEmpty(headerTable)) {
            // True only for the three outbound bill types given by literals when bred is set;
            // unlike the other methods, bred is read from the top-level header object, not from
            // its head member.
            return (BusinessState.getInstance().getBillType().equals("\u5176\u4ed6\u51fa\u5e93") || BusinessState.getInstance().getBillType().equals("\u9500\u552e\u51fa\u5e93")
                    || BusinessState.getInstance().getBillType().equals("\u6750\u6599\u51fa\u5e93"))
                    && JsonUtils.getBoolean(new JsonParser().parse(headerTable).getAsJsonObject(), "bred");
        }
        return false;
    }

    public void setBatchFreeVisibility(JsonObject head, FormAdapter formAdapter) {
        if (head == null) {
            return;
        }
        // 是否启用批号
        boolean binvbatch = JsonUtils.getBoolean(head, "binvbatch");
        formAdapter.setFieldEditable(binvbatch, "cbatch");
        // 是否启用自由项
        for (int i = 1; i <= 10; i++) {
            boolean bInbFree = JsonUtils.getBoolean(head, "bfree" + i);
            formAdapter.setFieldEditable(bInbFree, "cfree" + i);
        }
    }

    /**
     * Returns true when the barcode is already among the scanned items; with no barcode it always
     * returns false.
     */
    public boolean checkBarcodeScanned(boolean hasBarcode, String barcode, List<Map<String, Object>> scanBeans) {
        if (!hasBarcode) {
            return false;
        }

        try {
            String barcodeArray;
            if (BusinessState.getInstance().getCodeField().equalsIgnoreCase("MaterialApp")) {
                // For code field "MaterialApp", a barcode containing "||st64" is split on '|'.
                // "a||st64|x|3" gives five pieces whose last is 3, so it reports not scanned at
                // once and skips the list lookup.
                if (barcode.contains("||st64")) {
                    barcodeArray = barcode;
                    String[] barcodeBuffer = barcodeArray.split("\\|");
                    int iscanedqty = Integer.valueOf(barcodeBuffer[barcodeBuffer.length - 1]);
                    if (barcodeBuffer.length == 5 && iscanedqty > 0) {
                        return false;
                    }
                }
            }

            String cmpocodeBarcodeArray;
            if (BusinessState.getInstance().getCodeField().equalsIgnoreCase("cmpocode")) {
                // The same shortcut for code field "cmpocode": barcodes containing "MO21" that
                // split into exactly six pieces with a positive last piece.
                if (barcode.contains("MO21")) {
                    cmpocodeBarcodeArray = barcode;
                    String[] barcodeBuffer = cmpocodeBarcodeArray.split("\\|");
                    int iscanedqty = Integer.valueOf(barcodeBuffer[barcodeBuffer.length - 1]);
                    if (barcodeBuffer.length == 6 && iscanedqty > 0) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // A last piece that is not an integer is printed and ignored, and the list lookup
            // below still runs.
            e.printStackTrace();
        }

        Iterator<Map<String, Object>> scanBarcode = scanBeans.iterator();
        while (scanBarcode.hasNext()) {
            Map<String, Object> barcodeItem = scanBarcode.next();
            String barcodes = CommonUtils.getStringValue(barcodeItem, "cbarcode");
            String boxCodeChild = CommonUtils.getStringValue(barcodeItem, "GeneratingBoxCodeChild");
            String enterCodes = CommonUtils.getStringValue(barcodeItem, "barcode");
            // An item matches on cbarcode ignoring case, or, when it has a non-empty
            // GeneratingBoxCodeChild, on its "barcode" value.
            if (barcodes.equalsIgnoreCase(barcode)) {
                return true;
            } else if (!TextUtils.isEmpty(boxCodeChild)) {
                if (enterCodes.equalsIgnoreCase(barcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean checkTuoBarScanned(boolean hasTuoBar, String tuoBarString, List<Map<String, Object>> scanBeans) {
        // The same lookup as for barcodes, but against each item's TuoBar value, ignoring case.
        if (!hasTuoBar) {
            return false;
        }
        Iterator<Map<String, Object>> scanBarcode;
        scanBarcode = scanBeans.iterator();
        while (scanBarcode.hasNext()) {
            Map<String, Object> barcodeItem = scanBarcode.next();
            String tuoBar = CommonUtils.getStringValue(barcodeItem, "TuoBar");
            if (tuoBar.equalsIgnoreCase(tuoBarString)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkScanned(String barcode) {
        // Enforced only when the scanOpen preference is on, for the six bill types given by
        // literals, and for referred bills.
        if (PrefConfig.getInstance().scanOpen) {
            if (BusinessState.getInstance().getBillType().equals("\u91c7\u8d2d\u5165\u5e93")
                    || BusinessState.getInstance().getBillType().equals("\u6210\u54c1\u5165\u5e93")
                    || BusinessState.getInstance().getBillType().equals("\u5176\u4ed6\u5165\u5e93")
                    || BusinessState.getInstance().getBillType().equals("\u5176\u4ed6\u51fa\u5e93")
                    || BusinessState.getInstance().getBillType().equals("\u6750\u6599\u51fa\u5e93")
                    || BusinessState.getInstance().getBillType().equals("\u9500\u552e\u51fa\u5e93")) {
                if (BusinessState.getInstance().isReferred()) {
                    List<ScanBean> zhiboScans = BusinessState.getInstance().getScanBeans();
                    // An empty scan list in BusinessState passes; otherwise the barcode must be
                    // one of the stored scans.
                    if (zhiboScans.size() > 0 && !containsBarcode(zhiboScans, barcode)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public boolean containsBarcode(List<ScanBean> zhiboScans, String barcode) {
        for (int i = 0; i < zhiboScans.size(); i++) {
            // Both sides are trimmed before comparing, and the comparison is case-sensitive.
            if (barcode.trim().equals(zhiboScans.get(i).barcode.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean isFlagSet() {
        return BusinessState.getInstance().isReady();
    }

    public void resetFormState(boolean isChecked, FormAdapter formAdapter) {
    }

    public boolean isBelowLimit(EditText etQty, int iocMaxCount) {
        if (etQty != null) {
            if (!TextUtils.isEmpty(etQty.getText().toString())) {
                try {
                    // Returns false when the entered whole number is at most iocMaxCount: with max
                    // 10, "10" gives false and "11" gives true. A null field, empty text or text
                    // that is not a whole number, such as "2.5", also gives true.
                    if (iocMaxCount >= Long.valueOf(etQty.getText().toString())) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public boolean checkGroupInputsFilled(Unit currentUnit, EditText etInputGroup1, EditText etInputGroup2) {
        if (currentUnit != null) {
            // Group types 1 and 2 need both group inputs non-empty after trimming; a null unit or
            // any other type passes.
            if (currentUnit.getIGroupType() == 1
                    || currentUnit.getIGroupType() == 2) {
                if (TextUtils.isEmpty(TextFieldUtils.getTrimmedText(etInputGroup1)))
                    return false;
                if (TextUtils
                        .isEmpty(TextFieldUtils.getTrimmedText(etInputGroup2)))
                    return false;
            }
        }
        return true;
    }

    public boolean isListNull(List<Integer> rowsCheckedTs) {
        // Only null counts here; an empty list returns false.
        return rowsCheckedTs == null;
    }
}
