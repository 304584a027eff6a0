/*
 * Turns a Retrofit response body into a T by streaming it through the Gson TypeAdapter chosen by
 * JsonConverterFactory.
 */
package zaldetix.tsbarcode.communication.client;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(value.charStream());
        // Lenient mode accepts JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings.
        jsonReader.setLenient(true);
        try {
            T params = adapter.read(jsonReader);
            return params;
        } finally {
            // The body is closed even when reading throws, which releases the underlying
            // connection.
            value.close();
        }
    }
}
