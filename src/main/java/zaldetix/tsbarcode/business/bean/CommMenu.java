/*
 * Menu entry that can fill itself from a database cursor, with static helpers for badge counts and
 * for task lookup. Badges are set from push messages whose vouchtype is "采购入库单". Code "1" goes to
 * the menu titled "采购任务", code "4" to "检验任务", and other codes are skipped. isExsitPushTask reports
 * whether the list contains either of those two task menus.
 */
package zaldetix.tsbarcode.business.bean;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/**
 * 普通菜单
 */
public class CommMenu implements CursorMapper<CommMenu> {
    public int id;
    public int pid;
    public int show_index;
    public int resId;
    public String title;
    public int isShow;
    /**
     * msgCount is the badge number. The cursor mapping leaves it unchanged.
     */
    public int msgCount;

    public CommMenu() {
    }

    public CommMenu(int id, int pid, int show_index, int resId, String title, int isShow) {
        this.id = id;
        this.pid = pid;
        this.show_index = show_index;
        this.resId = resId;
        this.title = title;
        this.isShow = isShow;
    }

    /**
     * The current cursor row is written into this same object, which is returned. Each row
     * therefore needs its own instance.
     */
    @Override
    public CommMenu createByCursor(Cursor cursor) {
        this.id = SqlQueries.getInt(cursor, "id");
        this.pid = SqlQueries.getInt(cursor, "pid");
        this.show_index = SqlQueries.getInt(cursor, "show_index");
        this.resId = SqlQueries.getInt(cursor, "resId");
        this.title = SqlQueries.getString(cursor, "title");
        this.isShow = SqlQueries.getInt(cursor, "isShow");
        return this;
    }

    /**
     * Clearing first matters because changeMenuBadgeNum updates only matched menus. Without the
     * reset, a menu that got no push keeps its previous badge.
     */
    public static void reinitTaskMenuBadgeNum(List<CommMenu> data) {
        for (CommMenu MainMenu : data) {
            MainMenu.msgCount = 0;
        }
    }

    public static void changeMenuBadgeNum(ArrayList<PushItem> pushDatas, List<CommMenu> data) {
        for (PushItem pushData : pushDatas) {
            if("采购入库单".equals(pushData.getVouchtype())) {
                switch (pushData.getVouchcode()) {
                    case "1":
                        CommMenu menu = getMenuByTitle(data, "采购任务");
                        if (menu != null) {
                            // The push count overwrites the badge rather than adding to it, so the
                            // last push with code "1" wins.
                            menu.msgCount = pushData.getCount();
                        }
                        break;
                    case "4":
                        CommMenu mainMenu = getMenuByTitle(data, "检验任务");
                        if (mainMenu != null) {
                            mainMenu.msgCount = pushData.getCount();
                        }
                        break;
                }
            }
        }
    }

    /**
     * The list is scanned in order and the first title match is returned. The result is null when
     * none matches.
     */
    public static CommMenu getMenuByTitle(List<CommMenu> data, String title) {
        for (CommMenu MainMenu : data) {
            if (MainMenu.title.equals(title)) {
                return MainMenu;
            }

        }
        return null;
    }

    /**
     * Returns true as soon as any menu is titled "采购任务" or "检验任务", and false for an empty list or
     * one with no such title.
     */
    public static boolean isExsitPushTask(List<CommMenu> data){
        for (CommMenu MainMenu : data) {
            if (MainMenu.title.equals("采购任务")) {
                return true;
            }
            if (MainMenu.title.equals("检验任务")) {
                return true;
            }
        }
        return false;
    }
}
