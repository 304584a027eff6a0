/*
 * Wraps the PurStockIn endpoints in one-call helpers that build the body with
 * ServerApi.fetchSettings from the caller's JsonObject, take the proxy from ApiClient at call time
 * and subscribe the resulting stream. Lookup calls chain parseSafeResponse and then
 * applySchedulers and pass results straight to the caller's Observer. Save and audit chain
 * parseRawResponse instead and use a BaseObserver given a progress text, which reports the
 * server's reply through DialogCallback.
 */
package zaldetix.tsbarcode.communication.purchasestockin;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class PurStockInHelper {

    /**
     * The caller's Observer receives subscription, results and errors directly; this helper adds
     * no handling of its own.
     */
    public static void getByCode(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().purStockInApi.getByCode(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }

    public static void getList(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().purStockInApi.getList(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }

    public static void getReferDetail(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().purStockInApi.getReferDetail(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }

    /**
     * Audit and save differ only in endpoint and in the progress text given to BaseObserver.
     */
    public static void auditOrder(Context context, JsonObject object, DialogCallback dialogCallback) {

        ApiClient.getInstance().purStockInApi.audit(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在审核单据") {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.get("msg").getAsString();
                        // The reply must contain "msg" and "issuccess": Gson's JsonObject.get
                        // returns null for a missing member, and getAsString or getAsBoolean on
                        // that null throws inside onSuccess.
                        boolean isSuccess = response.get("issuccess").getAsBoolean();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }

    public static void saveOrder(Context context, JsonObject object, DialogCallback dialogCallback) {

        ApiClient.getInstance().purStockInApi.add(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.get("msg").getAsString();
                        boolean isSuccess = response.get("issuccess").getAsBoolean();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }




}
