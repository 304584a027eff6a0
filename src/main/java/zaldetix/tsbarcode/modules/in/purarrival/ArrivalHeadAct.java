/*
 * Runs the head screen of an arrival bill. createBillConfig, initListeners and initHelpers fix the
 * bill settings, the session's bill identity and a PurArrivalPresenter built on referHelper, which
 * also receives values picked on other screens. onActivityResult routes results: a chosen purchase
 * order or arrival bill sets the referenced source, a QR scan goes to the barcode box or to
 * referHelper, a vendor pick fills cvencode, and head JSON returned by ArrivalBodyAct refills the
 * head fields. While module "盲目收货" or "关联采购订单" is open, bill selection, barcode entry, red mode
 * and picking billTypeCodes fields are refused with a message.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.in.purarrival.head.HeadScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

/**
 * 到货单
 */
public class ArrivalHeadAct extends BaseHeadAct {

  /**
   * Request code for the jump to ArrivalBodyAct. onActivityResult matches the same value, written
   * there as 23, together with result 24 to read the head back.
   */
  private static final int C_REQUEST = 23;
  /**
   * Result code a selection screen returns for a chosen bill. requestCode then tells which kind
   * was chosen: 601 for purchase orders, BILL_FILTER_RESULT_CODE for arrival bills.
   */
  private static final int C_RESULT = 101;
  /**
   * Used as a request code in onActivityResult's switch under result C_RESULT, not as a result
   * code.
   */
  private static final int BILL_FILTER_RESULT_CODE = 22;
  /**
   * 紅藍開關
   */
  @BindView(R.id.sc_compat)
  SwitchCompat scCompat;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  /**
   * 条码框
   */
  @BindView(R.id.ed_barcode)
  EditText barcode;
  /**
   * 表单数据
   */
  @BindView(R.id.rv)
  RecyclerView rv;
  @BindView(R.id.scan)
  Button scan;
  @BindView(R.id.pause)
  Button pause;
  @BindView(R.id.unpause)
  Button unpause;
  @BindView(R.id.img_scan)
  ImageView imgScan;
  @BindView(R.id.img_filter)
  ImageView imgFilter;

  /**
   * Head-part bill settings for this screen: business type PU, bred false and RdInOrOut 1.
   */
  @Override protected BillConfig createBillConfig() {
    return new BillConfig(BillConfig.BillPart.HEAD).setBusType("PU").setBred(false).setRdInOrOut(1);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_arrival_head;
  }

  @Override protected RecyclerView getRecyclerView() {
    return rv;
  }

  /**
   * Registers no listener. It stores this bill's type, document code, note and bill number in
   * sessionStore, and resets the isAssociatePurArrival preference to false each time it runs.
   */
  @Override
  protected void initListeners() {
    sessionStore.setBillType("到货单");//在这里设置单据类型
    sessionStore.setDocType("BCArrH");//在这里设置单据代码
    sessionStore.setDocNote("KC01");
    sessionStore.setBillNo("98");
    PrefUtil.putBoolean("isAssociatePurArrival", false);
  }

