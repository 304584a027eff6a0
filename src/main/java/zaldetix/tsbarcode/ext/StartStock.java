/*
 * Runs one inventory-count session for the count header passed in the "obj" extra. A barcode
 * arrives from a scan result or from an editor action and goes to Resover. Resover either matches
 * it against locally stored cards within the count's range, or fetches the card from the server
 * and handles it in getData. Each match not yet counted is saved as a pending StockCardBean tagged
 * with this screen's guid, and two badges show this session's pending rows and all pending rows
 * for the count. Upload sends every pending asset number, offers an overwrite retry through
 * UploadMutl, and marks the rows sent when the server accepts.
 */
package zaldetix.tsbarcode.ext;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.textview.badge.BadgeView;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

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
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.ext.model.CardModel;
import zaldetix.tsbarcode.ext.model.ScanBean;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.model.StockMutlModel;
import zaldetix.tsbarcode.ext.model.UploadBean;
import zaldetix.tsbarcode.ext.net.HttpClient;
import zaldetix.tsbarcode.ext.utils.CustomDialog2;
import zaldetix.tsbarcode.ext.utils.CustomDialog3;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.SoundUtils;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.Utils;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;

/**
 * The annotated view fields are read right after super.onCreate returns, so onCreate relies on
 * them being bound by then.
 */
@ContentView(layout = R.layout.startstock)
public class StartStock extends MyBaseAct {

    /**
     * Input field that scanner text lands in; each read value is cleared from here and copied to
     * scanbarcode before matching.
     */
    @ViewInject(viewId = R.id.barcode)
    AutoCompleteTextView barcode;
    @ViewInject(viewId = R.id.name)
    AutoCompleteTextView name;
    @ViewInject(viewId = R.id.model)
    AutoCompleteTextView model;
    @ViewInject(viewId = R.id.type)
    AutoCompleteTextView type;
    @ViewInject(viewId = R.id.depart)
    AutoCompleteTextView depart;
    /**
     * Shows the last barcode value that was handed to Resover.
     */
    @ViewInject(viewId = R.id.scanbarcode)
    TextView scanbarcode;
    /**
     * Carries unloadBadgeView, which counts this session's pending rows.
     */
    @ViewInject(viewId = R.id.unload)
    AppCompatButton unload;
    /**
     * Carries allBadgeView, which counts every pending row for this count and account.
     */
    @ViewInject(viewId = R.id.scandata)
    AppCompatButton scandata;


    /**
     * Set to this in initToorBar and used as the context for starting the QR scanner.
     */
    protected AppCompatActivity activity;
    /**
     * Count header from the intent; sNum keys every record written here, and iCheckMode with
     * sCheckRange builds the range filter in GetSQLList.
     */
    StockItemBean stockItem;
    /**
     * New random id for each screen instance; saved on every record so the unload badge and
     * alert() see only rows scanned in this session.
     */
    String guid = "";
    /**
     * Last query result of this session's pending rows; alert() uses its size to decide whether to
     * warn before leaving.
     */
    List<StockCardBean> lists = new ArrayList<>();

    /**
     * When checked, scans are resolved through the server (SearchNetData) instead of the local
     * card table.
     */
    @ViewInject(viewId = R.id.sconcetype)
    SwitchCompat scCompat;

    protected BadgeView unloadBadgeView;
    protected BadgeView allBadgeView;
    /**
     * Shared by UpLoadData and UploadMutl, so the overwrite retry resends the same asset numbers
     * and count number.
     */
    UploadBean uploadBean = new UploadBean();


