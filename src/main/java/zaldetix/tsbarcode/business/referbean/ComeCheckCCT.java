package zaldetix.tsbarcode.business.referbean;

/**
 * A bare code and name pair. Both fields start null.
 */
public class ComeCheckCCT {//赋值顺序号
    public String ccode;//赋值顺序号
    public String cname;//赋值顺序号
}
