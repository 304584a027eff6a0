package zaldetix.tsbarcode.modules.out;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Steps the outbound tests (jobs 13-17) share. */
public final class OutFixture {
    private OutFixture() {
    }

    /** Clicks save and waits (some screens build the request on a worker thread) for a document of the module. */
    public static JsonObject save(ErpAppRule erp, Activity body, String module) throws InterruptedException {
        View button = body.findViewById(R.id.bt_save);
        (button != null ? button : body.findViewById(R.id.btSave)).performClick();
        ErpData d = erp.server().data();
        for (int i = 0; i < 50; i++) {
            QueryFixture.settle();
            synchronized (d) {
                if (!d.documents(module).isEmpty()) {
                    return d.documents(module).get(0);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing saved as " + module + "; last dialog: " + dialog());
    }

    /** The summed quantity of a saved document's lines. */
    public static double qty(JsonObject doc) {
        double q = 0;
        for (JsonObject l : Rows.list(Rows.arr(doc, "body"))) {
            q += Rows.d(l, "iquantity");
        }
        return q;
    }

    /** The executed quantity of a source bill line. */
    public static double executed(ErpAppRule erp, String kind, String autoid) {
        ErpData d = erp.server().data();
        synchronized (d) {
            return Rows.d(d.billLine(kind, autoid), "iexecqty");
        }
    }

    /** The message of the latest dialog. */
    public static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
