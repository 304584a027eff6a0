/*
 * Defines the app's SQLite schema at version 8 and how a stored database moves to it. onCreate
 * builds every table inside one transaction, onDowngrade drops the tables and calls onCreate
 * again, and onUpgrade runs cumulative steps chosen by the old version. The column names here must
 * match the names that FormConfig, GridConfig and BarcodeFlow read through getColumnIndexOrThrow,
 * which throws when a column is missing.
 */
package zaldetix.tsbarcode.communication.db.sqlbrite;

import android.database.SQLException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class SqlBriteCallBack extends SupportSQLiteOpenHelper.Callback {
    SqlBriteCallBack() {
        // 8 is the schema version, so a stored version below it leads the helper to onUpgrade and
        // one above it leads to onDowngrade.
        super(8);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // The single transaction makes creation all-or-nothing: if any statement throws, the
        // finally block ends the transaction without setTransactionSuccessful, and SQLite rolls
        // back every table created so far.
        db.beginTransaction();
        // Each CREATE uses IF NOT EXISTS, so a rerun does not fail on tables that already exist.
        // BOOLEAN columns hold 0 or 1 and are read with SqlQueries.getBoolean, where only 1 is
        // true. Only module_config and rdrelation have a key column, an autoincrement integer id.
        // The other tables have no primary key, so they accept duplicate rows.
        try {
            //表单字段集合
            db.execSQL("CREATE TABLE IF NOT EXISTS formconfig(" +
                            "cardnumber VARCHAR," +
                            "vtid VARCHAR," +
                            "fieldname VARCHAR," +
                            "cox INT," +
                            "coy INT," +
                            "width INT," +
                            "height INT," +
                            "cardformula1 VARCHAR," +
                            "pubufts VARCHAR," +
                            "showit BOOLEAN," +
                            "tabindex INT," +
                            "maxlength INT," +
                            "cannull BOOLEAN," +
                            "canmodify BOOLEAN," +
                            "fieldtype INT," +
                            "refertype INT," +
                            "carditemnum VARCHAR," +
                            "vvaluedefault VARCHAR," +
                            "fieldtypename VARCHAR);"
            );

            //主菜单表

            db.execSQL("CREATE TABLE IF NOT EXISTS main_menu(" +
                    "id INT," +
                    "pid INT," +
                    "show_index INT," +
                    "resId INT," +
                    "title VARCHAR," +
                    "isShow INT" +
                    ");"
            );
            //子菜单表

            db.execSQL("CREATE TABLE IF NOT EXISTS child_menu(" +
                    "id INT," +
                    "pid INT," +
                    "show_index INT," +
                    "resId INT," +
                    "title VARCHAR," +
                    "isShow INT" +
                    ");"
            );
            //公共菜单表
            db.execSQL("CREATE TABLE IF NOT EXISTS comm_menu(" +
                    "id INT," +
                    "pid INT," +
                    "show_index INT," +
                    "resId INT," +
                    "title VARCHAR," +
                    "isShow INT" +
                    ");"
            );


            //用户实体信息
            db.execSQL("CREATE TABLE IF NOT EXISTS user_entity(" +
                    "name VARCHAR," +
                    "pwd VARCHAR," +
                    "is_remember BOOLEAN" +
                    ");"
            );

            //表格字段
            db.execSQL("CREATE TABLE IF NOT EXISTS GridConfig (\n" +
                    "  formId        VARCHAR,\n" +
                    "  columnId      VARCHAR,\n" +
                    "  columnText    VARCHAR,\n" +
                    "  columnTextMod VARCHAR,\n" +
                    "  isShow        BOOLEAN,\n" +//SQLite只有 0和1两个
                    "  width         INT,\n" +
                    "  formType      VARCHAR,\n" +
                    "  in_dex        INT,\n" +
                    "  localeid      VARCHAR\n" +
                    ")");

            //打印节点
            db.execSQL("CREATE TABLE IF NOT EXISTS printnode(" +
                            "moduleName VARCHAR," +
                            "id VARCHAR," +
                            "pid VARCHAR," +
                            "name VARCHAR," +
                            "isCheck BOOLEAN," +
                            "isExpand BOOLEAN," +
                            "usercode VARCHAR" +
                            ");"
            );
            // 单据字段表
            db.execSQL("CREATE TABLE IF NOT EXISTS voucher_fields(" +
                    "id INT," +
                    "tag VARCHAR," +
                    "sourcetype VARCHAR," +
                    "targettype VARCHAR," +
                    "sourcecolumn VARCHAR," +
                    "targetcolumn VARCHAR," +
                    "defaultvalue VARCHAR," +
                    "allownull BOOLEAN," +
                    "script VARCHAR);" //用来创建一些脚本存储的地方...
            );

            //放置一些模块配置
            db.execSQL("CREATE TABLE IF NOT EXISTS module_config\n" +
                    "(\n" +
                    "  id                   Integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +//自增id，模块名称，配置描述，是否开启
                    "  module_name          varchar                           NOT NULL,\n" +
                    "  category_description varchar,\n" +
                    "  is_open              boolean DEFAULT false,\n" +//是否开启
                    "  category_content     varchar\n" +
                    ");");

            //存放扫描配置信息
            db.execSQL("CREATE TABLE IF NOT EXISTS barcodeflow(" +
                    "cauth_id_root VARCHAR," +
                    "cuser_id VARCHAR," +
                    "cauth_id VARCHAR," +
                    "cauth_name_root VARCHAR," +
                    "cauth_name_second VARCHAR," +
                    "cauth_name_last VARCHAR," +
                    "ctype VARCHAR," +
                    "btemplate BOOLEAN," +
                    "cvalue VARCHAR," +
                    "cprojectcode VARCHAR);");
            // The id column is assigned by SQLite on insert, so it can be left out of the inserted
            // values.
            db.execSQL("create table if not exists rdrelation\n" +
                    "(\n" +
                    "  id       integer primary key autoincrement,\n" +
                    "  cvrrcode varchar,\n" +
                    "  inname   varchar,\n" +
                    "  outname  varchar,\n" +
                    "  cvrscode varchar,\n" +
                    "  cvbtid   varchar\n" +
                    ");");
            // Marks the work for commit, and without this call the endTransaction below rolls
            // everything back.
            db.setTransactionSuccessful();
        } finally {
            // Runs even when a CREATE throws, so the transaction is always closed before the
            // exception leaves onCreate.
            db.endTransaction();
        }
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table that onCreate builds is dropped here, together with one named menus, so all
        // stored rows are lost on a downgrade.
        db.execSQL("DROP TABLE IF EXISTS formconfig;");
        db.execSQL("DROP TABLE IF EXISTS menus;");
        db.execSQL("DROP TABLE IF EXISTS main_menu;");
        db.execSQL("DROP TABLE IF EXISTS child_menu;");
        db.execSQL("DROP TABLE IF EXISTS comm_menu;");
        db.execSQL("DROP TABLE IF EXISTS user_entity;");
        db.execSQL("DROP TABLE IF EXISTS GridConfig;");
        db.execSQL("DROP TABLE IF EXISTS printnode;");
        db.execSQL("DROP TABLE IF EXISTS voucher_fields;");
        db.execSQL("DROP TABLE IF EXISTS module_config;");
        db.execSQL("DROP TABLE IF EXISTS barcodeflow;");
        db.execSQL("DROP TABLE IF EXISTS rdrelation;");


        // Rebuilds the version 8 schema on the now empty database.
        onCreate(db);
    }

    /**
     * The cases fall through: starting at the case equal to oldVersion, every later step also
     * runs, and only case 7 ends with break. For example, oldVersion 3 drops menu, creates the
     * three menu tables in step 4, passes through 5 and 6, and clears the menu tables in step 7.
     * An oldVersion of 1, or any value above 7, lands in default and changes nothing, and
     * newVersion is never read.
     */
    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        //依次执行后续的升级步骤，出错则停止
        switch (oldVersion) {
            case 2:
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS printnode(" +
                            "moduleName VARCHAR," +
                            "id VARCHAR," +
                            "pid VARCHAR," +
                            "name VARCHAR," +
                            "isCheck BOOLEAN," +
                            "isExpand BOOLEAN," +
                            "usercode VARCHAR" +
                            ");"
                    );
                } catch (SQLException e) {
                    // The exception is only logged, so the helper sees a normal return and goes on
                    // to store the new version.
                    e.printStackTrace();
                    // Returning here skips every later step.
                    return;
                }
            case 3:
                try {
                    // IF EXISTS lets this step pass when no table named menu exists.
                    db.execSQL("DROP TABLE IF EXISTS menu;");
                } catch (SQLException e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    // This step uses the same column layout as onCreate, so a change to the menu
                    // tables has to be made in both places to keep fresh and upgraded databases
                    // alike.
                    db.execSQL("CREATE TABLE IF NOT EXISTS main_menu(" +
                            "id INT," +
                            "pid INT," +
                            "show_index INT," +
                            "resId INT," +
                            "title VARCHAR," +
                            "isShow INT" +
                            ");"
                    );
                    db.execSQL("CREATE TABLE IF NOT EXISTS child_menu(" +
                            "id INT," +
                            "pid INT," +
                            "show_index INT," +
                            "resId INT," +
                            "title VARCHAR," +
                            "isShow INT" +
                            ");"
                    );
                    db.execSQL("CREATE TABLE IF NOT EXISTS comm_menu(" +
                            "id INT," +
                            "pid INT," +
                            "show_index INT," +
                            "resId INT," +
                            "title VARCHAR," +
                            "isShow INT" +
                            ");"
                    );
                } catch (SQLException e) {
                    e.printStackTrace();
                    return;
                }
            // Versions 5 and 6 have no step of their own and fall straight into step 7.
            case 5:
            case 6:

            case 7:
                try {
                    // Only the rows of the menu tables are removed, and their structure stays.
                    deleteTablesContent(db);
                } catch (SQLException e) {
                    // Unlike the earlier steps, an error here is only logged, and the break below
                    // runs either way.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Statements run in the listed order, and if one throws, the tables after it are not cleared.
     */
    private void deleteTablesContent(SupportSQLiteDatabase db) {
        db.execSQL("DELETE FROM main_menu;");
        db.execSQL("DELETE FROM child_menu;");
        db.execSQL("DELETE FROM comm_menu;");
    }
}
