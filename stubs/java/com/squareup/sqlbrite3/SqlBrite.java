// Stand-in for SqlBrite 3 (com.squareup.sqlbrite3.SqlBrite): the served 3.2.0 takes the pre-AndroidX
// android.arch SupportSQLiteOpenHelper, so this wraps the androidx one instead; only the members the app calls.
package com.squareup.sqlbrite3;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.reactivex.Scheduler;

public final class SqlBrite {

    SqlBrite() {
    }

    public BriteDatabase wrapDatabaseHelper(SupportSQLiteOpenHelper helper, Scheduler scheduler) {
        return new BriteDatabase(helper);
    }

    public static final class Builder {
        public SqlBrite build() {
            return new SqlBrite();
        }
    }
}
