/*
 * Plain holder of string fields for one cached document record: its id, SQL text, head and body
 * JSON, time added, user, and many list and flag values stored as text. Every field is public and
 * also has a getter and setter, so both access paths read and write the same storage. Most fields
 * start as "", but id, selsql, noContent, headjson, bodyjson, addtime, user, bred, redinquantity
 * and headrvdata start as null. Callers must therefore check for null on those fields before using
 * string methods on them.
 */
package zaldetix.tsbarcode.business.bean;

/**
 * CacheBean
 */
public class CacheBean {
    /**
     * The getter and setter for bPropertyCheck appear before the field is declared, which Java
     * allows for instance members.
     */
    public String getbPropertyCheck() {
        return bPropertyCheck;
    }

    public void setbPropertyCheck(String bPropertyCheck) {
        this.bPropertyCheck = bPropertyCheck;
    }

    /**
     * id through user have no initializer, so they are null until set.
     */
    public String id;

    public String selsql;

    public String noContent;

    public String headjson;

    public String bodyjson;

    public String addtime;

    public String user;

    /**
     * bred has no initializer and stays null until set, unlike re, bill and link, which start as
     * "".
     */
    public String bred;
    public String re="";
    public String bill="";
    public String link="";
    public String bPropertyCheck="";

    public String getBox() {
        return box;
    }

    public void setBox(String box) {
        this.box = box;
    }

    public String box="";

    public String getPositionlist() {
        return positionlist;
    }

    public void setPositionlist(String positionlist) {
        this.positionlist = positionlist;
    }

    public String positionlist="";

    public String getIsReference() {
        return isReference;
    }

    public void setIsReference(String isReference) {
        this.isReference = isReference;
    }

    /**
     * isReference, isOut, isoutboxbar, ismultilayer and iscanopen are strings, not booleans, so
     * callers compare text. Their unset value is "", not false.
     */
    public String isReference="";


    public String getRedinquantity() {
        return redinquantity;
    }

    public void setRedinquantity(String redinquantity) {
        this.redinquantity = redinquantity;
    }

    /**
     * redinquantity is kept as text and starts as null.
     */
    public String redinquantity;


    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String detail="";

    public String getIsOut() {
        return isOut;
    }

    public void setIsOut(String isOut) {
        this.isOut = isOut;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getter and setter use the capitalised field Account. The parameter account differs only
     * in case, so the assignment needs no this. prefix.
     */
    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    /**
     * headlist is a different field from headerList and auditSourceHeadList; each has its own
     * getter and setter and holds its own value.
     */
    public String headlist="";

    public String getHeadlist() {
        return headlist;
    }

    public void setHeadlist(String headlist) {
        this.headlist = headlist;
    }

    public String getTaskbox() {
        return taskbox;
    }

    public void setTaskbox(String taskbox) {
        this.taskbox = taskbox;
    }

    public String taskbox="";

    public String getDetailbox() {
        return detailbox;
    }

    public void setDetailbox(String detailbox) {
        this.detailbox = detailbox;
    }

    public String detailbox="";

    public String getIsoutboxbar() {
        return isoutboxbar;
    }

    public void setIsoutboxbar(String isoutboxbar) {
        this.isoutboxbar = isoutboxbar;
    }

    public String isoutboxbar="";

    public String getIsmultilayer() {
        return ismultilayer;
    }

    public void setIsmultilayer(String ismultilayer) {
        this.ismultilayer = ismultilayer;
    }

    public String ismultilayer="";

    public String getIscanopen() {
        return iscanopen;
    }

    public void setIscanopen(String iscanopen) {
        this.iscanopen = iscanopen;
    }

    public String iscanopen="";

    public String getBillfield() {
        return billfield;
    }

    public void setBillfield(String billfield) {
        this.billfield = billfield;
    }

    public String billfield="";

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getBred() {
        return bred;
    }

    public void setBred(String bred) {
        this.bred = bred;
    }

    public String getHeadrvdata() {
        return headrvdata;
    }

    public void setHeadrvdata(String headrvdata) {
        this.headrvdata = headrvdata;
    }

    /**
     * headrvdata is declared without a default, so it starts as null like the head and body JSON
     * fields.
     */
    public String headrvdata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelsql() {
        return selsql;
    }

    public void setSelsql(String selsql) {
        this.selsql = selsql;
    }

    public String getNoContent() {
        return noContent;
    }

    public void setNoContent(String noContent) {
        this.noContent = noContent;
    }

    public String getHeadjson() {
        return headjson;
    }

    public void setHeadjson(String headjson) {
        this.headjson = headjson;
    }

    public String getAuditSourceHeadList() {
        return auditSourceHeadList;
    }

    public void setAuditSourceHeadList(String auditSourceHeadList) {
        this.auditSourceHeadList = auditSourceHeadList;
    }

    public String auditSourceHeadList="";

    public String getBodyjson() {
        return bodyjson;
    }

    public void setBodyjson(String bodyjson) {
        this.bodyjson = bodyjson;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getHeaderList() {
        return headerList;
    }

    public void setHeaderList(String headerList) {
        this.headerList = headerList;
    }

    public String headerList="";

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String sourcetype="";

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public String sourceData="";

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String task="";

    /**
     * Account, isOut and type are declared last but start as "" like most other fields.
     */
    public String Account="";
    public String isOut="";
    public String type="";
}
