/*
 * Holds cSTCode, cSTName and cRdCode strings plus two flags, all through plain getters and setters
 * with no checks.
 */
package zaldetix.tsbarcode.business.referbean;

public class SaType
{
    private String cSTCode;
    private String cSTName;
    private String cRdCode;
    /**
     * bDefault and bSTMPS_MRP are boxed Boolean, so they start null rather than false; using an
     * unset getter result in a boolean condition unboxes null and throws NullPointerException.
     */
    private Boolean bDefault;
    private Boolean bSTMPS_MRP;

    public String getcSTCode()
    {
        return cSTCode;
    }

    public void setcSTCode(String cSTCode)
    {
        this.cSTCode = cSTCode;
    }

    public String getcSTName()
    {
        return cSTName;
    }

    public void setcSTName(String cSTName)
    {
        this.cSTName = cSTName;
    }

    public String getcRdCode()
    {
        return cRdCode;
    }

    public void setcRdCode(String cRdCode)
    {
        this.cRdCode = cRdCode;
    }

    public Boolean getbDefault()
    {
        return bDefault;
    }

    public void setbDefault(Boolean bDefault)
    {
        this.bDefault = bDefault;
    }

    public Boolean getbSTMPS_MRP()
    {
        return bSTMPS_MRP;
    }

    public void setbSTMPS_MRP(Boolean bSTMPS_MRP)
    {
        this.bSTMPS_MRP = bSTMPS_MRP;
    }
}
