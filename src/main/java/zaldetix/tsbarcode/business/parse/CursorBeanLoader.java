package zaldetix.tsbarcode.business.parse;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;

/**
 * Runs a query on the local database and maps each row to a new T through its CursorMapper.
 */
public class CursorBeanLoader<T> {

    /**
     * The sql must be complete (values already in it). clazz must implement CursorMapper and have
     * a no-argument constructor. The cursor is closed before returning.
     */
    @SuppressWarnings("unchecked")
    public List<T> loadList(String sql, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        Cursor cursor = DatabaseManager.query(sql);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                CursorMapper<T> mapper = (CursorMapper<T>) clazz.newInstance();
                list.add(mapper.createByCursor(cursor));
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
