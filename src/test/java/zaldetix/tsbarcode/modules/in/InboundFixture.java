package zaldetix.tsbarcode.modules.in;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Steps the inbound tests (jobs 6-12) share: head to body by a bill's barcode, scans, a refusal, save. */
public final class InboundFixture {
    private InboundFixture() {
    }

    /** Scans the source bill's document barcode (x|x|tag|code) into the head and opens the body with button. */
    public static <T extends Activity> T body(Activity head, String billBarcode, int button, Class<T> cls) {
        QueryFixture.scan(field(head, R.id.ed_barcode, R.id.edBarcode), billBarcode);
        head.findViewById(button).performClick();
        QueryFixture.settle();
        return ErpAppRule.next(head, cls);
    }

    /** Scans each barcode and confirms the quantity it brought, as a scanner and the user do. */
    public static void scan(Activity body, String... barcodes) {
        for (String b : barcodes) {
            QueryFixture.scan(field(body, R.id.ed_barcode, R.id.edBarcode), b);
            QueryFixture.settle(400); // the body asks for positions and batches after a short delay
            EditText qty = field(body, R.id.ed_num, R.id.edNum);
            QueryFixture.scan(qty, qty.getText().toString());
        }
    }

    /** Scans a barcode the screen refuses and checks that it shows message (in a dialog or a toast). */
    public static void refused(Activity body, String barcode, String message) {
        QueryFixture.scan(field(body, R.id.ed_barcode, R.id.edBarcode), barcode);
        QueryFixture.settle(400);
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = ShadowToast.getTextOfLatestToast() + " " + (d == null || !d.isShowing() ? ""
                : String.join(" ", QueryFixture.texts(d.getWindow().getDecorView())));
        assertTrue(shown, shown.contains(message));
        if (d instanceof AlertDialog && d.isShowing()) {
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // OK, as the user does
            QueryFixture.settle();
        }
    }

    /** Saves the body (button bt_save or btSave). */
    public static void save(Activity body) {
        field(body, R.id.bt_save, R.id.btSave).performClick();
        QueryFixture.settle();
    }

    /** The executed quantity of a source bill's line. */
    public static double executed(ErpAppRule erp, String kind, String autoid) {
        ErpData d = erp.server().data();
        synchronized (d) {
            return d.billLine(kind, autoid).get("iexecqty").getAsDouble();
        }
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V field(Activity a, int id, int otherId) {
        return a.findViewById(id) != null ? (V) a.findViewById(id) : (V) a.findViewById(otherId);
    }
}
