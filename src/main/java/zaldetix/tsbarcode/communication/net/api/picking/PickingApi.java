package zaldetix.tsbarcode.communication.net.api.picking;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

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
    Observable<ResponseBody> getPickingRefer(@Body RequestBody body);

    /**
     * 条码扫描获取拣货单(/Picking/GetVoucherByBarcode)
     */
    @POST("Picking/GetVoucherByBarcode")
    Observable<ResponseBody> getVoucherByBarcode(@Body RequestBody body);

    /**
     * 更新货位(/Picking/PositionUp)
     */
    @POST("Picking/PositionUp")
    Observable<ResponseBody> updatePosition(@Body RequestBody body);
}
