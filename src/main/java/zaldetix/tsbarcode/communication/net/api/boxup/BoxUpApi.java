package zaldetix.tsbarcode.communication.net.api.boxup;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * BoxUpService calls this through boxUpApi, not through the qmApi used for the QM calls.
 */
public interface BoxUpApi {

    /**
     * 装箱获取指标(/BarcodeScan/BoxUp/Refer/Get)
     */
    @POST("BarcodeScan/BoxUp/Refer/Get")
    Observable<ResponseBody> getBoxUpRefer(@Body RequestBody body);
}
