package zaldetix.tsbarcode.business.bean;

/**
 * One row of a reference (lookup) list: up to three shown columns, and postion, the row's index in
 * the source list it was made from, so a pick from a filtered list still finds its source.
 */
public class Ritem {
    public String colunm1;
    public String colunm2;
    public String colunm3;
    public int postion;

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
