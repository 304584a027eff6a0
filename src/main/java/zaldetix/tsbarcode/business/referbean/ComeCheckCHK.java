package zaldetix.tsbarcode.business.referbean;

/**
 * Code-and-description pair whose public fields start as empty strings, never null.
 */
public class ComeCheckCHK {
	public String ccode="";//检验项目指标编码
	public String cname="";//检验项目指标描述
}
