package zaldetix.tsbarcode.modules.qualitytesting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.menu.CheckMainMenu;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Steps the quality tests (jobs 36-39) share. */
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
        QueryFixture.settle();
        click(menu.findViewById(R.id.rv), group);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv), entry);
        return ErpAppRule.next(menu, cls);
    }

    /** Clicks the first view under v that shows text (or its nearest clickable parent). */
    public static void click(View v, String text) {
        View hit = find(v, text);
        if (hit == null) {
            throw new AssertionError(text + " not in " + QueryFixture.texts(v));
        }
        while (!hit.hasOnClickListeners() && hit.getParent() instanceof View) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
        QueryFixture.settle();
    }

    /** Clicks the view with the id, as a tap does. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        QueryFixture.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Taps the refer button of the form row of the field (list R.id.rv). */
    public static void tap(Activity screen, String fieldname) {
        RecyclerView rv = screen.findViewById(R.id.rv);
        int i = FormConfig.getPosiByFieldName(fieldname, ((FormAdapter) rv.getAdapter()).getDataList());
        rv.scrollToPosition(i);
        QueryFixture.settle();
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
        if (row == null) {
            throw new AssertionError(fieldname + " (row " + i + ") not shown: " + QueryFixture.texts(rv));
        }
        row.itemView.findViewById(R.id.refer).performClick();
        QueryFixture.settle();
    }

    /** Picks the row named name in the bottom sheet the screen shows. */
    public static void pick(AppCompatActivity screen, String name) {
        QueryFixture.settle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView rv = sheet.getDialog().findViewById(R.id.rv);
        List<Ritem> rows = ((RItemAdapter) rv.getAdapter()).getDataList();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).colunm2)) {
                rv.scrollToPosition(i);
                QueryFixture.settle();
                rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.linear_wh).performClick();
                QueryFixture.settle();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /** Types the quantity into the quantity dialog the screen shows and confirms it. */
    public static void quantity(String qty) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ed_quantity)).setText(qty);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        QueryFixture.settle();
    }

    /** The first line of the stand-in's bill of the kind whose key holds code. */
    public static JsonObject line(ErpAppRule erp, String kind, String key, String code) {
        ErpData d = erp.server().data();
        synchronized (d) {
            for (JsonObject b : d.bills(kind)) {
                if (Rows.s(b, key).equals(code)) {
                    return ErpData.lines(b).get(0);
                }
            }
        }
        throw new AssertionError("no " + kind + " with " + key + " " + code);
    }
}
