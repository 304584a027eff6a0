package zaldetix.tsbarcode.base.abs;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.Stockbean;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Base for screens that scan against a bill body. It keeps the body rows, the scanned rows and the
 * input fields that the quantity logic and box submission share.
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {
    protected boolean useCustomQty = false;
    protected ViewBinder viewHolder;
    protected FormFiller positionInfo;
    protected ScanOptions scanHelper;
    protected List<EditText> editTexts;
    protected VoucherScanHelper dataManager;
    protected ArrayList<String> fieldNames;
    protected List<Map<String, Object>> bodyRows;
    protected String barcodeText;
    protected List<FormConfig> formConfigs;
    protected ShelfLifeInfo commonHelper;
    protected List<Map<String, Object>> scannedRows;
    /**
     * Filled from bodyRows on the first box submission only. While it is non-empty it is never
     * refilled, so box matching keeps using the row maps that were present at that point.
     */
    protected List<Map<String, Object>> cachedRows = new ArrayList();
    protected Unit unit;
    protected ActObiter actObiter;

    // Allowed excess quantity of a row for the current bill type; 0 where no excess is allowed.
    private double calcExcessNum(Map<String, Object> map) {
        // Stays empty when the bill type contains neither "出库" nor "入库".
        String field = "";
        if (sessionStore.getBillType().contains("出库")) {
            field = "foutexcess";
        } else if (sessionStore.getBillType().contains("入库")) {
            field = "finexcess";
        }
        double excess = CommonUtils.getDoubleValue(map, field);
        boolean isMaterial = BusinessState.getInstance().getBillType().equals("材料出库");

        double excessNum = 0.0;
        if (isMaterial) {
            // For these three bill types, the excess is dropped to 0 when the bill is driven by
            // that code field and the matching check flag is off.
            if (sessionStore.getCodeField().equals("cmpocode") && !sessionStore.flags.isProdCheck()) {
                excess = 0.0;
            }
        } else if (sessionStore.getBillType().equals("销售出库")) {
            if (sessionStore.getCodeField().equals("iarriveid") && !sessionStore.flags.isSaleCheck()) {
                excess = 0.0;
            }
        } else if (sessionStore.getBillType().equals("成品入库")) {
            if (sessionStore.getCodeField().equals("cmpocode") && !sessionStore.flags.isPurCheck()) {
                excess = 0.0;
            }
        }

        // These four bill types never allow excess; the result stays 0 whatever the row says.
        if (!BusinessState.getInstance().getBillType().equals("拣货单")
                && !BusinessState.getInstance().getBillType().equals("电商订单")
                && !BusinessState.getInstance().getBillType().equals("上架")
                && !BusinessState.getInstance().getBillType().equals("货位调整")) {
            // A transfer allows excess only for request-code bills whose stock account value reads
            // as true.
            if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                String flag = BusinessState.getInstance().getStockAcc().getCvalue();
                if (BusinessState.getInstance().getCodeField().equals("ctranrequestcode")
                        && CommonUtils.toBoolean(flag)) {
                    excessNum = excess;
                }
            } else if (!useCustomQty && !BusinessState.getInstance().isSecondQty()) {
                excessNum = excess;
            }
        }

        return excessNum;
    }

    /**
     * A message with what == 1 moves focus back to the barcode input. All other messages are
     * ignored.
     */
    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct owner) {
            super(owner);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message msg) {
            if (msg.what == 1) {
                act.focusBarcodeInput();
            }
        }
    }

    /**
     * Does nothing while the quantity is locked. The upstream quantity setting takes precedence,
     * and the custom quantity setting is used only when upstream is off.
     */
    private void updateQuantityFromSetting() {
        if (!sessionStore.quantityLocked) {
            ModuleConfigDao.isConfigEnabled("setting", "条码内数量");
            boolean isUpstream = ModuleConfigDao.isConfigEnabled("setting", "上游单据数量");
            boolean isCustom = ModuleConfigDao.isConfigEnabled("setting", "自定义数量");
            double rn;

            if (isUpstream) {
                // Show the remaining quantity of the selected rows (ordered minus scanned)
                List<Integer> indices = dataManager.getSelectedIndices();
                // With no selected rows, the quantity input is left as it is and syncQuantity is
                // not called.
                if (indices == null || indices.size() <= 0) {
                    return;
                }

                // Second quantity reads iquantity. Custom quantity without second quantity reads
                // quantityType. Everything else reads inquantity.
                String fieldName = "inquantity";
                if (!useCustomQty || sessionStore.isSecondQty()) {
                    if (sessionStore.isSecondQty()) {
                        fieldName = "iquantity";
                    }
                } else {
                    fieldName = BusinessState.getInstance().quantityType;
                }

                BigDecimal total = new BigDecimal(0);
                BigDecimal scanned = new BigDecimal(0);

                // Absolute values make negative rows count the same as positive ones. For example,
                // rows of 10 and -5 with 3 scanned give a total of 15, a scanned figure of 3, and
                // 12 shown.
                for (int i = 0; i < indices.size(); i++) {
                    Map<String, Object> row = bodyRows.get(indices.get(i));
                    total = NumberUtils.addDecimal(
                            Math.abs(CommonUtils.getDoubleValue(row, fieldName)),
                            total);
                    scanned = NumberUtils.addDecimal(
                            Math.abs(CommonUtils.getDoubleValue(row, "iscanedquantity")),
                            scanned);
                }

                // Fills in only when the total exceeds the scanned quantity. When the rows are
                // fully or over scanned, the previous text stays, but syncQuantity below still
                // runs.
                if (total.compareTo(scanned) == 1) {
                    rn = NumberUtils.subtractDouble(total.doubleValue(), scanned.doubleValue());
                    viewHolder.quantityInput.setText(
                            CommonUtils.trimTrailingZeros(
                                    sessionStore.getNumberFormat().format(String.valueOf(rn))));
                }

                // editTexts must hold at least three fields.
                this.dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2),
                        viewHolder.quantityInput.getId(), this.unit);
                return;
            }
            if (isCustom) {
                String customQty = ModuleConfigDao.getConfigContent("setting", "自定义数量");
                viewHolder.quantityInput.setText(CommonUtils.trimTrailingZeros(sessionStore.getNumberFormat().format(customQty)));

                this.dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2),
                        viewHolder.quantityInput.getId(), this.unit);
            }
        }
    }

    /**
     * Sends one detail per box item in a single post. On reply code "0", it adds a box row
     * followed by the items to scannedRows and calls handleAction(0). Reply code "-3" leads to a
     * second post of the same bean with badd set to true.
     */
    private void submitBoxData(String boxCode, List<Map<String, Object>> boxItems, int i) {
        if (cachedRows.size() == 0 && bodyRows != null) {
            cachedRows.addAll(bodyRows);
        }

        List<JsonObject> detailList = new ArrayList<>();
        Stockbean bean = new Stockbean();
        JsonParser parser = new JsonParser();
        // The head JSON must contain head.id. It is parsed once and reused for every detail and
        // for the bean.
        JsonObject headJson = parser.parse(this.actObiter.getHeadJson()).getAsJsonObject();
        for (int y = 0; y < boxItems.size(); y++) {
            JsonObject detail = new JsonObject();
            if (boxItems.get(y).containsKey("cinvcode")) {
                if (boxItems.get(y).get("cinvcode") != null) {
                    detail.addProperty("cinvcode", boxItems.get(y).get("cinvcode").toString());
                }
            }
            // matchBodyRow returns false on a match. Matched items become "E" and keep the body
            // row's autoid. New items become "A" with a blank autoid.
            if (!matchBodyRow(detail, boxItems.get(y), cachedRows)) {
                detail.addProperty("editprop", "E");
            } else {
                detail.addProperty("autoid", "");
                detail.addProperty("editprop", "A");
            }
            // Runs after matching, so the cfree values copied here land on top of those matching
            // wrote. They are the same values whenever a row matched.
            copyExtraFields(detail, boxItems.get(y));
            detail.addProperty("ccvcode", this.actObiter.getNoContent());
            if (boxItems.get(y).containsKey("barcode")) {
                if (boxItems.get(y).get("barcode") != null) {
                    detail.addProperty("barcode", boxItems.get(y).get("barcode").toString());
                }
            }
            if (boxItems.get(y).containsKey("cbarcode")) {
                if (boxItems.get(y).get("cbarcode") != null) {
                    detail.addProperty("cbarcode", boxItems.get(y).get("cbarcode").toString());
                }
            }
            if (boxItems.get(y).containsKey("dmadedate")) {
                if (boxItems.get(y).get("dmadedate") != null) {
                    detail.addProperty("dmadedate", boxItems.get(y).get("dmadedate").toString());
                }
            }
            if (boxItems.get(y).containsKey("dvdate")) {
                if (boxItems.get(y).get("dvdate") != null) {
                    detail.addProperty("dvdate", boxItems.get(y).get("dvdate").toString());
                }
            }
            if (boxItems.get(y).containsKey("dexpirationdate")) {
                if (boxItems.get(y).get("dexpirationdate") != null) {
                    detail.addProperty("dexpirationdate", boxItems.get(y).get("dexpirationdate").toString());
                }
            }

            if (boxItems.get(y).containsKey("cexpirationdate")) {
                if (boxItems.get(y).get("cexpirationdate") != null) {
                    detail.addProperty("cexpirationdate", boxItems.get(y).get("cexpirationdate").toString());
                }
            }
            if (boxItems.get(y).containsKey("cmassunit")) {
                if (boxItems.get(y).get("cmassunit") != null) {
                    detail.addProperty("cmassunit", boxItems.get(y).get("cmassunit").toString());
                }
            }
            if (boxItems.get(y).containsKey("imassdate")) {
                if (boxItems.get(y).get("imassdate") != null) {
                    detail.addProperty("imassdate", boxItems.get(y).get("imassdate").toString());
                }
            }
            if (boxItems.get(y).containsKey("ddisdate")) {
                if (boxItems.get(y).get("ddisdate") != null) {
                    detail.addProperty("ddisdate", boxItems.get(y).get("ddisdate").toString());
                }
            }

            // Written at the end as cbatch, so it replaces the value matching set. Items without a
            // batch send an empty string.
            String batchNo = "";
            if (boxItems.get(y).containsKey("cbatch")) {
                if (boxItems.get(y).get("cbatch") != null) {
                    batchNo = boxItems.get(y).get("cbatch").toString();
                }
            }
            // The position fields and cbsysbarcode are always sent, as an empty string when
            // missing or null. The date and unit fields above are left out instead.
            if (boxItems.get(y).containsKey("cposition")) {
                if (boxItems.get(y).get("cposition") != null) {
                    detail.addProperty("cposition", boxItems.get(y).get("cposition").toString());
                } else {
                    detail.addProperty("cposition", "");
                }
            } else {
                detail.addProperty("cposition", "");
            }
            if (boxItems.get(y).containsKey("cposname")) {
                if (boxItems.get(y).get("cposname") != null) {
                    detail.addProperty("cposname", boxItems.get(y).get("cposname").toString());
                } else {
                    detail.addProperty("cposname", "");
                }
            } else {
                detail.addProperty("cposname", "");
            }
            if (boxItems.get(y).containsKey("cposcode")) {
                if (boxItems.get(y).get("cposcode") != null) {
                    detail.addProperty("cposcode", boxItems.get(y).get("cposcode").toString());
                } else {
                    detail.addProperty("cposcode", "");
                }
            } else {
                detail.addProperty("cposcode", "");
            }

            detail.addProperty("cbatch", batchNo);
            detail.addProperty("irowno", "");
            if (boxItems.get(y).containsKey("cbsysbarcode")) {
                if (boxItems.get(y).get("cbsysbarcode") != null) {
                    detail.addProperty("cbsysbarcode", boxItems.get(y).get("cbsysbarcode").toString());
                } else {
                    detail.addProperty("cbsysbarcode", "");
                }
            } else {
                detail.addProperty("cbsysbarcode", "");
            }
            // icvcnum carries the item's inum, or an empty string when there is none.
            if (boxItems.get(y).get("inum") != null) {
                detail.addProperty("icvcnum", boxItems.get(y).get("inum").toString());
            } else {
                detail.addProperty("icvcnum", "");
            }

            if (boxItems.get(y).containsKey("iquantity")) {
                if (boxItems.get(y).get("iquantity") != null) {
                    detail.addProperty("iquantity", boxItems.get(y).get("iquantity").toString());
                }
            }
            if (boxItems.get(y).containsKey("inum")) {
                if (boxItems.get(y).get("inum") != null) {
                    detail.addProperty("inum", boxItems.get(y).get("inum").toString());
                }
            }

            // Every box item must hold non-null iquantity and iinvexchrate, because both are read
            // without a check.
            detail.addProperty("icvcquantity", boxItems.get(y).get("iquantity").toString());
            detail.addProperty("iinvexchrate", boxItems.get(y).get("iinvexchrate").toString());
            detail.addProperty("id", headJson.get("head").getAsJsonObject().get("id").getAsString());
            detailList.add(detail);
        }

        bean.id = headJson.get("head").getAsJsonObject().get("id").getAsString();
        bean.body = detailList;
        bean.ccode = this.actObiter.getNoContent();
        // The first post always goes out with badd false.
        bean.badd = false;
        Gson gson = new Gson();

        ServerApi.postPrint(new JsonParser().parse(gson.toJson(bean)).getAsJsonObject(), new BaseObserver<JsonObject>(this.activity) {

            @Override
            public void onSuccess(JsonObject retObj) {
                // With the no_prompt preference set, the retry is sent without asking. Otherwise
                // OK resends and cancel drops the box.
                if (retObj.get("code").getAsString().equals("-3")) {
                    if (!PrefUtil.getBoolean("no_prompt")) {
                        showNoticeDialog(activity, false, retObj.get("msg").getAsString(), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                bean.badd = true;
                                ServerApi.postPrint(
                                        new JsonParser().parse(gson.toJson(bean)).getAsJsonObject(),
                                        new BaseObserver<JsonObject>(activity) {

                                            @Override
                                            public void onSuccess(JsonObject jsonObject) {
                                                if (jsonObject.get("code").getAsString().equals("0")) {
                                                    Map<String, Object> box = new HashMap<>();
                                                    box.put("boxbarcode", boxCode);
                                                    box.put("cbarcode", boxCode);
                                                    box.put("barcode", boxCode);
                                                    box.put("GeneratingBoxCode", "GeneratingBoxCode");
                                                    // This i is the method argument. The loop below
                                                    // declares its own i, which shadows it only inside
                                                    // the loop.
                                                    box.put("randomRelevance", i);
                                                    if (positionInfo.currentPosition != null) {
                                                        box.put("cposcode", positionInfo.currentPosition.posiCode);
                                                        box.put("cposname", positionInfo.currentPosition.posiName);
                                                    }

                                                    // boxNum is the sum of the items' iquantity. For
                                                    // example, items of 2 and 3.5 give 5.5.
                                                    Double sum = 0.0;
                                                    for (int i = 0; i < boxItems.size(); i++) {
                                                        Map<String, Object> m = boxItems.get(i);
                                                        sum += CommonUtils.getDoubleValue(m, "iquantity");
                                                    }
                                                    box.put("boxNum", sum);


                                                    // The box row always precedes its own items in
                                                    // scannedRows.
                                                    scannedRows.add(box);
                                                    scannedRows.addAll(boxItems);
                                                    handleAction(0);
                                                }

                                                // The server message is shown whether or not the
                                                // retry succeeded.
                                                Toast.makeText(activity, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );
                                dialog.dismiss();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }

                    bean.badd = true;
                    ServerApi.postPrint(
                            new JsonParser().parse(gson.toJson(bean)).getAsJsonObject(),
                            new BaseObserver<JsonObject>(activity) {
                                @Override
                                public void onSuccess(JsonObject jsonObject) {

                                    if (jsonObject.get("code").getAsString().equals("0")) {
                                        Map<String, Object> box = new HashMap<>();
                                        box.put("boxbarcode", boxCode);
                                        box.put("cbarcode", boxCode);
                                        box.put("barcode", boxCode);
                                        box.put("GeneratingBoxCode", "GeneratingBoxCode");
                                        box.put("randomRelevance", i);
                                        if (positionInfo.currentPosition != null) {
                                            box.put("cposcode", positionInfo.currentPosition.posiCode);
                                            box.put("cposname", positionInfo.currentPosition.posiName);
                                        }

                                        Double sum = 0.0;
                                        for (int i = 0; i < boxItems.size(); i++) {
                                            Map<String, Object> m = boxItems.get(i);
                                            sum += CommonUtils.getDoubleValue(m, "iquantity");
                                        }
                                        box.put("boxNum", sum);

                                        scannedRows.add(box);
                                        scannedRows.addAll(boxItems);
                                        handleAction(0);
                                    }
                                    Toast.makeText(activity, jsonObject.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                } else {
                    if (retObj.get("code").getAsString().equals("0")) {
                        Map<String, Object> box = new HashMap<>();
                        box.put("boxbarcode", boxCode);
                        box.put("cbarcode", boxCode);
                        box.put("barcode", boxCode);
                        box.put("GeneratingBoxCode", "GeneratingBoxCode");
                        box.put("randomRelevance", i);
                        if (positionInfo.currentPosition != null) {
                            box.put("cposcode", positionInfo.currentPosition.posiCode);
                            box.put("cposname", positionInfo.currentPosition.posiName);
                        }

                        Double sum = 0.0;
                        for (int i = 0; i < boxItems.size(); i++) {
                            Map<String, Object> m = boxItems.get(i);
                            sum += CommonUtils.getDoubleValue(m, "iquantity");
                        }
                        box.put("boxNum", sum);

                        scannedRows.add(box);
                        scannedRows.addAll(boxItems);
                        handleAction(0);
                        // A direct success shows a fixed string instead of the server message.
                        ToastUtils.showShortToast(R.string.box_code_scanSuccess);
                    } else {
                        Toast.makeText(activity, retObj.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Copies cfree1–10, cdefine22–37 and cbatchproperty1–10, but only the ones that are present
     * and non-empty. Absent or empty ones are not added at all.
     */
    public void copyExtraFields(JsonObject detail, Map<String, Object> source) {
        for (int i = 1; i <= 10; i++) {
            if (source.containsKey("cfree" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(source, "cfree" + i))) {
                detail.addProperty("cfree" + i, CommonUtils.getStringValue(source, "cfree" + i));
            }
        }

        for (int i = 22; i <= 37; i++) {
            if (source.containsKey("cdefine" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(source, "cdefine" + i))) {
                detail.addProperty("cdefine" + i, CommonUtils.getStringValue(source, "cdefine" + i));
            }
        }

        for (int i = 1; i <= 10; i++) {
            if (source.containsKey("cbatchproperty" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(source, "cbatchproperty" + i))) {
                detail.addProperty("cbatchproperty" + i, CommonUtils.getStringValue(source, "cbatchproperty" + i));
            }
        }
    }

    // Returns false when a matching body row was found (row is edited), true when the row is new.
    public boolean matchBodyRow(JsonObject json, Map<String, Object> map, List<Map<String, Object>> rows) {
        String icvnum = "";
        String icvquantity = "";
        String cassunit = "";

        for (int i = 0; i < rows.size(); i++) {
            // Every row must carry cinvcode, and json must already hold cinvcode. The first row
            // with the same cinvcode that passes isSameBodyRow wins.
            if (rows.get(i).get("cinvcode").equals(json.get("cinvcode").getAsString())) {
                if (isSameBodyRow(json, map, rows.get(i))) {
                    // cassunit, innum and inquantity fall back to an empty string when the row has
                    // none.
                    String assunit = cassunit;
                    if (rows.get(i).get("cassunit") != null) {
                        assunit = rows.get(i).get("cassunit").toString();
                    }

                    String num = icvnum;
                    if (rows.get(i).get("innum") != null) {
                        num = rows.get(i).get("innum").toString();
                    }

                    // A matched row must carry a non-null bodyautoid.
                    String autoid = rows.get(i).get("bodyautoid").toString();

                    String qty = icvquantity;
                    if (rows.get(i).get("inquantity") != null) {
                        qty = rows.get(i).get("inquantity").toString();
                    }

                    json.addProperty("autoid", autoid);
                    json.addProperty("icvnum", num);
                    json.addProperty("icvquantity", qty);
                    json.addProperty("cassunit", assunit);
                    // The autoid is also written back into the source item, so later code can read
                    // it from the map.
                    map.put("autoid", autoid);
                    return false;
                }
            }
        }
        // No match: all four fields and the map's autoid are set to blank.
        json.addProperty("autoid", "");
        json.addProperty("icvnum", "");
        json.addProperty("icvquantity", "");
        json.addProperty("cassunit", "");
        map.put("autoid", "");
        return true;
    }

    /**
     * A row matches when every constraint it carries is met by the item. The method writes irowno
     * and the compared cfree, cbatch and cposition values onto json as it goes, before the outcome
     * is known.
     */
    private boolean isSameBodyRow(JsonObject json, Map<String, Object> map, Map<String, Object> row) {
        json.addProperty("irowno", CommonUtils.getStringValue(row, "irowno"));
        for (int i = 1; i <= 10; i++) {
            // Only non-empty cfree fields on the body row constrain the match. Each one needs an
            // equal, non-empty value on the item.
            if (row.containsKey("cfree" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(row, "cfree" + i))) {
                if (map.containsKey("cfree" + i) && !TextUtils.isEmpty(CommonUtils.getStringValue(map, "cfree" + i))) {
                    if (!map.get("cfree" + i).toString().equals(row.get("cfree" + i).toString())) {
                        return false;
                    }
                    json.addProperty("cfree" + i, CommonUtils.getStringValue(map, "cfree" + i));
                } else {
                    return false;
                }
            }
        }

        // Applies only when the head's bproxywh reads as true and the row has a vendor. When the
        // item has no vendor, json's cvencode is used instead. From submitBoxData, json holds only
        // cinvcode at this point, so that fallback fails the row.
        if (Boolean.valueOf(getHeadField("bproxywh")) && row.containsKey("cvmivencode") && row.get("cvmivencode") != null) {
            if (map.containsKey("cvmivencode") && map.get("cvmivencode") != null) {
                if (!CommonUtils.getStringValue(map, "cvmivencode").equals(
                        CommonUtils.getStringValue(row, "cvmivencode"))) {
                    return false;
                }
            } else if (!json.has("cvencode") || json.get("cvencode") == null) {
                return false;
            } else if (!JsonUtils.getString(json, "cvencode").equals(
                    CommonUtils.getStringValue(row, "cvmivencode"))) {
                return false;
            }
        }

        // The body row's batch lives in ccvbatch but is compared with the item's cbatch.
        if (row.containsKey("ccvbatch") && row.get("ccvbatch") != null) {
            if (map.containsKey("cbatch") && map.get("cbatch") != null) {
                if (!map.get("cbatch").toString().equals(row.get("ccvbatch").toString())) {
                    return false;
                }
                json.addProperty("cbatch", CommonUtils.getStringValue(map, "cbatch"));
            } else {
                return false;
            }
        }

        // A body row with a position needs the item to carry the same position.
        if (row.containsKey("cposition") && row.get("cposition") != null) {
            if (map.containsKey("cposition") && map.get("cposition") != null) {
                if (!map.get("cposition").toString().equals(row.get("cposition").toString())) {
                    return false;
                }
                json.addProperty("cposition", CommonUtils.getStringValue(map, "cposition"));
            } else {
                return false;
            }
        }
        return true;
    }
}
