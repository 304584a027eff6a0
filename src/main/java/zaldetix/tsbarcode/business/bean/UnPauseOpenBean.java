package zaldetix.tsbarcode.business.bean;

/**
 * One row of the paused open-box table. The table finds each column's value by field name
 * (isselect, user, addtime, outbox); id identifies the cached record to resume.
 */
public class UnPauseOpenBean {
    public String id;
    public String user;
    public String addtime;
    public String outbox;
    public boolean isselect;

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
