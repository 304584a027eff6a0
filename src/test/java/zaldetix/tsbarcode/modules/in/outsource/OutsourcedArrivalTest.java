package zaldetix.tsbarcode.modules.in.outsource;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.modules.in.wisdom.om.WOMBodyAct;
import zaldetix.tsbarcode.modules.in.wisdom.om.WOMHeadAct;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** An outsourced arrival against outsourcing order OM0001, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OutsourcedArrivalTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void scannedItemsBookTheOrderLines() {
        OMHeadAct head = Screens.open(erp, "入库", "委外到货", OMHeadAct.class);
        OMBodyAct body = InboundFixture.body(head, "单据|1|ommo|OM0001", R.id.scan, OMBodyAct.class);

        // I003 is not on the order
        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0001", "IN0002");

        assertEquals(2, erp.server().data().documents("OMArrival").get(0).getAsJsonArray("body").size());
        assertEquals(100, erp.executed("omOrder", "110101"), 0);
        assertEquals(50, erp.executed("omOrder", "110102"), 0);
    }

    /** The 智汇 variant with orders associated: each scanned item brings its vendor's open order lines. */
    @Test
    public void wisdomVariantFindsTheOrderLinesOfEachScannedItem() {
        WOMHeadAct head = Screens.open(erp, "入库", "委外到货(智汇)", WOMHeadAct.class);
        WOMBodyAct body = InboundFixture.wisdomBody(head, R.id.sc_om, WOMBodyAct.class);

        InboundFixture.receive(body, "B9999", "B9999]不存在", "IN0001", "IN0002");

        assertEquals(2, erp.server().data().documents("OMArrival").get(0).getAsJsonArray("body").size());
        assertEquals(100, erp.executed("omOrder", "110101"), 0);
        assertEquals(50, erp.executed("omOrder", "110102"), 0);
    }

    /** The 智汇 variant with orders associated brings no order line planned to arrive long before the picked date. */
    @Test
    public void wisdomVariantKeepsToThePickedArrivalDate() {
        ErpData d = erp.server().data();
        synchronized (d) {
            for (JsonObject bill : d.bills("omOrder")) {
                for (JsonObject line : ErpData.lines(bill)) {
                    line.addProperty("darrivedate", "2000-01-01");
                }
            }
        }
        WOMHeadAct head = Screens.open(erp, "入库", "委外到货(智汇)", WOMHeadAct.class);
        WOMBodyAct body = InboundFixture.wisdomBody(head, R.id.sc_om, WOMBodyAct.class);

        Screens.scan(body, R.id.ed_barcode, "IN0001");
        Screens.settle(400);

        String counts = ((TextView) body.findViewById(R.id.tv_scan_num)).getText().toString();
        assertEquals(body.getString(R.string.total) + "0.0", counts.split(" \\| ")[0]);
    }

    /** The 智汇 variant with orders not associated: 委外订单号 picks OM0001 in the head, and the body saves against it. */
    @Test
    public void wisdomVariantPicksTheOrderInTheHead() {
        WOMHeadAct head = Screens.open(erp, "入库", "委外到货(智汇)", WOMHeadAct.class);
        Screens.tap(head, "cpocode");
        Screens.referList(head, "OM0001");
        WOMBodyAct body = Screens.next(head, R.id.scan, WOMBodyAct.class);

        InboundFixture.receive(body, "B0004", body.getString(R.string.not_in_task), "IN0001", "IN0002");

        assertEquals(100, erp.executed("omOrder", "110101"), 0);
        assertEquals(50, erp.executed("omOrder", "110102"), 0);
    }
}
