package zaldetix.tsbarcode.modules.otherAct;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.business.referbean.Batch;

/**
 * Lists the batches passed as "data" (a List of Batch) by BaseBodyAct.queryBatches when an item
 * has more than one. Tapping a row returns that Batch as "data" with result code 1003; going back
 * returns nothing.
 */
public class BatchSelectActivity extends BaseAct {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_batch_select;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        List<Batch> batches = (List<Batch>) getIntent().getSerializableExtra("data");
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(new BaseRvAdapter<Batch>(batches, android.R.layout.simple_list_item_2) {
            @Override
            public void fillItem(BaseViewHolder holder, Batch batch, int i) {
                // First line: inventory code and batch; second line: on-hand quantity and expiry.
                ((TextView) holder.getView(android.R.id.text1)).setText(batch.getCinvcode() + "  " + batch.getCbatch());
                ((TextView) holder.getView(android.R.id.text2)).setText(batch.getIqty() + "  " + batch.getDvdate());
                holder.itemView.setOnClickListener(v -> onBatchSelected(batch));
            }
        });
    }

    private void onBatchSelected(Batch batch) {
        Intent intent = new Intent();
        intent.putExtra("data", batch);
        setResult(1003, intent);
        finish();
    }
}
