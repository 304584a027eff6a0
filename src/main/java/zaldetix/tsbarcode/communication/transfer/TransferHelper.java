/*
 * Runs Transfer requests through ApiClient's transferApi proxy, building each body from the
 * caller's JsonObject with ServerApi.fetchSettings. The five lookup methods compose
 * parseSafeResponse then applySchedulers and pass results to the caller's Observer. saveTransfer,
 * addPosAdjust and auditTransfer compose parseRawResponse instead and subscribe a BaseObserver
 * that reads "msg" and "issuccess" from the reply and calls DialogCallback with them and the
 * original request object.
 */
package zaldetix.tsbarcode.communication.transfer;

import android.content.Context;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.LoadingDialog;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class TransferHelper {

    public static void getList(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().transferApi.getList(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }

    public static void get(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().transferApi.get(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }

    public static void getReferDetail(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().transferApi.getReferDetail(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }
    /**
     * Goes through getReferDetailAlt, which posts to the same Transfer/Refer/Get path as
     * getReferDetail, so both helpers produce the same request for the same input.
     */
    public static void getReferDetailAlt(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().transferApi.getReferDetailAlt(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }
    /**
     * The endpoint path is spelled "GetOtherInOUT" with its last word in capitals, and it is sent
     * exactly as written.
     */
    public static void getOtherInOut(JsonObject object, io.reactivex.Observer<JsonObject> callback) {

        ApiClient.getInstance().transferApi.getOtherInOut(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseSafeResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(callback);

    }

    /**
     * Only this save passes the caller's LoadingDialog to BaseObserver; addPosAdjust and
     * auditTransfer pass none.
     */
    public static void saveTransfer(Context context, JsonObject object, DialogCallback dialogCallback, LoadingDialog loading) {

        ApiClient.getInstance().transferApi.add(ServerApi.fetchSettings(object))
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

    /**
     * Posts to Transfer/PosAdjust/Add and reports through DialogCallback just as saveTransfer
     * does, but with a BaseObserver given only a progress text.
     */
    public static void addPosAdjust(Context context, JsonObject object, DialogCallback dialogCallback) {

        ApiClient.getInstance().transferApi.addPosAdjust(ServerApi.fetchSettings(object))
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

    /**
     * The BaseObserver here gets only the context, with no progress text or dialog.
     */
    public static void auditTransfer(Context context, JsonObject object, DialogCallback dialogCallback) {

        ApiClient.getInstance().transferApi.audit(ServerApi.fetchSettings(object))
                .compose(ResponseTransformer.parseRawResponse())
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context) {
                    @Override
                    public void onSuccess(JsonObject response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.get("msg").getAsString();
                        // The reply must include both keys; JsonObject.get returns null for a
                        // missing one and getAsBoolean then throws inside onSuccess.
                        boolean isSuccess = response.get("issuccess").getAsBoolean();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }



}
