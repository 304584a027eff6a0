package zaldetix.tsbarcode.modules.move.downposition;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.move.MoveFixture.field;
import static zaldetix.tsbarcode.modules.move.MoveFixture.stock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.move.MoveFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 20: pick list PK0002 taken off position A01 of warehouse 01, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DownPositionTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private DownPositionBodyAct openPickList() {
        DownPositionBodyAct body = QueryFixture.open(erp, "移动", "拣货", DownPositionBodyAct.class);
        QueryFixture.scan(body.findViewById(R.id.ed_barcode), "PK|1|KCKC06|PK0002");
        return body;
    }

    @Test
    public void scannedBarcodeLeavesThePosition() throws Exception {
        DownPositionBodyAct body = openPickList();
        field(body, "cposition", "A01");
        MoveFixture.scanItem(body, "B0101");
        MoveFixture.save(body);
        assertEquals(180, stock(erp, "01", "A01", "I001"), 0);
        assertEquals(40, stock(erp, "01", "", "I001"), 0);
        assertEquals(20, erp.server().data().billLine("pickList", "700201").get("iexecqty").getAsDouble(), 0);
    }

    @Test
    public void positionOfAnotherWarehouseShowsItsMessage() {
        DownPositionBodyAct body = openPickList();
        field(body, "cposition", "B01");
        assertEquals(body.getString(R.string.postion_isnull), MoveFixture.toast());
    }
}
