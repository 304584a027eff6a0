/*
 * Declares the Retrofit POST endpoints for material-out documents and one MOM order detail lookup.
 * Each takes a prebuilt RequestBody and returns the ResponseBody unparsed.
 */
package zaldetix.tsbarcode.communication.network.api.materialout;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MaterialOutApi {

    /**
     * MaterialOutRequests reads the Add and Audit replies as JSON carrying msg and issuccess keys.
     */
    @POST("MaterialOut/Add")
    Observable<ResponseBody> addMaterialOut(@Body RequestBody request);

    @POST("MaterialOut/Refer/Get")
    Observable<ResponseBody> getReferMaterialOut(@Body RequestBody request);

    @POST("MaterialOut/Audit")
    Observable<ResponseBody> auditMaterialOut(@Body RequestBody request);

    @POST("MaterialOut/Get")
    Observable<ResponseBody> getMaterialOut(@Body RequestBody request);

    @POST("MaterialOut/GetList")
    Observable<ResponseBody> listMaterialOut(@Body RequestBody request);

    @POST("MaterialOut/MomOrderDetail/Get")
    Observable<ResponseBody> getMomOrderDetail(@Body RequestBody request);
}
