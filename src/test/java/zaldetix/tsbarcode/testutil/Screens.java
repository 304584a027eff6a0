package zaldetix.tsbarcode.testutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.modules.common.serialno.SerialAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;

/** What the tests do on the app's screens as a user and a scanner do: open a menu entry, tap, scan, read what shows. */
public final class Screens {
    private Screens() {
    }

    /** Logs in as demo, opens the main-menu group and its entry, and builds the screen that started. */
    public static <T extends Activity> T open(ErpAppRule erp, String group, String entry, Class<T> cls) {
        return open(erp.loginToMainMenu("demo", "123"), group, entry, cls);
    }

    /** Opens the group of the main menu and its entry, and builds the screen that started. */
    public static <T extends Activity> T open(MainMenuAct main, String group, String entry, Class<T> cls) {
        return start(main, group, entry, cls).get();
    }

    /** Opens the group of the main menu and its entry; builds (create, start, resume) the screen that started. */
    public static <T extends Activity> ActivityController<T> start(MainMenuAct main, String group, String entry, Class<T> cls) {
        entry(main, group, entry);
        return ErpAppRule.start(main, cls);
    }

    /** Taps the group of a menu screen (list R.id.rv), then the entry of the sheet that opens. */
    public static void entry(Activity menu, String group, String entry) {
        click(menu.findViewById(R.id.rv), group);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv), entry);
    }

    /** Clicks the button of from and builds the screen that started, which must be of class cls. */
    public static <T extends Activity> T next(Activity from, int button, Class<T> cls) {
        click(from, button);
        return ErpAppRule.next(from, cls);
    }

    /** Clicks the first view under v that shows text (or its nearest clickable parent). */
    public static void click(View v, String text) {
        View hit = find(v, text);
        if (hit == null) {
            throw new AssertionError(text + " not in " + texts(v));
        }
        while (!hit.hasOnClickListeners() && hit.getParent() instanceof View) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
        settle();
    }

    /** Clicks the view with the id, as a tap does. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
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

    /** The view with the id, else the one with otherId (screens name the same field either way). */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity a, int id, int otherId) {
        return a.findViewById(id) != null ? (V) a.findViewById(id) : (V) a.findViewById(otherId);
    }

    /** Types text into the field and ends it with Enter, as a scanner does. */
    public static void scan(EditText field, String text) {
        field.setText(text);
        enter(field);
    }

    /** Gives the field with the id the focus, types text into it and ends it with Enter. */
    public static void scan(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        edit.requestFocus();
        scan(edit, text);
    }

    /** Presses Enter on the view with the id. */
    public static void enter(Activity screen, int field) {
        enter(screen.findViewById(field));
    }

    private static void enter(View view) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** The form row of the field (list R.id.rv), scrolled into view. */
    private static View formRow(Activity screen, String fieldname) {
        RecyclerView rv = screen.findViewById(R.id.rv);
        int i = FormConfig.getPosiByFieldName(fieldname, ((FormAdapter) rv.getAdapter()).getDataList());
        rv.scrollToPosition(i);
        settle();
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(i);
        if (row == null) {
            throw new AssertionError(fieldname + " (row " + i + ") not shown: " + texts(rv));
        }
        return row.itemView;
    }

    /** Taps 序列号 on a body, checks the serial screen shows the item, enters one serial and hands it back. */
    public static void serial(Activity body, String serial, String... item) {
        SerialAct serials = next(body, R.id.serial, SerialAct.class);
        assertShows(serials.getWindow().getDecorView(), item);
        scan(serials, R.id.ed_scan, serial);
        click(serials, R.id.btn_ok);
        shadowOf(body).receiveResult(new Intent(body, SerialAct.class), shadowOf(serials).getResultCode(),
                shadowOf(serials).getResultIntent());
    }

    /** Types text into the form row of the field and ends it with Enter, as the user does. */
    public static void field(Activity screen, String fieldname, String text) {
        scan(formRow(screen, fieldname).findViewById(R.id.content), text);
    }

    /** Taps the refer button of the form row of the field. */
    public static void tap(Activity screen, String fieldname) {
        formRow(screen, fieldname).findViewById(R.id.refer).performClick();
        settle();
    }

    /** Picks the row of a picker sheet (RItemAdapter) whose column shows value, as the user taps it. */
    public static void pick(RecyclerView sheet, Function<Ritem, String> column, String value) {
        List<Ritem> rows = ((RItemAdapter) sheet.getAdapter()).getDataList();
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(column.apply(rows.get(i)))) {
                sheet.scrollToPosition(i);
                settle();
                sheet.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.linear_wh).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(value + " is not offered");
    }

    /** In the ReferListAct that from started for a result, checks the row titled title, confirms and hands the pick back. */
    public static void referList(Activity from, String title) {
        ReferListAct list = ErpAppRule.next(from, ReferListAct.class);
        click(list.findViewById(R.id.rv), title);
        click(list, R.id.btn_ok_send);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
    }

    /** Runs posted work and layout passes. */
    public static void settle() {
        settle(50);
    }

    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, letting other threads work, until done holds; false when it did not within millis. */
    public static boolean await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            settle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the alert dialog shown last. */
    public static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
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
}
