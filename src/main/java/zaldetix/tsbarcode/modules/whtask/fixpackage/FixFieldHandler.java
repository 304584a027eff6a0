/*
 * Handles field actions on the packing form. dispatchFieldAction routes on the inherited fieldName
 * and content to one of two things: a local bottom sheet for choosing the packing occasion, or
 * remote queries for source bills, delivery notes and sales orders. Each query callback checks
 * whether the head or the body is being edited. In head mode the rows go to BusinessState and are
 * either pulled in through requestCallback when a typed code matches one row, or shown in
 * ReferListAct under request code 101, 102 or 103. In body mode the response goes to
 * applyLoadedData, and openFieldPicker must run first if a delivery-note lookup is to send the
 * occasion.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.fixBean;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.net.api.boxup.BoxUpService;
import zaldetix.tsbarcode.communication.saleout2.SaleOutHelper;
import zaldetix.tsbarcode.modules.common.BarcodeInfo;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class FixFieldHandler extends ReferFieldHelper {
    /**
     * Occasion text that openDepartmentPicker uses in body mode instead of the form's ioccasion
     * field. It stays empty until openFieldPicker sets it.
     */
    private String selectedValue = "";

    public FixFieldHandler() {

    }

    FixFieldHandler(AppCompatActivity _activity, FormFiller formFill) {
        super(_activity, formFill);
    }

    /**
     * Only records the value and opens nothing; openDepartmentPicker reads it later for
     * delivery-note lookups in body mode.
     */
    void openFieldPicker(String value) {
        this.selectedValue = value;
    }

    /**
     * Optional; when it is null, the IsAllowMixed case does nothing beyond the base class
     * handling.
     */
    private FieldListener listener;

    public void setListener(FieldListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatchFieldAction() {
        // There is nothing to route without a field name, so the base action is skipped as well.
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        // The base class handling runs first for every named field, whether or not a case below
        // matches it.
        super.dispatchFieldAction();

        switch (fieldName) {
            case "IsAllowMixed":
                if (listener != null) {
                    listener.onValueChanged(fieldName);
                }
                break;

            case "ioccasion":
                openProjectPicker();
                break;

            // With a code typed in, the detail query fetches that source bill directly under
            // SourceType 0. With no code, the list query lets the user pick one.
            case "scCode": //源头单据号
                if (!TextUtils.isEmpty(content)) {
                    openDepartmentPicker(content, "0"); //单据号是源头单号，直接将此单号生成打包
                } else {
                    openCustomerPicker("0");  //没有单据号选择源头单据
                }
                break;
            // Same pattern as scCode but with SourceType 1, which also sends the business type and
            // packing occasion.
            case "fhCode": //发货单号
                if (!TextUtils.isEmpty(content)) {
                    openDepartmentPicker(content, "1"); //单据号是发货单号，直接将此单号生成打包
                } else {
                    openCustomerPicker("1");
                }
                break;
            // Here the order is reversed: an empty code lists sales orders, while a typed code is
            // looked up directly.
            case "xsCode": //销售订单号
                if (TextUtils.isEmpty(content)) {
                    openProjectClassPicker();  //没有单据号选择销售订单
                } else {
                    openVendorPicker(content); //直接使用输入的单号
                }
                break;
        }
    }

    /**
     * Requests sales orders in status 开立 with an empty code filter. Head mode asks for the list
     * form and opens the reference list under request code 103, keyed by ccode and cvencode. Body
     * mode asks for detail and hands the response to applyLoadedData.
     */
    private void openProjectClassPicker() {
        JsonObject json = new JsonObject();
        if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
            json.addProperty("cgettype", "list");
        } else {
            json.addProperty("cgettype", "DETAIL");
        }


        json.addProperty("ccode", ""); //内容
        json.addProperty("istatus", "开立");
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        json.add("params", params);
        SaleOutHelper.getList(json, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject resp) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray js = resp.get("list").getAsJsonArray();
                    BusinessState.getInstance().setHeaderJson(js);
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig rfConfig = new RFConfig("ccode", "cvencode");
                    intent.putExtra("rfconfig", rfConfig);
                    activity.startActivityForResult(intent, 103);
                }

                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(resp);
                }
            }
        });
    }

    /**
     * Looks up sales orders matching the typed code through SaleOutHelper.get, filtered by the
     * red-bill flag and status 开立.
     */
    public void openVendorPicker(String content) {
        JsonObject params = new JsonObject();
        params.addProperty("ccode", content); //内容
        JsonObject outParams = new JsonObject();
        outParams.addProperty("bred", dataMode.getBredFlag());
        params.add("params", outParams);
        params.addProperty("istatus", "开立");

        SaleOutHelper.get(params, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject resp) {
                //这里如果订单号确定了就直接生成了
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray js = JsonUtils.getArray(resp, "head");
                    BusinessState.getInstance().setHeaderJson(js);
                    // When exactly one row matches and a callback is registered, the list is
                    // skipped and 103 is reported as if the user had picked that row. Zero or
                    // several matches open the list instead.
                    if (js.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(103);
                        return;
                    }
                    Intent intent = new Intent(activity, ReferListAct.class);
                    RFConfig rfConfig = new RFConfig("ccode", "");
                    intent.putExtra("rfconfig", rfConfig);
                    activity.startActivityForResult(intent, 103);
                }

                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    // In body mode the matches are stored as body rows, not header rows, before
                    // being applied.
                    JsonArray js = JsonUtils.getArray(resp, "head");
                    BusinessState.getInstance().setBodyJson(js);
                    applyLoadedData(resp);
                }
            }
        });
    }

    /**
     * Builds three fixed packing occasions with ids 1, 2 and 3 from string resources. It shows
     * them in a searchable bottom sheet titled with the field's form config.
     */
    private void openProjectPicker() {
        List<fixBean> fixBeans = new ArrayList<>();
        fixBeans.add(new fixBean(1, activity.getString(R.string.Packin_before_warehousing)));
        fixBeans.add(new fixBean(2, activity.getString(R.string.Packing_in_warehouse)));
        fixBeans.add(new fixBean(3, activity.getString(R.string.Packing_after_delivery)));
        List<Ritem> ritems = Stream.of(fixBeans).map((Function<fixBean, Ritem>) d -> toRitem(d)).collect(Collectors.toList());
        // Each item records its index in fixBeans, so the click handler resolves the chosen option
        // through postion rather than the adapter position.
        for (int tmpPos = 0; tmpPos < fixBeans.size(); tmpPos++) {
            ritems.get(tmpPos).setPostion(tmpPos);
        }
        RItemAdapter rItemAdapter = new RItemAdapter(ritems, R.layout.activity_refer_item_list_view);
        FormConfig formConfig = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(rItemAdapter, ritems);
        bottomSheetFragment.setTitle(formConfig.getCardformula1()).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setSearchable(true, "");
        //回调接口
        rItemAdapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int pos) {
                Ritem ritem = (Ritem) rItemAdapter.getDataList().get(pos);
                String selectedName = fixBeans.get(ritem.postion).getName();
                // The chosen name is written into the first form config whose field name is
                // ioccasion. If no such config exists, the sheet just closes and the form is
                // unchanged.
                for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                    FormConfig formConfigItem = (FormConfig) formController.getFormConfigs().get(i);
                    if (formConfigItem.getFieldname().equals("ioccasion")) {
                        formController.setSelectedIndex(i);
                        formController.setSelectedContent(selectedName);
                        break;
                    }
                }
                bottomSheetFragment.dismiss();
            }
        });

        bottomSheetFragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * column1 holds the id as text, for example "2" for the in-warehouse option, and column2 holds
     * its display name.
     */
    private static Ritem toRitem(fixBean item) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = item.getId() + "";
        ritem.colunm2 = item.getName();
        return ritem;
    }

    /**
     * Runs a detail BoxUp reference query for one typed code. SourceType "0" sends the code only
     * as cMoCode. SourceType "1" sends it as cDLCode, together with the business type and packing
     * occasion.
     */
    private void openDepartmentPicker(String content, String sourceType) {
        JsonObject params = new JsonObject();
        params.addProperty("VoucherType", "BoxUp");
        params.addProperty("VoucherGetType", "99");
        params.addProperty("gettype", "DETAIL");
        params.addProperty("SourceType", sourceType);
        JsonObject json = new JsonObject();
        json.addProperty("bred", dataMode.getBredFlag());
        if (sourceType.equals("0")) {
            json.addProperty("cMoCode", content); //内容 单据号
        } else {
            // The business type starts from the current head data.
            json.addProperty("cbustype", JsonUtils.getString(headData, "cbustype"));
            String ioccasion;
            // In head mode the owner's barcode code can replace the business type: sa53 gives 委托代销
            // and sa01 gives 普通销售, matched case-insensitively. The later addProperty overwrites
            // the earlier value.
            if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                String ownerName = BusinessState.getInstance().getOwnerName();
                if (ownerName != null) {
                    BarcodeInfo tsBarcode = new BarcodeInfo(ownerName);
                    if (tsBarcode.getCode() != null) {
                        if (tsBarcode.getCode().equalsIgnoreCase("sa53")) {
                            json.addProperty("cbustype", "委托代销");
                        } else if (tsBarcode.getCode().equalsIgnoreCase("sa01")) {
                            json.addProperty("cbustype", "普通销售");
                        }
                    }

                }
                // Head mode reads the occasion from the form, while body mode uses the value
                // stored by openFieldPicker.
                ioccasion = FormConfig.getEdContentByFieldname("ioccasion", formController.getFormConfigs());
            } else {
                ioccasion = selectedValue;
            }

            // Empty text maps to 0 and each label maps to its option id; for example, the
            // Packing_in_warehouse text gives 2. Text that matches no label leaves ioccasion out
            // of the request.
            if (TextUtils.isEmpty(ioccasion)) {
                json.addProperty("ioccasion", 0);
            } else if (ioccasion.equals(APP.getInstance().getString(R.string.Packin_before_warehousing))) {
                json.addProperty("ioccasion", 1);
            } else if (ioccasion.equals(APP.getInstance().getString(R.string.Packing_in_warehouse))) {
                json.addProperty("ioccasion", 2);
            } else if (ioccasion.equals(APP.getInstance().getString(R.string.Packing_after_delivery))) {
                json.addProperty("ioccasion", 3);
            }

            json.addProperty("cDLCode", content); //内容 单据号
        }
        params.add("Params", json);

        BoxUpService.queryBoxUpRefer(params, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject resp) throws IOException {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray js = JsonUtils.getArray(resp, "head");
                    BusinessState.getInstance().setHeaderJson(js);
                    if (js.size() == 1 && requestCallback != null) { //如果单据只有一条，直接提拉，如果有多条，继续前端选择
                        // Source bills report 101 and delivery notes report 102, the same codes
                        // used when the list is opened below.
                        if (sourceType.equals("0")) {
                            requestCallback.onResultSelected(101);
                        } else if (sourceType.equals("1")) {
                            requestCallback.onResultSelected(102);
                        }
                        return;
                    }

                    if (sourceType.equals("0")) {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        RFConfig rfConfig = new RFConfig("sourcecode", "");
                        intent.putExtra("rfconfig", rfConfig);
                        activity.startActivityForResult(intent, 101);
                    } else if (sourceType.equals("1")) {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        RFConfig rfConfig = new RFConfig("cdlcode", "cdlcode");
                        intent.putExtra("rfconfig", rfConfig);
                        activity.startActivityForResult(intent, 102);
                    }

                }

                // Both source types are handled the same way in body mode.
                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    switch (sourceType) {
                        case "0":
                            applyLoadedData(resp);
                            break;
                        case "1":
                            applyLoadedData(resp);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Lists candidate BoxUp vouchers so the user can choose one. Unlike openDepartmentPicker, the
     * head-mode result opens ReferListAct even for a single row. The occasion is read only from
     * the form, never from selectedValue.
     */
    private void openCustomerPicker(String sourceType) {
        //1.先选择单据
        JsonObject json = new JsonObject();
        json.addProperty("VoucherType", "BoxUp");
        json.addProperty("VoucherGetType", "99");
        json.addProperty("gettype", "LIST");  //列表数据
        json.addProperty("SourceType", sourceType);
        JsonObject params = new JsonObject();
        // Only delivery-note listings carry the occasion, mapped the same way as in
        // openDepartmentPicker.
        if (sourceType.equals("1")) {
            String ioccasion = FormConfig.getEdContentByFieldname("ioccasion", formController.getFormConfigs());
            if (TextUtils.isEmpty(ioccasion)) {
                params.addProperty("ioccasion", 0);
            } else if (ioccasion.equals(APP.getInstance().getString(R.string.Packin_before_warehousing))) {
                params.addProperty("ioccasion", 1);
            } else if (ioccasion.equals(APP.getInstance().getString(R.string.Packing_in_warehouse))) {
                params.addProperty("ioccasion", 2);
            } else if (ioccasion.equals(APP.getInstance().getString(R.string.Packing_after_delivery))) {
                params.addProperty("ioccasion", 3);
            }

        }
        params.addProperty("bred", dataMode.getBredFlag());
        json.add("Params", params);
        BoxUpService.queryBoxUpRefer(json, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject resp) throws IOException {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray js = JsonUtils.getArray(resp, "list");
                    BusinessState.getInstance().setHeaderJson(js);
                    Intent intent = new Intent(activity, ReferListAct.class);
                    // The list key and request code depend on the source type: "0" uses sourcecode
                    // with 101, and "1" uses cdlcode with 102. Any other type stores the list but
                    // opens nothing.
                    switch (sourceType) {
                        case "0":
                            RFConfig rfConfig = new RFConfig("sourcecode", "");
                            intent.putExtra("rfconfig", rfConfig);
                            activity.startActivityForResult(intent, 101);
                            break;
                        case "1":
                            rfConfig = new RFConfig("cdlcode", "cdlcode");
                            intent.putExtra("rfconfig", rfConfig);
                            activity.startActivityForResult(intent, 102);
                            break;
                    }
                }


                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    switch (sourceType) {
                        case "0":
                            applyLoadedData(resp);
                            break;
                        case "1":
                            applyLoadedData(resp);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Callback for fields that only need to tell the screen a value changed; in this class only
     * IsAllowMixed fires it.
     */
    interface FieldListener {
        void onValueChanged(String fieldName);
    }
}
