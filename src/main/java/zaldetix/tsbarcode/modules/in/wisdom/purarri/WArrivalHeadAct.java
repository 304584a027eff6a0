/*
 * Head screen of the purchase arrival voucher, which collects head fields and then builds the head
 * JSON and opens WArrivalBodyAct. Its overridden hooks configure the bill, wire the toolbar,
 * switch and barcode field, set session values and install WArrivalDataLoader as the scan handler.
 * Reference picks come back in onActivityResult and set noContent and selectSql, which the scan
 * button later passes to WArrivalJsonBuilder. When the isAssociatePurArrival preference is on, row
 * actions on this screen are refused and the scan button first asks for a planned arrival date.
 */
package zaldetix.tsbarcode.modules.in.wisdom.purarri;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import org.threeten.bp.LocalDate;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.modules.common.LoginDatePicker;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.setting.ordercondition.OrderSettingAct;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 类描述：采购到货单（表头）
 * 功能描述：采购到货单（表头）
 */
public class WArrivalHeadAct extends BaseHeadAct {

  @BindView(R.id.sc_compat)
  SwitchCompat scCompat;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.ed_barcode)
  EditText barcode;
  @BindView(R.id.scan)
  Button scan;
  @BindView(R.id.pause)
  Button pause;
  @BindView(R.id.unpause)
  Button unpause;
  @BindView(R.id.rv)
  RecyclerView rv;
  @BindView(R.id.img_scan)
  ImageView imgScan;
  @BindView(R.id.setting)
  ImageView setting;

  @Override
  protected BillConfig createBillConfig() {
    // The HEAD part is what WArrivalDataLoader checks when it decides to ask the server for a list
    // instead of details.
    BillConfig billConfig = new BillConfig(BillConfig.BillPart.HEAD);
    //业务类型
    billConfig.setBusType("SA");
    //单号来源：采购到货单
    billConfig.setCsource("采购到货单");
    //是否冲销
    billConfig.setBred(false);
    //出入库类别
    billConfig.setRdInOrOut(1);
    return billConfig;
  }

  @Override
  protected void initViews() {
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(this::onNavigationClick);
    scCompat.setOnCheckedChangeListener(this::onAssociateChanged);
    setting.setOnClickListener(this::openOrderSetting);

    // Exposes the widgets through the inherited barcodeEdit and redSwitch fields. Focusing the
    // barcode field lets scanned text land there at once.
    barcodeEdit = barcode;
    redSwitch = scCompat;
    barcodeEdit.requestFocus();
  }

  private void onNavigationClick(View v) {
    exitHelper.confirmExit();
  }

  private void onAssociateChanged(CompoundButton button, boolean isChecked) {
    setRedMode(isChecked, this.toolbar, this.scan);
  }

  private void openOrderSetting(View v) {
    startActivity(new Intent(this, OrderSettingAct.class));
  }

  @Override
  protected RecyclerView getRecyclerView() {
    return rv;
  }

  @Override
  public void onItemSelect(View view, int position) {
    // While purchase orders are associated, rows can only be changed on the body screen, so the
    // action is refused with a toast.
    if (PrefUtil.getBoolean("isAssociatePurArrival")) {
      ToastUtils.showShortToast(R.string.Please_enter_the_table_body_operation);
      return;
    }
    super.onItemSelect(view, position);
  }

  @Override
  public void onItemAction(View view, int position, String actionName) {
    if (PrefUtil.getBoolean("isAssociatePurArrival")) {
      ToastUtils.showShortToast(R.string.Please_enter_the_table_body_operation);
      return;
    }
    super.onItemAction(view, position, actionName);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_wisdom_arrival_head;
  }

  @Override
  protected void initListeners() {
    sessionStore.setBillType("到货单");
    sessionStore.setDocType("BCArrH");
    sessionStore.setDocNote("KC01");
    sessionStore.setBillNo("98");
  }

  @Override
  protected void initHelpers() {
    // referHelper acts as the loader's form filler, so loaded reference data lands in the same
    // helper that applyRelatedOrders builds the head JSON from.
    scanHandler = new WArrivalDataLoader(activity, referHelper);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 601 and 23 are the request codes WArrivalDataLoader uses for purchase orders and arrival
    // notes, and only result code 101 is accepted. An order pick also sets selectSql for the
    // cpocode field, while an arrival-note pick leaves selectSql as it was.
    if (requestCode == 601 && resultCode == 101) {
      billInfo.setRefer(true);
      billInfo.setCsource("采购订单");
      selectSql = SqlQueries.selectVoucherFields("cpocode", "BCArrH");
      noContent = referHelper.handleIntentSelection(data, "cpocode", "cordercode");
      sessionStore.setCodeField("cpocode");
    }
    if (requestCode == 23 && resultCode == 101) {
      billInfo.setRefer(true);
      billInfo.setCsource("采购到货单");
      noContent = referHelper.handleIntentSelection(data, "ccode", "ccode");
      sessionStore.setCodeField("ccode");
    }
    // Runs after the reference checks on every result. A non-null return is shown in the field,
    // fully selected so the next input replaces it, and handed to onBarcodeScanned.
    String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
    if (barcode != null) {
      this.barcode.setText(barcode);
      TextFieldUtils.selectAllText(this.barcode);
      onBarcodeScanned(this.barcode);
    }
  }

  @OnClick({R.id.scan, R.id.pause, R.id.unpause, R.id.img_scan})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.img_scan:
        //打开扫码
        MenuNavigator.startQRScan(activity);
        break;
      case R.id.scan:
        //采购到货单

        if (PrefUtil.getBoolean("isAssociatePurArrival")) {
          //关联采购订单时先选择计划到货日期
          LoginDatePicker datePicker = new LoginDatePicker(activity,
              this::onArrivalDateSelected);
          // The chosen date reaches onArrivalDateSelected, which opens the body screen with that
          // date as arrivedateto.
          datePicker.setDialogTitle(getString(R.string.Select_planned_arrival_time));
          datePicker.showDialog();
        } else {
          // Without association, the head must already have reference extras and a default
          // department before the body screen opens. Each missing item shows its own message and
          // stops the click.
          if (referHelper.getExtras() == null) {
            //表头数据为空时
            showMessageDialog(activity, R.string.Header_data_is_empty);
            return;
          }

          //判断表头是否存在部门
          if (referHelper.defaultDepartment == null) {
            showMessageDialog(activity, R.string.Please_select_Department);
            return;
          }

          //不关联采购订单，则直接进入表体
          applyRelatedOrders("");
        }
        break;
      default:
        break;
    }
  }

  /**
   * 选取到货日期
   */
  private void onArrivalDateSelected(DatePicker datePicker, int year, int monthOfYear,
      int dayOfMonth) {
    // DatePicker months start at 0, so 1 is added; monthOfYear 0 with day 15 becomes the 15th of
    // January. toString gives the ISO yyyy-MM-dd text.
    LocalDate localDate = LocalDate
        .of(year, monthOfYear + 1, dayOfMonth);
    // Marks cpocode as the code field, the same way an order pick does in onActivityResult.
    sessionStore.setCodeField("cpocode");
    applyRelatedOrders(localDate.toString());
  }

  /**
   * 生成表头数据并进入表体；到货日期不为空时写入表头
   */
  private void applyRelatedOrders(String arrivedate) {
    WArrivalJsonBuilder builder = new WArrivalJsonBuilder(
        referHelper);
    builder.initDefMember(billInfo);
    // An empty date, which is what the non-associated path passes, adds nothing. Otherwise
    // arrivedateto uses the same key that WArrivalDataLoader reads from headData to set its date
    // window.
    if (!TextUtils.isEmpty(arrivedate)) {
      builder.addHeadProperty("arrivedateto", arrivedate);
    }
    // noContent and selectSql come from the last reference pick. Both go to the builder, and
    // noContent also travels to the body screen inside ActObiter along with the red flag.
    String headData = builder.generateHeadJson(noContent, selectSql);
    Intent intent = new Intent(this, WArrivalBodyAct.class);
    ActObiter obiter = new ActObiter(headData, noContent);
    obiter.setRed(billInfo.isBred());
    intent.putExtra("intent_obiter", obiter);
    ActivityTransitions.startIntentWithAnimation(this, intent);
  }
}
