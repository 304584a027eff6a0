package zaldetix.tsbarcode.ext;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.qualitytesting.QualityFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 45's menu entry: 固定资产 opens FixMenu, whose card, stock and find buttons only ask for registration. */
@RunWith(RobolectricTestRunner.class)
public class FixMenuTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void entriesAskForRegistrationAndOpenNothing() {
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        QualityFixture.click(main.findViewById(R.id.rv), "拓展功能");
        QualityFixture.click(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_rv), "固定资产");
        FixMenu menu = ErpAppRule.next(main, FixMenu.class);
        for (int id : new int[]{R.id.card, R.id.stock, R.id.find}) {
            ShadowDialog.reset();
            menu.findViewById(id).performClick();
            ErpAppRule.idle();
            QueryFixture.assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    menu.getString(R.string.Please_register_and_use));
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }
}
