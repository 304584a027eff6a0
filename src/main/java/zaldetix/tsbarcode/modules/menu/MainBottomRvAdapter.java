/*
 * Binds each child menu's title, icon and badge count into a grid cell and wires the click and
 * long-press callbacks. Listeners are created again on every bind and capture that bind's
 * position. Each image view gets at most one BadgeView, which is stored in the view's tag and
 * reused when the holder is recycled.
 */
package zaldetix.tsbarcode.modules.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xuexiang.xui.widget.textview.badge.BadgeView;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.business.bean.ChildMenu;

/**
 * Grid adapter of the child menus in BottomMenuDialog. A tap on an icon or title reports onClick2,
 * a long press on the icon onLongClick2 and a long press on the title onLongClick3, each with the
 * position of this bind.
 */
public class MainBottomRvAdapter extends BaseRvAdapter<ChildMenu> {

    /**
     * All three listeners are optional; while one is null, its gesture is ignored.
     */
    private ItemClickListener clickListener;
    private ItemLongClickListener titleLongClickListener;
    private ImageLongClickListener imageLongClickListener;

    public MainBottomRvAdapter(List<ChildMenu> dataList, int layoutResId) {
        super(dataList, layoutResId);
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitleLongClickListener(ItemLongClickListener listener) {
        this.titleLongClickListener = listener;
    }

    public void setImageLongClickListener(ImageLongClickListener listener) {
        this.imageLongClickListener = listener;
    }

    @Override
    public void fillItem(BaseViewHolder holder, ChildMenu item, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.image); //图标
        TextView textView = (TextView) holder.getView(R.id.title); //标题

        // One listener serves both the icon and the title, so a tap on either reaches onClick2.
        View.OnClickListener onClick = v -> {
            if (clickListener != null) {
                clickListener.onClick2(v, position);
            }
        };
        imageView.setOnClickListener(onClick);
        textView.setOnClickListener(onClick);
        // Both long presses are left unconsumed, so the drag helper still sees them.
        imageView.setOnLongClickListener(v -> {
            if (imageLongClickListener != null) {
                imageLongClickListener.onLongClick2(v, position);
            }
            return false;
        });
        textView.setOnLongClickListener(v -> {
            if (titleLongClickListener != null) {
                titleLongClickListener.onLongClick3(v, position);
            }
            return false;
        });

        textView.setText(item.title);
        // A resId of 0 means the item has no icon, so the launcher icon is shown instead.
        imageView.setImageResource(item.resId == 0 ? R.mipmap.ic_launcher : item.resId);

        // The tag is keyed by R.id.image, so a recycled view already holds its BadgeView and does
        // not have a second one bound to it.
        Object badgeTag = imageView.getTag(R.id.image);
        BadgeView badgeView;
        if (badgeTag instanceof BadgeView) {
            badgeView = (BadgeView) badgeTag;
        } else {
            badgeView = new BadgeView(holder.itemView.getContext());
            badgeView.bindTarget(imageView);
            imageView.setTag(R.id.image, badgeView);
        }
        // Negative counts are shown as 0; for example msgCount -3 sets the badge number to 0.
        badgeView.setBadgeNumber(item.msgCount > 0 ? item.msgCount : 0);
    }

    public interface ItemClickListener {
        void onClick2(View view, int position);
    }

    public interface ItemLongClickListener {
        void onLongClick3(View view, int position);
    }

    public interface ImageLongClickListener {
        void onLongClick2(View view, int position);
    }
}
