package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.modules.qualitytesting.QualityFixture.pick;
import static zaldetix.tsbarcode.testutil.Screens.tap;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.qualitytesting.QualityFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The 5 unqualified I002 of the stand-in's incoming inspection QC0003 downgraded to an item of the list's second page. */
@RunWith(RobolectricTestRunner.class)
public class IncomingRejectsTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** Takes QC0003 in the head, opens the body, names reason and department and scans B0003 (50 I002). */
    private IncomingRejectsBodyActivity scanInspection() {
        IncomingRejectsHeadActivity head = QualityFixture.open(erp, "不良品处理", "来料不良品处理", IncomingRejectsHeadActivity.class);
        Screens.field(head, "ccheckcode", "QC0003");
        IncomingRejectsBodyActivity body = Screens.next(head, R.id.bt_scan, IncomingRejectsBodyActivity.class);
        tap(body, "creasonname");
        pick(body, "尺寸超差");
        Screens.field(body, "cdepname", "D05");
        Screens.scan(body.findViewById(R.id.ed_barcode), "B0003");
        return body;
    }

    @Test
    public void downgradeIsSaved() {
        IncomingRejectsBodyActivity body = scanInspection();
        tap(body, "cscrapdisname");
        pick(body, "降级");
        for (int i = 1; i <= 15; i++) { // 21 items: the list's second page of 20 holds J015
            erp.server().data().table("inventory").add(JsonParser.parseString(String.format("{cinvcode:'J%03d',cinvname:'件%d'}", i, i)));
        }
        tap(body, "cdiminvname");
        InventoryListActivity items = ErpAppRule.next(body, InventoryListActivity.class);
        RecyclerView list = Screens.find(items.findViewById(R.id.rv), RecyclerView.class);
        list.scrollBy(0, 10000); // at the last row the list asks for the next page after a second
        Screens.settle(1100);
        list.scrollToPosition(20);
        Screens.settle();
        Screens.click(list, "J015 - 件15");
        shadowOf(body).receiveResult(shadowOf(body).getNextStartedActivityForResult().intent, 101,
                shadowOf(items).getResultIntent());
        Screens.settle();
        Screens.assertShows(body.getWindow().getDecorView(), "件15"); // the picked item is back on the form
        Screens.field(body, "fdimquantity", "5");
        Screens.scan(body.findViewById(R.id.ed_num), "5");
        Screens.click(body, R.id.bt_save);
        JsonObject disposed = QualityFixture.line(erp, "reject", "ccheckcode", "QC0003");
        assertEquals(5, Rows.d(disposed, "iquantity"), 0);
        assertEquals("Sys03", Rows.s(disposed, "cscrapdiscode"));
        assertEquals("R01", Rows.s(disposed, "creasoncode"));
    }

    @Test
    public void moreThanTheUnqualifiedIsRefused() {
        IncomingRejectsBodyActivity body = scanInspection();
        Screens.scan(body.findViewById(R.id.ed_num), "50");
        assertEquals(body.getString(R.string.num_over_flow), Screens.dialog());
    }
}
