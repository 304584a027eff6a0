package zaldetix.tsbarcode.communication.client;

import b.ae;

import com.google.gson.Gson;
import com.google.gson.u;

import java.io.IOException;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ae, T> {

    private final Gson gson;
    private final u<T> adapter;

    JsonResponseBodyConverter(Gson gson, u<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ae value) throws IOException {
        com.google.gson.c.a_2 jsonReader = gson.a(value.charStream());
        jsonReader.a(true);
        try {
            T params = adapter.b(jsonReader);
            return params;
        } finally {
            value.close();
        }
    }
}
