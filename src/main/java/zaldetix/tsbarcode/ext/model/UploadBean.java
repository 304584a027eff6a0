/*
 * Upload request: user context, scanned asset numbers, sheet number schecknum, and bcover
 * defaulting to false.
 */
package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合上传扫描盘点结果
 */
public class UploadBean extends BaseBean {

    public String[] sassetnumlist;
    /**
     * 是否覆盖原始数据
     */
    public boolean bcover = false;
    public String schecknum;
}
