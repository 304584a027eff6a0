/*
 * Pairs a PrinterName string with a bdefault flag that starts false.
 */
package zaldetix.tsbarcode.business.referbean;

public class Printbean
{
    public boolean bdefault;
    public String PrinterName;
}
