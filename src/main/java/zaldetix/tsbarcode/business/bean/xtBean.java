/*
 * Serializable holder of a label code and name, a printer string and a flag for whether to print,
 * each behind a getter and setter.
 */
package zaldetix.tsbarcode.business.bean;

import java.io.Serializable;

public class xtBean implements Serializable {

    private String labelcode;
    private String labelname;
    private String printer;

    /**
     * The field and its getter share the name isPrintXt, which Java allows because fields and
     * methods live in separate namespaces; the setter is setPrintXt.
     */
    private boolean isPrintXt;

    public boolean isPrintXt() {
        return isPrintXt;
    }

    public void setPrintXt(boolean printXt) {
        isPrintXt = printXt;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        this.printer = printer;
    }

    public String getLabelcode() {
        return labelcode;
    }

    public void setLabelcode(String labelcode) {
        this.labelcode = labelcode;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }
}
