/*
 * Plain holder for one currency exchange entry: a code, a name and three int settings, each with a
 * getter and setter.
 */
package zaldetix.tsbarcode.business.bean;

/**
 * CexchBean
 */
public class CexchBean {
    private String cexch_code;

    private String cexch_name;

    /**
     * nflat, idec and iexchrate are ints, so they default to 0 when unset and cannot hold
     * fractional values.
     */
    private int nflat;

    private int idec;

    private int iexchrate;

    public String getCexch_code() {

        return cexch_code;
    }

    public void setCexch_code(String cexch_code) {
        this.cexch_code = cexch_code;
    }

    public String getCexch_name() {
        return cexch_name;
    }

    public void setCexch_name(String cexch_name) {
        this.cexch_name = cexch_name;
    }

    public int getNflat() {
        return nflat;
    }

    public void setNflat(int nflat) {
        this.nflat = nflat;
    }

    public int getIdec() {
        return idec;
    }

    public void setIdec(int idec) {
        this.idec = idec;
    }

    public int getIexchrate() {
        return iexchrate;
    }

    public void setIexchrate(int iexchrate) {
        this.iexchrate = iexchrate;
    }
}
