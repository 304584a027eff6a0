/*
 * Lists Customer items, each row showing ccuscode and ccusabbname, on top of ARecyclerBaseAdapter.
 * The constructor passes the list to the base class and also keeps it, and the row count and
 * binding both read the kept field. createHolder and bindHolder do the work for onCreateViewHolder
 * and onBindViewHolder. A row click reports the row view, its current position and the bound
 * Customer to the listener set from outside.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.referbean.Customer;
import zaldetix.tsbarcode.ext.widget.ARecyclerBaseAdapter;

public class CustomerSelectAdapter extends ARecyclerBaseAdapter {
    /**
     * The starting empty list is replaced by the constructor argument, which arrives as a raw
     * List, so an element that is not a Customer fails only when its row is bound.
     */
    private List<Customer> customers = new ArrayList<>();
    private Context context;
    private ItemClickListener itemClickListener;

    public CustomerSelectAdapter(Context context, List customers) {
        super(context, customers);
        this.context = context;
        this.customers = customers;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only this class's field is replaced before the redraw; the base class is not given the new
     * list here.
     */
    public void setCustomers(List<Customer> modules) {
        this.customers = modules;
        //这个地方调用可以实时刷新数据
        notifyDataSetChanged();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_customer_item_list_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    //绑定数据
    public void bindHolder(final ViewHolder holder, int position) {
        final Customer customer = customers.get(position);
        holder.codeView.setText(customer.ccuscode);
        holder.nameView.setText(customer.ccusabbname);
        // Rows bound before the listener is set get no click handler until they are bound again.
        if (null!=itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows can move after binding; the
                    // Customer is the one captured when the row was bound.
                    int position = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, position,customer);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list makes this throw.
        return customers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            codeView =  itemView.findViewById(R.id.tv_code);
            nameView =  itemView.findViewById(R.id.tv_name);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int postion, Customer customer);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder always builds this adapter's ViewHolder.
        bindHolder((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
