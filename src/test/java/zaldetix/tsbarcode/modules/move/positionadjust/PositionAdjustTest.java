package zaldetix.tsbarcode.modules.move.positionadjust;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.move.MoveFixture.field;
import static zaldetix.tsbarcode.modules.move.MoveFixture.stock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 19: goods of warehouse 01 moved from position A01 to A02, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PositionAdjustTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private PositionAdjustBodyAct openBody() {
        PositionAdjustHeadAct head = QueryFixture.open(erp, "移动", "货位调整", PositionAdjustHeadAct.class);
        field(head, "cwhcode", "01");
        MoveFixture.pick("01");
        head.findViewById(R.id.bt_scan).performClick();
        QueryFixture.settle();
        return ErpAppRule.next(head, PositionAdjustBodyAct.class);
    }

    @Test
    public void scannedBarcodeMovesToTheAfterPosition() throws Exception {
        PositionAdjustBodyAct body = openBody();
        field(body, "cbposition", "A01");
        field(body, "caposition", "A02");
        MoveFixture.scanItem(body, "B0002");
        MoveFixture.save(body);
        assertEquals(100, stock(erp, "01", "A01", "I001"), 0);
        assertEquals(150, stock(erp, "01", "A02", "I001"), 0);
    }

    @Test
    public void positionOfAnotherWarehouseShowsItsMessage() {
        PositionAdjustBodyAct body = openBody();
        field(body, "caposition", "B01");
        assertEquals(body.getString(R.string.postion_isnull), MoveFixture.toast());
    }
}
