/*
 * Sends SaleOut requests through the client's ebOrderApi field. getEbList streams a raw-parsed
 * reply to the caller's Observer. confirmEbTradeShip shows its own status message via BaseObserver
 * and reports to a DialogCallback.
 */
package zaldetix.tsbarcode.communication.saleout;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class SaleOutRequests {
    /**
     * Unlike the list reads in the other request classes, this one composes parseRawResponse
     * rather than parseSafeResponse.
     */
    public static void getEbList(JsonObject params, io.reactivex.Observer<JsonObject> callback) {
        ApiClient.getInstance()
                .ebOrderApi
                .getEbList(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);
    }

    public static void confirmEbTradeShip(Context ctx, JsonObject params, DialogCallback callback) {
        ApiClient.getInstance()
                .ebOrderApi
                .ebTradeShip(ServerApi.fetchSettings(params))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(ctx, "验货成功，正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Requires "msg" and "issuccess" in the reply, because a missing key makes
                        // Gson return null and the getter throw.
                        callback.onDialogResult(data.get("msg").getAsString(), data.get("issuccess").getAsBoolean(), params);
                    }
                });
    }
}
