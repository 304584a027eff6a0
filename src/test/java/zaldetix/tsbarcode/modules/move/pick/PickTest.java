/*
 * Both tests open the e-commerce order screen from the main menu by its express code and hand the
 * rest to OutFixture. One ticks automatic shipping in the settings and expects a SaleOut document
 * for 40 of I002. The other expects the over-quantity message.
 */
package zaldetix.tsbarcode.modules.move.pick;

import static zaldetix.tsbarcode.testutil.Screens.field;

import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** An e-commerce order checked by scanning and shipped (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private PickBodyAct openOrder(String express) {
        PickBodyAct body = Screens.open(erp, "发货", "电商订单", PickBodyAct.class);
        field(body, "EBExpressCode", express);
        return body;
    }

    @Test
    public void checkedOrderIsShipped() throws Exception {
        PickBodyAct body = openOrder("SF0001");
        // The settings are opened from the body and confirmed before any scan, so the tick is in
        // force when OUT001 and OUT002 are scanned.
        body.findViewById(R.id.setting).performClick();
        PickSettingAct setting = ErpAppRule.next(body, PickSettingAct.class);
        ((CheckBox) setting.findViewById(R.id.cb_Automatic)).setChecked(true); // 验货自动发货
        setting.findViewById(R.id.btn_ok).performClick();
        OutFixture.shipsBoth(erp, body, "SaleOut", "ebOrder", "530101");
    }

    @Test
    public void scanPastTheOrderQuantityIsRefused() {
        OutFixture.refusesBoth(openOrder("SF0002")); // 30 ordered
    }
}
