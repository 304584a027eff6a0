package zaldetix.tsbarcode.base.abs;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.FileUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {
  protected ShelfLifeInfo commonHelper;
  protected ViewBinder viewHolder;
  protected VoucherScanHelper dataManager;
  protected FormAdapter formAdapter;             // 表单适配器
  protected ReferFieldHelper barcodeHelper;
  protected ScanOptions scanHelper;
  protected ActObiter actObiter;

  // ===================== 表单相关对象 =====================

  
  protected List<FormConfig> formConfigs;
  protected List<Map<String, Object>> bodyRows;

  // ===================== 状态标志 =====================

  protected boolean whPosEnabled = false;
  protected boolean boWhPos = false;
  protected boolean autoPrint = false;
  protected boolean useCustomQty = false;

  protected FormValidator duplicateChecker;
  protected FormFiller positionInfo;

  /**
   * 填充表头字段
   */
  public void fillHeadFields(BillDocument billDocument) {
    JsonObject poobj = billDocument.getJson();
    String cvmivencode = JsonUtils.getString(poobj, "cvmivencode");
    String cvenname = JsonUtils.getString(poobj, "cvenname");
    String cvencode = JsonUtils.getString(poobj, "cvencode");
    String cdepcode = JsonUtils.getString(poobj, "cdepcode");
    List<FormConfig> fcList = FormConfigDao.queryByForm(BusinessState.getInstance().getFormKey());
    JsonParser parser = new JsonParser();
    JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).l();
    JsonObject objhead = jsonObject.e("head");
    for (FormConfig fc : fcList) {
      if (fc.getFieldname().equals("cvencode")) {
        if ((TextUtils.isEmpty(cvmivencode) && TextUtils.isEmpty(cvencode)) || !TextUtils.isEmpty(JsonUtils.getString(objhead, "cvencode"))) {
          continue;
        }
        if (!TextUtils.isEmpty(cvmivencode)) {
          setHeadField("cvencode", cvmivencode);
        } else {
          setHeadField("cvencode", cvencode);
        }
        setHeadField("cvenname", cvenname);
      } else if (fc.getFieldname().equals("cdepcode")) {
        if (!TextUtils.isEmpty(cdepcode) && TextUtils.isEmpty(JsonUtils.getString(objhead, "cdepcode"))) {
          setHeadField("cdepcode", cdepcode);
        }
      }
    }
  }

  protected void addDemandParams(BillDocument billDocument) {
    if (BusinessState.getInstance().getBillName().equals("发货单") ||
        BusinessState.getInstance().getBillName().equals("其他出库") ||
        BusinessState.getInstance().getBillName().equals("材料出库") ||
        BusinessState.getInstance().getBillName().equals("销售出库") ||
        BusinessState.getInstance().getBillName().equals("到货单") ||
        BusinessState.getInstance().getBillName().equals("委外到货单") ||
        BusinessState.getInstance().getBillName().equals("采购入库") ||
        BusinessState.getInstance().getBillName().equals("成品入库")) {
      String csrpolicy = JsonUtils.getString(billDocument.getJson(), "csrpolicy");
      String idemandseq = JsonUtils.getString(billDocument.getJson(), "idemandseq");
      String idemandtype = JsonUtils.getString(billDocument.getJson(), "idemandtype");
      String cdemandcode = JsonUtils.getString(billDocument.getJson(), "cdemandcode");
      String cdemandid = JsonUtils.getString(billDocument.getJson(), "cdemandid");
      if ("LP".equalsIgnoreCase(csrpolicy)) {
        Map<String, Object> demandParams = new HashMap<>();
        if (sessionStore.getBillName().equals("到货单") ||
            sessionStore.getBillName().equals("委外到货单")) {
          demandParams.put("isorowno", idemandseq);
          demandParams.put("sotype", idemandtype);
          demandParams.put("csocode", cdemandcode);
          demandParams.put("sodid", cdemandid);
        } else {
          demandParams.put("idemandseq", idemandseq);
          demandParams.put("idemandtype", idemandtype);
          demandParams.put("cdemandcode", cdemandcode);
          demandParams.put("cdemandid", cdemandid);
        }
        dataManager.getFilteredRecords().add(demandParams);
      }
    }
  }

  protected void addBatchAndFreeCodes(BillDocument billDocument) {
    if (BusinessState.getInstance().getBillName().equals("销售出库") ||
        BusinessState.getInstance().getBillName().equals("材料出库") ||
        BusinessState.getInstance().getBillName().equals("其他出库") ||
        BusinessState.getInstance().getBillName().equals("发货单") ||
        BusinessState.getInstance().getBillName().equals("拣货单") ||
        BusinessState.getInstance().getBillName().equals("调拨单") ||
        BusinessState.getInstance().getBillName().equals("盘点单")) {
      JsonObject poobj = billDocument.getJson();
      JsonUtils.getBoolean(poobj, "binvbatch");
      String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formConfigs);
      String cbatch = FormConfig.getEdContentByFieldname("cbatch", formConfigs);
      String cfree1 = FormConfig.getEdContentByFieldname("cfree1", formConfigs);
      String cfree2 = FormConfig.getEdContentByFieldname("cfree2", formConfigs);
      String cfree3 = FormConfig.getEdContentByFieldname("cfree3", formConfigs);
      String cfree4 = FormConfig.getEdContentByFieldname("cfree4", formConfigs);
      String cfree5 = FormConfig.getEdContentByFieldname("cfree5", formConfigs);
      String cfree6 = FormConfig.getEdContentByFieldname("cfree6", formConfigs);
      String cfree7 = FormConfig.getEdContentByFieldname("cfree7", formConfigs);
      String cfree8 = FormConfig.getEdContentByFieldname("cfree8", formConfigs);
      String cfree9 = FormConfig.getEdContentByFieldname("cfree9", formConfigs);
      String cfree10 = FormConfig.getEdContentByFieldname("cfree10", formConfigs);
      barcodeHelper.applyItemFields(poobj, cinvcode, cbatch, "", "", cfree1, cfree2, cfree3, cfree4,
          cfree5, cfree6, cfree7, cfree8, cfree9, cfree10);
    }
  }

  /**
   * 判断是否需要插入条码校验
   */
  protected boolean isInsertBarCheck() {
    boolean bBarcheck = false;
    if (sessionStore.getBillName().equals("采购入库")
        || sessionStore.getBillName().equals("到货单")
        || sessionStore.getBillName().equals("成品入库")
        || sessionStore.getBillName().equals("委外到货单")
        || sessionStore.getBillName().equals("装箱")) {
      boolean bScanDirect = ModuleConfigDao.isEnabled("扫码即存");
      String InsertBarCheck = FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs);
      if (InsertBarCheck.equals(getString(R.string.yes)) && bScanDirect == false) {
        bBarcheck = true;
      }
    }
    return bBarcheck;
  }

  /**
   * 扫描输入货位条码
   */
  protected boolean handleBarcodeScan() {
    PrefConfig appConfig = PrefConfig.getInstance();
    if (!appConfig.positionStart) {
      return false;
    }
    String str3 = appConfig.startChar;
    String cposition = TextFieldUtils.getText(viewHolder.barcodeInput);
    if (cposition.toUpperCase().startsWith(str3.toUpperCase())) {
      cposition = cposition.substring(str3.length());
      int currentIndex = -1;
      if (BusinessState.getInstance().getBillName().equals("货位调整")) {
        String value = FormConfig.getEdContentByFieldname("cbposition", formConfigs);
        if (value.equals("")) {
          currentIndex = FormConfig.getPosiByFieldName("cbposition", formConfigs);
        } else {
          String value2 = FormConfig.getEdContentByFieldname("caposition", formConfigs);
          if (value2.equals("")) {
            currentIndex = FormConfig.getPosiByFieldName("caposition", formConfigs);
          }
        }
      } else if (BusinessState.getInstance().getBillName().equals("调拨单")) {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).l();
        JsonObject objhead = jsonObject.e("head");
        boolean bowhpos = JsonUtils.getBoolean(objhead, "bowhpos");
        boolean biwhpos = JsonUtils.getBoolean(objhead, "biwhpos");
        if (bowhpos) {
          currentIndex = FormConfig.getPosiByFieldName("coutposcode", formConfigs);
        }
        if (biwhpos) {
          currentIndex = FormConfig.getPosiByFieldName("cinposcode", formConfigs);
        }
      } else {
        currentIndex = FormConfig.getPosiByFieldName("cposition", formConfigs);
      }
      if (currentIndex >= 0) {
        updateFieldWithValue(currentIndex, cposition, true, "barcode");
        viewHolder.barcodeInput.setText("");
        return true;
      }
    }
    return false;
  }

  // 从外部 dex 文件加载类并调用其接收 Map 参数的方法
  public Map<String, Object> runDexPlugin(String fillDex, String className, String methodName, Map<String, Object> args) {
    try {
      File dexFile = new File(FileUtils.getParentDir(fillDex), FileUtils.getFileName(fillDex));
      if (dexFile.exists()) {
        DexClassLoader dexClassLoader = new DexClassLoader(
            dexFile.toString(),
            getFilesDir().getAbsolutePath(),
            null,
            ClassLoader.getSystemClassLoader().getParent());
        Class<?> clazz = dexClassLoader.loadClass(className);
        Object instance = clazz.newInstance();
        Method method = clazz.getDeclaredMethod(methodName, Map.class);
        return (Map) FileUtils.castResult(method.invoke(instance, args));
      } else {
        com.c.a.f.a("文件不存在");
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      com.c.a.f.a("路径传参错误或外部class不存在");
    } catch (InstantiationException e) {
      e.printStackTrace();
      com.c.a.f.a("实例化错误");
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      com.c.a.f.a("方法不存在");
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      com.c.a.f.a("没有访问权限");
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      com.c.a.f.a("方法执行出错");
    }
    return null;
  }

  /**
   * 比对条码仓库和表头仓库是否一致
   */
  public void checkWarehouseConsistent(BillDocument billDocument) {
    JsonObject poobj = billDocument.getJson();
    if (BusinessState.getInstance().needsWarehouse() && PrefConfig.getInstance().checkBarInWh) {
      String cwhcode = JsonUtils.getString(poobj, "cwhcode");
      String cwhname = JsonUtils.getString(poobj, "cwhname");
      String cwhcodedefault = JsonUtils.getString(poobj, "cdefwarehouse");
      String cwhnamedefault = JsonUtils.getString(poobj, "cdefwarehousename");
      JsonParser parser = new JsonParser();
      JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).l();
      JsonObject objhead = jsonObject.e("head");
      String headwarehouseCode = JsonUtils.getString(objhead, "cwhcode");
      if (!TextUtils.isEmpty(headwarehouseCode)) {  //检查表头和表体的仓库是否一致
        if (!TextUtils.isEmpty(cwhcode)) {
          if (!TextUtils.equals(headwarehouseCode, cwhcode)) {
            ToastUtils.showWarning(getString(R.string.The_current_barcode_warehouse_and_the_header_warehouse_are_inconsistent));
          }
        } else {
          //表头和默认仓库是否一致
          if (!TextUtils.isEmpty(cwhcodedefault)) {
            if (!TextUtils.equals(headwarehouseCode, cwhcodedefault)) {
              ToastUtils.showWarning(getString(R.string.default_warehouse_and_receipt_warehouse_inconsistent));
            }
          }
        }
      }
    }
  }

  /**
   * 默认仓库写入表头
   */
  public void saveDefaultWarehouse(JsonObject jsonObject, boolean bBarCodeWhPos) {
    BillDocument billDocument = new BillDocument();
    billDocument.setJson(jsonObject);
    JsonObject poobj = billDocument.getJson();
    JsonParser parser = new JsonParser();
    JsonObject headObject = parser.parse(actObiter.getHeadJson()).l();
    JsonObject objhead = headObject.e("head");

    String cwhcode = "";
    String cwhname = "";
    boolean bwhpos = false;
    String headwhcode = JsonUtils.getString(objhead, "cwhcode");
    if (TextUtils.isEmpty(headwhcode)) {
      if (actObiter == null) {
        return;
      }
      cwhcode = JsonUtils.getString(poobj, "cwhcode");
      cwhname = JsonUtils.getString(poobj, "cwhname");
      bwhpos = JsonUtils.getBoolean(poobj, "bBarCodeWhPos");
      if (TextUtils.isEmpty(cwhcode) && TextUtils.isEmpty(cwhname)) {
        cwhcode = JsonUtils.getString(poobj, "cdefwarehouse");
        cwhname = JsonUtils.getString(poobj, "cdefwarehousename");
        bwhpos = JsonUtils.getBoolean(poobj, "cdefwhpos");
      }
      if (TextUtils.isEmpty(cwhcode)) {
        return;
      }
      objhead.addProperty("cwhcode", cwhcode);
      objhead.addProperty("cwhname", cwhname);
      objhead.addProperty("bWhPos", bwhpos);
      headObject.add("head", objhead);
      // 新建Warehouse对象并设置仓库代码和名称
      WareHouse newWarehouse = new WareHouse(cwhcode, cwhname, bwhpos);
      // 将新的仓库对象设置为当前仓库
      positionInfo.setWarehouseQuietly(newWarehouse);
      actObiter.setHeadJson(headObject.toString());
      barcodeHelper.loadHeadJson(headObject.toString());
      duplicateChecker.updateFieldVisibility(actObiter.getHeadJson(), formAdapter, positionInfo);
    }
  }

  /**
   * 判断仓库是否有值
   */
  public boolean isWarehouseFilled() {
    if (sessionStore.needsWarehouse()) {
      JsonParser parser = new JsonParser();
      JsonObject jsonObject = parser.parse(actObiter.getHeadJson()).l();
      JsonObject objhead = jsonObject.e("head");
      String cwhcode = JsonUtils.getString(objhead, "cwhcode");

      if (TextUtils.isEmpty(cwhcode)) {
        showMessageDialog(activity, R.string.warehose);
        return false;
      }
    }
    return true;
  }

  protected void handleSaveResult(
      JsonObject responseData, JsonObject poobj, boolean selectBarCode) {
    // 判断响应状态是否成功
    boolean success = responseData.c("issuccess").g();
    if (success) {
      Map<String, String> response = validateScanResult(poobj);
      if (CommonUtils.isNotEmpty((Object) CommonUtils.getString(response, "code"))) {
        applyBarcodeResult(poobj, selectBarCode);
      } else {
        dismissLoading();
        showNoticeDialog(activity, true, CommonUtils.getString(response, "msg"), getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            viewHolder.barcodeInput.getText().clear();
            dialog.dismiss();
          }
        }, null);
      }
    } else {
      dismissLoading();
      String msg = responseData.c("msg").c();
      showNoticeDialog(activity, true, msg, getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          viewHolder.barcodeInput.getText().clear();
          dialog.dismiss();
        }
      }, null);
    }
  }

  /**
   * 根据单据类型设置超量上限
   */
  private void updateAmountDisplay(JsonObject poobj) {
    String amountKey = "";

    if (!sessionStore.getBillName().contains("出库") && !sessionStore.getBillName().equals("调拨单")) {
      if (!sessionStore.getBillName().contains("装箱") &&
          !sessionStore.getBillName().contains("入库") &&
          !sessionStore.getBillName().equals("到货单") && !sessionStore.getBillName().equals("委外到货单")) {
        if (sessionStore.getBillName().equals("发货单")) {
          amountKey = "finvoutuplimit";
        }
      } else {
        amountKey = "finexcess";
      }
    } else {
      amountKey = "foutexcess";
      if (sessionStore.getBillName().equals("调拨单")) {
        if (BusinessState.getInstance().getSourceField().equals("ctranrequestcode")) {
          amountKey = "finexcess";
        }
      }
    }

    double cumulativeAmount = JsonUtils.getDouble(poobj, amountKey);

    if (BusinessState.getInstance().getBillName().equals("材料出库")) {
      if (sessionStore.getSourceField().equals("cmpocode") && !sessionStore.excessRules.allowMaterialOutExcess()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillName().equals("销售出库")) {
      if (sessionStore.getSourceField().equals("iarriveid") && !sessionStore.excessRules.allowSaleOutExcess()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillName().equals("成品入库")) {
      if (sessionStore.getSourceField().equals("cmpocode") && !sessionStore.excessRules.allowProductInExcess()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillName().equals("采购入库") && !useCustomQty) {
      if (sessionStore.getSourceField().equals("carvcode") ? !sessionStore.excessRules.allowPurchaseInExcess() : sessionStore.getSourceField().equals("OutsourcingArrival") && !sessionStore.excessRules.allowOutsourceArrivalExcess()) {
        cumulativeAmount = 0.0;
      }
    } else if (sessionStore.getBillName().equals("拣货单") ||
        sessionStore.getBillName().equals("电商订单") ||
        sessionStore.getBillName().equals("上架") ||
        sessionStore.getBillName().equals("货位调整")) {
      cumulativeAmount = 0.0;
    } else if (sessionStore.getBillName().equals("调拨单")) {
      String ini = BusinessState.getInstance().getTransferSetting().getCvalue();
      if (!BusinessState.getInstance().getSourceField().equals("ctranrequestcode") || !CommonUtils.isNotEmpty((Object) ini)) {
        cumulativeAmount = 0.0;
      }
    }

    if (useCustomQty || BusinessState.getInstance().isExcessIgnored()) {
      cumulativeAmount = 0.0;
    }

    if (cumulativeAmount > 0.0) {
      scanHelper.setLimitEnabled(true);
      scanHelper.setLimit(cumulativeAmount);
    } else {
      scanHelper.setLimitEnabled(false);
      scanHelper.setLimit(0.0);
    }
  }
}
