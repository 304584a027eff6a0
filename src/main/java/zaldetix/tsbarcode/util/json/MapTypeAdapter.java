/*
 * Reads any JSON value into plain Java objects by recursing into arrays as ArrayList and objects
 * as LinkedTreeMap, which keeps key order. Whole numbers become Long, and other numbers are passed
 * to NumberUtils.round with 6.
 */
package zaldetix.tsbarcode.util.json;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.util.NumberUtils;

public class MapTypeAdapter extends TypeAdapter<Object> {

    @Override
    public void write(JsonWriter writer, Object value){}

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;

            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;

            case STRING:
                return in.nextString();

            case NUMBER:
                // Reading the number as text keeps its exact digits. "42" parses straight to Long,
                // while "1e3" or "3.0" fail that step.
                String sn = in.nextString();
                try {
                    return Long.parseLong(sn);
                } catch (NumberFormatException e) {
                    // Not a plain whole number within the long range.
                }
                double dn = Double.parseDouble(sn);
                // Values above the long range skip the cast and are rounded as decimals.
                if (dn > Long.MAX_VALUE){
                    return NumberUtils.round(dn, 6);
                }
                long ln = (long)dn;
                // A whole-valued double becomes Long, so "3.0" and "1e3" give 3 and 1000. "2.5"
                // goes to NumberUtils.round(2.5, 6).
                if(dn == ln){
                    return ln;
                } else {
                    return NumberUtils.round(dn, 6);
                }

            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            default:
                // Other tokens, such as END_DOCUMENT, carry no value to read.
                throw new IllegalStateException();
        }
    }
}
