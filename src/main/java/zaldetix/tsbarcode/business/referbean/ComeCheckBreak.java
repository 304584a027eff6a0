/*
 * Pairs a reason code and description as two public, initially null fields.
 */
package zaldetix.tsbarcode.business.referbean;

public class ComeCheckBreak {
    public String ccode;//不合格品原因编码
    public String cname;//不合格品原因描述
}
