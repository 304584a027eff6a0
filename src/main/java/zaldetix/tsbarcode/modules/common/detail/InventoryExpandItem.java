/*
 * Holds one parent row of the inventory list: title, subtitle, a date text, a marked flag and the
 * child rows. The expandable list gets the children and the expanded state, which starts false,
 * through the ExpandableItem methods. getChildItemList returns the list itself, and null when none
 * was set.
 */
package zaldetix.tsbarcode.modules.common.detail;

import java.util.List;

import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

public class InventoryExpandItem implements ExpandableItem {

    public boolean marked = false;
    public String title;

    public String subtitle;

    public String date;

    public List<ReferColumnItem> children;
    private boolean expanded = false;

    @Override
    public List<?> getChildItemList() {
        return children;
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
