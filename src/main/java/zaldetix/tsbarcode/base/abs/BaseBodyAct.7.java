package zaldetix.tsbarcode.base.abs;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.OkListenerWithTag;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 单据表体节点基类。
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, OkListenerWithTag, InputConfirmListener,
        ItemActionListener, ItemSelectListener, DialogCallback {

    // ==================== 核心数据 ====================
    protected ArrayList<String> fieldNames;
    /**
     * Indexes returned by getPosiByFieldName on this list are passed to
     * formAdapter.notifyItemChanged. This relies on the list order matching the adapter positions.
     */
    protected List<FormConfig> formConfigs;
    protected List<Map<String, Object>> bodyRows;
    protected List<EditText> editTexts;
    protected ActObiter actObiter;

    // ==================== 业务组件 ====================
    protected FormAdapter formAdapter;
    protected ReferFieldHelper barcodeHelper;
    protected FormFiller positionInfo;

    // ==================== 状态标记 ====================
    protected boolean whPosEnabled = false;
    /**
     * Turns on filling of the outbound position.
     */
    protected boolean boWhPos = false;
    /**
     * Turns on reading the inbound position from body rows.
     */
    protected boolean useCustomQty = false;
    /**
     * When set, the batch check skips sales, other and material outbound bills.
     */
    protected boolean autoPrint = false;
    protected List<Map<String, String>> displayRows = new ArrayList<Map<String, String>>();

    // ==================== 刷新Handler ====================
    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct outer) {
            super(outer);
        }
        @Override
        public void handleMessage(BaseBodyAct outer, Message msg) {
            // Message 1 moves focus to the barcode input. Other codes are ignored.
            switch (msg.what) {
                case 1:
                    outer.focusBarcodeInput();
                    break;
            }
        }
    }

    /** 获取货位信息 */
    private void loadPositionInfo(JsonObject queryJson, final JsonObject formData,
                             final boolean isPdaSmMustBatch, final BillDocument cardByBillRule) {
        final com.xuexiang.xui.widget.dialog.b_2 pd =
                new com.xuexiang.xui.widget.dialog.b_2(this, "正在请求扫码后需要的数据...");

        // onNext only applies data to the form. The follow-up submit or save runs in both onError
        // and onComplete, so it happens once whether the request succeeds or fails.
        ServerApi.submitBatch(queryJson, formData, new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                pd.show();
            }

            @Override
            public void onNext(Object value) {
                JsonObject jsonObject;
                try {
                    // If the response cannot be parsed, it is ignored here.
                    jsonObject = JsonUtils.parseObject(value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                if (jsonObject == null) {
                    return;
                }

                // The kind of response is chosen by the exact "msg" text. Any other message,
                // including an error text, changes nothing, but onComplete still runs the
                // follow-up.
                String msg_code = JsonUtils.getString(jsonObject, "msg");
                if (msg_code.equals("货位信息获得成功！")) {
                    // Both branches expect "datas" to be a JSON object.
                    JsonObject datasJson = jsonObject.get("datas").getAsJsonObject();
                    List<Position> positionList = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO).parse(datasJson);
                    // An empty list applies nothing. The handlers call get(0) on the list, so they
                    // rely on this check.
                    if (CommonUtils.isEmpty(positionList)) {
                        return;
                    }
                    handlePositionResult(positionList, cardByBillRule);
                } else if (msg_code.equals("获得批号信息成功！")) {
                    JsonObject datasJson = jsonObject.get("datas").getAsJsonObject();
                    List<Batch> batchList = new ReferParser.ReferListParser(datasJson).parseTable("Table", Batch.class);
                    if (CommonUtils.isEmpty(batchList)) {
                        return;
                    }
                    handleBatchResult(batchList);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (pd != null && pd.a()) {
                    pd.dismiss();
                }
                // Barcode types 1, 2, 4 and 6 submit inventory codes. Type 0 saves only when
                // isPdaSmMustBatch is set. Keep this branching the same as in onComplete.
                if (cardByBillRule.getBarcodeType() == 1 ||
                        cardByBillRule.getBarcodeType() == 2 ||
                        cardByBillRule.getBarcodeType() == 4 ||
                        cardByBillRule.getBarcodeType() == 6) {
                    submitInventoryCodes(cardByBillRule);
                } else if (cardByBillRule.getBarcodeType() == 5) {
                } else {
                    if (cardByBillRule.getBarcodeType() == 0 && isPdaSmMustBatch) {
                        checkAndSave();
                    }
                }
            }

            @Override
            public void onComplete() {
                if (pd != null && pd.a()) {
                    pd.dismiss();
                }
                if (cardByBillRule.getBarcodeType() == 1 ||
                        cardByBillRule.getBarcodeType() == 2 ||
                        cardByBillRule.getBarcodeType() == 4 ||
                        cardByBillRule.getBarcodeType() == 6) {
                    submitInventoryCodes(cardByBillRule);
                } else if (cardByBillRule.getBarcodeType() == 5) {
                } else {
                    if (cardByBillRule.getBarcodeType() == 0 && isPdaSmMustBatch) {
                        checkAndSave();
                    }
                }
            }
        });
    }

    /** 处理货位查询结果 */
    private void handlePositionResult(List<Position> positionList, BillDocument billDoc) {
        // 主货位
        int mainPosIndex = FormConfig.getPosiByFieldName("cposition", formConfigs);
        if (mainPosIndex >= 0 && !sessionStore.isViewOnly()) {
            // Makes sure position is not null so the keep-last check below can read posiCode.
            if (positionInfo.position == null) positionInfo.position = new Position();
            if (whPosEnabled) {
                String posStrategy = ModuleConfigDao.getValue("货位项");
                // With the keep-last strategy, a previous position that has a code is shown again.
                // Only the field text is set; the stored position is not replaced.
                if (posStrategy.equals(getString(R.string.Keep_last)) && positionInfo.position != null &&
                        !TextUtils.isEmpty(positionInfo.position.posiCode)) {
                    positionInfo.setCurrentIndex(mainPosIndex);
                    positionInfo.setCurrentText(positionInfo.position.posiName);
                    return;
                }
                JsonArray cBodyJson = billDoc.getBody();
                // The first body row with a non-empty cposcode1 wins, even if its name is empty.
                for (int i = 0; i < cBodyJson.size(); i++) {
                    JsonObject bodyJsonObject = cBodyJson.get(i).getAsJsonObject();
                    String posCode = JsonUtils.getString(bodyJsonObject, "cposcode1");
                    String posname = JsonUtils.getString(bodyJsonObject, "cposname1");
                    if (!TextUtils.isEmpty(posCode)) {
                        positionInfo.setCurrentIndex(mainPosIndex);
                        positionInfo.setPosition(new Position(posname, posCode));
                        return;
                    }
                }
                Map cheadJson = JsonUtils.toMap(billDoc.getHead());
                String edContent = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);
                String vvaluedefault = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);
                String yesText = APP.getInstance().getString(R.string.yes);
                // The header inbound position is used only when the getPos preference is on and
                // the IsGetPosFromScanDetail field equals the localized "yes", either as entered
                // text or as default. Header sources need both code and name.
                if (PrefConfig.getInstance().getPos &&
                        (edContent.equals(yesText) || vvaluedefault.equals(yesText))) {
                    String inposcode = CommonUtils.getMapValue(cheadJson, "cInposcode");
                    String inposname = CommonUtils.getMapValue(cheadJson, "cInposname");
                    if (!TextUtils.isEmpty(inposcode) && !TextUtils.isEmpty(inposname)) {
                        positionInfo.setCurrentIndex(mainPosIndex);
                        positionInfo.setPosition(new Position(inposname, inposcode));
                        return;
                    }
                }
                String poscode = CommonUtils.getMapValue(cheadJson, "cposcode");
                String posname = CommonUtils.getMapValue(cheadJson, "cposname");
                if (!TextUtils.isEmpty(poscode) && !TextUtils.isEmpty(posname)) {
                    positionInfo.setCurrentIndex(mainPosIndex);
                    positionInfo.setPosition(new Position(posname, poscode));
                    return;
                }
                // positionList has at least one element here; onNext checked this before the call.
                Position firstPos = positionList.get(0);
                if (!TextUtils.isEmpty(firstPos.posiCode) && !TextUtils.isEmpty(firstPos.posiName)) {
                    positionInfo.setCurrentIndex(mainPosIndex);
                    positionInfo.setPosition(new Position(firstPos.posiName, firstPos.posiCode));
                    return;
                }
                String cdefposcode = CommonUtils.getMapValue(cheadJson, "cdefposcode");
                String cdefposname = CommonUtils.getMapValue(cheadJson, "cdefposname");
                if (!TextUtils.isEmpty(cdefposcode) && !TextUtils.isEmpty(cdefposname)) {
                    positionInfo.setCurrentIndex(mainPosIndex);
                    positionInfo.setPosition(new Position(cdefposname, cdefposcode));
                    return;
                }
            }
        }

        // 出库/入库货位
        int outWhIndex = FormConfig.getPosiByFieldName("coutposcode", formConfigs);
        int inWhIndex = FormConfig.getPosiByFieldName("cinposcode", formConfigs);
        if ((outWhIndex >= 0 || inWhIndex >= 0) && !sessionStore.isViewOnly()) {
            // This uses break instead of return, so the outbound position below is still filled
            // after the inbound one.
            if (inWhIndex >= 0 && useCustomQty) {
                JsonArray cBodyJson = billDoc.getBody();
                for (int i = 0; i < cBodyJson.size(); i++) {
                    JsonObject bodyJsonObject = cBodyJson.get(i).getAsJsonObject();
                    String posCode = JsonUtils.getString(bodyJsonObject, "cposcode2");
                    String posname = JsonUtils.getString(bodyJsonObject, "cposname2");
                    if (!TextUtils.isEmpty(posCode)) {
                        positionInfo.setCurrentIndex(inWhIndex);
                        positionInfo.setInPosition(new Position(posname, posCode));
                        break;
                    }
                }
            }
            Position firstPos = positionList.get(0);
            if (positionInfo.position == null) positionInfo.position = new Position();
            if (positionInfo.outPosition == null) positionInfo.outPosition = new Position();
            // The outbound position is filled only when boWhPos is set. It uses the same source
            // order as the main position.
            if (boWhPos && outWhIndex >= 0) {
                String posStrategy = ModuleConfigDao.getValue("货位项");
                if (posStrategy.equals(getString(R.string.Keep_last)) && positionInfo.getOutPosition() != null &&
                        !TextUtils.isEmpty(positionInfo.getOutPosition().posiCode)) {
                    positionInfo.setCurrentIndex(outWhIndex);
                    positionInfo.setCurrentText(positionInfo.getOutPosition().posiName);
                    return;
                } else {
                    JsonArray cBodyJson = billDoc.getBody();
                    for (int i = 0; i < cBodyJson.size(); i++) {
                        JsonObject bodyJsonObject = cBodyJson.get(i).getAsJsonObject();
                        String posCode = JsonUtils.getString(bodyJsonObject, "cposcode1");
                        String posname = JsonUtils.getString(bodyJsonObject, "cposname1");
                        if (!TextUtils.isEmpty(posCode)) {
                            positionInfo.setCurrentIndex(outWhIndex);
                            positionInfo.setOutPosition(new Position(posname, posCode));
                            return;
                        }
                    }
                    Map cheadJson = JsonUtils.toMap(billDoc.getHead());
                    String edContent = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);
                    String vvaluedefault = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);
                    String yesText = APP.getInstance().getString(R.string.yes);
                    if (PrefConfig.getInstance().getPos &&
                            (edContent.equals(yesText) || vvaluedefault.equals(yesText))) {
                        String inposcode = CommonUtils.getMapValue(cheadJson, "cInposcode");
                        String inposname = CommonUtils.getMapValue(cheadJson, "cInposname");
                        if (!TextUtils.isEmpty(inposcode) && !TextUtils.isEmpty(inposname)) {
                            positionInfo.setCurrentIndex(outWhIndex);
                            positionInfo.setOutPosition(new Position(inposname, inposcode));
                            return;
                        }
                    }
                    String poscode = CommonUtils.getMapValue(cheadJson, "cposcode");
                    String posname = CommonUtils.getMapValue(cheadJson, "cposname");
                    if (!TextUtils.isEmpty(poscode) && !TextUtils.isEmpty(posname)) {
                        positionInfo.setCurrentIndex(outWhIndex);
                        positionInfo.setOutPosition(new Position(posname, poscode));
                        return;
                    }
                    if (!TextUtils.isEmpty(firstPos.posiCode) && !TextUtils.isEmpty(firstPos.posiName)) {
                        positionInfo.setCurrentIndex(outWhIndex);
                        positionInfo.setOutPosition(new Position(firstPos.posiName, firstPos.posiCode));
                        return;
                    }
                    String cdefposcode = CommonUtils.getMapValue(cheadJson, "cdefposcode");
                    String cdefposname = CommonUtils.getMapValue(cheadJson, "cdefposname");
                    if (!TextUtils.isEmpty(cdefposcode) && !TextUtils.isEmpty(cdefposname)) {
                        positionInfo.setCurrentIndex(outWhIndex);
                        positionInfo.setOutPosition(new Position(cdefposname, cdefposcode));
                        return;
                    }
                }
            }
        }

        // The cbposition field does not look at body rows; its sources start with the header.
        int orderPosIndex = FormConfig.getPosiByFieldName("cbposition", formConfigs);
        if (orderPosIndex >= 0) {
            Position firstPos = positionList.get(0);
            if (positionInfo.position == null) positionInfo.position = new Position();
            if (positionInfo.bPosition == null) positionInfo.bPosition = new Position();
            String posStrategy = ModuleConfigDao.getValue("货位项");
            if (posStrategy.equals(getString(R.string.Keep_last)) && positionInfo.getBPosition() != null &&
                    !TextUtils.isEmpty(positionInfo.getBPosition().posiCode)) {
                positionInfo.setCurrentIndex(orderPosIndex);
                positionInfo.setCurrentText(positionInfo.getBPosition().posiName);
            } else {
                Map cheadJson = JsonUtils.toMap(billDoc.getHead());
                String edContent = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);
                String vvaluedefault = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);
                String yesText = APP.getInstance().getString(R.string.yes);
                if (PrefConfig.getInstance().getPos &&
                        (edContent.equals(yesText) || vvaluedefault.equals(yesText))) {
                    String inposcode = CommonUtils.getMapValue(cheadJson, "cInposcode");
                    String inposname = CommonUtils.getMapValue(cheadJson, "cInposname");
                    if (!TextUtils.isEmpty(inposcode) && !TextUtils.isEmpty(inposname)) {
                        positionInfo.setCurrentIndex(orderPosIndex);
                        positionInfo.setBPosition(new Position(inposname, inposcode));
                        return;
                    }
                }
                String poscode = CommonUtils.getMapValue(cheadJson, "cposcode");
                String posname = CommonUtils.getMapValue(cheadJson, "cposname");
                if (!TextUtils.isEmpty(poscode) && !TextUtils.isEmpty(posname)) {
                    positionInfo.setCurrentIndex(orderPosIndex);
                    positionInfo.setBPosition(new Position(posname, poscode));
                    return;
                }
                if (!TextUtils.isEmpty(firstPos.posiCode) && !TextUtils.isEmpty(firstPos.posiName)) {
                    positionInfo.setCurrentIndex(orderPosIndex);
                    positionInfo.setBPosition(new Position(firstPos.posiName, firstPos.posiCode));
                    return;
                }
                String cdefposcode = CommonUtils.getMapValue(cheadJson, "cdefposcode");
                String cdefposname = CommonUtils.getMapValue(cheadJson, "cdefposname");
                if (!TextUtils.isEmpty(cdefposcode) && !TextUtils.isEmpty(cdefposname)) {
                    positionInfo.setCurrentIndex(orderPosIndex);
                    positionInfo.setBPosition(new Position(cdefposname, cdefposcode));
                    return;
                }
            }
        }
    }

    /**
     * 处理批号查询结果
     *
     * @param batchList            批号列表
     */
    private void handleBatchResult(List<Batch> batchList) {
        int index = FormConfig.getPosiByFieldName("cRefBatch", formConfigs);
        int batchIndex = FormConfig.getPosiByFieldName("cbatch", formConfigs);
        String tempBatch = FormConfig.getEdContentByFieldname("cbatch", formConfigs);
        // A batch that is not found only shows a toast, and processing goes on. For the three
        // outbound types the check runs only when autoPrint is off.
        if (!TextUtils.isEmpty(tempBatch) &&
                ((sessionStore.getBillType().equals("销售出库") && !autoPrint)
                        || (sessionStore.getBillType().equals("其他出库") && !autoPrint)
                        || (sessionStore.getBillType().equals("材料出库") && !autoPrint)
                        || sessionStore.getBillType().equals("调拨单")
                        || sessionStore.getBillType().equals("货位调整")
                        || sessionStore.getBillType().equals("盘点单"))) {
            boolean batchMatch = false;
            for (int i = 0; i < batchList.size(); i++) {
                // Matching ignores case. The entered batch can match any returned batch.
                if (batchList.get(i).getCbatch().equalsIgnoreCase(tempBatch)) {
                    batchMatch = true;
                    break;
                }
            }
            if (!batchMatch) {
                ToastUtils.show(getString(R.string.The_batch_does_not_exist_please_check));
            }
        }
        // 条码参照回来的批号
        Batch batch = batchList.get(0);
        if (index >= 0) {
            FormConfig.setEdContentByFieldname("cRefBatch", formConfigs, batch.getCbatch());
            formAdapter.notifyItemChanged(index);
        }
        // 开启了批次先进先出
        if (ModuleConfigDao.isEnabled("批次先进先出")) {
            if(!TextUtils.isEmpty(tempBatch)){
                // 比较前面的批号是否是一样的,如果不一样则不允许
                if (!tempBatch.equalsIgnoreCase(batchList.get(0).getCbatch())) {
                    resetForm();
                    showMessageDialog(activity, R.string.current_batch_donot_conform_to_first_in);
                } else {
                    BusinessState.getInstance().setBatch(batch);
                    // 走这个流程后批次的控件需要赋值
                    if (batchIndex > 0) {
                        FormConfig.setEdContentByFieldname("cbatch", formConfigs, batchList.get(0).getCbatch());
                        formAdapter.notifyItemChanged(batchIndex);
                    }
                }
            }else{
                BusinessState.getInstance().setBatch(batch);
                if (batchIndex > 0) {
                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, batchList.get(0).getCbatch());
                    formAdapter.notifyItemChanged(batchIndex);
                }
            }
        }
    }

    /** 构建货位查询 JSON 的参数 */
    private JsonObject buildPositionQuery(BillDocument billDoc) {
        String posStrategy = ModuleConfigDao.getValue("货位项");
        String houseCode = "";
        if (BusinessState.getInstance().getBillType().equals("上架") ||
                BusinessState.getInstance().getBillType().equals("拣货单")) {
            if (!posStrategy.equals(AutoIdHelper.getCleaningOptions(this)[1]))
                return null;
            if (positionInfo.warehouse != null) {
                houseCode = positionInfo.warehouse.getCWhCode();
            }
        } else {
            if (!posStrategy.equals(AutoIdHelper.getCleaningOptions(this)[1]) || actObiter == null)
                return null;
            JsonObject headJsonObject = JsonUtils.parseObject(actObiter.getHeadJson());
            JsonObject chead = headJsonObject.getAsJsonObject("head");
            // BCTransH documents use the outbound warehouse code cowhcode; all others use cwhcode.
            if (BusinessState.getInstance().getDocType().equalsIgnoreCase("BCTransH")) {
                houseCode = JsonUtils.getString(chead, "cowhcode");
            } else {
                houseCode = JsonUtils.getString(chead, "cwhcode");
            }
        }
        // Entered values are read from the adapter's data, not from formConfigs.
        List<FormConfig> data = formAdapter.getData();
        String inventoryCode = FormConfig.getEdContentByFieldname("cinvcode", data);
        JsonObject queryJson = new JsonObject();
        String batchNo = FormConfig.getEdContentByFieldname("cbatch", data);
        // An entered batch takes precedence over the header batch.
        if (!TextUtils.isEmpty(batchNo)) {
            queryJson.addProperty("cbatch", batchNo);
        } else {
            queryJson.addProperty("cbatch", JsonUtils.getString(billDoc.getHead(), "cbatch"));
        }
        queryJson.addProperty("invcode", inventoryCode);
        queryJson.addProperty("warehouse", houseCode);
        // The same key set is always sent. Filters that are not used go as empty strings.
        queryJson.addProperty("poscode", "");
        queryJson.addProperty("posname", "");
        queryJson.addProperty("barcode", "");
        queryJson.addProperty("cfree1", "");
        queryJson.addProperty("cfree2", "");
        queryJson.addProperty("cfree3", "");
        queryJson.addProperty("cfree4", "");
        queryJson.addProperty("cfree5", "");
        queryJson.addProperty("cfree6", "");
        queryJson.addProperty("cfree7", "");
        queryJson.addProperty("cfree8", "");
        queryJson.addProperty("cfree9", "");
        queryJson.addProperty("cfree10", "");
        return queryJson;
    }

    /** 构建发送的批号参数 */
    private JsonObject buildBatchScanDetail(BillDocument billDoc) {
        int index = FormConfig.getPosiByFieldName("cRefBatch", formConfigs);
        if (index >= 0) {
            positionInfo.setCurrentIndex(index);
            positionInfo.setCurrentText("");
        }
        if (billDoc.getBarcodeType() == 0) {
            if ((sessionStore.getBillType().equals("销售出库") && !autoPrint)
                    || (sessionStore.getBillType().equals("其他出库") && !autoPrint)
                    || (sessionStore.getBillType().equals("材料出库") && !autoPrint)
                    || sessionStore.getBillType().equals("调拨单")
                    || sessionStore.getBillType().equals("货位调整")
                    || sessionStore.getBillType().equals("盘点单")) {
                boolean zBatch = JsonUtils.getBoolean(billDoc.getHead(), "binvbatch");
                if (!zBatch) {
                    return null;
                }
                // Falls back to the outbound warehouse when cwhcode is empty.
                String cwhcode = getHeadField("cwhcode");
                if (TextUtils.isEmpty(cwhcode)) {
                    cwhcode = getHeadField("cowhcode");
                }
                String edContentByFieldname = FormConfig.getEdContentByFieldname("cinvcode", formConfigs);
                if (TextUtils.isEmpty(edContentByFieldname)) {
                    return null;
                }
                JsonObject queryJson = new JsonObject();
                queryJson.addProperty("cwhcode", cwhcode);
                queryJson.addProperty("cinvcode", edContentByFieldname);
                // Sends an empty position when no main position has been chosen.
                if (positionInfo.position != null) {
                    queryJson.addProperty("position", positionInfo.position.posiCode);
                } else {
                    queryJson.addProperty("position", "");
                }
                JsonArray barcodeArray = barcodeHelper.buildBatchScanDetails(edContentByFieldname);
                queryJson.add("batchscandetails", barcodeArray);
                return queryJson;
            }
        }
        return null;
    }

}
