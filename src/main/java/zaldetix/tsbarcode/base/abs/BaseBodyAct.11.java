package zaldetix.tsbarcode.base.abs;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 单据表体扫码基类
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {

    public boolean checkDate = false;
    public boolean downPicking = false;
    protected ScanOptions scanHelper;
    protected boolean whPosEnabled = false;
    protected boolean boWhPos = false;
    protected boolean autoPrint = false;
    /** 是否使用自定义数量 */
    protected boolean useCustomQty = false;
    protected FormValidator duplicateChecker;
    protected FieldWatcher barcodeWatcher;
    protected ActObiter actObiter;
    protected List<EditText> editTexts;
    protected VoucherScanHelper dataManager;
    protected List<Map<String, Object>> cachedRows = new ArrayList<>();
    /*已扫描数据*/
    protected List<Map<String, Object>> scannedRows;
    protected ArrayList<String> fieldNames;
    protected ViewBinder viewHolder;
    protected FormAdapter formAdapter;
    protected FormFiller positionInfo;
    protected List<FormConfig> formConfigs;
    protected List<Map<String, Object>> bodyRows;
    protected String barcodeText;
    protected String cacheKey;
    protected String gtin;
    protected String lastScanCode;
    protected String lastBarcode;

    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct ref) {
            super(ref);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message msg) {
            // Only message code 1 is handled, and it moves focus back to the barcode input. Any
            // other code is ignored.
            if (msg.what == 1) {
                act.focusBarcodeInput();
            }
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
            if (!sessionStore.settings.isRepeatAllowed()) {
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat.equals(getString(R.string.no))) { // 不允许扫描重复条码
                        if (duplicateChecker.checkBarcodeScanned(true, boxcode, scannedRows)) {
                            dismissLoading();
                            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                            showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            viewHolder.barcodeInput.getText().clear();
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
                                    TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                                    showNoticeDialog(activity, true, "箱内条码" + noboxdata + "" + "已被扫描", getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    viewHolder.barcodeInput.getText().clear();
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
                            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                            showNoticeDialog(activity, true, getString(R.string.bar_has_scan), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog,
                                                            @NonNull DialogAction which) {
                                            viewHolder.barcodeInput.getText().clear();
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
                                    TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                                    showNoticeDialog(activity, true, "箱内条码" + noboxdata + "" + "已被扫描", getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog,
                                                                    @NonNull DialogAction which) {
                                                    viewHolder.barcodeInput.getText().clear();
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
                            } else if (positionInfo.curPosition == null) {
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
                                if (positionInfo.curPosition == null) {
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
                strSourceType = BusinessState.getInstance().quantityField;
            }

            if (BusinessState.getInstance().isQuantityMode()) {
                strSourceType = "iquantity";
            }

            processName = getHeadField("csource");
            // 箱内条码
            int boxBarRandom = (int) ((Math.random() * 9 + 1) * 10000);

            // 是否手持wms
            boolean isHandHeld = sessionStore.settings.isHandheldWms() && (sessionStore.getBillType().equals("销售出库") ||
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
                        noboxdata = dataManager.getLog();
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

            if (positionInfo.curPosition != null) {
                boxMap.put("cposcode", positionInfo.curPosition.posiCode);
                boxMap.put("cposname", positionInfo.curPosition.posiName);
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
                        cache.clear();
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
                                    barcode = temp.replaceFirst(e, "");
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
                    if (positionInfo.beforePosition != null) {
                        barc.put("cbposcode", positionInfo.beforePosition.posiCode);
                        barc.put("cbposname", positionInfo.beforePosition.posiName);
                    }

                    if (positionInfo.afterPosition != null) {
                        barc.put("caposcode", positionInfo.afterPosition.posiCode);
                        barc.put("caposname", positionInfo.afterPosition.posiName);
                    }
                } else if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                    // 转出
                    if (positionInfo.outPosition != null) {
                        barc.put("coutposcode", positionInfo.outPosition.posiCode);
                        barc.put("coutposname", positionInfo.outPosition.posiName);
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
                    if (positionInfo.inPosition != null) {
                        barc.put("cinposcode", positionInfo.inPosition.posiCode);
                        barc.put("cinposname", positionInfo.inPosition.posiName);
                    }
                } else {
                    // 仓位
                    if (positionInfo.curPosition != null) {
                        barc.put("cposcode", positionInfo.curPosition.posiCode);
                        barc.put("cposname", positionInfo.curPosition.posiName);
                        barc.put("cposition", positionInfo.curPosition.posiCode);
                    }
                }

                // On material-out bills with a production order row chosen, the values cached from
                // the earlier order-row scan are copied into each child line.
                if (sessionStore.getBillType().equals("材料出库")) {
                    String s = FormConfig.getEdContentByFieldname("ProOrderRow", formConfigs);
                    if (!TextUtils.isEmpty(s)) {
                        barc.put("cmocode", lastScanCode);
                        barc.put("iMPoIds", "");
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
                        Double quanity = Double.parseDouble(sessionStore.getQuantityFormat().format(CommonUtils.getDoubleValue(bargrid, "iscanedquantity")));//源已扫描数量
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

}
