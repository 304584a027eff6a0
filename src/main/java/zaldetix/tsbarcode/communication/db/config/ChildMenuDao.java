/*
 * Keeps the child_menu table in line with menu lists from the app, identifying a row by the pair
 * id and pid. Each write is wrapped in an RxJava observable that starts on subscribe.
 * saveChildMenus and setChildMenuShow get their threading from
 * ResponseTransformer.applySchedulers, while updateShowIndexes runs on an io thread inside one
 * transaction. Reads map rows to ChildMenu objects synchronously through CursorBeanLoader.
 * show_index holds display order, and isShow decides whether getChildMenusByPid returns a row.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;
import zaldetix.tsbarcode.business.bean.ChildMenu;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;

public class ChildMenuDao {
    /**
     * 保存子菜单
     *
     * @param cover 是否覆盖原有的数据（即 isShow 属性项）
     */
    public static void saveChildMenus(final List<ChildMenu> menus, boolean cover) {
        try {
            // upsertMenus runs once the chain is subscribed, on the threads chosen by
            // ResponseTransformer.applySchedulers.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                upsertMenus(menus, cover, emitter);
            }).compose(ResponseTransformer.applySchedulers())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 增加或更新子菜单
     *
     * @param cover 是否根据此 menus 覆盖原有的数据（主要是 isShow 属性项）
     */
    private static void upsertMenus(List menus, boolean cover, ObservableEmitter emitter) throws Exception {
        String sql;
        ChildMenu exist;
        // Each menu is handled on its own with no transaction, so an exception part-way leaves the
        // earlier menus already written.
        for (int i = 0; i < menus.size(); i++) {
            ChildMenu menu = (ChildMenu) menus.get(i);
            // id and pid are placed unquoted into the SQL text.
            sql = "select * from child_menu where id = " + menu.id + " and pid= " + menu.pid;
            List<ChildMenu> existMenus = new CursorBeanLoader().loadList(sql, ChildMenu.class);
            // Zero matches inserts the full row, exactly one match updates it, and two or more
            // matches leave the rows untouched.
            if (existMenus.size() == 0) {
                // 向数据库插入记录
                DatabaseManager.insert(
                        "child_menu",
                        new ChildMenuValues(menu).toContentValues());
            } else if (existMenus.size() == 1) {
                exist = existMenus.get(0);
                ContentValues contentValues = new ContentValues();
                // An existing row always takes the new resId, while its title and show_index keep
                // their stored values.
                contentValues.put("resId", menu.resId);
                // With cover false, the stored isShow choice survives a resave; with cover true,
                // the list's isShow replaces it.
                if (cover) {
                    contentValues.put("isShow", menu.isShow); // 覆盖原始的数据库值
                }
                // The where clause uses the id and pid of the matched row, which equal the menu's
                // because the query selected on them.
                DatabaseManager.update("child_menu",
                        contentValues,
                        "id = ? and pid = ? ",
                        String.valueOf(exist.id),String.valueOf(exist.pid));
            }
        }
    }

    /**
     * 获取所有的菜单
     */
    public static List<ChildMenu> getAllChildMenus() {
        CursorBeanLoader loader = new CursorBeanLoader();
        String sql = "select * from child_menu";
        // There is no order by, so rows come back in whatever order the database gives.
        return loader.loadList(sql, ChildMenu.class);
    }

    /**
     * 根据父级菜单pid获取子菜单
     */
    public static List<ChildMenu> getChildMenusByPid(int pid) {
        CursorBeanLoader loader = new CursorBeanLoader();
        // Only rows under this parent with isShow = 1 are returned, in ascending show_index.
        String sql = "select * from child_menu where pid = " + pid + " and isShow = 1 order by show_index";
        return loader.loadList(sql, ChildMenu.class);
    }

    /**
     * 设置此 id 对应项是否显示
     */
    public static void setChildMenuShow(final int id, final int pid,final int isShow) {
        // The method returns without waiting for the write to run.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            writeChildMenuShow(isShow, id,pid, emitter);
        }).compose(ResponseTransformer.applySchedulers()).subscribe();
    }

    /**
     * 写入子菜单的是否显示选项
     */
    private static void writeChildMenuShow(int isShow, int id, int pid,ObservableEmitter emitter) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isShow", isShow);
        // The values are bound as arguments and both must match; a pair with no row updates
        // nothing.
        DatabaseManager.update("child_menu",
                contentValues,
                "id = ? and pid = ? ",
                String.valueOf(id), String.valueOf(pid));
    }

    /**
     * 根据 list 中 menu的顺序更新数据库中 对应项的 show_index
     *
     * @param menus 传入的集合对象会直接被修改，即 对应项会更新 show_index 值
     */
    public static void updateShowIndexes(final List<ChildMenu> menus) {
        // Errors go only to printStackTrace, so the caller is not told whether the reorder
        // succeeded.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            applyShowIndexes(menus, emitter);
        }).subscribeOn(Schedulers.io()).subscribe(o -> { }, Throwable::printStackTrace);
    }

    /**
     * 更新参与排序的菜单项的 show_index
     */
    private static void applyShowIndexes(List menus, ObservableEmitter emitter) throws Exception {
        // 设置事务
        final Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            int count = menus.size();
            String sql;
            for (int i = 0; i < count; i++) {
                ChildMenu menu = (ChildMenu) menus.get(i);
                // A menu's list position becomes its index both in memory and on disk, e.g. a list
                // of three menus gets show_index 0, 1 and 2 in order.
                menu.show_index = i;
                // Here id and pid are written as quoted literals.
                sql = "update child_menu set show_index = " + i + " where id = '" + menu.id+"' and pid = '"+menu.pid + "';";
                DatabaseManager.getDatabase().execute(sql);
            }
            // This runs only after all updates. An update that throws skips it.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * 值转换
     */
    public final static class ChildMenuValues {

        ChildMenu menu;

        public ChildMenuValues(ChildMenu menu) {
            this.menu = menu;
        }

        /**
         * Produces a full child_menu row. It is used only when a menu is new; existing rows change
         * through update instead.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("id", menu.id);
            values.put("pid", menu.pid);
            values.put("show_index", menu.show_index);
            values.put("resId", menu.resId);
            values.put("title", menu.title);
            values.put("isShow", menu.isShow);
            return values;
        }

    }
}
