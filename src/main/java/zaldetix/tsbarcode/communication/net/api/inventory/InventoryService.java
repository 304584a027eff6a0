package zaldetix.tsbarcode.communication.net.api.inventory;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Every call goes through warehouseApi, so these requests use that client instance rather than the
 * loginApi used by QmService.
 */
public class InventoryService {

    /**
     * 指标获取(/QM/Refer/Get)
     */
    public static void queryRefer(final m param, io.a.m<m> mx) {
        // Same QM/Refer/Get endpoint that QmService.getRefer reaches through loginApi.
        ApiClient.getInstance().warehouseApi.getRefer(ServerApi.fetchSettings(param))
                .a(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .a(ResponseTransformer.applySchedulers())
                .b(mx);  // 结果返回
    }

    /**
     * 现存量获取(/Common/Inventory/Get)
     */
    public static void queryInventory(final m param, io.a.m<m> mx) {
        ApiClient.getInstance().warehouseApi.getInventory(ServerApi.fetchSettings(param))
                .a(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .a(ResponseTransformer.applySchedulers())
                .b(mx);  // 结果返回
    }

    /**
     * 保存单据(/QM/AddReject)
     */
    public static void addReject(Context context, final m param, DialogCallback callback) {
        ApiClient.getInstance().warehouseApi.addReject(ServerApi.fetchSettings(param))
                .a(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在保存单据") {
                    @Override
                    public void onSuccess(m result) {
                        // Works like QmService.fastAdd: msg, issuccess and the unchanged param go
                        // back to the callback so it can match the result to its request.
                        callback.onDialogResult(result.c("msg").c(), result.c("issuccess").g(), param);
                    }
                });
    }
}
