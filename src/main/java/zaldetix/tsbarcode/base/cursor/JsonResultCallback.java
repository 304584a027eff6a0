package zaldetix.tsbarcode.base.cursor;

import com.google.gson.g;
import com.google.gson.m;

public interface JsonResultCallback {
    /**
     * Callback for a JSON result, delivered as two Gson values.
     */
    void onJsonResult(m response, g data);
}
