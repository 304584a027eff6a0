package zaldetix.tsbarcode.modules.audit;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;
import static zaldetix.tsbarcode.testutil.Screens.scan;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import erpstub.Rows;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** The stand-in's open other-in OI0001 is audited by scanning its bill barcode (st08) and pressing check. */
@RunWith(RobolectricTestRunner.class)
public class AuditTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private AuditAct scanBill() {
        AuditAct act = Screens.open(erp, "审核单据", "审核单据", AuditAct.class);
        scan(act.findViewById(R.id.ed_barcode), "BC|1|st08|OI0001");
        act.findViewById(R.id.check).performClick();
        Screens.settle();
        return act;
    }

    @Test
    public void scannedBillIsAudited() {
        scanBill();
        assertEquals(QueryFixture.MAKER, Rows.s(erp.server().data().bill("otherIn", "OI0001"), "chandler"));
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "审核成功，其他入库单号：OI0001");
    }

    @Test
    public void auditedBillIsRefused() {
        erp.server().data().bill("otherIn", "OI0001").addProperty("chandler", "仓管员");
        scanBill();
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他入库单[OI0001]已审核");
    }

    /** A barcode with an unknown bill code is ignored, so check still audits the bill already loaded. */
    @Test
    public void unknownBarcodeKeepsTheLoadedBill() {
        AuditAct act = Screens.open(erp, "审核单据", "审核单据", AuditAct.class);
        scan(act.findViewById(R.id.ed_barcode), "BC|1|st08|OI0001");
        scan(act.findViewById(R.id.ed_barcode), "BC|1|xx99|OI0002");
        act.findViewById(R.id.check).performClick();
        Screens.settle();
        assertEquals(QueryFixture.MAKER, Rows.s(erp.server().data().bill("otherIn", "OI0001"), "chandler"));
    }

    /** With the switch on, a transfer's barcode opens the list of the bills it made (seed: OI0001 from TR0001); check approves the other-in. */
    @Test
    public void transferBillIsApprovedFromTheList() {
        AuditAct act = Screens.open(erp, "审核单据", "审核单据", AuditAct.class);
        ((SwitchCompat) act.findViewById(R.id.sc_compat)).setChecked(true);
        scan(act.findViewById(R.id.ed_barcode), "BC|1|st12|TR0001");
        AuditListActivity list = ErpAppRule.next(act, AuditListActivity.class);
        assertShows(list.findViewById(R.id.rv), "20", "10");
        Screens.click(list, R.id.check);
        assertEquals(QueryFixture.MAKER, Rows.s(erp.server().data().bill("otherIn", "OI0001"), "chandler"));
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "审核成功，其他入库单号：OI0001");
    }

    /** The in tab's rows answered after the user has moved to the out tab (TR0001 made no other-out) stay off that tab. */
    @Test
    public void rowsAnsweredAfterLeavingTheInTabStayOffTheOutTab() {
        AuditAct act = Screens.open(erp, "审核单据", "审核单据", AuditAct.class);
        ((SwitchCompat) act.findViewById(R.id.sc_compat)).setChecked(true);
        scan(act.findViewById(R.id.ed_barcode), "BC|1|st12|TR0001");
        AuditListActivity list = ErpAppRule.next(act, AuditListActivity.class);
        list.onViewClicked(list.findViewById(R.id.tv_otherIn));
        list.onViewClicked(list.findViewById(R.id.tv_otherOut));
        Screens.settle();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
