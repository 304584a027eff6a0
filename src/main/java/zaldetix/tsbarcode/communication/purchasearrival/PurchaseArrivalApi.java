/*
 * Retrofit service for PurchaseArrival endpoints: a refer lookup, get, list and ASN header lookup,
 * three create paths (Add, RetAdd, RefuseAdd) and audit. Each method POSTs a prepared body and
 * emits the raw response.
 */
package zaldetix.tsbarcode.communication.purchasearrival;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PurchaseArrivalApi {
    @POST("PurchaseArrival/Refer/Get")
    Observable<ResponseBody> getReferArrival(@Body RequestBody body);

    @POST("PurchaseArrival/Get")
    Observable<ResponseBody> get(@Body RequestBody body);

    @POST("PurchaseArrival/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);

    @POST("PurchaseArrival/Add")
    Observable<ResponseBody> add(@Body RequestBody body);

    /**
     * RetAdd and RefuseAdd are separate paths from Add, though all three take and return the same
     * types.
     */
    @POST("PurchaseArrival/RetAdd")
    Observable<ResponseBody> retAdd(@Body RequestBody body);

    @POST("PurchaseArrival/RefuseAdd")
    Observable<ResponseBody> refuseAdd(@Body RequestBody body);

    @POST("PurchaseArrival/Audit")
    Observable<ResponseBody> audit(@Body RequestBody body);

    @POST("PurchaseArrival/GetHeadInfoForASN")
    Observable<ResponseBody> getHeadInfoForAsn(@Body RequestBody body);
}
