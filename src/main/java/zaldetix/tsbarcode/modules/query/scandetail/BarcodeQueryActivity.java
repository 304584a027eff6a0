/*
 * Searches barcode trace records by a scanned or typed barcode plus a set of filters. The filters
 * are held in string fields and edited on BarcodeQuerySettingActivity. The filters travel to that
 * screen through a QueryCriteriaBean saved in PrefUtil under "QueryCriteriaBean". The settings
 * screen is expected to save the edited bean under the same key and return result 1012 for request
 * 1011. An Enter key, a scan result or returned settings all run initFields, which posts the
 * barcode and filters and maps each returned row into a TraceDetail. Tapping a row opens
 * BarCodeQueryDetailActivity for that row's document.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.QueryCriteriaBean;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class BarcodeQueryActivity extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_invcode)
    EditText edInvcode;
    @BindView(R.id.btnScan)
    ImageView btnScan;
    @BindView(R.id.rvTrace)
    RecyclerView rvTrace;
    @BindView(R.id.setting)
    ImageView setting;

    private TraceListAdapter adapter;

    /**
     * All filters start as empty strings, so an unset filter is sent to the server as "" rather
     * than omitted.
     */
    private String cbatch = "";
    private String beginDate = "";
    private String endDate = "";
    private String beginCcode = "";
    private String endCcode = "";
    /**
     * vouchType holds the label shown on the settings screen, while vouchTypeId is the value
     * actually sent as "cvouchtype" in initFields.
     */
    private String vouchType = "";
    private String vouchTypeId = "";
    private String invCode = "";
    private String invName = "";
    private String whCode = "";
    private String whName = "";
    private String deptName = "";
    private String deptCode = "";
    private String maker = "";

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        edInvcode.setOnKeyListener(new InvCodeKeyListener());

        adapter = new TraceListAdapter(this);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);
        adapter.setLinearLayoutOnClick(new TraceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TraceDetail traceDetail) {
                Intent intent = new Intent(BarcodeQueryActivity.this, BarCodeQueryDetailActivity.class);
                // value1 carries the row's cvouchtype and value12 its ccode, following the mapping
                // in initFields.
                intent.putExtra("cvouchtype",traceDetail.getValue1());
                intent.putExtra("ccode",traceDetail.getValue12());
                startActivity(intent);
            }
        });
        // 设置初始默认的开始日期和结束日期
        SimpleDateFormat df_date = new SimpleDateFormat("yyyy-MM-dd");
        Calendar rightNow = Calendar.getInstance();
        // Both bounds are set to today as yyyy-MM-dd, so the first query covers a single day
        // unless the settings change it.
        beginDate = df_date.format(rightNow.getTime());
        endDate = df_date.format(rightNow.getTime());
        // The current user is the default maker, so results are limited to that user's records
        // until the filter is edited.
        maker = User.getInstance().getUsername();

        // The warehouse and department defaults are copied only when BusinessState has one;
        // otherwise they stay "".
        if (!(BusinessState.getInstance().getDefaultWh() == null)) {
            whName = BusinessState.getInstance().getDefaultWh().getCWhName();
            whCode = BusinessState.getInstance().getDefaultWh().getCWhCode();
        }
        if (!(BusinessState.getInstance().getDefaultDept() == null)) {
            deptCode = BusinessState.getInstance().getDefaultDept().getCDepCode();
            deptName = BusinessState.getInstance().getDefaultDept().getCDepName();
        }
        // The select-prompt string is only a display placeholder; vouchTypeId stays "" until
        // settings are returned.
        vouchType = getString(R.string.select);
    }

    private class InvCodeKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View view) {
            // Enter is consumed only for the barcode field, and only then does a query run.
            if (view.getId() == R.id.ed_invcode) {
                initFields();
                return true;
            }
            return false;
        }
    }

    @OnClick({R.id.toolbar, R.id.btnScan, R.id.setting})
    public void onViewClicked(View view) {
        // The toolbar is bound to this handler but has no case, so tapping it does nothing here.
        switch (view.getId()) {
            case R.id.btnScan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.setting:
                // The current filters and the typed barcode are snapshotted into a bean and
                // persisted, so the settings screen can load them.
                QueryCriteriaBean criteriaBean = new QueryCriteriaBean();
                criteriaBean.setBarcode(edInvcode.getText().toString());
                criteriaBean.setCbatch(cbatch);
                criteriaBean.setBegindate(beginDate);
                criteriaBean.setEnddate(endDate);
                criteriaBean.setBeginccode(beginCcode);
                criteriaBean.setEndccode(endCcode);
                criteriaBean.setCvouchtype(vouchType);
                criteriaBean.setCvouchtypeId(vouchTypeId);
                criteriaBean.setCinvcode(invCode);
                criteriaBean.setCinvname(invName);
                criteriaBean.setCwhcode(whCode);
                criteriaBean.setCwhname(whName);
                criteriaBean.setDeptname(deptName);
                criteriaBean.setDeptcode(deptCode);
                criteriaBean.setCmaker(maker);
                PrefUtil.saveObject("QueryCriteriaBean", criteriaBean);
                // Request code 1011 is paired with result code 1012 in onActivityResult; any other
                // result leaves the filters unchanged.
                startActivityForResult(new Intent(this, BarcodeQuerySettingActivity.class), 1011);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request is first checked as a scan; a non-null result means a barcode arrived, split
        // on "\r\n" by parseScanResult.
        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
        if (result != null) {
            edInvcode.setText(result);
            // The text is selected so the next scan or typed input replaces it.
            TextFieldUtils.selectAllText(edInvcode);
            initFields();
        }
        if (requestCode == 1011 && resultCode == 1012) {
            // The bean saved by the settings screen overwrites every filter field, including the
            // barcode text.
            QueryCriteriaBean bean = (QueryCriteriaBean) PrefUtil.getObject("QueryCriteriaBean");
            edInvcode.setText(bean.getBarcode());
            cbatch = bean.getCbatch();
            beginDate = bean.getBegindate();
            endDate = bean.getEnddate();
            beginCcode = bean.getBeginccode();
            endCcode = bean.getEndccode();
            vouchType = bean.getCvouchtype();
            vouchTypeId = bean.getCvouchtypeId();
            invCode = bean.getCinvcode();
            invName = bean.getCinvname();
            whCode = bean.getCwhcode();
            whName = bean.getCwhname();
            deptName = bean.getDeptname();
            deptCode = bean.getDeptcode();
            maker = bean.getCmaker();

            // The query reruns immediately with the returned filters.
            initFields();
        }

    }

    private void initFields() {

        String barcode = TextFieldUtils.getTrimmedText(edInvcode);

        JsonObject
                params = new JsonObject();
        params.addProperty("barcode", barcode);
        params.addProperty("cbatch", cbatch);
        params.addProperty("begindate", beginDate);
        params.addProperty("enddate", endDate);
        params.addProperty("beginccode", beginCcode);
        params.addProperty("endccode", endCcode);
        // The type id is sent, not the display name held in vouchType.
        params.addProperty("cvouchtype", vouchTypeId);
        params.addProperty("cdepcode", deptCode);
        params.addProperty("cinvcode", invCode);
        params.addProperty("cwhcode", whCode);
        params.addProperty("cmaker", maker);
        // The observer is given a loading message resource, and onSuccess receives the parsed JSON
        // response.
        ServerApi.getBarcodeDetail(params, new BaseObserver<JsonObject>(activity, getString(R.string.getting_goods_im)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                JsonArray dataArray = JsonUtils.getArray(jsonObject, "Table");
                List<TraceDetail> mlist = new ArrayList<>();
                // Each object in "Table" becomes one TraceDetail, with server keys mapped to
                // numbered values; for example, "cvouchtype" maps to value1 and "ccode" maps to
                // value12.
                if (dataArray.size() > 0) {
                    for (int i = 0; i < dataArray.size(); i++) {
                        TraceDetail bean = new TraceDetail();
                        JsonObject object = dataArray.get(i).getAsJsonObject();
                        bean.setValue4(JsonUtils.getString(object, "barcode"));
                        bean.setValue12(JsonUtils.getString(object, "ccode"));
                        bean.setValue8(JsonUtils.getString(object, "cdepcode"));
                        bean.setValue9(JsonUtils.getString(object, "cdepname"));
                        bean.setValue5(JsonUtils.getString(object, "cinvcode"));
                        bean.setValue6(JsonUtils.getString(object, "cinvname"));
                        bean.setValue14(JsonUtils.getString(object, "cmaker"));
                        bean.setValue2(JsonUtils.getString(object, "cvouchname"));
                        bean.setValue1(JsonUtils.getString(object, "cvouchtype"));
                        bean.setValue3(JsonUtils.getString(object, "cwhcode"));
                        bean.setValue7(JsonUtils.getString(object, "dmaketime"));
                        bean.setValue10(JsonUtils.getString(object, "cvencuscode"));
                        bean.setValue11(JsonUtils.getString(object, "cvencusname"));
                        bean.setValue13(JsonUtils.getString(object, "isredvouch"));
                        mlist.add(bean);
                    }
                } else {
                    ToastUtils.showLongToast("没有查询到数据");
                }
                // An empty result still reaches setItems with an empty list, which replaces the
                // previous results after the toast.
                adapter.setItems(mlist);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // On failure, the list is emptied so stale results from an earlier query are not
                // shown.
                adapter.clearItems();
            }
        });
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_barcode_query;
    }

}
