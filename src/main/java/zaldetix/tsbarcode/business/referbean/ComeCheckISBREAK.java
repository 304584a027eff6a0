package zaldetix.tsbarcode.business.referbean;

/**
 * Pairs an opinion code and description as public, initially null fields.
 */
public class ComeCheckISBREAK {
    public String ccode;//不合格品意见编码
    public String cname;//不合格品意见描述
}
