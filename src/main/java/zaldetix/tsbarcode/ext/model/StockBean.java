/*
 * Wrapper whose list field, not Table, holds stocktaking sheet entries.
 */
package zaldetix.tsbarcode.ext.model;

import java.util.List;

public class StockBean {
    public List<StockItemBean> list;

}