  @Override
  protected void initHelpers() {
    // The presenter is built on the same referHelper this activity uses to set field values.
    scanHandler = new PurArrivalPresenter(activity, referHelper);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Base handling runs first; the branches below then act on the same result.
    super.onActivityResult(requestCode, resultCode, data);
    //屏蔽关联采购订单模块和盲目收货模块
    boolean pur_Arrival = ModuleConfigDao.isModuleOpen("盲目收货");
    boolean associate_Pur_Arrival = ModuleConfigDao.isModuleOpen("关联采购订单");
    //选择采购订单或者采购到货单
    if (resultCode == C_RESULT) {
      // With either module open, a chosen bill is dropped: the barcode box is emptied and a
      // message shown, and nothing in sessionStore or billInfo changes.
      if (pur_Arrival || associate_Pur_Arrival) {
        barcode.setText("");
        showMessageDialog(activity, R.string.Document_has_been_associated);
      } else {
        switch (requestCode) {
          // A purchase-order pick closes scanning, marks the bill as referenced with source 采购订单,
          // and rebuilds selectSql for cpocode.
          case 601:
            sessionStore.setScanClosed(true);
            billInfo.setRefer(true);
            billInfo.setCsource("采购订单");
            selectSql = SqlQueries.selectVoucherFields("cpocode", "BCArrH");
            // With pref_scanbar_many on and the presenter in multiScan, the picked codes are
            // merged into the cpocode field by appendCodeToField. Otherwise handleIntentSelection
            // fills the field and its return value becomes noContent.
            if (PrefUtil.getBoolean("pref_scanbar_many", false) && scanHandler.multiScan) {
              appendCodeToField(data, "cpocode", "cordercode");
            } else {
              noContent = referHelper.handleIntentSelection(data, "cpocode", "cordercode");
            }
            // After either pick, the code field is recorded and clearScanCache runs, so cached
            // scans are not kept across a change of source.
            sessionStore.setCodeField("cpocode");
            clearScanCache();
            break;
          case BILL_FILTER_RESULT_CODE:
            sessionStore.setScanClosed(true);
            billInfo.setRefer(true);
            billInfo.setCsource("采购到货单");
            // An arrival-bill pick takes the same path but reads ccode, does not rebuild selectSql
            // and never merges codes.
            noContent = referHelper.handleIntentSelection(data, "ccode", "ccode");
            sessionStore.setCodeField("ccode");
            clearScanCache();
            break;
          default:
            break;
        }
      }
    }

    //打开扫码后，将扫码的结果输出到相应的表单项或条码框
    String scanResult = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
    if (scanResult != null) {
      if (barcode.isFocused()) {
        barcode.setText(scanResult);
        TextFieldUtils.selectAllText(barcode);
        onBarcodeScanned(barcode);
      } else {
        referHelper.setSelectedContent(scanResult);
      }
    }

    //选择供应商
    if (resultCode == 1002 && requestCode == 1001) {
      Vendor vendor = (Vendor) data.getSerializableExtra("data");
      int posi = FormConfig.getPosiByFieldName("cvencode", formConfigs);
      if (posi >= 0) {
        referHelper.setSelectedIndex(posi);
        referHelper.setVendor(vendor);
      }
    }

    // ArrivalBodyAct returns the head as JSON text in "head" and the referenced flag as text in
    // "brefer", which CommonUtils.toBoolean converts.
    if (requestCode == 23 && resultCode == 24) {
      String headJson = data.getStringExtra("head");
      String referValue = data.getStringExtra("brefer");
      JsonObject head = JsonUtils.parseObject(headJson);
      billInfo.setRefer(CommonUtils.toBoolean(referValue));
      billInfo.setCsource(JsonUtils.getString(head, "csource"));
      //仓库
      int posiWh = FormConfig.getPosiByFieldName("cwhcode", formConfigs);
      if (posiWh >= 0) {
        referHelper.setSelectedIndex(posiWh);
        String cwhname = JsonUtils.getString(head, "cwhname");
        referHelper.setSelectedContent(cwhname);
      }
      //供应商
      int posyVen = FormConfig.getPosiByFieldName("cvencode", formConfigs);
      String cvenName = JsonUtils.getString(head, "cvenname");
      String cvencode = JsonUtils.getString(head, "cvencode");
      if (posyVen >= 0) {
        referHelper.setSelectedIndex(posyVen);
        // Unlike the other references, the vendor is set only when both its code and name are
        // non-empty. A blank vendor in the JSON therefore leaves the current one in place.
        if (!TextUtils.isEmpty(cvenName) && !TextUtils.isEmpty(cvencode)) {
          Vendor vendor = new Vendor();
          vendor.setcVenCode(cvencode);
          vendor.setcVenName(cvenName);
          referHelper.setVendor(vendor);
        }
      }
      //采购类型
      int posyPtType = FormConfig.getPosiByFieldName("cptcode", formConfigs);
      String ptcode = JsonUtils.getString(head, "cptcode");
      String ptname = JsonUtils.getString(head, "cptname");
      if (posyPtType >= 0) {
        referHelper.setSelectedIndex(posyPtType);
        PurType purType = new PurType();
        purType.setCPtCode(ptcode);
        purType.setCPtName(ptname);
        referHelper.setPurType(purType);
      }

      int posybustype = FormConfig.getPosiByFieldName("cbustype", formConfigs);
      String bustype = JsonUtils.getString(head, "cbustype");
      if (posybustype >= 0) {
        referHelper.setSelectedIndex(posybustype);
        BusType busType = new BusType();
        busType.setBussinesstype(bustype);
        referHelper.setBusType(busType);
      }
      //部门
      int posyDep = FormConfig.getPosiByFieldName("cdepcode", formConfigs);
      String depCode = JsonUtils.getString(head, "cdepcode");
      String depName = JsonUtils.getString(head, "cdepname");
      if (posyDep >= 0) {
        referHelper.setSelectedIndex(posyDep);
        Department department = new Department();
        department.setCDepCode(depCode);
        department.setCDepName(depName);
        referHelper.setDepartment(department);
      }
      //业务员
      int posyPerson = FormConfig.getPosiByFieldName("cpersoncode", formConfigs);
      String personCode = JsonUtils.getString(head, "cpersoncode");
      String personName = JsonUtils.getString(head, "cpersonname");
      if (posyPerson >= 0) {
        referHelper.setSelectedIndex(posyPerson);
        Person person = new Person();
        person.setcPersonCode(personCode);
        person.setcPersonName(personName);
        referHelper.setPerson(person);
      }

      // The vendor field is locked while scanning. It is also locked when a module is open and
      // BusinessState's cartRowsA, not sessionStore's, has rows.
      if (sessionStore.scanning || (
          (pur_Arrival || associate_Pur_Arrival) && BusinessState.getInstance().cartRowsA.size() > 0)) {
        formAdapter.setFieldEditable(false, "cvencode");
      }
      /**
       * 采集头部信息
       */
      Map headerInfoMap = JsonUtils.parseStringMap(head);
      referHelper.setExtras(headerInfoMap);
    }
  }

