/*
 * Describes one mapping from a source bill column to a target column. A row is read back from
 * SQLite by createByCursor into this instance, and the getters expose the source and target types,
 * both columns, a default value, the allownull flag and a script. The fields have getters only, so
 * their values come from the cursor or from Gson filling the fields by name.
 */
package zaldetix.tsbarcode.communication.db.sqlitetable;

import android.database.Cursor;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/**
 * One row of the voucher_fields table: maps a source bill column to a target head column. Filled by
 * Gson from the "voucherfieldscontrapose" rows of Common/FormUI/Get, whose keys are the column names.
 */
public class VoucherFields implements CursorMapper<VoucherFields> {
    private int id;
    private String tag;
    private String sourcetype;
    private String targettype;
    private String sourcecolumn;
    private String targetcolumn;
    private String defaultvalue;
    private boolean allownull;
    private String script;

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public String getTargettype() {
        return targettype;
    }

    public String getSourcecolumn() {
        return sourcecolumn;
    }

    public String getTargetcolumn() {
        return targetcolumn;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public boolean isAllownull() {
        return allownull;
    }

    public String getScript() {
        return script;
    }

    @Override
    public VoucherFields createByCursor(Cursor c) {
        id = SqlQueries.getInt(c, "id");
        tag = SqlQueries.getString(c, "tag");
        sourcetype = SqlQueries.getString(c, "sourcetype");
        targettype = SqlQueries.getString(c, "targettype");
        sourcecolumn = SqlQueries.getString(c, "sourcecolumn");
        targetcolumn = SqlQueries.getString(c, "targetcolumn");
        defaultvalue = SqlQueries.getString(c, "defaultvalue");
        allownull = SqlQueries.getBoolean(c, "allownull");
        script = SqlQueries.getString(c, "script");
        return this;
    }
}
