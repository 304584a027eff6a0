package zaldetix.tsbarcode.modules.common.referpart.referlist;

/**
 * One visible column of a row: header text and column index from the grid config, plus the row's
 * value.
 */
public class ReferColumnItem {
    public String text;
    public int index;
    public String tag;
    public String value;
}
