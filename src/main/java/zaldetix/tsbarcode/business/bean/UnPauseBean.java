/*
 * Holds one paused-bill row as public fields that the table reads by name, with setters used to
 * fill it. Apart from isIsselect there are no getters, so values are read straight from the
 * fields.
 */
package zaldetix.tsbarcode.business.bean;

/**
 * One row of the paused-bill table. The table finds each column's value by field name (user,
 * addtime, order..order11, linktype, linknum, isselect); id is not shown and identifies the cached
 * record to resume.
 */
public class UnPauseBean {
    /**
     * Field names double as the table's column keys, so renaming one breaks that column's lookup.
     */
    public String id;
    public String user;
    public String addtime;
    public String linktype;
    public String linknum;
    /**
     * The first order column is named order, not order1, so the sequence runs order, order2 up to
     * order11, eleven in all.
     */
    public String order;
    public String order2;
    public String order3;
    public String order4;
    public String order5;
    public String order6;
    public String order7;
    public String order8;
    public String order9;
    public String order10;
    public String order11;
    /**
     * Defaults to false, so a newly built row starts unselected until setIsselect(true) is called.
     */
    public boolean isselect;

    /**
     * Each setter stores the value as given; null is accepted and leaves that column without a
     * value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public void setLinknum(String linknum) {
        this.linknum = linknum;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrder2(String order2) {
        this.order2 = order2;
    }

    public void setOrder3(String order3) {
        this.order3 = order3;
    }

    public void setOrder4(String order4) {
        this.order4 = order4;
    }

    public void setOrder5(String order5) {
        this.order5 = order5;
    }

    public void setOrder6(String order6) {
        this.order6 = order6;
    }

    public void setOrder7(String order7) {
        this.order7 = order7;
    }

    public void setOrder8(String order8) {
        this.order8 = order8;
    }

    public void setOrder9(String order9) {
        this.order9 = order9;
    }

    public void setOrder10(String order10) {
        this.order10 = order10;
    }

    public void setOrder11(String order11) {
        this.order11 = order11;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
