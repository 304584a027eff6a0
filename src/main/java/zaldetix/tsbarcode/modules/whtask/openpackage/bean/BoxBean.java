/*
 * Carries a public list of box records in boxsplits, with no behavior.
 */
package zaldetix.tsbarcode.modules.whtask.openpackage.bean;

import java.util.List;

public class BoxBean {
    public List<box> boxsplits;
}
