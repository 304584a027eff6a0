package zaldetix.tsbarcode.communication.network.api.materialout;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * All calls go through ApiClient's purchaseReferApi, so that field must expose every method used
 * here.
 */
public class MaterialOutRequests {

    /**
     * Write call: uses parseRawResponse and a BaseObserver with the saving message. The callback
     * receives msg, issuccess and the request that was sent.
     */
    public static void addMaterialOut(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().purchaseReferApi
                .addMaterialOut(ServerApi.fetchSettings(jsonRequest))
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
     * Read calls use parseSafeResponse and then applySchedulers, and pass results straight to the
     * caller's observer.
     */
    public static void getReferMaterialOut(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().purchaseReferApi.getReferMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }

    /**
     * Same shape as addMaterialOut, but the BaseObserver is built with the auditing message.
     */
    public static void auditMaterialOut(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().purchaseReferApi
                .auditMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在审核单据"){
                    @Override
                    public void onSuccess(m result) {
                        callback.onDialogResult(result.c("msg").c(), result.c("issuccess").g(), jsonRequest);
                    }
                });
    }

    public static void getMaterialOut(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().purchaseReferApi.getMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }
    /**
     * Same read flow as getMaterialOut, against the list endpoint.
     */
    public static void listMaterialOut(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().purchaseReferApi.listMaterialOut(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }
    /**
     * Same read flow, against the MOM order detail endpoint.
     */
    public static void getMomOrderDetail(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().purchaseReferApi.getMomOrderDetail(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }

}
