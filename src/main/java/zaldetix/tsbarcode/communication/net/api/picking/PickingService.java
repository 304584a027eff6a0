package zaldetix.tsbarcode.communication.net.api.picking;

import com.google.gson.m;

import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

/**
 * Both calls go through productApi and parseRawResponse, and results reach the caller only through
 * mx.
 */
public class PickingService {

    /**
     * 获取指标拣货
     */
    public static void queryPickingRefer(final m param, io.a.m<m> mx) {
        ApiClient.getInstance().productApi.getPickingRefer(ServerApi.fetchSettings(param))
                .a(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .a(ResponseTransformer.applySchedulers())
                .b(mx);  // 结果返回
    }

    /**
     * 条码扫描获取拣货单
     */
    public static void queryVoucherByBarcode(final m param, io.a.m<m> mx) {
        // Same chain as queryPickingRefer; only the endpoint differs.
        ApiClient.getInstance().productApi.getVoucherByBarcode(ServerApi.fetchSettings(param))
                .a(ResponseTransformer.parseRawResponse())       // 筛检RESTful结果
                .a(ResponseTransformer.applySchedulers())
                .b(mx);  // 结果返回
    }
}
