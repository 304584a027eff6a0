/*
 * Common response status fields, all kept as strings, including issuccess and datacount.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 返回数据的解析类
 */
public class RequestBean {

    public String msg;
    public String datacount;
    public String code;
    public String issuccess;
}
