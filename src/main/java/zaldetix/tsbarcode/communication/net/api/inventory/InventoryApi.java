/*
 * Declares three POST endpoints, each sending a RequestBody and emitting the unparsed
 * ResponseBody. Two paths sit under QM and one under Common, and the QM/Refer/Get path is also
 * declared in QmApi.
 */
package zaldetix.tsbarcode.communication.net.api.inventory;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InventoryApi {
    /**
     * 指标获取(/QM/Refer/Get)
     */
    @POST("QM/Refer/Get")
    Observable<ResponseBody> getRefer(@Body RequestBody body);

    /**
     * 保存单据(/QM/AddReject)
     */
    @POST("QM/AddReject")
    Observable<ResponseBody> addReject(@Body RequestBody body);

    /**
     * 现存量获取(/Common/Inventory/Get)
     */
    @POST("Common/Inventory/Get")
    Observable<ResponseBody> getInventory(@Body RequestBody body);
}
