package zaldetix.tsbarcode.modules.in.purarrival;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.modules.in.purarrival.head.HeadScanConfigAct;
import zaldetix.tsbarcode.modules.in.wisdom.purarri.WArrivalBodyAct;
import zaldetix.tsbarcode.modules.in.wisdom.purarri.WArrivalHeadAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** A purchase arrival against order PO0001, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** The head, its date window (which both arrival heads read) widened: the seeded bills' dates lie back. */
    private static ArrivalHeadAct openHead(MainMenuAct main) {
        ArrivalHeadAct head = Screens.open(main, "入库", "采购到货", ArrivalHeadAct.class);
        head.findViewById(R.id.img_filter).performClick();
        HeadScanConfigAct filter = ErpAppRule.next(head, HeadScanConfigAct.class);
        ((EditText) filter.findViewById(R.id.edTimeRange)).setText("1000");
        filter.findViewById(R.id.btnOk).performClick();
        return head;
    }

    @Test
    public void scannedItemsBookTheOrderLines() {
        ArrivalBodyAct body = InboundFixture.body(openHead(erp.loginToMainMenu("demo", "123")), "单据|1|pupo|PO0001", R.id.scan, ArrivalBodyAct.class);

        // I003 is not on the order
        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0001", "IN0002");

        JsonObject doc = erp.server().data().documents("PurchaseArrival").get(0);
        assertEquals(100, doc.getAsJsonArray("body").get(0).getAsJsonObject().get("iquantity").getAsDouble(), 0);
        assertEquals(50, doc.getAsJsonArray("body").get(1).getAsJsonObject().get("iquantity").getAsDouble(), 0);
        assertEquals(100, erp.executed("purchaseOrder", "100101"), 0);
        assertEquals(50, erp.executed("purchaseOrder", "100102"), 0);
    }

    /** An arrival note the ERP holds open, picked in the 到货单号 list: the scanned line audits it. */
    @Test
    public void pickedArrivalNoteIsAuditedWithTheScannedLine() {
        JsonObject note = erp.server().data().bills("arrival").get(0);
        note.addProperty("chandler", ""); // ARR0001 not audited yet
        ArrivalHeadAct head = openHead(erp.loginToMainMenu("demo", "123"));
        Screens.tap(head, "ccode");
        Screens.referList(head, "ARR0001");
        ArrivalBodyAct body = Screens.next(head, R.id.scan, ArrivalBodyAct.class);

        InboundFixture.receive(body, "IN0003", body.getString(R.string.not_in_task), "B0003");

        assertEquals("演示管理员", note.get("chandler").getAsString());
        assertEquals(50, erp.executed("purchaseOrder", "100102"), 0);
    }

    /**
     * The 智汇 variant with purchase orders associated: each scanned item brings its vendor's open order lines, again
     * when the item's first scan was refused.
     */
    @Test
    public void wisdomVariantFindsTheOrderLinesOfEachScannedItem() {
        WArrivalHeadAct head = Screens.open(erp, "入库", "采购到货(智汇)", WArrivalHeadAct.class);
        WArrivalBodyAct body = InboundFixture.wisdomBody(head, R.id.sc_purarrival, WArrivalBodyAct.class);

        // IN0007 (no vendor) brings I002's open line, 100 on PO0001, and 150 are over it; IN0002 below brings it again
        Screens.scan(body.findViewById(R.id.edBarcode), "IN0007");
        Screens.settle(400);
        Screens.scan(body.findViewById(R.id.edNum), "150");
        assertEquals(body.getString(R.string.num_over_flow), Screens.dialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // B0004 came in on ARR0002, not on the order PO0002 that its item and vendor bring
        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0001", "IN0002");

        assertEquals(100, erp.executed("purchaseOrder", "100101"), 0);
        assertEquals(50, erp.executed("purchaseOrder", "100102"), 0);
    }

    /** The 智汇 variant with orders not associated: 采购订单号 picks PO0001 in the head, and the body saves against it. */
    @Test
    public void wisdomVariantPicksTheOrderInTheHead() {
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        openHead(main);
        WArrivalHeadAct head = Screens.open(main, "入库", "采购到货(智汇)", WArrivalHeadAct.class);
        Screens.tap(head, "cpocode");
        Screens.referList(head, "PO0001");
        WArrivalBodyAct body = Screens.next(head, R.id.scan, WArrivalBodyAct.class);

        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0001", "IN0002");

        assertEquals(100, erp.executed("purchaseOrder", "100101"), 0);
        assertEquals(50, erp.executed("purchaseOrder", "100102"), 0);
    }
}
