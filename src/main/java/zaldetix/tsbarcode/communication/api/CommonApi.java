package zaldetix.tsbarcode.communication.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import zaldetix.tsbarcode.business.bean.RESTful;
import zaldetix.tsbarcode.business.bean.User;

/**
 * 该类里主要放一些与业务相关性低的接口
 */

public interface CommonApi {

    /**
     * 打印列表(/Common/Printer/List)
     */
    @POST("Common/Printer/List")
    Observable<ResponseBody> getPrinterList();

    /**
     * 修改用户密码(/Common/User/ChangePassword)
     */
    @POST("Common/User/ChangePassword")
    Observable<ResponseBody> changePassword(@Body RequestBody body);

    /**
     * 获取表单UI配置表(/Common/FormUI/Get)
     */
    @POST("Common/FormUI/Get")
    Observable<ResponseBody> getFormUI(@Body RequestBody body);

    /**
     * 获取部门(/Common/Deptment/Get)
     */
    @POST("Common/Deptment/Get")
    Observable<ResponseBody> getDeptment(@Body RequestBody body);


    /**
     * 获取存货批号数据(/Common/InvBatch/Get)
     */
    @POST("Common/InvBatch/Get")
    Observable<ResponseBody> getInvBatch(@Body RequestBody body);

    /**
     * 获取库存条码锁定数据(/Common/PELockedInfo/Get)
     */
    @POST("Common/PELockedInfo/Get")
    Observable<ResponseBody> getPELockedInfo(@Body RequestBody body);

    /**
     * 获取条码规则信息(/Common/RuleInfo/Get)
     */
    @POST("Common/RuleInfo/Get")
    Observable<ResponseBody> getRuleInfo(@Body RequestBody body);

    /**
     * 获取仓库数据(/Common/Warehouse/Get)
     */
    @POST("Common/Warehouse/Get")
    Observable<ResponseBody> getWarehouse(@Body RequestBody body);


    /**
     * 获取货位数据(/Common/Position/Get)
     */
    @POST("Common/Position/Get")
    Observable<ResponseBody> getPosition(@Body RequestBody body);

    /**
     * 获取当前货位现存量状况(/Common/GetPositionInv/Get)
     */
    @POST("Common/GetPositionInv/Get")
    Observable<ResponseBody> getPositionInv(@Body RequestBody body);

    /**
     * 获取PDA操作记录(/Common/PDAOperationRecord/Get)
     */
    @POST("Common/PDAOperationRecord/Get")
    Observable<ResponseBody> getPdaOperationRecord(@Body RequestBody body);


    /**
     * 获取条码流水记录表(/Common/BarcodeFlow/Get)
     */
    @POST("Common/BarcodeFlow/Get")
    Observable<ResponseBody> getBarcodeFlow(@Body RequestBody body);


    /**
     * 获取产品货位相关参数(/Common/PosParameterInfo/Get)
     */
    @POST("Common/PosParameterInfo/Get")
    Observable<ResponseBody> getPosParameterInfo(@Body RequestBody body);

    /**
     * 获取条码详情(/Common/BarcodeDetail/Get)
     */
    @POST("Common/BarcodeDetail/Get")
    Observable<ResponseBody> getBarcodeDetail(@Body RequestBody body);

    /**
     * 获取条码扫描详情(/Common/BarcodeScanDetail/Get)
     */
    @POST("Common/BarcodeScanDetail/Get")
    Observable<ResponseBody> getBarcodeScanDetail(@Body RequestBody body);

    /**
     * 获取客户数据(/Common/Customers/Get)
     */
    @POST("Common/Customers/Get")
    Observable<ResponseBody> getCustomers(@Body RequestBody body);


    /**
     * 获取供应商数据(/Common/Vendors/Get)
     */
    @POST("Common/Vendors/Get")
    Observable<ResponseBody> getVendors(@Body RequestBody body);


    /**
     * 获取标签码信息(/Common/LabelCodeInfo/Get)
     */
    @POST("Common/LabelCodeInfo/Get")
    Observable<ResponseBody> getLabelCodeInfo(@Body RequestBody body);

