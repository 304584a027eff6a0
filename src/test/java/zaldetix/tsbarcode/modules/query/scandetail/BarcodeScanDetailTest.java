/*
 * Opens the barcode scan detail from the extended-functions menu and scans a barcode of a saved
 * bill, expecting that bill's row. It then drives the settings screen by hand, changing the
 * barcode to one that matches nothing, which must bring a no-data toast. Last, tapping the row
 * found for the bill's second barcode opens that voucher's detail, which lists both barcodes the
 * bill scanned.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;
import static zaldetix.tsbarcode.testutil.Screens.scan;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** A scanned barcode's vouchers, criteria from the settings screen, and one voucher's scanned rows. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanDetailTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void barcodeScanDetail() {
        String ccode = QueryFixture.saveOtherIn(erp.server().data(), "QRY", 2);
        BarcodeQueryActivity act = Screens.open(erp, "拓展功能", "条码扫描明细", BarcodeQueryActivity.class);
        scan(act.edInvcode, "QRY0001");
        assertShows(act.rvTrace, ccode, "其他入库单", QueryFixture.MAKER);

        act.setting.performClick();
        // Robolectric does not start the next activity itself. The intent is taken from the
        // shadow, and the settings screen is built from it, so the screen receives the same extras
        // and shows the scanned barcode.
        Intent started = shadowOf(act).getNextStartedActivity();
        BarcodeQuerySettingActivity setting = Robolectric.buildActivity(BarcodeQuerySettingActivity.class, started).setup().get();
        assertEquals("QRY0001", setting.barcode.getText().toString());
        setting.barcode.setText("ZZZ");
        setting.bt_ok.performClick();
        // The result is handed back by hand with request code 1012 and an empty intent, after
        // bt_ok has taken ZZZ as the barcode.
        shadowOf(act).receiveResult(started, 1012, new Intent());
        Screens.settle();
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());

        scan(act.edInvcode, "QRY0002");
        // The first row is the voucher found for QRY0002; its detail must list QRY0001 as well,
        // since both came from the same bill.
        act.rvTrace.getChildAt(0).findViewById(R.id.ll_item).performClick();
        BarCodeQueryDetailActivity detail = ErpAppRule.next(act, BarCodeQueryDetailActivity.class);
        Screens.settle();
        assertShows(detail.rvTrace, "QRY0001", "QRY0002", "I001", "螺丝", "10");
    }
}
