/*
 * Handles the field taps on a product-inspection form. Each tap is routed by field name to a
 * yes/no toggle, to a callback on the host, or to a lookup whose result is written back through
 * the inherited form controller. The server lookups share one shape: build a Gson request, fetch
 * it asynchronously through an observer, parse the returned table, then either fill the form at
 * once when a single row comes back (for some lookups only while isPending is true) or show a
 * bottom-sheet list and fill the form from the tapped row. Shared state comes from the
 * ReferFieldHelper base (fieldName, content, isPending, headData, sourceTag, secondaryText,
 * formController), plus the units, detailRows and listener set on this object. Batch and position
 * lookups read the warehouse object that the warehouse picker stores, so a warehouse must be
 * chosen first; batch picking also needs the item code and detailRows to be in place.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection;

import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.RejectsCase;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.CheckUnit;
import zaldetix.tsbarcode.business.referbean.ComCheck_QMCheckProject;
import zaldetix.tsbarcode.business.referbean.ComeCheckBean;
import zaldetix.tsbarcode.business.referbean.ComeCheckBreak;
import zaldetix.tsbarcode.business.referbean.ComeCheckCCT;
import zaldetix.tsbarcode.business.referbean.ComeCheckCHK;
import zaldetix.tsbarcode.business.referbean.ComeCheckHZR;
import zaldetix.tsbarcode.business.referbean.ComeCheckIDtstyle;
import zaldetix.tsbarcode.business.referbean.ComeCheckISBREAK;
import zaldetix.tsbarcode.business.referbean.ComeCheckMethod;
import zaldetix.tsbarcode.business.referbean.ComeCheckQMN;
import zaldetix.tsbarcode.business.referbean.ComeCheckQMR;
import zaldetix.tsbarcode.business.referbean.ComeCheckRule;
import zaldetix.tsbarcode.business.referbean.ComeCheckStyle;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.net.api.qm.QmService;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.LoginDatePicker;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Overrides dispatchFieldAction of ReferFieldHelper and reads the base class's activity,
 * formController and tap state in every method, so a helper is tied to one activity and one form.
 */
public class ProductInspectRefer extends ReferFieldHelper {

    List<Map<String, Object>> rows = new ArrayList<>();
    /**
     * Candidate check units for showUnitPicker, supplied through setUnits; while this is null,
     * tapping ccheckunitname does nothing.
     */
    private List<Unit> units;
    /**
     * Detail rows already on the document, read only when a batch is tapped in the batch list, to
     * total the quantity already booked against that item and batch. It must be non-null by then,
     * because the loop reads its size. Every row needs a cinvcode, and rows that can match also
     * need a cbatch and an iquantity that parses as a number.
     */
    List<Map<String, Object>> detailRows;

    public void setUnits(List<Unit> units) {
        this.units = units;
    }

    /**
     * Optional receiver for taps on quantity fields and for some code/name choices; every use
     * checks it for null, so leaving it unset only drops those notifications.
     */
    private ValueListener listener;

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Callback to the host screen. onFieldClick gets the tapped field name, and for each quantity
     * or rate field routed to it the second argument is that same name again. onValueSelected gets
     * a lookup type (ITestStyle, IDtMethod or IBatchCHKResult) together with the chosen code and
     * name.
     */
    public interface ValueListener {
        void onFieldClick(String keytilte, String value);

        void onValueSelected(String keytilte, String vvalue, String nvalue);
    }

