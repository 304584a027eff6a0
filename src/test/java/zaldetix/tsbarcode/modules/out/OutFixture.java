package zaldetix.tsbarcode.modules.out;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Steps the outbound tests share. */
public final class OutFixture {
    private OutFixture() {
    }

    /**
     * Scans OUT001 and OUT002 (20 I002 each) into the body, saves it as a document of the module and checks that the 40
     * went out: the document's lines, what the source line (kind, autoid) has executed, the I002 left in warehouse 03.
     */
    public static void shipsBoth(ErpAppRule erp, Activity body, String module, String kind, String autoid) {
        scanBoth(body);
        JsonObject doc = save(erp, body, module);
        assertEquals(40, qty(doc), 0);
        assertEquals(40, erp.executed(kind, autoid), 0);
        assertEquals(460, erp.stock("03", "", "I002"), 0);
    }

    /** Scans OUT001 and OUT002 into a body whose source has 30 open: the screen refuses the quantity past it. */
    public static void refusesBoth(Activity body) {
        scanBoth(body);
        assertEquals(body.getString(R.string.num_over_flow), Screens.dialog());
    }

    private static void scanBoth(Activity body) {
        MoveFixture.scanItem(body, "OUT001");
        MoveFixture.scanItem(body, "OUT002");
    }

    /** Clicks save and waits (some screens build the request on a worker thread) for a document of the module. */
    private static JsonObject save(ErpAppRule erp, Activity body, String module) {
        Screens.view(body, R.id.bt_save, R.id.btSave).performClick();
        ErpData d = erp.server().data();
        if (!Screens.await(() -> {
            synchronized (d) {
                return !d.documents(module).isEmpty();
            }
        }, 5000)) {
            throw new AssertionError("nothing saved as " + module + "; last dialog: "
                    + (ShadowAlertDialog.getLatestAlertDialog() == null ? null : Screens.dialog()));
        }
        synchronized (d) {
            return d.documents(module).get(0);
        }
    }

    /** The summed quantity of a saved document's lines. */
    private static double qty(JsonObject doc) {
        double q = 0;
        for (JsonObject l : Rows.list(Rows.arr(doc, "body"))) {
            q += Rows.d(l, "iquantity");
        }
        return q;
    }
}
