/*
 * Declares the SaleOut endpoints as POSTs that take a prebuilt RequestBody and emit the raw
 * ResponseBody as an RxJava2 Observable; paths resolve under ApiClient's base URL, so add goes to
 * ".../V1/SaleOut/Add".
 */
package zaldetix.tsbarcode.communication.saleout2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SaleOutApi {
    

    /**
     * 保存单据
     */
    @POST("SaleOut/Add")
    Observable<ResponseBody> add(@Body RequestBody body);
    /**
     * 审核单据
     */
    @POST("SaleOut/Audit")
    Observable<ResponseBody> audit(@Body RequestBody body);

    /**
     * 批量审核
     */
    @POST("SaleOut/BatchAudit")
    Observable<ResponseBody> batchAudit(@Body RequestBody body);
    
    /**
     * 获取详情列表
     */
    @POST("SaleOut/Refer/Get")
    Observable<ResponseBody> getReferDetail(@Body RequestBody body);


    @POST("SaleOut/Get")
    Observable<ResponseBody> get(@Body RequestBody body);

    @POST("SaleOut/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);
}
