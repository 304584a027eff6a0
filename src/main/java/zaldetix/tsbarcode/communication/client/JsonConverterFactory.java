package zaldetix.tsbarcode.communication.client;

import androidx.annotation.Nullable;

import b.ac;
import b.ae;

import com.google.gson.Gson;
import com.google.gson.u;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return create(new Gson());
    }

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static JsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new JsonConverterFactory(gson);
    }

    @Nullable
    @Override
    public Converter<?, ac> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        u<?> adapter = gson.a(com.google.gson.b.a_2.a(type));

        return new JsonRequestBodyConverter<>(gson, adapter);
    }

    @Nullable
    @Override
    public Converter<ae, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        u<?> adapter = gson.a(com.google.gson.b.a_2.a(type));

        return new JsonResponseBodyConverter<>(gson, adapter);
    }
}
