// Stand-in for MultilevelTreeList's Node (com.multilevel.treelist), which no registry serves: one entry of a tree
// built from id / parent-id pairs.
package com.multilevel.treelist;

import java.util.ArrayList;
import java.util.List;

public class Node<T, B> {
    private T id;
    private T pId;
    private String name;
    private boolean isExpand;
    private int icon = -1;
    private List<Node> children = new ArrayList<>();
    private Node parent;
    private boolean isChecked;
    /**
     * The caller's own object for this entry.
     */
    public B bean;

    public Node(T id, T pId, String name, B bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
    }

    public T getId() {
        return id;
    }

    public T getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses its whole subtree.
     */
    void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public List<Node> getChildren() {
        return children;
    }

    public Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Depth in the tree: 0 for a root.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * True when every ancestor is expanded, so the node is shown.
     */
    boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }
}
