/*
 * Wraps OtherOutApi calls in a request pipeline: params become a body via ServerApi.fetchSettings,
 * the response passes through a ResponseTransformer parser and then applySchedulers, and
 * subscribing fires the call. The list, borrow-out and single-record reads parse with
 * parseSafeResponse and stream into a caller-supplied Observer. Save and audit parse with
 * parseRawResponse and subscribe an anonymous BaseObserver built from the given Context and a
 * status message. That observer's onSuccess forwards the server's reply to a DialogCallback.
 */
package zaldetix.tsbarcode.communication.otherout;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class OtherOutRequests {
    public static void getOtherOutList(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .otherOutApi
                .getList(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    /**
     * Same shape as the list read, with only the endpoint differing, so the caller's Observer must
     * expect GetBorrowOutInfo's payload.
     */
    public static void getBorrowOutInfo(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .otherOutApi
                .getBorrowOutInfo(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void getOtherOut(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .otherOutApi
                .get(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void saveOtherOut(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .otherOutApi
                .add(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // A reply lacking "msg" or "issuccess" makes get return null, and the
                        // getter then throws before the callback runs. When both keys exist, the
                        // caller receives the message, the flag and the params object it sent.
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }

    public static void auditOtherOut(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .otherOutApi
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
