/*
 * Handles taps on fields of the product-rejects form: each tapped field name is routed to a date
 * dialog, a department list, a quality base-data list or a refer query, and the chosen values are
 * written back through formController. Network replies arrive in BaseObserver callbacks. One
 * result is applied directly where allowed; several results go to a bottom sheet whose click
 * handler applies the picked row. fieldName, content, dataMode and isPending are read from the
 * parent's state when dispatchFieldAction runs. Other results leave through the parent's callbacks
 * (requestCallback, resultCallback, dateListener) and through FieldChangeListener, once
 * setListener has been called.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.ProductsRejects;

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
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.net.api.inventory.InventoryService;
import zaldetix.tsbarcode.communication.net.api.qm.QmService;
import zaldetix.tsbarcode.communication.api.ServerApi;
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
 * 不合格品表单字段处理类
 */
public class RejectsFieldHandler extends ReferFieldHelper {

    /**
     * Receives events that the form owner handles itself. It stays null until setListener is
     * called, and every use checks for null, so no event fires without a listener.
     */
    private FieldChangeListener listener;

    /**
     * onValueChanged fires only for the cdiminvname field. onHandlingMethodSelected fires after a
     * scrap-disposal row is applied, whether the user picked it or it was applied automatically.
     */
    interface FieldChangeListener {
        void onValueChanged(String fieldName);
        void onHandlingMethodSelected(RejectsHandlingMethod method);
    }

    public void setListener(FieldChangeListener listener) {
        this.listener = listener;
    }

    public RejectsFieldHandler() {
    }

    public RejectsFieldHandler(AppCompatActivity activity, FormFiller formFillerHelper) {
        super(activity, formFillerHelper);
    }

    /**
     * Routes the tapped field (fieldName, with its current text in content). The parent's dispatch
     * runs first for every field except the two department fields, so those get only the
     * department lookup here. Other fields, such as ddimvdate, get both the parent's handling and
     * the case below. Field names not listed get only the parent's handling.
     */
    @Override
    public void dispatchFieldAction() {
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }

        if (!fieldName.equals("cdepname") && !fieldName.equals("cdepcode")) {
            super.dispatchFieldAction();
        }

