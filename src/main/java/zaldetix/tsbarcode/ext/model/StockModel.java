/*
 * Response envelope: RequestBean status fields plus a datas payload of stocktaking sheets.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合盘点
 */
public class StockModel extends RequestBean {
    public StockBean datas;
}
