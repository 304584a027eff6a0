package zaldetix.tsbarcode.communication.net.api.inventory;

import b.ac;
import b.ae;

import io.a.h_2;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * getRefer posts to the same QM/Refer/Get path as QmApi.getRefer, and addReject also sits under
 * QM.
 */
public interface InventoryApi {
    /**
     * 指标获取(/QM/Refer/Get)
     */
    @POST("QM/Refer/Get")
    h_2<ae> getRefer(@Body ac body);

    /**
     * 保存单据(/QM/AddReject)
     */
    @POST("QM/AddReject")
    h_2<ae> addReject(@Body ac body);

    /**
     * 现存量获取(/Common/Inventory/Get)
     */
    @POST("Common/Inventory/Get")
    h_2<ae> getInventory(@Body ac body);
}
