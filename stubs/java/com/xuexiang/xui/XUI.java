// Stand-in for XUI (com.xuexiang.xui), a UI library that no registry serves: only the members the app calls.
package com.xuexiang.xui;

import android.app.Application;

public final class XUI {
    public static void init(Application application) {
    }
}
