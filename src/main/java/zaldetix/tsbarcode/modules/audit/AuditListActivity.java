/*
 * Shows, for one bill code passed in the "code" extra, two tabs with one bill each, and lets the
 * user audit the bill on the selected tab. A head lookup through openCdefinePicker fills inOrderNo
 * and outOrderNo from the first entry of the two head arrays, then opens a tab. initFields opens
 * tab 0 and showOtherOut opens tab 1: each one resets the list, loads that tab's grid config and
 * requests the rows of that tab's bill. onJsonResult keeps rows only for the tab shown when they
 * arrive, and the check button submits that tab's rows. A successful clean result clears the tab
 * and repeats the head lookup until both tabs have been cleared.
 */
package zaldetix.tsbarcode.modules.audit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.communication.otherin.OtherInRequests;
import zaldetix.tsbarcode.communication.otherout.OtherOutRequests;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 审批：其他入库、其他出库
 */
public class AuditListActivity extends BaseAct implements JsonResultCallback, DialogCallback {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_otherIn)
    TextView tvOtherIn;
    @BindView(R.id.tv_otherOut)
    TextView tvOtherOut;
    @BindView(R.id.check)
    Button check;

    ExpandableAdapterImpl adapter;
    List<GridConfig> gridConfigs;
    private AuditRequester presenter;

    LinearLayoutManager layoutManager;

    /**
     * 0：其他入库
     * 1：其他出库
     * 默认其他入库
     */
    private int mode = 0;
    /**
     * When the extra is missing or empty, initData returns before the presenter and the row lists
     * are created.
     */
    String code = "";
    private String inOrderNo = null; // 当前订单的id，插入时使用
    private String outOrderNo = null; // 当前订单的id，插入时使用
    private List<Map<String, Object>> inRows;
    private List<Map<String, Object>> outRows;

    /**
     * Set once per tab after a clean result and never reset here; the head lookup stops being
     * repeated once both are true.
     */
    private boolean inCleared = false;//如果插入成功，则置为true
    private boolean outCleared = false;//如果插入成功，则置为true

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audit_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        // Highlights tab 0 to match mode's starting value.
        tvOtherIn.setTextColor(Color.parseColor("#00bbff"));
        tvOtherOut.setTextColor(Color.WHITE);

        code = getIntent().getStringExtra("code");
        if (TextUtils.isEmpty(code)) {
            return;
        }
        setupRecycler();
        // Created before any request, so the size checks at submit time never meet a null list.
        inRows = new ArrayList<>();
        outRows = new ArrayList<>();
        presenter = new AuditRequester();
        presenter.setResultCallback(this);
        presenter.setDataMode(new BillConfig(BillConfig.BillPart.BODY));
        presenter.setActivity(this);
        // The head lookup's reply is handled by the AuditResultListener below.
        presenter.openCdefinePicker(code);

        presenter.setListener(new AuditResultListener() {
            @Override
            public void onResult(JsonObject GsonObject) {
                if (GsonObject == null) {
                    return;
                }

                // Only the first head in each array is used, and an empty array sets that tab's
                // bill number back to null.
                JsonArray tOtherIns = JsonUtils.getArray(GsonObject, "OtherInHead");
                if (tOtherIns.size() != 0) {
                    JsonObject firstTOtherIn = tOtherIns.get(0).getAsJsonObject();
                    inOrderNo = JsonUtils.getString(firstTOtherIn, "ccode");
                }else {
                    inOrderNo = null;
                }
                JsonArray tOtherOuts = JsonUtils.getArray(GsonObject, "OtherOutHead");
                if (tOtherOuts.size() != 0) {
                    JsonObject firstTOtherOut = tOtherOuts.get(0).getAsJsonObject();
                    outOrderNo = JsonUtils.getString(firstTOtherOut, "ccode");
                }else {
                    outOrderNo = null;
                }

                // Opens the in-tab when it has a bill, else the out-tab; if neither has one,
                // showOtherOut just shows an empty list.
                if (inOrderNo != null) {
                    initFields();
                } else {
                    showOtherOut();
                }
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    @OnClick({R.id.tv_otherIn, R.id.tv_otherOut, R.id.check})
    public void onViewClicked(View view) {
        // Tab clicks rebuild the tab and request its rows again, and the check button submits the
        // shown tab's bill.
        switch (view.getId()) {
            case R.id.tv_otherIn:
                initFields();
                break;
            case R.id.tv_otherOut:
                showOtherOut();
                break;
            case R.id.check:
                if (mode == 0) {
                    // Nothing is sent without a bill number or loaded rows for the current tab.
                    if (inOrderNo == null || inRows.size() == 0) {
                        return;
                    }
                    JsonObject submitJson = presenter.buildSubmitJson(inOrderNo, null, inRows);
                    // The "baudit" flag comes from BarcodeFlowDao for this tab's document label.
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u5176\u4ed6\u5165\u5e93")));
                    OtherInRequests.auditOtherIn(this, submitJson, this);
                } else {
                    if (outOrderNo == null || outRows.size() == 0) {
                        return;
                    }
                    JsonObject submitJson = presenter.buildSubmitJson(outOrderNo, null, outRows);
                    submitJson.addProperty("baudit", Boolean.valueOf(BarcodeFlowDao.isDocTypeRecorded("\u5176\u4ed6\u51fa\u5e93")));
                    OtherOutRequests.auditOtherOut(this, submitJson, this);
                }

                break;
        }
    }

    @Override
    public void onJsonResult(JsonObject GsonObject, JsonArray GsonArray) {
        Log.d("TAG", "bodyTaskCallback: " + GsonObject.toString());
        // Rows go to whichever tab mode names when the reply arrives, and only when the reply's
        // head holds that tab's bill. A reply for the tab left before it arrived is dropped;
        // selecting that tab again requests its rows anew.
        String tabOrderNo = mode == 0 ? inOrderNo : outOrderNo;
        boolean forThisTab = false;
        JsonArray head = JsonUtils.getArray(GsonObject, "head");
        for (int i = 0; i < head.size(); i++) {
            forThisTab |= JsonUtils.getString(head.get(i).getAsJsonObject(), "ccode").equals(tabOrderNo);
        }
        if (!forThisTab) {
            return;
        }
        // The rows replace the current tab's list, which the check button submits, and buildRows
        // turns them into display items.
        List<Map<String, Object>> rows = JsonUtils.toMapList(GsonArray);
        if (mode == 0) {
            inRows = rows;
            adapter.setData(buildRows(inRows));
        } else {
            outRows = rows;
            adapter.setData(buildRows(outRows));
        }
    }

    /**
     * Switches to tab 0. A new empty adapter clears the other tab's rows at once, and the grid
     * config is loaded before the request so buildRows has columns when the rows arrive.
     */
    private void initFields() {
        adapter = new ExpandableAdapterImpl(new ArrayList<>());
        rv.setAdapter(adapter);
        mode = 0;
        tvOtherIn.setTextColor(Color.parseColor("#00bbff"));
        tvOtherOut.setTextColor(Color.WHITE);
        CursorBeanLoader loader = new CursorBeanLoader();
        gridConfigs = loader.loadList(
                SqlQueries.selectGridConfig("\u5176\u4ed6\u5165\u5e93", "detail"), GridConfig.class);
        // With no bill on this tab, the list stays empty and nothing is requested.
        if (inOrderNo == null) {
            return;
        }
        presenter.openBusTypePicker(inOrderNo);
    }


    /**
     * Mirror of initFields for tab 1: it resets the list, loads the other grid config and requests
     * the out bill's rows.
     */
    private void showOtherOut() {
        adapter = new ExpandableAdapterImpl(new ArrayList<>());
        rv.setAdapter(adapter);
        mode = 1;
        tvOtherOut.setTextColor(Color.parseColor("#00bbff"));
        tvOtherIn.setTextColor(Color.WHITE);
        CursorBeanLoader loader = new CursorBeanLoader();
        gridConfigs = loader.loadList(
                SqlQueries.selectGridConfig("\u5176\u4ed6\u51fa\u5e93", "detail"), GridConfig.class);
        if (outOrderNo == null) {
            return;
        }
        presenter.openSaTypePicker(outOrderNo);
    }

    /**
     * Same mapping as AuditAct.bindDetails, but it returns the list. With no grid config it
     * returns an empty list, so a tab shows no rows until its columns are loaded.
     */
    private List<DetailExpandItem> buildRows(List<Map<String, Object>> rows) {
        List<DetailExpandItem> details = new ArrayList<>();
        if (CommonUtils.isEmptyList(gridConfigs)) {
            return new ArrayList<>();
        }
        for (Map<String, Object> row : rows) {
            DetailExpandItem detail = new DetailExpandItem();
            detail.title = CommonUtils.getStringValue(row, "cinvcode")
                    + " - "
                    + CommonUtils.getStringValue(row, "cinvname");
            detail.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(row, "iquantity").doubleValue()).stripTrailingZeros().toPlainString();
            detail.subtitle = CommonUtils.getStringValue(row, "cwhname");

            List<ReferColumnItem> columnList = new ArrayList<>();
            for (GridConfig gc : gridConfigs) {
                boolean isShow = gc.getIsShow() == 1;
                if (!isShow) {
                    continue;
                }
                ReferColumnItem columnItem = new ReferColumnItem();
                columnItem.text = gc.getColumnTextMod();
                columnItem.index = gc.getIn_dex();
                columnItem.tag = gc.getColumnId();
                columnItem.value = CommonUtils.getStringValue(row, columnItem.tag);
                columnList.add(columnItem);
            }
            detail.children = columnList;
            details.add(detail);
        }
        return details;
    }

    /**
     * 生成列表
     */
    private void setupRecycler() {
        // Empty placeholder until a tab is opened; each tab switch replaces this adapter.
        adapter = new ExpandableAdapterImpl(new ArrayList<>());
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    @Override
    public void onDialogResult(String msg, boolean clean, JsonObject GsonObject) {

        // With clean set, confirming clears the current tab's bill and rows and marks the tab
        // cleared. For example, clearing the in-tab first leaves outCleared false, so the head
        // lookup runs again and the listener picks a tab from the new heads. After both tabs are
        // cleared, the lookup is not repeated.
        showNoticeDialog(this, false, msg, getString(R.string.ok), getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (clean) {
                            if (mode == 0) {
                                inOrderNo = null;
                                inCleared = true;
                                inRows.clear();
                            } else {
                                outOrderNo = null;
                                outCleared = true;
                                outRows.clear();
                            }

                            adapter.setData(new ArrayList<>());
                            if (!inCleared || !outCleared) { // 两张单据未全部清空时重新查询
                                presenter.openCdefinePicker(code);
                            }
                        }
                    }
                }, null);
    }

}
