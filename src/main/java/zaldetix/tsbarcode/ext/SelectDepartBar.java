/*
 * Shows a searchable, multi-level tree of departments, asset types or usage statuses and returns
 * the checked leaf items. The toolbar title from the "type" extra decides which endpoint is
 * queried. onCreate reads the caller's chosen ids from "num", then GetData shows a progress dialog
 * with a 15-second timeout, posts an encoded JSON request and turns each returned row into a Node
 * keyed by snum and its parent number. Chosen ids are checked while the nodes are built, and the
 * UI-thread step drops results from any call that is no longer the latest. The OK button joins the
 * checked leaves' ids and names and finishes with result code 100.
 */
package zaldetix.tsbarcode.ext;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import okhttp3.FormBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.multilevel.treelist.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.OnEvent;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.adapter.SimpleTreeAdapter;
import zaldetix.tsbarcode.ext.model.DepartItemBean;
import zaldetix.tsbarcode.ext.model.DepartModel;
import zaldetix.tsbarcode.ext.model.DepartReqBean;
import zaldetix.tsbarcode.ext.model.StatusReqBean;
import zaldetix.tsbarcode.ext.net.HttpClient;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.Utils;

/**
 * 选择相关有层级的选择界面
 */
@ContentView(layout = R.layout.selectbar)
public class SelectDepartBar extends MyBaseAct {

    @ViewInject(viewId = R.id.lv_tree)
    ListView mTree;
    @ViewInject(viewId = R.id.et_search)
    EditText et_search;

