/*
 * Wraps Gson to read fields from JsonObject nodes with defaults, to convert between JsonArray and
 * lists of maps, and to format quantity fields for display. Most getters first call
 * hasNonNullValue, so a missing key and a JSON null behave the same. Map conversion reads through
 * MapTypeAdapter, while the way back uses the shared gson from AutoIdHelper, and number formatting
 * uses the formatters held by BusinessState.
 */
package zaldetix.tsbarcode.util.json;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;

public class JsonUtils {

    /** 解析 JSON 对象（字符串 -> JsonObject）*/
    public static JsonObject parseObject(String json) {
        // Throws if the text is not a JSON object. parseArray does the same for arrays.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** 解析 JSON 数组（字符串 -> JsonArray）*/
    public static JsonArray parseArray(String json) {
        return new JsonParser().parse(json).getAsJsonArray();
    }

    /** 判断节点是否为非空（存在且非null）*/
    public static boolean hasNonNullValue(JsonObject node, String key) {
        // A null node, an absent key and a JSON null all give false.
        return node != null && node.has(key) && !node.get(key).isJsonNull();
    }

    /** 复制非空字符串字段 */
    public static void copyString(JsonObject src, String srcKey, JsonObject dest, String destKey) {
        // Absent, null or empty source values leave dest untouched rather than writing "".
        String value = getString(src, srcKey);
        if (!TextUtils.isEmpty(value)) {
            dest.addProperty(destKey, value);
        }
    }

    /** 获取字段节点（不存在或为null时返回null）*/
    public static JsonElement getElement(JsonObject node, String key) {
        return hasNonNullValue(node, key) ? node.get(key) : null;
    }

    /** 判断值是否为非空字符串 */
    public static boolean hasNonEmptyText(JsonObject node, String key) {
        // Callers check hasNonNullValue first, because a missing key would make this throw.
        return !TextUtils.isEmpty(node.get(key).getAsString());
    }

    /** 获取字符串类型字段值 */
    public static String getString(JsonObject node, String key) {
        return hasNonNullValue(node, key) ? node.get(key).getAsString() : "";
    }

    /**
     * 获取数值类型字段值
     * @param node 目标节点
     * @param key  字段名
     * @param defaultValue 默认值
     * @return 数值结果（失败返回默认值）
     */
    public static double getDoubleOrDefault(JsonObject node, String key, double defaultValue) {
        // An empty string falls back to defaultValue, so {"qty":""} gives defaultValue.
        // Non-numeric text such as "abc" makes getAsDouble throw NumberFormatException.
        if (hasNonNullValue(node, key) && hasNonEmptyText(node, key)) {
            return node.get(key).getAsDouble();
        }
        return defaultValue;
    }

    /** 获取数值类型字段值 默认值为 0*/
    public static double getDouble(JsonObject node, String key) {
        if (hasNonNullValue(node, key) && hasNonEmptyText(node, key)) {
            return node.get(key).getAsDouble();
        }
        return 0; // 默认返回 0
    }

    /** 获取整型字段值 默认值为 0*/
    public static int getInt(JsonObject node, String key) {
        // Same rules as getDouble, but through getAsInt, so a string value such as "2.5" throws
        // instead of being truncated.
        if (hasNonNullValue(node, key) && hasNonEmptyText(node, key)) {
            return node.get(key).getAsInt();
        }
        return 0; // 默认返回 0
    }

    public static int getInt(JsonObject node, String key, int defaultValue) {
        if (hasNonNullValue(node, key) && hasNonEmptyText(node, key)) {
            return node.get(key).getAsInt();
        }
        return defaultValue;
    }

    /** 获取布尔类型字段值 */
    public static boolean getBoolean(JsonObject node, String key) {
        // A missing or null value gives false.
        return hasNonNullValue(node, key) && node.get(key).getAsBoolean();
    }

    // 数组操作工具

    /** 安全获取 JsonArray（存在性校验）*/
    public static JsonArray getArray(JsonObject node, String key) {
        // A missing key gives a new empty array that is not attached to node, so adding to it does
        // not change node.
        return hasNonNullValue(node, key) ? node.get(key).getAsJsonArray() : new JsonArray();
    }

    /** 将 JsonArray 转换为 Map 列表 */
    public static List<Map<String, Object>> toMapList(JsonArray jsonArray) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each element must be a JSON object. Numbers inside it come back as Long, or as the
            // result of NumberUtils.round for fractions, through MapTypeAdapter.
            list.add(parseStringMap(jsonArray.get(i).getAsJsonObject()));
        }
        return list;
    }

    /** 将 Map 列表转换为 JsonArray */
    public static JsonArray toJsonArray(List<Map<String, Object>> list) {
        // toJsonArrayAlt performs the same conversion with the same gson.
        return AutoIdHelper.gson.toJsonTree(list).getAsJsonArray();
    }

    /** 使用 gson 将 Map 列表转换为 JsonArray */
    public static JsonArray toJsonArrayAlt(List<Map<String, Object>> list) {
        return AutoIdHelper.gson.toJsonTree(list).getAsJsonArray();
    }

    // 类型转换工具

    /** 将 JsonElement 转换为 Map<String, T> */
    public static <T> Map<String, T> parseStringMap(JsonElement json) {
        // A new Gson with MapTypeAdapter registered for the map type is built on every call, so
        // that adapter's read rules decide the value types.
        return new GsonBuilder().registerTypeAdapter(
                new TypeToken<Map<String, T>>() {}.getType(),
                new MapTypeAdapter()
        ).create().fromJson(
                json,
                new TypeToken<Map<String, T>>() {}.getType()
        );
    }

    /** 将 Map 转换为 JsonObject */
    public static JsonObject toJsonObject(Map<String, Object> map) {
        return AutoIdHelper.gson.toJsonTree(map).getAsJsonObject();
    }

    /**
     * 格式化JSON中的数值字段
     * @param objItem JSON对象
     * @param key 字段名
     */
    public static void formatNumberField(JsonObject objItem, String key) {
        if (hasNonNullValue(objItem, key)) {
            // Zero is blanked to "" and nothing else is formatted. This includes an empty-string
            // value, which getDouble turns into 0.
            double value = getDouble(objItem, key);
            if (value == 0) {
                objItem.addProperty(key, "");
                return;
            }
            // BigDecimal.valueOf keeps the plain decimal form, so 1.0E-7 reaches the formatter as
            // "0.00000010" rather than in exponent notation.
            BigDecimal src = BigDecimal.valueOf(value);
            // The formatter is chosen by key, ignoring case. Any other key keeps its original
            // value.
            if (key.equalsIgnoreCase("innum") || key.equalsIgnoreCase("inum")) {
                objItem.addProperty(key, BusinessState.getInstance().getCreditAcc().format(src.toPlainString()));
            } else if (key.equalsIgnoreCase("iinvexchrate")) {
                objItem.addProperty(key, BusinessState.getInstance().getCashAcc().format(src.toPlainString()));
            } else if (key.equalsIgnoreCase("inquantity") || key.equalsIgnoreCase("iquantity")) {
                objItem.addProperty(key, BusinessState.getInstance().getDebitAcc().format(src.toPlainString()));
            }
        }
    }
}
