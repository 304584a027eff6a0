package zaldetix.tsbarcode.ext.model;

/**
 * 数据集合下载资产基础类
 */
public class DownReqBean extends BaseBean {

    /**
     * 查询值
     */
    public String searchval;
    /**
     * 需要查询的地点
     */
    public String ssite;
    /**
     * 资产种类
     */
    public String stypenum;
    /**
     * 资产状态
     */
    public String sstatusid;
    /**
     * 需要查询的部门编号
     */
    public String sdeptnum;

}
