package zaldetix.tsbarcode.modules.in.outsourcingrejection;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** An outsourcing rejection against outsourced arrival OMA0001, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OutsourcingRejectionTest {
    /**
     * Each test gets the app and its server through this rule.
     */
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void scannedItemsAreRejected() {
        OutsourcingRejectionHeadAct head = Screens.open(erp, "入库", "委外拒收", OutsourcingRejectionHeadAct.class);
        OutsourcingRejectionBodyAct body = InboundFixture.body(head, "单据|1|omdh|OMA0001", R.id.scan, OutsourcingRejectionBodyAct.class);

        // I003 is not on the arrival
        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0001", "IN0002");

        // Only the two kept barcodes may become body lines; if the refused scan were saved, the
        // size would be 3.
        assertEquals(2, erp.server().data().documents("OMRefuse").get(0).getAsJsonArray("body").size());
        assertEquals(100, erp.executed("omArrival", "120101"), 0);
        assertEquals(50, erp.executed("omArrival", "120102"), 0);
    }
}
