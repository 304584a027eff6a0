package zaldetix.tsbarcode.business.referbean;

/**
 * A code/name choice of the inspection screens (e.g. the inspection type).
 */
public class ComeCheckBean {
	public String ccode="";//编码
	public String cname="";//名称
}
