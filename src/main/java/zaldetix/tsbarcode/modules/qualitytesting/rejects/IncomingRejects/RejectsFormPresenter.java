/*
 * Handles taps on fields of the incoming rejects form. dispatchFieldAction checks the inherited
 * fieldName and opens the matching lookup: a refer query by check code, a reason or scrap-disposal
 * list, a department list or a date dialog. Each server lookup replies asynchronously through a
 * BaseObserver. On success it writes codes and names into form fields via formController, or
 * passes the data to requestCallback, resultCallback or the local RejectsSelectionListener.
 * Single-row results are often filled without a picker. Multi-row results go into a searchable
 * BottomSheetFragment, whose item click maps back to the source row through an index stored on
 * each item.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.RejectsCase;
import zaldetix.tsbarcode.business.bean.RejectsHandlingMethod;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.net.api.inventory.InventoryService;
import zaldetix.tsbarcode.communication.net.api.qm.QmService;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.LoginDatePicker;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Field actions for the incoming rejects form. It opens pickers for check code, reason, handling
 * method, department and date, and writes the choice back through formController.
 */
public class RejectsFormPresenter extends ReferFieldHelper {

    /**
     * Lets the owning screen react when a handling method is chosen or when the cdiminvname field
     * is tapped.
     */
    interface RejectsSelectionListener {
        /**
         * @param data 不合格处理方式数据
         */
        void onHandlingMethodSelected(RejectsHandlingMethod data);

        /**
         * dispatchFieldAction passes the tapped field's name, cdiminvname, as the argument.
         */
        void onCheckCodeSelected(String code);
    }


    /**
     * Stays null until set; each call site checks for null before using it.
     */
    private RejectsSelectionListener rejectsListener;   //不合格处理方式选择及字段刷新监听

    /**
     * One listener serves both callbacks; a later call replaces the earlier one.
     */
    public void setRejectsHandlingMethodListener(RejectsSelectionListener listener) {
        this.rejectsListener = listener;
    }



    public RejectsFormPresenter() {

    }

    public RejectsFormPresenter(AppCompatActivity activity, FormFiller controller) {
        super(activity, controller);

    }

    /**
     * 按检验单号获取参照数据
     *
     * @param code
     */
    public void openFieldPicker(String code) {

        // Builds the refer request, e.g. in head mode {gettype:List, vouchertype:106,
        // sourcetype:0, params:{ccheckcode:code}}; any other mode sends DETAIL instead of List.
        JsonObject json = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            json.addProperty("gettype", "List");
        } else {
            json.addProperty("gettype", "DETAIL");
        }
        json.addProperty("vouchertype", "106");
        json.addProperty("sourcetype", "0");
        JsonObject params = new JsonObject();
        json.add("params", params);
        params.addProperty("ccheckcode", code);

