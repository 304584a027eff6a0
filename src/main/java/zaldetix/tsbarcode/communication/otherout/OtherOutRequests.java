package zaldetix.tsbarcode.communication.otherout;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Static calls for other-out documents. Reads hand the callback to the stream directly, while save
 * and audit wrap it in a progress dialog.
 */
public class OtherOutRequests {
    /**
     * The request body always comes from ServerApi.fetchSettings(params). The reply passes through
     * the safe parser and then the scheduler transformer before reaching the callback.
     */
    public static void getOtherOutList(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .stockApi
                .getList(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    public static void getBorrowOutInfo(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .stockApi
                .getBorrowOutInfo(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    public static void saveOtherOutGet(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .stockApi
                .get(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    /**
     * Uses the raw-response parser because onSuccess reads "msg" and "issuccess" from the reply
     * directly.
     */
    public static void saveOtherOut(Context ctx, m params, DialogCallback callback) {
        ApiClient.getInstance()
                .stockApi
                .add(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(ctx, "正在保存单据") {
                    @Override
                    public void onSuccess(m data) {
                        // Params are returned untouched so the dialog handler gets the same
                        // document that was submitted.
                        callback.onDialogResult(data.c("msg").c(), data.c("issuccess").g(), params);
                    }
                });
    }

    /**
     * Handles the reply the same way as saveOtherOut, but calls the audit endpoint with an
     * auditing message.
     */
    public static void auditOtherOut(Context ctx, m params, DialogCallback callback) {
        ApiClient.getInstance()
                .stockApi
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
}
