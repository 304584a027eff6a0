package zaldetix.tsbarcode.communication.productin;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for product-in documents. Refer/Get is a nested path under ProductIn.
 */
public interface ProductInApi {
    @POST("ProductIn/Add")
    h_2<ae> add(@Body ac body);

    @POST("ProductIn/AddMulti")
    h_2<ae> addMulti(@Body ac body);


    @POST("ProductIn/Get")
    h_2<ae> get(@Body ac body);

    @POST("ProductIn/GetList")
    h_2<ae> getList(@Body ac body);

    @POST("ProductIn/Audit")
    h_2<ae> audit(@Body ac body);

    @POST("ProductIn/Refer/Get")
    h_2<ae> getRefer(@Body ac body);
}
