package zaldetix.tsbarcode.ui.expandrv.model;

import java.util.List;

/**
 * A row of a BaseExpandableAdapter list that has child rows. Expanding inserts the children into
 * the adapter's list right after the row; collapsing removes them again.
 */
public interface ExpandableItem {

    /** The child rows, or null when there are none. */
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
