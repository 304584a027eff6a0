package zaldetix.tsbarcode.communication.network.api.materialout;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Material-out endpoints; the relative paths resolve against the building client's base URL.
 */
public interface MaterialOutApi {

    @POST("MaterialOut/Add")
    h_2<ae> addMaterialOut(@Body ac request);

    @POST("MaterialOut/Refer/Get")
    h_2<ae> getReferMaterialOut(@Body ac request);

    @POST("MaterialOut/Audit")
    h_2<ae> auditMaterialOut(@Body ac request);

    @POST("MaterialOut/Get")
    h_2<ae> getMaterialOut(@Body ac request);

    @POST("MaterialOut/GetList")
    h_2<ae> listMaterialOut(@Body ac request);

    /**
     * Nested one level deeper than the other paths here, under MaterialOut/MomOrderDetail.
     */
    @POST("MaterialOut/MomOrderDetail/Get")
    h_2<ae> getMomOrderDetail(@Body ac request);
}
