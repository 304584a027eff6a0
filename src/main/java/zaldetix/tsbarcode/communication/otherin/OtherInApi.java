package zaldetix.tsbarcode.communication.otherin;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints for other-in documents. Each posts its body to a path relative to the
 * client's base URL.
 */
public interface OtherInApi {
    @POST("OtherIn/GetList")
    h_2<ae> getList(@Body ac body);

    @POST("OtherIn/Get")
    h_2<ae> get(@Body ac body);

    @POST("OtherIn/GetBorrowOutBackInfo")
    h_2<ae> getBorrowOutBackInfo(@Body ac body);

    @POST("OtherIn/Add")
    h_2<ae> add(@Body ac body);

    @POST("OtherIn/Audit")
    h_2<ae> audit(@Body ac body);
}
