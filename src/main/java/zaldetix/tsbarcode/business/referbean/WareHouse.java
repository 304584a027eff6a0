/*
 * Holds one warehouse record as private fields typed String, boolean, int or plain Object, each
 * with a getter and setter. Identity rests on cWhCode alone: equals and hashCode use only that
 * field, so two instances with the same code but different names or flags are equal, and a HashSet
 * keeps only one of them. toString prints every field, quoting the String ones. Four constructors
 * set cWhCode and cWhName, optionally followed by bWhPos and then bProxyWh; every other field
 * keeps its default until a setter runs.
 */
package zaldetix.tsbarcode.business.referbean;

public class WareHouse
{
    /**
     * cWhCode is the only field equals and hashCode read; changing it on an instance already held
     * in a HashSet or used as a HashMap key leaves it in the wrong bucket, so lookups stop finding
     * it.
     */
    private String cWhCode;

    private String cWhName;

    private String cDepCode;

    /**
     * Fields typed Object, such as this one, iWhFundQuota, cMonth, dLastDate, fWhQuota, cPickPos
     * and cFactoryCode, accept any value; callers must check the runtime type before casting, and
     * toString prints them through their own toString.
     */
    private Object cWhAddress;

    private Object cWhPhone;

    private Object cWhPerson;

    private String cWhValueStyle;

    /**
     * Primitive booleans such as bWhPos start false and primitive ints such as iWHProperty start
     * 0, so an unset flag cannot be told apart from an explicit false or 0.
     */
    private boolean bWhPos;

    private Object iWhFundQuota;

    private Object cMonth;

    private Object cWhMemo;

    private boolean bFreeze;

    private String cBarCode;

    private boolean bMRP;

    /**
     * pubufts, like dModifyDate, is held as a String, so this class does no parsing or format
     * check on it.
     */
    private String pubufts;

    private boolean bROP;

    private Object iFrequency;

    private Object cFrequency;

    private Object iDays;

    private Object dLastDate;

    private int iWHProperty;

    private boolean bShop;

    private boolean bControlSerial;

    private boolean bInCost;

    private boolean bInAvailCalcu;

    /**
     * bProxyWh is one of only two flags a constructor can set, through the four-argument form; all
     * other flags need setters.
     */
    private boolean bProxyWh;

    /**
     * iSAConMode, iEXConMode and iSTConMode are plain ints whose setters store any int without a
     * range check.
     */
    private int iSAConMode;

    private int iEXConMode;

    private int iSTConMode;

    private boolean bBondedWh;

    private boolean bWhAsset;

    private Object fWhQuota;

    private Object dWhEndDate;

    private boolean bCheckSubitemCost;

    private Object cPickPos;

    private boolean bEB;

    private String dModifyDate;

    private Object cWareGroupCode;

    private Object cProvince;

    private Object cCity;

    private Object cCounty;

    private Object cFactoryCode;

    /**
     * Accessor names use an uppercase letter after get, set or is (getCWhCode, isBWhPos), unlike
     * the lowercase field names.
     */
    public String getCWhCode()
    {
        return cWhCode;
    }

    public void setCWhCode(String cWhCode)
    {
        this.cWhCode = cWhCode;
    }

    public String getCWhName()
    {
        return cWhName;
    }

    public void setCWhName(String cWhName)
    {
        this.cWhName = cWhName;
    }

    public String getCDepCode()
    {
        return cDepCode;
    }

    public void setCDepCode(String cDepCode)
    {
        this.cDepCode = cDepCode;
    }

    public Object getCWhAddress()
    {
        return cWhAddress;
    }

    public void setCWhAddress(Object cWhAddress)
    {
        this.cWhAddress = cWhAddress;
    }

    public Object getCWhPhone()
    {
        return cWhPhone;
    }

    public void setCWhPhone(Object cWhPhone)
    {
        this.cWhPhone = cWhPhone;
    }

    public Object getCWhPerson()
    {
        return cWhPerson;
    }

    public void setCWhPerson(Object cWhPerson)
    {
        this.cWhPerson = cWhPerson;
    }

    public String getCWhValueStyle()
    {
        return cWhValueStyle;
    }

    public void setCWhValueStyle(String cWhValueStyle)
    {
        this.cWhValueStyle = cWhValueStyle;
    }

    public boolean isBWhPos()
    {
        return bWhPos;
    }

    public void setBWhPos(boolean bWhPos)
    {
        this.bWhPos = bWhPos;
    }

    public Object getIWhFundQuota()
    {
        return iWhFundQuota;
    }

    public void setIWhFundQuota(Object iWhFundQuota)
    {
        this.iWhFundQuota = iWhFundQuota;
    }

    public Object getCMonth()
    {
        return cMonth;
    }

    public void setCMonth(Object cMonth)
    {
        this.cMonth = cMonth;
    }

    public Object getCWhMemo()
    {
        return cWhMemo;
    }

