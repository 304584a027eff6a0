/*
 * Declares the Retrofit POST endpoints for arrival documents under PurchaseArrival/OM/, covering
 * list, add, audit, refuse and return. Each sends a prebuilt RequestBody and returns the raw
 * ResponseBody.
 */
package zaldetix.tsbarcode.communication.network.api.purchasearrival;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PurchaseArrivalApi {

    @POST("PurchaseArrival/OM/GetList")
    Observable<ResponseBody> listPurchaseArrival(@Body RequestBody request);

    @POST("PurchaseArrival/OM/Add")
    Observable<ResponseBody> addPurchaseArrival(@Body RequestBody request);

    @POST("PurchaseArrival/OM/Audit")
    Observable<ResponseBody> auditPurchaseArrival(@Body RequestBody request);

    @POST("PurchaseArrival/OM/RefuseAdd")
    Observable<ResponseBody> refusePurchaseArrival(@Body RequestBody request);

    /**
     * The return endpoint is RetAdd, under the same OM prefix as the arrival calls.
     */
    @POST("PurchaseArrival/OM/RetAdd")
    Observable<ResponseBody> addPurchaseReturn(@Body RequestBody request);
}
