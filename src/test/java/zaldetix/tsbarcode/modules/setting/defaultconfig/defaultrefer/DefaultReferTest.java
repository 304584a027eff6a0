/*
 * Works the default-reference screen reached from the main menu's options. One test ticks the
 * checkbox, picks warehouse 02 for other-in and expects its name to show. It then opens a new
 * other-in head, whose form row for cwhcode must hold that name. The other test picks warehouse 01
 * for both transfer-out and transfer-in and expects the same-warehouse toast. The after-hook
 * clears the auto-submit flag and the three default warehouses in the BusinessState singleton, so
 * no test sees another's defaults.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.settle;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.in.otherin.OIHeadAct;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** 默认参照: a default other-in warehouse picked in DefaultReferAct fills the next 其他入库 head. */
@RunWith(RobolectricTestRunner.class)
public class DefaultReferTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private MainMenuAct main;

    @After
    public void forgetTheDefaults() {
        BusinessState.getInstance().setAutoSubmit(false);
        BusinessState.getInstance().setOtherInWh(null);
        BusinessState.getInstance().setTrainWh(null);
        BusinessState.getInstance().setTraOutWh(null);
    }

    private DefaultReferAct openDefaults() {
        main = erp.loginToMainMenu("demo", "123");
        shadowOf(main).clickMenuItem(R.id.menu_default_refer);
        return ErpAppRule.next(main, DefaultReferAct.class);
    }

    /** Presses the slot's picker button and picks the warehouse of that code from the sheet. */
    private static void pickWarehouse(DefaultReferAct act, int button, String code) {
        act.findViewById(button).performClick();
        settle();
        // Sheet rows are matched on colunm1 against the code, so the pick does not depend on the
        // order of the sheet's rows.
        Screens.pick(ShadowDialog.getLatestDialog().findViewById(R.id.rv), r -> r.colunm1, code);
    }

    @Test
    public void defaultWarehouseFillsTheNextHead() {
        DefaultReferAct act = openDefaults();
        act.findViewById(R.id.checkBox).performClick();
        settle();
        pickWarehouse(act, R.id.refer_otherIn_wh, "02");
        assertEquals("成品仓", ((TextView) act.findViewById(R.id.otherIn_wh)).getText().toString());
        // The settings screen is finished, and the head is opened from the main menu, as a fresh
        // head would be.
        act.finish();

        OIHeadAct head = Screens.open(main, "入库", "其他入库", OIHeadAct.class);
        RecyclerView form = head.findViewById(R.id.rv);
        FormAdapter adapter = (FormAdapter) form.getAdapter();
        // The row is looked up by field name because its position follows the form's
        // configuration, not a fixed index.
        int row = FormConfig.getPosiByFieldName("cwhcode", adapter.getDataList());
        assertEquals("成品仓", ((FormConfig) adapter.getDataList().get(row)).getEdContent());
    }

    @Test
    public void sameTransferInAndOutWarehouseIsRefused() {
        DefaultReferAct act = openDefaults();
        pickWarehouse(act, R.id.refer_tra_out_wh, "01");
        // With transfer-out already 01, picking 01 again as transfer-in is the step that must
        // raise the refusal.
        pickWarehouse(act, R.id.refer_tra_in_wh, "01");
        assertEquals(act.getString(R.string.in_and_out_wh_issame), ShadowToast.getTextOfLatestToast());
    }
}
