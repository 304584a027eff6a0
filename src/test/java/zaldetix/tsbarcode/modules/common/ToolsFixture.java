package zaldetix.tsbarcode.modules.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.modules.query.QueryFixture.settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.modules.move.transfer.TraBodyAct;
import zaldetix.tsbarcode.modules.move.transfer.TraHeadAct;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Steps the tests of jobs 43-47 share: a main-menu entry, a transfer from 01/A01 to 02 with a scanned barcode. */
public final class ToolsFixture {
    private ToolsFixture() {
    }

    /** Opens the group of the main menu and its entry; builds (create, start, resume) the screen that started. */
    public static <T extends Activity> ActivityController<T> open(MainMenuAct main, String group, String entry, Class<T> cls) {
        tap(main.findViewById(R.id.rv), group);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv), entry);
        return start(main, cls);
    }

    /** Builds (create, start, resume) the screen that from started last, which must be of class cls. */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return screen;
    }

    private static void tap(RecyclerView grid, String title) {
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

    /** The message dialog that is open (loading dialogs come and go behind it). */
    public static MaterialDialog notice() {
        MaterialDialog open = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && d.isShowing()) {
                open = (MaterialDialog) d;
            }
        }
        return open;
    }

    /** Presses OK on the open message dialog. */
    public static void confirm() {
        notice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    /** The transfer head from the main menu, out of warehouse 01 into 02. */
    public static ActivityController<TraHeadAct> transferHead(MainMenuAct main) {
        ActivityController<TraHeadAct> head = open(main, "移动", "调拨", TraHeadAct.class);
        MoveFixture.field(head.get(), "cowhcode", "01");
        MoveFixture.field(head.get(), "ciwhcode", "02");
        return head;
    }

    /** Goes on from the head to the body, out of position A01, and scans the barcode into it. */
    public static TraBodyAct scanInto(TraHeadAct head, String barcode) {
        head.findViewById(R.id.bt_scan).performClick();
        settle();
        TraBodyAct body = ErpAppRule.next(head, TraBodyAct.class);
        MoveFixture.field(body, "coutposcode", "A01");
        QueryFixture.scan(body.findViewById(R.id.ed_barcode), barcode);
        return body;
    }
}
