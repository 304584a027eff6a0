/*
 * Holds one row of the barcodeflow table as a mutable bean. createByCursor copies every column of
 * the cursor's current row into this object by name and returns the same object. Keeping several
 * rows therefore needs a new instance per row, since reusing one instance overwrites its values.
 * The field names match the column names one to one.
 */
package zaldetix.tsbarcode.communication.db.sqlitetable;

import android.database.Cursor;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

public class BarcodeFlow implements CursorMapper<BarcodeFlow> {
    private String cauth_id_root;
    private String cuser_id;
    private String cauth_id;
    private String cauth_name_root;
    private String cauth_name_second;
    private String cauth_name_last;
    private String ctype;
    /**
     * Loaded from a BOOLEAN column stored as 0 or 1, where only 1 reads as true.
     */
    private boolean btemplate;
    private String cvalue;
    private String cprojectcode;

    public String getCauth_id_root() {
        return cauth_id_root;
    }

    public void setCauth_id_root(String cauth_id_root) {
        this.cauth_id_root = cauth_id_root;
    }

    public String getCuser_id() {
        return cuser_id;
    }

    public void setCuser_id(String cuser_id) {
        this.cuser_id = cuser_id;
    }

    public String getCauth_id() {
        return cauth_id;
    }

    public void setCauth_id(String cauth_id) {
        this.cauth_id = cauth_id;
    }

    public String getCauth_name_root() {
        return cauth_name_root;
    }

    public void setCauth_name_root(String cauth_name_root) {
        this.cauth_name_root = cauth_name_root;
    }

    public String getCauth_name_second() {
        return cauth_name_second;
    }

    public void setCauth_name_second(String cauth_name_second) {
        this.cauth_name_second = cauth_name_second;
    }

    public String getCauth_name_last() {
        return cauth_name_last;
    }

    public void setCauth_name_last(String cauth_name_last) {
        this.cauth_name_last = cauth_name_last;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public boolean getBtemplate() {
        return btemplate;
    }

    public void setBtemplate(boolean btemplate) {
        this.btemplate = btemplate;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getCprojectcode() {
        return cprojectcode;
    }

    public void setCprojectcode(String cprojectcode) {
        this.cprojectcode = cprojectcode;
    }

    /**
     * Reads only the current row and never moves the cursor, so the caller positions it first.
     * Each of the ten columns must be in the result set, or getColumnIndexOrThrow throws before
     * the object is fully filled.
     */
    @Override
    public BarcodeFlow createByCursor(Cursor c) {
        cauth_id_root = SqlQueries.getString(c, "cauth_id_root");
        cuser_id = SqlQueries.getString(c, "cuser_id");
        cauth_id = SqlQueries.getString(c, "cauth_id");
        cauth_name_root = SqlQueries.getString(c, "cauth_name_root");
        cauth_name_second = SqlQueries.getString(c, "cauth_name_second");
        cauth_name_last = SqlQueries.getString(c, "cauth_name_last");
        ctype = SqlQueries.getString(c, "ctype");
        // Goes through getBoolean, so a stored 1 gives true and any other number gives false.
        btemplate = SqlQueries.getBoolean(c, "btemplate");
        cvalue = SqlQueries.getString(c, "cvalue");
        cprojectcode = SqlQueries.getString(c, "cprojectcode");
        return this;
    }
}
