/*
 * Holds one expandable order row: the code shown as its title, a checked flag, the column items
 * shown as its children, and the whole order JSON. The expanded flag is private and is reached
 * only through the ExpandableItem methods, so the list adapter decides when a row opens or closes.
 */
package zaldetix.tsbarcode.modules.list;

import com.google.gson.JsonObject;

import java.util.List;

import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.ui.expandrv.model.ExpandableItem;

/**
 * 需要继承于ExpandableItem<br>
 */

public class TitleData implements ExpandableItem {

    public String codeName;
    public boolean isChecked;
    public List<ReferColumnItem> elements;
    public JsonObject itemJson;

    private boolean expanded = false;


    public void setItemJson(JsonObject itemJson) {
        this.itemJson = itemJson;
    }

    @Override
    public List<?> getChildItemList() {
        //返回子级项的集合
        return this.elements;
    }

    @Override
    public boolean isExpanded() {
        //返回当前item的伸展状态
        return expanded;
    }

    @Override
    public void setExpanded(boolean b) {
        //实现伸展或者不伸展的逻辑
        expanded = b;
    }

    @Override
    public String toString() {
        return "TitleData{" +
                "expanded=" + expanded +
                ",codeName=" + codeName +
                ", isChecked=" + isChecked +
                ", elements=" + elements +
                ", itemJo=" + itemJson +
                '}';
    }
}
