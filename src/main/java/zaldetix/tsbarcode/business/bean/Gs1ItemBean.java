package zaldetix.tsbarcode.business.bean;

/**
 * One GS1 application identifier: its code and the type of value it carries.
 */
public class Gs1ItemBean {
    public String code;
    public String type;
}
