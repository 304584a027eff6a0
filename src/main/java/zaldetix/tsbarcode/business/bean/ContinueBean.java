/*
 * Group row for an expandable list: the adapter reads its children and expand state through
 * ExpandableItem, and the expanded flag lives on this bean.
 */
package zaldetix.tsbarcode.business.bean;

import java.util.List;

import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

/**
 * Group row of the continued-task list; elements are its detail rows.
 */
public class ContinueBean implements ExpandableItem {
    public String invname;
    public boolean isXm;
    public List<ReferColumnItem> elements;
    /**
     * Starts false, so each new group is shown collapsed.
     */
    private boolean expanded = false;

    @Override
    public List<?> getChildItemList() {
        return elements;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean b) {
        expanded = b;
    }
}
