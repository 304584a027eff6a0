/*
 * Shows the session's task rows (sessionStore.cartRowsA) as an expandable, checkable list. The
 * detail cells for each row come from a grid configuration stored locally for the current bill
 * type. initData reads the intent extras, loads that configuration, copies the session rows into
 * data and turns them into TaskItem rows through getData, and then initTaskRv binds a fresh
 * adapter. The filter buttons and the merge switch rebuild data and rows in the same way, so row i
 * on screen stands for data.get(i). Tapping a row opens a detail screen or a warehouse-position
 * lookup, and the OK button returns the chosen rows' indices in sessionStore.cartRowsA to the
 * caller with result code 2002.
 */
package zaldetix.tsbarcode.modules.common.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.business.parse.ReferParser.ParseType;
import zaldetix.tsbarcode.business.parse.ReferParser.ReferListParser;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.dialogBean;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.billcode.DocumentType;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.PositionBottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.adapter.BaseExpandableAdapter;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class TaskAct extends BaseAct {


    /**
     * Visible column definitions for the current bill type, filled by loadGridConfig. getData
     * iterates them for every row, so they must be loaded before the first getData call.
     */
    List<GridConfig> gridConfigs;

    @BindView(R.id.config)
    ImageView config;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;
    @BindView(R.id.selectAll)
    CheckBox selectAll;
    @BindView(R.id.rv)
    RecyclerView rv;
    LinearLayoutManager layoutManager;
    /**
     * Rows bound to the adapter, built in the same order as data, so an adapter position doubles
     * as an index into data. SelectAllListener replaces this list but keeps that order.
     */
    List<TaskItem> rows;
    /**
     * Cell list of the row being built in getData. A new list is made per row and handed to that
     * row's childItems, so afterwards the field holds only the last row's cells.
     */
    List<ReferColumnItem> rowCells;
    ExpandableAdapterImpl adapter;
    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_no)
    Button btnNo;
    @BindView(R.id.btn_yes)
    Button btnYes;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.llayout)
    LinearLayout llayout;
    /**
     * Created in initView with the pattern yyyy-MM-dd and used by getData to normalise the start
     * and due date columns.
     */
    private SimpleDateFormat df;
    private boolean isRed;
    /**
     * Value of the "bwhpos" extra. A title click looks up stock positions only when
     * CommonUtils.toBoolean accepts it.
     */
    private String whPos;
    /**
     * Warehouse code from the intent. When it is empty, the detail screen is sent the row's own
     * cwhcode instead.
     */
    private String whCode;
    private String cbatch;
    /**
     * Map key of the planned quantity used by the unfinished and finished filters. initView may
     * replace it.
     */
    String quantityField = "inquantity";
    /**
     * Map key of the quantity already scanned, compared against quantityField by the filters.
     */
    String doneQtyField = "iscanedquantity";

    /**
     * Rows currently listed. They are the same map objects held in sessionStore.cartRowsA, so
     * values put into them, such as the _t totals, also appear in the session rows.
     */
    List<Map<String, Object>> data = new ArrayList<>();
    /**
     * 过滤条件
     * 1代表全部，2代表未完成，3代表已完成
     */
    int listState = 1;
    boolean all = false;
    /**
     * 选择模式--单行可扫码，0多行匹配
     * 1单行可扫码
     */
    int matchMode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    protected void initData(Bundle arguments) {
        // initView must run first: it sets isRed and quantityField and binds the listeners before
        // any rows are built.
        initView();
        loadGridConfig();

        // Starts from the unfiltered copy of the session rows, matching listState 1.
        data.clear();
        data.addAll(sessionStore.cartRowsA);
        listState = 1;
        getData(data, listState);
        // The adapter is created only after rows exist, because it is constructed over the current
        // rows list.
        initTaskRv();

    }

    private void initView() {
        // The toolbar is registered as the action bar after its title is set; the navigation
        // listener below replaces the default back action with finish.
        toolbar.setTitle(getString(R.string.task_list));
        setSupportActionBar(toolbar);

        isRed = getIntent().getBooleanExtra("bred", false);       //是否为红单
        whPos = getIntent().getStringExtra("bwhpos");
        whCode = getIntent().getStringExtra("cwhcode");
        cbatch = getIntent().getStringExtra("cbatch");

        toolbar.setNavigationOnClickListener(this::onBackClick);
        config.setOnClickListener(this::onConfigClick);

        df = new SimpleDateFormat("yyyy-MM-dd");
        // Red bills read the planned quantity from the configured quantity type. A tracked-code
        // session then overrides it with "iquantity", because that check runs second and wins when
        // both apply.
        if (isRed) {
            quantityField = BusinessState.getInstance().quantityType;
        }
        if (BusinessState.getInstance().isTrackedCode()) {
            quantityField = "iquantity";
        }

        // "盘点单" bills hide the whole filter button bar.
        if (BusinessState.getInstance().getBillType().equalsIgnoreCase("盘点单")) {
            llayout.setVisibility(View.GONE);
        }
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the filter that is already active returns at once, so the current list
                // and its checks are kept.
                if (listState == 1) {
                    return;
                } else {
                    listState = 1;
                }
                // Clears the select-all box before the rows are rebuilt unchecked. If the box was
                // checked, this first fires SelectAllListener on the old rows.
                selectAll.setChecked(false);

                data.clear();
                data.addAll(sessionStore.cartRowsA);
                getData(data, listState);

                initTaskRv();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listState == 2) {
                    return;
                } else {
                    listState = 2;
                }
                selectAll.setChecked(false);
                data.clear();
                // Keeps rows whose scanned quantity is below the planned one. For example, planned
                // 10 and scanned 4 stays; scanned 10 is dropped.
                for (Map<String, Object> detail : sessionStore.cartRowsA) {
                    Double inquantity = CommonUtils.getDoubleValue(detail, quantityField),
                            iscanedquantity = CommonUtils.getDoubleValue(detail, doneQtyField);

                    if (iscanedquantity < inquantity) {
                        data.add(detail);
                    }
                }
                getData(data, listState);
                initTaskRv();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listState == 3) {
                    return;
                } else {
                    listState = 3;
                }
                selectAll.setChecked(false);
                data.clear();
                for (Map<String, Object> detail : sessionStore.cartRowsA) {
                    Double inquantity = CommonUtils.getDoubleValue(detail, quantityField),
                            iscanedquantity = CommonUtils.getDoubleValue(detail, doneQtyField);

                    // Planned must be non-zero here. A row with planned 0 and scanned 0 therefore
                    // appears in neither this list nor the unfinished one, only under all.
                    if (inquantity != 0 && iscanedquantity >= inquantity) {
                        data.add(detail);
                    }
                }
                getData(data, listState);
                initTaskRv();
            }
        });

        // Only "材料出库" bills show the merge switch.
        if (BusinessState.getInstance().getBillType().equals("材料出库")) {
            scCompat.setVisibility(View.VISIBLE);
        }

        // Turning the switch on hides select-all and the filters and sets matchMode to 0. It then
        // rebuilds data as one row per group of session rows that agree on the match_condition
        // keys plus "sotype", each group carrying summed _t totals.
        scCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectAll.setVisibility(View.GONE);
                llayout.setVisibility(View.GONE);

                matchMode = 0;
                String[] condition = APP.getInstance().getResources().getStringArray(R.array.match_condition);
                List<String> keys = new ArrayList<>();
                for (String conditionKey : condition) {
                    keys.add(conditionKey);
                }
                List<String> keyList = new ArrayList<>(keys);
                keyList.add("sotype");

                data.clear();
                // Each session row is compared in order with the groups collected so far. The
                // first group that matches absorbs it; otherwise the row is appended as a new
                // group.
                for (Map<String, Object> detail : sessionStore.cartRowsA) {
                    for (int i = 0; i < data.size(); i++) {
                        if (isSameKeys(keyList, detail, data.get(i))) {
                            // After a row is appended, the loop reaches it on the next pass and it
                            // matches itself. This bodyautoid check keeps its own quantities from
                            // being added a second time.
                            if (!detail.get("bodyautoid").toString().equals(data.get(i).get("bodyautoid").toString())) {
                                // Adds the incoming row's raw fields onto the group's _t totals.
                                // For example, rows with inquantity 5 and 3 leave inquantity_t 8
                                // on the first row. A missing inum counts as 0.
                                Double inquantity_t = NumberUtils.add(CommonUtils.getDoubleValue(detail, "inquantity"), CommonUtils.getDoubleValue(data.get(i), "inquantity_t")),
                                        iscanedquantity_t = NumberUtils.add(CommonUtils.getDoubleValue(detail, "iscanedquantity"), CommonUtils.getDoubleValue(data.get(i), "iscanedquantity_t")),
                                        iquantity_t = NumberUtils.add(CommonUtils.getDoubleValue(detail, "iquantity"), CommonUtils.getDoubleValue(data.get(i), "iquantity_t")),
                                        inum = (detail.get("inum") == null ? 0.0 : new BigDecimal(CommonUtils.getDoubleValue(detail, "inum")).doubleValue()),
                                        inum_t = (data.get(i).get("inum_t") == null ? 0.0 : new BigDecimal(CommonUtils.getDoubleValue(data.get(i), "inum_t")).doubleValue()),
                                        inum_t_t = NumberUtils.add(inum, inum_t);

                                data.get(i).put("inquantity_t", inquantity_t);
                                data.get(i).put("iscanedquantity_t", iscanedquantity_t);
                                data.get(i).put("iquantity_t", iquantity_t);
                                data.get(i).put("inum_t", inum_t_t);
                            }
                            //已合并到条件相同的行，不再与后面的行比较
                            break;
                        } else {
                            // A row is appended only after the last group has been checked without
                            // a match. It is seeded with its own values, stored as strings, as its
                            // _t totals.
                            if (i == data.size() - 1) {
                                detail.put("inquantity_t", detail.get("inquantity").toString());
                                detail.put("iscanedquantity_t", detail.get("iscanedquantity").toString());
                                detail.put("iquantity_t", detail.get("iquantity").toString());
                                if (detail.get("inum") != null) {
                                    detail.put("inum_t", detail.get("inum").toString());
                                } else {
                                    detail.put("inum_t", "0");
                                }
                                data.add(detail);
                            }
                        }
                    }
                    // The first session row finds no groups, so the inner loop never runs and this
                    // branch seeds the list with it.
                    if (data.size() == 0) {
                        detail.put("inquantity_t", detail.get("inquantity").toString());
                        detail.put("iscanedquantity_t", detail.get("iscanedquantity").toString());
                        detail.put("iquantity_t", detail.get("iquantity").toString());
                        if (detail.get("inum") != null) {
                            detail.put("inum_t", detail.get("inum").toString());
                        } else {
                            detail.put("inum_t", "0");
                        }
                        data.add(detail);
                    }
                }


                // Rows are built with type 1, so the remaining-quantity view never applies while
                // merged, whatever listState holds.
                getData(data, 1);
                initTaskRv();
            } else {
                // Turning the switch off restores per-row mode. The filters reappear, listState
                // resets to all, the full session list is rebuilt, and the select-all label and
                // visibility are refreshed.
                llayout.setVisibility(View.VISIBLE);
                matchMode = 1;
                listState = 1;
                selectAll.setChecked(false);
                data.clear();
                data.addAll(sessionStore.cartRowsA);
                getData(data, listState);
                initTaskRv();
                all = false;
                setTextSelectAll();
            }

        });


    }


    private void onBackClick(View v) {
        finish();
    }

    private void onConfigClick(View v) {
        Intent intent = new Intent(this, ReferConfigAct.class);
        // Opens the column configuration screen, passing an RFConfig of type 101.
        intent.putExtra("rfconfig", new RFConfig().setType(101));
        startActivity(intent);
    }


    /**
     * Divides a quantity by an exchange rate, formats it with the credit-account format and parses
     * it back. For example, quantity 10 and rate 4 give 10 × 0.25 = 2.5 before formatting. A zero
     * rate returns 0.0 instead of dividing.
     */
    public double getRate(double rate, double quantity) {
        if (rate != 0) {
            return Double.parseDouble(BusinessState.getInstance().getCreditAcc().format(NumberUtils.multiply(quantity, 1.0 / rate)));
        } else {
            return 0.0;
        }

    }

    /**
     * Checks whether map1 agrees with map2 on every key. A key missing or empty in map2 is
     * skipped, and a key absent from map1 also passes, so the check is one-sided. For example,
     * map2 {cbatch:"B1"} rejects map1 {cbatch:"B2"} but accepts a map1 with no cbatch.
     */
    public static boolean isSameKeys(List<String> keyList, Map map1, Map map2) {
        for (int j = 0; j < keyList.size(); j++) {
            if (map2.get(keyList.get(j)) == null || map2.get(keyList.get(j)).toString().equals("")) {
                continue;
            }
            String filed = CommonUtils.getStringValue(map2, keyList.get(j));
            if (map1.get(keyList.get(j)) != null) {
                if (!map1.get(keyList.get(j)).toString().equals(filed)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds rows from the given maps in order: one TaskItem per map, with a child cell per
     * visible grid column. Type 2 switches quantities to what is still left to scan. It ends by
     * refreshing the select-all state; callers then create a new adapter through initTaskRv.
     */
    private void getData(List<Map<String, Object>> cartRowsA, int type) {
        {

            rows = new ArrayList<>();
            for (Map<String, Object> row : cartRowsA) {
                TaskItem item = new TaskItem();
                item.title = CommonUtils.toSafeString(row.get("cinvname"));

                // "销售出库" rows show the batch after the inventory code, so code "A1" with batch
                // "B7" gives "A1 - B7". The local cbatch hides the field of the same name.
                String cinvcode = CommonUtils.getStringValue(row, "cinvcode");
                String cbatch = CommonUtils.getStringValue(row, "cbatch");
                if (!TextUtils.isEmpty(cbatch) && sessionStore.getBillType().equals("销售出库")) {
                    cinvcode = cinvcode + " - " + cbatch;
                }
                item.warehouseName = cinvcode;
                item.status = CommonUtils.getStringValue(row, "cwhcode");
                // The quantity shows the scanned amount, or the merged total in matchMode 0.
                // stripTrailingZeros turns 3.50 into "3.5".
                if (matchMode == 0) {

                    item.quantity = BigDecimal.valueOf(CommonUtils.getDoubleValue(row, "iscanedquantity_t")).stripTrailingZeros().toPlainString();
                } else {

                    item.quantity = BigDecimal.valueOf(CommonUtils.getDoubleValue(row, "iscanedquantity")).stripTrailingZeros().toPlainString();
                }
                // In the unfinished view the quantity becomes planned minus scanned when planned
                // is larger, so 10 and 4 give "6". Otherwise the scanned amount stays.
                if (type == 2) {
                    item.hasPosition = true;
                    BigDecimal inquantity = new BigDecimal(CommonUtils.getDoubleValue(row, "inquantity"));
                    BigDecimal iscanedquantity = new BigDecimal(CommonUtils.getDoubleValue(row, "iscanedquantity"));
                    if (inquantity.compareTo(iscanedquantity) == 1) {
                        item.quantity = NumberUtils.subtractDecimal(inquantity.doubleValue(), iscanedquantity.doubleValue()).toPlainString();
                    }
                }
                // "盘点单" bills show no quantity at all.
                if (BusinessState.getInstance().getBillType().equals("盘点单")) {
                    item.quantity = "";
                }
                // The subtitle holds the planned quantity, which onViewClicked later parses as a
                // number. Red bills read the configured quantity type, or "iquantity" for tracked
                // codes. Tracked codes and "拆箱" bills read iquantity; others read inquantity, or
                // the merged inquantity_t in matchMode 0.
                if (isRed) {
                    String iquantity = CommonUtils.getStringValue(row, BusinessState.getInstance().quantityType);
                    if (BusinessState.getInstance().isTrackedCode()) {
                        iquantity = CommonUtils.getStringValue(row, "iquantity");
                    }
                    item.subtitle = iquantity;
                } else {
                    if (BusinessState.getInstance().isTrackedCode() || BusinessState.getInstance().getBillType().equals("拆箱")) {
                        String iquantity = CommonUtils.getStringValue(row, "iquantity");
                        item.subtitle = iquantity;
                    } else {
                        item.subtitle = matchMode == 0 ? CommonUtils.getStringValue(row, "inquantity_t") : CommonUtils.getStringValue(row, "inquantity");
                    }
                }
                // The qccode and pncode reference codes always take iquantity, overriding every
                // choice above.
                if (BusinessState.getInstance().getRefCode().equals("qccode")
                        || BusinessState.getInstance().getRefCode().equals("pncode")) {
                    item.subtitle = CommonUtils.getStringValue(row, "iquantity");
                }
                item.checked = false;
                item.position = 1;


                rowCells = new ArrayList<>();

                // Only columns with isShow 1 produce a cell. Each cell keeps the configured
                // caption and index.
                for (GridConfig gridConfig : gridConfigs) {
                    boolean cShow = gridConfig.getIsShow() == 1;
                    if (!cShow)
                        continue;
                    ReferColumnItem gridConfigItem = new ReferColumnItem();
                    String _ccode = CommonUtils.getStringValue(row, "ccode");
                    String _mocode = CommonUtils.getStringValue(row, "mocode");
                    switch (gridConfig.getColumnId()) {
                        // Prefers the lowercase key and falls back to the "cbSysBarCode" key when
                        // it is empty.
                        case "cbsysbarcode":
                            String barCode = CommonUtils.getStringValue(row, "cbsysbarcode"),
                                    cbSysBarCode = CommonUtils.getStringValue(row, "cbSysBarCode");

                            if (!barCode.equals("")) {
                                gridConfigItem.value = barCode;
                            } else {
                                gridConfigItem.value = cbSysBarCode;
                            }
                            break;
                        // A lock flag of "1" shows "是"; any other value, including empty, shows
                        // "否".
                        case "pelockedflag":   //是否锁定
                            String pelockedflag = CommonUtils.getStringValue(row, "pelockedflag");
                            if (pelockedflag.equals("1")) {
                                gridConfigItem.value = "是";
                            } else {
                                gridConfigItem.value = "否";
                            }
                            break;
                        // cmocode prefers mocode and falls back to ccode; the cordercode case
                        // below does the reverse.
                        case "cmocode":
                            if (!_mocode.equals("")) {
                                gridConfigItem.value = _mocode;
                            } else {
                                gridConfigItem.value = _ccode;
                            }
                            break;
                        case "cvenabbname":
                            gridConfigItem.value = CommonUtils.getStringValue(row, "cvenname");//供应商
                            break;
                        case "moseq":
                            gridConfigItem.value = CommonUtils.getStringValue(row, "ivouchrowno");//行号
                            break;
                        case "cordercode":
                            if (!_ccode.equals("")) {
                                gridConfigItem.value = _ccode;
                            } else {
                                gridConfigItem.value = _mocode;
                            }
                            break;
                        // Dates are reformatted to yyyy-MM-dd. parse reads only the leading
                        // pattern, so a trailing time part is dropped, and an unparsable value is
                        // shown unchanged.
                        case "stardate":
                        case "StartDate":
                            String starDate = CommonUtils.getStringValue(row, gridConfig.getColumnId());
                            if (!TextUtils.isEmpty(starDate)) {
                                try {
                                    Date d = df.parse(starDate);
                                    starDate = df.format(d);  //显示格式为yyyy-MM-dd
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            gridConfigItem.value = starDate;      //开工日期
                            break;
                        case "duedate":
                        case "DueDate":
                            String duedate = CommonUtils.getStringValue(row, gridConfig.getColumnId());
                            if (!TextUtils.isEmpty(duedate)) {
                                try {
                                    Date d = df.parse(duedate);
                                    duedate = df.format(d);  //显示格式为yyyy-MM-dd
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            gridConfigItem.value = duedate;
                            break;
                        // For "材料出库" in matchMode 0 the merged iquantity_t is shown as stored.
                        // Otherwise the cell shows iquantity, made positive on red bills.
                        case "iquantity":
                            if (BusinessState.getInstance().getBillType().equals("材料出库")) {
                                if (matchMode == 0) {
                                    gridConfigItem.value = CommonUtils.getStringValue(row, "iquantity_t");
                                } else {
                                    Double iquantity = CommonUtils.getDoubleValue(row, "iquantity");
                                    if (isRed) {
                                        iquantity = Math.abs(iquantity);
                                    }
                                    gridConfigItem.value = String.valueOf(iquantity);
                                }
                            } else {
                                Double iquantity = CommonUtils.getDoubleValue(row, "iquantity");
                                if (isRed) {
                                    iquantity = Math.abs(iquantity);
                                }
                                gridConfigItem.value = String.valueOf(iquantity);     //数量
                            }
                            // Rows with inexcessflag "1" on "材料出库" or "成品入库" bills show inquantity
                            // instead.
                            if (BusinessState.getInstance().getBillType().equals("材料出库") || BusinessState.getInstance().getBillType().equals("成品入库")) {
                                if (CommonUtils.getStringValue(row, "inexcessflag").equals("1")) {   //是否超额材料
                                    gridConfigItem.value = CommonUtils.getStringValue(row, "inquantity");     //数量
                                }
                            }
                            // In the unfinished view a positive remainder replaces the value. For
                            // example, planned 10 and scanned 4 show 6 in the debit-account
                            // format.
                            if (type == 2) {
                                BigDecimal inquantity = new BigDecimal(CommonUtils.getDoubleValue(row, "inquantity"));
                                BigDecimal iscanedquantity = new BigDecimal(CommonUtils.getDoubleValue(row, "iscanedquantity"));
                                BigDecimal iinvexchrate = new BigDecimal(CommonUtils.getDoubleValue(row, "iinvexchrate"));
                                if (inquantity.compareTo(iscanedquantity) == 1) {
                                    BigDecimal quantity = NumberUtils.subtractDecimal(inquantity.doubleValue(), iscanedquantity.doubleValue());
                                    gridConfigItem.value = BusinessState.getInstance().getDebitAcc().format(quantity.doubleValue());
                                }
                            }
                            break;
                        // inum follows the same pattern as iquantity, using the merged inum_t in
                        // matchMode 0.
                        case "inum":
                            if (BusinessState.getInstance().getBillType().equals("材料出库")) {
                                if (matchMode == 0) {
                                    gridConfigItem.value = CommonUtils.getStringValue(row, "inum_t");
                                } else {
                                    Double inum = CommonUtils.getDoubleValue(row, "inum");
                                    if (isRed) {
                                        inum = Math.abs(inum);
                                    }
                                    gridConfigItem.value = String.valueOf(inum);
                                }
                            } else {
                                Double inum = CommonUtils.getDoubleValue(row, "inum");
                                if (isRed) {
                                    inum = Math.abs(inum);
                                }
                                gridConfigItem.value = String.valueOf(inum);     //数量
                            }

                            if (BusinessState.getInstance().getBillType().equals("材料出库") || BusinessState.getInstance().getBillType().equals("成品入库")) {
                                // Over-excess rows convert inquantity by the exchange rate, so 12
                                // at rate 4 gives 3. A quantity or rate that is not positive
                                // leaves "0".
                                if (CommonUtils.getStringValue(row, "inexcessflag").equals("1")) {   //是否超额材料
                                    Double inquantity = CommonUtils.getDoubleValue(row, "inquantity"),
                                            zhuanhua_num = 0.0;
                                    gridConfigItem.value = "0";
                                    if (inquantity > 0) {
                                        Double iinvexchrate = CommonUtils.getDoubleValue(row, "iinvexchrate");   //单位换算率
                                        if (iinvexchrate > 0) {
                                            zhuanhua_num = inquantity * (1.0 / iinvexchrate);
                                            String bl = BusinessState.getInstance().getCreditAcc().format(zhuanhua_num);
                                            gridConfigItem.value = bl;
                                        }
                                    }
                                }
                            }
                            // The remainder is converted through getRate, so 6 left at rate 2
                            // gives 3, then formatted again with the credit-account format.
                            if (type == 2) {
                                BigDecimal inquantity = new BigDecimal(CommonUtils.getDoubleValue(row, "inquantity"));
                                BigDecimal iscanedquantity = new BigDecimal(CommonUtils.getDoubleValue(row, "iscanedquantity"));
                                BigDecimal iinvexchrate = new BigDecimal(CommonUtils.getDoubleValue(row, "iinvexchrate"));
                                if (inquantity.compareTo(iscanedquantity) == 1) {
                                    BigDecimal quantity = NumberUtils.subtractDecimal(inquantity.doubleValue(), iscanedquantity.doubleValue());
                                    gridConfigItem.value = BusinessState.getInstance().getCreditAcc().format(getRate(iinvexchrate.doubleValue(), quantity.doubleValue()));
                                }
                            }
                            break;
                        default:
                            // Any other column shows the row's value under the column id itself.
                            gridConfigItem.value = CommonUtils.getStringValue(row, gridConfig.getColumnId());
                    }

                    gridConfigItem.text = gridConfig.getColumnTextMod();
                    gridConfigItem.index = gridConfig.getIn_dex();
                    rowCells.add(gridConfigItem);
                }

                item.childItems = rowCells;
                rows.add(item);
            }

            setTextSelectAll();


        }
    }


    /**
     * Creates a new adapter over the current rows and matchMode on every call. The listeners are
     * therefore bound again each time, and the select-all box is reattached to this adapter.
     */
    private void initTaskRv() {

        adapter = new ExpandableAdapterImpl(rows, matchMode);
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

        selectAll.setOnCheckedChangeListener(new SelectAllListener());
        adapter.setCheckBoxOnClickListener(new ItemCheckedListener());
        adapter.setIndexListener(new ExpandableAdapterImpl.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int position) {
                // The position indexes data, because rows were built from data in the same order.
                Map<String, Object> actionExDTO = data.get(position);
                Intent intent = new Intent(activity, TaskDetailActivity.class);
                intent.putExtra("cbatch", CommonUtils.getStringValue(actionExDTO, "cbatch"));
                intent.putExtra("islike", false);
                //没有传递原始库房进来，则依然传递本单库房
                String whcode = TextUtils.isEmpty(TaskAct.this.whCode) ?
                        CommonUtils.getStringValue(actionExDTO, "cwhcode") : TaskAct.this.whCode;
                intent.putExtra("cwhcode", whcode);
                intent.putExtra("cinvcode", CommonUtils.getStringValue(actionExDTO, "cinvcode"));
                activity.startActivity(intent);
            }
        });

        adapter.setTitleModelListener(new ExpandableAdapterImpl.OnTitleModelClickListener() {
            @Override
            public void OnTitleModelClick(int position) {
                // "拣货单" bills open the detail screen in the islike mode with the intent warehouse.
                // Other bills list stock positions, but only when the whPos extra is true.
                if (BusinessState.getInstance().getBillType().equals("拣货单")) {
                    Map<String, Object> actionExDTO = data.get(position);
                    String cbatch = CommonUtils.getStringValue(actionExDTO, "cbatch");
                    String cinvcode = CommonUtils.getStringValue(actionExDTO, "cinvcode");
                    Intent intent = new Intent(activity, TaskDetailActivity.class);
                    intent.putExtra("cbatch", cbatch);
                    intent.putExtra("cwhcode", whCode);
                    intent.putExtra("cinvcode", cinvcode);
                    intent.putExtra("islike", true);
                    activity.startActivity(intent);
                } else {
                    if (!CommonUtils.toBoolean(whPos)) return;
                    Map<String, Object> actionExDTO = data.get(position);
                    String cinvcode = CommonUtils.getStringValue(actionExDTO, "cinvcode"),
                            cbatch = CommonUtils.getStringValue(actionExDTO, "cbatch"),
                            cfree1 = CommonUtils.getStringValue(actionExDTO, "cfree1"),
                            cfree2 = CommonUtils.getStringValue(actionExDTO, "cfree2"),
                            cfree3 = CommonUtils.getStringValue(actionExDTO, "cfree3"),
                            cfree4 = CommonUtils.getStringValue(actionExDTO, "cfree4"),
                            cfree5 = CommonUtils.getStringValue(actionExDTO, "cfree5"),
                            cfree6 = CommonUtils.getStringValue(actionExDTO, "cfree6"),
                            cfree7 = CommonUtils.getStringValue(actionExDTO, "cfree7"),
                            cfree8 = CommonUtils.getStringValue(actionExDTO, "cfree8"),
                            cfree9 = CommonUtils.getStringValue(actionExDTO, "cfree9"),
                            cfree10 = CommonUtils.getStringValue(actionExDTO, "cfree10");
                    // The lookup uses the warehouse from the intent, not the row's cwhcode.
                    queryPositions(whCode, cinvcode,
                            cbatch, cfree1, cfree2, cfree3, cfree4, cfree5, cfree6, cfree7, cfree8, cfree9, cfree10);
                }
            }
        });
    }

    private void setTextSelectAll() {
        //盘点单、拣货单、电商订单、装箱、拆箱、并箱和检验类单据不支持添加明细
        boolean cEnable = (true
                && !sessionStore.getBillType().equals("盘点单")
                && !sessionStore.getBillType().equals("拣货单")
                && !sessionStore.getBillType().equals("电商订单")
                && !sessionStore.getBillType().equals("装箱")
                && !sessionStore.getBillType().equals("拆箱")
                && !sessionStore.getBillType().equals("并箱")
                && !sessionStore.getBillType().contains("检验"));
        // Select-all is disabled for the listed bill types. It is shown only when the user's
        // bAddTaskToDetail flag is "1" and matchMode is 1, and hidden otherwise.
        selectAll.setEnabled(cEnable);
        //如果禁用了添加任务明细，则全选按钮也应该禁用
        String cAddTaskToDetail = User.getInstance().getbAddTaskToDetail();
        if (cAddTaskToDetail != null && cAddTaskToDetail.equals("1")) {
            if (matchMode == 1) {
                selectAll.setVisibility(View.VISIBLE);
            } else {
                selectAll.setVisibility(View.GONE);
            }
        } else {
            selectAll.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the select-all box in step with the individual checks. When all rows are checked it
     * shows checked with the select_none label; otherwise it shows unchecked with select_all.
     */
    private class ItemCheckedListener implements ExpandableAdapterImpl.OnCheckBoxClickListener {

        @Override
        public void onCheckBoxClick(int itemPosition, boolean check) {
            if (rows.get(itemPosition) instanceof TaskItem) {
                rows.get(itemPosition).checked = check;
            }

            int count = 0;
            int total = 0;
            for (int i = 0; i < rows.size(); i++) {
                Object item = rows.get(i);
                if (item instanceof TaskItem) {
                    if (((TaskItem) item).checked) {
                        count++;
                    }
                    total++;
                }
            }

            // The listener is removed while the box is set, so the change does not fire
            // SelectAllListener and overwrite every row's check. A new listener is attached
            // afterwards.
            selectAll.setOnCheckedChangeListener(null);
            if (count != total) {
                selectAll.setChecked(false);
                selectAll.setText(getString(R.string.select_all));
            } else {
                selectAll.setChecked(true);
                selectAll.setText(getString(R.string.select_none));
            }
            selectAll.setOnCheckedChangeListener(new SelectAllListener());
        }
    }

    /**
     * Applies the box state to every row and flips the box label.
     */
    private class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Collapses all rows, then rebuilds rows from the TaskItem entries in their original
            // order and hands that list to the adapter.
            adapter.collapseAll();

            List<TaskItem> tempRows = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                Object o = rows.get(i);
                if (o instanceof TaskItem) {
                    TaskItem erl = (TaskItem) o;
                    erl.checked = isChecked;
                    tempRows.add(erl);
                }

            }
            rows = tempRows;
            adapter.setData(rows);

            // The label is flipped based on its current text rather than on isChecked.
            if (selectAll.getText().equals(getString(R.string.select_all))) {
                selectAll.setText(getString(R.string.select_none));
            } else {
                selectAll.setText(getString(R.string.select_all));
            }
        }
    }

    /**
     * Asks the server for positions in the given warehouse that hold the inventory, filtered by
     * batch and the ten free fields. Position code, name and barcode are sent empty.
     */
    private void queryPositions(String warehouse, String invcode, String cbatch, String cfree1, String cfree2, String cfree3, String cfree4, String cfree5, String cfree6, String cfree7, String cfree8, String cfree9, String cfree10) {
        JsonObject params = new JsonObject();
        params.addProperty("warehouse", warehouse);
        params.addProperty("poscode", "");
        params.addProperty("cbatch", cbatch);
        params.addProperty("posname", "");
        params.addProperty("barcode", "");
        params.addProperty("invcode", invcode);
        params.addProperty("cfree1", cfree1);
        params.addProperty("cfree2", cfree2);
        params.addProperty("cfree3", cfree3);
        params.addProperty("cfree4", cfree4);
        params.addProperty("cfree5", cfree5);
        params.addProperty("cfree6", cfree6);
        params.addProperty("cfree7", cfree7);
        params.addProperty("cfree8", cfree8);
        params.addProperty("cfree9", cfree9);
        params.addProperty("cfree10", cfree10);
        // BaseObserver is given the "getting position" message to show while the request runs.
        ServerApi.getPosition(params, new BaseObserver<JsonObject>(this, getString(R.string.getting_pos_im)) {
            @SuppressLint("WrongConstant")
            @Override
            public void onSuccess(JsonObject data) {
                ReferListParser referListParser = new ReferListParser(ParseType.POSITIONINFO);
                List<Position> referBeans = referListParser.parseByType(data);
                // Each position found becomes a dialogBean of code, name, summed quantity and
                // batch, shown in a bottom sheet. An empty result shows a toast instead.
                if (referBeans.size() > 0) {
                    List<dialogBean> datas = new ArrayList<dialogBean>();
                    for (int i = 0; i < referBeans.size(); i++) {
                        datas.add(new dialogBean(referBeans.get(i).posiCode, referBeans.get(i).posiName, referBeans.get(i).posiSumNum, referBeans.get(i).cBatch));
                    }
                    PositionBottomSheetFragment positionBottomSheetFragment = new PositionBottomSheetFragment(datas);
                    positionBottomSheetFragment.show(TaskAct.this.activity.getSupportFragmentManager(), "dialog");
                } else {
                    ToastUtils.showShortToast(R.string.no_find_goods_im);
                }

            }
        });
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        // Cancel simply closes the screen. OK collects the checked rows and, after confirmation,
        // returns them.
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // These bill types cannot add task rows to the details; this is the same list that
                // disables select-all.
                if (sessionStore.getBillType().equals("盘点单") || sessionStore.getBillType().equals("拣货单") ||
                        sessionStore.getBillType().equals("电商订单") || sessionStore.getBillType().equals("装箱")
                        || sessionStore.getBillType().equals("拆箱") || sessionStore.getBillType().equals("并箱")
                        || sessionStore.getBillType().contains("检验")) {
                    return;
                }
                // Rows are collapsed first, because expanded rows are skipped in the loop below.
                adapter.collapseAll();
                List<Map<String, Object>> data = this.data;
                // The finished view never adds anything.
                if (listState == 3) {
                    return;
                }

                boolean isOneTaskAdd = false;//是否至少有一个任务被添加
                final ArrayList<Integer> taskIndex = new ArrayList<>();//传递的是行的index
                final ArrayList<String> batchs = new ArrayList<>();
                // Row i pairs with data.get(i). Only checked, collapsed rows whose subtitle parses
                // to a non-zero value are considered.
                for (int i = 0; i < rows.size(); i++) {
                    TaskItem taskItem = rows.get(i);
                    boolean isExpand = taskItem.isExpanded();
                    if (taskItem.checked && !isExpand) { //先只考虑选中的情况
                        if (!TextUtils.isEmpty(taskItem.subtitle) && Double.parseDouble(taskItem.subtitle) != 0) {
                            double subtitle = Double.parseDouble(taskItem.subtitle);
                            Map<String, Object> detail = data.get(i);
                            Double iscanedquantity = CommonUtils.getDoubleValue(detail, "iscanedquantity");
                            // Only unscanned rows qualify. With subtitle 10, a scanned quantity of
                            // 4 shows the "already scanned" dialog and a scanned quantity of 10
                            // shows the "finished" dialog; either one stops the whole action.
                            if (iscanedquantity == 0) { //如果扫描了条码则应该不允许添加到明细

                                // In the unfinished view data is a filtered subset, so i does not
                                // index the session list. The row's auto-id value is recorded
                                // instead.
                                if (listState == 2) {
                                    batchs.add(CommonUtils.getStringValue(detail, AutoIdHelper.resolveAutoIdMode()));
                                } else {
                                    taskIndex.add(i);
                                }

                            } else if (iscanedquantity > 0 && iscanedquantity < subtitle) {
                                showTextDialog(TaskAct.this, "有任务行已扫条码，不能添加到明细");
                                return;
                            } else if (iscanedquantity == subtitle) {
                                showTextDialog(TaskAct.this, "有任务行已扫描完成，不能添加到明细");
                                return;
                            }
                            isOneTaskAdd = true;
                        }
                    }
                }
                // Maps the recorded auto-id values back to positions in sessionStore.cartRowsA,
                // including every session row whose value equals a recorded one. When data was
                // copied whole from the session list, i already indexes it.
                if (listState == 2) {
                    taskIndex.clear();
                    List<Map<String, Object>> aA = sessionStore.cartRowsA;
                    for (int k = 0; k < aA.size(); k++) {
                        String batch = CommonUtils.getStringValue(aA.get(k), AutoIdHelper.resolveAutoIdMode());
                        for (int b = 0; b < batchs.size(); b++) {
                            if (batch.equals(batchs.get(b))) {
                                taskIndex.add(k);
                            }
                        }
                    }
                }
                // With nothing to add, the method returns silently without a dialog.
                if (!isOneTaskAdd || taskIndex.size() <= 0) {
                    return;
                }

                // Yes returns taskIndex under "taskIndex" with result code 2002 and closes the
                // screen. No only dismisses the dialog.
                showNoticeDialog(TaskAct.this, true, getString(R.string.dd_the_checked_task_line_to_the_details), getString(R.string.yes), getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putIntegerArrayListExtra("taskIndex", taskIndex);
                        setResult(2002, intent);
                        finish();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

                break;
        }
    }

    private void loadGridConfig() {
        // Reads the column configuration from the local database for the current bill type and the
        // task key that DocumentType.getTask gives for the code field.
        String inVoucherType = BusinessState.getInstance().getBillType();
        String strCconfig = DocumentType.getTask(BusinessState.getInstance().getCodeField());
        gridConfigs = new CursorBeanLoader().loadList(SqlQueries.selectGridConfig(inVoucherType, strCconfig), GridConfig.class);
    }


}
