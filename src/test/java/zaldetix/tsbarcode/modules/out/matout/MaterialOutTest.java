/*
 * Two paths into the issue body are covered. A head with warehouse 03 and a requisition is run
 * through OutFixture. A head with only a production order has the test save itself and read the
 * stub's document under its lock, checking source links, the order's executed quantity and a
 * serial.
 */
package zaldetix.tsbarcode.modules.out.matout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.testutil.Screens.field;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Material issue against a requisition or a production order (I002 from warehouse 03), from the main menu. */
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

    /** Production order MO0004: its line is taken by the head (modid), its material I002 (50, warehouse 03) issued. */
    @Test
    public void twoScannedBarcodesAreIssuedAgainstTheProductionOrder() {
        MOHeadAct head = Screens.open(erp, "发货", "材料出库", MOHeadAct.class);
        // No warehouse is entered here, yet the stock still leaves warehouse 03, the one the
        // order's material names.
        field(head, "cmpocode", "MO0004");
        MOBodyAct body = Screens.next(head, R.id.bt_scan, MOBodyAct.class);
        MoveFixture.scanItem(body, "OUT001");
        MoveFixture.scanItem(body, "OUT002");
        Screens.click(body, R.id.bt_save);
        ErpData d = erp.server().data();
        assertTrue(Screens.await(() -> !d.documents("MaterialOut").isEmpty(), 5000));
        // Reads happen under the ErpData's monitor, the same lock OutFixture holds, because the
        // stub's data is written by a save that may run on another thread.
        synchronized (d) {
            JsonObject line = Rows.list(Rows.arr(d.documents("MaterialOut").get(0), "body")).get(0);
            assertEquals("300411", Rows.s(line, "isourceautoid"));
            assertEquals("7", Rows.s(line, "ipesotype"));
            // 40 is the two scans of 20 summed into the first line.
            assertEquals(40, Rows.d(line, "iquantity"), 0);
            assertEquals(40, Rows.d(Rows.list(Rows.arr(d.billLine("productionOrder", "300401"), "materials")).get(0), "iexecqty"), 0);
        }
        assertEquals(460, erp.stock("03", "", "I002"), 0);
    }

    /** Production order MO0002 issues serial-managed I004: its serial, taken on the serial screen, goes with the issue. */
    @Test
    public void serialOfTheScannedItemIsSaved() {
        MOHeadAct head = Screens.open(erp, "发货", "材料出库", MOHeadAct.class);
        field(head, "cmpocode", "MO0002");
        MOBodyAct body = Screens.next(head, R.id.bt_scan, MOBodyAct.class);
        Screens.scan(body.<EditText>findViewById(R.id.ed_barcode), "B0005");
        // The serial is taken after the barcode and before the quantity; the quantity of 1 then
        // goes straight into ed_num.
        Screens.serial(body, "SN0001", "I004", "电机");
        Screens.scan(body.<EditText>findViewById(R.id.ed_num), "1");
        Screens.click(body, R.id.bt_save);
        ErpData d = erp.server().data();
        assertTrue(Screens.await(() -> !d.documents("MaterialOut").isEmpty(), 5000));
        synchronized (d) {
            // The serial is read from the document's serials array, not from its lines.
            assertEquals("SN0001", Rows.s(Rows.list(Rows.arr(d.documents("MaterialOut").get(0), "serials")).get(0), "csn"));
        }
    }
}
