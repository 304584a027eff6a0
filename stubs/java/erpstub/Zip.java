// Stand-in for the ERP back end: the app's envelope {"zippeddata": base64(gzip(json))}, both ways.
package erpstub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** gzip + Base64 of UTF-8 JSON text, as CommonUtils.gzipCompress/gzipDecompress and android Base64 do. */
public final class Zip {
    private Zip() {
    }

    /** Base64 text (line breaks allowed, as android Base64.DEFAULT writes them) to the JSON text inside. */
    public static String unzip(String base64) throws IOException {
        byte[] packed = Base64.getMimeDecoder().decode(base64);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** JSON text to gzip'd Base64 text without line breaks. */
    public static String zip(String json) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(json.getBytes(StandardCharsets.UTF_8));
            gz.finish();
            gz.close();
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
