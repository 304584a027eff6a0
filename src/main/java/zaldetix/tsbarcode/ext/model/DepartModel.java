/*
 * Response envelope: RequestBean status fields plus a datas payload of departments.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合部门
 */
public class DepartModel extends RequestBean {
    public DepartBean datas;
}
