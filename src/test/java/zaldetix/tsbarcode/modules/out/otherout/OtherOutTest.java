package zaldetix.tsbarcode.modules.out.otherout;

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

/** Job 15: an open other-outbound voucher of the ERP (I002 from warehouse 03) scanned and posted, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OtherOutTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private OOBodyAct openBody(String voucher) {
        OOHeadAct head = QueryFixture.open(erp, "发货", "其他出库", OOHeadAct.class);
        field(head, "ccode", voucher);
        head.findViewById(R.id.bt_scan).performClick();
        QueryFixture.settle();
        return ErpAppRule.next(head, OOBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesPostTheVoucher() throws Exception {
        OOBodyAct body = openBody("OO0001");
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        JsonObject doc = OutFixture.save(erp, body, "OtherOut");
        assertEquals(40, OutFixture.qty(doc), 0);
        assertEquals(40, OutFixture.executed(erp, "otherOut", "520101"), 0);
        assertEquals(460, stock(erp, "03", "", "I002"), 0);
    }

    @Test
    public void scanPastTheVoucherQuantityIsRefused() {
        OOBodyAct body = openBody("OO0002"); // 30 to go out
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        assertEquals(body.getString(R.string.num_over_flow), OutFixture.dialog());
    }
}
