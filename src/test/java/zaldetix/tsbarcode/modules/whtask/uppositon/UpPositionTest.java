package zaldetix.tsbarcode.modules.whtask.uppositon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.testutil.Screens.field;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Purchase receipt PI0001 put away onto position A02 of warehouse 01, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class UpPositionTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /**
     * Scanning the bill barcode loads PI0001 in one step; the first test picks it from the refer
     * list instead.
     */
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
        // The whole 70 is expected on A02, and none is left in the stock without a position.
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
        // The save's answer can come after the click returns, so the test polls for the document
        // for up to 5 seconds before reading it.
        assertTrue(Screens.await(() -> !d.documents("PositionUp").isEmpty(), 5000));
        // The data is read under its lock, as the rule's own readers do.
        synchronized (d) {
            assertEquals("SN0101", Rows.s(Rows.list(Rows.arr(d.documents("PositionUp").get(0), "serials")).get(0), "csn"));
        }
    }

    /** With a second batch of I001 on PI0001, a colour picked after the batch is cleared counts both batches' lines. */
    @Test
    public void clearedBatchNoLongerNarrowsTheLines() {
        // These edits come before openReceipt, so the loaded form has a colour field and a sup
        // row, and the bill has a second I001 line with batch 20250406.
        ErpData d = erp.server().data();
        d.inventory("I001").addProperty("bfree1", true);
        d.section("forms").getAsJsonArray("BCUpPosition").add(JsonParser.parseString("['cfree1','颜色','R']"));
        d.section("forms").getAsJsonArray("BCUpPosition").add(JsonParser.parseString("['sup','可上架','']"));
        Rows.arr(d.bill("purchaseIn", "PI0001"), "lines").add(JsonParser.parseString(
                "{autoid:'850102', irowno:2, cinvcode:'I001', cbatch:'20250406', iquantity:5, inum:0, iputqty:0}"));
        UpPositionAct body = openReceipt();
        Screens.scan(body.<EditText>findViewById(R.id.ed_barcode), "B0102");
        pickRed(body);
        // With the scanned barcode's batch set, sup shows 20; after cbatch is cleared and red is
        // picked again, it shows 5.
        assertEquals("20", sup(body));
        field(body, "cbatch", "");
        pickRed(body);
        assertEquals("5", sup(body));
    }

    /**
     * Reads the sup value from the adapter's data list, so the row need not be on screen.
     */
    private static String sup(UpPositionAct body) {
        RecyclerView rv = body.findViewById(R.id.rv);
        return FormConfig.getEdContentByFieldname("sup", ((FormAdapter) rv.getAdapter()).getDataList());
    }

    /**
     * The colour picker opens as the latest dialog, and the row whose second column is 红色 is
     * tapped.
     */
    private static void pickRed(UpPositionAct body) {
        Screens.tap(body, "cfree1");
        Screens.pick(ShadowDialog.getLatestDialog().findViewById(R.id.rv), r -> r.colunm2, "红色");
    }
}
