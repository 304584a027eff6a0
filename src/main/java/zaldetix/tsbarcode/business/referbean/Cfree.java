package zaldetix.tsbarcode.business.referbean;

/**
 * One free-item (自由项) value offered for an inventory item: its code and its value.
 */
public class Cfree {
    private String itemcode;
    private String itemvalue;

    public String getItemcode() {
        return itemcode;
    }

    public String getItemvalue() {
        return itemvalue;
    }
}
