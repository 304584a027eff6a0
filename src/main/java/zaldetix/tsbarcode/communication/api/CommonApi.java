package zaldetix.tsbarcode.communication.api;

import b.ac;
import b.ae;

import io.a.h_2;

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
    h_2<ae> getPrinterList();

    /**
     * 修改用户密码(/Common/User/ChangePassword)
     */
    @POST("Common/User/ChangePassword")
    h_2<ae> changePassword(@Body ac body);

    /**
     * 获取表单UI配置表(/Common/FormUI/Get)
     */
    @POST("Common/FormUI/Get")
    h_2<ae> getFormUI(@Body ac body);

    /**
     * 获取部门(/Common/Deptment/Get)
     */
    @POST("Common/Deptment/Get")
    h_2<ae> getDeptment(@Body ac body);


    /**
     * 获取存货批号数据(/Common/InvBatch/Get)
     */
    @POST("Common/InvBatch/Get")
    h_2<ae> getInvBatch(@Body ac body);

    /**
     * 获取库存条码锁定数据(/Common/PELockedInfo/Get)
     */
    @POST("Common/PELockedInfo/Get")
    h_2<ae> getPELockedInfo(@Body ac body);

    /**
     * 获取条码规则信息(/Common/RuleInfo/Get)
     */
    @POST("Common/RuleInfo/Get")
    h_2<ae> getRuleInfo(@Body ac body);

    /**
     * 获取仓库数据(/Common/Warehouse/Get)
     */
    @POST("Common/Warehouse/Get")
    h_2<ae> getWarehouse(@Body ac body);


    /**
     * 获取货位数据(/Common/Position/Get)
     */
    @POST("Common/Position/Get")
    h_2<ae> getPosition(@Body ac body);

    /**
     * 获取当前货位现存量状况(/Common/GetPositionInv/Get)
     */
    @POST("Common/GetPositionInv/Get")
    h_2<ae> getPositionInv(@Body ac body);

    /**
     * 获取PDA操作记录(/Common/PDAOperationRecord/Get)
     */
    @POST("Common/PDAOperationRecord/Get")
    h_2<ae> getPdaOperationRecord(@Body ac body);


    /**
     * 获取条码流水记录表(/Common/BarcodeFlow/Get)
     */
    @POST("Common/BarcodeFlow/Get")
    h_2<ae> getBarcodeFlow(@Body ac body);


    /**
     * 获取产品货位相关参数(/Common/PosParameterInfo/Get)
     */
    @POST("Common/PosParameterInfo/Get")
    h_2<ae> getPosParameterInfo(@Body ac body);

    /**
     * 获取条码详情(/Common/BarcodeDetail/Get)
     */
    @POST("Common/BarcodeDetail/Get")
    h_2<ae> getBarcodeDetail(@Body ac body);

    /**
     * 获取条码扫描详情(/Common/BarcodeScanDetail/Get)
     */
    @POST("Common/BarcodeScanDetail/Get")
    h_2<ae> getBarcodeScanDetail(@Body ac body);

    /**
     * 获取客户数据(/Common/Customers/Get)
     */
    @POST("Common/Customers/Get")
    h_2<ae> getCustomers(@Body ac body);


    /**
     * 获取供应商数据(/Common/Vendors/Get)
     */
    @POST("Common/Vendors/Get")
    h_2<ae> getVendors(@Body ac body);


    /**
     * 获取标签码信息(/Common/LabelCodeInfo/Get)
     */
    @POST("Common/LabelCodeInfo/Get")
    h_2<ae> getLabelCodeInfo(@Body ac body);

    /**
     * 分页获取条码主数据(/Common/PageBarcodeMain/Get)
     */
    @POST("Common/PageBarcodeMain/Get")
    h_2<ae> getPageBarcodeMain(@Body ac body);


    /**
     * 装箱获取箱单数据(/Common/BoxBarCodeInfo/Get)
     */
    @POST("Common/BoxBarCodeInfo/Get")
    h_2<ae> getBoxBarCodeInfo(@Body ac body);


    /**
     * 获取条码对应关系数据(/Common/BarcodeForRefInv/Get)
     */
    @POST("Common/BarcodeForRefInv/Get")
    h_2<ae> getBarcodeForRefInv(@Body ac body);

    /**
     * 保存条码对应关系数据(/Common/BarcoderefInv/Add)
     */
    @POST("Common/BarcoderefInv/Add")
    h_2<ae> addBarcodeRefInv(@Body ac body);

    /**
     * 获取仓库中存货信息和现存量详情(/Common/GetWarehouseGoodsInfo/Get)
     */
    @POST("Common/GetWarehouseGoodsInfo/Get")
    h_2<ae> getWarehouseGoodsInfo(@Body ac body);

    /**
     * 获取现存量(/Common/GetCurrentStockGet)
     */
    @POST("Common/GetCurrentStockGet")
    h_2<ae> getCurrentStock(@Body ac body);

    /**
     * 获取当前账套信息(/Common/AccInfo/Get)
     */
    @POST("Common/AccInfo/Get")
    h_2<ae> getAccInfo(@Body ac body);

    /**
     * 获取行业型信息(/Common/StockIntrackInfo/Get)
     */
    @POST("Common/StockIntrackInfo/Get")
    h_2<ae> getStockIntrackInfo(@Body ac body);


    /**
     * 获取已上报来源单据(/Reports/Notify/SourceVouchers/Get)
     */
    @POST("Reports/Notify/SourceVouchers/Get")
    h_2<ae> getSourceVouchers(@Body ac body);

    /**
     * 验证条码(/Common/Barcode/Check)
     */
    @POST("Common/Barcode/Check")
    h_2<ae> checkBarcode(@Body ac body);

    /**
     * 获取盘点单数据(/StockTracking/GetCheckVouchRows)
     */
    @POST("StockTracking/GetCheckVouchRows")
    h_2<ae> getCheckVouchRows(@Body ac body);

    /**
     * 分页获取盘点单(/StockTracking/PageGetVoucher)
     */
    @POST("StockTracking/PageGetVoucher")
    h_2<ae> pageGetVoucher(@Body ac body);

    /**
     * 修改盘点单已盘(/StockTracking/UpdateVoucherReal)
     */
    @POST("StockTracking/UpdateVoucherReal")
    h_2<ae> updateVoucherReal(@Body ac body);

    /**
     * 批量修改盘点单所有行(/StockTracking/UpdateVoucherAllRow)
     */
    @POST("StockTracking/UpdateVoucherAllRow")
    h_2<ae> updateVoucherAllRow(@Body ac body);

    /**
     * 保存箱贴信息(/BarcodeScan/BoxUp/Add)
     */
    @POST("BarcodeScan/BoxUp/Add")
    h_2<ae> addBoxUp(@Body ac body);

    /**
     * 箱贴管理获取箱码(BarcodeScan/BoxUp/BoxCode/Get)
     */
    @POST("BarcodeScan/BoxUp/BoxCode/Get")
    h_2<ae> getBoxCode(@Body ac body);

    /**
     * 批次拆分(BarcodeScan/BoxUp/BoxBatchSplit)
     */
    @POST("BarcodeScan/BoxUp/BoxBatchSplit")
    h_2<ae> boxBatchSplit(@Body ac body);

    /**
     * 更新箱贴信息(BarcodeScan/BoxUp/Update)
     */
    @POST("BarcodeScan/BoxUp/Update")
    h_2<ae> updateBoxUp(@Body ac body);

    /**
     * 箱贴管理箱码详情(/BarcodeScan/BoxUp/BoxDetails/Get)
     */
    @POST("BarcodeScan/BoxUp/BoxDetails/Get")
    h_2<ae> getBoxDetails(@Body ac body);

    /**
     * 获取单据类型列表(/Common/VouchTypeList)
     */
    @GET("Common/VouchTypeList")
    h_2<ae> getVouchTypeList();

    /**
     * 获取收发类别数据(/Common/RdStyle/Get)
     */
    @POST("Common/RdStyle/Get")
    h_2<ae> getRdStyle(@Body ac body);

    /**
     * 获取单据收发类别对照数据(/Common/VouchRdContapose/Get)
     */
    @POST("Common/VouchRdContapose/Get")
    h_2<ae> getVouchRdContapose(@Body ac body);

    /**
     * 用户登陆(/Common/User/Login)
     */
    @POST("Common/User/Login")
    h_2<RESTful<User>> login(@Body ac body);

    /**
     * 比较APK版本(/Common/CompareApkVersion)
     */
    @GET("Common/CompareApkVersion")
    h_2<ae> compareApkVersion(@Query("oldversion") String oldversion);

    /**
     * 校验采集条码(/Common/CollectBarCode/Check)
     */
    @POST("Common/CollectBarCode/Check")
    h_2<ae> checkCollectBarCode(@Body ac body);


    /**
     * 获取版本信息(/Common/Version)
     */
    @GET("Common/Version")
    h_2<ae> getVersion();

    /**
     * 用户退出(/Common/User/Logout)
     */
    @POST("Common/User/Logout")
    h_2<ae> logout(@Body ac body);

    /**
     * 获取自定义属性数据
     */
    @POST("Common/FreeColumns/Get")
    h_2<ae> getFreeColumns(@Body ac body);

    /**
     * 获取自定义属性数据
     */
    @POST("Common/DefineColumns/Get")
    h_2<ae> getDefineColumns(@Body ac body);

    /**
     * 获取销售类型数据(/Common/Saletype/Get)
     */
    @POST("Common/Saletype/Get")
    h_2<ae> getSaleType(@Body ac body);

    /**
     * 获取业务类型数据(/Common/Businesstype/Get)
     */
    @POST("Common/Businesstype/Get")
    h_2<ae> getBusinessType(@Body ac body);

    /**
     * 获取业务员基本档案(/Common/Person/Get)
     */
    @POST("Common/Person/Get")
    h_2<ae> getPerson(@Body ac body);

    /**
     * 获取UA用户表(/Common/UAUser/Get)
     */
    @POST("Common/UAUser/Get")
    h_2<ae> getUAUser(@Body ac body);

    /**
     * 获取存货分类(/Common/FItem/Get)
     */
    @POST("Common/FItem/Get")
    h_2<ae> getFItem(@Body ac body);

    /**
     * 获取存货档案(/Common/Item/Get)
     */
    @POST("Common/Item/Get")
    h_2<ae> getItem(@Body ac body);


    /**
     * 获取采购类型(/Common/PurchaseType/Get)
     */
    @POST("Common/PurchaseType/Get")
    h_2<ae> getPurchaseType(@Body ac body);

    /**
     * 根据条码获取扫描数据(/Common/GetScanDataByCode)
     */
    @POST("Common/GetScanDataByCode")
    h_2<ae> getScanDataByCode(@Body ac body);

    /**
     * 校验用户存货权限(/Common/UserInventoryAuth/Check)
     */
    @POST("Common/UserInventoryAuth/Check")
    h_2<ae> checkUserInventoryAuth(@Body ac body);

    /**
     * 获取条码数据(/Common/GetBarcode/Get)
     */
    @POST("Common/GetBarcode/Get")
    h_2<ae> getBarcode(@Body ac body);
}
