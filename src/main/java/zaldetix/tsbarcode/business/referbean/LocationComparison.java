/*
 * Carries two code/name pairs of strings, cposcode1 with cposname1 and cposcode2 with cposname2,
 * through plain getters and setters that store whatever they are given, null included; nothing
 * inside this class links or compares the two pairs.
 */
package zaldetix.tsbarcode.business.referbean;

public class LocationComparison {
    private String cposcode1;
    private String cposcode2;
    private String cposname1;
    private String cposname2;

    public String getCposcode1() {
        return cposcode1;
    }

    public void setCposcode1(String cposcode1) {
        this.cposcode1 = cposcode1;
    }

    public String getCposname1() {
        return cposname1;
    }

    public void setCposname1(String cposname1) {
        this.cposname1 = cposname1;
    }

    public String getCposcode2() {
        return cposcode2;
    }

    public void setCposcode2(String cposcode2) {
        this.cposcode2 = cposcode2;
    }

    public String getCposname2() {
        return cposname2;
    }

    public void setCposname2(String cposname2) {
        this.cposname2 = cposname2;
    }
}
