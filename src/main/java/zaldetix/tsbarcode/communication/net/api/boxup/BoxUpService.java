package zaldetix.tsbarcode.communication.net.api.boxup;

import com.google.gson.m;

import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.client.ApiClient;

public class BoxUpService {

    /**
     * 箱贴管理获取指标
     */
    public static void queryBoxUpRefer(final m param, io.a.m<m> mx) {
        // Uses parseSafeResponse where the other services here use parseRawResponse; keep that
        // when copying this chain.
        ApiClient.getInstance().reportApi.getBoxUpRefer(ServerApi.fetchSettings(param))
                .a(ResponseTransformer.parseSafeResponse())  // 筛检RESTful结果
                .a(ResponseTransformer.applySchedulers())
                .b(mx);  // 结果返回
    }


}
