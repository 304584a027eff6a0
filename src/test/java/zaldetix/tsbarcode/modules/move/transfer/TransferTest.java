package zaldetix.tsbarcode.modules.move.transfer;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.move.MoveFixture.field;
import static zaldetix.tsbarcode.modules.move.MoveFixture.stock;

import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 18: a transfer from warehouse 01 position A01 to warehouse 02 position B01, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private TraBodyAct openBody() {
        TraHeadAct head = QueryFixture.open(erp, "移动", "调拨", TraHeadAct.class);
        field(head, "cowhcode", "01");
        field(head, "ciwhcode", "02");
        head.findViewById(R.id.bt_scan).performClick();
        QueryFixture.settle();
        return ErpAppRule.next(head, TraBodyAct.class);
    }

    @Test
    public void scannedBarcodeMovesToTheInPosition() throws Exception {
        TraBodyAct body = openBody();
        field(body, "coutposcode", "A01");
        field(body, "cinposcode", "B01");
        MoveFixture.scanItem(body, "B0001");
        MoveFixture.save(body);
        assertEquals(100, stock(erp, "01", "A01", "I001"), 0);
        assertEquals(100, stock(erp, "02", "B01", "I001"), 0);
        assertEquals(1, erp.server().data().documents("Transfer").size());
    }

    /** A transfer form with the purchase-receipt source field opens the variant screens, which save the same way. */
    @Test
    public void purchaseReceiptSourceOpensTheVariant() throws Exception {
        JsonArray purInCode = new JsonArray();
        purInCode.add("PurInCode");
        purInCode.add("采购入库单号");
        purInCode.add("R");
        erp.server().data().section("forms").getAsJsonArray("BCTransH").add(purInCode);
        TraHead2143Activity head = QueryFixture.open(erp, "移动", "调拨", TraHead2143Activity.class);
        field(head, "cowhcode", "01");
        field(head, "ciwhcode", "02");
        head.findViewById(R.id.bt_scan).performClick();
        QueryFixture.settle();
        TraBody2143Activity body = ErpAppRule.next(head, TraBody2143Activity.class);
        field(body, "coutposcode", "A01");
        field(body, "cinposcode", "B01");
        MoveFixture.scanItem(body, "B0001");
        MoveFixture.save(body);
        assertEquals(100, stock(erp, "02", "B01", "I001"), 0);
    }

    @Test
    public void unknownInPositionShowsItsMessage() {
        TraBodyAct body = openBody();
        field(body, "cinposcode", "A01"); // a position of warehouse 01, not of the in warehouse 02
        assertEquals(body.getString(R.string.postion_isnull), MoveFixture.toast());
    }
}
