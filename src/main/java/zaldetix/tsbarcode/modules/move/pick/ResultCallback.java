package zaldetix.tsbarcode.modules.move.pick;

import com.google.gson.g;
import com.google.gson.m;

/**
 * Hands back a request body and its result together, tagged with an int type.
 */
public interface ResultCallback {

    void onResult(int type, m reqJson, g resultJson);
}
