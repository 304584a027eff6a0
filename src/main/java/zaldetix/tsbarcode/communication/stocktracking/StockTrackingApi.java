/*
 * Declares the StockTracking endpoints: Get, GetList and Update are POSTs of a prebuilt
 * RequestBody under ApiClient's base URL, each emitting the raw ResponseBody as an RxJava2
 * Observable.
 */
package zaldetix.tsbarcode.communication.stocktracking;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StockTrackingApi {

    /**
     * 查看选中
     */
    @POST("StockTracking/Get")
    Observable<ResponseBody> get(@Body RequestBody body);
    /**
     * 列表
     */
    @POST("StockTracking/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);
    @POST("StockTracking/Update")
    Observable<ResponseBody> update(@Body RequestBody body);

}
