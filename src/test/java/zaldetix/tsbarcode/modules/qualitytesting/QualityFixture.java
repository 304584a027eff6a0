package zaldetix.tsbarcode.modules.qualitytesting;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.CheckMainMenu;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Steps the quality tests share. */
public final class QualityFixture {
    private QualityFixture() {
    }

    /**
     * Logs demo in (its modules hold no 质量检验, so the main menu opens no quality screen), starts CheckMainMenu
     * directly, opens the group and its entry, and builds the screen that started.
     */
    public static <T extends Activity> T open(ErpAppRule erp, String group, String entry, Class<T> cls) {
        erp.loginToMainMenu("demo", "123");
        CheckMainMenu menu = Robolectric.buildActivity(CheckMainMenu.class).setup().get();
        Screens.settle();
        Screens.entry(menu, group, entry);
        return ErpAppRule.next(menu, cls);
    }

    /** Picks the row named name in the bottom sheet the screen shows. */
    public static void pick(AppCompatActivity screen, String name) {
        Screens.settle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.pick(sheet.getDialog().findViewById(R.id.rv), r -> r.colunm2, name);
    }

    /** Types the quantity into the quantity dialog the screen shows and confirms it. */
    public static void quantity(String qty) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ed_quantity)).setText(qty);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();
    }

    /** The first line of the stand-in's bill of the kind whose key (on the bill or its first line) holds code. */
    public static JsonObject line(ErpAppRule erp, String kind, String key, String code) {
        ErpData d = erp.server().data();
        synchronized (d) {
            for (JsonObject b : d.bills(kind)) {
                if (Rows.s(b, key).equals(code) || Rows.s(ErpData.lines(b).get(0), key).equals(code)) {
                    return ErpData.lines(b).get(0);
                }
            }
        }
        throw new AssertionError("no " + kind + " with " + key + " " + code);
    }
}
