/*
 * Declares three POST endpoints under QM, each sending a RequestBody and emitting the unparsed
 * ResponseBody, which QmService wraps and parses.
 */
package zaldetix.tsbarcode.communication.net.api.qm;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface QmApi {

    /**
     * 质检QM获取基本数据(/QM/QMBaseData/Get)
     */
    @POST("QM/QMBaseData/Get")
    Observable<ResponseBody> getQmBaseData(@Body RequestBody body);

    /**
     * 指标获取(/QM/Refer/Get)
     */
    @POST("QM/Refer/Get")
    Observable<ResponseBody> getRefer(@Body RequestBody body);

    /**
     * 快速保存质检单(/QM/FastAdd)
     */
    @POST("QM/FastAdd")
    Observable<ResponseBody> fastAdd(@Body RequestBody body);
}
