/*
 * Receives the raw reply of AuditRequester's openCdefinePicker request.
 */
package zaldetix.tsbarcode.modules.audit;

import com.google.gson.JsonObject;

public interface AuditResultListener {
    void onResult(JsonObject response);
}
