/*
 * Holds two public strings, iquantity and cposname, both null until assigned.
 */
package zaldetix.tsbarcode.business.referbean;

public class WarePosImpl
{
    public String iquantity;/* 库存数量*/

    public String cposname;
}