    /**
     * title picks the endpoint and the request shape in GetData; num holds the comma-separated ids
     * to pre-check and is emptied on each search.
     */
    String title = "", num = "";
    String key = "";
    /**
     * Backing list for the tree adapter; a search clears it, and it is filled again only when a
     * response for the latest call arrives.
     */
    protected List<Node> mDatas;
    private SimpleTreeAdapter mAdapter;
    /**
     * The most recent request; a successful response that belongs to an older Call is ignored, so
     * a slow earlier search cannot overwrite newer results.
     */
    private Call mCall;
    //进度圈
    private CustomProgressDialog Dialog = null;
    /**
     * Same timeout guard as the progress dialog needs: after 15 s it closes a dialog that is still
     * showing and tells the user the request took too long.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (MSG_DISMISS_DIALOG == msg.what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(SelectDepartBar.this, getString(R.string.The_request_time_is_too_long_Please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before GetData because it sets title, which GetData uses to choose the URL.
        initToorBar();
        mDatas = new ArrayList<Node>();
        // Read before GetData so the response handler can pre-check the caller's current choices.
        num = getIntent().getStringExtra("num").toString();
        EnterKey();
        GetData(key);
    }

    //绑定查询键盘按钮
    public void EnterKey() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the common IME actions or a hardware Enter key-down; returning false
                // keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))) {
                    key = et_search.getText().toString();
                    num = "";
                    // Emptied at once; the new nodes are appended later in the UI-thread callback.
                    mDatas.clear();
                    GetData(key);
                }
                return false;
            }
        });
    }

    public void GetData(String sid) {
        spro(getString(R.string.Data_loading));
        String url = "";
        // The title must equal one of three string resources; if it matches none, url stays an
        // empty string.
        if (title.equals(getString(R.string.card_depart))) {
            url = Utils.setUrl() + "FA/FADeptment/Get";
        } else if (title.equals(getString(R.string.type))) {
            url = Utils.setUrl() + "FA/FAAssetType/Get";
        } else if (title.equals(getString(R.string.usage))) {
            url = Utils.setUrl() + "FA/FAStatus/Get";
        }
        System.out.println("url-->" + url);
        final OkHttpClient okHttpClient = HttpClient.getInstance().okHttpClient;

        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        String json = "";
        // Status requests send the filter as sid and the other two as snum; serializeNulls keeps
        // null fields in the JSON.
        if (title.equals(getString(R.string.usage))) {
            StatusReqBean model = new StatusReqBean();
            model.sid = sid;
            json = gson.toJson(model);
        } else {
            DepartReqBean model = new DepartReqBean();
            model.snum = sid;
            json = gson.toJson(model);
        }

        System.out.println("json--->" + json);

        String encodStr = "";

        encodStr = Utils.encodeRequestData(json).toString();
        //开始请求流程

        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), encodStr);
        // Stored in mCall before enqueue so the callback can check whether it still belongs to the
        // newest request.
        mCall = okHttpClient.newCall(new Request.Builder().url(url).post(requestBody).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络请求错误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.dismiss();
                        Utils.alert(getString(R.string.server_error), SelectDepartBar.this);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if (response.code() == 200) {
                    String jsonstr = response.body().string();
                    if (!jsonstr.equals("")) {
                        final JsonObject jo = Utils.decodeResponeData(jsonstr);
                        System.out.println("jo-->" + jo.toString());
                        try {
                            List<DepartItemBean> lists = new Gson().fromJson(jo, DepartModel.class).datas.Table;
                            final List<Node> nodes = new ArrayList<Node>();
                            for (int i = 0; i < lists.size(); i++) {
                                DepartItemBean bean = lists.get(i);
                                // A row without a parent gets one formed from its own number with
                                // a leading dash, so snum "D01" gets parent "-D01" and no Node is
                                // built with a null or empty parent.
                                if (bean.sparentnum == null || bean.sparentnum.equals("")) {
                                    bean.sparentnum = "-" + bean.snum;
                                }
                                Node model = new Node(bean.snum, bean.sparentnum, bean.sname, bean);

                                // num "D01,D03," splits to ["D01","D03"] because the trailing
                                // empty piece is dropped, and both nodes get checked; without a
                                // comma the whole string must equal the id.
                                if (num.contains(",")) {
                                    String[] a = num.split(",");
                                    for (int j = 0; j < a.length; j++) {
                                        if (model.getId().equals(a[j])) {
                                            model.setChecked(true);
                                        }
                                    }
                                } else {
                                    if (model.getId().equals(num)) {
                                        model.setChecked(true);
                                    }
                                }

                                nodes.add(model);
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Once another GetData has replaced mCall, this result is
                                    // discarded and the dialog is left to the newer request.
                                    if (call != mCall) {
                                        return;
                                    }
                                    Dialog.dismiss();
                                    mDatas.addAll(nodes);
                                    // A new adapter is built over the whole mDatas list on each
                                    // load.
                                    mAdapter = new SimpleTreeAdapter(SelectDepartBar.this, mTree, SelectDepartBar.this, mDatas, 9, R.drawable.ic_expand_more_black, R.drawable.ic_arrow_right_black);
                                    mTree.setAdapter(mAdapter);
                                }
                            });

                        } catch (Exception e) {
                            // Parsing failures, including a missing datas or Table, show the
                            // server's msg field.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog.dismiss();
                                    Utils.alert(jo.get("msg").getAsString(), SelectDepartBar.this);
                                }
                            });

                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog.dismiss();
                                Utils.alert(getString(R.string.please_reopen_the_page), SelectDepartBar.this);
                            }
                        });
                    }

                } else {
                    //网络异常错误
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog.dismiss();
                            Utils.alert(getString(R.string.server_erroer), SelectDepartBar.this);
                        }
                    });
                }
            }
        });
    }

    /***
     * 初始化ToorBar
     */
    private void initToorBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        title = getIntent().getStringExtra("type");
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);//设置状态栏颜色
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
     * 请求数据时的dialog
     */
    public void spro(String message) {
        // Each call replaces Dialog, and the callbacks and the timeout handler dismiss that latest
        // instance.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(message);
        Dialog.setCancelable(false);
        //请求超时时间
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        // Clearing first keeps a single pending timeout, 15 000 ms after this request.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15 * 1000);
        Dialog.show();
    }

    /***
     * 点击完成事件
     */
    @OnEvent(ids = {R.id.tv_ok}, listenerType = View.OnClickListener.class)
    private void ok(View view) {

        Intent item = new Intent();
        String num = "", name = "";
        // The cast holds because GetData builds every Node from a DepartItemBean. Only rows whose
        // lchilds is "0" count, so checked parents are skipped; with leaves D01 "Sales" and D03
        // "Stock" checked, num is "D01,D03," and name is "Sales,Stock,".
        for (int i = 0; i < mDatas.size(); i++) {
            if (((DepartItemBean) mDatas.get(i).bean).lchilds.equals("0")) {//判断是否叶子节点
                if (mDatas.get(i).isChecked()) {
                    num = num + mDatas.get(i).getId().toString() + ",";
                    name = name + mDatas.get(i).getName().toString() + ",";
                }
            }
        }

        item.putExtra("num", num);
        item.putExtra("name", name);
        // Result code 100 returns both strings; cancel and the Up button finish without a result.
        setResult(100, item);
        finish();
    }

    /**
     * 点击取消事件
     */
    @OnEvent(ids = {R.id.btn_cancel}, listenerType = View.OnClickListener.class)
    private void cancel(View view) {
        this.finish();
    }
}
