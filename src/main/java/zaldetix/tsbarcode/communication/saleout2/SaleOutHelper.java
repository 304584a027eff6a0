package zaldetix.tsbarcode.communication.saleout2;

import android.content.Context;

import com.google.gson.g;
import com.google.gson.m;
import com.xuexiang.xui.widget.dialog.b_2;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class SaleOutHelper {

    public static void add(m object, io.a.m<m> callback) {

        ApiClient.getInstance().saleOutApi.getList(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }


    public static void audit(m object, io.a.m<m> callback) {

        ApiClient.getInstance().saleOutApi.getReferDetail(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }
    public static void get(m object, io.a.m<m> callback) {

        ApiClient.getInstance().saleOutApi.get(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }
    public static void saveOrder(Context context, m object, DialogCallback dialogCallback, b_2 loading) {

        ApiClient.getInstance().saleOutApi.add(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在保存单据",loading) {
                    @Override
                    public void onSuccess(m response) {
                        // 获得服务器返回的信息，回调时带回请求的单据
                        String message = response.c("msg").c();
                        boolean isSuccess = response.c("issuccess").g();
                        dialogCallback.onDialogResult(message, isSuccess, object);
                    }
                });

    }


    public static void auditOrder(Context context, m object, DialogCallback dialogCallback) {

        ApiClient.getInstance().saleOutApi.audit(ServerApi.fetchSettings(object))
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
    public static void batchAuditOrder(Context context, g jsonArray, DialogCallback dialogCallback) {

        ApiClient.getInstance().saleOutApi.batchAudit(ServerApi.toRequestBodyArray(jsonArray))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context, "正在审核单据") {
                    @Override
                    public void onSuccess(m object) {
                        // 获得服务器返回的信息
                        String message = object.c("msg").c();
                        boolean isSuccess = object.c("issuccess").g();
                        dialogCallback.onDialogResult(message, isSuccess, new m());
                    }
                });

    }


}
