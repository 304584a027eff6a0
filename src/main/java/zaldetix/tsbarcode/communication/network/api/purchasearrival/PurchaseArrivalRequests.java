/*
 * Each method builds a body with ServerApi.fetchSettings, calls the matching PurchaseArrivalApi
 * endpoint, parses the reply and composes applySchedulers before subscribing. Add and audit each
 * come in two overloads. One takes a Context and a DialogCallback and subscribes a BaseObserver
 * that unpacks msg and issuccess; the other hands the parsed stream to the caller's Observer. Only
 * listPurchaseArrival parses with parseSafeResponse; every other call uses parseRawResponse.
 */
package zaldetix.tsbarcode.communication.network.api.purchasearrival;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * All calls go through ApiClient's outsourcedArrivalApi.
 */
public class PurchaseArrivalRequests {

    /**
     * The callback gets the server message, the issuccess flag and the original jsonRequest.
     * BaseObserver is given the context and the label "Saving document".
     */
    public static void addPurchaseArrival(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().outsourcedArrivalApi
                .addPurchaseArrival(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        // A reply lacking "msg" or "issuccess" makes Gson's get return null, so
                        // this call throws before the callback runs. An issuccess given as the
                        // string "1" reads as false, since only "true" in any case parses to true.
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }

    /**
     * Same contract as the callback form of addPurchaseArrival, posting to
     * PurchaseArrival/OM/RetAdd.
     */
    public static void addPurchaseReturn(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().outsourcedArrivalApi
                .addPurchaseReturn(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }
    /**
     * Same endpoint and parse step as the overload above, but success and error handling are left
     * to the caller's Observer, so no msg or issuccess keys are read here.
     */
    public static void addPurchaseArrival(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().outsourcedArrivalApi.addPurchaseArrival(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }
    /**
     * The only wrapper in this class that uses parseSafeResponse.
     */
    public static void listPurchaseArrival(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().outsourcedArrivalApi.listPurchaseArrival(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }

    /**
     * Posts to the audit endpoint but passes BaseObserver the same "Saving document" label as the
     * add calls.
     */
    public static void auditPurchaseArrival(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().outsourcedArrivalApi
                .auditPurchaseArrival(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }

    /**
     * Overload with no Context or dialog, like the observer form of addPurchaseArrival.
     */
    public static void auditPurchaseArrival(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().outsourcedArrivalApi.auditPurchaseArrival(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }

    /**
     * Same callback contract as addPurchaseArrival, posting to PurchaseArrival/OM/RefuseAdd.
     */
    public static void refusePurchaseArrival(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().outsourcedArrivalApi
                .refusePurchaseArrival(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }

}
