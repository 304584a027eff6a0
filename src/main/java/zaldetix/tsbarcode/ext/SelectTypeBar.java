/*
 * Shows a selectable tree of asset-type records fetched from the server's "FA/FAAssetType/Get"
 * endpoint and returns the chosen records to the caller. onCreate reads the preselected ids from
 * the "num" extra and calls GetData. GetData posts an encoded request, turns each returned record
 * into a tree node, checks nodes whose id appears in num, and swaps the nodes into mDatas on the
 * UI thread. Searching or pulling to refresh calls GetData again with the stored key. Each load
 * first opens a progress dialog through spro, which a network callback or a 15-second timeout then
 * closes.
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
import android.widget.TextView;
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
import org.c.inject.annotation.OnEvent;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.adapter.SimpleTreeAdapter;
import zaldetix.tsbarcode.ext.model.DepartItemBean;
import zaldetix.tsbarcode.ext.model.DepartModel;
import zaldetix.tsbarcode.ext.model.DepartReqBean;
import zaldetix.tsbarcode.ext.net.HttpClient;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.ListView3;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.Utils;

@ContentView(layout = R.layout.selectbar)
public class SelectTypeBar extends MyBaseAct {
    @ViewInject(viewId = R.id.et_search)
    EditText et_search;

    @ViewInject(viewId = R.id.lv_tree)
    ListView3 mTree;
    protected List<com.multilevel.treelist.Node> mDatas;// 定义所有的节点
    private SimpleTreeAdapter mAdapter;// 父级数据相关适配器
    String title = "";
    String num = "";
    String key = "";
    private CustomProgressDialog Dialog = null;
    /**
     * Closes the progress dialog if it is still showing 15 seconds after spro posted the timeout
     * message, and tells the user the request took too long; a dialog already closed by a callback
     * produces no toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MyBaseAct.MSG_DISMISS_DIALOG == msg.what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(SelectTypeBar.this, "请求时间过长,请稍后重试",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToorBar();
        mDatas = new ArrayList<com.multilevel.treelist.Node>();
        // Callers must supply a "num" extra; getStringExtra returns null when it is absent, and
        // the toString call then throws.
        num = getIntent().getStringExtra("num").toString();
        // Pull-to-refresh repeats the last search, because key holds the most recent search text
        // and stays empty until the user searches.
        mTree.setOnRefreshListener(new ListView3.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetData(key);
            }
        });
        EnterKey();
        GetData(key);
    }

    public void EnterKey() {
        // 设置回车搜索事件
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these editor actions, or a hardware Enter key-down, counts as submitting
                // the search.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // 回车搜索
                    key = et_search.getText().toString();
                    // Clearing num means no node is pre-checked in the search results, so checks
                    // from the initial selection are not carried over.
                    num = "";
                    mDatas.clear();
                    GetData(key);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * snum is sent as the search key; it is empty on the first load and on refreshes before any
     * search.
     */
    public void GetData(String snum) {
        // spro must run before the request, since every callback path dismisses the Dialog it
        // creates.
        spro("数据加载中..");
        String url = Utils.setUrl() + "FA/FAAssetType/Get";
        System.out.println("url-->" + url);
        OkHttpClient okHttpClient = HttpClient.getInstance().okHttpClient;

        DepartReqBean bean = new DepartReqBean();
        bean.snum = snum;
        // serializeNulls writes null fields as JSON null instead of dropping them, so the payload
        // carries every DepartReqBean field.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String data = gson.toJson(bean);
        System.out.println("json--->" + data);
        String res = Utils.encodeRequestData(data).toString();
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), res);
        Request request = new Request.Builder().url(url).post(body).build();

        // OkHttp runs these callbacks on a background thread, so every dialog and view change is
        // posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Dialog.dismiss();
                        Utils.alert("网络错误或者服务器异常", SelectTypeBar.this);
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                // A non-2xx status closes the response to release the connection and reports the
                // same error as a network failure.
                if (!response.isSuccessful()) {
                    response.close();
                    showLoadError();
                    return;
                }
                List<DepartItemBean> table;
                // Any exception while decoding or mapping, such as a missing datas object, ends in
                // the generic error rather than an empty tree.
                try {
                    JsonObject jo = Utils.decodeResponeData(response.body().string());
                    System.out.println("jo-->" + jo.toString());
                    Gson gson = new Gson();
                    DepartModel depart = gson.fromJson(jo, DepartModel.class);
                    table = depart.datas.Table;
                    System.out.println("table-->" + table.size());
                } catch (Exception e) {
                    showLoadError();
                    return;
                }
                final List<com.multilevel.treelist.Node> nodes = new ArrayList<com.multilevel.treelist.Node>();
                for (int i = 0; i < table.size(); i++) {
                    DepartItemBean record = table.get(i);
                    // A record with an empty parent gets "-" plus its own number as its parent id,
                    // so snum "01" gets parent "-01".
                    if (record.sparentnum.equals("")) {
                        record.sparentnum = "-" + record.snum;
                    }
                    com.multilevel.treelist.Node node = new com.multilevel.treelist.Node<>(record.snum,
                            record.sparentnum, record.sname, record);
                    // Pre-checking happens only when num contains a comma; a value produced by ok,
                    // such as "A,B,", splits into "A" and "B" because split drops the trailing
                    // empty string.
                    if (num.contains(",")) {
                        String str[] = num.split(",");
                        for (int j = 0; j < str.length; j++) {
                            // Each node is compared against every selected entry. A match calls
                            // setChecked(true) on the node.
                            if (node.getId().equals(str[j])) {
                                node.setChecked(true);
                            }
                        }
                    }
                    nodes.add(node);
                }
                // New adapter on each load, so the tree shows exactly the nodes from this
                // response.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Dialog.dismiss();
                        mDatas.clear();
                        mDatas.addAll(nodes);
                        mAdapter = new SimpleTreeAdapter(SelectTypeBar.this, mTree, SelectTypeBar.this, mDatas, 9,
                                R.mipmap.tree_ex, R.mipmap.tree_ec);
                        mTree.setAdapter(mAdapter);
                    }
                });
            }
        });
    }

    private void showLoadError() {
        runOnUiThread(new Runnable() {
            public void run() {
                Dialog.dismiss();
                Utils.alert("网络错误或者服务器异常", SelectTypeBar.this);
            }
        });
    }

    private void initToorBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        title = getIntent().getStringExtra("type");
        getSupportActionBar().setTitle(title);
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
     * Each call replaces Dialog with a new dialog; removing pending timeout messages restarts the
     * 15 * 1000 ms timer, so an earlier load's timeout cannot close this dialog early.
     */
    public void spro(String message) {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(message);
        Dialog.setCancelable(false);
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15 * 1000);
        Dialog.show();
    }

    /**
     * Only checked records whose lchilds equals "0" are collected; checked ids "A" and "B" give
     * num "A,B,", and the names are joined the same way with a trailing comma.
     */
    @OnEvent(ids = R.id.bt_ok, listenerType = View.OnClickListener.class)
    private void ok(View v) {
        Intent data = new Intent();
        String nnum = "";
        String nname = "";
        for (int k = 0; k < mDatas.size(); k++) {
            if (((DepartItemBean) mDatas.get(k).bean).lchilds.equals("0")) {
                if ((mDatas.get(k).isChecked() == true)) {
                    nnum = nnum + mDatas.get(k).getId().toString() + ",";
                    nname = nname + mDatas.get(k).getName().toString() + ",";
                }
            }
        }
        data.putExtra("num", nnum);
        data.putExtra("name", nname);
        setResult(100, data);
        // 关闭掉这个Activity
        finish();
    }

    /**
     * Finishing without setResult leaves the caller with the default canceled result.
     */
    @OnEvent(ids = R.id.bt_cancel, listenerType = View.OnClickListener.class)
    private void cancel(View v) {
        finish();
    }
}
