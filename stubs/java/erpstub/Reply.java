// Stand-in for the ERP back end: one answer, {code, msg, issuccess, [datas], [datacount], ...}.
package erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * The payload the client unpacks (ResponseTransformer): code 0 = success, -1 = failure with msg; writes
 * also read issuccess. Zipped operations send it as {"zippeddata": ...}; plain ones (login, logout,
 * change password) send it as it is.
 */
public final class Reply {
    private final JsonObject payload = new JsonObject();

    private Reply(int code, String msg, boolean success) {
        payload.addProperty("code", code);
        payload.addProperty("msg", msg == null ? "" : msg);
        payload.addProperty("issuccess", success);
    }

    /** code 0, issuccess true, no datas (the safe parser then hands the whole payload on). */
    public static Reply ok() {
        return new Reply(0, "", true);
    }

    /** code 0 with datas (an object or array; never null). */
    public static Reply ok(JsonElement datas) {
        return ok().datas(datas);
    }

    /** code 0 with datas = {key: rows} ("Table1", "PrinterList", ...). */
    public static Reply rows(String key, List<JsonObject> rows) {
        JsonObject d = new JsonObject();
        d.add(key, Rows.array(rows));
        return ok(d);
    }

    /** code 0 with datas = {"Table": rows}, the DataSet shape of the ERP lookups. */
    public static Reply table(List<JsonObject> rows) {
        return rows("Table", rows);
    }

    /** code 0 with datas = {"list": rows}. */
    public static Reply list(List<JsonObject> rows) {
        return rows("list", rows);
    }

    /** code 0 with datas = {"head": heads, "body": body}, the detail shape of refers and X/Get. */
    public static Reply headBody(List<JsonObject> heads, List<JsonObject> body) {
        JsonObject d = new JsonObject();
        d.add("head", Rows.array(heads));
        d.add("body", Rows.array(body));
        return ok(d);
    }

    /** A refer's answer: for a detail request head + body, else datas.list of the heads. */
    public static Reply refer(List<JsonObject> heads, List<JsonObject> body, boolean detail) {
        return detail ? headBody(heads, body) : list(heads);
    }

    /** code -1, issuccess false, with the message the app shows. */
    public static Reply fail(String msg) {
        return new Reply(-1, msg, false);
    }

    /** A saved write: code 0, issuccess true, msg. */
    public static Reply saved(String msg) {
        return ok().msg(msg);
    }

    /** A saved write that made documents: msg followed by their codes, which ccode also carries. */
    public static Reply saved(String msg, List<String> codes) {
        return saved(msg + String.join(",", codes)).with("ccode", String.join(",", codes));
    }

    public Reply msg(String msg) {
        payload.addProperty("msg", msg == null ? "" : msg);
        return this;
    }

    public Reply datas(JsonElement datas) {
        payload.add("datas", datas == null ? new JsonObject() : datas);
        return this;
    }

    public Reply count(long datacount) {
        payload.addProperty("datacount", datacount);
        return this;
    }

    public Reply with(String key, JsonElement value) {
        payload.add(key, value);
        return this;
    }

    public Reply with(String key, String value) {
        payload.addProperty(key, value);
        return this;
    }

    public Reply with(String key, Number value) {
        payload.addProperty(key, value);
        return this;
    }

    public Reply with(String key, boolean value) {
        payload.addProperty(key, value);
        return this;
    }

    /** Sets code as text ("0"/"-1"), as the login answer (RESTful.code is a String) carries it. */
    public Reply codeText() {
        payload.add("code", new JsonPrimitive(Rows.s(payload, "code")));
        return this;
    }

    public int code() {
        return (int) Rows.d(payload, "code");
    }

    public boolean isOk() {
        return code() == 0;
    }

    /** The payload itself (live). */
    public JsonObject payload() {
        return payload;
    }

    /** datas as an object, or null. */
    public JsonObject datasObject() {
        JsonElement d = payload.get("datas");
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : null;
    }

    /** datas as an array, or null. */
    public JsonArray datasArray() {
        JsonElement d = payload.get("datas");
        return d != null && d.isJsonArray() ? d.getAsJsonArray() : null;
    }

    @Override
    public String toString() {
        return payload.toString();
    }
}