        switch (fieldName) {
            case "ddimvdate":
                openProjectClassPicker();
                break;
            case "cdepname":
            case "cdepcode":
                // The field's current text is sent as the department code filter and the name
                // filter is left empty, whether the code field or the name field was tapped.
                openDepartmentPicker(content, "");
                break;

            case "creasoncode":
            case "creasonname":
                // Both fields of each pair open the same list, so choosing one row fills code and
                // name together.
                openVendorPicker("REASON");
                break;
            case "cscrapdiscode":
            case "cscrapdisname":
                openVendorPicker("QMScrapDispose");
                break;
            case "ccheckcode":
                openFieldPicker(content);
                break;
            case "cdiminvname":
                if(listener!=null)
                {
                    listener.onValueChanged(fieldName);
                }
                break;
        }
    }

    private void openProjectClassPicker() {
        // The picked date is handed to onDatePicked, which writes it into the form row that is
        // currently selected.
        LoginDatePicker mDialog = new LoginDatePicker(activity, (view1, year, mMonth, mDay) -> {
            onDatePicked(view1, year, mMonth, mDay);
        });

        mDialog.showDialog();
    }

    /**
     * Writes the picked date into the form row at the selected index and refreshes only that row
     * in the adapter. A negative index means no row is selected, and the pick is dropped.
     */
    private void onDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        List<FormConfig> data = formController.getFormConfigs();
        int position = formController.getSelectedIndex();
        // 确保选中的字段位置有效
        if (position >= 0) {
            FormConfig item = data.get(position);
            // DatePicker months start at 0, so 1 is added: index 0 becomes month 1.
            // LocalDate.toString yields ISO year-month-day text with a two-digit month and day.
            String date = LocalDate.of(year,
                    monthOfYear + 1, dayOfMonth).toString();
            item.setEdContent(date);
            formController.getAdapter().notifyItemChanged(position);
            // 检查日期字段是否满足联动条件
            if (dateListener != null && dateListener.getInvQuality()) {
                // 更新相关日期字段
                dateListener.onDateChanged(item.getFieldname(), date, formController.getAdapter());
            }
        }
    }


    /**
     * Queries refer data for the given check code through InventoryService. For the head the
     * request asks for "List"; for any other bill part it asks for "DETAIL". Head results are
     * stored in BusinessState and then either passed on at once or shown in ReferListAct. Body
     * results go to applyLoadedData.
     */
    public void openFieldPicker(String ccheckcode) {
        JsonObject condition = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            condition.addProperty("gettype", "List");
        } else {
            condition.addProperty("gettype", "DETAIL");
        }
        condition.addProperty("vouchertype", "107");
        condition.addProperty("sourcetype", "0");
        JsonObject params = new JsonObject();
        condition.add("params", params);
        params.addProperty("ccheckcode", ccheckcode);
        InventoryService.queryRefer(condition, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                if (JsonUtils.getString(json, "code").equals("0")) {
                    JsonObject jo = json.getAsJsonObject("datas");
                    if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                        JsonArray headJArray = JsonUtils.getArray(jo, "list");
                        // Stored before the path is chosen, so the direct callback and
                        // ReferListAct can both read the same array.
                        BusinessState.getInstance().setHeaderJson(headJArray);
                        // With exactly one row and a requestCallback present, the list screen is
                        // skipped and request code 41 is reported straight away. Otherwise
                        // ReferListAct opens under the same code 41.
                        if (headJArray.size() == 1 && requestCallback != null) {
                            requestCallback.onResultSelected(41);
                        } else {
                            Intent intent = new Intent(activity, ReferListAct.class);
                            intent.putExtra("rfconfig", new RFConfig(
                                    "ccode", "cvencode"
                            ));
                            activity.startActivityForResult(intent, 41);
                        }
                    }

                    // This is a separate check rather than an else, so a reply for a bill part
                    // that is neither HEAD nor BODY is dropped after the code check.
                    if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                        applyLoadedData(jo);
                    }
                } else {
                    // Any code other than "0" shows the server's msg text and leaves the form
                    // unchanged.
                    ToastUtils.showLongToast(JsonUtils.getString(json, "msg"));
                }
            }
        });
    }




    /**
     * Takes the "body" array when the reply has one, otherwise "head", and fills gaps in each row
     * before passing the reply on. A row whose inquantity is missing or JSON null gets
     * fdisquantity, and innum gets fdisnum the same way. For example, a row with fdisquantity 5
     * and no inquantity leaves with inquantity 5. The rows are Gson objects inside jo, so the
     * edits show through both arguments handed to resultCallback.
     */
    @Override
    protected void applyLoadedData(JsonObject jo) {
        JsonArray details = null;
        if(jo.has("body")) {
            details = jo.get("body").getAsJsonArray();
        }else
        {
            details = jo.get("head").getAsJsonArray();
        }

        for (int i = 0; i < details.size(); i++) {
            JsonObject detailItem = details.get(i).getAsJsonObject();
            if(!detailItem.has("inquantity") || detailItem.get("inquantity").isJsonNull())
                detailItem.add("inquantity",detailItem.get("fdisquantity"));

            if(!detailItem.has("innum") || detailItem.get("innum").isJsonNull())
                detailItem.add("innum",detailItem.get("fdisnum"));
        }
        

        // With no resultCallback, the rows are filled but not delivered anywhere.
        if (resultCallback != null) {
            resultCallback.onJsonResult(jo, details);

        }

    }


    /**
     * Loads quality base data of the given type (REASON for reject reasons, QMScrapDispose for
     * scrap disposal) and applies one row of its Table1 to the form. Only REASON adds ireasontype
     * 1 to the request. A reply with no datas or an empty Table1 shows a toast and changes
     * nothing.
     */
    public void openVendorPicker(String type) {

        JsonObject condition = new JsonObject();

        condition.addProperty("type", type);
        if (type.equals("REASON")) {
            condition.addProperty("ireasontype", "1");
        }

        QmService.getQmBaseData(condition, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                if (JsonUtils.getString(json, "code").equals("0")) {
                    JsonObject jo = json.getAsJsonObject("datas");
                    if (jo == null) {
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    JsonArray headJArray = JsonUtils.getArray(jo, "Table1");
                    if (headJArray.size() == 0) {
                        ToastUtils.showLongToast(R.string.not_getting_order_data);
                        return;
                    }
                    // A row is applied automatically only when isPending is set and exactly one
                    // row came back. In every other case, including a single row while isPending
                    // is false, the user picks from the bottom sheet.
                    if (isPending && headJArray.size() == 1) {
                        switch (type) {
                            case "REASON":
                                ReferParser.ReferListParser<RejectsCase> listParser = new ReferParser.ReferListParser(jo);
                                List<RejectsCase> datas = listParser.parseList("Table1", RejectsCase.class);
                                formController.setRejectsCase(datas.get(0));
                                formController.setFieldContent(datas.get(0).getCname(), "creasonname");
                                formController.setFieldContent(datas.get(0).getCcode(), "creasoncode");
                                break;
                            case "QMScrapDispose":
                                ReferParser.ReferListParser<RejectsHandlingMethod> listParser1 = new ReferParser.ReferListParser(jo);
                                List<RejectsHandlingMethod> datas1 = listParser1.parseList("Table1", RejectsHandlingMethod.class);
                                formController.setRejectsHandlingMethod(datas1.get(0));
                                formController.setFieldContent(datas1.get(0).getCcode(), "cscrapdiscode");
                                // The disposal flow name goes into idisposeflow alongside the code
                                // and name. After that, the listener receives the whole method
                                // bean.
                                formController.setFieldContent(datas1.get(0).getIdisposeflowname(), "idisposeflow");
                                formController.setFieldContent(datas1.get(0).getCname(), "cscrapdisname");
                                if(listener!=null)
                                {
                                    listener.onHandlingMethodSelected(datas1.get(0));
                                }
                                break;
                        }
                    } else {
                        // Each sheet row shows ccode and cname. setPostion records the row's index
                        // in Table1 so the click handler can find the matching parsed bean.
                        List<Ritem> rlist = new ArrayList<Ritem>(16);
                        for (int i = 0; i < headJArray.size(); i++) {
                            Ritem colunmitem = new Ritem();
                            colunmitem.colunm1 = headJArray.get(i).getAsJsonObject().get("ccode").getAsString();
                            colunmitem.colunm2 = headJArray.get(i).getAsJsonObject().get("cname").getAsString();
                            rlist.add(colunmitem);
                        }
                        for (int i = 0; i < headJArray.size(); i++) {
                            rlist.get(i).setPostion(i);
                        }
                        // The sheet is searchable, so the click handler reads the row from the
                        // adapter's current list and uses its stored index, not the click
                        // position, to look up Table1.
                        RItemAdapter adapter = new RItemAdapter(rlist, R.layout.activity_refer_item_list_view);
                        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, rlist);
                        bottomSheetFragment
                                .setTitle(activity.getString(R.string.comechecktype))
                                .setCode(activity.getString(R.string.string_code))
                                .setName(activity.getString(R.string.string_name))
                                .setSearchable(true, activity.getString(R.string.search));
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View view, int position) {
                                Ritem computerAd = (Ritem) adapter.getDataList().get(position);

                                switch (type) {
                                    case "REASON":
                                        // Table1 is parsed again on every click from the reply jo
                                        // captured by this handler.
                                        ReferParser.ReferListParser<RejectsCase> listParser = new ReferParser.ReferListParser(jo);
                                        List<RejectsCase> datas = listParser.parseList("Table1", RejectsCase.class);
                                        formController.setRejectsCase(datas.get(computerAd.postion));
                                        formController.setFieldContent(datas.get(computerAd.postion).getCname(), "creasonname");
                                        formController.setFieldContent(datas.get(computerAd.postion).getCcode(), "creasoncode");
                                        break;
                                    case "QMScrapDispose":
                                        ReferParser.ReferListParser<RejectsHandlingMethod> listParser1 = new ReferParser.ReferListParser(jo);
                                        List<RejectsHandlingMethod> datas1 = listParser1.parseList("Table1", RejectsHandlingMethod.class);
                                        formController.setRejectsHandlingMethod(datas1.get(computerAd.postion));
                                        formController.setFieldContent(datas1.get(computerAd.postion).getCcode(), "cscrapdiscode");
                                        formController.setFieldContent(datas1.get(computerAd.postion).getIdisposeflowname(), "idisposeflow");
                                        formController.setFieldContent(datas1.get(computerAd.postion).getCname(), "cscrapdisname");
                                        if(listener!=null)
                                        {
                                            listener.onHandlingMethodSelected(datas1.get(computerAd.postion));
                                        }
                                        break;
                                }

                                // The sheet closes after the row has been applied.
                                bottomSheetFragment.dismiss();
                            }
                        });
                        bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                } else {
                    ToastUtils.showLongToast(JsonUtils.getString(json, "msg"));
                }
            }


        });
    }

    /**
     * Looks up departments filtered by code and name through ServerApi, showing a loading message
     * while it waits. No match shows a toast, and one match is applied at once. Several matches
     * open a bottom sheet that has no search. On both applying paths the Department bean and the
     * cdepcode and cdepname fields are set together.
     */
    public void openDepartmentPicker(String cdepcode, String cdepname) {
        JsonObject param = new JsonObject();

        param.addProperty("deptmentcode", cdepcode);
        param.addProperty("deptmentname", cdepname);
        ServerApi.getDepartment(param, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_department_information)) {
            @Override
            public void onSuccess(JsonObject Jo) {

                // Prints the raw reply to standard output.
                System.out.println("jo-->" + Jo.toString());
                ReferParser.ReferListParser<Department> listParser = new ReferParser.ReferListParser(Jo);
                // This reply is read from "Table", not Table1, and there is no code check before
                // parsing.
                List<Department> departments = listParser.parseList("Table", Department.class);
                if (departments.size() == 0) {
                    ToastUtils.showLongToast(R.string.has_no_depart);
                    return;
                }
                if (departments.size() == 1) {
                    formController.setDepartment(departments.get(0));
                    formController.setFieldContent(departments.get(0).getCDepCode(), "cdepcode");
                    formController.setFieldContent(departments.get(0).getCDepName(), "cdepname");
                } else {
                    List<Ritem> rlist = new ArrayList<Ritem>(16);
                    for (Department department : departments) {
                        Ritem colunmitem = new Ritem();
                        colunmitem.colunm1 = department.getCDepCode();
                        colunmitem.colunm2 = department.getCDepName();
                        rlist.add(colunmitem);
                    }
                    // The index stored on each row maps a clicked row back into departments, which
                    // the click handler captures.
                    for (int i = 0; i < departments.size(); i++) {
                        rlist.get(i).setPostion(i);
                    }
                    RItemAdapter adapter = new RItemAdapter(rlist, R.layout.activity_refer_item_list_view);
                    BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(adapter, rlist);
                    bottomSheetFragment
                            .setTitle(activity.getString(R.string.card_depart))
                            .setCode(activity.getString(R.string.string_code))
                            .setName(activity.getString(R.string.string_name));
                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int position) {
                            Ritem computerAd = (Ritem) adapter.getDataList().get(position);
                            formController.setFieldContent(departments.get(computerAd.postion).getCDepCode(), "cdepcode");
                            formController.setFieldContent(departments.get(computerAd.postion).getCDepName(), "cdepname");
                            formController.setDepartment(departments.get(computerAd.postion));
                            bottomSheetFragment.dismiss();
                        }
                    });
                    bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        });
    }


}
