package zaldetix.tsbarcode.communication.client;

import b.ac;
import b.w;

import com.google.gson.Gson;
import com.google.gson.u;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.Converter;

final class JsonRequestBodyConverter<T> implements Converter<T, ac> {
    private static final w JSON_MEDIA_TYPE
            = w.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final u<T> adapter;

    JsonRequestBodyConverter(Gson gson, u<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public ac convert(T value) throws IOException {
        c.c_2 buffer = new c.c_2();
        Writer writer = new OutputStreamWriter(buffer.c(), UTF_8);
        com.google.gson.c.c_2 jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        jsonWriter.close();

        return ac.create(JSON_MEDIA_TYPE, buffer.o());
    }
}
