package zaldetix.tsbarcode.communication.otherout;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for other-out documents. All are POSTs whose paths are relative to the
 * client's base URL.
 */
public interface OtherOutApi {
    @POST("OtherOut/GetList")
    h_2<ae> getList(@Body ac body);

    @POST("OtherOut/GetBorrowOutInfo")
    h_2<ae> getBorrowOutInfo(@Body ac body);

    @POST("OtherOut/Get")
    h_2<ae> get(@Body ac body);

    @POST("OtherOut/Add")
    h_2<ae> add(@Body ac body);

    @POST("OtherOut/Audit")
    h_2<ae> audit(@Body ac body);
}
