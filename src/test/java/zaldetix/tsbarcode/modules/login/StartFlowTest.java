/*
 * Drives the start screens under Robolectric against the server that ErpAppRule provides. Tests
 * reach screens either through erp.login and loginToMainMenu or by building activities directly,
 * then follow the intents they start with shadowOf and ErpAppRule.next. Server replies arrive
 * asynchronously, so ErpAppRule.idle or Screens.settle runs before dialogs, toasts, preferences or
 * database rows are checked. The tests rely on the seeded users demo/123, wh01/111 and sales/222.
 */
package zaldetix.tsbarcode.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.ChildMenu;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.config.ChildMenuDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.in.purchase.PurIHeadAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer.UpdatePwdAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;
import zaldetix.tsbarcode.util.LanguagesActivity;
import zaldetix.tsbarcode.util.PrefUtil;

/**
 * The start flow from the launcher against the ERP stand-in: log in, server settings, configuration download,
 * main menu, change password and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Each test gets the app, its server and the login helpers through this rule.
     */
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /**
     * An empty user name and empty server settings show their messages, a wrong password shows the
     * stand-in's message; the seeded password opens the main menu.
     */
    @Test
    public void login() {
        // An empty user name is reported by toast, while the wrong password below comes back as a
        // dialog carrying the server's message text.
        LoginAct noUser = erp.login("", "");
        assertEquals(noUser.getString(R.string.User_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        LoginAct wrong = erp.login("demo", "999");
        assertEquals("用户[demo]密码错误", Screens.dialog());
        // A refused login starts nothing, so getNextStartedActivity returns null.
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        LoginAct login = erp.login("demo", "123");
        assertEquals(MainMenuAct.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login stores isLogin in preferences, which the logout test later expects to
        // be cleared.
        assertTrue(PrefUtil.getBoolean("isLogin"));

        // Blanking the saved server settings comes after the good login because it overwrites what
        // the rule saved; with them empty, the login stops at the config_info_bad toast and starts
        // no activity.
        ErpAppRule.saveSettings("", "", "");
        LoginAct noServer = erp.login("demo", "123");
        assertEquals(noServer.getString(R.string.config_info_bad), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(noServer).getNextStartedActivity());
    }

    /** Settings are tested against the server, saved and read back by the next SettingAct. */
    @Test
    public void settings() {
        // Built directly rather than through erp.login, so only the settings button is exercised.
        LoginAct login = org.robolectric.Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.img_setting).performClick();
        SettingAct setting = ErpAppRule.next(login, SettingAct.class);
        // read back what the rule saved
        assertEquals(erp.server().address(), ((EditText) setting.findViewById(R.id.ed_service_address)).getText().toString());

        ((EditText) setting.findViewById(R.id.ed_service_name)).setText("Other");
        ((EditText) setting.findViewById(R.id.ed_printer)).setText("仓库标签打印机");
        // The connection test waits on the server; idle lets its reply reach the dialog before the
        // text is read, and only the ending is compared, so any leading text is not checked.
        setting.findViewById(R.id.btn_test).performClick();
        ErpAppRule.idle();
        assertTrue(Screens.dialog().endsWith("ERP stand-in V1.0 (erpstub)"));

        // Confirming must start LoginAct; the saved values are checked below.
        setting.findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        // A fresh SettingAct proves the values were stored, not just left in the first activity's
        // views.
        SettingAct again = org.robolectric.Robolectric.buildActivity(SettingAct.class).setup().get();
        assertEquals("Other", ((EditText) again.findViewById(R.id.ed_service_name)).getText().toString());
        assertEquals("仓库标签打印机", ((EditText) again.findViewById(R.id.ed_printer)).getText().toString());
    }

    /** 查找打印机 lists the stand-in's two printers in a sheet; the one picked fills the printer field. */
    @Test
    public void findPrinter() {
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        // The sheet is found by the tag "dialog"; Screens.pick chooses the row whose colunm2 text
        // matches, and picking it must write that name into ed_printer.
        Screens.click(setting, R.id.btn_find_print);
        BottomSheetFragment sheet = (BottomSheetFragment) setting.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.pick(sheet.getDialog().findViewById(R.id.rv), r -> r.colunm2, "办公室A4打印机");
        assertEquals("办公室A4打印机", ((EditText) setting.findViewById(R.id.ed_printer)).getText().toString());
    }

    /** English chosen in LanguagesActivity shows in the settings and rebuilds the grid columns at the next login. */
    @Test
    public void language() {
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        Screens.click(setting, R.id.ll_language);
        // The language screen is started for a result, so the test builds LanguagesActivity from
        // that same intent and then hands a result back to SettingAct itself.
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class, pick).setup().get();
        languages.findViewById(R.id.rl_en).performClick();
        // Tapping English must finish the language screen at once.
        assertTrue(languages.isFinishing());
        shadowOf(setting).receiveResult(pick, Activity.RESULT_CANCELED, null);

        SettingAct again = Robolectric.buildActivity(SettingAct.class).setup().get();
        assertEquals("English", ((TextView) again.findViewById(R.id.tv_language)).getText().toString());
        // The column check only holds after a login made with English chosen.
        erp.loginToMainMenu("wh01", "111");
        // Only the first GridConfig row is checked; get(0) throws if the table is empty.
        GridConfig column = new CursorBeanLoader<GridConfig>().loadList("select * from GridConfig limit 1", GridConfig.class).get(0);
        assertEquals(column.getColumnId(), column.getColumnText()); // English shows the column ids
    }

    /** The login downloads the forms, the user's barcode flows and the in/out type relations. */
    @Test
    public void configurationDownload() {
        // Each table is checked only for having rows, not for its contents.
        erp.loginToMainMenu("wh01", "111");
        assertTrue(DatabaseManager.hasRows("formconfig"));
        assertTrue(DatabaseManager.hasRows("voucher_fields"));
        assertTrue(DatabaseManager.hasRows("rdrelation"));
        assertTrue(DatabaseManager.hasRows("barcodeflow"));
        // Children of menu group 1 stored for wh01 after the download, compared by title.
        List<String> shown = titles(ChildMenuDao.getChildMenusByPid(1));
        assertTrue(shown.toString(), shown.contains("采购入库"));     // wh01 holds KC020101
        assertFalse(shown.toString(), shown.contains("产成品入库"));  // but no KC0301xx
    }

    /** The main menu's group 入库 lists what wh01 may use, and a child opens its screen. */
    @Test
    public void mainMenuOpensScreen() {
        MainMenuAct main = erp.loginToMainMenu("wh01", "111");
        RecyclerView grid = main.findViewById(R.id.rv);
        assertEquals(10, grid.getAdapter().getItemCount()); // 12 groups less the two hidden ones
        Screens.click(grid, "入库");

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView children = sheet.findViewById(R.id.bottom_rv);
        // -1 marks that 采购入库 was not seen; getChildCount counts only the rows laid out, so the
        // search and the 产成品入库 check cover those rows.
        int purchase = -1;
        for (int i = 0; i < children.getChildCount(); i++) {
            TextView title = children.getChildAt(i).findViewById(R.id.title);
            assertFalse("产成品入库".contentEquals(title.getText()));
            if ("采购入库".contentEquals(title.getText())) {
                purchase = i;
            }
        }
        assertTrue(purchase >= 0);
        // Tapping the title must start PurIHeadAct, read from the intent the main menu started.
        children.getChildAt(purchase).findViewById(R.id.title).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PurIHeadAct.class.getName(), opened.getComponent().getClassName());
    }

    /** A child dragged to the front of 入库 stays there when the group is reopened and after a new login. */
    @Test
    public void reorderKept() throws Exception {
        MainMenuAct main = erp.loginToMainMenu("wh01", "111");
        Screens.click(main.findViewById(R.id.rv), "入库");
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView children = sheet.findViewById(R.id.bottom_rv);
        // The last adapter position is moved to position 0, and its first text is kept to compare
        // after reopening.
        int last = children.getAdapter().getItemCount() - 1;
        String moved = Screens.texts(children.findViewHolderForAdapterPosition(last).itemView).get(0);
        // ItemTouchHelper adds itself as an item decoration, so the last decoration is taken as
        // the helper and its private mCallback is read by reflection; calling onMove directly
        // performs the move without simulated touch events.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(children.getItemDecorationAt(children.getItemDecorationCount() - 1)))
                .onMove(children, children.findViewHolderForAdapterPosition(last), children.findViewHolderForAdapterPosition(0));
        sheet.dismiss();
        Screens.settle(); // the dismiss listener saves the order

        // The moved child must be first both when the group is reopened in the same session and
        // after a new login.
        Screens.click(main.findViewById(R.id.rv), "入库");
        assertEquals(moved, Screens.texts(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv)).get(0));
        Screens.click(erp.loginToMainMenu("wh01", "111").findViewById(R.id.rv), "入库");
        assertEquals(moved, Screens.texts(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv)).get(0));
    }

    /**
     * UpdatePwdAct changes the password, the next login needs the new one; logout returns to LoginAct, and
     * the next user's login shows that user's menu.
     */
    @Test
    public void changePasswordAndLogout() throws Exception {
        MainMenuAct main = erp.loginToMainMenu("wh01", "111");
        shadowOf(main).clickMenuItem(R.id.menu_update_pwd);
        UpdatePwdAct update = ErpAppRule.next(main, UpdatePwdAct.class);
        ((EditText) update.findViewById(R.id.oldPwd)).setText("111");
        ((EditText) update.findViewById(R.id.newPwd)).setText("4321");
        ((EditText) update.findViewById(R.id.confirmNewPwd)).setText("4321");
        // Saving waits for the server, then a confirmation dialog must be accepted and its
        // follow-up processed before LoginAct is started.
        update.findViewById(R.id.save).performClick();
        ErpAppRule.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ErpAppRule.idle();
        Intent back = shadowOf(update).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the relaunched LoginAct replace the whole back stack, so
        // the main menu cannot be returned to.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The old password 111 must now fail with the server's message, and 4321 must succeed.
        erp.login("wh01", "111");
        assertEquals("用户[wh01]密码错误", Screens.dialog());
        main = erp.loginToMainMenu("wh01", "4321");

        // 注销 is an entry of the main grid; tapping it must start LoginAct and clear isLogin.
        Screens.click(main.findViewById(R.id.rv), "注销");
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), out.getComponent().getClassName());
        assertFalse(PrefUtil.getBoolean("isLogin"));
        // The server data is locked while its login rows are walked, as the other tests lock it
        // before touching it; if there were no rows, last would stay null and the assertion would
        // throw a NullPointerException.
        synchronized (erp.server().data()) {
            JsonObject last = null;
            for (JsonObject l : erp.server().data().rows("logins")) {
                last = l;
            }
            assertTrue(last.has("logout"));
        }
        erp.loginToMainMenu("sales", "222");
        assertFalse(titles(ChildMenuDao.getChildMenusByPid(1)).contains("采购入库")); // wh01's, not sales'
    }

    /**
     * Collects the titles in the order the menus come back, for contains checks and readable
     * failure messages.
     */
    private static List<String> titles(List<ChildMenu> menus) {
        List<String> out = new ArrayList<>();
        for (ChildMenu m : menus) {
            out.add(m.title);
        }
        return out;
    }
}
