package zaldetix.tsbarcode.communication.network.api.picking;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Picking calls go through ApiClient's supplierApi, except getPositionsDownSaved.
 */
public class PickingRequests {

    /**
     * Unlike the refer getters in the other request classes, this one uses parseRawResponse before
     * applySchedulers.
     */
    public static void getPickingRefer(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().supplierApi.getPickingRefer(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }

    /**
     * Reports the server's msg and issuccess, plus the request that was sent, to the callback.
     */
    public static void getPositionsDown(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().supplierApi
                .getPositionsDown(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(m result) {
                        callback.onDialogResult(result.c("msg").c(), result.c("issuccess").g(), jsonRequest);
                    }
                });
    }

    /**
     * Posts to productApi's saveDocument, not to a PickingApi endpoint. It also prints the whole
     * response to standard output before the callback runs.
     */
    public static void getPositionsDownSaved(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().productApi
                .saveDocument(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在保存单据"){
                    @Override
                    public void onSuccess(m result) {
                        System.out.println("result-->" + result.toString());
                        callback.onDialogResult(result.c("msg").c(), result.c("issuccess").g(), jsonRequest);
                    }
                });
    }
}
