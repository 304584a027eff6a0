/*
 * Holds one position record: posiName and posiCode, a warehouse code and name, a batch string, a
 * quantity kept as a String, and the boolean bProxyWh. The fields are public and also exposed
 * through getters and setters, so direct field access and accessor calls read and write the same
 * state.
 */
package zaldetix.tsbarcode.business.referbean;

/**
 * Description:库位
 */

public class Position
{
    /**
     * 现存量
     */
    public String posiSumNum;
    /**
     * 批次库存信息
     */
    public String cBatch;

    /**
     * cwhname is reached through getcWhname and setcWhname, whose capitalisation differs from the
     * field's.
     */
    public String cwhname;

    public String posiName;
    public String posiCode;

    public String cWhCode;

    /**
     * 是否参与代管
     */
    public boolean bProxyWh;

    /**
     * Leaves every String null and bProxyWh false.
     */
    public Position()
    {
    }

    /**
     * Sets only these two fields; note the order is name first, then code.
     */
    public Position(String posiName, String posiCode)
    {
        this.posiName = posiName;
        this.posiCode = posiCode;
    }

    public String getPosiSumNum()
    {
        return posiSumNum;
    }

    public void setPosiSumNum(String posiSumNum)
    {
        this.posiSumNum = posiSumNum;
    }

    public String getcBatch()
    {
        return cBatch;
    }

    public void setcBatch(String cBatch)
    {
        this.cBatch = cBatch;
    }

    public String getcWhCode()
    {
        return cWhCode;
    }

    public void setcWhCode(String cWhCode)
    {
        this.cWhCode = cWhCode;
    }

    public String getcWhname()
    {
        return cwhname;
    }

    public void setcWhname(String cWhname)
    {
        this.cwhname = cWhname;
    }

    public String getPosiName()
    {
        return posiName;
    }

    public void setPosiName(String posiName)
    {
        this.posiName = posiName;
    }

    public String getPosiCode()
    {
        return posiCode;
    }

    public void setPosiCode(String posiCode)
    {
        this.posiCode = posiCode;
    }

    public boolean isbProxyWh()
    {
        return bProxyWh;
    }

    public void setbProxyWh(boolean bProxyWh)
    {
        this.bProxyWh = bProxyWh;
    }

}
