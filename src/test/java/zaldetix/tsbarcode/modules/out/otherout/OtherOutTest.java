package zaldetix.tsbarcode.modules.out.otherout;

import static zaldetix.tsbarcode.testutil.Screens.field;

import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.out.OutFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/** An open other-outbound voucher of the ERP (I002 from warehouse 03) scanned and posted, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class OtherOutTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private OOBodyAct openBody(String voucher) {
        OOHeadAct head = Screens.open(erp, "发货", "其他出库", OOHeadAct.class);
        field(head, "ccode", voucher);
        return Screens.next(head, R.id.bt_scan, OOBodyAct.class);
    }

    @Test
    public void twoScannedBarcodesPostTheVoucher() throws Exception {
        OutFixture.shipsBoth(erp, openBody("OO0001"), "OtherOut", "otherOut", "520101");
    }

    @Test
    public void scanPastTheVoucherQuantityIsRefused() {
        OutFixture.refusesBoth(openBody("OO0002")); // 30 to go out
    }

    /** I002 and OO0002's line (30 required) allow 10 over: OUT001 and OUT002 both go out, the 10 past the line added to OUT002's row. */
    @Test
    public void scanWithinTheExcessIsSavedWhole() throws Exception {
        erp.server().data().inventory("I002").addProperty("fOutExcess", 10);
        JsonObject line = erp.server().data().billLine("otherOut", "520201");
        line.addProperty("iqty", 30);
        line.addProperty("finexcess", 10);
        OutFixture.shipsBoth(erp, openBody("OO0002"), "OtherOut", "otherOut", "520201");
    }

    /** 时间筛选 on with a range in the head's settings: the borrow-out list asks for that range, so its one bill fills boutcode. */
    @Test
    public void timeFilterLimitsTheBorrowOutList() {
        erp.server().data().section("forms").getAsJsonArray("BCOthOutH").add(JsonParser.parseString("['boutcode','借出借用单号','R']"));
        erp.server().data().section("bills").add("borrowOut", JsonParser.parseString("["
                + "{id:'6001', ccode:'BO0001', ddate:'2025-03-01', cwhcode:'03', lines:[{autoid:'600101', cinvcode:'I002', iquantity:5, iexecqty:0}]},"
                + "{id:'6002', ccode:'BO0002', ddate:'2025-05-01', cwhcode:'03', lines:[{autoid:'600201', cinvcode:'I002', iquantity:5, iexecqty:0}]}]"));
        OOHeadAct head = Screens.open(erp, "发货", "其他出库", OOHeadAct.class);
        OOHeadConfigAct config = Screens.next(head, R.id.img_add, OOHeadConfigAct.class);
        ((CheckBox) config.findViewById(R.id.cb_timeFilter)).setChecked(true);
        ((TextView) config.findViewById(R.id.btn_startTime)).setText("2025-04-01");
        ((TextView) config.findViewById(R.id.btn_endTime)).setText("2025-06-30");
        Screens.click(config, R.id.btn_ok);

        field(head, "boutcode", "");
        Screens.assertShows(head.findViewById(R.id.rv), "BO0002");
    }
}
