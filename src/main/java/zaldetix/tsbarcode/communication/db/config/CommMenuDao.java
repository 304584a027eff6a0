/*
 * Manages the comm_menu table of frequently used menus, each row keyed by id and pid and carrying
 * a title, resId, show_index and isShow flag. findCommMenus, the two getters and deleteCommMenu
 * run synchronously on the caller's thread. saveCommMenu, setCommMenuShow and
 * updateCommShowIndexes wrap their writes in RxJava observables that start on subscribe. Display
 * order comes from show_index, which updateCommShowIndexes rewrites in one transaction from the
 * order of a given list.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;
import zaldetix.tsbarcode.business.bean.CommMenu;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;

/**
 * @Description 常用菜单偏好表
 */
public class CommMenuDao {
    /**
     * 查找是否有
     */
    public static List<CommMenu> findCommMenus(int pid,int id) {
        CursorBeanLoader loader = new CursorBeanLoader();
        // Returns every row with this pid and id, so a caller can check whether a menu is already
        // saved before calling saveCommMenu.
        String sql = "select * from comm_menu where pid = " + pid+" and id ="+id;
        return loader.loadList(sql, CommMenu.class);
    }
    /**
     * 保存常用菜单
     */
    public static void saveCommMenu(final CommMenu menu) {
        // The row is inserted without looking for an existing one with the same id and pid, so
        // duplicates are avoided only by checking findCommMenus first or by a table constraint.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            insertCommMenu(menu, emitter);
        }).compose(ResponseTransformer.applySchedulers())
                .subscribe();
    }

    /**
     * 增加常用菜单
     */
    private static void insertCommMenu(CommMenu menu, ObservableEmitter emitter) throws Exception {
        // 插入 menu
        DatabaseManager.insert(
                "comm_menu",
                new CommMenuValues(menu).toContentValues()
        );
    }

    /**
     * 获取所有的菜单
     */
    public static List<CommMenu> getAllCommMenus() {
        CursorBeanLoader loader = new CursorBeanLoader();
        // Includes hidden rows, ordered by show_index.
        String sql = "select * from comm_menu order by show_index";
        return loader.loadList(sql, CommMenu.class);
    }

    /**
     * 获取参与显示排序常用菜单
     */
    public static List<CommMenu> getVisibleCommMenus() {
        CursorBeanLoader loader = new CursorBeanLoader();
        // Same order as getAllCommMenus, but limited to rows with isShow = 1.
        String sql = "select * from comm_menu where isShow = 1 order by show_index";
        return loader.loadList(sql, CommMenu.class);
    }

    /**
     * 设置 参数 id , pid 对应常用菜单的是否显示
     */
    public static void setCommMenuShow(final int id,final int pid, final int isShow) {
        // Returns before the update runs; id and pid are bound as arguments rather than
        // concatenated.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            writeCommMenuShow(isShow, id,pid, emitter);
        }).compose(ResponseTransformer.applySchedulers()).subscribe();
    }

    /**
     * 写入常用菜单的是否显示选项
     */
    private static void writeCommMenuShow(int isShow, int id,int pid, ObservableEmitter emitter) throws Exception {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isShow", isShow);
        DatabaseManager.update("comm_menu",
                contentValues,
                "id = ? and pid = ? ",
                String.valueOf(id), String.valueOf(pid));
    }
    /**
     * 根据 参数id ，pid，删除常用菜单项
     */
    public static void deleteCommMenu(int id,int pid)  {
        // Runs synchronously on the calling thread, unlike the other writes here, and puts the two
        // ints straight into the where clause.
        String whereClause="id = "+id+" and pid = "+pid;
        // 删除数据库中数据
        DatabaseManager.delete("comm_menu",
                whereClause);
    }
    /**
     * 根据 list 中 常用菜单的顺序更新数据库中 对应项的 show_index
     *
     * @param menus 传入的集合对象会直接被修改，即 对应项会更新 show_index 值
     */
    public static void updateCommShowIndexes(final List<CommMenu> menus) {
        // The reorder runs on an io thread, and its errors reach only printStackTrace.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            applyCommShowIndexes(menus, emitter);
        }).subscribeOn(Schedulers.io()).subscribe(o -> { }, Throwable::printStackTrace);
    }

    /**
     * 更新参与排序的常用菜单项的 show_index
     */
    private static void applyCommShowIndexes(List menus, ObservableEmitter emitter) throws Exception {
        // 设置事务
        final Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        int count = menus.size();
        String sql;
        try {
            for (int i = 0; i < count; i++) {
                CommMenu menu = (CommMenu) menus.get(i);
                // The caller's objects take their new show_index as each update is sent, e.g. for
                // the list [B, A], B gets 0 and A gets 1.
                menu.show_index = i;
                sql = "update comm_menu set show_index = " + i + " where id = '" + menu.id+"' and pid = '"+menu.pid + "';";
                DatabaseManager.getDatabase().execute(sql);
            }
            // This runs only after all updates. An update that throws skips it; end() always runs.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }
    /**
     * CommMenu 到 ContentValues 的转换
     */
    public final static class CommMenuValues {

        CommMenu menu;

        public CommMenuValues( CommMenu menu) {
            this.menu=menu;
        }
        /**
         * Maps each CommMenu field to the comm_menu column of the same name for insertCommMenu.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("id",menu.id);
            values.put("pid",menu.pid);
            values.put("show_index",menu.show_index);
            values.put("resId",menu.resId);
            values.put("title",menu.title);
            values.put("isShow",menu.isShow);
            return values;
        }
    }



}
