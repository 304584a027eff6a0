/*
 * Serializable push message describing a document: its id, type, code, refer type, red flag and a
 * count. The menu classes read vouchtype, vouchcode and count from it to set badge numbers.
 */
package zaldetix.tsbarcode.business.bean;

import java.io.Serializable;

/**
 * 推送信息对象
 */
public class PushItem implements Serializable {

    private String id;
    private String  vouchtype;
    /**
     * vouchcode is compared as a string by the menu classes, which act only on "1" and "4".
     */
    private String  vouchcode;
    private String   refertype;
    private boolean  isred;
    /**
     * count is copied directly into a menu's msgCount, replacing the old value rather than adding
     * to it.
     */
    private int count;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getVouchtype() {
        return vouchtype;
    }
    public void setVouchtype(String vouchtype) {
        this.vouchtype = vouchtype;
    }
    public String getVouchcode() {
        return vouchcode;
    }
    public void setVouchcode(String vouchcode) {
        this.vouchcode = vouchcode;
    }
    public String getRefertype() {
        return refertype;
    }
    public void setRefertype(String refertype) {
        this.refertype = refertype;
    }
    public boolean isIsred() {
        return isred;
    }
    public void setIsred(boolean isred) {
        this.isred = isred;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
}
