/*
 * Caches the home-page menu in the main_menu table and reads it back. saveMenus hands the list to
 * upsertMenus inside an Observable. upsertMenus inserts menus not yet stored and refreshes stored
 * ones, matching on id and pid together. loadMenus returns one shown or hidden group under a
 * parent, ordered by show_index. updateShowIndex writes a list's current order back into
 * show_index inside one transaction, and MainMenuValues builds the full row for a first insert.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;

import zaldetix.tsbarcode.business.bean.MainMenu;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;

/**
 * 主页菜单相关的数据库管理
 */
public class MainMenuDao {

    /**
     * 将所有菜单写入数据库
     *
     * @param menus   List <MainMenu>
     * @param isReset 是否更新 isShow state
     */
    public static void saveMenus(final List<MainMenu> menus, final boolean isReset) {
        try {
            // The work sits inside Observable.create, so nothing touches the database until
            // subscribe() is called; the compose step decides which schedulers it runs on.
            Observable.create((ObservableOnSubscribe<Object>) s -> {
                        upsertMenus(menus, isReset, s);
                    }
            ).compose(ResponseTransformer.applySchedulers()).subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void upsertMenus(List<MainMenu> menus, boolean isReset, ObservableEmitter s) throws Exception {
        int size = menus.size();
        for (int i = 0; i < size; i++) {
            MainMenu menu = menus.get(i);
            // Each menu is looked up by id and pid together, so the same id under two parents is
            // two separate rows.
            String sql = "select * from main_menu where id = " + menu.id + " and pid = "+menu.pid;
            CursorBeanLoader<MainMenu> loader = new CursorBeanLoader<>();
            List<MainMenu> beans = loader.loadList(sql, MainMenu.class);
            // Zero matches inserts the full row and exactly one match updates it; two or more
            // matches leave the rows as they are.
            if (beans.size() == 0) {// 首次登录
                ContentValues values = new MainMenuValues(menu).toContentValues();

                DatabaseManager.insert("main_menu", values);
            } else if (beans.size() == 1) {// 有缓存菜单
                MainMenu cache = beans.get(0);
                ContentValues values = new ContentValues();// 更新data
                // Only resId is refreshed on every save: title and show_index keep their stored
                // values, and isShow is overwritten only when isReset is true. Example: a stored
                // menu with id 3 and pid 0 that is hidden stays hidden after saveMenus(list,
                // false).
                values.put("resId", menu.resId);
                if (isReset) {
                    values.put("isShow", menu.isShow);
                }
                String whereClause = "id = ? and pid = ? ";
                String[] conditions = {String.valueOf(cache.id), String.valueOf(cache.pid)};

                DatabaseManager.update("main_menu", values, whereClause, conditions);
            }
        }
    }

    /**
     * 从数据库加载菜单数据
     *
     * @param isShow 1：查询已显示菜单， 0：更多菜单
     * @param pid    0：主菜单，
     * @return 按 show_index 排序的菜单列表
     */
    public static List<MainMenu> loadMenus(int isShow, int pid) {
        // Example: loadMenus(1, 0) returns the shown rows with pid 0, smallest show_index first,
        // which is the order updateShowIndex last wrote.
        String sql = "select * from main_menu where isShow = " + isShow + " and pid = " + pid + " order by show_index";
        CursorBeanLoader<MainMenu> loader = new CursorBeanLoader<>();
        return loader.loadList(sql, MainMenu.class);
    }

    /**
     * 将列表中的对象按照顺序 更新 show_index
     *
     * @param menus List
     */
    public static void updateShowIndex(List<MainMenu> menus) {
        // Runs on the io scheduler; an exception thrown by writeShowIndex reaches the error
        // consumer, which prints its stack trace.
        Observable.create((ObservableOnSubscribe<Object>) s -> {
                    writeShowIndex(menus, s);
                }
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(o -> { }, Throwable::printStackTrace);
    }

    private static void writeShowIndex(List<MainMenu> menus, ObservableEmitter s) throws Exception {
        int size = menus.size();
        // Every update in the loop runs inside this transaction; end() runs even when one throws.
        Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            for (int i = 0; i < size; i++) {
                MainMenu menu = menus.get(i);
                // The list position becomes the index, both on the object and in the table: for
                // [B, A], B gets 0 and A gets 1.
                menu.show_index = i;
                String sql = "update main_menu set show_index = " + i + " where id = '" + menu.id + "' and pid = '"+menu.pid+"';";
                DatabaseManager.getDatabase().execute(sql);
            }
            // Reached only when every update has returned; if one throws, end() closes the
            // transaction without it marked successful, so the updates are rolled back.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }

    }

    /**
     * @see MainMenuDao#saveMenus
     */
    public final static class MainMenuValues {
        MainMenu menu;

        public MainMenuValues(MainMenu menu) {
            this.menu = menu;
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            // show_index is not written here, so a new row gets whatever the table gives it until
            // updateShowIndex sets it.
            values.put("id", menu.id);
            values.put("pid", menu.pid);
            values.put("resId", menu.resId);
            values.put("title", menu.title);
            values.put("isShow", menu.isShow);
            return values;
        }
    }
}
