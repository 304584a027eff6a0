/*
 * Tests of 产品不良品处理, opened through QualityFixture.open. The head's ccheckcode is filled by a tap.
 * In the body, 外观划伤 and 报废 are picked, department D05 is entered and B0014 is scanned. One test
 * saves a quantity of 1 and checks the QC0004 reject line for quantity, disposal code 01 and
 * reason R02. The other types 2 and expects the num_over_flow dialog.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.ProductsRejects;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.qualitytesting.QualityFixture.pick;
import static zaldetix.tsbarcode.testutil.Screens.tap;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.qualitytesting.QualityFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The unqualified I006 of the stand-in's product inspection QC0004 scrapped. */
@RunWith(RobolectricTestRunner.class)
public class ProductsRejectsTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** Picks the only product inspection with unqualified goods, opens the body and scans B0014 (1 I006). */
    private ProductsRejectsBodyActivity scanInspection() {
        ProductsRejectsHeadActivity head = QualityFixture.open(erp, "不良品处理", "产品不良品处理", ProductsRejectsHeadActivity.class);
        // The tap alone fills ccheckcode, which the method comment says leaves a single choice.
        tap(head, "ccheckcode");
        ProductsRejectsBodyActivity body = Screens.next(head, R.id.bt_scan, ProductsRejectsBodyActivity.class);
        tap(body, "creasonname");
        pick(body, "外观划伤");
        tap(body, "cscrapdisname");
        pick(body, "报废");
        Screens.field(body, "cdepname", "D05");
        Screens.scan(body.findViewById(R.id.ed_barcode), "B0014");
        return body;
    }

    @Test
    public void scrapIsSaved() {
        ProductsRejectsBodyActivity body = scanInspection();
        Screens.scan(body.findViewById(R.id.ed_num), "1");
        Screens.click(body, R.id.bt_save);
        JsonObject disposed = QualityFixture.line(erp, "reject", "ccheckcode", "QC0004");
        assertEquals(1, Rows.d(disposed, "iquantity"), 0);
        // The disposal saved is the code "01" behind the 报废 that was picked, not its name.
        assertEquals("01", Rows.s(disposed, "cscrapdiscode"));
        assertEquals("R02", Rows.s(disposed, "creasoncode"));
    }

    @Test
    public void moreThanTheUnqualifiedIsRefused() {
        ProductsRejectsBodyActivity body = scanInspection();
        // 2 exceeds the 1 unqualified I006 that B0014 carries, so it is refused with a dialog
        // rather than a toast.
        Screens.scan(body.findViewById(R.id.ed_num), "2");
        assertEquals(body.getString(R.string.num_over_flow), Screens.dialog());
    }
}
