/*
 * Wrapper whose Table list holds asset card rows from a response.
 */
package zaldetix.tsbarcode.ext.model;

import java.util.List;

import zaldetix.tsbarcode.ext.datatable.CardItemBean;

public class CardBean {
    public List<CardItemBean> Table;
}
