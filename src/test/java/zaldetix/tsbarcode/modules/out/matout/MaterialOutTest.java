package zaldetix.tsbarcode.modules.out.matout;

import static zaldetix.tsbarcode.testutil.Screens.field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Job 14: material issue against a requisition (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MaterialOutTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private MOBodyAct openBody(String requisition) {
        MOHeadAct head = Screens.open(erp, "发货", "材料出库", MOHeadAct.class);
        field(head, "cwhcode", "03");
        field(head, "MaterialApp", requisition);
        return Screens.next(head, R.id.bt_scan, MOBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesAreIssuedAgainstTheRequisition() throws Exception {
        OutFixture.shipsBoth(erp, openBody("MA0001"), "MaterialOut", "materialApp", "510101");
    }

    @Test
    public void scanPastTheRequisitionQuantityIsRefused() {
        OutFixture.refusesBoth(openBody("MA0002")); // 30 to issue
    }
}
