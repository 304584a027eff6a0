/*
 * Group row for an expandable in-code print list: children and expand state go through
 * ExpandableItem, while isChecked and the hadScan and mustScan texts are plain public fields read
 * and set directly.
 */
package zaldetix.tsbarcode.business.bean;

import java.util.List;

import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

/**
 * Group row of the in-code print list (one inventory item); elements are its detail rows.
 */
public class PrintPrintTitle implements ExpandableItem {
    public String invname;
    public String invcode;
    public String hadScan;
    public String mustScan;
    /**
     * False by default, so a new group is unchecked.
     */
    public boolean isChecked;
    public List<ReferColumnItem> elements;
    /**
     * False by default, so a new group starts collapsed.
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