        // The reply arrives later, and dataMode is read again inside onSuccess, so a mode change
        // before the reply alters which branch runs.
        InventoryService.queryRefer(json, new BaseObserver<JsonObject>(activity) {

            @Override
            public void onSuccess(JsonObject response) {
                String code = JsonUtils.getString(response, "code");
                // Any code other than "0" counts as failure: the server's msg is shown and nothing
                // is filled.
                if (!code.equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                } else {

                    JsonObject datas = response.getAsJsonObject("datas");

                    if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {

                        JsonArray headElements = JsonUtils.getArray(datas, "list");
                        // The head rows are stored before either path below is taken, so they are
                        // already in BusinessState whether the callback fires or the list screen
                        // opens.
                        BusinessState.getInstance().setHeaderJson(headElements);

                        // 只有一条记录且有回调时直接回调，不弹出选择页面
                        if (headElements.size() == 1 && requestCallback != null) {
                            // Uses the same request code 41 as startActivityForResult below, so
                            // both paths end in the same result handling.
                            requestCallback.onResultSelected(41);
                            return;
                        }

                        // With zero or several rows, or no requestCallback, ReferListAct shows the
                        // list and its result returns to the activity under request code 41.
                        Intent intent = new Intent(activity, ReferListAct.class);
                        RFConfig rfConfig = new RFConfig("ccode", "cvencode");
                        intent.putExtra("rfconfig", rfConfig);
                        activity.startActivityForResult(intent, 41);
                    }

                    // Checked separately from HEAD: body mode fills rows directly through
                    // applyLoadedData, and any other BillPart value does nothing.
                    if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                        applyLoadedData(datas);
                    }
                }
            }
        });

    }

    /**
     * 入库数量和件数为空时用处置数量和件数填充
     *
     * @param allData
     */
    @Override
    protected void applyLoadedData(JsonObject allData) {

        // datas must contain body or head as an array; body is preferred when both are present.
        JsonArray values = allData.has("body") ? allData.get("body").getAsJsonArray() : allData.get("head").getAsJsonArray();

        for (int i = 0; i < values.size(); i++) {
            JsonObject value = values.get(i).getAsJsonObject();
            // A missing or JSON-null inquantity is copied from fdisquantity, e.g. {fdisquantity:5}
            // becomes {fdisquantity:5, inquantity:5}. An existing inquantity, even 0, is kept, and
            // if fdisquantity is absent too Gson stores JsonNull.
            if (!value.has("inquantity") || value.get("inquantity").isJsonNull()) {
                value.add("inquantity", value.get("fdisquantity"));
            }

            if (!value.has("innum") || value.get("innum").isJsonNull()) {
                value.add("innum", value.get("fdisnum"));
            }
        }

        // The rows were edited in place, so allData already carries the filled values when it is
        // passed on together with the row array.
        if (resultCallback != null) {
            resultCallback.onJsonResult(allData, values);
        }
    }

    /**
     * 不合格原因/处理方式选择列表
     *
     * @param type
     */
    public void openVendorPicker(final String type) {

        // type selects the server table; only REASON adds the ireasontype filter set to 1.
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        if (type.equals("REASON"))
            json.addProperty("ireasontype", "1");

        QmService.getQmBaseData(json, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject response) {
                String code = JsonUtils.getString(response, "code");
                if (!code.equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                } else {

                    JsonObject datas = response.getAsJsonObject("datas");
                    // Gson returns null for a missing datas key, which shows the no-data message
                    // instead of a list.
                    if (datas == null) {
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                    } else {
                        JsonArray reasonTypeTable = JsonUtils.getArray(datas, "Table1");

                        if (reasonTypeTable.size()==0) {
                            ToastUtils.showLongToast(R.string.not_getting_order_data);
                        } else {

                            // 只有一条记录时直接填入
                            if (isPending && reasonTypeTable.size() == 1){
                                // This branch returns after the switch, so a type other than
                                // REASON or QMScrapDispose fills nothing and opens no sheet.
                                switch (type){
                                    case "REASON":
                                        // Parses the whole Table1 into beans and applies row 0 to
                                        // the stored reject case and to both the name and code
                                        // fields.
                                        List<RejectsCase> rejectsReason = new ReferParser.ReferListParser(datas).parseList("Table1", RejectsCase.class);
                                        formController.setRejectsCase(rejectsReason.get(0));
                                        formController.setFieldContent(rejectsReason.get(0).getCname(), "creasonname");
                                        formController.setFieldContent(rejectsReason.get(0).getCcode(), "creasoncode");
                                        break;
                                    case "QMScrapDispose":
                                        List<RejectsHandlingMethod> rejectsHandlingMethod = new ReferParser.ReferListParser(datas).parseList("Table1", RejectsHandlingMethod.class);
                                        formController.setRejectsHandlingMethod(rejectsHandlingMethod.get(0));
                                        formController.setFieldContent(rejectsHandlingMethod.get(0).getCcode(), "cscrapdiscode");
                                        // The idisposeflow field receives the flow's name, not a
                                        // code.
                                        formController.setFieldContent(rejectsHandlingMethod.get(0).getIdisposeflowname(), "idisposeflow");
                                        formController.setFieldContent(rejectsHandlingMethod.get(0).getCname(), "cscrapdisname");
                                        // The listener is told only after all three disposal
                                        // fields have been written.
                                        if (rejectsListener!=null){
                                            rejectsListener.onHandlingMethodSelected(rejectsHandlingMethod.get(0));
                                        }
                                        break;
                                }
                                return;

                            }


                            // Each Table1 row becomes a code/name item; a row without ccode or
                            // cname fails here.
                            final List<Ritem> ritems = new ArrayList<Ritem>(16);


                            for (int i = 0; i < reasonTypeTable.size(); i++) {
                                Ritem record = new Ritem();
                                record.colunm1 = reasonTypeTable.get(i).getAsJsonObject().get("ccode").getAsString();
                                record.colunm2 = reasonTypeTable.get(i).getAsJsonObject().get("cname").getAsString();

                                ritems.add(record);
                            }

                            // Each item records its Table1 index. The click handler reads this
                            // stored index, not the adapter position, to pick the parsed row, so
                            // the two may differ without breaking the mapping.
                            for (int i = 0; i < reasonTypeTable.size(); i++) {
                                ritems.get(i).setPostion(i);
                            }


                            final RItemAdapter adapter = new RItemAdapter(ritems, R.layout.activity_refer_item_list_view);
                            final BottomSheetFragment sheet = new BottomSheetFragment(adapter, ritems);
                            // Both REASON and QMScrapDispose lists use the same title string.
                            sheet.setTitle(activity.getString(R.string.comechecktype))
                                    .setCode(activity.getString(R.string.string_code))
                                    .setName(activity.getString(R.string.string_name))
                                    .setSearchable(true, activity.getString(R.string.search));
                            adapter.setOnRvItemClickListener(new ItemSelectListener() {
                                @Override
                                public void onItemSelect(View view, int position) {
                                    Ritem skipData = (Ritem) adapter.getDataList().get(position);

                                    switch (type){
                                        case "REASON":
                                            // Table1 is parsed again on each click. postion
                                            // indexes correctly because the items were built from
                                            // the same Table1 in the same order.
                                            List<RejectsCase> rejectsReason = new ReferParser.ReferListParser(datas).parseList("Table1", RejectsCase.class);
                                            formController.setRejectsCase(rejectsReason.get(skipData.postion));
                                            formController.setFieldContent(rejectsReason.get(skipData.postion).getCname(), "creasonname");
                                            formController.setFieldContent(rejectsReason.get(skipData.postion).getCcode(), "creasoncode");
                                            break;
                                        case "QMScrapDispose":
                                            List<RejectsHandlingMethod> rejectsHandlingMethod = new ReferParser.ReferListParser(datas).parseList("Table1", RejectsHandlingMethod.class);
                                            formController.setRejectsHandlingMethod(rejectsHandlingMethod.get(skipData.postion));
                                            formController.setFieldContent(rejectsHandlingMethod.get(skipData.postion).getCcode(), "cscrapdiscode");
                                            formController.setFieldContent(rejectsHandlingMethod.get(skipData.postion).getIdisposeflowname(), "idisposeflow");
                                            formController.setFieldContent(rejectsHandlingMethod.get(skipData.postion).getCname(), "cscrapdisname");
                                            if(rejectsListener!=null){
                                                rejectsListener.onHandlingMethodSelected(rejectsHandlingMethod.get(skipData.postion));
                                            }
                                            break;
                                    }
                                    // The sheet closes after any click, even when the type matched
                                    // no case.
                                    sheet.dismiss();
                                }
                            });

                            sheet.show(activity.getSupportFragmentManager(), "dialog");

                        }
                    }


                }
            }
        });


    }

    /**
     * 部门选择列表
     *
     * @param pid
     * @param depName
     */
    private void openDepartmentPicker(String pid, String depName) {

        JsonObject json = new JsonObject();
        // dispatchFieldAction passes the field's current content as the code filter and an empty
        // name.
        json.addProperty("deptmentcode", pid);
        json.addProperty("deptmentname", depName);

        ServerApi.getDepartment(json, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_department_information)) {
            @Override
            public void onSuccess(JsonObject response) {


                System.out.println("jo-->"+response.toString());


                // Reads the top-level Table array directly; unlike the other lookups there is no
                // code check and no datas wrapper.
                List<Department> department = new ReferParser.ReferListParser(response).parseList("Table", Department.class);
                if (department.size() == 0) {
                    ToastUtils.showLongToast(R.string.has_no_depart);
                } else {

                    // A single department is filled without showing the sheet, whatever
                    // isPending is.
                    if (department.size() == 1) {
                        // The department bean is stored before the two text fields here, the
                        // reverse of the order used in the click handler below.
                        formController.setDepartment(department.get(0));
                        formController.setFieldContent(department.get(0).getCDepCode(), "cdepcode");
                        formController.setFieldContent(department.get(0).getCDepName(), "cdepname");

                    } else {

                        final List<Ritem> ritems = new ArrayList<Ritem>(16);

                        for (Department dep : department) {
                            Ritem record = new Ritem();
                            record.colunm1 = dep.getCDepCode();
                            record.colunm2 = dep.getCDepName();
                            ritems.add(record);
                        }
                        // Stores each item's index into department, as in the reason sheet, so
                        // filtered positions still map to the right department.
                        for (int i = 0; i < department.size(); i++) {
                            ritems.get(i).setPostion(i);
                        }

                        final RItemAdapter adapter = new RItemAdapter(ritems, R.layout.activity_refer_item_list_view);
                        final BottomSheetFragment sheet = new BottomSheetFragment(adapter, ritems);
                        sheet.setTitle(activity.getString(R.string.card_depart))
                                .setCode(activity.getString(R.string.string_code))
                                .setName(activity.getString(R.string.string_name))
                                .setSearchable(true, activity.getString(R.string.find_depart));
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View itemView, int position) {
                                Ritem skipData = (Ritem) adapter.getDataList().get(position);
                                // department is the list captured from onSuccess; the stored
                                // postion indexes into it rather than into the adapter's possibly
                                // shorter list.
                                formController.setFieldContent(department.get(skipData.postion).getCDepCode(), "cdepcode");
                                formController.setFieldContent(department.get(skipData.postion).getCDepName(), "cdepname");
                                formController.setDepartment(department.get(skipData.postion));
                                sheet.dismiss();
                            }
                        });

                        sheet.show(activity.getSupportFragmentManager(), "dialog");
                    }

                }
            }
        });
    }

    /**
     * 日期选择
     */
    private void openProjectClassPicker() {
        // The dialog's date callback is forwarded to onDatePicked.
        LoginDatePicker datePicker = new LoginDatePicker(activity, (view, year, monthOfYear, dayOfMonth) -> onDatePicked(view, year, monthOfYear, dayOfMonth));
        datePicker.showDialog();
    }

    private void onDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The target field is read when the date is picked, not when the dialog opened, so the
        // current selection receives the date.
        List<FormConfig> fields = formController.getFormConfigs();
        int selectedIndex = formController.getSelectedIndex();

        FormConfig field;
        // A negative selectedIndex means no field is selected, and the picked date is dropped.
        if (selectedIndex >= 0) {
            field = fields.get(selectedIndex);

            // 输出选择的日期
            LocalDate date = LocalDate.of(year, monthOfYear + 1, dayOfMonth);

            // DatePicker months count from zero, hence the +1 above. LocalDate.toString gives ISO
            // form, e.g. year Y, month 0, day 5 becomes Y-01-05.
            String content = date.toString();
            field.setEdContent(content);
            // Only the edited row is redrawn.
            formController.getAdapter().notifyItemChanged(selectedIndex);

            // 通知日期监听填充表格数据
            if (dateListener != null && dateListener.getInvQuality()) {
                // Fires only when getInvQuality returns true, passing the field name, the ISO text
                // and the form adapter.
                dateListener.onDateChanged(field.getFieldname(), content, formController.getAdapter());
            }
        }
    }


    @Override
    public void dispatchFieldAction() {

        // TextUtils.isEmpty also covers null, so a tap with no field name does nothing.
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }

        // 部门字段不走通用处理
        if(!fieldName.equals("cdepname") && !fieldName.equals("cdepcode")){
            // For every other field the superclass handling runs before the switch, so both can
            // act on the same tap.
            super.dispatchFieldAction();
        }

        // Field names not listed below get only the superclass handling.
        switch (fieldName) {
            case "ddimvdate":
                openProjectClassPicker();
                break;

            case "cdepname":
            case "cdepcode":
                // content is the tapped field's current text and is used as the department code
                // filter.
                openDepartmentPicker(content, "");
                break;
            case "creasoncode":
            case "creasonname":
                openVendorPicker("REASON");
                break;
            case "cscrapdiscode":
            case "cscrapdisname":
                openVendorPicker("QMScrapDispose");
                break;
            case "ccheckcode":
                // Queries refer data for the check code typed in the field.
                openFieldPicker(content);
                break;
            case "cdiminvname": // 通知监听刷新其他字段
                if (rejectsListener != null) {
                    rejectsListener.onCheckCodeSelected(fieldName);
                }
                break;
        }

    }



}
