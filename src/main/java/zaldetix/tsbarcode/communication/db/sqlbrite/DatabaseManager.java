/*
 * Opens one SQLite database through SqlBrite and exposes it through static helpers for insert,
 * query, update, delete and row checks. Class initialization creates the single instance, and its
 * constructor builds the database, so the first call to any static member leaves the connection
 * ready. The schema and its versions come from SqlBriteCallBack. Cursors returned here belong to
 * the caller, who must close them.
 */
package zaldetix.tsbarcode.communication.db.sqlbrite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import zaldetix.tsbarcode.app.APP;

public class DatabaseManager {
    private static com.squareup.sqlbrite3.BriteDatabase database;
    /**
     * Created eagerly during class initialization, and its constructor is what fills database, so
     * any static call finds that field already set.
     */
    private final static DatabaseManager instance = new DatabaseManager();

    public static com.squareup.sqlbrite3.BriteDatabase getDatabase() {
        return database;
    }

    private DatabaseManager() {
        database = createDatabase();
    }

    private com.squareup.sqlbrite3.BriteDatabase createDatabase() {
        SupportSQLiteOpenHelper.Configuration configuration =
                SupportSQLiteOpenHelper.Configuration.builder(APP.getAppContext())
                        .name("zaldetix.db")
                        .callback(new SqlBriteCallBack())
                        .build();
        SupportSQLiteOpenHelper factory = new FrameworkSQLiteOpenHelperFactory().create(configuration);
        // SqlBrite delivers query notifications on the IO scheduler passed here.
        com.squareup.sqlbrite3.BriteDatabase bd = new com.squareup.sqlbrite3.SqlBrite.Builder()
                .build()
                .wrapDatabaseHelper(factory, io.reactivex.schedulers.Schedulers.io());
        bd.setLoggingEnabled(false);//log输出开关
        return bd;
    }

    public static void insert(String table, ContentValues c) {
        // With CONFLICT_FAIL, a constraint violation makes the insert fail, and the row id that
        // insert returns is not passed on.
        database.insert(table, SQLiteDatabase.CONFLICT_FAIL, c);
    }

    /**
     * The caller must close the returned cursor, as hasRows does.
     */
    public static Cursor query(String query) {
        Cursor c = database.query(query);
        return c;
    }

    public static void delete(String table, String query) {
        database.delete(table, query, new String[0]);
    }

    /**
     * whereArgs are bound in order to the ? placeholders in whereClause, and a clause that matches
     * no row changes nothing.
     */
    public static void update(@NonNull String table, @NonNull ContentValues values, @Nullable String whereClause, @Nullable String... whereArgs) {
        database.update(table, SQLiteDatabase.CONFLICT_FAIL, values, whereClause, whereArgs);
    }

    public static void clearTable(String tableName) {
        // newTransaction has already begun the transaction, so calling markSuccessful before end
        // commits the delete, and ending without it would roll the delete back.
        com.squareup.sqlbrite3.BriteDatabase.Transaction transaction = getDatabase().newTransaction();//默认直接就开启了事务....
        // An empty where clause deletes every row of the table.
        DatabaseManager.delete(tableName, "");
        transaction.markSuccessful();
        transaction.end();
    }

    public static Cursor queryTable(String tableName) {
        // The table name goes into the SQL unquoted, so it must be a plain table name.
        return DatabaseManager.query("select * from " + tableName + " ;");
    }

    public static boolean hasRows(String tableName) {
        Cursor c = queryTable(tableName);
        boolean rst = false;
        // A null cursor and a cursor with zero rows both give false, and the cursor is closed in
        // either case.
        if (c != null && c.getCount() > 0) {
            rst=true;
        }
        if (c != null) {
            c.close();
        }
        return rst;
    }
}
