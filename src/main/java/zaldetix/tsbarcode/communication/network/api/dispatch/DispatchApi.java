/*
 * Declares the Retrofit endpoints for dispatch documents and their returns, plus one
 * foreign-currency lookup. Each is a POST that sends a prebuilt OkHttp RequestBody unchanged and
 * hands back the raw ResponseBody for callers to parse.
 */
package zaldetix.tsbarcode.communication.network.api.dispatch;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The paths have no leading slash, so Retrofit resolves each one against the base URL's path
 * rather than the host root.
 */
public interface DispatchApi {
    @POST("Dispatch/GetList")
    Observable<ResponseBody> listDispatch(@Body RequestBody request);
    @POST("Dispatch/Refer/Get")
    Observable<ResponseBody> getReferDispatch(@Body RequestBody request);

    @POST("Dispatch/Get")
    Observable<ResponseBody> getDispatch(@Body RequestBody request);

    @POST("Dispatch/Rtn/Get")
    Observable<ResponseBody> getRtn(@Body RequestBody request);

    @POST("Dispatch/Rtn/GetList")
    Observable<ResponseBody> listRtn(@Body RequestBody request);
    @POST("Common/FOREIGNCURRENCY/Get")
    Observable<ResponseBody> getForeignCurrency(@Body RequestBody request);

    @POST("Dispatch/Add")
    Observable<ResponseBody> addDispatch(@Body RequestBody request);

    @POST("Dispatch/Rtn/Add")
    Observable<ResponseBody> addRtn(@Body RequestBody request);

    @POST("Dispatch/Audit")
    Observable<ResponseBody> auditDispatch(@Body RequestBody request);

    @POST("Dispatch/Rtn/Audit")
    Observable<ResponseBody> auditRtn(@Body RequestBody request);
}
