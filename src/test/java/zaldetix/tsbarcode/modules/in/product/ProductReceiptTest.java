package zaldetix.tsbarcode.modules.in.product;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.in.InboundFixture.executed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 9: a finished-goods receipt of production order MO0003 into its warehouse 03, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductReceiptTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void scannedItemsGoIntoStock() {
        PrdIHeadAct head = QueryFixture.open(erp, "入库", "产成品入库", PrdIHeadAct.class);
        PrdIBodyAct body = InboundFixture.body(head, "单据|1|mo21|MO0003", R.id.bt_scan, PrdIBodyAct.class);

        InboundFixture.refused(body, "B0001", body.getString(R.string.not_in_task)); // I001 is not made by the order
        InboundFixture.scan(body, "IN0003", "IN0004");
        InboundFixture.save(body);

        assertEquals(1, erp.server().data().documents("ProductIn").size());
        assertEquals(4, executed(erp, "productionOrder", "300301"), 0);
        assertEquals(4, MoveFixture.stock(erp, "03", "", "I006"), 0);
    }
}
