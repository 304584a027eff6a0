package zaldetix.tsbarcode.modules.in.product;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** A finished-goods receipt of production order MO0003 into its warehouse 03, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ProductReceiptTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void scannedItemsGoIntoStock() {
        PrdIHeadAct head = Screens.open(erp, "入库", "产成品入库", PrdIHeadAct.class);
        PrdIBodyAct body = InboundFixture.body(head, "单据|1|mo21|MO0003", R.id.bt_scan, PrdIBodyAct.class);

        // I001 is not made by the order
        InboundFixture.receive(body, "B0001", body.getString(R.string.not_in_task), "IN0003", "IN0004");

        // Exactly one ProductIn document is expected, so the save must not happen more than once.
        assertEquals(1, erp.server().data().documents("ProductIn").size());
        assertEquals(4, erp.executed("productionOrder", "300301"), 0);
        assertEquals(4, erp.stock("03", "", "I006"), 0);
    }
}
