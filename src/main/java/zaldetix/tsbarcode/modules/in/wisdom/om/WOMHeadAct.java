/*
 * Head screen for the form. It records the bill's identifiers in the shared BusinessState and
 * installs WOMDataLoader as the scan handler. When Scan is pressed, it builds a head JSON through
 * WOMSaveJo and opens WOMBodyAct with it. The isAssociateOm preference changes this flow: when
 * set, list taps are refused with a toast, and Scan first asks for a planned arrival date that
 * becomes arrivedateto in the head. When the preference is clear, Scan requires a default
 * department. Picker results with request codes 23 and 24 record the chosen source document, whose
 * noContent and selectSql later feed the head JSON.
 */
package zaldetix.tsbarcode.modules.in.wisdom.om;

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
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.modules.common.LoginDatePicker;
import zaldetix.tsbarcode.modules.setting.ordercondition.OrderSettingAct;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Description: 委外到货-单据主表
 */
public class WOMHeadAct extends BaseHeadAct {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.ed_barcode)
  EditText barcode;
  @BindView(R.id.rv)
  RecyclerView rv;
  @BindView(R.id.scan)
  Button scan;
  @BindView(R.id.pause)
  Button pause;
  @BindView(R.id.unpause)
  Button unpause;
  @BindView(R.id.setting)
  ImageView setting;
  @BindView(R.id.sc_compat)
  SwitchCompat scCompat;

  @Override
  protected void initListeners() {
    // Stored on the process-wide BusinessState singleton rather than on this activity.
    BusinessState state = BusinessState.getInstance();
    state.setBillType("委外到货单");
    state.setDocType("BCWWArrH");
    state.setDocNote("KC010510");
    state.setBillNo("97");
  }

  @Override
  protected void initHelpers() {
    // referHelper serves as the loader's FormFiller; it is the same object WOMSaveJo receives in
    // applyRelatedOrders.
    scanHandler = new WOMDataLoader(activity, referHelper);
  }

  @Override
  public void onItemAction(View view, int position, String action) {
    // With isAssociateOm set, head rows are not handled here; a toast is shown instead of the
    // default item handling, and the same rule applies to onItemSelect below.
    if (PrefUtil.getBoolean("isAssociateOm")) {
      ToastUtils.showShortToast(R.string.Please_enter_the_table_body_operation);
    } else {
      super.onItemAction(view, position, action);
    }
  }

  @Override
  public void onItemSelect(View v, final int position) {
    if (PrefUtil.getBoolean("isAssociateOm")) {
      ToastUtils.showShortToast(R.string.Please_enter_the_table_body_operation);
    } else {
      super.onItemSelect(v, position);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_wisdom_oshead;
  }

  @Override
  protected void initViews() {
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(this::onBackClick);
    scCompat.setOnCheckedChangeListener(this::onCheckedChange);
    setting.setOnClickListener(v -> onSettingClick(v));

    // Exposes the bound views through the inherited barcodeEdit and redSwitch fields.
    barcodeEdit = barcode;
    redSwitch = scCompat;
    barcode.requestFocus();
  }

  private void onBackClick(View view) {
    exitHelper.confirmExit();
  }

  private void onCheckedChange(CompoundButton button, boolean checked) {
    // Passes the new switch state to setRedMode together with the toolbar and the Scan button.
    setRedMode(checked, toolbar, scan);
  }

  private void onSettingClick(View v) {
    Intent data = new Intent(this, OrderSettingAct.class);
    startActivity(data);
  }

  @Override
  protected BillConfig createBillConfig() {
    return new BillConfig(BillConfig.BillPart.HEAD).setBusType("SA").setBred(false).setRdInOrOut(1);
  }

  @Override
  protected RecyclerView getRecyclerView() {
    return rv;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 23: 参照委外订单；  24: 参照委外到货单
    if (requestCode == 23 && resultCode == 101) {
      // Only result code 101 counts as a selection; any other result leaves billInfo, noContent
      // and selectSql unchanged.
      billInfo.setRefer(true);
      billInfo.setCsource("委外订单");
      // Only the code-23 reference sets selectSql; a code-24 result keeps whatever value selectSql
      // already had.
      selectSql = SqlQueries.selectVoucherFields("cpocode", "BCWWArrH");
      // noContent receives the selection from data; applyRelatedOrders later passes it both to
      // generateHeadJson and to the ActObiter.
      noContent = referHelper.handleIntentSelection(data, "cpocode", "ccode");
      sessionStore.setCodeField("cpocode");
    } if (requestCode == 24 && resultCode == 101) {
      billInfo.setRefer(true);
      billInfo.setCsource("委外到货单");
      noContent = referHelper.handleIntentSelection(data, "ccode", "ccode");
      sessionStore.setCodeField("ccode");
    }
  }

  @OnClick({R.id.scan, R.id.pause, R.id.unpause})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      //暂存
      case R.id.pause:
        break;
      //续单
      case R.id.unpause:
        break;
      case R.id.scan:
        if (PrefUtil.getBoolean("isAssociateOm")) {
          // With association on, the date chosen in the picker goes to onDateSet, which opens the
          // body screen.
          LoginDatePicker picker = new LoginDatePicker(activity, (view1, year, month, day) -> onDateSet(view1, year, month, day));
          picker.setDialogTitle(getString(R.string.Select_planned_arrival_time));
          picker.showDialog();

        } else {
          // Without association a default department is required; when it is missing, a message is
          // shown and nothing opens.
          if (referHelper.defaultDepartment == null) {
            showMessageDialog(activity, R.string.depart_not_none);
            return;
          }
          // An empty date leaves arrivedateto out of the head JSON.
          applyRelatedOrders("");
        }
        break;
    }
  }

  private void onDateSet(DatePicker view1, int year, int month, int day) {
    // DatePicker months start at 0, so month 0 becomes 1; LocalDate.toString gives the ISO
    // yyyy-MM-dd form that is sent as arrivedateto.
    LocalDate date = LocalDate.of(year, month + 1, day);
    // On this path the code field is set to cpocode even when no order reference result was
    // received.
    sessionStore.setCodeField("cpocode");
    applyRelatedOrders(date.toString());
  }

  private void applyRelatedOrders(String date) {
    // initDefMember and addHeadProperty must come before generateHeadJson, which turns the
    // accumulated head into the JSON string.
    WOMSaveJo saveJo = new WOMSaveJo(referHelper);
    saveJo.initDefMember(billInfo);
    if (!TextUtils.isEmpty(date)) {
      saveJo.addHeadProperty("arrivedateto", date);
    }
    String json = saveJo.generateHeadJson(noContent, selectSql);
    Intent data = new Intent(this, WOMBodyAct.class);
    ActObiter obiter = new ActObiter(json, noContent);
    // The red flag is copied from billInfo onto the ActObiter that travels in the intent extra
    // intent_obiter.
    obiter.setRed(billInfo.isBred());
    data.putExtra("intent_obiter", obiter);
    ActivityTransitions.startIntentWithAnimation(this, data);
  }
}
