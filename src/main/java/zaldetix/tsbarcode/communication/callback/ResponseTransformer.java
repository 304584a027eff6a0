/*
 * RxJava transformers that move a request onto the IO scheduler, deliver results on the main
 * thread, and turn an OkHttp ResponseBody into Gson JSON. The server reply is an envelope with an
 * integer code, a msg and an optional datas field. It arrives either as plain JSON or packed in a
 * zippeddata field, which decodeZippedData unwraps. Each failure, from a null body to a non-zero
 * code, is emitted as an Observable error carrying a message, which a BaseObserver then reports
 * through onError. The parse variants differ in whether they decode, check the code and unwrap
 * datas.
 */
package zaldetix.tsbarcode.communication.callback;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class ResponseTransformer {
    /**
     * Upstream work, including the HTTP call and any parse transformer composed before this one,
     * runs on the IO pool. onNext and onError are delivered on the Android main thread, where the
     * observer's dialog and toast calls run.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Returns a raw transformer, so the caller picks T unchecked. T must match what is emitted
     * (JsonObject or JsonArray), or a ClassCastException appears where the subscriber uses the
     * value.
     */
    public static <T> ObservableTransformer parseDatasResponse() {
        return new ObservableTransformer<ResponseBody, T>() {

            @Override
            public ObservableSource<T> apply(Observable<ResponseBody> response) {
                return response.flatMap(new Function<ResponseBody, ObservableSource<T>>() {

                    @Override
                    public ObservableSource<T> apply(ResponseBody response) throws Exception {
                        if (response == null) {
                            return Observable.error(new Throwable("网络访问异常"));
                        }
                        // string() reads and closes the body, so the body can be consumed only
                        // once. If the code field is missing, get returns null, and the resulting
                        // exception reaches onError through flatMap.
                        JsonObject resultObject = JsonUtils.parseObject(response.string());
                        if (resultObject == null) {
                            return Observable.error(new Throwable("转换后的数据为NULL"));
                        }
                        int code = resultObject.get("code").getAsInt();
                        // For {"code":0,"datas":[1,2]} this emits the array [1,2], and a datas
                        // object is emitted as that object. {"code":0} with no datas emits the
                        // whole envelope. {"code":5,"msg":"x"} fails with the message x.
                        if (code == 0) { //process success
                            if (resultObject.has("datas")) {
                                if (resultObject.get("datas").isJsonNull()) {
                                    return Observable.error(new Throwable("数据返回为空"));
                                }
                                if (resultObject.get("datas").isJsonObject()) {
                                    return Observable.just((T) resultObject.get("datas").getAsJsonObject());
                                } else {
                                    // Any datas that is not an object lands here. A string or
                                    // number value makes getAsJsonArray throw
                                    // IllegalStateException, which becomes an error.
                                    return Observable.just((T) resultObject.get("datas").getAsJsonArray());
                                }
                            } else {
                                return Observable.just((T) resultObject);
                            }
                        } else {
                            return Observable.error(new Throwable(resultObject.get("msg").getAsString()));
                        }
                    }
                });
            }
        };
    }

    /**
     * Decodes the zipped envelope and emits it whole, without unwrapping datas. Exceptions from
     * decoding are not caught here and reach onError unchanged.
     */
    public static <T> ObservableTransformer parseCodedResponse() {
        return new ObservableTransformer<ResponseBody, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ResponseBody> response) {
                return response.flatMap(new Function<ResponseBody, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ResponseBody body) throws Exception {
                        if (body == null) {
                            return Observable.error(new Throwable("网络访问异常"));
                        }
                        String encodedData = body.string();
                        if (TextUtils.isEmpty(encodedData)) {
                            return Observable.error(new Throwable("数据返回为空"));
                        }
                        JsonObject resultObject = decodeZippedData(encodedData);
                        if (resultObject == null) {
                            return Observable.error(new Throwable("解码后的数据为NULL"));
                        }
                        // the code is read but the object is passed on whatever its value
                        resultObject.get("code").getAsInt();
                        return Observable.just((T) resultObject);
                    }
                });
            }
        };
    }

    /**
     * Same code and datas handling as parseDatasResponse, but applied to the zipped envelope. Any
     * exception from decoding is replaced with a fixed decode-failure message before the code is
     * read.
     */
    public static <T> ObservableTransformer parseSafeResponse() {
        return new ObservableTransformer<ResponseBody, T>() {
            @Override
            public ObservableSource<T> apply(Observable<ResponseBody> response) {
                return response.flatMap(new Function<ResponseBody, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ResponseBody body) throws Exception {
                        if (body == null) {
                            return Observable.error(new Throwable("网络访问异常"));
                        }
                        String encodedData = body.string();
                        if (TextUtils.isEmpty(encodedData)) {
                            return Observable.error(new Throwable("数据返回为空"));
                        }
                        JsonObject resultObject;
                        try {
                            resultObject = decodeZippedData(encodedData);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            return Observable.error(new Throwable("数据解码失败"));
                        }
                        // Null here means decompression returned nothing or the inner parse ran
                        // out of memory, since decodeZippedData reports both cases as null.
                        if (resultObject == null) {
                            return Observable.error(new Throwable("解码后的数据为NULL"));
                        }
                        int code = resultObject.get("code").getAsInt();
                        if (code == 0) { //process success
                            if (resultObject.has("datas")) {
                                if (resultObject.get("datas").isJsonNull()) {
                                    return Observable.error(new Throwable("数据返回为空"));
                                }
                                if (resultObject.get("datas").isJsonObject()) {
                                    return Observable.just((T) resultObject.get("datas").getAsJsonObject());
                                } else {
                                    return Observable.just((T) resultObject.get("datas").getAsJsonArray());
                                }
                            } else {
                                return Observable.just((T) resultObject);
                            }
                        } else {
                            return Observable.error(new Throwable(resultObject.get("msg").getAsString()));
                        }
                    }
                });
            }
        };
    }

    /**
     * Typed variant that emits the decoded object whatever its code. Unlike parseCodedResponse it
     * never reads code, so an envelope without one still passes.
     */
    public static ObservableTransformer<ResponseBody, JsonObject> parseRawResponse() {
        return new ObservableTransformer<ResponseBody, JsonObject>() {
            @Override
            public ObservableSource<JsonObject> apply(Observable<ResponseBody> response) {
                return response.flatMap(new Function<ResponseBody, ObservableSource<JsonObject>>() {
                    @Override
                    public ObservableSource<JsonObject> apply(ResponseBody body) throws Exception {
                        if (body == null) {
                            return Observable.error(new Throwable("网络访问异常"));
                        }
                        String encodedData = body.string();
                        if (TextUtils.isEmpty(encodedData)) {
                            return Observable.error(new Throwable("数据返回为空"));
                        }
                        JsonObject resultObject = decodeZippedData(encodedData);
                        if (resultObject == null) {
                            return Observable.error(new Throwable("解码后的数据为NULL"));
                        }
                        return Observable.just(resultObject);
                    }
                });
            }
        };
    }

    // The response wraps the real JSON as Base64 of compressed bytes in its "zippeddata" field.
    public static JsonObject decodeZippedData(String encodedResponse) {
        JsonObject resultObject;
        JsonParser jsonParser = new JsonParser();
        // The outer text must be a JSON object with a string zippeddata field. Otherwise the cast,
        // the null from get, or getAsString throws to the caller.
        resultObject = (JsonObject) jsonParser.parse(encodedResponse);
        // Malformed Base64 makes decode throw IllegalArgumentException, which propagates to the
        // caller.
        byte[] decompressedBytes = CommonUtils.gzipDecompress(Base64.decode(resultObject.get("zippeddata").getAsString(), Base64.DEFAULT));
        if (decompressedBytes != null) {
            try {
                // Only the inner JSON is returned, and the outer envelope's other fields are
                // dropped. An OutOfMemoryError while building the string or parsing it yields null
                // instead of crashing.
                resultObject = jsonParser.parse(new String(decompressedBytes, Charset.forName("UTF-8"))).getAsJsonObject();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        } else {
            resultObject = null;
        }
        return resultObject;
    }
}
