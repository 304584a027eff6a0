package zaldetix.tsbarcode.communication.network.api.purchasearrival;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * All paths sit under PurchaseArrival/OM and resolve against the building client's base URL.
 */
public interface PurchaseArrivalApi {

    @POST("PurchaseArrival/OM/GetList")
    h_2<ae> listPurchaseArrival(@Body ac request);

    @POST("PurchaseArrival/OM/Add")
    h_2<ae> addPurchaseArrival(@Body ac request);

    @POST("PurchaseArrival/OM/Audit")
    h_2<ae> auditPurchaseArrival(@Body ac request);

    /**
     * Refusal has its own Add-style endpoint rather than going through Audit.
     */
    @POST("PurchaseArrival/OM/RefuseAdd")
    h_2<ae> refusePurchaseArrival(@Body ac request);

    @POST("PurchaseArrival/OM/RetAdd")
    h_2<ae> addPurchaseReturn(@Body ac request);
}
