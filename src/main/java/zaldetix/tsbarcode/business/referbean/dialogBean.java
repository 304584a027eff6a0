package zaldetix.tsbarcode.business.referbean;

import java.io.Serializable;

/**
 * One row of the position-choice dialog: position code, position name, quantity there and batch.
 */
public class dialogBean implements Serializable {
    private String no;
    private String name;
    private String num;
    private String cbatch;

    public dialogBean(String no, String name, String num, String cbatch) {
        this.no = no;
        this.name = name;
        this.num = num;
        this.cbatch = cbatch;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getCbatch() {
        return cbatch;
    }
}
