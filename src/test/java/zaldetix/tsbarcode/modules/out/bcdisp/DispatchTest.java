package zaldetix.tsbarcode.modules.out.bcdisp;

import static zaldetix.tsbarcode.testutil.Screens.field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Job 16: a dispatch note from a sales order (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private BCDispBodyAct openBody(String order) {
        BCDispHeadAct head = Screens.open(erp, "发货", "发货", BCDispHeadAct.class);
        field(head, "cwhcode", "03");
        field(head, "csocode", order);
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
}
