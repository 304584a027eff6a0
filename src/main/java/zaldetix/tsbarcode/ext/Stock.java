/*
 * Lists the stocktaking plans returned by the server's "FA/GetFACheckList" endpoint and labels
 * each plan with a status computed from local database records for the current account. Every
 * onResume starts a new load. GetData shows a progress dialog and posts an encoded request. For
 * each plan it calls GetSQLList to find the locally stored cards in the plan's range, then counts
 * the StockCardBean rows recorded for that plan to set state, isStockNum and unStockNum. The
 * computed list replaces siblists on the UI thread under a new adapter, and tapping an item opens
 * StockDetail with that plan as the "obj" extra.
 */
package zaldetix.tsbarcode.ext;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.ext.adapter.StockItemAdapter;
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.ext.model.BaseBean;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.model.StockModel;
import zaldetix.tsbarcode.ext.net.HttpClient;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.SoundUtils;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.Utils;

@ContentView(layout = R.layout.stock)
public class Stock extends MyBaseAct {
    @ViewInject(viewId = R.id.xlist)
    ListView listview;
    /**
     * Recreated empty in each onResume and filled only by the UI-thread step in GetData, which
     * clears and refills it.
     */
    List<StockItemBean> siblists;// 盘点清单明细内容
    StockItemAdapter adapter;
    private CustomProgressDialog Dialog = null;
    /**
     * Fires 15 seconds after spro; if the dialog is still up, it is closed and a toast reports the
     * overlong request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MyBaseAct.MSG_DISMISS_DIALOG == msg.what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(Stock.this, R.string.The_request_time_is_too_long_Please_try_again_later,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToorBar();
        initlist();
    }

    /**
     * Loading here rather than in onCreate refreshes the statuses whenever the screen returns to
     * the foreground, for example after counting in StockDetail; a dialog still showing from an
     * earlier load is closed first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        siblists = new ArrayList();
        if (Dialog != null && Dialog.isShowing())
            Dialog.dismiss();
        GetData();
    }

    private void initlist() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it is the computed plan object, including
                // its state and counts.
                StockItemBean mItem = (StockItemBean) listview.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("obj", mItem);
                intent.setClass(Stock.this, StockDetail.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取清单列表
     */

