/*
 * Carries four strings, cPersonCode, cPersonName, cDepCode and cDepName, through getters and
 * setters that store values unchecked. With only the implicit no-argument constructor, every field
 * starts null until a setter runs.
 */
package zaldetix.tsbarcode.business.referbean;

public class Person
{
    private String cPersonCode;
    private String cPersonName;
    private String cDepCode;
    private String cDepName;

    /**
     * Accessors keep the lowercase c after get/set, as in getcPersonCode and setcDepName.
     */
    public String getcPersonCode()
    {
        return cPersonCode;
    }

    public void setcPersonCode(String cPersonCode)
    {
        this.cPersonCode = cPersonCode;
    }

    public String getcPersonName()
    {
        return cPersonName;
    }

    public void setcPersonName(String cPersonName)
    {
        this.cPersonName = cPersonName;
    }

    public String getcDepCode()
    {
        return cDepCode;
    }

    public void setcDepCode(String cDepCode)
    {
        this.cDepCode = cDepCode;
    }

    public String getcDepName()
    {
        return cDepName;
    }

    public void setcDepName(String cDepName)
    {
        this.cDepName = cDepName;
    }
}
