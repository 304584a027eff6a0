package zaldetix.tsbarcode.communication.client;

import android.util.Log;

public class HttpLogger implements b.b.a_2.b_2 {

    @Override
    public void a(String message) {
        Log.d("TAG", "log: " + message);
    }
}
