/*
 * Wrapper whose Table list holds already counted asset numbers from a response.
 */
package zaldetix.tsbarcode.ext.model;

import java.util.List;

public class StockMutlBean {
    public List<StockMutlItemBean> Table;

}
