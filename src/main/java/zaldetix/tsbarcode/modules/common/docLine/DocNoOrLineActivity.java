/*
 * Builds one expandable line per cart row and lets the user pick one of them. Each line's child
 * rows are the configured grid columns. initData runs its steps in a fixed order: fields and
 * quantity key, then grid config, then items, then the adapter. Title taps toggle a single
 * selection in items, and OK reads the first checked index back to the caller.
 */
package zaldetix.tsbarcode.modules.common.docLine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.billcode.DocumentType;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.adapter.BaseExpandableAdapter;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * Lists BusinessState.cartRowsA as expandable lines. OK returns the index of the checked line as
 * "taskIndex" with result code 105. Indexes match rows because items keep the rows' order.
 */
public class DocNoOrLineActivity extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    ExpandableAdapterImpl adapter;
    List<DocLineItem> items;
    List<ReferColumnItem> childItems;
    LinearLayoutManager layoutManager;
    private boolean fromReport;
    private SimpleDateFormat dateFormat;

    List<GridConfig> gridConfigs;
    String qtyKey = "inquantity";

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters. buildItems reads qtyKey, which initFields sets, and gridConfigs, which
        // loadGridConfig sets, so it must run after both and before setupRecycler hands items to
        // the adapter.
        initFields();
        loadGridConfig();
        buildItems(BusinessState.getInstance().cartRowsA);
        setupRecycler();
    }

    private void initFields() {
        toolbar.setTitle(getString(R.string.task_list));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A missing "bred" extra counts as false, so the default quantity key stays in use.
        fromReport = getIntent().getBooleanExtra("bred", false);

        // Pick the map key that holds the quantity shown for each line
        if (fromReport) {
            qtyKey = BusinessState.getInstance().quantityType;
        }
        // This check runs last and wins: a report opened for tracked codes still reads
        // "iquantity".
        if (BusinessState.getInstance().isTrackedCode()) {
            qtyKey = "iquantity";
        }
    }

    private void onNavigationClick(View v) {
        finish();
    }


    private void buildItems(List<Map<String, Object>> entries) {
        items = new ArrayList<>();
        // An empty cart gives an empty list, and OK then returns nothing.
        for (Map<String, Object> entry : entries) {
            DocLineItem item = new DocLineItem();
            item.name = CommonUtils.toSafeString(entry.get("cinvname"));
            item.code = CommonUtils.getStringValue(entry, "cinvcode");
            item.quantity = CommonUtils.getStringValue(entry, qtyKey);
            item.checked = false;
            // Each line gets a fresh child list; the field ends up holding the last line's list.
            childItems = new ArrayList<>();
            // Only columns whose isShow equals 1 become children, in the order the config query
            // returned them. index carries the configured position, and value is read from the row
            // under the column id.
            for (GridConfig c : gridConfigs) {
                boolean show = c.getIsShow() == 1;
                if (!show) continue;
                ReferColumnItem child = new ReferColumnItem();
                child.value = CommonUtils.getStringValue(entry, c.getColumnId());
                child.text = c.getColumnTextMod();
                child.index = c.getIn_dex();
                childItems.add(child);
            }
            item.childItems = childItems;
            items.add(item);
        }
    }

    private void setupRecycler() {
        adapter = new ExpandableAdapterImpl((items));
        adapter.setOnExpandListener(new BaseExpandableAdapter.OnExpandListener() {
            @Override
            public void onListItemExpanded(int position) {
                Log.d("TAG", "onListItemExpanded: " + position);
            }

            @Override
            public void onListItemCollapsed(int position) {

            }
        });
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        // A tap flips that line's flag, and turning it on clears every other line, so this path
        // keeps at most one line checked. For example, with lines A, B and C and B checked,
        // tapping C checks C and clears A and B; tapping C again leaves none checked.
        adapter.setTitleModelListener(new ExpandableAdapterImpl.OnTitleModelClickListener() {
            @Override
            public void OnTitleModelClick(int position) {
                if (items.get(position) instanceof DocLineItem) {
                    boolean checked = items.get(position).checked;
                    items.get(position).checked = !checked;
                    // Checking one line unchecks all the others
                    if (!checked) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof DocLineItem
                                    && i != position) {
                                items.get(i).checked = false;
                            }
                        }
                    }
                    // The whole list is passed back to the adapter after each toggle.
                    adapter.setData(items);
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_no_or_line;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // -1 marks that no line is selected.
                int targetIndex = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).checked) {
                        targetIndex = i;
                        break;
                    }
                }
                // With nothing checked, the screen stays open and no result is set.
                if (targetIndex < 0) return;
                Intent intent = new Intent();
                intent.putExtra("taskIndex", targetIndex);
                // The caller must check for code 105. Cancel and back finish without setting a
                // result, which Android reports as RESULT_CANCELED.
                setResult(105, intent);
                finish();
                break;
        }
    }

    private void loadGridConfig() {
        // The bill type and the task derived from the code field select which grid config rows
        // apply; each result row is mapped to a GridConfig.
        String billTypeId = BusinessState.getInstance().getBillType();
        String task = DocumentType.getTask(BusinessState.getInstance().getCodeField());
        gridConfigs = new CursorBeanLoader().loadList(SqlQueries.selectGridConfig(billTypeId, task), GridConfig.class);
    }


}
