package zaldetix.tsbarcode.modules.move;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.testutil.Screens;

/** Steps the move and position tests share. */
public final class MoveFixture {
    private MoveFixture() {
    }

    /** Scans the barcode into the body and saves it (see {@link #scanItem} and {@link #save}). */
    public static void saveItem(Activity body, String barcode) {
        scanItem(body, barcode);
        save(body);
    }

    /** Enters pos into the form field of the body: the screen shows its message for a position it does not have. */
    public static void refusesPosition(Activity body, String fieldname, String pos) {
        Screens.field(body, fieldname, pos);
        assertEquals(body.getString(R.string.postion_isnull), ShadowToast.getTextOfLatestToast());
    }

    /** Scans a barcode into the body's barcode field, then confirms the quantity it brought, as a scanner does. */
    public static void scanItem(Activity body, String barcode) {
        Screens.scan(body.<EditText>findViewById(R.id.ed_barcode), barcode);
        EditText qty = Screens.view(body, R.id.ed_qty, R.id.ed_num);
        Screens.scan(qty, qty.getText().toString());
    }

    /** Clicks save and waits for the answer's dialog (a save may build its request on a worker thread). */
    private static void save(Activity body) {
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        body.findViewById(R.id.bt_save).performClick();
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 5000);
    }
}
