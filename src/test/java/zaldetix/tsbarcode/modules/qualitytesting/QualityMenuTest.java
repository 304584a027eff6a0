/*
 * Logs demo into the main menu and opens 质检管理 under 拓展功能. It checks that the dialog shows the
 * Please_register_and_use text and that no activity was started.
 */
package zaldetix.tsbarcode.modules.qualitytesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The main menu's quality entry: the stand-in's login holds no 质量检验 module, so it asks for registration. */
@RunWith(RobolectricTestRunner.class)
public class QualityMenuTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void qualityEntryAsksForRegistrationAndOpensNothing() {
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        Screens.entry(main, "拓展功能", "质检管理");
        assertEquals(main.getString(R.string.Please_register_and_use), Screens.dialog());
        // A null next intent means the click launched no screen at all, not just a different one.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
