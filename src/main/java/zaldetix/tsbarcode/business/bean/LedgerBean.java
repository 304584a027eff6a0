package zaldetix.tsbarcode.business.bean;

/**
 * One row of the inventory ledger ("Table1" of the reply). Field names are the reply's column
 * names, which the ledger table also uses to find each column's value.
 */
public class LedgerBean {
    public String cInvCode;
    public String cInvName;
    public String cBatch;
    public String dDate;
    public String memo;
    public String INQTY;
    public String OUTQTY;
    public String CQTY;

    public String getMemo() {
        return memo;
    }
}
