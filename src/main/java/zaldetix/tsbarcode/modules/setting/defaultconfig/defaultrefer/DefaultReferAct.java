/*
 * Settings screen where the user picks a default warehouse, department, in type or out type for
 * each business slot, each chosen from a searchable bottom sheet, and sets a refresh-required
 * flag. A click on a picker button only calls the presenter's matching load method with a slot
 * number. The View2 callbacks showWareHouses, showDepartments, showInRdTypes and showOutRdTypes
 * receive a list and that same number and build the sheet. Picking a row, or the none button,
 * hands the choice (or an empty object) to the presenter and writes the name into that slot's
 * label through the setXxxName methods, which also belong to the View2 contract. Four section
 * headers collapse and expand their groups, and showLoading and initFields open and close a single
 * loading dialog.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class DefaultReferAct extends BaseAct implements DefaultReferContract.View2 {


    /**
     * Created in initData; every click handler and sheet listener calls through it, so none of
     * them may run before initData has assigned it.
     */
    DefaultReferContract.Presenter presenter;


    /**
     * Mirrors the presenter's refresh flag in both directions: a user click pushes isChecked to
     * setRefreshRequired, and setProgressVisible pushes a value back. setChecked does not raise a
     * click, so that write-back does not loop into onViewClicked.
     */
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.ll_wh)
    LinearLayout ll_wh;
    @BindView(R.id.dept_setting)
    TextView dept_setting;
    @BindView(R.id.ll_dept)
    LinearLayout ll_dept;
    @BindView(R.id.def_wh)
    LinearLayout def_wh;
    @BindView(R.id.wh_setting)
    TextView wh_setting;
    @BindView(R.id.inType_setting)
    TextView inType_setting;
    @BindView(R.id.ll_inType)
    LinearLayout ll_inType;
    @BindView(R.id.outType_setting)
    TextView outType_setting;
    @BindView(R.id.ll_outType)
    LinearLayout ll_outType;

    /**
     * Null until the first showLoading; the reference is kept so that the next showLoading or
     * initFields can dismiss the dialog it points to.
     */
    com.xuexiang.xui.widget.dialog.LoadingDialog loadingDialog;
    /**
     * tvWh and tvDept are the labels for slot 1 of the warehouse and department groups; the
     * remaining slots each pair a refer_ ImageButton with a TextView that its setXxxName method
     * writes.
     */
    @BindView(R.id.tv_wh)
    TextView tvWh;


    @BindView(R.id.tv_dept)
    TextView tvDept;

    @BindView(R.id.refer_otherIn_wh)
    ImageButton refer_otherIn_wh;
    @BindView(R.id.otherIn_wh)
    TextView otherIn_wh;
    @BindView(R.id.refer_tra_in_wh)
    ImageButton refer_tra_in_wh;
    @BindView(R.id.tra_in_wh)
    TextView tra_in_wh;
    @BindView(R.id.refer_tv_wh)
    ImageButton refer_tv_wh;
    @BindView(R.id.refer_mo_wh)
    ImageButton refer_mo_wh;
    @BindView(R.id.refer_pro_wh)
    ImageButton refer_pro_wh;
    @BindView(R.id.refer_pur_wh)
    ImageButton refer_pur_wh;
    @BindView(R.id.mo_wh)
    TextView mo_wh;
    @BindView(R.id.pro_wh)
    TextView pro_wh;
    @BindView(R.id.pur_wh)
    TextView pur_wh;
    @BindView(R.id.refer_so_wh)
    ImageButton refer_so_wh;
    @BindView(R.id.so_wh)
    TextView so_wh;
    @BindView(R.id.refer_tra_out_wh)
    ImageButton refer_tra_out_wh;
    @BindView(R.id.tra_out_wh)
    TextView tra_out_wh;
    @BindView(R.id.refer_otherOut_wh)
    ImageButton refer_otherOut_wh;
    @BindView(R.id.otherOut_wh)
    TextView otherOut_wh;
    @BindView(R.id.refer_tv_dept)
    ImageButton refer_tv_dept;
    @BindView(R.id.refer_so_dept)
    ImageButton refer_so_dept;
    @BindView(R.id.refer_pur_dept)
    ImageButton refer_pur_dept;
    @BindView(R.id.refer_otherIn_dept)
    ImageButton refer_otherIn_dept;
    @BindView(R.id.refer_tra_in_dept)
    ImageButton refer_tra_in_dept;
    @BindView(R.id.refer_pro_dept)
    ImageButton refer_pro_dept;
    @BindView(R.id.refer_mo_dept)
    ImageButton refer_mo_dept;
    @BindView(R.id.refer_tra_out_dept)
    ImageButton refer_tra_out_dept;
    @BindView(R.id.refer_otherOut_dept)
    ImageButton refer_otherOut_dept;
    @BindView(R.id.pro_dept)
    TextView pro_dept;
    @BindView(R.id.so_dept)
    TextView so_dept;
    @BindView(R.id.pur_dept)
    TextView pur_dept;
    @BindView(R.id.otherIn_dept)
    TextView otherIn_dept;
    @BindView(R.id.tra_in_dept)
    TextView tra_in_dept;
    @BindView(R.id.mo_dept)
    TextView mo_dept;
    @BindView(R.id.tra_out_dept)
    TextView tra_out_dept;
    @BindView(R.id.otherOut_dept)
    TextView otherOut_dept;
    @BindView(R.id.refer_posi)
    ImageButton referPosi;
    @BindView(R.id.tv_posi)
    TextView tvPosi;
    @BindView(R.id.refer_in_type)
    ImageButton referInType;
    @BindView(R.id.tv_in_type)
    TextView tvInType;
    @BindView(R.id.refer_prd_in_type)
    ImageButton refer_prd_in_type;
    @BindView(R.id.prd_in_type)
    TextView prd_in_type;
    @BindView(R.id.refer_other_in_type)
    ImageButton refer_other_in_type;
    @BindView(R.id.other_in_type)
    TextView other_in_type;
    @BindView(R.id.refer_tra_in_type)
    ImageButton refer_tra_in_type;
    @BindView(R.id.tra_in_type)
    TextView tra_in_type;
    @BindView(R.id.refer_out_type)
    ImageButton referOutType;
    @BindView(R.id.tv_out_type)
    TextView tvOutType;
    @BindView(R.id.refer_so_out_type)
    ImageButton refer_so_out_type;
    @BindView(R.id.so_out_type)
    TextView so_out_type;
    @BindView(R.id.refer_mo_out_type)
    ImageButton refer_mo_out_type;
    @BindView(R.id.mo_out_type)
    TextView mo_out_type;
    @BindView(R.id.refer_pur_in_type)
    ImageButton refer_pur_in_type;
    @BindView(R.id.pur_in_type)
    TextView pur_in_type;
    @BindView(R.id.refer_otherOut_type)
    ImageButton refer_otherOut_type;
    @BindView(R.id.otherOut_type)
    TextView otherOut_type;
    @BindView(R.id.refer_tra_out_type)
    ImageButton refer_tra_out_type;
    @BindView(R.id.tra_out_type)
    TextView tra_out_type;

    @BindView(R.id.toolbar)
    Toolbar toolbar;


    @Override
    protected int getLayoutId() {
        // ButterKnife throws at bind time if a required @BindView id is missing, so every id bound
        // above must exist in this layout.
        return R.layout.activity_default_refer;
    }

    @Override
    protected void initData(Bundle extras) {

        // The toolbar is already used here, so views must be bound before initData runs; the back
        // arrow shares the animated exit in onBackClicked.
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // The presenter is given this view before refreshDefaults is called, so anything it
        // reports during that call can reach the labels through the View2 methods.
        presenter = new DefaultReferPresenter(this);
        presenter.refreshDefaults();

    }

    private void onBackClicked(View view) {
        ActivityCompat.finishAfterTransition(DefaultReferAct.this);
        // overridePendingTransition has to follow the finish call directly, or the system's
        // default exit animation plays instead of the two setting animations.
        DefaultReferAct.this.overridePendingTransition(R.anim.new_setting_left, R.anim.new_setting_right);
    }


    /**
     * Places drawable res at the right-hand end of textView. setCompoundDrawables draws with the
     * drawable's current bounds, so they are set first to its minimum width and height; without
     * them the icon would not appear at its size.
     */
    private void setArrowIcon(int res, TextView textView) {
        Drawable upArrow = getResources().getDrawable(res);
        upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
        textView.setCompoundDrawables(null, null, upArrow, null);
    }

    // Slot numbers: warehouses and departments use 1-9, in types and out types each use their own 1-5.
    @OnClick({R.id.checkBox, R.id.dept_setting, R.id.wh_setting, R.id.inType_setting, R.id.outType_setting,
            R.id.refer_posi, R.id.refer_in_type, R.id.refer_out_type, R.id.refer_tv_dept, R.id.refer_tv_wh,
            R.id.refer_pro_dept, R.id.refer_pro_wh, R.id.refer_so_dept, R.id.refer_so_wh, R.id.refer_mo_dept, R.id.refer_mo_wh,
            R.id.refer_pur_dept, R.id.refer_pur_wh, R.id.refer_tra_out_wh, R.id.refer_tra_out_dept,
            R.id.refer_otherIn_wh, R.id.refer_tra_in_wh, R.id.refer_otherOut_wh, R.id.refer_tra_in_dept, R.id.refer_otherIn_dept,
            R.id.refer_otherOut_dept, R.id.refer_prd_in_type, R.id.refer_pur_in_type, R.id.refer_other_in_type, R.id.refer_tra_in_type,
            R.id.refer_so_out_type, R.id.refer_mo_out_type, R.id.refer_otherOut_type, R.id.refer_tra_out_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dept_setting:
                // Visibility 0 is View.VISIBLE, so an open group is collapsed to GONE and a hidden
                // one is made visible, with the header's arrow icon swapped to match. The other
                // three headers repeat the same toggle on their own group.
                if (ll_dept.getVisibility() == 0) {//展开状态
                    setArrowIcon(R.mipmap.xiala, dept_setting);
                    ll_dept.setVisibility(View.GONE);

                } else {//隐藏状态
                    setArrowIcon(R.mipmap.shangla, dept_setting);
                    ll_dept.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.wh_setting:
                if (ll_wh.getVisibility() == 0) {//展开状态
                    setArrowIcon(R.mipmap.xiala, wh_setting);
                    ll_wh.setVisibility(View.GONE);

                } else {//隐藏状态
                    setArrowIcon(R.mipmap.shangla, wh_setting);
                    ll_wh.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.inType_setting:
                if (ll_inType.getVisibility() == 0) {//展开状态
                    setArrowIcon(R.mipmap.xiala, inType_setting);
                    ll_inType.setVisibility(View.GONE);

                } else {//隐藏状态
                    setArrowIcon(R.mipmap.shangla, inType_setting);
                    ll_inType.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.outType_setting:
                if (ll_outType.getVisibility() == 0) {//展开状态
                    setArrowIcon(R.mipmap.xiala, outType_setting);
                    ll_outType.setVisibility(View.GONE);
                } else {//隐藏状态
                    setArrowIcon(R.mipmap.shangla, outType_setting);
                    ll_outType.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.checkBox:
                // By the time the click is delivered, the CheckBox has already toggled, so
                // isChecked gives the presenter the state the user just chose.
                presenter.setRefreshRequired(checkBox.isChecked());
                break;

            // Each picker only asks the presenter for the list for its slot; the sheet opens later
            // in showWareHouses with the same number. For example, refer_mo_wh sends 6, and 6
            // later routes to setMoWhName.
            case R.id.refer_tv_wh:
                presenter.loadWareHouses(1);
                break;
            case R.id.refer_pur_wh:
                presenter.loadWareHouses(2);
                break;
            case R.id.refer_pro_wh:
                presenter.loadWareHouses(3);
                break;
            case R.id.refer_otherIn_wh:
                presenter.loadWareHouses(4);
                break;
            case R.id.refer_so_wh:
                presenter.loadWareHouses(5);
                break;
            case R.id.refer_mo_wh:
                presenter.loadWareHouses(6);
                break;
            case R.id.refer_otherOut_wh:
                presenter.loadWareHouses(7);
                break;
            case R.id.refer_tra_in_wh:
                presenter.loadWareHouses(8);
                break;
            case R.id.refer_tra_out_wh:
                presenter.loadWareHouses(9);
                break;
            // Department slots reuse the warehouse numbering, so refer_mo_dept also sends 6, which
            // showDepartments routes to setMoDeptName.
            case R.id.refer_tv_dept:
                presenter.loadDepartments(1);
                break;
            case R.id.refer_pur_dept:
                presenter.loadDepartments(2);
                break;
            case R.id.refer_pro_dept:
                presenter.loadDepartments(3);
                break;
            case R.id.refer_otherIn_dept:
                presenter.loadDepartments(4);
                break;
            case R.id.refer_so_dept:
                presenter.loadDepartments(5);
                break;
            case R.id.refer_mo_dept:
                presenter.loadDepartments(6);
                break;
            case R.id.refer_otherOut_dept:
                presenter.loadDepartments(7);
                break;
            case R.id.refer_tra_in_dept:
                presenter.loadDepartments(8);
                break;
            case R.id.refer_tra_out_dept:
                presenter.loadDepartments(9);
                break;
            // The out-type cases are listed out of order, but each number matches its label setter
            // in showOutRdTypes: 1 tvOutType, 2 so, 3 mo, 4 otherOut, 5 traOut.
            case R.id.refer_tra_out_type:
                presenter.loadOutRdTypes(5);
                break;
            case R.id.refer_mo_out_type:
                presenter.loadOutRdTypes(3);
                break;
            case R.id.refer_otherOut_type:
                presenter.loadOutRdTypes(4);
                break;
            case R.id.refer_so_out_type:
                presenter.loadOutRdTypes(2);
                break;
            case R.id.refer_out_type:
                presenter.loadOutRdTypes(1);
                break;
            // In-type numbers match showInRdTypes: 1 tvInType, 2 pur, 3 prd, 4 other, 5 tra.
            case R.id.refer_in_type:
                presenter.loadInRdTypes(1);
                break;
            case R.id.refer_pur_in_type:
                presenter.loadInRdTypes(2);
                break;
            case R.id.refer_prd_in_type:
                presenter.loadInRdTypes(3);
                break;
            case R.id.refer_other_in_type:
                presenter.loadInRdTypes(4);
                break;
            case R.id.refer_tra_in_type:
                presenter.loadInRdTypes(5);
                break;
            case R.id.refer_posi://选择货位。
                break;
        }
    }

    @Override
    public void showWareHouses(int order, List<WareHouse> warehouses) {


        // Converts the warehouses in list order, so whitems.get(i) comes from warehouses.get(i).
        // The cast tells the stream which Function type the method reference implements.
        List<Ritem> whitems = com.annimon.stream.Stream.of(warehouses)
                .map((com.annimon.stream.function.Function<WareHouse, Ritem>) DefaultReferAct::wareHouseToItem)
                .collect(com.annimon.stream.Collectors.toList());
        // Each row records its index in warehouses, and the click listener later reads that index
        // back to find the source object.
        for (int i = 0; i < warehouses.size(); i++) {
            whitems.get(i).setPostion(i);
        }


        // The adapter and the sheet are built over the same whitems list; each row's layout shows
        // the code and name columns.
        RItemAdapter adapter = new RItemAdapter(whitems, R.layout.activity_refer_item_list_view);

        BottomSheetFragment sheet = new BottomSheetFragment(adapter, whitems);
        // Search and the none button are both enabled, so the user can filter the rows or clear
        // the slot's default.
        sheet.setTitle(getString(R.string.wh))
                .setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setSearchable(true, activity.getString(R.string.search))
                .setShowNoneButton(true);
        sheet.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                // Clearing hands the presenter an empty WareHouse, not null, and blanks the slot's
                // label. For an order outside 1-9, the presenter still receives the empty object,
                // but no label changes.
                presenter.setDefaultWareHouse(order, new WareHouse());
                switch (order) {
                    case 1:
                        setDefaultWhName("");
                        break;
                    case 2:
                        setPurWhName("");
                        break;
                    case 3:
                        setProWhName("");
                        break;
                    case 4:
                        setOtherInWhName("");
                        break;
                    case 5:
                        setSoWhName("");
                        break;
                    case 6:
                        setMoWhName("");
                        break;
                    case 7:
                        setOtherOutWhName("");
                        break;
                    case 8:
                        setTraInWhName("");
                        break;
                    case 9:
                        setTraOutWhName("");
                        break;
                }
                sheet.dismiss();
            }
        });
        adapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // The adapter position is not used to index warehouses directly; the row's stored
                // index is. This keeps the lookup right even if the shown list differs in order or
                // length: with warehouses [A, B, C] and only C shown at position 0, its stored
                // index 2 picks warehouses.get(2), which is C.
                Ritem it = adapter.getDataList().get(position);
                int pos = it.getPostion();
                WareHouse warehouse = warehouses.get(pos);

                switch (order) {
                    case 1:
                        // In this sheet the presenter is called inside each case, so an order
                        // outside 1-9 neither stores anything nor changes a label.
                        presenter.setDefaultWareHouse(order, warehouse);
                        setDefaultWhName(warehouse.getCWhName());
                        break;
                    case 2:
                        presenter.setDefaultWareHouse(order, warehouse);
                        setPurWhName(warehouse.getCWhName());
                        break;
                    case 3:
                        presenter.setDefaultWareHouse(order, warehouse);
                        setProWhName(warehouse.getCWhName());
                        break;
                    case 4:
                        presenter.setDefaultWareHouse(order, warehouse);
                        setOtherInWhName(warehouse.getCWhName());
                        break;
                    case 5:
                        presenter.setDefaultWareHouse(order, warehouse);
                        setSoWhName(warehouse.getCWhName());
                        break;
                    case 6:
                        presenter.setDefaultWareHouse(order, warehouse);
                        setMoWhName(warehouse.getCWhName());
                        break;
                    case 7:
                        presenter.setDefaultWareHouse(order, warehouse);
                        setOtherOutWhName(warehouse.getCWhName());
                        break;
                    case 8:
                        // Slot 8 refuses a warehouse equal to the one sessionStore's getTraOutWh
                        // returns; a null there skips the check.
                        if (sessionStore.getTraOutWh() != null && sessionStore.getTraOutWh().equals(warehouse)) {
                            ToastUtils.showShortToast(R.string.in_and_out_wh_issame);
                            // This break leaves the switch, skipping both the presenter call and
                            // the label update; the dismiss after the switch still closes the
                            // sheet.
                            break;
                        }
                        presenter.setDefaultWareHouse(order, warehouse);
                        setTraInWhName(warehouse.getCWhName());
                        break;
                    case 9:
                        // Mirror of slot 8: the choice is compared with the warehouse that
                        // sessionStore's getTrainWh returns.
                        if (sessionStore.getTrainWh() != null && sessionStore.getTrainWh().equals(warehouse)) {
                            ToastUtils.showShortToast(R.string.out_and_in_wh_issame);
                            break;
                        }
                        presenter.setDefaultWareHouse(order, warehouse);
                        setTraOutWhName(warehouse.getCWhName());
                        break;
                }
                sheet.dismiss();
            }
        });
        // Both listeners are attached before show, so the very first tap on the sheet already has
        // its handler.
        sheet.show(activity.getSupportFragmentManager(), "dialog");


    }

    /**
     * Column 1 carries the code and column 2 the name, matching the headers that setCode and
     * setName give the sheet.
     */
    private static Ritem wareHouseToItem(WareHouse warehouse) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = warehouse.getCWhCode();
        ritem.colunm2 = warehouse.getCWhName();
        return ritem;
    }

    @Override
    public void showDepartments(int order, List<Department> departments) {

        // Same order-preserving conversion as for warehouses: depItems.get(i) comes from
        // departments.get(i).
        List<Ritem> depItems = com.annimon.stream.Stream.of(departments)
                .map((com.annimon.stream.function.Function<Department, Ritem>) DefaultReferAct::departmentToItem)
                .collect(com.annimon.stream.Collectors.toList());
        // Stored indices let the click listener find the source Department even when the list on
        // screen is filtered.
        for (int i = 0; i < departments.size(); i++) {
            depItems.get(i).setPostion(i);
        }


        RItemAdapter adapter = new RItemAdapter(depItems, R.layout.activity_refer_item_list_view);

        BottomSheetFragment sheet = new BottomSheetFragment(adapter, depItems);
        sheet.setTitle(getString(R.string.card_depart))
                .setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setSearchable(true, activity.getString(R.string.search))
                .setShowNoneButton(true);
        sheet.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                // Clears the slot with an empty Department and blanks the matching label; the
                // order numbers match the warehouse sheet, 1 to 9.
                presenter.setDefaultDepartment(order, new Department());
                switch (order) {
                    case 1:
                        setDeptName("");
                        break;
                    case 2:
                        setPurDeptName("");
                        break;
                    case 3:
                        setProDeptName("");
                        break;
                    case 4:
                        setOtherInDeptName("");
                        break;
                    case 5:
                        setSoDeptName("");
                        break;
                    case 6:
                        setMoDeptName("");
                        break;
                    case 7:
                        setOtherOutDeptName("");
                        break;
                    case 8:
                        setTraInDeptName("");
                        break;
                    case 9:
                        setTraOutDeptName("");
                        break;
                }
                sheet.dismiss();
            }
        });
        adapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // The row's stored index, not the adapter position, selects the Department, for
                // the same reason as in showWareHouses.
                Ritem it = adapter.getDataList().get(position);
                int pos = it.getPostion();
                Department department = departments.get(pos);
                // Unlike showWareHouses, the presenter is told before the switch, so an order
                // outside 1-9 still reaches it while no label changes. Slots 8 and 9 get no
                // same-department check.
                presenter.setDefaultDepartment(order, department);

                switch (order) {
                    case 1:
                        setDeptName(department.getCDepName());
                        break;
                    case 2:
                        setPurDeptName(department.getCDepName());
                        break;
                    case 3:
                        setProDeptName(department.getCDepName());
                        break;
                    case 4:
                        setOtherInDeptName(department.getCDepName());
                        break;
                    case 5:
                        setSoDeptName(department.getCDepName());
                        break;
                    case 6:
                        setMoDeptName(department.getCDepName());
                        break;
                    case 7:
                        setOtherOutDeptName(department.getCDepName());
                        break;
                    case 8:
                        setTraInDeptName(department.getCDepName());
                        break;
                    case 9:
                        setTraOutDeptName(department.getCDepName());
                        break;
                }
                sheet.dismiss();
            }
        });

        sheet.show(activity.getSupportFragmentManager(), "dialog");

    }


    private static Ritem departmentToItem(Department department) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = department.getCDepCode();
        ritem.colunm2 = department.getCDepName();
        return ritem;
    }

    @Override
    public void setDefaultWhName(String name) {
        // Each setter from here on writes only the on-screen text; the selection handlers inform
        // the presenter through their own separate call.
        tvWh.setText(name);
    }

    @Override
    public void setPurWhName(String name) {
        pur_wh.setText(name);
    }

    @Override
    public void setProWhName(String name) {
        pro_wh.setText(name);
    }

    @Override
    public void setOtherInWhName(String name) {
        otherIn_wh.setText(name);
    }

    @Override
    public void setSoWhName(String name) {
        so_wh.setText(name);
    }

    @Override
    public void setMoWhName(String name) {
        mo_wh.setText(name);
    }

    @Override
    public void setOtherOutWhName(String name) {
        otherOut_wh.setText(name);
    }

    @Override
    public void setTraInWhName(String name) {
        tra_in_wh.setText(name);
    }

    @Override
    public void setTraOutWhName(String name) {
        tra_out_wh.setText(name);
    }


    @Override
    public void setDeptName(String name) {
        // Department label for slot 1. Like the other department setters, it receives an empty
        // string when the none button clears the slot.
        tvDept.setText(name);

    }

    @Override
    public void setPurDeptName(String name) {
        pur_dept.setText(name);
    }

    @Override
    public void setProDeptName(String name) {
        pro_dept.setText(name);

    }

    @Override
    public void setOtherInDeptName(String name) {
        otherIn_dept.setText(name);

    }

    @Override
    public void setSoDeptName(String name) {
        so_dept.setText(name);
    }

    @Override
    public void setMoDeptName(String name) {
        mo_dept.setText(name);
    }


    @Override
    public void setOtherOutDeptName(String name) {
        otherOut_dept.setText(name);
    }

    @Override
    public void setTraInDeptName(String name) {
        tra_in_dept.setText(name);
    }

    @Override
    public void setTraOutDeptName(String name) {
        tra_out_dept.setText(name);
    }

    @Override
    public void setInRdTypeName(String name) {
        // In-type label for slot 1 of the in-type group, whose own numbering runs from 1 to 5.
        tvInType.setText(name);
    }

    @Override
    public void setPurInRdTypeName(String name) {
        pur_in_type.setText(name);
    }

    @Override
    public void setPrdInRdTypeName(String name) {
        prd_in_type.setText(name);
    }

    @Override
    public void setOtherInInRdTypeName(String name) {
        other_in_type.setText(name);

    }


    @Override
    public void setTraInRdTypeName(String name) {
        tra_in_type.setText(name);

    }

    @Override
    public void setOutRdTypeName(String name) {
        // Out-type label for slot 1 of the out-type group, numbered 1 to 5 separately from the in
        // types.
        tvOutType.setText(name);
    }

    @Override
    public void setSoOutRdTypeName(String name) {
        so_out_type.setText(name);

    }

    @Override
    public void setMoOutRdTypeName(String name) {
        mo_out_type.setText(name);
    }


    @Override
    public void setOtherOutOutRdTypeName(String name) {
        otherOut_type.setText(name);
    }

    @Override
    public void setTraOutRdTypeName(String name) {
        tra_out_type.setText(name);
    }


    @Override
    public void showInRdTypes(int order, List<RdType> rditems) {

        // Same order-preserving conversion: itemList.get(i) comes from rditems.get(i), and each
        // row stores i for the lookup on click.
        List<Ritem> itemList = com.annimon.stream.Stream.of(rditems)
                .map((com.annimon.stream.function.Function<RdType, Ritem>) DefaultReferAct::inTypeToItem)
                .collect(com.annimon.stream.Collectors.toList());
        for (int i = 0; i < rditems.size(); i++) {
            itemList.get(i).setPostion(i);
        }


        RItemAdapter adapter = new RItemAdapter(itemList, R.layout.activity_refer_item_list_view);

        BottomSheetFragment sheet = new BottomSheetFragment(adapter, itemList);
        // The sheet is configured like the other pickers and differs only in its title.
        sheet.setTitle(getString(R.string.in_type))
                .setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setSearchable(true, activity.getString(R.string.search))
                .setShowNoneButton(true);
        sheet.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                // Clears the in-type slot with an empty RdType; only orders 1-5 have a label to
                // blank.
                presenter.setDefaultInRdType(order, new RdType());
                switch (order) {
                    case 1:
                        setInRdTypeName("");
                        break;
                    case 2:
                        setPurInRdTypeName("");
                        break;
                    case 3:
                        setPrdInRdTypeName("");
                        break;
                    case 4:
                        setOtherInInRdTypeName("");
                        break;
                    case 5:
                        setTraInRdTypeName("");
                        break;
                }
                sheet.dismiss();
            }
        });
        adapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                Ritem it = adapter.getDataList().get(position);
                int pos = it.getPostion();
                // Example: with rditems [P, Q, R] and the user tapping a row whose stored index is
                // 1, Q is sent to the presenter, and order 3 writes Q's name into prd_in_type.
                RdType inType = rditems.get(pos);
                presenter.setDefaultInRdType(order, inType);
                switch (order) {
                    case 1:
                        setInRdTypeName(inType.getCRdName());
                        break;
                    case 2:
                        setPurInRdTypeName(inType.getCRdName());
                        break;
                    case 3:
                        setPrdInRdTypeName(inType.getCRdName());
                        break;
                    case 4:
                        setOtherInInRdTypeName(inType.getCRdName());
                        break;
                    case 5:
                        setTraInRdTypeName(inType.getCRdName());
                        break;
                }
                sheet.dismiss();
            }
        });

        sheet.show(activity.getSupportFragmentManager(), "dialog");


    }


    private static Ritem inTypeToItem(RdType inType) {
        Ritem item = new Ritem();
        item.colunm1 = inType.getCRdCode();
        item.colunm2 = inType.getCRdName();
        return item;
    }


    @Override
    public void showOutRdTypes(int order, List<RdType> rdItems) {

        // Same order-preserving conversion for out types, using outTypeToItem.
        List<Ritem> itemList = com.annimon.stream.Stream.of(rdItems)
                .map((com.annimon.stream.function.Function<RdType, Ritem>) DefaultReferAct::outTypeToItem)
                .collect(com.annimon.stream.Collectors.toList());
        for (int i = 0; i < rdItems.size(); i++) {
            itemList.get(i).setPostion(i);
        }

        RItemAdapter adapter = new RItemAdapter(itemList, R.layout.activity_refer_item_list_view);

        BottomSheetFragment sheet = new BottomSheetFragment(adapter, itemList);
        sheet.setTitle(getString(R.string.out_type))
                .setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setSearchable(true, activity.getString(R.string.search))
                .setShowNoneButton(true);
        sheet.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                // Clears the out-type slot with an empty RdType; an order outside 1-5 leaves every
                // label as it was.
                presenter.setDefaultOutRdType(order, new RdType());
                switch (order) {
                    case 1:
                        setOutRdTypeName("");
                        break;
                    case 2:
                        setSoOutRdTypeName("");
                        break;
                    case 3:
                        setMoOutRdTypeName("");
                        break;
                    case 4:
                        setOtherOutOutRdTypeName("");
                        break;
                    case 5:
                        setTraOutRdTypeName("");
                        break;
                }
                sheet.dismiss();
            }
        });
        adapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                Ritem it = adapter.getDataList().get(position);
                int pos = it.getPostion();

                // The lookup goes through the stored index into rdItems, so it is not affected by
                // any filtering of the list on screen.
                RdType rdType = rdItems.get(pos);
                // As with in types, the presenter is called before the switch, for every order.
                presenter.setDefaultOutRdType(order, rdType);
                switch (order) {
                    case 1:
                        setOutRdTypeName(rdType.getCRdName());
                        break;
                    case 2:
                        setSoOutRdTypeName(rdType.getCRdName());
                        break;
                    case 3:
                        setMoOutRdTypeName(rdType.getCRdName());
                        break;
                    case 4:
                        setOtherOutOutRdTypeName(rdType.getCRdName());
                        break;
                    case 5:
                        setTraOutRdTypeName(rdType.getCRdName());
                        break;
                }
                sheet.dismiss();

            }
        });

        sheet.show(activity.getSupportFragmentManager(), "dialog");

    }

    /**
     * Builds the same two-column row as inTypeToItem, taking the code from getCRdCode and the name
     * from getCRdName.
     */
    private static Ritem outTypeToItem(RdType rdType) {
        Ritem item = new Ritem();
        item.colunm1 = rdType.getCRdCode();
        item.colunm2 = rdType.getCRdName();
        return item;
    }


    @Override
    public void showLoading(String msg) {
        // Any earlier dialog is dismissed first, so at most one loading dialog is referenced and
        // shown at a time. The reference to it is then replaced with the new dialog.
        DialogUtils.dismissLoadingDialog(loadingDialog);
        loadingDialog = DialogUtils.createLoadingDialog(activity, msg);
        loadingDialog.show();

    }

    @Override
    public void initFields() {
        // initFields only closes the loading dialog; no labels or selections are reset here.
        DialogUtils.dismissLoadingDialog(loadingDialog);
    }

    @Override
    public void setProgressVisible(boolean isRequired) {
        // Sets the CheckBox from the presenter's value. setChecked does not fire onViewClicked, so
        // setRefreshRequired is not called back.
        checkBox.setChecked(isRequired);
    }


}
