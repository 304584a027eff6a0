/*
 * Calls the StockTracking endpoints through ApiClient's stockTrackingApi with bodies from
 * ServerApi.fetchSettings. getList and get parse with parseSafeResponse and feed the caller's
 * Observer. saveTracking posts to the Update endpoint, parses with parseRawResponse and reports
 * the server's "msg" and "issuccess" through DialogCallback together with the request object.
 */
package zaldetix.tsbarcode.communication.stocktracking;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class StockTrackingHelper {


    public static void getList(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().stockTrackingApi.getList(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }
    public static void get(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().stockTrackingApi.get(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }


    /**
     * Saving goes to the Update path rather than an Add path; the reply must contain both "msg"
     * and "issuccess", or onSuccess throws when reading them.
     */
    public static void saveTracking(Context context, JsonObject object, DialogCallback dialogCallback) {

        ApiClient.getInstance().stockTrackingApi.update(ServerApi.fetchSettings(object))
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
