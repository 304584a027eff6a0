/*
 * Receives a result type, the request JSON and the resulting JSON array.
 */
package zaldetix.tsbarcode.modules.move.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface ResultCallback {

    void onResult(int type, JsonObject reqJson, JsonArray resultJson);
}
