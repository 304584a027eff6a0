package zaldetix.tsbarcode.modules.whtask.openpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.box;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.children;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.open;
import static zaldetix.tsbarcode.testutil.Screens.click;
import static zaldetix.tsbarcode.testutil.Screens.enter;
import static zaldetix.tsbarcode.testutil.Screens.scan;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Unpacking box X0001 (B0007, B0008) from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OpenPkTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private OpenPkActivity openBox() {
        OpenPkActivity act = open(erp.loginToMainMenu("demo", "123"), R.string.open_box, OpenPkActivity.class);
        scan(act, R.id.ed_barcode, "X0001");
        return act;
    }

    /** Both barcodes are taken out and saved: the stand-in's box X0001 is empty. */
    @Test
    public void unpacking() {
        OpenPkActivity act = openBox();
        scan(act, R.id.ed_barcode, "B0007");
        enter(act, R.id.ed_num);
        scan(act, R.id.ed_barcode, "B0008");
        enter(act, R.id.ed_num);
        click(act, R.id.bt_save);
        JsonObject x0001 = box(erp.server().data(), "X0001");
        assertTrue(children(x0001).isEmpty());
        assertEquals("拆箱", x0001.get("clastscantype").getAsString());
    }

    /** A barcode of another item is not in the box: the code's message, and the box is unchanged. */
    @Test
    public void itemNotInBoxIsRefused() {
        OpenPkActivity act = openBox();
        scan(act, R.id.ed_barcode, "B0012");
        enter(act, R.id.ed_num);
        assertEquals("存货不是箱内存货", ShadowToast.getTextOfLatestToast());
        assertEquals(2, children(box(erp.server().data(), "X0001")).size());
    }
}
