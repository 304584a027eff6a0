/*
 * Links child barcodes to a parent on the barcode relation screen, then reads the relations the
 * server stored. Parent B0001 is scanned, then B0002 and B0006 as children. B0003, already a child
 * of B0004, must be refused with the server's message. After saving, the relation rows must be the
 * seeded link followed by the two new ones, in that order.
 */
package zaldetix.tsbarcode.modules.whtask.barrelation;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.open;
import static zaldetix.tsbarcode.testutil.Screens.click;
import static zaldetix.tsbarcode.testutil.Screens.scan;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Child barcodes B0002 and B0006 linked to parent B0001. */
@RunWith(RobolectricTestRunner.class)
public class BarRelationTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void barcodeRelation() {
        BarRelationBody act = open(erp.loginToMainMenu("demo", "123"), R.string.code_link, BarRelationBody.class);
        scan(act, R.id.ed_barcode, "B0001");
        scan(act, R.id.ed_barcode_child, "B0002");
        scan(act, R.id.ed_barcode_child, "B0006");
        // B0003 is linked to B0004 already: the stand-in's refusal is what the screen shows
        scan(act, R.id.ed_barcode_child, "B0003");
        assertEquals("子条码[B0003]已关联母条码[B0004]", ShadowToast.getTextOfLatestToast());
        click(act, R.id.save);
        List<String> links = new ArrayList<>();
        // The server's rows are read while holding the data object's lock, as the other tests here
        // do.
        synchronized (erp.server().data()) {
            for (JsonObject r : erp.server().data().rows("barcodeRelations")) {
                links.add(r.get("cparentbarcode").getAsString() + ">" + r.get("cbarcode").getAsString());
            }
        }
        // Order is checked too: the seeded B0004>B0003 comes first, then the new links in scan
        // order. The refused B0003 adds no row.
        assertEquals(Arrays.asList("B0004>B0003", "B0001>B0002", "B0001>B0006"), links);
    }
}
