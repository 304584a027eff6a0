/*
 * Besides the OutFixture shipping and refusal runs against a dispatch note, the tests drive the
 * head's 发货单号 reference list and its column screen. They check what the grid configuration table
 * holds after that screen stops. They also check that the invoiced-return choice in the head's
 * settings reaches the module configuration.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.field;

import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** Sales out of a dispatch note (I002 from warehouse 03), from the main menu. */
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

    /** The 发货单号 list's rows open to their columns; its column screen (设置) shows them and keeps them on its back. */
    @Test
    public void dispatchListShowsItsColumns() {
        SOHeadAct head = Screens.open(erp, "发货", "销售出库", SOHeadAct.class);
        field(head, "cwhcode", "03");
        Screens.tap(head, "iarriveid");
        // Tapping the field starts the reference list, taken here as the next activity the head
        // starts.
        ReferListAct list = ErpAppRule.next(head, ReferListAct.class);
        RecyclerView rows = list.findViewById(R.id.rv);
        // The first row's arrow opens that row to its columns, which then sit as items in the same
        // RecyclerView.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_arrow).performClick();
        rows.scrollToPosition(4); // the row's fourth column
        // settle lets the scroll and layout run before the rows are searched for text.
        Screens.settle();
        Screens.assertShows(rows, "制单人");
        shadowOf(list).clickMenuItem(R.id.menu_refer_list);
        // The screen is started through a controller so the test can drive its lifecycle.
        ActivityController<ReferConfigAct> columns = ErpAppRule.start(list, ReferConfigAct.class);
        Screens.assertShows(columns.get().findViewById(R.id.rv), "单据日期", "仓库", "部门");
        // Pausing and stopping is what makes the screen keep its columns. The count is then read
        // straight from the local GridConfig table for module 销售出库, grid 发货单list, and must be 4.
        columns.pause().stop();
        assertEquals(4, new CursorBeanLoader().loadList(SqlQueries.selectGridConfig("销售出库", "发货单list"), GridConfig.class).size());
    }

    /** 已开发票退货 picked in the head's settings is what the red lookup then reads (its ReturnType). */
    @Test
    public void invoicedReturnSettingIsKept() {
        SOHeadAct head = Screens.open(erp, "发货", "销售出库", SOHeadAct.class);
        SOHeadConfigAct settings = Screens.next(head, R.id.img_filter, SOHeadConfigAct.class);
        ((RadioButton) settings.findViewById(R.id.rb_yes)).setChecked(true);
        Screens.click(settings, R.id.btn_ok);
        // The choice may be stored off the main thread, so the module flag is polled for up to
        // 2000 ms.
        assertTrue(Screens.await(() -> ModuleConfigDao.isModuleOpen("已开发票退货"), 2000));
    }
}
