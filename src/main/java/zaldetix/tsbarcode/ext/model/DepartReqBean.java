/*
 * Request parameters: user context from BaseBean plus the department number snum.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 部门参数
 */
public class DepartReqBean extends BaseBean {

    public String snum;
}
