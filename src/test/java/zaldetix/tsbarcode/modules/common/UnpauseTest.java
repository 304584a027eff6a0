/*
 * Each test pauses two jobs of one kind from the main menu, with a second between them so that
 * their pause times differ. It then opens the same screen again, taps a row in the unpause list,
 * and hands that list's result back to the screen by hand. The list shows the newest pause first,
 * so row 0 is the later pause and row 1 the earlier. The field main must be set by each test
 * before the pause helpers run, since they open their screens from it. Results are checked on the
 * detail screen, on the head's form, or in the stub server's box data.
 */
package zaldetix.tsbarcode.modules.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;
import static zaldetix.tsbarcode.testutil.Screens.settle;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.detail.DetailAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.move.transfer.TraBodyAct;
import zaldetix.tsbarcode.modules.move.transfer.TraHeadAct;
import zaldetix.tsbarcode.modules.whtask.WhTaskFlow;
import zaldetix.tsbarcode.modules.whtask.openpackage.OpenPkActivity;
import zaldetix.tsbarcode.modules.whtask.uppositon.UpPositionAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** 挂起 / 恢复: of two paused transfers, the one picked in UnpauseAct comes back with its scanned line. */
@RunWith(RobolectricTestRunner.class)
public class UnpauseTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /**
     * The logged-in main menu, set at the start of each test.
     */
    private MainMenuAct main;

    /** A transfer with the barcode scanned, paused from its head. */
    private void pause(String barcode) {
        ActivityController<TraHeadAct> head = ToolsFixture.transferHead(main);
        TraBodyAct body = ToolsFixture.scanInto(head.get(), barcode);
        Screens.scan(body.findViewById(R.id.ed_num), "100");
        // The body is finished first, so that bt_pause is pressed on the head.
        body.finish();
        head.get().findViewById(R.id.bt_pause).performClick();
        settle();
        // Two message dialogs come up one after the other, and each needs OK.
        ToolsFixture.confirm();
        ToolsFixture.confirm();
        // The head is destroyed, so the next pause or open starts a new head.
        head.pause().stop().destroy();
    }

    /** Taps the select cell of the row in UnpauseAct's table. */
    private static void tapRow(SmartTable<?> table, int row) {
        // Worked through at scaledDensity 1.0: 14 × 1.0 × 2.2 = 30.8, which the int cast truncates
        // to a row height of 30 pixels.
        float rowHeight = (int) (14 * table.getResources().getDisplayMetrics().scaledDensity * 2.2f);
        // Adding 1.5 skips one row height above the first row and lands in the middle of the
        // wanted row. Row 0 is hit at 30 × 1.5 = 45 and row 1 at 30 × 2.5 = 75.
        float y = rowHeight * (row + 1.5f);
        long t = SystemClock.uptimeMillis();
        // x = 5 keeps the tap in the leftmost cell. A DOWN and then an UP 50 ms later at the same
        // point make one tap.
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        settle();
    }

    @Test
    public void pickedBillComesBackWithItsScannedLine() throws InterruptedException {
        main = erp.loginToMainMenu("demo", "123");
        pause("B0001");
        Thread.sleep(1000); // a second later (pause times are in seconds): the list shows the newest first
        pause("B0002");

        TraHeadAct head = Screens.open(main, "移动", "调拨", TraHeadAct.class);
        UnpauseAct list = Screens.next(head, R.id.bt_unpause, UnpauseAct.class);
        list.findViewById(R.id.btn_ok).performClick();
        // Pressing OK before any row is picked only shows the Please_select_the_document_first
        // toast.
        assertEquals(list.getString(R.string.Please_select_the_document_first), ShadowToast.getTextOfLatestToast());
        // Row 0 is the newest pause, the transfer with B0002.
        tapRow(list.findViewById(R.id.table), 0);
        list.findViewById(R.id.btn_ok).performClick();
        ShadowActivity picked = shadowOf(list);
        // The head receives the list's result as on returning from UnpauseAct, then settles before
        // its body is opened.
        shadowOf(head).receiveResult(new Intent(head, UnpauseAct.class), picked.getResultCode(), picked.getResultIntent());
        settle(300);

        TraBodyAct body = Screens.next(head, R.id.bt_scan, TraBodyAct.class);
        DetailAct detail = Screens.next(body, R.id.bt_detail, DetailAct.class);
        RecyclerView rows = detail.findViewById(R.id.rv);
        // Only the picked transfer's line comes back: one row, B0002, and not both.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertShows(rows, "B0002");
    }

    /** An unpacking of X0001 with one item scanned, paused from OpenPkActivity. */
    private void pauseUnpacking(String item) {
        ActivityController<OpenPkActivity> pk = Screens.start(main, main.getString(R.string.wh_task), main.getString(R.string.open_box), OpenPkActivity.class);
        // X0001 is scanned first as the box, then the item, whose quantity is confirmed with
        // Enter.
        Screens.scan(pk.get(), R.id.ed_barcode, "X0001");
        Screens.scan(pk.get(), R.id.ed_barcode, item);
        Screens.enter(pk.get(), R.id.ed_num);
        Screens.click(pk.get(), R.id.bt_pause);
        ToolsFixture.confirm();
        ToolsFixture.confirm();
        pk.pause().stop().destroy();
    }

    /** Of two paused unpackings, the one picked in UnpauseOpenBoxAct (B0008) comes back; with B0007 the box is emptied. */
    @Test
    public void pausedUnpackingComesBackAndSubmits() throws InterruptedException {
        main = erp.loginToMainMenu("demo", "123");
        pauseUnpacking("B0007");
        Thread.sleep(1000); // newest first in the list
        pauseUnpacking("B0008");

        ActivityController<OpenPkActivity> screen = Screens.start(main, main.getString(R.string.wh_task), main.getString(R.string.open_box), OpenPkActivity.class);
        OpenPkActivity pk = screen.get();
        UnpauseOpenBoxAct list = Screens.next(pk, R.id.bt_unpause, UnpauseOpenBoxAct.class);
        // The unpacking screen is paused while the list is on top and resumed only after it
        // receives the result, the order an activity goes through when another returns to it.
        screen.pause();
        tapRow(list.findViewById(R.id.table), 0);
        list.findViewById(R.id.btn_ok).performClick();
        ShadowActivity picked = shadowOf(list);
        shadowOf(pk).receiveResult(new Intent(pk, UnpauseOpenBoxAct.class), picked.getResultCode(), picked.getResultIntent());
        screen.resume();
        settle(300);

        // B0007 is scanned after the restore, so the detail rows are the restored B0008 followed
        // by B0007, two in all.
        Screens.scan(pk, R.id.ed_barcode, "B0007");
        Screens.enter(pk, R.id.ed_num);
        DetailAct detail = Screens.next(pk, R.id.bt_detail, DetailAct.class);
        RecyclerView rows = detail.findViewById(R.id.rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertShows(rows, "B0008", "B0007");
        Screens.click(pk, R.id.bt_save);
        assertTrue(WhTaskFlow.children(WhTaskFlow.box(erp.server().data(), "X0001")).isEmpty());
    }

    /** A put-away of PI0001 onto the position, paused from UpPositionAct. */
    private void pausePutAway(String position) {
        ActivityController<UpPositionAct> up = Screens.start(main, "库房作业", "上架", UpPositionAct.class);
        // The source bill's barcode is scanned first, then cposition is set to the position being
        // paused.
        Screens.scan(up.get().findViewById(R.id.ed_barcode), "PI|1|st01|PI0001");
        Screens.field(up.get(), "cposition", position);
        Screens.click(up.get(), R.id.bt_pause);
        ToolsFixture.confirm();
        ToolsFixture.confirm();
        up.pause().stop().destroy();
    }

    /** Of two paused put-aways, the older one (onto A01) picked in UnpauseAct is the one that comes back. */
    @Test
    public void pickedPutAwayComesBack() throws InterruptedException {
        main = erp.loginToMainMenu("demo", "123");
        pausePutAway("A01");
        Thread.sleep(1000); // newest first in the list
        pausePutAway("A02");

        UpPositionAct up = Screens.open(main, "库房作业", "上架", UpPositionAct.class);
        UnpauseAct list = Screens.next(up, R.id.bt_unpause, UnpauseAct.class);
        // Row 1 is the older pause, the one onto A01.
        tapRow(list.findViewById(R.id.table), 1);
        list.findViewById(R.id.btn_ok).performClick();
        ShadowActivity picked = shadowOf(list);
        shadowOf(up).receiveResult(new Intent(up, UnpauseAct.class), picked.getResultCode(), picked.getResultIntent());
        settle(300);

        RecyclerView form = up.findViewById(R.id.rv);
        // The form keeps the text shown for the position in cposition, not the code A01 that was
        // entered.
        assertEquals("原料A区01架", FormConfig.getEdContentByFieldname("cposition", ((FormAdapter) form.getAdapter()).getDataList()));
    }
}
