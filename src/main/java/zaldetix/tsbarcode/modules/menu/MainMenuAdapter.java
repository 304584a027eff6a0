/*
 * Binds MainMenu items into cells of an icon, a title and a message badge. Taps on the icon or
 * title go to the listener's onItemClick, and long presses on either go to onItemChildClick, each
 * with the position bound at that time. The icon falls back to the launcher icon when resId is 0,
 * and a BadgeView kept on the icon shows msgCount.
 */
package zaldetix.tsbarcode.modules.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.cursor.ItemClickListener;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.business.bean.MainMenu;
import com.xuexiang.xui.widget.textview.badge.BadgeView;

public class MainMenuAdapter extends BaseRvAdapter<MainMenu> {

    private Context context;

    /**
     * May be null; each handler checks it first, so before setOnRvClickListener runs, taps do
     * nothing and long presses are still consumed.
     */
    private ItemClickListener listener;

    public MainMenuAdapter(List<MainMenu> dataList, int layoutResId, Context context) {
        super(dataList, layoutResId);
        this.context = context;
    }

    void setOnRvClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void fillItem(BaseViewHolder holder, MainMenu item, int position) {
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linear);
        ImageView imageView = (ImageView) holder.getView(R.id.image); //图标
        TextView textView = (TextView) holder.getView(R.id.title); //标题

        // The row's tag holds the position of its latest bind.
        linearLayout.setTag(position);
        // Listeners are replaced on every bind, so the position they pass is always the one from
        // the most recent fillItem call for this cell.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemChildClick(v, position);
                }
                // Returning true consumes the long press, so the click listener does not fire
                // when the finger lifts.
                return true;
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemChildClick(v, position);
                }
                return true;
            }
        });

        textView.setText(item.title);
        Drawable iconDrawable = null;
        // resId 0 means the item has no icon of its own.
        if (item.resId == 0) {
            iconDrawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
        } else {
            iconDrawable = context.getResources().getDrawable(item.resId);
        }
        imageView.setImageDrawable(iconDrawable);

        // The badge view is created once per icon and reused on later binds. Counts of zero or
        // below, including negative ones, are passed as 0.
        BadgeView qBadgeView = (BadgeView) imageView.getTag(R.id.image);
        if (qBadgeView == null) {
            qBadgeView = new BadgeView(holder.itemView.getContext());
            imageView.setTag(R.id.image, qBadgeView);
        }
        if (item.msgCount > 0) {
            qBadgeView.bindTarget(imageView)
                    .setBadgeNumber(item.msgCount);
        } else {
            qBadgeView.bindTarget(imageView)
                    .setBadgeNumber(0);
        }
    }
}
