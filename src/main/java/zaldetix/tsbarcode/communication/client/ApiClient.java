/*
 * Builds and holds one shared set of Retrofit service proxies for the whole app, all bound to a
 * single OkHttpClient and a base URL taken from the User settings. getInstance creates the object
 * lazily, and its constructor configures the HTTP client and then calls setBaseUrl, which formats
 * the URL and hands it to createRetrofit to rebuild every public API field. Each request passes
 * through interceptRequest, which refuses to send when the device has no network and adds a JSON
 * content type. An HTTP auth challenge goes to authenticate, which retries with Basic credentials
 * until countRetries reaches its limit.
 */
package zaldetix.tsbarcode.communication.client;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.net.api.boxup.BoxUpApi;
import zaldetix.tsbarcode.communication.api.CommonApi;
import zaldetix.tsbarcode.communication.network.api.dispatch.DispatchApi;
import zaldetix.tsbarcode.communication.net.api.inventory.InventoryApi;
import zaldetix.tsbarcode.communication.network.api.materialout.MaterialOutApi;
import zaldetix.tsbarcode.communication.otherin.OtherInApi;
import zaldetix.tsbarcode.communication.otherout.OtherOutApi;
import zaldetix.tsbarcode.communication.net.api.picking.PickingApi;
import zaldetix.tsbarcode.communication.productin.ProductInApi;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalApi;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInApi;
import zaldetix.tsbarcode.communication.net.api.qm.QmApi;
import zaldetix.tsbarcode.communication.saleout2.SaleOutApi;
import zaldetix.tsbarcode.communication.stocktracking.StockTrackingApi;
import zaldetix.tsbarcode.communication.transfer.TransferApi;
import zaldetix.tsbarcode.util.device.DeviceInfo;

public class ApiClient {
    /**
     * All service proxies in this class are replaced together by createRetrofit, and they stay
     * null until setBaseUrl has been given two non-empty parts; helpers that read the field at
     * call time pick up the current base URL.
     */
    public CommonApi commonApi;

    public PurStockInApi purStockInApi;
    public SaleOutApi saleOutApi;
    public ProductInApi productInApi;
    public QmApi qmApi;
    public OtherOutApi otherOutApi;
    public OtherInApi otherInApi;
    public MaterialOutApi materialOutApi;
    public InventoryApi inventoryApi;
    public TransferApi transferApi;


