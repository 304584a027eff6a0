/*
 * Wraps each MaterialOutApi call through ApiClient's materialOutApi field. The JsonObject request
 * becomes a body via ServerApi.fetchSettings, and the reply is parsed, passed through
 * applySchedulers and then subscribed. The lookups (refer, get, list, MOM order detail) parse with
 * parseSafeResponse and stream to the caller's Observer. Add and audit parse with parseRawResponse
 * and report through a DialogCallback.
 */
package zaldetix.tsbarcode.communication.network.api.materialout;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * All calls go through ApiClient's materialOutApi, so that field must expose every method used
 * here.
 */
public class MaterialOutRequests {

    /**
     * The result arrives only through callback.onDialogResult, carrying the server's msg, its
     * issuccess flag and the same jsonRequest object the caller passed in. BaseObserver gets the
     * context and the label "Saving document".
     */
    public static void addMaterialOut(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().materialOutApi
                .addMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        // If the reply lacks "msg" or "issuccess", Gson's get returns null and
                        // this line throws before the callback runs. A string flag such as "1"
                        // reads as false, since getAsBoolean accepts only "true", ignoring case.
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }

    /**
     * Nothing is sent until subscribe runs. The observer sees the parsed JsonObject and any error
     * the pipeline raises.
     */
    public static void getReferMaterialOut(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().materialOutApi.getReferMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }

    /**
     * Same contract as addMaterialOut, posting to MaterialOut/Audit with the label "Auditing
     * document".
     */
    public static void auditMaterialOut(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().materialOutApi
                .auditMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在审核单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }

    public static void getMaterialOut(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().materialOutApi.getMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }
    public static void listMaterialOut(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().materialOutApi.listMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }
    public static void getMomOrderDetail(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().materialOutApi.getMomOrderDetail(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }

}
