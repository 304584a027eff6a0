package zaldetix.tsbarcode.communication.transfer;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TransferApi {

    @POST("Transfer/Add")
    h_2<ae> add(@Body ac body);

    @POST("Transfer/Get")
    h_2<ae> get(@Body ac body);

    /**
     * 列表
     */
    @POST("Transfer/GetList")
    h_2<ae> getList(@Body ac body);

    @POST("Transfer/Refer/Get")
    h_2<ae> getReferDetail(@Body ac body);

    @POST("Transfer/Refer/Get")
    h_2<ae> getReferDetailAlt(@Body ac body);

    @POST("Transfer/PosAdjust/Add")
    h_2<ae> addPosAdjust(@Body ac body);


    /**
     * 审核
     */
    @POST("Transfer/Audit")
    h_2<ae> audit(@Body ac body);


    @POST("Transfer/GetOtherInOUT")
    h_2<ae> getOtherInOut(@Body ac body);

}
