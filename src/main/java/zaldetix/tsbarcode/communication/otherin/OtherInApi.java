/*
 * Retrofit service for the OtherIn document endpoints. Each method POSTs a request body already
 * built by the caller to a path under the client's base URL and emits the raw response body
 * unparsed.
 */
package zaldetix.tsbarcode.communication.otherin;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OtherInApi {
    @POST("OtherIn/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);

    @POST("OtherIn/Get")
    Observable<ResponseBody> get(@Body RequestBody body);

    @POST("OtherIn/GetBorrowOutBackInfo")
    Observable<ResponseBody> getBorrowOutBackInfo(@Body RequestBody body);

    @POST("OtherIn/Add")
    Observable<ResponseBody> add(@Body RequestBody body);

    @POST("OtherIn/Audit")
    Observable<ResponseBody> audit(@Body RequestBody body);
}
