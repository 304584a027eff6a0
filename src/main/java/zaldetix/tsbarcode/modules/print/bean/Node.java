/*
 * Maps one printnode row onto this object. createByCursor fills this same instance from the named
 * columns and returns it rather than building a new one. The three-argument constructor builds
 * template nodes in memory, leaving moduleName empty and isChecked and isExpand false. After
 * construction, only moduleName and isChecked can change through setters.
 */
package zaldetix.tsbarcode.modules.print.bean;

import android.database.Cursor;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/**
 * One row of the printnode table: a field of the label template. The root has pid "-1", the
 * fields under it pid "0"; isChecked says whether the field is printed.
 */
public class Node implements CursorMapper<Node> {
    private String moduleName;
    private String id;
    private String pid;
    private String name;
    /**
     * Read from the isCheck column. For a field it means the field is printed; for the root it
     * reflects the fields.
     */
    private boolean isChecked;
    private boolean isExpand;

    public Node() {
    }

    public Node(String id, String pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Every field, including id and pid, is overwritten from the cursor, so values set by a
     * constructor do not survive this call.
     */
    @Override
    public Node createByCursor(Cursor c) {
        moduleName = SqlQueries.getString(c, "moduleName");
        id = SqlQueries.getString(c, "id");
        pid = SqlQueries.getString(c, "pid");
        name = SqlQueries.getString(c, "name");
        isChecked = SqlQueries.getBoolean(c, "isCheck");
        isExpand = SqlQueries.getBoolean(c, "isExpand");
        return this;
    }
}
