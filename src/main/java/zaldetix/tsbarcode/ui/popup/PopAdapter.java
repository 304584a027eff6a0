/*
 * Binds each UserEntity to a list row that shows its name and a delete icon, and passes taps on
 * the row to listeners the owner registers. A tap on the name goes through onClick, which reads
 * the row position back from the view's tag and hands it to the select listener. A tap on the icon
 * hands the position captured at bind time to the delete listener. If a listener has not been set,
 * taps of that kind are ignored.
 */
package zaldetix.tsbarcode.ui.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.communication.db.sqlitetable.UserEntity;

public class PopAdapter extends BaseRvAdapter<UserEntity> {

    private ItemSelectListener itemClickListener;

    private OnItemDeleteListener deleteListener;

    public void setOnRvItemClickListener(ItemSelectListener listener) {
        this.itemClickListener = listener;
    }

    void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    PopAdapter(List<UserEntity> list, int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void fillItem(BaseViewHolder baseViewHolder, UserEntity data, int position) {
        TextView tv = (TextView) baseViewHolder.getView(R.id.tv);
        ImageView imgDelete = (ImageView) baseViewHolder.getView(R.id.img_delete);
        // The lambda captures the position at bind time, so after an item is removed the index
        // stays stale until the row is bound again.
        imgDelete.setOnClickListener(v -> onDeleteClicked(position, v));

        tv.setText(data.getName());
        // One listener, the adapter itself, serves every row, so the position is stored as the tag
        // to tell rows apart in onClick.
        tv.setOnClickListener(this);
        tv.setTag(position);
    }

    private void onDeleteClicked(int position, View view) {
        if (deleteListener != null) {
            deleteListener.onItemDelete(position);
        }
    }

    @Override
    public void onClick(View v) {

        if (itemClickListener != null) {
            // This assumes the view carries the Integer tag that fillItem set.
            itemClickListener.onItemSelect(v, (Integer) v.getTag());
        }
    }


    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
