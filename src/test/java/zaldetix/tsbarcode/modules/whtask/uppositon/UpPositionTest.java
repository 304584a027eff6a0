package zaldetix.tsbarcode.modules.whtask.uppositon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.testutil.Screens.field;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Purchase receipt PI0001 put away onto position A02 of warehouse 01, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class UpPositionTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private UpPositionAct openReceipt() {
        UpPositionAct body = Screens.open(erp, "库房作业", "上架", UpPositionAct.class);
        Screens.scan(body.findViewById(R.id.ed_barcode), "PI|1|st01|PI0001");
        return body;
    }

    /** PI0001 is picked in the 采购入库单号 list, which offers the open receipts. */
    @Test
    public void scannedBarcodeGoesOntoThePosition() throws Exception {
        UpPositionAct body = Screens.open(erp, "库房作业", "上架", UpPositionAct.class);
        Screens.tap(body, "PuCode");
        Screens.referList(body, "PI0001");
        field(body, "cposition", "A02");
        MoveFixture.saveItem(body, "B0102");
        assertEquals(70, erp.stock("01", "A02", "I001"), 0);
        assertEquals(0, erp.stock("01", "", "I001"), 0);
    }

    @Test
    public void positionOfAnotherWarehouseShowsItsMessage() {
        MoveFixture.refusesPosition(openReceipt(), "cposition", "B01");
    }

    /** A serial taken on the serial screen for B0102 goes with the put-away, in the screen's own flat request. */
    @Test
    public void serialOfTheScannedItemIsSaved() {
        UpPositionAct body = openReceipt();
        field(body, "cposition", "A02");
        Screens.scan(body.<EditText>findViewById(R.id.ed_barcode), "B0102");
        Screens.serial(body, "SN0101", "I001", "螺丝");
        Screens.enter(body, R.id.ed_num);
        Screens.click(body, R.id.bt_save);
        ErpData d = erp.server().data();
        assertTrue(Screens.await(() -> !d.documents("PositionUp").isEmpty(), 5000));
        synchronized (d) {
            assertEquals("SN0101", Rows.s(Rows.list(Rows.arr(d.documents("PositionUp").get(0), "serials")).get(0), "csn"));
        }
    }
}
