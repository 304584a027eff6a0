/*
 * Builds the app's stored menu tree, then sets which child entries the signed-in user can see.
 * populateMenus can first empty the three menu tables. It then builds fixed lists of main and
 * child entries, with titles read from the activity's string resources, and hands each list to its
 * DAO to save. updateMenuAccess reads every saved child entry back and matches its title against
 * literal titles. For a match it asks BarcodeFlowDao whether the user holds the listed flow codes,
 * then writes 1 or 0 to both the child-menu and common-menu stores, keyed by the entry's id and
 * pid. It only acts on rows that populateMenus saved, so it follows that call.
 */
package zaldetix.tsbarcode.modules.menu;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.bean.ChildMenu;
import zaldetix.tsbarcode.business.bean.MainMenu;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ChildMenuDao;
import zaldetix.tsbarcode.communication.db.config.CommMenuDao;
import zaldetix.tsbarcode.communication.db.config.MainMenuDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;

/**
 * Holds no state: both methods are static and reach storage only through the DAO classes and
 * DatabaseManager.
 */
public class MenuSetup {

    /**
     * The activity is used only to resolve string resources, so each title is saved as the text
     * those resources give at the time of the call.
     */
    public static void populateMenus(Activity activity) {
        // Clearing runs before any save, so when a reset is flagged the tables are refilled from
        // the lists below instead of being mixed with older rows. comm_menu is emptied here, but
        // this method never writes to it.
        if (APP.isMenuResetNeeded()) {
            DatabaseManager.clearTable("main_menu");
            DatabaseManager.clearTable("child_menu");
            DatabaseManager.clearTable("comm_menu");
        }

        // In main entries the first argument runs 1 to 15, and those values reappear as the second
        // argument of the child entries below. Entries 1 to 12 pass -1 and count 1 to 12 in the
        // third argument; entries 13 to 15 pass -2 and restart that count at 1. The last argument
        // is 1 for every main entry except 6 and 10, which pass 0.
        List<MainMenu> mainMenus = new ArrayList<>();
        // 主菜单
        mainMenus.add(new MainMenu(1, -1, 1,
                R.drawable.ic_menu_in,
                activity.getString(R.string.in),
                1));// 入库
        mainMenus.add(new MainMenu(2, -1, 2,
                R.drawable.ic_menu_main_out,
                activity.getString(R.string.out),
                1));// 出库
        mainMenus.add(new MainMenu(3, -1, 3,
                R.drawable.ic_menu_move,
                activity.getString(R.string.move),
                1));// 移动
        mainMenus.add(new MainMenu(4, -1, 4,
                R.drawable.ic_menu_query,
                activity.getString(R.string.query),
                1));// 查询
        mainMenus.add(new MainMenu(5, -1, 5,
                R.drawable.ic_menu_whwork,
                activity.getString(R.string.wh_task),
                1));// 库房作业
        // Like entry 10, this passes 0 as its last argument. updateMenuAccess only touches child
        // entries, so nothing in this class changes that value later.
        mainMenus.add(new MainMenu(6, -1, 6,
                R.drawable.ic_menu_desktop,
                activity.getString(R.string.handy_page),
                0));// 手持桌面
        mainMenus.add(new MainMenu(7, -1, 7,
                R.drawable.ic_menu_push,
                activity.getString(R.string.push),
                1));// 推送
        mainMenus.add(new MainMenu(8, -1, 8,
                R.drawable.ic_menu_inventory,
                activity.getString(R.string.check),
                1));// 盘点
        mainMenus.add(new MainMenu(9, -1, 9,
                R.drawable.ic_kz,
                activity.getString(R.string.ext),
                1));// 拓展功能
        mainMenus.add(new MainMenu(10, -1, 10,
                R.drawable.ic_menu_whwork,
                activity.getString(R.string.MobilePrinting),
                0));// 移动打印
        mainMenus.add(new MainMenu(11, -1, 11,
                R.drawable.logout,
                activity.getString(R.string.logout),
                1));// 注销
        mainMenus.add(new MainMenu(12, -1, 12,
                R.drawable.ic_xiazai,
                activity.getString(R.string.Configuration_download),
                1));// 配置下载
        // These three share -2 in the second argument, which sets them apart from the -1 group
        // above. Their first arguments 13, 14 and 15 are the values the last three child groups
        // point to.
        mainMenus.add(new MainMenu(13, -2, 1, R.drawable.ic_menu_task_check, activity.getString(R.string.speed_check), 1));
        mainMenus.add(new MainMenu(14, -2, 2, R.drawable.ic_menu_task_caigou, activity.getString(R.string.total_check), 1));
        mainMenus.add(new MainMenu(15, -2, 3, R.drawable.ic_menu_whwork, activity.getString(R.string.fail_check), 1));

        // Main entries go to MainMenuDao in one call once the list is complete. Child entries are
        // saved separately at the end, so the main store is always written first.
        MainMenuDao.saveMenus(mainMenus, false);

        // Child entries are grouped by their second argument, which takes the main values 1, 2, 3,
        // 4, 5, 7, 8, 9, 13, 14 and 15. Main entries 6, 10, 11 and 12 get no children. The first
        // argument restarts at 1 in each group, so it only tells entries apart together with the
        // second. updateMenuAccess likewise addresses each entry by id and pid together.
        List<ChildMenu> childMenus = new ArrayList<>();
        // 入库子菜单
        childMenus.add(new ChildMenu(1, 1, 1,
                R.drawable.icon_rk_cg,
                activity.getString(R.string.purchase),
                1));
        // Within groups 1 to 9 the third argument counts up with the first (2 here, then 3, and so
        // on); groups 13 to 15 further down do not.
        childMenus.add(new ChildMenu(2, 1, 2,
                R.drawable.icon_rk_cp,
                activity.getString(R.string.pro_in),
                1));
        childMenus.add(new ChildMenu(3, 1, 3,
                R.drawable.ic_menu_oi,
                activity.getString(R.string.other_in),
                1));
        childMenus.add(new ChildMenu(4, 1, 4,
                R.drawable.ic_menu_pur_arr,
                activity.getString(R.string.title_purchase_arrival_head),
                1));
        childMenus.add(new ChildMenu(5, 1, 5,
                R.drawable.ic_menu_ww,
                activity.getString(R.string.os_in),
                1));
        childMenus.add(new ChildMenu(6, 1, 6,
                R.drawable.ic_menu_pur_refuse,
                activity.getString(R.string.refuse),
                1));
        childMenus.add(new ChildMenu(7, 1, 7,
                R.drawable.ic_menu_pur_refuse,
                activity.getString(R.string.OutsourcingRejection),
                1));
        childMenus.add(new ChildMenu(8, 1, 8,
                R.drawable.ic_menu_pur_arr,
                activity.getString(R.string.pur_in_z),
                1));
        childMenus.add(new ChildMenu(9, 1, 9,
                R.drawable.ic_menu_ww,
                activity.getString(R.string.os_in_z),
                1));

        // 出库子菜单
        childMenus.add(new ChildMenu(1, 2, 1,
                R.drawable.icon_ck_xs,
                activity.getString(R.string.saleout),
                1));
        // Group 2 holds five entries. Its fourth entry reuses R.string.out, the same resource as
        // main entry 2, so the two carry the same title text.
        childMenus.add(new ChildMenu(2, 2, 2,
                R.drawable.icon_ck_cl,
                activity.getString(R.string.mat_out),
                1));
        // 其他出库
        childMenus.add(new ChildMenu(3, 2, 3,
                R.drawable.ic_menu_oo,
                activity.getString(R.string.other_out),
                1));

        //出库
        childMenus.add(new ChildMenu(4, 2, 4,
                R.drawable.ic_menu_out,
                activity.getString(R.string.out),
                1));

        //待送达
        childMenus.add(new ChildMenu(5, 2, 5,
                R.drawable.ic_dsdd,
                activity.getString(R.string.title_pick),
                1));

        // 移动
        childMenus.add(new ChildMenu(1, 3, 1,
                R.drawable.ic_menu_tra,
                activity.getString(R.string.transfer),
                1));
        childMenus.add(new ChildMenu(2, 3, 2,
                R.drawable.ic_menu_posi_adjust,
                activity.getString(R.string.position_adjust),
                1));
        //下载
        childMenus.add(new ChildMenu(3, 3, 3,
                R.drawable.ic_jh,
                activity.getString(R.string.down),
                1));

        // 查询
        childMenus.add(new ChildMenu(1, 4, 1,
                R.drawable.ic_menu_search_inv,
                activity.getString(R.string.wh_query),
                1));
        // Group 4 ends with seven entries. Its third and seventh share the same icon, so only the
        // title tells them apart.
        childMenus.add(new ChildMenu(2, 4, 2,
                R.drawable.ic_menu_search_wh,
                activity.getString(R.string.warehouse_query),
                1));
        childMenus.add(new ChildMenu(3, 4, 3,
                R.drawable.ic_menu_search_position,
                activity.getString(R.string.po_query),
                1));
        //条码
        childMenus.add(new ChildMenu(4, 4, 4,
                R.drawable.ic_tmzd,
                activity.getString(R.string.code_main),
                1));
        //箱码
        childMenus.add(new ChildMenu(5, 4, 5,
                R.drawable.ic_xmda,
                activity.getString(R.string.boxCode_main),
                1));

        //生产记录
        childMenus.add(new ChildMenu(6, 4, 6,
                R.drawable.ic_sdjl,
                activity.getString(R.string.productionRecord),
                1));
        childMenus.add(new ChildMenu(7, 4, 7,
                R.drawable.ic_menu_search_position,
                activity.getString(R.string.Location_ledger_query),
                1));

        // 库房作业
        childMenus.add(new ChildMenu(1, 5, 1,
                R.drawable.ic_menu_fix_box,
                activity.getString(R.string.pull_box),
                1));
        // In group 5 the first, third and seventh entries share one icon, so icons do not identify
        // entries.
        childMenus.add(new ChildMenu(2, 5, 2,
                R.drawable.ic_menu_open_box,
                activity.getString(R.string.open_box),
                1));
        childMenus.add(new ChildMenu(3, 5, 3,
                R.drawable.ic_menu_fix_box,
                activity.getString(R.string.Combine),
                1));
        childMenus.add(new ChildMenu(4, 5, 4,
                R.drawable.ic_menu_inventory,
                activity.getString(R.string.checks),
                1));
        childMenus.add(new ChildMenu(5, 5, 5,
                R.drawable.ic_sj,
                activity.getString(R.string.up),
                1));
        //条码绑定
        childMenus.add(new ChildMenu(6, 5, 6,
                R.drawable.ic_tmgl,
                activity.getString(R.string.code_link),
                1));
        childMenus.add(new ChildMenu(7, 5, 7,
                R.drawable.ic_menu_fix_box,
                activity.getString(R.string.box_code_check),
                1));

        // 推送
        childMenus.add(new ChildMenu(1, 7, 1,
                R.drawable.ic_menu_task_caigou,
                activity.getString(R.string.purchase_task),
                1));
        // Group 7 gets two entries and group 8 gets one.
        childMenus.add(new ChildMenu(2, 7, 2,
                R.drawable.ic_menu_task_check,
                activity.getString(R.string.check_task),
                1));
        // 盘点
        childMenus.add(new ChildMenu(1, 8, 1,
                R.drawable.ic_menu_whwork,
                activity.getString(R.string.title_check),
                1));
        //拓展
        childMenus.add(new ChildMenu(1, 9, 1, R.drawable.ic_menu_whwork,
                activity.getString(R.string.fix_money),
                1));
        // Group 9 stops at three entries; none are added under main entry 12.
        childMenus.add(new ChildMenu(2, 9, 2, R.drawable.ic_menu_task_check,
                activity.getString(R.string.check_manage),
                1));
        childMenus.add(new ChildMenu(3, 9, 3, R.drawable.ic_menu_search_position,
                activity.getString(R.string.Barcode_scanning_details),
                1));

        // Groups 13 and 14 use the same six string resources and icons in the same order and
        // differ only in their second argument. Every entry in groups 13 to 15 passes 1 as the
        // third argument instead of counting up.
        childMenus.add(new ChildMenu(1, 13, 1, R.drawable.ic_menu_fix_box, activity.getString(R.string.come_check), 1));
        childMenus.add(new ChildMenu(2, 13, 1, R.drawable.ic_menu_open_box, activity.getString(R.string.pro_check), 1));
        childMenus.add(new ChildMenu(3, 13, 1, R.drawable.ic_menu_whwork, activity.getString(R.string.wh_check), 1));
        childMenus.add(new ChildMenu(4, 13, 1, R.drawable.ic_menu_oo, activity.getString(R.string.other_check), 1));
        childMenus.add(new ChildMenu(5, 13, 1, R.drawable.ic_menu_pur_refuse, activity.getString(R.string.pullback_check), 1));
        childMenus.add(new ChildMenu(6, 13, 1, R.drawable.ic_menu_oi, activity.getString(R.string.GSP_check), 1));

        // These are the same six entries as group 13, built as separate objects under 14.
        childMenus.add(new ChildMenu(1, 14, 1, R.drawable.ic_menu_fix_box, activity.getString(R.string.come_check), 1));
        childMenus.add(new ChildMenu(2, 14, 1, R.drawable.ic_menu_open_box, activity.getString(R.string.pro_check), 1));
        childMenus.add(new ChildMenu(3, 14, 1, R.drawable.ic_menu_whwork, activity.getString(R.string.wh_check), 1));
        childMenus.add(new ChildMenu(4, 14, 1, R.drawable.ic_menu_oo, activity.getString(R.string.other_check), 1));
        childMenus.add(new ChildMenu(5, 14, 1, R.drawable.ic_menu_pur_refuse, activity.getString(R.string.pullback_check), 1));
        childMenus.add(new ChildMenu(6, 14, 1, R.drawable.ic_menu_oi, activity.getString(R.string.GSP_check), 1));

        // Group 15 keeps the icon order of groups 13 and 14 but uses its own six string resources.
        childMenus.add(new ChildMenu(1, 15, 1, R.drawable.ic_menu_fix_box, activity.getString(R.string.comefail_check), 1));
        childMenus.add(new ChildMenu(2, 15, 1, R.drawable.ic_menu_open_box, activity.getString(R.string.profail_check), 1));
        childMenus.add(new ChildMenu(3, 15, 1, R.drawable.ic_menu_whwork, activity.getString(R.string.whfail_check), 1));
        childMenus.add(new ChildMenu(4, 15, 1, R.drawable.ic_menu_oo, activity.getString(R.string.otherfail_check), 1));
        childMenus.add(new ChildMenu(5, 15, 1, R.drawable.ic_menu_pur_refuse, activity.getString(R.string.pullbackfail_check), 1));
        childMenus.add(new ChildMenu(6, 15, 1, R.drawable.ic_menu_oi, activity.getString(R.string.gspfail_check), 1));

        // Every child entry, across all groups, reaches ChildMenuDao in a single call after the
        // whole list is built.
        ChildMenuDao.saveChildMenus(childMenus, false);

    }

