/*
 * Stores per-module switches and text settings in the module_config table, keyed by a module name
 * and a category description. findConfig runs a hand-built select and turns the first row into a
 * ModuleConfig, and every getter and is* check here builds on it. The current-module helpers use
 * the document type from BusinessState as the module name. Writes go through saveConfig, which
 * runs one insert-or-replace statement inside an Observable. saveModuleSwitch and saveModuleConfig
 * either overwrite or write only when no row exists yet.
 */
package zaldetix.tsbarcode.communication.db.config;

import android.database.Cursor;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;

public class ModuleConfigDao {

    public static ModuleConfig findConfig(String moduleName, String categoryDescription) {
        String query = buildSelectQuery(moduleName, categoryDescription);
        // Returns null when the query gives no cursor or no row. With several matching rows only
        // the first is used, and the cursor is closed before returning whether or not a row was
        // found.
        Cursor cursor = DatabaseManager.query(query);
        if (cursor != null) {
            ModuleConfig entity = null;
            if (cursor.moveToNext()) {
                entity = new ModuleConfig().createByCursor(cursor);
            }
            cursor.close();// 游标必须关闭
            return entity;
        } else {
            return null;
        }
    }

    // 起始日期
    public static String getStartDateValue() {
        // The start date is returned only when the current module's 时间筛选 row exists and is open;
        // otherwise null comes back even if a 起始时间 row is stored.
        ModuleConfig config = findConfig(BusinessState.getInstance().getDocType(), "时间筛选");
        if (config != null && config.isOpen()) {
            ModuleConfig configStart = findConfig(BusinessState.getInstance().getDocType(), "起始时间");
            if (configStart != null) {
                String value = configStart.getCategoryContent();
                return value;
            } else
                return null;
        } else
            return null;
    }

    // 结束日期
    public static String getEndDateValue() {
        ModuleConfig config = findConfig(BusinessState.getInstance().getDocType(), "时间筛选");
        if (config != null && config.isOpen()) {
            // Same gate as getStartDateValue: without an open 时间筛选 row, the stored 截止时间 value is
            // ignored and null is returned.
            ModuleConfig configEnd = findConfig(BusinessState.getInstance().getDocType(), "截止时间");
            if (configEnd != null) {
                String value = configEnd.getCategoryContent();
                return value;
            } else
                return null;
        } else
            return null;
    }

