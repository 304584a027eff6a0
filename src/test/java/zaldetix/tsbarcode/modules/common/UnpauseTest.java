package zaldetix.tsbarcode.modules.common;

import static org.junit.Assert.assertEquals;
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
import zaldetix.tsbarcode.modules.common.detail.DetailAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.move.transfer.TraBodyAct;
import zaldetix.tsbarcode.modules.move.transfer.TraHeadAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Job 46 (挂起 / 恢复): of two paused transfers, the one picked in UnpauseAct comes back with its scanned line. */
@RunWith(RobolectricTestRunner.class)
public class UnpauseTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private MainMenuAct main;

    /** A transfer with the barcode scanned, paused from its head. */
    private void pause(String barcode) {
        ActivityController<TraHeadAct> head = ToolsFixture.transferHead(main);
        TraBodyAct body = ToolsFixture.scanInto(head.get(), barcode);
        Screens.scan(body.findViewById(R.id.ed_num), "100");
        body.finish();
        head.get().findViewById(R.id.bt_pause).performClick();
        settle();
        ToolsFixture.confirm();
        ToolsFixture.confirm();
        head.pause().stop().destroy();
    }

    /** Taps the select cell of the row in UnpauseAct's table. */
    private static void tapRow(SmartTable<?> table, int row) {
        float rowHeight = (int) (14 * table.getResources().getDisplayMetrics().scaledDensity * 2.2f);
        float y = rowHeight * (row + 1.5f);
        long t = SystemClock.uptimeMillis();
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
        assertEquals(list.getString(R.string.Please_select_the_document_first), ShadowToast.getTextOfLatestToast());
        tapRow(list.findViewById(R.id.table), 0);
        list.findViewById(R.id.btn_ok).performClick();
        ShadowActivity picked = shadowOf(list);
        shadowOf(head).receiveResult(new Intent(head, UnpauseAct.class), picked.getResultCode(), picked.getResultIntent());
        settle(300);

        TraBodyAct body = Screens.next(head, R.id.bt_scan, TraBodyAct.class);
        DetailAct detail = Screens.next(body, R.id.bt_detail, DetailAct.class);
        RecyclerView rows = detail.findViewById(R.id.rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertShows(rows, "B0002");
    }
}
