package zaldetix.tsbarcode.modules.in.purrefuse;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** A purchase rejection against arrival ARR0003, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRejectionTest {
    /**
     * Each test gets the app and its server through this rule.
     */
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void scannedItemsAreRejected() {
        PurRefuseHeadAct head = Screens.open(erp, "入库", "采购拒收", PurRefuseHeadAct.class);
        PurRefuseBodyAct body = InboundFixture.body(head, "单据|1|pudh|ARR0003", R.id.btScan, PurRefuseBodyAct.class);

        // I003 is not on the arrival
        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0001", "IN0002");

        // Only the two kept barcodes may become body lines; a saved refused scan would make the
        // size 3.
        assertEquals(2, erp.server().data().documents("PurchaseRefuse").get(0).getAsJsonArray("body").size());
        assertEquals(100, erp.executed("arrival", "200301"), 0);
        assertEquals(50, erp.executed("arrival", "200302"), 0);
    }
}
