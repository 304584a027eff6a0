/*
 * Scan request: user context from BaseBean plus a private asset number exposed via getter and
 * setter.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 扫描参数
 * <p>
 * 在BaseBean的基础上，添加sassetnum
 */
public class ScanBean extends BaseBean {

    private String sassetnum;

    public String getSassetnum() {
        return sassetnum;
    }

    public void setSassetnum(String sassetnum) {
        this.sassetnum = sassetnum;
    }


}
