package zaldetix.tsbarcode.modules.move;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Steps the move and position tests (jobs 18-21) share. */
public final class MoveFixture {
    private MoveFixture() {
    }

    /** Types text into the form row of the field (list R.id.rv) and ends it with Enter, as the user does. */
    public static void field(Activity screen, String fieldname, String text) {
        RecyclerView rv = screen.findViewById(R.id.rv);
        int i = FormConfig.getPosiByFieldName(fieldname, ((FormAdapter) rv.getAdapter()).getDataList());
        rv.scrollToPosition(i);
        QueryFixture.settle();
        QueryFixture.scan(rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.content), text);
    }

    /** Picks the row of the picker sheet that shows code, as the user taps it. */
    public static void pick(String code) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (code.contentEquals(((TextView) row.findViewById(R.id.wh_code)).getText())) {
                row.findViewById(R.id.linear_wh).performClick();
                QueryFixture.settle();
                return;
            }
        }
        throw new AssertionError(code + " is not offered");
    }

    /** Scans a barcode into the body's barcode field, then confirms the quantity it brought, as a scanner does. */
    public static void scanItem(Activity body, String barcode) {
        QueryFixture.scan(body.findViewById(R.id.ed_barcode), barcode);
        EditText qty = body.findViewById(R.id.ed_qty) != null ? body.findViewById(R.id.ed_qty) : body.findViewById(R.id.ed_num);
        QueryFixture.scan(qty, qty.getText().toString());
    }

    /** Clicks save and waits for the answer's dialog (a save may build its request on a worker thread). */
    public static void save(Activity body) throws InterruptedException {
        Object before = ShadowAlertDialog.getLatestAlertDialog();
        body.findViewById(R.id.bt_save).performClick();
        int i = 0;
        do {
            Thread.sleep(50);
            QueryFixture.settle();
        } while (ShadowAlertDialog.getLatestAlertDialog() == before && ++i < 100);
    }

    /** The item's stock at the place: a position query of the stand-in, or its stock without position for "". */
    public static double stock(ErpAppRule erp, String wh, String pos, String inv) {
        ErpData d = erp.server().data();
        if (pos.isEmpty()) {
            synchronized (d) {
                return d.stockQty(wh, "", inv, null);
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("cwhcode", wh);
        q.addProperty("position", pos);
        q.addProperty("cinvcode", inv);
        try {
            return erp.server().call("Common/GetPositionInv/Get", q).datasObject()
                    .getAsJsonArray("Table1").get(0).getAsJsonObject().get("totalqty").getAsDouble();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
