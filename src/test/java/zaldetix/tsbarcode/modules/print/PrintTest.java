/*
 * Each test logs in, opens a print screen from the main menu's options and, except in the
 * no-template case, connects it to a shadow Bluetooth printer paired before each test. A daemon
 * thread copies everything written to that printer's socket into a shared buffer. assertPrinted
 * polls that buffer until a full CPCL label arrives, then checks it line by line. The receipt
 * tests first save a purchase receipt on the stub ERP so the scan finds it, and one of them closes
 * the socket's sink to make the print fail.
 */
package zaldetix.tsbarcode.modules.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zaldetix.tsbarcode.testutil.Screens.assertShows;
import static zaldetix.tsbarcode.testutil.Screens.scan;
import static zaldetix.tsbarcode.testutil.Screens.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zaldetix.bluetoothprintlib.DeviceListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.print.printtemplatesettings.PrintTemplateSettingsActivity;
import zaldetix.tsbarcode.testutil.ErpAppRule;
import zaldetix.tsbarcode.testutil.Screens;

/**
 * Labels go as CPCL to the paired printer picked in the device list (which also lists the printers found
 * nearby); the bytes the printer receives carry the values of the scanned barcode (条码打印, with the fields ticked
 * in the template) or of the scanned receipt's row (移动打印).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    /**
     * connect looks the printer up again by this address to reach the socket the app writes to.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    @Rule
    public ErpAppRule erp = new ErpAppRule();

    /**
     * Written by the drain thread and read by assertPrinted, each under a lock on the stream
     * itself.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private MainMenuAct main;

    @Before
    public void pairedPrinter() {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(printer).setName("CPCL打印机");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // AsyncTasks then run at once on the calling thread, so connecting and printing finish
        // within the click and settle calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private <T extends Activity> T open(int menuItem, Class<T> screen) {
        main = erp.loginToMainMenu("demo", "123");
        // The print screens are options-menu items of the main menu.
        shadowOf(main).clickMenuItem(menuItem);
        return ErpAppRule.next(main, screen);
    }

    /** Picks the paired printer in the device list and connects; what it is sent is collected in printed. */
    private void connect(FragmentActivity act) throws Exception {
        act.findViewById(R.id.printer_setting).performClick();
        settle();
        // The device list is a fragment, found by its tag once settle has let the transaction run.
        DeviceListFragment list = (DeviceListFragment) act.getSupportFragmentManager().findFragmentByTag("DeviceListFragment");
        RecyclerView paired = list.getView().findViewById(R.id.rv_device_list);
        assertShows(paired, "CPCL打印机", PRINTER);
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(found).setName("新标签机");
        // A discovery broadcast for a second, unpaired device checks that printers found nearby go
        // to the unpaired list.
        act.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        settle();
        assertShows(list.getView().findViewById(R.id.rv_unPaired_list), "新标签机");
        // Clicking the first paired row selects the printer; connecting then shows 连接成功 as a
        // toast.
        paired.getChildAt(0).performClick();
        list.getView().findViewById(R.id.btn_connection).performClick();
        settle();
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        // The bytes the app sends to the printer are read from this sink.
        InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        Thread drain = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                // The loop reads in 4096-byte chunks until read returns no bytes or the stream
                // ends; an exception once the sink closes ends it quietly.
                for (int n; (n = sink.read(b)) > 0; ) {
                    synchronized (printed) {
                        printed.write(b, 0, n);
                    }
                }
            } catch (Exception e) {
                // the test is over
            }
        });
        // The thread is a daemon, so an unfinished read does not keep the test JVM running.
        drain.setDaemon(true);
        drain.start();
    }

    /** The label the printer received, checked line by line. */
    private void assertPrinted(String... lines) throws Exception {
        String label = "";
        // The buffer is polled up to 100 times at 20 ms, about 2 seconds, until the label's
        // closing PRINT line has arrived.
        for (int i = 0; i < 100 && !label.endsWith("PRINT\r\n"); i++) {
            Thread.sleep(20);
            synchronized (printed) {
                // GB2312 decoding is needed for the Chinese captions to compare equal.
                label = printed.toString("GB2312");
            }
        }
        assertTrue(label, label.startsWith("! 0 200 200 600 1\r\n"));
        for (String line : lines) {
            // Each expected line must be followed by CRLF in the label, so an expected value
            // cannot match only the start of a longer line.
            assertTrue(line + " not in " + label, label.contains(line + "\r\n"));
        }
    }

    /** Scans the barcode in 条码打印, selects every row found and presses print. */
    private static void printAll(BarcodePrintActivity act, String barcode) {
        scan(act.findViewById(R.id.ed_barcode), barcode);
        act.findViewById(R.id.selectAll).performClick();
        act.findViewById(R.id.bt_print).performClick();
        settle();
    }

    @Test
    public void scannedBarcodeLabelIsPrinted() throws Exception {
        BarcodePrintActivity act = open(R.id.menu_barcode_print, BarcodePrintActivity.class);
        PrintTemplateSettingsActivity template = Screens.next(act, R.id.template_setting,
                PrintTemplateSettingsActivity.class);
        ListView fields = template.findViewById(R.id.listview);
        // Ticking rows 0 and 2 of the template puts just those fields, with their captions, on the
        // label, as the assertions show.
        fields.performItemClick(fields.getChildAt(0), 0, 0); // 存货编码
        fields.performItemClick(fields.getChildAt(2), 2, 0); // 批号
        template.findViewById(R.id.btn_ok).performClick();
        connect(act);

        printAll(act, "B0001");
        assertPrinted("MA,B0001", "TEXT 7 0 320 100 B0001", "TEXT 7 0 5 5 存货编码：", "TEXT 7 0 130 5 I001",
                "TEXT 7 0 5 50 批    号：", "TEXT 7 0 130 50 20250301");
    }

    @Test
    public void receiptRowLabelIsPrinted() throws Exception {
        InKuPrintActivity act = openReceiptPrinting();
        printReceiptRow(act);
        assertShows(act.findViewById(R.id.rv), "I001", "螺丝");
        // 20 is the receipt quantity; 10 and 1/2 are the values typed into the row dialog.
        assertPrinted("MA,I001", "TEXT 7 0 120 10 CGRK0099", "TEXT 7 0 120 65 2025-05-06", "TEXT 7 0 68 115 20",
                "TEXT 7 0 220 115 10", "TEXT 7 0 90 165 1/2", "TEXT 7 0 120 215 螺丝", "TEXT 7 0 120 265 M6*20");
    }

    @Test
    public void labelLostOnADroppedLinkIsReported() throws Exception {
        InKuPrintActivity act = openReceiptPrinting();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        // Closing the sink before printing makes the write fail, which the screen reports as 打印失败.
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink().close();
        printReceiptRow(act);
        assertEquals("打印失败", ShadowToast.getTextOfLatestToast());
    }

    /** Saves receipt CGRK0099 of 20 I001 and opens 移动打印, connected to the printer. */
    private InKuPrintActivity openReceiptPrinting() throws Exception {
        // The receipt is saved on the stub ERP before the screen opens, so scanning CGRK0099 finds
        // it.
        erp.server().data().saveDocument("PurStockIn", JsonParser.parseString("{ccode:'CGRK0099', head:{ccode:"
                + "'CGRK0099', ddate:'2025-05-06 10:00:00', cwhcode:'01'}, body:[{cinvcode:'I001', cinvname:'螺丝',"
                + " cinvstd:'M6*20', cinvm_unit:'个', iquantity:20}]}").getAsJsonObject());
        InKuPrintActivity act = open(R.id.menu_mobile_printing, InKuPrintActivity.class);
        connect(act);
        return act;
    }

    /** Scans CGRK0099 and prints its row's label for box 1/2 of 10. */
    private static void printReceiptRow(InKuPrintActivity act) {
        scan(act.findViewById(R.id.ed_barcode), "CGRK0099");
        ((RecyclerView) act.findViewById(R.id.rv)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_xyq)).setText("1/2");
        ((EditText) dialog.findViewById(R.id.ed_quantity)).setText("10");
        // The positive button prints with the typed values, and settle lets the print task and its
        // toast run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void withoutTemplateNothingIsPrinted() {
        // No fields were ticked in a template and no printer was connected, and the toast asks for
        // the print settings to be configured.
        printAll(open(R.id.menu_barcode_print, BarcodePrintActivity.class), "B0001");
        assertEquals("请打印设置界面配置需要打印的内容", ShadowToast.getTextOfLatestToast());
    }
}
