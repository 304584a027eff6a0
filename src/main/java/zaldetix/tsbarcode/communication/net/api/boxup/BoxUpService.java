/*
 * Wraps the single box-up refer call. It builds the request body from param, parses the reply into
 * a JsonObject and hands it to the caller's observer.
 */
package zaldetix.tsbarcode.communication.net.api.boxup;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class BoxUpService {

    /**
     * 箱贴管理获取指标
     */
    public static void queryBoxUpRefer(final JsonObject param, io.reactivex.Observer<JsonObject> mx) {
        // Unlike the inventory, picking and QM services, this chain uses parseSafeResponse rather
        // than parseRawResponse.
        ApiClient.getInstance().boxUpApi.getBoxUpRefer(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseSafeResponse())  // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(mx);  // 结果返回
    }


}
