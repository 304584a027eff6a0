/*
 * Retrofit service for ProductIn endpoints: single and multi adds, get, list, audit, and a refer
 * lookup under the nested ProductIn/Refer/Get path. Each method POSTs a prepared body and emits
 * the raw response.
 */
package zaldetix.tsbarcode.communication.productin;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProductInApi {
    @POST("ProductIn/Add")
    Observable<ResponseBody> add(@Body RequestBody body);

    @POST("ProductIn/AddMulti")
    Observable<ResponseBody> addMulti(@Body RequestBody body);


    @POST("ProductIn/Get")
    Observable<ResponseBody> get(@Body RequestBody body);

    @POST("ProductIn/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);

    @POST("ProductIn/Audit")
    Observable<ResponseBody> audit(@Body RequestBody body);

    @POST("ProductIn/Refer/Get")
    Observable<ResponseBody> getRefer(@Body RequestBody body);
}
