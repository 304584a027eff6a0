package zaldetix.tsbarcode.business.referbean;

/**
 * Public code and name fields default to null until assigned.
 */
public class ComeCheckStyle {//使用规则
    public String ccode;//使用规则编码
    public String cname;//使用规则
}
