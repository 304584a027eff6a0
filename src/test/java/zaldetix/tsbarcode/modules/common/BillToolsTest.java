/*
 * Tests that drive the transfer, packing and sales-out screens through shared helpers.
 * ToolsFixture builds the transfer head and body, and Screens scans, clicks and finds views.
 * ErpAppRule.start or next brings up the activity that the last click asked for, and the tests
 * call settle() after such clicks before looking at the result. Each test logs in or opens a menu
 * entry itself. Results are checked on the views the screens show, in BusinessState, or in the
 * stub server's data reached through erp.server().
 */
package zaldetix.tsbarcode.modules.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;
import static zaldetix.tsbarcode.testutil.Screens.settle;
import static zaldetix.tsbarcode.testutil.Screens.texts;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.detail.DetailAct;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.common.task.TaskAct;
import zaldetix.tsbarcode.modules.move.transfer.TraBodyAct;
import zaldetix.tsbarcode.modules.out.saleout.SOBodyAct;
import zaldetix.tsbarcode.modules.out.saleout.SOHeadAct;
import zaldetix.tsbarcode.modules.whtask.WhTaskFlow;
import zaldetix.tsbarcode.modules.whtask.fixpackage.FixPkgHeadAct;
import zaldetix.tsbarcode.modules.whtask.fixpackage.FixPkgsBodyAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;
import zaldetix.tsbarcode.ui.barscan.QRScanAct;

/**
 * On a transfer with B0001 scanned and B0002 taken by the camera: the task screen has no source lines to show; the detail
 * screen lists the rows and deletes one from the bill; the column screen hides the batch column of the details. Its
 * scan options, set from a packing body: a box code prefix and auto-sealing after two barcodes.
 */
@RunWith(RobolectricTestRunner.class)
public class BillToolsTest {
    /**
     * The rule supplies the login, the menu and the stub server whose data the tests read back.
     */
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** The rows of the body's detail screen. */
    private static RecyclerView details(TraBodyAct body) {
        // Clicking bt_detail only asks for DetailAct, and ErpAppRule.start creates it. Each call
        // therefore opens a new detail screen, which is why the last check in
        // taskDetailAndColumnScreens sees the column that was hidden meanwhile.
        body.findViewById(R.id.bt_detail).performClick();
        settle();
        return ErpAppRule.start(body, DetailAct.class).get().findViewById(R.id.rv);
    }

    /** The number of lines the first detail row opens into: one per column shown. */
    private static int columnsOfFirstRow(RecyclerView rows) {
        // Expanding row 0 inserts one adapter item per shown column, so the count after minus the
        // count before is the number of columns. For example, with one row left, 1 item becoming 9
        // gives 8.
        int before = rows.getAdapter().getItemCount();
        ((ExpandableAdapterImpl) rows.getAdapter()).expand(0);
        return rows.getAdapter().getItemCount() - before;
    }

    @Test
    public void taskDetailAndColumnScreens() {
        // The body is on a transfer out of 01/A01 into 02 with B0001 scanned. Entering 100 on
        // ed_num confirms its quantity, so the line counts before the next barcode.
        TraBodyAct body = ToolsFixture.scanInto(ToolsFixture.transferHead(erp.loginToMainMenu("demo", "123")).get(), "B0001");
        Screens.scan(body.findViewById(R.id.ed_num), "100");
        // B0002 through the camera
        shadowOf(body.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission is granted first, so that tapping img_scan opens QRScanAct.
        body.findViewById(R.id.img_scan).performClick();
        settle();
        QRScanAct camera = ErpAppRule.start(body, QRScanAct.class).get();
        ((ZBarView) camera.findViewById(R.id.zbarview)).onPostParseData("B0002");
        // Feeding B0002 to the ZBar view makes QRScanAct set its result. Handing that result code
        // and intent back to the body plays the return from the camera.
        shadowOf(body).receiveResult(new Intent(body, QRScanAct.class), shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        settle();
        Screens.scan(body.findViewById(R.id.ed_num), "100");

        body.findViewById(R.id.bt_task).performClick();
        settle();
        // notice() picks the MaterialDialog that is still showing, so a loading dialog shown
        // meanwhile does not hide the message.
        assertTrue(texts(ToolsFixture.notice().getWindow().getDecorView()).contains(body.getString(R.string.No_task_data)));

        RecyclerView rows = details(body);
        assertShows(rows, "B0001", "B0002");
        ((ExpandableAdapterImpl) rows.getAdapter()).onItemSwiped(0);
        // The swipe only asks first. Pressing OK removes B0001, so the shared cart in
        // BusinessState drops from two rows to one.
        ToolsFixture.confirm();
        assertEquals(1, BusinessState.getInstance().cartRowsC.size());
        assertFalse(texts(rows).contains("B0001"));
        // Before any column is hidden, a row opens into eight lines.
        assertEquals(8, columnsOfFirstRow(rows));

        // The recycler's context is the DetailAct that details() started, used here to reach its
        // config button.
        DetailAct detail = (DetailAct) rows.getContext();
        detail.findViewById(R.id.config).performClick();
        ActivityController<ReferConfigAct> columns = ErpAppRule.start(detail, ReferConfigAct.class);
        RecyclerView list = columns.get().findViewById(R.id.rv);
        // The loop walks only the laid-out children of the column list and taps the visibility
        // button of the row whose description reads 批号.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("批号".contentEquals(((TextView) row.findViewById(R.id.tv_dec_final)).getText())) {
                row.findViewById(R.id.btn_visible).performClick();
            }
        }
        // The tap opens a dialog whose choices are a ListView, and item 0 is picked.
        ListView choices = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getChildAt(0), 0, 0); // 隐藏
        // Both the column screen and the detail screen are taken down, so the next details() call
        // builds a new DetailAct from the changed columns.
        columns.pause().stop().destroy();
        detail.finish();

