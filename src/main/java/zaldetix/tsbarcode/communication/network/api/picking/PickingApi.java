/*
 * Declares two Retrofit POST endpoints under Picking/, each sending a prebuilt RequestBody and
 * returning the raw ResponseBody.
 */
package zaldetix.tsbarcode.communication.network.api.picking;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PickingApi {

    @POST("Picking/PositionsDown")
    Observable<ResponseBody> getPositionsDown(@Body RequestBody request);

    @POST("Picking/Refer/Get")
    Observable<ResponseBody> getPickingRefer(@Body RequestBody request);
}
