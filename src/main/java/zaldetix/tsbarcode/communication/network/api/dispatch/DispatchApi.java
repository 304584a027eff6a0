package zaldetix.tsbarcode.communication.network.api.dispatch;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths are relative; Retrofit resolves them against the base URL of whichever client builds this
 * interface.
 */
public interface DispatchApi {
    @POST("Dispatch/GetList")
    h_2<ae> listDispatch(@Body ac request);
    @POST("Dispatch/Refer/Get")
    h_2<ae> getReferDispatch(@Body ac request);

    @POST("Dispatch/Get")
    h_2<ae> getDispatch(@Body ac request);

    @POST("Dispatch/Rtn/Get")
    h_2<ae> getRtn(@Body ac request);

    @POST("Dispatch/Rtn/GetList")
    h_2<ae> listRtn(@Body ac request);
    /**
     * This one sits under Common, not Dispatch, so a change to the Dispatch path prefix must leave
     * it alone.
     */
    @POST("Common/FOREIGNCURRENCY/Get")
    h_2<ae> getForeignCurrency(@Body ac request);

    @POST("Dispatch/Add")
    h_2<ae> addDispatch(@Body ac request);

    @POST("Dispatch/Rtn/Add")
    h_2<ae> addRtn(@Body ac request);

    @POST("Dispatch/Audit")
    h_2<ae> auditDispatch(@Body ac request);

    @POST("Dispatch/Rtn/Audit")
    h_2<ae> auditRtn(@Body ac request);
}
