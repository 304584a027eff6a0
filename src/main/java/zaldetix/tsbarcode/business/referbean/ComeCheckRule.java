package zaldetix.tsbarcode.business.referbean;

/**
 * Pairs a defect code and name as public, initially null fields.
 */
public class ComeCheckRule {
    public String ccode;//直观缺陷
    public String cname;//直观缺陷名
}
