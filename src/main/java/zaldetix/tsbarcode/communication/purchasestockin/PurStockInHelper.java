package zaldetix.tsbarcode.communication.purchasestockin;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class PurStockInHelper {

    public static void getByCode(m object, io.a.m<m> callback) {

        ApiClient.getInstance().purStockInApi.getByCode(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }

    public static void getList(m object, io.a.m<m> callback) {

        ApiClient.getInstance().purStockInApi.getList(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }

    public static void getReferDetail(m object, io.a.m<m> callback) {

        ApiClient.getInstance().purStockInApi.getReferDetail(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }

    public static void auditOrder(Context context, m object, DialogCallback dialogCallback) {

        ApiClient.getInstance().purStockInApi.audit(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在审核单据") {
                    @Override
                    public void onSuccess(m response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.c("msg").c();
                        boolean isSuccess = response.c("issuccess").g();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }

    public static void saveOrder(Context context, m object, DialogCallback dialogCallback) {

        ApiClient.getInstance().purStockInApi.add(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在保存单据") {
                    @Override
                    public void onSuccess(m response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.c("msg").c();
                        boolean isSuccess = response.c("issuccess").g();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }




}
