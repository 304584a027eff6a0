package zaldetix.tsbarcode.business.referbean;

/**
 * Sampling-plan code and name pair; public fields start as empty strings.
 */
public class ComeCheckMethod {
	public String ccode="";//取样方案编码
	public String cname="";//取样方案名称
}
