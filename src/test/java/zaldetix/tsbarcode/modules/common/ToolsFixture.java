package zaldetix.tsbarcode.modules.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.move.transfer.TraBodyAct;
import zaldetix.tsbarcode.modules.move.transfer.TraHeadAct;
import zaldetix.tsbarcode.testutil.Screens;

/** Steps the tests of the common bill tools share: the open message dialog, a transfer from 01/A01 to 02 with a scanned barcode. */
public final class ToolsFixture {
    private ToolsFixture() {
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
        Screens.settle(300);
    }

    /** The transfer head from the main menu, out of warehouse 01 into 02. */
    public static ActivityController<TraHeadAct> transferHead(MainMenuAct main) {
        ActivityController<TraHeadAct> head = Screens.start(main, "移动", "调拨", TraHeadAct.class);
        Screens.field(head.get(), "cowhcode", "01");
        Screens.field(head.get(), "ciwhcode", "02");
        return head;
    }

    /** Goes on from the head to the body, out of position A01, and scans the barcode into it. */
    public static TraBodyAct scanInto(TraHeadAct head, String barcode) {
        TraBodyAct body = Screens.next(head, R.id.bt_scan, TraBodyAct.class);
        Screens.field(body, "coutposcode", "A01");
        Screens.scan(body.<EditText>findViewById(R.id.ed_barcode), barcode);
        return body;
    }
}
