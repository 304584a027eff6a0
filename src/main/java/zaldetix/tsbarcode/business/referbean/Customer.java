/*
 * Serializable customer record of four public string fields, read and written directly.
 */
package zaldetix.tsbarcode.business.referbean;

import java.io.Serializable;

public class Customer implements Serializable {
    public String ccuscode;//客户编码
    public String ccusname;//	客户名称
    public String ccusabbname;//	客户简称
    public String ccusaddress;//	客户地址
}