    public void setCWhMemo(Object cWhMemo)
    {
        this.cWhMemo = cWhMemo;
    }

    public boolean isBFreeze()
    {
        return bFreeze;
    }

    public void setBFreeze(boolean bFreeze)
    {
        this.bFreeze = bFreeze;
    }

    public String getCBarCode()
    {
        return cBarCode;
    }

    public void setCBarCode(String cBarCode)
    {
        this.cBarCode = cBarCode;
    }

    public boolean isBMRP()
    {
        return bMRP;
    }

    public void setBMRP(boolean bMRP)
    {
        this.bMRP = bMRP;
    }

    public String getPubufts()
    {
        return pubufts;
    }

    public void setPubufts(String pubufts)
    {
        this.pubufts = pubufts;
    }

    public boolean isBROP()
    {
        return bROP;
    }

    public void setBROP(boolean bROP)
    {
        this.bROP = bROP;
    }

    public Object getIFrequency()
    {
        return iFrequency;
    }

    public void setIFrequency(Object iFrequency)
    {
        this.iFrequency = iFrequency;
    }

    public Object getCFrequency()
    {
        return cFrequency;
    }

    public void setCFrequency(Object cFrequency)
    {
        this.cFrequency = cFrequency;
    }

    public Object getIDays()
    {
        return iDays;
    }

    public void setIDays(Object iDays)
    {
        this.iDays = iDays;
    }

    public Object getDLastDate()
    {
        return dLastDate;
    }

    public void setDLastDate(Object dLastDate)
    {
        this.dLastDate = dLastDate;
    }

    public int getIWHProperty()
    {
        return iWHProperty;
    }

    public void setIWHProperty(int iWHProperty)
    {
        this.iWHProperty = iWHProperty;
    }

    public boolean isBShop()
    {
        return bShop;
    }

    public void setBShop(boolean bShop)
    {
        this.bShop = bShop;
    }

    public boolean isBControlSerial()
    {
        return bControlSerial;
    }

    public void setBControlSerial(boolean bControlSerial)
    {
        this.bControlSerial = bControlSerial;
    }

    public boolean isBInCost()
    {
        return bInCost;
    }

    public void setBInCost(boolean bInCost)
    {
        this.bInCost = bInCost;
    }

    public boolean isBInAvailCalcu()
    {
        return bInAvailCalcu;
    }

    public void setBInAvailCalcu(boolean bInAvailCalcu)
    {
        this.bInAvailCalcu = bInAvailCalcu;
    }

    public boolean isBProxyWh()
    {
        return bProxyWh;
    }

    public void setBProxyWh(boolean bProxyWh)
    {
        this.bProxyWh = bProxyWh;
    }

    public int getISAConMode()
    {
        return iSAConMode;
    }

    public void setISAConMode(int iSAConMode)
    {
        this.iSAConMode = iSAConMode;
    }

    public int getIEXConMode()
    {
        return iEXConMode;
    }

    public void setIEXConMode(int iEXConMode)
    {
        this.iEXConMode = iEXConMode;
    }

    public int getISTConMode()
    {
        return iSTConMode;
    }

    public void setISTConMode(int iSTConMode)
    {
        this.iSTConMode = iSTConMode;
    }

    public boolean isBBondedWh()
    {
        return bBondedWh;
    }

    public void setBBondedWh(boolean bBondedWh)
    {
        this.bBondedWh = bBondedWh;
    }

    public boolean isBWhAsset()
    {
        return bWhAsset;
    }

    public void setBWhAsset(boolean bWhAsset)
    {
        this.bWhAsset = bWhAsset;
    }

    public Object getFWhQuota()
    {
        return fWhQuota;
    }

    public void setFWhQuota(Object fWhQuota)
    {
        this.fWhQuota = fWhQuota;
    }

    public Object getDWhEndDate()
    {
        return dWhEndDate;
    }

    public void setDWhEndDate(Object dWhEndDate)
    {
        this.dWhEndDate = dWhEndDate;
    }

    public boolean isBCheckSubitemCost()
    {
        return bCheckSubitemCost;
    }

    public void setBCheckSubitemCost(boolean bCheckSubitemCost)
    {
        this.bCheckSubitemCost = bCheckSubitemCost;
    }

    public Object getCPickPos()
    {
        return cPickPos;
    }

    public void setCPickPos(Object cPickPos)
    {
        this.cPickPos = cPickPos;
    }

    public boolean isBEB()
    {
        return bEB;
    }

    public void setBEB(boolean bEB)
    {
        this.bEB = bEB;
    }

    public String getDModifyDate()
    {
        return dModifyDate;
    }

    public void setDModifyDate(String dModifyDate)
    {
        this.dModifyDate = dModifyDate;
    }

    public Object getCWareGroupCode()
    {
        return cWareGroupCode;
    }

