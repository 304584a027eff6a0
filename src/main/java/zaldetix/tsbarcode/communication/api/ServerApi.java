/*
 * Turns app actions into server requests through ApiClient's commonApi and passes the replies to
 * RxJava observers. Most methods run a JsonObject through fetchSettings, compose one of the
 * ResponseTransformer parse steps together with applySchedulers, and subscribe the caller's
 * observer. login, logout and changePassword send plain JSON instead, while compareApkVersion,
 * getVersion, getPrinterList and fetchDocTypes build no JSON body here. downloadForms,
 * syncRdRelations and downloadBarcodeFlows handle the reply themselves and write server lists into
 * local tables, and addBoxUp reports through a DialogCallback. The User, BusinessState and
 * PrefConfig singletons are read when each request is built, so whatever they hold at call time
 * shapes the body.
 */
package zaldetix.tsbarcode.communication.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.business.bean.RESTful;
import zaldetix.tsbarcode.business.bean.RdRelation;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.core.json.JsonSupport;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper.JsonConverter;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.config.RdRelationDao;
import zaldetix.tsbarcode.communication.db.config.VoucherFieldsDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.BarcodeFlow;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.db.sqlitetable.VoucherFields;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.menu.MenuSetup;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Static entry points for the server calls. Each method builds its request body, attaches the
 * ResponseTransformer steps and subscribes the given observer. Bodies built with fetchSettings are
 * zipped and carry the current user as context.
 */
public class ServerApi {
    /**
     * The params string goes to commonApi.compareApkVersion unchanged, with no JSON body, zipping
     * or user context. Here applySchedulers is composed before parseSafeResponse.
     */
    public static void compareApkVersion(String params, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.compareApkVersion(params)
                .compose(ResponseTransformer.applySchedulers())
                .compose(ResponseTransformer.parseSafeResponse())
                .subscribe(rxObserver);
    }

