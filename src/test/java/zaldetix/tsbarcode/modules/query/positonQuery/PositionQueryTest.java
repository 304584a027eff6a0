/*
 * Runs the position query screen against the ERP test server after a saved other-in bill has put
 * two barcodes of 10 onto A01. The first tab's item and total are checked against stock that the
 * server's own data computes for A01. The second tab's list is checked against a count taken
 * straight from the server's barcode rows. A position with no data must raise the screen's toast,
 * and the camera button, with the permission granted, must lead to the scan screen.
 */
package zaldetix.tsbarcode.modules.query.positonQuery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;
import static zaldetix.tsbarcode.testutil.Screens.scan;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erpstub.ErpData;
import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;
import zaldetix.tsbarcode.ui.barscan.QRScanAct;

/** Stock and barcodes on a position, on the two tabs, after a bill put 2 barcodes of 10 there. */
@RunWith(RobolectricTestRunner.class)
public class PositionQueryTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void positionQuery() {
        ErpData d = erp.server().data();
        QueryFixture.saveOtherIn(d, "QRY", 2);
        PositionQuerysAct act = Screens.open(erp, "查询", "货位查询", PositionQuerysAct.class);
        scan(act.edPosition, "A01");
        View tab = act.findViewById(R.id.fl);
        assertShows(tab, "I001 - 螺丝", QueryFixture.qty(QueryFixture.onA01(d)));
        // The total label is compared with the server's stockQty for A01, with warehouse, item and
        // batch passed as null.
        assertEquals(QueryFixture.qty(d.stockQty(null, "A01", null, null)),
                ((TextView) tab.findViewById(R.id.tv_apply_num)).getText().toString());

        ((TabLayout) act.findViewById(R.id.tab)).getTabAt(1).select();
        Screens.settle();
        // The expected count is derived from the data, not fixed. A barcode counts when its
        // current position is A01 and its last scan type is 入库, so seeded barcodes lying on A01
        // count along with the bill's two.
        int there = 0; // the archive barcodes lying on A01, the bill's two among them
        for (JsonObject b : d.rows("barcodes")) {
            there += "A01".equals(Rows.s(b, "currentcposcode")) && "入库".equals(Rows.s(b, "clastscantype")) ? 1 : 0;
        }
        assertEquals(there, ((RecyclerView) act.findViewById(R.id.fl).findViewById(R.id.rv)).getAdapter().getItemCount());

        scan(act.edPosition, "Z99");
        assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
        // The camera permission is granted on the application's shadow before the click, since the
        // scan screen is expected to open next.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.next(act, R.id.btn_scan, QRScanAct.class); // the camera scan
    }
}
