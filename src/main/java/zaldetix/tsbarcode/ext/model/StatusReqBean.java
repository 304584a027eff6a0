/*
 * Request parameters: user context from BaseBean plus the status id sid.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合状态
 */
public class StatusReqBean extends BaseBean {
    public String sid;
}
