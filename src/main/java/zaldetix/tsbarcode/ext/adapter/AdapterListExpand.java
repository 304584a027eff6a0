/*
 * Shows asset card items in a ListView, each row with name, number, department, type and site and
 * a panel that the arrow button expands or collapses. getView inflates each position's row once
 * and keeps it in viewMap, so later calls for that position return the same row object. The
 * expanded state lives in each CardItemBean: the row first draws from it and the arrow button
 * flips it. A click on the row body is passed to the listener registered through
 * setOnItemClickListener, along with the item and its position.
 */
package zaldetix.tsbarcode.ext.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.datatable.CardItemBean;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.ViewAnimation;

public class AdapterListExpand extends ArrayAdapter<CardItemBean> {

    /**
     * The same list handed to the ArrayAdapter superclass, so getItem(position) and
     * items.get(position) return the same bean and getCount reports its size.
     */
    private List<CardItemBean> items = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    /**
     * Maps a position to its built row; nothing here removes entries, so once a row is cached,
     * later bean changes are not redrawn into it by getView.
     */
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    Activity activity;

    public AdapterListExpand(Activity context, List<CardItemBean> items) {
        super(context, 0, items);
        this.items = items;
        this.activity = context;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    private View.OnClickListener ClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, CardItemBean obj, int pos);
    }

    /**
     * Rotates the arrow through Tools.toggleArrow and runs the matching animation, then returns
     * the requested state unchanged so a caller can store it.
     */
    private boolean toggleLayoutExpand(boolean isExpand, View view, View lyt_expand) {
        Tools.toggleArrow(isExpand, view);
        if (isExpand) {
            ViewAnimation.expand(lyt_expand);
        } else {
            ViewAnimation.collapse(lyt_expand);
        }
        return isExpand;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never used; the cache decides whether a row is built.
        View view = viewMap.get(position);
        if (view == null) {
            // The constructor takes an Activity, so the context held by the superclass can be cast
            // back to one to reach its inflater.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            // Inflating with a null parent means the root layout parameters in item_expand are not
            // applied from a parent.
            view = inflater.inflate(R.layout.item_expand, null);
            final CardItemBean p = getItem(position);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView num = (TextView) view.findViewById(R.id.num);
            TextView depart = (TextView) view.findViewById(R.id.depart);
            TextView type = (TextView) view.findViewById(R.id.type);
            TextView site = (TextView) view.findViewById(R.id.site);

            depart.setText(p.sdeptnames);
            num.setText(p.scardnum);
            name.setText(p.sassetname);
            type.setText(p.sstyle);
            site.setText(p.ssite);

            final LinearLayout lyt_parent = (LinearLayout) view.findViewById(R.id.lyt_parent);
            final View lyt_expand = view.findViewById(R.id.lyt_expand);

            final ImageButton bt_expand = (ImageButton) view.findViewById(R.id.bt_expand);
            // Restores the saved state: expanded shows the panel and turns the arrow to 180
            // degrees, otherwise the panel is GONE and the arrow is at 0.
            if (p.isExpanded()) {
                ViewAnimation.expand(lyt_expand);
                lyt_expand.setVisibility(View.VISIBLE);
                bt_expand.setRotation(180);
            } else {
                ViewAnimation.collapse(lyt_expand);
                lyt_expand.setVisibility(View.GONE);
                bt_expand.setRotation(0);
            }
            // The position captured here is passed with the item; with no listener set, the click
            // does nothing.
            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, items.get(position), position);
                    }
                }
            });

            bt_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean flag, not the view, holds the state, so each tap reads it, flips
                    // the panel and arrow, and writes the new value back.
                    if (items.get(position).isExpanded()) {
                        //View.VISIBLE为0,GONE为8
                        ViewAnimation.collapse(lyt_expand);
                        lyt_expand.setVisibility(View.GONE);
                        items.get(position).setExpanded(false);
                        bt_expand.setRotation(0);
                    } else {
                        ViewAnimation.expand(lyt_expand);
                        lyt_expand.setVisibility(View.VISIBLE);
                        items.get(position).setExpanded(true);
                        bt_expand.setRotation(180);
                    }


                    // p is the same bean as items.get(position), so this prints the value just
                    // stored.
                    System.out.println("cib--->" + p.expanded);
                }
            });

            // Stored only after all listeners are attached, so a cached row is fully wired.
            viewMap.put(position, view);
        }

        return view;
    }

}
