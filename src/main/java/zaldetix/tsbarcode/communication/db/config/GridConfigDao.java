/*
 * Manages grid column settings in the GridConfig table. initGridConfigs fills an empty table once
 * from four JSON files read through CommonUtils.readAssetFile. Their text is joined, split, parsed
 * into GridConfig objects, localized and inserted in one transaction, while a loading dialog and a
 * result toast report progress. saveGridConfigs replaces the rows chosen by a where clause with a
 * new list in one transaction on an io thread, numbering in_dex by list position. Both paths use
 * GridConfigValues to turn an object into a row.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import com.squareup.sqlbrite3.BriteDatabase.Transaction;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.DialogUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class GridConfigDao {

    /**
     * Returns at once; the replace runs on an io thread, and its errors reach only
     * printStackTrace.
     */
    public static void saveGridConfigs(final List<GridConfig> configs, final String where) {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            replaceGridConfigs(where, configs, emitter);
        })
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                }, Throwable::printStackTrace);

    }

    /**
     * 保存列配置（更新数据库）
     */
    private static void replaceGridConfigs(String where, List configs, ObservableEmitter emitter) throws Exception {
        // 设置事务
        final Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            // The delete is inside the transaction with the inserts, so a failure before
            // markSuccessful rolls it back along with them and the old rows remain.
            DatabaseManager.delete("GridConfig", where);

            GridConfig config;
            int count = configs.size();
            for (int i = 0; i < count; i++) {
                config = (GridConfig) configs.get(i);
                // in_dex is rewritten from list order on the caller's object, e.g. three configs
                // get 0, 1 and 2, and any in_dex they carried is replaced.
                config.setIn_dex(i);
                DatabaseManager.insert("GridConfig", new GridConfigValues(config).toContentValues());
            }
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
    }

    /**
     * 加载本地 Json 配置文件到数据库中
     */
    public static void initGridConfigs(Context context) {
        // Any existing row skips the whole load, so the files are read only when the table is
        // empty.
        if (DatabaseManager.hasRows("GridConfig")) {
            return;
        }

        // The chain emits one joined string, maps it to a list of configs, and then maps that to
        // the true returned by the insert step.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // 读配置文件内容
            readGridConfigJson(context, emitter);
        })
                .map(json -> {
                    return parseGridConfigJson(json);
                }).map(configs -> {
                    // 本地化并插入
                    return localizeAndInsertGridConfigs(configs);
                })
                .compose(ResponseTransformer.applySchedulers())
                .subscribe(new Observer() {
                    // Created in onSubscribe and dismissed in onComplete or onError.
                    com.xuexiang.xui.widget.dialog.LoadingDialog loadingDialog;

                    @Override
                    public void onNext(Object o) {
                        // 提示加载完成
                        showResult((Boolean) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The dialog uses the context passed to initGridConfigs and is shown as
                        // the subscription starts.
                        loadingDialog = DialogUtils.createLoadingDialog(context, context.getString(R.string.Loading_configuration_items));
                        loadingDialog.show();
                    }

                    public void showResult(Boolean flag) {
                        // The chain only ever emits true. A failure arrives in onError, which
                        // dismisses the dialog and shows the failure toast.
                        if (flag) {
                            ToastUtils.showShortToast(context.getString(R.string.Loading_completed));
                        } else {
                            ToastUtils.showShortToast(context.getString(R.string.Load_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from reading, parsing or inserting ends up here.
                        e.printStackTrace();
                        DialogUtils.dismissLoadingDialog(loadingDialog);
                        showResult(false);
                    }

                    @Override
                    public void onComplete() {
                        // onNext has already shown the completed toast by this point, so this only
                        // closes the dialog.
                        DialogUtils.dismissLoadingDialog(loadingDialog);
                    }
                });
    }

    /**
     * 读配置文件内容
     */
    private static void readGridConfigJson(Context context, ObservableEmitter emitter) throws Exception {
        String jsonZaldetix = CommonUtils.readAssetFile(context, "zaldetix.json");
        String jsonInCode_InStockTo = CommonUtils.readAssetFile(context, "InCode.json");
        String jsonInCode_Receipt = CommonUtils.readAssetFile(context, "incomingRejects.json");
        String jsonInCode_Out = CommonUtils.readAssetFile(context, "productsRejects.json");
        // The order here is zaldetix, incomingRejects, productsRejects, InCode, which differs from
        // the read order. The parts are joined with '%' and later split on it, so no file may
        // contain a '%' character.
        emitter.onNext(jsonZaldetix + "%" + jsonInCode_Receipt + "%" + jsonInCode_Out + "%" + jsonInCode_InStockTo);
        emitter.onComplete();
    }

    /**
     * 解析列表配置 Json 字符串
     *
     * @param json 4个项目配置集合的拼接字符串
     */
    private static List parseGridConfigJson(String json) throws Exception {
        // Each part is one file's JSON array, e.g. four parts give four arrays whose elements are
        // appended in that order.
        String[] as = json.split("%");
        // 4096 is only the starting capacity; the list grows past it when needed.
        List< GridConfig > configs = new ArrayList<>(4096);
        JsonParser parser = new JsonParser();
        for (int i = 0; i < as.length; i++) {
            // A part that is not a JSON array makes getAsJsonArray throw, which ends the chain in
            // onError.
            JsonArray array = parser.parse(as[i]).getAsJsonArray();
            int count = array.size();
            for (int j = 0; j < count; j++) {
                GridConfig c = AutoIdHelper.JsonConverter.fromJson(
                        array.get(j).getAsJsonObject(),
                        GridConfig.class);
                configs.add(c);
            }
        }
        return configs;
    }

    /**
     * 本地化列表
     */
    private static Boolean localizeAndInsertGridConfigs(List configs) throws Exception {
        // 设置数据库事务
        Transaction transaction = DatabaseManager.getDatabase().newTransaction();
        try {
            // Language is read once per call, and only the exact value en switches to the copying
            // branch.
            String localeid = PrefUtil.getString("Language");
            boolean isEn = "en".equals(localeid);
            for (GridConfig config : (List<GridConfig>) configs) {
                // For English, the copy shows columnId as both columnText and columnTextMod, e.g.
                // a column with id qty is labelled qty; its other fields are carried over
                // unchanged.
                if (isEn) {
                    GridConfig c_under = new GridConfig();
                    c_under.setColumnId(config.getColumnId());
                    c_under.setColumnText(config.getColumnId());
                    c_under.setColumnTextMod(config.getColumnId());
                    c_under.setContent(config.getContent());
                    c_under.setFormId(config.getFormId());
                    c_under.setIn_dex(config.getIn_dex());
                    c_under.setLocaleid(config.getLocaleid());
                    c_under.setIsShow(config.getIsShow());
                    c_under.setWidth(config.getWidth());
                    c_under.setFormType(config.getFormType());
                    DatabaseManager.insert(
                            "GridConfig",
                            new GridConfigValues(c_under).toContentValues());
                } else {
                    // Other languages store the parsed config as read, labels included.
                    DatabaseManager.insert(
                            "GridConfig",
                            new GridConfigValues(config).toContentValues());
                }
            }
            // This runs only after every insert. An insert that throws skips it, and true is
            // never returned.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        // This is reached only when every insert succeeded, and this true is what onNext receives.
        return true;
    }

    /**
     * GridConfig 到 ContentValues 的转换
     */
    public final static class GridConfigValues {

        GridConfig config;

        public GridConfigValues(GridConfig config) {
            this.config = config;
        }

        /**
         * Writes nine columns; fields not listed here, such as content, are not stored.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("formId", config.getFormId());
            values.put("columnId", config.getColumnId());
            values.put("columnText", config.getColumnText());
            values.put("columnTextMod", config.getColumnTextMod());
            values.put("isShow", config.getIsShow());
            values.put("width", config.getWidth());
            values.put("formType", config.getFormType());
            values.put("in_dex", config.getIn_dex());
            values.put("localeid", config.getLocaleid());
            return values;
        }
    }
}
