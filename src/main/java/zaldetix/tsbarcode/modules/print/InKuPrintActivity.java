/*
 * Shows goods-receipt rows looked up by a scanned or typed code and prints a label for a chosen
 * row on a Bluetooth CPCL printer. On start it connects the printer, loads the column settings and
 * builds an empty list. A search posts the code to the server and turns the reply's "body" array
 * into dataList, then into titles for the adapter. Tapping a row opens a dialog that asks for
 * quantity and box-tag values, stores them in that row's map and passes it to printLabel. Settings
 * must load before titles are built, and titles before the adapter is made.
 */
package zaldetix.tsbarcode.modules.print;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.zaldetix.bluetoothprintlib.CPCLPrinter;
import com.zaldetix.bluetoothprintlib.PrinterUtil;
import com.zaldetix.bluetoothprintlib.PrinterUtilFactory;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.PrintPrintTitle;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.print.printtemplatesettings.PrintTemplateSettingsActivity;
import zaldetix.tsbarcode.ui.expandrv.adapter.BaseExpandableAdapter;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 入库打印
 */

public class InKuPrintActivity extends BaseAct {
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.bt_print)
    Button btPrint;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressLarge;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Created and set to auto-connect in initData, then used by printLabel and the printer list,
     * and released in onDestroy.
     */
    private CPCLPrinter printer;
    List<PrintPrintTitle> titles;
    /**
     * Rows from the last search, in server order; index i here matches title i in titles, because
     * buildTitles makes one title per row in the same order.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Raised by each search so that replies from older searches can be told apart and dropped.
     */
    private int searchSeq;
    List<ReferColumnItem> elements;
    ExpandableAdapterImpl adapter;
    LinearLayoutManager layoutManager;
    @BindView(R.id.printer_setting)
    ImageView printerSetting;
    private static String titleText = "入库打印";
    /**
     * Column settings read once in initData; buildTitles reads them for every row, so they must
     * load first.
     */
    List<GridConfig> gridConfigs;
    @BindView(R.id.template_setting)
    ImageView templateSetting;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_in_ku_print;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order below matters: gridConfigs must exist before buildTitles, and titles must
        // exist before initFields builds the adapter from them.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        mProgressLarge.setVisibility(View.GONE);
        printer = new CPCLPrinter(this);
        printer.autoConnect(true);
        loadGridConfigs();
        buildTitles(new ArrayList<Map<String, Object>>());
        initFields();
    }

    private void initFields() {
        adapter = new ExpandableAdapterImpl(titles);
        adapter.setOnExpandListener(new BaseExpandableAdapter.OnExpandListener() {
            @Override
            public void onListItemCollapsed(int index) {

            }

            @Override
            public void onListItemExpanded(int index) {
                Log.d("TAG", "onListItemExpanded: " + index);

            }
        });
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        adapter.setCheckBoxVisible(false);
        adapter.setTitleModelListener(new ExpandableAdapterImpl.OnTitleModelClickListener() {
            @Override
            public void OnTitleModelClick(final int position) {
                // Relies on the row-to-title index match kept by buildTitles, so the tapped
                // position picks the same row from dataList.
                final Map<String, Object> data = dataList.get(position);
                new MaterialDialog.Builder(InKuPrintActivity.this)
                        .customView(R.layout.layout_inku_print_dialog, true)
                        .positiveText("打印")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                View v = dialog.getCustomView();
                                EditText xyq = v.findViewById(R.id.tv_xyq);
                                EditText shuliang = v.findViewById(R.id.ed_quantity);
                                String xyqString = TextFieldUtils.getTrimmedText(xyq);
                                String shuliangString = TextFieldUtils.getTrimmedText(shuliang);
                                // Both fields are required; on a blank one the method returns
                                // before storing values or printing.
                                if (TextUtils.isEmpty(shuliangString) || TextUtils.isEmpty(xyqString)) {
                                    ToastUtils.showLongToast("数量、箱页签不可为空");
                                    return;
                                }
                                // The typed values go into the row map itself, so printLabel reads
                                // them by key like any server field, and they stay on that row
                                // until the next search replaces dataList.
                                data.put("xyq", xyqString);
                                data.put("shuliang", shuliangString);
                                // A RuntimeException from printing shows a toast instead of
                                // crashing the dialog callback.
                                try {
                                    printLabel(data);
                                } catch (RuntimeException e) {
                                    ToastUtils.showLongToast("打印失败");
                                }
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
            }
        });

    }

    /**
     * Checks the connection first and returns with a toast if there is none. Otherwise it writes
     * one CPCL page to the Bluetooth output stream: grid boxes, a QR code of the item code, then
     * label and value text pairs read from the row by key. form, gap_sense and print run last to
     * close and send the page.
     */
    public void printLabel(Map<String, Object> data) {
        if (!printer.isConnected()) {
            ToastUtils.showLongToast("打印机没有连接");
            return;
        }
        PrinterUtil create = PrinterUtilFactory.createPrint("CPCL", printer.getBluetoothUtil().getOutputStream());
        create.startPrint(600, 600, 1);
        create.pageWidth(600);
        create.encoding("GB2312");

        // Boxes share corners so their edges draw the table lines; the outer box spans x 0 to 450
        // and y 0 to 300, with row lines at y 50, 100, 150, 200 and 250.
        create.box(0, 0, 450, 300, 2);
        create.box(0, 0, 110, 50, 2);
        create.box(0, 0, 110, 100, 2);
        create.box(0, 0, 300, 50, 2);
        create.box(0, 0, 300, 100, 2);

        create.box(0, 100, 150, 150, 2);
        create.box(0, 100, 150, 200, 2);
        create.box(0, 100, 300, 150, 2);
        create.box(0, 100, 300, 200, 2);
        create.box(0, 0, 450, 200, 2);

        create.box(0, 200, 110, 250, 2);
        create.box(0, 250, 110, 300, 2);
        create.box(0, 0, 450, 250, 2);
        // The QR code is placed right of the table at x 310, outside the 450-wide box region only
        // on its right edge.
        create.printQR_Barcode(310, 5, 2, 6, CommonUtils.getStringValue(data, "cinvcode"));
        create.printText(7, 0, 320, 100, "");

        create.printText(7, 0, 5, 10, "入库单号");
        create.printText(7, 0, 120, 10, CommonUtils.getStringValue(data, "cCode"));

        create.printText(7, 0, 5, 65, "入库日期");
        String ddate = CommonUtils.getStringValue(data, "ddate");
        // Keeps only the text before the first space, so a value "A B" prints as "A"; an empty or
        // space-free value prints unchanged.
        if (!TextUtils.isEmpty(ddate) && ddate.contains(" ")){
            ddate = ddate.split(" ")[0];
        }
        create.printText(7, 0, 120, 65, ddate);

        create.printText(7, 0, 5, 115, "总数:");
        create.printText(7, 0, 68, 115,  CommonUtils.getStringValue(data, "iquantity"));

        create.printText(7, 0, 155, 115, "数量:");
        create.printText(7, 0, 220, 115, CommonUtils.getStringValue(data, "shuliang"));



        create.printText(7, 0, 5, 165, "箱页签:");
        create.printText(7, 0, 90, 165, CommonUtils.getStringValue(data, "xyq"));
        create.printText(7, 0, 155, 165, "单位:");
        create.printText(7, 0, 220, 165, CommonUtils.getStringValue(data, "cinvm_unit"));

        create.printText(7, 0, 5, 215, "名称:");
        create.printText(7, 0, 120, 215, CommonUtils.getStringValue(data, "cinvname"));

        create.printText(7, 0, 5, 265, "规格:");
        create.printText(7, 0, 120, 265, CommonUtils.getStringValue(data, "cinvstd"));

        create.form();
        create.gap_sense();
        create.print();
    }

    /**
     * Makes one title per row with name, code and quantity, plus one expand-column item for each
     * grid setting whose isShow is 1, its value read from the row under that setting's column id.
     * An empty list gives an empty titles list. The field titles is replaced, not cleared, so the
     * adapter must be given the new list after each call.
     */
    private void buildTitles(List<Map<String, Object>> dataList2) {
        titles = new ArrayList<>();
        for (Map<String, Object> map : dataList2) {
            PrintPrintTitle title = new PrintPrintTitle();
            title.invname = CommonUtils.toSafeString(map.get("cinvname"));
            title.invcode = CommonUtils.getStringValue(map, "cinvcode");
            title.hadScan = CommonUtils.getStringValue(map, "iquantity");
            title.isChecked = false;
            // A new list per row, so titles never share their column items.
            elements = new ArrayList<>();
            for (GridConfig config : gridConfigs) {
                //添加展开字段
                boolean isShow = config.getIsShow() == 1;
                if (!isShow) {
                    continue;
                }
                ReferColumnItem column = new ReferColumnItem();
                String temString = CommonUtils.getStringValue(map, config.getColumnId());
                column.value = temString;
                column.text = config.getColumnTextMod();
                column.index = config.getIn_dex();
                elements.add(column);
            }

            title.elements = elements;
            titles.add(title);
        }
    }

    private void loadGridConfigs() {
        // Picks the settings stored for this screen's title and the "print" kind.
        gridConfigs = new CursorBeanLoader().loadList(SqlQueries.selectGridConfig(titleText, "print"), GridConfig.class);
    }

    @OnClick({R.id.img_scan, R.id.bt_print, R.id.printer_setting, R.id.template_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                // The scanner's answer comes back through onActivityResult.
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.bt_print:
                break;
            case R.id.printer_setting:
                //搜索蓝牙打印机
                printer.showPrinterList(this);
                break;
            case R.id.template_setting:
                Intent intent = new Intent(activity, PrintTemplateSettingsActivity.class);
                ActivityTransitions.startActivityForResultWithAnimation(this, intent, 2001);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result means the returned intent carries no scan, so nothing changes.
        String scanResult = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (scanResult == null) {
            return;
        }
        // A scan is applied only while the barcode field has focus; otherwise it is dropped.
        if (edBarcode.isFocused()) {
            edBarcode.setText(scanResult);
            searchBarcode(scanResult);
        }
    }

    /**
     * Clears the list at once so old rows never stay on screen during the request, then asks the
     * server for rows matching the code. The body sent is {"ccode": code, "params": {"bred":
     * false}, "istatus": …}.
     */
    public void searchBarcode(String code) {
        dataList.clear();
        // Example: searching A sets seq 1, then B sets seq 2; when A's reply arrives, 1 differs
        // from 2 and it is ignored, so only B's rows show.
        final int seq = ++searchSeq;
        buildTitles(dataList);
        adapter.setData(titles);
        JsonObject json = new JsonObject();
        json.addProperty("ccode", code);
        JsonObject params = new JsonObject();
        params.addProperty("bred", false);
        json.add("params", params);
        json.addProperty("istatus", "开立");
        PurStockInHelper.getByCode(json, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject res) {
                if (seq != searchSeq) {
                    return;
                }
                // Rows are appended to the cleared list and the titles rebuilt, keeping the index
                // match with the adapter.
                List<Map<String, Object>> dataList2 = JsonUtils.toMapList(JsonUtils.getArray(res, "body"));
                dataList.addAll(dataList2);
                buildTitles(dataList);
                adapter.setData(titles);
                adapter.collapseAll();

            }
        });
    }

    /**
     * Enter in the barcode field starts a search with its trimmed text and consumes the key; Enter
     * from any other view is passed on.
     */
    private class BarcodeKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            int id = v.getId();
            if (id == R.id.ed_barcode) {
                String barcode = TextFieldUtils.getTrimmedText(edBarcode);
                searchBarcode(barcode);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the printer after the base class has torn down the screen.
        printer.destroy();
    }
}
