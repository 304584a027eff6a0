/*
 * Holds four strings, cPtCode, cPtName, Crdcode and crdname. Three constructors fill all four,
 * none, or only the first two; the two-argument form leaves Crdcode and crdname null.
 */
package zaldetix.tsbarcode.business.referbean;

public class PurType
{
    private String cPtCode;
    private String cPtName;
    /**
     * The field Crdcode starts with a capital letter, so setCrdcode assigns it without this. since
     * its parameter crdcode differs only in case.
     */
    private String Crdcode;
    private String crdname;

    /**
     * Accessor names use an uppercase CPt (getCPtCode) while the fields use cPt.
     */
    public String getCPtCode()
    {
        return cPtCode;
    }

    public void setCPtCode(String cPtCode)
    {
        this.cPtCode = cPtCode;
    }

    public String getCPtName()
    {
        return cPtName;
    }

    public void setCPtName(String cPtName)
    {
        this.cPtName = cPtName;
    }

    public String getCrdcode()
    {
        return Crdcode;
    }

    public void setCrdcode(String crdcode)
    {
        Crdcode = crdcode;
    }

    public String getCrdname()
    {
        return crdname;
    }

    public void setCrdname(String crdname)
    {
        this.crdname = crdname;
    }

    public PurType(String cPtCode, String cPtName, String crdcode, String crdname)
    {
        this.cPtCode = cPtCode;
        this.cPtName = cPtName;
        this.Crdcode = crdcode;
        this.crdname = crdname;
    }

    public PurType()
    {
    }

    public PurType(String cPtCode, String cPtName)
    {
        this.cPtCode = cPtCode;
        this.cPtName = cPtName;

    }
}
