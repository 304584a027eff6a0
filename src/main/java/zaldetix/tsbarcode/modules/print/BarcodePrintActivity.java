/*
 * Screen that looks up a typed or scanned barcode on the server, lists the returned items as
 * checkable expandable rows, and prints the checked ones as labels on a Bluetooth CPCL printer. A
 * scan or the Enter key calls searchBarcode, which resets printData and the list, then fills
 * printData from the reply. buildTitles turns printData into titles one for one, so a row's index
 * is also its position in printData. The print button maps checked rows back to printData, keeps
 * only the fields enabled in the saved print nodes, and passes one map per label to printLabels.
 * The printer is created in initData and released in onDestroy.
 */
package zaldetix.tsbarcode.modules.print;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.zaldetix.bluetoothprintlib.CPCLPrinter;
import com.zaldetix.bluetoothprintlib.PrinterUtil;
import com.zaldetix.bluetoothprintlib.PrinterUtilFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.PrintDetailTitle;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.PrintNodeDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.modules.print.bean.Node;
import zaldetix.tsbarcode.modules.print.printtemplatesettings.PrintTemplateSettingsActivity;
import zaldetix.tsbarcode.ui.expandrv.adapter.BaseExpandableAdapter;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class BarcodePrintActivity extends BaseAct {
    /**
     * Fixed title that initFields returns; the print button pairs it with the user code to look up
     * the saved print node settings.
     */
    private static String barcodePrintTitle="条码打印";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_barcode_print;
    }

    /**
     * Returns the title used as the settings key when onViewClicked loads print nodes.
     */
    public static String initFields(){
        return barcodePrintTitle;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.template_setting)
    ImageView templateSetting;
    @BindView(R.id.printer_setting)
    ImageView printerSetting;
    @BindView(R.id.ed_barcode)
    EditText edBarcode;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.bt_print)
    Button btPrint;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressLarge;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.selectAll)
    CheckBox selectAll;

    /**
     * Column settings loaded from the local database; only entries with isShow equal to 1 become
     * detail columns of a row.
     */
    List<GridConfig> gridConfigs;
    /**
     * One row per entry of printData, in the same order; isChecked on each row is the selection
     * the print button reads.
     */
    List<PrintDetailTitle> titles;
    ExpandableAdapterImpl adapter;
    LinearLayoutManager layoutManager;
    /**
     * Reassigned for each row in buildTitles, so after a build it holds the columns of the last
     * row only.
     */
    List<ReferColumnItem> elements;
    /**
     * Result maps for the current barcode; cleared at the start of each search and filled only by
     * the reply to the latest one.
     */
    private List<Map<String,Object>> printData=new ArrayList<>();
    /**
     * Bumped on each search so that replies to older searches can be recognised and dropped.
     */
    private int searchSeq;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edBarcode.setOnKeyListener(new ScanKeyListener());
        mProgressLarge.setVisibility(View.GONE);

        // 创建打印对象
        printer = new CPCLPrinter(this);
        // printLabels still checks isConnected and returns without printing while no connection
        // exists.
        printer.autoConnect(true);
        //请求于ed_barcode的焦点
        edBarcode.requestFocus();
        // Order matters: buildTitles reads gridConfigs, and initAdapter hands the adapter the
        // titles list built here, which starts empty.
        loadGridConfigs();
        buildTitles(new ArrayList<>());
        initAdapter();
    }

    /**
     * 初始化列表配置
     */
    private void initAdapter() {
        adapter = new ExpandableAdapterImpl(titles);
        adapter.setOnExpandListener(new BaseExpandableAdapter.OnExpandListener() {
            @Override
            public void onListItemExpanded(int position) {
                Log.d("TAG", "onListItemExpanded: " + position);
            }
            @Override
            public void onListItemCollapsed(int position) {

            }
        });
        layoutManager=new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        //title的点击事件
        adapter.setTitleModelListener(new ExpandableAdapterImpl.OnTitleModelClickListener() {
            @Override
            public void OnTitleModelClick(int position) {
            }
        });

        //全选事件
        selectAll.setOnCheckedChangeListener(new SelectAllListener());
        //选中条目时，选中全选按钮
        adapter.setCheckBoxOnClickListener(new ItemCheckListener());
        // Select-all stays disabled until a search reply has filled the list.
        selectAll.setEnabled(false);
    }

    /**
     * 构建PrintDetailTitle
     * @param dataSource json数据源
     */
    private void buildTitles(List<Map<String, Object>> dataSource) {
        // Always replaces titles with a new list, so callers must pass it to the adapter again;
        // empty input gives an empty list.
        this.titles=new ArrayList<>();
        for(Map<String, Object> map : dataSource){
            PrintDetailTitle tempT=new PrintDetailTitle();
            tempT.invname  =CommonUtils.toSafeString(map.get("cinvname"));
            tempT.invcode  =CommonUtils.getStringValue(map, "cinvcode");
            tempT.isChecked=false;
            elements= new ArrayList<>();
            for(GridConfig gridConfig : gridConfigs){
                // Any isShow value other than 1 adds no column; visible columns keep the order of
                // the loaded list and copy their index from in_dex.
                boolean visible =gridConfig.getIsShow()==1;
                if(!visible)
                    continue;
                ReferColumnItem referColumnItem=new ReferColumnItem();
                referColumnItem.value=CommonUtils.getStringValue(map, gridConfig.getColumnId());
                referColumnItem.text = gridConfig.getColumnTextMod();
                referColumnItem.index = gridConfig.getIn_dex();
                elements.add(referColumnItem);
            }
            tempT.elements = elements;
            titles.add(tempT);
        }
    }

    /**
     * 加载打印设置参数
     */
    private void loadGridConfigs() {
        CursorBeanLoader loader = new CursorBeanLoader();
        // Loads the column settings for this print grid; the result drives every later buildTitles
        // call.
        gridConfigs = loader.loadList(SqlQueries.selectGridConfig("移动打印", "print"), GridConfig.class);
    }

    @OnClick({ R.id.bt_print, R.id.printer_setting, R.id.template_setting,R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.template_setting:
                // Opens the template settings screen under request code 2001.
                ActivityTransitions.startActivityForResultWithAnimation(this, new Intent(activity, PrintTemplateSettingsActivity.class), 2001);
                break;
            case R.id.printer_setting:
                printer.showPrinterList(this);
                break;
            case R.id.bt_print:
                // Nothing happens while no search result is loaded.
                if(printData.size()!=0){
                    List<Integer> selectedIndex=new ArrayList<>();
                    // Collects checked row indexes; because titles mirror printData in order, each
                    // index also selects the matching result map.
                    for(int i = 0; i < titles.size(); i++)
                        if(titles.get(i).isChecked)
                            selectedIndex.add(i);
                    if(selectedIndex.size()==0){
                        ToastUtils.showLongToast("请勾选打印内容");
                    }else{//部分数据需要打印
                        List<Map<String, Object>>  items=new ArrayList<>();
                        for(int i = 0; i < selectedIndex.size(); i++){
                            items.add(printData.get(selectedIndex.get(i)));
                        }
                        List<Node> nodes= PrintNodeDao.loadNodes(User.getInstance().getUsercode(), initFields());
                        if(nodes.size()==0){
                            ToastUtils.showLongToast("请打印设置界面配置需要打印的内容");
                        }else if(nodes.get(0).getPid().equals("-1") && !nodes.get(0).isChecked()){
                            ToastUtils.showLongToast("请打印设置界面配置需要打印的内容");
                        }else {
                            //打印内容
                            List<Map<String, Object>>  list = new ArrayList<>();
                            for(int i = 0; i < items.size(); i++){
                                Map<String,Object> item=items.get(i);
                                Map<String,Object> printDatas = new LinkedHashMap<>();
                                // Only checked nodes with pid "0" add entries. The barcode is put
                                // on the first such node and later puts keep its place, so in this
                                // LinkedHashMap it comes first, followed by the chosen fields in
                                // node order. Example: checked name and batch nodes give barcode,
                                // name, batch; nodes with other names add only the barcode.
                                for (int j=0;j<nodes.size();j++){
                                    Node n=nodes.get(j);
                                    if(n.getPid().equals("0")&&n.isChecked()){
                                        printDatas.put("条    码：",CommonUtils.getStringValue(item, "barcode"));
                                        if(n.getName().equals("存货编码"))
                                            printDatas.put("存货编码：",CommonUtils.getStringValue(item, "cinvcode"));
                                        if(n.getName().equals("存货名称"))
                                            printDatas.put("存货名称：",CommonUtils.getStringValue(item, "cinvname"));
                                        if(n.getName().equals("批号"))
                                            printDatas.put("批    号：",CommonUtils.getStringValue(item, "cbatch"));
                                        if(n.getName().equals("生产日期"))
                                            printDatas.put("生产日期：",CommonUtils.getStringValue(item, "dmadedate"));
                                        if(n.getName().equals("有效日期"))
                                            printDatas.put("有效日期：",CommonUtils.getStringValue(item, "dvdate"));
                                    }
                                }
                                list.add(printDatas);
                            }
                            // Only runtime failures while printing are reported; a disconnected
                            // printer returns without any message.
                            try {
                                printLabels(list);
                            } catch (RuntimeException e) {
                                ToastUtils.showLongToast("打印失败");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Bluetooth printer wrapper, created in initData and destroyed in onDestroy.
     */
    private CPCLPrinter printer;

    /**
     * Prints one label per map, in list order, and returns at once if the printer is not
     * connected. Each label sets page width 600 and GB2312 text. The barcode entry becomes a QR
     * code at x 320 with its text below at y 100; every other entry prints its key at x 5 and its
     * value at x 130, on rows 45 apart. Example: three fields land at y 5, 50 and 95.
     */
    public void printLabels(List<Map<String, Object>> list){
        if(!printer.isConnected()){
            return;
        }
        // create a printer util to use the connection
        PrinterUtil printUtil = PrinterUtilFactory.createPrint("CPCL", printer.getBluetoothUtil().getOutputStream());
        for (Map<String, Object> item: list) {
            printUtil.startPrint(600, 600, 1);
            printUtil.pageWidth(600);
            printUtil.encoding("GB2312");
            //打印内容起始坐标
            int y=5,verticjal=45;
            for (Map.Entry<String, Object> entry : item.entrySet()) {
                if(entry.getKey().equals("条    码：")) {
                    printUtil.printQR_Barcode(320,5,2,4,entry.getValue() + "");
                    printUtil.printText(7,0,320, 100,entry.getValue() + "");
                }else{
                        printUtil.printText(7, 0, 5, y, entry.getKey());
                        printUtil.printText(7, 0, 130, y, entry.getValue() + "");
                        y += verticjal;
                }
            }
            // These closing calls run inside the loop, so each map ends as its own label before
            // the next one starts.
            printUtil.form();
            printUtil.gap_sense();
            printUtil.print();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null scan result is written into the barcode field and searched at once, but only
        // while that field has focus.
        String strScanResult = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (strScanResult != null && edBarcode.isFocused()) {
            edBarcode.setText(strScanResult);
            searchBarcode(strScanResult);
        }
    }

    private class ScanKeyListener extends BaseKeyListener{

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    searchBarcode(TextFieldUtils.getTrimmedText(edBarcode));
                    return true;
            }
            return false;
        }
    }

    //当选中/取消条目时，同步全选按钮的状态
    private class ItemCheckListener implements ExpandableAdapterImpl.OnCheckBoxClickListener{
        @Override
        public void onCheckBoxClick(int pos, boolean select) {
            // Stores the new state on the clicked row, then counts checked rows against all rows
            // to decide the select-all state.
            if (titles.get(pos) instanceof PrintDetailTitle) {
                titles.get(pos).isChecked = select;
            }
            int size = titles.size();
            int c=0;
            int n=0;
            for (int i = 0; i <size; i++) {
                final Object o = titles.get(i);
                if (o instanceof PrintDetailTitle) {
                    final PrintDetailTitle titleModel = (PrintDetailTitle) o;
                    if(titleModel.isChecked)
                        c++;
                    n++;
                }
            }
            // 更新全选状态按钮
            selectAll.setOnCheckedChangeListener(null);
            // Example: 2 of 3 checked leaves the box unchecked with the select-all label; 3 of 3
            // checks it and shows the select-none label.
            if(c!=n){
                selectAll.setChecked(false);
                selectAll.setText(getString(R.string.select_all));
            }else{
                selectAll.setChecked(true);
                selectAll.setText(getString(R.string.select_none));
            }
            selectAll.setOnCheckedChangeListener(new SelectAllListener());
        }
    }

    private class SelectAllListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Collapses rows, sets every row to the box's new state, and rebuilds titles from the
            // same row objects in the same order, so indexes into printData stay valid.
            adapter.collapseAll();
            List<PrintDetailTitle> selectTitles=new ArrayList<>();
            int size = titles.size();
            for (int i = 0; i < size; i++) {
                final Object o = titles.get(i);
                if (o instanceof PrintDetailTitle) {
                    final PrintDetailTitle titleModel = (PrintDetailTitle) o;
                    titleModel.isChecked = isChecked;
                    selectTitles.add(titleModel);
                }
            }
            titles=selectTitles;
            adapter.setData(titles);
            // The label flips by comparing against the current text rather than by reading
            // isChecked.
            if(selectAll.getText().equals(getString(R.string.select_all)))
                selectAll.setText(getString(R.string.select_none));
            else
                selectAll.setText(getString(R.string.select_all));
        }
    }

    /**
     * Clears the previous result and selection before sending the request, resetting the
     * select-all box with its listener detached so the reset leaves rows alone. A reply is applied
     * only if seq still equals searchSeq: searching A then B gives seq 1 and 2, and a late reply
     * for A is discarded.
     */
    public void searchBarcode(String barcode) {
        selectAll.setEnabled(false);
        selectAll.setOnCheckedChangeListener(null);
        selectAll.setChecked(false);
        selectAll.setText(getString(R.string.select_all));
        selectAll.setOnCheckedChangeListener(new SelectAllListener());
        printData.clear();
        // Rebuilding from the now empty printData empties the list on screen.
        buildTitles(printData);
        adapter.setData(titles);
        final int seq = ++searchSeq;
        JsonObject params = new JsonObject();
        List<String> barsolutions = new ArrayList<>();
        barsolutions.add("1");
        barsolutions.add("2");
        barsolutions.add("3");

        params.addProperty("barcode", TextFieldUtils.stripLineBreaks(barcode));
        // The solution list is sent as a JSON string inside the params object.
        params.addProperty("barsolution", AutoIdHelper.JsonConverter.toJson(barsolutions));

        ServerApi.getBarcode(params, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {
                if (seq != searchSeq) {
                    return;
                }
                BillDocument billDocument = new BillDocument();
                billDocument.load(result);
                List<Map<String, Object>> data = JsonUtils.toMapList(billDocument.getBarcodeList());
                printData.addAll(data);
                // Select-all becomes usable only once results arrive; titles are rebuilt from the
                // whole printData so rows and data stay aligned.
                selectAll.setEnabled(true);
                buildTitles(printData);
                adapter.setData(titles);
                adapter.collapseAll();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the printer wrapper when the screen is destroyed.
        printer.destroy();
    }
}
