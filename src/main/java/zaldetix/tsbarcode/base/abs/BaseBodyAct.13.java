package zaldetix.tsbarcode.base.abs;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Abstract base for screens that scan barcodes into the body rows of a voucher. It holds the
 * header, body and scanned rows and checks each scan before it is added.
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener,JsonResultCallback,InputConfirmListener, ItemActionListener, ItemSelectListener, zaldetix.tsbarcode.base.cursor.DialogCallback {

    protected VoucherScanHelper dataManager;
    protected ViewBinder viewHolder;
    protected ScanOptions scanHelper;//键盘扫描
    protected ShelfLifeInfo commonHelper;

    protected boolean useCustomQty=false;
    protected ArrayList<String>fieldNames;//表体合并序列号

    protected List<FormConfig>formConfigs;
    protected FormValidator duplicateChecker;
    public boolean checkDate=false;
    public boolean downPicking=false;

    protected ActObiter actObiter;//表头
    protected List<Map<String, Object>>bodyRows;//表体
    protected List<Map<String,Object>>scannedRows;//已扫描的表体数据
    protected BillConfig billHelper;
    protected List<EditText> editTexts;
    protected String bwMaterial;

    protected boolean whPosEnabled=false;//默认不启用货位
    protected boolean boWhPos=false;//非必输货位
    protected boolean autoPrint=false;//自动打印
    protected Unit unit;//当前包装单位
    protected int mode=0;
    protected List<Map<String,Object>>cachedRows=new ArrayList<>();//缓存数据
    protected List<Map<String,String>>displayRows=new ArrayList<>();
    protected FormAdapter formAdapter;
    protected FormFiller positionInfo;
    protected FieldWatcher barcodeWatcher;

    /**
     * Handles message code 1 by putting focus back on the barcode input. Any other code is
     * ignored.
     */
    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {

        public RefreshHandler(BaseBodyAct activity) {
            super(activity);
        }

        @Override
        public void handleMessage(BaseBodyAct activity, android.os.Message msg) {
            if (msg.what == 1) {
                activity.focusBarcodeInput();
            }
        }
    }

    /**
     * Submits every scanned row that has a TuoBar and is not yet marked isPopUp as one pop-up save
     * request. It aborts with a message if the rows mix box kinds or if nothing qualifies.
     */
    protected void submitPopUpData(){

        List<Map<String,Object>> list=new ArrayList<>();
        boolean flag = false;
        boolean b = false;
        for(int i=0;i<scannedRows.size();i++){
            Map<String, Object> map = scannedRows.get(i);
            // This looks only at rows with no GeneratingBoxCode that are not yet popped up. flag
            // records a row that has a child box code; b records a row that has none.
            if(TextUtils.isEmpty(CommonUtils.getStringValue(map,"GeneratingBoxCode")) && !CommonUtils.getBooleanValue(map,"isPopUp")){
                if(!TextUtils.isEmpty(CommonUtils.getStringValue(map,"GeneratingBoxCodeChild"))){
                    flag=true;
                }else {
                    b=true;
                }
            }
            String tuoBar=CommonUtils.getStringValue( map,"TuoBar");
            if(!TextUtils.isEmpty(tuoBar)&&!CommonUtils.getBooleanValue(map,"isPopUp")){
                // This writes to the stored scanned row itself, before the copy is made. The row
                // keeps cboxcode even if the submit is aborted or the save fails.
                map.put("cboxcode",tuoBar);
                // The copy lets the bvmiused and source fields below be changed for the request
                // only, without touching the stored row.
                Map<String, Object> popUpMap = new HashMap<>(map);
                if (map.containsKey("bvmiused")) {
                    // bvmiused is reset to 0 only when the row already has that key. It is never
                    // added.
                    popUpMap.put("bvmiused", 0);
                }
                String barType=CommonUtils.getStringValue( map,"barType");//来源单据类型
                String barCode=CommonUtils.getStringValue( map,"barCode");//来源单号
                String barId=CommonUtils.getStringValue( map,"barId");//来源id
                String barRowNo=CommonUtils.getStringValue( map,"barRowno");//来源行号

                // Each source field overwrites the copy only when the row has a non-empty value.
                // Otherwise the copied value stays.
                if (!TextUtils.isEmpty(barType)) {
                    popUpMap.put("cbSource", barType);
                    popUpMap.put("csrcvouchtype",barType);
                }
                if (!TextUtils.isEmpty(barCode)) {
                    popUpMap.put("cSourceCode", barCode);
                }
                if (!TextUtils.isEmpty(barId)) {
                    popUpMap.put("iSourceIds", barId);
                }
                if (!TextUtils.isEmpty(barRowNo)) {
                    popUpMap.put("isourcerowno",barRowNo);
                }
                list.add(popUpMap);
            }
        }

        // Rows with a child box code and rows without one cannot be submitted together.
        if (flag&&b){
            ToastUtils.showLongToast(getString(R.string.not_allow_cargo_box));
            return;
        }

        if (list.size()==0){
            showTextDialog(activity,getString(R.string.not_pop_save_data));
            return;
        }

        JsonParser jsonParser = new JsonParser();
        // The header JSON must hold a "head" object. Otherwise getAsJsonObject fails before any
        // request is sent.
        JsonElement parse = jsonParser.parse(actObiter.getHeadJson());
        JsonObject jsonObject = parse.getAsJsonObject();
        JsonObject head = jsonObject.getAsJsonObject("head");
        // bmultilayer is 0 when any qualifying row lacks a child box code, and 1 otherwise.
        head.addProperty("bmultilayer", b==true?0:1);
        head.addProperty("ivouchertype", 1);
        head.addProperty("ioccasion", 1);
        // When csource is "库存", the fixed ccode value is sent in place of the header's own.
        if (JsonUtils.getString(head, "csource").equals("库存")){
            head.addProperty("ccode", "0000000001");
        }
        jsonObject.add("head",head);
        jsonObject.addProperty("isPop", true);
        ServerApi.saveDocument(BaseBodyAct.this, dataManager.buildPopUpRequest(jsonObject.toString(),list), new DialogCallback() {
            @Override
            public void onDialogResult(String msg, boolean success, JsonObject data) {
                if (success){
                    resetForm();
                    showTextDialog(BaseBodyAct.this,msg);
                    // This uses the same TuoBar/isPopUp test as the collection loop, so the rows
                    // that were sent are the ones marked as popped up. Rows are marked only on
                    // success; after a failure the same rows are submitted again next time.
                    for (int i = 0; i < scannedRows.size(); i++) {
                        Map<String, Object> map = scannedRows.get(i);
                        String tuoBar=CommonUtils.getStringValue( map,"TuoBar");
                        if(!TextUtils.isEmpty(tuoBar)&&!CommonUtils.getBooleanValue(map,"isPopUp")){
                            map.put("isPopUp",true);
                        }
                    }
                    // The scan prefix is cleared only after a successful save.
                    BusinessState.getInstance().setScanPrefix("");
                }else {
                    showTextDialog(BaseBodyAct.this,msg);
                }
            }
        });
    }

    //选择合适单位
    protected void chooseUnit(List<Unit>units) {
        // With the barcodeFile preference, the unit is matched by code against the default
        // cassunit. Otherwise it is matched by name, and the default name field depends on the
        // module.
        JsonObject defaults = dataManager.jsonHelper.getDefaults();
        if (PrefConfig.getInstance().barcodeFile){
            String cassunit = JsonUtils.getString(defaults, "cassunit");
            //判断默认辅助单位是否为空
            if (!TextUtils.isEmpty(cassunit)){
                int i;
                for (i = 0; i < units.size(); i++) {
                    if (units.get(i).getCComunitCode().equals(cassunit)){
                        break;
                    }
                }
                // If no unit matches, the loop ends with i equal to the size and the first unit is
                // used.
                setUnit(units.get(i>=units.size()?0:i));
            }else {
                if (units.size()>0) {
                    setUnit(Unit.setDefaultUnit(dataManager.getHeaderJson(), units));
                }
            }
        }else {
            // Modules not listed below leave name empty and fall through to the default unit.
            String billType = sessionStore.getModuleName();
            String name="";
            if (billType.equals("到货单") || billType.equals("采购入库")) {
                name=JsonUtils.getString(defaults, "cpucomunitname");
            }
            //销售出库
            if (billType.equals("销售出库")) {
                name=JsonUtils.getString(defaults, "csacomunitname");
            }

            //发货单 其他出库、其他入库、成品入库
            if (billType.equals("发货单") || billType.equals("其他出库") || billType.equals("其他入库") || billType.equals("成品入库")) {
                name=JsonUtils.getString(defaults, "cstcomunitname");
            }
            // With no name, setUnit is called only for a non-empty list. An empty list leaves the
            // current unit unchanged.
            if (!TextUtils.isEmpty(name)) {
                int i;
                for (i = 0; i < units.size(); i++) {
                    if (units.get(i).getCComUnitName().equals(name)){
                        break;
                    }
                }
                setUnit(units.get(i>=units.size()?0:i));
            }else {
                if (units.size() > 0) {
                    setUnit(Unit.setDefaultUnit(dataManager.getHeaderJson(), units));
                }
            }
        }

    }

    //校验扫描的条码
    protected boolean validateScanInput() {
        // Checks run in order, and the first failure shows its message and returns false. A scan
        // with no header or no form values is rejected with no message.
        if (dataManager.getHeaderJson() == null||dataManager.getFormValues().size()==0) return false;
        String barcode = JsonUtils.getString(dataManager.getHeaderJson(), "localbarcode");
        boolean localcode = StringUtils.isLocalCode(barcode);
        String repeatValue = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs);
        //判断此扫描条码的来源过滤在不在本地
        if (PrefConfig.getInstance().readScan&&localcode ){//启用条码来源
            // In strict mode the duplicate check is skipped entirely.
            if (!sessionStore.rules.isStrictMode()) {
                //判断条码是否重复
                if (!TextUtils.isEmpty(repeatValue)) {
                    if (repeatValue.equals(getString(R.string.no))) {
                        //判断barcode是否重复
                        if (duplicateChecker.checkBarcodeScanned(true, sessionStore.getBarcodeValue(), scannedRows)) {
                            showTextDialog(activity,sessionStore.getBarcodeValue() + getString(R.string.bar_has_scan));
                            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                            return false;
                        }
                    }
                } else {
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getBarcodeValue(), scannedRows)) {
                        showTextDialog(activity,sessionStore.getBarcodeValue() + getString(R.string.bar_has_scan));
                        TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                        return false;
                    }
                }
            }

        }else {
            if (!sessionStore.rules.isStrictMode()) {
                //判断条码是否重复
                if (!TextUtils.isEmpty(repeatValue)) {
                    if (repeatValue.equals(getString(R.string.no))) {
                        //判断barcode是否重复
                        if (duplicateChecker.checkBarcodeScanned(true, barcode, scannedRows)) {
                            showMessageDialog(activity,R.string.bar_has_scan);
                            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                            return false;
                        }
                    }
                } else {
                    if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, barcode, scannedRows)) {
                        showMessageDialog(activity,R.string.bar_has_scan);
                        TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                        return false;
                    }
                }
            }

            // The collection code is required only on the non-local path.
            if (isInsertBarCheck()) {
                //判断归集条码是否为空
                if (TextUtils.isEmpty(sessionStore.getCollectionCode())) {
                    showTextDialog(activity, getString(R.string.Collection_barcode_cannot_be_empty));
                    TextFieldUtils.selectAllText(viewHolder.barcodeInput);
                    return false;
                }
            }
        }

        //表头判断
        if (dataManager.getHeaderJson() != null) {
            //是否追踪供应商信息
            if (JsonUtils.getBoolean(dataManager.getHeaderJson(), "btrack")) {
                // When the header tracks btrack, the listed module and useCustomQty combinations
                // require a cvouchcode to be chosen first.
                if ((sessionStore.getModuleName().equals("销售出库") && !useCustomQty ) ||
                        (sessionStore.getModuleName().equals("材料出库")&&!useCustomQty) ||
                        (sessionStore.getModuleName().equals("其他出库")&&!useCustomQty) ||
                        sessionStore.getModuleName().equals("调拨单")||sessionStore.getModuleName().equals("盘点单")||
                        (sessionStore.getModuleName().equals("采购入库") && useCustomQty) ||
                        (sessionStore.getModuleName().equals("成品入库") && useCustomQty)) {
                    String cvouchcode = FormConfig.getEdContentByFieldname("cvouchcode", formConfigs);
                    if (TextUtils.isEmpty(cvouchcode)) {
                        showTextDialog(activity, getString(R.string.Please_select_the_corresponding_warehousing_order_number));
                        return false;
                    }
                }
            }
            //存货是否为空判断
            if (TextUtils.isEmpty(JsonUtils.getString(dataManager.getHeaderJson(), "cinvcode"))) {
                ToastUtils.showLongToast(getString(R.string.InventoryCannotBeEmpty));
                return false;
            }
        }



        if (sessionStore.getModuleName().equals("材料出库") && !TextUtils.isEmpty(bwMaterial) && bwMaterial.equals(getString(R.string.yes))) {
            String cvouchcode = FormConfig.getEdContentByFieldname("ProOrderRow", formConfigs);
            if (TextUtils.isEmpty(cvouchcode)) {//生产订单行号
                showMessageDialog(activity,R.string.production_order_line_not_empty);
                return false;
            }
        }

        //检查自定义项是否必要
        JsonObject jsonObject = dataManager.getHeaderJson();
        // The form configuration is parsed again from the session on every scan. formConfigs must
        // hold an item for each field name found here.
        List<FormConfig> formConfigs1 = FormConfigDao.parseFormConfigs(sessionStore.getFormConfigJson());
        for (int j = 0; j < formConfigs1.size(); j++) {
          // Only cfree1 to cfree10 and cbatchproperty1 to cbatchproperty10 are checked. For
          // example, cfree3 is required only when the header's bfree3 is true. A name like cfree11
          // contains "cfree" but matches no index, so it is never checked.
          if (formConfigs1.get(j).getFieldname().contains("cfree")){
              for (int i = 1; i <= 10; i++) {
                  if (formConfigs1.get(j).getFieldname().equalsIgnoreCase("cfree" + i)) {
                      FormConfig itemByFieldName = FormConfig.getItemByFieldName(formConfigs1.get(j).getFieldname(), formConfigs);
                      if (formConfigs1.get(j).isIsnull() && JsonUtils.getBoolean(jsonObject, "bfree" + i) && TextUtils.isEmpty(itemByFieldName.getEdContent()) && itemByFieldName.isCanmodify()) {
                          showTextDialog(activity, formConfigs1.get(j).getCardformula1() + getString(R.string.not_null));
                          return false;
                      }
                  }
              }
          }else if (formConfigs1.get(j).getFieldname().contains("cbatchproperty")){
              for (int i = 1; i <= 10; i++) {
                  if (formConfigs1.get(j).getFieldname().equalsIgnoreCase("cbatchproperty" + i)) {
                      FormConfig itemByFieldName = FormConfig.getItemByFieldName(formConfigs1.get(j).getFieldname(), formConfigs);
                      if (formConfigs1.get(j).isIsnull() && JsonUtils.getBoolean(jsonObject, "bbatchproperty" + i) && TextUtils.isEmpty(itemByFieldName.getEdContent()) && itemByFieldName.isCanmodify()) {
                          showTextDialog(activity, formConfigs1.get(j).getCardformula1() + getString(R.string.not_null));
                          return false;
                      }
                  }
              }
          }else {
              // Any other field with isIsnull set must be non-empty, unless its item cannot be
              // modified.
              if (formConfigs1.get(j).isIsnull()){
                  FormConfig itemByFieldName = FormConfig.getItemByFieldName(formConfigs1.get(j).getFieldname(), formConfigs);
                  if (TextUtils.isEmpty(itemByFieldName.getEdContent())&& itemByFieldName.isCanmodify()){
                      showTextDialog(activity, formConfigs1.get(j).getCardformula1() + getString(R.string.not_null));
                      return false;
                  }
              }
          }
        }


        if (!duplicateChecker.checkQuantityMatchesList(viewHolder.isSerialEnabled(), fieldNames, TextFieldUtils.getTrimmedText(viewHolder.quantityInput))) {
            showMessageDialog(activity,R.string.serial_not_null);
            return false;
        }

        if (!duplicateChecker.checkSerialsNotDuplicate(dataManager.getHeaderJson(),viewHolder.isSerialEnabled(),fieldNames,scannedRows)){
            showMessageDialog(activity,R.string.serial_already_exists_in_detail);
            return false;
        }

        // The batch check does not apply to these four modules.
        if (!sessionStore.getModuleName().equals("到货单")&&!sessionStore.getModuleName().equals("委外到货单")
                &&!sessionStore.getModuleName().equals("拒收单")&&!sessionStore.getModuleName().equals("发货单")){
            if (!duplicateChecker.checkBatchFilled(dataManager.getFormValues(),formConfigs)){
                showMessageDialog(activity,R.string.batch_not_correct);
                return false;
            }
        }

        // When check is true, the position checks below are skipped.
        boolean check=false;

        if (sessionStore.getModuleName().equals("采购入库")||sessionStore.getModuleName().equals("其他入库")
                ||sessionStore.getModuleName().equals("成品入库")){
            if (checkDate&& BusinessState.getInstance().isCodeMissing()){
                check=true;
            }
        }
        //判断是否校验仓库
        if (sessionStore.getModuleName().equals("其他出库")||sessionStore.getModuleName().equals("销售出库")
                ||sessionStore.getModuleName().equals("材料出库")){
            if (TextUtils.isEmpty(getHeadField("cwhcode"))){
                showMessageDialog(activity,R.string.warehouse_toast);
                return false;
            }
            if (downPicking){//复核拣选完成
                check= BusinessState.getInstance().isCodeMissing();
            }
        }
        // && binds tighter than ||, and "上架" never equals "盘点单". So this block runs for every
        // module except "上架".
        if (!sessionStore.getModuleName().equals("上架")
                ||sessionStore.getModuleName().equals("盘点单")&&sessionStore.getCountMode().equals("1")){
            if (!check){
                if (!duplicateChecker.checkWarehousePosition(actObiter.getHeadJson(), formConfigs, positionInfo)) {
                    showMessageDialog(activity, R.string.position_not_correct);
                    return false;
                }
                if (sessionStore.getModuleName().equals("货位调整")){
                    // For "货位调整", the two positions may not have the same code; the comparison
                    // ignores case.
                    if (positionInfo.getLeaderPosition()!=null&&positionInfo.getKeeperPosition()!=null
                            &&positionInfo.getLeaderPosition().getPosiCode().equalsIgnoreCase(positionInfo.getKeeperPosition().getPosiCode())){
                        showMessageDialog(activity,R.string.location_after_adjustment_cannot_be_same);
                        return false;
                    }
                }
            }
        }

        String str = TextFieldUtils.getTrimmedText(viewHolder.barcodeInput);
        if (!duplicateChecker.isNotEmpty(str) && dataManager.getHeaderJson() == null) {
            showMessageDialog(activity,R.string.edbarcode_not_null);
            return false;
        }

        if (!duplicateChecker.checkPositionsFilled(activity, viewHolder.isSerialEnabled(), whPosEnabled, boWhPos, autoPrint, positionInfo, formConfigs)) return false;

        String str4 = TextFieldUtils.getTrimmedText(viewHolder.quantityInput);
        if (!duplicateChecker.isPositiveNumber(str4)) {
            showMessageDialog(activity,R.string.num_not_null);
            return false;
        }

        if (!duplicateChecker.isValidLength(str4)) {
            showMessageDialog(activity,R.string.num_not_over);
            return false;
        }

        String str5 = TextFieldUtils.getTrimmedText(viewHolder.convertInput);
        if (!TextUtils.isEmpty(str5)) {
            if (!duplicateChecker.isShortCode(str5)) {
                showMessageDialog(activity,R.string.num_over);
                return false;
            }
        }

        if (!duplicateChecker.checkGroupInputsFilled(unit, viewHolder.convertInput, viewHolder.pcsInput)) {
            showMessageDialog(activity,R.string.numpcs_or_conversion_not_null);
            return false;
        }

        // This check and the next return false without showing a message here.
        if (!duplicateChecker.checkAdjustQuantity(whPosEnabled, positionInfo.getLeaderPosition(), str4)) {
            return false;
        }

        if (!duplicateChecker.checkTransferQuantity(sessionStore.rules.isStrictPosition(), positionInfo.getSenderPosition(), str4)) {
            return false;
        }

        if (commonHelper.getInvQuality()) {
            //多效期管理
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

            String scrq = FormConfig.getEdContentByFieldname("dmadedate", formConfigs);
            // A production date is required only when a shelf-life unit is set. An expiry date is
            // always required.
            if (!TextUtils.isEmpty(commonHelper.getMassUnit()) && (TextUtils.isEmpty(scrq) || TextUtils.isEmpty(commonHelper.getProductionDate()))) {
                showMessageDialog(activity,R.string.toast_scrinotnull);
                return false;
            }
            String sxrq = FormConfig.getEdContentByFieldname("dvdate", formConfigs);
            if (TextUtils.isEmpty(sxrq) || TextUtils.isEmpty(commonHelper.getValidDate())) {
                showMessageDialog(activity,R.string.toast_sxrinotnull);
                return false;
            }

            // 校验失效日期不能小于生产日期
            try {
                if (!TextUtils.isEmpty(scrq) && !TextUtils.isEmpty(sxrq)) {
                    // Dates are parsed as yyyy-MM-dd. An expiry one day before production is
                    // rejected; the same day passes. A date that cannot be parsed shows the
                    // parser's message and rejects the scan.
                    Date parse = simpleDateFormat1.parse(scrq);
                    Date parse1 = simpleDateFormat1.parse(sxrq);
                    if (parse1.getTime() < parse.getTime()) {
                        showTextDialog(activity,"失效日期不能小于生产日期！");
                        return false;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                showTextDialog(activity,e.getMessage());
                return false;
            }

        }

        //采购入库时简单校验供应商
        if (!BusinessState.getInstance().getBillType().equals("采购入库")&&!BusinessState.getInstance().getBillType().equals("到货单")
                ||duplicateChecker.checkVendorCode(actObiter.getHeadJson(), dataManager.getFormValues())) {
            if (!duplicateChecker.checkTransferPosition(whPosEnabled,
                    PrefConfig.getInstance().checkPosOpen,
                    dataManager.getFilteredRecords(),
                    positionInfo.currentPosition,
                    formConfigs)) {
                return false;
            }

            //判断是否在当前任务
            //能找到相等的则返回该索引
            List<Integer>list=dataManager.getTaskPositions();
            // A null task list means there is no task restriction. The scan is accepted at once,
            // and the overflow, match and batch checks below are skipped.
            if (duplicateChecker.isListNull(list)) return true;

            //超出数量判断
            if (!duplicateChecker.checkOutQuantity(list, bodyRows, useCustomQty, formConfigs, str4)) return false;

            //序列号是否未填写
            if (!duplicateChecker.checkUnscannedSerials(dataManager.getHeaderJson(), list, bodyRows, sessionStore.lineFields,fieldNames)) return false;

            // An empty list means the barcode matches no task row. Only "盘点单" may continue.
            if (list.isEmpty()){
                if (!sessionStore.getModuleName().equals("盘点单")) {
                    DialogUtils.showDetailDialog(activity,getString(R.string.not_in_task),dataManager.getMismatchSummary(), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            resetForm();
                            dialog.dismiss();
                        }
                    }).show();
                    // Focus returns to the barcode input while the dialog is showing. Pressing the
                    // dialog button resets the form.
                    viewHolder.barcodeInput.requestFocus();
                    return false;
                }
            }

            //判断必输入项是否已经引用
            for (Integer integer:list){
                // Every matched task row must pass checkNotEmptyFields.
                if (!checkNotEmptyFields(bodyRows.get(integer))) return false;
            }

            //补单时不做现存量判断
            if (!BusinessState.getInstance().getBillType().equals("材料出库")
                    ||!getHeadField("biscomplement").equals(getString(R.string.yes))
                    ||!BusinessState.getInstance().getCodeField().equals("cmpocode")){
                //现存量判断
                String qty = TextFieldUtils.getTrimmedText(viewHolder.quantityInput);
                if (!duplicateChecker.checkScanOverflow(scanHelper,qty,dataManager,bodyRows,list,useCustomQty)){
                    showTextDialog(activity,getString(R.string.num_over_flow));
                    return false;
                }
            }

            //模糊匹配表单
            if (!duplicateChecker.checkMatchConditions(dataManager.getHeaderJson(),formAdapter, formConfigs)){
                // A failed match clears the scanned barcode so the next scan starts empty.
                viewHolder.barcodeInput.getText().clear();
                return false;
            }

            //判断现有批次所有数量的总和是否超过现存量
            if(!duplicateChecker.checkBatchQuantity(dataManager.getHeaderJson(),formConfigs, viewHolder.quantityInput.getText().toString())){
                return false;
            }

        } else {
            ToastUtils.showLongToast(R.string.current_barcode_supplier_inconsistent_with_header_supplier);
            return false;
        }
        return true;
    }

    /**
     * Checks the barcode against earlier scans, then the flag, then the maximum count from
     * maxInput against countScanned(). Each failure shows its own message.
     */
    protected boolean checkScanLimits() {
        if (!duplicateChecker.checkScanned(TextFieldUtils.getTrimmedText(viewHolder.barcodeInput))) {
            showTextDialog(activity,getString(R.string.scanbarcode_repeate));
            return false;
        }

        if (duplicateChecker.isFlagSet()) {
            showTextDialog(activity,getString(R.string.return_head_remake));
            return false;
        }

        //最大扫描数量控制
        if (!duplicateChecker.isBelowLimit(viewHolder.maxInput, countScanned())){
            showTextDialog(activity,getString(R.string.max_scan_overflow));
            return false;
        }
        return true;
    }

    //检查是否在当前任务
    protected boolean checkNotInTask() {
        // A null list means no task restriction. An empty list rejects the scan, except for "盘点单".
        List<Integer> list = dataManager.getPendingPositions();
        if (duplicateChecker.isListNull(list)) return true;
        if (list.isEmpty() && !BusinessState.getInstance().getBillType().equals("盘点单")) {
            DialogUtils.showDetailDialog(activity, getString(R.string.not_in_task), dataManager.getMismatchSummary(), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    resetForm();
                    dialog.dismiss();
                }
            }).show();
            viewHolder.barcodeInput.requestFocus();
            return false;
        }
        return true;
    }

}
