package zaldetix.tsbarcode.modules.in.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.modules.in.InboundFixture;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;
import zaldetix.tsbarcode.util.PrefUtil;

/** A purchase receipt of arrival ARR0003 into its warehouse 03, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReceiptTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    @Test
    public void scannedItemsGoIntoStock() {
        PurIHeadAct head = Screens.open(erp, "入库", "采购入库", PurIHeadAct.class);
        PurIBodyAct body = InboundFixture.body(head, "单据|1|pudh|ARR0003", R.id.bt_scan, PurIBodyAct.class);

        // I003, from another vendor
        InboundFixture.receive(body, "B0004", "条码供应商与表头供应商不一致", "IN0001", "IN0002");

        assertEquals(1, erp.server().data().documents("PurStockIn").size());
        assertEquals(100, erp.executed("arrival", "200301"), 0);
        assertEquals(50, erp.executed("arrival", "200302"), 0);
        assertEquals(100, erp.stock("03", "", "I001"), 0);
        assertEquals(550, erp.stock("03", "", "I002"), 0);
    }

    /**
     * 条码状态校验 and 服务器条码校验 on, as the settings screen stores them: a barcode already in stock (入库) is
     * refused after the server's check, not received.
     */
    @Test
    public void barcodeAlreadyInStockIsRefused() {
        PrefUtil.putBoolean("pref_barStatus", true);
        PrefConfig.getInstance().serviceBarCheck = true; // the settings screen sets both
        try {
            PurIHeadAct head = Screens.open(erp, "入库", "采购入库", PurIHeadAct.class);
            PurIBodyAct body = InboundFixture.body(head, "单据|1|pudh|ARR0003", R.id.bt_scan, PurIBodyAct.class);

            // I002, taken into warehouse 03 before
            InboundFixture.receive(body, "B0012", head.getString(R.string.Current_barcode_status) + "：[入库]", "IN0001", "IN0002");
        } finally {
            PrefConfig.getInstance().serviceBarCheck = false;
        }

        assertEquals(50, erp.executed("arrival", "200302"), 0);
        assertEquals(550, erp.stock("03", "", "I002"), 0);
    }

    /** 关联采购订单 ticked in the head's settings: the head refuses the arrival's barcode and refers the body by order. */
    @Test
    public void orderSourceSettingRefersByOrder() {
        PurIHeadAct head = Screens.open(erp, "入库", "采购入库", PurIHeadAct.class);
        PurHeadConfigAct settings = Screens.next(head, R.id.img_filter, PurHeadConfigAct.class);
        ((CheckBox) settings.findViewById(R.id.cb_caigou)).setChecked(true);
        Screens.click(settings, R.id.btn_ok);
        assertTrue(Screens.await(() -> ModuleConfigDao.isModuleOpen("关联采购订单"), 2000));

        Screens.scan(head, R.id.ed_barcode, "单据|1|pudh|ARR0003");
        assertEquals(head.getString(R.string.Document_has_been_associated), Screens.dialog());
        Screens.next(head, R.id.bt_scan, PurIBodyAct.class);
        assertEquals("cordercode", BusinessState.getInstance().getCodeField());
    }
}
