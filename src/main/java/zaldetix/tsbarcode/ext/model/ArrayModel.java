/*
 * Response envelope: RequestBean status fields plus a datas payload of location rows.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合资产地点
 */
public class ArrayModel extends RequestBean {
    public ArrayBean datas;
}
