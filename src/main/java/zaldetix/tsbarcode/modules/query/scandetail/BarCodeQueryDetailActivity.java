/*
 * Shows the scan-detail rows of a single document in a RecyclerView. The document is identified by
 * the cvouchtype and ccode Intent extras that BarcodeQueryActivity puts on a list-item click.
 * initData sets up the adapter, then immediately requests the details from the server; the
 * toolbar's navigation icon closes the screen.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class BarCodeQueryDetailActivity extends BaseAct {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rvTrace)
    RecyclerView rvTrace;
    private TraceListDetailAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        adapter = new TraceListDetailAdapter(this);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);

        // Both extras are read as strings, and a missing one becomes null in the request
        // parameters.
        loadTraceList(getIntent().getStringExtra("cvouchtype"), getIntent().getStringExtra("ccode"));
    }
    private void loadTraceList(String cvouchtype,String ccode) {
        JsonObject
                params = new JsonObject();
        params.addProperty("cvouchtype", cvouchtype);
        // The same ccode is sent as both the beginning and the end of the code range, so the query
        // narrows to that one document.
        params.addProperty("beginccode", ccode);
        params.addProperty("endccode", ccode);
        ServerApi.getBarcodeScanDetail(params, new BaseObserver<JsonObject>(activity, getString(R.string.getting_goods_im)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                JsonArray dataArray = JsonUtils.getArray(jsonObject, "Table");
                // An empty "Table" array leaves the adapter's previous contents untouched and
                // shows no message.
                if (dataArray.size() > 0) {
                    adapter.setDataArray(dataArray);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bar_code_query_detail;
    }

    private void onNavigationClick(View view) {
        finish();
    }
}
