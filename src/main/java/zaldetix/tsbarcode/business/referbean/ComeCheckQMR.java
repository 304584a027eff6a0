package zaldetix.tsbarcode.business.referbean;

/**
 * Pairs a sampling number code and name as public, initially null fields.
 */
public class ComeCheckQMR {
	public String ccode;//取样编号
	public String cname;//取样编号名称
}
