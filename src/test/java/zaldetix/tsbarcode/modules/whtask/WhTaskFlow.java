package zaldetix.tsbarcode.modules.whtask;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import erpstub.ErpData;
import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.testutil.Screens;

/** What the warehouse-task tests share: their menu group, and the stand-in's boxes. */
public final class WhTaskFlow {
    private WhTaskFlow() {
    }

    /** Opens main-menu group 库房作业, then its child (a string resource); builds the screen it opens. */
    public static <T extends Activity> T open(MainMenuAct main, int child, Class<T> cls) {
        return Screens.open(main, main.getString(R.string.wh_task), main.getString(child), cls);
    }

    /** The stand-in's box row of that code, or null. */
    public static JsonObject box(ErpData data, String code) {
        synchronized (data) {
            return data.box(code);
        }
    }

    /** The codes a box of the stand-in holds. */
    public static List<String> children(JsonObject box) {
        List<String> codes = new ArrayList<>();
        for (JsonElement e : box.getAsJsonArray("barcodes")) {
            codes.add(e.getAsString());
        }
        return codes;
    }
}
