package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.qualitytesting.QualityFixture.line;

import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.qualitytesting.QualityFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The stand-in's product inspection request QJ0002 (5 I006 and 2 I004 of MO0003) judged by scanned entries. */
@RunWith(RobolectricTestRunner.class)
public class ProductInspectionTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /** Turns on per-entry judging, takes QJ0002, scans IN0003 and names the inspector and the quality project. */
    private ProductInspectionActivity perEntry() {
        ProductInspectionActivity s = QualityFixture.open(erp, "快速检验", "成品检验", ProductInspectionActivity.class);
        SwitchCompat mode = s.findViewById(R.id.switch_model);
        mode.setPressed(true);
        mode.performClick();
        Screens.tap(s, "cinspectcode");
        Screens.scan(s.findViewById(R.id.ed_barcode), "IN0003");
        Screens.field(s, "ccheckpersonname", "P004");
        Screens.tap(s, "cprojectname");
        QualityFixture.pick(s, "控制柜成品检验");
        return s;
    }

    /** An unqualified entry of I006, then one of I004 (the request's second line): each is saved against its own line. */
    @Test
    public void unqualifiedEntryIsSavedWithTheRestQualified() {
        ProductInspectionActivity s = perEntry();
        ((Spinner) s.findViewById(R.id.sp_choose_model)).setSelection(1); // 不合格
        Screens.scan(s.findViewById(R.id.ed_num), "1");
        Screens.scan(s.findViewById(R.id.ed_barcode), "IN0008");
        Screens.scan(s.findViewById(R.id.ed_num), "1");
        Screens.click(s, R.id.bt_save);
        JsonObject inspected = line(erp, "inspection", "cinspectautoid", "880201");
        assertEquals(5, Rows.d(inspected, "fquantity"), 0);
        assertEquals(4, Rows.d(inspected, "fregquantity"), 0);
        assertEquals(1, Rows.d(inspected, "fdisquantity"), 0);
        JsonObject second = line(erp, "inspection", "cinspectautoid", "880202");
        assertEquals(2, Rows.d(second, "fquantity"), 0);
        assertEquals(1, Rows.d(second, "fdisquantity"), 0);
        assertEquals(5, erp.executed("inspectRequest", "880201"), 0);
        assertEquals(2, erp.executed("inspectRequest", "880202"), 0);
    }

    /** A by-product request (cbyproduct 1), shown as 是 in a 副产品 field on the form, is saved as a by-product. */
    @Test
    public void byProductFlagIsSavedAsShown() {
        erp.server().data().section("forms").getAsJsonArray("BCQM04H").add(new Gson().toJsonTree(new String[]{"cbyproduct", "副产品", ""}));
        erp.server().data().bill("inspectRequest", "QJ0002").addProperty("cbyproduct", "1");
        ProductInspectionActivity s = perEntry();
        Screens.scan(s.findViewById(R.id.ed_num), "1");
        Screens.click(s, R.id.bt_save);
        assertEquals("1", Rows.s(Rows.obj(erp.server().data().documents("QMInspection").get(0), "head"), "cbyproduct"));
    }

    @Test
    public void moreThanTheRequestIsRefused() {
        ProductInspectionActivity s = perEntry();
        Screens.scan(s.findViewById(R.id.ed_num), "6");
        assertEquals("数量不能大于报检数量", ShadowToast.getTextOfLatestToast());
    }
}
