/*
 * Tests of the 来料检验 screen, opened through QualityFixture.open, which logs in and starts
 * CheckMainMenu itself. scanRequest taps the request field and scans IN0002 before each whole-lot
 * case. The first test enters qualified quantities for both items, adding a detail after each,
 * then saves. It checks the inspection lines and executed quantities held by the server's data.
 * The others check the refusal of a qualified quantity above the request and the immediate save of
 * a scan when 扫码即存 is ticked.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.IncomingInspection;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.qualitytesting.QualityFixture.line;
import static zaldetix.tsbarcode.modules.qualitytesting.QualityFixture.quantity;
import static zaldetix.tsbarcode.testutil.Screens.tap;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.qualitytesting.QualityFixture;
import zaldetix.tsbarcode.modules.qualitytesting.fastInspect.InspectionSettingActivity;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The stand-in's inspection request QJ0001 (50 I002 and 100 I001 from arrival ARR0003) inspected as a whole lot. */
@RunWith(RobolectricTestRunner.class)
public class IncomingInspectionTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** Takes QJ0001 and scans its goods: the item's plan makes it a full inspection of 50. */
    private IncomingInspectionActivity scanRequest() {
        IncomingInspectionActivity s = QualityFixture.open(erp, "快速检验", "来料检验", IncomingInspectionActivity.class);
        tap(s, "cinspectcode");
        Screens.scan(s.findViewById(R.id.ed_barcode), "IN0002");
        return s;
    }

    /** Both items of QJ0001, the second one not on the request's first line, are each saved against their own line. */
    @Test
    public void wholeLotsAreInspectedAndSaved() {
        IncomingInspectionActivity s = scanRequest();
        Screens.field(s, "ccheckpersonname", "P004");
        tap(s, "cprojectname");
        QualityFixture.pick(s, "五金件来料检验");
        // Qualified 46 of the 50 is entered and inserted as its own detail before IN0001 is
        // scanned.
        tap(s, "fregquantity");
        quantity("46");
        Screens.click(s, R.id.bt_insertDetail);
        Screens.scan(s.findViewById(R.id.ed_barcode), "IN0001");
        tap(s, "fregquantity");
        quantity("100");
        Screens.click(s, R.id.bt_insertDetail);
        Screens.click(s, R.id.bt_save);
        // Finds the first line of the inspection bill whose cinspectautoid, on the bill or its
        // first line, is 880101.
        JsonObject inspected = line(erp, "inspection", "cinspectautoid", "880101");
        assertEquals(50, Rows.d(inspected, "fquantity"), 0);
        assertEquals(46, Rows.d(inspected, "fregquantity"), 0);
        // 4 unqualified is 50 inspected minus 46 qualified.
        assertEquals(4, Rows.d(inspected, "fdisquantity"), 0);
        JsonObject second = line(erp, "inspection", "cinspectautoid", "880102");
        assertEquals(100, Rows.d(second, "fquantity"), 0);
        assertEquals(100, Rows.d(second, "fregquantity"), 0);
        // The request lines record the whole inspected quantities, 50 and 100, not the 46
        // qualified.
        assertEquals(50, erp.executed("inspectRequest", "880101"), 0);
        assertEquals(100, erp.executed("inspectRequest", "880102"), 0);
    }

    @Test
    public void moreQualifiedThanInspectedIsRefused() {
        IncomingInspectionActivity s = scanRequest();
        tap(s, "fregquantity");
        // 60 exceeds the 50 of the request's first line, so the dialog's value is refused with a
        // toast.
        quantity("60");
        assertEquals("不能超过报检数量", ShadowToast.getTextOfLatestToast());
    }

    /** With 扫码即存 ticked in the settings, a scan in combined mode goes into the details without the insert button. */
    @Test
    public void scanIsKeptAtOnceWhenSetSo() {
        IncomingInspectionActivity s = QualityFixture.open(erp, "快速检验", "来料检验", IncomingInspectionActivity.class);
        InspectionSettingActivity set = Screens.next(s, R.id.setting, InspectionSettingActivity.class);
        Screens.click(set, R.id.cb_save);
        // Confirming the settings returns to s with 扫码即存 in effect.
        Screens.click(set, R.id.btn_ok);
        SwitchCompat mode = s.findViewById(R.id.switch_model);
        // The switch is set pressed before the click, the state a real touch leaves it in.
        mode.setPressed(true);
        mode.performClick();
        tap(s, "cinspectcode");
        Screens.field(s, "ccheckpersonname", "P004");
        ((EditText) s.findViewById(R.id.ed_num)).setText("50");
        Screens.scan(s.findViewById(R.id.ed_barcode), "IN0002");
        Screens.click(s, R.id.bt_save);
        // 50 qualified on QJ0001's line, although bt_insertDetail was never clicked.
        assertEquals(50, Rows.d(line(erp, "inspection", "cinspectcode", "QJ0001"), "fregquantity"), 0);
    }
}
