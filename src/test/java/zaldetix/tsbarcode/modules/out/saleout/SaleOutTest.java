package zaldetix.tsbarcode.modules.out.saleout;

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

/** Job 13: sales out of a dispatch note (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SaleOutTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private SOBodyAct openBody(String dispatch) {
        SOHeadAct head = QueryFixture.open(erp, "发货", "销售出库", SOHeadAct.class);
        field(head, "cwhcode", "03");
        field(head, "iarriveid", dispatch);
        head.findViewById(R.id.bt_scan).performClick();
        QueryFixture.settle();
        return ErpAppRule.next(head, SOBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesAreSavedAgainstTheDispatch() throws Exception {
        SOBodyAct body = openBody("DL0002");
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        JsonObject doc = OutFixture.save(erp, body, "SaleOut");
        assertEquals(40, OutFixture.qty(doc), 0);
        assertEquals(40, OutFixture.executed(erp, "dispatch", "500201"), 0);
        assertEquals(460, stock(erp, "03", "", "I002"), 0);
    }

    @Test
    public void scanPastTheDispatchQuantityIsRefused() {
        SOBodyAct body = openBody("DL0003"); // 30 to go out
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        assertEquals(body.getString(R.string.num_over_flow), OutFixture.dialog());
    }
}