  @Override protected void initViews() {
    setSupportActionBar(toolbar);
    // Navigation taps go to exitHelper.confirmExit rather than closing the screen directly.
    toolbar.setNavigationOnClickListener(this::onNavigationClick);

    // Enter in the barcode box is handled by BarcodeKeyListener.
    barcode.setOnKeyListener(new BarcodeKeyListener());

    scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
          //屏蔽关联采购订单模块或者盲目收货
          boolean pur_Arrival = ModuleConfigDao.isModuleOpen("盲目收货");
          boolean associate_Pur_Arrival = ModuleConfigDao.isModuleOpen("关联采购订单");
          // Red mode is refused while a module is open. setChecked(false) fires this listener
          // again, this time with false.
          if (pur_Arrival || associate_Pur_Arrival) {
            setRedMode(false, toolbar, scan);
            scCompat.setChecked(false);
            showTextDialog(ArrivalHeadAct.this,
                getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
            return;
          }
        }
        // The mode switches at once if it is unchanged or both carts are empty. Otherwise the user
        // must confirm: confirming resets sessionStore and the fields, and cancelling puts the
        // switch and the mode back.
        if (sessionStore.ccodeMode == isChecked || (sessionStore.cartRowsC.size() <= 0
            && sessionStore.cartRowsA.size() <= 0)) {
          setRedMode(isChecked, toolbar, scan);
        } else {
          showNoticeDialog(activity, false, getString(R.string.Do_you_want_to_toggle_the_switch),
              getString(R.string.ok), getString(R.string.cancel),
              new MaterialDialog.SingleButtonCallback() {
                @Override public void onClick(@NonNull MaterialDialog dialog,
                    @NonNull DialogAction which) {
                  // Confirming clears sessionStore before initFields rebuilds the form, so the new
                  // mode starts from an empty bill.
                  sessionStore.reset();
                  ArrivalHeadAct.this.initFields();
                  setRedMode(isChecked, toolbar, scan);
                  dialog.dismiss();
                }
              }, new MaterialDialog.SingleButtonCallback() {
                @Override public void onClick(@NonNull MaterialDialog dialog,
                    @NonNull DialogAction which) {
                  // Cancelling calls setChecked with the old value, which runs this listener once
                  // more with that value.
                  scCompat.setChecked(!isChecked);
                  setRedMode(!isChecked, toolbar, scan);
                  dialog.dismiss();
                }
              });
        }
      }
    });
    // Registering the listener does not call it, so ccodeMode is seeded here from the switch's
    // current state.
    sessionStore.ccodeMode = scCompat.isChecked();
    // The barcode box and the switch are handed over as barcodeEdit and redSwitch.
    barcodeEdit = barcode;
    redSwitch = scCompat;
    // Focus starts in the barcode box, so a QR result at startup lands there in onActivityResult.
    barcode.requestFocus();
  }

  private void onNavigationClick(View v) {
    exitHelper.confirmExit();
  }

  /**
   * Handles Enter only for ed_barcode, returning true there so the key is consumed. It returns
   * false for any other view.
   */
  private class BarcodeKeyListener extends BaseKeyListener {
    @Override public boolean handleEnter(View v) {
      switch (v.getId()) {
        case R.id.ed_barcode:
          //屏蔽关联采购订单模块和盲目收货模块
          boolean pur_Arrival = ModuleConfigDao.isModuleOpen("盲目收货");
          boolean associate_Pur_Arrival = ModuleConfigDao.isModuleOpen("关联采购订单");
          // With a module open, Enter shows a message instead of processing the barcode.
          if (pur_Arrival || associate_Pur_Arrival) {
            showMessageDialog(activity, R.string.Document_has_been_associated);
          } else {
            onBarcodeScanned(barcode);
          }
          return true;
      }
      return false;
    }
  }

  @OnClick({R.id.scan, R.id.pause, R.id.unpause, R.id.img_scan, R.id.img_filter})
  public void onViewClicked(View view) {
    //屏蔽关联采购订单模块和盲目收货模块
    boolean pur_Arrival = ModuleConfigDao.isModuleOpen("盲目收货");
    boolean associate_Pur_Arrival = ModuleConfigDao.isModuleOpen("关联采购订单");
    switch (view.getId()) {
      case R.id.pause:
        // pause saves through confirmSave with a PurArrivalSaveJson built on referHelper. unpause
        // reloads a cached bill through loadCachedBill, passing the red switch.
        confirmSave(new PurArrivalSaveJson(referHelper));
        break;
      case R.id.unpause:
        loadCachedBill(scCompat);
        break;
      case R.id.scan:
        // scan is refused once a bill pick has closed scanning and documents are already scanned.
        // Otherwise cpocode is forced as the code field when a module is open, the head is saved,
        // and ArrivalBodyAct is opened with C_REQUEST; onActivityResult reads its reply.
        if (sessionStore.isScanClosed() && hasScannedDocs()) {
          showTextDialog(this, "已选择单据不能关联");
        } else {
          if (pur_Arrival || associate_Pur_Arrival) {
            sessionStore.setCodeField("cpocode");
          }
          saveAndJump(new PurArrivalSaveJson(referHelper), this, ArrivalBodyAct.class,
              C_REQUEST);
        }
        break;
      case R.id.img_scan:
        // img_scan opens the QR scanner whose result onActivityResult reads; img_filter opens
        // HeadScanConfigAct without waiting for a result.
        MenuNavigator.startQRScan(activity);
        break;
      case R.id.img_filter:
        startActivity(new Intent(activity, HeadScanConfigAct.class));
        break;
      default:
        break;
    }
  }

  /**
   * position is used as an index into formConfigs to find the tapped field's name.
   */
  @Override public void onItemSelect(View v, int position) {
    //屏蔽关联采购订单模块和盲目收货模块
    boolean pur_Arrival = ModuleConfigDao.isModuleOpen("盲目收货");
    boolean associate_Pur_Arrival = ModuleConfigDao.isModuleOpen("关联采购订单");
    // With a module open, fields in billTypeCodes cannot be opened for picking.
    if (pur_Arrival || associate_Pur_Arrival) {
      String fieldName = formConfigs.get(position).getFieldname();
      if (scanHandler.billTypeCodes.contains(fieldName)) {
        showMessageDialog(activity, R.string.Document_has_been_associated);
      } else {
        super.onItemSelect(v, position);
      }
    } else {
      super.onItemSelect(v, position);
    }
  }

  /**
   * 查看采购订单或者采购到货单，可以多选，对选中的东西进行特殊处理
   */
  public void appendCodeToField(Intent data, String fieldcode, String resultcode) {
    String cpocode = FormConfig.getEdContentByFieldname(fieldcode, formConfigs);
    // "no" holds the picked codes, comma-separated when there is more than one.
    String noStr = referHelper.buildSelectionMap(data, fieldcode, resultcode).get("no").toString();
    // The field was read above before this call, and the merged text is written at the end, so the
    // merge replaces whatever handleIntentSelection puts in the field.
    referHelper.handleIntentSelection(data, fieldcode, resultcode);
    if (noStr.contains(",")) {
      if (!cpocode.equals("")) {
        String[] array = noStr.split(",");
        for (int i = 0; i < array.length; i++) {
          // Wrapping both sides in commas matches whole codes only, so "12" is not found inside
          // "123".
          if (("," + cpocode + ",").contains("," + array[i] + ",")) {
            continue;
          } else {
            cpocode = cpocode + "," + array[i];
          }
        }
        noStr = cpocode;
      }
    } else if (!cpocode.equals("") && !("," + cpocode + ",").contains("," + noStr + ",")) {
      noStr = cpocode + "," + noStr;
    }
    noContent = noStr;
    FormConfig.setEdContentByFieldname(fieldcode, formConfigs, noStr);
  }
}
