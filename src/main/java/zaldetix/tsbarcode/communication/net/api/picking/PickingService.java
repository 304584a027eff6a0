/*
 * Sends picking requests. Each method builds a request body from param, calls the matching
 * endpoint, parses the reply into a JsonObject and delivers it to the caller's observer once the
 * shared schedulers are applied.
 */
package zaldetix.tsbarcode.communication.net.api.picking;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Both calls go through positionUpApi and parseRawResponse, and results reach the caller only through
 * mx.
 */
public class PickingService {

    /**
     * 获取指标拣货
     */
    public static void queryPickingRefer(final JsonObject param, io.reactivex.Observer<JsonObject> mx) {
        // Refer lookup for picking; mx gets either the parsed JsonObject or any error the chain
        // raises.
        ApiClient.getInstance().positionUpApi.getPickingRefer(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(mx);  // 结果返回
    }

    /**
     * 条码扫描获取拣货单
     */
    public static void queryVoucherByBarcode(final JsonObject param, io.reactivex.Observer<JsonObject> mx) {
        // Same chain as queryPickingRefer except for the endpoint, so any change to parsing or
        // scheduling belongs in both.
        ApiClient.getInstance().positionUpApi.getVoucherByBarcode(ServerApi.fetchSettings(param))
                .compose(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(mx);  // 结果返回
    }
}
