// Stand-in for org.framework.common.util.Logger, the log helper of the private framework around the project's own
// org.c.inject (like xUtils' LogUtil): only error.
package org.framework.common.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Injector";

    private Logger() {
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
