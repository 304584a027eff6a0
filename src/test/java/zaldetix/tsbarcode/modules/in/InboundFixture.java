package zaldetix.tsbarcode.modules.in;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.xuexiang.xui.widget.dialog.LoadingDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.setting.ordercondition.OrderSettingAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Steps the inbound tests share: head to body by a bill's barcode, scans, a refusal, save. */
public final class InboundFixture {
    private InboundFixture() {
    }

    /** Scans the source bill's document barcode (x|x|tag|code) into the head and opens the body with button. */
    public static <T extends Activity> T body(Activity head, String billBarcode, int button, Class<T> cls) {
        Screens.scan(barcode(head), billBarcode);
        return Screens.next(head, button, cls);
    }

    /** 智汇 heads: switches orders associated on in OrderSettingAct, confirms the planned date and opens the body. */
    public static <T extends Activity> T wisdomBody(Activity head, int associateSwitch, Class<T> cls) {
        head.findViewById(R.id.setting).performClick();
        ((CompoundButton) ErpAppRule.next(head, OrderSettingAct.class).findViewById(associateSwitch)).setChecked(true);
        Screens.click(head, R.id.scan); // asks for the planned arrival date (the login date is preset)
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
        return ErpAppRule.next(head, cls);
    }

    /**
     * Scans a barcode the body refuses and checks that it shows message, then scans the barcodes and saves the body, as
     * each inbound test does.
     */
    public static void receive(Activity body, String refused, String message, String... barcodes) {
        refused(body, refused, message);
        scan(body, barcodes);
        save(body);
    }

    /** Scans each barcode and confirms the quantity it brought, as a scanner and the user do. */
    private static void scan(Activity body, String... barcodes) {
        for (String b : barcodes) {
            Screens.scan(barcode(body), b);
            Screens.settle(400); // the body asks for positions and batches after a short delay
            EditText qty = Screens.view(body, R.id.ed_num, R.id.edNum);
            Screens.scan(qty, qty.getText().toString());
        }
    }

    /** Scans a barcode the screen refuses and checks that it shows message (in a dialog or a toast). */
    private static void refused(Activity body, String barcode, String message) {
        Screens.scan(barcode(body), barcode);
        Screens.settle(400);
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = ShadowToast.getTextOfLatestToast() + " " + (d == null || !d.isShowing() ? ""
                : String.join(" ", Screens.texts(d.getWindow().getDecorView())));
        assertTrue(shown, shown.contains(message));
        if (d instanceof AlertDialog && d.isShowing()) {
            ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // OK, as the user does
            Screens.settle();
        }
    }

    /** Saves the body (button bt_save or btSave). */
    private static void save(Activity body) {
        Screens.view(body, R.id.bt_save, R.id.btSave).performClick();
        // A body may build the request on a thread of its own behind a loading dialog: wait until that closes.
        Screens.await(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog)
                || !ShadowDialog.getLatestDialog().isShowing(), 5000);
    }

    private static EditText barcode(Activity screen) {
        return Screens.view(screen, R.id.ed_barcode, R.id.edBarcode);
    }
}
