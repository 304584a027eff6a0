/*
 * Lets the user edit the criteria for a barcode scan-detail query and saves them for the screen
 * that opened it. initData copies a QueryCriteriaBean from PrefUtil into the form, builds the
 * voucher-type dropdown, and starts three server requests that fill the person, warehouse and
 * department pickers in the background. Each picker writes into the form's text fields. On OK,
 * onViewClicked reads every field into a new bean, saves it under the same "QueryCriteriaBean"
 * key, returns result 1012 and finishes. Cancel, back and toolbar navigation only finish, so
 * nothing is saved.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.QueryCriteriaBean;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.bean.productionRecordSelectVourchBean;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.query.productionRecord.ProductionRecordPopup;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class BarcodeQuerySettingActivity extends BaseAct {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.barcode)
    EditText barcode;
    @BindView(R.id.cbatch)
    EditText cbatch;
    @BindView(R.id.begindate)
    TextView begindate;
    @BindView(R.id.enddate)
    TextView enddate;
    @BindView(R.id.beginccode)
    EditText beginccode;
    @BindView(R.id.endccode)
    EditText endccode;
    @BindView(R.id.cvouchtype)
    TextView cvouchtype;
    @BindView(R.id.cinvcode)
    EditText cinvcode;
    @BindView(R.id.cinvname)
    EditText cinvname;
    @BindView(R.id.cwhcode)
    TextView cwhcode;
    @BindView(R.id.cwhname)
    TextView cwhname;
    @BindView(R.id.bt_ok)
    Button bt_ok;
    @BindView(R.id.bt_cancel)
    Button bt_cancel;
    @BindView(R.id.cmaker)
    EditText cmaker;
    @BindView(R.id.cmakerSelect)
    ImageView cmakerSelect;
    @BindView(R.id.cwhnameSelect)
    ImageView cwhnameSelect;
    @BindView(R.id.deptname)
    TextView deptname;
    @BindView(R.id.deptcode)
    TextView deptcode;
    @BindView(R.id.deptnameSelect)
    ImageView deptnameSelect;
    /**
     * Dropdown entries. The first entry is always the "select" placeholder; its code is "-1". The
     * OK handler reads this list to turn the shown voucher name back into its code.
     */
    private List<productionRecordSelectVourchBean> voucherTypes = new ArrayList<>();
    /**
     * The reference lists below start empty. Only the success callbacks of the load methods fill
     * them, and the pickers show a no-data toast while a list is still empty.
     */
    private List<Person> persons = new ArrayList<>();
    private List<WareHouse> wareHouses = new ArrayList<>();
    private List<Department> departments = new ArrayList<>();
    /**
     * Created in initData before fillVoucherTypes runs, because fillVoucherTypes hands the list
     * straight to this popup.
     */
    private ProductionRecordPopup voucherTypePopup;
    /**
     * Puts the collapsed-arrow drawable back on the voucher field, however the popup closes. This
     * undoes the arrow swap made when the field is clicked.
     */
    private PopupWindow.OnDismissListener voucherDismissListener = new PopupWindow.OnDismissListener() {


        @Override
        public void onDismiss() {
            setArrowDrawable(R.mipmap.xiala, cvouchtype);
        }
    };

    /**
     * The popup's positions index voucherTypes directly, so picking row 0 writes the placeholder
     * name back into the field.
     */
    private AdapterView.OnItemClickListener voucherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cvouchtype.setText(voucherTypes.get(position).getName());
            voucherTypePopup.dismiss();
        }
    };
    /**
     * Today's date, read once in initData. Both date pickers open on it, whatever date the fields
     * already show. month is zero-based, as Calendar gives it.
     */
    private int year, month, day;


    /**
     * Sets up the screen. The navigation icon finishes without saving, like the cancel button.
     */
    @Override
    protected void initData(Bundle bundle) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFields();
            }
        });
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Restores the last saved criteria, so the form reopens with the values from the previous
        // OK.
        QueryCriteriaBean queryCriteriaBean = (QueryCriteriaBean) PrefUtil.getObject("QueryCriteriaBean");
        barcode.setText(queryCriteriaBean.getBarcode());
        cbatch.setText(queryCriteriaBean.getCbatch());
        begindate.setText(queryCriteriaBean.getBegindate());
        enddate.setText(queryCriteriaBean.getEnddate());
        beginccode.setText(queryCriteriaBean.getBeginccode());
        endccode.setText(queryCriteriaBean.getEndccode());
        cvouchtype.setText(queryCriteriaBean.getCvouchtype());
        cinvcode.setText(queryCriteriaBean.getCinvcode());
        cinvname.setText(queryCriteriaBean.getCinvname());
        cwhcode.setText(queryCriteriaBean.getCwhcode());
        cwhname.setText(queryCriteriaBean.getCwhname());

        deptname.setText(queryCriteriaBean.getDeptname());
        deptcode.setText(queryCriteriaBean.getDeptcode());

        cmaker.setText(queryCriteriaBean.getCmaker());

        // The popup and its listeners are wired before fillVoucherTypes, which calls setItems on
        // it.
        voucherTypePopup = new ProductionRecordPopup(this, voucherItemClickListener);
        voucherTypePopup.setOnDismissListener(voucherDismissListener);
        fillVoucherTypes();
        // The three requests run independently. Each appends to its own list only when its
        // response arrives.
        loadPersons();
        loadWareHouses();
        loadDepartments();
    }

    /**
     * Asks for departments with empty code and name filters and appends every row parsed from the
     * response's "Table" array. It is called once per activity, so the list holds one copy of each
     * row.
     */
    private void loadDepartments() {
        JsonObject parms = new JsonObject();
        parms.addProperty("deptmentcode", "");
        parms.addProperty("deptmentname", "");
        ServerApi.getDepartment(parms, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) {
                ReferParser.ReferListParser referListParser = new ReferParser.ReferListParser(response);
                List<Department> list = referListParser.parseList("Table", Department.class);
                departments.addAll(list);
            }
        });
    }

    /**
     * The single click handler for the date fields, the dropdown, the three picker icons and the
     * two buttons.
     */
    @OnClick({R.id.toolbar, R.id.begindate, R.id.enddate, R.id.bt_ok, R.id.bt_cancel, R.id.cvouchtype, R.id.cmakerSelect, R.id.cwhnameSelect, R.id.deptnameSelect})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.cmakerSelect:
                // Opens the picker only after loadPersons has delivered rows; before that, or if
                // the response held none, it shows the no-data toast.
                if (persons.size() > 0) {
                    showPersonPicker(persons);
                } else {
                    ToastUtils.showLongToast(getString(R.string.get_no_data));
                }
                break;
            case R.id.cwhnameSelect:
                if (wareHouses.size() > 0)
                    showWareHousePicker(wareHouses);
                else {
                    ToastUtils.showLongToast(getString(R.string.get_no_data));
                }
                break;
            case R.id.deptnameSelect:
                if (departments.size() > 0)
                    showDepartmentPicker(departments);
                else {
                    ToastUtils.showLongToast(getString(R.string.get_no_data));
                }
                break;
            // Both date cases build a fresh dialog on each click, seeded with the stored year,
            // month and day fields.
            case R.id.begindate:
                DatePickerDialog begindatepickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // DatePicker months are zero-based, so the first month arrives as 0 and is
                        // formatted as 1.
                        String dt = CommonUtils.formatDate(year, month + 1, dayOfMonth);
                        begindate.setText(dt);

                    }
                }, year, month, day);
                begindatepickerDialog.show();
                break;
            case R.id.enddate:
                DatePickerDialog enddatepickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        String dt = CommonUtils.formatDate(year, month + 1, dayOfMonth);
                        enddate.setText(dt);

                    }
                }, year, month, day);
                enddatepickerDialog.show();
                break;
            // Builds a new bean from the current text of every field, so a field left blank is
            // saved as an empty string.
            case R.id.bt_ok:
                QueryCriteriaBean queryCriteriaBean = new QueryCriteriaBean();

                queryCriteriaBean.setBarcode(barcode.getText().toString());
                queryCriteriaBean.setCbatch(cbatch.getText().toString());
                queryCriteriaBean.setBegindate(begindate.getText().toString());
                queryCriteriaBean.setEnddate(enddate.getText().toString());
                queryCriteriaBean.setBeginccode(beginccode.getText().toString());
                queryCriteriaBean.setEndccode(endccode.getText().toString());
                queryCriteriaBean.setDeptcode(deptcode.getText().toString());
                queryCriteriaBean.setDeptname(deptname.getText().toString());
                // The id defaults to empty. It stays empty when no list entry matches the shown
                // name, for example when the field still shows the placeholder.
                queryCriteriaBean.setCvouchtypeId("");
                String vouchName = cvouchtype.getText().toString();
                // Lookup is by displayed text. If the field shows the name of the entry whose code
                // is "05", the id becomes "05". A stored name from the other language's list
                // matches nothing, so the id stays empty.
                if (!TextUtils.isEmpty(vouchName)
                        && !TextUtils.equals(vouchName, getString(R.string.select))
                        && voucherTypes != null
                        && voucherTypes.size() > 0) {
                    for (int i = 0; i < voucherTypes.size(); i++) {
                        // Skips the placeholder entry so that its "-1" code is never saved as an
                        // id.
                        if (!voucherTypes.get(i).getName().equals(getString(R.string.select))) {
                            if (voucherTypes.get(i).getName().equals(vouchName)) {
                                queryCriteriaBean.setCvouchtypeId(voucherTypes.get(i).getCode());
                                break;
                            }
                        }
                    }
                }
                // The name is saved as well as the id, because initData puts this name back into
                // the field next time.
                queryCriteriaBean.setCvouchtype(cvouchtype.getText().toString());
                queryCriteriaBean.setCinvcode(cinvcode.getText().toString());
                queryCriteriaBean.setCinvname(cinvname.getText().toString());
                queryCriteriaBean.setCwhcode(cwhcode.getText().toString());
                queryCriteriaBean.setCwhname(cwhname.getText().toString());
                queryCriteriaBean.setCmaker(cmaker.getText().toString());
                // Overwrites the criteria that initData will read the next time the screen opens.
                PrefUtil.saveObject("QueryCriteriaBean", queryCriteriaBean);
                // Result code 1012 with an empty Intent: the caller learns only that new criteria
                // are in PrefUtil.
                setResult(1012, new Intent());
                finish();
                break;
            // Cancel leaves the saved criteria untouched, since initFields only finishes.
            case R.id.bt_cancel:
                initFields();
                break;
            // Shows the expanded arrow while open. voucherDismissListener restores the collapsed
            // arrow on close.
            case R.id.cvouchtype:
                setArrowDrawable(R.mipmap.shangla, cvouchtype);
                // Sized to the field so the dropdown lines up under it.
                voucherTypePopup.setWidth(cvouchtype.getWidth());
                voucherTypePopup.showAsDropDown(cvouchtype);
                break;

        }
    }


    /**
     * Puts the drawable with the given id on the right side of the given TextView. The bounds must
     * be set first, because setCompoundDrawables draws a drawable using the bounds it already has.
     */
    private void setArrowDrawable(int shangla, TextView cvouchtype) {
        Drawable drawableRight = getResources().getDrawable(shangla);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        cvouchtype.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * Same pattern as loadDepartments, using empty person code and name filters.
     */
    private void loadPersons() {
        JsonObject parms = new JsonObject();
        parms.addProperty("personcode", "");
        parms.addProperty("personname", "");
        ServerApi.getPerson(parms, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) {
                ReferParser.ReferListParser referListParser = new ReferParser.ReferListParser(response);
                List<Person> list = referListParser.parseList("Table", Person.class);
                persons.addAll(list);
            }
        });
    }


    /**
     * Shows a searchable bottom sheet of persons. Choosing a row puts the person's name into
     * cmaker; the none button clears it.
     */
    private void showPersonPicker(List<Person> personList) {
        List<Ritem> ridatas = Stream.of(personList).map(BarcodeQuerySettingActivity::personToRitem).collect(Collectors.toList());
        // Stores each row's index in personList on its Ritem. The click handler uses this stored
        // index, not the clicked row position, so the right person is found whenever the adapter's
        // list differs from ridatas.
        for (int i = 0; i < personList.size(); i++) {
            ridatas.get(i).setPostion(i);
        }
        final RItemAdapter ritemAdapter = new RItemAdapter(ridatas,
                R.layout.activity_refer_item_list_view);
        final BottomSheetFragment sheetFragment = new BottomSheetFragment(ritemAdapter, ridatas);
        sheetFragment.setTitle(getString(R.string.Operator)).setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setSearchable(true, activity.getString(R.string.search)).setShowNoneButton(true);
        // The none button clears only cmaker. This person picker holds no code field.
        sheetFragment.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                cmaker.setText("");
                sheetFragment.dismiss();
            }
        });
        ritemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // The clicked position indexes the adapter's current list. The Ritem's stored
                // position then indexes personList.
                Ritem ritem = ritemAdapter.getDataList().get(position);
                Person person = personList.get(ritem.getPostion());
                cmaker.setText(person.getcPersonName());
                sheetFragment.dismiss();
            }
        });

        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
    }


    /**
     * Maps a person to a two-column row: code in the first column, name in the second. The
     * department and warehouse mappers follow the same layout.
     */
    private static Ritem personToRitem(Person person) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = person.getcPersonCode();
        ritem.colunm2 = person.getcPersonName();
        return ritem;
    }


    /**
     * Fetches warehouses with no filter parameters and appends the parsed "Table" rows for the
     * warehouse picker.
     */
    private void loadWareHouses() {
        ServerApi.fetchEmptyWarehouse(new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) throws IOException {
                ReferParser.ReferListParser referListParser = new ReferParser.ReferListParser(response);
                List<WareHouse> list = referListParser.parseList("Table", WareHouse.class);
                wareHouses.addAll(list);
            }
        });
    }

    /**
     * Fills the dropdown with the placeholder plus a fixed set of voucher types. Both language
     * branches use the same codes in the same order; only the names differ.
     */
    private void fillVoucherTypes() {
        voucherTypes.add(new productionRecordSelectVourchBean("-1", getString(R.string.select)));
        // Chinese names are used when the "Language" preference is missing or equals "zh". Any
        // other value gives the English names.
        if (!PrefUtil.getString("Language", "zh").equals("zh")) {
            voucherTypes.add(new productionRecordSelectVourchBean("01", "PurchaseIn"));/*采购入库单*/
            voucherTypes.add(new productionRecordSelectVourchBean("05", "DispatchVouch"));/*发货单*/
            voucherTypes.add(new productionRecordSelectVourchBean("06", "ReturnVouch"));/*退货单*/
            voucherTypes.add(new productionRecordSelectVourchBean("08", "OtherIn"));/*其他入库单*/
            voucherTypes.add(new productionRecordSelectVourchBean("09", "OtherOut"));/*其他出库单*/
            voucherTypes.add(new productionRecordSelectVourchBean("10", "ProductIn"));/*产品入库单*/
            voucherTypes.add(new productionRecordSelectVourchBean("11", "MaterialOut"));/*材料出库单*/
            voucherTypes.add(new productionRecordSelectVourchBean("12", "TransVouch"));/*调拨单*/
            voucherTypes.add(new productionRecordSelectVourchBean("18", "Inventory sheet"));/*盘点单*/
            voucherTypes.add(new productionRecordSelectVourchBean("19", "PosAdjustVouch"));/*货位调整单*/
            voucherTypes.add(new productionRecordSelectVourchBean("26", "PurchaseArriveOrder"));/*到货单*/
            voucherTypes.add(new productionRecordSelectVourchBean("32", "SaleOut"));/*销售出库单*/
            voucherTypes.add(new productionRecordSelectVourchBean("KC01", "BoxUp"));/*装箱单*/
        } else {
            voucherTypes.add(new productionRecordSelectVourchBean("01", "采购入库单"));
            voucherTypes.add(new productionRecordSelectVourchBean("05", "发货单"));
            voucherTypes.add(new productionRecordSelectVourchBean("06", "退货单"));
            voucherTypes.add(new productionRecordSelectVourchBean("08", "其他入库单"));
            voucherTypes.add(new productionRecordSelectVourchBean("09", "其他出库单"));
            voucherTypes.add(new productionRecordSelectVourchBean("10", "产品入库单"));
            voucherTypes.add(new productionRecordSelectVourchBean("11", "材料出库单"));
            voucherTypes.add(new productionRecordSelectVourchBean("12", "调拨单"));
            voucherTypes.add(new productionRecordSelectVourchBean("18", "盘点单"));
            voucherTypes.add(new productionRecordSelectVourchBean("19", "货位调整单"));
            voucherTypes.add(new productionRecordSelectVourchBean("26", "到货单"));
            voucherTypes.add(new productionRecordSelectVourchBean("32", "销售出库单"));
            voucherTypes.add(new productionRecordSelectVourchBean("KC01", "装箱单"));
        }
        // Called once from initData. Calling it again would append a second copy of every entry.
        voucherTypePopup.setItems(voucherTypes);
    }

    /**
     * Same flow as showPersonPicker, but choosing a row sets both the department name and code,
     * and the none button clears both.
     */
    private void showDepartmentPicker(List<Department> departmentList) {
        List<Ritem> ridatas = Stream.of(departmentList).map(BarcodeQuerySettingActivity::departmentToRitem).collect(Collectors.toList());
        for (int i = 0; i < departmentList.size(); i++) {
            ridatas.get(i).setPostion(i);
        }
        final RItemAdapter ritemAdapter = new RItemAdapter(ridatas,
                R.layout.activity_refer_item_list_view);
        final BottomSheetFragment sheetFragment = new BottomSheetFragment(ritemAdapter, ridatas);
        sheetFragment.setTitle(getString(R.string.card_depart)).setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setSearchable(true, activity.getString(R.string.search)).setShowNoneButton(true);
        sheetFragment.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                deptname.setText("");
                deptcode.setText("");
                sheetFragment.dismiss();
            }
        });
        // Both text fields read the same source entry, found through the Ritem's stored position.
        ritemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                Ritem ritem = ritemAdapter.getDataList().get(position);
                deptname.setText(departmentList.get(ritem.getPostion()).getCDepName());
                deptcode.setText(departmentList.get(ritem.getPostion()).getCDepCode());
                sheetFragment.dismiss();
            }
        });

        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
    }


    /**
     * Department code in the first column, name in the second.
     */
    private static Ritem departmentToRitem(Department department) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = department.getCDepCode();
        ritem.colunm2 = department.getCDepName();
        return ritem;
    }


    /**
     * Same flow as the other pickers. The warehouse code and name are written together, so they
     * stay a pair.
     */
    private void showWareHousePicker(List<WareHouse> wareHouseList) {
        List<Ritem> ridatas = Stream.of(wareHouseList).map(BarcodeQuerySettingActivity::wareHouseToRitem).collect(Collectors.toList());
        for (int i = 0; i < wareHouseList.size(); i++) {
            ridatas.get(i).setPostion(i);
        }
        final RItemAdapter ritemAdapter = new RItemAdapter(ridatas,
                R.layout.activity_refer_item_list_view);
        final BottomSheetFragment sheetFragment = new BottomSheetFragment(ritemAdapter, ridatas);
        sheetFragment.setTitle(getString(R.string.wh)).setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setSearchable(true, activity.getString(R.string.search)).setShowNoneButton(true);
        // Clears both warehouse fields together so that no code is left without its name.
        sheetFragment.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                cwhcode.setText("");
                cwhname.setText("");
                sheetFragment.dismiss();
            }
        });
        ritemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                Ritem ritem = ritemAdapter.getDataList().get(position);
                WareHouse wareHouse = wareHouseList.get(ritem.getPostion());
                cwhcode.setText(wareHouse.getCWhCode());
                cwhname.setText(wareHouse.getCWhName());
                sheetFragment.dismiss();
            }
        });

        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
    }


    /**
     * Warehouse code in the first column, name in the second.
     */
    private static Ritem wareHouseToRitem(WareHouse wareHouse) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = wareHouse.getCWhCode();
        ritem.colunm2 = wareHouse.getCWhName();
        return ritem;
    }

    /**
     * Back is handled by initFields, which finishes without saving or setting a result.
     */
    @Override
    public void onBackPressed() {
        initFields();
    }

    /**
     * Only closes the screen. Unlike the OK path, it sets no result code and saves nothing.
     */
    public void initFields() {
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_barcode_query_setting;
    }


}
