package zaldetix.tsbarcode.communication.saleout;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for the SaleOut EB list and ship confirmation, posted relative to the base
 * URL.
 */
public interface SaleOutApi {
    @POST("SaleOut/GetEBList")
    h_2<ae> getEbList(@Body ac body);

    @POST("SaleOut/EBTradeShip")
    h_2<ae> ebTradeShip(@Body ac body);
}
