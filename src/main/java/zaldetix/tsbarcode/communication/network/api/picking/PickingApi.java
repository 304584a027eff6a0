package zaldetix.tsbarcode.communication.network.api.picking;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Picking endpoints; the relative paths resolve against the building client's base URL.
 */
public interface PickingApi {

    @POST("Picking/PositionsDown")
    h_2<ae> getPositionsDown(@Body ac request);

    @POST("Picking/Refer/Get")
    h_2<ae> getPickingRefer(@Body ac request);
}
