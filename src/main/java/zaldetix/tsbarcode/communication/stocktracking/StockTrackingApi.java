package zaldetix.tsbarcode.communication.stocktracking;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StockTrackingApi {

    /**
     * 查看选中
     */
    @POST("StockTracking/Get")
    h_2<ae> get(@Body ac body);
    /**
     * 列表
     */
    @POST("StockTracking/GetList")
    h_2<ae> getList(@Body ac body);
    @POST("StockTracking/Update")
    h_2<ae> update(@Body ac body);

}
