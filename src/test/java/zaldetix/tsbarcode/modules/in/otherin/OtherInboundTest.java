package zaldetix.tsbarcode.modules.in.otherin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Other inbound OI0001 (made by transfer TR0001) received by scanning and audited, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OtherInboundTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private OIBodyAct openBody() {
        OIHeadAct head = Screens.open(erp, "入库", "其他入库", OIHeadAct.class);
        Screens.scan(head.findViewById(R.id.ed_barcode), "单据|1|st08|OI0001");
        Screens.field(head, "cwhcode", "03"); // the receiving warehouse
        head.findViewById(R.id.bt_scan).performClick();
        return ErpAppRule.next(head, OIBodyAct.class);
    }

    @Test
    public void scannedItemsGoIntoStock() {
        OIBodyAct body = openBody();

        // I003 is not on the bill
        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0006", "IN0007");

        assertEquals("OI0001", erp.server().data().documents("OtherIn").get(0).get("ccode").getAsString());
        assertEquals(20, erp.executed("otherIn", "130101"), 0);
        assertEquals(10, erp.executed("otherIn", "130102"), 0);
        assertEquals(20, erp.stock("03", "", "I001"), 0);
        assertEquals(510, erp.stock("03", "", "I002"), 0);
    }

    /** A borrow-out return bill picked in bbackcode stays in the head, and its id becomes the bill's noID. */
    @Test
    public void pickedReturnBillStaysInTheHead() {
        erp.server().data().section("forms").getAsJsonArray("BCOthInH").add(JsonParser.parseString("['bbackcode','借出归还单号','R']"));
        erp.server().data().section("bills").add("borrowOut", JsonParser.parseString("["
                + "{id:'6001', ccode:'BO0001', ddate:'2025-03-01', cwhcode:'03', lines:[{autoid:'600101', cinvcode:'I002', iquantity:5, iexecqty:0}]}]"));
        OIHeadAct head = Screens.open(erp, "入库", "其他入库", OIHeadAct.class);
        Screens.field(head, "bbackcode", "BO0001");

        Screens.assertShows(head.findViewById(R.id.rv), "BO0001");
        assertEquals("6001", head.billNo);
    }

    /** OI0001 is audited, not saved anew: the serial taken on the serial screen goes with the audit in its scanned line. */
    @Test
    public void serialOfTheScannedItemGoesWithTheAudit() {
        OIBodyAct body = openBody();
        Screens.scan(body.<EditText>findViewById(R.id.edBarcode), "IN0007");
        Screens.serial(body, "SN0009", "I002", "螺母");
        Screens.scan(body.<EditText>findViewById(R.id.edNum), "1");
        Screens.click(body, R.id.btSave);
        ErpData d = erp.server().data();
        assertTrue(Screens.await(() -> !d.documents("OtherIn").isEmpty(), 5000));
        synchronized (d) {
            assertEquals("[SN0009]", Rows.s(Rows.list(Rows.arr(d.documents("OtherIn").get(0), "body")).get(0), "serials"));
        }
    }

    /** Suffix "X" with a suffix count too long for a number: the serial screen drops the suffix and ignores the count. */
    @Test
    public void serialTakesTheSuffixOffDespiteAnOverlongSuffixCount() {
        OIBodyAct body = openBody();
        Screens.scan(body.<EditText>findViewById(R.id.edBarcode), "IN0007");
        PrefConfig settings = PrefConfig.getInstance();
        settings.strOpen = true;
        settings.strEnd1 = "X";
        settings.strEnd2 = "99999999999";
        try {
            Screens.serial(body, "SN0009X", "I002", "螺母");
        } finally {
            settings.strOpen = false;
            settings.strEnd1 = "";
            settings.strEnd2 = "";
        }
        Screens.scan(body.<EditText>findViewById(R.id.edNum), "1");
        Screens.click(body, R.id.btSave);
        ErpData d = erp.server().data();
        assertTrue(Screens.await(() -> !d.documents("OtherIn").isEmpty(), 5000));
        synchronized (d) {
            assertEquals("[SN0009]", Rows.s(Rows.list(Rows.arr(d.documents("OtherIn").get(0), "body")).get(0), "serials"));
        }
    }

    /** Suffix "X" with a suffix count too long for a number: the body drops the suffix from the scan and ignores the count. */
    @Test
    public void scanTakesTheSuffixOffDespiteAnOverlongSuffixCount() {
        OIBodyAct body = openBody();
        PrefConfig settings = PrefConfig.getInstance();
        settings.strOpen = true;
        settings.strEnd1 = "X";
        settings.strEnd2 = "99999999999";
        try {
            Screens.scan(body.<EditText>findViewById(R.id.edBarcode), "IN0006X");
            Screens.settle(400);
        } finally {
            settings.strOpen = false;
            settings.strEnd1 = "";
            settings.strEnd2 = "";
        }
        EditText qty = body.findViewById(R.id.edNum);
        Screens.scan(qty, qty.getText().toString());
        Screens.click(body, R.id.btSave);
        assertTrue(Screens.await(() -> !erp.server().data().documents("OtherIn").isEmpty(), 5000));
        assertEquals(20, erp.executed("otherIn", "130101"), 0);
    }
}
