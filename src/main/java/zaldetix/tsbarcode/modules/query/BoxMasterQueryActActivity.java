/*
 * Runs a box barcode lookup screen. A code typed into the edit field (on Enter) or returned by the
 * scanner activity is sent to the server through getBoxBarCodeInfo, and each row of the reply's
 * datas.Table array becomes an expandable list entry. bindItems always builds a new items list, so
 * after it runs either adapter.setData(items) or initRecycler must hand that list to the adapter.
 * An empty or failed reply clears the list by building a new adapter. The detail columns each
 * entry shows come from stored grid configuration for bill type "查询" and key "searchBoxMa".
 */
package zaldetix.tsbarcode.modules.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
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

public class BoxMasterQueryActActivity extends BaseAct {

    @BindView(R.id.conifg)
    ImageView conifg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_invcode)
    EditText edInvcode;
    @BindView(R.id.btn_scan)
    ImageView btnScan;
    @BindView(R.id.rv)
    ARecycleView rv;
    ExpandableAdapterImpl adapter;
    LinearLayoutManager layoutManager;
    /**
     * Replaced rather than changed by every bindItems call. The adapter keeps the list it was
     * given, so a new list only appears after setData or initRecycler.
     */
    List<DetailExpandItem> items = new ArrayList<>();
    /**
     * Column layout loaded by the last bindItems call that had rows; it stays null until a query
     * returns rows.
     */
    List<GridConfig> gridConfigs;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_box_master_query_act;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener((view) -> onBackClicked(view));
        edInvcode.setOnKeyListener(new ScanKeyListener());
        edInvcode.requestFocus();

        // Records the bill type in the shared BusinessState singleton before any query runs.
        BusinessState.getInstance().setBillType("查询");

        // Starts with an empty list. initRecycler must come after bindItems because it wraps
        // whatever list items holds at that moment.
        bindItems(new ArrayList<>());
        initRecycler();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null code means there is no scan result to use, and nothing else happens.
        String code = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
        if (code != null) {
            edInvcode.setText(code);
            // Selecting the text lets the next scanned or typed code replace it instead of
            // appending to it.
            TextFieldUtils.selectAllText(edInvcode);

            queryByInvCode();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The toolbar id is bound but has no case here, so a toolbar click does nothing. The config
     * icon opens the column configuration screen with type 110, and the scan icon starts the QR
     * scanner, whose result comes back through onActivityResult.
     */
    @OnClick({R.id.conifg, R.id.toolbar, R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.conifg:
                Intent intent2 = new Intent(this, ReferConfigAct.class);
                intent2.putExtra("rfconfig", new RFConfig().setType(110));
                startActivity(intent2);
                break;
            case R.id.btn_scan:
                MenuNavigator.startQRScan(activity);
                break;
        }
    }


    private void queryByInvCode() {
        // The trimmed text is sent as the boxbarcode parameter.
        String boxcode = TextFieldUtils.getTrimmedText(edInvcode);

        JsonObject params = new JsonObject();
        params.addProperty("boxbarcode", boxcode);

        ServerApi.getBoxBarCodeInfo(params, new BaseObserver<JsonObject>(activity, getString(R.string.getting_master_im)) {
            @Override
            public void onSuccess(JsonObject response) {
                System.out.println("obj-->" + response.toString());
                // A reply code of "0" means success. Any other code shows the server's msg and
                // clears the list.
                if (JsonUtils.getString(response, "code").equals("0")) {
                    JsonArray array = JsonUtils.getArray(response.getAsJsonObject("datas"), "Table");

                    if (array.size() > 0) {
                        List<Map<String, Object>> maps = JsonUtils.toMapList(array);
                        bindItems(maps);
                        // bindItems has replaced items, so the adapter must be given the new list
                        // to show the rows.
                        adapter.setData(items);
                    } else {
                        ToastUtils.showLongToast(getString(R.string.get_no_data));
                        bindItems(new ArrayList<>());
                        // In the empty case the adapter is rebuilt around the empty list instead
                        // of calling setData.
                        initRecycler();
                    }
                } else {
                    bindItems(new ArrayList<>());
                    initRecycler();
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                }
            }
        });
    }


    /**
     * Builds a new adapter around the current items list each time it runs, replacing any earlier
     * adapter on rv.
     */
    private void initRecycler() {

        adapter = new ExpandableAdapterImpl(items, activity);
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);

    }


    /**
     * Turns each server row into one DetailExpandItem. The title is "cInvCode - cInvName", the
     * subtitle is BarCode, and the quantity becomes plain text. For example, iquantity 12.500
     * becomes "12.5" and 100.0 becomes "100", because toPlainString avoids "1E+2" after
     * stripTrailingZeros. The children hold one ReferColumnItem per grid config whose isShow
     * equals 1, with that column's label and the row's value under its column id.
     */
    private void bindItems(List<Map<String, Object>> rawRows) {
        items = new ArrayList<>();
        // A null or empty row list leaves items empty and skips the database read.
        if (CommonUtils.isEmptyList(rawRows)) {
            return;
        }
        CursorBeanLoader dbMacker = new CursorBeanLoader();
        // Loaded once per call, not once per row, and reused for every row.
        gridConfigs = dbMacker.loadList(SqlQueries.selectGridConfig("查询", "searchBoxMa"), GridConfig.class);

        for (Map<String, Object> map : rawRows) {
            DetailExpandItem item = new DetailExpandItem();
            item.title = CommonUtils.getStringValue(map, "cInvCode") + " - " + CommonUtils.getStringValue(map, "cInvName");
            item.subtitle = CommonUtils.getStringValue(map, "BarCode");
            item.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(map, "iquantity")).stripTrailingZeros().toPlainString();


            List<ReferColumnItem> children = new ArrayList<>();
            for (GridConfig gridConfig : gridConfigs) {
                boolean flag = gridConfig.getIsShow() == 1;
                if (!flag) {
                    continue;
                }
                ReferColumnItem child = new ReferColumnItem();
                child.index = gridConfig.getIn_dex();
                child.tag = gridConfig.getColumnId();
                child.text = gridConfig.getColumnTextMod();
                child.value = CommonUtils.getStringValue(map, child.tag);
                children.add(child);
            }
            item.children = children;

            items.add(item);
        }
    }

    /**
     * Runs the query when Enter is handled on the code field and consumes the key. Other views
     * return false, so the key is passed on.
     */
    private class ScanKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_invcode:
                case R.id.ed_cbatch:
                    queryByInvCode();
                    return true;
                default:
                    return false;
            }
        }
    }
}
