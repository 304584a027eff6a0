package zaldetix.tsbarcode.business.referbean;

/**
 * One project class (项目大类) of the reference list: its code and name. ProjectCode is the
 * project item itself.
 */
public class ProjectPCode {
    private String citem_class;
    private String citem_name;

    public String getCitem_class() {
        return citem_class;
    }

    public String getCitem_name() {
        return citem_name;
    }
}
