/*
 * Shows a searchable, multi-select list of sites fetched from the server and returns the checked
 * site codes to the caller. onCreate reads the caller's current codes from the "name" extra and
 * calls GetData. GetData shows a progress dialog with a 15-second timeout and posts an encoded
 * JSON request. On the OkHttp callback thread it parses the rows and marks those whose ssite
 * matches a chosen code, then hands the list to the adapter on the UI thread. A search clears the
 * old selection and queries again with the typed text, and the OK button joins the checked ssite
 * values and finishes with result code 100.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.OnEvent;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.adapter.ArrayListAdapter;
import zaldetix.tsbarcode.ext.model.ArrayItemBean;
import zaldetix.tsbarcode.ext.model.ArrayModel;
import zaldetix.tsbarcode.ext.model.ArrayReqBean;
import zaldetix.tsbarcode.ext.net.HttpClient;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.Utils;

@ContentView(layout = R.layout.selectbar)
public class SelectArrayBar extends MyBaseAct {
    @ViewInject(viewId = R.id.lv_tree)
    ListView mTree;
    @ViewInject(viewId = R.id.et_search)
    EditText et_search;

    /**
     * title is the toolbar text from the "type" extra; name holds the comma-separated site codes
     * to pre-check and is emptied on each search, so a filtered result starts with nothing
     * checked.
     */
    String title = "", name = "";
    /**
     * Current search text sent as ssite; it is an empty string on the first load.
     */
    String key = "";

    ArrayListAdapter adapter;

    /**
     * Replaced by the parsed response rows on each successful load; ok() reads ischeck from this
     * same list instance that the adapter was given.
     */
    List<ArrayItemBean> lists = new ArrayList<ArrayItemBean>();

    //进度圈
    private CustomProgressDialog Dialog = null;
    /**
     * Timeout guard for spro: the delayed message arrives 15 s after a request starts, and only if
     * the dialog is still showing does it close it and show the too-slow toast; requests that
     * finish earlier dismiss the dialog themselves, so the message then does nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (MSG_DISMISS_DIALOG == msg.what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(SelectArrayBar.this, getString(R.string.The_request_time_is_too_long_Please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToorBar();
        // Read before the first GetData so the response handler can pre-check the rows the caller
        // already chose.
        name=getIntent().getStringExtra("name").toString();
        GetData(key);
        EnterKey();
    }

    //绑定查询键盘按钮
    public void EnterKey() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the common IME actions as well as a hardware Enter key-down; returning
                // false leaves the event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))) {
                    key = et_search.getText().toString();
                    name = "";
                    // lists is reassigned only when the new response parses, so until then ok()
                    // finds no checked rows.
                    lists.clear();
                    GetData(key);
                }
                return false;
            }
        });
    }

    public void GetData(String ssite) {
        spro(getString(R.string.Data_loading));
        String url = Utils.setUrl() + "FA/FASites/Get";
        final OkHttpClient okHttpClient = HttpClient.getInstance().okHttpClient;
        ArrayReqBean model = new ArrayReqBean();
        model.ssite = ssite;
        String json = new GsonBuilder()
                .serializeNulls()
                .create().toJson(model);
        System.out.println("json--->" + json);

        String encodStr = "";
        // The JSON goes through Utils.encodeRequestData, and the encoded text rather than the raw
        // JSON becomes the POST body, although the media type still says JSON.
        encodStr = Utils.encodeRequestData(json).toString();
        //开始请求流程

        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), encodStr);
        // enqueue runs the callbacks on an OkHttp worker thread, so every dialog and view change
        // below is wrapped in runOnUiThread.
        okHttpClient.newCall(new Request.Builder().url(url).post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络请求错误
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.dismiss();
                        Utils.alert(getString(R.string.server_error), SelectArrayBar.this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only HTTP 200 is parsed; any other code closes the response and shows a server
                // error.
                if (response.code() == 200) {
                    String jsonstr = response.body().string();
                    if (!jsonstr.equals("")) {
                        final JsonObject jo = Utils.decodeResponeData(jsonstr);
                        System.out.println("jo-->" + jo.toString());
                        try {
                            ArrayModel model = new Gson().fromJson(jo, ArrayModel.class);
                            // An exception from parsing, or from a missing datas or Table, falls
                            // into the catch, which shows the server's msg field instead.
                            lists = model.datas.Table;

                            for (int i = 0; i < lists.size(); i++) {
                                // A comma means several codes: name "S01,S02," splits to
                                // ["S01","S02"] because String.split drops the trailing empty
                                // piece, and both matching rows get checked; without a comma the
                                // whole string must equal ssite.
                                if (name.contains(",")) {
                                    String[] naStrings = name.split(",");
                                    for (int j = 0; j < naStrings.length; j++) {
                                        if (lists.get(i).ssite.equals(naStrings[j])) {
                                            lists.get(i).ischeck = true;
                                        }
                                    }
                                } else {
                                    if (lists.get(i).ssite.equals(name)) {
                                        lists.get(i).ischeck = true;
                                    }
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog.dismiss();

                                    // A new adapter is built for every load instead of refreshing
                                    // the previous one.
                                    adapter = new ArrayListAdapter(SelectArrayBar.this, lists);
                                    mTree.setAdapter(adapter);
                                }
                            });

                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog.dismiss();
                                    Utils.alert(jo.get("msg").getAsString(), SelectArrayBar.this);
                                }
                            });

                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog.dismiss();
                                Utils.alert(getString(R.string.please_reopen_the_page), SelectArrayBar.this);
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
                            Utils.alert(getString(R.string.server_erroer), SelectArrayBar.this);
                        }
                    });
                }
            }
        });
    }

    /**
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
            // The Up arrow enabled in initToorBar closes the screen without setting a result.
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
        // Each call creates a new dialog and stores it in Dialog, which is the instance that the
        // callbacks and the timeout handler dismiss.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(message);
        Dialog.setCancelable(false);
        //请求超时时间
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        // Removing the pending message first leaves only one timeout, 15 000 ms after the latest
        // request.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15 * 1000);
        Dialog.show();
    }

    /**
     * 点击完成事件
     */
    @OnEvent(ids = {R.id.tv_ok}, listenerType = View.OnClickListener.class)
    private void ok(View view) {
        Intent item = new Intent();
        String num = "", name = "";
        // Checked rows are joined in list order; with S01 and S03 checked the "name" extra becomes
        // "S01,S03,", trailing comma included, and an empty string when none is checked.
        for (int i = 0; i < lists.size(); i++) {
            ArrayItemBean bean = lists.get(i);
            if (bean.ischeck) {

                name = name + bean.ssite.toString() + ",";
            }
        }

        item.putExtra("num", num);
        item.putExtra("name", name);
        // Result code 100 carries the selection; cancel and the Up button finish without calling
        // setResult.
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
