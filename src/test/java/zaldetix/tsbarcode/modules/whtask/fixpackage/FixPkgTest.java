package zaldetix.tsbarcode.modules.whtask.fixpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import erpstub.Rows;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.business.bean.xtBean;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;
import zaldetix.tsbarcode.util.PrefUtil;

import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.box;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.children;
import static zaldetix.tsbarcode.modules.whtask.WhTaskFlow.open;
import static zaldetix.tsbarcode.testutil.Screens.click;
import static zaldetix.tsbarcode.testutil.Screens.enter;
import static zaldetix.tsbarcode.testutil.Screens.scan;

/** Packing without a source bill, with its box label, and against a production order, and box-code verification. */
@RunWith(RobolectricTestRunner.class)
public class FixPkgTest {
    @Rule
    public ErpAppRule erp = new ErpAppRule();

    private FixPkgsBodyAct packingBody() {
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        FixPkgHeadAct head = open(main, R.string.pull_box, FixPkgHeadAct.class);
        return Screens.next(head, R.id.bt_scan, FixPkgsBodyAct.class);
    }

    private static void pack(Activity body, String barcode) {
        scan(body, R.id.ed_barcode, barcode);
        enter(body, R.id.ed_num);
    }

    /** Two barcodes packed, the box sealed (the server gives its code and prints its label), then saved. */
    @Test
    public void packing() {
        xtBean label = new xtBean();
        label.setPrintXt(true);
        label.setPrinter("仓库标签打印机");
        label.setLabelcode("XT01");
        PrefUtil.put("打印箱贴", label);
        FixPkgsBodyAct body = packingBody();
        pack(body, "B0012");
        pack(body, "B0013");
        click(body, R.id.bt_seal_box);
        click(body, R.id.bt_save);

        JsonObject box = box(erp.server().data(), "X0000000001");
        assertEquals(Arrays.asList("B0012", "B0013"), children(box));
        synchronized (erp.server().data()) {
            JsonObject print = erp.server().data().rows("labelPrints").get(0);
            assertEquals("X0000000001", print.get("cboxcode").getAsString());
            assertEquals("仓库标签打印机", print.get("printer").getAsString());
            assertEquals("XT01", print.get("labelcode").getAsString());
            assertEquals(1, erp.server().data().documents("BoxUp").size());
        }
    }

    /** Against production order MO0003 (5 I006 to box): two of its barcodes sealed into a box and saved, tied to the order. */
    @Test
    public void packingAgainstProductionOrder() {
        FixPkgHeadAct head = open(erp.loginToMainMenu("demo", "123"), R.string.pull_box, FixPkgHeadAct.class);
        Screens.field(head, "scCode", "MO0003");
        FixPkgPoducesBodyAct body = Screens.next(head, R.id.bt_scan, FixPkgPoducesBodyAct.class);
        pack(body, "IN0003");
        pack(body, "IN0004");
        click(body, R.id.bt_seal_box);
        click(body, R.id.bt_save);

        assertEquals(Arrays.asList("IN0003", "IN0004"), children(box(erp.server().data(), "X0000000001")));
        synchronized (erp.server().data()) {
            JsonObject saved = erp.server().data().documents("BoxUp").get(0).getAsJsonObject("head");
            assertEquals("MO0003", saved.get("sourcecode").getAsString());
            assertEquals(4, Rows.d(erp.server().data().billLine("productionOrder", "300301"), "iboxedqty"), 0);
        }
    }

    /** A barcode that lies in another box already: the save shows the stand-in's refusal, nothing is saved. */
    @Test
    public void barcodeInAnotherBoxIsRefused() {
        FixPkgsBodyAct body = packingBody();
        pack(body, "B0007");
        click(body, R.id.bt_seal_box);
        click(body, R.id.bt_save);
        assertEquals("条码[B0007]已装入箱[X0001]", Screens.dialog());
        assertTrue(erp.server().data().documents("BoxUp").isEmpty());
    }

    /** The box code X0001 is found; its halves X0001-L and X0001-R are checked off, X0002-L is not its own. */
    @Test
    public void boxCodeVerification() {
        MainMenuAct main = erp.loginToMainMenu("demo", "123");
        new MenuNavigator(main).openMenuItem("盒码校验");
        BoxCodeVerificationActivity check = ErpAppRule.next(main, BoxCodeVerificationActivity.class);
        scan(check, R.id.ed_barcode, "X0001");
        assertEquals("X0001", check.ed_barcodes.getText().toString());
        scan(check, R.id.ed_barcode, "X0002-L");
        assertEquals("该条码与盒码条码不匹配", ShadowToast.getTextOfLatestToast());
        scan(check, R.id.ed_barcode, "X0001-L");
        scan(check, R.id.ed_barcode, "X0001-R");
        assertTrue(check.cbBarcodeLeft.isChecked() && check.cbBarcodeRight.isChecked());
        assertEquals("X0001-R", check.barcodeRight.getText().toString());
    }

