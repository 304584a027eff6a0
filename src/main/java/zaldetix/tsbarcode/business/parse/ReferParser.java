package zaldetix.tsbarcode.business.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.referbean.Customer;
import zaldetix.tsbarcode.business.referbean.Position;

/**
 * Turns the rows of a reference reply into beans.
 */
public class ReferParser {

    /**
     * Which bean parseByType builds from the "Table" rows.
     */
    public enum ParseType {
        POSITIONINFO,
        CUSTOMER
    }

    public static class ReferListParser<T> {
        private JsonObject json;
        private ParseType type;

        /**
         * json is the reply's data object, whose keys ("Table", "list", ...) hold the row arrays.
         */
        public ReferListParser(JsonObject json) {
            this.json = json;
        }

        public ReferListParser(ParseType type) {
            this.type = type;
        }

        /**
         * The rows under key, each converted by field name to clazz. A missing or non-array key
         * gives an empty list.
         */
        public <E> List<E> parseList(String key, Class<E> clazz) {
            return rowsOf(json, key, clazz);
        }

        /**
         * The "Table" rows of data as beans of the parser's type. Positions are built from the
         * position columns (cposcode, cposname, iqty, cbatch, cwhcode, cwhname, bproxywh, matched
         * without regard to case); customers are converted by field name.
         */
        @SuppressWarnings("unchecked")
        public List<T> parseByType(JsonObject data) {
            if (type == ParseType.POSITIONINFO) {
                List<T> positions = new ArrayList<>();
                JsonArray rows = arrayOf(data, "Table");
                for (JsonElement element : rows) {
                    JsonObject row = element.getAsJsonObject();
                    Position position = new Position(text(row, "cposname"), text(row, "cposcode"));
                    position.posiSumNum = text(row, "iqty");
                    position.cBatch = text(row, "cbatch");
                    position.cWhCode = text(row, "cwhcode");
                    position.cwhname = text(row, "cwhname");
                    String proxy = text(row, "bproxywh");
                    position.bProxyWh = "true".equalsIgnoreCase(proxy) || "1".equals(proxy);
                    positions.add((T) position);
                }
                return positions;
            }
            return (List<T>) rowsOf(data, "Table", Customer.class);
        }

        private static <E> List<E> rowsOf(JsonObject data, String key, Class<E> clazz) {
            List<E> list = new ArrayList<>();
            for (JsonElement element : arrayOf(data, key)) {
                list.add(AutoIdHelper.gson.fromJson(element, clazz));
            }
            return list;
        }

        private static JsonArray arrayOf(JsonObject data, String key) {
            if (data != null && data.has(key) && data.get(key).isJsonArray()) {
                return data.getAsJsonArray(key);
            }
            return new JsonArray();
        }

        private static String text(JsonObject row, String key) {
            for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(key) && !entry.getValue().isJsonNull()) {
                    return entry.getValue().getAsString();
                }
            }
            return null;
        }
    }
}
