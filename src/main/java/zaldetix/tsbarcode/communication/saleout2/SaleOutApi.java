package zaldetix.tsbarcode.communication.saleout2;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SaleOutApi {
    

    /**
     * 保存单据
     */
    @POST("SaleOut/Add")
    h_2<ae> add(@Body ac body);
    /**
     * 审核单据
     */
    @POST("SaleOut/Audit")
    h_2<ae> audit(@Body ac body);

    /**
     * 批量审核
     */
    @POST("SaleOut/BatchAudit")
    h_2<ae> batchAudit(@Body ac body);
    
    /**
     * 获取详情列表
     */
    @POST("SaleOut/Refer/Get")
    h_2<ae> getReferDetail(@Body ac body);


    @POST("SaleOut/Get")
    h_2<ae> get(@Body ac body);

    @POST("SaleOut/GetList")
    h_2<ae> getList(@Body ac body);
}
