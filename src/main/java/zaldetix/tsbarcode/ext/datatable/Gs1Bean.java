/*
 * Sugar ORM row storing a GS1 code, unique per Gscode, with type and code strings that default to
 * empty.
 */
package zaldetix.tsbarcode.ext.datatable;

import com.orm.dsl.Unique;
import com.orm.SugarRecord;

public class Gs1Bean extends SugarRecord {

    @Unique
    public String Gscode;
    public String type="";
    public String code="";
}
