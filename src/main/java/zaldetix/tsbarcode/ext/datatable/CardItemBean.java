package zaldetix.tsbarcode.ext.datatable;

import com.orm.dsl.Unique;
import com.orm.SugarRecord;

/**
 * 资产卡片
 */
public class CardItemBean extends SugarRecord {

    /**
     * Each public field of this SugarRecord is a table column, so renaming or retyping one changes
     * the stored schema. Amounts, rates, dates and counts are all kept as strings, so parse them
     * before doing arithmetic or comparing by value.
     */
    public int orders;
    public String iopttype;//操作类型
    public String loptid;
    public String scardnum; //"卡片编号",
    public String scardid;
    public String sassetnum; //"资产编号",
    public String sassetname; //"资产名称",
    public String stypenum; //"资产种类编号",
    public String stypename; //"资产种类名称",
    public String ssite; //"所在地点",
    public String sdeptnum; //"所属部门",
    public String sgroupnum; //"保管部门",
    public String skeeper; //"保管人",
    public String scurrency; //"货币",
    public String dbladdtax; //"增值税",
    public String dblexchangerate; //"汇率",
    public String dblvalue; //"原币金额",
    public String dblfcvalue; //"本币金额",
    public String dblvalueandtax; //"价税合计",
    public String dblcanwork; //"可抵扣税额",
    public String dblcanworkact; //"免抵退税额",
    public String dblnetvalueact; //"币净值",
    public String dblbvrate; //"币折旧率",
    public String dblbv; //"币月折旧额",
    public String idisposeperiod; //"处置期间",
    public String ddisposedate; //"处置日期",
    public String ldecdeprmonths; //"累计折旧月份",
    public String dbldecperdepr; //"币累计折旧",
    public String dblretdecprevaluet; //"币累计减值准备",
    public String dbllegacy; //"币残值",
    public String dblperdepr; //"币月折旧额",
    public String bfrominv; //"购自外部",
    public String pingyin; //"拼音头",
    public String dblmachinw; //"机器功率",
    public String lmachinnum; //"机器台数",
    public String sdeprmethodid; //"折旧方法编号",
    public String bsplit; //"可拆分",
    public String bmultidept; //"多部门使用",
    public String soperator; //"操作员",
    public String sevaluatenum; //"评估单编号",
    public String lbuildnum; //"楼层",
    public String dblbuildarea; //"建筑面积",
    public String bnewdepring; //"新旧程度",
    public String sorgdisposeid; //"处置单位",
    public String sdisposer; //"经手人",
    public String sdisposereason; //"处置原因",
    public String sprojectnum; //"项目编号",
    public String sprojectname; //"项目名称",
    public String scommoditycode; //"商品/劳务编号",
    public String sstatusid; //"状态",
    public String dpurdate; //"购置日期",
    public String dstartdate; //"开始使用日期",
    public String dinputdate; //"录入日期",
    public String iinputperiod; //"录入期间",
    public String Account; //"账套",
    public String svouchernum; //"手工凭证号",
    public String inewtype; //"新旧类型",
    public String sworkunit; //"工作量单位",
    public String dbltransindeprtcard; //"本期转入折旧月份",
    public String dbltransoutdeprtcard; //"本期转出折旧月份",
    public String llife; //"使用年限",
    public String sstyle; //"型号",
    public String ivouchsnextmonthact; //"折旧凭证号",
    public String cvencode; //"生产厂商",
    public String sseriesnum; //"系列号",
    public String dtransdate; //"接收日期",
    public String itransperiod;
    public String sorgid; //"所属单位",
    public String sorgaddid; //"接收单位",
    public String stranstypenum; //"转预账变动类型",
    public String stransdeptenum; //"转预账转入部门",
    public String slockedby; //"锁定者",
    public String sdeprsubjectnum; //"累计折旧科目编号",
    public String sdeprsubjectname; //"累计折旧科目名称",
    public String sdeptnames; //"使用部门列表"
    public String dbldecprevaluet; //"本期计提折旧/减值准备",
    public String dbldecdeprt; //"本期累计计折旧/减值准备",
    public String ldeprmonthsact; //"已提折旧月份",
    public String lusedmonths; //"使用月份",
    public String dbldecdeprrate; //"币累计折旧率",
    public String dbldecdepr; //"币累计折旧",
    public String dbldecworkt; //"本期累计工作量",

    public String szwvouchertype; //外部凭证类型
    public String szwvouchernum; //外部凭证号

    @Unique
    public String uuid;

    /**
     * ext1 to ext8 are spare columns with no fixed meaning in this class.
     */
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;
    public String ext5;
    public String ext6;
    public String ext7;
    public String ext8;

    /**
     * isshow and expanded are not transient, so these flags are stored with the row like the other
     * columns.
     */
    public boolean isshow;

    /**
     * isExpanded and setExpanded use this field. CardItemBeanExt declares its own expanded, which
     * these accessors never read or write.
     */
    public boolean expanded; //是否被选择
    /**
     * Returns the selection flag. It is false until set, because boolean fields default to false.
     */
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
