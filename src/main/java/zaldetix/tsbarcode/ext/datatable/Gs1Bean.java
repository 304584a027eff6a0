package zaldetix.tsbarcode.ext.datatable;

import com.orm.a.f;
import com.orm.SugarRecord;

/**
 * Stored as a SugarRecord row. type and code start as empty strings, not null.
 */
public class Gs1Bean extends SugarRecord {

    @f
    public String Gscode;
    public String type="";
    public String code="";
}
