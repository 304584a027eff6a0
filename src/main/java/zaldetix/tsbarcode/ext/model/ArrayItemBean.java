/*
 * One location entry; ischeck records selection and starts unchecked.
 */
package zaldetix.tsbarcode.ext.model;

public class ArrayItemBean {

    public String ssite;
    /**
     * 是否选中
     */
    public boolean ischeck = false;
}
