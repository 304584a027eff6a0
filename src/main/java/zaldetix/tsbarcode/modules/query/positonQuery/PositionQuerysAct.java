/*
 * Looks up stock by position and/or barcode and shows the results on two tabs. Pressing Enter in
 * either field, or returning a scan result, runs initFields. initFields clears the stored rows and
 * totals, posts both trimmed field texts to ServerApi.getPositionInv and, on success, stores the
 * position rows and total and the barcode rows and total. It then replaces the frame with the
 * fragment for the selected tab. Choosing a tab later rebuilds its fragment from whatever those
 * fields hold.
 */
package zaldetix.tsbarcode.modules.query.positonQuery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class PositionQuerysAct extends BaseAct implements TabLayout.OnTabSelectedListener {

  @BindView(R.id.ed_position)
  EditText edPosition;
  @BindView(R.id.fl)
  FrameLayout fl;
  private TabLayout tabLayout;
  /**
   * These rows and totals hold the last query's results and are read on every tab selection.
   * initFields resets them before each request, so a failed request leaves both tabs empty.
   */
  private List<Map<String, Object>> positionRows = new ArrayList<>();
  private List<Map<String, Object>> barcodeRows = new ArrayList<>();
  private String positionTotal = "";
  private String barcodeTotal = "";
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.conifg)
  ImageView conifg;
  @BindView(R.id.ed_barcode)
  EditText edBarcode;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_position_querys;
  }

  private void onBackClicked(View v) {
    finish();
  }

  /**
   * Enter in either field runs the same query with the current text of both fields; for any other
   * view, false is returned and the key is not consumed.
   */
  private class EnterKeyListener extends BaseKeyListener {

    @Override
    public boolean handleEnter(View v) {
      switch (v.getId()) {
        case R.id.ed_position:
        case R.id.ed_barcode:
          initFields();
          return true;
      }
      return false;
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

    edPosition.setOnKeyListener(new EnterKeyListener());
    edBarcode.setOnKeyListener(new EnterKeyListener());

    // The session's bill type is set to the same key the fragments use to load their grid
    // configuration.
    sessionStore.setBillType("\u67e5\u8be2");

    tabLayout = findViewById(R.id.tab);

    // Tab 0 holds the position results and tab 1 the barcode results, and both onTabSelected and
    // the success handler rely on this order.
    TabLayout.Tab tab1 = tabLayout.newTab().setText(R.string.Cargo_space_details);
    TabLayout.Tab tab2 = tabLayout.newTab().setText(R.string.Barcode_details);
    tabLayout.addTab(tab1);
    tabLayout.addTab(tab2);
    // The listener is registered after both tabs exist, so the automatic selection of the first
    // tab creates no fragment, and the frame stays empty until a query succeeds or a tab is
    // picked.
    tabLayout.addOnTabSelectedListener(this);
    edPosition.requestFocus();
  }

  /**
   * Each selection builds a new fragment from the stored rows and replaces the frame's content;
   * reselecting the current tab does nothing.
   */
  public void onTabSelected(TabLayout.Tab tab) {
    switch (tab.getPosition()) {
      case 0:
        PositionQueryFragment positionQueryFragment = PositionQueryFragment.newInstance(edPosition
          .getText().toString(), positionRows, positionTotal);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl,
          positionQueryFragment).commit();
        break;
      case 1:
        // The barcode tab also receives the position field's text as its "data" argument.
        BarcodeQueryFragment barcodeQueryFragment = BarcodeQueryFragment.newInstance(edPosition
          .getText().toString(), barcodeRows, barcodeTotal);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl,
          barcodeQueryFragment).commit();
        break;
      default:
        break;
    }
  }

  public void onTabUnselected(TabLayout.Tab tab) {
  }

  public void onTabReselected(TabLayout.Tab tab) {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    String text = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
    // A non-null text goes into the barcode field only if that field has focus; otherwise it goes
    // into the position field. Either way, the query then runs at once.
    if (text != null) {
      if (edBarcode.isFocused()) {
        edBarcode.setText(text);
        TextFieldUtils.selectAllText(edBarcode);
        initFields();
      } else {
        edPosition.setText(text);
        TextFieldUtils.selectAllText(edPosition);
        initFields();
      }
    }
  }

  @OnClick({
    R.id.btn_scan,
    R.id.conifg
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_scan:
        MenuNavigator.startQRScan(activity);
        break;
      case R.id.conifg:
        Intent intent = new Intent(this, ReferConfigAct.class);
        intent.putExtra("rfconfig", new RFConfig().setType(105));
        startActivity(intent);
        break;
    }
  }

  private void initFields() {
    // New empty lists and blank totals are set before the request, so stale results can't mix with
    // a new response.
    positionRows = new ArrayList<>();
    barcodeRows = new ArrayList<>();
    positionTotal = "";
    barcodeTotal = "";
    String position = TextFieldUtils.getTrimmedText(edPosition);
    String barcode = TextFieldUtils.getTrimmedText(edBarcode);
    JsonObject jsonbody = new JsonObject();
    // Both values are always sent together, and an empty field is sent as an empty string.
    jsonbody.addProperty("position", position);
    jsonbody.addProperty("bflag", true);
    jsonbody.addProperty("islike", true);
    jsonbody.addProperty("barcode", barcode);
    System.out.println("货位查询json-->" + jsonbody.toString());
    ServerApi.getPositionInv(jsonbody, new BaseObserver<JsonObject>(activity,
      getString(R.string.getting_goods_im)) {
      @Override
      public void onSuccess(JsonObject response) {
        // The text of the focused field is selected again, so the next scan or typed entry
        // replaces it.
        if (edBarcode.isFocused()) {
          TextFieldUtils.selectAllText(edBarcode);
        } else {
          TextFieldUtils.selectAllText(edPosition);
        }
        JsonArray Table = JsonUtils.getArray(response, "Table");
        // An empty "Table" only shows a toast; processing continues, so the totals and barcode
        // rows are still read.
        if (Table.size() > 0) {
          positionRows = JsonUtils.toMapList(Table);
        } else {
          ToastUtils.showLongToast("没有获取到数据");
        }
        if (response.has("Table1")) {
          JsonArray Table1 = JsonUtils.getArray(response, "Table1");
          // Only the first entry of "Table1" is read, and its total has trailing zeros trimmed;
          // "Table2" below is handled the same way for the barcode total.
          JsonObject t1 = Table1.get(0).getAsJsonObject();
          positionTotal = JsonUtils.getString(t1, "totalqty");
          positionTotal = CommonUtils.trimTrailingZeros(positionTotal);
        }
        if (response.has("Table2")) {
          JsonArray Table2 = JsonUtils.getArray(response, "Table2");
          JsonObject t2 = Table2.get(0).getAsJsonObject();
          barcodeTotal = JsonUtils.getString(t2, "totalposqty");
          barcodeTotal = CommonUtils.trimTrailingZeros(barcodeTotal);

        }
        JsonArray barcodes = JsonUtils.getArray(response, "barcodes");
        if (barcodes.size() > 0) {
          barcodeRows = JsonUtils.toMapList(barcodes);
        }

        // Calling select() on the tab that is already selected only fires onTabReselected, which
        // is empty, so the fragment is replaced explicitly here to show the new rows.
        if (tabLayout.getSelectedTabPosition() == 0) {
          TabLayout.Tab currentTab = tabLayout.getTabAt(0);
          currentTab.select();

          PositionQueryFragment positionQueryFragment = PositionQueryFragment.newInstance
            (edPosition.getText().toString(), positionRows, positionTotal);
          getSupportFragmentManager().beginTransaction().replace(R.id.fl,
            positionQueryFragment).commit();
        } else {
          TabLayout.Tab currentTab = tabLayout.getTabAt(1);
          currentTab.select();
          BarcodeQueryFragment barcodeQueryFragment = BarcodeQueryFragment.newInstance(edPosition
            .getText().toString(), barcodeRows, barcodeTotal);
          getSupportFragmentManager().beginTransaction().replace(R.id.fl,
            barcodeQueryFragment).commit();
        }
      }

      @Override
      public void onError(Throwable e) {
        // The failure is left to BaseObserver; the stored rows and totals stay empty from the
        // reset in initFields.
        super.onError(e);
      }
    });
  }

}
