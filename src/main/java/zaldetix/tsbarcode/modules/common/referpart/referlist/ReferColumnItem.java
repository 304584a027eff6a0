/*
 * Holds one column of a reference row: its caption, its display order, a tag and the value read
 * from the row's JSON. ReferListAct.buildRows fills it from grid configuration.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

public class ReferColumnItem {
    public String text;
    public int index;
    public String tag;
    public String value;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
