package zaldetix.tsbarcode.communication.transfer;

import android.content.Context;

import com.google.gson.m;
import com.xuexiang.xui.widget.dialog.b_2;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class TransferHelper {

    public static void add(m object, io.a.m<m> callback) {

        ApiClient.getInstance().transferApi.getList(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }

    public static void audit(m object, io.a.m<m> callback) {

        ApiClient.getInstance().transferApi.get(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }

    public static void get(m object, io.a.m<m> callback) {

        ApiClient.getInstance().transferApi.getReferDetail(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }
    public static void getList(m object, io.a.m<m> callback) {

        ApiClient.getInstance().transferApi.getReferDetailAlt(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }
    public static void getReferDetail(m object, io.a.m<m> callback) {

        ApiClient.getInstance().transferApi.getOtherInOut(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseSafeResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);

    }

    public static void saveTransfer(Context context, m object, DialogCallback dialogCallback, b_2 loading) {

        ApiClient.getInstance().transferApi.add(ServerApi.fetchSettings(object))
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

    public static void auditTransfer(Context context, m object, DialogCallback dialogCallback) {

        ApiClient.getInstance().transferApi.addPosAdjust(ServerApi.fetchSettings(object))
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

    public static void getOtherInOut(Context context, m object, DialogCallback dialogCallback) {

        ApiClient.getInstance().transferApi.audit(ServerApi.fetchSettings(object))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(context) {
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
