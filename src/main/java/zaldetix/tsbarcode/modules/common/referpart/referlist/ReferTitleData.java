/*
 * Holds one title row of an expandable reference list: display text for the item name and codes,
 * the two child header labels, a checked flag, the source JSON object, and the child column items
 * that the list reads through getChildItemList. The expanded state starts false and changes only
 * through setExpanded.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import com.google.gson.JsonObject;

import java.util.List;

import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

/**
 * 列表条目--主标题 数据对象
 */
public class ReferTitleData implements ExpandableItem {
    public String title;
    public String invName;
    public String invCode;
    public String diyCode;
    public String childTitleLeft;
    public String childTitleRight;
    private boolean expanded = false;
    public boolean isChecked;
    public JsonObject itemJson;

    /**
     * Returned as is by getChildItemList, so it stays null until a caller assigns it.
     */
    public List<ReferColumnItem> childItems;

    public void setItemJson(JsonObject itemJson) {
        this.itemJson = itemJson;
    }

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

    @Override
    public String toString() {
        // Labels here differ from the field names (titltInvname for invName, elements for
        // childItems, itemJo for itemJson).
        return "TitleData{" +
                "expanded=" + expanded +
                ", title='" + title + '\'' +
                ", titltInvname='" + invName + '\'' +
                ", titleInvcode='" + invCode + '\'' +
                ", titleDiy='" + diyCode + '\'' +
                ", childTitleLeft='" + childTitleLeft + '\'' +
                ", childTitleRight='" + childTitleRight + '\'' +
                ", isChecked=" + isChecked +
                ", elements=" + childItems +
                ", itemJo=" + itemJson +
                '}';
    }
}
