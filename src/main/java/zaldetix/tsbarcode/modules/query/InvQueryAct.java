/*
 * Looks up stock for an inventory code and batch. Enter in either field, or a scanner result,
 * calls queryInventory, which posts the code, batch and search mode to getPositionInv. The reply's
 * Table rows become expandable list entries, and Table1's first row gives a total quantity label.
 * The switch turns on fuzzy matching (islike true) and at the same time turns banalysis off.
 * bindItems replaces the items list each time, so adapter.setData or initRecycler must follow it;
 * initRecycler also wires title clicks to toggleItem. Column layout comes from stored grid
 * configuration for "查询" and "searchInv", and entries without a location name lose their location
 * columns.
 */
package zaldetix.tsbarcode.modules.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.detail.InventoryExpandItem;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 库存查询
 */
public class InvQueryAct extends BaseAct {

    @BindView(R.id.conifg)
    ImageView conifg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_invcode)
    EditText edInvcode;
    @BindView(R.id.ed_cbatch)
    EditText edCbatch;
    @BindView(R.id.btn_scan)
    ImageView btnScan;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.sc_compat)
    SwitchCompat switchCompat;
    ExpandableAdapterImpl adapter;
    LinearLayoutManager layoutManager;
    /**
     * Null until bindItems first runs in initData, then replaced as a whole on each bindItems
     * call.
     */
    List<InventoryExpandItem> items;
    @BindView(R.id.tv_sc)
    TextView tvSc;
    List<GridConfig> gridConfigs;
    @BindView(R.id.tv_apply_num)
    TextView tvApplyNum;
    /**
     * Holds the rows from the last reply whose Table was not empty.
     */
    List<Map<String, Object>> rawRows;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inv_stock_query;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener((view) -> onBackClicked(view));

        edInvcode.setOnKeyListener(new ScanKeyListener());
        // Both fields share the same Enter handling, so either one triggers a query.
        edCbatch.setOnKeyListener(new ScanKeyListener());

        BusinessState.getInstance().setBillType("查询");

        bindItems(new ArrayList<>());
        initRecycler();
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Focus starts on the code field, ready for scanner or keyboard input.
        edInvcode.requestFocus();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null code means there is no scan result to use, so no query runs.
        String code = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
        if (code != null) {
            edInvcode.setText(code);
            TextFieldUtils.selectAllText(edInvcode);

            queryInventory();
        }
    }

    private void onBackClicked(View view) {

        finish();
    }

    /**
     * The config icon opens column configuration with type 104. The scan icon starts the QR
     * scanner, and its result returns through onActivityResult. The toolbar has no case, so
     * clicking it does nothing here.
     */
    @OnClick({R.id.conifg, R.id.toolbar, R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.conifg:
                Intent intent2 = new Intent(this, ReferConfigAct.class);
                intent2.putExtra("rfconfig", new RFConfig().setType(104));
                startActivity(intent2);
                break;
            case R.id.btn_scan:
                MenuNavigator.startQRScan(activity);
                break;
        }
    }


    private void queryInventory() {
        String cinvcode = TextFieldUtils.getTrimmedText(edInvcode);

        JsonObject params = new JsonObject();
        params.addProperty("cinvcode", cinvcode);
        // banalysis ends up the opposite of the switch: true for an exact search and false when
        // fuzzy search is on, because addProperty on an existing key overwrites it.
        params.addProperty("banalysis", true);

        if (switchCompat.isChecked()) {
            params.addProperty("banalysis", false);
        }

        // The batch is trimmed, and an empty batch is still sent as an empty string.
        params.addProperty("cbatch", edCbatch.getText().toString().trim());
        params.addProperty("bflag", false);
        params.addProperty("islike", switchCompat.isChecked());// 是否是模糊搜索

        ServerApi.getPositionInv(params, new BaseObserver<JsonObject>(activity, getString(R.string.getting_data)) {
            @Override
            public void onSuccess(JsonObject response) {

                // Both fields are selected so that the next input replaces their text.
                TextFieldUtils.selectAllText(edInvcode);
                TextFieldUtils.selectAllText(edCbatch);

                // The tables are read from the top level of the reply, and no result code is
                // checked.
                JsonArray array = JsonUtils.getArray(response, "Table");
                JsonArray array1 = JsonUtils.getArray(response, "Table1");
                if (array.size() > 0) {
                    rawRows = JsonUtils.toMapList(array);

                    bindItems(rawRows);
                    adapter.setData(items);
                } else {
                    // The total label is hidden when there are no rows; the Table1 check below can
                    // show it again.
                    tvApplyNum.setVisibility(View.GONE);
                    bindItems(new ArrayList<>());
                    initRecycler();
                    ToastUtils.showLongToast(getString(R.string.get_no_data));

                }
                // The first Table1 row gives totalqty, with trailing zeros trimmed before display.
                // If Table1 is empty, the label keeps whatever text and visibility it already had.
                if (array1.size() > 0) {
                    String totalNum = CommonUtils.trimTrailingZeros(JsonUtils.getString(array1.get(0).getAsJsonObject(), "totalqty"));
                    tvApplyNum.setText(totalNum);
                    tvApplyNum.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                tvApplyNum.setVisibility(View.GONE);
            }
        });
    }


    private void initRecycler() {

        // Each new adapter needs the title click listener set again, since it is attached to the
        // adapter and not to rv.
        adapter = new ExpandableAdapterImpl(items);
        adapter.setTitleModelListener(position -> toggleItem(position));

        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * flatPosition is used directly as an index into items, so it must match the list positions.
     * The item's own isExpanded state chooses between collapse and expand.
     */
    private void toggleItem(int flatPosition) {

        if (items.get(flatPosition).isExpanded()) {
            adapter.collapse(flatPosition);
        } else {
            adapter.expand(flatPosition);
        }

    }


    /**
     * Builds one InventoryExpandItem per row. The title is "cinvcode - cinvname". The subtitle is
     * the warehouse name, then "，" and the location name if present, then a newline and the batch
     * if present; for example "A", "B1" and "L7" give "A，B1\nL7". Grid configs with isShow 1
     * become the children.
     */
    private void bindItems(List<Map<String, Object>> rawRows) {
        items = new ArrayList<>();
        if (CommonUtils.isEmptyList(rawRows)) {
            return;
        }
        CursorBeanLoader dbMacker = new CursorBeanLoader();
        gridConfigs = dbMacker.loadList(SqlQueries.selectGridConfig("查询", "searchInv"), GridConfig.class);

        for (Map<String, Object> map : rawRows) {
            InventoryExpandItem item = new InventoryExpandItem();
            item.title = CommonUtils.getStringValue(map, "cinvcode") + " - " + CommonUtils.getStringValue(map, "cinvname");

            String cwhname = CommonUtils.getStringValue(map, "cwhname");
            String cposname = CommonUtils.getStringValue(map, "cposname");
            String cbatch = CommonUtils.getStringValue(map, "cbatch");

            if (!TextUtils.isEmpty(cposname)) {
                cwhname += ("，" + cposname);
            }
            if (!TextUtils.isEmpty(cbatch)) {
                cwhname += ("\n" + cbatch);
            }
            item.subtitle = cwhname;

            // A row with a location code shows posiquantity instead of iquantity. Either way the
            // value is formatted as plain text without trailing zeros.
            String cPosCode = CommonUtils.getStringValue(map, "cPosCode");
            if (TextUtils.isEmpty(cPosCode)) {
                item.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(map, "iquantity")).stripTrailingZeros().toPlainString();
            } else {
                item.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(map, "posiquantity")).stripTrailingZeros().toPlainString();
            }

            List<ReferColumnItem> children = new ArrayList<>();
            for (GridConfig gridConfig : gridConfigs) {
                boolean flag = gridConfig.getIsShow() == 1;
                if (!flag) {
                    continue;
                }
                ReferColumnItem child = new ReferColumnItem();
                child.index = gridConfig.getIn_dex();
                child.tag = gridConfig.getColumnId();
                // A column whose label contains the user-defined-items string keeps that label.
                // However, if its id starts with cinvdefine, the label is replaced by the row's
                // matching name field; for example, column cinvdefine3 takes its label from
                // cinvdefinename3.
                if (gridConfig.getColumnTextMod().contains(getString(R.string.user_defined_items))) {
                    String columnId = gridConfig.getColumnId();
                    child.text = gridConfig.getColumnTextMod();
                    if (columnId.startsWith("cinvdefine")) {
                        String s = columnId.replace("cinvdefine", "cinvdefinename");
                        child.text = CommonUtils.getStringValue(map, s);
                    }
                    child.value = CommonUtils.getStringValue(map, child.tag);
                } else if (gridConfig.getColumnTextMod().equals(getString(R.string.nums))) {
                    child.text = gridConfig.getColumnTextMod();
                    child.value = "" + CommonUtils.getDoubleValue(map, child.tag);
                } else {
                    child.text = gridConfig.getColumnTextMod();
                    child.value = CommonUtils.getStringValue(map, child.tag);
                }

                children.add(child);
            }

            // without a location name, drop all location columns
            for (int i = 0; i < children.size(); i++) {

                ReferColumnItem referColumnItem = children.get(i);
                if (referColumnItem.tag.equals("cposname")) {
                    String value = referColumnItem.value;
                    if (TextUtils.isEmpty(value)) {
                        // Only the first cposname column is checked. When its value is empty,
                        // every cposname, cPosCode and posiquantity column is removed through the
                        // iterator. The break then ends the indexed loop, because the list has
                        // just shrunk under it.
                        Iterator<ReferColumnItem> iterator = children.iterator();
                        while (iterator.hasNext()) {
                            ReferColumnItem next = iterator.next();
                            if (next.tag.equals("cposname") || next.tag.equals("cPosCode") || next.tag.equals("posiquantity")) {
                                iterator.remove();
                            }
                        }
                        break;
                    }
                }
            }

            item.children = children;

            items.add(item);
        }
    }

    /**
     * Enter in either the code field or the batch field runs queryInventory and consumes the key.
     * Other views return false.
     */
    private class ScanKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_invcode:
                case R.id.ed_cbatch:
                    queryInventory();
                    return true;

                default:
                    return false;
            }
        }
    }
}
