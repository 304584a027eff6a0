/*
 * Card subclass declaring its own expanded field, which hides the inherited one; setExpanded still
 * writes the parent's field.
 */
package zaldetix.tsbarcode.ext.model;

import zaldetix.tsbarcode.ext.datatable.CardItemBean;

public class CardItemBeanExt extends CardItemBean {
    /**
     * 是否被选择
     */
    public boolean expanded = false;
}
