/*
 * Lets the user filter card records by department, type, status and area, chosen in selector
 * screens, plus a free-text word, and shows the matches in a paged list. A search first queries
 * the local CARD_ITEM_BEAN table ten rows at a time. When a page comes back empty, the user may
 * switch to the server, and isfromNet then sends later load-more requests to SearchNetData. The
 * filter strings, word, page offset and the table list behind the adapter are shared by all paths,
 * and each new search resets them together. Each load runs under a progress dialog that a
 * 15-second timeout message closes if it is still showing.
 */
package zaldetix.tsbarcode.ext;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import okhttp3.FormBody;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.OnEvent;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.ext.adapter.RcListAdapter;
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.model.CardModel;
import zaldetix.tsbarcode.ext.model.DownReqGetBean;
import zaldetix.tsbarcode.ext.net.HttpClient;
import zaldetix.tsbarcode.ext.utils.CustomDialog2;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.Utils;
import zaldetix.tsbarcode.ext.utils.ViewAnimation;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;

/**
 * 条件查找
 */

@ContentView(layout = R.layout.search)
public class Search extends MyBaseAct {

    @ViewInject(viewId = R.id.nested_scroll_view)
    NestedScrollView nested_scroll_view;
    //back
    @ViewInject(viewId = R.id.bt_back)
    ImageButton bt_back;
    // search et
    @ViewInject(viewId = R.id.et_search)
    EditText et_search;
    @ViewInject(viewId = R.id.bt_clear)
    ImageButton bt_clear;
    @ViewInject(viewId = R.id.bt_toggle_text)
    ImageButton bt_toggle_text;

    @ViewInject(viewId = R.id.lyt_expand_text)
    View lyt_expand_text;
    @ViewInject(viewId = R.id.list)
    ARecycleView list;
    /**
     * Created in initToolbar over table, so the list changes by adding to or clearing table and
     * then notifying this adapter.
     */
    RcListAdapter adapter;
    @ViewInject(viewId = R.id.type_btn)
    AppCompatButton type_btn;
    @ViewInject(viewId = R.id.apart_btn)
    AppCompatButton apart_btn;
    @ViewInject(viewId = R.id.status_btn)
    AppCompatButton status_btn;
    @ViewInject(viewId = R.id.arr_btn)
    AppCompatButton arr_btn;
    @ViewInject(viewId = R.id.down)
    AppCompatButton down;


    /**
     * Each filter keeps the selector's codes (num) and labels (name). An empty string means no
     * filter, and a comma-separated value holds several choices. The area filter matches arrayname
     * against ssite, while the other three filters use their num value.
     */
    String departnum = "", departname = "";
    String typenum = "", typename = "";
    String arraynum = "", arrayname = "";
    String statusnum = "", statusname = "";


    //分页
    int page = 0;

    /**
     * Rows shown by the adapter. Local and network loads append to it, and every path that starts
     * a new search clears it first.
     */
    List<CardItemBean> table;
    /**
     * Created during field initialisation with no looper argument, so it posts to the main thread;
     * it runs the delayed local query and the load-more runnable.
     */
    Handler handler = new Handler();

