/*
 * Drives the default-reference settings view. For a given childIndex it loads a list of
 * warehouses, departments or in and out RdTypes, records the picked item as a default, and
 * repaints every stored default name. Lists are first looked up in a DefaultReferStore built in
 * the constructor. Only a null result starts a ServerApi request, whose Observer parses the
 * "Table" array, fills the store and hands the list to the view. Chosen defaults go to the
 * BusinessState singleton and, serialized by AutoIdHelper.JsonConverter, into PrefUtil under one
 * key per slot. refreshDefaults reads them back from BusinessState.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.callback.ErrorHandler;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class DefaultReferPresenter implements DefaultReferContract.Presenter{
    /**
     * Target of every loading, list and name callback, invoked from the Observers below and from
     * refreshDefaults.
     */
    private DefaultReferContract.View2 view;
    /**
     * Per-childIndex list cache. A null result from any getter is the signal to fetch from the
     * server.
     */
    private DefaultReferStore store;

    public DefaultReferPresenter(DefaultReferContract.View2 view) {
        this.view = view;
        // The store receives a reference back to this presenter and exists before any load call
        // can reach it.
        this.store = new DefaultReferConfig(this);
    }

    /**
     * Forwarded unchanged to the store; how the flag affects cached lists is decided there.
     */
    @Override
    public void setRefreshRequired(boolean isRefreshRequired) {
        store.setRefreshRequired(isRefreshRequired);
    }

    // Uses the cached list when present, otherwise fetches it from the server
    @Override
    public void loadWareHouses(final int childIndex) {
        // The same request is sent whatever the childIndex, but each index keeps its own cached
        // copy and fetches only while that copy is null.
        if(store.getWareHouses(childIndex) == null){
            ServerApi.fetchEmptyWarehouse(new Observer<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Shown when the subscription starts, before any response arrives.
                    view.showLoading("正在在获取仓库");
                }

                @Override
                public void onNext(JsonObject response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Throwable e) {
                    // The view is reset on failure too and the error goes to ErrorHandler. Nothing
                    // is stored, so the next call for this index retries the request.
                    view.initFields();
                    new ErrorHandler(e);
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    // On success initFields runs twice, once inside handleResponse and once here.
                    view.initFields();
                }

                public void handleResponse(JsonObject response) {
                    view.initFields();
                    // Rows come from the response's "Table" array as WareHouse objects. The list
                    // is cached before it is shown, and an empty list is cached as well, so it is
                    // not fetched again while the store keeps it.
                    List<WareHouse> wareHouses = new ReferParser.ReferListParser(response).parseList("Table", WareHouse.class);
                    store.setWareHouses(childIndex, wareHouses);
                    view.showWareHouses(childIndex, wareHouses);
                }
            });
        }else {
            view.showWareHouses(childIndex, store.getWareHouses(childIndex));
        }
    }

    // Stores the selection in the business state and persists it as JSON
    @Override
    public void setDefaultWareHouse(int childIndex, WareHouse wareHouse) {
        BusinessState c = BusinessState.getInstance();
        // Serialized once before the switch, so the same JSON goes to whichever key the switch
        // selects.
        String whJson = AutoIdHelper.JsonConverter.toJson(wareHouse);

        // Indices 1 to 9 each pair one BusinessState setter with one preference key, and any other
        // index matches no case, so nothing changes. Example: childIndex 2 calls setPurWh and
        // writes the JSON under def_purwh.
        switch (childIndex){
            case 1:
                c.setDefaultWh(wareHouse);
                PrefUtil.putString("def_wh",whJson);
                break;
            case 2:
                c.setPurWh(wareHouse);
                PrefUtil.putString("def_purwh",whJson);
                break;
            case 3:
                c.setProdWh(wareHouse);
                PrefUtil.putString("def_prowh",whJson);
                break;
            case 4:
                c.setOtherInWh(wareHouse);
                PrefUtil.putString("def_otherinwh",whJson);
                break;
            case 5:
                c.setSoWh(wareHouse);
                PrefUtil.putString("def_sowh",whJson);
                break;
            case 6:
                c.setMoWh(wareHouse);
                PrefUtil.putString("def_mowh",whJson);
                break;
            case 7:
                c.setOtherOutWh(wareHouse);
                PrefUtil.putString("def_otheroutwh",whJson);
                break;
            case 8:
                c.setTrainWh(wareHouse);
                PrefUtil.putString("def_trainwh",whJson);
                break;
            case 9:
                c.setTraOutWh(wareHouse);
                PrefUtil.putString("def_traoutwh",whJson);
                break;
        }
    }

    /**
     * Same cache-then-fetch flow as loadWareHouses, but using the in-RdType store slot and
     * showInRdTypes.
     */
    @Override
    public void loadInRdTypes(final int childIndex) {
        if(store.getInRdTypes(childIndex) == null){
            JsonObject post = new JsonObject();
            // The only difference from the loadOutRdTypes request is rdtype, "1" here against "0"
            // there; rdcode is sent empty in both.
            post.addProperty("rdtype","1");
            post.addProperty("rdcode","");

            ServerApi.getRdStyle(post, new Observer<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    view.showLoading("正在在获取入库类别");
                }

                @Override
                public void onNext(JsonObject response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Throwable e) {
                    view.initFields();
                    new ErrorHandler(e);
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    view.initFields();
                }

                public void handleResponse(JsonObject response){
                    view.initFields();
                    // An empty parsed list is still cached and shown; unlike the department loader
                    // there is no empty check here.
                    List<RdType> rdTypes = new ReferParser.ReferListParser(response).parseList("Table", RdType.class);
                    store.setInRdTypes(childIndex, rdTypes);
                    view.showInRdTypes(childIndex, rdTypes);
                }
            });
        }else{
            view.showInRdTypes(childIndex, store.getInRdTypes(childIndex));
        }

    }

    @Override
    public void setDefaultInRdType(int childIndex, RdType rdType) {
        BusinessState instance = BusinessState.getInstance();
        String json = AutoIdHelper.JsonConverter.toJson(rdType);

        // Only indices 1 to 5 exist for in RdTypes. Example: childIndex 4 calls setOtherInRdType
        // and writes key def_other_in_in_rdtype, while 6 or higher matches nothing and is ignored.
        switch (childIndex){
            case 1:
                instance.setInRdType(rdType);
                PrefUtil.putString("def_in_rdtype",json);
                break;
            case 2:
                instance.setPurInRdType(rdType);
                PrefUtil.putString("def_pur_in_rdtype",json);
                break;
            case 3:
                instance.setPrdInRdType(rdType);
                PrefUtil.putString("def_prd_in_rdtype",json);
                break;
            case 4:
                instance.setOtherInRdType(rdType);
                PrefUtil.putString("def_other_in_in_rdtype",json);
                break;
            case 5:
                instance.setTrainInRdType(rdType);
                PrefUtil.putString("def_tra_in_rdtype",json);
                break;
        }
    }

    /**
     * Mirror of loadInRdTypes against the out-RdType slot of the store and showOutRdTypes.
     */
    @Override
    public void loadOutRdTypes(final int childIndex) {
        if(store.getOutRdTypes(childIndex) == null){
            JsonObject post = new JsonObject();
            post.addProperty("rdtype","0");
            post.addProperty("rdcode","");

            ServerApi.getRdStyle(post, new Observer<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    view.showLoading("正在在获取出库类别");
                }

                @Override
                public void onNext(JsonObject response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Throwable e) {
                    view.initFields();
                    new ErrorHandler(e);
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    view.initFields();
                }

                public void handleResponse(JsonObject response){
                    view.initFields();
                    List<RdType> rdTypes = new ReferParser.ReferListParser(response).parseList("Table", RdType.class);
                    store.setOutRdTypes(childIndex, rdTypes);
                    view.showOutRdTypes(childIndex, rdTypes);
                }
            });
        }else{
            view.showOutRdTypes(childIndex, store.getOutRdTypes(childIndex));
        }
    }

    @Override
    public void setDefaultOutRdType(int childIndex, RdType rdType) {
        BusinessState instance = BusinessState.getInstance();
        String json = AutoIdHelper.JsonConverter.toJson(rdType);

        // Also limited to indices 1 to 5, with keys separate from the in-RdType ones. Example:
        // childIndex 2 calls setSoOutRdType and writes def_so_out_rdtype.
        switch (childIndex){
            case 1:
                instance.setOutRdType(rdType);
                PrefUtil.putString("def_out_rdtype",json);
                break;
            case 2:
                instance.setSoOutRdType(rdType);
                PrefUtil.putString("def_so_out_rdtype",json);
                break;
            case 3:
                instance.setMoOutRdType(rdType);
                PrefUtil.putString("def_mo_out_rdtype",json);
                break;
            case 4:
                instance.setOtherOutRdType(rdType);
                PrefUtil.putString("def_other_out_out_rdtype",json);
                break;
            case 5:
                instance.setTraOutRdType(rdType);
                PrefUtil.putString("def_tra_out_rdtype",json);
                break;
        }
    }

    @Override
    public void loadDepartments(final int childIndex) {
        if(store.getDepartments(childIndex) == null){
            // Both lookup fields are sent as empty strings.
            JsonObject body = new JsonObject();
            body.addProperty("deptmentcode","");
            body.addProperty("deptmentname","");

            ServerApi.getDepartment(body, new Observer<JsonObject>() {
                @Override
                public void onSubscribe(Disposable d) {
                    view.showLoading("正在获取部门信息");
                }

                @Override
                public void onNext(JsonObject response) {
                    handleResponse(response);
                }

                @Override
                public void onError(Throwable e) {
                    view.initFields();
                    new ErrorHandler(e);
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {
                    view.initFields();
                }

                public void handleResponse(JsonObject response){
                    view.initFields();
                    List<Department> departments = new ReferParser.ReferListParser(response).parseList("Table", Department.class);
                    // An empty result only raises a toast and is neither cached nor shown, so the
                    // next call for this index asks the server again.
                    if(departments.size() == 0){
                        ToastUtils.showLongToast("没有获取到部门信息");
                    }else{
                        store.setDepartments(childIndex, departments);
                        view.showDepartments(childIndex, departments);
                    }
                }
            });
        }else{
            view.showDepartments(childIndex, store.getDepartments(childIndex));
        }
    }

    @Override
    public void setDefaultDepartment(int childIndex, Department dept) {
        BusinessState c = BusinessState.getInstance();
        String json = AutoIdHelper.JsonConverter.toJson(dept);
        // Indices 1 to 9 parallel the warehouse slots. Slot 8 stores setSrcDept under
        // def_traindept and slot 9 stores setDstDept under def_traoutdept. refreshDefaults reads
        // these two back into the transfer-in and transfer-out department names.
        switch (childIndex){
            case 1:
                c.setDefaultDept(dept);
                PrefUtil.putString("def_dept",json);
                break;
            case 2:
                c.setPurDept(dept);
                PrefUtil.putString("def_purdept",json);
                break;
            case 3:
                c.setProdDept(dept);
                PrefUtil.putString("def_prodept",json);
                break;
            case 4:
                c.setOtherInDept(dept);
                PrefUtil.putString("def_otherindept",json);
                break;
            case 5:
                c.setSoDept(dept);
                PrefUtil.putString("def_sodept",json);
                break;
            case 6:
                c.setMoDept(dept);
                PrefUtil.putString("def_modept",json);
                break;
            case 7:
                c.setOtherOutDept(dept);
                PrefUtil.putString("def_otheroutdept",json);
                break;
            case 8:
                c.setSrcDept(dept);
                PrefUtil.putString("def_traindept",json);
                break;
            case 9:
                c.setDstDept(dept);
                PrefUtil.putString("def_traoutdept",json);
                break;
        }
    }

    /**
     * Pushes each stored default name to the view. Null defaults are skipped, so a field without
     * one keeps whatever text it already had. Progress visibility follows getAutoSubmit, not any
     * load state.
     */
    @Override
    public void refreshDefaults() {
        BusinessState businessState = BusinessState.getInstance();
        view.setProgressVisible(businessState.getAutoSubmit());

        // Warehouses are pushed first, each name taken from getCWhName of the stored object.
        WareHouse wareHouse = businessState.getDefaultWh();
        if(wareHouse != null){
            view.setDefaultWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getPurWh();
        if(wareHouse != null){
            view.setPurWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getProdWh();
        if(wareHouse != null){
            view.setProWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getOtherInWh();
        if(wareHouse != null){
            view.setOtherInWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getSoWh();
        if(wareHouse != null){
            view.setSoWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getMoWh();
        if(wareHouse != null){
            view.setMoWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getOtherOutWh();
        if(wareHouse != null){
            view.setOtherOutWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getTrainWh();
        if(wareHouse != null){
            view.setTraInWhName(wareHouse.getCWhName());
        }
        wareHouse = businessState.getTraOutWh();
        if(wareHouse != null){
            view.setTraOutWhName(wareHouse.getCWhName());
        }


        // Departments follow, named by getCDepName, in the same slot order as
        // setDefaultDepartment.
        Department department = businessState.getDefaultDept();
        if(department != null){
            view.setDeptName(department.getCDepName());
        }
        department = businessState.getPurDept();
        if(department != null){
            view.setPurDeptName(department.getCDepName());
        }
        department = businessState.getProdDept();
        if(department != null){
            view.setProDeptName(department.getCDepName());
        }
        department = businessState.getOtherInDept();
        if(department != null){
            view.setOtherInDeptName(department.getCDepName());
        }
        department = businessState.getSoDept();
        if(department != null){
            view.setSoDeptName(department.getCDepName());
        }
        department = businessState.getMoDept();
        if(department != null){
            view.setMoDeptName(department.getCDepName());
        }
        department = businessState.getOtherOutDept();
        if(department != null){
            view.setOtherOutDeptName(department.getCDepName());
        }
        department = businessState.getSrcDept();
        if(department != null){
            view.setTraInDeptName(department.getCDepName());
        }
        department = businessState.getDstDept();
        if(department != null){
            view.setTraOutDeptName(department.getCDepName());
        }

        // The five in RdTypes are pushed before the five out RdTypes, all named by getCRdName.
        RdType rdType = businessState.getInRdType();
        if(rdType != null){
            view.setInRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getPurInRdType();
        if(rdType != null){
            view.setPurInRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getPrdInRdType();
        if(rdType != null){
            view.setPrdInRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getOtherInRdType();
        if(rdType != null){
            view.setOtherInInRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getTrainInRdType();
        if(rdType != null){
            view.setTraInRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getOutRdType();
        if(rdType != null){
            view.setOutRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getSoOutRdType();
        if(rdType != null){
            view.setSoOutRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getMoOutRdType();
        if(rdType != null){
            view.setMoOutRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getOtherOutRdType();
        if(rdType != null){
            view.setOtherOutOutRdTypeName(rdType.getCRdName());
        }
        rdType = businessState.getTraOutRdType();
        if(rdType != null){
            view.setTraOutRdTypeName(rdType.getCRdName());
        }
    }
}
