package zaldetix.tsbarcode.modules.audit;

import com.google.gson.m;

/**
 * Receives the reply of openCdefinePicker unchanged, without storing its head.
 */
public interface AuditResultListener {
    void onResult(m response);
}
