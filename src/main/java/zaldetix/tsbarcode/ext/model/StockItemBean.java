/*
 * Describes one stocktaking sheet; Serializable so it can be written out and restored as a whole.
 * Server-side flags, dates and limits are all Strings, while local progress lives in state, isdown
 * and the two count fields.
 */
package zaldetix.tsbarcode.ext.model;

import java.io.Serializable;

public class StockItemBean implements Serializable {

    public String sNum;     //检查单编号
    public String dCheckDate;   //检查时间
    public String iCheckMode;   //检查方式编号
    public String sCheckRange;  //检查范围
    public String sOperator;    //检查人
    public String bStart;   //检查单是否已启动标志
    public String bClose;   //检查单是否已关闭标志
    public String sCheckNums;       //限量
    public String sSummaryNum;  //汇总单编号
    public String Summarized;   //是否已汇总
    public String CN_Type;  //检查方式名称
    public String CN_DEP;   //用于传部门obj
    public String CN_Status;    //用于传状态obj
    public String CN_type_dep;  //用于传type obj
    /**
     * Starts as the label for not yet counted until another value is assigned.
     */
    public String state = "未盘点"; //盘点状态
    /**
     * Starts at 1; also reachable through getIsdown and setIsdown.
     */
    public int isdown = 1;

    /**
     * Boxed Long, so both counts stay null until assigned, and toString then prints them as null.
     */
    public Long isStockNum; //当前已盘点数量
    public Long unStockNum; //当前未盘点数量
    public int getIsdown() {
        return isdown;
    }

    public void setIsdown(int isdown) {
        this.isdown = isdown;
    }



    /**
     * Debug string listing every field; null Strings print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "StockItemBean{" +
                "sNum='" + sNum + '\'' +
                ", dCheckDate='" + dCheckDate + '\'' +
                ", iCheckMode='" + iCheckMode + '\'' +
                ", sCheckRange='" + sCheckRange + '\'' +
                ", sOperator='" + sOperator + '\'' +
                ", bStart='" + bStart + '\'' +
                ", bClose='" + bClose + '\'' +
                ", sCheckNums='" + sCheckNums + '\'' +
                ", sSummaryNum='" + sSummaryNum + '\'' +
                ", Summarized='" + Summarized + '\'' +
                ", CN_Type='" + CN_Type + '\'' +
                ", CN_DEP='" + CN_DEP + '\'' +
                ", CN_Status='" + CN_Status + '\'' +
                ", CN_type_dep='" + CN_type_dep + '\'' +
                ", state='" + state + '\'' +
                ", isdown=" + isdown +
                ", isStockNum=" + isStockNum +
                ", unStockNum=" + unStockNum +
                '}';
    }
}
