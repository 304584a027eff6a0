package zaldetix.tsbarcode.business.bean;

/**
 * A voucher type choice: code sent to the server, name shown in the list.
 */
public class productionRecordSelectVourchBean {
    private String code;
    private String name;

    public productionRecordSelectVourchBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
