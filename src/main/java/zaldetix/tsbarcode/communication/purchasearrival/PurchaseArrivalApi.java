package zaldetix.tsbarcode.communication.purchasearrival;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for purchase arrival documents. Add, RetAdd and RefuseAdd are separate save
 * paths, and Refer/Get is nested under PurchaseArrival.
 */
public interface PurchaseArrivalApi {
    @POST("PurchaseArrival/Refer/Get")
    h_2<ae> getReferArrival(@Body ac body);

    @POST("PurchaseArrival/Get")
    h_2<ae> get(@Body ac body);

    @POST("PurchaseArrival/GetList")
    h_2<ae> getList(@Body ac body);

    @POST("PurchaseArrival/Add")
    h_2<ae> add(@Body ac body);

    @POST("PurchaseArrival/RetAdd")
    h_2<ae> retAdd(@Body ac body);

    @POST("PurchaseArrival/RefuseAdd")
    h_2<ae> refuseAdd(@Body ac body);

    @POST("PurchaseArrival/Audit")
    h_2<ae> audit(@Body ac body);

    @POST("PurchaseArrival/GetHeadInfoForASN")
    h_2<ae> getHeadInfoForAsn(@Body ac body);
}