        // With the batch column hidden, the first row now opens into 7 lines instead of 8.
        assertEquals(7, columnsOfFirstRow(details(body)));
    }

    /** With the first detail row expanded, tapping the second row (below its columns) opens its quantity editor. */
    @Test
    public void editRowBelowAnExpandedOne() {
        TraBodyAct body = ToolsFixture.scanInto(ToolsFixture.transferHead(erp.loginToMainMenu("demo", "123")).get(), "B0001");
        Screens.scan(body.findViewById(R.id.ed_num), "100");
        // Two barcodes with 100 each give two detail rows.
        Screens.scan(body.findViewById(R.id.ed_barcode), "B0002");
        Screens.scan(body.findViewById(R.id.ed_num), "100");

        RecyclerView rows = details(body);
        columnsOfFirstRow(rows);
        // Once the first row is expanded, its column lines sit between the two rows, so the second
        // row is the last adapter item rather than position 1. With eight columns open, the 2 + 8
        // items put it at position 9.
        int last = rows.getAdapter().getItemCount() - 1;
        // Scrolling and settling first give that position a view holder;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        rows.scrollToPosition(last);
        settle();
        rows.findViewHolderForAdapterPosition(last).itemView.performClick();
        // The quantity editor is a MaterialDialog, so a non-null notice() shows that it opened.
        assertNotNull(ToolsFixture.notice());
    }

    /** The packing body's settings: box codes start with BX, a box is sealed by itself once it holds 2 barcodes. */
    @Test
    public void scanOptionsSealThePackingBoxByThemselves() {
        FixPkgHeadAct head = WhTaskFlow.open(erp.loginToMainMenu("demo", "123"), R.string.pull_box, FixPkgHeadAct.class);
        FixPkgsBodyAct body = Screens.next(head, R.id.bt_scan, FixPkgsBodyAct.class);
        ScanConfigAct options = Screens.next(body, R.id.setting, ScanConfigAct.class);
        // Each checkbox is clicked before its text field is filled, and btn_ok then hands the
        // options back to the body.
        Screens.click(options, R.id.cb_autoFix);
        Screens.click(options, R.id.cb_tms);
        ((EditText) options.findViewById(R.id.fixNum)).setText("2");
        Screens.click(options, R.id.cb_BoxCodePrefix);
        ((EditText) options.findViewById(R.id.et_PrefixText)).setText("BX");
        Screens.click(options, R.id.btn_ok);

        // BX001 carries the prefix, so it is taken as the box. Each item is then confirmed with
        // Enter on ed_num, and after the second one the toast names BX001.
        Screens.scan(body, R.id.ed_barcode, "BX001");
        for (String barcode : new String[]{"B0012", "B0013"}) {
            Screens.scan(body, R.id.ed_barcode, barcode);
            Screens.enter(body, R.id.ed_num);
        }
        assertEquals("[BX001]" + body.getString(R.string.toast_fix_finish), ShadowToast.getTextOfLatestToast());
        // After saving, the stub server lists B0012 and B0013 as the box's children, in scan
        // order.
        Screens.click(body, R.id.bt_save);
        assertEquals(Arrays.asList("B0012", "B0013"), WhTaskFlow.children(WhTaskFlow.box(erp.server().data(), "BX001")));
    }

    /** A sales-out task row of DL0001 (warehouse 02 keeps positions) shows its position B02 in a sheet that keeps it when the screen turns. */
    @Test
    public void positionSheetKeepsItsEntriesWhenTheScreenTurns() {
        // bwhpos is set on DL0001 in the stub's data before the head loads that bill.
        erp.server().data().bill("dispatch", "DL0001").addProperty("bwhpos", true);
        SOHeadAct head = Screens.open(erp, "发货", "销售出库", SOHeadAct.class);
        Screens.field(head, "cwhcode", "02");
        Screens.field(head, "iarriveid", "DL0001");
        SOBodyAct body = Screens.next(head, R.id.bt_scan, SOBodyAct.class);
        body.findViewById(R.id.bt_task).performClick();
        settle();
        // TaskAct is started through a controller so that the test can recreate it later.
        ActivityController<TaskAct> task = ErpAppRule.start(body, TaskAct.class);
        ((RecyclerView) task.get().findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // recreate() runs a full destroy and create, as on a screen turn. The sheet is then found
        // again by its "dialog" tag in the new activity's fragment manager, and it must still list
        // B02.
        task.recreate();
        settle();
        DialogFragment sheet = (DialogFragment) task.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertShows(sheet.getDialog().findViewById(R.id.recyclerView), "B02");
    }
}
