package zaldetix.tsbarcode.modules.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.modules.query.QueryFixture.qty;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;
import static zaldetix.tsbarcode.testutil.Screens.scan;
import static zaldetix.tsbarcode.testutil.Screens.settle;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.LedgerBean;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/**
 * The queries from the main menu against the ERP stand-in: what it holds (seed rows and a bill
 * saved in the test) is shown with the values it computed; a query matching nothing shows the screen's message.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /**
     * Stock of I001 by position: what the seed has on A01 plus the 20 just put in, and the 50 on A02; a
     * barcode's item and batch.
     */
    @Test
    public void stockQuery() {
        ErpData d = erp.server().data();
        QueryFixture.saveOtherIn(d, "QRY", 2);
        InvQueryAct act = Screens.open(erp, "查询", "存货查询", InvQueryAct.class);
        scan(act.edInvcode, "I001");
        assertShows(act.rv, "I001 - 螺丝");
        List<String> rows = new ArrayList<>();
        for (zaldetix.tsbarcode.modules.common.detail.InventoryExpandItem i : act.items) {
            rows.add(i.subtitle + "=" + i.date);
        }
        assertTrue(rows.toString(), rows.contains("原料仓，原料A区01架\n20250301=" + qty(QueryFixture.onA01(d))));
        assertTrue(rows.toString(), rows.contains("原料仓，原料A区02架\n20250215=" + qty(d.stockQty("01", "A02", "I001", "20250215"))));
        assertEquals(qty(d.stockQty(null, null, "I001", null)), act.tvApplyNum.getText().toString());

        scan(act.edInvcode, "B0001"); // a barcode stands for its item and batch
        assertShows(act.rv, "I001 - 螺丝");
        assertEquals(qty(d.stockQty(null, null, "I001", "20250301")), act.tvApplyNum.getText().toString());

        scan(act.edInvcode, "I999");
        assertEquals(act.getString(R.string.get_no_data), ShadowToast.getTextOfLatestToast());
    }

    /** Warehouse 01 picked from the sheet, a scanned barcode stands for its item and batch. */
    @Test
    public void warehouseQuery() {
        QueryFixture.saveOtherIn(erp.server().data(), "QRY", 2);
        WhQueryAct act = Screens.open(erp, "查询", "仓库查询", WhQueryAct.class);
        act.btWh.performClick();
        settle();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        sheet.getChildAt(0).findViewById(R.id.linear_wh).performClick();
        settle();
        assertEquals("原料仓", act.btWh.getText().toString());
        scan(act.edBarcode, "QRY0001");
        assertShows(act.rv, "I001 - 螺丝", "A01", qty(QueryFixture.onA01(erp.server().data())));

        scan(act.edBarcode, "I999");
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
    }

    /** 120 barcodes of a saved bill come 100 a page; scrolling to the end loads the rest. */
    @Test
    public void barcodeMasterPaged() {
        QueryFixture.saveOtherIn(erp.server().data(), "QRY", 120);
        MasterQueryAct act = Screens.open(erp, "查询", "条码主档查询", MasterQueryAct.class);
        scan(act.edInvcode, "QRY0");
        assertEquals(100, act.items.size());
        assertEquals("QRY0001", act.items.get(0).title);
        assertEquals("原料仓", act.items.get(0).subtitle);
        Screens.find(act.rv, RecyclerView.class).scrollBy(0, 1000000);
        Screens.settle(1100); // load-more waits a second
        assertEquals(120, act.items.size());
        assertEquals("QRY0120", act.items.get(119).title);

        scan(act.edInvcode, "ZZZ");
        assertEquals("没有查询到条码[ZZZ]", ShadowToast.getTextOfLatestToast());
        assertEquals(0, act.items.size());
    }

    /** A box packed through the stand-in's box-up lists the barcode of a saved bill and loose item; unknown and empty codes are refused. */
    @Test
    public void boxArchive() throws Exception {
        QueryFixture.saveOtherIn(erp.server().data(), "QRY", 1);
        JsonObject row1 = new JsonObject();
        row1.addProperty("cboxcode", "X0100");
        row1.addProperty("barcode", "QRY0001");
        row1.addProperty("iquantity", 10);
        JsonObject row2 = new JsonObject();
        row2.addProperty("cboxcode", "X0100");
        row2.addProperty("cinvcode", "I002");
        row2.addProperty("iquantity", 5);
        JsonArray body = new JsonArray();
        body.add(row1);
        body.add(row2);
        JsonObject voucher = new JsonObject();
        voucher.add("body", body);
        JsonArray vouchers = new JsonArray();
        vouchers.add(voucher);
        JsonObject save = new JsonObject();
        save.add("vouchers", vouchers);
        assertEquals(0, erp.server().call("BarcodeScan/BoxUp/Add", save).code());

        BoxMasterQueryActActivity act = Screens.open(erp, "查询", "箱码档案查询", BoxMasterQueryActActivity.class);
        scan(act.edInvcode, "X0100");
        assertShows(act.rv, "I001 - 螺丝", "QRY0001", "10", "I002 - 螺母", "5");
        scan(act.edInvcode, "X0001");
        assertShows(act.rv, "I006 - 控制柜", "B0007", "B0008");

        scan(act.edInvcode, "X9999");
        assertEquals("箱码[X9999]不存在", ShadowToast.getTextOfLatestToast());
        scan(act.edInvcode, "");
        assertEquals("箱码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Title route only, no menu row: the ledger of I001 on 01/A01: the seeded opening, the bill's 20 in. */
    @Test
    public void positionLedger() {
        String ccode = QueryFixture.saveOtherIn(erp.server().data(), "QRY", 2);
        double now = QueryFixture.onA01(erp.server().data());
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        new MenuNavigator(main).openMenuItem(main.getString(R.string.Location_ledger_query));
        InventoryledgerActivity act = ErpAppRule.next(main, InventoryledgerActivity.class);
        ((EditText) act.findViewById(R.id.et_cwhcode)).setText("01");
        ((EditText) act.findViewById(R.id.et_cpo)).setText("A01");
        ((EditText) act.findViewById(R.id.et_cinvcode)).setText("I001");
        act.findViewById(R.id.btn_serach).performClick();
        settle();
        List<String> rows = new ArrayList<>();
        for (Object o : ((SmartTable<?>) act.findViewById(R.id.table)).getTableData().getT()) {
            LedgerBean b = (LedgerBean) o;
            if ("20250301".equals(b.cBatch)) {
                rows.add(b.memo + "|" + b.INQTY + "|" + b.OUTQTY + "|" + b.CQTY);
            }
        }
        assertEquals("[期初结存|||" + qty(now - 20) + ", 其他入库单 " + ccode + "|20||" + qty(now) + ", 合计|20|0|" + qty(now) + "]",
                rows.toString());

        ((EditText) act.findViewById(R.id.et_cinvcode)).setText("I999");
        act.findViewById(R.id.btn_serach).performClick();
        settle();
        assertEquals("没有查询到数据信息", ShadowToast.getTextOfLatestToast());
    }
}
