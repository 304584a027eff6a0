package zaldetix.tsbarcode.modules.query;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Steps the query tests share: open a screen from the main menu, scan into a field, read the screen, save a bill. */
public final class QueryFixture {
    public static final String MAKER = "演示管理员";

    private QueryFixture() {
    }

    /** Logs in as demo, opens the main-menu group and its entry, and builds the screen that started. */
    public static <T extends Activity> T open(ErpAppRule erp, String group, String entry, Class<T> cls) {
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        click(main.findViewById(R.id.rv), group);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv), entry);
        return ErpAppRule.next(main, cls);
    }

    private static void click(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.title);
            if (title.contentEquals(t.getText())) {
                t.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(title + " is not shown");
    }

    /** Types text into the field and ends it with Enter, as a scanner does. */
    public static void scan(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Runs posted work and layout passes. */
    public static void settle() {
        settle(50);
    }

    public static void settle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first view of class c at or under v, or null. */
    public static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The texts of the visible text views under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static void assertShows(View v, String... expected) {
        List<String> shown = texts(v);
        for (String e : expected) {
            assertTrue(e + " not in " + shown, shown.contains(e));
        }
    }

    /** A quantity as the screens show it ("220", "2.5"). */
    public static String qty(double q) {
        return java.math.BigDecimal.valueOf(q).stripTrailingZeros().toPlainString();
    }

    /** What the stand-in holds of I001 batch 20250301 on 01/A01, where saveOtherIn puts its barcodes. */
    public static double onA01(ErpData d) {
        synchronized (d) {
            return d.stockQty("01", "A01", "I001", "20250301");
        }
    }

    /**
     * Saves an other-in (08) as the stand-in's save leaves one: n new barcodes prefix0001.. of 10 I001 (batch
     * 20250301) each into warehouse 01, position A01; the document, its stock and ledger rows and its scans.
     */
    public static String saveOtherIn(ErpData d, String prefix, int n) {
        synchronized (d) {
            String ccode = d.nextCode("QTRK");
            JsonObject head = new JsonObject();
            head.addProperty("ccode", ccode);
            head.addProperty("ddate", ErpData.today());
            head.addProperty("cwhcode", "01");
            head.addProperty("cdepcode", "D04");
            JsonObject line = row("I001", 10 * n);
            line.addProperty("irowno", "1");
            line.addProperty("inum", n);
            JsonArray body = new JsonArray();
            body.add(line);
            JsonArray details = new JsonArray();
            for (int i = 1; i <= n; i++) {
                JsonObject scan = row("I001", 10);
                scan.addProperty("barcode", prefix + String.format("%04d", i));
                details.add(scan);
            }
            JsonObject scans = new JsonObject();
            scans.add("details", details);
            scans.addProperty("computername", "PDA-01");
            JsonObject doc = new JsonObject();
            doc.addProperty("ccode", ccode);
            doc.addProperty("cvouchtype", "08");
            doc.addProperty("cmaker", MAKER);
            doc.add("head", head);
            doc.add("body", body);
            doc.add("barcodescandetails", scans);
            d.saveDocument("OtherIn", doc);
            d.postVoucher("08", ccode, doc, 1);
            d.recordScans("08", ccode, head, scans, false, MAKER);
            return ccode;
        }
    }

    private static JsonObject row(String cinvcode, double qty) {
        JsonObject r = new JsonObject();
        r.addProperty("cinvcode", cinvcode);
        r.addProperty("cbatch", "20250301");
        r.addProperty("cposcode", "A01");
        r.addProperty("iquantity", qty);
        return r;
    }
}
