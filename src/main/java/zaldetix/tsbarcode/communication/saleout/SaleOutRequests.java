package zaldetix.tsbarcode.communication.saleout;

import android.content.Context;

import com.google.gson.m;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Static calls for the SaleOut EB list and ship confirmation.
 */
public class SaleOutRequests {
    /**
     * Unlike the other list reads, this one goes through the raw-response parser.
     */
    public static void getEbList(m params, io.a.m<m> callback) {
        ApiClient.getInstance()
                .barcodeApi
                .getEbList(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(callback);
    }

    /**
     * The progress message is shown while the ship call runs. The result reaches the caller only
     * through onDialogResult.
     */
    public static void confirmEbTradeShip(Context ctx, m params, DialogCallback callback) {
        ApiClient.getInstance()
                .barcodeApi
                .ebTradeShip(ServerApi.fetchSettings(params))
                .a(ResponseTransformer.parseRawResponse())
                .a(ResponseTransformer.applySchedulers())
                .b(new BaseObserver<m>(ctx, "验货成功，正在保存单据") {
                    @Override
                    public void onSuccess(m data) {
                        callback.onDialogResult(data.c("msg").c(), data.c("issuccess").g(), params);
                    }
                });
    }
}
