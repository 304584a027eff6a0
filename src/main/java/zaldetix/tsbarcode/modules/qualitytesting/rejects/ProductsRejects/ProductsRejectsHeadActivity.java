/*
 * Head screen of the product rejects flow: it supplies a head-part, non-red bill config, its
 * layout, a RejectsFieldHandler and fixed session values to the base activity. It then wires the
 * toolbar, the switch and the barcode field into base-class state. onActivityResult handles a
 * reference selection and a scanned result. The four buttons either save and open
 * ProductsRejectsBodyActivity, save after a confirmation, reload a cached bill or start a QR scan.
 * The @BindView fields are filled by ProductsRejectsHeadActivity_ViewBinding.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.ProductsRejects;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class ProductsRejectsHeadActivity extends BaseHeadAct {
  @BindView(R.id.sc_compat)
  SwitchCompat scCompat;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.ed_barcode)
  EditText edBarcode;
  @BindView(R.id.rv)
  RecyclerView rv;
  @BindView(R.id.bt_scan)
  Button btScan;
  @BindView(R.id.bt_pause)
  Button btPause;
  @BindView(R.id.bt_unpause)
  Button btUnpause;
  @BindView(R.id.img_scan)
  ImageView imgScan;

  @Override
  protected BillConfig createBillConfig() {
    // Not a red bill.
    return new BillConfig(BillConfig.BillPart.HEAD).setBred(false);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_products_rejects_head;
  }

  @Override protected void initHelpers() {
    // The field handler shares referHelper with onActivityResult and with the RejectsSaveJo save
    // objects.
    scanHandler = new RejectsFieldHandler(activity, referHelper);
  }

  @Override protected void initListeners() {
    // These session values are fixed for this flow and are set every time the hook runs.
    sessionStore.setBillType("\u4ea7\u54c1\u4e0d\u826f\u54c1\u5904\u7406");
    sessionStore.setDocType("BCQM06H");
    sessionStore.setDocNote("KC23");
    sessionStore.setBillNo("106");
  }

  @Override protected void initViews() {
    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(this::onNavigationClick);
    scCompat.setOnCheckedChangeListener(this::onScanSwitchChanged);
    edBarcode.setOnKeyListener(new BarcodeKeyListener());
    // barcodeEdit and redSwitch hand the bound views to the base class, so this must run after
    // view binding or both would be null.
    barcodeEdit = edBarcode;
    redSwitch = scCompat;
  }

  private void onNavigationClick(View v) { exitHelper.confirmExit(); }

  private void onScanSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    // Turning the switch passes the toolbar and scan button to setRedMode in the base class.
    setRedMode(isChecked, toolbar, btScan);
  }

  @Override protected RecyclerView getRecyclerView() { return rv; }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The base result handling runs first. Only the 101/41 pair marks the bill as referenced, sets
    // its source and stores the selection under the "ccheckcode" key.
    super.onActivityResult(requestCode, resultCode, data);
    //来源设为生产订单
    if (resultCode == 101
        && requestCode == 41
    ) {
      billInfo.setRefer(true);
      billInfo.setCsource("\u751f\u4ea7\u8ba2\u5355");
      noContent = referHelper.handleIntentSelection(data, "ccheckcode", "ccheckcode");
      sessionStore.setCodeField("ccheckcode");
    }
    // This parse runs whether or not the branch above matched, and a null result means the intent
    // carried no scan result.
    String result = ActivityTransitions.parseScanResult(
        requestCode, resultCode, data, "\r\n"
    );
    if (result != null) {
      if (edBarcode.isFocused()) {
        edBarcode.setText(result);
        // Selecting all the text lets the next scan replace it rather than append to it.
        TextFieldUtils.selectAllText(edBarcode);
        onBarcodeScanned(edBarcode);
      } else referHelper.setSelectedContent(result);
    }
  }

  @OnClick({R.id.bt_scan, R.id.bt_pause, R.id.bt_unpause, R.id.img_scan})
  public void onViewClicked(View view) {
    // A single handler serves four ids, and the binding class routes clicks for each of them here.
    switch (view.getId()) {
      case R.id.bt_scan:
        // A new RejectsSaveJo is built per click, and 23 is passed as the request code for opening
        // the body screen.
        saveAndJump(
            new RejectsSaveJo(referHelper),
            this,
            ProductsRejectsBodyActivity.class,
            23
        );
        break;
      case R.id.bt_pause:
        confirmSave(new RejectsSaveJo(referHelper));
        break;
      case R.id.bt_unpause:
        loadCachedBill(scCompat);
        break;
      case R.id.img_scan:
        MenuNavigator.startQRScan(activity);
        break;
    }
  }

  /**
   * Returning false for other views leaves their Enter key unhandled, so only the barcode field
   * triggers onBarcodeScanned.
   */
  private class BarcodeKeyListener extends BaseKeyListener {
    @Override public boolean handleEnter(View v) {
      if (v.getId() != R.id.ed_barcode) return false;
      onBarcodeScanned(edBarcode); return true;
    }
  }
}
