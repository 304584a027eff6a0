package zaldetix.tsbarcode.business.referbean;

/**
 * Pairs a sampling level code and method as public, initially null fields.
 */
public class ComeCheckQMN {
	public String ccode;//取样编号等级
	public String cname;//取样方式
}
