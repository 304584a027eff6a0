/*
 * Menu entry that can fill itself from a database cursor, with static helpers that clear badge
 * counts and set them from push messages. changeMenuBadgeNum acts only on pushes whose vouchtype
 * is "采购入库单". Code "1" targets the menu titled "采购任务", code "4" targets "检验任务", and other codes
 * are ignored.
 */
package zaldetix.tsbarcode.business.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/**
 * 子菜单实体类
 */
public class ChildMenu implements CursorMapper<ChildMenu> {
    public int id;
    public int pid;
    public int show_index;
    public int resId;
    public String title;
    public int isShow;
    /**
     * msgCount is the badge number. createByCursor does not set it, so it keeps whatever count the
     * instance already had.
     */
    public int msgCount;

    public ChildMenu() {
    }

    public ChildMenu(int id, int pid, int show_index,int resId, String title, int isShow) {
        this.id = id;
        this.pid = pid;
        this.show_index = show_index;
        this.resId = resId;
        this.title = title;
        this.isShow = isShow;
    }

    /**
     * The cursor's current row is copied into this instance, which is then returned. Reusing one
     * instance for several rows would leave every reference holding the last row's values.
     */
    @Override
    public ChildMenu createByCursor(Cursor cursor) {
        this.id = SqlQueries.getInt(cursor, "id");
        this.pid = SqlQueries.getInt(cursor, "pid");
        this.show_index = SqlQueries.getInt(cursor, "show_index");
        this.resId = SqlQueries.getInt(cursor, "resId");
        this.title = SqlQueries.getString(cursor, "title");
        this.isShow = SqlQueries.getInt(cursor, "isShow");
        return this;
    }

    /**
     * Without this reset, a menu with no matching push keeps its old count, because
     * changeMenuBadgeNum writes only to the menus it finds.
     */
    public static void reinitTaskMenuBadgeNum(List<ChildMenu> data) {
        for (ChildMenu MainMenu : data) {
            MainMenu.msgCount = 0;
        }
    }

    public static void changeMenuBadgeNum(ArrayList<PushItem> pushDatas, List<ChildMenu> data) {
        for (PushItem pushData : pushDatas) {
            if("采购入库单".equals(pushData.getVouchtype())) {
                switch (pushData.getVouchcode()) {
                    case "1":
                        ChildMenu menu = getMenuByTitle(data, "采购任务");
                        if (menu != null) {
                            // The count is assigned, not added. If two pushes have the same code,
                            // the later one replaces the earlier count.
                            menu.msgCount = pushData.getCount();
                        }
                        break;
                    case "4":
                        ChildMenu mainMenu = getMenuByTitle(data, "检验任务");
                        if (mainMenu != null) {
                            mainMenu.msgCount = pushData.getCount();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns the first menu whose title equals the one given, or null if no title matches.
     */
    public static ChildMenu getMenuByTitle(List<ChildMenu> data, String title) {
        for (ChildMenu MainMenu : data) {
            if (MainMenu.title.equals(title)) {
                return MainMenu;
            }

        }
        return null;
    }
}