    /** 多 searched in the 多层装箱 sheet and its one row picked: the head takes 多层. */
    @Test
    public void searchedLayerIsTaken() {
        FixPkgHeadAct head = open(erp.loginToMainMenu("demo", "123"), R.string.pull_box, FixPkgHeadAct.class);
        Screens.tap(head, "bmultilayer");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.searchIcon).performClick();
        scan(sheet.<EditText>findViewById(R.id.edit), "多");
        Screens.pick(sheet.findViewById(R.id.rv), r -> r.colunm2, "多层");
        assertEquals("多层", FormConfig.getEdContentByFieldname("bmultilayer",
                ((FormAdapter) ((RecyclerView) head.findViewById(R.id.rv)).getAdapter()).getDataList()));
    }

    /** 扫码即存 and continuous scanning on, as their settings store them, with blocks of one box and one barcode. */
    private static void queueMode() {
        ModuleConfigDao.saveModuleSwitch("扫码即存", true, true);
        assertTrue(Screens.await(() -> ModuleConfigDao.isModuleOpen("扫码即存"), 2000));
        PrefUtil.putInt("boxNum", 1);
        PrefUtil.putInt("subNum", 1);
        PrefUtil.putBoolean("pref_continue", true);
        PrefConfig.getInstance().continueFlag = true; // the settings screen sets both
    }

    private FixPkgPoducesBodyAct producesBody() {
        FixPkgHeadAct head = open(erp.loginToMainMenu("demo", "123"), R.string.pull_box, FixPkgHeadAct.class);
        Screens.field(head, "scCode", "MO0003");
        return Screens.next(head, R.id.bt_scan, FixPkgPoducesBodyAct.class);
    }

    /** In queue mode a barcode scanned on the body is shown in the scan dialog's list. */
    @Test
    public void queuedScanIsListed() {
        FixPkgPoducesBodyAct body = producesBody();
        queueMode();
        try {
            scan(body, R.id.ed_barcode, "IN0003");
            assertTrue(body.getFixscan().isShowing());
            Screens.assertShows(body.getFixscan().getWindow().getDecorView(), "IN0003");
        } finally {
            PrefConfig.getInstance().continueFlag = false;
        }
    }

    /** Without 服务器条码校验, a full queue (a block of two) is run: each barcode that fails (no box scanned first) marks its own entry, and the next is still tried. */
    @Test
    public void failedQueuedBarcodeMarksItsEntry() {
        FixPkgPoducesBodyAct body = producesBody();
        queueMode();
        try {
            scan(body, R.id.ed_barcode, "IN0003");
            scan(body.getFixscan().<EditText>findViewById(R.id.et_barcode_input), "IN0004");
            assertEquals(body.getString(R.string.firstscanbox), ShadowToast.getTextOfLatestToast());
            assertEquals("IN0004", ((EditText) body.findViewById(R.id.ed_barcode)).getText().toString());
            List<scanbar> queue = BusinessState.getInstance().scanbarList;
            assertEquals(Arrays.asList(1, 1), Arrays.asList(queue.get(0).getStatus(), queue.get(1).getStatus()));
        } finally {
            PrefConfig.getInstance().continueFlag = false;
        }
    }

    /** Packing in queue mode: an item queued before any box code is refused, and its entry is marked in the scan dialog. */
    @Test
    public void queuedItemBeforeBoxIsMarked() {
        FixPkgsBodyAct body = packingBody();
        queueMode();
        try {
            scan(body, R.id.ed_barcode, "B0012");
            scan(body.getFixscan().<EditText>findViewById(R.id.et_barcode_input), "B0013");
            Screens.settle(1000); // the position lookup answers after 300 ms
            List<scanbar> queue = BusinessState.getInstance().scanbarList;
            assertEquals(Arrays.asList(1, 1), Arrays.asList(queue.get(0).getStatus(), queue.get(1).getStatus()));
        } finally {
            PrefConfig.getInstance().continueFlag = false;
        }
    }
}
