/*
 * Caches voucher field mappings in the voucher_fields table. saveVoucherFields hands a non-empty
 * list to writeVoucherFields on the io scheduler, which inserts one row per item inside a single
 * transaction. VoucherFieldsValues turns each item into its column values. Errors go to Log.e in
 * the error consumer instead of reaching the caller.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;

import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.VoucherFields;

public class VoucherFieldsDao {

    /**
     * 将 list 存入数据库
     *
     * @param data List
     */
    public static void saveVoucherFields(List<VoucherFields> data) {
        // A null or empty list only logs a debug message and writes nothing.
        if (data != null && !data.isEmpty()) {
            Observable.create((ObservableOnSubscribe<Object>) s -> {
                writeVoucherFields(data, s);
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(o -> { }, e -> Log.e("TAG", "saveVoucherFields", e));
        } else
            Log.d("TAG", "data: 数据为空集合");
    }

    private static void writeVoucherFields(List<VoucherFields> data, ObservableEmitter s) throws Exception {
        Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            // Unlike PrintNodeDao.writeNodes, nothing is deleted before inserting, so existing
            // rows are left in place.
            for (VoucherFields code : data) {

                ContentValues values = new VoucherFieldsValues(code).toContentValues();
                DatabaseManager.insert("voucher_fields", values);
            }

            // Reached only when every insert has returned; a throw skips it, so end() closes the
            // transaction unmarked.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * @see VoucherFieldsDao
     */
    public final static class VoucherFieldsValues {
        VoucherFields fields;

        public VoucherFieldsValues(VoucherFields fields) {
            this.fields = fields;
        }

        public ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put("id", fields.getId());
            v.put("tag", fields.getTag());
            v.put("sourcetype", fields.getSourcetype());
            v.put("targettype", fields.getTargettype());
            v.put("sourcecolumn", fields.getSourcecolumn());
            v.put("targetcolumn", fields.getTargetcolumn());
            v.put("defaultvalue", fields.getDefaultvalue());
            // allownull is stored as 1 or 0.
            if (fields.isAllownull()) {
                v.put("allownull", 1);
            } else {
                v.put("allownull", 0);
            }
            v.put("script", fields.getScript());

            return v;
        }
    }
}
