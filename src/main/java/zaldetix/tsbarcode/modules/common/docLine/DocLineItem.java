/*
 * Plain data for one document line: the header text and checked flag shown by the holder, plus the
 * child rows listed when the line is expanded.
 */
package zaldetix.tsbarcode.modules.common.docLine;

import java.util.List;

import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

public class DocLineItem implements ExpandableItem {
    public List<ReferColumnItem> childItems;
    public String name;
    public String code;
    public String remark;
    public String quantity;
    public boolean checked;
    /**
     * Starts collapsed; only setExpanded changes it.
     */
    private boolean expanded = false;

    @Override
    public List<?> getChildItemList() {
        return childItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
