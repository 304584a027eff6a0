/*
 * Lets the user pick one or more orders from the header JSON, or from the detail JSON in
 * production-order-line mode, held by BusinessState. Each order becomes a checkable, expandable
 * row whose child items are the visible columns from the grid configuration in the local database.
 * A submitted search narrows the display to matching rows in filteredRows, and the filtering flag
 * tells clicks and checkbox events which list their positions refer to. On OK, the checked rows
 * become indices into the full row list, which also index orders. The selection is checked against
 * the fill-mode config and then sent to MenuNavigator or returned as result 101 under "nos".
 * initFields must run before buildRows, because it supplies config, proOrderRow and gridConfigs.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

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
import zaldetix.tsbarcode.modules.common.billcode.DocumentType;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class ReferListAct extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.selectAll)
    CheckBox selectAll;
    @BindView(R.id.btn_detail)
    Button btnDetail;
    @BindView(R.id.btn_ok_send)
    Button btnOkSend;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    /**
     * The JSON source of the rows; buildRows adds exactly one row per element in the same order,
     * so an index into rows is also an index into orders, and getFieldValue relies on this.
     */
    JsonArray orders;

    ExpandableAdapterImpl adapter;
    LinearLayoutManager layoutManager;
    List<ReferTitleData> rows;  //数据列表
    /**
     * Holds the same ReferTitleData objects as rows, so a check made while filtering is also seen
     * through rows.
     */
    List<ReferTitleData> filteredRows; // 过滤后的
    List<GridConfig> gridConfigs; //grid配置

    SearchView searchView;

    /**
     * When true, adapter positions refer to filteredRows instead of rows.
     */
    boolean filtering = false; // 是否过滤

    private String proOrderRow;

    /**
     * Read from the intent; buildRows calls config.getCode() directly, so the activity needs this
     * extra.
     */
    RFConfig config; //填充方式,是否为单编码,单名称等
    @Override
    protected int getLayoutId() {
        return R.layout.activity_refer_part_sel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refer_list) {
            Intent config = new Intent(this, ReferConfigAct.class);
            config.putExtra("rfconfig", this.config);
            startActivity(config);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refer_list_search, menu);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(android.R.color.white));
        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.white));
        searchAutoComplete.setTextSize(17);
        searchAutoComplete.setHint("");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Line breaks are removed before matching, because titles are matched with
                // contains and an embedded break would make a match fail.
                query = TextFieldUtils.stripLineBreaks(query);
                filterRows(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter; only a submitted query calls filterRows.
                return false;
            }
        });

        searchView.setOnCloseListener(() -> resetFilter());

        return super.onCreateOptionsMenu(menu);
    }
    //关闭搜索时恢复完整列表
    private boolean resetFilter(){
        if(filteredRows !=null && filteredRows.size() >0)
            filteredRows.clear();
        // Collapses expanded rows before the data is swapped so no row stays expanded across the
        // change.
        adapter.collapseAll();

        for (ReferTitleData row : rows ) {
            row.isChecked = false;
        }
        adapter.setData(rows);
        filtering = false;
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initFields();
        // A "ProOrderRow" extra switches the source to the detail JSON and the toolbar title to
        // the order-line title.
        if(proOrderRow == null){
            orders = BusinessState.getInstance().getHeaderJson();
        }else {
            orders = BusinessState.getInstance().getDetailJson();
            toolbar.setTitle(R.string.Production_order_line);
        }
        rows = buildRows(orders);
        setupAdapter();
        // Select-all is offered only when the caller asks for it. ChildCheckListener keeps that
        // box in step with the individual row checks.
        if(getIntent().getBooleanExtra("isSelectAll",false)==true){
            selectAll.setVisibility(View.VISIBLE);
            selectAll.setOnCheckedChangeListener(new SelectAllListener());
            adapter.setCheckBoxOnClickListener(new ChildCheckListener());
        }
    }

    private void initFields(){
        config = getIntent().getParcelableExtra("rfconfig");
        proOrderRow = getIntent().getStringExtra("ProOrderRow");//生产订单行选择
        // Needs proOrderRow already read, because loadGridConfig uses it to choose the fallback
        // list name.
        loadGridConfig();
        toolbar.setTitle(getString(R.string.order_lists));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view->onNavigationClick(view));
    }

    private void onNavigationClick(View v){
        this.finish();

    }
    //搜索筛选
    private void filterRows(String keyword) {
        if (orders.size() < 2 ) return;
        selectAll.setText(getString(R.string.select_all));
        List<ReferTitleData> matches = new ArrayList<>();
        adapter.collapseAll();
        for (ReferTitleData row : rows) {
            row.isChecked = false;
            if (row.title.contains(keyword))
                matches.add(row);
        }
        if(matches.size() > 0){
            filteredRows = matches;
            adapter.setData(filteredRows);
            filtering = true;
        }else{
            ToastUtils.showLongToast(R.string.not_find_orders);
        }
    }

    /**
     * Builds one row per JSON element. The title comes from the field named by config.getCode().
     * The left and right child titles hold the customer code and name for the two customer-facing
     * bill types and the vendor code and abbreviation for every other type. The child items are
     * the visible grid columns, each valued from the same element.
     */
    private List<ReferTitleData> buildRows(JsonArray array) {
        List<ReferTitleData> rows = new ArrayList<>();
        String field = config.getCode();
        for (int i = 0, l = array.size(); i < l; i++) {
            JsonObject item = array.get(i).getAsJsonObject();
            ReferTitleData row = new ReferTitleData();
            row.title = JsonUtils.getString(item, field);

            if (BusinessState.getInstance().getBillType().equals("销售出库") || BusinessState.getInstance().getBillType().equals("发货单")) {
                row.childTitleLeft = JsonUtils.getString(item, "ccuscode");
                String ccusname = JsonUtils.getString(item, "cCusName");
                // When the "cCusName" value is empty, the lowercase "ccusname" key is tried
                // instead.
                if (ccusname.equals("")) {
                    ccusname = JsonUtils.getString(item, "ccusname");
                }
                row.childTitleRight = ccusname;
            } else {
                row.childTitleLeft = JsonUtils.getString(item, "cvencode");
                row.childTitleRight = JsonUtils.getString(item, "cvenabbname");
            }

            // In production-order-line mode for the materials-out bill type, the title becomes the
            // order code and the right child title the line sequence, replacing what was set
            // above.
            if (BusinessState.getInstance().getBillType().equals("材料出库") && proOrderRow != null) {
                row.title = JsonUtils.getString(item, "Mocode");
                row.childTitleLeft = "行号";
                row.childTitleRight = JsonUtils.getString(item, "MoSeq");
            }
            row.invCode = JsonUtils.getString(item, "cinvcode");
            row.invName = JsonUtils.getString(item, "cinvname");
            row.isChecked = false;
            List<ReferColumnItem> childItems = new ArrayList<>();
            // This loop variable hides the config field, so inside the loop config is the
            // GridConfig row, not the RFConfig.
            for (GridConfig config : gridConfigs) {
                // Only columns with isShow equal to 1 become child items.
                if (!(config.getIsShow() == 1)) continue;
                ReferColumnItem childItem = new ReferColumnItem();
                childItem.text = config.getColumnTextMod();
                childItem.index = config.getIn_dex();
                childItem.value = JsonUtils.getString(item, config.getColumnId());
                childItems.add(childItem);
            }
            //保存此字段至子列表
            row.childItems = childItems;
            // Keeps the whole JSON element on the row next to the derived fields.
            row.setItemJson(item);
            rows.add(row);
        }
        return rows;
    }

    private void setupAdapter() {
        adapter = new ExpandableAdapterImpl(rows);
        // Taps on a row's title go to onItemClicked with the adapter position.
        adapter.setTitleModelListener(position ->
                 onItemClicked(position));
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    private void onItemClicked(int position) {
        // The position belongs to whichever list the adapter is showing, so the matching list is
        // picked here.
        if(filtering){
            toggleItem(filteredRows, position);
        }else{
            toggleItem(rows, position);
        }
    }

    /**
     * Flips the clicked row's check. When BusinessState's code field is "ccode", selection becomes
     * single: checking B while A is checked unchecks A and redraws the whole list. The loop stops
     * at the first other checked row it finds. Unchecking a row changes no other row. Any
     * exception, such as a position out of range, is printed and ignored.
     */
    private void toggleItem(List<ReferTitleData> rows,int position) {
        try {
            ReferTitleData row = rows.get(position);
            if(!(row instanceof ReferTitleData))
                return;
            row.isChecked = !row.isChecked;
            /**
             * 单编码选择时,勾选一项后取消另一已勾选项
             */
            String code = BusinessState.getInstance().getCodeField();
            if (code != null && code.equals("ccode")) {
                for (int i = 0; i < rows.size(); i++) {
                    if ((i != position) && (rows.get(i) instanceof ReferTitleData) && row.isChecked) {
                        ReferTitleData other = rows.get(i);
                        if (other.isChecked) {
                            other.isChecked = false;
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                return;
            }
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.btn_detail, R.id.btn_ok_send, R.id.btn_cancel})
    public void onViewClicked(View view) {
        // Collapses expanded rows for every button, including btn_detail, which does nothing else.
        adapter.collapseAll();
        switch (view.getId()) {
            case R.id.btn_detail:
                break;
            case R.id.btn_ok_send:
                List<Integer> selectedRows = new ArrayList<>();
                // While filtering, each filtered row is found in rows with equals, so the indices
                // belong to the full list. For example, rows [A, B, C] filtered to a checked [C]
                // gives [2].
                if (filtering) { // 查找索引
                    for (ReferTitleData filteredRow : filteredRows) {
                        for (int i = 0; i < rows.size(); i++) {
                            if (filteredRow.equals(rows.get(i))) {
                                if (filteredRow.isChecked)
                                    selectedRows.add(i);
                            }
                        }
                    }
                } else {
                    // Without a filter, the result is simply the indices of checked rows in list
                    // order.
                    List<Integer> integers = Stream.range(0, rows.size()).filter((com.annimon.stream.function.Predicate<Integer>) index -> isItemSelected(index)).collect(Collectors.toList());
                    selectedRows = integers;
                }

                if(selectedRows.size() == 0){
                    showMessageDialog(activity, R.string.please_select_order);
                    return;
                }
                // Production-order-line mode accepts exactly one row.
                if(proOrderRow != null && selectedRows.size() > 1) {
                    showTextDialog(activity, getString(R.string.Not_alone));
                    return;
                }

                //检查填充方式
                boolean allowed = true;
                if(BusinessState.getInstance().getDocType() != null){
                    if(BusinessState.getInstance().getDocType().equalsIgnoreCase("BCPrdInH")){
                        if (BusinessState.getInstance().getDocType().equalsIgnoreCase("BCPrdInH") &&
                                config.getCode() != null && config.getCode().equals("ccode") &&
                                config.getName() != null && config.getName().equals("ccode")) {
                            // 名称
                            String name = config.getName();
                            if (name != null && !TextUtils.isEmpty(name))
                                allowed = hasSameValue(selectedRows, name);
                            if (!allowed) {
                                showTextDialog(activity, config.getRemark());
                                return;
                            }
                        }
                    }else {
                        if(config.getCodes() != null && config.getCodes().size() >0){
                            List<String> codes = config.getCodes();
                            for(String code : codes){
                                if (!hasSameValue(selectedRows, code)) {
                                    showTextDialog(activity, config.getRemark());
                                    return;
                                }
                            }
                        }else{
                            String name = config.getName();
                            if (name != null && !TextUtils.isEmpty(name)) {
                                allowed = hasSameValue(selectedRows, name);
                            }
                            if (!allowed) {
                                showTextDialog(activity, config.getRemark());
                                return;
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                // Status 1 sends the selection on to the bill type's screen, with the caller's
                // request_code forwarded (-1 if it was absent). Any other status returns the
                // indices to the caller with result code 101.
                if(config.getStatus() == 1) {
                    BusinessState state = BusinessState.getInstance();
                    MenuNavigator navigator = new MenuNavigator(activity);
                    intent.putIntegerArrayListExtra("nos", (ArrayList<Integer>)selectedRows);
                    intent.putExtra("request_code", getIntent().getIntExtra("request_code", -1));
                    navigator.dispatchWithIntent(state.getBillType(), intent);
                } else {
                    intent.putIntegerArrayListExtra("nos", (ArrayList<Integer>)selectedRows);
                    setResult(101, intent);
                }
                if(BusinessState.getInstance() !=null)
                    BusinessState.getInstance().clearLists();
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }
    //根据是否选中,过滤列表
    private boolean isItemSelected(Integer index){
        ReferTitleData row = rows.get(index);
        return row.isChecked;
    }

    /**
     * Picks the grid-config list name from the reference code. In production-order-line mode, a
     * fixed order-line list name is used when none is found. The database rows for the current
     * bill type and that list define the child columns.
     */
    private void loadGridConfig() {
        String list = DocumentType.getList(BusinessState.getInstance().getRefCode());
        // 生产订单 -> 生产订单行列表
        if(TextUtils.isEmpty(list) && proOrderRow != null){
            list = "生产订单行list";
        }
        String sql = SqlQueries.selectGridConfig(BusinessState.getInstance().getBillType(), list);
        gridConfigs = new CursorBeanLoader().loadList(sql, GridConfig.class);
    }
    //识别相同
    private boolean hasSameValue(List<Integer> selectedRows, String column) {
        if (selectedRows.size() <= 1) return true;
        Integer first = Stream.of(selectedRows).findFirst().orElse(0);
        String name = getFieldValue(column, first);
        return Stream.of(selectedRows).map((com.annimon.stream.function.Function<Integer, String>) index -> getFieldValue(column, index)).allMatch(s -> isSameText(name, s));
    }
    //根据column和index获取相关值
    private String getFieldValue(String column, Integer index) {
        JsonObject json = orders.get(index).getAsJsonObject();
        String v = JsonUtils.getString(json, column);
        return v;
    }
    //判别text相等
    private static boolean isSameText(String text, String v) {
        return TextUtils.equals(text, v);
    }

    /**
     * Sets every displayed row's check to the box's new state, rebinds the adapter and flips the
     * label between select-all and select-none according to the current label.
     */
    private class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            adapter.collapseAll();  // 重置展开行
            List<ReferTitleData> list = new ArrayList<>();
            if(filtering && (filteredRows != null && filteredRows.size() >0)){
                for (int i = 0; i < filteredRows.size(); i++) {
                    Object object = filteredRows.get(i);
                    if(object instanceof ReferTitleData) {
                        ReferTitleData itemData = (ReferTitleData) object;
                        itemData.isChecked = b;
                        list.add(itemData);
                    }
                }

                adapter.setData(filteredRows);
                if (selectAll.getText().equals(getString(R.string.select_all))) {
                    selectAll.setText(getString(R.string.select_none));
                } else {
                    selectAll.setText(getString(R.string.select_all));
                }
            }else{
                for (int i = 0; i < rows.size(); i++) {
                    Object object = rows.get(i);
                    if(object instanceof ReferTitleData){
                        ReferTitleData itemData = (ReferTitleData)object;
                        itemData.isChecked = b;
                        list.add(itemData);
                    }
                }

                // The new list holds the same row objects in the same order, so existing indices
                // into rows stay valid.
                rows = list;
                adapter.setData(rows);
                if (selectAll.getText().equals(getString(R.string.select_all))) {
                    selectAll.setText(getString(R.string.select_none));
                } else {
                    selectAll.setText(getString(R.string.select_all));
                }

            }

        }
    }
    /**
     * Applies the tapped checkbox to its row in the displayed list, then counts checked rows
     * against the total. The select-all box is checked, with the select-none label, only when all
     * rows are checked. For example, 3 of 3 checked gives checked; 2 of 3 gives unchecked and the
     * select-all label.
     */
    private class ChildCheckListener implements ExpandableAdapterImpl.OnCheckBoxClickListener{
        @Override
        public void onCheckBoxClick(int position, boolean checked) {
            int count =0;
            int total = 0;
            if(filtering && filteredRows != null && filteredRows.size() >0) {
                if (filteredRows.get(position) instanceof ReferTitleData) {
                    ReferTitleData clickedBean = (ReferTitleData) filteredRows.get(position);
                    clickedBean.isChecked = checked;
                }
                for (int i = 0; i < filteredRows.size(); i++) {
                    Object object = filteredRows.get(i);
                    if (object instanceof ReferTitleData) {
                        ReferTitleData child = (ReferTitleData) object;
                        if (child.isChecked) { // 判断是否全选状态
                            count++;
                        }
                        total++;
                    }
                }
            }else {
                if (rows.get(position) instanceof ReferTitleData) {
                    ReferTitleData clickedBean = (ReferTitleData) rows.get(position);
                    clickedBean.isChecked = checked;
                }
                for (int i = 0; i < rows.size(); i++) {
                    Object object = rows.get(i);
                    if (object instanceof ReferTitleData) {
                        ReferTitleData child = (ReferTitleData) object;
                        if (child.isChecked) { // 判断是否全选状态
                            count++;
                        }
                        total++;
                    }
                }
            }

            // The listener is removed while the box is set, so this programmatic change does not
            // run SelectAllListener and re-check or uncheck every row.
            selectAll.setOnCheckedChangeListener(null);
            if (count != total) {
                selectAll.setChecked(false);
                selectAll.setText(getString(R.string.select_all));
            } else {
                selectAll.setChecked(true);
                selectAll.setText(getString(R.string.select_none));
            }
            selectAll.setOnCheckedChangeListener(new SelectAllListener());
        }
    }
}
