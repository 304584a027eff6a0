/*
 * Lists a stock's saved card records for the current account in pages of 30, with the stock given
 * as the "obj" argument. onCreateView sets up the adapter over table, shows the total from a count
 * query and loads the first page, and each load-more request appends the next page after a
 * one-second delay. alert asks before deleting a card, then removes it from the database and from
 * table and shifts the paging offset back by one. page holds a row offset, not a page number.
 */
package zaldetix.tsbarcode.ext;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.ext.adapter.UploadRcListAdapter;
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.utils.CustomDialog2;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;

public class uploaddata extends Fragment {
    Bundle mBudle;
    UploadRcListAdapter adapter;
    StockItemBean sib;
    ARecycleView list;
    List<StockCardBean> table;
    /**
     * Row offset for the next query, advanced by pagesize; for example 0, then 30, then 60.
     */
    int page = 0;
    int pagesize = 30;
    /**
     * Bound to the Looper of the thread that constructs the fragment; used only to delay
     * load-more.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ununploaddata, container, false);
        // sib stays null without arguments, and the count query below reads sib.sNum, so the "obj"
        // argument must be supplied.
        mBudle = getArguments();
        if (mBudle != null) {
            sib = (StockItemBean) mBudle.getSerializable("obj");
        }

        list = (ARecycleView) view.findViewById(R.id.list);
        table = new ArrayList<StockCardBean>();
        // The adapter shares table, so GetData and alert change what it shows by editing that
        // list.
        adapter = new UploadRcListAdapter(getActivity(), table);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayout.VERTICAL));
        list.setHasFixedSize(true);

        list.setAdapter(adapter);
        // Counts rows with state "1" for this stock and account, the same filter GetData pages
        // through.
        Long count = StockCardBean.count(StockCardBean.class, "stocknum = ? and state = ? and Account = ?", new String[]{sib.sNum, "1", User.getInstance().getAccid()});
        list.setTotal(Integer.parseInt(count + ""));
        GetData();
        list.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // After one second the offset moves forward one page, that page is appended and
                // the progress indicator is hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = page + pagesize;
                        GetData();
                        list.hideMoreProgress();
                    }
                }, 1000);
            }
        });


        return view;
    }

    /**
     * pos indexes table, which matches the adapter's order because both share it.
     */
    public void alert(final int pos) {

        final StockCardBean card = table.get(pos);

        CustomDialog2.Builder builder =
                new CustomDialog2.Builder(getActivity());
        builder.setMessage(getString(R.string.Delete_asset_name_as) + card.sassetname + getString(R.string.Data));
        builder.setTitle(getString(R.string.help));
        builder.setPositiveButton(getString(R.string.ok_alert),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Deletes by card number, stock and account, without the state filter used
                        // for listing.
                        StockCardBean.deleteAll(StockCardBean.class, "scardnum = ?  and stocknum = ? and Account = ?", card.scardnum, sib.sNum, User.getInstance().getAccid());
                        table.remove(pos);
                        // One row fewer means later rows shift up by one; for example with 60 rows
                        // loaded, deleting one gives an offset of 29, so the next load asks for
                        // offset 59, the first row not yet shown.
                        page = page - 1;
                        Long count = StockCardBean.count(StockCardBean.class, "stocknum = ? and state = ? and Account = ?", new String[]{sib.sNum, "1", User.getInstance().getAccid()});
                        list.setTotal(Integer.parseInt(count + ""));
                        // The total is refreshed before redrawing so the list sees the new count.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel_alert),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog2 alert = builder.create();
        alert.show();

    }

    /**
     * Reads one page at the current offset for this stock and account and appends it to table.
     */
    private void GetData() {
        String sNum = sib.sNum;

        String accid = User.getInstance().getAccid();
        int begin = page;
        // SQLite "limit offset , count": fetch the next page of pagesize rows
        List<StockCardBean> list = StockCardBean.findWithQuery(StockCardBean.class, "Select * from STOCK_CARD_BEAN  where stocknum = ? and state ='1' and Account = ? limit " + begin + " , " + pagesize, sNum, accid);
        // Appends instead of replacing, so table grows with each page loaded.
        table.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
