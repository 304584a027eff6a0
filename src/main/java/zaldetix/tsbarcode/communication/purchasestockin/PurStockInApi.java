/*
 * Declares the PurStockIn endpoints: each method POSTs a prebuilt RequestBody to a path relative
 * to ApiClient's base URL and emits the unparsed ResponseBody as an RxJava2 Observable, so
 * getByCode goes to ".../V1/PurStockIn/GetByCode".
 */
package zaldetix.tsbarcode.communication.purchasestockin;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PurStockInApi {

    /**
     * 获取采购入库单
     */
    @POST("PurStockIn/GetByCode")
    Observable<ResponseBody> getByCode(@Body RequestBody body);

    /**
     * 获取详情列表
     */
    @POST("PurStockIn/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);

    /**
     * 通过 来源获取采购入库
     */
    @POST("PurStockIn/Refer/Get")
    Observable<ResponseBody> getReferDetail(@Body RequestBody body);

    /**
     * 保存 采购入库
     */
    @POST("PurStockIn/Add")
    Observable<ResponseBody> add(@Body RequestBody body);

    /**
     * 审核 采购入库
     */
    @POST("PurStockIn/Audit")
    Observable<ResponseBody> audit(@Body RequestBody body);
}
