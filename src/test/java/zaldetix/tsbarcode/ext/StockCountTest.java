/*
 * Drives the asset count screens against the server ErpAppRule provides, seeding or reading its
 * ErpData while holding that object's lock. openSheet walks Stock to StockDetail to StartStock,
 * scan types an asset number and presses Enter, and counted reads the local StockCardBean rows of
 * sheet PD0001 with state "0". Each test then checks the dialogs shown, that local count, and for
 * uploads the rows the server recorded.
 */
package zaldetix.tsbarcode.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import erpstub.ErpData;
import erpstub.Rows;
import erpstub.ops.FixedAssetOps;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.datatable.StockCardBean;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/**
 * Behind FixMenu's registration check: Stock downloads the stand-in's count sheet PD0001 (asset types
 * 0101, 0102), StartStock counts asset cards by number (online lookup) and uploads them to the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** Logs in, opens the count list, the first sheet's detail and its count screen with the online lookup on. */
    private StartStock openSheet() {
        erp.login("demo", "123");
        Stock stock = Robolectric.buildActivity(Stock.class).setup().get();
        // The list fills after the server answers, so the test waits for a non-empty adapter
        // before reading siblists.
        await(() -> stock.listview.getAdapter() != null && stock.listview.getCount() > 0);
        assertEquals("PD0001", stock.siblists.get(0).sNum);
        // A null view with position 0 and id 0 is enough for performItemClick to call the list's
        // listener for the first sheet.
        stock.listview.performItemClick(null, 0, 0);
        StockDetail detail = ErpAppRule.next(stock, StockDetail.class);
        detail.findViewById(R.id.btn_1).performClick();
        StartStock start = ErpAppRule.next(detail, StartStock.class);
        start.scCompat.setChecked(true);
        return start;
    }

    /** Enters the asset number into the barcode field as a scanner does and waits for the lookup's answer. */
    private static void scan(StartStock start, String assetnum, BooleanSupplier done) {
        ShadowDialog.reset();
        start.barcode.setText(assetnum);
        // A single ACTION_DOWN Enter event, with no ACTION_UP, is what submits the field here.
        start.barcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(done);
    }

    private static long counted() {
        // The upload test waits for this to fall from 2 to 0, and the cancel test expects it to
        // stay at 1.
        return StockCardBean.count(StockCardBean.class, "stocknum = ? and state = ?", new String[]{"PD0001", "0"});
    }

    @Test
    public void twoCardsAreCountedAndUploaded() {
        StartStock start = openSheet();
        // Each scan waits for the count to grow by one, so the second lookup starts only after the
        // first row is stored.
        scan(start, "ZC0001", () -> counted() == 1);
        scan(start, "ZC0002", () -> counted() == 2);
        // Checked after both scans, so this is the name shown for the last card, ZC0002.
        assertEquals("激光打印机", start.name.getText().toString());

        ShadowDialog.reset();
        start.findViewById(R.id.upload).performClick();
        // The confirmation dialog is read right after the click, so it must already be showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(() -> counted() == 0);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        Screens.assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传成功，共2张资产卡片");

        ErpData d = erp.server().data();
        List<String> held = new ArrayList<>();
        synchronized (d) {
            // Each server row becomes sheet:asset:operator; the list comparison below is
            // order-sensitive, so ZC0001 must be stored before ZC0002.
            for (JsonObject row : FixedAssetOps.rows(d, "checked")) {
                held.add(Rows.s(row, "schecknum") + ":" + Rows.s(row, "sassetnum") + ":" + Rows.s(row, "soperator"));
            }
        }
        assertEquals(Arrays.asList("PD0001:ZC0001:演示管理员", "PD0001:ZC0002:演示管理员"), held);
    }

    @Test
    public void cancellingTheOverwriteKeepsTheCountPending() {
        ErpData d = erp.server().data();
        synchronized (d) {
            // Seeds a result for ZC0001 on PD0001 before login, so the upload finds one card
            // already counted and asks about overwriting.
            FixedAssetOps.table(d, "checked").add(JsonParser.parseString("{schecknum:'PD0001', sassetnum:'ZC0001'}"));
        }
        StartStock start = openSheet();
        scan(start, "ZC0001", () -> counted() == 1);

        start.findViewById(R.id.upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Reset after confirming, so the dialog awaited next is the overwrite question, not the
        // confirmation just clicked.
        ShadowDialog.reset();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton) != null);
        Screens.assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "盘点单[PD0001]已有1张资产卡片的盘点结果，是否覆盖？");
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // Declining keeps the local row in state "0".
        assertEquals(1, counted());
    }

    @Test
    public void cardOutsideTheSheetIsNotCounted() {
        StartStock start = openSheet();
        // The count never changes for ZC0003, so the wait ends when a dialog with a message view
        // appears.
        scan(start, "ZC0003", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.findViewById(R.id.message) != null;
        });
        Screens.assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未查询到当前盘点单盘点范围所属的卡片");
        assertEquals(0, counted());
    }

    @Test
    public void sheetOfTypesWithoutDepartmentsOpensAndCountsNoCard() {
        ErpData d = erp.server().data();
        synchronized (d) {
            // Adds a second sheet PD0003 whose range names type 0101 only, so the list must reach
            // two entries and PD0003 sits at index 1.
            FixedAssetOps.table(d, "checkLists").add(JsonParser.parseString("{sNum:'PD0003', dCheckDate:'2025-04-01 00:00:00',"
                    + " iCheckMode:'3', sCheckRange:'0101|', sOperator:'演示管理员', bStart:'1', bClose:'0', sCheckNums:'',"
                    + " sSummaryNum:'', Summarized:'0'}"));
        }
        erp.login("demo", "123");
        Stock stock = Robolectric.buildActivity(Stock.class).setup().get();
        await(() -> stock.listview.getAdapter() != null && stock.listview.getCount() == 2);
        assertEquals("PD0003", stock.siblists.get(1).sNum);
        stock.listview.performItemClick(null, 1, 1);
        StockDetail detail = ErpAppRule.next(stock, StockDetail.class);
        assertEquals("电脑", detail.stocktype.getText().toString());
        assertEquals("", detail.stockdep.getText().toString());
        detail.findViewById(R.id.btn_1).performClick();
        StartStock start = ErpAppRule.next(detail, StartStock.class);
        start.scCompat.setChecked(true);
        scan(start, "ZC0001", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.findViewById(R.id.message) != null;
        });
        Screens.assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未查询到当前盘点单盘点范围所属的卡片");
        // No state filter here, so no row of any state may exist for PD0003.
        assertEquals(0, StockCardBean.count(StockCardBean.class, "stocknum = ?", new String[]{"PD0003"}));
    }

    /** Runs the main looper until done holds (the screens answer from OkHttp's threads through runOnUiThread). */
    private static void await(BooleanSupplier done) {
        assertTrue("timed out", Screens.await(done, 15000));
    }
}