    /**
     * The caller's JSON is sent as plain text through createRequestBody, with no "context" member.
     * No parse step is composed, so the observer receives the RESTful<User> reply as it arrives.
     */
    public static void loginUser(JsonObject body, Observer<RESTful<User>> rxObserver) {
        ApiClient.getInstance().commonApi.login(createRequestBody(body))
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);

    }

    public static void logout() {
        // The current user, serialized by JsonConverter, is the whole body, and it is sent
        // unzipped.
        JsonObject js = JsonConverter.toJsonTree(User.getInstance()).getAsJsonObject();

        ApiClient.getInstance().commonApi.logout(createRequestBody(js))
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d("TAG", "onSubscribe: ");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The flag is cleared before string() reads the body, so a failed read
                        // still leaves "isLogin" false. When the body is null or the request
                        // fails, the flag keeps its value.
                        if (responseBody != null) {
                            try {
                                PrefUtil.putBoolean("isLogin", false);
                                // string() consumes the response body, so it can be read only
                                // once; here it is used just for the log line.
                                Log.d("TAG", "onNext: " + responseBody.string()); //打印
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("TAG", "onNext: responseBody == null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("TAG", "onError: ");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Starts from the serialized current user and adds "newpwd". The request goes out unzipped,
     * and it is the only call here that composes parseDatasResponse.
     */
    public static void changePassword(String newPwd, Observer<JsonObject> rxObserver) {
        JsonObject json = JsonConverter.toJsonTree(User.getInstance()).getAsJsonObject();
        json.addProperty("newpwd", newPwd);
        ApiClient.getInstance().commonApi.changePassword(createRequestBody(json))
                .compose(ResponseTransformer.applySchedulers())
                .compose(ResponseTransformer.parseDatasResponse())
                .subscribe(rxObserver);
    }


    /**
     * parseSafeResponse is composed before applySchedulers, the reverse of compareApkVersion. Each
     * compose wraps the chain built so far, so the two steps apply in a different order here.
     */
    public static void getVersion(Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getVersion()
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * Downloads the form definitions, stores them through saveFormDefinitions and then opens the
     * main menu. context must be an Activity, because onSuccess casts it to set the transition
     * animations.
     */
    public static void downloadForms(final User user, final Context context) {
        // The user passed in is serialized as the body. fetchSettings then also adds "context"
        // from User.getInstance(), so both are sent.
        JsonObject js = JsonConverter.toJsonTree(user).getAsJsonObject();
        ApiClient.getInstance().commonApi.getFormUI(fetchSettings(js))
                .compose(ResponseTransformer.parseSafeResponse())
                .map(new Function<JsonObject, Boolean>() {
                    @Override
                    public Boolean apply(JsonObject json) throws Exception {
                        return saveFormDefinitions(json);
                    }
                })
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<Boolean>(context, context.getString(R.string.Downloading_data)) {
                    @Override
                    public void onSuccess(Boolean success) {
                        // saveFormDefinitions returns true whenever it finishes and throws
                        // otherwise, so the false branch never comes from it. The toast is shown
                        // before the menu activity starts.
                        if (success) {
                            ToastUtils.showShortToast(context.getString(R.string.Form_download_complete));
                            ActivityTransitions.startActivityWithAnimation(context, MainMenuAct.class);
                            ((Activity) context).overridePendingTransition(R.anim.main_menu_in, R.anim.login_act_out);
                        }
                    }
                });
    }

    /**
     * Both keys must be present and hold arrays. json.get returns null for a missing key, and the
     * call on that null throws before the transaction opens, so nothing is written. Each element
     * is converted to its table class and inserted as ContentValues. Example: a reply with three
     * formconfig entries and two voucherfieldscontrapose entries gives five inserts in a single
     * transaction.
     */
    private static Boolean saveFormDefinitions(JsonObject json) throws Exception {
        // Save FormConfig.
        JsonArray formConfigArray = json.get("formconfig").getAsJsonArray();
        JsonArray voucherFieldsArray = json.get("voucherfieldscontrapose").getAsJsonArray();

        // Every insert below is bracketed by this transaction object. transaction.markSuccessful() is reached
        // only after all inserts completed, and transaction.end() runs in finally on both the normal
        // and the throwing path.
        com.squareup.sqlbrite3.BriteDatabase.Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            FormConfig formConfig;
            FormConfigDao.FormConfigValues values;
            for (int i = 0, size = formConfigArray.size(); i < size; i++) {
                // If any conversion or insert throws, markSuccessful is skipped and end() rolls
                // back every row inserted so far, in both tables.
                formConfig = JsonConverter.fromJson(formConfigArray.get(i), FormConfig.class);
                values = new FormConfigDao.FormConfigValues(formConfig);
                DatabaseManager.insert("formconfig", values.toContentValues());
            }

            // Save VoucherFields.
            VoucherFields voucherFields;
            VoucherFieldsDao.VoucherFieldsValues voucherFieldsValues;
            for (int i = 0, size = voucherFieldsArray.size(); i < size; i++) {
                voucherFields = JsonConverter.fromJson(voucherFieldsArray.get(i), VoucherFields.class);
                voucherFieldsValues = new VoucherFieldsDao.VoucherFieldsValues(voucherFields);
                DatabaseManager.insert("voucher_fields", voucherFieldsValues.toContentValues());
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        return true;
    }


    /**
     * 更新 rdrelation 表，表中已有数据时跳过
     */
    public static void syncRdRelations() {
        // hasRows makes this a one-time fill. Once the table holds any rows no request is made, so
        // newer server data arrives only after the table has been emptied.
        if (DatabaseManager.hasRows("rdrelation"))
            return;

        // The empty object ends up carrying only the user context added by fetchSettings.
        ApiClient.getInstance().commonApi.getVouchRdContapose(fetchSettings(new JsonObject()))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JsonObject json) {
                        saveRdRelations(json);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is shown as a long toast with the throwable's message
                        // and is not retried. The table stays empty, so the next call sends the
                        // request again.
                        ToastUtils.showLongToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Expects the rows under a "list" array, and each element must be a JSON object, since
     * getAsJsonObject throws otherwise. All inserts share one transaction, so one failing row
     * discards the rows written before it.
     */
    private static void saveRdRelations(JsonObject json) {
        JsonArray rdArray = json.getAsJsonArray("list");

        com.squareup.sqlbrite3.BriteDatabase.Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            JsonObject rd;
            RdRelation rdRelation;
            RdRelationDao.RdRelationValues values;
            for (int i = 0, size = rdArray.size(); i < size; i++) {
                rd = rdArray.get(i).getAsJsonObject();
                rdRelation = JsonConverter.fromJson(rd, RdRelation.class);
                values = new RdRelationDao.RdRelationValues(rdRelation);
                DatabaseManager.insert("rdrelation", values.toContentValues());
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * Like most lookups below, this posts the caller's object through fetchSettings, which adds
     * "context" to that same object. parseSafeResponse is composed before applySchedulers.
     */
    public static void getDepartment(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getDeptment(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * submitBatch also calls this endpoint, with its second body, but composes parseCodedResponse
     * there.
     */
    public static void getInvBatch(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getInvBatch(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getPELockedInfo(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPELockedInfo(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getWarehouse(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getWarehouse(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getSaleType(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getSaleType(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getBusinessType(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBusinessType(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getPerson(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPerson(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    /**
     * Calls the same endpoint as getWarehouse. The body holds the three members cwhcode, cwhname
     * and bwhpos, each set to an empty string.
     */
    public static void fetchEmptyWarehouse(Observer<JsonObject> rxObserver) {
        JsonObject body = new JsonObject();
        body.addProperty("cwhcode", "");
        body.addProperty("cwhname", "");
        body.addProperty("bwhpos", "");
        ApiClient.getInstance().commonApi.getWarehouse(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getUAUser(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getUAUser(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getFItem(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getFItem(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getItem(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getItem(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * submitBatch sends its first body to this endpoint, composing parseCodedResponse there
     * instead of parseSafeResponse.
     */
    public static void getPosition(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPosition(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    /**
     * 更新 BarcodeFlow 表
     */
    public static void downloadBarcodeFlows(Context context) {
        // The body carries only the user context. The string passed to BaseObserver is empty here,
        // whereas downloadForms passes a string resource.
        ApiClient.getInstance().commonApi.getBarcodeFlow(fetchSettings(new JsonObject()))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "") {
                    @Override
                    public void onSuccess(JsonObject result) {
                        try {
                            // Stores the whole reply as text in BusinessState before any parsing,
                            // so it is kept even when the parse or save below fails.
                            BusinessState.getInstance().setLastSource(result.toString());
                            try {
                                Log.d("TAG", "rxOnNext: BarcodeFlow 开始写表数据");
                                // A failure while reading the "BarcodeFlow" array, converting a
                                // row or saving lands in the inner catch. Rows are saved only
                                // after every row has converted, so one bad row means none are
                                // saved.
                                JsonArray dataJsonArr = JsonUtils.getArray(result, "BarcodeFlow");
                                List<BarcodeFlow> barcodeFlows = new ArrayList<>();
                                for (int i = 0; i < dataJsonArr.size(); i++) {
                                    JsonObject value = dataJsonArr.get(i).getAsJsonObject();
                                    BarcodeFlow business = JsonConverter.fromJson(value, BarcodeFlow.class);
                                    barcodeFlows.add(business);
                                }
                                BarcodeFlowDao.saveListData(barcodeFlows);
                            } catch (Exception e) {
                                ToastUtils.showLongToast("保存数据失败!!");
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            ToastUtils.showLongToast("获取数据失败!!");
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onComplete() {
                        // Runs after onSuccess when the request completes, so updateMenuAccess is
                        // called whether or not the save worked. A failed request goes to onError
                        // and skips it.
                        super.onComplete();
                        MenuSetup.updateMenuAccess();
                    }
                });

    }


    public static void getPurchaseType(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPurchaseType(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * Sends no body, so no user context is attached.
     */
    public static void getPrinterList(Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPrinterList()
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    public static void getLabelCodeInfo(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getLabelCodeInfo(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getRdStyle(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getRdStyle(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getScanDataByCode(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getScanDataByCode(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void checkUserInventoryAuth(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.checkUserInventoryAuth(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getVendors(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getVendors(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getCustomers(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getCustomers(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getFreeColumns(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getFreeColumns(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getDefineColumns(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getDefineColumns(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * 请求体格式: {"params": [{"01": [paramNames...]}]}
     */
    public static void getSourceVouchers(String[] paramNames, Observer<JsonObject> rxObserver) {
        // Example: paramNames {"a", "b"} gives {"params":[{"01":["a","b"]}]}, and fetchSettings
        // then adds "context" at the top level next to "params". An empty array sends "01" with an
        // empty array.
        JsonObject json = new JsonObject();
        JsonArray paramsArr = new JsonArray();
        JsonObject obj = new JsonObject();
        JsonArray arr = new JsonArray();
        for (String param : paramNames) {
            arr.add(param);
        }
        obj.add("01", arr);
        paramsArr.add(obj);
        json.add("params", paramsArr);

        ApiClient.getInstance().commonApi.getSourceVouchers(fetchSettings(json))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * The observer is declared for JsonArray but is subscribed to a raw Observable, so the element
     * type is not checked at compile time. An exception while building the body or the chain is
     * printed, and the observer is then never subscribed and gets no callback.
     */
    public static void queryRaw(JsonObject body, Observer<? super JsonArray> rxObserver) {
        try {

            RequestBody requestBody = ServerApi.fetchSettings(body);
            CommonApi commonApi = ApiClient.getInstance().commonApi;
            // If either value is null, nothing is sent and the observer receives no callbacks.
            if (requestBody != null && commonApi != null) {
                Observable getAccInfo = commonApi.getAccInfo(requestBody);
                if (getAccInfo != null) {
                    getAccInfo.compose(ResponseTransformer.parseSafeResponse())
                            .compose(ResponseTransformer.applySchedulers())
                            .subscribe(rxObserver);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getBoxDetails(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBoxDetails(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    /**
     * boxBatchSplit, updateBoxUp, getPdaOperationRecord, getPosParameterInfo and addBoxUp are the
     * calls here that compose parseRawResponse instead of parseSafeResponse.
     */
    public static void boxBatchSplit(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.boxBatchSplit(fetchSettings(body))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    public static void updateBoxUp(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.updateBoxUp(fetchSettings(body))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    /**
     * buildBarcodeStockIn ends here, so the stock-in observer receives the parseSafeResponse
     * output.
     */
    public static void getBarcode(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBarcode(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    /**
     * This call, and the calls from getPageBarcodeMain through pageGetVoucher except getBoxCode,
     * compose parseCodedResponse, so their observers see that step's output.
     */
    public static void updateVoucherReal(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.updateVoucherReal(fetchSettings(body))
                 .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getCheckVouchRows(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getCheckVouchRows(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void updateVoucherAllRow(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.updateVoucherAllRow(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    public static void checkBarcode(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.checkBarcode(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    public static void getWarehouseGoodsInfo(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getWarehouseGoodsInfo(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getCurrentStock(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getCurrentStock(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    public static void getPositionInv(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPositionInv(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getPdaOperationRecord(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPdaOperationRecord(fetchSettings(body))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getPosParameterInfo(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPosParameterInfo(fetchSettings(body))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }



    public static void getBarcodeDetail(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBarcodeDetail(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getBarcodeScanDetail(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBarcodeScanDetail(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }


    public static void getPageBarcodeMain(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getPageBarcodeMain(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getBoxBarCodeInfo(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBoxBarCodeInfo(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * Uses the same endpoint as syncRdRelations, but the reply goes to the caller through
     * parseCodedResponse instead of into the rdrelation table.
     */
    public static void getVouchRdContapose(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getVouchRdContapose(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getBarcodeForRefInv(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBarcodeForRefInv(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void addBarcodeRefInv(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.addBarcodeRefInv(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getStockIntrackInfo(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getStockIntrackInfo(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getRuleInfo(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getRuleInfo(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void checkCollectBarCode(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.checkCollectBarCode(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void getBoxCode(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getBoxCode(fetchSettings(body))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    public static void pageGetVoucher(JsonObject body, Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.pageGetVoucher(fetchSettings(body))
                .compose(ResponseTransformer.parseCodedResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }



    /**
     * Runs up to two lookups one after the other and feeds both results to a single observer.
     * concatArray subscribes the second source only after the first completes, and an error in the
     * first ends the sequence, so the second is never sent. A null body leaves out its call.
     * Example: with body1 null and body2 set, one getInvBatch request is made.
     */
    public static void submitBatch(JsonObject body1, JsonObject body2, Observer<Object> rxObserver) {
        List<Observable> obs = new ArrayList<>();

        if (body1 != null) {
            // Here applySchedulers is composed before parseCodedResponse. Both bodies are zipped
            // now, while the chain is built, not when concatArray subscribes.
            Observable ob1 = ApiClient.getInstance().commonApi.getPosition(fetchSettings(body1))
                    .compose(ResponseTransformer.applySchedulers())
                    .compose(ResponseTransformer.parseCodedResponse());

            obs.add(ob1);
        }
        if (body2 != null) {
            Observable ob2 = ApiClient.getInstance().commonApi.getInvBatch(fetchSettings(body2))
                    .compose(ResponseTransformer.applySchedulers())
                    .compose(ResponseTransformer.parseCodedResponse());
            obs.add(ob2);
        }

        if (obs.size() > 0) {
            //类型强转
            Observable.concatArray(obs.toArray(new Observable[obs.size()]))
                    .subscribe(rxObserver);
        } else {
            // A source that only completes, so when both bodies are null the caller's observer
            // still receives onSubscribe and onComplete.
            Observable<Object> nullOb = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    emitter.onComplete();
                }
            });
            Observable.concatArray(new ObservableSource[]{nullOb}).subscribe(rxObserver);
        }
    }

    public static void queryBarcodeStockIn(String barString, String localBarcode, boolean justQuery, Observer<JsonObject> rxObserver) {
        // "盘点单" vouchers may go ahead with an empty barcode. Every other voucher type stops here
        // with a toast, and the observer receives nothing. getBillType() must not return null
        // here.
        if (!BusinessState.getInstance().getBillType().equals("盘点单") && (TextUtils.isEmpty(barString))) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }
        queryBarcodeStockInWithForm(null, barString, localBarcode, justQuery, rxObserver);
    }

    /**
     * Repeats the check from queryBarcodeStockIn, so callers that come in here directly are
     * checked too; buildBarcodeStockIn has no such check.
     */
    public static void queryBarcodeStockInWithForm(JsonObject form, String barString, String localBarcode, boolean justQuery, Observer<JsonObject> rxObserver) {

        if (!BusinessState.getInstance().getBillType().equals("盘点单") && (TextUtils.isEmpty(barString))) {
            ToastUtils.showShortToast(R.string.edbarcode_not_null);
            return;
        }

        buildBarcodeStockIn(form, barString, localBarcode, justQuery, rxObserver);
    }

    /**
     * Builds the barcode query from the form, the BusinessState bill type and number, and
     * PrefConfig flags, then sends it through getBarcode. When called through queryBarcodeStockIn,
     * the form is null.
     */
    public static void buildBarcodeStockIn(JsonObject form, String barString, String localBarcode, boolean justQuery, Observer<JsonObject> rxObserver) {
        JsonObject postJsonObject = new JsonObject();
        BusinessState state = BusinessState.getInstance();
        // Warehouse codes are added only when isCheckWareInv is set; otherwise neither cwhcode1
        // nor cwhcode2 appears in the body.
        if (state.soundSettings.isCheckWareInv()) {
            if (state.getBillType().equals("材料出库") || state.getBillType().equals("销售出库") ||
                    state.getBillType().equals("其他出库") || state.getBillType().equals("采购入库") ||
                    state.getBillType().equals("成品入库") || state.getBillType().equals("其他入库")) {

                // For the six listed types, the codes are added only when the form's "bWhPos" is
                // true. cwhcode1 then takes "whcode" and cwhcode2 is sent as an empty string.
                if (JsonUtils.getBoolean(form, "bWhPos")){
                    postJsonObject.addProperty("cwhcode1", JsonUtils.getString(form, "whcode"));
                    postJsonObject.addProperty("cwhcode2", "");
                }

            } else if (state.getBillType().equals("调拨单")) {

                // For "调拨单" each code is decided on its own. Example: cowhcode "W1" with bowhpos
                // true and ciwhcode "W2" with biwhpos false sends only cwhcode1 = "W1".
                boolean biwhpos = JsonUtils.getBoolean(form, "biwhpos");
                boolean bowhpos = JsonUtils.getBoolean(form, "bowhpos");

                String cowhcode = JsonUtils.getString(form, "cowhcode");
                String ciwhcode = JsonUtils.getString(form, "ciwhcode");

                if (!TextUtils.isEmpty(cowhcode) && bowhpos) {
                    postJsonObject.addProperty("cwhcode1", cowhcode);
                }

                if (!TextUtils.isEmpty(ciwhcode) && biwhpos) {
                    postJsonObject.addProperty("cwhcode2", ciwhcode);
                }

            }
        }

        // Both barcodes pass through TextFieldUtils.stripLineBreaks before sending. "cvouchtype"
        // takes the bill number, not the bill type compared above.
        postJsonObject.addProperty("barcode", TextFieldUtils.stripLineBreaks(barString));
        postJsonObject.addProperty("localbarcode", TextFieldUtils.stripLineBreaks(localBarcode));
        postJsonObject.addProperty("bred", justQuery);
        postJsonObject.addProperty("cvouchtype", state.getBillNo());
        postJsonObject.addProperty("isstockin", "1");

        PrefConfig pConfig = PrefConfig.getInstance();
        // bcheckstatus is added only when barStatus is true; when it is false the member is left
        // out rather than sent as false.
        if (pConfig.barStatus)
            postJsonObject.addProperty("bcheckstatus", true);

        // Codes are listed in the order of the checks, not in numeric order. Example: all three
        // flags set gives ["1","3","2"], only supportArchivesInvcode gives ["2"], and no flags
        // sends an empty array.
        List<String> list = new ArrayList<>();
        if (pConfig.supportArchives) {
            list.add("1");
        }

        if (pConfig.supportResolve) {
            list.add("3");
        }

        if (pConfig.supportArchivesInvcode) {
            list.add("2");
        }

        postJsonObject.add("barsolution", JsonConverter.toJsonTree(list));
        postJsonObject.addProperty("bcheckbarscan", PrefConfig.getInstance().localBarCheck);

        ServerApi.getBarcode(postJsonObject, rxObserver);
    }


    /**
     * Like getPrinterList, sends no body, so no user context is attached.
     */
    public static void fetchDocTypes(Observer<JsonObject> rxObserver) {
        ApiClient.getInstance().commonApi.getVouchTypeList()
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(rxObserver);
    }

    /**
     * Posts params with parseRawResponse and passes "正在保存单据" to BaseObserver together with
     * context. The result goes to callback.onDialogResult rather than to a caller's observer.
     */
    public static void addBoxUp(Context context,final JsonObject params, final DialogCallback callback) {
        ApiClient.getInstance().commonApi.addBoxUp(fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据") {

                    @Override
                    public void onSuccess(JsonObject result) {
                        // params already went through fetchSettings above, so the object handed to
                        // the callback also holds the "context" member. A result without "msg" or
                        // "issuccess" throws NullPointerException here.
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), params);

                    }
                });
    }


    /**
     * Sends the JSON as it is, uncompressed and without a "context" member. Only login, logout and
     * changePassword use this directly; every other request goes through fetchSettings.
     */
    private static RequestBody createRequestBody(JsonObject json) {
        // json.toString() gives compact JSON, and JsonSupport.JsonMediaType is the content type of
        // every body built in this class.
        RequestBody body = RequestBody.create(JsonSupport.JsonMediaType, json.toString());
        return body;
    }

    /**
     * Changes the caller's object, because "context" is added to it before zipping. The body
     * actually sent holds only the "zippeddata" wrapper. Calling this twice with one object
     * replaces the earlier context.
     */
    public static RequestBody fetchSettings(JsonObject json) {
        return createRequestBody(zipJsonObject(json));
    }

    /**
     * Arrays go through zipJsonArray, so unlike fetchSettings no user context is added.
     */
    public static RequestBody toRequestBodyArray(JsonArray arr) {
        return createRequestBody(zipJsonArray(arr));
    }

    /**
     * 附加当前用户 context 后，gzip 压缩并 Base64 编码，放入 zippeddata
     */
    public static JsonObject zipJsonObject(JsonObject json) {
        // add replaces any "context" member that is already present, so a value placed there by
        // the caller is overwritten by the current user.
        json.add("context", JsonConverter.toJsonTree(User.getInstance()));

        // The full request, user context included, is logged under this tag before compression.
        Logger.t("请求Json格式").json(json.toString());
        // getBytes here and new String below use the platform default charset. Base64.DEFAULT
        // splits the output into lines with newline characters, and those newlines stay in the
        // zippeddata string.
        byte[] bytes = Base64.encode(CommonUtils.gzipCompress(json.toString().getBytes()), Base64.DEFAULT);
        String zipped = new String(bytes);
        // A new wrapper object, so the server receives only "zippeddata" at the top level.
        JsonObject js = new JsonObject();
        js.addProperty("zippeddata", zipped);
        return js;
    }

    /**
     * Uses the same log, gzip and Base64 steps as zipJsonObject, but adds no "context", because
     * the array is encoded exactly as given.
     */
    public static JsonObject zipJsonArray(JsonArray arr) {
        Logger.t("请求Json格式").json(arr.toString());
        byte[] bytes = Base64.encode(CommonUtils.gzipCompress(arr.toString().getBytes()), Base64.DEFAULT);
        String zipped = new String(bytes);
        JsonObject js = new JsonObject();
        js.addProperty("zippeddata", zipped);
        return js;
    }


}
