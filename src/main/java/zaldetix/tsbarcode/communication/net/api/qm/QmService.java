/*
 * Wraps the three QmApi calls. Each builds a request body from param with ServerApi.fetchSettings,
 * sends it through qmApi, parses the reply with parseRawResponse and applies the shared
 * schedulers. The two lookups pass the JsonObject to the caller's observer. fastAdd subscribes a
 * BaseObserver carrying the context and a saving message and reports to a DialogCallback.
 */
package zaldetix.tsbarcode.communication.net.api.qm;

import android.content.Context;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class QmService {

    // 质检QM获取基本数据
    public static void getQmBaseData(final JsonObject param, io.reactivex.Observer<JsonObject> mx) {
        ApiClient.getInstance().qmApi.getQmBaseData(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(mx);  // 结果返回
    }

    // 指标获取
    public static void getRefer(final JsonObject param, io.reactivex.Observer<JsonObject> mx) {
        ApiClient.getInstance().qmApi.getRefer(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(mx);  // 结果返回
    }


    // 快速保存质检单
    public static void fastAdd(Context context, final JsonObject param, DialogCallback callback) {
        // The method returns at once, and the save outcome arrives later through callback.
        ApiClient.getInstance().qmApi.fastAdd(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new BaseObserver<JsonObject>(context, "正在保存单据") {
                    @Override
                    public void onSuccess(JsonObject result) {
                        // Prints the full parsed result to standard output before the callback
                        // runs.
                        System.out.println("result-->"+result.toString());
                        // The result must contain msg and issuccess, and the same param object
                        // goes back to the callback.
                        callback.onDialogResult(result.get("msg").getAsString(), result.get("issuccess").getAsBoolean(), param);
                    }
                });
    }
}
