/*
 * Each static method turns a caller's JsonObject into a request body, calls the matching
 * DispatchApi method on ApiClient.getInstance(), runs the reply through a parsing transformer and
 * then applySchedulers, and subscribes. The lookups (get, list, refer, currency) parse with
 * parseSafeResponse and pass the stream to the caller's Observer. Add and audit parse with
 * parseRawResponse and subscribe an anonymous BaseObserver that unpacks the server's msg and
 * issuccess fields into a DialogCallback. The class holds no fields of its own.
 */
package zaldetix.tsbarcode.communication.network.api.dispatch;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Wrappers over the dispatch calls, all sent through ApiClient's dispatchApi. Every request is
 * passed through ServerApi.fetchSettings to build the body before it is posted.
 */
public class DispatchRequests {
    /**
     * fetchSettings runs as soon as this method is called, but Retrofit's Rx observables are cold,
     * so the HTTP request is sent only when subscribe attaches the observer.
     */
    public static void getDispatch(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        // After both compose steps the stream carries JsonObject, so the observer receives the
        // parsed reply rather than the ResponseBody.
        ApiClient.getInstance().dispatchApi.getDispatch(ServerApi.fetchSettings(jsonRequest))
            .compose(ResponseTransformer.parseSafeResponse())
            .compose(ResponseTransformer.applySchedulers())
            .subscribe(observer);
    }
    public static void getReferDispatch(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().dispatchApi.getReferDispatch(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }
    public static void listDispatch(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().dispatchApi.listDispatch(ServerApi.fetchSettings(jsonRequest))
            .compose(ResponseTransformer.parseSafeResponse())
            .compose(ResponseTransformer.applySchedulers())
            .subscribe(observer);
    }
    public static void listRtn(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().dispatchApi.listRtn(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }
    /**
     * Goes through dispatchApi even though its path sits under Common/ rather than Dispatch/. Its
     * pipeline is the same as the other lookups.
     */
    public static void getForeignCurrency(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().dispatchApi.getForeignCurrency(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }
    public static void getRtn(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().dispatchApi.getRtn(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }

    /**
     * The caller gets no Observer here; the result reaches it only through
     * callback.onDialogResult. That call receives the server message, the success flag and the
     * original jsonRequest, not the built body. jsonRequest is final so the anonymous observer can
     * capture it. BaseObserver is given the label "Saving document".
     */
    public static void addDispatch(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().dispatchApi
            .addDispatch(ServerApi.fetchSettings(jsonRequest))
            .compose(ResponseTransformer.parseRawResponse())
            .compose(ResponseTransformer.applySchedulers())
            .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据"){
                @Override
                public void onSuccess(JsonObject result) {
                    // The parsed reply must carry both keys. Gson's get returns null for a missing
                    // key, so a reply without "msg" or "issuccess" throws here and the callback is
                    // never reached. A string flag such as "1" reads as false, because
                    // getAsBoolean on a string accepts only "true", ignoring case.
                    callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                }
            });
    }

    /**
     * Same flow as addDispatch, posting to Dispatch/Rtn/Add with the same "Saving document" label.
     */
    public static void addRtn(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().dispatchApi
                .addRtn(ServerApi.fetchSettings(jsonRequest))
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
     * Same callback contract as addDispatch. Only the endpoint and the BaseObserver label
     * ("Auditing document") differ.
     */
    public static void auditDispatch(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().dispatchApi
                .auditDispatch(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在审核单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }

    /**
     * Audit for returns; it differs from auditDispatch only in its endpoint.
     */
    public static void auditRtn(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().dispatchApi
                .auditRtn(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在审核单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }
}
