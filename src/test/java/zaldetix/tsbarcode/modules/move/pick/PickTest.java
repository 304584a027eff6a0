package zaldetix.tsbarcode.modules.move.pick;

import static org.junit.Assert.assertEquals;
import static zaldetix.tsbarcode.modules.move.MoveFixture.field;
import static zaldetix.tsbarcode.modules.move.MoveFixture.scanItem;
import static zaldetix.tsbarcode.modules.move.MoveFixture.stock;

import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.modules.query.QueryFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;

/** Job 17: an e-commerce order checked by scanning and shipped (I002 from warehouse 03), from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private PickBodyAct openOrder(String express) {
        PickBodyAct body = QueryFixture.open(erp, "发货", "电商订单", PickBodyAct.class);
        field(body, "EBExpressCode", express);
        return body;
    }

    @Test
    public void checkedOrderIsShipped() throws Exception {
        PickBodyAct body = openOrder("SF0001");
        body.findViewById(R.id.setting).performClick();
        PickSettingAct setting = ErpAppRule.next(body, PickSettingAct.class);
        ((CheckBox) setting.findViewById(R.id.cb_Automatic)).setChecked(true); // 验货自动发货
        setting.findViewById(R.id.btn_ok).performClick();
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        JsonObject doc = OutFixture.save(erp, body, "SaleOut");
        assertEquals(40, OutFixture.qty(doc), 0);
        assertEquals(40, OutFixture.executed(erp, "ebOrder", "530101"), 0);
        assertEquals(460, stock(erp, "03", "", "I002"), 0);
    }

    @Test
    public void scanPastTheOrderQuantityIsRefused() {
        PickBodyAct body = openOrder("SF0002"); // 30 ordered
        scanItem(body, "OUT001");
        scanItem(body, "OUT002");
        assertEquals(body.getString(R.string.num_over_flow), OutFixture.dialog());
    }
}
