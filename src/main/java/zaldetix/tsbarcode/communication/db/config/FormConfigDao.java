/*
 * Stores per-card form field settings in the formconfig table, where a field is identified by
 * cardnumber and fieldname. Saving a list either inserts every entry or rewrites each entry's coy
 * column to its list position. Both run on an RxJava io thread inside one transaction and log any
 * failure. parseFormConfigs reads a card's fields synchronously through
 * SqlQueries.selectFormConfig and CursorBeanLoader.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;

public class FormConfigDao {
    /**
     * 保持列表的时候进行重新排序(formconfig)
     */
    public static void saveFormConfigs(String string,List<FormConfig> flows) {
            //更新列顺序一致
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                // This runs after saveFormConfigs has returned, so the new coy values are not yet
                // written when the call ends.
                updateFormConfigOrder(flows, emitter);
            }).subscribeOn(Schedulers.io())
                    .subscribe(o -> { }, throwable -> Log.e("TAG", "updateFormConfigOrder failed", throwable));

    }
    /**
     * 更新 FormConfig 列顺序
     */
    private static void updateFormConfigOrder(List flows, ObservableEmitter emitter) throws Exception {
        // 设置事务
        final Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
        int count = flows.size();
        String sql;
        // Position i becomes both the in-memory coy and the stored one, e.g. the third field in
        // the list gets coy 2.
        for (int i = 0; i < count; i++) {
            FormConfig formConfig = (FormConfig) flows.get(i);
            formConfig.setCoy(i);
            // Card number and field name are quote-escaped, and a row changes only when both
            // match; with no such row the update changes nothing.
            sql = "update formconfig set coy = " + i + " where cardnumber = '" + escapeSql(formConfig.getCardnumber())+"' and fieldname = '"+escapeSql(formConfig.getFieldname()) + "';";
            DatabaseManager.getDatabase().execute(sql);
        }
        // markSuccessful runs only after all updates; end always runs.
        transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    // 转义单引号，防止拼接 SQL 时被注入
    private static String escapeSql(String value) {
        // a'b becomes a''b; null stays null and is concatenated as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 保存数据到数据库(FormConfig)
     */
    public static void saveFormConfigList(final List<FormConfig> flows) {
        // Null or empty input only logs and returns, before any thread or transaction is used.
        if (flows == null ||  flows.isEmpty()) {
            Log.d("TAG", "rvData: 数据为空集合");
            return;
        }
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            insertFormConfigs(flows, emitter);
        }).subscribeOn(Schedulers.io()).subscribe(o -> { }, throwable -> Log.e("TAG", "insertFormConfigs failed", throwable));
    }
    /**
     * 保存list(FormConfig)
     */
    private static void insertFormConfigs(List flows, ObservableEmitter emitter) throws Exception {
        // 设置事务
        final Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
        // 插入表单配置
        for (FormConfig flow : (List<FormConfig>) flows) {
            // Every config is inserted as a new row, with no lookup for an existing row of the
            // same card and field.
            DatabaseManager.insert(
                    "formconfig",
                    new FormConfigDao.FormConfigValues(flow).toContentValues()
            );
        }
        transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }
    /**
     * 根据 cardnumber 查询表单配置，为空时返回空集合
     */
    public static List<FormConfig> parseFormConfigs(String cardNumber){
        // TextUtils.isEmpty treats both null and the empty string as missing, so neither reaches
        // the database and a fresh empty list comes back.
        if(!TextUtils.isEmpty(cardNumber)){
            CursorBeanLoader loader=new CursorBeanLoader();
            String sql=SqlQueries.selectFormConfig(cardNumber);
            List<FormConfig> formConfigs= loader.loadList(sql,FormConfig.class);
            return formConfigs;
        }else{
            return  new ArrayList<FormConfig>();
        }
    }

    /**
     * FormConfig 到 ContentValues 的转换
     */
    public final static class FormConfigValues  {
        FormConfig config;
        public FormConfigValues(FormConfig config) {
            this.config=config;
        }

        /**
         * Builds a complete formconfig row for insertFormConfigs.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("cardnumber",config.getCardnumber());
            values.put("vtid",config.getVtid());
            values.put("fieldname",config.getFieldname());
            values.put("cox",config.getCox());
            values.put("coy",config.getCoy());
            values.put("width",config.getWidth());
            values.put("height",config.getHeight());
            values.put("cardformula1",config.getCardformula1());
            values.put("pubufts",config.getPubufts());
            // showit, cannull and canmodify are booleans stored as 1 or 0, and cannull takes its
            // value from isIsnull.
            if (config.isShowit()){
                values.put("showit",1);
            }else {
                values.put("showit", 0);
            }
            values.put("tabindex",config.getTabindex());
            values.put("maxlength",config.getMaxlength());
            if (config.isIsnull()){
                values.put("cannull",1);
            }else {
                values.put("cannull", 0);
            }
            if (config.isCanmodify()){
                values.put("canmodify",1); //能修改
            }else {
                values.put("canmodify",0);
            }
            values.put("fieldtype",config.getFieldtype());
            values.put("refertype",config.getRefertype());
            values.put("carditemnum",config.getCardnumber());
            values.put("vvaluedefault",config.getVvaluedefault());
            values.put("fieldtypename", config.getFieldtypename());
            return values;
        }
    }
}
