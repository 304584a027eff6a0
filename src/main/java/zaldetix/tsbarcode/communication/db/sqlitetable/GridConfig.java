/*
 * Holds one row of the GridConfig table, which describes one column of a form's grid, plus a
 * content value kept only in memory. createByCursor copies the cursor's current row into this
 * instance and returns it, reducing isShow to 0 or 1 on the way in. selectGridConfig returns rows
 * with isShow 1 ahead of those with 0, and gridConfigFilter builds the matching where clause for
 * deletes and updates.
 */
package zaldetix.tsbarcode.communication.db.sqlitetable;

import android.database.Cursor;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

public class GridConfig implements CursorMapper<GridConfig> {

    private String formId;
    private String columnId;
    private String columnText;
    private String columnTextMod;
    /**
     * Kept as an int rather than a boolean, and createByCursor stores only 0 or 1 in it.
     */
    private int isShow;
    private int width;
    private String formType;
    private int in_dex;
    private String localeid;
    /**
     * Public and has no column in the table. createByCursor never touches it, so a reused instance
     * keeps its earlier content.
     */
    public String content;//该列对应的内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnText() {
        return columnText;
    }

    public void setColumnText(String columnText) {
        this.columnText = columnText;
    }

    public String getColumnTextMod() {
        return columnTextMod;
    }

    public void setColumnTextMod(String columnTextMod) {
        this.columnTextMod = columnTextMod;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public int getIn_dex() {
        return in_dex;
    }

    public void setIn_dex(int in_dex) {
        this.in_dex = in_dex;
    }

    public String getLocaleid() {
        return localeid;
    }

    public void setLocaleid(String localeid) {
        this.localeid = localeid;
    }

    /**
     * Reads only the current row without moving the cursor. Every column named below must be in
     * the result set, so a query that selects fewer columns throws.
     */
    @Override
    public GridConfig createByCursor(Cursor c) {
        formId = SqlQueries.getString(c, "formId");
        columnId = SqlQueries.getString(c, "columnId");
        columnText = SqlQueries.getString(c, "columnText");
        columnTextMod = SqlQueries.getString(c, "columnTextMod");
        // getBoolean treats only exactly 1 as true, so a stored 2 or -1 becomes 0 here.
        if (SqlQueries.getBoolean(c, "isShow")) {
            isShow = 1;
        } else {
            isShow = 0;
        }
        width = SqlQueries.getInt(c, "width");
        formType = SqlQueries.getString(c, "formType");
        in_dex = SqlQueries.getInt(c, "in_dex");
        localeid = SqlQueries.getString(c, "localeid");
        return this;
    }

    /**
     * Includes content next to the loaded columns, and a null content prints as null.
     */
    @Override
    public String toString() {
        return "GridConfig{" +
                "formId='" + formId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", columnText='" + columnText + '\'' +
                ", columnTextMod='" + columnTextMod + '\'' +
                ", isShow=" + isShow +
                ", width=" + width +
                ", formType='" + formType + '\'' +
                ", in_dex=" + in_dex +
                ", localeid='" + localeid + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
