package zaldetix.tsbarcode.business.referbean;

/**
 * Pairs an inspection-method code and name as public, initially null fields.
 */
public class ComeCheckIDtstyle {
    public String ccode;//检验方式编码
    public String cname;//检验方式
}
