/*
 * Maps one module_config row to an object. createByCursor reads the four columns of the cursor's
 * current row into this instance and returns it, and the setters let code build a row before it is
 * written.
 */
package zaldetix.tsbarcode.communication.db.sqlitetable;

import android.database.Cursor;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/**
 * One row of the module_config table: a per-module switch (open) with optional text content,
 * keyed by module name and category description.
 */
public class ModuleConfig implements CursorMapper<ModuleConfig> {
    private String moduleName;
    private String categoryDescription;
    private boolean open;
    /**
     * Starts empty rather than null, but createByCursor overwrites it with whatever
     * SqlQueries.getString returns for category_content.
     */
    private String categoryContent = "";

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getCategoryContent() {
        return categoryContent;
    }

    public void setCategoryContent(String categoryContent) {
        this.categoryContent = categoryContent;
    }

    @Override
    public ModuleConfig createByCursor(Cursor c) {
        moduleName = SqlQueries.getString(c, "module_name");
        categoryDescription = SqlQueries.getString(c, "category_description");
        open = SqlQueries.getBoolean(c, "is_open");
        categoryContent = SqlQueries.getString(c, "category_content");
        return this;
    }
}
