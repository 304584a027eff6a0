package zaldetix.tsbarcode.communication.net.api.qm;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * No leading slash: Retrofit resolves these paths relative to the base URL, keeping that URL's
 * path.
 */
public interface QmApi {

    /**
     * 质检QM获取基本数据(/QM/QMBaseData/Get)
     */
    @POST("QM/QMBaseData/Get")
    h_2<ae> getQmBaseData(@Body ac body);

    /**
     * 指标获取(/QM/Refer/Get)
     */
    @POST("QM/Refer/Get")
    h_2<ae> getRefer(@Body ac body);

    /**
     * 快速保存质检单(/QM/FastAdd)
     */
    @POST("QM/FastAdd")
    h_2<ae> fastAdd(@Body ac body);
}
