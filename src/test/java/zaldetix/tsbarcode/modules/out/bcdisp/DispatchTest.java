package zaldetix.tsbarcode.modules.out.bcdisp;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.move.MoveFixture.field;
import static zaldetix.tsbarcode.modules.move.MoveFixture.scanItem;
import static zaldetix.tsbarcode.modules.move.MoveFixture.stock;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 16: a dispatch note from a sales order (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private BCDispBodyAct openBody(String order) {
        BCDispHeadAct head = QueryFixture.open(erp, "发货", "发货", BCDispHeadAct.class);
        field(head, "cwhcode", "03");
        field(head, "csocode", order);
        head.findViewById(R.id.btScan).performClick();
        QueryFixture.settle();
        return ErpAppRule.next(head, BCDispBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesAreDispatched() throws Exception {
        BCDispBodyAct body = openBody("SO0002");
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        JsonObject doc = OutFixture.save(erp, body, "Dispatch");
        assertEquals(40, OutFixture.qty(doc), 0);
        assertEquals(40, OutFixture.executed(erp, "salesOrder", "400201"), 0);
        assertEquals(460, stock(erp, "03", "", "I002"), 0);
    }

    @Test
    public void scanPastTheOrderQuantityIsRefused() {
        BCDispBodyAct body = openBody("SO0003"); // 30 ordered
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        assertEquals(body.getString(R.string.num_over_flow), OutFixture.dialog());
    }
}
