/*
 * Tests that drive the app under Robolectric through the push screens. Each push settings test
 * logs in with the rule, builds the main menu from the intent the login screen started, and opens
 * the push settings from the options menu. The first test saves a 5 second interval and polls the
 * 采购任务 badge. It expects the badge to equal the number of arrival bills in the server's data that
 * still have an open line. The other tests check a picked arrival going on to receipt, the refusal
 * of an interval of 3, and the fallback for a number too large to parse.
 */
package zaldetix.tsbarcode.modules.pushtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.ChildMenu;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.modules.in.purchase.PurIBodyAct;
import zaldetix.tsbarcode.modules.in.purchase.PurIHeadAct;
import zaldetix.tsbarcode.modules.menu.MainBottomRvAdapter;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;
import zaldetix.tsbarcode.util.PrefUtil;

/**
 * Push switched on in 推送设置 polls the stand-in; its open arrivals raise the 采购任务 badge, and that
 * entry lists them; arrivals picked there go on to a purchase receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTaskTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /**
     * Set by openSettings and read by purchaseTaskBadge and the first test, so openSettings must
     * run before either of them reads it.
     */
    private ActivityController<MainMenuAct> menu;

    private PushSettingAct openSettings() {
        // The login screen only starts the menu, so the menu is built here from the intent it
        // started, keeping whatever that intent carries.
        Intent toMenu = shadowOf(erp.login("demo", "123")).getNextStartedActivity();
        menu = Robolectric.buildActivity(MainMenuAct.class, toMenu).setup();
        shadowOf(menu.get()).clickMenuItem(R.id.menu_push_setting);
        // ErpAppRule.next builds the screen the menu's click started and returns it.
        return ErpAppRule.next(menu.get(), PushSettingAct.class);
    }

    /** The badge count of 采购任务 in the 推送 group's sheet. */
    private int purchaseTaskBadge() {
        // Each call opens the 推送 sheet again, so every poll reads a fresh adapter.
        Screens.click(menu.get().findViewById(R.id.rv), "推送");
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv);
        // The sheet's RecyclerView is held before the dialog is dismissed, so its adapter can
        // still be read afterwards; dismissing keeps the next poll's getLatestDialog on the new
        // sheet.
        ShadowDialog.getLatestDialog().dismiss();
        for (ChildMenu m : ((MainBottomRvAdapter) sheet.getAdapter()).getDataList()) {
            if (m.title.equals("采购任务")) {
                return m.msgCount;
            }
        }
        // Fails the test, naming the missing title, when the sheet has no 采购任务 entry.
        throw new AssertionError("采购任务");
    }

    @Test
    public void openArrivalsRaiseTheBadgeAndAreListed() throws Exception {
        PushSettingAct settings = openSettings();
        settings.findViewById(R.id.open).performClick();
        // Settles the click on open before the interval is typed and saved.
        Screens.settle();
        ((EditText) settings.findViewById(R.id.ed_time)).setText("5");
        settings.findViewById(R.id.btn_ok).performClick();
        // Pauses and resumes the menu after the settings are saved, so that it resumes with push
        // switched on.
        menu.pause().resume();
        int badge = 0;
        // Waits up to 100 × 50 ms, about 5 s of real time, and stops at the first nonzero badge.
        // If the badge stays 0, the assertion below fails unless no bill is open.
        for (int i = 0; i < 100 && badge == 0; i++) {
            Thread.sleep(50);
            badge = purchaseTaskBadge();
        }
        int open = 0;
        for (JsonObject bill : erp.server().data().bills("arrival")) {
            // Counts a bill once however many of its lines are open: two open lines still add 1,
            // and a bill with none adds 0.
            open += ErpData.lines(bill).stream().anyMatch(l -> ErpData.openQty(l) > 0) ? 1 : 0;
        }
        assertEquals(open, badge);

        ReferListAct list = Screens.open(menu.get(), "推送", "采购任务", ReferListAct.class);
        Screens.assertShows(list.findViewById(R.id.rv), "ARR0001", "华东五金");
        menu.pause().stop().destroy(); // stops the poller
    }

    @Test
    public void pickedArrivalIsReceived() {
        // This overload starts from the rule itself, and no push setting is switched on before the
        // list opens.
        ReferListAct list = Screens.open(erp, "推送", "采购任务", ReferListAct.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        rows.scrollToPosition(2); // ARR0003 lies below the first screen
        Screens.settle();
        Screens.click(rows, "ARR0003");
        // Screens.next clicks the button and builds the screen that the click started.
        PurIHeadAct head = Screens.next(list, R.id.btn_ok_send, PurIHeadAct.class);
        PurIBodyAct body = Screens.next(head, R.id.bt_scan, PurIBodyAct.class);
        InboundFixture.receive(body, "B0004", "条码供应商与表头供应商不一致", "IN0001", "IN0002");

        assertEquals(100, erp.executed("arrival", "200301"), 0);
        assertEquals(50, erp.executed("arrival", "200302"), 0);
    }

    @Test
    public void tooShortIntervalIsRefused() {
        PushSettingAct settings = openSettings();
        ((EditText) settings.findViewById(R.id.ed_time)).setText("3");
        settings.findViewById(R.id.btn_ok).performClick();
        Screens.settle();
        // The toast is built from two string resources around "4", the shortest interval in
        // seconds; 3 is below it.
        assertEquals(settings.getString(R.string.shortest_push_interval_is) + "4" + settings.getString(R.string.Second),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intervalBeyondTheNumberRangeFallsBackToTheShortest() {
        PushSettingAct settings = openSettings();
        ((EditText) settings.findViewById(R.id.ed_time)).setText("99999999999");
        settings.findViewById(R.id.btn_ok).performClick();
        Screens.settle();
        // The saved interval falls back to "4", and the screen still closes rather than refusing
        // the value.
        assertEquals("4", PrefUtil.getString("pref_pushtime"));
        assertTrue(settings.isFinishing());
    }
}
