/*
 * Lets the user view and reorder the stored grid column settings for one RFConfig type, read from
 * the "rfconfig" Parcelable extra. The settings are loaded from the local database and shown in a
 * list with dividers and an ItemTouchHelper over the adapter. The same list object is written back
 * under configKey each time the activity stops. initFields must run before initRecyclerView, since
 * the adapter is built from gridConfigs.
 */
package zaldetix.tsbarcode.modules.common.task;

import android.os.Bundle;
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
import zaldetix.tsbarcode.communication.db.config.GridConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAdapter;

public class ReferConfigTaskAct extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * 列设置的key，用于保存
     */
    String configKey;
    ReferConfigAdapter adapter;
    List<GridConfig> gridConfigs;
    LinearLayoutManager layoutManager;
    RFConfig rfConfig;

    @Override
    protected void initData(Bundle savedInstanceState) {
        initFields();
        initRecyclerView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop writes the list whenever the screen leaves the foreground, not only
        // when it is closed.
        GridConfigDao.saveGridConfigs(gridConfigs, configKey);
    }

    private void initFields() {
        // Without this extra rfConfig is null, and loadConfigs fails on getTypeLabel.
        rfConfig = getIntent().getParcelableExtra("rfconfig");

        loadConfigs();

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((view) -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void initRecyclerView() {
        adapter = new ReferConfigAdapter(gridConfigs, R.layout.item_refer_part);
        adapter.setContext(this);
        rv.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The callback wraps the adapter, so touch gestures on rows are passed to it.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallbackImpl(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv);
    }

    private void loadConfigs() {
        String type = rfConfig.getTypeLabel();
        System.out.println("type--->" + type);
        // The query and the save key are built from the same label and type.
        String querySql = SqlQueries.selectGridConfig("查询KC", type);
        gridConfigs = new CursorBeanLoader().loadList(querySql, GridConfig.class);
        configKey = SqlQueries.gridConfigFilter("查询KC", type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refer_config;
    }


}
