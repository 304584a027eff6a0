/*
 * Receives a Gson response object together with a separate JSON array.
 */
package zaldetix.tsbarcode.base.cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface JsonResultCallback {
    void onJsonResult(JsonObject response, JsonArray data);
}
