/*
 * One department row: name, number, parent number, lchilds, and an ischecked flag starting false.
 */
package zaldetix.tsbarcode.ext.model;

public class DepartItemBean {

    public String sname;
    public String snum;
    public String sparentnum;
    public String lchilds;

    /**
     * 是否选中
     */
    public boolean ischecked = false;
}
