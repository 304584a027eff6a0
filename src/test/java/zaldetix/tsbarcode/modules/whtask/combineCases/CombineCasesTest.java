/*
 * Combines barcodes into box X0002 on the combine-cases screen. The helper logs in, opens the
 * screen from the warehouse-task group and scans the target box first, so later scans are read as
 * barcodes to put into it. Moving B0011 out of X0003 must leave X0002 holding B0009, B0010 and
 * B0011 in that order, and X0003 empty. Scanning B0009, which X0002 already holds, must be refused
 * with no BoxCombine document saved.
 */
package zaldetix.tsbarcode.modules.whtask.combineCases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.box;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.children;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.open;
import static zaldetix.tsbarcode.testutil.Screens.click;
import static zaldetix.tsbarcode.testutil.Screens.enter;
import static zaldetix.tsbarcode.testutil.Screens.scan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** B0011 of box X0003 is combined into box X0002 (B0009, B0010). */
@RunWith(RobolectricTestRunner.class)
public class CombineCasesTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private CombineCasesActivity intoX0002() {
        CombineCasesActivity act = open(erp.loginToMainMenu("demo", "123"), R.string.Combine, CombineCasesActivity.class);
        scan(act, R.id.ed_barcode, "X0002");
        return act;
    }

    @Test
    public void combineCases() {
        CombineCasesActivity act = intoX0002();
        scan(act, R.id.ed_barcode, "B0011");
        // Confirming the quantity field takes the scanned barcode onto the list, which the save
        // then sends.
        enter(act, R.id.ed_num);
        click(act, R.id.bt_save);
        assertEquals(Arrays.asList("B0009", "B0010", "B0011"), children(box(erp.server().data(), "X0002")));
        assertTrue(children(box(erp.server().data(), "X0003")).isEmpty());
    }

    /** A barcode the box holds already is not combined again. */
    @Test
    public void barcodeAlreadyInBoxIsRefused() {
        CombineCasesActivity act = intoX0002();
        scan(act, R.id.ed_barcode, "B0009");
        assertEquals("该条码在箱中已存在不能重复并入", ShadowToast.getTextOfLatestToast());
        // No BoxCombine document means the refused barcode never reached a save on the server.
        assertTrue(erp.server().data().documents("BoxCombine").isEmpty());
    }
}
