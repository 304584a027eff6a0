/*
 * Runs an inventory ledger query and shows the rows in a SmartTable with eight fixed columns. The
 * user sets a date range (one month ago to today by default), a warehouse, a position and an item
 * code, then the search button calls initFields, which posts them to ServerApi.getPosParameterInfo
 * and draws the parsed rows. The warehouse and position fields are filled by server lookups: a
 * single match fills the field at once, and several open a searchable BottomSheetFragment. The
 * item code comes from typing plus Enter or from the scan result in onActivityResult; either way
 * the barcode is resolved to an item code and the search runs. selectedWareHouse and
 * selectedPosition are shared between the two lookups, and loadPositions reads the warehouse
 * selection when it builds its filter.
 */
package zaldetix.tsbarcode.modules.query;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.core.SmartTable;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.LedgerBean;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class InventoryledgerActivity extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.beginTime)
    TextView beginTime;
    @BindView(R.id.endTime)
    TextView endTime;
    @BindView(R.id.et_cwhcode)
    EditText etCwhcode;
    @BindView(R.id.iv_cwhcode)
    ImageView ivCwhcode;
    @BindView(R.id.et_cpo)
    EditText etCpo;
    @BindView(R.id.iv_cpo)
    ImageView ivCpo;
    @BindView(R.id.et_cinvcode)
    EditText etCinvcode;
    @BindView(R.id.iv_cinvcode)
    ImageView ivCinvcode;
    @BindView(R.id.btn_serach)
    Button btnSerach;
    @BindView(R.id.table)
    SmartTable table;
    /**
     * Built once in initData and reused by every showLedgerData call; the second argument of each
     * Column is the LedgerBean field the table reads for that column.
     */
    private List<Column> columns;
    /**
     * The begin and end parts hold Calendar values, so months are zero-based as DatePickerDialog
     * expects; they are set only in initData and used only when a date label is empty.
     */
    private int beginYear;
    private int beginMonth;
    private int beginDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Set by either lookup; a position pick replaces it with a WareHouse built from that
     * position's warehouse code and name.
     */
    private WareHouse selectedWareHouse;
    /**
     * Replaced by an empty Position when a position lookup returns nothing, so an earlier pick
     * does not stay selected.
     */
    private Position selectedPosition;

    private void onBackClicked(View v) {

        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inventoryledger;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The navigation icon closes the screen; onViewClicked has no toolbar case, so this
        // listener is what handles back.
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        // Enter in each of the three fields runs that field's lookup through handleEnter, using
        // the trimmed field text.
        etCwhcode.setOnKeyListener(new EditTextLongClickListener());
        etCpo.setOnKeyListener(new EditTextLongClickListener());
        etCinvcode.setOnKeyListener(new EditTextLongClickListener());
        // onViewClicked splits the date labels on "-" in this year-month-day order to reopen the
        // pickers at the shown date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //结束时间为当前时间
        Calendar calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endTime.setText(sdf.format(calendar.getTime()));
        // The end fields must be read before this, because the same Calendar is moved back one
        // month for the begin date; a day of 31 becomes the last day of the shorter previous
        // month.
        calendar.add(Calendar.MONTH, -1);
        beginYear = calendar.get(Calendar.YEAR);
        beginMonth = calendar.get(Calendar.MONTH);
        beginDay = calendar.get(Calendar.DAY_OF_MONTH);
        beginTime.setText(sdf.format(calendar.getTime()));
        // The captions read, in order: item code, item name, batch, date, memo, received qty,
        // issued qty, balance qty; the list order below is the column order on screen.
        Column<String> cinvcode = new Column<String>("存货编码", "cInvCode");
        Column<String> cinvname = new Column<String>("存货名称", "cInvName");
        Column<String> cbatch = new Column<String>("批次", "cBatch");
        Column<String> ddate = new Column<String>("日期", "dDate");
        Column<String> memo = new Column<String>("备注", "memo");
        Column<String> inqty = new Column<String>("收入数量", "INQTY");
        Column<String> outday = new Column<String>("发出数量", "OUTQTY");
        Column<String> cqty = new Column<String>("结存数量", "CQTY");
        columns = new ArrayList<>();
        columns.add(cinvcode);
        columns.add(cinvname);
        columns.add(cbatch);
        columns.add(ddate);
        columns.add(memo);
        columns.add(inqty);
        columns.add(outday);
        columns.add(cqty);
        //合计行使用单独的背景色
        this.table.getConfig().setContentCellBackgroundFormat(new com.bin.david.form.data.format.bg.BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo column) {
                // column.row is used as the row index into the table's data list. Rows whose memo is
                // "合计" get the highlight; 0 leaves other rows without one.
                LedgerBean ledgerBean = (LedgerBean) table.getTableData().getT().get(column.row);
                if (ledgerBean.getMemo().equals("合计")) {
                    return ContextCompat.getColor(InventoryledgerActivity.this, R.color.blue_50);
                } else {

                    return 0;
                }
            }

            @Override
            public int getTextColor(CellInfo cellInfo) {
                return super.getTextColor(cellInfo);
            }
        });
        // Hides the title and both sequence bars, keeps the header fixed while scrolling, and
        // turns off zoom.
        this.table.getConfig().setShowTableTitle(false);
        this.table.getConfig().setShowXSequence(false);
        this.table.getConfig().setShowYSequence(false);
        this.table.getConfig().setFixedXSequence(true);
        this.table.getConfig().setFixedTitle(true);
        this.table.setZoom(false);

    }

    /**
     * Each call replaces the whole table data, so an empty list clears rows left by an earlier
     * search; the title is empty because setShowTableTitle(false) hides it.
     */
    private void showLedgerData(List<LedgerBean> beans) {

        com.bin.david.form.data.table.TableData tableData = new com.bin.david.form.data.table.TableData<>("", beans, columns);
        this.table.setTableData(tableData);
    }

    /**
     * The toolbar id is listed but has no case below, so a tap on the toolbar body does nothing
     * here.
     */
    @OnClick({R.id.toolbar, R.id.beginTime, R.id.endTime, R.id.iv_cwhcode, R.id.iv_cpo, R.id.iv_cinvcode, R.id.btn_serach})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.beginTime:
                // With text present, the label is split into year, month and day; the month is
                // lowered by one for the zero-based picker, so "03" opens at month 2, and
                // onDateSet adds one back before formatting.
                String beginText = beginTime.getText().toString();
                if (!TextUtils.isEmpty(beginText)) {
                    String[] split = beginText.split("-");
                    new DatePickerDialog(this, 5, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            String date = CommonUtils.formatDate(year, month + 1, day);
                            beginTime.setText(date);
                        }
                    }, Integer.valueOf(split[0]).intValue(), Integer.valueOf(split[1]).intValue() - 1, Integer.valueOf(split[2]).intValue()).show();
                } else {
                    // Only reached when the label is empty; the picker then starts from the
                    // defaults from initData, which later picks never change.
                    new DatePickerDialog(this, 5, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            String date = CommonUtils.formatDate(year, month + 1, day);
                            beginTime.setText(date);
                        }
                    }, beginYear, beginMonth, beginDay).show();
                }
                break;
            // Same flow as the begin date, writing to the end label.
            case R.id.endTime:
                String endText = endTime.getText().toString();
                if (!TextUtils.isEmpty(endText)) {
                    String[] split = endText.split("-");
                    new DatePickerDialog(this, 5, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            String date = CommonUtils.formatDate(year, month + 1, day);
                            endTime.setText(date);
                        }
                    }, Integer.valueOf(split[0]).intValue(), Integer.valueOf(split[1]).intValue() - 1, Integer.valueOf(split[2]).intValue()).show();
                } else {
                    new DatePickerDialog(this, 5, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            String date = CommonUtils.formatDate(year, month + 1, day);
                            endTime.setText(date);
                        }
                    }, endYear, endMonth, endDay).show();
                }
                break;
            case R.id.iv_cwhcode:
                // Passes an empty code rather than the field text, so the request carries no code
                // of its own, unlike Enter in the field.
                loadWarehouses("");
                break;
            case R.id.iv_cpo:
                loadPositions("");
                break;
            case R.id.iv_cinvcode:
                // The scanned text comes back through onActivityResult under request code 200 and
                // result code 201.
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.btn_serach:
                // Runs the ledger search with the current field values.
                initFields();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result 201 is handled; other codes, or a missing "analyzeBarcode"
        // extra, leave the fields as they are.
        switch (requestCode) {
            case 200:
                switch (resultCode) {
                    case 201:
                        String scanResult = data.getStringExtra("analyzeBarcode");
                        if (scanResult != null) {
                            // The raw scan is shown first; queryByBarcode then replaces it with
                            // the resolved item code when the lookup succeeds.
                            etCinvcode.setText(scanResult);
                            queryByBarcode(scanResult);
                        }
                        break;
                }
                break;
        }
    }

    //根据barcode查询出物料信息
    private void queryByBarcode(String barcode) {
        // Sends the barcode with a "barsolution" list, serialized as a JSON array by the shared
        // Gson instance; on success the barcode row's "cinvcode" replaces the field text and the
        // search runs.
        JsonObject barcodeParams = new JsonObject();
        barcodeParams.addProperty("barcode", barcode);
        List<String> showColumns = new ArrayList<>();
        showColumns.add("1");
        showColumns.add("3");
        showColumns.add("2");
        barcodeParams.add("barsolution", AutoIdHelper.gson.toJsonTree(showColumns));
        ServerApi.getBarcode(barcodeParams, new BaseObserver<JsonObject>(this, "正在请求...") {

            @Override
            public void onSuccess(JsonObject response) throws IOException {
                BillDocument document = new BillDocument();
                document.load(response);
                JsonObject barcodeRow = document.getBarcodeRow();
                String cinvcode = JsonUtils.getString(barcodeRow, "cinvcode");
                etCinvcode.setText(cinvcode);
                TextFieldUtils.moveCursorToEnd(etCinvcode);
                initFields();
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs first, then the search still runs with whatever the
                // item field holds, which is the unresolved barcode text.
                super.onError(e);
                initFields();
            }

        });
    }

    /**
     * Fetches warehouses matching the given code and keeps only those where isBWhPos is true; none
     * shows a toast and leaves the selection unchanged, one is selected at once, and two or more
     * open the picker sheet.
     */
    private void loadWarehouses(String wareHouseCode) {
        JsonObject detailParams = new JsonObject();
        detailParams.addProperty("cwhcode", wareHouseCode);
        detailParams.addProperty("cwhname", "");
        detailParams.addProperty("bwhpos", "");
        ServerApi.getWarehouse(detailParams, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {
            @Override
            public void onSuccess(final JsonObject response) {
                List<WareHouse> warehouses = new ReferParser.ReferListParser(response).parseList("Table", WareHouse.class);
                final List<WareHouse> warehouses1 = new ArrayList<>();
                for (WareHouse warehouse : warehouses) {
                    if (warehouse.isBWhPos()) {
                        warehouses1.add(warehouse);
                    }
                }
                //数据为空 没有数据
                if (warehouses1.size() == 0) {
                    ToastUtils.showLongToast("没有获取到数据");
                    return;
                }

                if (warehouses1.size() == 1) {
                    selectedWareHouse = warehouses1.get(0);
                    etCwhcode.setText(selectedWareHouse.getCWhCode());
                    return;
                }

                // Each warehouse becomes a two-column row, code in colunm1 and name in colunm2.
                final List<Ritem> items = Stream.of(warehouses1).map(house -> toRitem(house)).collect(com.annimon.stream.Collectors.toList());
                // setPostion stores each row's index in warehouses1, and the click handler reads
                // ritem.postion rather than the adapter position, so a pick maps back to the
                // warehouse however the adapter's list is ordered.
                for (int i = 0; i < warehouses1.size(); i++) {
                    items.get(i).setPostion(i);
                }

                final RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                final BottomSheetFragment sheet = new BottomSheetFragment(adapter, items);
                sheet.setTitle(getString(R.string.wh)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setSearchable(true, activity.getString(R.string.find_wh));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        Ritem ritem = (Ritem) adapter.getDataList().get(position);
                        selectedWareHouse = warehouses1.get(ritem.postion);
                        etCwhcode.setText(selectedWareHouse.getCWhCode());
                        sheet.dismiss();
                    }
                });
                sheet.show(activity.getSupportFragmentManager(), "dialog");
            }

            private Ritem toRitem(WareHouse wareHouse) {
                Ritem ritem = new Ritem();
                ritem.colunm1 = wareHouse.getCWhCode();
                ritem.colunm2 = wareHouse.getCWhName();

                return ritem;
            }
        });
    }

    /**
     * Builds the position lookup; the search text is sent as both "poscode" and "posname", and the
     * cfree1 to cfree10 entries go out empty.
     */
    private void loadPositions(String posCode) {
        JsonObject detailParams = new JsonObject();
        String cwhcode = TextFieldUtils.getTrimmedText(etCwhcode);
        // A "warehouse" filter is added only when the field is non-empty and still equals the
        // selected warehouse's code, ignoring case; typed text that matches no selection sends no
        // filter at all.
        if (!(TextUtils.isEmpty(cwhcode))) {
            if (null != selectedWareHouse && cwhcode.equalsIgnoreCase(selectedWareHouse.getCWhCode())) {
                detailParams.addProperty("warehouse", selectedWareHouse.getCWhCode());
            }
        }
        detailParams.addProperty("poscode", posCode);
        detailParams.addProperty("posname", posCode);
        detailParams.addProperty("barcode", "");
        detailParams.addProperty("cfree1", "");
        detailParams.addProperty("cfree2", "");
        detailParams.addProperty("cfree3", "");
        detailParams.addProperty("cfree4", "");
        detailParams.addProperty("cfree5", "");
        detailParams.addProperty("cfree6", "");
        detailParams.addProperty("cfree7", "");
        detailParams.addProperty("cfree8", "");
        detailParams.addProperty("cfree9", "");
        detailParams.addProperty("cfree10", "");
        ServerApi.getPosition(detailParams, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_pos_im)) {
            @Override
            public void onSuccess(final JsonObject response) {
                final List<Position> positions = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO).parseByType(response);
                // An empty result clears the position selection and shows a toast; the field text
                // is left as typed.
                if (positions.size() == 0) {
                    selectedPosition = new Position();
                    ToastUtils.showShortToast(activity.getString(R.string.postion_isnull));
                }
                if (positions.size() == 0) {
                    return;
                }
                // A single match is applied directly; the warehouse selection is rebuilt from the
                // position, so the warehouse field follows the position's own warehouse.
                if (positions.size() == 1) {
                    selectedPosition = positions.get(0);
                    selectedWareHouse = new WareHouse(positions.get(0).getcWhCode(),
                            positions.get(0).getcWhname(), true, positions.get(0).bProxyWh);
                    etCwhcode.setText(selectedWareHouse.getCWhCode());
                    etCpo.setText(selectedPosition.getPosiCode());
                    return;
                }
                final List<Ritem> ritems = new ArrayList<>(16);
                for (Position position : positions) {
                    Ritem ritem = new Ritem();
                    // colunm2 adds the sum in brackets when posiSumNum is non-empty, so name "A1"
                    // with sum "5" shows "A1(5)"; colunm3 carries the batch, shown under the batch
                    // caption set on the sheet.
                    ritem.colunm1 = position.posiCode;
                    if (TextUtils.isEmpty(position.posiSumNum))
                        ritem.colunm2 = position.posiName;
                    else
                        ritem.colunm2 = position.posiName + "(" + position.posiSumNum + ")";
                    ritem.colunm3 = position.cBatch;
                    ritems.add(ritem);
                }
                // As with warehouses, each row keeps its index in positions, and the click handler
                // uses that stored index to pick the Position.
                for (int i = 0; i < positions.size(); i++) {
                    ritems.get(i).setPostion(i);
                }

                final RItemAdapter adapter = new RItemAdapter(ritems, R.layout.activity_refer_item_list_view, 1);
                final BottomSheetFragment sheet = new BottomSheetFragment(adapter, ritems);
                sheet.setTitle(getString(R.string.postion)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setTime(activity.getString(R.string.card_cbatch)).setSearchable(true, activity.getString(R.string.find_position));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        Ritem ritem = (Ritem) adapter.getDataList().get(position);
                        selectedPosition = positions.get(ritem.postion);
                        selectedWareHouse = new WareHouse(positions.get(ritem.postion).getcWhCode(),
                                positions.get(ritem.postion).getcWhname(), true, positions.get(ritem.postion).bProxyWh);
                        etCwhcode.setText(selectedWareHouse.getCWhCode());
                        etCpo.setText(selectedPosition.getPosiCode());
                        sheet.dismiss();
                    }
                });
                sheet.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Sends the trimmed warehouse, item and position text, with empty fields sent as empty
     * strings, and the two date labels as shown.
     */
    private void initFields() {

        JsonObject searchMap = new JsonObject();
        searchMap.addProperty("cwhcode", TextFieldUtils.getTrimmedText(etCwhcode));
        searchMap.addProperty("cinvcode", TextFieldUtils.getTrimmedText(etCinvcode));
        searchMap.addProperty("cposcode", TextFieldUtils.getTrimmedText(etCpo));
        searchMap.addProperty("ddatefrom", beginTime.getText().toString());
        searchMap.addProperty("ddateto", endTime.getText().toString());
        // No onError override here, so on failure showLedgerData is not called and the rows from
        // the last search stay on screen.
        ServerApi.getPosParameterInfo(searchMap, new BaseObserver<JsonObject>(this, "正在获取数据...") {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                // Rows are read from "datas" then "Table1"; if either key is missing the table is
                // cleared and a "no data found" toast is shown.
                if (jsonObject.has("datas")) {
                    JsonObject jsonObject1 = jsonObject.get("datas").getAsJsonObject();
                    if (jsonObject1.has("Table1")) {
                        List<LedgerBean> items = new ReferParser.ReferListParser(jsonObject1).parseList("Table1", LedgerBean.class);
                        showLedgerData(items);
                    } else {
                        showLedgerData(new ArrayList<>());
                        ToastUtils.showLongToast("没有查询到数据信息");
                    }
                } else {
                    showLedgerData(new ArrayList<>());
                    ToastUtils.showLongToast("没有查询到数据信息");
                }
            }
        });
    }

    /**
     * Routes Enter from the three input fields to their lookups; returning true marks the key as
     * handled, and any other view returns false.
     */
    private class EditTextLongClickListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()) {

                case R.id.et_cwhcode: {
                    loadWarehouses(TextFieldUtils.getTrimmedText(etCwhcode));
                    return true;
                }
                case R.id.et_cpo: {
                    loadPositions(TextFieldUtils.getTrimmedText(etCpo));
                    return true;
                }
                case R.id.et_cinvcode: {
                    // Text typed in the item field is treated as a barcode and resolved before the
                    // search runs.
                    queryByBarcode(TextFieldUtils.getTrimmedText(etCinvcode));
                    return true;
                }
                default:
                    return false;
            }
        }

    }
}