    /**
     * 分页获取条码主数据(/Common/PageBarcodeMain/Get)
     */
    @POST("Common/PageBarcodeMain/Get")
    Observable<ResponseBody> getPageBarcodeMain(@Body RequestBody body);


    /**
     * 装箱获取箱单数据(/Common/BoxBarCodeInfo/Get)
     */
    @POST("Common/BoxBarCodeInfo/Get")
    Observable<ResponseBody> getBoxBarCodeInfo(@Body RequestBody body);


    /**
     * 获取条码对应关系数据(/Common/BarcodeForRefInv/Get)
     */
    @POST("Common/BarcodeForRefInv/Get")
    Observable<ResponseBody> getBarcodeForRefInv(@Body RequestBody body);

    /**
     * 保存条码对应关系数据(/Common/BarcoderefInv/Add)
     */
    @POST("Common/BarcoderefInv/Add")
    Observable<ResponseBody> addBarcodeRefInv(@Body RequestBody body);

    /**
     * 获取仓库中存货信息和现存量详情(/Common/GetWarehouseGoodsInfo/Get)
     */
    @POST("Common/GetWarehouseGoodsInfo/Get")
    Observable<ResponseBody> getWarehouseGoodsInfo(@Body RequestBody body);

    /**
     * 获取现存量(/Common/GetCurrentStockGet)
     */
    @POST("Common/GetCurrentStockGet")
    Observable<ResponseBody> getCurrentStock(@Body RequestBody body);

    /**
     * 获取当前账套信息(/Common/AccInfo/Get)
     */
    @POST("Common/AccInfo/Get")
    Observable<ResponseBody> getAccInfo(@Body RequestBody body);

    /**
     * 获取行业型信息(/Common/StockIntrackInfo/Get)
     */
    @POST("Common/StockIntrackInfo/Get")
    Observable<ResponseBody> getStockIntrackInfo(@Body RequestBody body);


    /**
     * 获取已上报来源单据(/Reports/Notify/SourceVouchers/Get)
     */
    @POST("Reports/Notify/SourceVouchers/Get")
    Observable<ResponseBody> getSourceVouchers(@Body RequestBody body);

    /**
     * 验证条码(/Common/Barcode/Check)
     */
    @POST("Common/Barcode/Check")
    Observable<ResponseBody> checkBarcode(@Body RequestBody body);

    /**
     * 获取盘点单数据(/StockTracking/GetCheckVouchRows)
     */
    @POST("StockTracking/GetCheckVouchRows")
    Observable<ResponseBody> getCheckVouchRows(@Body RequestBody body);

    /**
     * 分页获取盘点单(/StockTracking/PageGetVoucher)
     */
    @POST("StockTracking/PageGetVoucher")
    Observable<ResponseBody> pageGetVoucher(@Body RequestBody body);

    /**
     * 修改盘点单已盘(/StockTracking/UpdateVoucherReal)
     */
    @POST("StockTracking/UpdateVoucherReal")
    Observable<ResponseBody> updateVoucherReal(@Body RequestBody body);

    /**
     * 批量修改盘点单所有行(/StockTracking/UpdateVoucherAllRow)
     */
    @POST("StockTracking/UpdateVoucherAllRow")
    Observable<ResponseBody> updateVoucherAllRow(@Body RequestBody body);

    /**
     * 保存箱贴信息(/BarcodeScan/BoxUp/Add)
     */
    @POST("BarcodeScan/BoxUp/Add")
    Observable<ResponseBody> addBoxUp(@Body RequestBody body);

    /**
     * 箱贴管理获取箱码(BarcodeScan/BoxUp/BoxCode/Get)
     */
    @POST("BarcodeScan/BoxUp/BoxCode/Get")
    Observable<ResponseBody> getBoxCode(@Body RequestBody body);

    /**
     * 批次拆分(BarcodeScan/BoxUp/BoxBatchSplit)
     */
    @POST("BarcodeScan/BoxUp/BoxBatchSplit")
    Observable<ResponseBody> boxBatchSplit(@Body RequestBody body);

    /**
     * 更新箱贴信息(BarcodeScan/BoxUp/Update)
     */
    @POST("BarcodeScan/BoxUp/Update")
    Observable<ResponseBody> updateBoxUp(@Body RequestBody body);