    /**
     * Order matters: the header and guid must exist before any scan, initToorBar creates the
     * badges that onResume uses, and focusing the barcode field lets onActivityResult accept scan
     * results.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockItem = (StockItemBean) getIntent().getSerializableExtra("obj");
        guid = UUID.randomUUID().toString();
        initToorBar();
        barcode.requestFocus();
        barcodescan();
    }

    //扫描处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String str = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (str != null) {
            // A scan result is only processed while the barcode field has focus.
            if (barcode.isFocused() || (this.barcode.isFocused())) {
                this.scanbarcode.setText(str);
                // The field is emptied so the next scan does not append to the previous value.
                this.barcode.setText("");
                Resover(str);
            }
        }
    }

    //扫码回车回调处理
    private void barcodescan() {
        // Hardware scanners that end with Enter or an IME action trigger this listener, so each
        // read is handled without a button press.
        this.barcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView actionText, int param1Int, KeyEvent paramKeyEvent) {
                // The ids match Android's IME actions unspecified, send, next and done; key code
                // 66 with action 0 is an Enter key press going down.
                if (param1Int == 4 || param1Int == 0 || param1Int == 6 || param1Int == 5 || (paramKeyEvent != null && 66 == paramKeyEvent.getKeyCode() && paramKeyEvent.getAction() == 0)) {
                    // Surrounding spaces are trimmed; an empty field is still passed on as an
                    // empty string.
                    String str = StartStock.this.barcode.getText().toString().trim();
                    StartStock.this.scanbarcode.setText(str);
                    StartStock.this.barcode.setText("");
                    Resover(str);
                }
                // Returning false leaves the event to the default handling as well.
                return false;
            }
        });
    }

    //barcode  识别到条码后的操作
    public void Resover(String barcodes) {
        // The switch picks between an online lookup and a purely local one.
        if (scCompat.isChecked()) {
            SearchNetData(barcodes);
        } else {
            // The range clause keeps the lookup to cards inside this count's scope; an unknown
            // mode yields 1=0 so nothing matches.
            String sql = GetSQLList(stockItem);

            String nextData = barcodes.trim();
            String accid = User.getInstance().getAccid();
            // Example: mode "0" with range "A,B" gives Select * from CARD_ITEM_BEAN where
            // sassetnum = ? and (stypenum = 'A' or stypenum = 'B') and Account = ?, bound to the
            // trimmed barcode and account.
            String where = "Select * from CARD_ITEM_BEAN where sassetnum = ? and " + sql + " and Account = ?";
            List<CardItemBean> cardItemBeans = CardItemBean.findWithQuery(CardItemBean.class, where, nextData, String.valueOf(accid));

            // When several cards share the asset number only the first returned one is used.
            if (cardItemBeans.size() > 0) {
                CardItemBean bean = cardItemBeans.get(0);
                name.setText(bean.sassetname);
                type.setText(bean.stypenum);
                depart.setText(bean.sdeptnames);
                model.setText(bean.sstyle);


                String wheres = "stocknum = ? and scardnum = ? and Account = ? ";

                // The duplicate check is by count number, card number and account, not by guid, so
                // a card counted in an earlier session of the same count is also reported as
                // already counted.
                if (StockCardBean.find(StockCardBean.class,wheres,stockItem.sNum,bean.scardnum,User.getInstance().getAccid()).size()==0){


                    // The card's fields are copied into a count record; barcode keeps the value as
                    // passed in, while the lookup above used the trimmed value.
                    StockCardBean stockCardBean = new StockCardBean();
                    stockCardBean.stocknum = stockItem.sNum;
                    stockCardBean.scardnum = bean.scardnum;
                    stockCardBean.soperator = bean.soperator;
                    stockCardBean.sassetnum = bean.sassetnum;
                    stockCardBean.sassetname = bean.sassetname;
                    stockCardBean.stypenum = bean.stypenum;
                    stockCardBean.scurrency = bean.scurrency;
                    stockCardBean.sprojectname = bean.sprojectname;
                    stockCardBean.sstyle = bean.sstyle;
                    stockCardBean.ssite = bean.ssite;
                    stockCardBean.llife = bean.llife;
                    stockCardBean.dstartdate = bean.dstartdate;
                    stockCardBean.dinputdate = bean.dinputdate;
                    stockCardBean.dblvalue = bean.dblvalue;
                    stockCardBean.sdeptnames = bean.sdeptnames;
                    stockCardBean.cvencode = bean.cvencode;
                    stockCardBean.dpurdate = bean.dpurdate;
                    stockCardBean.sseriesnum = bean.sseriesnum;
                    stockCardBean.scommoditycode = bean.scommoditycode;
                    stockCardBean.stypename = bean.stypename;
                    stockCardBean.Account = bean.Account;
                    stockCardBean.barcode = barcodes;
                    // State "0" marks the row as pending upload; uploads set it to "1".
                    stockCardBean.state = "0";
                    stockCardBean.createdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    stockCardBean.guid = guid;
                    stockCardBean.uuid = bean.uuid;

                    stockCardBean.save();

                    // Re-reading the session's pending rows keeps lists and the unload badge in
                    // step with the row just saved.
                    lists = StockCardBean.find(StockCardBean.class,"stocknum = ? and state = ? and guid = ? and Account = ? ",stockItem.sNum, "0" ,guid,User.getInstance().getAccid());
                    unloadBadgeView.setBadgeNumber(lists.size());
                    Toast.makeText(this, R.string.Inventory_success, Toast.LENGTH_SHORT).show();
                    SoundUtils.playSound(this, R.raw.ok);
                    // The all-pending badge counts across sessions, so it is refreshed separately
                    // from the session badge.
                    setAllBadgeView();


                }else {
                    Toast.makeText(this, R.string.This_barcode_has_been_counted, Toast.LENGTH_SHORT).show();
                    SoundUtils.playSound(this, R.raw.warning);
                    setAllBadgeView();
                }




            } else {
                // No card in range was found locally; both dialog buttons only close it.
                SoundUtils.playSound(this, R.raw.warning);
                CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
                builder.setMessage(R.string.not_downloads);
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog2 dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Shows a progress dialog with a 15 second timeout, then posts the asset number to
     * FA/FACards/Get asynchronously. Callbacks run on OkHttp's thread, so view and dialog work is
     * posted with runOnUiThread.
     */
    public void SearchNetData(String again) {
        spro(getString(R.string.Connecting_to_server_for_data));
        String url = Utils.setUrl() + "FA/FACards/Get";
        System.out.println("url-->" + url);
        OkHttpClient client = HttpClient.getInstance().okHttpClient;
        // serializeNulls makes unset ScanBean fields appear as JSON nulls in the body.
        Gson gson = new GsonBuilder().serializeNulls().create();
        ScanBean scanBean = new ScanBean();
        scanBean.setSassetnum(again);
        String json = gson.toJson(scanBean);
        // The JSON goes through Utils.encodeRequestData and that result's string form becomes the
        // request body.
        String send = Utils.encodeRequestData(json).toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), send);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Dialog.dismiss();
                                     Utils.alert(getString(R.string.server_error), StartStock.this);
                                 }
                             });
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             Dialog.dismiss();
                             // For any status other than 200 the response is closed and no message
                             // is shown.
                             if (response.code() != 200) {
                                 response.close();
                             }
                             if (response.code() == 200) {
                                 String ress = response.body().string();
                                 // An empty body is ignored without any message.
                                 if (!ress.equals("")) {
                                     final JsonObject jo = Utils.decodeResponeData(ress);


                                     // Code "0" means the lookup succeeded; any other code shows
                                     // the server's msg text.
                                     if (jo.get("code").getAsString().equals("0")) {
                                         try {
                                             CardModel model = new Gson().fromJson(jo, CardModel.class);
                                             final List<CardItemBean> cardItemBeans = model.datas.Table;
                                             runOnUiThread(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // Only a single returned card is used; zero or
                                                     // several cards leave the screen unchanged without a
                                                     // message.
                                                     if (cardItemBeans.size() == 1) {
                                                         getData(cardItemBeans.get(0), again);
                                                     }
                                                 }
                                             });

                                         } catch (final Exception e) {
                                             runOnUiThread(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     Utils.alert(e.getMessage(), StartStock.this);
                                                 }
                                             });
                                         }
                                     } else {
                                         runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Utils.alert(jo.get("msg").getAsString(), StartStock.this);
                                             }
                                         });
                                     }
                                 }
                             }

                         }
                     }

        );
    }


    /**
     * Handles a card fetched from the server: shows its fields, refreshes the local copy, confirms
     * the card lies in the count's range by querying the local table, then records it like the
     * local path does.
     */
    private void getData(CardItemBean cardItemBean, String barcode) {
        name.setText(cardItemBean.sassetname);
        type.setText(cardItemBean.stypenum);
        depart.setText(cardItemBean.sdeptnames);
        model.setText(cardItemBean.sstyle);

        // Same duplicate rule as Resover: count number, card number and account, regardless of
        // session.
        String wheres = "stocknum = ? and scardnum = ? and Account = ? ";
        if (StockCardBean.find(StockCardBean.class, wheres, stockItem.sNum, cardItemBean.scardnum,User.getInstance().getAccid()).size() == 0) {
            List<CardItemBean> cardItemBeans = CardItemBean.find(CardItemBean.class, "scardnum = ? and Account = ?", cardItemBean.scardnum,User.getInstance().getAccid());
            // An existing local copy donates its uuid and is deleted so the server copy replaces
            // it; the card's uuid stays the same across refreshes.
            if (cardItemBeans.size() != 0){
                cardItemBean.uuid = cardItemBeans.get(0).uuid;
                CardItemBean.deleteAll(CardItemBean.class, "scardnum = ? and Account = ?", cardItemBeans.get(0).scardnum,User.getInstance().getAccid());
            }else {
                // A card never stored locally gets a fresh uuid.
                String uuid = UUID.randomUUID().toString();
                cardItemBean.uuid = uuid;
            }

            cardItemBean.Account = User.getInstance().getAccid();
            // The server copy must be saved before the range query below, because that query reads
            // CARD_ITEM_BEAN rather than the fetched object.
            cardItemBean.save();

            String sql = GetSQLList(stockItem);

            String nextData = barcode.trim();
            String accid = User.getInstance().getAccid();
            String where = "Select * from CARD_ITEM_BEAN where sassetnum = ? and " + sql + " and Account = ?";
            List<CardItemBean> cardItemBeansCount = CardItemBean.findWithQuery(CardItemBean.class, where, nextData, accid);
            // The card was stored locally but falls outside the count's range, so it is not
            // recorded and the method stops after the dialog.
            if (cardItemBeansCount.size() == 0){
                CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
                builder.setMessage("未查询到当前盘点单盘点范围所属的卡片");
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog2 dialog = builder.create();
                dialog.show();
                return;
            }

            StockCardBean stockCardBean = new StockCardBean();
            stockCardBean.stocknum = stockItem.sNum;
            stockCardBean.scardnum = cardItemBean.scardnum;
            stockCardBean.soperator = cardItemBean.soperator;
            stockCardBean.sassetnum = cardItemBean.sassetnum;
            stockCardBean.sassetname = cardItemBean.sassetname;
            stockCardBean.stypenum = cardItemBean.stypenum;
            stockCardBean.scurrency = cardItemBean.scurrency;
            stockCardBean.sprojectname = cardItemBean.sprojectname;
            stockCardBean.sstyle = cardItemBean.sstyle;
            stockCardBean.ssite = cardItemBean.ssite;
            stockCardBean.llife = cardItemBean.llife;
            stockCardBean.dstartdate = cardItemBean.dstartdate;
            stockCardBean.dinputdate = cardItemBean.dinputdate;
            stockCardBean.dblvalue = cardItemBean.dblvalue;
            stockCardBean.sdeptnames = cardItemBean.sdeptnames;
            stockCardBean.cvencode = cardItemBean.cvencode;
            stockCardBean.dpurdate = cardItemBean.dpurdate;
            stockCardBean.sseriesnum = cardItemBean.sseriesnum;
            stockCardBean.scommoditycode = cardItemBean.scommoditycode;
            stockCardBean.stypename = cardItemBean.stypename;
            stockCardBean.Account = cardItemBean.Account;
            stockCardBean.uuid = cardItemBean.uuid;
            // Here barcode is the String parameter, which hides the view field of the same name
            // inside this method.
            stockCardBean.barcode = barcode;
            stockCardBean.state = "0";
            stockCardBean.createdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
            stockCardBean.guid = guid;

            stockCardBean.save();

            // Refreshes the session list and its badge after the new pending row.
            lists = StockCardBean.find(StockCardBean.class, "stocknum = ? and state = ? and guid = ? and Account = ?", stockItem.sNum, "0", guid, User.getInstance().getAccid());
            unloadBadgeView.setBadgeNumber(lists.size());
            Toast.makeText(this, R.string.Inventory_success, Toast.LENGTH_SHORT).show();

            SoundUtils.playSound(this, R.raw.ok);
            setAllBadgeView();
        } else {
            Toast.makeText(this, R.string.This_barcode_has_been_counted, Toast.LENGTH_SHORT).show();
            SoundUtils.playSound(this, R.raw.warning);
            setAllBadgeView();
        }
    }


    /**
     * Recomputes both badges each time the screen comes to the front, including the first start
     * right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lists = StockCardBean.find(StockCardBean.class, "stocknum = ? and state = ?  and guid = ? and Account = ? ", stockItem.sNum, "0", guid, User.getInstance().getAccid());
        unloadBadgeView.setBadgeNumber(lists.size());
        setAllBadgeView();
    }




    /**
     * Starts the QR scanner; onActivityResult reads its result through
     * ActivityTransitions.parseScanResult.
     */
    @OnEvent(ids = {R.id.busearch},listenerType = View.OnClickListener.class)
    private void scan(View view) {
        MenuNavigator.startQRScan(activity);
    }

    private void setAllBadgeView() {
        // Counts pending rows for this count and account from every session, not only this guid.
        Long lon = StockCardBean.count(StockCardBean.class, "stocknum = ? and state = ? and Account = ? ", new String[]{stockItem.sNum,"0",User.getInstance().getAccid()});
        // The Long count is turned into an int through its text form, e.g. 12L becomes "12" and
        // then 12.
        allBadgeView.setBadgeNumber(Integer.parseInt(lon+""));
    }

    /**
     * Creates and attaches both badges; it must run before onResume, which sets their numbers.
     */
    private void initToorBar() {
        activity = this;
        unloadBadgeView = new BadgeView(this);
        unloadBadgeView.setShowShadow(true);
        allBadgeView = new BadgeView(this);
        allBadgeView.setShowShadow(true);

        unloadBadgeView.bindTarget(unload);
        allBadgeView.bindTarget(scandata);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.Inventory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    //返回时未提交数据提示
    public void alert() {
        // Only this session's pending rows trigger the warning; confirming closes the screen and
        // the rows stay pending in the database.
        if (lists.size() > 0) {
            CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
            builder.setMessage(R.string.not_submit);
            builder.setTitle(getString(R.string.notice));
            builder.setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog2 dialog = builder.create();
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int param1Int, KeyEvent paramKeyEvent) {
        // Key code 4 is the Back key; it is consumed so the screen closes only through alert().
        if (paramKeyEvent.getKeyCode() == 4) {
            alert();
            return true;
        }
        return super.onKeyDown(param1Int, paramKeyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // The toolbar up arrow goes through the same unsent-data prompt before the default
        // handling runs.
        if (paramMenuItem.getItemId() == android.R.id.home) {
            alert();
        }
        return super.onOptionsItemSelected(paramMenuItem);
    }

    /**
     * The progress dialog of the latest request; spro replaces it on every call.
     */
    private CustomProgressDialog Dialog = null;
    /**
     * Timeout handler: if the progress dialog is still showing when the delayed message fires, it
     * is closed and a toast says the request took too long.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(StartStock.this, R.string.The_request_time_is_too_long_Please_try_again_later, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void spro(String str) {
        // The dialog cannot be cancelled by the user, so it closes only through a callback or the
        // timeout.
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(str);
        Dialog.setCancelable(false);
        // Clearing the earlier timeout keeps it from closing a newer dialog early. Example: a
        // request at 0s and another at 10s; without this, the first timeout at 15s would close the
        // second dialog after 5s.
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15000);
        Dialog.show();
    }


    /**
     * Builds the WHERE fragment for the count's range. Mode "0" matches type codes, "1" matches
     * department paths, "2" matches status ids, and "3" takes "types|departments" and requires
     * both. Values are comma separated and joined with or, and each value is quoted by sqlLiteral.
     */
    public String GetSQLList(StockItemBean stock) {

        String sql = "";

        switch (stock.iCheckMode) {
            case "0":
                // A range without a comma becomes a single comparison, e.g. "A" gives stypenum =
                // 'A'.
                if (stock.sCheckRange.contains(",")) {
                    String[] range = stock.sCheckRange.split(",");
                    String str = "";
                    for (int i = 0; i < range.length; i++) {
                        if (i + 1 == range.length) {
                            str += "stypenum = " + sqlLiteral(range[i]);
                        } else {
                            str += "stypenum = " + sqlLiteral(range[i]) + " or ";
                        }
                    }
                    sql = "(" + str + ")";
                } else {
                    sql = "stypenum = " + sqlLiteral(stock.sCheckRange);
                }
                break;
            case "1":
                if (stock.sCheckRange.contains(",")) {
                    String[] range = stock.sCheckRange.split(",");
                    String str = "";
                    for (int i = 0; i < range.length; i++) {
                        if (i == 0) {
                            // Both the stored path and the value are wrapped in slashes so only
                            // whole segments match. Example: sdeptnum "01/0102" with value "01"
                            // searches '/01/0102/' for '/01/' and matches; value "010" looks for
                            // '/010/' and does not.
                            str += "instr('/'||sdeptnum||'/','/'||" + sqlLiteral(range[i]) + "||'/')>0";
                        } else {
                            str += " or instr('/'||sdeptnum||'/','/'||" + sqlLiteral(range[i]) + "||'/')>0";
                        }
                    }
                    sql = "(" + str + ")";

                } else {
                    sql = "instr('/'||sdeptnum||'/','/'||" + sqlLiteral(stock.sCheckRange) + "||'/')>0";
                }
                break;
            case "2":
                if (stock.sCheckRange.contains(",")) {
                    String[] range = stock.sCheckRange.split(",");
                    String str = "";
                    for (int i = 0; i < range.length; i++) {
                        if (i + 1 == range.length) {
                            str += "sstatusid = " + sqlLiteral(range[i]);
                        } else {
                            str += "sstatusid = " + sqlLiteral(range[i]) + " or ";
                        }
                    }
                    sql = "(" + str + ")";
                } else {
                    sql = "sstatusid = " + sqlLiteral(stock.sCheckRange);
                }
                break;
            case "3":
                if (stock.sCheckRange.contains("|")) {
                    // The -1 limit keeps a trailing empty part, so "T1|" still yields two elements
                    // and fRange[1] exists; parts after a second bar are ignored.
                    String[] fRange = stock.sCheckRange.split("\\|", -1);
                    String atypenum = fRange[0];
                    String dept = fRange[1];

                    String typestr = "";
                    String deptstr = "";
                    if (atypenum.contains(",")) {
                        String[] range = atypenum.split(",");
                        for (int i = 0; i < range.length; i++) {
                            if (i + 1 == range.length) {
                                typestr += "stypenum = " + sqlLiteral(range[i]);
                            } else {
                                typestr += "stypenum = " + sqlLiteral(range[i]) + " or ";
                            }
                        }
                    } else {
                        typestr = "stypenum = " + sqlLiteral(atypenum);
                    }


                    if (dept.contains(",")) {
                        String[] range = dept.split(",");
                        for (int i = 0; i < range.length; i++) {
                            if (i == 0) {
                                deptstr += "instr('/'||sdeptnum||'/','/'||" + sqlLiteral(range[i]) + "||'/')>0";
                            } else {
                                deptstr += " or instr('/'||sdeptnum||'/','/'||" + sqlLiteral(range[i]) + "||'/')>0";
                            }
                        }
                    } else {
                        deptstr = "instr('/'||sdeptnum||'/','/'||" + sqlLiteral(dept) + "||'/')>0";
                    }

                    // Example: "T1|D1,D2" gives (stypenum = 'T1' ) and  (instr(... 'D1' ...)>0 or
                    // instr(... 'D2' ...)>0).
                    sql = "(" + typestr + " ) and  (" + deptstr + ")";
                }
                break;
        }


        // An unrecognised mode, or mode "3" without a bar, leaves the clause empty; 1=0 keeps the
        // query valid and makes it match nothing.
        if (sql.isEmpty()) {
            sql = "1=0";
        }
        return sql;
    }

    /**
     * Wraps the value in single quotes and doubles any inner quote, e.g. a'b becomes 'a''b'.
     */
    private static String sqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }


    /**
     * Opens UnloadStock with the header and this session's guid.
     */
    @OnEvent(ids = R.id.unload,listenerType = View.OnClickListener.class)
    private void unload(View view) {
        Intent it = new Intent();
        it.putExtra("obj", stockItem);
        it.putExtra("guid", guid);
        it.setClass(this, UnloadStock.class);
        startActivity(it);
    }
    /**
     * Opens StockAllShow with only the header; no guid is passed.
     */
    @OnEvent(ids = R.id.scandata,listenerType = View.OnClickListener.class)
    private void scandata(View view) {
        Intent it = new Intent();
        it.putExtra("obj", stockItem);
        it.setClass(this, StockAllShow.class);
        startActivity(it);
    }
    @OnEvent(ids = R.id.upload,listenerType = View.OnClickListener.class)
    private void upload(View view) {
        // Upload takes every pending row for this count and account, across all sessions, after
        // the user confirms.
        List<StockCardBean> cardBeans = StockCardBean.find(StockCardBean.class, "stocknum = ? and state = ? and Account =?", stockItem.sNum, "0",User.getInstance().getAccid());
        if (cardBeans.size() > 0) {

            CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
            builder.setMessage(R.string.not_currently_uploaded);
            builder.setTitle(R.string.help);
            builder.setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UpLoadData(cardBeans);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog2 dialog = builder.create();
            dialog.show();
        } else {
            // Nothing pending for this count: a warning is shown and no request is made.
            Utils.alert(getString(R.string.No_data_not_uploaded), this);
            SoundUtils.playSound(this, R.raw.warning);
        }

    }


    //网络上传操作
    public void UpLoadData(List<StockCardBean> beans) {
        spro(getString(R.string.Connecting_to_server_for_data));
        String url = Utils.setUrl() + "FA/FACheck/UpdateFACheckDataBysAssetNums";
        System.out.println("url-->" + url);
        OkHttpClient client = HttpClient.getInstance().okHttpClient;
        Gson gson = new GsonBuilder().serializeNulls().create();


        // The array keeps the order of beans, one asset number per pending row.
        String[] sassetnum = new String[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            StockCardBean stockCardBean = beans.get(i);
            sassetnum[i] = stockCardBean.sassetnum;
        }

        uploadBean.sassetnumlist = sassetnum;
        uploadBean.schecknum = stockItem.sNum;
        String responJson = gson.toJson(uploadBean);

        System.out.println("json--->" + responJson);

        String send = Utils.encodeRequestData(responJson).toString();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), send);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Dialog.dismiss();
                                     Utils.alert(getString(R.string.server_error), StartStock.this);
                                 }
                             });
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             Dialog.dismiss();
                             if (response.code() == 200) {
                                 String ress = response.body().string();
                                 if (!ress.equals("")) {
                                     final JsonObject jo = Utils.decodeResponeData(ress);
                                     System.out.println("jo-->" + jo.toString());
                                     try {
                                         if (jo.get("code").getAsString().equals("0")) {

                                             String num = stockItem.sNum;
                                             String accid = User.getInstance().getAccid();
                                             // The UPDATE runs through findWithQuery and its
                                             // result is ignored; it marks every row of this count
                                             // and account as sent, not only the ones in this
                                             // request.
                                             StockCardBean.findWithQuery(StockCardBean.class, "UPDATE STOCK_CARD_BEAN set state = '1' where stocknum= ? and Account = ?", num, accid);
                                             runOnUiThread(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // This two-argument alert closes the screen when its
                                                     // OK button is pressed.
                                                     alert(jo.get("msg").getAsString(), StartStock.this);
                                                 }
                                             });
                                         } else {
                                             // A non-zero code leaves the records unsent. The
                                             // overwrite retry does not re-read them; it resends
                                             // the asset numbers already held in uploadBean and
                                             // marks the records sent once the server accepts it.

                                             runOnUiThread(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     CustomDialog3.Builder builder = new CustomDialog3.Builder(StartStock.this);
                                                     builder.setMessage(jo.get("msg").getAsString());
                                                     builder.setTitle(getString(R.string.help));
                                                     builder.setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                                                         @Override
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             dialog.dismiss();
                                                             UploadMutl(uploadBean);
                                                         }
                                                     });
                                                     builder.setNegativeButton(getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             dialog.dismiss();
                                                             // Cancel leaves the screen with the records still
                                                             // pending upload.
                                                             finish();
                                                         }
                                                     });
                                                     builder.setNeutralButton(getString(R.string.detailbtn), new DialogInterface.OnClickListener() {

                                                         public void onClick(DialogInterface dialog, int which) {
                                                             // The response is parsed again as StockMutlModel;
                                                             // its Table list, which Gson builds as an ArrayList,
                                                             // is passed to StockMutl as a Serializable extra.
                                                             StockMutlModel model = new Gson().fromJson(jo, StockMutlModel.class);
                                                             Intent it = new Intent();
                                                             it.putExtra("obj", (Serializable) model.datas.Table);
                                                             it.setClass(StartStock.this, StockMutl.class);
                                                             startActivity(it);
                                                         }
                                                     });
                                                     CustomDialog3 dialog = builder.create();
                                                     dialog.show();
                                                 }
                                             });


                                         }
                                     }catch (final Exception e){
                                         runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Utils.alert(jo.get("msg").getAsString(), StartStock.this);
                                                 SoundUtils.playSound(StartStock.this, R.raw.warning);
                                             }
                                         });
                                     }

                                 }
                             }

                         }
                     }

        );
    }


    //网络上传操作
    public void UploadMutl(UploadBean bean) {
        spro(getString(R.string.Submit_data_to_be_overwritten));
        String url = Utils.setUrl() + "FA/FACheck/UpdateFACheckDataBysAssetNums";
        System.out.println("url-->" + url);
        OkHttpClient client = HttpClient.getInstance().okHttpClient;
        Gson gson2 = new GsonBuilder().serializeNulls().create();
        bean.bcover = true;

        String responJson = gson2.toJson(bean);

        System.out.println("json--->" + responJson);

        String send = Utils.encodeRequestData(responJson).toString();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), send);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Dialog.dismiss();
                                     Utils.alert(getString(R.string.server_error), StartStock.this);
                                     SoundUtils.playSound(StartStock.this, R.raw.warning);
                                 }
                             });
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             Dialog.dismiss();
                             if (response.code() == 200) {
                                 String ress = response.body().string();
                                 if (!ress.equals("")) {
                                     final JsonObject jo = Utils.decodeResponeData(ress);
                                     System.out.println("jo-->" + jo.toString());
                                     try {
                                         // Rows are marked sent only on code "0", but the server
                                         // message is shown either way, and its OK button closes
                                         // the screen.
                                         if (jo.get("code").getAsString().equals("0")) {
                                             StockCardBean.findWithQuery(StockCardBean.class, "UPDATE STOCK_CARD_BEAN set state = '1' where stocknum= ? and Account = ?", stockItem.sNum, User.getInstance().getAccid());
                                         }
                                         runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Dialog.dismiss();
                                                 alert(jo.get("msg").getAsString(), StartStock.this);
                                             }
                                         });


                                     }catch (final Exception e){
                                         runOnUiThread(new Runnable() {
                                             @Override
                                             public void run() {
                                                 Dialog.dismiss();
                                                 Utils.alert(jo.get("msg").getAsString(), StartStock.this);
                                             }
                                         });
                                     }

                                 }
                             }

                         }
                     }

        );
    }

    // 成功提示
    public void alert(String msg, final Context ac) {
        CustomDialog2.Builder builder = new CustomDialog2.Builder(ac);
        builder.setMessage(msg);
        builder.setTitle(getString(R.string.help));
        builder.setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        CustomDialog2 dialog = builder.create();
        dialog.show();
    }


}