    /**
     * Return instance of ApiClient
     *
     * @return ApiClient
     */
    public static ApiClient getInstance() {
        // The first call runs the constructor, which reads the cache directory from APP and the
        // server settings from User, so APP must already be initialised when this is first used.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Singleton Holder Class
     * 1. 解决DCL失效问题
     * 2. 静态内部类的形式实现单例，可以推迟单例的初始化到使用时，而且这种方式线程安全，代码非常简洁，也无需关心同步问题。
     */
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    //10MB
    private static final int CACHE_SIZE = 10 * 1024 * 1024;


    /**
     * Okhttp 实例
     */
    private OkHttpClient okHttpClient;

    /**
     * ApiClient构造器
     */
    private ApiClient() {

        File cacheFile = new File(APP.getInstance().getCacheDir(), "zaldetix");
        okhttp3.Cache cache = new okhttp3.Cache(cacheFile, CACHE_SIZE);

        okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

        // OkHttp does not silently resend a request after a connection failure, and each connect,
        // write and read phase may take up to 60 seconds before the call fails.
        okHttpClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(ApiClient::interceptRequest)
                //设置认证方式
                .authenticator(this::authenticate)
                .retryOnConnectionFailure(false)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();

        setBaseUrl(User.getInstance().getErpservice(), User.getInstance().getServername());
    }

    /**
     * 设置请求拦截器，可以用于统一处理 Header
     *
     * @param chain Interceptor.Chain
     * @return Response
     * @throws IOException IOException
     */
    private static Response interceptRequest(Interceptor.Chain chain) throws IOException {
        // With no network the call fails before anything is sent: the BusinessState lock flag is
        // cleared first, then a ConnectException carrying the localized network_is_bad text goes
        // to the subscriber's error path.
        if (!DeviceInfo.isNetworkAvailable()) {
            BusinessState.getInstance().setLocked(false);
            throw new ConnectException(APP.getInstance().getString(R.string.network_is_bad));
        }
        Request request = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")
                .build();

        Logger.t("请求地址").d((Object) request.url().toString());
        return chain.proceed(request);
    }

    /**
     * 设置认证拦截器，以用于 HTTP 认证使用
     *
     * @param route    Route
     * @param response Response
     * @return Request
     * @throws IOException IOException
     */
    private Request authenticate(Route route, Response response) throws IOException {
        //限制最大尝试次数，防止死循环调用
        if (countRetries(response) >= 3) {
            // countRetries counts this response plus each earlier one: the first challenge gives 1
            // and the second gives 2, so both are retried, while the third gives 3 and returning
            // null hands that response to the caller, allowing at most two authenticated retries.
            return null;
        }
        // header replaces any existing Authorization value rather than adding a second one, so
        // every retry carries a single credential.
        String credential = Credentials.basic("YOUR_USERNAME", "YOUR_PASSWORD");
        return response.request().newBuilder()
                .header("Authorization", credential)
                .build();
    }

    /**
     * 设置服务器地址并重新创建各接口
     *
     * @param erpService erpService
     * @param serverName serverName
     */
    public void setBaseUrl(String erpService, String serverName) {
        try {
            String url = String.format("http://%s/%s/V1/",erpService,serverName);
            // A null or empty part leaves the existing proxies untouched and the formatted string
            // is discarded.
            if (TextUtils.isEmpty(erpService) || TextUtils.isEmpty(serverName)) {
                Log.d("TAG", "setUrl: 设置的URL不合法");
                return;
            }

            createRetrofit(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createRetrofit(String url) {

        // One Retrofit instance feeds every proxy, so all services share this OkHttpClient's
        // interceptor, authenticator and timeouts, decode bodies with JsonConverterFactory, and
        // return RxJava2 types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        commonApi = retrofit.create(CommonApi.class);
        purStockInApi = retrofit.create(PurStockInApi.class);
        otherInApi = retrofit.create(OtherInApi.class);
        materialOutApi =
                retrofit.create(MaterialOutApi.class);
        otherOutApi = retrofit.create(OtherOutApi.class);
        productInApi = retrofit.create(ProductInApi.class);
        saleOutApi=retrofit.create(SaleOutApi.class);
        purchaseArrivalApi = retrofit.create(PurchaseArrivalApi.class);

        transferApi = retrofit.create(TransferApi.class);

        // This field, positionDownApi and ebOrderApi are created from same-named interfaces in
        // other packages, written with full names so they do not clash with the imported
        // PurchaseArrivalApi, PickingApi and SaleOutApi.
        outsourcedArrivalApi =
                retrofit.create(zaldetix.tsbarcode.communication.network.api.purchasearrival.PurchaseArrivalApi.class);
        boxUpApi = retrofit.create(BoxUpApi.class);
        stockTrackingApi = retrofit.create(StockTrackingApi.class);
        dispatchApi = retrofit.create(DispatchApi.class);
        positionDownApi = retrofit.create(zaldetix.tsbarcode.communication.network.api.picking.PickingApi.class);
        ebOrderApi =
                retrofit.create(zaldetix.tsbarcode.communication.saleout.SaleOutApi.class);
        positionUpApi = retrofit.create(PickingApi.class);
        qmApi = retrofit.create(QmApi.class);

        inventoryApi = retrofit.create(InventoryApi.class);
    }

    /**
     * 此方法只是简单的获取 Response 的重试次数
     *
     * @param response Response
     * @return int
     */
    private int countRetries(Response response) {
        int retries = 1;
        while ((response = response.priorResponse()) != null) {
            retries++;
        }
        return retries;
    }
    public zaldetix.tsbarcode.communication.network.api.purchasearrival.PurchaseArrivalApi outsourcedArrivalApi;
    public BoxUpApi boxUpApi;
    public StockTrackingApi stockTrackingApi;
    public DispatchApi dispatchApi;
    public zaldetix.tsbarcode.communication.network.api.picking.PickingApi positionDownApi;
    public PurchaseArrivalApi purchaseArrivalApi;

    public zaldetix.tsbarcode.communication.saleout.SaleOutApi ebOrderApi;

    public PickingApi positionUpApi;
}
