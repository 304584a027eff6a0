/*
 * Model for one expandable task row. Header values sit in public fields, and childItems is what
 * getChildItemList hands out as the row's children. The expanded flag starts false and changes
 * only through setExpanded. getChildItemList returns the list itself, so it is null until
 * childItems is assigned, and later edits to that list show through.
 */
package zaldetix.tsbarcode.modules.common.task;

import java.util.List;

import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

public class TaskItem implements ExpandableItem {

    public int position;
    public String title;

    public String warehouseName;

    public String status;

    public String quantity;

    public String remark;

    /** Planned (must-scan) quantity shown next to the scanned one and checked on OK. */
    public String subtitle;

    /**
     * 数据内容
     */
    public List<ReferColumnItem> childItems;

    // 是否被选中
    public boolean checked;

    public boolean hasPosition;

    /**
     * 是否展开，默认不展开
     */
    private boolean expanded = false;

    @Override
    public List<?> getChildItemList() {
        return childItems;
    }

    /**
     * 是否展开，默认不展开
     */
    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


}
