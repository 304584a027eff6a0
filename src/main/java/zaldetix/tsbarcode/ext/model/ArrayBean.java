/*
 * Wrapper whose Table list holds location rows parsed from a response.
 */
package zaldetix.tsbarcode.ext.model;

import java.util.List;

public class ArrayBean {
    public List<ArrayItemBean> Table;
}
