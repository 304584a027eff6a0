/*
 * Keeps saved login entries in the user_entity table. replaceUser first deletes a stored entry
 * with the same name and password. It then inserts the given entity inside an Observable, unless
 * the first three stored rows already contain an equal one. deleteUser removes an entry by name
 * and password the same way. Where clauses are built as text, with single quotes doubled by
 * escapeSql.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.UserEntity;

public class UserEntityDao {

    /**
     * 数据插入
     */
    public static void replaceUser(UserEntity entity) {

        // triggerRemove runs on the calling thread before the duplicate check, while the insert
        // itself runs inside the Observable.
        triggerRemove(entity);
        // 防止插入重复对象
        String query = "SELECT * FROM user_entity limit 3";
        // Only the rows returned by limit 3 are compared, using UserEntity.equals through
        // List.contains.
        if (!new CursorBeanLoader<UserEntity>().loadList(query, UserEntity.class).contains(entity)) {
            Observable.create((ObservableOnSubscribe<Object>) s -> {
                        insertUser(entity, s);
                    }
            ).compose(ResponseTransformer.applySchedulers()).subscribe();
        }
    }

    private static void insertUser(UserEntity entity, ObservableEmitter s) throws Exception {
        ContentValues values = new UserEntityValues(entity).toContentValues();

        DatabaseManager.insert("user_entity", values);
    }

    /**
     * 删除与 entity 用户名、密码相同的已有记录
     */
    private static void triggerRemove(UserEntity entity) {
        String query = "SELECT * FROM user_entity limit 3";
        for (UserEntity user : new CursorBeanLoader<UserEntity>().loadList(query, UserEntity.class)) {
            // Names and passwords are compared ignoring case here. The first match triggers one
            // delete whose where clause removes every row it matches, then the loop stops.
            if (user.getName().equalsIgnoreCase(entity.getName()) && user.getPwd().equalsIgnoreCase(entity.getPwd())) {
                // 删除 即将插入的重复对象
                String whereClause = String.format("name = '%s' AND pwd = '%s';", escapeSql(entity.getName()), escapeSql(entity.getPwd()));
                DatabaseManager.delete("user_entity",whereClause);  // 同时删除对应内容的多条数据
                break;
            }
        }
    }

    /**
     * 用于清除数据库内用户数据
     */
    public static void deleteUser(UserEntity entity) {
        // A null entity returns without touching the database.
        if (entity == null) return;

        Observable.create((ObservableOnSubscribe<Object>) s -> {
                    removeUserRecord(entity, s);
                }
        ).compose(ResponseTransformer.applySchedulers()).subscribe();

    }

    private static void removeUserRecord(UserEntity entity, ObservableEmitter s) throws Exception {
        // Example: the name a'b yields name = 'a''b', which keeps the quote inside the literal.
        String whereClause = String.format("name = '%s' AND pwd = '%s';", escapeSql(entity.getName()), escapeSql(entity.getPwd()));
        DatabaseManager.delete("user_entity", whereClause);
    }

    // 转义单引号，防止拼接 SQL 时被注入；null 仍写作 "null"
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public final static class UserEntityValues {
        UserEntity entity;

        public UserEntityValues(UserEntity entity) {
            this.entity = entity;
        }

        public ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put("name", entity.getName());
            v.put("pwd", entity.getPwd());
            if (entity.isRemember()) {
                // The remember flag is stored as 1 or 0.
                v.put("is_remember", 1);
            } else {
                v.put("is_remember", 0);
            }
            return v;
        }
    }
}
