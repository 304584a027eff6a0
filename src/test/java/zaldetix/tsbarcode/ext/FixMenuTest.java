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
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The fixed-asset menu entry: 固定资产 opens FixMenu, whose card, stock and find buttons only ask for registration. */
@RunWith(RobolectricTestRunner.class)
public class FixMenuTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void entriesAskForRegistrationAndOpenNothing() {
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        FixMenu menu = Screens.open(main, "拓展功能", "固定资产", FixMenu.class);
        for (int id : new int[]{R.id.card, R.id.stock, R.id.find}) {
            // Cleared before every click so getLatestDialog returns this button's dialog, not one
            // from the previous iteration.
            ShadowDialog.reset();
            menu.findViewById(id).performClick();
            ErpAppRule.idle();
            Screens.assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    menu.getString(R.string.Please_register_and_use));
            // getNextStartedActivity consumes the started-activity queue, so each iteration checks
            // only what its own click started.
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }
}
