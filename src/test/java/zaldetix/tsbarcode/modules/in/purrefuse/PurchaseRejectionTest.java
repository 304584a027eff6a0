package zaldetix.tsbarcode.modules.in.purrefuse;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.in.InboundFixture.executed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 11: a purchase rejection against arrival ARR0003, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRejectionTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void scannedItemsAreRejected() {
        PurRefuseHeadAct head = QueryFixture.open(erp, "入库", "采购拒收", PurRefuseHeadAct.class);
        PurRefuseBodyAct body = InboundFixture.body(head, "单据|1|pudh|ARR0003", R.id.btScan, PurRefuseBodyAct.class);

        InboundFixture.refused(body, "B0004", body.getString(R.string.not_in_task)); // I003 is not on the arrival
        InboundFixture.scan(body, "IN0001", "IN0002");
        InboundFixture.save(body);

        assertEquals(2, erp.server().data().documents("PurchaseRefuse").get(0).getAsJsonArray("body").size());
        assertEquals(100, executed(erp, "arrival", "200301"), 0);
        assertEquals(50, executed(erp, "arrival", "200302"), 0);
    }
}
