package zaldetix.tsbarcode.business.referbean;

/**
 * Pairs an enterprise code and name as public, initially null fields.
 */
public class ComeCheckHZR {
    public String cyieldercode;//企业代码
    public String cyieldername;//企业名称

}
