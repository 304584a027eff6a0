/*
 * Writes text to the debug log in chunks of 3072 characters, because logcat cuts off very long
 * lines. A 7000-character string logs as 3072, 3072 and 856 characters. A null or empty tag or
 * content logs nothing.
 */
package zaldetix.tsbarcode.util;

import android.util.Log;

public class LogUtils {

    public static void logLong(String tag,String content){
        if (tag == null || tag.length() == 0 || content == null || content.length() == 0){
            return;
        }
        int length = 3 * 1024;
        if (content.length() <= length){
            Log.d(tag, content);
        }else {
            while (content.length() > length){
                String substring = content.substring(0, length);
                content = content.substring(length);
                Log.d(tag, substring);
            }
            Log.d(tag, content);
        }
    }
}
