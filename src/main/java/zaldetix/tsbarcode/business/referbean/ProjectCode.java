/*
 * Holds one record: an int I_id, strings citemcode, citemname and citemccode, a boolean bclose,
 * and strings iotherused and cDirection, each behind a getter and setter that stores values
 * unchecked. Until set, I_id is 0, bclose is false and every String is null.
 */
package zaldetix.tsbarcode.business.referbean;

public class ProjectCode
{
    private int I_id;

    private String citemcode;
    private String citemname;
    private String citemccode;
    private boolean bclose;
    private String iotherused;
    private String cDirection;

    public int getI_id()
    {
        return I_id;
    }

    /**
     * Assigns without this. because the parameter i_id differs from the field I_id in case.
     */
    public void setI_id(int i_id)
    {
        I_id = i_id;
    }

    public String getCitemcode()
    {
        return citemcode;
    }

    public void setCitemcode(String citemcode)
    {
        this.citemcode = citemcode;
    }

    public String getCitemname()
    {
        return citemname;
    }

    public void setCitemname(String citemname)
    {
        this.citemname = citemname;
    }

    /**
     * bclose is a primitive boolean, so an unset value reads as false rather than as missing.
     */
    public boolean isBclose()
    {
        return bclose;
    }

    public void setBclose(boolean bclose)
    {
        this.bclose = bclose;
    }

    public String getCitemccode()
    {
        return citemccode;
    }

    public void setCitemccode(String citemccode)
    {
        this.citemccode = citemccode;
    }

    public String getIotherused()
    {
        return iotherused;
    }

    public void setIotherused(String iotherused)
    {
        this.iotherused = iotherused;
    }

    public String getcDirection()
    {
        return cDirection;
    }

    public void setcDirection(String cDirection)
    {
        this.cDirection = cDirection;
    }
}
