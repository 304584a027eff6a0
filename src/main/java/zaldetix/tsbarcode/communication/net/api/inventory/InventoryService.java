/*
 * Turns a JsonObject of parameters into a request body with ServerApi.fetchSettings and sends it
 * through one of the three InventoryApi endpoints. Each reply is parsed into a JsonObject with
 * parseRawResponse, and the shared schedulers are applied. The two query methods hand the result
 * straight to the caller's observer. addReject instead subscribes its own BaseObserver, built with
 * the context and a saving message, and passes only the message and success flag on to a
 * DialogCallback.
 */
package zaldetix.tsbarcode.communication.net.api.inventory;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Every call goes through inventoryApi, so these requests use that client instance rather than the
 * qmApi used by QmService.
 */
public class InventoryService {

    /**
     * 指标获取(/QM/Refer/Get)
     */
    public static void queryRefer(final JsonObject param, io.reactivex.Observer<JsonObject> mx) {
        // Same QM/Refer/Get endpoint that QmService.getRefer reaches through qmApi.
        ApiClient.getInstance().inventoryApi.getRefer(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(mx);  // 结果返回
    }

    /**
     * 现存量获取(/Common/Inventory/Get)
     */
    public static void queryInventory(final JsonObject param, io.reactivex.Observer<JsonObject> mx) {
        ApiClient.getInstance().inventoryApi.getInventory(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(mx);  // 结果返回
    }

    /**
     * 保存单据(/QM/AddReject)
     */
    public static void addReject(Context context, final JsonObject param, DialogCallback callback) {
        // The method returns at once, and the save outcome reaches the caller later through
        // callback; only onSuccess is overridden here.
        ApiClient.getInstance().inventoryApi.addReject(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // The parsed result must hold a string msg and a boolean issuccess. The
                        // same param object is passed back so the caller can tell which request
                        // finished.
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), param);
                    }
                });
    }
}
