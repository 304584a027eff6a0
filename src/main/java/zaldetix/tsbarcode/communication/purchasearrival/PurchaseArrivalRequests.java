/*
 * Static request helpers for PurchaseArrival over the shared ApiClient. Each converts params with
 * ServerApi.fetchSettings, calls one PurchaseArrivalApi endpoint, composes a ResponseTransformer
 * parser and then applySchedulers, and subscribes, which sends the request. The four reads use
 * parseSafeResponse and a caller-supplied Observer. The four dialog variants use parseRawResponse
 * and an anonymous BaseObserver that forwards "msg" and "issuccess" to a DialogCallback.
 * addPurchaseArrival and auditPurchaseArrivalRequest hit the same Add and Audit endpoints with
 * parseRawResponse, but hand the parsed object straight to the caller's Observer.
 */
package zaldetix.tsbarcode.communication.purchasearrival;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class PurchaseArrivalRequests {
    public static void getPurchaseArrivalRefer(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .getReferArrival(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void getPurchaseArrivalList(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .getList(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    /**
     * Posts to GetHeadInfoForASN. The caller's Observer receives whatever parseSafeResponse yields
     * and must also handle its errors.
     */
    public static void getHeadInfoForAsn(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .getHeadInfoForAsn(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void getPurchaseArrival(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .get(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    /**
     * Uses the Add endpoint. addPurchaseArrival below posts the same request but leaves the reply
     * to the caller, with no BaseObserver or DialogCallback.
     */
    public static void savePurchaseArrival(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .add(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Gson's get returns null for a missing key, so a reply without "msg" or
                        // "issuccess" throws here instead of reaching the callback.
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }

    /**
     * Same pipeline and status text as savePurchaseArrival; only the target is RetAdd.
     */
    public static void saveReturnArrival(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .retAdd(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }

    /**
     * Posts to RefuseAdd, with the same saving status text as the other two save methods.
     */
    public static void saveRefuseArrival(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .refuseAdd(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }

    /**
     * Shows the audit status text and reports through DialogCallback. auditPurchaseArrivalRequest
     * below hits the same endpoint without BaseObserver.
     */
    public static void auditPurchaseArrival(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .audit(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "正在审核单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }

    /**
     * No Context or status text is involved here. The caller's Observer gets the raw-parsed object
     * and must read "msg" and "issuccess" itself if it needs them.
     */
    public static void addPurchaseArrival(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .add(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    /**
     * Audit counterpart of addPurchaseArrival. It uses the same Audit endpoint as
     * auditPurchaseArrival, with results and errors delivered only to the supplied Observer.
     */
    public static void auditPurchaseArrivalRequest(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .purchaseArrivalApi
                .audit(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }
}
