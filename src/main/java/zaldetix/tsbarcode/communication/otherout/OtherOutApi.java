/*
 * Retrofit service for the OtherOut endpoints. Each of its five methods POSTs a caller-built body
 * to its path and emits the raw response body, leaving parsing to OtherOutRequests.
 */
package zaldetix.tsbarcode.communication.otherout;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OtherOutApi {
    @POST("OtherOut/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);

    @POST("OtherOut/GetBorrowOutInfo")
    Observable<ResponseBody> getBorrowOutInfo(@Body RequestBody body);

    @POST("OtherOut/Get")
    Observable<ResponseBody> get(@Body RequestBody body);

    @POST("OtherOut/Add")
    Observable<ResponseBody> add(@Body RequestBody body);

    @POST("OtherOut/Audit")
    Observable<ResponseBody> audit(@Body RequestBody body);
}
