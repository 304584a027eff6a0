/*
 * Request parameters: user context from BaseBean plus the ssite value to send.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合参数
 */
public class ArrayReqBean extends BaseBean {

    public String ssite;

}
