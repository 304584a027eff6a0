/*
 * Checks two paths through the barcode scheme settings. A rule-format code scanned into the
 * transfer screens must first be refused. Then rule parsing is turned on from the settings list,
 * and a custom default quantity of 3 is set. Scanning the same code again must then fill 3 into
 * the quantity field. A second test enters 0.00 as the custom quantity and expects the
 * empty-or-zero toast, with the screen left open. The after-hook turns rule parsing back off in
 * the shared configuration singleton.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.settle;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.modules.common.ToolsFixture;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.move.transfer.TraBodyAct;
import zaldetix.tsbarcode.modules.setting.DefaultNumberAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/**
 * 条码方案: a rule barcode (item|batch|quantity|date) is refused while only the barcode archive is on;
 * with 规则解析 on and a custom default quantity of 3, the next scan is parsed by the rule and filled with 3.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeSchemeTest {
    /**
     * Four fields joined by bars; the 7 it carries is not what ends up in the quantity field once
     * the custom default of 3 is on.
     */
    private static final String RULE_CODE = "I001|20250301|7|2025-03-01";

    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private MainMenuAct main;

    @After
    public void keepTheSchemeOfOtherTests() {
        // PrefConfig is reached through getInstance, so rule parsing switched on by a test would
        // otherwise stay on for later tests in the same run.
        PrefConfig.getInstance().supportResolve = false;
    }

    /** Clicks the preference's row in the settings list, as the user does. */
    private static void clickPreference(NewSettingsAct act, String key) {
        ListView list = act.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        // Rows are matched by preference key, not by position, and only rows that are Preference
        // objects are compared. The click goes through the ListView's item click, as a tap would.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) rows.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                // Settling lets the click's handlers run, including any screen it starts, before
                // the caller goes on.
                settle();
                return;
            }
        }
        // A key with no row fails the test with the key as the message, instead of clicking
        // nothing.
        throw new AssertionError(key);
    }

    @Test
    public void schemeAndDefaultQuantityChangeTheNextScan() {
        main = erp.loginToMainMenu("demo", "123");
        ToolsFixture.scanInto(ToolsFixture.transferHead(main).get(), RULE_CODE);
        assertEquals("条码[" + RULE_CODE + "]不存在或无法解析", ShadowToast.getTextOfLatestToast());

        shadowOf(main).clickMenuItem(R.id.menu_barcode_scheme);
        NewSettingsAct settings = ErpAppRule.next(main, NewSettingsAct.class);
        // The click flips the rule-parsing preference from its off state, which the refused first
        // scan has just shown.
        clickPreference(settings, "pref_support_resolve");
        clickPreference(settings, "pref_DefaultNumber");
        DefaultNumberAct number = ErpAppRule.next(settings, DefaultNumberAct.class);
        // The custom-number checkbox is ticked first, so the typed value is taken as the default.
        number.findViewById(R.id.cb_zdyNum).performClick();
        ((EditText) number.findViewById(R.id.ed_Num)).setText("3");
        number.findViewById(R.id.btn_ok).performClick();
        settle();

        TraBodyAct body = ToolsFixture.scanInto(ToolsFixture.transferHead(main).get(), RULE_CODE);
        // The field shows 3, the custom default, not the 7 carried in the code.
        assertEquals("3", ((EditText) body.findViewById(R.id.ed_num)).getText().toString());
    }

    @Test
    public void zeroWrittenWithDecimalsIsNotSavedAsTheDefaultQuantity() {
        main = erp.loginToMainMenu("demo", "123");
        shadowOf(main).clickMenuItem(R.id.menu_barcode_scheme);
        NewSettingsAct settings = ErpAppRule.next(main, NewSettingsAct.class);
        clickPreference(settings, "pref_DefaultNumber");
        DefaultNumberAct number = ErpAppRule.next(settings, DefaultNumberAct.class);
        number.findViewById(R.id.cb_zdyNum).performClick();
        ((EditText) number.findViewById(R.id.ed_Num)).setText("0.00");
        number.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(number.getString(R.string.Quantity_cannot_be_empty_or_0), ShadowToast.getTextOfLatestToast());
        // The screen must stay open on the refused value, so nothing is saved.
        assertFalse(number.isFinishing());
    }
}