    boolean down_flag = true;
    /**
     * Captured from et_search only when a search starts, not on each keystroke, so load-more keeps
     * using the original term even after the field is edited.
     */
    String word = "";
    /**
     * False means load-more reads the local table. It becomes true only after the user accepts the
     * server prompt, and it drops back to false when the server reports an error.
     */
    boolean isfromNet = false;
    protected AppCompatActivity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initToolbar creates table and adapter, which the listeners installed next read when they
        // fire.
        initToolbar();
        initcomponet();
    }

    public void initcomponet() {
        // The watcher only toggles bt_clear and never starts a search.
        et_search.addTextChangedListener(textWatcher);
        bt_clear.setVisibility(View.GONE);
        bt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Ime Action
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, Next, IME_NULL or a hardware Enter key-down each start a new local
                // search: the word is captured and the page, source and table are reset first.
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    word = et_search.getText().toString();
                    isfromNet = false;
                    page = 0;
                    table.clear();
                    SearchLocalData();
                }
                return false;
            }
        });
        list.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //加载更多
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page += 10;
                        if (isfromNet == true) {
                            SearchNetData();
                        } else {
                            SearchLocalData();
                        }

                        // Both fetch methods only schedule or enqueue their work, so this runs
                        // before the new rows arrive.
                        list.hideMoreProgress();
                    }
                }, 1500);

            }
        });
    }

    /**
     * Shows the progress dialog, then after 300 ms on the main thread builds a WHERE clause from
     * the filters and word. It counts all matches, loads the 10 rows at offset page and appends
     * them; an empty page instead offers a server search.
     */
    private void SearchLocalData() {
        spro(getString(R.string.Connecting_to_server_for_data));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // flag collects " and ..." clauses after the fixed "where 1=1", and args collects
                // their ? values in the same order, so each placeholder lines up with its value.
                String flag = "";
                List<String> args = new ArrayList<>();
                //部门
                if (!departnum.equals("")) {
                    // A single department is matched exactly. Several are OR-ed inside
                    // parentheses, each testing whether the value is a whole "/"-separated segment
                    // of sdeptnum. For value 01 and sdeptnum 01/0102, the text "/01/0102/"
                    // contains "/01/", so the row matches; value 010 would not match.
                    if (departnum.contains(",") == false) {
                        flag = flag + " and sdeptnum = ?";
                        args.add(departnum);
                    } else {
                        String[] temp = departnum.split(",");
                        // For n of two or more values, this yields an opening clause with "(", n-2
                        // middle clauses and a closing clause with ")". For example, A,B,C gives "
                        // and ( ... or ... or ...)" and adds three args.
                        for (int i = 0; i < temp.length; i++) {
                            if (i == 0) {
                                flag = flag + " and ( instr('/'||sdeptnum||'/','/'||?||'/')>0";
                            } else if (i == (temp.length - 1)) {
                                flag = flag + " or instr('/'||sdeptnum||'/','/'||?||'/')>0)";
                            } else {
                                flag = flag + " or instr('/'||sdeptnum||'/','/'||?||'/')>0";
                            }
                            args.add(temp[i]);
                        }
                    }
                }


                //类型
                if (!typenum.equals("")) {
                    // Types, statuses and areas follow the same single-versus-list pattern, but
                    // with plain equality.
                    if (typenum.contains(",") == false) {
                        flag = flag + " and stypenum = ?";
                        args.add(typenum);
                    } else {
                        String[] temp = typenum.split(",");
                        for (int i = 0; i < temp.length; i++) {
                            if (i == 0) {
                                flag = flag + " and (stypenum = ?";
                            } else if (i == (temp.length - 1)) {
                                flag = flag + " or stypenum = ?)";
                            } else {
                                flag = flag + " or stypenum = ?";
                            }
                            args.add(temp[i]);
                        }
                    }
                }
                //状态
                if (!statusnum.equals("")) {
                    if (statusnum.contains(",") == false) {
                        flag = flag + " and sstatusid = ?";
                        args.add(statusnum);
                    } else {
                        String[] temp = statusnum.split(",");
                        for (int i = 0; i < temp.length; i++) {
                            if (i == 0) {
                                flag = flag + " and ( sstatusid = ?";
                            } else if (i == (temp.length - 1)) {
                                flag = flag + " or sstatusid = ?)";
                            } else {
                                flag = flag + " or sstatusid = ?";
                            }
                            args.add(temp[i]);
                        }
                    }
                }
                //区域
                if (!arrayname.equals("")) {
                    // Area uses arrayname, the labels returned by the area selector, compared with
                    // ssite.
                    if (arrayname.contains(",") == false) {
                        flag = flag + " and  ssite = ?";
                        args.add(arrayname);
                    } else {
                        String[] temp = arrayname.split(",");
                        for (int i = 0; i < temp.length; i++) {
                            if (i == 0) {
                                flag = flag + " and (ssite = ?";
                            } else if (i == (temp.length - 1)) {
                                flag = flag + " or ssite = ?)";
                            } else {
                                flag = flag + " or ssite = ?";
                            }
                            args.add(temp[i]);
                        }
                    }
                }
                // The word is wrapped in % and bound once per column, so four args are added for
                // the four LIKE tests. Because it is a bound LIKE pattern, any % or _ the user
                // types still acts as a wildcard.
                if (!word.equals("")) {
                    flag = flag + " and ( sassetnum like ? or sassetname like ? or scardnum like ? or sseriesnum like ? )";
                    args.add("%" + word + "%");
                    args.add("%" + word + "%");
                    args.add("%" + word + "%");
                    args.add("%" + word + "%");
                }

                // select count
                String Account = User.getInstance().getAccid();
                // The account id goes into a copy of args because it fills the last placeholder,
                // after all the filter values; args itself is reused for the page query.
                List<String> countArgs = new ArrayList<>(args);
                countArgs.add(Account);
                // This query loads every matching row only to use its size as the list total.
                List<CardItemBean> data = CardItemBean.findWithQuery(CardItemBean.class, "Select * from CARD_ITEM_BEAN  where  1=1" + flag + " and Account = ?", countArgs.toArray(new String[0]));

                list.setTotal(data.size());

                String Account2 = User.getInstance().getAccid();
                // page is a row offset (0, 10, 20 …), and "limit offset , 10" reads the next 10
                // rows; page 20 gives "limit 20 , 10", which is the 21st to 30th match.
                int temp = page;
                List<String> pageArgs = new ArrayList<>(args);
                pageArgs.add(Account2);
                data = CardItemBean.findWithQuery(CardItemBean.class, "Select * from CARD_ITEM_BEAN  where  1=1" + flag + " and Account = ? limit " + temp + " , 10", pageArgs.toArray(new String[0]));
                // An empty page opens the prompt offering the server. This includes a load-more
                // page that falls past the last match.
                if (data.size() == 0) {
                    //   取得后台页面

                    CustomDialog2.Builder customBuilder = new CustomDialog2.Builder(Search.this);
                    customBuilder.setMessage(getString(R.string.local_not_data));
                    customBuilder.setTitle(Search.this.getString(R.string.help));
                    customBuilder.setPositiveButton(Search.this.getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Accepting restarts from an empty list and offset 0 against the
                            // server, and marks the source as network so later load-more calls go
                            // there too.
                            table.clear();
                            page = 0;
                            SearchNetData();
                            isfromNet = true;

                        }
                    });
                    customBuilder.setNegativeButton(Search.this.getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    customBuilder.create().show();
                } else {

                    // Rows are appended rather than replaced, which is what lets load-more grow
                    // the list.
                    table.addAll(data);
                    adapter.notifyDataSetChanged();
                    list.hideMoreProgress();
                }
                // The progress dialog is closed in both branches. Dialog is the one created by the
                // spro call that scheduled this runnable.
                if (Dialog.isShowing()) {
                    Dialog.dismiss();
                }
            }
        }, 300);
    }

    /**
     * Posts the current filters, word and page to FA/FACards/Get. A reply with code "0" appends
     * the returned rows and sets the total from datacount, while any other code shows the server's
     * msg and switches load-more back to local data.
     */
    public void SearchNetData() {
        spro(getString(R.string.Connecting_to_server_for_data));
        String url = Utils.setUrl()
                + "FA/FACards/Get";
        System.out.println("url-->" + url);
        OkHttpClient client = HttpClient.getInstance().okHttpClient;
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls writes null fields as JSON null instead of leaving them out.
        Gson gson = builder.serializeNulls().create();
        DownReqGetBean temp = new DownReqGetBean();
        // The server gets the same filter values as the local query: codes for department, type
        // and status, and the area name.
        temp.sdeptnum = departnum;
        temp.ssite = arrayname;
        temp.stypenum = typenum;
        temp.sstatusid = statusnum;
        temp.searchval = word;
        // Matches the 10-row page size of the local query, so page/10 lines up with the server's
        // page numbering.
        temp.pagesize = 10;
        // currentpage is page / 10 + 1, so a fresh search (page 0) asks for page 1.
        temp.currentpage = page / 10 + 1;

        String json = gson.toJson(temp);
        System.out.println("json--->" + json);
        // The JSON is passed through Utils.encodeRequestData before it is sent, and the reply is
        // read back through Utils.decodeResponeData.
        String input = Utils.encodeRequestData(json).toString();
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), input);
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the call off the main thread, so the list and alert updates in these
        // callbacks are posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.dismiss();
                        Utils.alert(getString(R.string.server_error),
                                Search.this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Dialog.dismiss();
                // A non-200 reply is closed and handled no further; the body is read only for a
                // 200.
                if (response.code() != 200) {
                    response.close();
                }
                if (response.code() == 200) {
                    String sb = response.body().string();
                    // An empty body is ignored. A code field of "0" marks success: the total comes
                    // from datacount and the rows from datas.Table.
                    if (!sb.equals("")) {
                        final JsonObject asJsonObject = Utils.decodeResponeData(sb);
                        System.out.println("jo-->" + asJsonObject.toString());
                        if (asJsonObject.get("code").getAsString().equals("0")) {
                            try {
                                Gson gson = new Gson();
                                final CardModel htcm = gson.fromJson(asJsonObject, CardModel.class);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int count = asJsonObject.get("datacount").getAsInt();
                                        list.setTotal(count);
                                        table.addAll(htcm.datas.Table);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.alert(asJsonObject.get("msg").getAsString(),
                                                Search.this);
                                        isfromNet = false;
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.alert(asJsonObject.get("msg").getAsString(),
                                            Search.this);
                                    isfromNet = false;
                                }
                            });
                        }

                    }
                }
            }
        });
    }


    /**
     * Sets the system bar colour, creates table and the adapter over it, and attaches them to the
     * list with a vertical layout manager and line dividers.
     */
    private void initToolbar() {
        activity = this;
        Tools.setSystemBarColor(this);
        table = new ArrayList<>();
        adapter = new RcListAdapter(Search.this, table);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new LineItemDecoration(this, LinearLayoutManager.VERTICAL));
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
    }

    /**
     * et watcher
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The trimmed length decides, so text made only of whitespace still hides the clear
            // button.
            if (s.toString().trim().length() == 0) {
                bt_clear.setVisibility(View.GONE);
            } else {
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Each selector is started with its own request code (100 area, 200 department, 300 type, 400
     * status) and receives its current selection; onActivityResult uses that code to route the
     * reply.
     */
    @OnEvent(ids = R.id.arr_btn, listenerType = View.OnClickListener.class)
    private void arr(View view) {
        Intent intent = new Intent();
        intent.putExtra("type", getString(R.string.region));
        intent.putExtra("name", arrayname);
        intent.setClass(Search.this, SelectArrayBar.class);
        startActivityForResult(intent, 100);
    }

    @OnEvent(ids = R.id.apart_btn, listenerType = View.OnClickListener.class)
    private void apart(View view) {
        // Department, type and status all open SelectDepartBar and are told apart by the type
        // label. Area passes its current names, while these three pass their current codes.
        Intent intent = new Intent();
        intent.putExtra("type", getString(R.string.card_depart));
        intent.putExtra("num", departnum);
        intent.setClass(Search.this, SelectDepartBar.class);
        startActivityForResult(intent, 200);
    }

    @OnEvent(ids = R.id.type_btn, listenerType = View.OnClickListener.class)
    private void type(View view) {
        Intent intent = new Intent();
        intent.putExtra("type", getString(R.string.type));
        intent.putExtra("num", typenum);
        intent.setClass(Search.this, SelectDepartBar.class);
        startActivityForResult(intent, 300);
    }

    @OnEvent(ids = R.id.status_btn, listenerType = View.OnClickListener.class)
    private void status(View view) {
        Intent intent = new Intent();
        intent.putExtra("type", getString(R.string.usage));
        intent.putExtra("num", statusnum);
        intent.setClass(Search.this, SelectDepartBar.class);
        startActivityForResult(intent, 400);
    }

    @OnEvent(ids = R.id.bt_toggle_text, listenerType = View.OnClickListener.class)
    private void hide(View view) {
        toggleSectionText(bt_toggle_text);
    }

    @OnEvent(ids = R.id.bt_open, listenerType = View.OnClickListener.class)
    private void scan(View view) {
        MenuNavigator.startQRScan(activity);
    }

    @OnEvent(ids = R.id.down, listenerType = View.OnClickListener.class)
    private void find(View view) {
        // Same reset as pressing Enter in the field: capture the word, return to local mode at
        // offset 0, clear the rows, then query.
        word = et_search.getText().toString();
        isfromNet = false;
        page = 0;
        table.clear();
        SearchLocalData();
    }

    /**
     * 扩展筛选条件
     *
     * @param view
     */
    private void toggleSectionText(View view) {
        // The arrow's new state decides the panel: expanding scrolls the panel into view once the
        // animation finishes, and collapsing just hides it.
        boolean show = toggleArrow(view);
        if (show) {
            ViewAnimation.expand(lyt_expand_text, new ViewAnimation.AnimListener() {
                @Override
                public void onFinish() {
                    Tools.nestedScrollTo(nested_scroll_view, lyt_expand_text);
                }
            });
        } else {
            ViewAnimation.collapse(lyt_expand_text);
        }
    }

    public boolean toggleArrow(View view) {
        // Rotation 0 counts as collapsed: it animates to 180 over 200 ms and returns true, and any
        // other angle animates back to 0 and returns false. A tap during the animation reads an
        // angle between 0 and 180 and so collapses.
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /**
     * Shared progress dialog: spro replaces it on each load, and the local path, the network
     * callbacks and the timeout handler each dismiss whichever dialog is current.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Handles the 15-second timeout: if the dialog is still showing, it is closed and a toast says
     * the request took too long. If a finished load has already dismissed it, nothing happens.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (MSG_DISMISS_DIALOG == what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(Search.this,
                            getString(R.string.The_request_time_is_too_long_Please_try_again_later),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Creates a new non-cancelable dialog, removes any pending timeout from an earlier load and
     * arms a new one for 15 × 1000 ms, so only the latest load is timed.
     */
    public void spro(String msg) {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(msg);
        Dialog.setCancelable(false);
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG,
                15 * 1000);
        Dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("req-->" + requestCode + "result-->" + resultCode);
        // A non-null scan result from parseScanResult fills the search field and starts a new
        // local search, but only while the field has focus.
        String rlt = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (rlt != null && (et_search.isFocused() == true || et_search.isFocused() == true)) {
            et_search.setText(rlt);
            word = et_search.getText().toString();
            isfromNet = false;
            page = 0;
            table.clear();
            SearchLocalData();
        }
        // Selectors report a choice with result code 100. Their name and num extras each lose
        // their last character here, so "A,B," becomes "A,B", and an empty value stays empty.
        if (resultCode == 100) {
            String name = data.getStringExtra("name").toString();
            String num = data.getStringExtra("num").toString();
            if (name.length() > 0) {
                name = name.substring(0, name.length() - 1);
            }
            if (num.length() > 0) {
                num = num.substring(0, num.length() - 1);
            }
            // Labels longer than 12 characters are cut to their first 10 plus "...", so a
            // 15-character name shows 13 characters, while 11 or 12 characters are shown whole. An
            // empty label shows the select prompt instead.
            switch (requestCode) {
                case 100:
                    arrayname = name;
                    if (arrayname.length() > 12) {
                        arr_btn.setText(arrayname.substring(0, 10) + "...");
                    } else {
                        arr_btn.setText(arrayname);
                    }
                    if (arrayname.equals("")) {
                        arr_btn.setText(getString(R.string.select));
                    }

                    break;
                case 200:
                    departname = name;
                    departnum = num;
                    if (departname.length() > 12) {
                        apart_btn.setText(departname.substring(0, 10) + "...");
                    } else {
                        apart_btn.setText(departname);
                    }
                    if (departname.equals("")) {
                        apart_btn.setText(getString(R.string.select));
                    }
                    break;
                case 300:
                    typename = name;
                    typenum = num;
                    if (typename.length() > 12) {
                        type_btn.setText(typename.substring(0, 10) + "...");
                    } else {
                        type_btn.setText(typename);
                    }
                    if (typename.equals("")) {
                        type_btn.setText(getString(R.string.select));
                    }
                    break;
                case 400:
                    statusname = name;
                    statusnum = num;
                    if (statusname.length() > 12) {
                        status_btn.setText(statusname.substring(0, 10) + "...");
                    } else {
                        status_btn.setText(statusname);
                    }
                    if (statusname.equals("")) {
                        status_btn.setText(getString(R.string.select));
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



}
