/*
 * Entry points for ProductIn traffic over the shared ApiClient. Every method converts params with
 * ServerApi.fetchSettings and invokes one ProductInApi endpoint. It then composes a parser before
 * applySchedulers and subscribes, which sends the request. The list, single-record and refer reads
 * use parseSafeResponse and leave all handling to the caller's Observer. Audit, save and
 * multi-save use parseRawResponse with an anonymous BaseObserver, which receives the Context and a
 * status string and relays the server's verdict to a DialogCallback.
 */
package zaldetix.tsbarcode.communication.productin;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class ProductInRequests {
    public static void getProductInList(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .productInApi
                .getList(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void getProductIn(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .productInApi
                .get(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    /**
     * Targets ProductIn/Refer/Get. Apart from the endpoint, it runs the same pipeline as the other
     * two reads.
     */
    public static void getProductInRefer(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .productInApi
                .getRefer(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    /**
     * Unlike the reads, the caller passes a Context for BaseObserver and gets only a
     * DialogCallback result. Errors are left to BaseObserver, since only onSuccess is overridden.
     */
    public static void auditProductIn(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .productInApi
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

    public static void saveProductIn(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .productInApi
                .add(ServerApi.fetchSettings(params))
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
     * Identical to saveProductIn except that it posts to ProductIn/AddMulti. Params must already
     * hold what that endpoint expects, since nothing here reshapes them.
     */
    public static void saveProductInMulti(Context ctx, JsonObject params, DialogCallback callback){
        ApiClient.getInstance()
                .productInApi
                .addMulti(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Both "msg" and "issuccess" must be present, because an absent key yields
                        // null and the getter call throws. The params object is passed back as the
                        // third argument.
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }
}
