package zaldetix.tsbarcode.business.bean;

import zaldetix.tsbarcode.business.referbean.WareHouse;

/**
 * EventBus event between the head and body screens: type "1" resets the bill, type "2" carries the
 * newly chosen warehouse.
 */
public class Message {
    private String type;
    private WareHouse wareHouse;

    public Message(String type) {
        this.type = type;
    }

    public Message(String type, WareHouse wareHouse) {
        this.type = type;
        this.wareHouse = wareHouse;
    }

    public String getType() {
        return type;
    }

    public WareHouse getWareHouse() {
        return wareHouse;
    }
}
