package zaldetix.tsbarcode.modules.out.otherout;

import static zaldetix.tsbarcode.testutil.Screens.field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Job 15: an open other-outbound voucher of the ERP (I002 from warehouse 03) scanned and posted, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OtherOutTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private OOBodyAct openBody(String voucher) {
        OOHeadAct head = Screens.open(erp, "发货", "其他出库", OOHeadAct.class);
        field(head, "ccode", voucher);
        return Screens.next(head, R.id.bt_scan, OOBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesPostTheVoucher() throws Exception {
        OutFixture.shipsBoth(erp, openBody("OO0001"), "OtherOut", "otherOut", "520101");
    }

    @Test
    public void scanPastTheVoucherQuantityIsRefused() {
        OutFixture.refusesBoth(openBody("OO0002")); // 30 to go out
    }
}
