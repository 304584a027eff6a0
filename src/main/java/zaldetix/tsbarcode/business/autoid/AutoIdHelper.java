package zaldetix.tsbarcode.business.autoid;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.billcode.BillRowIdKey;

/**
 * Shared Gson instance and the source-row id ("auto id") key of the current bill.
 */
public class AutoIdHelper {

    public static final Gson gson = new Gson();

    /**
     * The key under which a source body row carries its id (e.g. "autoid", "iposid", "iarrsid"),
     * chosen by the current doc type and the code field the bill was referred by; "autoid", the id
     * every source row carries (and the one TableHelper.findRowByKey compares for pick lists,
     * put-away, e-commerce orders and unpacking), when the pair is not one of BillRowIdKey's.
     */
    public static String resolveAutoIdMode() {
        BusinessState state = BusinessState.getInstance();
        String key = BillRowIdKey.getSourceBodyRowIdKey(state.getDocType(), state.getCodeField());
        return key == null ? "autoid" : key;
    }

    /**
     * The choices of the "货位项" setting, in this order: clear the position after each scan, keep
     * the last one, take the head's position.
     */
    public static String[] getCleaningOptions(Context context) {
        return context.getResources().getStringArray(R.array.position_project);
    }

    /**
     * Object to and from JSON with the shared gson.
     */
    public static class JsonConverter {

        public static String toJson(Object src) {
            return gson.toJson(src);
        }

        public static JsonElement toJsonTree(Object src) {
            return gson.toJsonTree(src);
        }

        public static <T> T fromJson(JsonElement json, Type typeOfT) {
            return gson.fromJson(json, typeOfT);
        }

        public static <T> T fromJson(String json, Type typeOfT) {
            return gson.fromJson(json, typeOfT);
        }
    }
}