    public void setCWareGroupCode(Object cWareGroupCode)
    {
        this.cWareGroupCode = cWareGroupCode;
    }

    public Object getCProvince()
    {
        return cProvince;
    }

    public void setCProvince(Object cProvince)
    {
        this.cProvince = cProvince;
    }

    public Object getCCity()
    {
        return cCity;
    }

    public void setCCity(Object cCity)
    {
        this.cCity = cCity;
    }

    public Object getCCounty()
    {
        return cCounty;
    }

    public void setCCounty(Object cCounty)
    {
        this.cCounty = cCounty;
    }

    public Object getCFactoryCode()
    {
        return cFactoryCode;
    }

    public void setCFactoryCode(Object cFactoryCode)
    {
        this.cFactoryCode = cFactoryCode;
    }

    @Override
    public boolean equals(Object o)
    {
        // The same reference returns true before any field is read.
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false; a subclass instance passes
        // this test and can equal a WareHouse with the same cWhCode.
        if (!(o instanceof WareHouse)) return false;

        WareHouse house = (WareHouse) o;

        // Null-safe comparison: two instances whose cWhCode are both null are equal, so new
        // WareHouse() equals new WareHouse(null, "A").
        return cWhCode != null ? cWhCode.equals(house.cWhCode) : house.cWhCode == null;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same single field equals uses, keeping equal objects at equal hashes; every
        // instance with a null cWhCode hashes to 0.
        return cWhCode != null ? cWhCode.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes, so a null one prints as 'null'; Object and
        // primitive fields print bare. Example: new WareHouse("01", "Main") begins
        // WareHouse{cWhCode='01', cWhName='Main', cDepCode='null', cWhAddress=null, and later
        // shows bWhPos=false and iWHProperty=0.
        return "WareHouse{" +
                "cWhCode='" + cWhCode + '\'' +
                ", cWhName='" + cWhName + '\'' +
                ", cDepCode='" + cDepCode + '\'' +
                ", cWhAddress=" + cWhAddress +
                ", cWhPhone=" + cWhPhone +
                ", cWhPerson=" + cWhPerson +
                ", cWhValueStyle='" + cWhValueStyle + '\'' +
                ", bWhPos=" + bWhPos +
                ", iWhFundQuota=" + iWhFundQuota +
                ", cMonth=" + cMonth +
                ", cWhMemo=" + cWhMemo +
                ", bFreeze=" + bFreeze +
                ", cBarCode='" + cBarCode + '\'' +
                ", bMRP=" + bMRP +
                ", pubufts='" + pubufts + '\'' +
                ", bROP=" + bROP +
                ", iFrequency=" + iFrequency +
                ", cFrequency=" + cFrequency +
                ", iDays=" + iDays +
                ", dLastDate=" + dLastDate +
                ", iWHProperty=" + iWHProperty +
                ", bShop=" + bShop +
                ", bControlSerial=" + bControlSerial +
                ", bInCost=" + bInCost +
                ", bInAvailCalcu=" + bInAvailCalcu +
                ", bProxyWh=" + bProxyWh +
                ", iSAConMode=" + iSAConMode +
                ", iEXConMode=" + iEXConMode +
                ", iSTConMode=" + iSTConMode +
                ", bBondedWh=" + bBondedWh +
                ", bWhAsset=" + bWhAsset +
                ", fWhQuota=" + fWhQuota +
                ", dWhEndDate=" + dWhEndDate +
                ", bCheckSubitemCost=" + bCheckSubitemCost +
                ", cPickPos=" + cPickPos +
                ", bEB=" + bEB +
                ", dModifyDate='" + dModifyDate + '\'' +
                ", cWareGroupCode=" + cWareGroupCode +
                ", cProvince=" + cProvince +
                ", cCity=" + cCity +
                ", cCounty=" + cCounty +
                ", cFactoryCode=" + cFactoryCode +
                '}';
    }

    /**
     * Leaves cWhCode null, so any instances built this way and never given a code are equal to one
     * another.
     */
    public WareHouse()
    {
    }

    /**
     * Sets code and name only; bWhPos and bProxyWh stay false.
     */
    public WareHouse(String cWhCode, String cWhName)
    {
        this.cWhCode = cWhCode;
        this.cWhName = cWhName;
    }

    /**
     * Adds bWhPos; bProxyWh stays false.
     */
    public WareHouse(String cWhCode, String cWhName, boolean bWhPos)
    {
        this.cWhCode = cWhCode;
        this.cWhName = cWhName;
        this.bWhPos = bWhPos;
    }

    /**
     * Sets cWhCode, cWhName, bWhPos and bProxyWh; equality still depends on cWhCode alone.
     */
    public WareHouse(String cWhCode, String cWhName, boolean bWhPos, boolean bProxyWh)
    {
        this.cWhCode = cWhCode;
        this.cWhName = cWhName;
        this.bWhPos = bWhPos;
        this.bProxyWh = bProxyWh;
    }
}
