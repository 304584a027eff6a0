package zaldetix.tsbarcode.business.core.json;

import okhttp3.MediaType;

/**
 * JSON settings shared by the server requests: the media type of every request body.
 */
public class JsonSupport {
    public static final MediaType JsonMediaType = MediaType.parse("application/json; charset=UTF-8");
}
