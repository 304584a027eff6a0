/*
 * Draws each node of a multi-level tree as a row with a checkbox, icon and label. Rows are reused
 * through convertView with a ViewHolder kept in the view's tag. The checkbox and icon forward taps
 * to setChecked and expandOrCollapse of TreeListViewAdapter, and the checkbox shows only for nodes
 * whose bean's lchilds equals "0".
 */
package zaldetix.tsbarcode.ext.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.TreeListViewAdapter;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.model.DepartItemBean;

/**
 * Tree list adapter that shows a checkbox, label and icon for each Node. Each node's bean field
 * is read as a DepartItemBean.
 */
public class SimpleTreeAdapter extends TreeListViewAdapter {

    /**
     * Set only by the second constructor; with the first it stays null.
     */
    private Activity app;

    /**
     * Passes the list, data and default expand depth straight to TreeListViewAdapter.
     */
    public SimpleTreeAdapter(ListView mTree, Context context,
                             List<Node> mDatas, int defaultExpandLevel)

    {
        super(mTree, context, mDatas, defaultExpandLevel);

    }
    /**
     * Same as the first constructor but also passes k and c on to the superclass and keeps the
     * activity.
     */
    public SimpleTreeAdapter(Activity app, ListView mTree, Context context,
                             List<Node> mDatas, int defaultExpandLevel,int k,int c)

    {
        super(mTree, context, mDatas, defaultExpandLevel,k,c);

        this.app=app;
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView,
                               ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; otherwise its holder is read
        // back from the tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cb = (CheckBox) convertView
                    .findViewById(R.id.cb_select_tree);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder finalViewHolder = viewHolder;
        // Re-attached on every bind because the row may now show a different node; it hands the
        // box's new state to the base class for that node.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(node,finalViewHolder.cb.isChecked());
            }
        });
        // node.bean must hold a DepartItemBean, or this cast throws ClassCastException.
        DepartItemBean dib= (DepartItemBean) node.bean;

        // Drawn from the node after the listener is set; setChecked in code does not trigger an
        // OnClickListener, so this does not call back into setChecked(node, …).
        if (node.isChecked( )) {
            viewHolder.cb.setChecked(true);

        } else {
            viewHolder.cb.setChecked(false);
        }

        // An icon of -1 marks a node without one; INVISIBLE keeps its space so labels stay
        // aligned.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());

        }

        // Tapping the icon expands or collapses the node at this list position.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(position);
            }
        });

        // lchilds is compared as text, so only the exact string "0" shows the checkbox; a null
        // lchilds throws NullPointerException here.
        if (dib.lchilds.equals("0")) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.GONE);
        }

        viewHolder.label.setText(node.getName());
        return convertView;
    }

    private final class ViewHolder {
        TextView label;
        CheckBox cb;
        ImageView icon;
    }

}