    // Shows (1) or hides (0) child menus depending on the user's barcode flow rights
    public static void updateMenuAccess() {
        // Titles read back here are the resource text saved by populateMenus. The switch compares
        // them to fixed Chinese literals, so a row whose saved title is worded differently falls
        // to default and keeps its current show value.
        List<ChildMenu> childMenus = ChildMenuDao.getAllChildMenus();
        // Every row is visited, and each matched case runs its own flow queries. Codes shared
        // between cases, such as KC020103 in two cases, are therefore queried again for each
        // matching row.
        for (int i = 0; i < childMenus.size(); i++) {
            ChildMenu menu = childMenus.get(i);
            // A switch on a String compares with equals, so matching is exact and case-sensitive.
            // A null title makes the switch throw NullPointerException.
            switch (menu.title) {
                case "采购任务": {
                    // One code decides this entry: 1 is written exactly when the user holds
                    // KC020103 under KC02.
                    boolean show = BarcodeFlowDao.hasFlowByUser("KC02", "KC020103");
                    if (show) {
                        // Both branches write, so visibility is recomputed on every run instead of
                        // only being turned off, and an entry hidden earlier shows again once the
                        // code is held. The same id and pid key both the child store and the
                        // common store, which keeps the two in step.
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                case "检验任务": {
                    boolean show = BarcodeFlowDao.hasFlowByUser("KC02", "KC020106");
                    if (show) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                // Shown when any of the eight codes KC020101 to KC020108 is held. This set
                // includes the single codes the two task cases above check, so a user who sees
                // either task entry also sees this one.
                case "采购入库": {
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020101");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020102");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020103");
                    boolean show3 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020104");
                    boolean show4 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020105");
                    boolean show5 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020106");
                    boolean show6 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020107");
                    boolean show7 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020108");
                    // The negated AND equals an OR of the eight flags. For example, a user holding
                    // only KC020105 makes show4 true, the whole condition false, and the else
                    // branch writes 1.
                    if (!show1 && !show0 && !show2 && !show3 && !show4 && !show5 && !show6 && !show7) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    }
                    break;
                }
                // Five KC08 codes, checked in mixed order, make up the test; the entry is hidden
                // only when none is held.
                case "其他入库": {
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080101");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080105");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080103");
                    boolean show3 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080104");
                    boolean show4 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080102");
                    if (!show0 && !show4 && !show2 && !show3 && !show1) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    }
                    break;
                }
                // Four codes, KC030101 to KC030104, under KC03; any one is enough for 1.
                case "产成品入库": {
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030101");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030102");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030103");
                    boolean show3 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030104");
                    if (!show1 && !show0 && !show2 && !show3) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    }
                    break;
                }
                // The group argument here is the longer KC010510, and both codes begin with it;
                // either one is enough.
                case "委外到货": {
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC010510", "KC0105100102");
                    boolean show3 = BarcodeFlowDao.hasFlowByUser("KC010510", "KC0105100101");
                    if (show2 || show3) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                // The query order differs from the variable numbering, but it is a plain any-of
                // test over three KC01 codes, written as a negated AND like the purchase case.
                case "采购到货": {
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC01", "KC010101");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC01", "KC010103");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC01", "KC010102");
                    if (!show0 && !show1 && !show2) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    }
                    break;
                }
                // This is the only case that mixes lookups: KC100103 goes through hasFlowByOwner
                // while the other three codes go through hasFlowByUser. A true result from any of
                // the four gives 1.
                case "销售出库": {
                    boolean showby = BarcodeFlowDao.hasFlowByOwner("KC10", "KC100103");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC10", "KC100104");
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC10", "KC100101");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC10", "KC100102");
                    if (show1 || show0 || showby || show2) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                case "材料出库": {
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110101");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110104");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110102");
                    // Two of the six codes, KC11010201 and KC11010301, begin with KC110102 and
                    // KC110103 and are queried on their own. A user holding only one of the longer
                    // codes still gets 1.
                    boolean show3 = BarcodeFlowDao.hasFlowByUser("KC11", "KC11010201");
                    boolean show5 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110103");
                    boolean show4 = BarcodeFlowDao.hasFlowByUser("KC11", "KC11010301");
                    if (show1 || show0 || show2 || show3 || show4 || show5) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                // Two KC16 codes; either gives 1.
                case "其他出库": {
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC16", "KC160102");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC16", "KC160101");
                    if (show1 || show0) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                // Three KC09 codes tested as any-of.
                case "发货": {
                    boolean show0 = BarcodeFlowDao.hasFlowByUser("KC09", "KC090103");
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC09", "KC090102");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC09", "KC090101");
                    if (show1 || show0 || show2) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                // Four KC17 codes, KC170101 to KC170104; any of them gives 1.
                case "调拨": {
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170101");
                    boolean show2 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170104");
                    boolean show3 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170103");
                    boolean show4 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170102");

                    if (show1 || show2 || show3 || show4) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                // From here to the end each case depends on exactly one code, so the flag equals
                // that single lookup: KC190101 here, then KC210101, KC220101, KC240101, KC230101
                // and KC250101 in the cases below.
                case "货位调整": {
                    boolean show = BarcodeFlowDao.hasFlowByUser("KC19", "KC190101");
                    if (show) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                case "电商订单": {
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC21", "KC210101");
                    if (show1) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                case "来料检验": {
                    boolean show1 = BarcodeFlowDao.hasFlowByUser("KC22", "KC220101");
                    if (show1) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }

                    break;
                }
                // This case queries KC24 and the next one KC23, so the group codes do not follow
                // the case order; each case still pairs one group with one code under it.
                case "成品检验": {
                    boolean show = BarcodeFlowDao.hasFlowByUser("KC24", "KC240101");
                    if (show) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;
                }
                case "来料不良品处理": {
                    boolean show = BarcodeFlowDao.hasFlowByUser("KC23", "KC230101");
                    if (show) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;

                }
                // This is the last matched title; it follows the same write-both-stores pattern
                // with KC250101 under KC25.
                case "产品不良品处理": {
                    boolean show = BarcodeFlowDao.hasFlowByUser("KC25", "KC250101");
                    if (show) {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 1);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 1);
                    } else {
                        ChildMenuDao.setChildMenuShow(menu.id, menu.pid, 0);
                        CommMenuDao.setCommMenuShow(menu.id, menu.pid, 0);
                    }
                    break;

                }
                // A title with no case leaves both stores untouched for that row. Only rows whose
                // titles match a case are rewritten on each run.
                default:
                    break;
            }
        }
    }
}
