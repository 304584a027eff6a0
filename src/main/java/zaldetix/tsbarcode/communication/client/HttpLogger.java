/*
 * Passes every line from OkHttp's HttpLoggingInterceptor to Android's debug log under tag "TAG",
 * prefixed with "log: ".
 */
package zaldetix.tsbarcode.communication.client;

import android.util.Log;

public class HttpLogger implements okhttp3.logging.HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        Log.d("TAG", "log: " + message);
    }
}
