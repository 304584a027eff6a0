/*
 * Sugar ORM row for one asset inside a stocktaking sheet, holding copied card fields plus the
 * count result in state. Every value, including dates, amounts and the ordering field, is kept as
 * a String. expanded marks list selection and can be read and written through the accessor pair.
 */
package zaldetix.tsbarcode.ext.datatable;

import com.orm.SugarRecord;

public class StockCardBean extends SugarRecord {
    public String stocknum;//盘点单号
    public String scardnum;//卡片编号
    public String dpurdate;//购置日期
    public String dblvalue;//原币金额
    public String sassetnum;//资产编号
    public String sassetname;//资产名称
    public String stypenum;//类别编号
    public String stypename;//类别名称
    public String scommoditycode;//图书编码
    public String sstyle;//规格型号
    public String Account;//账套
    public String pingyin;//首拼字母
    public String dstartdate;//开始使用日期
    public String llife;//使用年限
    public String dinputdate;//录入日期
    public String scurrency;//币种
    public String cvencode;//生产厂商
    public String sprojectname;//项目名称
    public String sdeptnames;//使用部门列表
    public String sseriesnum;//系列号
    public String ssite;//所在地点
    public String createdate;//创建日期
    public String soperator;//操作员
    public String barcode;//二维码号
    public String oreders;//排序


    public String ext1; //扩展字段
    public String ext2;
    public String ext3;
    public String ext4;
    public String ext5;
    public String ext6;
    public String ext7;
    public String ext8;
    public String ext9;
    public String ext10;
    public String ext11;
    public String ext12;
    public String ext13;
    public String ext14;
    public String ext15;
    public String ext16;
    public String ext17;
    public String ext18;


    /**
     * Identifier of this stocktaking asset entry, kept apart from uuid; neither field carries a
     * unique constraint here.
     */
    public String guid; //盘点资产guid

    /**
     * 是否被选择
     */
    public boolean expanded;

    /**
     * Getter/setter pair for expanded; the field is public, so both routes change the same value.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    public String state;//盘点结果
    public String uuid;


}
