package zaldetix.tsbarcode.communication.net.api.boxup;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * BoxUpService calls this through reportApi, not through the loginApi used for the QM calls.
 */
public interface BoxUpApi {

    /**
     * 装箱获取指标(/BarcodeScan/BoxUp/Refer/Get)
     */
    @POST("BarcodeScan/BoxUp/Refer/Get")
    h_2<ae> getBoxUpRefer(@Body ac body);
}
