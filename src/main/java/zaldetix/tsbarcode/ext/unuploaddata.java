/*
 * A fragment that lists the StockCardBean scan rows in state "0" of one stocktaking task for the
 * current account, across all batches, showing each row directly. It loads 30 rows at a time. The
 * task comes from the fragment arguments under "obj". Count, first load, paging and the long-press
 * listener are all set up in onCreateView. The paging and the long-press delete work as in
 * UnloadStock, except that the delete removes only the chosen record.
 */
package zaldetix.tsbarcode.ext;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.ext.adapter.UnUploadRcListAdapter;
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.utils.CustomDialog2;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.ext.widget.ARecyclerBaseAdapter;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;

public class unuploaddata extends Fragment {
    ARecycleView list;
    List<StockCardBean> table;
    UnUploadRcListAdapter adapter;
    StockItemBean sib;
    int page = 0;
    int pagesize = 30;
    Handler handler = new Handler();
    Bundle mBudle;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        //返回一个View对象
        View view = inflater.inflate(R.layout.ununploaddata, container, false);
        // With no arguments, sib stays null and the count query below dereferences it, so the host
        // has to supply "obj".
        mBudle = getArguments();//获取从Activity传过来的值
        if (mBudle != null) {
            sib = (StockItemBean) mBudle.getSerializable("obj");
        }

        list = view.findViewById(R.id.list);
        table = new ArrayList<>();
        adapter = new UnUploadRcListAdapter(getActivity(), table);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new LineItemDecoration(getActivity(), 1));
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
        // Uses the same filter as GetData, so the list's total matches the rows that paging can
        // load.
        Long sc1 = StockCardBean.count(StockCardBean.class, "stocknum = ? and state = ? and Account = ?",
                new String[]{sib.sNum, "0", User.getInstance().getAccid()});
        list.setTotal(Integer.parseInt(sc1 + ""));
        GetData();
        list.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the row offset on by 30 one second after a load-more request,
                        // appends that batch and hides the load indicator.
                        page = page + pagesize;
                        GetData();
                        list.hideMoreProgress();
                    }
                }, 1 * 1000);
            }
        });

        adapter.setOnItemLongClickListener(new ARecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                alert(position);
            }
        });
        return view;
    }

    private void GetData() {
        String stockNum = sib.sNum;
        String act = User.getInstance().getAccid();
        // start is the row offset; e.g. 60 skips the first 60 matching rows.
        int start = page;
        int count = pagesize;
        // SQLite "limit offset , count"
        List<StockCardBean> sb = StockCardBean.findWithQuery(StockCardBean.class, "Select * from STOCK_CARD_BEAN " +
                " where stocknum = ? and state ='0' and Account = ? limit " + start + " , " + count,
                stockNum, act);
        // Rows are appended as they are, so table order follows the query's order batch after
        // batch.
        table.addAll(sb);
        adapter.notifyDataSetChanged();

    }

    public void alert(final int pos) {
        // pos comes from the adapter and indexes table directly, because the adapter shows this
        // same list.
        final StockCardBean card = table.get(pos);
        CustomDialog2.Builder builder = new CustomDialog2.Builder(getActivity());
        builder.setMessage(getString(R.string.Delete_asset_name_as) + card.sassetname + getString(R.string.Data));
        builder.setTitle(getString(R.string.help));
        builder.setPositiveButton(getString(R.string.ok_alert),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only the chosen row.
                        card.delete();
                        // One shown row left the table, so the next page starts one row earlier.
                        page--;
                        // Removing the row after deleting its record keeps the list in step with
                        // the database; the whole list is then redrawn.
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
