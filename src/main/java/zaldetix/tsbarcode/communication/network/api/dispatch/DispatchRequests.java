package zaldetix.tsbarcode.communication.network.api.dispatch;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Wrappers over the dispatch calls, all sent through ApiClient's customerApi. Every request is
 * passed through ServerApi.fetchSettings to build the body before it is posted.
 */
public class DispatchRequests {
    /**
     * Read calls use parseSafeResponse and then applySchedulers, and hand the result straight to
     * the caller's observer.
     */
    public static void getDispatch(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().customerApi.getDispatch(ServerApi.fetchSettings(jsonRequest))
            .a(ResponseTransformer.parseSafeResponse())
            .a(ResponseTransformer.applySchedulers())
            .b(observer);
    }
    public static void getReferDispatch(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().customerApi.getReferDispatch(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }
    public static void listDispatch(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().customerApi.listDispatch(ServerApi.fetchSettings(jsonRequest))
            .a(ResponseTransformer.parseSafeResponse())
            .a(ResponseTransformer.applySchedulers())
            .b(observer);
    }
    public static void listRtn(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().customerApi.listRtn(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }
    public static void getForeignCurrency(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().customerApi.getForeignCurrency(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }
    public static void getRtn(m jsonRequest, io.a.m<m> observer) {
        ApiClient.getInstance().customerApi.getRtn(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(observer);
    }

    /**
     * Write calls use parseRawResponse and a BaseObserver built from the given context and the
     * saving message. They report back through the callback instead of an observer.
     */
    public static void addDispatch(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().customerApi
            .addDispatch(ServerApi.fetchSettings(jsonRequest))
            .a(ResponseTransformer.parseRawResponse())
            .a(ResponseTransformer.applySchedulers())
            .b(new BaseObserver<m>(context, "正在保存单据"){
                @Override
                public void onSuccess(m result) {
                    // Passes the server's msg and issuccess together with the request that was
                    // sent, not the response. Both fields must be present in the response.
                    callback.onDialogResult(result.c("msg").c(), result.c("issuccess").g(), jsonRequest);
                }
            });
    }

    /**
     * Return counterpart of addDispatch, with the same callback contract.
     */
    public static void addRtn(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().customerApi
                .addRtn(ServerApi.fetchSettings(jsonRequest))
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
     * Same flow as addDispatch, but the BaseObserver is built with the auditing message.
     */
    public static void auditDispatch(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().customerApi
                .auditDispatch(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在审核单据"){
                    @Override
                    public void onSuccess(m result) {
                        callback.onDialogResult(result.c("msg").c(), result.c("issuccess").g(), jsonRequest);
                    }
                });
    }

    /**
     * Return counterpart of auditDispatch, with the same callback contract.
     */
    public static void auditRtn(Context context, final m jsonRequest, final DialogCallback callback) {
        ApiClient.getInstance().customerApi
                .auditRtn(ServerApi.fetchSettings(jsonRequest))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在审核单据"){
                    @Override
                    public void onSuccess(m result) {
                        callback.onDialogResult(result.c("msg").c(), result.c("issuccess").g(), jsonRequest);
                    }
                });
    }
}
