package zaldetix.tsbarcode.modules.out.matout;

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

/** Job 14: material issue against a requisition (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MaterialOutTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private MOBodyAct openBody(String requisition) {
        MOHeadAct head = QueryFixture.open(erp, "发货", "材料出库", MOHeadAct.class);
        field(head, "cwhcode", "03");
        field(head, "MaterialApp", requisition);
        head.findViewById(R.id.bt_scan).performClick();
        QueryFixture.settle();
        return ErpAppRule.next(head, MOBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesAreIssuedAgainstTheRequisition() throws Exception {
        MOBodyAct body = openBody("MA0001");
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        JsonObject doc = OutFixture.save(erp, body, "MaterialOut");
        assertEquals(40, OutFixture.qty(doc), 0);
        assertEquals(40, OutFixture.executed(erp, "materialApp", "510101"), 0);
        assertEquals(460, stock(erp, "03", "", "I002"), 0);
    }

    @Test
    public void scanPastTheRequisitionQuantityIsRefused() {
        MOBodyAct body = openBody("MA0002"); // 30 to issue
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        assertEquals(body.getString(R.string.num_over_flow), OutFixture.dialog());
    }
}
