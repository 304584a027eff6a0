/*
 * Pairs two strings, cposition and cposname, with getters and setters; the two-argument
 * constructor takes cposition first, then cposname.
 */
package zaldetix.tsbarcode.business.referbean;

/**
 * Description:建议货位
 */

public class ProposePosition
{
    private String cposition; //库位编码
    private String cposname;  //库位名称

    /**
     * Leaves both fields null for later setter calls.
     */
    public ProposePosition()
    {
    }

    public ProposePosition(String cposition, String cposname)
    {
        this.cposition = cposition;
        this.cposname = cposname;
    }

    public String getCposition()
    {
        return cposition;
    }

    public void setCposition(String cposition)
    {
        this.cposition = cposition;
    }

    public String getCposname()
    {
        return cposname;
    }

    public void setCposname(String cposname)
    {
        this.cposname = cposname;
    }
}
