/*
 * Each test opens the pick-list body from the main menu with a scanned pick-list code, then works
 * its position field. One test saves a scanned barcode and checks the stock and the pick list's
 * executed quantity on the stub ERP. The other enters a position the screen must refuse.
 */
package zaldetix.tsbarcode.modules.move.downposition;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.testutil.Screens.field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Pick list PK0002 taken off position A01 of warehouse 01, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DownPositionTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private DownPositionBodyAct openPickList() {
        // The pick-list code goes into the barcode field before any position is set, so each test
        // starts with the list already scanned in.
        DownPositionBodyAct body = Screens.open(erp, "移动", "拣货", DownPositionBodyAct.class);
        Screens.scan(body.findViewById(R.id.ed_barcode), "PK|1|KCKC06|PK0002");
        return body;
    }

    @Test
    public void scannedBarcodeLeavesThePosition() throws Exception {
        DownPositionBodyAct body = openPickList();
        field(body, "cposition", "A01");
        MoveFixture.saveItem(body, "B0101");
        // A delta of 0 makes each double comparison exact.
        assertEquals(180, erp.stock("01", "A01", "I001"), 0);
        assertEquals(40, erp.stock("01", "", "I001"), 0);
        assertEquals(20, erp.executed("pickList", "700201"), 0);
    }

    @Test
    public void positionOfAnotherWarehouseShowsItsMessage() {
        MoveFixture.refusesPosition(openPickList(), "cposition", "B01");
    }
}
