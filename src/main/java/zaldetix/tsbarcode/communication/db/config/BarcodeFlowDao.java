/*
 * Stores flow configuration rows in the barcodeflow table and answers yes/no questions about them.
 * Whole lists are written on an RxJava io thread inside one transaction, and BarcodeFlowValues
 * turns each row into ContentValues. Lookups run synchronously on the caller's thread and build
 * their SQL text from values whose single quotes are escaped. The findBy methods return the first
 * matching row or null, and the hasFlow methods turn that into a presence test. The doc-type
 * methods map a document type name to a fixed root and id pair and ask whether that row exists.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.BarcodeFlow;

/**
 * @Description 条码流程表
 */
public class BarcodeFlowDao {
    /**
     * 保存数据到数据库(barcodeflow)
     */
    public static void saveListData(final List<BarcodeFlow> flows) {
        // A null or empty list returns here with only a debug log, so no thread or transaction is
        // started.
        if (flows == null || flows.isEmpty()) {
            Log.d("TAG", "saveListData: 数据为空集合");
            return;
        }
        // The insert starts when subscribe is called, on an io-scheduler thread, so saveListData
        // returns before any row is written. Nothing is emitted, so the empty onNext does no work,
        // and only an exception thrown by insertFlows reaches printStackTrace.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            insertFlows(flows, emitter);
        })
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, Throwable::printStackTrace);
    }
    /**
     * 保存list(barcodeflow)
     */
    private static void insertFlows(List flows, ObservableEmitter emitter) throws Exception {
        // 设置事务
        final Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        // end commits the transaction if markSuccessful was reached and rolls it back otherwise,
        // so a list is meant to land whole or not at all.
        try {
            // 插入流程数据
            for (BarcodeFlow flow : (List<BarcodeFlow>) flows) {
                // Each flow becomes a new row, and no existing row with the same keys is looked up
                // first, so saving the same list twice inserts it twice unless the table itself
                // rejects that.
                DatabaseManager.insert(
                        "barcodeflow",
                        new BarcodeFlowValues(flow).toContentValues()
                );
            }
            // markSuccessful runs only after every flow has been inserted. If an insert throws,
            // the loop ends and markSuccessful is skipped, while end still runs.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    // 转义单引号，防止拼接 SQL 时被注入
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside the quoted literal, e.g. a'b becomes
        // a''b; null is passed through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 根据 根目录权限编号和 上级权限标签和二节权限标签 找BarcodeFlow
     * @return BarcodeFlow
     */
    public static BarcodeFlow findByRootLastSecond(String cauth_id_root,String cauth_name_second,String cauth_name_last){
        // Each of the three values must match exactly. A null argument is concatenated as the text
        // null, so it matches only a stored string null, not SQL NULL.
        String  sql ="select * from barcodeflow where cauth_id_root = '"+escapeSql(cauth_id_root)
                +"' and cauth_name_last = '"+escapeSql(cauth_name_last)+"' and cauth_name_second = '"+escapeSql(cauth_name_second)
                +"'";
        Cursor cursor=DatabaseManager.query(sql);
        BarcodeFlow barcodeFlow=null;
        // A null cursor and an empty result both give null, so callers cannot tell them apart.
        if(cursor!=null){
            // Only the first row is read; with several matches the one returned depends on the
            // database's order, since the query has no order by.
            if(cursor.moveToNext()){
                barcodeFlow=new BarcodeFlow().createByCursor(cursor);
            }
            // The cursor is closed on both the found and the not-found path before returning.
            cursor.close();
            return barcodeFlow;
        }else{
            return null;
        }
    }

    /**
     * 根据 根目录权限编号和 authId 找BarcodeFlow
     */
    public static BarcodeFlow findByRootAndId(String cauthIdRoot, String authId){
        // Same read pattern as findByRootLastSecond, but keyed on cauth_id_root and cauth_id only.
        String  sql ="select * from barcodeflow where cauth_id_root = '"+escapeSql(cauthIdRoot)
                +"' and cauth_id = '"+escapeSql(authId)+"'";
        Cursor cursor=DatabaseManager.query(sql);
        BarcodeFlow barcodeFlow=null;
        if(cursor!=null){
            if(cursor.moveToNext()){
                barcodeFlow=new BarcodeFlow().createByCursor(cursor);
            }
            cursor.close();
            return barcodeFlow;
        }else{
            return null;
        }
    }
    /**
     * 根据流程配置表 找到对应的流程值
     */
    public static boolean isCvalueSet(String cauth_id_root,String cauth_name_second,String cauth_name_last){
        // No matching row gives false; otherwise the answer is whatever Boolean.valueOf makes of
        // the row's cvalue.
        BarcodeFlow barcodeFlow=findByRootLastSecond(cauth_id_root,cauth_name_second,cauth_name_last);
        if(barcodeFlow!=null){
            return Boolean.valueOf(barcodeFlow.getCvalue());
        }else {
            return false;
        }
    }
    /**
     * 是否有流程配置
     */
    public static boolean hasFlowById(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        // True when at least one row has this root and id; the row itself is discarded.
        return (barcodeFlow!=null);
    }

    /**
     * hasFlowByCode and the six methods after it run the same findByRootAndId presence test as
     * hasFlowById and differ only in name.
     */
    public static boolean hasFlowByCode(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        return (barcodeFlow!=null);
    }

    public static boolean hasFlowByKey(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        return (barcodeFlow!=null);
    }

    public static boolean hasFlowByType(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        return (barcodeFlow!=null);
    }
    
    public static boolean hasFlowByNo(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        return (barcodeFlow!=null);
    }

    public static boolean hasFlowByName(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        return (barcodeFlow!=null);
    }

    public static boolean hasFlowByOwner(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        return (barcodeFlow!=null);
    }
    public static boolean hasFlowByUser(String cauth_id_root,String cauth_id){
        BarcodeFlow barcodeFlow=null;
        barcodeFlow=findByRootAndId(cauth_id_root,cauth_id);
        return (barcodeFlow!=null);
    }
    /**
     *   判断是否单据类型已记账
     * @param type 单据类型
     */
    public static boolean isDocTypeRecorded(String type) {
        // Each recognised type name maps to one fixed root and id pair, e.g. 采购入库 checks KC02 with
        // KC0204. Any other name leaves the result false, and a null type throws
        // NullPointerException at the first equals.
        boolean isDocTypeRecorded = false;
        if(type.equals("到货单")){
            //入库
            isDocTypeRecorded=hasFlowByType("KC01","KC0103");
        }else if(type.equals("采购入库")){
            //入库
            isDocTypeRecorded=hasFlowByType("KC02","KC0204");
        }else if(type.equals("委外到货单")){
            //入库
            isDocTypeRecorded=hasFlowByType("KC010510","KC01051003");
        }else if(type.equals("成品入库")){
            //入库
            isDocTypeRecorded=hasFlowByType("KC03","KC0304");
        }else if(type.equals("其他入库")){
            //入库
            isDocTypeRecorded=hasFlowByType("KC08","KC0804");
        }else if(type.equals("其他出库")){
            //出库
            isDocTypeRecorded=hasFlowByType("KC16","KC1603");
        }else if(type.equals("材料出库")){
            //出库
            isDocTypeRecorded=hasFlowByType("KC11","KC1103");
        }else if(type.equals("销售出库")){
            //出库
            isDocTypeRecorded=hasFlowByType("KC10","KC1003");
        }else if(type.equals("调拨单")){
            //出入库
            isDocTypeRecorded=hasFlowByType("KC17","KC1702");
        }else if(type.equals("发货单")){
            //出入库
            isDocTypeRecorded=hasFlowByType("KC09","KC0903");
        }else if(type.equals("货位调整")){
            isDocTypeRecorded=hasFlowByType("KC19","KC1902");
        }else if(type.equals("盘点")){
            isDocTypeRecorded=hasFlowByType("KC18","KC1801");
        }
        return isDocTypeRecorded;
    }
    /**
     *   判断是否单据类型已审核
     */
    public static boolean isOutboundDocType(String type) {
        // Only the three types marked 出库 consult the table, each through hasFlowById with its own
        // pair. Every other listed type and any unknown name yield false, and a null type throws
        // NullPointerException.
        boolean isOutboundDocType = false;
        if(type.equals("到货单")){//入库
            isOutboundDocType=false;
        }else if(type.equals("采购入库")){//入库
            isOutboundDocType=false;
        }else if(type.equals("委外到货单")){//入库
            isOutboundDocType=false;
        }else if(type.equals("成品入库")){//入库
            isOutboundDocType=false;
        }else if(type.equals("其他入库")){//入库
            isOutboundDocType=false;
        }else if(type.equals("其他出库")){//出库
            isOutboundDocType=hasFlowById("KC16","KC1602");
        }else if(type.equals("材料出库")){//出库
            isOutboundDocType=hasFlowById("KC11","KC1102");
        }else if(type.equals("销售出库")){//出库
            isOutboundDocType=hasFlowById("KC10","KC1002");
        }else if(type.equals("调拨单")){
            isOutboundDocType=false;
        }else if(type.equals("发货单")){
            isOutboundDocType=false;
        }else if(type.equals("货位调整")){
            isOutboundDocType=false;
        }else if(type.equals("盘点")){
            isOutboundDocType=false;
        }
        return isOutboundDocType;
    }
    /**
     *   判断是否单据类型已审核
     */
    public static boolean isCheckedDocType(String type) {
        // Four types consult the table through hasFlowByCode: 采购入库, 成品入库, 其他入库 and 销售出库. All other
        // names, listed or not, return false, and a null type throws NullPointerException.
        boolean isCheckedDocType = false;
        if(type.equals("到货单")){//入库
            isCheckedDocType=false;
        }else if(type.equals("采购入库")){//入库直接在流程配置表中查看
            isCheckedDocType=hasFlowByCode("KC02","KC0203");
        }else if(type.equals("委外到货单")){//入库
            isCheckedDocType=false;
        }else if(type.equals("成品入库")){//入库
            isCheckedDocType=hasFlowByCode("KC03","KC0303");
        }else if(type.equals("其他入库")){//入库
            isCheckedDocType=hasFlowByCode("KC08","KC0803");
        }else if(type.equals("其他出库")){//出库
            isCheckedDocType=false;
        }else if(type.equals("材料出库")){//出库
            isCheckedDocType=false;
        }else if(type.equals("销售出库")){//出库
            isCheckedDocType=hasFlowByCode("KC10","KC100201");
        }else if(type.equals("调拨单")){
            isCheckedDocType=false;
        }else if(type.equals("发货单")){
            isCheckedDocType=false;
        }else if(type.equals("货位调整")){
            isCheckedDocType=false;
        }else if(type.equals("盘点")){
            isCheckedDocType=false;
        }
        return isCheckedDocType;
    }
        
    /**
     * BarcodeFlow 到 ContentValues 的转换
     */
    public final static class BarcodeFlowValues  {
        /**
         * Set once by the constructor and read by toContentValues.
         */
        BarcodeFlow flow;
        public BarcodeFlowValues( BarcodeFlow flow) {
            this.flow=flow;
        }
        /**
         * Builds a fresh barcodeflow row keyed by column name on every call.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("cauth_id_root",flow.getCauth_id_root());
            values.put("cuser_id",flow.getCuser_id());
            values.put("cauth_id",flow.getCauth_id());
            values.put("cauth_name_root",flow.getCauth_name_root());
            values.put("cauth_name_second",flow.getCauth_name_second());
            values.put("cauth_name_last", flow.getCauth_name_last());
            values.put("ctype", flow.getCtype());
            // The boolean btemplate is stored as the integer 1 for true and 0 for false.
            if (flow.getBtemplate()){
                values.put("btemplate",1);
            }else {
                values.put("btemplate",0);
            }
            values.put("cvalue",flow.getCvalue());
            values.put("cprojectcode",flow.getCprojectcode());
            return values;
        }
    }
}
