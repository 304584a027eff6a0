package zaldetix.tsbarcode.business.referbean;

/**
 * Customer contact of a bill: the name shown and its code.
 */
public class CusPerson {
    private String ccusperson;
    private String ccuspersoncode;

    public String getCcusperson() {
        return ccusperson;
    }

    public void setCcusperson(String ccusperson) {
        this.ccusperson = ccusperson;
    }

    public void setCcuspersoncode(String ccuspersoncode) {
        this.ccuspersoncode = ccuspersoncode;
    }
}
