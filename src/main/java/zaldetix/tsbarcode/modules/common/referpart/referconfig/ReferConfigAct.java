/*
 * Lets the user edit the column header settings of one reference table and stores them when the
 * screen stops. initData runs initFields and then initRecyclerView. initFields reads the RFConfig
 * from the intent and loads the GridConfig rows for the current bill type and that config's type
 * label, together with the key they are stored under. initRecyclerView then hands the loaded list
 * to ReferConfigAdapter, which edits each row's alias and visibility in place, and attaches a
 * touch helper built on that adapter. The two steps must run in that order because the adapter is
 * built from the list that loading fills.
 */
package zaldetix.tsbarcode.modules.common.referpart.referconfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.ItemTouchHelperCallbackImpl;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.GridConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.RFConfig;

/**
 * 表头设置
 */

public class ReferConfigAct extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    LinearLayoutManager layoutManager;
    ReferConfigAdapter adapter;
    RFConfig rfConfig;             //生单配置
    List<GridConfig> gridConfigs;  //参照表头Rv数据源
    String typeKey;                //参照表头存储Key

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refer_config;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Any failure in loading or view setup is only printed, so the screen still opens with
        // whatever state was reached before the exception.
        try {
            initFields();
            initRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Saves the list and key that loading produced. If loading stopped early and either is
        // still null, nothing is saved.
        if (gridConfigs != null && typeKey != null) {
            GridConfigDao.saveGridConfigs(gridConfigs, typeKey);
        }
    }

    private void initFields() {
        // Without this extra, rfConfig is null and the getTypeLabel call in loadGridConfigs
        // throws; the catch there leaves gridConfigs and typeKey null, so onStop saves nothing.
        rfConfig = getIntent().getParcelableExtra("rfconfig");
        loadGridConfigs();
        setSupportActionBar(toolbar);
        // Leaving through the navigation icon only finishes the activity, and the save then
        // happens in onStop.
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void initRecyclerView() {
        // Must run after loadGridConfigs, because the adapter is built from the gridConfigs list
        // that loading assigns.
        adapter = new ReferConfigAdapter(gridConfigs, R.layout.item_refer_part);
        adapter.setContext(this);
        rv.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Drag and swipe gestures on rv are routed through this callback to the adapter.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallbackImpl(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv);

    }


    private void loadGridConfigs() {
        try {
            String referTable = rfConfig.getTypeLabel();
            // Only a non-empty type label leads to a query; otherwise both gridConfigs and typeKey
            // stay null.
            if (referTable != null && !TextUtils.isEmpty(referTable)) {
                String gridConfig = SqlQueries.selectGridConfig(BusinessState.getInstance().getBillType(), referTable);
                // For this label the query uses the fixed bill type written here in place of the
                // current one, and replaces the query built above.
                if (referTable.equals("Degraded inventory")) {
                    gridConfig = SqlQueries.selectGridConfig("降级存货", referTable);
                }
                gridConfigs = new CursorBeanLoader().loadList(gridConfig, GridConfig.class);
                // The storage key is always built from the current bill type, including the label
                // handled above, so rows loaded under the fixed bill type are saved under the
                // current one.
                this.typeKey = SqlQueries.gridConfigFilter(BusinessState.getInstance().getBillType(), referTable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
