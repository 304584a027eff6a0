/*
 * Wraps a public list of Printbean entries that starts null.
 */
package zaldetix.tsbarcode.business.referbean;

import java.util.List;

public class Print
{
    /**
     * 打印机
     */
    public List<Printbean> PrinterList;
}
