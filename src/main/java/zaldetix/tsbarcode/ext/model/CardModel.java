/*
 * Response envelope: RequestBean status fields plus a datas payload of asset cards.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 下载资产卡片
 */
public class CardModel extends RequestBean {
    public CardBean datas;
}
