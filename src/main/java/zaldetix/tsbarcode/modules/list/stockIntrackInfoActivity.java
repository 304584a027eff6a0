/*
 * Shows a list of orders, built from the JSON array held in BusinessState, with one expandable row
 * per order whose children are the columns that the database grid configs mark as shown. initData
 * runs initFields first, because building the rows reads rfConfig and gridConfigs. A submitted
 * search narrows the rows into filteredList and sets filtering, so row clicks and the send button
 * use positions in whichever list is on screen. The send button returns the one checked row's
 * index in titleList under result code 20202, and refuses when no row or more than one row is
 * checked.
 */
package zaldetix.tsbarcode.modules.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * desc   : 订单列表界面
 */
public class stockIntrackInfoActivity extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;

    ExpandableAdapterImpl adapter;
    LinearLayoutManager layoutManager;

    List<TitleData> titleList;
    List<TitleData> filteredList;
    List<GridConfig> gridConfigs;
    JsonArray dataArray;
    SearchView searchView;
    RFConfig rfConfig;
    @BindView(R.id.btn_detail)
    Button btnDetail;
    @BindView(R.id.btn_ok_send)
    Button btnOkSend;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_intrack_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initFields();
        // The array order fixes the order of titleList, so an index returned later also points
        // into this array.
        dataArray = BusinessState.getInstance().getExtraJson();
        titleList = buildTitleList(dataArray);
        initAdapter();
    }


    private void initFields() {
        // The code of rfConfig is the JSON key whose value becomes each row's title.
        rfConfig = getIntent().getParcelableExtra("rfconfig");
        this.loadGridConfigs();

        this.toolbar.setTitle(this.getString(R.string.order_lists));
        this.setSupportActionBar(toolbar);
        this.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.refer_list_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        searchView = (SearchView) item.getActionView();
        SearchView.SearchAutoComplete textSearch = searchView.findViewById(R.id.search_src_text);
        textSearch.setHintTextColor(this.getResources().getColor(android.R.color.white));
        textSearch.setTextColor(this.getResources().getColor(android.R.color.white));
        textSearch.setTextSize(18);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens only on submit; onQueryTextChange returns false and does
                // nothing, so typing alone leaves the list unchanged.
                stockIntrackInfoActivity.this.filterOrders(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnCloseListener(this::clearSearch);

        return super.onCreateOptionsMenu(menu);
    }

    private boolean clearSearch() {
        if (null != filteredList && filteredList.size() > 0) {
            filteredList.clear();
        }

        // Checks are cleared so that a selection made in the filtered view is not carried into the
        // full list.
        for (TitleData model : titleList) {
            model.isChecked = false;
        }

        this.adapter.setData(titleList);
        // With filtering false, row clicks and the send button index titleList again.
        filtering = false;
        return false;
    }

    boolean filtering = false;

    /**
     * 搜索
     *
     * @param query
     */

    private void filterOrders(String query) {
        // With fewer than two orders there is nothing to narrow, so the search returns without
        // touching the list.
        if (this.dataArray.size() < 2) return;

        List<TitleData> matches = new ArrayList<>();
        for (TitleData model : this.titleList) {
            // Every row's check is cleared, matching or not, so the new view starts with nothing
            // selected.
            model.isChecked = false;
            // This is a case-sensitive substring test; for example, the query "12" matches the
            // code "A120".
            if (model.codeName.contains(query)) {
                matches.add(model);
            }
        }

        if (matches.size() > 0) {
            this.filteredList = matches;
            this.adapter.setData(this.filteredList);
            filtering = true;
        } else {
            // When nothing matches, only a toast appears; the shown list and the filtering flag
            // stay as they were, though the checks were already cleared above.
            ToastUtils.showLongToast(R.string.not_find_orders);
        }
    }

    private List<TitleData> buildTitleList(JsonArray dataArray) {
        List<TitleData> orders = new ArrayList<>();
        String codeName = rfConfig.getCode();

        for (int i = 0, size = dataArray.size(); i < size; i++) {
            JsonObject orderJson = dataArray.get(i).getAsJsonObject();

            TitleData title = new TitleData();
            title.codeName = JsonUtils.getString(orderJson, codeName);
            title.isChecked = false;// 初始化的时候为不选中

            List<ReferColumnItem> elements = new ArrayList<>();
            for (GridConfig grid : this.gridConfigs) {
                // Only columns with isShow equal to 1 become children, in the order of
                // gridConfigs, and each keeps its configured index.
                boolean isShow = grid.getIsShow() == 1;
                if (!isShow) continue;

                ReferColumnItem colItem = new ReferColumnItem();
                colItem.text = grid.getColumnTextMod();
                colItem.index = grid.getIn_dex();
                // The cell value is read from the order JSON using the column id as the key.
                colItem.value = JsonUtils.getString(orderJson, grid.getColumnId());
                elements.add(colItem);
            }

            title.elements = elements;

            // 把Json赋值到itemJson
            title.setItemJson(orderJson);
            orders.add(title);
        }

        return orders;
    }

    private void initAdapter() {
        adapter = new ExpandableAdapterImpl(this.titleList);
        adapter.setTitleModelListener((position) -> {
            stockIntrackInfoActivity.this.onItemClicked(position);
        });

        layoutManager = new LinearLayoutManager(this);
        this.rv.setLayoutManager(layoutManager);
        this.rv.setAdapter(adapter);
    }

    /**
     * 点击列表Item
     *
     * @param position Item位置
     */
    private void onItemClicked(int position) {
        // The clicked position refers to the list the adapter shows, so the matching list must be
        // used, or a filtered click would toggle the wrong order.
        if (filtering) {
            toggleSelection(filteredList, position);
        } else {
            toggleSelection(titleList, position);
        }
    }

    /**
     * Flips the clicked row. If it became checked, the first other checked row found is cleared
     * and the loop stops. For example, with row 0 checked, a click on row 2 checks 2 and clears 0.
     * Unchecking a row leaves the others alone.
     */
    private void toggleSelection(List<TitleData> list, int position) {
        TitleData model = list.get(position);
        model.isChecked = !model.isChecked;// 取反

        for (int i = 0; i < list.size(); i++) {
            if (i == position) continue;

            if (list.get(i) instanceof TitleData) {
                if (model.isChecked) {// 如果选中了，取消其他已选中的
                    TitleData model1 = (TitleData) list.get(i);
                    if (model1.isChecked) {
                        model1.isChecked = false;
                        break;
                    }
                }
            }
        }

        // Two rows may have changed, so the whole list is redrawn.
        this.adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.btn_detail, R.id.btn_ok_send, R.id.btn_cancel})
    public void onViewClicked(View view) {
        this.adapter.collapseAll();

        switch (view.getId()) {
            case R.id.btn_detail:  // 详细
                break;
            case R.id.btn_ok_send:          /// 完成传输
                List<Integer> selectedOrders;
                if (filtering) {
                    // The result must use positions in titleList, so each checked filtered row is
                    // mapped back by equals. TitleData does not override equals, so this compares
                    // identity; a filtered row that is titleList element 5 yields 5.
                    selectedOrders = new ArrayList<>();
                    for (TitleData model : this.filteredList) {
                        int index, count = this.titleList.size();
                        for (index = 0; index < count; index++) {
                            if (model.equals(this.titleList.get(index))) {
                                if (model.isChecked) {
                                    selectedOrders.add(index);
                                }
                            }
                        }
                    }
                } else {
                    // Without a filter, this collects every index from 0 to size-1 whose row is
                    // checked.
                    selectedOrders = Stream.range(0, this.titleList.size()).filter((Predicate<Integer>) this::isChecked).collect(Collectors.toList());
                }

                if (selectedOrders.size() == 0) {
                    showMessageDialog(activity, R.string.please_select_order);
                    return;
                }

                if (selectedOrders.size() > 1) {
                    showTextDialog(activity, "不能选择多张单据");
                    return;
                }

                Intent intent = new Intent();
                // The single index goes back under "nos", and the calling screen uses it to pick
                // the order from the original array.
                intent.putIntegerArrayListExtra("nos", (ArrayList<Integer>) selectedOrders);
                this.setResult(20202, intent);
                this.finish();
                break;
            case R.id.btn_cancel:           ///  取消
                this.finish();
                break;
        }
    }

    private boolean isChecked(Integer i) {
        return this.titleList.get(i).isChecked;
    }

    private void loadGridConfigs() {
        String sql = SqlQueries.selectGridConfig("对应入库号", "对应入库号");
        CursorBeanLoader beanLoader = new CursorBeanLoader();
        // The grid configs decide which order fields appear as child columns in buildTitleList.
        this.gridConfigs = beanLoader.loadList(sql, GridConfig.class);
    }
}
