package zaldetix.tsbarcode.business.referbean;

/**
 * One user-defined item (自定义项) value: its code and its value.
 */
public class Cdefine {
    private String itemcode;
    private String itemvalue;

    public String getItemcode() {
        return itemcode;
    }

    public String getItemvalue() {
        return itemvalue;
    }
}
