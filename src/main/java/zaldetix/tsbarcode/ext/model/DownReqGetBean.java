package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合分页参数
 */
public class DownReqGetBean extends DownReqBean {

    /**
     * 当前页
     */
    public int currentpage;
    /**
     * 每页数量
     */
    public int pagesize;
}
