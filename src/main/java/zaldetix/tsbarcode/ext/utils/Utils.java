package zaldetix.tsbarcode.ext.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.ResponseTransformer;
import zaldetix.tsbarcode.util.PrefUtil;

/**
 * Address and envelope of the fixed-asset requests: the same server, service and zipped JSON as
 * every other call of the app.
 */
public class Utils {

    /**
     * The service root "http://{serviceAddress}/{serviceName}/V1/" from the saved settings, as
     * ApiClient.setBaseUrl builds it; callers append the operation path.
     */
    public static String setUrl() {
        return String.format("http://%s/%s/V1/", PrefUtil.getString("serviceAddress"), PrefUtil.getString("serviceName"));
    }

    /**
     * {"zippeddata": base64(gzip(json))} through ServerApi.zipJsonObject. The request beans already
     * carry the user as context (BaseBean), which zipJsonObject sets again to the same value.
     */
    public static JsonObject encodeRequestData(String json) {
        return ServerApi.zipJsonObject(new JsonParser().parse(json).getAsJsonObject());
    }

    /**
     * The unzipped payload of a {"zippeddata": ...} answer (ResponseTransformer.decodeZippedData).
     */
    public static JsonObject decodeResponeData(String response) {
        return ResponseTransformer.decodeZippedData(response);
    }

    /**
     * A notice with the message and one button that closes it.
     */
    public static void alert(String msg, Context context) {
        CustomDialog2.Builder builder = new CustomDialog2.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(context.getString(R.string.help));
        builder.setPositiveButton(context.getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
