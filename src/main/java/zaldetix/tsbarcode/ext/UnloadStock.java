/*
 * Shows the scans in state "0" of one stocktaking task for one scan batch (guid) and the current
 * account, loading 30 at a time and mapping each scan to its card record. onCreate reads the task
 * and guid from the intent, counts the matching scans to give the list its total, and loads the
 * first batch. Each load-more request waits one second, moves the row offset on by pagesize and
 * appends the next batch. A long press asks for confirmation, then deletes the matching scan rows,
 * drops the list row and moves the offset back by one.
 */
package zaldetix.tsbarcode.ext;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.ext.adapter.RcListAdapter;
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.utils.CustomDialog2;
import zaldetix.tsbarcode.ext.utils.CustomProgressDialog;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.ext.widget.ARecyclerBaseAdapter;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;

@ContentView(layout = R.layout.unloadstock)
public class UnloadStock extends MyBaseAct {
    @ViewInject(viewId = R.id.list)
    ARecycleView list;
    List<CardItemBean> table;
    RcListAdapter adapter;
    String guid;
    StockItemBean sib;
    Handler handler = new Handler();
    /**
     * This is a row offset, not a page index: 0, 30, 60 and so on.
     */
    int page = 0;
    int pagesize = 30;
    private CustomProgressDialog Dialog = null;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (Dialog != null && Dialog.isShowing()) {
                    Dialog.dismiss();
                    Toast.makeText(UnloadStock.this, getString(R.string.The_request_time_is_too_long_Please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToorBar();
        sib = (StockItemBean) getIntent().getSerializableExtra("obj");
        guid = getIntent().getStringExtra("guid");
        table = new ArrayList<>();
        adapter = new RcListAdapter(this, table);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new LineItemDecoration(this, 1));
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        // Uses the same filter as GetData, so the total matches the rows that paging can reach.
        // The Long is turned into an int by parsing its text.
        Long sc1 = StockCardBean.count(StockCardBean.class, "stocknum = ? and state = ? and guid = ? and Account = ? ",
                new String[]{sib.sNum, "0", guid, User.getInstance().getAccid()});
        list.setTotal(Integer.parseInt(sc1 + ""));

        GetData();
        adapter.setOnItemLongClickListener(new ARecyclerBaseAdapter.OnItemLongClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {
                alert(position);
            }
        });
        list.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Runs on this activity's main-thread handler one second after the list asks for
                // more. It moves the offset, appends the next batch and then hides the load
                // indicator.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = page + pagesize;
                        GetData();
                        list.hideMoreProgress();
                    }
                }, 1 * 1000);
            }
        });
    }

    public void GetData() {
        String stockNum = sib.sNum;
        String mGuid = guid;
        String act = User.getInstance().getAccid();
        // Example: with page 30, the query ends "limit 30 , 30", so it skips 30 rows and returns
        // up to 30.
        int start = page;
        int count = pagesize;
        // SQLite "limit offset , count"
        List<StockCardBean> sb = StockCardBean.findWithQuery(StockCardBean.class, "Select * from STOCK_CARD_BEAN " +
                " where stocknum = ? and state = '0' and guid = ? and Account = ? limit " + start + " , " + count,
                stockNum, mGuid, act);

        // Each scan is shown through the first card record that has its card number and account. A
        // scan with no card is skipped, so a batch can add fewer than 30 rows.
        if (sb.size() > 0) {
            for (int i = 0; i < sb.size(); i++) {
                List<CardItemBean> cib = CardItemBean.find(CardItemBean.class, "scardnum=? and Account = ?", sb.get(i).scardnum, User.getInstance().getAccid());
                if (cib.size() > 0) {
                    table.add(cib.get(0));
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initToorBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.This_scan));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void spro(String message) {
        Dialog = CustomProgressDialog.createDialog(this);
        Dialog.setMessage(message);
        Dialog.setCancelable(false);
        // 15 000 ms later mHandler closes the dialog, but only if it is still showing, and shows
        // the timeout toast.
        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15 * 1000);
        Dialog.show();
    }

    public void alert(final int pos) {
        // pos indexes the list in display order, which stays aligned with table because every
        // change goes through table.
        final CardItemBean card = table.get(pos);
        CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
        // Builds the prompt from a string resource, the card's asset name and a trailing string
        // resource.
        builder.setMessage(getString(R.string.Delete_asset_name_as) + card.sassetname + getString(R.string.Data));
        builder.setTitle(getString(R.string.help));
        builder.setPositiveButton(getString(R.string.ok_alert),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the scan rows with this card, stock number and account
                        // that belong to this guid and are in state "0".
                        StockCardBean.deleteAll(StockCardBean.class, "scardnum = ?  and stocknum = ? and state = ? and guid = ? and Account = ?",
                                card.scardnum, sib.sNum, "0", guid, User.getInstance().getAccid());
                        // One shown row left the table, so the next page starts one row earlier.
                        page--;
                        // The row is removed only after the database delete. The delete can remove
                        // several scans of the same card, yet only this one row and one offset
                        // step are taken away.
                        table.remove(pos);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel_alert),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
