/*
 * Runs SaleOut requests through ApiClient's shared saleOutApi proxy: each method builds the body,
 * composes a response parser and then applySchedulers, and subscribes. getList, getReferDetail and
 * get use parseSafeResponse and hand results to the caller's Observer. saveOrder, auditOrder and
 * batchAuditOrder use parseRawResponse with a BaseObserver that reads "msg" and "issuccess" from
 * the reply and passes them to DialogCallback. Only batchAuditOrder sends a JSON array, built by
 * ServerApi.toRequestBodyArray instead of fetchSettings.
 */
package zaldetix.tsbarcode.communication.saleout2;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.LoadingDialog;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class SaleOutHelper {

    public static void getList(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().saleOutApi.getList(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }


    public static void getReferDetail(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().saleOutApi.getReferDetail(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }
    public static void get(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().saleOutApi.get(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }
    /**
     * The caller's LoadingDialog is handed to BaseObserver along with the progress text, unlike
     * auditOrder, which passes only a context and text.
     */
    public static void saveOrder(Context context, JsonObject object, DialogCallback dialogCallback, LoadingDialog loading) {

        ApiClient.getInstance().saleOutApi.add(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据",loading) {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.get("msg").getAsString();
                        boolean isSuccess = response.get("issuccess").getAsBoolean();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }


    public static void auditOrder(Context context, JsonObject object, DialogCallback dialogCallback) {

        ApiClient.getInstance().saleOutApi.audit(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在审核单据") {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.get("msg").getAsString();
                        boolean isSuccess = response.get("issuccess").getAsBoolean();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }
    /**
     * Audits many documents with one request, so one reply and one DialogCallback call cover the
     * whole array.
     */
    public static void batchAuditOrder(Context context, JsonArray jsonArray, DialogCallback dialogCallback) {

        ApiClient.getInstance().saleOutApi.batchAudit(ServerApi.toRequestBodyArray(jsonArray))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在审核单据") {
                    @Override
                    public void onSuccess(JsonObject object) {
                        // 获得服务器返回的信息
                        String message = object.get("msg").getAsString();
                        boolean isSuccess = object.get("issuccess").getAsBoolean();
                        // There is no single request object to hand back, so the callback receives
                        // a new empty JsonObject and callers get no document fields from it.
                        dialogCallback.onDialogResult(message, isSuccess, new JsonObject());
                    }
                });

    }


}
