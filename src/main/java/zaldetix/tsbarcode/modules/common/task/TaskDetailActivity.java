/*
 * Shows stock details for the inventory code, batch and warehouse passed as intent extras.
 * initData starts with an empty list, then asks the server for matching stock rows. Each row in
 * the response's "Table" array becomes a collapsible item whose title, warehouse, quantity and
 * child columns come from the row. The columns are picked and labelled by grid settings read from
 * the local database. A title tap expands or collapses its item, and the config icon opens
 * ReferConfigTaskAct to edit column settings.
 */
package zaldetix.tsbarcode.modules.common.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class TaskDetailActivity extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.config)
    ImageView conifg;

    LinearLayoutManager layoutManager;
    /**
     * Loaded only when buildItems receives rows; null until then.
     */
    List<GridConfig> gridConfigs;

    /**
     * Each buildItems call assigns a new list rather than clearing this one in place.
     */
    List<DetailExpandItem> items;
    ExpandableAdapterImpl adapter;
    private boolean isLike;


    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener((view) -> onBackClicked(view));//设置返回

        // Builds an empty list first so the adapter created in initFields gets a non-null list
        // before any server data arrives.
        buildItems(new ArrayList<>());
        initFields();

        String cbatch = getIntent().getStringExtra("cbatch");
        String cwhcode = getIntent().getStringExtra("cwhcode");
        String cinvcode = getIntent().getStringExtra("cinvcode");
        // Defaults to false when the extra is absent.
        isLike = getIntent().getBooleanExtra("islike", false);

        requestDetail(cinvcode, cbatch, cwhcode, isLike);//详细请求
    }

    /**
     * 打开列设置页面
     */
    @OnClick(R.id.config)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.config) {
            Intent intent = new Intent(this, ReferConfigTaskAct.class);
            // Type 108 travels in the "rfconfig" extra, which ReferConfigTaskAct reads to choose
            // which column settings to load.
            RFConfig config = new RFConfig().setType(108);
            intent.putExtra("rfconfig", config);
            startActivity(intent);
        }
    }


    /**
     * @param invcode   物料code
     * @param batch     批次
     * @param warehouse 仓库code
     * @param isLike    是否模糊搜索
     */
    private void requestDetail(String invcode, String batch, String warehouse, boolean isLike) {
        // Gson stores a missing (null) extra as a JSON null in this object, so the request still
        // carries every key.
        JsonObject paramters = new JsonObject();
        paramters.addProperty("cinvcode", invcode);//物料code
        paramters.addProperty("cwhcode", warehouse);//仓库code
        paramters.addProperty("cbatch", batch);//批次
        paramters.addProperty("banalysis", false);
        paramters.addProperty("bflag", true);
        paramters.addProperty("islike", isLike);//是否模糊搜索
        ServerApi.getPositionInv(paramters, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                JsonArray arr = JsonUtils.getArray(jsonObject, "Table");
                // An empty result only shows a toast and keeps whatever list is already displayed.
                if (arr.size() == 0) {
                    ToastUtils.showLongToast(getString(R.string.get_no_data));
                    return;
                }
                // Each JSON row becomes a map keyed by column name, which buildItems reads through
                // the CommonUtils getters.
                List<Map<String, Object>> mapList = JsonUtils.toMapList(arr);
                buildItems(mapList);
                adapter.setData(items);//刷新列表
            }
        });
    }


    /**
     * 初始化列表
     */
    private void initFields() {
        adapter = new ExpandableAdapterImpl(items);
        // A title tap toggles the item at the position the holder reports.
        adapter.setTitleModelListener(position -> toggleItem(position));
        layoutManager = new LinearLayoutManager(this);

        rv.setLayoutManager(layoutManager);

        rv.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    /**
     * position indexes the current items list. It matches the adapter only because setData
     * follows each rebuild.
     */
    private void toggleItem(int position) {
        // Expansion state is read from the item model, not from the holder.
        boolean expanded = items.get(position).isExpanded();
        if (expanded) {
            adapter.collapse(position);
        } else {
            adapter.expand(position);
        }
    }

    /**
     * 解析数据
     */
    private void buildItems(List<Map<String, Object>> arrMap) {
        items = new ArrayList<>();
        // When isEmptyList treats the input as empty, items stays empty and no grid settings are
        // queried.
        if (CommonUtils.isEmptyList(arrMap)) {
            return;
        }
        String querys = "查询KC";
        String filter = "searchKC";
        // Queried once per build, before the row loop, so every row shares one column layout.
        String querySql = SqlQueries.selectGridConfig(querys, filter);
        gridConfigs = new CursorBeanLoader().loadList(querySql, GridConfig.class);

        for (Map<String, Object> objectMap : arrMap) {
            DetailExpandItem item = new DetailExpandItem();

            // Joins code and name, e.g. "A01" and "Bolt" give "A01 - Bolt".
            String title = CommonUtils.getStringValue(objectMap, "cinvcode") + " - "
                    + CommonUtils.getStringValue(objectMap, "cinvname");
            item.title = title;

            //设置仓库名称
            item.subtitle = CommonUtils.getStringValue(objectMap, "cwhname");

            // Without a position code the item shows iquantity; with one, it shows posiquantity.
            if (TextUtils.isEmpty(CommonUtils.getStringValue(objectMap, "cPosCode")))
                item.date = CommonUtils.getStringValue(objectMap, "iquantity");//设置库存数量
            else
                item.date = CommonUtils.getStringValue(objectMap, "posiquantity");//设置库存数量

            List<ReferColumnItem> item2List = new ArrayList<>();

            for (GridConfig gridConfig : gridConfigs) {
                // Settings whose isShow is not 1 produce no column. Index and tag come straight
                // from the setting, and the tag is also the key read from the row.
                boolean isShow = gridConfig.getIsShow() == 1;

                String setkey = "";
                if (!isShow) continue;
                ReferColumnItem columnItem = new ReferColumnItem();
                columnItem.index = gridConfig.getIn_dex();
                columnItem.tag = gridConfig.getColumnId();
                // Labels containing the Customization string mark custom fields, which take the
                // configured text as their label. Ids starting with "cinvdefine" instead read
                // their label from the row under the matching name key, e.g. "cinvdefine3" reads
                // "cinvdefinename3".
                if (gridConfig.getColumnTextMod().contains(getString(R.string.Customization))) {

                    setkey = gridConfig.getColumnId();
                    columnItem.text = gridConfig.getColumnTextMod();
                    if (setkey.startsWith("cinvdefine"))
                        columnItem.text = CommonUtils.getStringValue(objectMap, setkey.replace("cinvdefine",
                                "cinvdefinename"));

                    columnItem.value = CommonUtils.getStringValue(objectMap, columnItem.tag);
                }
                else if (gridConfig.getColumnTextMod().equals(getString(R.string.inum)))//库存数量特殊判断
                {
                    columnItem.text = gridConfig.getColumnTextMod();
                    columnItem.value = CommonUtils.getDoubleValue(objectMap, columnItem.tag) + "";
                } else {
                    columnItem.text = gridConfig.getColumnTextMod();
                    columnItem.value = CommonUtils.getStringValue(objectMap, columnItem.tag);
                }

                item2List.add(columnItem);
            }

            // 没有仓位时去掉仓位相关的列
            for (int i = 0; i < item2List.size(); i++) {
                ReferColumnItem columnItem = item2List.get(i);
                if (columnItem.tag.equals("cposname") && TextUtils.isEmpty(columnItem.value)) {
                    Iterator<ReferColumnItem> iterator = item2List.iterator();
                    while (iterator.hasNext()) {
                        ReferColumnItem next = iterator.next();
                        if (next.tag.equals("cposname") || next.tag.equals("cPosCode") || next.tag.equals(
                                "posiquantity")) {
                            iterator.remove();
                        }
                    }
                    break;
                }
            }
            // The filtered columns become the item's children, shown when it expands.
            item.children = item2List;
            items.add(item);
        }
    }


}
