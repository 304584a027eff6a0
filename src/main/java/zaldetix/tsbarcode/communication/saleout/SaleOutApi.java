/*
 * Retrofit service with two SaleOut endpoints, GetEBList and EBTradeShip, each POSTing a prepared
 * body and emitting the raw response body.
 */
package zaldetix.tsbarcode.communication.saleout;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SaleOutApi {
    @POST("SaleOut/GetEBList")
    Observable<ResponseBody> getEbList(@Body RequestBody body);

    @POST("SaleOut/EBTradeShip")
    Observable<ResponseBody> ebTradeShip(@Body RequestBody body);
}
