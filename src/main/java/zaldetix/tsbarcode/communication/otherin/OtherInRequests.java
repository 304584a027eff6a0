/*
 * Static helpers that send OtherIn requests through the shared ApiClient. Each call turns the
 * params JsonObject into a request body with ServerApi.fetchSettings and runs the matching
 * OtherInApi call. It then composes a parsing step and then applySchedulers before subscribing,
 * and the subscribe starts the request. The three read calls use parseSafeResponse and pass
 * results straight to the caller's Observer. Save and audit use parseRawResponse and a
 * BaseObserver that reports back through a DialogCallback.
 */
package zaldetix.tsbarcode.communication.otherin;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class OtherInRequests {
    /**
     * Returns nothing. Results and errors reach the caller only through the supplied Observer, so
     * it must handle both.
     */
    public static void getOtherInList(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .otherInApi
                .getList(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void getOtherIn(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .otherInApi
                .get(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void getBorrowOutBackInfo(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .otherInApi
                .getBorrowOutBackInfo(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    /**
     * The context and the status text go to BaseObserver. Only onSuccess is overridden here, so
     * failures are left to BaseObserver's own handling.
     */
    public static void saveOtherIn(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .otherInApi
                .add(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Needs both "msg" and "issuccess" in the parsed object, because Gson
                        // returns null for an absent key and a missing one throws here. The same
                        // params object that was sent is passed back to the callback alongside the
                        // message and flag.
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }

    public static void auditOtherIn(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .otherInApi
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
}