    public void GetData() {
        // spro must run first because the callbacks dismiss the Dialog it creates.
        spro(getString(R.string.Connecting_to_server_for_data));
        String url = Utils.setUrl() + "FA/GetFACheckList";
        // client connect
        OkHttpClient okHttpClient = HttpClient.getInstance().okHttpClient;
        // The request carries a BaseBean with no fields assigned here; serializeNulls keeps any
        // null fields in the JSON.
        BaseBean bean = new BaseBean();
        Gson gson = new GsonBuilder().serializeNulls().create();
        String data = gson.toJson(bean);
        String res = Utils.encodeRequestData(data).toString();
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), res);
        Request request = new Request.Builder().url(url).post(body).build();

        // get response from server
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Dialog.dismiss();
                        Utils.alert(getString(R.string.server_error), Stock.this);
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                Dialog.dismiss();
                // Only status 200 with a non-empty body is processed; any other status or an empty
                // body leaves the list unchanged, with the dialog already closed.
                if (response.code() == 200) {
                    String responeStr = response.body().string();

                    if (!responeStr.equals("")) {
                        final JsonObject jo = Utils.decodeResponeData(responeStr);

                        try {
                            Gson gson = new Gson();
                            StockModel stockmodel = gson.fromJson(jo, StockModel.class);
                            // This local list shadows the field; the field itself is only touched
                            // on the UI thread below.
                            final List<StockItemBean> siblists = stockmodel.datas.list;
                            for (int i = 0; i < siblists.size(); i++) {
                                StockItemBean mItem = siblists.get(i);
                                // citems holds the local cards inside the plan's range, and items
                                // counts the stocktaking rows stored for this plan number and
                                // account.
                                List<CardItemBean> citems = GetSQLList(mItem);
                                Long items = StockCardBean.count(StockCardBean.class, "stocknum=? and Account=? ",
                                        new String[]{mItem.sNum, User.getInstance().getAccid()});
                                if (citems.size() != 0) {
                                    // Fewer counted rows than cards means the plan is unfinished:
                                    // with 10 cards and 4 rows, isStockNum is 4 and unStockNum is
                                    // 6.
                                    if (items < citems.size()) {
                                        siblists.get(i).state = getResources().getString(R.string.unstockover);
                                        siblists.get(i).isStockNum = items;
                                        siblists.get(i).unStockNum = citems.size() - items;
                                    } else {
                                        // Every card has a row, so the status depends on how many
                                        // rows have state "1": 10 cards with 10 such rows give
                                        // isstockover, and 10 cards with 7 give isuploadnostock;
                                        // both set unStockNum to 0.
                                        Long successitems = StockCardBean.count(StockCardBean.class,
                                                "stocknum=? and state = ? and Account=? ",
                                                new String[]{mItem.sNum, "1",
                                                        User.getInstance().getAccid()});
                                        // successitems is a Long compared with an int, so it is
                                        // unboxed and compared by value rather than by reference.
                                        if (successitems == citems.size()) {
                                            siblists.get(i).state = getResources().getString(R.string.isstockover);
                                            siblists.get(i).isStockNum = items;
                                            siblists.get(i).unStockNum = 0L;
                                        } else {
                                            siblists.get(i).state = getResources()
                                                    .getString(R.string.isuploadnostock);
                                            siblists.get(i).isStockNum = items;
                                            siblists.get(i).unStockNum = 0L;
                                        }
                                    }
                                } else {
                                    // With no local cards in range, isdown is set to 0 and
                                    // isStockNum still reports any stored rows; both branches
                                    // below end up storing the value of items.
                                    siblists.get(i).state = getResources().getString(R.string.isnotdowncard);
                                    siblists.get(i).setIsdown(0);
                                    if (items != 0) {
                                        siblists.get(i).isStockNum = items;
                                    } else {
                                        siblists.get(i).isStockNum = 0L;
                                    }
                                    siblists.get(i).unStockNum = 0L;
                                }

                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Stock.this.siblists.clear();
                                    Stock.this.siblists.addAll(siblists);
                                    adapter = new StockItemAdapter(Stock.this, Stock.this.siblists);
                                    listview.setAdapter(adapter);
                                }
                            });
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.alert(jo.get("msg").getAsString(), Stock.this);
                                    SoundUtils.playSound(Stock.this, R.raw.warning);
                                }
                            });
                        }
                    }
                } else {
                    // Closing releases the connection for non-200 responses; the 200 path consumes
                    // the body through string().
                    response.close();
                }
            }
        });
    }

    /**
     * 解析盘点计划类型，sCheckrange表达式
     *
     * @param mItem 盘点计划对象
     * @return 返回结果集
     */
    public List<CardItemBean> GetSQLList(StockItemBean mItem) {
        // Turns the plan's iCheckMode and sCheckRange into a query on local CARD_ITEM_BEAN rows
        // for the current account: "0" matches stypenum, "1" sdeptnum, "2" sstatusid, and "3" a
        // type list and a department list separated by "|". Any other mode, or mode "3" without
        // "|", returns this empty list.
        List<CardItemBean> list = new ArrayList<>();
        switch (mItem.iCheckMode) {
            case "0": // 资产类别
                // Comma-separated values build an OR chain: "A,B,C" gives "stypenum = ? or
                // stypenum = ? or stypenum = ?" with args A, B, C, then the account id for the
                // final Account placeholder.
                if (mItem.sCheckRange.contains(",")) {
                    String str[] = mItem.sCheckRange.split(",");
                    String sql = "";
                    List<String> args = new ArrayList<>();
                    for (int i = 0; i < str.length; i++) {
                        sql += i + 1 == str.length ? "stypenum = ?"
                                : "stypenum = ?" + " or ";
                        args.add(str[i]);
                    }
                    String accid = User.getInstance().getAccid();
                    args.add(accid);
                    // The OR chain is wrapped in parentheses so the Account filter applies to
                    // every alternative; the order of args must match the order of the
                    // placeholders.
                    list = CardItemBean.findWithQuery(CardItemBean.class,
                            "Select * from CARD_ITEM_BEAN where (" + sql + ")  and Account=?",
                            args.toArray(new String[0]));
                } else {
                    // A single value uses an exact match, passing the value and the account as
                    // positional arguments.
                    list = CardItemBean.find(CardItemBean.class, "stypenum = ? and Account=? ", mItem.sCheckRange,
                            User.getInstance().getAccid());
                }
                break;
            case "1": // 使用部门
                if (mItem.sCheckRange.contains(",")) {
                    String str[] = mItem.sCheckRange.split(",");
                    String sql = "";
                    List<String> args = new ArrayList<>();
                    for (int i = 0; i < str.length; i++) {
                        // Department values are matched with instr on '/'-wrapped strings, so a
                        // value matches only a whole '/'-separated segment: for sdeptnum
                        // "01/0102", "0102" matches through "/01/0102/" but "010" does not.
                        if (i == 0) {
                            sql += "instr('/'||sdeptnum||'/','/'||?||'/')>0";
                        } else {
                            sql += " or " + "instr('/'||sdeptnum||'/','/'||?||'/')>0";
                        }
                        args.add(str[i]);
                    }
                    String accid = User.getInstance().getAccid();
                    args.add(accid);
                    list = CardItemBean.findWithQuery(CardItemBean.class,
                            "Select * from CARD_ITEM_BEAN where (" + sql + ") and Account=?",
                            args.toArray(new String[0]));
                } else {
                    // A single department value uses exact equality, so here "0102" would not
                    // match sdeptnum "01/0102".
                    list = CardItemBean.find(CardItemBean.class, "sdeptnum = ? and Account=? ", mItem.sCheckRange,
                            User.getInstance().getAccid());
                }
                break;
            case "2": // 资产状态
                if (mItem.sCheckRange.contains(",")) {
                    String str[] = mItem.sCheckRange.split(",");
                    String sql = "";
                    List<String> args = new ArrayList<>();
                    for (int i = 0; i < str.length; i++) {
                        // Same OR-chain construction as mode "0", applied to sstatusid.
                        sql += i + 1 == str.length ? "sstatusid = ?"
                                : "sstatusid = ?" + " or ";
                        args.add(str[i]);
                    }
                    String accid = User.getInstance().getAccid();
                    args.add(accid);
                    list = CardItemBean.findWithQuery(CardItemBean.class,
                            "Select * from CARD_ITEM_BEAN where (" + sql + ") and Account=?",
                            args.toArray(new String[0]));
                } else {
                    list = CardItemBean.find(CardItemBean.class, "sstatusid = ? and Account=? ", mItem.sCheckRange,
                            User.getInstance().getAccid());
                }
                break;
            case "3": // 资产类型|使用部门
                if (mItem.sCheckRange.contains("|")) {
                    // The "|" is escaped because split takes a regex, and limit -1 keeps trailing
                    // empty parts, so "A,B|" still yields str[1] as "" and the department filter
                    // compares with the empty string.
                    String[] str = mItem.sCheckRange.split("\\|", -1);
                    String s1 = str[0]; // 资产类型
                    String s2 = str[1]; // 使用部门
                    String sql1 = "";
                    String sql2 = "";
                    // Arguments go in as type values, then department values, then the account,
                    // matching the order of sql1, sql2 and Account in the query.
                    List<String> args = new ArrayList<>();
                    System.out.println("range-->" + str[0]);
                    if (s1.contains(",")) {
                        String ss1[] = s1.split(",");
                        for (int i = 0; i < ss1.length; i++) {
                            sql1 += i + 1 == ss1.length ? "stypenum = ?"
                                    : "stypenum = ?" + " or ";
                            args.add(ss1[i]);
                        }
                    } else {
                        sql1 = "stypenum = ?";
                        args.add(s1);
                    }

                    if (s2.contains(",")) {
                        String ss2[] = s2.split(",");
                        for (int i = 0; i < ss2.length; i++) {
                            if (i == 0) {
                                sql2 += "instr('/'||sdeptnum||'/','/'||?||'/')>0";
                            } else {
                                sql2 += " or " + "instr('/'||sdeptnum||'/','/'||?||'/')>0";
                            }
                            args.add(ss2[i]);
                        }
                    } else {
                        // As in mode "1", a single department value is matched exactly rather than
                        // by segment.
                        sql2 = "sdeptnum = ?";
                        args.add(s2);
                    }
                    String accid = User.getInstance().getAccid();
                    args.add(accid);
                    list = CardItemBean.findWithQuery(CardItemBean.class,
                            "Select * from CARD_ITEM_BEAN where ( " + sql1 + " ) and  (" + sql2 + ") and (Account =?)",
                            args.toArray(new String[0]));
                }
                break;
        }
        return list;

    }

    private void initToorBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.Inventory_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces Dialog with a new dialog and restarts the 15-second timeout, so a timeout queued by
     * an earlier call cannot fire against this one.
     */
    public void spro(String message) {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(message);
        Dialog.setCancelable(false);
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15 * 1000);
        Dialog.show();
    }

}
