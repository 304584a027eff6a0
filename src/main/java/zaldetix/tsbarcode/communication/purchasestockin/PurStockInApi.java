package zaldetix.tsbarcode.communication.purchasestockin;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PurStockInApi {

    /**
     * 获取采购入库单
     */
    @POST("PurStockIn/GetByCode")
    h_2<ae> getByCode(@Body ac body);

    /**
     * 获取详情列表
     */
    @POST("PurStockIn/GetList")
    h_2<ae> getList(@Body ac body);

    /**
     * 通过 来源获取采购入库
     */
    @POST("PurStockIn/Refer/Get")
    h_2<ae> getReferDetail(@Body ac body);

    /**
     * 保存 采购入库
     */
    @POST("PurStockIn/Add")
    h_2<ae> add(@Body ac body);

    /**
     * 审核 采购入库
     */
    @POST("PurStockIn/Audit")
    h_2<ae> audit(@Body ac body);
}
