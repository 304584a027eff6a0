package zaldetix.tsbarcode.modules.out.saleout;

import static org.junit.Assert.assertTrue;
import static zaldetix.tsbarcode.testutil.Screens.field;

import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Job 13: sales out of a dispatch note (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SaleOutTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private SOBodyAct openBody(String dispatch) {
        SOHeadAct head = Screens.open(erp, "发货", "销售出库", SOHeadAct.class);
        field(head, "cwhcode", "03");
        field(head, "iarriveid", dispatch);
        return Screens.next(head, R.id.bt_scan, SOBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesAreSavedAgainstTheDispatch() throws Exception {
        OutFixture.shipsBoth(erp, openBody("DL0002"), "SaleOut", "dispatch", "500201");
    }

    @Test
    public void scanPastTheDispatchQuantityIsRefused() {
        OutFixture.refusesBoth(openBody("DL0003")); // 30 to go out
    }

    /** 已开发票退货 picked in the head's settings is what the red lookup then reads (its ReturnType). */
    @Test
    public void invoicedReturnSettingIsKept() {
        SOHeadAct head = Screens.open(erp, "发货", "销售出库", SOHeadAct.class);
        SOHeadConfigAct settings = Screens.next(head, R.id.img_filter, SOHeadConfigAct.class);
        ((RadioButton) settings.findViewById(R.id.rb_yes)).setChecked(true);
        Screens.click(settings, R.id.btn_ok);
        assertTrue(Screens.await(() -> ModuleConfigDao.isModuleOpen("已开发票退货"), 2000));
    }
}