    public static int getDefaultDays() {
        // getCurrentModuleContent returns "" rather than null for a missing row, so this one empty
        // check covers both no row and blank content.
        String days = getCurrentModuleContent("默认天数");
        int defaultDay = 1;// 默认值
        if (TextUtils.isEmpty(days)) {
            return defaultDay;
        } else {
            try {
                // Example: "7" gives 7 and "-3" gives -3, as no range is checked; "7d" or " 7"
                // throws NumberFormatException, which is printed, and the fallback 1 is returned.
                defaultDay = Integer.valueOf(days);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return defaultDay;
        }
    }

    public static boolean isDateFilterEnabled() {
        return isModuleOpen("时间筛选");
    }

    public static boolean isModuleOpen(String categoryDescription) {

        ModuleConfig config = findConfig(BusinessState.getInstance().getDocType(), categoryDescription);
        // A category with no stored row reads as closed.
        if (config != null) {
            return config.isOpen();
        } else return false;
    }

    public static boolean isConfigOpen(String moduleName, String categoryDescription) {

        ModuleConfig config = findConfig(moduleName, categoryDescription);
        if (config != null) {
            return config.isOpen();
        } else return false;
    }

    public static boolean isConfigEnabled(String moduleName, String categoryDescription) {

        // Same lookup and result as isConfigOpen.
        ModuleConfig config = findConfig(moduleName, categoryDescription);
        if (config != null) {
            return config.isOpen();
        } else return false;
    }

    public static String getConfigContent(String moduleName, String categoryDescription) {

        ModuleConfig config = findConfig(moduleName, categoryDescription);
        // Returns "" instead of null for both a missing row and empty content, so callers need
        // only one emptiness test.
        if (config != null && !TextUtils.isEmpty(config.getCategoryContent())) {
            return config.getCategoryContent();
        } else return "";
    }


    public static String getCurrentModuleContent(String categoryDescription) {

        ModuleConfig config = findConfig(BusinessState.getInstance().getDocType(), categoryDescription);
        if (config != null && !TextUtils.isEmpty(config.getCategoryContent())) {
            return config.getCategoryContent();
        } else return "";
    }

    public static void saveConfig(ModuleConfig config) {
        // writeConfig runs only once subscribe() is called, on the schedulers chosen by the
        // compose step.
        Observable.create((ObservableOnSubscribe<Object>) s -> writeConfig(config, s)
        ).compose(ResponseTransformer.applySchedulers()).subscribe();
    }

    private static void writeConfig(ModuleConfig config, ObservableEmitter s) throws Exception {
        String sql = buildUpsertQuery(config);

        DatabaseManager.getDatabase().execute(sql);
    }

    public static void saveModuleSwitch(String categoryDescription, boolean isOpen, boolean isForceUpdate) {
        BusinessState state = BusinessState.getInstance();
        // This config carries no category content. Because the upsert rewrites every column, a
        // forced save also replaces any stored content for this category along with the open flag.
        ModuleConfig config = new ModuleConfig();
        config.setModuleName(state.getDocType());
        config.setCategoryDescription(categoryDescription);
        config.setOpen(isOpen);

        // With isForceUpdate true any stored row is overwritten. With false the row is written
        // only when findConfig finds none, so a stored value survives a later non-forced save.
        if (isForceUpdate) {
            saveConfig(config);
        } else {
            ModuleConfig cache = findConfig(state.getDocType(), categoryDescription);
            if (cache == null) {// 只有当缓存为空时，才将新配置写入
                saveConfig(config);
            }
        }
    }

    public static void saveModuleConfig(String categoryDescription, boolean isOpen, boolean isForceUpdate, String categoryContent) {
        BusinessState state = BusinessState.getInstance();
        ModuleConfig config = new ModuleConfig();
        config.setModuleName(state.getDocType());
        config.setCategoryDescription(categoryDescription);
        config.setOpen(isOpen);
        // Unlike saveModuleSwitch, the content is set as well, so a forced save stores both the
        // flag and the text given here.
        config.setCategoryContent(categoryContent);

        if (isForceUpdate) {
            saveConfig(config);
        } else {
            ModuleConfig cache = findConfig(state.getDocType(), categoryDescription);
            if (cache == null) {// 只有当缓存为空时，才将新配置写入
                saveConfig(config);
            }
        }
    }

    /**
     * 根据 moduleName categoryDescription 查找模块参数
     */
    private static String buildSelectQuery(String moduleName, String categoryDescription) {
        // Both values go through escapeSql before being placed inside double quotes, so a null
        // name or description matches only rows holding the text null.
        return "select *\n" +
                "from module_config\n" +
                "where module_name = \"" + escapeSql(moduleName) + "\"\n" +
                "  and category_description = \"" + escapeSql(categoryDescription) + "\";";
    }

    // id 不存在则自动创建，再次更新时 会冲掉open
    private static String buildUpsertQuery(ModuleConfig entity) {
        // The boolean flag is written into is_open as 1 or 0.
        int isOpen = entity.isOpen() ? 1 : 0;
        // The id subquery finds the existing row for this name and description, and its id is
        // reused so the replace lands on that row. When no row matches, the subquery yields NULL
        // and the id is left to the table.
        return "insert\n" +
                "or replace into module_config (id, module_name, category_description, is_open, category_content)\n" +
                "values ((select id from module_config where module_name = \"" + escapeSql(entity.getModuleName()) + "\"\n" +
                " and category_description = \"" + escapeSql(entity.getCategoryDescription()) + "\"), " +
                "\"" + escapeSql(entity.getModuleName()) + "\", " +
                "\"" + escapeSql(entity.getCategoryDescription()) + "\", " +
                isOpen + ", " +
                "\"" + escapeSql(entity.getCategoryContent()) + "\");";
    }

    // 转义双引号，防止拼接 SQL 时被注入；null 仍写作 "null"
    private static String escapeSql(String value) {
        // Example: a"b becomes a""b, which SQLite reads as a"b inside a double-quoted token.
        return String.valueOf(value).replace("\"", "\"\"");
    }
}
