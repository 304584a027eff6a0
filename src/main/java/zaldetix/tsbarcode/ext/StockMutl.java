/*
 * Lists the card records behind a list of assets, received as StockMutlItemBean objects under
 * "obj". For each asset in turn it looks up every CardItemBean with that sassetnum and appends the
 * matches to the list that the adapter shows, then refreshes the list once. The whole list is
 * built in onCreate, with no paging.
 */
package zaldetix.tsbarcode.ext;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.adapter.RcListAdapter;
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.model.StockMutlItemBean;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;

@ContentView(layout = R.layout.unloadstock)
public class StockMutl extends MyBaseAct {
    @ViewInject(viewId = R.id.list)
    ARecycleView list;
    /**
     * This same list object is held by the adapter, so it has to be filled in place and not
     * replaced.
     */
    List<CardItemBean> table;
    List<StockMutlItemBean> smbs;
    RcListAdapter adapter;
    String guid;
    StockItemBean sib;
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; the caller must send a serializable List of StockMutlItemBean.
        smbs = (List<StockMutlItemBean>) getIntent().getSerializableExtra("obj");
        initToorBar();
        table = new ArrayList<>();
        adapter = new RcListAdapter(this, table);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new LineItemDecoration(this, 1));
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        // The total is the number of assets, so it differs from the rows shown when an asset
        // matches no card or several cards.
        list.setTotal(smbs.size());


        for (int i = 0; i < smbs.size(); i++) {
            // One query per asset; all matching cards are kept, in asset order.
            List<CardItemBean> cib = CardItemBean.find(CardItemBean.class, "sassetnum = ?", (smbs.get(i).sAssetNum));
            table.addAll(cib);
        }
        adapter.notifyDataSetChanged();
    }

    private void initToorBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The title is a fixed literal here, not a string resource as on the other screens.
        getSupportActionBar().setTitle("需覆盖资产");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
