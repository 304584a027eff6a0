// Stand-in for the ERP back end: small helpers to read, filter and copy the JSON rows it keeps.
package erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Row access is case-insensitive on keys (the client sends cWhCode and cwhcode alike). Filters treat
 * an empty filter value as "no filter".
 */
public final class Rows {
    private Rows() {
    }

    /** The member under key, matched exactly first and then ignoring case; null when absent. */
    public static JsonElement get(JsonObject o, String key) {
        if (o == null || key == null) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            if (en.getKey().equalsIgnoreCase(key)) {
                return en.getValue();
            }
        }
        return null;
    }

    /** The value as text: "" when absent or null, integral numbers without ".0", objects/arrays as JSON. */
    public static String s(JsonObject o, String key) {
        return text(get(o, key));
    }

    public static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                BigDecimal d = new BigDecimal(p.getAsString());
                return d.stripTrailingZeros().scale() <= 0 ? d.toBigInteger().toString() : d.stripTrailingZeros().toPlainString();
            }
            return p.getAsString();
        }
        return e.toString();
    }

    public static double d(JsonObject o, String key) {
        String t = s(o, key).trim();
        if (t.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** true for JSON true, "true", "1", 1, "是", "yes". */
    public static boolean b(JsonObject o, String key) {
        String t = s(o, key).trim();
        return t.equalsIgnoreCase("true") || t.equals("1") || t.equals("是") || t.equalsIgnoreCase("yes");
    }

    /** A number as JSON: integral values without a fraction. */
    public static JsonPrimitive num(double v) {
        if (v == Math.rint(v) && !Double.isInfinite(v) && Math.abs(v) < 1e15) {
            return new JsonPrimitive((long) v);
        }
        return new JsonPrimitive(BigDecimal.valueOf(v).stripTrailingZeros());
    }

    /** a when it is not empty, else b ("" for null). */
    public static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : (b == null ? "" : b);
    }

    /** true for a flag the client sends as "1" or "true" (bred and the like). */
    public static boolean flag(String value) {
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /** The parts of a comma list, trimmed, without empty ones. */
    public static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** true when codes holds code, ignoring case. */
    public static boolean in(List<String> codes, String code) {
        for (String s : codes) {
            if (s.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /** A date (yyyy-MM-dd...) within [from, to]; empty bounds and an empty date pass. */
    public static boolean inRange(String date, String from, String to) {
        if (date.isEmpty()) {
            return true;
        }
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** Empty filter matches all; otherwise equal ignoring case. */
    public static boolean eq(String value, String filter) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value == null ? "" : value);
    }

    /** Empty filter matches all; otherwise value contains filter, ignoring case. */
    public static boolean like(String value, String filter) {
        return filter == null || filter.isEmpty()
                || (value != null && value.toLowerCase().contains(filter.toLowerCase()));
    }

    /**
     * Code lookup as a picker does it: rows whose col equals the filter when there are any, else rows whose
     * col contains it (a typed part of a code). An empty filter keeps all rows.
     */
    public static List<JsonObject> byCode(List<JsonObject> rows, String col, String filter) {
        if (filter == null || filter.isEmpty()) {
            return rows;
        }
        List<JsonObject> exact = new ArrayList<>();
        List<JsonObject> part = new ArrayList<>();
        for (JsonObject r : rows) {
            String v = s(r, col);
            if (v.equalsIgnoreCase(filter)) {
                exact.add(r);
            } else if (like(v, filter)) {
                part.add(r);
            }
        }
        return exact.isEmpty() ? part : exact;
    }

    /** Rows whose col contains the filter (empty filter keeps all). */
    public static List<JsonObject> byLike(List<JsonObject> rows, String col, String filter) {
        if (filter == null || filter.isEmpty()) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (like(s(r, col), filter)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Rows whose col equals the filter ignoring case (empty filter keeps all). */
    public static List<JsonObject> byEq(List<JsonObject> rows, String col, String filter) {
        if (filter == null || filter.isEmpty()) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (eq(s(r, col), filter)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Rows whose boolean col equals the filter when the filter is a boolean text ("", others keep all). */
    public static List<JsonObject> byFlag(List<JsonObject> rows, String col, String filter) {
        if (filter == null) {
            return rows;
        }
        String f = filter.trim().toLowerCase();
        boolean want;
        if (f.equals("true") || f.equals("1")) {
            want = true;
        } else if (f.equals("false") || f.equals("0")) {
            want = false;
        } else {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (b(r, col) == want) {
                out.add(r);
            }
        }
        return out;
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    /** A copy of the row that also carries every key in lower case (beans read mixed case, parsers lower). */
    public static JsonObject withLower(JsonObject o) {
        JsonObject out = copy(o);
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            String low = en.getKey().toLowerCase();
            if (!out.has(low)) {
                out.add(low, en.getValue().deepCopy());
            }
        }
        return out;
    }

    /** Copies every member of from into into (deep), but the keys in except. */
    public static JsonObject putAll(JsonObject into, JsonObject from, String... except) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (!Arrays.asList(except).contains(e.getKey())) {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return into;
    }

    /** Copies the keys that from (may be null) has and into has not yet (deep). */
    public static JsonObject fill(JsonObject into, JsonObject from, String... keys) {
        for (String k : keys) {
            if (from != null && from.has(k) && !into.has(k)) {
                into.add(k, from.get(k).deepCopy());
            }
        }
        return into;
    }

    /** An array of the one row. */
    public static JsonArray one(JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return a;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }

    public static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** An object member, also when the client sent it as a JSON string; null when absent or not an object. */
    public static JsonObject obj(JsonObject o, String key) {
        JsonElement e = parseIfText(get(o, key));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** An object member as {@link #obj} reads it; an empty object (not added to o) when there is none. */
    public static JsonObject objOrEmpty(JsonObject o, String key) {
        JsonObject e = obj(o, key);
        return e == null ? new JsonObject() : e;
    }

    /** An array member, also when the client sent it as a JSON string; an empty array when absent. */
    public static JsonArray arr(JsonObject o, String key) {
        JsonElement e = parseIfText(get(o, key));
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The object rows of an array member; rows sent as JSON text are parsed, anything else is skipped. */
    public static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, key)) {
            JsonElement p = parseIfText(e);
            if (p != null && p.isJsonObject()) {
                out.add(p.getAsJsonObject());
            }
        }
        return out;
    }

    /** A JSON string holding an object or array is parsed; anything else is returned as it is. */
    public static JsonElement parseIfText(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String t = e.getAsString().trim();
            if (t.startsWith("{") || t.startsWith("[")) {
                try {
                    return JsonParser.parseString(t);
                } catch (RuntimeException ignored) {
                    return e;
                }
            }
        }
        return e;
    }
}
