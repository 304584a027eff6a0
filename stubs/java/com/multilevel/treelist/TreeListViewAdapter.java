// Stand-in for MultilevelTreeList's TreeListViewAdapter (com.multilevel.treelist), which no registry serves: a
// ListView adapter that builds the tree from the nodes' ids, shows the expanded part, expands / collapses a node
// on a click, and checks a node together with its subtree and ancestors.
package com.multilevel.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Every node, in tree order (each parent followed by its subtree).
     */
    protected List<Node> mAllNodes;
    /**
     * The shown nodes: those whose ancestors are all expanded.
     */
    protected List<Node> mNodes;
    protected LayoutInflater mInflater;
    private final int iconExpand;
    private final int iconNoExpand;

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        this.mInflater = LayoutInflater.from(context);
        this.mAllNodes = sortNodes(datas, defaultExpandLevel);
        this.mNodes = visibleNodes();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });
    }

    /**
     * Links each node to the node whose id is its parent id, and returns all in tree order. Nodes above
     * defaultExpandLevel start expanded.
     */
    private List<Node> sortNodes(List<Node> datas, int defaultExpandLevel) {
        for (Node n : datas) {
            n.getChildren().clear();
            n.setParent(null);
        }
        for (Node n : datas) {
            for (Node m : datas) {
                if (m != n && m.getpId() != null && m.getpId().equals(n.getId())) {
                    n.getChildren().add(m);
                    m.setParent(n);
                }
            }
        }
        List<Node> result = new ArrayList<>();
        for (Node n : datas) {
            if (n.isRoot()) {
                addNode(result, n, defaultExpandLevel);
            }
        }
        return result;
    }

    private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        setIcon(node);
        for (Object child : node.getChildren()) {
            addNode(result, (Node) child, defaultExpandLevel);
        }
    }

    private void setIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
        }
    }

    private List<Node> visibleNodes() {
        List<Node> result = new ArrayList<>();
        for (Node n : mAllNodes) {
            if (n.isParentExpand()) {
                setIcon(n);
                result.add(n);
            }
        }
        return result;
    }

    /**
     * Expands the shown node at position if it is collapsed, or collapses it.
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            mNodes = visibleNodes();
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the node and its whole subtree. Checking also checks the ancestors; unchecking unchecks an ancestor
     * once none of its children is checked.
     */
    protected void setChecked(Node node, boolean checked) {
        node.setChecked(checked);
        setChildChecked(node, checked);
        if (node.getParent() != null) {
            setNodeParentChecked(node.getParent(), checked);
        }
        notifyDataSetChanged();
    }

    private void setChildChecked(Node node, boolean checked) {
        for (Object child : node.getChildren()) {
            ((Node) child).setChecked(checked);
            setChildChecked((Node) child, checked);
        }
    }

    private void setNodeParentChecked(Node node, boolean checked) {
        if (checked) {
            node.setChecked(true);
        } else {
            boolean anyChecked = false;
            for (Object child : node.getChildren()) {
                anyChecked |= ((Node) child).isChecked();
            }
            if (!anyChecked) {
                node.setChecked(false);
            }
        }
        if (node.getParent() != null) {
            setNodeParentChecked(node.getParent(), checked);
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // indent by depth
        int indent = (int) (node.getLevel() * 30 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
