/*
 * Each test reaches the position-adjustment body through its head, where warehouse 01 is entered
 * and then picked in the selection dialog that the entry leaves open. The tests then work the
 * body's position or batch fields, and the move test checks the I001 stock at both positions on
 * the stub ERP.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.testutil.Screens.field;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Goods of warehouse 01 moved from position A01 to A02, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PositionAdjustTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private PositionAdjustBodyAct openBody() {
        PositionAdjustHeadAct head = Screens.open(erp, "移动", "货位调整", PositionAdjustHeadAct.class);
        field(head, "cwhcode", "01");
        // Entering the warehouse leaves a selection dialog open; the row whose first column is 01
        // is picked from it, and then the scan button opens the body.
        Screens.pick(ShadowDialog.getLatestDialog().findViewById(R.id.rv), r -> r.colunm1, "01");
        return Screens.next(head, R.id.bt_scan, PositionAdjustBodyAct.class);
    }

    @Test
    public void scannedBarcodeMovesToTheAfterPosition() throws Exception {
        PositionAdjustBodyAct body = openBody();
        // Going by the stock asserted, cbposition is the position the goods leave and caposition
        // the one they reach: A01 ends at 100 and A02 at 150.
        field(body, "cbposition", "A01");
        field(body, "caposition", "A02");
        MoveFixture.saveItem(body, "B0002");
        assertEquals(100, erp.stock("01", "A01", "I001"), 0);
        assertEquals(150, erp.stock("01", "A02", "I001"), 0);
    }

    @Test
    public void positionOfAnotherWarehouseShowsItsMessage() {
        MoveFixture.refusesPosition(openBody(), "caposition", "B01");
    }

    /** 0215 searched in the batch sheet of I001 (batches 20250301, 20250215, 20250405) and its one row picked. */
    @Test
    public void searchedBatchIsTaken() {
        PositionAdjustBodyAct body = openBody();
        field(body, "cinvcode", "I001");
        Screens.tap(body, "cbatch");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The search icon brings up the sheet's search field, and scanning 0215 into it narrows
        // the rows to the one batch holding it.
        sheet.findViewById(R.id.searchIcon).performClick();
        Screens.scan(sheet.<EditText>findViewById(R.id.edit), "0215");
        Screens.pick(sheet.findViewById(R.id.rv), r -> r.colunm1, "20250215");
        // The batch is read back from the body form's adapter data, where the picked value lands.
        assertEquals("20250215", FormConfig.getEdContentByFieldname("cbatch",
                ((FormAdapter) ((RecyclerView) body.findViewById(R.id.rv)).getAdapter()).getDataList()));
    }
}
