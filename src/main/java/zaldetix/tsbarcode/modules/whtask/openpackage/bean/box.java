/*
 * Holds one box's two codes, two unpacked quantities and an autoid as public fields with getters,
 * setters and two constructors, and is Serializable so Java serialization can carry it.
 */
package zaldetix.tsbarcode.modules.whtask.openpackage.bean;

import java.io.Serializable;

public class box implements Serializable {

//拆零总数
    public void setIunboxqty(double iunboxqty) {
        this.iunboxqty = iunboxqty;
    }

    public void setIunboxnum(double iunboxnum) {
        this.iunboxnum = iunboxnum;
    }

    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
    }

    //    箱号
    public String cboxcode;
    public String cbarcode;
    //拆零总数
    public double iunboxqty;
    //拆零件数
    public double iunboxnum;
    public String autoid;

    public void setCboxcode(String cboxcode) {
        this.cboxcode = cboxcode;
    }

    public void setCbarcode(String cbarcode) {
        this.cbarcode = cbarcode;
    }

    /**
     * This int overload widens into the double field, so setIunboxqty(3) stores 3.0. A double
     * argument always picks the double setter above.
     */
    public void setIunboxqty(int iunboxqty) {
        this.iunboxqty = iunboxqty;
    }

    /**
     * This float overload widens to double, so setIunboxnum(0.1f) stores 0.10000000149011612
     * rather than 0.1. An int argument also lands here, because float is more specific than
     * double.
     */
    public void setIunboxnum(float iunboxnum) {
        this.iunboxnum = iunboxnum;
    }

    public String getCboxcode() {
        return cboxcode;
    }

    public String getCbarcode() {
        return cbarcode;
    }

    public double getIunboxqty() {
        return iunboxqty;
    }

    public double getIunboxnum() {
        return iunboxnum;
    }

    public box() {

    }

    public box(String cboxcode, String cbarcode, double iunboxqty, double iunboxnum, String autoid) {
        this.cboxcode = cboxcode;
        this.cbarcode = cbarcode;
        this.iunboxqty = iunboxqty;
        this.iunboxnum = iunboxnum;
        this.autoid = autoid;
    }
}
