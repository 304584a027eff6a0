package zaldetix.tsbarcode.modules.stocktracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.open;
import static zaldetix.tsbarcode.testutil.Screens.enter;
import static zaldetix.tsbarcode.testutil.Screens.scan;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.common.ToolsFixture;
import zaldetix.tsbarcode.modules.common.detail.DetailAct_Stock;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Count voucher CV0001 (I001 batch 20250301 at A01, book 200), counted by scanning B0001 and B0002, and saved. */
@RunWith(RobolectricTestRunner.class)
public class StockTrackingTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private StockTrackingBodyAct countBody() {
        StockTrackingHeadAct head = open(erp.loginToMainMenu("demo", "123"), R.string.checks, StockTrackingHeadAct.class);
        scan(head, R.id.ed_barcode, "A|B|st18|CV0001");
        return Screens.next(head, R.id.bt_scan, StockTrackingBodyAct.class);
    }

    private static void count(StockTrackingBodyAct body, String barcode) {
        scan(body, R.id.ed_barcode, barcode);
        enter(body, R.id.ed_num);
    }

    @Test
    public void stockCount() {
        StockTrackingBodyAct body = countBody();
        count(body, "B0001");
        count(body, "B0002");
        ErpData data = erp.server().data();
        synchronized (data) {
            JsonObject line = data.billLine("countVoucher", "800101");
            assertEquals(200, line.get("icvquantity").getAsInt());
        }
        Screens.click(body, R.id.bt_save); // 保存 sends the count and shows the server's answer
        assertEquals("盘点单[CV0001]保存成功", Screens.dialog());
        synchronized (data) {
            assertEquals(1, data.documents("StockTracking").size());
        }
    }

    /** B0003 (I002) is not in CV0001: the code asks whether to add it, and nothing is counted before OK. */
    @Test
    public void itemNotInCountIsAsked() {
        StockTrackingBodyAct body = countBody();
        count(body, "B0003");
        assertEquals(body.getString(R.string.This_inventory_not_in_list), Screens.dialog());
        assertEquals(3, ErpData.lines(erp.server().data().bill("countVoucher", "CV0001")).size());
    }

    /** The detail screen lists both counted rows; deleting B0001 there takes its 100 off line 800101. */
    @Test
    public void deleteCountedRow() {
        StockTrackingBodyAct body = countBody();
        count(body, "B0001");
        count(body, "B0002");
        RecyclerView rows = Screens.next(body, R.id.bt_detail, DetailAct_Stock.class).findViewById(R.id.rv1);
        assertEquals(2, rows.getAdapter().getItemCount());
        ((ExpandableAdapterImpl) rows.getAdapter()).onItemSwiped(0);
        ToolsFixture.confirm();
        assertEquals(1, rows.getAdapter().getItemCount());
        ErpData data = erp.server().data();
        synchronized (data) {
            assertEquals(100, data.billLine("countVoucher", "800101").get("icvquantity").getAsInt());
        }
    }

    /** With the first row expanded, swiping the second row (below its columns) deletes B0002's row. */
    @Test
    public void deleteRowBelowAnExpandedOne() {
        StockTrackingBodyAct body = countBody();
        count(body, "B0001");
        count(body, "B0002");
        RecyclerView rows = Screens.next(body, R.id.bt_detail, DetailAct_Stock.class).findViewById(R.id.rv1);
        ExpandableAdapterImpl adapter = (ExpandableAdapterImpl) rows.getAdapter();
        adapter.expand(0);
        adapter.onItemSwiped(adapter.getItemCount() - 1);
        ToolsFixture.confirm();
        ErpData data = erp.server().data();
        synchronized (data) {
            assertEquals(100, data.billLine("countVoucher", "800101").get("icvquantity").getAsInt());
        }
    }

    /** With the first row expanded, tapping the second row (below its columns) opens its quantity editor. */
    @Test
    public void editRowBelowAnExpandedOne() {
        StockTrackingBodyAct body = countBody();
        count(body, "B0001");
        count(body, "B0002");
        RecyclerView rows = Screens.next(body, R.id.bt_detail, DetailAct_Stock.class).findViewById(R.id.rv1);
        ExpandableAdapterImpl adapter = (ExpandableAdapterImpl) rows.getAdapter();
        adapter.expand(0);
        rows.scrollToPosition(adapter.getItemCount() - 1);
        Screens.settle();
        rows.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.performClick();
        assertNotNull(ToolsFixture.notice());
    }

    /** Box X0001 (two I006) is not in CV0001: the stand-in answers -3, and OK resends with badd, adding the line. */
    @Test
    public void boxNotInCountIsAdded() {
        StockTrackingBodyAct body = countBody();
        count(body, "X0001");
        Screens.settle(400);
        ToolsFixture.confirm();
        ErpData data = erp.server().data();
        synchronized (data) {
            JsonObject added = ErpData.lines(data.bill("countVoucher", "CV0001")).get(3);
            assertEquals("I006", added.get("cinvcode").getAsString());
            assertEquals(2, added.get("icvquantity").getAsInt());
        }
    }
}
