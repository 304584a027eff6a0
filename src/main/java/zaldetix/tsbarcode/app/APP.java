/*
 * Application class that sets up process-wide services once at startup and exposes itself and its
 * context through static getters. onCreate stores the instance, then registers lifecycle tracking,
 * configures logging and crash handling, and initialises the UI toolkit, view injection, toasts
 * and the Sugar ORM database. onTerminate closes that database again.
 */
package zaldetix.tsbarcode.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orm.SugarContext;
import com.support.common.AppUtils;
import com.xuexiang.xui.XUI;

import org.c.inject.ViewInjector;

import zaldetix.tsbarcode.business.config.CrashHandler;
import zaldetix.tsbarcode.util.LifecycleTracker;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class APP extends Application {
    private static Context appContext;
    private static APP instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every other step, so code run during the later setup can already call
        // getInstance.
        instance = this;

        registerActivityLifecycleCallbacks(LifecycleTracker.callbacks);

        // Stays null until onCreate runs, and getAppContext returns that null before then.
        appContext = getApplicationContext();

        // 日志输出配置
        FormatStrategy logFormat = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(3)
                .tag("u8").build();
        Logger.addLogAdapter(new AndroidLogAdapter(logFormat));
        AppUtils.init(this);

        CrashHandler.getInstance().init(this);

        XUI.init(this);
        // Registered here so the injector is in place before any activity is created.
        ViewInjector.register();

        ToastUtils.setApplication(this);
        SugarContext.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time onCreate needs them.
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The running application, set first thing in onCreate.
     */
    public static APP getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    public static boolean isDebuggable() {
        return false;
    }

    /**
     * Always false: menus are upserted on every start, and a language switch clears the menu
     * tables itself.
     */
    public static boolean isMenuResetNeeded() {
        return false;
    }
}
