/*
 * Declares the Transfer endpoints as POSTs of a prebuilt RequestBody that emit the raw
 * ResponseBody as an RxJava2 Observable, with paths resolved under ApiClient's base URL.
 */
package zaldetix.tsbarcode.communication.transfer;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TransferApi {

    @POST("Transfer/Add")
    Observable<ResponseBody> add(@Body RequestBody body);

    @POST("Transfer/Get")
    Observable<ResponseBody> get(@Body RequestBody body);

    /**
     * 列表
     */
    @POST("Transfer/GetList")
    Observable<ResponseBody> getList(@Body RequestBody body);

    @POST("Transfer/Refer/Get")
    Observable<ResponseBody> getReferDetail(@Body RequestBody body);

    /**
     * Same path as getReferDetail, so both methods send identical requests; only the Java method
     * name differs.
     */
    @POST("Transfer/Refer/Get")
    Observable<ResponseBody> getReferDetailAlt(@Body RequestBody body);

    @POST("Transfer/PosAdjust/Add")
    Observable<ResponseBody> addPosAdjust(@Body RequestBody body);


    /**
     * 审核
     */
    @POST("Transfer/Audit")
    Observable<ResponseBody> audit(@Body RequestBody body);


    @POST("Transfer/GetOtherInOUT")
    Observable<ResponseBody> getOtherInOut(@Body RequestBody body);

}
