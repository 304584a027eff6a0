/*
 * Carries one scan record as public String fields with no methods; it is Serializable, so it can
 * be passed whole through Java serialization.
 */
package zaldetix.tsbarcode.business.bean;

import java.io.Serializable;

public class ScanBean implements Serializable {
    public String cvouchtype ;

    public String keyval ;

    public String cinvcode ;

    public String cbatch ;

    public String cmaker ;

    public String dmaketime ;

    public String computername ;

    public String ip ;

    public String scantype ;

    /**
     * The quantity is stored as text, so callers parse it before doing arithmetic.
     */
    public String iquantity ;

    public String barcode ;

    public String csrccode ;

    public String csource;//条码来源

    public String cwhcode ;

    /**
     * cfree1 to cfree10 are ten separate free slots, read and written by field name.
     */
    public String cfree1 ;

    public String cfree2 ;

    public String cfree3 ;

    public String cfree4 ;

    public String cfree5 ;

    public String cfree6 ;

    public String cfree7 ;

    public String cfree8 ;

    public String cfree9 ;

    public String cfree10 ;

    public String ID ;

}
