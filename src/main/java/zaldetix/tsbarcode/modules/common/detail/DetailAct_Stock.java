/*
 * Shows one document's detail rows in three lists: a paged server list of all rows (rv, tabMode
 * 1), a paged server list without zero rows (rv2, tabMode 2), and the cart rows in
 * BusinessState.cartRowsC filtered by inventory code (rv1, tabMode 0). Server JSON pages and cart
 * maps pass through the build methods. These turn each map into a DetailExpandItem with a header
 * from buildRowValues and columns picked by gridConfigs, so loadGridConfig must run before any
 * list is built. On the cart list a title tap edits quantity and a swipe deletes. For "盘点单" bills
 * both changes go to the server before the cart changes. The fields query, tabMode, page and page2
 * link search, tabs, paging and refresh.
 */
package zaldetix.tsbarcode.modules.common.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.Stockbean;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Views come from the BindView fields, the layout from getLayoutId, and setup starts in initData.
 * Each list keeps its own raw rows, built items and adapter: rawDetails, items and listAdapter for
 * rv; rawDetails2, items2 and listAdapter2 for rv2; filteredDetails, items3 and listAdapter3 for
 * rv1.
 */
public class DetailAct_Stock extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.config)
    ImageView config;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.find)
    ImageView find;
    @BindView(R.id.tv_apply_num)
    TextView tvApplyNum;
    @BindView(R.id.btn_now)
    Button btn_now;
    @BindView(R.id.btn_current)
    Button btn_current;
    @BindView(R.id.btn_no)
    Button btn_no;
    @BindView(R.id.rv1)
    RecyclerView rv1;
    @BindView(R.id.rv)
    ARecycleView rv;
    @BindView(R.id.rv2)
    ARecycleView rv2;
    /**
     * Adapter of rv. setupAdapter creates a new one whenever page 1 of the all-rows query arrives.
     * Later pages only notify it, so it has to exist before a page above 1 is answered.
     */
    ExpandableAdapterImpl listAdapter;
    /**
     * Adapter of rv2. It is replaced on each page-1 result of the non-zero query and notified for
     * later pages.
     */
    ExpandableAdapterImpl listAdapter2;
    /**
     * Adapter of rv1. It is replaced on every filterByCode call, while refreshAdapter keeps it and
     * only hands it a rebuilt items3.
     */
    ExpandableAdapterImpl listAdapter3;
    /**
     * Items shown in rv. Page 1 clears this list and each later page appends its rows, so it grows
     * across pages while rawDetails holds only the last page.
     */
    List<DetailExpandItem> items = new ArrayList<>();
    List<DetailExpandItem> items2 = new ArrayList<>();
    List<DetailExpandItem> items3 = new ArrayList<>();
    /**
     * Rows of the latest all-rows page only. loadAllItems replaces the list with the Table array
     * of each response.
     */
    List<Map<String, Object>> rawDetails = new ArrayList<>();
    List<Map<String, Object>> rawDetails2 = new ArrayList<>();
    /**
     * Column settings for the detail grid of the current bill type. Every builder reads it, and
     * only entries whose isShow equals 1 become child columns, in list order.
     */
    List<GridConfig> gridConfigs;
    List<Map<String, Object>> rawDetails3 = new ArrayList<>();
    /**
     * Visibility the find button last set. It is false at start, so the first tap makes the search
     * view visible.
     */
    boolean searchVisible = false;
    /**
     * Document code sent as ccvcode in both server queries. initFields overwrites the empty
     * default with the "num" extra, which is null when the extra is absent.
     */
    String orderNum = "";
    /**
     * Row totals from the server's datacount field, kept as text. setupAdapter and setupAdapter2
     * parse them with Integer.valueOf, so the server has to send whole-number text such as "120".
     */
    String dataCount = "0";
    String dataCount2 = "0";
    String totalCount = "0";
    /**
     * Selects which list search acts on: 0 filters the cart list rv1 (the start value), 1 reloads
     * all rows in rv, and 2 reloads non-zero rows in rv2.
     */
    int tabMode = 0;
    /**
     * Last search text. Tab switches, paging and refresh reuse it, so a new page keeps the filter
     * that the earlier pages used.
     */
    String query = "";
    int page = 1;  // 页码
    int pageSize = 50;  //每页多少条数据
    /**
     * All three setup methods share this field. Each setup creates a new manager, so the field
     * holds the manager of the list set up last.
     */
    LinearLayoutManager layoutManager;
    /**
     * Page number for the rv2 query. It is counted apart from page, so the two server tabs page
     * independently.
     */
    int page2 = 1;
    /**
     * Runs the load-more and refresh work on the main thread after a 1000 ms delay.
     */
    Handler handler = new Handler();
    private boolean bredMode;
    /**
     * Each list gets a fresh adapter on reload, but its divider decoration is added once. Without
     * these flags every reload would stack another divider onto the list.
     */
    private boolean rvDividerAdded;
    private boolean rv1DividerAdded;
    private boolean rv2DividerAdded;
    /**
     * Helper attached to rv1 by the last setupSwipeAdapter call. It is detached before a new one
     * is attached, so a swipe reaches one helper.
     */
    private ItemTouchHelper swipeTouchHelper;

    /**
     * 初始化数据
     *
     * @param bundle 绑定数据
     */
    @Override
    protected void initData(Bundle bundle) {
        // Neither call loads rows. The lists fill later from onResume, the tab buttons, search and
        // refresh.
        initFields();
        loadGridConfig();
    }

    /**
     * Wires the toolbar, search box, find toggle, tab buttons, and the load-more and refresh
     * listeners of rv and rv2. It also reads the "bred" and "num" intent extras.
     */
    private void initFields() {
        toolbar.setTitle("明细列表");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        config.setOnClickListener(this::onConfigClicked);
        // The "bred" extra, read as false when it is absent.
        bredMode = getIntent().getBooleanExtra("bred",false);
        //设置搜索框自动展开
        searchView.onActionViewExpanded();
        //设置搜索框直接展开显示。左侧有无放大镜(在搜索框中) 右侧有无叉叉 有输入内容后有无叉叉 无输入内容有有叉叉
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        // Submit stores the text in query and reloads the list that tabMode selects. It first
        // resets that list's page to 1, so the response replaces the list instead of appending to
        // it.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                DetailAct_Stock.this.query = query;
                if (tabMode == 1) {
                    page = 1;
                    loadAllItems(query);
                } else if (tabMode == 2) {
                    page2 = 1;
                    loadNonZeroItems(query);
                } else {
                    // Tab 0 filters cart rows locally, with no server request.
                    filterByCode(query);
                }
                // Returning true marks the submit as handled.
                return true;
            }

            // Typing only stores the text. A reload runs only once the box becomes empty, which
            // shows the unfiltered list again. Returning false leaves the default handling in
            // place.
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("TAG", "newText: " + newText);
                DetailAct_Stock.this.query = newText;
                if (TextUtils.isEmpty(newText)) {
                    if (tabMode == 1) {
                        page = 1;
                        loadAllItems(newText);
                    } else if (tabMode == 2) {
                        page2 = 1;
                        loadNonZeroItems(newText);
                    } else {
                        filterByCode(newText);
                    }
                }
                return false;
            }
        });
        // Flips the search view between VISIBLE and GONE and records the new state in
        // searchVisible.
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchVisible) {
                    searchView.setVisibility(View.GONE);
                    searchVisible = false;
                } else {
                    searchView.setVisibility(View.VISIBLE);
                    searchVisible = true;
                }
            }
        });
        // Both server queries send this value as ccvcode.
        orderNum = getIntent().getStringExtra("num");
        // Switches to the non-zero tab. The chosen button text turns black and the others white,
        // rv2 is shown alone, and page 1 is loaded with the current query.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_current.setTextColor(Color.WHITE);
                btn_no.setTextColor(Color.BLACK);
                btn_now.setTextColor(Color.WHITE);
                rv2.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                rv1.setVisibility(View.GONE);
                tabMode = 2;
                page2 =1;
                loadNonZeroItems(query);
                rv2.requestFocus();
            }
        });
        // Switches to the all-rows tab on rv in the same way, restarting at page 1 with the
        // current query.
        btn_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_now.setTextColor(Color.BLACK);
                btn_no.setTextColor(Color.WHITE);
                btn_current.setTextColor(Color.WHITE);
                rv.setVisibility(View.VISIBLE);
                rv2.setVisibility(View.GONE);
                rv1.setVisibility(View.GONE);
                tabMode = 1;
                page = 1;
                loadAllItems(query);
                rv.requestFocus();
            }
        });
        // Switches to the cart tab without reloading. rv1 shows whatever the last filterByCode
        // built, and onResume refreshes that.
        btn_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_now.setTextColor(Color.WHITE);
                btn_no.setTextColor(Color.WHITE);
                btn_current.setTextColor(Color.BLACK);
                rv.setVisibility(View.GONE);
                rv2.setVisibility(View.GONE);
                rv1.setVisibility(View.VISIBLE);
                tabMode = 0;
            }
        });


        //加载更多数据 加载所有数据方法
        rv.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // After the delay the page number is raised before the request, so the response
                // appends to items. hideMoreProgress is called right after loadAllItems returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadAllItems(query);
                        rv.hideMoreProgress();
                    }
                }, 1000);
            }
        });

        //加载更多数据 加载非0数据方法
        rv2.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Same paging for rv2, through page2 and loadNonZeroItems.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page2++;
                        loadNonZeroItems(query);
                        rv2.hideMoreProgress();
                    }
                }, 1000);
            }
        });

        //加载所有数据，下拉刷新方法
        rv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sets page back to 1. The response then clears items and builds a
                // new adapter with the current query.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadAllItems(query);
                        rv.hideLoading();
                        rv.requestFocus();
                    }
                }, 1000);
            }
        });

        //加载非零数据，下拉刷新方法
        rv2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same refresh for rv2, through page2 and loadNonZeroItems.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page2 = 1;
                        loadNonZeroItems(query);
                        rv2.hideLoading();
                        rv2.requestFocus();
                    }
                }, 1000);
            }
        });


    }

    /**
     * Hands back result code 1002 with an empty Intent before closing.
     */
    private void onBackClicked(View v) {
        setResult(1002, new Intent());
        finish();
    }

    /**
     * Opens ReferConfigAct with an RFConfig of type 103.
     */
    private void onConfigClicked(View v) {
        Intent intent = new Intent(this, ReferConfigAct.class);
        intent.putExtra("rfconfig", new RFConfig().setType(103));
        startActivity(intent);
    }

    /**
     * Cart rows shown in rv1. With no code it is the cartRowsC list itself; with a code it is a
     * new list holding the same map objects. Either way the maps are the cart's own rows, so the
     * in-place edits in deleteItem and editItemQuantity change the cart. An index here also
     * matches the same index in items3.
     */
    List<Map<String, Object>> filteredDetails = new ArrayList<>();

    /**
     * 按存货编码过滤本地明细
     *
     * @param scancode 存货编码，为空时显示全部
     */
    public void filterByCode(String scancode) {

        // Matching is a substring test on cinvcode, so "A10" keeps both "A100" and "XA10". When a
        // code is given, each cart row needs a non-null cinvcode, because toString is called on
        // it.
        filteredDetails = BusinessState.getInstance().cartRowsC;


        if (!scancode.equals("")) {
            filteredDetails = new ArrayList<>();
            for (int i = 0; i < BusinessState.getInstance().cartRowsC.size(); i++) {
                if (BusinessState.getInstance().cartRowsC.get(i).get("cinvcode").toString().contains(scancode)) {
                    filteredDetails.add(BusinessState.getInstance().cartRowsC.get(i));
                }
            }
        }

        // items3 has to be rebuilt before the adapter is created, because setupSwipeAdapter takes
        // the list as it stands at that moment.
        buildFilteredItems();
        setupSwipeAdapter();

    }

    /**
     * Asks the server for one page of the document's rows, zero rows included (bfilterzero false),
     * filtered by the cinvcode text. page decides what happens with the answer: page 1 clears
     * items and builds a new adapter, while higher pages append and notify listAdapter.
     */
    public void loadAllItems(String cinvcode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("pagesize", pageSize);
        obj.addProperty("currentpage", page);
        obj.addProperty("ccvcode", orderNum);
        obj.addProperty("bfilterzero", false);
        obj.addProperty("cinvcode", cinvcode);
        System.out.println("reqjson-->" + obj.toString());
        // Only onSuccess is overridden, so a failed request leaves the lists as they were.
        ServerApi.pageGetVoucher(obj, new BaseObserver<JsonObject>(this) {

            @Override
            public void onSuccess(JsonObject json) throws IOException {
                System.out.println("json-->" + json.toString());
                // Only page 1 clears, and this is how later pages add to what is already shown.
                if (page == 1) {
                    rawDetails.clear();
                    items.clear();
                }
                // A response without datacount keeps the earlier total.
                if (json.has("datacount")) {
                    dataCount = JsonUtils.getString(json, "datacount");
                }
                if (json.has("datas")) {
                    JsonObject datas = json.get("datas").getAsJsonObject();
                    if (datas.has("Table")) {
                        JsonArray jsonArray = JsonUtils.getArray(datas, "Table");
                        // The page's rows replace rawDetails, so buildItems below turns only this
                        // page into new items.
                        rawDetails = JsonUtils.toMapList(jsonArray);
                    }
                }
                buildItems();
                // A new adapter on page 1 also passes the new total to rv through setTotal.
                if (page == 1) {
                    setupAdapter();
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Same request with bfilterzero true, for rv2. It is paged by page2 and its total goes to
     * dataCount2.
     */
    public void loadNonZeroItems(String cinvcode) {
        JsonObject obj = new JsonObject();
        obj.addProperty("pagesize", pageSize);
        obj.addProperty("currentpage", page2);
        obj.addProperty("ccvcode", orderNum);
        obj.addProperty("bfilterzero", true);
        obj.addProperty("cinvcode", cinvcode);
        // The observer mirrors the one in loadAllItems, acting on rawDetails2, items2 and
        // listAdapter2.
        ServerApi.pageGetVoucher(obj, new BaseObserver<JsonObject>(this) {

            @Override
            public void onSuccess(JsonObject json) throws IOException {
                System.out.println("json-->" + json.toString());
                if (page2 == 1) {
                    rawDetails2.clear();
                    items2.clear();
                }
                if (json.has("datacount")) {
                    dataCount2 = JsonUtils.getString(json, "datacount");
                }
                if (json.has("datas")) {
                    JsonObject datas = json.get("datas").getAsJsonObject();
                    if (datas.has("Table")) {
                        JsonArray jsonArray = JsonUtils.getArray(datas, "Table");
                        rawDetails2 = JsonUtils.toMapList(jsonArray);
                    }
                }
                buildItems2();
                if (page2 == 1) {
                    setupAdapter2();
                } else {
                    listAdapter2.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 构建明细顶部数据
     */
    private void buildItems() {
        // Turns each rawDetails row into a DetailExpandItem and appends it to items. A null or
        // empty rawDetails leaves items untouched. The position value counts from 0 within the
        // current page, so rows on page 2 reuse the position values of page 1.
        if (rawDetails == null || rawDetails.size() <= 0) {
            return;
        }

        int i = 0;
        for (final Map<String, Object> detail : rawDetails) {
            System.out.println("detail-->"+detail);
            final DetailExpandItem item = new DetailExpandItem();
            // The returned list holds the title, the quantity text and the subtitle, in that
            // order.
            List<String> itemHeaders = buildRowValues(detail);
            {
                final String boxCode = CommonUtils.getStringValue(detail, "GeneratingBoxCode");
                final String boxCodeChild = CommonUtils.getStringValue(detail, "GeneratingBoxCodeChild");

                // A row with either a box code or a child box code is marked special.
                if (!TextUtils.isEmpty(boxCode) || !TextUtils.isEmpty(boxCodeChild)) {
                    item.setSpecial(true);
                }
            }

            item.title = itemHeaders.get(0);
            // The quantity text is printed again without an exponent: "1.5E7" becomes "15000000"
            // and "3.0" stays "3.0". The result is stored in the item's date field.
            BigDecimal decimal = new BigDecimal(itemHeaders.get(1));
            item.date = decimal.toPlainString();
            item.subtitle = itemHeaders.get(2);
            item.setPosition(i);
            // Rows that carry serials are highlighted and keep the serial list on the item. The
            // value has to be an ArrayList for the cast.
            if (detail.get("serials") != null) {
                item.setHighlighted(true);
                item.setSerials((ArrayList) detail.get("serials"));
            }

            final List<ReferColumnItem> columns = new ArrayList<>();
            // Each visible config entry becomes one child column, in gridConfigs order, with its
            // label, index and column id.
            for (GridConfig config : gridConfigs) {
                boolean visible = config.getIsShow() == 1;
                if (!visible) {
                    continue;
                }
                ReferColumnItem column = new ReferColumnItem();
                column.text = config.getColumnTextMod();
                column.index = config.getIn_dex();
                column.tag = config.getColumnId();

                // cbarcode takes the row's cbarcode text. iquantity and inum are reprinted through
                // BigDecimal, so "2E+1" shows as "20", and they stay unset when empty. Any other
                // column copies the row value stored under its column id.
                switch (column.tag) {
                    case "cbarcode":
                        if (BusinessState.getInstance().getSourceType().equals("BCPrdInD")){
                            String barcode = CommonUtils.getStringValue(detail, column.tag);
                            if (barcode.startsWith("||")) {
                                column.value = barcode;
                            } else {
                                column.value = CommonUtils.getStringValue(detail, "cbarcode");
                            }
                        }else {
                            column.value = CommonUtils.getStringValue(detail, column.tag);
                        }

                        break;
                    case "iquantity":
                    case "inum":
                            String to = CommonUtils.getStringValue(detail, column.tag);
                            if (!TextUtils.isEmpty(to)) {
                                BigDecimal tongBigDecimal = new BigDecimal(to);
                                column.value = tongBigDecimal.toPlainString();
                            }
                        break;
                    default:
                        column.value = CommonUtils.getStringValue(detail, column.tag);
                }
                columns.add(column);
            }
            // A box row gets an empty child list, so it shows only its header.
            item.children = columns;
            if (!TextUtils.isEmpty(CommonUtils.getStringValue(detail, "GeneratingBoxCode"))) {
                item.children = new ArrayList<ReferColumnItem>();
            }

            items.add(item);
            i++;
        }
    }

    /**
     * Same conversion as buildItems, reading rawDetails2 and appending to items2 for rv2, with the
     * same per-page position numbering.
     */
    private void buildItems2() {
        if (rawDetails2 == null || rawDetails2.size() <= 0) {
            return;
        }

        int i = 0;
        for (final Map<String, Object> detailchild : rawDetails2) {
            System.out.println("detail2-->"+detailchild);
            final DetailExpandItem itemchild = new DetailExpandItem();
            List<String> itemHeaders = buildRowValues(detailchild);
            {
                final String boxCode = CommonUtils.getStringValue(detailchild, "GeneratingBoxCode");
                final String boxCodeChild = CommonUtils.getStringValue(detailchild, "GeneratingBoxCodeChild");

                if (!TextUtils.isEmpty(boxCode) || !TextUtils.isEmpty(boxCodeChild)) {
                    itemchild.setSpecial(true);
                }
            }

            itemchild.title = itemHeaders.get(0);
            BigDecimal decimal = new BigDecimal(itemHeaders.get(1));
            itemchild.date = decimal.toPlainString();
            itemchild.subtitle = itemHeaders.get(2);
            itemchild.setPosition(i);
            if (detailchild.get("serials") != null) {
                itemchild.setHighlighted(true);
                itemchild.setSerials((ArrayList) detailchild.get("serials"));
            }

            final List<ReferColumnItem> columns = new ArrayList<>();
            for (GridConfig config : gridConfigs) {
                boolean visible = config.getIsShow() == 1;
                if (!visible) {
                    continue;
                }
                ReferColumnItem column = new ReferColumnItem();
                column.text = config.getColumnTextMod();
                column.index = config.getIn_dex();
                column.tag = config.getColumnId();

                switch (column.tag) {
                    case "cbarcode":
                        if (BusinessState.getInstance().getSourceType().equals("BCPrdInD")){
                            String barcode = CommonUtils.getStringValue(detailchild, column.tag);
                            if (barcode.startsWith("||")) {
                                column.value = barcode;
                            } else {
                                column.value = CommonUtils.getStringValue(detailchild, "cbarcode");
                            }
                        }else {
                            column.value = CommonUtils.getStringValue(detailchild, column.tag);
                        }

                        break;
                    case "iquantity":
                    case "inum":
                        String to = CommonUtils.getStringValue(detailchild, column.tag);
                        if (!TextUtils.isEmpty(to)) {
                            BigDecimal tongBigDecimal = new BigDecimal(to);
                            column.value = tongBigDecimal.toPlainString();
                        }
                        break;
                    default:
                        column.value = CommonUtils.getStringValue(detailchild, column.tag);
                }
                columns.add(column);
            }
            itemchild.children = columns;
            if (!TextUtils.isEmpty(CommonUtils.getStringValue(detailchild, "GeneratingBoxCode"))) {
                itemchild.children = new ArrayList<ReferColumnItem>();
            }

            items2.add(itemchild);
            i++;
        }
    }

    /**
     * Unlike the other builders, this replaces items3 with a new list on every call, even when
     * there are no rows. The adapter must therefore be handed the new list afterwards, by setData
     * or by a new adapter.
     */
    private void buildFilteredItems(){
        // A fresh list is made even when no rows follow, which is why refreshAdapter and
        // filterByCode pass items3 on again afterwards.
        items3 = new ArrayList<>();
        if (filteredDetails == null || filteredDetails.size() <= 0) {
            return;
        }

        int i = 0;
        for (final Map<String, Object> detailchild : filteredDetails) {
            System.out.println("detail3-->"+detailchild);
            final DetailExpandItem itemchild = new DetailExpandItem();
            List<String> itemHeaders = buildRowValues(detailchild);
            {
                final String boxCode = CommonUtils.getStringValue(detailchild, "GeneratingBoxCode");
                final String boxCodeChild = CommonUtils.getStringValue(detailchild, "GeneratingBoxCodeChild");

                if (!TextUtils.isEmpty(boxCode) || !TextUtils.isEmpty(boxCodeChild)) {
                    itemchild.setSpecial(true);
                }
            }

            itemchild.title = itemHeaders.get(0);
            BigDecimal decimal = new BigDecimal(itemHeaders.get(1));
            itemchild.date = decimal.toPlainString();
            itemchild.subtitle = itemHeaders.get(2);
            // Here position equals the row's index in filteredDetails. The title-tap listener
            // passes it to editItemQuantity.
            itemchild.setPosition(i);
            if (detailchild.get("serials") != null) {
                itemchild.setHighlighted(true);
                itemchild.setSerials((ArrayList) detailchild.get("serials"));
            }

            final List<ReferColumnItem> columns = new ArrayList<>();
            for (GridConfig config : gridConfigs) {
                boolean visible = config.getIsShow() == 1;
                if (!visible) {
                    continue;
                }
                ReferColumnItem column = new ReferColumnItem();
                column.text = config.getColumnTextMod();
                column.index = config.getIn_dex();
                column.tag = config.getColumnId();
                System.out.println("grid-->"+config);
                switch (column.tag) {
                    case "cbarcode":
                        if (BusinessState.getInstance().getSourceType().equals("BCPrdInD")){
                            String barcode = CommonUtils.getStringValue(detailchild, column.tag);
                            if (barcode.startsWith("||")) {
                                column.value = barcode;
                            } else {
                                column.value = CommonUtils.getStringValue(detailchild, "cbarcode");
                            }
                        }else {
                            // For "盘点单" bills outside BCPrdInD, the cbarcode column shows the
                            // row's barcode value instead.
                            if (BusinessState.getInstance().getBillType().equals("盘点单")){
                                column.value = CommonUtils.getStringValue(detailchild, "barcode");
                            }else {
                                column.value = CommonUtils.getStringValue(detailchild, column.tag);
                            }
                        }

                        break;
                    case "iquantity":
                    case "inum":
                        String to = CommonUtils.getStringValue(detailchild, column.tag);
                        if (!TextUtils.isEmpty(to)) {
                            BigDecimal tongBigDecimal = new BigDecimal(to);
                            column.value = tongBigDecimal.toPlainString();
                        }
                        break;
                    default:
                        column.value = CommonUtils.getStringValue(detailchild, column.tag);
                }
                columns.add(column);
            }
            itemchild.children = columns;
            if (!TextUtils.isEmpty(CommonUtils.getStringValue(detailchild, "GeneratingBoxCode"))) {
                itemchild.children = new ArrayList<ReferColumnItem>();
            }

            items3.add(itemchild);
            i++;
        }
    }

    /**
     * Builds a new adapter on items for rv and gives rv the server total through setTotal. It runs
     * only for page 1.
     */
    private void setupAdapter() {
        listAdapter = new ExpandableAdapterImpl(items, activity);
        layoutManager = new LinearLayoutManager(this);
        if (!rvDividerAdded) {
            rv.addItemDecoration(new LineItemDecoration(this, LinearLayout.VERTICAL));
            rvDividerAdded = true;
        }
        // Passes the fixed-size hint to rv before the layout manager and adapter are set.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(listAdapter);
        rv.setTotal(Integer.valueOf(dataCount));

        listAdapter.setOnItemLongClickListener(new ExpandableAdapterImpl.OnItemLongClickListener() {
        });

    }

    /**
     * Same setup for rv2, using items2, its own divider flag and dataCount2.
     */
    private void setupAdapter2() {
        listAdapter2 = new ExpandableAdapterImpl(items2, activity);
        layoutManager = new LinearLayoutManager(this);
        if (!rv2DividerAdded) {
            rv2.addItemDecoration(new LineItemDecoration(this, LinearLayout.VERTICAL));
            rv2DividerAdded = true;
        }
        rv2.setHasFixedSize(true);
        rv2.setLayoutManager(layoutManager);
        rv2.setAdapter(listAdapter2);
        rv2.setTotal(Integer.valueOf(dataCount2));

    }

    /**
     * Gives rv1 a new adapter on items3 and routes title taps to editItemQuantity and swipes to
     * deleteItem through a fresh ItemTouchHelper. filterByCode calls it on every filter, so the
     * listeners and the helper are rebuilt each time.
     */
    private void setupSwipeAdapter() {
        listAdapter3 = new ExpandableAdapterImpl(items3, activity);
        // The tapped title's adapter position counts the columns of expanded items; its item
        // holds its filteredDetails index.
        listAdapter3.setTitleModelListener(position -> editItemQuantity(items3.get(position).position));
        layoutManager = new LinearLayoutManager(this);
        if (!rv1DividerAdded) {
            rv1.addItemDecoration(new LineItemDecoration(this, LinearLayout.VERTICAL));
            rv1DividerAdded = true;
        }
        rv1.setLayoutManager(layoutManager);
        rv1.setAdapter(listAdapter3);

        DetailItemTouchHelperCallback touchHelper = new DetailItemTouchHelperCallback(listAdapter3);
        // The old helper is detached first; otherwise every rebuild would leave one more helper on
        // rv1, still tied to an earlier adapter.
        if (swipeTouchHelper != null) {
            swipeTouchHelper.attachToRecyclerView(null);
        }
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelper);
        itemTouchHelper.attachToRecyclerView(rv1);
        swipeTouchHelper = itemTouchHelper;
        listAdapter3.setOnSwipedListener(new ExpandableAdapterImpl.OnSwipedListener() {
            @Override
            public void onSwiped(int position) {
                // Any exception from deleteItem is printed and its message shown in a text dialog,
                // so the activity stays open.
                try {
                    deleteItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    showTextDialog(DetailAct_Stock.this, e.getMessage());
                }
            }
        });
    }

    /**
     * position is the swiped adapter position. The method refuses box-packing documents and
     * unboxing sources, maps position to a filteredDetails index, and refuses serial rows and rows
     * that lack both a box code and a scanCodeTag. Only then does it ask for confirmation. Each
     * refusal calls refreshAdapter, so the swiped row is drawn again.
     */
    private void deleteItem(final int position) {
        if (BusinessState.getInstance().getDocType().equalsIgnoreCase("BCBOXUPH")) {
            refreshAdapter();
            ToastUtils.showLongToast("装箱暂时不允许此操作");
            return;
        }

        if (BusinessState.getInstance().getSourceType().equalsIgnoreCase("BCBOXDOWN")) {
            refreshAdapter();
            ToastUtils.showLongToast("拆箱暂时不允许此操作");
            return;
        }

        // divider becomes the child count of the first row without a box code. Box rows have no
        // children, so this is the number of visible grid columns. It stays 0 when every row is a
        // box row. Indexing items3 with i works because both lists share the same order.
        int divider = 0;
        //第一条非箱码明细的子项个数
        for (int i = 0; i < filteredDetails.size(); i++) {
            boolean isLevelOne = TextUtils.isEmpty(CommonUtils.getStringValue(filteredDetails.get(i), "GeneratingBoxCode"));
            if (isLevelOne) {
                divider = items3.get(i).children.size();
                break;
            }
        }

        // Counts the expanded items before position. Each one pushes later adapter positions down
        // by its child rows.
        int divider_blank = 0; //当前位置之前已展开项的个数
        for (int i = 0; i < position; i++) {
            Object o = items3.get(i);
            if (o instanceof DetailExpandItem) {
                DetailExpandItem detailItem = (DetailExpandItem) o;
                if (detailItem.isExpanded()) {
                    divider_blank++;
                }
            }
        }
        //当前点击的item对象
        Object o = items3.get(position);
        // parentItemIndex is position itself when items3 holds a DetailExpandItem there. Otherwise
        // it is the earlier item whose children contain the entry.
        int parentItemIndex = -1;
        if (o instanceof DetailExpandItem) {
            parentItemIndex = position;
        } else {
            //寻找此item的父节点
            for (int j = 0; j < position; j++) {
                Object o2 = items3.get(j);
                if (o2 instanceof DetailExpandItem) {
                    DetailExpandItem detailItem = (DetailExpandItem) o2;
                    if (detailItem.children.contains(o)) {
                        parentItemIndex = j;
                        break;
                    }
                }
            }
        }
        // Subtracts the child rows of expanded items. Example: divider 4, item 0 expanded, swipe
        // at adapter position 7. The adapter rows are item 0, its four columns, then items 1, 2
        // and 3, so 7 − 1 × 4 = 3 picks item 3. In the child case divider_blank is lowered by one
        // before subtracting.
        if (divider_blank > 0) {
            if (parentItemIndex == position) {
                parentItemIndex = parentItemIndex - divider_blank * divider;
            } else {
                divider_blank--;
                parentItemIndex = parentItemIndex - divider_blank * divider;

            }
        }
        // A final copy, so the dialog callbacks can use the index.
        final int index = parentItemIndex;

        // Rows with serials are deleted from the serial screen instead; the list is drawn again
        // here.
        if (filteredDetails.get(index).get("serials")!=null){
            ToastUtils.showLongToast("请点击序列号,进入序列号界面删除");
            refreshAdapter();
            return;
        }

        String boxCode = CommonUtils.getStringValue(filteredDetails.get(index), "GeneratingBoxCode");
        String scanCodeTag = CommonUtils.getStringValue(filteredDetails.get(index), "scanCodeTag");
        // Only rows with a GeneratingBoxCode or a scanCodeTag get past this check.
        if (TextUtils.isEmpty(boxCode) && TextUtils.isEmpty(scanCodeTag)){
            refreshAdapter();
            ToastUtils.showLongToast("箱码中存货不能单独删除");
            return;
        }

        // Confirm runs the delete below; cancel draws the list again.
        showNoticeDialog(activity, true, getString(R.string.Delete_selected_record), getString(R.string.ok),
                getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // For "盘点单" the delete is sent first. A Stockbean, with the supplier name
                        // as ccode, carries one JSON object for each row to delete, each marked
                        // editprop "D".
                        if (BusinessState.getInstance().getBillType().equals("盘点单")) {
                            Stockbean stockbean = new Stockbean();
                            stockbean.ccode = BusinessState.getInstance().getSupplierName();
                            List<JsonObject> list = new ArrayList<>();
                            // When randomRelevance is present, every non-box row in
                            // filteredDetails with the same value is normalized and sent.
                            if (filteredDetails.get(index).containsKey("randomRelevance")){//删除所有与之相关的存货
                                String randomR = CommonUtils.getStringValue(filteredDetails.get(index), "randomRelevance");
                                for (Map<String, Object> map : filteredDetails) {
                                    System.out.println("next-->"+map);
                                    String randomR1 =  CommonUtils.getStringValue(map, "randomRelevance");
                                    String boxCode = CommonUtils.getStringValue(map, "GeneratingBoxCode");
                                    if (randomR.equals(randomR1) && TextUtils.isEmpty(boxCode)) {
                                        // Each linked row is normalized in place before it is
                                        // sent. icvcquantity mirrors iquantity, icvcnum mirrors
                                        // inum, ccvbatch copies cbatch, cposition is replaced by
                                        // cposcode, and missing text fields become empty strings.
                                        // An iexpiratdatecalcu of "按月" or "1" becomes "1" and any other
                                        // present value becomes "2". These changes stay on the
                                        // cart rows.
                                        if (map.containsKey("iquantity") && map != null) {
                                            map.put("icvcquantity", map.get("iquantity").toString());//修改数量
                                        } else {
                                            map.put("icvcquantity", "");
                                        }
                                        if (map.containsKey("inum") && map.get("inum") != null) {
                                            map.put("icvcnum", map.get("inum").toString());//修改件数
                                        }
                                        if (map.containsKey("iquantity") && map != null) {
                                            map.put("iquantity", map.get("iquantity").toString());//修改数量
                                        } else {
                                            map.put("iquantity", "");
                                        }
                                        if (map.containsKey("inum") && map.get("inum") != null) {
                                            map.put("inum", map.get("inum").toString());//修改件数
                                        }
                                        if (map.containsKey("barcode") && map.get("barcode") != null) {
                                            map.put("barcode", map.get("barcode").toString());//条码
                                        }
                                        if (map.containsKey("cinvcode") && map.get("cinvcode") != null) {
                                            map.put("cinvcode", map.get("cinvcode").toString());//物料编码
                                        }
                                        if (map.containsKey("cbarcode") && map.get("cbarcode") != null) {
                                            map.put("cbarcode", map.get("cbarcode").toString());//条码
                                        }
                                        if (map.containsKey("cbatch") && map.get("cbatch") != null) {
                                            map.put("ccvbatch", map.get("cbatch").toString());//批号
                                        } else {
                                            map.put("ccvbatch", "");
                                        }
                                        if (map.containsKey("cposition") && map.get("cposition") != null) {
                                            if (map.get("cposcode") != null) {
                                                map.put("cposition", map.get("cposcode").toString());//货位
                                            } else {
                                                map.put("cposition", "");
                                            }
                                        } else {
                                            map.put("cposition", "");
                                        }
                                        if (map.containsKey("cassunit") && map.get("cassunit") != null) {
                                            map.put("cassunit", map.get("cassunit").toString());
                                        } else {
                                            map.put("cassunit", "");
                                        }
                                        if (map.containsKey("cfree1") && map.get("cfree1") != null) {
                                            map.put("cfree1", map.get("cfree1").toString());
                                        } else {
                                            map.put("cfree1", "");
                                        }
                                        if (map.containsKey("cfree2") && map.get("cfree2") != null) {
                                            map.put("cfree2", map.get("cfree2").toString());
                                        } else {
                                            map.put("cfree2", "");
                                        }
                                        if (map.containsKey("cfree3") && map.get("cfree3") != null) {
                                            map.put("cfree3", map.get("cfree3").toString());
                                        } else {
                                            map.put("cfree3", "");
                                        }
                                        if (map.containsKey("cfree4") && map.get("cfree4") != null) {
                                            map.put("cfree4", map.get("cfree4").toString());
                                        } else {
                                            map.put("cfree4", "");
                                        }
                                        if (map.containsKey("cfree5") && map.get("cfree5") != null) {
                                            map.put("cfree5", map.get("cfree5").toString());
                                        } else {
                                            map.put("cfree5", "");
                                        }
                                        if (map.containsKey("cfree6") && map.get("cfree6") != null) {
                                            map.put("cfree6", map.get("cfree6").toString());
                                        } else {
                                            map.put("cfree6", "");
                                        }
                                        if (map.containsKey("cfree7") && map.get("cfree7") != null) {
                                            map.put("cfree7", map.get("cfree7").toString());
                                        } else {
                                            map.put("cfree7", "");
                                        }
                                        if (map.containsKey("cfree8") && map.get("cfree8") != null) {
                                            map.put("cfree8", map.get("cfree8").toString());
                                        } else {
                                            map.put("cfree8", "");
                                        }
                                        if (map.containsKey("cfree9") && map.get("cfree9") != null) {
                                            map.put("cfree9", map.get("cfree9").toString());
                                        } else {
                                            map.put("cfree9", "");
                                        }
                                        if (map.containsKey("cfree10") && map.get("cfree10") != null) {
                                            map.put("cfree10", map.get("cfree10").toString());
                                        } else {
                                            map.put("cfree10", "");
                                        }
                                        if (map.containsKey("autoid") && map.get("autoid") != null) {
                                            map.put("autoid", map.get("autoid").toString());
                                        } else {
                                            map.put("autoid", "");
                                        }
                                        if (map.containsKey("iexpiratdatecalcu") && map.get("iexpiratdatecalcu") != null) {
                                            if (map.get("iexpiratdatecalcu").toString().equalsIgnoreCase("按月") || map.get("iexpiratdatecalcu").toString().equals("1")) {
                                                map.put("iexpiratdatecalcu", "1");
                                            } else {
                                                map.put("iexpiratdatecalcu", "2");
                                            }
                                        } else {
                                            map.put("iexpiratdatecalcu", "");
                                        }
                                        // The normalized map becomes JSON through
                                        // AutoIdHelper.JsonConverter, then gets editprop "D" and
                                        // the Stockbean's ccvcode.
                                        JsonObject obj1 = AutoIdHelper.JsonConverter.toJsonTree(map).getAsJsonObject();
                                        obj1.addProperty("editprop", "D");
                                        obj1.addProperty("ccvcode", stockbean.ccode);
                                        // Every header whose ccvcode equals the supplier name sets
                                        // both stockbean.id and the row's id, so the last match
                                        // wins. With no match neither one is set.
                                        for (int k = 0; k < BusinessState.getInstance().getHeaderJson().size(); k++) {
                                            if (BusinessState.getInstance().getHeaderJson().get(k).getAsJsonObject().get("ccvcode").getAsString().equals(BusinessState.getInstance().getSupplierName())) {
                                                stockbean.id = BusinessState.getInstance().getHeaderJson().get(k).getAsJsonObject().get("id").getAsString();
                                                obj1.addProperty("id", BusinessState.getInstance().getHeaderJson().get(k).getAsJsonObject().get("id").getAsString());
                                            }
                                        }
                                        list.add(obj1);
                                    }
                                }
                            }else {
                                // Without randomRelevance only the swiped row is normalized and
                                // sent. This branch leaves iquantity, inum, barcode, cinvcode,
                                // cbarcode and autoid as they are, and adds autoid to the JSON as
                                // text after conversion.
                                if (filteredDetails.get(index).containsKey("iquantity") && filteredDetails.get(index) != null) {
                                    filteredDetails.get(index).put("icvcquantity", filteredDetails.get(index).get("iquantity").toString());//修改数量
                                } else {
                                    filteredDetails.get(index).put("icvcquantity", "");
                                }
                                if (filteredDetails.get(index).containsKey("inum") && filteredDetails.get(index).get("inum") != null) {
                                    filteredDetails.get(index).put("icvcnum", filteredDetails.get(index).get("inum").toString());//修改件数
                                }
                                if (filteredDetails.get(index).containsKey("cbatch") && filteredDetails.get(index).get("cbatch") != null) {
                                    filteredDetails.get(index).put("ccvbatch", filteredDetails.get(index).get("cbatch").toString());//批号
                                } else {
                                    filteredDetails.get(index).put("ccvbatch", "");
                                }
                                if (filteredDetails.get(index).containsKey("cposition") && filteredDetails.get(index).get("cposition") != null) {
                                    if (filteredDetails.get(index).get("cposcode") != null) {
                                        filteredDetails.get(index).put("cposition", filteredDetails.get(index).get("cposcode").toString());//货位
                                    } else {
                                        filteredDetails.get(index).put("cposition", "");
                                    }
                                } else {
                                    filteredDetails.get(index).put("cposition", "");
                                }
                                if (filteredDetails.get(index).containsKey("cassunit") && filteredDetails.get(index).get("cassunit") != null) {
                                    filteredDetails.get(index).put("cassunit", filteredDetails.get(index).get("cassunit").toString());
                                } else {
                                    filteredDetails.get(index).put("cassunit", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree1") && filteredDetails.get(index).get("cfree1") != null) {
                                    filteredDetails.get(index).put("cfree1", filteredDetails.get(index).get("cfree1").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree1", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree2") && filteredDetails.get(index).get("cfree2") != null) {
                                    filteredDetails.get(index).put("cfree2", filteredDetails.get(index).get("cfree2").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree2", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree3") && filteredDetails.get(index).get("cfree3") != null) {
                                    filteredDetails.get(index).put("cfree3", filteredDetails.get(index).get("cfree3").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree3", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree4") && filteredDetails.get(index).get("cfree4") != null) {
                                    filteredDetails.get(index).put("cfree4", filteredDetails.get(index).get("cfree4").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree4", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree5") && filteredDetails.get(index).get("cfree5") != null) {
                                    filteredDetails.get(index).put("cfree5", filteredDetails.get(index).get("cfree5").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree5", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree6") && filteredDetails.get(index).get("cfree6") != null) {
                                    filteredDetails.get(index).put("cfree6", filteredDetails.get(index).get("cfree6").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree6", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree7") && filteredDetails.get(index).get("cfree7") != null) {
                                    filteredDetails.get(index).put("cfree7", filteredDetails.get(index).get("cfree7").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree7", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree8") && filteredDetails.get(index).get("cfree8") != null) {
                                    filteredDetails.get(index).put("cfree8", filteredDetails.get(index).get("cfree8").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree8", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree9") && filteredDetails.get(index).get("cfree9") != null) {
                                    filteredDetails.get(index).put("cfree9", filteredDetails.get(index).get("cfree9").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree9", "");
                                }
                                if (filteredDetails.get(index).containsKey("cfree10") && filteredDetails.get(index).get("cfree10") != null) {
                                    filteredDetails.get(index).put("cfree10", filteredDetails.get(index).get("cfree10").toString());
                                } else {
                                    filteredDetails.get(index).put("cfree10", "");
                                }
                                if (filteredDetails.get(index).containsKey("iexpiratdatecalcu") && filteredDetails.get(index).get("iexpiratdatecalcu") != null) {
                                    if (filteredDetails.get(index).get("iexpiratdatecalcu").toString().equalsIgnoreCase("按月") || filteredDetails.get(index).get("iexpiratdatecalcu").toString().equals("1")) {
                                        filteredDetails.get(index).put("iexpiratdatecalcu", "1");
                                    } else {
                                        filteredDetails.get(index).put("iexpiratdatecalcu", "2");
                                    }
                                } else {
                                    filteredDetails.get(index).put("iexpiratdatecalcu", "");
                                }
                                JsonObject obj = AutoIdHelper.JsonConverter.toJsonTree(filteredDetails.get(index)).getAsJsonObject();
                                obj.addProperty("editprop", "D");
                                obj.addProperty("ccvcode", stockbean.ccode);
                                if (filteredDetails.get(index).get("autoid") != null) {
                                    obj.addProperty("autoid", filteredDetails.get(index).get("autoid").toString());
                                }
                                for (int i = 0; i < BusinessState.getInstance().getHeaderJson().size(); i++) {
                                    if (BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("ccvcode").getAsString().equals(BusinessState.getInstance().getSupplierName())) {
                                        stockbean.id = BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString();
                                        obj.addProperty("id", BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString());
                                    }
                                }
                                list.add(obj);
                            }
                            System.out.println("detailact-map-->" + String.valueOf(filteredDetails.get(index)));
                            // badd is set to true here; the quantity edit does not set it.
                            stockbean.body = list;
                            stockbean.badd = true;
                            Gson gson = new Gson();
                            // The bean goes through Gson to text and back to a JsonObject, the
                            // type that ServerApi takes.
                            JsonObject objs = new JsonParser().parse(gson.toJson(stockbean)).getAsJsonObject();
                            System.out.println("objs-->" + objs);
                            // Deletions go through updateVoucherReal, while the quantity edit uses
                            // updateVoucherAllRow.
                            ServerApi.updateVoucherReal(objs, new BaseObserver<JsonObject>(activity) {
                                @Override
                                public void onSuccess(JsonObject json) {
                                    System.out.println("json-->" + json.toString());
                                    // Only code "0" changes the cart and rebuilds the list. With
                                    // any other code the rows still keep the fields normalized
                                    // above. The server's msg is shown in either case.
                                    if (json.get("code").getAsString().equals("0")) {
                                        Map<String, Object> detailItem = filteredDetails.get(index);
                                        // All rows sharing the randomRelevance value are removed.
                                        // Removal goes through cartRowsC, so the list rebuilt
                                        // from the cart leaves them out.
                                        if (detailItem.containsKey("randomRelevance")) {//删除所有与之相关的存货
                                            String randomR = CommonUtils.getStringValue(detailItem, "randomRelevance");
                                            Iterator<Map<String, Object>> iterator = BusinessState.getInstance().cartRowsC.iterator();
                                            while (iterator.hasNext()) {
                                                Map<String, Object> nextItem = iterator.next();
                                                String randomR1 = CommonUtils.getStringValue(nextItem, "randomRelevance");
                                                if (randomR.equals(randomR1)) {
                                                    iterator.remove();
                                                }
                                            }
                                        } else {
                                            BusinessState.getInstance().cartRowsC.remove(filteredDetails.get(index));
                                        }
                                        // filterByCode rebuilds rv1 with a new adapter from the
                                        // changed cart, keeping the current search text.
                                        filterByCode(query);
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(activity, json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                    listAdapter3.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Other bill types delete from the cart only, with no request. Linked
                            // rows are removed together, as on the server path.
                            Map<String, Object> detailItem = filteredDetails.get(index);
                            if(detailItem.containsKey("randomRelevance")){//删除所有与之相关的存货
                                String randomR = CommonUtils.getStringValue(detailItem, "randomRelevance");
                                Iterator<Map<String, Object>> iterator = BusinessState.getInstance().cartRowsC.iterator();
                                while (iterator.hasNext()){
                                    Map<String,Object> nextItem = iterator.next();
                                    String randomR1 =  CommonUtils.getStringValue(nextItem, "randomRelevance");
                                    if (randomR.equals(randomR1)){
                                        iterator.remove();
                                    }
                                }
                            }else {
                                BusinessState.getInstance().cartRowsC.remove(detailItem);
                            }
                            filterByCode(query);
                            // The label total is worked out again after the cart shrinks.
                            updateApplyNum();
                            dialog.dismiss();
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel draws the list again, so the swiped row shows once more.
                        refreshAdapter();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sums iquantity over BusinessState.cartRowsC, so rows of 1.5 and 2 show "3.5". A total
     * of zero hides the label.
     */
    private void updateApplyNum() {
        List<Map<String, Object>> cartRows = BusinessState.getInstance().cartRowsC;
        // Starts at 0.0, so an empty cart gives a total of zero.
        Double iquantity = 0.0;
        for (Map<String, Object> thisrow : cartRows) {
            double tientry = CommonUtils.getDoubleValue(thisrow, "iquantity");
            iquantity = NumberUtils.add(iquantity, tientry);
        }
        if (iquantity == 0) {
            tvApplyNum.setVisibility(View.GONE);
        } else {
            tvApplyNum.setText(String.valueOf(iquantity));
        }
    }

    /**
     * Returns a divided by b, computed as a times 1/b, then passed through getCreditAcc's format
     * and parsed back. A b of 0 gives 0. Example: b 4 and a 10 give 0.25 × 10 = 2.5 before
     * formatting. Callers pass the exchange rate as b and the quantity as a.
     */
    public double convertQuantity(double b, double a) {
        if (b != 0) {
            double reciprocalB = 1 / b; // 计算b的倒数
            return Double.parseDouble(BusinessState.getInstance().getCreditAcc().format(a * reciprocalB));
        } else {
            return 0; // 换算率为0时返回0
        }
    }


    /**
     * position is a filteredDetails index, taken from the tapped item's position field.
     * Box-packing documents, box rows, box children, unboxing sources and serial rows are refused
     * with a toast. Otherwise a dialog shows pieces, rate and quantity, and for "盘点单" bills
     * confirming sends the row with editprop "E".
     */
    private void editItemQuantity(final int position) {
        Log.e("position", "" + position);
        if (BusinessState.getInstance().getDocType().equalsIgnoreCase("BCBOXUPH")) {
            ToastUtils.showLongToast("装箱暂时不允许此操作");
            return;
        }
        final String boxChildCode = CommonUtils.getStringValue(filteredDetails.get(position), "GeneratingBoxCodeChild");

        if (!TextUtils.isEmpty(CommonUtils.getStringValue(filteredDetails.get(position), "GeneratingBoxCode"))) {
            ToastUtils.showLongToast("箱码不允许修改数量");
            return;
        }

        if (!TextUtils.isEmpty(boxChildCode)) {
            ToastUtils.showLongToast("箱码中的存货不允许修改数量");
            return;
        }

        if (BusinessState.getInstance().getSourceType().equalsIgnoreCase("BCBOXDOWN")) {
            ToastUtils.showLongToast("拆箱暂时不允许此操作");
            return;
        }
        // Serial rows are changed on the serial screen, not here.
        if (filteredDetails.get(position).get("serials")!=null){
            ToastUtils.showLongToast("序列号条码无法修改,请点击序列号进入界面删除");
            return;
        }

        if (position > filteredDetails.size()) {
            return;
        }

        final Map<String, Object> map = filteredDetails.get(position);
        // These values are read once, before any edit. The preview and the quantity difference
        // below therefore use the row as it was when the dialog opened.
        final int igrouptype = CommonUtils.getIntValue(map, "igrouptype");
        final Double iquantity = CommonUtils.getDoubleValue(map, "iquantity");
        final Double inum = CommonUtils.getDoubleValue(map, "inum");
        final Double iinvexchrate = CommonUtils.getDoubleValue(map, "iinvexchrate");

        // autoDismiss is off, so the positive handler decides when the dialog closes, and a
        // refused quantity keeps it open.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.layout_detail_delete_dialog, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .autoDismiss(false)
                .onNegative((negativeDialog, negativeWhich) -> negativeDialog.dismiss())
                .onPositive((new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View view = dialog.getCustomView();

                        TextView tv_num = view.findViewById(R.id.tv_num);
                        TextView tv_changerate = view.findViewById(R.id.tv_changerate);
                        double newquantity = TextFieldUtils.getNumber((EditText) view.findViewById(R.id.ed_quantity));
                        // A quantity of 0 is refused and the dialog stays open.
                        if (newquantity == 0) {
                            ToastUtils.showShortToast("数量不合法");
                            return;
                        }
                        // Only "盘点单" sends the change. For other bill types confirming just closes
                        // the dialog, with the row unchanged.
                        if (BusinessState.getInstance().getBillType().equals("盘点单")) {
                            Stockbean stockbean = new Stockbean();
                            stockbean.ccode = BusinessState.getInstance().getSupplierName();
                            List<JsonObject> list = new ArrayList<>();
                            // The row map is changed before the upload, and it is a cart row. A
                            // copy is kept so that a code other than "0" puts the row back.
                            final Map<String, Object> row = filteredDetails.get(position);
                            final Map<String, Object> original = new HashMap<>(row);
                            // iquantity takes the new value and icvcquantity the signed change: 10
                            // to 14 gives 4, and 10 to 6 gives (10 − 6) × −1 = −4. An unchanged
                            // quantity takes the else branch with a change of zero.
                            if (filteredDetails.get(position).containsKey("iquantity") && filteredDetails.get(position) != null) {
                                filteredDetails.get(position).put("iquantity", newquantity);
                                if (newquantity > iquantity) {//增加数量  数量差为正数
                                    double sub = NumberUtils.subtract(newquantity, iquantity);
                                    filteredDetails.get(position).put("icvcquantity", sub);
                                } else {//减少数量 数量差为负数
                                    double sub1 = NumberUtils.multiply((iquantity - newquantity), -1.0);
                                    filteredDetails.get(position).put("icvcquantity", sub1);
                                }
                            } else {
                                filteredDetails.get(position).put("icvcquantity", "");
                            }
                            // Both inum and icvcnum become the piece count for the new quantity,
                            // so 30 at rate 12 gives 2.5 before formatting. A rate of 0 gives 0.
                            if (filteredDetails.get(position).containsKey("inum") && filteredDetails.get(position).get("inum") != null) {
                                filteredDetails.get(position).put("icvcnum", convertQuantity(iinvexchrate, newquantity));//修改件数
                                filteredDetails.get(position).put("inum", convertQuantity(iinvexchrate, newquantity));//修改件数
                            }
                            // The remaining fields are normalized in the same way as in
                            // deleteItem.
                            if (filteredDetails.get(position).containsKey("cbatch") && filteredDetails.get(position).get("cbatch") != null) {
                                filteredDetails.get(position).put("ccvbatch", filteredDetails.get(position).get("cbatch").toString());//批号
                            } else {
                                filteredDetails.get(position).put("ccvbatch", "");
                            }
                            if (filteredDetails.get(position).containsKey("cposition") && filteredDetails.get(position).get("cposition") != null) {
                                if (filteredDetails.get(position).get("cposcode") != null) {
                                    filteredDetails.get(position).put("cposition", filteredDetails.get(position).get("cposcode").toString());//货位
                                } else {
                                    filteredDetails.get(position).put("cposition", "");
                                }
                            } else {
                                filteredDetails.get(position).put("cposition", "");
                            }
                            if (filteredDetails.get(position).containsKey("cassunit") && filteredDetails.get(position).get("cassunit") != null) {
                                filteredDetails.get(position).put("cassunit", filteredDetails.get(position).get("cassunit").toString());
                            } else {
                                filteredDetails.get(position).put("cassunit", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree1") && filteredDetails.get(position).get("cfree1") != null) {
                                filteredDetails.get(position).put("cfree1", filteredDetails.get(position).get("cfree1").toString());
                            } else {
                                filteredDetails.get(position).put("cfree1", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree2") && filteredDetails.get(position).get("cfree2") != null) {
                                filteredDetails.get(position).put("cfree2", filteredDetails.get(position).get("cfree2").toString());
                            } else {
                                filteredDetails.get(position).put("cfree2", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree3") && filteredDetails.get(position).get("cfree3") != null) {
                                filteredDetails.get(position).put("cfree3", filteredDetails.get(position).get("cfree3").toString());
                            } else {
                                filteredDetails.get(position).put("cfree3", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree4") && filteredDetails.get(position).get("cfree4") != null) {
                                filteredDetails.get(position).put("cfree4", filteredDetails.get(position).get("cfree4").toString());
                            } else {
                                filteredDetails.get(position).put("cfree4", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree5") && filteredDetails.get(position).get("cfree5") != null) {
                                filteredDetails.get(position).put("cfree5", filteredDetails.get(position).get("cfree5").toString());
                            } else {
                                filteredDetails.get(position).put("cfree5", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree6") && filteredDetails.get(position).get("cfree6") != null) {
                                filteredDetails.get(position).put("cfree6", filteredDetails.get(position).get("cfree6").toString());
                            } else {
                                filteredDetails.get(position).put("cfree6", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree7") && filteredDetails.get(position).get("cfree7") != null) {
                                filteredDetails.get(position).put("cfree7", filteredDetails.get(position).get("cfree7").toString());
                            } else {
                                filteredDetails.get(position).put("cfree7", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree8") && filteredDetails.get(position).get("cfree8") != null) {
                                filteredDetails.get(position).put("cfree8", filteredDetails.get(position).get("cfree8").toString());
                            } else {
                                filteredDetails.get(position).put("cfree8", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree9") && filteredDetails.get(position).get("cfree9") != null) {
                                filteredDetails.get(position).put("cfree9", filteredDetails.get(position).get("cfree9").toString());
                            } else {
                                filteredDetails.get(position).put("cfree9", "");
                            }
                            if (filteredDetails.get(position).containsKey("cfree10") && filteredDetails.get(position).get("cfree10") != null) {
                                filteredDetails.get(position).put("cfree10", filteredDetails.get(position).get("cfree10").toString());
                            } else {
                                filteredDetails.get(position).put("cfree10", "");
                            }
                            if (filteredDetails.get(position).containsKey("iexpiratdatecalcu") && filteredDetails.get(position).get("iexpiratdatecalcu") != null) {
                                if (filteredDetails.get(position).get("iexpiratdatecalcu").toString().equalsIgnoreCase("按月") || filteredDetails.get(position).get("iexpiratdatecalcu").toString().equals("1")) {
                                    filteredDetails.get(position).put("iexpiratdatecalcu", "1");
                                } else {
                                    filteredDetails.get(position).put("iexpiratdatecalcu", "2");
                                }
                            } else {
                                filteredDetails.get(position).put("iexpiratdatecalcu", "");
                            }
                            // Sent with editprop "E". autoid and the header id are added in the
                            // same way as in the delete path.
                            JsonObject obj1 = AutoIdHelper.JsonConverter.toJsonTree(filteredDetails.get(position)).getAsJsonObject();
                            obj1.addProperty("editprop", "E");
                            obj1.addProperty("ccvcode", stockbean.ccode);
                            System.out.println("detailact-map-->" + String.valueOf(filteredDetails.get(position)));
                            if (filteredDetails.get(position).get("autoid") != null) {
                                obj1.addProperty("autoid", filteredDetails.get(position).get("autoid").toString());
                            }

                            for (int i = 0; i < BusinessState.getInstance().getHeaderJson().size(); i++) {
                                if (BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("ccvcode").getAsString().equals(BusinessState.getInstance().getSupplierName())) {
                                    stockbean.id = BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString();
                                    obj1.addProperty("id", BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString());
                                }
                            }
                            list.add(obj1);
                            stockbean.body = list;
                            Gson gson = new Gson();
                            JsonObject objs = new JsonParser().parse(gson.toJson(stockbean)).getAsJsonObject();
                            // The change goes through updateVoucherAllRow. Code "0" rebuilds the
                            // list from the edited cart and closes the dialog, and the msg appears
                            // either way.
                            ServerApi.updateVoucherAllRow(objs, new BaseObserver<JsonObject>(activity) {
                                @Override
                                public void onSuccess(JsonObject json) {
                                    System.out.println("json-->" + json.toString());
                                    if (json.get("code").getAsString().equals("0")) {
                                        filterByCode(query);
                                        dialog.dismiss();
                                    } else {
                                        row.clear();
                                        row.putAll(original);
                                    }
                                    Toast.makeText(activity, json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                }

                                // On a request error the row is restored just as on a refused
                                // code, then the base observer handles the error.
                                @Override
                                public void onError(Throwable throwable) {
                                    row.clear();
                                    row.putAll(original);
                                    super.onError(throwable);
                                }
                            });
                        } else {
                            dialog.dismiss();
                        }
                    }
                })).build();

        // The labels are filled before the dialog is shown. With a zero rate the piece and rate
        // labels stay as the layout sets them.
        View view = dialog.getCustomView();
        TextView tv_num = view.findViewById(R.id.tv_num);
        TextView tv_changerate = view.findViewById(R.id.tv_changerate);
        if (iinvexchrate != 0) {
            // new BigDecimal(double) keeps the exact binary value, so 0.1 turns into
            // 0.1000000000000000055511151231257827021181583404541015625. The formatter and
            // trimTrailingZeros then shorten it.
            BigDecimal bigDecimal1 = new BigDecimal(inum);
            tv_num.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getCreditAcc().format(bigDecimal1.toPlainString())));
            BigDecimal bigDecimal2 = new BigDecimal(iinvexchrate);
            tv_changerate.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getCashAcc().format(bigDecimal2.toPlainString())));
        }
        // The field starts with the current quantity, formatted by getDebitAcc with trailing zeros
        // removed, and the cursor is placed after it.
        final EditText ed_quantity = view.findViewById(R.id.ed_quantity);
        BigDecimal bigDecimal3 = new BigDecimal(iquantity);
        ed_quantity.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getDebitAcc().format(bigDecimal3.toPlainString())));
        TextFieldUtils.moveCursorToEnd(ed_quantity);
        ed_quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double quantity = TextFieldUtils.getNumber(ed_quantity);
                if (quantity == 0) {
                    return;
                }
                // This is a preview only. With igrouptype 2 and isFloatRateRuleZero set, the
                // rate is derived from the original piece count: 30 against 3 pieces shows 10.
                // Otherwise pieces are quantity over the original rate: 30 at rate 12 shows 2.5. A
                // zero quantity leaves both labels as they are.
                if (igrouptype == 2) {

                    boolean attrb = BusinessState.getInstance().soundSettings.isFloatRateRuleZero();
                    if (attrb) {
                        if (inum != 0) {
                            double a = quantity / inum;
                            BigDecimal tongBigDecimal = new BigDecimal(a);
                            tv_changerate.setText(BusinessState.getInstance().getCashAcc().format(tongBigDecimal.toPlainString()));
                        }
                    } else {
                        if (iinvexchrate != 0) {
                            double a = quantity / iinvexchrate;
                            BigDecimal tongBigDecimal = new BigDecimal(a);
                            tv_num.setText(BusinessState.getInstance().getCreditAcc().format(tongBigDecimal.toPlainString()));
                        }
                    }


                } else {

                    if (iinvexchrate != 0) {
                        double a = quantity / iinvexchrate;
                        BigDecimal tongBigDecimal = new BigDecimal(a);
                        tv_num.setText(BusinessState.getInstance().getCreditAcc().format(tongBigDecimal.toPlainString()));
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Rebuilds items3 from filteredDetails as it stands and gives it to the current adapter.
     * Unlike filterByCode, it applies no code filter again and keeps the adapter and the swipe
     * helper.
     */
    private void refreshAdapter() {
        buildFilteredItems();
        listAdapter3.setData(items3);
    }

    /**
     * 加载明细显示列配置
     */
    private void loadGridConfig() {
        // Loads the "detail" grid configuration for the current bill type through
        // CursorBeanLoader. initData calls it once, and every builder reads the result.
        final String billType = BusinessState.getInstance().getBillType();
        final CursorBeanLoader tempLoader = new CursorBeanLoader();
        gridConfigs = tempLoader.loadList(SqlQueries.selectGridConfig(billType, "detail"),
                GridConfig.class);
    }

    /**
     * 构建明细头信息
     */
    private List<String> buildRowValues(Map<String, Object> row) {
        // Builds the header values in the order title, quantity, subtitle. A box row gives the
        // box_code string, a dash and boxbarcode, then boxNum and an empty subtitle. Any other row
        // gives "cinvcode - cinvname", iquantity as Double text (3 gives "3.0"), and cbarcode, or
        // barcode when GeneratingBoxCodeChild is set.
        final List<String> lstValue = new ArrayList<>();
        if (!TextUtils.isEmpty(CommonUtils.getStringValue(row, "GeneratingBoxCode"))) //箱码：显示箱码及箱码数量
        {
            lstValue.add(getString(R.string.box_code) + "-" + CommonUtils.getStringValue(row, "boxbarcode"));
            lstValue.add(CommonUtils.getDoubleValue(row, "boxNum").toString());
            lstValue.add("");
        } else {
            lstValue.add(CommonUtils.getStringValue(row, "cinvcode") + " - " + CommonUtils.getStringValue(row, "cinvname"));
            lstValue.add(CommonUtils.getDoubleValue(row, "iquantity").toString());
            if (TextUtils.isEmpty(CommonUtils.getStringValue(row, "GeneratingBoxCodeChild"))) {
                lstValue.add(CommonUtils.getStringValue(row, "cbarcode"));
            } else {
                lstValue.add(CommonUtils.getStringValue(row, "barcode"));
            }
        }
        return lstValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 22 with result 21 reloads all three lists with an empty filter. The server
        // queries use the current page and page2 values, and the stored query is left unchanged.
        if (requestCode==22 && resultCode == 21) {
            loadAllItems("");
            loadNonZeroItems("");
            filterByCode("");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Rebuilds the cart list each time the activity resumes, so cart changes made on other
        // screens show in rv1.
        filterByCode("");
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_stock;
    }

}
