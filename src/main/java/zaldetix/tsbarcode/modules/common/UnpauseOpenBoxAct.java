/*
 * Lists the cached outbound records for the head code in the "headcode" extra, lets the user pick
 * one in a table and returns its id. initData loads the records from CacheDatabase into
 * UnPauseOpenBean rows holding user, add time, id and the outer box code, then builds a SmartTable
 * with a fixed selection column. The selection column's click handler keeps at most one row
 * selected; OK returns the id with result code 121, while cancel and the home button finish
 * without a result.
 */
package zaldetix.tsbarcode.modules.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.bin.david.form.core.SmartTable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.UnPauseOpenBean;
import zaldetix.tsbarcode.communication.db.CacheDatabase;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class UnpauseOpenBoxAct extends BaseAct {
    /**
     * Shared by the table, the icon drawer and both click handlers; the selection state lives in
     * these beans.
     */
    List<UnPauseOpenBean> items;
    SmartTable table;
    com.bin.david.form.data.column.Column<String> userColumn;
    com.bin.david.form.data.column.Column<String> addtimeColumn;
    com.bin.david.form.data.column.Column<Boolean> selectColumn;
    com.bin.david.form.data.column.Column<String> outboxColumn;
    com.bin.david.form.data.table.TableData<UnPauseOpenBean> tableData;
    Button okButton, cancelButton;
    CacheDatabase dbHelper;
    String headCode;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        headCode = getIntent().getStringExtra("headcode");
        dbHelper = new CacheDatabase(this);

        List<CacheBean> listdata = dbHelper.queryOutByHeadcode(headCode);
        items = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < listdata.size(); i++) {
            UnPauseOpenBean up = new UnPauseOpenBean();
            up.user = listdata.get(i).user;
            up.addtime = listdata.get(i).addtime;
            up.id = listdata.get(i).getId();

            // The outer box code comes only from the first entry's cboxcode; an empty detail or
            // empty array leaves it unset.
            String detail = listdata.get(i).getDetail();
            if (!TextUtils.isEmpty(detail)) {
                JsonArray gs = JsonUtils.parseArray(detail);
                if (gs.size() > 0) {
                    up.outbox = JsonUtils.getString(gs.get(0).getAsJsonObject(), "cboxcode");
                }
            }
            items.add(up);
        }

        table = (SmartTable) findViewById(R.id.table);

        // Each column is bound by field name to UnPauseOpenBean, so these names must match its
        // fields.
        selectColumn = new com.bin.david.form.data.column.Column<>("选择", "isselect");

        userColumn = new com.bin.david.form.data.column.Column<>("用户", "user");
        addtimeColumn = new com.bin.david.form.data.column.Column<>("创建时间", "addtime");
        outboxColumn = new com.bin.david.form.data.column.Column<>("外箱码", "outbox");

        table.getConfig().setShowTableTitle(false);
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
        table.getConfig().setFixedXSequence(true);
        table.getConfig().setFixedTitle(true);
        table.setZoom(false);

        // A fixed column stays in view when the table scrolls sideways.
        selectColumn.setFixed(true);
        tableData = new com.bin.david.form.data.table.TableData<>("", items,
                selectColumn, userColumn, addtimeColumn, outboxColumn);

        table.setTableData(tableData);

        // Icon size is 20 dp converted to pixels for this screen.
        final int defaultIconSize = com.bin.david.form.utils.DensityUtils.dp2px(this, 20.0F);

        selectColumn.setDrawFormat(new com.bin.david.form.data.format.draw.ImageResDrawFormat(defaultIconSize, defaultIconSize) {
            @Override
            protected int getResourceID(Object isSelect, String value, int position) {
                return selectIcon((Boolean) isSelect, value, position);
            }

            protected Context getContext() {
                return UnpauseOpenBoxAct.this;
            }

            protected int selectIcon(Boolean isSelect, String value, int position) {
                // The icon is read from the bean's flag rather than the cell value, so it follows
                // changes made by the click handler.
                if (items.get(position).isIsselect()) {
                    return R.mipmap.ic_select_check;
                } else {
                    return R.mipmap.ic_unselect_check;
                }
            }
        });
        selectColumn.setOnColumnItemClickListener(new com.bin.david.form.listener.OnColumnItemClickListener<Boolean>() {

            @Override
            public void onClick(com.bin.david.form.data.column.Column<Boolean> column, String value, Boolean o, int position) {
                // Clearing every row first keeps at most one row selected.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setIsselect(false);
                }
                if (items.get(position).isIsselect()) {
                    items.get(position).setIsselect(false);
                } else {
                    items.get(position).setIsselect(true);
                }
                // The table is redrawn so the icons show the new selection.
                table.refreshDrawableState();
                table.invalidate();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = "";
                // Takes the id of the selected row; an empty id means nothing is selected.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isIsselect()) {
                        id = items.get(i).id;
                    }
                }
                if (!id.equalsIgnoreCase("")) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("id", id);
                    // The caller receives the id under the "id" extra with result code 121.
                    setResult(121, intent1);
                    finish();
                } else {
                    // With no selection a toast is shown and the screen stays open.
                    ToastUtils.showShortToast("请先选择单据");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.unpauseopenact;
    }
}
