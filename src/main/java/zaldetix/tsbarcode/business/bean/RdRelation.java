/*
 * Inbound and outbound category relation row with five string fields, filled from a database
 * cursor. Each column name matches its field name.
 */
package zaldetix.tsbarcode.business.bean;

import android.database.Cursor;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/**
 * 出入库类别实体
 */
public class RdRelation implements CursorMapper<RdRelation> {
    private String cvrrcode;
    private String inname;
    private String outname;
    private String cvrscode;
    private String cvbtid;

    public String getCvrrcode() {
        return cvrrcode;
    }

    public void setCvrrcode(String cvrrcode) {
        this.cvrrcode = cvrrcode;
    }

    public String getInname() {
        return inname;
    }

    public void setInname(String inname) {
        this.inname = inname;
    }

    public String getOutname() {
        return outname;
    }

    public void setOutname(String outname) {
        this.outname = outname;
    }

    public String getCvrscode() {
        return cvrscode;
    }

    public void setCvrscode(String cvrscode) {
        this.cvrscode = cvrscode;
    }

    public String getCvbtid() {
        return cvbtid;
    }

    public void setCvbtid(String cvbtid) {
        this.cvbtid = cvbtid;
    }

    /**
     * The cursor's current row is read by column name into this instance, which is then returned.
     * Mapping several rows into one object leaves only the last row's values, so each row needs a
     * new instance.
     */
    @Override
    public RdRelation createByCursor(Cursor cursor) {
        this.cvrrcode = SqlQueries.getString(cursor, "cvrrcode");
        this.inname = SqlQueries.getString(cursor, "inname");
        this.outname = SqlQueries.getString(cursor, "outname");
        this.cvrscode = SqlQueries.getString(cursor, "cvrscode");
        this.cvbtid = SqlQueries.getString(cursor, "cvbtid");
        return this;
    }
}
