/*
 * getPickingRefer streams a parsed reply to the caller's Observer, while getPositionsDown and
 * updatePosition report the server's msg and issuccess fields through a DialogCallback. Every
 * request body comes from ServerApi.fetchSettings. Every reply, the refer lookup included, goes
 * through parseRawResponse and then applySchedulers.
 */
package zaldetix.tsbarcode.communication.network.api.picking;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Picking calls go through ApiClient's positionDownApi, except updatePosition.
 */
public class PickingRequests {

    /**
     * The lookup wrappers in the other request classes use parseSafeResponse, but this one uses
     * parseRawResponse, so its Observer gets the same parse step as the add and audit calls.
     */
    public static void getPickingRefer(JsonObject jsonRequest, io.reactivex.Observer<JsonObject> observer) {
        ApiClient.getInstance().positionDownApi.getPickingRefer(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(observer);
    }

    /**
     * Despite its Get-style name, this method reports through DialogCallback and passes
     * BaseObserver the label "Saving document". jsonRequest is final so the anonymous observer can
     * hand it back unchanged.
     */
    public static void getPositionsDown(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().positionDownApi
                .getPositionsDown(ServerApi.fetchSettings(jsonRequest))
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
     * Posts to positionUpApi's updatePosition (Picking/PositionUp), not to positionDownApi. It also prints the whole
     * response to standard output before the callback runs.
     */
    public static void updatePosition(Context context, final JsonObject jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().positionUpApi
                .updatePosition(ServerApi.fetchSettings(jsonRequest))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(JsonObject result) {
                        System.out.println("result-->" + result.toString());
                        // As elsewhere, the reply must carry "msg" and "issuccess"; otherwise
                        // Gson's get returns null, this throws, and the callback is never called.
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), jsonRequest);
                    }
                });
    }
}