    /**
     * 箱贴管理箱码详情(/BarcodeScan/BoxUp/BoxDetails/Get)
     */
    @POST("BarcodeScan/BoxUp/BoxDetails/Get")
    Observable<ResponseBody> getBoxDetails(@Body RequestBody body);

    /**
     * 获取单据类型列表(/Common/VouchTypeList)
     */
    @GET("Common/VouchTypeList")
    Observable<ResponseBody> getVouchTypeList();

    /**
     * 获取收发类别数据(/Common/RdStyle/Get)
     */
    @POST("Common/RdStyle/Get")
    Observable<ResponseBody> getRdStyle(@Body RequestBody body);

    /**
     * 获取单据收发类别对照数据(/Common/VouchRdContapose/Get)
     */
    @POST("Common/VouchRdContapose/Get")
    Observable<ResponseBody> getVouchRdContapose(@Body RequestBody body);

    /**
     * 用户登陆(/Common/User/Login)
     */
    @POST("Common/User/Login")
    Observable<RESTful<User>> login(@Body RequestBody body);

    /**
     * 比较APK版本(/Common/CompareApkVersion)
     */
    @GET("Common/CompareApkVersion")
    Observable<ResponseBody> compareApkVersion(@Query("oldversion") String oldversion);

    /**
     * 校验采集条码(/Common/CollectBarCode/Check)
     */
    @POST("Common/CollectBarCode/Check")
    Observable<ResponseBody> checkCollectBarCode(@Body RequestBody body);


    /**
     * 获取版本信息(/Common/Version)
     */
    @GET("Common/Version")
    Observable<ResponseBody> getVersion();

    /**
     * 用户退出(/Common/User/Logout)
     */
    @POST("Common/User/Logout")
    Observable<ResponseBody> logout(@Body RequestBody body);

    /**
     * 获取自定义属性数据
     */
    @POST("Common/FreeColumns/Get")
    Observable<ResponseBody> getFreeColumns(@Body RequestBody body);

    /**
     * 获取自定义属性数据
     */
    @POST("Common/DefineColumns/Get")
    Observable<ResponseBody> getDefineColumns(@Body RequestBody body);

    /**
     * 获取销售类型数据(/Common/Saletype/Get)
     */
    @POST("Common/Saletype/Get")
    Observable<ResponseBody> getSaleType(@Body RequestBody body);

    /**
     * 获取业务类型数据(/Common/Businesstype/Get)
     */
    @POST("Common/Businesstype/Get")
    Observable<ResponseBody> getBusinessType(@Body RequestBody body);

    /**
     * 获取业务员基本档案(/Common/Person/Get)
     */
    @POST("Common/Person/Get")
    Observable<ResponseBody> getPerson(@Body RequestBody body);

    /**
     * 获取UA用户表(/Common/UAUser/Get)
     */
    @POST("Common/UAUser/Get")
    Observable<ResponseBody> getUAUser(@Body RequestBody body);

    /**
     * 获取存货分类(/Common/FItem/Get)
     */
    @POST("Common/FItem/Get")
    Observable<ResponseBody> getFItem(@Body RequestBody body);

    /**
     * 获取存货档案(/Common/Item/Get)
     */
    @POST("Common/Item/Get")
    Observable<ResponseBody> getItem(@Body RequestBody body);


    /**
     * 获取采购类型(/Common/PurchaseType/Get)
     */
    @POST("Common/PurchaseType/Get")
    Observable<ResponseBody> getPurchaseType(@Body RequestBody body);

    /**
     * 根据条码获取扫描数据(/Common/GetScanDataByCode)
     */
    @POST("Common/GetScanDataByCode")
    Observable<ResponseBody> getScanDataByCode(@Body RequestBody body);

    /**
     * 校验用户存货权限(/Common/UserInventoryAuth/Check)
     */
    @POST("Common/UserInventoryAuth/Check")
    Observable<ResponseBody> checkUserInventoryAuth(@Body RequestBody body);

    /**
     * 获取条码数据(/Common/GetBarcode/Get)
     */
    @POST("Common/GetBarcode/Get")
    Observable<ResponseBody> getBarcode(@Body RequestBody body);
}
