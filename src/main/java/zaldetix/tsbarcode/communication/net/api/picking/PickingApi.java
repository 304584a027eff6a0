package zaldetix.tsbarcode.communication.net.api.picking;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 拣货Api
 *
 */
public interface PickingApi {
    /**
     * 获取指标拣货(/Picking/Refer/Get)
     */
    @POST("Picking/Refer/Get")
    h_2<ae> getPickingRefer(@Body ac body);

    /**
     * 条码扫描获取拣货单(/Picking/GetVoucherByBarcode)
     */
    @POST("Picking/GetVoucherByBarcode")
    h_2<ae> getVoucherByBarcode(@Body ac body);

    /**
     * 更新货位(/Picking/PositionUp)
     */
    @POST("Picking/PositionUp")
    h_2<ae> updatePosition(@Body ac body);
}
