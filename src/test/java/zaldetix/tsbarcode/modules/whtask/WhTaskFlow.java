package zaldetix.tsbarcode.modules.whtask;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** What the warehouse-task tests (jobs 22-27) do on the screens: open a menu entry, scan, read dialogs. */
public final class WhTaskFlow {
    private WhTaskFlow() {
    }

    /** Clicks main-menu group 库房作业, then its child (a string resource); builds the screen it opens. */
    public static <T extends Activity> T open(MainMenuAct main, int child, Class<T> cls) {
        click(main.findViewById(R.id.rv), main.getString(R.string.wh_task));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.bottom_rv), main.getString(child));
        return ErpAppRule.next(main, cls);
    }

    private static void click(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (text.contentEquals(title.getText())) {
                title.performClick();
                ErpAppRule.idle();
                return;
            }
        }
        throw new AssertionError(text + " is not shown");
    }

    /** Types code into the field and presses Enter on it, as a scanner does. */
    public static void scan(Activity act, int field, String code) {
        EditText edit = act.findViewById(field);
        edit.requestFocus();
        edit.setText(code);
        enter(act, field);
    }

    public static void enter(Activity act, int field) {
        View view = act.findViewById(field);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ErpAppRule.idle();
    }

    public static void click(Activity act, int id) {
        act.findViewById(id).performClick();
        ErpAppRule.idle();
    }

    /** The message of the dialog shown last. */
    public static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses OK on the dialog shown last. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ErpAppRule.idle();
    }

    /** The stand-in's box row of that code, or null. */
    public static JsonObject box(ErpData data, String code) {
        synchronized (data) {
            return data.box(code);
        }
    }

    /** The codes a box of the stand-in holds. */
    public static List<String> children(JsonObject box) {
        List<String> codes = new ArrayList<>();
        for (JsonElement e : box.getAsJsonArray("barcodes")) {
            codes.add(e.getAsString());
        }
        return codes;
    }
}
