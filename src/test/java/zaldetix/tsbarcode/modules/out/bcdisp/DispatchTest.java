/*
 * The tests open the dispatch body through its head and scan barcodes into it; the head takes
 * warehouse 03 plus either an order or, in red mode, a shipped dispatch note. Two tests go through
 * OutFixture. The return test saves a red document itself and checks its signed quantity, the
 * returned quantity on the dispatch line and the stock.
 */
package zaldetix.tsbarcode.modules.out.bcdisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.testutil.Screens.field;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** A dispatch note from a sales order (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private BCDispBodyAct openBody(String order) {
        BCDispHeadAct head = Screens.open(erp, "发货", "发货", BCDispHeadAct.class);
        field(head, "cwhcode", "03");
        field(head, "csocode", order);
        // This head goes on to the body with btScan, not bt_scan as in the other modules.
        return Screens.next(head, R.id.btScan, BCDispBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesAreDispatched() throws Exception {
        OutFixture.shipsBoth(erp, openBody("SO0002"), "Dispatch", "salesOrder", "400201");
    }

    @Test
    public void scanPastTheOrderQuantityIsRefused() {
        OutFixture.refusesBoth(openBody("SO0003")); // 30 ordered
    }

    /** Red switch on: RET001 and RET002 (20 I002 each) come back against DL0004 (50 shipped) as a red 退货单. */
    @Test
    public void returnAgainstAShippedDispatchTakesTheGoodsBack() {
        BCDispHeadAct head = Screens.open(erp, "发货", "发货", BCDispHeadAct.class);
        ((SwitchCompat) head.findViewById(R.id.scCompat)).setChecked(true);
        field(head, "cwhcode", "03");
        field(head, "cdlcode", "DL0004");
        BCDispBodyAct body = Screens.next(head, R.id.btScan, BCDispBodyAct.class);
        MoveFixture.scanItem(body, "RET001");
        MoveFixture.scanItem(body, "RET002");
        Screens.click(body, R.id.btSave);
        ErpData d = erp.server().data();
        // Saving may finish on another thread, so the test polls the stub for a Dispatch document
        // for up to 5000 ms.
        assertTrue("nothing saved", Screens.await(() -> !d.documents("Dispatch").isEmpty(), 5000));
        JsonObject doc = d.documents("Dispatch").get(0);
        assertTrue(Rows.b(doc, "isred"));
        // The first line carries -40: the two 20-unit scans summed, with the sign flipped on a red
        // document.
        assertEquals(-40, Rows.d(Rows.list(Rows.arr(doc, "body")).get(0), "iquantity"), 0);
        assertEquals(40, Rows.d(d.billLine("dispatch", "500401"), "iretqty"), 0);
        // 40 came back into warehouse 03, so the stock is 540, where the shipping tests leave 460
        // after 40 went out.
        assertEquals(540, erp.stock("03", "", "I002"), 0);
    }
}