    /**
     * The activity and form filler go straight to ReferFieldHelper, which holds the form
     * controller and tap state used by every method here.
     */
    public ProductInspectRefer(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    /**
     * Routes a tap on the current field, using the inherited fieldName and content. For every
     * field except cbatch, ddate, cvencode, cvenname and cvenabbname, the base handling runs first
     * and the switch below runs as well, so one tap may trigger both. A field that matches no case
     * gets only the base handling.
     */
    @Override
    public void dispatchFieldAction() {
        // An empty or null field name means there is nothing to route, and this check keeps the
        // equals calls below from running on null.
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        // These five fields skip the base handling, so only the pickers in this class act on them.
        if (fieldName.equals("cbatch") ||
                fieldName.equals("ddate") ||
                fieldName.equals("cvencode") ||
                fieldName.equals("cvenname") ||
                fieldName.equals("cvenabbname")) {

        } else {
            super.dispatchFieldAction();
        }
        switch (fieldName) {
            case "bexigency":
                // Yes/no field flipped on each tap: exactly 是 becomes 否, and any other text, empty
                // included, becomes 是. notifyDataSetChanged then redraws every row, so the changed
                // row does not have to be located.
                if (FormConfig.getEdContentByFieldname("bexigency", formController.getFormConfigs()).equals("是")) {
                    FormConfig.setEdContentByFieldname("bexigency", formController.getFormConfigs(), "否");
                } else {
                    FormConfig.setEdContentByFieldname("bexigency", formController.getFormConfigs(), "是");
                }
                formController.getAdapter().notifyDataSetChanged();
                break;
            case "cvencode":
            case "cvenname":
            case "cvenabbname":
                // The tapped field's current text is sent as the vendor code filter, whichever of
                // the three vendor fields was tapped.
                openCustomerPicker(content);
                break;
            // Each string passed to openVendorPicker names a QM base-data type and must match a
            // case label there exactly; a type with no matching label still shows the list, but
            // the choice fills nothing.
            case "iteststyle":
                openVendorPicker("ITestStyle");
                break;
            case "idtmethod":
                openVendorPicker("IDtMethod");
                break;
            case "idtstyle":
                openVendorPicker("IDtstyle");
                break;
            // Quantity and rate fields are not edited in this class; the tap goes to the host
            // through the listener, and nothing happens when no listener is set.
            case "fconquantiy":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fconquantiy");
                }
                break;
            case "cchecktypename":
                openVendorPicker("CcheckTypeCode");
                break;
            // SaCode gets only the base handling above.
            case "SaCode":
                break;
            case "ibatchchkresult":
                openVendorPicker("IBatchCHKResult");
                break;
            case "idisbreakqtydealtype":
                openVendorPicker("idisbreakqtydealtype");
                break;
            case "itestrule":
                openVendorPicker("ITestRule");
                break;
            case "ifregbreakqtydealtype":
                openVendorPicker("IFREGBREAKQTYDEALTYPE");
                break;
            case "fdisquantity":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fdisquantity");
                }
                break;
            // Both producer fields open the same person list, and either choice fills producer
            // code and name together.
            case "cyieldername":
            case "cyieldercode":
                openPurTypePicker(fieldName);
                break;
            case "fdtquantity":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fdtquantity");
                }
                break;
            case "fdisubreakquantity":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fdisubreakquantity");
                }
                break;
            case "fdtrate":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fdtrate");
                }
                break;
            // The code and name fields share one project lookup, and its result fills both of
            // them.
            case "cprojectcode":
            case "cprojectname":
                openVendorPicker("QMCheckProject");
                break;

            case "fdisbreakquantity":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fdisbreakquantity");
                }
                break;
            case "cchknormalname":
                openVendorPicker("QMCheckNormal");
                break;
            case "ccosttype":
                openVendorPicker("CCOSTTYPE");
                break;
            case "crulename":
                openVendorPicker("QMRandorCheck");
                break;
            case "fregquantity":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fregquantity");
                }
                break;

            case "fregubreakquantity":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fregubreakquantity");
                }
                break;
            // Looks up positions using the field's current text as the code filter.
            case "cposition":
                loadPositions(content, false);
                break;

            case "bproducecheckdetail":
                if (FormConfig.getEdContentByFieldname("bproducecheckdetail", formController.getFormConfigs()).equals("是")) {
                    FormConfig.setEdContentByFieldname("bproducecheckdetail", formController.getFormConfigs(), "否");
                } else {
                    FormConfig.setEdContentByFieldname("bproducecheckdetail", formController.getFormConfigs(), "是");
                }
                formController.getAdapter().notifyDataSetChanged();
                break;
            case "bmergecheckflag":
                if (FormConfig.getEdContentByFieldname("bmergecheckflag", formController.getFormConfigs()).equals("是")) {
                    FormConfig.setEdContentByFieldname("bmergecheckflag", formController.getFormConfigs(), "否");
                } else {
                    FormConfig.setEdContentByFieldname("bmergecheckflag", formController.getFormConfigs(), "是");
                }
                formController.getAdapter().notifyDataSetChanged();
                break;
            // Warehouse lookup. The warehouse object chosen here is later read by the batch and
            // position lookups, so those depend on this step having run.
            case "cwhcode":
                openBusTypePicker(content);
                break;
            case "fregbreakquantity":
                if (listener != null) {
                    listener.onFieldClick(fieldName, "fregbreakquantity");
                }
                break;
            // Batch lookup; openFieldPicker returns at once if the field already holds text.
            case "cbatch":
                openFieldPicker(content);
                break;
            // Uses the unit list set through setUnits rather than a server call.
            case "ccheckunitname":
                showUnitPicker(units);
                break;
            // Both date fields share one picker, and the picked date is written to the
            // controller's selected row, whichever of the two was tapped.
            case "ddate":
            case "dyielddate":
                openProjectClassPicker();
                break;
            // Reject reasons; openVendorPicker adds the reason-type filter for this type.
            case "creasonname":
                openVendorPicker("REASON");
                break;
        }
    }

    /**
     * 打开供应商参照
     */
    private void openCustomerPicker(String code) {
        String currentValue = fieldName;

        if (currentValue.equals("cvmivencode")) {
            boolean bProxy = JsonUtils.getBoolean(headData, "bProxyWh");
            boolean bproxy_out = JsonUtils.getBoolean(headData, "bProxyWh_out");
            boolean bProxy_in = JsonUtils.getBoolean(headData, "bProxyWh_in");
            if (!(bProxy || bproxy_out || bProxy_in)) {
                ToastUtils.showLongToast("表头选择的不是代管仓");
                return;
            }
        }

        // The request filter uses the tapped field's text as code and sends the other filters
        // empty. The bill type held in BusinessState adds one flag for purchase-inbound or arrival
        // bills and a different one for outsourced arrival or rejection bills.
        JsonObject outjo = new JsonObject();
        outjo.addProperty("code", code);
        outjo.addProperty("name", "");
        outjo.addProperty("iid", "");
        outjo.addProperty("cvccode", "");
        outjo.addProperty("cvendepart", "");
        if (BusinessState.getInstance().getBillType().equals("采购入库") || BusinessState.getInstance().getBillType().equals("到货单")) {
            outjo.addProperty("bvencargo ", true);
        }
        if (BusinessState.getInstance().getBillType().equals("委外到货单") || BusinessState.getInstance().getBillType().equals("委外拒收单")) {
            outjo.addProperty("bproxyforeign", true);
        }

        ServerApi.getVendors(outjo, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_vendor_im)) {
            @Override
            public void onSuccess(JsonObject jo) {
                ReferParser.ReferListParser referParser = new ReferParser.ReferListParser(jo);
                List<Vendor> vendors = referParser.parseList("Table", Vendor.class);
                // Vendor rows come from the response's Table array. No vendor gives a toast, one
                // vendor is applied at once with no list, and two or more open a searchable list.
                if (vendors.size() == 0) {
                    ToastUtils.showLongToast(R.string.find_no_vendor_im);
                    return;
                }
                if (vendors.size() == 1) {
                    formController.setVendor(vendors.get(0));
                    return;
                }
                List<Ritem> itemlist = Stream.of(vendors)
                        .map((Function<Vendor, Ritem>) vendor -> vendorToItem(vendor))
                        .collect(Collectors.toList());
                // Each item records its index in vendors so that a tap can be mapped back even
                // when the shown list differs from vendors after a search. For example, with
                // vendors A, B and C and only C shown, C's item carries postion 2, and
                // vendors.get(2) is applied.
                for (int i = 0; i < vendors.size(); i++) {
                    itemlist.get(i).setPostion(i);
                }

                RItemAdapter adapter = new RItemAdapter(itemlist, R.layout.activity_refer_item_list_view);
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, itemlist);
                bottomSheetFragment
                        .setTitle(activity.getString(R.string.supplier))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name))
                        .setSearchable(true, activity.getString(R.string.search));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View itemView, int position) {
                        // The tapped item is read from the adapter's data list, and its stored
                        // postion, not the raw position, picks the vendor.
                        Ritem ritem = (Ritem) adapter.getDataList().get(position);
                        formController.setVendor(vendors.get(ritem.postion));
                        bottomSheetFragment.dismiss();
                    }
                });
                bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            // Code goes in the first column and name in the second, matching the code and name
            // headers set on the sheet.
            private Ritem vendorToItem(Vendor vendor) {
                Ritem ritem = new Ritem();
                ritem.colunm1 = vendor.getcVenCode();
                ritem.colunm2 = vendor.getcVenName();
                return ritem;
            }
        });
    }

    //生产员
    private void openPurTypePicker(String keyTitle) {
        // Every person filter is sent empty, so the tapped field's text does not narrow the list.
        JsonObject paramJo = new JsonObject();
        paramJo.addProperty("personcode", "");
        paramJo.addProperty("personname", "");
        paramJo.addProperty("deptmentcode", "");
        ServerApi.getPerson(paramJo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                ReferParser.ReferListParser referParser = new ReferParser.ReferListParser(jo);
                List<Person> personList = referParser.parseList("Table", Person.class);
                if (personList.size() == 0) {
                    ToastUtils.showLongToast(activity.getString(R.string.get_no_data));
                    return;
                }
                // A single person is applied directly and two or more open a list. The
                // ComeCheckHZR bean carries both producer code and name, so a choice made from
                // either producer field fills both.
                if (personList.size() == 1) {
                    ComeCheckHZR comeCheckHZR = new ComeCheckHZR();
                    comeCheckHZR.cyieldercode = personList.get(0).getcPersonCode();
                    comeCheckHZR.cyieldername = personList.get(0).getcPersonName();
                    formController.setComeCheckHzr(comeCheckHZR);
                    return;
                }

                List<Ritem> itemlist = Stream.of(personList).map((Function<Person, Ritem>) person -> personToItem(person)).collect(Collectors.toList());
                RItemAdapter adapter = new RItemAdapter(itemlist, R.layout.activity_refer_item_list_view);
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, itemlist);
                bottomSheetFragment
                        .setTitle(activity.getString(R.string.operator))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name));
                // setSearchable is not called and no postion is stored on this list, so the tapped
                // position is used directly as the index into personList.
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View itemView, int position) {
                        ComeCheckHZR comeCheckHZR = new ComeCheckHZR();
                        comeCheckHZR.cyieldercode = personList.get(position).getcPersonCode();
                        comeCheckHZR.cyieldername = personList.get(position).getcPersonName();
                        formController.setComeCheckHzr(comeCheckHZR);
                        bottomSheetFragment.dismiss();
                    }
                });
                bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            private Ritem personToItem(Person person) {
                Ritem ritem = new Ritem();
                ritem.colunm1 = person.getcPersonCode();
                ritem.colunm2 = person.getcPersonName();
                return ritem;
            }
        });

    }

    //日期
    private void openProjectClassPicker() {
        // The callback is a method reference, so the picked date goes to onDatePicked on this
        // instance.
        new LoginDatePicker(activity, ProductInspectRefer.this::onDatePicked)
                .showDialog();
    }

    /**
     * Writes the picked date into the form row at the controller's selected index, then redraws
     * only that row. The picker's month is zero-based, hence the +1 (month 0 becomes January).
     * LocalDate.toString gives ISO form: a four-digit year with two-digit month and day, joined by
     * hyphens. A negative index means no row is selected, and the date is dropped.
     */
    private void onDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        List<FormConfig> formConfigs = formController.getFormConfigs();
        int index = formController.getSelectedIndex();
        if (index >= 0) {
            formConfigs.get(index).setEdContent(org.threeten.bp.LocalDate.of(year, monthOfYear + 1, dayOfMonth).toString());
            formController.getAdapter().notifyItemChanged(index);
        }
    }

    //单位
    private void showUnitPicker(List<Unit> units) {
        // Null means no units were set, so the tap is ignored.
        if (units == null) {
            return;
        }
        // With exactly one unit there is no list. A CheckUnit is filled from it, and the unit name
        // and conversion rate are written into the ccheckunitname and fcheckrate rows; the rate is
        // turned into text by string concatenation.
        if (units.size() == 1) {
            Unit ut = units.get(0);
            CheckUnit unit = new CheckUnit();
            unit.setIgrouptype(ut.getIGroupType());
            unit.setIchangrate(ut.getIChangRate());
            unit.setCcheckunit(ut.getCComunitCode());
            unit.setCcheckunitname(ut.getCComUnitName());
            formController.setCheckUnit(unit);
            formController.setFieldContent(ut.getCComUnitName(),"ccheckunitname");
            formController.setFieldContent(ut.getIChangRate() + "","fcheckrate");
            return;

        }
        // Each unit becomes three columns: code, name and conversion rate. The extra adapter
        // argument and setTime give the sheet its third column, as with the batch and position
        // lists in this class.
        List<Ritem> itemlist = Stream.of(units)
                .map((Function<Unit, Ritem>) unit -> unitToItem(unit))
                .collect(Collectors.toList());
        RItemAdapter adapter = new RItemAdapter(itemlist, R.layout.activity_refer_item_list_view, 1);
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, itemlist);
        bottomSheetFragment.setTitle(activity.getString(R.string.Unit_of_measurement))
                .setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setTime(activity.getString(R.string.conversion));
        adapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View itemView, int position) {
                // Same mapping as the single-unit case. No search or postion is set up, so
                // position indexes units directly.
                Unit ut = units.get(position);
                CheckUnit unit = new CheckUnit();
                unit.setIgrouptype(ut.getIGroupType());
                unit.setIchangrate(ut.getIChangRate());
                unit.setCcheckunit(ut.getCComunitCode());
                unit.setCcheckunitname(ut.getCComUnitName());
                formController.setCheckUnit(unit);
                formController.setFieldContent(ut.getCComUnitName(),"ccheckunitname");
                formController.setFieldContent(ut.getIChangRate() + "","fcheckrate");
                bottomSheetFragment.dismiss();
            }
        });
        bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Static because it reads only the unit passed in.
     */
    private static Ritem unitToItem(Unit unit) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = unit.getCComunitCode();
        ritem.colunm2 = unit.getCComUnitName();
        ritem.colunm3 = unit.getIChangRate() + "";
        return ritem;
    }

    //批号
    public void openFieldPicker(String code) {
        String whcode = FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs());
        // 仅在未输入内容时弹出批号选择
        if (!TextUtils.isEmpty(code)) return;
        // The warehouse field's text only gates the call. The code actually sent comes from the
        // warehouse object on the controller, which the warehouse picker sets, so the field and
        // that object are expected to agree.
        if (TextUtils.isEmpty(whcode)){
            ToastUtils.showLongToast(R.string.warehouse_toast);
            return;
        }
        String cwhcode = formController.getWarehouse().getCWhCode();
        String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        // Batches are looked up per item, so an item code is required.
        if (TextUtils.isEmpty(cinvcode)) {
            ToastUtils.showShortToast(R.string.Item_code_cannot_empty);
            return;
        }
        JsonObject joparam = new JsonObject();
        joparam.addProperty("cwhcode", cwhcode);
        joparam.addProperty("cinvcode", cinvcode);
        ServerApi.getInvBatch(joparam, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_cbatch)) {
            @Override
            public void onSuccess(JsonObject jo) {
                ReferParser.ReferListParser referParser = new ReferParser.ReferListParser(jo);
                List<Batch> batchList = referParser.parseList("Table", Batch.class);

                // Null and empty results are both treated as no batch. A single batch is applied
                // straight away; the quantity subtotal computed in the list handler is not
                // computed on this path.
                if (batchList == null || batchList.size() == 0) {
                    ToastUtils.showShortToast(R.string.goods_has_no_cbatch);
                    return;
                }
                if (batchList.size() == 1) {
                    Batch batch1 = batchList.get(0);
                    formController.setBatch(batch1);
                    return;
                }
                List<Ritem> itemlist = new ArrayList<>(16);
                // The same pattern is used to parse and to reformat, so a stored value with a
                // trailing time part comes out as its date alone, because parse stops once the
                // pattern is matched.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                for (Batch batch : batchList
                ) {
                    Ritem ritem = new Ritem();
                    ritem.colunm1 = batch.getCbatch();
                    String date = "";
                    // For the date column, pudate wins over otdate when both parse, because it is
                    // applied second. A value that fails to parse keeps whatever was set before
                    // it, and when neither value is present the column stays empty.
                    if (batch.getOtdate() != null) {
                        String datestr1 = batch.getOtdate();
                        try {
                            date = sdf.format(sdf.parse(datestr1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (batch.getPudate() != null) {
                        String datestr2 = batch.getPudate();
                        try {
                            date = sdf.format(sdf.parse(datestr2));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The second column shows the batch quantity as text and the third the date;
                    // the amount and in-warehouse-date headers set below label them.
                    ritem.colunm2 = batch.getIqty() + "";
                    ritem.colunm3 = date;
                    itemlist.add(ritem);
                }
                RItemAdapter adapter = new RItemAdapter(itemlist, R.layout.activity_refer_item_list_view, 1);
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, itemlist);
                bottomSheetFragment.setTitle(activity.getString(R.string.card_cbatch))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.amounts))
                        .setTime(activity.getString(R.string.in_wh_date));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View itemView, int position) {
                        // Totals iquantity over the detail rows for the same item whose cbatch
                        // equals the chosen batch, ignoring case in both comparisons, and stores
                        // the total as the batch's sub before applying the batch. Example: rows
                        // A/B1/3, A/b1/2 and A/B2/5 with B1 chosen give 5.0, stored as the text
                        // 5.0. A chosen batch with an empty code skips every row and leaves 0.0.
                        Double sub = 0.0;
                        for (int i = 0; i < detailRows.size(); i++) {
                            if (detailRows.get(i).get("cinvcode").toString().equalsIgnoreCase(cinvcode)) {
                                if (batchList.get(position).getCbatch().equalsIgnoreCase("")) continue;
                                if (detailRows.get(i).get("cbatch") != null
                                        && detailRows.get(i).get("cbatch")
                                        .toString().equalsIgnoreCase(batchList.get(position).getCbatch())) {
                                    sub += Double.valueOf(detailRows.get(i).get("iquantity").toString());
                                }
                            }
                        }
                        batchList.get(position).setSub(sub + "");
                        formController.setBatch(batchList.get(position));
                        bottomSheetFragment.dismiss();
                    }
                });

                bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    //仓库
    private void openBusTypePicker(String keyTitle) {
        JsonObject paramJo = new JsonObject();
        // The tapped field's text is the warehouse code filter and the name filter is empty;
        // bwhpos and bfilterwhpos are both sent as true.
        paramJo.addProperty("cwhcode", keyTitle);
        paramJo.addProperty("cwhname", "");
        paramJo.addProperty("bwhpos", true);
        paramJo.addProperty("bfilterwhpos", true);

        ServerApi.getWarehouse(paramJo, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {
            @Override
            public void onSuccess(JsonObject jo) {
                ReferParser.ReferListParser referParser = new ReferParser.ReferListParser(jo);
                List<WareHouse> warehouseList = referParser.parseList("Table", WareHouse.class);

                // Exactly one warehouse is applied at once; any other count goes to the list.
                if (warehouseList.size() == 1) {
                    formController.setWarehouse(warehouseList.get(0));
                    return;
                }
                List<Ritem> itemlist = Stream.of(warehouseList)
                        .map((Function<WareHouse, Ritem>) warehouse -> warehouseToItem(warehouse))
                        .collect(Collectors.toList());

                RItemAdapter adapter = new RItemAdapter(itemlist, R.layout.activity_refer_item_list_view);
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, itemlist);
                bottomSheetFragment.setTitle(activity.getString(R.string.wh))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View itemView, int position) {
                        // This list is built without search or postion, so position indexes
                        // warehouseList directly.
                        formController.setWarehouse(warehouseList.get(position));
                        bottomSheetFragment.dismiss();
                    }
                });
                bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            private Ritem warehouseToItem(WareHouse warehouse) {
                Ritem ritem = new Ritem();
                ritem.colunm1 = warehouse.getCWhCode();
                ritem.colunm2 = warehouse.getCWhName();
                return ritem;
            }
        });
    }

    /**
     * 按类型获取检验参照数据，isPending 且只有一条时直接回填，否则弹出选择列表
     *
     * @param type 参照类型，如 CcheckTypeCode、ITestStyle、IDtMethod、IDtstyle
     */
    public void openVendorPicker(String type) {
        // The request carries only the type, and REASON also sends ireasontype 2 as an extra
        // filter.
        JsonObject outjo = new JsonObject();
        outjo.addProperty("type", type);
        if (type.equals("REASON")) {
            outjo.addProperty("ireasontype", "2");
        }
        System.out.print("outjo--->" + outjo.toString());
        QmService.getQmBaseData(outjo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                // The response code must be the string 0; otherwise its msg is shown. Rows are
                // then read from datas.Table1, and a missing datas or an empty Table1 both end
                // with the same no-data toast.
                if (!JsonUtils.getString(jo, "code").equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(jo, "msg"));
                    return;
                }
                System.out.println("jo-->" + jo.toString());
                JsonObject jodata = jo.getAsJsonObject("datas");
                if (jodata == null) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }
                JsonArray jatable1 = JsonUtils.getArray(jodata, "Table1");
                if (jatable1.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }
                // The form is filled directly only when isPending is true and exactly one row came
                // back; otherwise the list is shown, even for a single row. Each case builds the
                // bean for its type from ccode and cname and hands it to the controller, and a
                // type with no case here fills nothing but still returns. Rows must carry both
                // keys: if one is missing, get returns null and the chained getAsString throws.
                if (isPending && jatable1.size() == 1) {
                    switch (type) {
                        case "CcheckTypeCode":
                            ComeCheckBean comeCheckBean = new ComeCheckBean();
                            comeCheckBean.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckBean.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckBean(comeCheckBean);
                            break;
                        // Reason rows are parsed as RejectsCase beans, and the reason name and
                        // code are also written into the creasonname and creasoncode rows.
                        case "REASON":
                            ReferParser.ReferListParser referParser = new ReferParser.ReferListParser(jodata);
                            List<RejectsCase> Ritems = referParser.parseList("Table1", RejectsCase.class);
                            formController.setRejectsCase(Ritems.get(0));
                            formController.setFieldContent(Ritems.get(0).getCname(), "creasonname");
                            formController.setFieldContent(Ritems.get(0).getCcode(), "creasoncode");
                            break;
                        case "ITestStyle":
                            ComeCheckStyle comeCheckStyle = new ComeCheckStyle();
                            comeCheckStyle.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckStyle.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckStyle(comeCheckStyle);
                            // Only ITestStyle, IDtMethod and IBatchCHKResult are passed on to the
                            // listener, both here and in the list handler below.
                            if (listener != null) {
                                listener.onValueSelected("ITestStyle", comeCheckStyle.ccode, comeCheckStyle.cname);
                            }
                            break;
                        case "IDtMethod":
                            ComeCheckMethod comeCheckMethod = new ComeCheckMethod();
                            comeCheckMethod.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckMethod.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckMethod(comeCheckMethod);
                            if (listener != null) {
                                listener.onValueSelected("IDtMethod", comeCheckMethod.ccode, comeCheckMethod.cname);
                            }
                            break;
                        case "IDtstyle":
                            ComeCheckIDtstyle comeCheckIDtstyle = new ComeCheckIDtstyle();
                            comeCheckIDtstyle.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckIDtstyle.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckIdtStyle(comeCheckIDtstyle);
                            break;
                        case "IBatchCHKResult":
                            ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
                            comeCheckCHK.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckCHK.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckChk(comeCheckCHK);
                            if (listener != null) {
                                listener.onValueSelected("IBatchCHKResult", comeCheckCHK.ccode, comeCheckCHK.cname);
                            }
                            break;
                        case "ITestRule":
                            ComeCheckRule comeCheckRule = new ComeCheckRule();
                            comeCheckRule.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckRule.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckRule(comeCheckRule);
                            break;
                        case "idisbreakqtydealtype":
                            ComeCheckISBREAK comeCheckISBREAK = new ComeCheckISBREAK();
                            comeCheckISBREAK.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckISBREAK.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckIsBreak(comeCheckISBREAK);
                            break;
                        case "IFREGBREAKQTYDEALTYPE":
                            ComeCheckBreak comeCheckBreak = new ComeCheckBreak();
                            comeCheckBreak.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckBreak.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckBreak(comeCheckBreak);
                            break;

                        // Project rows are parsed as ComCheck_QMCheckProject beans from the same
                        // datas object, and their code and name go into the cprojectcode and
                        // cprojectname rows as well as to the controller.
                        case "QMCheckProject":
                            jodata = jo.get("datas").getAsJsonObject();
                            ReferParser.ReferListParser referParser_com = new ReferParser.ReferListParser(jodata);
                            List<ComCheck_QMCheckProject> com_Ritems2 = referParser_com.parseList("Table1", ComCheck_QMCheckProject.class);
                            formController.setFieldContent(com_Ritems2.get(0).getCcode(), "cprojectcode");
                            formController.setFieldContent(com_Ritems2.get(0).getCname(), "cprojectname");
                            formController.setQmCheckProject(com_Ritems2.get(0));
                            break;
                        case "QMCheckNormal":
                            ComeCheckQMN comeCheckQMN = new ComeCheckQMN();
                            comeCheckQMN.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckQMN.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            // The standard's code is also written straight into the cchknormalcode
                            // row, in addition to the bean set on the controller.
                            FormConfig.setEdContentByFieldname("cchknormalcode", formController.getFormConfigs(), comeCheckQMN.ccode);
                            formController.setComeCheckQmn(comeCheckQMN);
                            break;
                        case "QMRandorCheck":
                            ComeCheckQMR comeCheckQMR = new ComeCheckQMR();
                            comeCheckQMR.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckQMR.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckQmr(comeCheckQMR);
                            break;
                        case "CCOSTTYPE":
                            ComeCheckCCT comeCheckCCT = new ComeCheckCCT();
                            comeCheckCCT.ccode = jatable1.get(0).getAsJsonObject().get("ccode").getAsString();
                            comeCheckCCT.cname = jatable1.get(0).getAsJsonObject().get("cname").getAsString();
                            formController.setComeCheckCct(comeCheckCCT);
                            break;
                    }
                    // Returning here means a single pending row never also opens the list.
                    return;
                }

                // One item per row, holding code and name. Each item keeps its row index because
                // the list is searchable, and the tap handler reads that index back from the
                // tapped item.
                List<Ritem> itemlist = new ArrayList<>(16);
                for (int i = 0; i < jatable1.size(); i++) {
                    Ritem ritem = new Ritem();
                    ritem.colunm1 = jatable1.get(i).getAsJsonObject().get("ccode").getAsString();
                    ritem.colunm2 = jatable1.get(i).getAsJsonObject().get("cname").getAsString();
                    itemlist.add(ritem);
                }
                for (int i = 0; i < jatable1.size(); i++) {
                    itemlist.get(i).setPostion(i);
                }
                RItemAdapter adapter = new RItemAdapter(itemlist, R.layout.activity_refer_item_list_view);
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, itemlist);
                bottomSheetFragment.setTitle(activity.getString(R.string.comechecktype))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name))
                        .setSearchable(true, activity.getString(R.string.search));
                // The tapped item's postion picks the row in jatable1, so the values filled in
                // belong to the item the user tapped, even when a search has narrowed the list.
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View itemView, int position) {
                        Ritem ritem = (Ritem) adapter.getDataList().get(position);
                        switch (type) {
                            // On this path only the RejectsCase is set; the creasonname and
                            // creasoncode rows are not written here.
                            case "REASON":
                                RejectsCase rejectsCase = new RejectsCase();
                                rejectsCase.setCcode(jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString());
                                rejectsCase.setCname(jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString());
                                formController.setRejectsCase(rejectsCase);
                                break;
                            case "CcheckTypeCode":
                                ComeCheckBean comeCheckBean = new ComeCheckBean();
                                comeCheckBean.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckBean.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckBean(comeCheckBean);
                                break;
                            case "ITestStyle":
                                ComeCheckStyle comeCheckStyle = new ComeCheckStyle();
                                comeCheckStyle.ccode = JsonUtils.getString(jatable1.get(ritem.postion).getAsJsonObject(), "ccode");
                                comeCheckStyle.cname = JsonUtils.getString(jatable1.get(ritem.postion).getAsJsonObject(), "cname");
                                formController.setComeCheckStyle(comeCheckStyle);
                                if (listener != null) {
                                    listener.onValueSelected("ITestStyle", comeCheckStyle.ccode, comeCheckStyle.cname);
                                }
                                break;
                            case "IDtMethod":
                                ComeCheckMethod comeCheckMethod = new ComeCheckMethod();
                                comeCheckMethod.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckMethod.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckMethod(comeCheckMethod);
                                if (listener != null) {
                                    listener.onValueSelected("IDtMethod", comeCheckMethod.ccode, comeCheckMethod.cname);
                                }
                                break;
                            case "IBatchCHKResult":
                                ComeCheckCHK comeCheckCHK = new ComeCheckCHK();
                                comeCheckCHK.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckCHK.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckChk(comeCheckCHK);
                                if (listener != null) {
                                    listener.onValueSelected("IBatchCHKResult", comeCheckCHK.ccode, comeCheckCHK.cname);
                                }
                                break;
                            case "idisbreakqtydealtype":
                            // Both spellings map to the same bean; dispatchFieldAction passes the
                            // lowercase one.
                            case "IDISBREAKQTYDEALTYPE":
                                ComeCheckISBREAK comeCheckISBREAK = new ComeCheckISBREAK();
                                comeCheckISBREAK.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckISBREAK.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckIsBreak(comeCheckISBREAK);
                                break;
                            case "ITestRule":
                                ComeCheckRule comeCheckRule = new ComeCheckRule();
                                comeCheckRule.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckRule.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckRule(comeCheckRule);
                                break;
                            case "IFREGBREAKQTYDEALTYPE":
                                ComeCheckBreak comeCheckBreak = new ComeCheckBreak();
                                comeCheckBreak.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckBreak.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckBreak(comeCheckBreak);
                                break;
                            case "IDtstyle":
                                ComeCheckIDtstyle comeCheckIDtstyle = new ComeCheckIDtstyle();
                                comeCheckIDtstyle.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckIDtstyle.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckIdtStyle(comeCheckIDtstyle);
                                break;

                            case "QMCheckProject":
                                // Rows are parsed again as beans from datas and indexed by the
                                // same postion used for the JSON rows.
                                JsonObject jodataProject = jo.get("datas").getAsJsonObject();
                                ReferParser.ReferListParser referParser_com = new ReferParser.ReferListParser(jodataProject);
                                List<ComCheck_QMCheckProject> com_Ritems2 = referParser_com.parseList("Table1", ComCheck_QMCheckProject.class);
                                formController.setQmCheckProject(com_Ritems2.get(ritem.postion));
                                formController.setFieldContent(com_Ritems2.get(ritem.postion).getCcode(), "cprojectcode");
                                formController.setFieldContent(com_Ritems2.get(ritem.postion).getCname(), "cprojectname");
                                break;
                            case "QMCheckNormal":
                                ComeCheckQMN comeCheckQMN = new ComeCheckQMN();
                                comeCheckQMN.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckQMN.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                FormConfig.setEdContentByFieldname("cchknormalcode", formController.getFormConfigs(), comeCheckQMN.ccode);
                                formController.setComeCheckQmn(comeCheckQMN);
                                break;
                            case "QMRandorCheck":
                                ComeCheckQMR comeCheckQMR = new ComeCheckQMR();
                                comeCheckQMR.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckQMR.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckQmr(comeCheckQMR);
                                break;
                            case "CCOSTTYPE":
                                ComeCheckCCT comeCheckCCT = new ComeCheckCCT();
                                comeCheckCCT.ccode = jatable1.get(ritem.postion).getAsJsonObject().get("ccode").getAsString();
                                comeCheckCCT.cname = jatable1.get(ritem.postion).getAsJsonObject().get("cname").getAsString();
                                formController.setComeCheckCct(comeCheckCCT);
                                break;
                        }
                        // The sheet is closed after any type, including one that has no case.
                        bottomSheetFragment.dismiss();
                    }
                });
                bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * 考察请求明细
     *
     * @param SrcClassCode 单据类型
     * @param cCode        单据号
     */
    public void loadDetail(String SrcClassCode, String cCode) {
        // Requests the DETAIL rows. The voucher type comes from the source class code and
        // sourcetype is 0. The params object carries an empty source code, the inspection code,
        // the vendor name read from the cvenname row, and the inherited secondaryText as the
        // vendor code.
        JsonObject outjo = new JsonObject();
        outjo.addProperty("gettype", "DETAIL");
        outjo.addProperty("vouchertype", SrcClassCode);
        outjo.addProperty("sourcetype", 0);

        JsonObject paramsobj = new JsonObject();
        paramsobj.addProperty("csourcecode", "");
        paramsobj.addProperty("cinspectcode", cCode);
        paramsobj.addProperty("cvenname", FormConfig.getEdContentByFieldname("cvenname", formController.getFormConfigs()));
        paramsobj.addProperty("cvenCode", secondaryText);
        outjo.add("params", paramsobj);
        QmService.getRefer(outjo, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jo) {
                // Same checks as the base-data lookup: code must be 0, datas must be present and
                // body must be non-empty; each failure ends in a toast and nothing is applied.
                if (!JsonUtils.getString(jo, "code").equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(jo, "msg"));
                    return;
                }
                JsonObject joDatas = jo.getAsJsonObject("datas");
                if (joDatas == null) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }
                JsonArray jaBody = JsonUtils.getArray(joDatas, "body");
                if (jaBody.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }

                // Each body row gets copies of fquantity, cdepname and cdepcode under the
                // inquantity, cinspectdepname and cinspectdepcode keys. The rows are Gson objects
                // changed in place, so applyLoadedData receives them with the extra keys.
                JsonArray body = joDatas.get("body").getAsJsonArray();
                for (int i = 0; i < body.size(); i++) {
                    JsonObject rows = body.get(i).getAsJsonObject();
                    rows.addProperty("inquantity",JsonUtils.getString(rows,"fquantity"));
                    rows.addProperty("cinspectdepname",JsonUtils.getString(rows,"cdepname"));
                    rows.addProperty("cinspectdepcode",JsonUtils.getString(rows,"cdepcode"));

                }
                // The whole datas object, body included, goes to the base class to be applied to
                // the form.
                applyLoadedData(joDatas);
            }
        });
    }

    /**
     * Looks up storage positions in the chosen warehouse, filtered by code, and then either
     * applies one position or lets the user pick from a list. The switch on the sheet calls this
     * method again, either with an empty code or with the field's text.
     */
    private void loadPositions(String code, boolean nopro) {
        // The warehouse field must hold non-blank text. As in the batch lookup, the code that is
        // sent comes from the controller's warehouse object, not from the field.
        if (TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cwhcode", formController.getFormConfigs()).trim())) {
            showMessageById(activity, R.string.wh_is_null_cannot_get_postion);
            return;
        }

        String cbatch = FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());
        String cwhcode = formController.getWarehouse().getCWhCode();

        JsonObject joparam = new JsonObject();
        joparam.addProperty("warehouse", cwhcode);
        joparam.addProperty("invcode", "");
        // When sourceTag is barcode, the code is sent as barcode only if positionStart is on in
        // PrefConfig; otherwise no position filter is sent. Any other input is sent as both
        // poscode and posname.
        if (sourceTag.equals("barcode")) {
            if (PrefConfig.getInstance().positionStart) {
                joparam.addProperty("barcode", code);
            }
        } else {
            joparam.addProperty("poscode", code);
            joparam.addProperty("posname", code);
        }
        System.out.println("json--->" + joparam.toString());
        ServerApi.getPosition(joparam, new BaseObserver<JsonObject>(activity, "正在获取货位信息") {
            @Override
            public void onSuccess(JsonObject jo) {

                ReferParser.ReferListParser referParser = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO);
                List<Position> positions = referParser.parseByType(jo);
                System.out.println("货位返回json-->" + jo.toString());
                // An empty result always shows a toast; what happens next depends on isPending.
                if (positions.size() == 0) {
                    ToastUtils.showShortToast(R.string.postion_isnull);
                }
                // While pending, zero positions store an empty Position and exactly one position
                // is applied directly. When not pending, or when two or more positions come back,
                // the list opens.
                if (isPending) {
                    if (positions.size() == 0) {
                        formController.setCurrentPosition(new Position());
                        return;
                    } else if (positions.size() == 1) {
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(positions.get(0));
                                break;
                            default:
                                formController.setCurrentPosition(positions.get(0));
                        }
                        return;
                    }
                }

                List<Ritem> itemlist = new ArrayList<>(16);
                for (Position position : positions
                ) {
                    Ritem ritem = new Ritem();
                    ritem.colunm1 = position.posiCode;
                    // The name carries the summed quantity in brackets when there is one: name A1
                    // with sum 12 reads A1(12). The position's batch goes in the third column.
                    if (!TextUtils.isEmpty(position.posiSumNum)) {
                        ritem.colunm2 = position.posiName + "(" + position.posiSumNum + ")";
                    } else {
                        ritem.colunm2 = position.posiName;
                    }
                    ritem.colunm3 = position.cBatch;
                    itemlist.add(ritem);
                }
                RItemAdapter adapter = new RItemAdapter(itemlist, R.layout.activity_refer_item_list_view, 1);
                BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, itemlist);
                bottomSheetFragment.setTitle(activity.getString(R.string.postion))
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name))
                        .setTime(activity.getString(R.string.card_cbatch))
                        .setShowSwitch(true);
                // 勾选时以空编码重新查询，取消勾选时按当前内容查询
                bottomSheetFragment.setCheckedListener((buttonView, isChecked) -> {
                    // The current sheet is dismissed before the reload, and a reload that reaches
                    // the list opens a new sheet of its own.
                    bottomSheetFragment.dismiss();
                    if (isChecked) {
                        loadPositions("", true);
                    } else {
                        loadPositions(content, false);
                    }
                });
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View itemView, int position) {
                        // position is used directly as the index into positions, because no search
                        // or postion is set up on this sheet.
                        switch (fieldName) {
                            case "cposition":
                                formController.setCurrentPosition(positions.get(position));
                                break;
                            default:
                                formController.setCurrentPosition(positions.get(position));
                        }
                        bottomSheetFragment.dismiss();
                    }
                });
                bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }
}
