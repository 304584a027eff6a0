/*
 * Wrapper whose Table list holds department rows from a response.
 */
package zaldetix.tsbarcode.ext.model;

import java.util.List;

public class DepartBean {
    public List<DepartItemBean> Table;
}
