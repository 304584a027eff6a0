/*
 * Decides which steps the current bill type goes through by asking BarcodeFlowDao about the bill
 * type held in BusinessState: audit, up-shelf, down-picking and, for the two arrival types,
 * automatic inspection. The remaining flags are set through setters, most of which return this so
 * calls can be chained. BaseSaveJo.initDefMember reads the flags through the getters and copies
 * them into the saved header.
 */
package zaldetix.tsbarcode.business;

import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;

public class BillConfig {
    //是否需要审核
    private boolean audit;
    //检验后自动入库
    private boolean barrautoinspect;
    //是否按行报检
    private boolean barrinspectbydetail;

    private int rdInOrOut;
    //业务类型
    private String busType;

    private String csource;
    //是否为红冲操作流程
    private boolean bred = false;
    //红冲标志
    private int bredFlag = 0;
    //是否引用流程
    private boolean refer = false;
    //是否超收流程
    private boolean overflow = false;
    //上架
    private boolean uppershelf;
    //下架
    private boolean downPicking;
    //单据部分
    private BillPart bill;

    public BillConfig(BillPart bill) {
        this.bill = bill;
        // Defaults to 库存. With that source, BaseSaveJo blanks the billTypeCode fields when no code
        // field is set.
        csource = "库存";

        BusinessState businessState = BusinessState.getInstance();

        //是否需要审核
        audit = checkAuditRule(businessState.getBillType());

        //判断是否需要上架
        boolean needShelf = checkUppershelfRule(businessState.getBillType());
        setUppershelf(needShelf);

        //判断是否需要下架
        boolean needDown = checkDownPickingRule(businessState.getBillType());
        setDownPicking(needDown);

        // Bills that need shelving or picking skip audit here, except the 上架 and 拣货单 bills
        // themselves.
        if ((needShelf || needDown)
                && !businessState.getBillType().equals("上架")
                && !businessState.getBillType().equals("拣货单"))
            audit = false;

        // Example: for 采购入库 recorded for audit, audit starts true; if flow KC020108 under KC02
        // exists, audit becomes false.
        if (audit && checkSkipAuditRule(businessState.getBillType()))
            audit = false;

        // barrautoinspect stays false for every other bill type.
        if (businessState.getBillType().equals("到货单")) {
            barrautoinspect = BarcodeFlowDao.hasFlowByName("KC01", "KC0107");
        } else if (businessState.getBillType().equals("委外到货单")) {
            barrautoinspect = BarcodeFlowDao.hasFlowByName("KC010510", "KC01051006");
        }
    }

    @Override
    public String toString() {
        // Labels differ from the fields: isRedNo shows bred and bred shows bredFlag. uppershelf
        // and downPicking are not printed.
        return "BillConfig{isAudit=" + audit + ", barrautoinspect=" + barrautoinspect + ", barrinspectbydetail=" + barrinspectbydetail + ", rdInOrOut=" + rdInOrOut
                + ", busType='" + busType + "', csource='" + csource + "', isRedNo=" + bred + ", bred=" + bredFlag + ", isRefer=" + refer
                + ", isOverFlow=" + overflow + ", bill=" + bill + "}";
    }

    //判断当前单据 是否走审核流程
    private boolean checkAuditRule(String billType) {
        // A bill type recorded in the flow table is audited by default; the constructor may clear
        // this afterwards.
        return BarcodeFlowDao.isDocTypeRecorded(billType);
    }

    //判断当前单据 是否走下架流程
    private boolean checkDownPickingRule(String billType) {
        return BarcodeFlowDao.isOutboundDocType(billType);
    }

    //判断当前单据 是否走上架流程
    private boolean checkUppershelfRule(String billType) {
        return BarcodeFlowDao.isCheckedDocType(billType);
    }

    //判断审核流程是否跳过
    public boolean checkSkipAuditRule(String billType) {
        // Each listed bill type checks one flow under its group. 货位调整, 盘点 and any other type
        // return false, and a null billType throws.
        if (billType.equals("到货单")) {
            return BarcodeFlowDao.hasFlowByNo("KC01", "KC010103");
        } else if (billType.equals("采购入库")) {
            return BarcodeFlowDao.hasFlowByNo("KC02", "KC020108");
        } else if (billType.equals("委外到货单")) {
            return BarcodeFlowDao.hasFlowByNo("KC010510", "KC0105100102");
        } else if (billType.equals("成品入库")) {
            return BarcodeFlowDao.hasFlowByNo("KC03", "KC030103");
        } else if (billType.equals("其他入库")) {
            return BarcodeFlowDao.hasFlowByNo("KC08", "KC080105");
        } else if (billType.equals("其他出库")) {
            return BarcodeFlowDao.hasFlowByNo("KC16", "KC160102");
        } else if (billType.equals("材料出库")) {
            return BarcodeFlowDao.hasFlowByNo("KC11", "KC110104");
        } else if (billType.equals("销售出库")) {
            return BarcodeFlowDao.hasFlowByNo("KC10", "KC100104");
        } else if (billType.equals("调拨单")) {
            return BarcodeFlowDao.hasFlowByNo("KC17", "KC170104");
        } else if (billType.equals("发货单")) {
            return BarcodeFlowDao.hasFlowByNo("KC09", "KC090103");
        } else if (billType.equals("货位调整")) {
        } else if (billType.equals("盘点")) {

        }
        return false;
    }

    public BillPart getBill() {
        return bill;
    }

    public int getRdInOrOut() {
        return rdInOrOut;
    }

    /**
     * Setters that return this allow chaining; setUppershelf, setDownPicking and setOverflow
     * return nothing.
     */
    public BillConfig setRdInOrOut(int rdInOrOut) {
        this.rdInOrOut = rdInOrOut;
        return this;
    }

    public String getBusType() {
        return busType;
    }

    public BillConfig setBusType(String busType) {
        this.busType = busType;
        return this;
    }

    public String getCsource() {
        return csource;
    }

    public BillConfig setCsource(String csource) {
        this.csource = csource;
        return this;
    }

    public boolean isBred() {
        return bred;
    }

    //同时更新红冲标志
    public BillConfig setBred(boolean bred) {
        // bredFlag is the numeric form of bred, 1 for true and 0 for false, so the two stay in
        // step when changed through this setter.
        if (bred) {
            bredFlag = 1;
        } else {
            bredFlag = 0;
        }
        this.bred = bred;
        return this;
    }

    public int getBredFlag() {
        return bredFlag;
    }

    public boolean isAudit() {
        return audit;
    }

    public BillConfig setAudit(boolean audit) {
        this.audit = audit;
        return this;
    }

    public boolean isUppershelf() {
        return uppershelf;
    }

    public void setUppershelf(boolean uppershelf) {
        this.uppershelf = uppershelf;
    }

    public boolean isDownPicking() {
        return downPicking;
    }

    public void setDownPicking(boolean downPicking) {
        this.downPicking = downPicking;
    }

    public boolean isBarrautoinspect() {
        return barrautoinspect;
    }

    public boolean isBarrinspectbydetail() {
        return barrinspectbydetail;
    }

    public boolean isRefer() {
        return refer;
    }

    public BillConfig setRefer(boolean refer) {
        this.refer = refer;
        return this;
    }

    public boolean isOverflow() {
        return overflow;
    }

    public void setOverflow(boolean overflow) {
        this.overflow = overflow;
    }

    /**
     * Which part of the bill this config is for; it is only stored and shown by toString.
     */
    public enum BillPart {
        HEAD, BODY
    }
}
