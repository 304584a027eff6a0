package zaldetix.tsbarcode.business.referbean;

/**
 * One packing occasion choice: its id (1, 2 or 3) and the text shown.
 */
public class fixBean {
    private int id;
    private String name;

    public fixBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
