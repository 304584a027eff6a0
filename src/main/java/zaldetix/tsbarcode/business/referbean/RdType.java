/*
 * Holds cRdCode and cRdName strings plus an int bRdFlag, each with a plain getter and setter.
 */
package zaldetix.tsbarcode.business.referbean;

public class RdType
{
    private String cRdCode;
    private String cRdName;
    /**
     * bRdFlag is an int, not a boolean, so it starts at 0 and accepts any int value.
     */
    private int bRdFlag;

    public String getCRdCode()
    {
        return cRdCode;
    }

    public void setCRdCode(String cRdCode)
    {
        this.cRdCode = cRdCode;
    }

    public String getCRdName()
    {
        return cRdName;
    }

    public void setCRdName(String cRdName)
    {
        this.cRdName = cRdName;
    }

    public int getBRdFlag()
    {
        return bRdFlag;
    }

    public void setBRdFlag(int bRdFlag)
    {
        this.bRdFlag = bRdFlag;
    }
}
