// Stand-in for com.support.common.AppUtils, a private utility library: the app only hands it the Application.
package com.support.common;

import android.app.Application;

public final class AppUtils {
    public static void init(Application application) {
    }
}
