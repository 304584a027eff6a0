/*
 * Holds one parent row of the detail list: display texts, a position, flags that change how the
 * row is drawn, the scanned serials and the child rows shown when it is expanded. The expandable
 * list reads the children and the expanded state through the ExpandableItem methods. The expanded
 * state starts false and changes only through setExpanded.
 */
package zaldetix.tsbarcode.modules.common.detail;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

public class DetailExpandItem implements ExpandableItem {

    public String title;

    public String subtitle;

    public String date;
    public String code;

    /**
     * Passed on as the pos extra when the serial screen is opened from this row.
     */
    public int position;
    /**
     * In xmMode, a special row with at least one child is shrunk to zero size and hidden by the
     * view holder.
     */
    public boolean special; //是否特殊
    /**
     * Decides whether the serial link on the row is visible.
     */
    public boolean highlighted = false;
    public boolean hideArrow;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setChildren(List<ReferColumnItem> children) {
        this.children = children;
    }

    public void setHideArrow(boolean hideArrow) {
        this.hideArrow = hideArrow;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSerials(ArrayList<String> serials) {
        this.serials = serials;
    }

    /**
     * Sent to the serial screen as the serials_back list. It stays null until set.
     */
    public ArrayList<String> serials;


    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }


    public List<ReferColumnItem> children;
    private boolean expanded = false;

    @Override
    public List<?> getChildItemList() {
        // Returns the list itself, not a copy, and null when no children were set.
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
