/*
 * Lists inventory records from a paged server query as expandable rows and returns the tapped row
 * to the caller. initFields sends the page size, current page and trimmed search text to
 * InventoryService. On success, the page's rows are appended to rows, or replace them on page 1.
 * bindItems then rebuilds the display items over all rows, using column settings loaded from the
 * local grid-config table, and the list is refreshed. Enter on the search field, a scan result and
 * pull-to-refresh restart at page 1, while loading more moves to the next page. Tapping a row
 * title puts that row's map into the result as a SerializableMap with result code 101 and closes
 * the screen.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.SerializableMap;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.communication.net.api.inventory.InventoryService;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class InventoryListActivity extends BaseAct {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.ed_invcode)
  EditText edInvcode;
  @BindView(R.id.conifg)
  ImageView conifg;
  @BindView(R.id.rv)
  ARecycleView rv;

  @BindView(R.id.img_scan)
  ImageView btnScan;
  //Fields
  LinearLayoutManager layoutManager;
  ExpandableAdapterImpl adapter;
  /**
   * Total record count reported by the server, passed to the list view on each load.
   */
  private int totalCount;//总数量

  /**
   * Display items, one per entry of rows and in the same order, so an item position is also an
   * index into rows. bindItems replaces this list with a new one.
   */
  List<DetailExpandItem> items = new ArrayList<>();
  /**
   * Raw rows of every page loaded since the last reset to page 1.
   */
  List<Map<String, Object>> rows = new ArrayList<>();
  List<GridConfig> gridConfigs;

  /**
   * pageIndex counts from 1, and only a successful page-1 answer clears the rows loaded earlier.
   */
  int pageSize = 20, pageIndex = 1;

  /**
   * The handler is created while the activity is constructed, so its delayed tasks run on the main
   * thread and may touch views.
   */
  Handler handler = new Handler();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_inventory_list;
  }

  @Override
  protected void initData(Bundle bundle) {
    toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
    edInvcode.setOnKeyListener(new InvCodeKeyListener());

    // Starts with an empty list and adapter so the view is set up before the first query answers,
    // then requests page 1.
    bindItems(new ArrayList<>());
    initRecyclerView();
    initFields();
  }

  private void onNavigationClick(View view) {
    finish();
  }

  private void initFields() {
    JsonObject params = new JsonObject();
    String inventoryCode = TextFieldUtils.getTrimmedText(edInvcode);

    params.addProperty("pagesize", pageSize);
    params.addProperty("currentpage", pageIndex);
    params.addProperty("searchval", inventoryCode);

    InventoryService.queryInventory(
            params,
            new BaseObserver<JsonObject>(activity) {
              @Override
              public void onSuccess(JsonObject result) {
                // A code other than "0" shows the server's message and leaves rows, items and
                // pageIndex as they were.
                if (!JsonUtils.getString(result, "code").equals("0")) {
                  ToastUtils.showLongToast(JsonUtils.getString(result, "msg"));
                  return;
                }
                totalCount = JsonUtils.getInt(result, "datacount");
                // Page 1 replaces everything loaded before; later pages only append.
                if (pageIndex == 1) {
                  rows.clear();
                  items.clear();
                }
                JsonArray csmbArr = JsonUtils.getArray(result.getAsJsonObject("datas"), "inventory");
                rows.addAll(JsonUtils.toMapList(csmbArr));
                // bindItems rebuilds items over all rows, not just the new page. For example,
                // after pages 1 and 2 of 20 rows each, items holds 40 entries.
                bindItems(rows);
                rv.setTotal(totalCount);
                // Page 1 builds a new adapter over the freshly bound items. Later pages hand the
                // items, rebuilt over all rows so far, to the existing adapter.
                if (pageIndex == 1) {
                  initRecyclerView();
                } else {
                  adapter.setData(items);
                }
              }
            });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    String inventoryCode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
    if (inventoryCode != null) {
      edInvcode.setText(inventoryCode);
      TextFieldUtils.selectAllText(edInvcode);
      // A scanned code becomes the search text and restarts the list from the first page.
      pageIndex = 1;
      initFields();
    }
  }

  private class InvCodeKeyListener extends BaseKeyListener {
    @Override
    public boolean handleEnter(View v) {
      switch (v.getId()) {
        case R.id.ed_invcode:
        // Enter on either id restarts the search from page 1 with the current search text.
        case R.id.ed_cbatch:
          pageIndex = 1;
          initFields();
          return true;
        default:
          return false;
      }
    }
  }

  @OnClick({R.id.conifg, R.id.toolbar, R.id.img_scan})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.conifg:
        Intent intent = new Intent(this, ReferConfigAct.class);
        // Opens the column settings screen with an RFConfig of type 109. bindItems rereads the
        // grid-config table on each non-empty rebuild.
        intent.putExtra("rfconfig", new RFConfig().setType(109));
        startActivity(intent);
        break;
      case R.id.btn_scan:
        MenuNavigator.startQRScan(activity);
        break;
      default:
        break;
    }
  }

  /**
   * initRecycleView
   */
  private void initRecyclerView() {
    // The adapter is built over the current items list. Because bindItems swaps items for a new
    // list, later pages must pass the new list through setData.
    adapter = new ExpandableAdapterImpl(items, activity);
    adapter.setTitleModelListener(new ExpandableAdapterImpl.OnTitleModelClickListener() {
      @Override
      public void OnTitleModelClick(int position) {
        try {
          // position indexes rows directly, which relies on bindItems producing one item per row,
          // in order. A bad index is caught and only logged, and the screen stays open.
          Map<String, Object> currentDatas = rows.get(position);
          Bundle bundle = new Bundle();
          SerializableMap serializableMap = new SerializableMap();
          serializableMap.setMap(currentDatas);
          bundle.putSerializable("map", serializableMap);
          Intent intent = new Intent();
          intent.putExtra("bundle", bundle);
          // The caller finds the row in the "bundle" extra, under the key "map".
          setResult(101, intent);
          finish();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
    layoutManager = new LinearLayoutManager(this);
    rv.setLayoutManager(layoutManager);
    rv.setHasFixedSize(true);
    rv.setTotal(totalCount);
    rv.setAdapter(adapter);
    rv.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
      @Override
      public void loadMore() {
        // Both loading more and refreshing wait one second before querying. The progress indicator
        // is hidden right after the request is started.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Load more asks for the next page, whose rows are appended to those already held.
            pageIndex += 1;
            initFields();
            rv.hideMoreProgress();
            rv.requestFocus();
          }
        }, 1000);
      }
    });

    rv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            pageIndex = 1;
            initFields();
            rv.hideLoading();
            rv.requestFocus();
          }
        }, 1000);
      }
    });
  }

  private void bindItems(List<Map<String, Object>> rows) {
    // A new list is built rather than clearing the old one, so an adapter holding the old list is
    // unchanged until it is given the new one.
    this.items = new ArrayList<DetailExpandItem>();
    // With no rows, items stays empty and the grid configuration is not reloaded.
    if (CommonUtils.isEmptyList(rows)) {
      return;
    }
    // Column settings are reloaded from the local database on every non-empty rebuild, so changes
    // to them show on the next page load.
    gridConfigs = new CursorBeanLoader()
            .loadList(SqlQueries.selectGridConfig("降级存货", "Degraded inventory"), GridConfig.class);
    ReferColumnItem child;
    for (Map<String, Object> row : rows) {
      DetailExpandItem item = new DetailExpandItem();
      item.title = CommonUtils.getStringValue(row, "cinvcode") + " - " + CommonUtils.getStringValue(row, "cinvname");
      List<ReferColumnItem> children = new ArrayList<ReferColumnItem>();
      for (GridConfig gridConfig : gridConfigs) {
        // Only columns whose isShow equals 1 become child rows. Each child's index and tag come
        // straight from the configuration.
        if (!(gridConfig.getIsShow() == 1)) continue;
        child = new ReferColumnItem();
        child.index = gridConfig.getIn_dex();
        child.tag = gridConfig.getColumnId();
        // User-defined columns show the configured caption, except cinvdefine columns, which take
        // their caption from the row. For example, for tag cinvdefine3 the caption is the row's
        // value under cinvdefinename3.
        if (gridConfig.getColumnTextMod().contains(getString(R.string.user_defined_items))) {
          String tag = gridConfig.getColumnId();
          child.text = gridConfig.getColumnTextMod();
          if (tag.startsWith("cinvdefine")) child.text = CommonUtils.getStringValue(row, tag.replace("cinvdefine", "cinvdefinename"));
          child.value = CommonUtils.getStringValue(row, child.tag);
        } else if (gridConfig.getColumnTextMod().equals(getString(R.string.nums))) {
          child.text = gridConfig.getColumnTextMod();
          child.value = "" + CommonUtils.getDoubleValue(row, child.tag);
        } else {
          child.text = gridConfig.getColumnTextMod();
          child.value = CommonUtils.getStringValue(row, child.tag);
        }
        children.add(child);
      }
      item.children = children;
      this.items.add(item);
    }
  }
}
