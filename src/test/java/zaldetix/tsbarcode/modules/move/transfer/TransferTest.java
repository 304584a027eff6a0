package zaldetix.tsbarcode.modules.move.transfer;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.testutil.Screens.field;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** A transfer from warehouse 01 position A01 to warehouse 02 position B01, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** The transfer head (of class head) out of warehouse 01 into 02, and the body (of class body) it goes on to. */
    private <B extends Activity> B openBody(Class<? extends Activity> head, Class<B> body) {
        Activity h = Screens.open(erp, "移动", "调拨", head);
        field(h, "cowhcode", "01");
        field(h, "ciwhcode", "02");
        return Screens.next(h, R.id.bt_scan, body);
    }

    /** Moves B0001 (100 I001) from position A01 to B01 and saves. */
    private static void moveB0001(Activity body) {
        field(body, "coutposcode", "A01");
        field(body, "cinposcode", "B01");
        MoveFixture.saveItem(body, "B0001");
    }

    @Test
    public void scannedBarcodeMovesToTheInPosition() throws Exception {
        moveB0001(openBody(TraHeadAct.class, TraBodyAct.class));
        assertEquals(100, erp.stock("01", "A01", "I001"), 0);
        assertEquals(100, erp.stock("02", "B01", "I001"), 0);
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
        moveB0001(openBody(TraHead2143Activity.class, TraBody2143Activity.class));
        assertEquals(100, erp.stock("02", "B01", "I001"), 0);
    }

    /** Transfer request TR0001 (01 to 03) fills the head: a barcode of its item is moved against its line. */
    /** Picking again codes that are all in the field already keeps the field's earlier codes. */
    @Test
    public void multiPickOfCodesAlreadyInTheFieldKeepsTheOthers() {
        JsonArray purInCode = new JsonArray();
        purInCode.add("PurInCode");
        purInCode.add("采购入库单号");
        purInCode.add("R");
        erp.server().data().section("forms").getAsJsonArray("BCTransH").add(purInCode);
        TraHead2143Activity h = Screens.open(erp, "移动", "调拨", TraHead2143Activity.class);
        JsonArray rows = new JsonArray();
        for (String code : new String[]{"TR0001", "TR0002", "TR0003"}) {
            JsonObject row = new JsonObject();
            row.addProperty("ccode", code);
            rows.add(row);
        }
        BusinessState.getInstance().setHeaderJson(rows);
        h.saveScanResult(new Intent().putIntegerArrayListExtra("nos", new ArrayList<>(Arrays.asList(0, 1, 2))), "ctranrequestcode", "ccode");
        h.saveScanResult(new Intent().putIntegerArrayListExtra("nos", new ArrayList<>(Arrays.asList(0, 1))), "ctranrequestcode", "ccode");
        RecyclerView rv = h.findViewById(R.id.rv);
        assertEquals("TR0001,TR0002,TR0003", FormConfig.getEdContentByFieldname("ctranrequestcode", ((FormAdapter) rv.getAdapter()).getDataList()));
    }

    @Test
    public void requestLineIsExecuted() {
        Activity h = Screens.open(erp, "移动", "调拨", TraHeadAct.class);
        field(h, "ctranrequestcode", "TR0001");
        Activity body = Screens.next(h, R.id.bt_scan, TraBodyAct.class);
        field(body, "coutposcode", "A01");
        MoveFixture.saveItem(body, "B0009");
        assertEquals(10, erp.executed("transferRequest", "600101"), 0);
        assertEquals(10, erp.stock("03", "", "I001"), 0);
    }

    @Test
    public void unknownInPositionShowsItsMessage() {
        // A01 is a position of warehouse 01, not of the in warehouse 02
        MoveFixture.refusesPosition(openBody(TraHeadAct.class, TraBodyAct.class), "cinposcode", "A01");
    }

    /** Out warehouse 01, then 成品 searched in the in-warehouse sheet and its one row (02) picked: 02 goes in. */
    @Test
    public void searchedInWarehouseIsTaken() {
        Activity h = Screens.open(erp, "移动", "调拨", TraHeadAct.class);
        field(h, "cowhcode", "01");
        Screens.tap(h, "ciwhcode");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.searchIcon).performClick();
        Screens.scan(sheet.<EditText>findViewById(R.id.edit), "成品");
        Screens.pick(sheet.findViewById(R.id.rv), r -> r.colunm1, "02");
        assertEquals("成品仓", FormConfig.getEdContentByFieldname("ciwhcode",
                ((FormAdapter) ((RecyclerView) h.findViewById(R.id.rv)).getAdapter()).getDataList()));
    }

    /** Out warehouse 01 held for vendors: 无 in the sheet of the consigned-vendor field leaves the vendor V001. */
    @Test
    public void noneForConsignedVendorKeepsTheVendor() {
        JsonArray form = erp.server().data().section("forms").getAsJsonArray("BCTransD");
        form.add(new Gson().toJsonTree(new String[]{"cvencode", "供应商", "R"}));
        form.add(new Gson().toJsonTree(new String[]{"cvmivencode", "代管供应商", "R"}));
        erp.server().data().rows("warehouses").get(0).addProperty("bProxyWh", true);
        Activity body = openBody(TraHeadAct.class, TraBodyAct.class);
        field(body, "cvencode", "V001");
        Screens.tap(body, "cvmivencode");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertEquals("V001", FormConfig.getEdContentByFieldname("cvencode",
                ((FormAdapter) ((RecyclerView) body.findViewById(R.id.rv)).getAdapter()).getDataList()));
    }
}
