package zaldetix.tsbarcode.communication.purchasearrival;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Static calls for purchase arrival documents. Reads use the safe parser, and writes use the raw
 * parser so their handlers can read "issuccess".
 */
public class PurchaseArrivalRequests {
    /**
     * The body is always built by ServerApi.fetchSettings(params), and the caller's callback
     * receives the parsed reply.
     */
    public static void getPurchaseArrivalRefer(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .getReferArrival(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    public static void getPurchaseArrivalList(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .getList(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    /**
     * Fetches header info from the GetHeadInfoForASN endpoint. It uses the same safe parsing as
     * the other reads.
     */
    public static void getHeadInfoForAsn(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .getHeadInfoForAsn(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    public static void getPurchaseArrival(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .get(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    /**
     * Shows the progress dialog while saving. onSuccess forwards the reply's "msg" and "issuccess"
     * together with the original params.
     */
    public static void savePurchaseArrival(Context ctx, m params, DialogCallback callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .add(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(m data) {
                        callback.onDialogResult(data.c("msg").c(), data.c("issuccess").g(), params);
                    }
                });
    }

    /**
     * Same reply handling as savePurchaseArrival, but it posts to RetAdd. The handler gets no sign
     * of which endpoint ran.
     */
    public static void saveReturnArrival(Context ctx, m params, DialogCallback callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .retAdd(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(m data) {
                        callback.onDialogResult(data.c("msg").c(), data.c("issuccess").g(), params);
                    }
                });
    }

    /**
     * Same reply handling as savePurchaseArrival, but it posts to RefuseAdd.
     */
    public static void saveRefuseArrival(Context ctx, m params, DialogCallback callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .refuseAdd(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(m data) {
                        callback.onDialogResult(data.c("msg").c(), data.c("issuccess").g(), params);
                    }
                });
    }

    /**
     * Uses the raw parser, and onSuccess passes the original params back with the reply's message
     * and flag.
     */
    public static void auditPurchaseArrival(Context ctx, m params, DialogCallback callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .audit(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(ctx, "正在审核单据") {
                    @Override
                    public void onSuccess(m data) {
                        callback.onDialogResult(data.c("msg").c(), data.c("issuccess").g(), params);
                    }
                });
    }

    /**
     * Hits the same Add endpoint as savePurchaseArrival, but without a dialog. The caller's
     * callback must read "issuccess" and "msg" itself.
     */
    public static void addPurchaseArrival(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .add(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    /**
     * Hits the same Audit endpoint as auditPurchaseArrival, but without a dialog. The raw reply
     * goes straight to the callback.
     */
    public static void auditPurchaseArrivalRequest(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .saleReturnApi
                .audit(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }
}
