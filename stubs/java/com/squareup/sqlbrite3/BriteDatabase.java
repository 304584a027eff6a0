// Stand-in for SqlBrite 3's BriteDatabase (com.squareup.sqlbrite3): the served 3.2.0 is pre-AndroidX, so this one
// runs over androidx SupportSQLiteOpenHelper / SupportSQLiteDatabase, with only the members the app calls (no
// reactive queries: the app makes none).
package com.squareup.sqlbrite3;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Each call runs straight on the helper's database, and no write here notifies anything, while
 * SqlBrite's writes also notify the observable queries of the tables they change; this stub has no
 * reactive queries at all.
 */
public final class BriteDatabase {
    private static final String TAG = "BriteDatabase";
    private final SupportSQLiteOpenHelper helper;
    private volatile boolean logging;

    BriteDatabase(SupportSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void setLoggingEnabled(boolean enabled) {
        logging = enabled;
    }

    private SupportSQLiteDatabase writable() {
        return helper.getWritableDatabase();
    }

    private void log(String message, Object... args) {
        if (logging) {
            Log.d(TAG, args.length == 0 ? message : String.format(message, args));
        }
    }

    /**
     * Begins a transaction on the writable database; end it with {@link Transaction#end()}, after
     * {@link Transaction#markSuccessful()} to commit.
     */
    public Transaction newTransaction() {
        final SupportSQLiteDatabase db = writable();
        db.beginTransactionNonExclusive();
        log("TXN BEGIN");
        // This transaction has only markSuccessful and end, while SqlBrite's also offers close and
        // yieldIfContendedSafely.
        return new Transaction() {
            @Override
            public void markSuccessful() {
                log("TXN SUCCESS");
                db.setTransactionSuccessful();
            }

            @Override
            public void end() {
                db.endTransaction();
                log("TXN END");
            }
        };
    }

    public Cursor query(String sql, Object... args) {
        log("QUERY\n  sql: %s", sql);
        return helper.getReadableDatabase().query(sql, args);
    }

    public long insert(String table, int conflictAlgorithm, ContentValues values) {
        log("INSERT\n  table: %s\n  values: %s", table, values);
        return writable().insert(table, conflictAlgorithm, values);
    }

    public int delete(String table, String whereClause, String... whereArgs) {
        log("DELETE\n  table: %s\n  whereClause: %s", table, whereClause);
        return writable().delete(table, whereClause, whereArgs);
    }

    public int update(String table, int conflictAlgorithm, ContentValues values, String whereClause,
                      String... whereArgs) {
        log("UPDATE\n  table: %s\n  values: %s\n  whereClause: %s", table, values, whereClause);
        return writable().update(table, conflictAlgorithm, values, whereClause, whereArgs);
    }

    public void execute(String sql) {
        log("EXECUTE\n  sql: %s", sql);
        writable().execSQL(sql);
    }

    public interface Transaction {
        void markSuccessful();

        void end();
    }
}
