/*
 * Response envelope: RequestBean status fields plus a datas payload of counted assets.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合盘点已盘的资产
 */
public class StockMutlModel extends RequestBean {
    public StockMutlBean datas;
}
