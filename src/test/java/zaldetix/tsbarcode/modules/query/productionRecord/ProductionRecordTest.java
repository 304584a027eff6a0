/*
 * Saves an other-in bill, then finds it on the production-record query screen. The voucher type is
 * chosen from a popup list, and the search must report one record. With the criteria folded away,
 * the list must show the bill's type, code, maker, today's date and device. A bill code matching
 * nothing must bring the screen's toast and hide the count label.
 */
package zaldetix.tsbarcode.modules.query.productionRecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.productionRecordSelectVourchBean;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The bill saved in the test is found by voucher type and maker; a code matching nothing is refused. */
@RunWith(RobolectricTestRunner.class)
public class ProductionRecordTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void documentRecords() {
        String ccode = QueryFixture.saveOtherIn(erp.server().data(), "QRY", 2);
        ProductionRecordActivity act = Screens.open(erp, "查询", "生单记录查询", ProductionRecordActivity.class);
        act.vouchType.performClick();
        // The type list opens as a PopupWindow, so it is taken from the application's shadow
        // rather than looked up in the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.listview);
        // The type is found by its name rather than by a fixed position, so the test does not
        // depend on the order the list is filled in. The loop has no break, so every row with that
        // name is clicked.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("其他入库单".equals(((productionRecordSelectVourchBean) types.getAdapter().getItem(i)).getName())) {
                types.performItemClick(null, i, i);
            }
        }
        Screens.settle(); // ButterKnife takes the next click once the main looper has run
        assertEquals("其他入库单", act.vouchType.getText().toString());
        act.btnSerach.performClick();
        Screens.settle();
        // One record found shows as the count followed by 条.
        assertEquals("1条", act.tvApplyNum.getText().toString());
        act.bt_toggle_text.performClick(); // folds the criteria away, leaving the list the screen
        Screens.settle();
        assertShows(act.rv, "其他入库单", ccode, QueryFixture.MAKER, ErpData.today(), "PDA-01");

        // Only the bill code changes; the chosen type stays, and XX must match no record of it.
        act.ccode.setText("XX");
        act.btnSerach.performClick();
        Screens.settle();
        assertEquals("没有查询到单据记录", ShadowToast.getTextOfLatestToast());
        // On no match the count label is hidden, not just left with an old count.
        assertEquals(View.GONE, act.tvApplyNum.getVisibility());
    }
}
