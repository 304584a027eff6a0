/*
 * Screen that searches operation records by date range, document type, code and maker, and shows
 * the results page by page in a list. initData fills in the defaults (end today, begin fourteen
 * days back, maker set to the current user) and wires up the list, pull-to-refresh and load-more,
 * then initFields loads the document types into a dropdown popup. searchRecords builds a JSON
 * query from the fields and currentPage and posts it. On success it replaces the list when
 * currentPage is 1 and appends to it otherwise. vouchTypes, currentPage and totalCount are shared
 * by these steps.
 */
package zaldetix.tsbarcode.modules.query.productionRecord;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.bean.productionRecordBean;
import zaldetix.tsbarcode.business.bean.productionRecordSelectVourchBean;
import zaldetix.tsbarcode.business.parse.ReferParser.ReferListParser;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class ProductionRecordActivity extends BaseAct {

    @BindView(R.id.beginTime)
    TextView beginTime;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.ccode)
    EditText ccode;
    @BindView(R.id.cmaker)
    EditText cmaker;
    @BindView(R.id.rv)
    ARecycleView rv;
    @BindView(R.id.btn_serach)
    Button btnSerach;
    @BindView(R.id.tv_apply_num)
    TextView tvApplyNum;
    @BindView(R.id.vouchType)
    TextView vouchType;
    @BindView(R.id.linearLayout1)
    LinearLayout linearLayout1;
    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R.id.linearLayout3)
    LinearLayout linearLayout3;
    @BindView(R.id.bt_toggle_text)
    TextView bt_toggle_text;
    @BindView(R.id.cl)
    ConstraintLayout cl;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Dropdown entries. Index 0 is a placeholder with code "-1" and the select label, followed by
     * the types from the server. searchRecords maps the displayed name back to a code through this
     * list.
     */
    private List<productionRecordSelectVourchBean> vouchTypes = new ArrayList<>();

    private ProductionRecordListAdapter listAdapter;

    private List<productionRecordBean> productionRecords;
    /**
     * Total row count from the server's datacount, passed to the list so it knows when no more
     * pages remain.
     */
    private int totalCount = 0;
    /**
     * Calendar fields with a 0-based month, as DatePickerDialog expects. They are set only in
     * initData and used as the picker's start date when the text is empty.
     */
    private int beginYear, beginMonth, beginDay;

    private int endYear, endMonth, endDay;

    /**
     * pageSize rows are asked for per request. currentPage is 1-based: search and refresh reset it
     * to 1, and load-more increments it.
     */
    int pageSize = 20, currentPage = 1;

    private String selectedVouchCode;
    private ProductionRecordPopup vouchPopup;
    /**
     * Restores the collapsed drawable that the vouchType click swapped in while the popup was
     * open.
     */
    private PopupWindow.OnDismissListener onVouchDismissListener =
            new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setRightDrawable(R.mipmap.xiala,vouchType);
                }
            };
    /**
     * position indexes vouchTypes directly, so the popup must show exactly that list, in that
     * order, as given to setItems.
     */
    private AdapterView.OnItemClickListener onVouchItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedVouchCode = vouchTypes.get(position).getCode();
                    vouchType.setText(vouchTypes.get(position).getName());
                    vouchPopup.dismiss();
                }
            };
    @Override
    protected int getLayoutId() {
        return R.layout.activity_production_record;
    }
    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        //默认开始时间是往前14天之间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The end fields are read before add(-14) moves the calendar back. Calendar.add rolls
        // across month and year edges, so the begin date can fall in an earlier month.
        final Calendar mCalendar = Calendar.getInstance();
        ccode.requestFocus();
        endYear = mCalendar.get(Calendar.YEAR);
        endMonth = mCalendar.get(Calendar.MONTH);
        endDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        endTime.setText(sdf.format(mCalendar.getTime()));
        mCalendar.add(Calendar.DATE, -14); // 往前14天
        beginYear = mCalendar.get(Calendar.YEAR);
        beginMonth = mCalendar.get(Calendar.MONTH);
        beginDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        beginTime.setText(sdf.format(mCalendar.getTime()));
        // The maker filter starts as the logged-in user's code.
        cmaker.setText(User.getInstance().getUsercode());
        listAdapter = new ProductionRecordListAdapter(this, new ArrayList<>());
        rv.setAdapter(listAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        // totalCount is still 0 here and is updated after the first successful search.
        rv.setTotal(totalCount);
        rv.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // After a 1 s delay the next page is requested. searchRecords only starts the
                // request, so the progress is hidden before onSuccess appends the rows.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        currentPage = currentPage + 1;
                        searchRecords();
                        rv.hideMoreProgress();
                        rv.requestFocus();
                    }
                }, 1000);
            }
        });
        rv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Resetting to page 1 makes onSuccess clear the list before it adds the
                        // fresh rows.
                        currentPage = 1;
                        searchRecords();
                        rv.hideLoading();
                        rv.requestFocus();
                    }

                }, 1000);
            }
        });
        // The popup is created empty. Its items arrive when initFields' request succeeds.
        vouchPopup = new ProductionRecordPopup(this, onVouchItemClickListener);
        vouchPopup.setOnDismissListener(onVouchDismissListener);
        initFields();
    }

    private void initFields() {
        ServerApi.fetchDocTypes(new BaseObserver<JsonObject>(activity, getString(R.string.getting_data)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The placeholder is added first, so index 0 of the popup is always the select
                // entry.
                vouchTypes.add(new productionRecordSelectVourchBean("-1", getString(R.string.select)));
                ReferListParser referListParser = new ReferListParser(jsonObject);
                List<productionRecordSelectVourchBean> typeList = referListParser.parseList("Table1", productionRecordSelectVourchBean.class);
                String Language = PrefUtil.getString("Language", "zh");
                // Any language other than "zh" (the default when the preference is unset) gets
                // entries whose name is also the code, so the dropdown shows raw codes.
                if (!Language.equals("zh")) {
                for (int i = 0; i < typeList.size(); i++) {
                    productionRecordSelectVourchBean vouch = typeList.get(i);
                    productionRecordSelectVourchBean productionRecordSelectVourchBean = new productionRecordSelectVourchBean(vouch.getCode(), vouch.getCode());
                    vouchTypes.add(productionRecordSelectVourchBean);
                }
                } else {
                    vouchTypes.addAll(typeList);
                }
                vouchPopup.setItems(vouchTypes);
            }
        });
    }
    /**
     * @param drawableId
     * @param textView
     * @方法名称:setRightDrawable
     * @功能描述: 在一个TextView的右边设置一个Drawable
     */
    private void setRightDrawable(int drawableId, TextView textView) {

        Drawable drawable = getResources().getDrawable(drawableId);
        // 这一步必须要做，设置Drawable的大小，这样才能显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 放置于控件右边
        textView.setCompoundDrawables(null, null,drawable,null);

    }


    @OnClick({R.id.toolbar,R.id.beginTime, R.id.endTime, R.id.btn_serach, R.id.vouchType,R.id.bt_toggle_text})
    public void onViewClicked(View view) {
        // toolbar is bound to this handler but has no case, so clicks on it do nothing here.
        switch (view.getId()) {
            case R.id.vouchType:
                setRightDrawable(R.mipmap.shangla, vouchType);
                // The popup is sized to the field's current width and drops below it. The dismiss
                // listener swaps the drawable back.
                vouchPopup.setWidth(vouchType.getWidth());
                vouchPopup.showAsDropDown(vouchType);

                break;
            case R.id.btn_serach:
                // A new search always starts from the first page.
                currentPage = 1;
                searchRecords();
                break;
            case R.id.beginTime:
                String startTime = beginTime.getText().toString();
                if (!TextUtils.isEmpty(startTime)) {
                    // The text is expected as yyyy-MM-dd with three numeric parts, and other text
                    // makes the parsing throw. The month is reduced by 1 for the picker, so "07"
                    // opens month index 6, and onDateSet adds 1 back before formatting.
                    String[] dates = startTime.split("-");
                    DatePickerDialog dialog = new DatePickerDialog(this,
                            DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String selectDay = CommonUtils.formatDate(year,
                                            (monthOfYear + 1), dayOfMonth);
                                    beginTime.setText(selectDay);

                                }
                            }, Integer.valueOf(dates[0]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[2]));
                    dialog.show();
                } else {
                    // With empty text, the picker opens at the default begin date from initData,
                    // not at any later pick.
                    DatePickerDialog dialog = new DatePickerDialog(this,
                            DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String selectDay = CommonUtils.formatDate(year,
                                            (monthOfYear + 1), dayOfMonth);
                                    beginTime.setText(selectDay);

                                }
                            }, beginYear,
                            beginMonth, beginDay);
                    dialog.show();
                }

                break;
            case R.id.bt_toggle_text:
                //隐藏布局
                if (linearLayout1.getVisibility()==View.VISIBLE){
                    linearLayout1.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.GONE);
                    bt_toggle_text.setText(getString(R.string.open));
                    setRightDrawable(R.mipmap.xiala, bt_toggle_text);

                }else{
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.VISIBLE);
                    setRightDrawable(R.mipmap.shangla,bt_toggle_text);
                    bt_toggle_text.setText(getString(R.string.Put_away));
                }



                break;
            case R.id.endTime:
                String endTimes = endTime.getText().toString();
                if (!TextUtils.isEmpty(endTimes)) {
                    String[] endDates = endTimes.split("-");
                    DatePickerDialog enddialog = new DatePickerDialog(this,
                            DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String endSelectDay = CommonUtils.formatDate(year,
                                            (monthOfYear + 1), dayOfMonth);
                                    endTime.setText(endSelectDay);

                                }
                            }, Integer.valueOf(endDates[0]), Integer.valueOf(endDates[1]) - 1, Integer.valueOf(endDates[2]));
                    enddialog.show();
                } else {
                    // With empty text, the picker falls back to the endYear/endMonth/endDay values
                    // taken in initData.
                    DatePickerDialog enddialog = new DatePickerDialog(this,
                            DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String endSelectDay = CommonUtils.formatDate(year,
                                            (monthOfYear + 1), dayOfMonth);
                                    endTime.setText(endSelectDay);

                                }
                            }, endYear,
                            endMonth, endDay);
                    enddialog.show();
                }

                break;
        }
    }




    /**
     * Builds the query from the trimmed field texts plus paging values, posts it, and loads the
     * reply into listAdapter. Each call sends the current currentPage, so callers set currentPage
     * before calling.
     */
    private void searchRecords() {
        JsonObject jsonObject = new JsonObject();
        String begintime = TextFieldUtils.getTrimmedText(beginTime);
        String endtime = TextFieldUtils.getTrimmedText(endTime);
        String vouchTypeString = TextFieldUtils.getTrimmedText(vouchType);
        String ccodeString = TextFieldUtils.getTrimmedText(ccode);
        String cmakerString = TextFieldUtils.getTrimmedText(cmaker);
        // vouchtype defaults to "". The loop skips the placeholder and sends the code of the first
        // entry whose name equals the displayed text. If the placeholder is showing, the empty
        // value is kept.
        jsonObject.addProperty("vouchtype", "");
        if (vouchTypes != null && vouchTypes.size() > 0) {
            for (int i = 0; i < vouchTypes.size(); i++) {
                if (vouchTypes.get(i).getName().equals(getString(R.string.select))) {
                    continue;
                }
                if (vouchTypes.get(i).getName().equals(vouchTypeString)) {
                    jsonObject.addProperty("vouchtype", vouchTypes.get(i).getCode());
                    break;
                }
            }
        }
        jsonObject.addProperty("ccode", ccodeString);
        jsonObject.addProperty("begintime", begintime);
        // Appending 23:59:59 makes the end day inclusive: an end date D sends "D 23:59:59".
        jsonObject.addProperty("endtime", endtime + " 23:59:59");
        jsonObject.addProperty("cmaker", cmakerString);
        jsonObject.addProperty("pagesize", pageSize);
        jsonObject.addProperty("currentpage", currentPage);

        ServerApi.getPdaOperationRecord( jsonObject, new BaseObserver<JsonObject>(activity, getString(R.string.getting_data)) {
            @Override
            public void onSuccess(JsonObject t) {
                try {
                    // A "code" of "0" marks success. datacount is the total across all pages, not
                    // the size of this page.
                    if (JsonUtils.getString(t, "code").equals("0")) {
                        totalCount = JsonUtils.getInt(t, "datacount");
                        tvApplyNum.setVisibility(View.VISIBLE);
                        tvApplyNum.setText(totalCount + "条");
                        rv.setTotal(totalCount);
                        // Page 1 replaces the rows. Later pages append to the rows already loaded.
                        if (currentPage == 1) {
                            listAdapter.clear();
                        }
                        JsonObject jsonObjectData = t.getAsJsonObject("datas");
                        ReferListParser parser = new ReferListParser(jsonObjectData);
                        productionRecords = parser.parseList("Table", productionRecordBean.class);
                        listAdapter.addAll(productionRecords);
                    } else {
                        // On a non-zero code the server's msg is shown, the count is hidden and
                        // the list is emptied.
                        ToastUtils.showLongToast(JsonUtils.getString(t, "msg"));
                        tvApplyNum.setVisibility(View.GONE);
                        listAdapter.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                // After the base observer handles the error, the list is emptied so stale rows do
                // not stay on screen.
                super.onError(e);
                listAdapter.clear();
            }
        });
    }
}
