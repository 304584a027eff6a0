// Stand-in for the ERP back end: one request as an operation sees it (path, unzipped body, user context).
package erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The body is the unzipped JSON object of a zipped call (context included), the plain JSON of a login-style
 * call, or an empty object. A zipped JSON array (SaleOut/BatchAudit) is in {@link #array} with an empty body.
 */
public final class Call {
    public final String method;
    /** Operation path below /{serviceName}/V1/, e.g. "Common/Warehouse/Get". */
    public final String path;
    public final JsonObject body;
    /** The unzipped array of an array request, else null. */
    public final JsonArray array;
    /** The user JSON the app adds as "context" (object, or parsed from a string); empty when absent. */
    public final JsonObject context;
    public final Map<String, String> query;
    /** true when the body came as {"zippeddata": ...}. */
    public final boolean zipped;
    public final ErpData data;

    Call(String method, String path, JsonObject body, JsonArray array, boolean zipped, Map<String, String> query,
         ErpData data) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.array = array;
        this.zipped = zipped;
        this.query = query;
        this.data = data;
        JsonObject ctx = Rows.obj(body, "context");
        this.context = ctx == null ? new JsonObject() : ctx;
    }

    /** Decodes a request body: zipped object or array, plain JSON, or nothing. */
    static Call parse(String method, String path, String rawQuery, String raw, ErpData data) throws IOException {
        JsonObject body = new JsonObject();
        JsonArray array = null;
        boolean zipped = false;
        String text = raw == null ? "" : raw.trim();
        if (!text.isEmpty()) {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject() && e.getAsJsonObject().has("zippeddata")) {
                zipped = true;
                JsonElement inner = JsonParser.parseString(Zip.unzip(e.getAsJsonObject().get("zippeddata").getAsString()));
                if (inner.isJsonArray()) {
                    array = inner.getAsJsonArray();
                } else if (inner.isJsonObject()) {
                    body = inner.getAsJsonObject();
                }
            } else if (e.isJsonObject()) {
                body = e.getAsJsonObject();
            } else if (e.isJsonArray()) {
                array = e.getAsJsonArray();
            }
        }
        return new Call(method, path, body, array, zipped, parseQuery(rawQuery), data);
    }

    private static Map<String, String> parseQuery(String q) {
        if (q == null || q.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : q.split("&")) {
            int i = part.indexOf('=');
            try {
                if (i < 0) {
                    m.put(URLDecoder.decode(part, "UTF-8"), "");
                } else {
                    m.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    /** The first of the keys present in the body (any case) as text, trimmed; "" when none. */
    public String str(String... keys) {
        for (String k : keys) {
            JsonElement e = Rows.get(body, k);
            if (e != null && !e.isJsonNull()) {
                return Rows.text(e).trim();
            }
        }
        return "";
    }

    public boolean has(String key) {
        JsonElement e = Rows.get(body, key);
        return e != null && !e.isJsonNull();
    }

    public boolean bool(String key) {
        return Rows.b(body, key);
    }

    public double num(String key) {
        return Rows.d(body, key);
    }

    /** An object member (also sent as a JSON string); an empty object when absent. */
    public JsonObject obj(String key) {
        JsonObject o = Rows.obj(body, key);
        return o == null ? new JsonObject() : o;
    }

    /** An array member (also sent as a JSON string); an empty array when absent. */
    public JsonArray arr(String key) {
        return Rows.arr(body, key);
    }

    /** The strings of an array member, or of a comma list / JSON string of one. */
    public List<String> strings(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = Rows.parseIfText(Rows.get(body, key));
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String t = Rows.text(x).trim();
                if (!t.isEmpty()) {
                    out.add(t);
                }
            }
        } else {
            for (String t : Rows.text(e).split(",")) {
                if (!t.trim().isEmpty()) {
                    out.add(t.trim());
                }
            }
        }
        return out;
    }

    /** The "params" filter block of document calls (object or JSON string); an empty object when absent. */
    public JsonObject params() {
        return obj("params");
    }

    /** A value from "params" (any case), then from the body itself. */
    public String param(String... keys) {
        JsonObject p = params();
        for (String k : keys) {
            JsonElement e = Rows.get(p, k);
            if (e != null && !e.isJsonNull()) {
                return Rows.text(e).trim();
            }
        }
        return str(keys);
    }

    /** The vouchers of a save: the "vouchers" array, else the body itself when it carries "body" lines. */
    public List<JsonObject> vouchers() {
        List<JsonObject> v = Rows.list(arr("vouchers"));
        if (v.isEmpty() && has("body")) {
            v.add(body);
        }
        return v;
    }

    /** The rows of page currentpage (from 1) of pagesize rows; all of them without a page size. */
    public List<JsonObject> page(List<JsonObject> rows) {
        int size = (int) num("pagesize");
        int page = Math.max(1, (int) num("currentpage"));
        if (size <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The calling user's code from "context" (or from the body of a plain call). */
    public String usercode() {
        String u = Rows.s(context, "usercode");
        return u.isEmpty() ? str("usercode") : u;
    }

    /** The calling user's row in the data, or null. */
    public JsonObject user() {
        return data.user(usercode());
    }

    /** The user's name for cmaker fields (falls back to the code). */
    public String userName() {
        JsonObject u = user();
        String n = u == null ? "" : Rows.s(u, "username");
        return n.isEmpty() ? usercode() : n;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + (array != null ? array : body);
    }
}
